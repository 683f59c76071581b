/*
 * Renders one day of blood-sugar readings as a row of eight time slots, from before dawn to before
 * sleep, and reports slot taps to a ClickListen callback. init inflates the layout into this view
 * and wires every slot container to onClick, and the listener is stored only after init returns.
 * setDatas fills in the date label. For each reading, it also fills the slot chosen by the day
 * type with the value text, a multi-record icon and a colour taken from the glucose status. The
 * reading itself is stored as that container's tag. onClick hands the tag back to the listener. A
 * reading whose batch id matches the given one is highlighted and reported at once with a null
 * item.
 */
package com.cyrevel.ui.workbench;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.cyrevel.R;
import com.cyrevel.ui.workbench.model.BloodSugarDetailModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BloodSugarDetailAddItem extends LinearLayout implements View.OnClickListener{
    /**
     * Each slot has one container, one value label and one icon, and the container's tag holds the
     * reading shown there.
     */
    private  RelativeLayout rl_morning,rl_sleep,rl_beforebreakfast,rl_afterbreakfast,rl_beforelunch,rl_afterlunch,rl_beforedinner,rl_afterdinner;
    private View lastLine;
    private TextView tv_morning,what_day,tv_beforebreakfast,tv_afterbreakfast,tv_beforelunch,tv_afterlunch,tv_beforedinner,tv_afterdinner,tv_sleep;
    private ImageView img_morning,img_beforebreakfast,img_afterbreakfast,img_beforelunch,img_afterlunch,img_beforedinner,img_afterdinner,img_sleep;
    /**
     * Root returned by inflate; because this view is passed as the parent, it is this layout
     * itself.
     */
    private View v;
    private ClickListen listen;
    /**
     * item is the reading stored in the tapped slot's tag, or null when setDatas reports a batch
     * match; v is the slot container.
     */
    public interface ClickListen{
        void onClick(BloodSugarDetailModel.ParamLogBean.ListBean item,View v);
    }

    /**
     * init runs before listen is set, and it only wires click handlers, so listen is needed only
     * by later setDatas and onClick calls.
     */
    public BloodSugarDetailAddItem(Context context,ClickListen listen) {
        super(context);
        init();
        this.listen = listen;
    }

    public BloodSugarDetailAddItem(Context context, AttributeSet attrs,ClickListen listen) {
        super(context, attrs);
        init();
        this.listen = listen;
    }

    public BloodSugarDetailAddItem(Context context, AttributeSet attrs, int defStyleAttr,ClickListen listen) {
        super(context, attrs, defStyleAttr);
        init();
        this.listen = listen;
    }

    /**
     * Status above 3 gives red, exactly 3 gives green, and anything lower gives blue: status 5 is
     * red, 3 is green, 1 is blue. The colours come from the application's resources, not the
     * view's context.
     */
    private void setTextColor(BloodSugarDetailModel.ParamLogBean.ListBean u ,TextView tv){
        if (u.getBloodGlucoseStatus() > 3 ){
            tv.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.red));
        }else if(u.getBloodGlucoseStatus() == 3 ){
            tv.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.green));
        }else {
            tv.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.blue));
        }
    }

    /**
     * txt must be a yyyy-MM-dd date string, which datetime reduces to month and day, or to an
     * empty label if it does not parse. useData must be non-null. Its null entries and entries
     * without a day type are skipped, and unknown day types fill nothing.
     */
    public void setDatas(String txt, ArrayList<BloodSugarDetailModel.ParamLogBean.ListBean> useData, String batchId){
        what_day.setText(datetime(txt));
        // Slots are filled in list order, so a later reading with the same day type overwrites the
        // earlier one's text, icon, tag and colour. Slots with no reading keep whatever they
        // showed before.
        for (int i = 0;i<useData.size();i++){
            if (useData.get(i) != null && useData.get(i).getDayType() != null)
            switch (useData.get(i).getDayType()){
                case "beforedawn":
                    if (useData.get(i) != null){
                        tv_morning.setText(useData.get(i).getValue());
                        // The icon appears only when the slot has more than one record: recordNum
                        // 2 shows it, while 1 or 0 hides it.
                        img_morning.setVisibility(useData.get(i).getRecordNum() <= 1 ? GONE : VISIBLE);
                        // The tag is what onClick passes back to the listener, so a slot that
                        // never received a reading reports a null tag.
                        rl_morning.setTag(useData.get(i));
                        // A reading from the given batch gets a grey background and an immediate
                        // callback with a null item and this container, so the listener can act on
                        // the slot without a tap. The same happens in every slot below.
                        if (batchId != null && batchId.equals(useData.get(i).getBatchId())){
                            rl_morning.setBackgroundColor(getContext().getResources().getColor(R.color.background_gray1));
                            listen.onClick(null,rl_morning);
                        }
                        setTextColor(useData.get(i),tv_morning);
                    }

                    break;
                case "beforeBreakfast":
                    if (useData.get(i) != null){
                        tv_beforebreakfast.setText(useData.get(i).getValue());
                        img_beforebreakfast.setVisibility(useData.get(i).getRecordNum() <= 1 ? GONE : VISIBLE);
                        rl_beforebreakfast.setTag(useData.get(i));
                        if (batchId != null && batchId.equals(useData.get(i).getBatchId())) {
                            rl_beforebreakfast.setBackgroundColor(getContext().getResources().getColor(R.color.background_gray1));
                            listen.onClick(null,rl_beforebreakfast);
                        }
                        setTextColor(useData.get(i),tv_beforebreakfast);
                    }

                    break;
                case "afterBreakfast":
                    if (useData.get(i) != null){
                        tv_afterbreakfast.setText(useData.get(i).getValue());
                        img_afterbreakfast.setVisibility(useData.get(i).getRecordNum() <= 1 ? GONE : VISIBLE);
                        rl_afterbreakfast.setTag(useData.get(i));
                        if (batchId != null && batchId.equals(useData.get(i).getBatchId())){
                            rl_afterbreakfast.setBackgroundColor(getContext().getResources().getColor(R.color.background_gray1));
                            listen.onClick(null,rl_afterbreakfast);
                        }
                        setTextColor(useData.get(i),tv_afterbreakfast);
                    }

                    break;
                case "beforeLunch":
                    if (useData.get(i) != null){
                        tv_beforelunch.setText(useData.get(i).getValue());
                        img_beforelunch.setVisibility(useData.get(i).getRecordNum() <= 1 ? GONE : VISIBLE);
                        rl_beforelunch.setTag(useData.get(i));
                        if (batchId != null && batchId.equals(useData.get(i).getBatchId())){
                            rl_beforelunch.setBackgroundColor(getContext().getResources().getColor(R.color.background_gray1));
                            listen.onClick(null,rl_beforelunch);
                        }
                        setTextColor(useData.get(i),tv_beforelunch);
                    }

                    break;
                case "afterLunch":
                    if (useData.get(i) != null){
                        tv_afterlunch.setText(useData.get(i).getValue());
                        img_afterlunch.setVisibility(useData.get(i).getRecordNum() <= 1 ? GONE : VISIBLE);
                        rl_afterlunch.setTag(useData.get(i));
                        if (batchId != null && batchId.equals(useData.get(i).getBatchId())){
                            rl_afterlunch.setBackgroundColor(getContext().getResources().getColor(R.color.background_gray1));
                            listen.onClick(null,rl_afterlunch);
                        }
                        setTextColor(useData.get(i),tv_afterlunch);
                    }

                    break;
                case "beforeDinner":
                    if (useData.get(i) != null){
                        tv_beforedinner.setText(useData.get(i).getValue());
                        img_beforedinner.setVisibility(useData.get(i).getRecordNum() <= 1 ? GONE : VISIBLE);
                        rl_beforedinner.setTag(useData.get(i));
                        if (batchId != null && batchId.equals(useData.get(i).getBatchId())){
                            rl_beforedinner.setBackgroundColor(getContext().getResources().getColor(R.color.background_gray1));
                            listen.onClick(null,rl_beforedinner);
                        }
                        setTextColor(useData.get(i),tv_beforedinner);
                    }

                    break;
                case "afterDinner":
                    if (useData.get(i) != null){
                        tv_afterdinner.setText(useData.get(i).getValue());
                        img_afterdinner.setVisibility(useData.get(i).getRecordNum() <= 1 ? GONE : VISIBLE);
                        rl_afterdinner.setTag(useData.get(i));
                        if (batchId != null && batchId.equals(useData.get(i).getBatchId())){
                            rl_afterdinner.setBackgroundColor(getContext().getResources().getColor(R.color.background_gray1));
                            listen.onClick(null,rl_afterdinner);
                        }
                        setTextColor(useData.get(i),tv_afterdinner);
                    }

                    break;
                case "beforeSleep":
                    if (useData.get(i) != null){
                        tv_sleep.setText(useData.get(i).getValue());
                        img_sleep.setVisibility(useData.get(i).getRecordNum() <= 1 ? GONE : VISIBLE);
                        rl_sleep.setTag(useData.get(i));
                        if (batchId != null && batchId.equals(useData.get(i).getBatchId())) {
                            rl_sleep.setBackgroundColor(getContext().getResources().getColor(R.color.background_gray1));
                            listen.onClick(null,rl_sleep);
                        }
                        setTextColor(useData.get(i),tv_sleep);
                    }

                    break;
            }
        }
    }

    private void init(){
        // Inflating with this as parent attaches the layout to this view; the inflater comes from
        // the application context, not the view's own.
        v = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.blood_sugar_addlin_item, this);
        rl_morning = (RelativeLayout) v.findViewById(R.id.rl_morning);
        tv_morning = (TextView) v.findViewById(R.id.tv_morning);
        what_day = (TextView) v.findViewById(R.id.what_day);
        img_morning = (ImageView) v.findViewById(R.id.img_morning);
        rl_beforebreakfast = (RelativeLayout) v.findViewById(R.id.rl_beforebreakfast);
        tv_beforebreakfast = (TextView) v.findViewById(R.id.tv_beforebreakfast);
        img_beforebreakfast = (ImageView) v.findViewById(R.id.img_beforebreakfast);
        rl_afterbreakfast = (RelativeLayout) v.findViewById(R.id.rl_afterbreakfast);
        tv_afterbreakfast = (TextView) v.findViewById(R.id.tv_afterbreakfast);
        img_afterbreakfast = (ImageView) v.findViewById(R.id.img_afterbreakfast);
        rl_beforelunch = (RelativeLayout) v.findViewById(R.id.rl_beforelunch);
        tv_beforelunch = (TextView) v.findViewById(R.id.tv_beforelunch);
        img_beforelunch = (ImageView) v.findViewById(R.id.img_beforelunch);
        rl_afterlunch = (RelativeLayout) v.findViewById(R.id.rl_afterlunch);
        tv_afterlunch = (TextView) v.findViewById(R.id.tv_afterlunch);
        img_afterlunch = (ImageView) v.findViewById(R.id.img_afterlunch);
        rl_beforedinner = (RelativeLayout) v.findViewById(R.id.rl_beforedinner);
        tv_beforedinner = (TextView) v.findViewById(R.id.tv_beforedinner);
        img_beforedinner = (ImageView) v.findViewById(R.id.img_beforedinner);
        rl_afterdinner = (RelativeLayout) v.findViewById(R.id.rl_afterdinner);
        tv_afterdinner = (TextView) v.findViewById(R.id.tv_afterdinner);
        img_afterdinner = (ImageView) v.findViewById(R.id.img_afterdinner);
        rl_sleep = (RelativeLayout) v.findViewById(R.id.rl_sleep);
        tv_sleep = (TextView) v.findViewById(R.id.tv_sleep);
        img_sleep = (ImageView) v.findViewById(R.id.img_sleep);
        // Divider kept only so setLastLineGone can hide it; nothing else here changes its
        // visibility.
        lastLine = v.findViewById(R.id.v_line);
        // All eight containers share this view as their listener, and onClick tells them apart by
        // the view and its tag.
        rl_morning.setOnClickListener(this);
        rl_beforebreakfast.setOnClickListener(this);
        rl_afterbreakfast.setOnClickListener(this);
        rl_beforelunch.setOnClickListener(this);
        rl_afterlunch.setOnClickListener(this);
        rl_beforedinner.setOnClickListener(this);
        rl_afterdinner.setOnClickListener(this);
        rl_sleep.setOnClickListener(this);
    }

    public void setLastLineGone(){
        lastLine.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Casts the tag back to a reading; the tag is null for a slot that setDatas never filled.
        listen.onClick((BloodSugarDetailModel.ParamLogBean.ListBean) v.getTag(),v);
    }

    /**
     * Turns a year-month-day string into month-day by parsing with one pattern and formatting with
     * another, so the year is dropped. A ParseException is printed and an empty string is returned
     * instead. Both formatters use the default locale and are created on every call.
     */
    public static String datetime(String dateStr){
        SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sf2 = new SimpleDateFormat("MM-dd");
        String sfstr ="";
        try {
            sfstr = sf2.format(sf1.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sfstr;
    }

}
