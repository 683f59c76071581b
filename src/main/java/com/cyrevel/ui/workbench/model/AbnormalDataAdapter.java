/*
 * Binds each AbnormalDataModel to one row of the abnormal_data_item layout through the base
 * adapter's view holder. Each row shows the model's text and count and an icon loaded by Glide.
 */
package com.cyrevel.ui.workbench.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;

public class AbnormalDataAdapter extends PrivanoBaseAdapter<AbnormalDataModel> {

    public AbnormalDataAdapter(Context ctx) {
        super(ctx, R.layout.abnormal_data_item);
    }

    @Override
    protected void getView(ViewHolder viewHolder, int i) {
        View separator_line = viewHolder.get(R.id.separator_line);
        ImageView iv_icon = (ImageView) viewHolder.get(R.id.iv_icon);
        TextView tv_data = (TextView) viewHolder.get(R.id.tv_data);
        AbnormalDataModel model = getItem(i);
        // Builds the label as the text, then the number and a fixed character inside parentheses.
        // For example, text "A" with number 3 gives "A(3", then that character, then ")".
        tv_data.setText(model.getText() + "(" + model.getNumber() + "\u4eba)");
        Glide.with(context).load(model.getIcon()).into(iv_icon);
        // Only the last row hides its separator; other rows show it.
        if(getCount()-1 == i){
            separator_line.setVisibility(View.GONE);
        } else {
            separator_line.setVisibility(View.VISIBLE);
        }
    }

}
