/*
 * Renders one structured chat card for a NewAskModel message and routes taps on it to a detail
 * screen. showMessage clears the holder's bubble, inflates local_card_message, fills its text rows
 * according to the message's msgType, and attaches the card with a 60dp margin on one side before
 * calling showStatus and setClickListener. On a tap, setClickListener switches on the same msgType
 * and opens a fragment through FragmentMrg on ActivityMain.staticAcitivity. The bundles it passes
 * are built from the message plus the member name, avatar and news id kept from the constructor.
 * Type 8 taps go through requestLoadSchedule, which fetches a schedule asynchronously and
 * navigates only inside the DAO callback.
 */
package com.cyrevel.ui.imui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.TimeUtil;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.MemberSchedule;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.PatientDatasModel;
import com.cyrevel.model.PersonalPackageInfo;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.doctorStudio.ServiceContentFragment;
import com.cyrevel.ui.follow.FollowEditBasicInfoFragment;
import com.cyrevel.ui.follow.FollowRecordUntreatedFragment;
import com.cyrevel.ui.follow.FollowRecordreatedFragment;
import com.cyrevel.ui.imui.model.MessageType55Model;
import com.cyrevel.ui.inform.PackageDetailFragment;
import com.cyrevel.ui.inform.ServiceDetailsWebFrag;
import com.cyrevel.ui.monitoringprogramme.SugarMonitoringPlanDetailFrag;
import com.cyrevel.ui.more.PrescriptionWebFragment;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.patient.PatientTargetFragment;
import com.cyrevel.ui.patientcenter.UseMedicinePlanShowFragment;
import com.cyrevel.ui.record.PatientsAbnormalFrag;
import com.cyrevel.ui.record.glycate.SugarRecordHistoryFrag;
import com.cyrevel.ui.remind.Remind_Create_New_Fragment;
import com.cyrevel.ui.task.TaskIntroducedFragment;
import com.cyrevel.ui.task.TaskRemindListFragment;
import com.cyrevel.ui.workbench.BloodSugarAWeekDataFragment;
import com.cyrevel.ui.workbench.BloodSugarAbnormalAll;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalCardMessage extends LocalMessage {
    /**
     * Taken from the message, not from a constructor parameter; requestLoadSchedule copies it into
     * the loaded MemberSchedule.
     */
    private String memberId;
    /**
     * memberName and memberAvatar come from the constructor, not the message, and are only
     * forwarded into navigation bundles and patient models for the detail screens.
     */
    private String memberName;
    private String memberAvatar;
    /**
     * Only forwarded by the single-job branch of type 5 taps; requestLoadSchedule has a parameter
     * with the same name that shadows this field.
     */
    private String newsId;

    /**
     * The message goes into the inherited message field that showMessage, getSummary and the click
     * listener all read later; getMemberId is called on it at once, so it cannot be null here.
     */
    public LocalCardMessage(NewAskModel messModle, String avatar, String name, String newsId) {
        message = messModle;
        memberId = messModle.getMemberId();
        memberName = name;
        memberAvatar = avatar;
        this.newsId = newsId;
    }

    /**
     * Builds a new card view on every call and never reuses an earlier one, so all per-type
     * visibility changes start from the layout defaults.
     */
    @Override
    public void showMessage(LocalChatAdapter.ViewHolder holder, Context context) {
        // clearView runs before anything is added, so the card built below is the only content
        // this call puts into the bubble.
        clearView(holder);
        // Inflated with a null parent, so the XML root's layout params are not applied; explicit
        // MATCH_PARENT by WRAP_CONTENT params are supplied when the card is added to the bubble.
        View cardView = LayoutInflater.from(context).inflate(R.layout.local_card_message, null);
        TextView tv_date = cardView.findViewById(R.id.tv_date);//创建日期

        // Reformats the insert time from yyyy-MM-dd HH:mm:ss to a month-and-day label. This is the
        // only row filled for every type, so a type outside both groups below shows just this date
        // on the default layout.
        String time = TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "MM月dd日", message.getInsertDt());
        tv_date.setText(time);

        // Both groups share one layout. The first fills up to three text rows plus a status icon.
        // The second hides the date and time rows up front and shows them again only for the types
        // that need them.
        int type = message.getMsgType();
        //判断卡片信息，根据类型显示不同跟文案
        if (type == 1 || type == 2 || type == 3 || type == 8 || type == 20 ||
                type == 21 || type == 30 || type == 31 || type == 42 || type == 43) {

            TextView ask_noti_title = (TextView) cardView.findViewById(R.id.ask_noti_title);//主标题
            TextView ask_noti_content = (TextView) cardView.findViewById(R.id.ask_noti_content);//内容第一行
            TextView ask_noti_date = (TextView) cardView.findViewById(R.id.ask_noti_date);//内容第二行
            TextView ask_noti_time = (TextView) cardView.findViewById(R.id.ask_noti_time);//内容第三行
            ImageView state = (ImageView) cardView.findViewById(R.id.deal_state);//状态图标
            // This row is only changed for type 1 cards; the other types leave it as the layout
            // defines it.
            View continueThreeTimeLayout = cardView.findViewById(R.id.continue_three_time_item);

            switch (type) {
                case 1:
                    /**血糖异常*/
                    ask_noti_title.setText(message.getTitle());
                    // Drops the last three characters of the record time, so a value ending in
                    // 12:30:45 is shown ending in 12:30.
                    ask_noti_content.setText(String.format(getResStr(R.string.ask_record_time), message.getRecordTime().substring(0, message.getRecordTime().length() - 3)));
                    // Value and unit are concatenated with no separator before being formatted
                    // into the string resource.
                    ask_noti_date.setText(String.format(getResStr(R.string.ask_sugar_value), message.getBloodglucoseValue() + message.getUnit()));
                    // The formatted level text is parsed as HTML, so markup in the ask_sugar_level
                    // resource or in returnLevel's output is rendered rather than shown literally.
                    ask_noti_time.setText(Html.fromHtml(String.format(getResStr(R.string.ask_sugar_level), returnLevel(message.getParamLevel()))));
                    // returnImageStatus is called twice with the same arguments; a result of -1
                    // means no icon and hides the image.
                    if (returnImageStatus(message.getMsgType(), message.getIsDispose()) != -1) {
                        state.setVisibility(View.VISIBLE);
                        state.setImageResource(returnImageStatus(message.getMsgType(), message.getIsDispose()));
                    } else {
                        state.setVisibility(View.GONE);
                    }

                    // The continue-three-times row needs the phone-authentication flag and also a
                    // message with isThreeTime 1 whose isDispose is not 1. In every other case it
                    // is hidden explicitly.
                    if (ConfigUserManager.getTokePhoneAuthentication()) {
                        if (message.getIsThreeTime() == 1 && message.getIsDispose() != 1) {
                            continueThreeTimeLayout.setVisibility(View.VISIBLE);
                            continueThreeTimeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only posts a make_phone_call event on the default RxBus;
                                    // whatever subscribes to that key acts on it. The row has its
                                    // own listener, so taps on it do not reach the card listener.
                                    RxBusCrossModel model = new RxBusCrossModel("make_phone_call");
                                    RxBus.getDefault().post(model);
                                }
                            });
                        } else {
                            continueThreeTimeLayout.setVisibility(View.GONE);
                        }
                    } else {
                        continueThreeTimeLayout.setVisibility(View.GONE);
                    }
                    break;

                case 2:
                    /**血压异常*/
                    ask_noti_title.setText(message.getTitle());
                    // Unlike type 1, the record time is shown whole here and for types 3 and 20.
                    ask_noti_content.setText(String.format(getResStr(R.string.ask_record_time), message.getRecordTime()));
                    // Systolic and diastolic are joined with a slash and the unit is appended
                    // directly, e.g. 140 and 90 give 140/90 followed by the unit text.
                    ask_noti_date.setText(String.format(getResStr(R.string.ask_pressure_value), message.getBloodpressuresystolic() + "/" + message.getBloodpressurediastolic() + message.getUnit()));
                    ask_noti_time.setText(Html.fromHtml(String.format(getResStr(R.string.ask_pressure_levle), returnLevel(message.getParamLevel()))));
                    // For types 2, 3 and 20 the icon depends only on isDispose == 1, not on
                    // returnImageStatus as in type 1.
                    if (message.getIsDispose() == 1) {
                        state.setImageResource(R.drawable.ask_state_processing);//处理中图标logo
                        state.setVisibility(View.VISIBLE);
                    } else {
                        state.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    /**BMI异常*/
                    ask_noti_title.setText(message.getTitle());
                    // The .# pattern keeps at most one fraction digit and forces no integer digit,
                    // so 23.46 becomes 23.5 and 0.4 becomes .4.
                    DecimalFormat decimalFormat = new DecimalFormat(".#");
                    String bmi = decimalFormat.format(message.getBmiValue());
                    ask_noti_content.setText(String.format(getResStr(R.string.ask_record_time), message.getRecordTime()));
                    ask_noti_date.setText(String.format(getResStr(R.string.ask_bmi_value), bmi));//bmi计算
                    ask_noti_time.setText(Html.fromHtml(String.format(getResStr(R.string.ask_bmi_levle), returnLevel(message.getParamLevel()))));
                    if (message.getIsDispose() == 1) {
                        state.setImageResource(R.drawable.ask_state_processing);//处理中图标logo
                        state.setVisibility(View.VISIBLE);
                    } else {
                        state.setVisibility(View.GONE);//去掉图标
                    }
                    break;
                case 8:
                    /**新增提醒*/
                    String remindTime = message.getTime();
                    try {
                        remindTime = Util.getStringDateFormat(remindTime, "HH:mm:ss", "HH:mm");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // dataStruct must be JSON text; if parsing fails, every row for this type
                        // stays unfilled, because all the setText calls sit inside this try.
                        JSONObject jsonObject = new JSONObject(message.getDataStruct());
                        String remark = jsonObject.optString("remark");
                        ask_noti_title.setText(message.getTitle());
                        ask_noti_content.setText(String.format(getResStr(R.string.ask_remind_item), message.getRemindTitle()));
                        ask_noti_date.setText("提醒时间： " + message.getDate() + " " + remindTime);
                        // optString returns an empty string for a missing remark key, so a missing
                        // remark and an empty remark both hide the third row.
                        if (TextUtils.isEmpty(remark)) {
                            ask_noti_time.setVisibility(View.GONE);
                        } else {
                            ask_noti_time.setText("备注： " + remark);
                        }
                        // Reminder cards hide the status icon, but only when the JSON parse above
                        // succeeded.
                        state.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 20:
                    /**糖化血红蛋白异常*/
                    ask_noti_title.setText(message.getTitle());
                    ask_noti_content.setText(String.format(getResStr(R.string.ask_record_time), message.getRecordTime()));
                    ask_noti_date.setText(String.format(getResStr(R.string.ask_glycated_value), message.getHemoglobin() + message.getUnit()));
                    ask_noti_time.setText(Html.fromHtml(String.format(getResStr(R.string.ask_glycosylated_level), returnLevel(message.getParamLevel()))));
                    if (message.getIsDispose() == 1) {
                        state.setImageResource(R.drawable.ask_state_processing);//处理中图标logo
                        state.setVisibility(View.VISIBLE);
                    } else {
                        state.setVisibility(View.GONE);
                    }
                    break;
                case 21:
                    /**服务购买*/
                    String buyDt = "";
                    // Both dates are reformatted to yy-MM-dd. The input pattern is picked by
                    // length because yyyy-MM-dd HH:mm is exactly 16 characters, and anything
                    // longer is read as carrying seconds.
                    if (message.getBuyDt().length() <= 16) {
                        buyDt = TimeUtil.fomateTime("yyyy-MM-dd HH:mm", "yy-MM-dd", message.getBuyDt());
                    } else {
                        buyDt = TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "yy-MM-dd", message.getBuyDt());
                    }
                    String endDt = "";
                    if (message.getEndDt().length() <= 16) {
                        endDt = TimeUtil.fomateTime("yyyy-MM-dd HH:mm", "yy-MM-dd", message.getEndDt());
                    } else {
                        endDt = TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "yy-MM-dd", message.getEndDt());
                    }
                    // Price stays 0.0 unless it is non-empty and has no decimal point. An integer
                    // string such as 1990 is divided by 100.0 to 19.9 and passed to Util.remain
                    // with 2 before the 元 suffix is added.
                    String price = "0.0";
                    if (!TextUtils.isEmpty(message.getPrice()) && !message.getPrice().contains(".")) {
                        price = Util.remain((Integer.parseInt(message.getPrice())) / 100.0, 2);
                    }
                    // When the title does not contain 通知, title and content swap roles: content
                    // becomes the heading and title becomes the service name. A null title falls
                    // to the else branch.
                    if (message.getTitle() != null && !message.getTitle().contains("通知")) {
                        ask_noti_title.setText(message.getContent());
                        ask_noti_content.setText("服务名称： " + message.getTitle());
                    } else {
                        ask_noti_title.setText(message.getTitle());
                        ask_noti_content.setText("服务名称： " + message.getContent());
                    }

                    // The purchase row shows the raw buyDt, while the validity row uses the
                    // reformatted yy-MM-dd values.
                    ask_noti_date.setText("购买时间： " + message.getBuyDt());
                    // The price row is made visible only here; no other type touches ask_price.
                    TextView tv_price = (TextView) cardView.findViewById(R.id.ask_price);
                    tv_price.setText("价格： " + price + "元");
                    tv_price.setVisibility(View.VISIBLE);
                    ask_noti_time.setText("有效期： " + buyDt + " 至 " + endDt);
                    break;
                case 30:
                    /**血糖监测方案*/
                    ask_noti_title.setText(message.getTitle());
                    ask_noti_content.setText("为患者制定了血糖监测方案");
                    ask_noti_date.setText("制定时间： " + message.getInsertDt());
                    // The scheme-name row is set visible in one branch and hidden in the other, so
                    // in this case its state does not depend on the layout default.
                    if (TextUtils.isEmpty(message.getSchemeName())) {
                        ask_noti_time.setVisibility(View.GONE);
                    } else {
                        ask_noti_time.setVisibility(View.VISIBLE);
                        ask_noti_time.setText("方案名称： " + message.getSchemeName());
                    }
                    // Types 30, 31, 42 and 43 hide the status icon unconditionally.
                    state.setVisibility(View.GONE);
                    break;
                case 31:
                    ask_noti_title.setText(message.getTitle());
                    // replaceFirst strips only the first occurrence of the unit text from the
                    // fasting and post-meal values, leaving the bare number after each label.
                    ask_noti_content.setText("空腹血糖:" + message.getEmpty().replaceFirst("mmol/L", ""));
                    ask_noti_date.setText("餐后血糖:" + message.getFull().replaceFirst("mmol/L", ""));
                    ask_noti_time.setVisibility(View.GONE);
                    state.setVisibility(View.GONE);
                    break;
                // Types 42 and 43 render identically; they differ only in the bundle built on tap.
                case 42:
                    ask_noti_title.setText(message.getTitle());
                    ask_noti_content.setVisibility(View.GONE);
                    ask_noti_date.setText("预约时间： " + message.getDateTime());
                    ask_noti_time.setText("接听人： " + message.getDoctorName());
                    state.setVisibility(View.GONE);
                    break;
                case 43:
                    ask_noti_title.setText(message.getTitle());
                    ask_noti_content.setVisibility(View.GONE);
                    ask_noti_date.setText("预约时间： " + message.getDateTime());
                    ask_noti_time.setText("接听人： " + message.getDoctorName());
                    state.setVisibility(View.GONE);
                    break;
            }

        } else if (type == 5 || type == 6 || type == 7 || type == 33 || type == 37 || type == 38 || type == 39 || type == 55) {
            /** 常用小标跟状态卡片信息，根据类型显示不同跟文案 */
            TextView ask_noti_title = (TextView) cardView.findViewById(R.id.ask_noti_title);//主标题
            TextView ask_noti_content = (TextView) cardView.findViewById(R.id.ask_noti_content);//内容
            ImageView state = (ImageView) cardView.findViewById(R.id.deal_state);//状态
            TextView ask_detail = (TextView) cardView.findViewById(R.id.ask_detail);
            View ask_noti_seprator = cardView.findViewById(R.id.ask_noti_seprator);
            TextView ask_noti_date = cardView.findViewById(R.id.ask_noti_date);
            TextView ask_noti_time = cardView.findViewById(R.id.ask_noti_time);
            // Date and time rows start hidden for the whole second group, and each case below
            // shows again only the rows it uses.
            ask_noti_date.setVisibility(View.GONE);
            ask_noti_time.setVisibility(View.GONE);
            switch (type) {
                case 5:
                    /**
                     * 任务推荐
                     */
                    try {
                        // As in type 8, a JSON parse failure leaves this card with only the
                        // month-and-day date filled.
                        JSONObject jsonObject = new JSONObject(message.getDataStruct());
                        String jobName = jsonObject.optString("jobName");
                        int jobCount = jsonObject.optInt("jobCount");
                        ask_noti_title.setText(message.getTitle());
                        ask_noti_content.setText(message.getContent());
                        // The recommend-time row is made visible again here, after the group-wide
                        // hide above.
                        ask_noti_date.setText("推荐时间: " + message.getInsertDt());
                        ask_noti_date.setVisibility(View.VISIBLE);
                        ask_noti_time.setVisibility(View.VISIBLE);
                        // The task name is shown only when exactly one job is counted; optInt
                        // gives 0 for a missing jobCount, which also hides the row.
                        if (jobCount == 1) {
                            ask_noti_time.setText("任务名称：" + jobName);
                        } else {
                            ask_noti_time.setVisibility(View.GONE);
                        }
                        // Resource id 0 clears any drawable and leaves the view's visibility
                        // unchanged.
                        state.setImageResource(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                case 7:
                    ask_noti_title.setText(message.getTitle());
                    ask_noti_content.setText(message.getContent());
                    state.setVisibility(View.VISIBLE);
                    ask_noti_date.setVisibility(View.VISIBLE);
                    // The icon resource doubles as the state key. The date label is chosen by
                    // comparing it with three drawables, and for any other value the date row is
                    // shown with its layout text.
                    int status = returnImageStatus(message.getMsgType(), message.getIsDispose());
                    if (status == R.drawable.ask_state_untreated) {//请尽快处理
                        ask_noti_date.setText("填写时间： " + message.getInsertDt());
                    } else if (status == R.drawable.ask_state_unfilled) { //待填写
                        ask_noti_date.setText("创建时间： " + message.getInsertDt());
                    } else if (status == R.drawable.ask_state_processing) { //处理中
                        ask_noti_date.setText("处理时间： " + message.getInsertDt());
                    }
                    state.setImageResource(status);
                    // txtState and getDealText render the same state as text; getDealText also
                    // takes the message's entrance.
                    ask_detail.setText(txtState(message.getMsgType(), message.getIsDispose()));
                    ask_noti_time.setText("状态：" + getDealText(message.getMsgType(), message.getIsDispose(), message.getEntrance()));
                    // For types 6 and 7 the status row is always visible, whatever the state.
                    ask_noti_time.setVisibility(View.VISIBLE);
                    break;
                case 33:
                    /**随访通知*/
                    ask_noti_title.setText(message.getTitle());
                    ask_noti_content.setText(message.getContent());
                    // Type 33 hides the separator and the detail text, leaving only title and
                    // content.
                    ask_noti_seprator.setVisibility(View.GONE);
                    ask_detail.setVisibility(View.GONE);
                    break;
                case 37:
                    //糖尿病自我管理处方
                    ask_noti_title.setText(message.getTitle());
                    // Types 37, 38 and 39 fall back to a fixed sentence when the message has no
                    // content.
                    if (TextUtils.isEmpty(message.getContent())) {
                        ask_noti_content.setText("该患者的糖尿病自我管理处方已生成");
                    } else {
                        ask_noti_content.setText(message.getContent());
                    }
                    ask_noti_date.setVisibility(View.VISIBLE);
                    ask_noti_date.setText("处方生成时间： " + message.getInsertDt());
                    state.setImageResource(0);
                    break;
                case 38:
                    ask_noti_title.setText(message.getTitle());
                    if (TextUtils.isEmpty(message.getContent())) {
                        ask_noti_content.setText("该患者的病足随诊处方已生成");
                    } else {
                        ask_noti_content.setText(message.getContent());
                    }
                    ask_noti_date.setVisibility(View.VISIBLE);
                    ask_noti_date.setText("处方生成时间： " + message.getInsertDt());
                    state.setImageResource(0);
                    break;
                case 39:
                    /**用药方案*/
                    ask_noti_title.setText(message.getTitle());
                    state.setImageResource(0);
                    // start and end must parse as yyyy-MM-dd. On a ParseException the date and
                    // period rows stay hidden, even though the date text was already set above.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                    if (TextUtils.isEmpty(message.getContent())) {
                        ask_noti_content.setText("为患者制定了用药方案");
                    } else {
                        ask_noti_content.setText(message.getContent());
                    }
                    ask_noti_date.setText("制定时间： " + message.getInsertDt());
                    Calendar startCal = Calendar.getInstance();
                    try {
                        startCal.setTime(format.parse(message.getStart()));
                        int startyear = startCal.get(Calendar.YEAR);
                        Calendar endCal = Calendar.getInstance();
                        endCal.setTime(format.parse(message.getEnd()));
                        int endyear = endCal.get(Calendar.YEAR);
                        // When both dates fall in the same year, substring(5) drops the yyyy-
                        // prefix and the period reads MM-dd~MM-dd; across years the full dates are
                        // shown.
                        if (startyear == endyear) {
                            ask_noti_time.setText("用药周期： " + message.getStart().substring(5) + "~" + message.getEnd().substring(5));
                        } else {
                            ask_noti_time.setText("用药周期： " + message.getStart() + "~" + message.getEnd());
                        }
                        ask_noti_date.setVisibility(View.VISIBLE);
                        ask_noti_time.setVisibility(View.VISIBLE);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case 55:
                    //服务推荐
                    cardView.findViewById(R.id.package_item).setVisibility(View.VISIBLE);
                    // Gson maps dataStruct onto MessageType55Model. A null or empty dataStruct
                    // makes fromJson return null, which the check below covers.
                    Gson gson = new Gson();
                    String string = message.getDataStruct();
                    java.lang.reflect.Type modelType = new TypeToken<MessageType55Model>() {
                    }.getType();
                    MessageType55Model model = gson.fromJson(string, modelType);
                    ask_noti_title.setText("服务推荐");
                    // The count in the text is fixed at 1, and only the first list entry is
                    // rendered, whatever the list size.
                    ask_noti_content.setText("为患者推荐了1个服务");
                    if (model != null && model.getList() != null && model.getList().size() > 0) {
                        MessageType55Model.ListBean listBean = model.getList().get(0);
                        // tv_to_recommend is hidden only when an entry exists, so an empty list
                        // leaves it as the layout sets it.
                        cardView.findViewById(R.id.tv_to_recommend).setVisibility(View.GONE);

                        ImageView iv_cover = cardView.findViewById(R.id.iv_package_icon);
                        TextView tv_price = cardView.findViewById(R.id.tv_package_price);
                        TextView tv_package_name = cardView.findViewById(R.id.tv_package_name);//服务名称
                        ImageLoaderUtil.loadImage(context, iv_cover, listBean.getMaterialUrl(), -1);
                        try {
                            // goodPrice is read as an integer amount and divided by 100.0, e.g.
                            // 2500 gives 25.0 before Util.remain. A string that fails to parse
                            // leaves the price view's layout text.
                            tv_price.setText("¥" + Util.remain((Integer.parseInt(listBean.getGoodPrice())) / 100.0, 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv_package_name.setText(listBean.getGoodName());
                    }
                    break;
            }
        }
        // The margin goes on the left for the user's own messages and on the right otherwise,
        // which keeps a 60dp gap on the side away from the sender.
        RelativeLayout content = getBubbleView(holder);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isSelf()) {
            params.leftMargin = Util.dip2Px(context, 60);
        } else {
            params.rightMargin = Util.dip2Px(context, 60);
        }
        content.addView(cardView, params);
        // The listener is set on the card root after the card is attached, so a tap anywhere on
        // the card reaches it; the type 1 three-times row is the exception, since it handles its
        // own taps.
        showStatus(holder);
        setClickListener(cardView, context);
    }

    /**
     * Prefers content and falls back to msgContent when content is null or empty.
     */
    @Override
    public String getSummary() {
        return TextUtils.isEmpty(message.getContent()) ? message.getMsgContent() : message.getContent();
    }

    /**
     * Reads message.getMsgType() at tap time and opens the matching screen on
     * ActivityMain.staticAcitivity, passing true as the last argument. Types with no case do
     * nothing, and so does type 55 with no list entry.
     */
    public void setClickListener(View view, final Context context) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (message.getMsgType()) {
                    case 1:
                        // The blood-sugar screen receives a serializable CrossBean copied field by
                        // field from the message; the name comes from the constructor rather than
                        // the message.
                        BloodSugarAWeekDataFragment.CrossBean model = new BloodSugarAWeekDataFragment.CrossBean();
                        model.setMemberId(message.getMemberId());
                        model.setRecordTime(message.getRecordTime());
                        model.setBatchId(message.getBatchId());
                        model.setMemberName(memberName);
                        model.setBloodglucoseValue(message.getBloodglucoseValue());
                        model.setParamCode(message.getParamCode());
                        model.setParamLevel(message.getParamLevel());

                        Bundle b = new Bundle();
                        b.putSerializable("model", model);
                        // The click event is recorded with two fixed codes before navigation.
                        EventUtil.recordClickEvent("event007", "eventin014");
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, BloodSugarAbnormalAll.class, b, true);
                        break;
                    case 2:
                        Bundle pressureBundle = new Bundle();
                        pressureBundle.putString("memberId", message.getMemberId());
                        // The foreign id is concatenated with an empty string so it travels as
                        // text under the newsId key; the whole message is passed as a Parcelable.
                        pressureBundle.putString("newsId", message.getForeignId() + "");
                        pressureBundle.putParcelable("item", message);
                        // Types 2 and 3 open the same PatientsAbnormalFrag and differ only in the
                        // detail string and the type int.
                        pressureBundle.putString("detail", "12");
                        pressureBundle.putInt("type", 2);
                        pressureBundle.putString("memberName", memberName);
                        pressureBundle.putString("memberAvatar", memberAvatar);
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, PatientsAbnormalFrag.class, pressureBundle, true);
                        break;
                    case 3:
                        Bundle bmiBundle = new Bundle();
                        bmiBundle.putString("memberId", message.getMemberId());
                        bmiBundle.putString("newsId", message.getForeignId() + "");
                        bmiBundle.putParcelable("item", message);
                        bmiBundle.putString("detail", "11");
                        bmiBundle.putInt("type", 3);
                        bmiBundle.putString("memberName", memberName);
                        bmiBundle.putString("memberAvatar", memberAvatar);
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, PatientsAbnormalFrag.class, bmiBundle, true);
                        break;
                    case 5:
                        Bundle taskBundle = new Bundle();
                        // jobList is handled as comma-separated ids. With a comma, the list screen
                        // gets the full string. Otherwise the value is a single job id, and the
                        // intro screen also gets name, avatar and newsId.
                        if (message.getJobList().contains(",")) {
                            taskBundle.putString("memberId", message.getMemberId());
                            taskBundle.putString("jobIdList", message.getJobList());
                            FragmentMrg.toFragment(ActivityMain.staticAcitivity, TaskRemindListFragment.class, taskBundle, true);
                        } else {
                            taskBundle.putString("memberId", message.getMemberId());
                            taskBundle.putString("jobId", message.getJobList());
                            taskBundle.putString("memberName", memberName);
                            taskBundle.putString("memberAvatar", memberAvatar);
                            taskBundle.putString("newsId", newsId);
                            FragmentMrg.toFragment(ActivityMain.staticAcitivity, TaskIntroducedFragment.class, taskBundle, true);
                        }
                        break;
                    case 6:
                        Bundle followUpBundle = new Bundle();
                        followUpBundle.putString("followUpId", message.getForeignId() + "");
                        followUpBundle.putString("memberId", message.getMemberId());
                        followUpBundle.putString("memberName", memberName);
                        // isDispose 0 opens the editable form; any other value opens the recorded
                        // view. The id key here is followUpId, while type 7 uses followupId.
                        if (message.getIsDispose() == 0) { //0为待处理
                            followUpBundle.putString("memberHealImage", memberAvatar);
                            followUpBundle.putString("packageName", "");
                            FragmentMrg.toFragment(ActivityMain.staticAcitivity, FollowEditBasicInfoFragment.class, followUpBundle, true);
                        } else {
                            FragmentMrg.toFragment(ActivityMain.staticAcitivity, FollowRecordreatedFragment.class, followUpBundle, true);
                        }
                        break;
                    case 7:
                        Bundle followupRecordBundle = new Bundle();
                        followupRecordBundle.putString("followupId", message.getForeignId() + "");
                        followupRecordBundle.putString("memberId", message.getMemberId());
                        followupRecordBundle.putString("memberName", memberName);
                        if (message.getIsDispose() == 0) { //0为待处理
                            // The untreated record screen is given an empty newsId.
                            followupRecordBundle.putString("newsId", "");
                            FragmentMrg.toFragment(ActivityMain.staticAcitivity, FollowRecordUntreatedFragment.class, followupRecordBundle, true);
                        } else {
                            FragmentMrg.toFragment(ActivityMain.staticAcitivity, FollowRecordreatedFragment.class, followupRecordBundle, true);
                        }
                        break;
                    case 8:
                        /**新增提醒*/
                        requestLoadSchedule(message.getForeignId() + "");
                        break;
                    case 20:
                        Bundle sugarHistoryBundle = new Bundle();
                        sugarHistoryBundle.putString("memberId", message.getMemberId());
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, SugarRecordHistoryFrag.class, sugarHistoryBundle, true);
                        break;
                    case 21:
                        Bundle packageBundle = new Bundle();
                        // The package screen reads mId and mPackageId keys rather than memberId.
                        packageBundle.putString("mId", message.getMemberId());
                        packageBundle.putString("familyId", message.getFamilyId());
                        packageBundle.putString("mPackageId", message.getForeignId() + "");
                        packageBundle.putBoolean("isContentIn", true);
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, PackageDetailFragment.class, packageBundle, true);
                        break;
                    case 30:
                        Bundle bundle = new Bundle();
                        bundle.putString("memberId", message.getMemberId());
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, SugarMonitoringPlanDetailFrag.class, bundle, true);
                        break;
                    case 31:
                        // Sets a static event-source code before opening the target screen; it is
                        // shared state seen by whatever reads it next.
                        EventUtil.preEventInCode = "eventin030";

                        Bundle targetBundle = new Bundle();
                        targetBundle.putString("mId", message.getMemberId());
                        targetBundle.putString("mName", memberName);
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, PatientTargetFragment.class, targetBundle, true);
                        break;
                    case 33:
                        // Builds the follow-up page address by appending a query with the doctor
                        // id from ConfigUserManager and appType=1 after a '?'.
                        String linkUrl = message.getUrl() + "?doctorId=" + ConfigUserManager.getDoctorId(context) + "&appType=1";
                        String itemTitle = message.getTitle();
                        WebFragment.toFollowupWebViewFragment(ActivityMain.staticAcitivity, linkUrl, itemTitle, null);
                        break;
                    case 37:
                        //诊断处方
                        PatientDatasModel patientModel = new PatientDatasModel();
                        patientModel.setMemberName(memberName);
                        patientModel.setPicUrl(memberAvatar);
                        Bundle prescriptionBundle = new Bundle();
                        // Type 37 appends ?app=2 to the stored url and sends type 0; type 38 sends
                        // the url unchanged with type 1. Both pass a PatientDatasModel holding
                        // only the constructor's name and avatar.
                        prescriptionBundle.putString(PrescriptionWebFragment.URL, message.getUrl() + "?app=2");
                        prescriptionBundle.putString("type", "0");
                        prescriptionBundle.putString(PrescriptionWebFragment.MEMBERID, message.getMemberId());
                        prescriptionBundle.putString(PrescriptionWebFragment.PRESCRIPTION_ID, message.getForeignId() + "");
                        prescriptionBundle.putSerializable("model", patientModel);
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, PrescriptionWebFragment.class, prescriptionBundle, true);
                        break;
                    case 38:
                        PatientDatasModel prescriptionPatient = new PatientDatasModel();
                        prescriptionPatient.setMemberName(memberName);
                        prescriptionPatient.setPicUrl(memberAvatar);
                        Bundle prescriptionDetailBundle = new Bundle();
                        prescriptionDetailBundle.putString(PrescriptionWebFragment.URL, message.getUrl());
                        prescriptionDetailBundle.putString("type", "1");
                        prescriptionDetailBundle.putString(PrescriptionWebFragment.MEMBERID, message.getMemberId());
                        prescriptionDetailBundle.putString(PrescriptionWebFragment.PRESCRIPTION_ID, message.getForeignId() + "");
                        prescriptionDetailBundle.putSerializable("model", prescriptionPatient);
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, PrescriptionWebFragment.class, prescriptionDetailBundle, true);
                        break;
                    case 39:
                        Bundle medicinePlanBundle = new Bundle();
                        medicinePlanBundle.putString("memberId", message.getMemberId());
                        // This case takes the member name from the message, not the constructor
                        // value used by the other cases.
                        medicinePlanBundle.putString("memberName", message.getMemberName());
                        medicinePlanBundle.putString("oldSchemeId", message.getForeignId() + "");
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, UseMedicinePlanShowFragment.class, medicinePlanBundle, true);
                        break;
                    case 42:
                        Bundle serviceBundle = new Bundle();
                        serviceBundle.putParcelable("data", message);
                        serviceBundle.putString("memberId", message.getMemberId());
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, ServiceContentFragment.class, serviceBundle, true);
                        break;
                    case 43:
                        Bundle cancelServiceBundle = new Bundle();
                        cancelServiceBundle.putParcelable("data", message);
                        cancelServiceBundle.putString("memberId", message.getMemberId());
                        // Type 43 reuses the type 42 screen and adds isCancel set to true.
                        cancelServiceBundle.putBoolean("isCancel", true);
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, ServiceContentFragment.class, cancelServiceBundle, true);
                        break;
                    case 55:
                        // dataStruct is parsed again here instead of reusing the result from
                        // showMessage; an absent or empty list ends the tap without navigating.
                        Gson gson = new Gson();
                        String string = message.getDataStruct();
                        java.lang.reflect.Type type = new TypeToken<MessageType55Model>() {
                        }.getType();
                        MessageType55Model cardModel = gson.fromJson(string, type);
                        if (cardModel == null || cardModel.getList() == null || cardModel.getList().size() == 0) {
                            break;
                        }
                        MessageType55Model.ListBean listBean = cardModel.getList().get(0);
                        Bundle serviceDetailBundle = new Bundle();
                        //跳转到服务介绍页面
                        PersonalPackageInfo info = new PersonalPackageInfo();
                        info.setIntroduceUrl(listBean.getIntroduceUrl());
                        // Each numeric field is parsed in its own try, so a bad goodState does not
                        // block the price. In the price try the float is set first, so a value
                        // like 19.9 sets feeNumSale and leaves feeNum unset.
                        try {
                            info.setOnSell(Integer.parseInt(listBean.getGoodState()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            info.setFeeNumSale(Float.parseFloat(listBean.getGoodPrice()));
                            info.setFeeNum(Integer.parseInt(listBean.getGoodPrice()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        info.setPackageId(listBean.getGoodId());
                        info.setMaxPrice(listBean.getMaxPrice());
                        info.setMinPrice(listBean.getMinPrice());
                        serviceDetailBundle.putSerializable("data", info);
                        // This entry point always opens the service detail with onlyRead true.
                        serviceDetailBundle.putBoolean("onlyRead", true);
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, ServiceDetailsWebFrag.class, serviceDetailBundle, true);
                        break;
                }
            }
        });
    }

    /**
     * Loads the schedule for the given id through DaoFactory and opens the reminder editor from
     * the callback. Because the parameter shadows the field, the type 8 foreign id is what gets
     * sent, not the constructor's newsId.
     */
    private void requestLoadSchedule(final String newsId) {
        DaoFactory.loadSchedule(ConfigThreadId.LOAD_SCHEDULE, ActivityMain.staticAcitivity, newsId, new DaoCallBackListener() {
            @Override
            public void onCallBack(int what, int status, Object... obj) throws Exception {
                // The first callback argument is cast to MemberSchedule without checking what or
                // status. It is then stamped with this card's memberId before
                // Remind_Create_New_Fragment is built with 2 and the id.
                MemberSchedule member = (MemberSchedule) obj[0];
                member.setMemberIdStr(memberId);
                FragmentMrg.toFragment(ActivityMain.staticAcitivity, Remind_Create_New_Fragment.newInstance(member, 2, newsId), true, true);
            }
        });
    }
}
