/*
 * Serves one page for each label string read from resources (sugar, blood pressure and BMI
 * records). Each page is a new RecordTableView built with the current end date, the advice data
 * and the all-time range (-1). Pages are kept in a position-keyed map of soft references, so
 * destroyItem can remove them and getCacheView can return a page that is still in memory. The
 * setters affect only pages built after they are called.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.R;
import com.cyrevel.model.AdviceAbnormal;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.record.RecordTableView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.chenai.util.TimeUtil;

public class RecordPagerAdapter extends PagerAdapter {
    private String endDt;
    private Context                                mContext;
    /**
     * A soft reference lets a page be collected, so an entry can later yield null.
     */
    private HashMap<Integer, SoftReference<View>> map = new HashMap<Integer, SoftReference<View>>();
    private String[]                               mLables;
    private int hasAdvice;
    private AdviceAbnormal mAdviceAbnormal;
    public RecordPagerAdapter(Context cxt,String endDt,AdviceAbnormal mAdviceAbnormal,int hasAdvice) {
        super();
        mLables = new String[] { Util.getContextRes().getString(R.string.patient_center_sugar_record),Util.getContextRes().getString(R.string.txt_bloodpressure),Util.getContextRes().getString(R.string.patient_center_bmi_record)};
        mContext = cxt;
        setEndDt(endDt);
        setAdviceAbnormal(mAdviceAbnormal);
        setHasAdvice(hasAdvice);
    }
    /**
     * A null or empty time is replaced by the current time in yyyy-MM-dd HH:mm:ss.
     */
    public void setEndDt(String time) {
        endDt = time;
        if(TextUtils.isEmpty(endDt)){
            endDt = TimeUtil.fomateTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        }
    }
    public void setAdviceAbnormal(AdviceAbnormal mAdviceAbnormal) {
        this.mAdviceAbnormal = mAdviceAbnormal;
    }
    public void setHasAdvice(int hasAdvice) {
        this.hasAdvice = hasAdvice;
    }
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The page key object is the page view itself.
        return object.equals(view);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed only if it is still referenced, and the map entry stays in place.
        if (map.containsKey(position)) {
            if(map.get(position).get() != null){
                container.removeView(map.get(position).get());
            }
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position);
        SoftReference<View> soft = new SoftReference<View>(view);
        map.put(position, soft);
        container.addView(soft.get());
        return soft.get();
    }
    public View getView(int position) {
        // The modulo keeps the label index in range for any position.
        String lable = mLables[position % mLables.length];
        RecordTableView view = new RecordTableView(mContext, lable, endDt, -1,mAdviceAbnormal,hasAdvice);
        view.init();
        return view;
    }
    /**
     * Returns null for a position that was never built or whose page has been collected.
     */
    public View getCacheView(int position) {
        View view = null;
        if (map.containsKey(position)) {
            if(map.get(position).get() != null){
               view =  map.get(position).get();
            }
        }
        return view;
    }
    @Override
    public int getCount() {
        return mLables.length;
    }

}
