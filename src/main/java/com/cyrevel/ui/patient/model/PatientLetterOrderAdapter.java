/*
 * Builds a two-level expandable list of patients grouped by pinyin initial. The position of each
 * group cursor row indexes orderLetterList. That entry supplies both the header text and the
 * initial that getWhere turns into the children query run through PatientListDao for the current
 * studio, sorted by pinyin. Each child row shows the patient's avatar, platform badge, name,
 * description, a sex/age/sugar-type line and a condition icon. orderLetterList must have one entry
 * per group row, in the same order.
 */
package com.cyrevel.ui.patient.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;

import java.util.ArrayList;

public class PatientLetterOrderAdapter extends CursorTreeAdapter {

	private ArrayList<String> orderLetterList = null;
    /**
     * Only the list reference is stored, so later changes to the list affect headers and children
     * queries.
     */
    public PatientLetterOrderAdapter(Cursor cursor, Context context,ArrayList<String> orderLetterList) {
        super(cursor, context);
        this.orderLetterList = orderLetterList;
    }

    /**
     * 加载下级Item
     * */
    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
    	// The query condition comes from getWhere, using this group's position. The result may be
    	// null.
    	Cursor mCursor = PatientListDao.getInstance().getCursorByString(getWhere(groupCursor));
		if(mCursor==null){
			mCursor=null;
		}
        return mCursor;
    }
    /**
     * 加载分组视图
     * */
    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded,
				    ViewGroup parent) {
    	// The view is inflated without a parent, so the root layout params of the layout file are
    	// not applied.
    	View headerView = LayoutInflater.from(context).inflate(R.layout.item_pinyinhead_layout,
			    null);
        return headerView;
    }
    /**
     * 绑定分组视图上的数据
     * */
    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor,
    		boolean isExpanded) {
    	TextView tv_pinyin = (TextView) view.findViewById(R.id.tv_pinyin);
        if(tv_pinyin!=null){
            // The group cursor's position matches the index into orderLetterList.
            int position = cursor.getPosition();
            tv_pinyin.setText(orderLetterList.get(position));
        }
        
}
    /**
     * 加载下级Item视图
     * */
	@Override
	protected View newChildView(Context context, Cursor cursor,
								boolean isLastChild, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_patient_new, null);
		return view;
	}
	/**
	 * 绑定数据Item视图
	 * */
	@Override
	protected void bindChildView(View view, Context context, Cursor cursor,
								 boolean isLastChild) {
		final Patient info = PatientListDao.getInfoByCursor(cursor);
		TextView pName = (TextView) view.findViewById(R.id.patient_name);
		TextView pRemark = (TextView) view.findViewById(R.id.patient_remark);
		TextView pDescribe = (TextView) view.findViewById(R.id.patient_describe);
		TextView pDescribeData = (TextView) view
				.findViewById(R.id.id_patient_describe_data);

		ImageView pStatusIcon = (ImageView) view
				.findViewById(R.id.id_patient_status_tag_icon);
		ImageView pAvatar = (ImageView) view.findViewById(R.id.patient_head);
		// These dividers and the underlay are set on every bind, so a recycled view always gets
		// this fixed layout.
		view.findViewById(R.id.v_line_pinyin_bottom).setVisibility(View.GONE);
		view.findViewById(R.id.tv_bottom_line).setVisibility(View.VISIBLE);
		view.findViewById(R.id.underLayerId).setVisibility(View.GONE);
		ImageView pAvatarWxIcon = (ImageView) view
				.findViewById(R.id.id_patients_avatar_wx_icon);
		// 隐藏首字母栏
		view.findViewById(R.id.pinyin_tab).setVisibility(View.GONE);

		// Platform "2" shows one badge and "1" shows another. An empty or any other value hides
		// the badge view.
		if (!TextUtils.isEmpty(info.getPlatform())
				&& info.getPlatform().equalsIgnoreCase("2")) {
			pAvatarWxIcon.setImageResource(R.drawable.icon_index_wx_avatar);
			pAvatarWxIcon.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(info.getPlatform())
				&& info.getPlatform().equalsIgnoreCase("1")) {
			pAvatarWxIcon.setImageResource(R.drawable.combo_icon);
			pAvatarWxIcon.setVisibility(View.VISIBLE);
		} else {
			pAvatarWxIcon.setVisibility(View.GONE);
		}

		ImageLoaderUtil.loadImage(DoctorApplication.getInstance(), pAvatar, info.getPicUrl() + info.getPicPath(), 1);
		pName.setText(info.getShowName());
		if (TextUtils.isEmpty(info.getRemarkContent())) {
			pRemark.setText("");
		}
		if (!TextUtils.isEmpty(info.getDescribe())) {
			pDescribe.setText(Util.getContextRes().getString(R.string.group_select_describe) + info.getDescribe());
		} else {
			pDescribe.setText("");
		}
		// The format receives three parts: the sex label, an optional "| " plus birthday plus year
		// suffix, and an optional "| " plus sugar type. For example, sex 1 with an empty birthday
		// and sugar type gives the male label followed by two empty strings.
		pDescribeData.setText(String.format(Util.getContextRes().getString(R.string.patient_describe_data),
				returnSexByType(info.getSex()),
				TextUtils.isEmpty(info.getBirthday()) ? "" : "| " + info.getBirthday() + Util.getContextRes().getString(R.string.patient_status_year_old),
				TextUtils.isEmpty(info.getSugarType()) ? "" : "| " + info.getSugarType()));
		// A condition level outside 1–3 yields 0.
		pStatusIcon.setImageResource(getSugarTypeIconResource(info.getConditionLevel()));
	}
    

	/**
	 * Builds the children query condition with its order clause. For example, initial "A" with
	 * studio id 12 gives "pinyinHead='A' and studioId=12 order by pinyin asc".
	 */
	private String getWhere(Cursor groupCursor){
		String pinyinHead = orderLetterList.get(groupCursor.getPosition());
		return "pinyinHead='"+pinyinHead+"' and studioId="+ConfigParams.CURRENT_STUDIO_ID+" order by pinyin asc";
	}
	
	/**
	 * Sex 1 and 2 map to string resources; any other value gives an empty string.
	 */
	private String returnSexByType(int sex) {
		return sex == 1 ? Util.getContextRes().getString(R.string.txt_patient_boy) : sex == 2 ? Util.getContextRes().getString(R.string.txt_patient_girl) : "";
	}
	
	/**
     * 1 绿 2 黄 3 红
     * @param sugarType 病情等级
     * @return int
     */
    private int getSugarTypeIconResource(int sugarType){
        // Stays 0 unless the level is 1, 2 or 3.
        int resIcon = 0;
        switch (sugarType) {
            case 1:
                resIcon = R.drawable.icon_patient_status_tag_green;
                break;
            case 2:
                resIcon = R.drawable.icon_patient_status_tag_yellow;
                break;
            case 3:
                resIcon = R.drawable.icon_patient_status_tag_red;
                break;
        }
        return resIcon;
    }
}
