/*
 * Builds a form for creating, viewing, editing and deleting a reminder schedule held as a
 * MemberSchedule, and sends it to the server through DaoFactory. A factory method sets the
 * starting state: title, editStatus, TYPE_OPERATION and schedule. onStart binds the views and,
 * when a schedule is present, initDatas fills the fields through initSchedule and then enables or
 * hides controls by editStatus in initViewEnable. Pickers and dialogs write their results both
 * into the visible TextViews and into the shared schedule object, while the state array tracks the
 * two recipient checkboxes. Saving runs complete, which validates, then confirmDialog, which posts
 * an add or edit request; every server answer returns through onCallBack.
 */
package com.cyrevel.ui.remind;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privano.dialog.CustomDatePickDialog;
import com.privano.dialog.CustomTimePickDialog;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.Log;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.WarnCreatDialogAdapter;
import com.cyrevel.db.ContentDao;
import com.cyrevel.db.LittleSugarDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.DocSchedule;
import com.cyrevel.model.MemberSchedule;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.groupchat.GroupChatSelectPatientFragment;
import com.cyrevel.ui.imui.TimChatFragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Remind_Create_New_Fragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DaoCallBackListener, GroupChatSelectPatientFragment.OnInputCallBack2 {

    /**
     * Shared calendar used as "now" when the schedule lacks a date or time, and as the fallback
     * default and year base of the date picker. Only some init paths set it, so showDialogDate may
     * find it still null.
     */
    private Calendar             cal;                                                    // 获取当前日期的类
    private EditText warn_et_title, warn_et_note;
    private TextView titleRight;
    private String[]             titleRemind, warnContent;
    /**
     * Set once the patient picker has returned. From then on initSchedule shows the chosen names
     * and leaves the checkboxes alone instead of rebuilding them from remindPeople.
     */
    private boolean              isFromChooseCallBack    = false;

    /**
     * Status 5 is reached only from the title-right button. Only statuses -1, 1 and 5 can save.
     */
    private int                  editStatus              = -1;                           // -1 新建 1.可编辑 2.只显示 3.不能编辑可删除 4.只读 5.编辑中
    /**
     * Copied from editStatus in onStart, before any switch to status 5. This lets the editing
     * branch of initViewEnable still tell whether the page started as 1 or 2, in which case the
     * patient section stays hidden.
     */
    private int                  originEditStatus;                                       // 记录原始状态
    /**
     * Index into titleRemind and warnContent of the template last picked in showDialogTitle. While
     * it is not -1, initDatas and initSchedule overwrite the title and note with that template
     * every time they run.
     */
    private int                  tempInt                 = -1;                           // 选中的模板下标

    private View                 remind_patient_names;                                   // 提醒谁
    private TextView             tv_date, tv_time, tv_starttime, patients_names;

    private AlertDialog          dialog;
    private String               title;                                                  // 标题

    private MemberSchedule       schedule;                                               // 日程数据
    private String               deleteId;                                               // 删除字段
    private String               db_id;
    /**
     * Patients chosen in the picker. requestPatients uses it to pre-check them in the full list
     * and then clears it; onInputCallBack replaces it with the picker's result.
     */
    private ArrayList<Patient>   checkList               = new ArrayList<Patient>();     // 选中列表

    /**
     * Rows for the template grid, one map per titleRemind entry with keys itemName (shown) and
     * itemId (the index). Rebuilt on every showDialogTitle.
     */
    private List<Map<String, Object>> items;                                             // 选择模板

    // 编辑
    private int                  TYPE_OPERATION          = 0;
    /**
     * Labels for the reminder interval choices. A label's index is startTimetag, and the same
     * index picks the time offset in isTimeAbled.
     */
    private final String[]       STRATTIME               = Util.getContextRes().getStringArray(R.array.create_remind_array);
    /**
     * Offset between a label index and the remindHz value sent to the server. Index 2 is stored as
     * remindHz 22, and remindHz 22 maps back to index 2.
     */
    private final int            STRATTIMEVALUE          = 20;                           // 时间数字
    /**
     * Current index into STRATTIME. initSchedule derives it from remindHz, and showStartTimeDialog
     * sets it from the chosen row.
     */
    private int                  startTimetag            = 0;                            // 时间数字－1;

    /**
     * Opens a schedule with a caller-chosen status. scheduleId becomes deleteId, so deleting also
     * removes the matching local ContentDao record.
     */
    public static Remind_Create_New_Fragment newInstance(MemberSchedule schedule, int status, String scheduleId) { // 提醒日程
        Remind_Create_New_Fragment frag = new Remind_Create_New_Fragment();
        frag.initMemScheduleAndScheduleId(schedule, status, scheduleId);
        return frag;
    }

    /**
     * Same as the three-argument factory but without a local record id, so delRemind skips the
     * ContentDao delete.
     */
    public static Remind_Create_New_Fragment newInstance(MemberSchedule schedule, int status) { // 日程详情
        Remind_Create_New_Fragment frag = new Remind_Create_New_Fragment();
        frag.initMemScheduleAndScheduleId(schedule, status, null);
        return frag;
    }

    /**
     * New schedule: editStatus stays -1, so the form starts fully editable. Saving sends an add
     * request with empty recipients and now as the date and time.
     */
    public static Remind_Create_New_Fragment newInstance() {                             // 新增日程
        Remind_Create_New_Fragment frag = new Remind_Create_New_Fragment();

        frag.initDefaultConfig();
        return frag;
    }

    /**
     * Opens an existing schedule at status 3 (fields disabled, delete shown) with TYPE_OPERATION
     * 1. The right button then moves it to status 5, whose save sends an edit request carrying the
     * schedule's newsId.
     */
    public static Remind_Create_New_Fragment newInstance(MemberSchedule schedule) {      // 从日程详情进入修改日程
        Remind_Create_New_Fragment frag = new Remind_Create_New_Fragment();

        frag.initMemSchedule(schedule);
        return frag;
    }

    /**
     * Same starting state as the MemberSchedule edit entry. Each DocSchedule field is first copied
     * into a new MemberSchedule, so the rest of the fragment works on one type.
     */
    public static Remind_Create_New_Fragment newInstance(DocSchedule schedule) {         // 从医生日程进入日程详情
        Remind_Create_New_Fragment frag = new Remind_Create_New_Fragment();

        frag.initDocSchedule(schedule);
        return frag;
    }

    /**
     * Entry by ids only: no schedule is set, so onStart skips initDatas. The form stays blank
     * until the load started in onLaunch returns through onCallBack.
     */
    public static Remind_Create_New_Fragment toFragment(String newsId, String db_id) {
        Remind_Create_New_Fragment frag = new Remind_Create_New_Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("newsId", newsId);
        bundle.putString("db_id", db_id);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Reads the ids stored by toFragment and starts loading the schedule by newsId; without a
     * bundle nothing is loaded. db_id is only kept in the field.
     */
    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (null != dataBundle) {
            String newsId = dataBundle.getString("newsId");
            this.db_id = dataBundle.getString("db_id");
            // The loaded schedule arrives as LOAD_SCHEDULE in onCallBack, which switches the page
            // to status 4 and fills the fields.
            DaoFactory.loadSchedule(ConfigThreadId.LOAD_SCHEDULE, getActivity(), newsId, this);
        }
    }

    private void initMemSchedule(MemberSchedule schedule) {
        this.title = Util.getContextRes().getString(R.string.calendar_edit_schedule);
        this.TYPE_OPERATION = 1;
        editStatus = 3;
        this.schedule = schedule;
    }

    /**
     * Used for a schedule loaded by id. Status 4 hides the title-right button and the delete row
     * and disables every field, leaving only the back button.
     */
    private void initMemScheduleFromSugarLittle(MemberSchedule schedule) {
        this.title = "日程详情";
        this.TYPE_OPERATION = 0;
        editStatus = 4;
        this.schedule = schedule;
    }

    /**
     * A non-empty time is kept as given. When the time is empty, both time and date are set to
     * now, so any date the schedule carried is replaced.
     */
    private void initMemScheduleAndScheduleId(MemberSchedule _schdule, int _fromStatus, String scheduleId) {
        this.title = Util.getContextRes().getString(R.string.ask_schdule_remind);
        this.TYPE_OPERATION = 0;
        this.deleteId = scheduleId;
        this.schedule = _schdule;
        // 设置时间
        if (TextUtils.isEmpty(this.schedule.getTime())) {
            cal = Calendar.getInstance();
            // Calendar months are zero-based, hence the +1. %02d pads month and day to two digits,
            // so month index 3, day 3 is written as ...-04-03.
            myDate = String.format("%d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            // Reformats the current timestamp string from "yyyy-MM-dd HH:mm:ss" to "HH:mm", the
            // form that confirmDialog later extends with ":00".
            myTime = Util.getStringDateFormat(Util.getStringDateByMillionsNow(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            this.schedule.setTime(myTime);
            this.schedule.setDay(myDate);
        }
        editStatus = _fromStatus;
    }

    /**
     * Fills every string field with "" and every number with 0, so later reads such as
     * getRemindPeople and getMemberNameStr see set values. remindHz 0 lies below STRATTIMEVALUE,
     * so initSchedule clamps the interval index to 0.
     */
    private void initDefaultConfig() {
        this.title = Util.getContextRes().getString(R.string.add_remind);
        this.TYPE_OPERATION = 0;
        cal = Calendar.getInstance();
        myDate = String.format("%d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        myTime = Util.getStringDateFormat(Util.getStringDateByMillionsNow(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
        schedule = new MemberSchedule();
        schedule.setContentText("");
        schedule.setDay(myDate);
        schedule.setDetailNewsType(0);
        schedule.setDoctorId("");
        schedule.setMemberIdStr("");
        schedule.setMemberNameStr("");
        schedule.setNewsId("");
        schedule.setNewsType(0);
        schedule.setPushDt("");
        schedule.setRemark("");
        schedule.setRemindHz(0);
        schedule.setRemindPeople(0);
        schedule.setTime(myTime);
    }

    /**
     * Status 3 with TYPE_OPERATION 1, like initMemSchedule.
     */
    private void initDocSchedule(DocSchedule schedule) {
        editStatus = 3;
        this.title = Util.getContextRes().getString(R.string.calendar_edit_schedule);
        this.TYPE_OPERATION = 1;
        this.schedule = new MemberSchedule();
        this.schedule.setContentText(schedule.getContentText());
        this.schedule.setDay(schedule.getDay());
        this.schedule.setDetailNewsType(schedule.getDetailNewsType());
        this.schedule.setDoctorId(schedule.getDoctorId());
        this.schedule.setMemberIdStr(schedule.getMemberIdStr());
        this.schedule.setMemberNameStr(schedule.getMemberNameStr());
        this.schedule.setNewsId(schedule.getNewsId());
        this.schedule.setNewsType(schedule.getNewsType());
        this.schedule.setPushDt(schedule.getPushDt());
        this.schedule.setRemark(schedule.getRemark());
        this.schedule.setRemindHz(schedule.getRemindHz());
        this.schedule.setRemindPeople(schedule.getRemindPeople());
        this.schedule.setTime(schedule.getTime());
    }

    /**
     * state[0] mirrors cb_patient and state[1] mirrors cb_doc. onCheckedChanged keeps them in
     * step, initSchedule seeds them from remindPeople, and returnStateChoose turns them back into
     * remindPeople before a save.
     */
    private boolean[]            state                   = new boolean[] { false, false };       // 存储状态

    @Override
    public int getViewLayoutId() {
        return R.layout.remind_create_new_fragment;
    }

    /**
     * Applies the editStatus field to the form. Every branch sets the delete row's visibility, so
     * this call, run after the TYPE_OPERATION check in initDatas, decides it in the end.
     */
    private void initViewEnable(int receive) {
        if (editStatus == -1) // 创建日程
        {
            this.titleRight.setText(Util.getContextRes().getString(R.string.finish));
            this.findViewById(R.id.warn_et_title).setEnabled(true);
            this.findViewById(R.id.select_title_modle).setEnabled(true);
            this.findViewById(R.id.remind_create_date).setEnabled(true);
            this.findViewById(R.id.remind_create_time).setEnabled(true);
            this.findViewById(R.id.remind_create_repeat).setEnabled(true);
            this.findViewById(R.id.cb_patient).setEnabled(true);
            this.findViewById(R.id.remind_patient_names).setEnabled(true);
            this.findViewById(R.id.remind_delete).setVisibility(View.GONE);
            this.findViewById(R.id.cb_doc).setEnabled(true);
            this.findViewById(R.id.remind_create_note).setEnabled(true);
        } else if (editStatus == 1) // 从详情编辑
        {
            // Status 1 hides the whole patient section and its name lines, so an edit that starts
            // here cannot change recipients.
            this.titleRight.setText(Util.getContextRes().getString(R.string.finish));
            this.findViewById(R.id.remind_for_patient).setVisibility(View.GONE);
            this.findViewById(R.id.warn_et_title).setEnabled(true);
            this.findViewById(R.id.select_title_modle).setEnabled(true);
            this.findViewById(R.id.remind_create_date).setEnabled(true);
            this.findViewById(R.id.remind_create_time).setEnabled(true);
            this.findViewById(R.id.remind_create_repeat).setEnabled(true);
            this.findViewById(R.id.cb_patient).setEnabled(false);
            this.findViewById(R.id.remind_patient_names).setEnabled(false);
            this.findViewById(R.id.patient_name_lines).setVisibility(View.GONE);
            this.findViewById(R.id.remind_delete).setVisibility(View.GONE);
            this.findViewById(R.id.cb_doc).setEnabled(true);
            this.findViewById(R.id.remind_create_note).setEnabled(true);
        } else if (editStatus == 2) // 只显示
        {
            // Status 2 sets the edit label but then hides the button, so nothing on this page
            // leaves status 2.
            this.titleRight.setText(Util.getContextRes().getString(R.string.remind_edit));
            this.titleRight.setVisibility(View.GONE);
            this.findViewById(R.id.remind_for_patient).setVisibility(View.GONE);
            this.findViewById(R.id.warn_et_title).setEnabled(false);
            this.findViewById(R.id.select_title_modle).setEnabled(false);
            this.findViewById(R.id.remind_create_date).setEnabled(false);
            this.findViewById(R.id.remind_create_time).setEnabled(false);
            this.findViewById(R.id.remind_create_repeat).setEnabled(false);
            this.findViewById(R.id.cb_patient).setEnabled(false);
            this.findViewById(R.id.remind_patient_names).setEnabled(false);
            this.findViewById(R.id.patient_name_lines).setVisibility(View.GONE);
            this.findViewById(R.id.remind_delete).setVisibility(View.GONE);
            this.findViewById(R.id.cb_doc).setEnabled(false);
            this.findViewById(R.id.remind_create_note).setEnabled(false);
        } else if (editStatus == 3) // 点击日程开始编辑
        {
            // Status 3 shows everything disabled, with the edit label on the right button and the
            // delete row visible; pressing the button moves to status 5.
            this.titleRight.setText(Util.getContextRes().getString(R.string.remind_edit));
            this.findViewById(R.id.warn_et_title).setEnabled(false);
            this.findViewById(R.id.select_title_modle).setEnabled(false);
            this.findViewById(R.id.remind_create_date).setEnabled(false);
            this.findViewById(R.id.remind_create_time).setEnabled(false);
            this.findViewById(R.id.remind_create_repeat).setEnabled(false);
            this.findViewById(R.id.cb_patient).setEnabled(false);
            this.findViewById(R.id.remind_patient_names).setEnabled(false);
            this.findViewById(R.id.remind_delete).setVisibility(View.VISIBLE);
            this.findViewById(R.id.cb_doc).setEnabled(false);
            this.findViewById(R.id.remind_create_note).setEnabled(false);
        } else if (editStatus == 4) // 只读
        {
            // Status 4 hides the right button and the delete row, leaving no action besides back.
            this.titleRight.setVisibility(View.GONE);
            this.findViewById(R.id.warn_et_title).setEnabled(false);
            this.findViewById(R.id.select_title_modle).setEnabled(false);
            this.findViewById(R.id.remind_create_date).setEnabled(false);
            this.findViewById(R.id.remind_create_time).setEnabled(false);
            this.findViewById(R.id.remind_create_repeat).setEnabled(false);
            this.findViewById(R.id.cb_patient).setEnabled(false);
            this.findViewById(R.id.remind_patient_names).setEnabled(false);
            this.findViewById(R.id.remind_delete).setVisibility(View.GONE);
            this.findViewById(R.id.cb_doc).setEnabled(false);
            this.findViewById(R.id.remind_create_note).setEnabled(false);
        } else {
            // 编辑
            this.titleRight.setText(Util.getContextRes().getString(R.string.finish));
            // Status 5 (any status not matched above) makes the fields editable again and keeps
            // delete visible.
            this.findViewById(R.id.warn_et_title).setEnabled(true);
            this.findViewById(R.id.select_title_modle).setEnabled(true);
            this.findViewById(R.id.remind_create_date).setEnabled(true);
            this.findViewById(R.id.remind_create_time).setEnabled(true);
            this.findViewById(R.id.remind_create_repeat).setEnabled(true);
            if (originEditStatus == 1 || originEditStatus == 2) { // 不能涉及到病友的提醒
                this.findViewById(R.id.remind_for_patient).setVisibility(View.GONE);
                this.findViewById(R.id.remind_patient_names).setEnabled(false);
            } else {
                // Any other origin shows the patient section and enables both its controls.
                this.findViewById(R.id.remind_for_patient).setVisibility(View.VISIBLE);
                this.findViewById(R.id.remind_patient_names).setEnabled(true);
                this.findViewById(R.id.cb_patient).setEnabled(true);
            }
            this.findViewById(R.id.remind_delete).setVisibility(View.VISIBLE);
            this.findViewById(R.id.cb_doc).setEnabled(true);
            this.findViewById(R.id.remind_create_note).setEnabled(true);
        }

    }

    /**
     * Views are looked up here, and originEditStatus is taken before any button press. initDatas
     * runs only when a factory set a schedule. Listeners are attached first, so the setChecked
     * calls in initSchedule also reach onCheckedChanged when they change a box.
     */
    @Override
    public void onStart() {
        super.onStart();
        originEditStatus = editStatus;
        titleRight = (TextView) findViewById(R.id.title_btn_right);
        titleRemind = getResources().getStringArray(R.array.remind_list_title);
        warnContent = getResources().getStringArray(R.array.warn_note_default_content);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        findViewById(R.id.select_title_modle).setOnClickListener(this);
        findViewById(R.id.remind_create_date).setOnClickListener(this);
        findViewById(R.id.remind_create_time).setOnClickListener(this);
        findViewById(R.id.remind_patient_names).setOnClickListener(this);
        findViewById(R.id.remind_create_repeat).setOnClickListener(this);
        findViewById(R.id.remind_delete).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.cb_patient)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.cb_doc)).setOnCheckedChangeListener(this);
        remind_patient_names = (View) findViewById(R.id.remind_patient_names);
        tv_date = (TextView) findViewById(R.id.remind_create_date_context);
        tv_time = (TextView) findViewById(R.id.remind_create_time_context);
        tv_starttime = (TextView) findViewById(R.id.remind_create_starttime);
        patients_names = (TextView) findViewById(R.id.patients_names);
        warn_et_title = (EditText) findViewById(R.id.warn_et_title);
        warn_et_note = (EditText) findViewById(R.id.remind_create_note);

        // initData
        if (null != schedule) {
            initDatas();
        }
    }

    /**
     * Puts the schedule on screen: template text, default interval label and page title first,
     * then initSchedule fills all fields and initViewEnable applies editStatus. It runs again from
     * onCallBack once a loaded schedule arrives.
     */
    public void initDatas() {
        if (!TextUtils.isEmpty(schedule.getContentText()))
            warn_et_title.setText(schedule.getContentText());
        // A picked template wins over the schedule's contentText.
        if (tempInt != -1) {
            warn_et_title.setText(titleRemind[tempInt]);
            warn_et_note.setText(warnContent[tempInt]);
        }
        // Default label; initSchedule replaces it with the label for the schedule's remindHz.
        tv_starttime.setText(STRATTIME[0]);

        ((TextView) findViewById(R.id.title_name)).setText(title);
        if (TYPE_OPERATION == 1) {
            this.findViewById(R.id.remind_delete).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.remind_delete).setVisibility(View.GONE);
        }
        initSchedule();
        initViewEnable(editStatus);
    }

    /**
     * Dispatches each form control to its dialog or action. Back returns with no bundle, so no
     * refresh flag is passed.
     */
    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        switch (vId) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(this);
                break;
            case R.id.title_btn_right: {
                // Statuses -1, 1 and 5 save. Any other status switches the page to editing
                // (status 5) instead.
                if (editStatus == -1 || editStatus == 1 || editStatus == 5) { //新建和编辑完成提醒
                    // complete only validates and opens the confirm dialog; the request is sent
                    // from that dialog.
                    complete();
                } else {
                    // 编辑
                    editStatus = 5;
                    // Switching to status 5 only re-enables controls; nothing is sent until the
                    // button is pressed again.
                    initViewEnable(editStatus);
                }
                break;
            }
            case R.id.select_title_modle: // 选择模板
                showDialogTitle();
                break;
            case R.id.remind_create_date: // 日期
                showDialogDate();
                break;
            case R.id.remind_create_time: // 时间
                showDialogTime();
                break;
            case R.id.remind_patient_names: // 选择患者
                requestPatients();
                break;
            case R.id.remind_create_repeat: // 间隔时间
                showStartTimeDialog();
                break;
            case R.id.remind_delete: // 删除
                delRemind();
                break;
        }
    }

    private void delRemind() {
        // The server delete is keyed by newsId, so an empty one stops here with a toast.
        if (TextUtils.isEmpty(schedule.getNewsId())) {
            showToast(Util.getContextRes().getString(R.string.remind_illegal_date_id));
        } else {
            showProgressDialog(Util.getContextRes().getString(R.string.remind_date_deleting));
            ContentDao dao = ContentDao.getInstance();
            LittleSugarDao sugarDao = LittleSugarDao.getInstance();
            NewAskModel deleteItem = new NewAskModel();
            // deleteId comes only from the three-argument factory. Long.valueOf throws
            // NumberFormatException when it is not a decimal number.
            if (!TextUtils.isEmpty(deleteId)) {
                deleteItem.setForeignId(Long.valueOf(deleteId));
                dao.deleteDate(deleteItem);
            }
            // Both local updates run before the server request, whatever its answer. The answer
            // arrives as WARN_DELETE in onCallBack.
            sugarDao.updateMessageStatus(schedule.getNewsId());
            DaoFactory.deletePatientRemind(ConfigThreadId.WARN_DELETE, getActivity(), schedule.getNewsId(),
                    this);
        }
    }

    private void confirmDialog() {
        // Asks before saving. The positive slot carries the cancel label and only dismisses; the
        // negative slot carries the confirm label and sends the request.
        new PrivanoAlertDialog.Builder(getActivity())
                .setMessage(R.string.confirm_save_schedule)
                .setPositiveButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() // 取消
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
                                final String editotNote = warn_et_note.getText().toString();
                                String noteStr = editotNote;
                                if (TextUtils.isEmpty(editotNote)) {
                                    noteStr = "";
                                }
                                // confirmDialog is reached only from statuses -1, 1 and 5, so the
                                // edit request is sent only from status 5, with the schedule's
                                // newsId.
                                if (editStatus == 1 || editStatus == -1) { // 新建或从详情编辑走创建接口，否则走修改接口
                                    String title = warn_et_title.getText().toString();
                                    // Turns the two checkbox states into remindPeople before it is
                                    // read for the request. Without this step, a changed checkbox
                                    // would not reach the server.
                                    returnStateChoose(state);
                                    // Time is held as HH:mm, so ":00" completes it: "08:30"
                                    // becomes "08:30:00". The date is yyyy-MM-dd, from the picker
                                    // or the init code.
                                    DaoFactory
                                            .addSchedule(ConfigThreadId.ADD_SCHEDULE, DoctorApplication.getInstance(),
                                                    title, noteStr,
                                                    schedule.getRemindHz(), schedule.getDay(), schedule.getTime() + ":00",
                                                    schedule.getRemindPeople(), schedule.getMemberIdStr(), Remind_Create_New_Fragment.this);

                                    // 统计项目
                                    String eventIn = "";
                                    // The source tag depends on whether a TimChatFragment is on
                                    // the fragment stack. Each of seven fixed titles then maps to
                                    // its own event id; any other title records no event.
                                    if (FragmentMrg.isContain(TimChatFragment.class)) {
                                        eventIn = "eventin082";
                                    } else {
                                        eventIn = "eventin083";
                                    }
                                    if("测血糖".equals(title)){
                                        EventUtil.recordClickEvent("event125", eventIn);
                                    }else if("测血压".equals(title)){
                                        EventUtil.recordClickEvent("event126", eventIn);
                                    }else if("测BMI".equals(title)){
                                        EventUtil.recordClickEvent("event127", eventIn);
                                    }else if("做运动".equals(title)){
                                        EventUtil.recordClickEvent("event128", eventIn);
                                    }else if("做检测".equals(title)){
                                        EventUtil.recordClickEvent("event129", eventIn);
                                    }else if("服药".equals(title)){
                                        EventUtil.recordClickEvent("event130", eventIn);
                                    }else if("复诊".equals(title)){
                                        EventUtil.recordClickEvent("event131", eventIn);
                                    }

                                } else {
                                    returnStateChoose(state);
                                    DaoFactory
                                            .eidtSchedule(ConfigThreadId.EIDT_SCHEDULE, DoctorApplication.getInstance(),
                                                    schedule.getNewsId(), warn_et_title.getText().toString(),
                                                    noteStr, schedule.getRemindHz(), schedule.getDay(), schedule.getTime() + ":00",
                                                    schedule.getRemindPeople(), schedule.getMemberIdStr(),
                                                    Remind_Create_New_Fragment.this);
                                }
                            }
                        }).create().show();
    }

    /**
     * Marks previously chosen patients as checked in the stored patient list, matching through
     * contains, and opens the selector with the argument 4 and this fragment as callback. It then
     * empties checkList; onInputCallBack fills it again with the result.
     */
    private void requestPatients() {
        ArrayList<Patient> regList = PatientListDao.getInstance().getPatientList();
        if (!checkList.isEmpty()) {
            int len = regList.size();
            for (int i = 0; i < len; i++) {
                if (checkList.contains(regList.get(i))) {
                    regList.get(i).setChecked(true);
                }
            }
        }
        toFragment(GroupChatSelectPatientFragment.newInstance(regList, 4, null, this), true);
        checkList.clear();
    }

    /**
     * Keeps state in step with the checkboxes, and shows or hides the names row with cb_patient.
     * Programmatic setChecked calls in initSchedule also land here when they change a value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final int vId = buttonView.getId();
        switch (vId) {
            case R.id.cb_patient:
                state[0] = isChecked;
                if (isChecked) {
                    remind_patient_names.setVisibility(View.VISIBLE);
                } else {
                    remind_patient_names.setVisibility(View.GONE);
                }
                break;
            case R.id.cb_doc:
                state[1] = isChecked;
                break;
        }
    }

    /**
     * Maps the two checkbox states to remindPeople. Patients and doctor give 3, patients only give
     * 2, and no patients gives 1 whatever the doctor box says; for example {true, false} gives 2.
     */
    private void returnStateChoose(boolean[] states) {
        if (states[0]) {
            if (states[1]) {
                schedule.setRemindPeople(3);
            } else {
                schedule.setRemindPeople(2);
            }
        } else {
            schedule.setRemindPeople(1);
        }
    }

    /**
     * Copies the schedule into the form. It runs on first display and again after every patient
     * pick, so each pass resets title, note, date, time and interval label from the schedule, and
     * from the template if one was picked.
     */
    private void initSchedule() {

        if (TextUtils.isEmpty(schedule.getContentText())) {
            warn_et_title.setText("");
        } else {
            warn_et_title.setText(schedule.getContentText());
        }

        if (TextUtils.isEmpty(schedule.getRemark())) {
            warn_et_note.setText("");
        } else {
            warn_et_note.setText(schedule.getRemark());
        }

        // 内容
        if (tempInt != -1) {
            warn_et_title.setText(titleRemind[tempInt]);
            warn_et_note.setText(warnContent[tempInt]);
        }
        // 初始化时间
        if (TextUtils.isEmpty(schedule.getDay())) {
            cal = Calendar.getInstance();
            myDate = String.format("%d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH));
        } else {
            myDate = schedule.getDay();
        }
        tv_date.setText(myDate);

        if (TextUtils.isEmpty(schedule.getTime())) {
            cal = Calendar.getInstance();
            myTime = String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        } else {
            // Reformatting HH:mm to HH:mm keeps the form. If Util throws on an odd value, the raw
            // string is shown instead.
            try {
                myTime = Util.getStringDateFormat(schedule.getTime(), "HH:mm", "HH:mm");
            } catch (Exception e) {
                myTime = schedule.getTime();
            }
        }
        tv_time.setText(myTime);

        // 发送对象

        if (!isFromChooseCallBack) {
            if (schedule.getRemindPeople() == 2 || schedule.getRemindPeople() == 3) { // 选择了病友
                String names;
                if (TextUtils.isEmpty(schedule.getMemberNameStr())) {
                    names = Util.getContextRes().getString(R.string.remind_create_no_member);
                    state[0] = false;
                } else {
                    names = schedule.getMemberNameStr();
                    state[0] = true;
                }
                patients_names.setText(names);
            } else { // 病友为空
                state[0] = false;
            }
            ((CheckBox) findViewById(R.id.cb_patient)).setChecked(state[0]);
            if (state[0]) {
                remind_patient_names.setVisibility(View.VISIBLE);
            } else {
                remind_patient_names.setVisibility(View.GONE);
            }
            // remindPeople 1 or 3 checks the doctor box, so 3 checks both boxes and 2 checks only
            // the patient box.
            if (schedule.getRemindPeople() == 1 || schedule.getRemindPeople() == 3) { // 选择了医生
                state[1] = true;
            } else {
                state[1] = false;
            }
            ((CheckBox) findViewById(R.id.cb_doc)).setChecked(state[1]);
        } else {
            this.findViewById(R.id.remind_patient_names).setVisibility(View.VISIBLE);
            patients_names.setText(schedule.getMemberNameStr());
        }

        // Converts remindHz back to an interval index: 23 gives 3, and anything below 20, such as
        // the 0 of a new schedule, gives 0.
        startTimetag = schedule.getRemindHz() - STRATTIMEVALUE;
        if (startTimetag < 0)
            startTimetag = 0;
        tv_starttime.setText(STRATTIME[startTimetag]);
    }

    // 弹窗选择模板
    private void showDialogTitle() {
        // Shows titleRemind as a grid. A tap copies the title and the warnContent entry at the
        // same index into the form, records the index in tempInt and closes the dialog, so the two
        // arrays must line up by index.
        View dateView = LayoutInflater.from(getActivity()).inflate(R.layout.remind_title_dialog, null);
        initTitleList();
        GridView gv = (GridView) dateView.findViewById(R.id.gv_titles);
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), items, R.layout.remind_title_item, new String[] {
            "itemName"
        }, new int[] {
            R.id.remind_grid_item
        });
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The guard keeps position inside items; warnContent needs at least as many
                // entries as titleRemind for the same index to be valid there.
                if (items.size() > position && position >= 0) {
                    warn_et_title.setText((String) items.get(position).get("itemName"));
                    warn_et_note.setText(warnContent[position]);
                    tempInt = position;
                    if (null != dialog) {
                        dialog.cancel();
                    }
                }
            }
        });
        dialog = new PrivanoAlertDialog.Builder(getActivity()).setView(dateView).setCancelable(true).create();
        dialog.show();
    }

    /**
     * Rebuilt on each call so it follows titleRemind. A null or empty titleRemind gives an empty
     * grid.
     */
    private void initTitleList() {
        items = new ArrayList<Map<String, Object>>();
        if (null != titleRemind && titleRemind.length > 0) {
            for (int i = 0; i < titleRemind.length; i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("itemName", titleRemind[i]);
                item.put("itemId", i);
                items.add(item);
            }
        }
    }

    // ---------- 开始创建日程------------//

    private String          myDate = "",
            myTime = "";

    // 弹窗选择日期
    private void showDialogDate() {
        // cal is created here if no init path set it. Its year is the picker's lower bound, and
        // the upper bound is 120 years later.
        if (null == cal) {
            cal = Calendar.getInstance();
        }
        int eYear = cal.get(Calendar.YEAR);
        CustomDatePickDialog.Builder dialog = new CustomDatePickDialog.Builder(this.getActivity());
        try {
            // Opens on the date already shown; if that label cannot be parsed, cal is used as the
            // default.
            dialog.setDefaultTime(Util.stringToCalendar(tv_date.getText().toString(), "yyyy-MM-dd"));
        } catch (ParseException e) {
            dialog.setDefaultTime(cal);
            e.printStackTrace();
        }
        dialog.setOnTimeChangeListener(onDateChangeListener);
        dialog.setLimitTime(eYear, eYear + 120);
        dialog.create().show();
    }

    // 提醒间隔
    private void showStartTimeDialog() {
        // Each row index becomes startTimetag, and remindHz becomes index + 20; row 1 stores
        // remindHz 21. The cancel button only closes.
        final PrivanoAlertDialog.Builder builder = new PrivanoAlertDialog.Builder(getActivity());

        WarnCreatDialogAdapter adapter = new WarnCreatDialogAdapter(DoctorApplication.getInstance(), STRATTIME);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_starttime.setText(STRATTIME[which]);
                startTimetag = which;
                schedule.setRemindHz(startTimetag + STRATTIMEVALUE);
            }
        });
        builder.setPositiveButton(Util.getContextRes().getString(R.string.dialog_btn_cancel), null);
        builder.create().show();
    }

    // 弹窗选择时间
    private void showDialogTime() {
        // Starts at the time already shown; if the label does not parse, no default time is set.
        CustomTimePickDialog.Builder dialog = new CustomTimePickDialog.Builder(this.getActivity());
        try {
            dialog.setDefaultTime(Util.stringToCalendar(tv_time.getText().toString(), "HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog.setOnTimeChangeListener(onTimeChangeListener);
        dialog.create().show();

    }

    // 日期选择回调
    private CustomDatePickDialog.OnTimeChangeListener onDateChangeListener = new CustomDatePickDialog.OnTimeChangeListener() {
        @Override
        public void onChange(
                Dialog dialog,
                int year,
                int month,
                int day) {
            // Writes the date as year-month-day with two-digit month and day, using the month as
            // the dialog passes it. It also stores the date in the schedule so the save sends it.
            myDate = String.format("%d-%02d-%02d", year, month, day);
            tv_date.setText(myDate);
            schedule.setDay(myDate);
        }
    };

    // 时间选择回调
    private CustomTimePickDialog.OnTimeChangeListener onTimeChangeListener = new CustomTimePickDialog.OnTimeChangeListener() {
        @Override
        public void onChange(
                Dialog dialog,
                Calendar cal) {
            // Stores the time in 24-hour HH:mm, which confirmDialog extends with seconds.
            myTime = String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
            tv_time.setText(myTime);
            schedule.setTime(myTime);
        }
    };

    // 完成
    private void complete() {
        // Validation runs in order. A title is required first. Then, when the doctor box is off
        // and the names label still reads the no-member text, a patient is required. Last, the
        // time must lie far enough ahead.
        if (TextUtils.isEmpty(warn_et_title.getText().toString())) { // 设置事由提示
            showToast(Util.getContextRes().getString(R.string.remind_set_matter));

        } else if (!state[1]
                && Util.getContextRes().getString(R.string.remind_create_no_member).equals(patients_names.getText().toString())) { // 提醒未添加患者
            showToast(Util.getContextRes().getString(R.string.follow_please_add_patient));
        } else {
            int tag = isTimeAbled(tv_date.getText().toString(), tv_time.getText().toString());
            // A result of 0, a chosen time exactly equal to the shifted now, matches neither
            // branch, so nothing happens.
            if (tag == 1) {
                showToast(Util.getContextRes().getString(R.string.remind_wrong_time_setting));
            } else if (tag == -1) {
                this.confirmDialog();
            }
        }
    }

    // 比较选择的时间是否合理 返回1说明已经过期 返回-1为正常 返回0为时间相同
    private int isTimeAbled(String date, String time) {
        // Shifts now by the offset of the interval index: 0 none, 1 thirty minutes, 2 one hour, 3
        // one day, 4 two days, 5 one week; other indexes leave it unshifted. It then compares with
        // the chosen date and time: 1 means the choice is earlier, -1 later, 0 equal. At 10:00
        // with index 1, a choice of 10:20 gives 1 and a toast, and 10:45 gives -1. Now keeps its
        // seconds while the choice has none.
        Calendar calendar = null;
        Calendar nowcal = Calendar.getInstance();
        try {
            calendar = Util.stringToCalendar(date + " " + time, "yyyy-MM-dd HH:mm");
            switch (startTimetag) {
                case 0:

                    break;
                case 1:
                    nowcal.add(Calendar.MINUTE, 30);
                    break;
                case 2:
                    nowcal.add(Calendar.HOUR_OF_DAY, 1);
                    break;
                case 3:
                    nowcal.add(Calendar.DATE, 1);
                    break;
                case 4:
                    nowcal.add(Calendar.DATE, 2);
                    break;
                case 5:
                    nowcal.add(Calendar.WEEK_OF_MONTH, 1);
                    break;
            }

        } catch (ParseException e) {
            Log.e("解析时间异常");
            e.printStackTrace();
        }
        return nowcal.compareTo(calendar);
    }

    /**
     * Status 100 counts as success; any other status shows obj[0] as a toast. Each success branch
     * reads obj[0] as the result text, a patient list or the loaded schedule.
     */
    @Override
    public void onCallBack(
            int what,
            int status,
            Object... obj) throws Exception {
        cancelProgressDialog();
        if (100 == status) {
            switch (what) {
                case ConfigThreadId.ADD_SCHEDULE: // 创建成功跳转到提醒和详情
                case ConfigThreadId.EIDT_SCHEDULE: { // 编辑成功
                    // An empty result text is replaced by the add-success string, for edits as
                    // well. The back navigation carries needRefresh so the previous page can
                    // reload.
                    String res_desc = obj[0].toString();
                    if (TextUtils.isEmpty(res_desc)) {
                        res_desc = this.getApplicationContext().getString(R.string.add_schedule_suess);
                    }
                    showToast(res_desc);
                    Bundle b = new Bundle();
                    b.putBoolean("needRefresh", true);
                    FragmentMrg.toBack(this.getActivity(), b);
                    break;
                }
                // Same pre-check and selector opening as requestPatients, for a patient list
                // delivered through the callback.
                case 200001: {
                    ArrayList<Patient> regList = (ArrayList<Patient>) obj[0];
                    if (!checkList.isEmpty()) {
                        int len = regList.size();
                        for (int i = 0; i < len; i++) {
                            if (checkList.contains(regList.get(i))) {
                                regList.get(i).setChecked(true);
                            }
                        }
                    }
                    toFragment(GroupChatSelectPatientFragment.newInstance(regList, 4, null, this), true);
                    checkList.clear();
                    break;
                }
                case ConfigThreadId.WARN_DELETE: {
                    showToast(obj[0].toString());
                    Bundle bundles = new Bundle();
                    bundles.putBoolean("needRefresh", true);
                    FragmentMrg.toBack(this.getActivity(), bundles);
                    break;
                }
                // A loaded schedule goes to status 4 with a full initDatas; this is what fills a
                // page opened through toFragment.
                case ConfigThreadId.LOAD_SCHEDULE: {
                    MemberSchedule member = (MemberSchedule) obj[0];
                    initMemScheduleFromSugarLittle(member);
                    initDatas();
                    break;
                }
            }
        } else {
            showToast(obj[0].toString());
        }
    }

    /**
     * Joins the chosen patients' names and ids with commas in list order: names A and B with ids 7
     * and 9 give "A,B" and "7,9". An empty list clears both. It then keeps the list for
     * pre-checking, sets isFromChooseCallBack and redraws through initSchedule.
     */
    @Override 
    public void onInputCallBack(List<Patient> list) {
        String memberNameStr = "";
        String memberIdStr = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(memberNameStr)) {
                    memberNameStr += ",";
                }
                memberNameStr += list.get(i).getMemberName();
                if (!TextUtils.isEmpty(memberIdStr)) {
                    memberIdStr += ",";
                }
                memberIdStr += list.get(i).getMemberId();
            }
        }

        schedule.setMemberIdStr(memberIdStr);
        schedule.setMemberNameStr(memberNameStr);
        // An empty result leaves the names label as it was, while the schedule's names are
        // cleared.
        if (!TextUtils.isEmpty(memberNameStr)) {
            patients_names.setText(memberNameStr);
        }
        checkList = (ArrayList<Patient>) list;
        isFromChooseCallBack = true;
        initSchedule();
    }
}
