package com.cyrevel.ui.discover;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选图、看图页（代码建立）的标题栏：左边"返回"（id android.R.id.button2）、中间标题、右边一个按钮
 * （id android.R.id.button1），白字，高48dp。两个按钮都回调同一个点击监听。
 */
class ImageTitleBar extends LinearLayout {

    final TextView tvTitle;
    final TextView tvRight;

    ImageTitleBar(Context context, String title, String right, View.OnClickListener listener) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int h = (int) (48 * getResources().getDisplayMetrics().density);
        TextView tvBack = titleText("返回");
        tvBack.setId(android.R.id.button2);
        tvBack.setOnClickListener(listener);
        tvTitle = titleText(title);
        tvTitle.setGravity(Gravity.CENTER);
        tvRight = titleText(right);
        tvRight.setId(android.R.id.button1);
        tvRight.setOnClickListener(listener);
        addView(tvBack, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h));
        addView(tvTitle, new LinearLayout.LayoutParams(0, h, 1));
        addView(tvRight, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h));
    }

    private TextView titleText(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(30, 0, 30, 0);
        return tv;
    }
}
