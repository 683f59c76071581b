/*
 * Builds a plain message dialog in code, with no layout resource: a white vertical panel holding
 * the fixed notice text and a centered "知道了" button whose only action is to dismiss the dialog.
 * The content is created in onCreate, so it is built when the dialog is first shown.
 */
package com.cyrevel.ui.inform;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下架最后一个上架中的服务套餐时的提示：至少要保留一个上架的套餐。
 */
public class ServiceLastOneDialog extends Dialog {

    public ServiceLastOneDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 20dp is converted to pixels and truncated: at density 2.0 this gives 40px, and at 1.5 it
        // gives 30px.
        int pad = (int) (20 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The bottom padding is half a pad because the button adds its own half-pad below itself,
        // so the space under the button adds up to one full pad.
        root.setPadding(pad, pad, pad, pad / 2);
        TextView message = new TextView(getContext());
        message.setText("至少需要保留一个上架的服务套餐，当前套餐不能下架");
        message.setTextColor(Color.parseColor("#333333"));
        message.setTextSize(15);
        root.addView(message);
        TextView ok = new TextView(getContext());
        ok.setText("知道了");
        ok.setTextColor(Color.parseColor("#3d86ff"));
        ok.setTextSize(15);
        ok.setGravity(Gravity.CENTER);
        // A full pad above the button separates it from the message.
        ok.setPadding(0, pad, 0, pad / 2);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // MATCH_PARENT width makes the whole row clickable and lets CENTER gravity place the label
        // in the middle of the panel.
        root.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
