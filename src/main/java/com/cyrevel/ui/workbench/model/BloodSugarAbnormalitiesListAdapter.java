/*
 * Fills rows of a blood-sugar abnormality list from RowsBean items, with one of two row layouts
 * chosen once in the constructor. Each row gets a display name by fallback, a formatted record
 * time, the row text and a handled-state marker. The avatar comes from the local patient table
 * when the member is found there, and from the row's own photo otherwise.
 */
package com.cyrevel.ui.workbench.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.privano.ui.RoundedImageView;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;

public class BloodSugarAbnormalitiesListAdapter extends PrivanoBaseAdapter<BloodSugarAbnormalitiesModel.RowsBean> {

    /**
     * Fixed at construction, so the same pay-icon setting applies to every row this adapter binds.
     */
    private boolean isPay;

    public BloodSugarAbnormalitiesListAdapter(String msg,boolean isPay) {
        // The layout is fixed for the adapter's whole life. A msg equal to this literal selects
        // the _no layout, and any other text selects the regular one. msg must be non-null,
        // because equals is called on it.
        super(BaseApplication.getInstance(), msg.equals("未测量血糖") ? R.layout.blood_sugar_abnormalities_item_no :
                R.layout.blood_sugar_abnormalities_item);
        this.isPay = isPay;
    }

    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        BloodSugarAbnormalitiesModel.RowsBean item = getItem(position);
        RoundedImageView img_head_icon = (RoundedImageView) viewHolder.get(R.id.img_head_icon);
        TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
        TextView tv_content = (TextView) viewHolder.get(R.id.tv_content);
        TextView tv_time = (TextView) viewHolder.get(R.id.tv_time);
        TextView tv_isshow = (TextView) viewHolder.get(R.id.tv_isshow);
        TextView tv_line = (TextView) viewHolder.get(R.id.tv_line);
        ImageView tv_pay_icon = (ImageView) viewHolder.get(R.id.tv_pay_icon);
        if(isPay){
            tv_pay_icon.setVisibility(View.VISIBLE);
        }
        // Name precedence is remark content if non-empty, then real name, then member name as it
        // stands, even when that is empty.
        if (!TextUtils.isEmpty(item.getRemarkContent())) {
            tv_name.setText(item.getRemarkContent());
        } else if (!TextUtils.isEmpty(item.getMemberRealName())) {
            tv_name.setText(item.getMemberRealName());
        } else {
            tv_name.setText(item.getMemberName());
        }
        tv_time.setText(Util.getTimeStringY(item.getRecordTime()));
        tv_content.setText(item.getText());
        // A deal status of 0 hides the marker. Any other value, such as 1 or -1, shows it.
        tv_isshow.setVisibility(item.getDealStatus() ==0 ? View.GONE:View.VISIBLE);
        // Appending "" turns the numeric member id into the String key the patient lookup takes. A
        // matching patient supplies the avatar as picUrl joined directly to picPath, with no
        // separator added.
        Patient patient = PatientListDao.getInstance().getPatientByMemberId(item.getMemberId() + "");
        if(patient!=null){
            ImageLoaderUtil.loadImage(context,img_head_icon,patient.getPicUrl()+patient.getPicPath(),1);
        }else{
            ImageLoaderUtil.loadImage(BaseApplication.getInstance(), img_head_icon, item.getMemberPhoto(),1);
        }
        if(getDatas().size()-1 == position){
            tv_line.setVisibility(View.GONE);
        }else{
            tv_line.setVisibility(View.VISIBLE);
        }
    }


}
