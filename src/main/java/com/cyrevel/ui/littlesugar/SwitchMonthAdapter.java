/*
 * Binds each SwitchMonthModel in the list to a switch_month_item row, writing its date text and
 * showing the check icon only for the model marked checked.
 */
package com.cyrevel.ui.littlesugar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;

public class SwitchMonthAdapter extends PrivanoBaseAdapter<LittleSugarWeekCount.SwitchMonthModel> {

    public SwitchMonthAdapter(Context context) {
        super(context, R.layout.switch_month_item);
    }

    @Override
    protected void getView(ViewHolder vh, int position) {
        TextView tv_month = (TextView) vh.get(R.id.tv_month);
        View check_view = vh.get(R.id.check_icon);
        LittleSugarWeekCount.SwitchMonthModel model = getItem(position);
        tv_month.setText(model.getDate());
        // INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows keep
        // the same layout.
        if (model.isCheck()) {
            check_view.setVisibility(View.VISIBLE);
        } else {
            check_view.setVisibility(View.INVISIBLE);
        }
    }

}
