/*
 * Shows a member's health records for a date range as pages in a ViewPager, and lets a doctor send
 * text or voice feedback on a record. onStart reads the fragment arguments, sets a default
 * seven-day range that ends on the end date, and starts the record request through DaoFactory. The
 * result comes back in onCallBack, which stores the records in the local FinalDb and builds a
 * RecordPagerAdapter. Picking a new date or sending feedback calls initData, which requests the
 * records again. A voice note is uploaded first, and its URL is then sent as feedback through the
 * same callback path.
 */
package com.cyrevel.ui.record;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.FinalDb;
import com.privano.dialog.CustomDatePickDialog;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.Log;
import com.privano.util.UITool;
import com.privano.voiceinteraction.ui.RecordButton;
import com.cyrevel.R;
import com.cyrevel.adapter.RecordPagerAdapter;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoHttpRequest;
import com.cyrevel.http.PrivanoHttpRequestListener;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.AdviceAbnormal;
import com.cyrevel.model.HealthRecord;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patient.PatientTargetFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.chenai.util.TimeUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own clicks, DAO results (onCallBack) and raw HTTP results (onSussece/onFialed), so
 * all network responses for this screen arrive here and are told apart by their thread or post
 * codes.
 */
public class RecordHealthFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener, PrivanoHttpRequestListener {

    private ViewPager vPager;
    private ImageView edit_feed_icon;
    private EditText edit_feed_txt;
    private TextView btn_send_feed;
    private RecordButton btn_edit_feed_voice;
    /**
     * startDt and endDt hold full "yyyy-MM-dd HH:mm:ss" strings. setStartTime and setEndTime set
     * them to the start and end of the chosen day, and every request and CompareToTime reads them.
     */
    private String newsId, endDt, memberId, memberName, startDt;
    private RecordPagerAdapter adapter;
    private AdviceAbnormal maAdviceAbnormal;
    private FinalDb db;
    /**
     * true means text input is active; inputModeChange stores the new mode here only after it has
     * updated the views.
     */
    private boolean inputmode = true;
    private TextView tv_start, tv_end;
    private String detailNewsType;
    /**
     * Mirror the two date labels. Each dialog uses the other calendar as its bound, and startCal
     * is the default selection of the start dialog.
     */
    private Calendar startCal, endCal;
    /**
     * Records which date label opened the picker, so the shared onDateChangeListener knows which
     * end of the range to update.
     */
    private int timeId;
    private ListView hListView;
    /**
     * 1 hides the feedback input. It is sent with each record request and passed to the adapter.
     * It is set to 1 after feedback succeeds and reset to 0 when the server returns no advice.
     */
    private int hasAdvice;

    /**
     * Builds the arguments that onStart reads. ifShowEdit is left out here, so iPersonIn falls
     * back to false.
     */
    public static RecordHealthFragment newInstance(String newsId, String enddt, String memberId, String memberName, String detailNewsType, int hasAdvice) {
        RecordHealthFragment fragment = new RecordHealthFragment();
        Bundle b = new Bundle();
        b.putString("newsId", newsId);
        b.putString("endDt", enddt);
        b.putString("memberId", memberId);
        b.putString("memberName", memberName);
        b.putString("detailNewsType", detailNewsType);
        b.putInt("hasAdvice", hasAdvice);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Same as the overload above, plus ifShowEdit. When that flag is true, the feedback input is
     * hidden once records arrive, whatever hasAdvice says.
     */
    public static RecordHealthFragment newInstance(String newsId, String enddt, String memberId, String memberName, String detailNewsType, int hasAdvice, boolean ifShowEdit) {
        RecordHealthFragment fragment = new RecordHealthFragment();
        Bundle b = new Bundle();
        b.putString("newsId", newsId);
        b.putString("endDt", enddt);
        b.putString("memberId", memberId);
        b.putString("memberName", memberName);
        b.putString("detailNewsType", detailNewsType);
        b.putInt("hasAdvice", hasAdvice);
        b.putBoolean("ifShowEdit", ifShowEdit);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.health_record_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // ADJUST_RESIZE shrinks the content view when the keyboard opens. The height check in the
        // layout listener below depends on that.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Arguments are read again on every onStart, so fields changed at runtime, such as
        // hasAdvice or detailNewsType, go back to their argument values when the fragment
        // restarts.
        iPersonIn = getArguments().getBoolean("ifShowEdit", false);
        newsId = getArguments().getString("newsId");
        endDt = getArguments().getString("endDt");
        memberId = getArguments().getString("memberId");
        memberName = getArguments().getString("memberName");
        detailNewsType = getArguments().getString("detailNewsType");
        hasAdvice = getArguments().getInt("hasAdvice");
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        findViewById(R.id.edit_feed_icon).setOnClickListener(this);
        findViewById(R.id.btn_send_feed).setOnClickListener(this);

        // With hasAdvice == 1 the input views are never looked up, so edit_feed_txt and the other
        // input fields stay null until initViewAgain binds them.
        if(hasAdvice ==1){
            findViewById(R.id.sprite_line_record).setVisibility(View.GONE);
            findViewById(R.id.edit_message_view).setVisibility(View.GONE);
        }else {
            edit_feed_txt = (EditText) findViewById(R.id.edit_feed_txt);
            edit_feed_icon = (ImageView) findViewById(R.id.edit_feed_icon);
            btn_send_feed = (TextView) findViewById(R.id.btn_send_feed);
            btn_edit_feed_voice = (RecordButton) findViewById(R.id.btn_edit_feed_voice);
            btn_edit_feed_voice.setSavePath(newsId);
            btn_edit_feed_voice.setOnFinishedRecordListener(onFinishedRecordListener);
            UITool.setEditWithClearButton(edit_feed_txt, R.drawable.btn_txt_clear);
            // Applies the current mode so the icon, text box, send button and voice button agree
            // from the start.
            inputModeChange(inputmode);
        }

        // With no newsId there is no record to reply to, so the input is hidden even if it was
        // bound above.
        if (TextUtils.isEmpty(newsId)) {
            findViewById(R.id.sprite_line_record).setVisibility(View.GONE);
            findViewById(R.id.edit_message_view).setVisibility(View.GONE);
        }
        tv_start = (TextView) findViewById(R.id.start_time);
        tv_end = (TextView) findViewById(R.id.end_time);
        tv_end.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        endCal = Calendar.getInstance();
        long ct = System.currentTimeMillis();
        // If endDt cannot be parsed, ct keeps the current time and the range ends today.
        try {
            ct = TimeUtil.getUTC(endDt, "yyyy-MM-dd HH:mm:ss");;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        endCal.setTimeInMillis(ct);
        // Calendar.MONTH is zero-based, so +1 here gives setEndTime a human month, and setEndTime
        // subtracts 1 again. This also sets endDt to 23:59:59 of that day.
        setEndTime(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH) + 1, endCal.get(Calendar.DAY_OF_MONTH));
        // Moves back six days to find the start. For an end day D, the range runs from D-6 at
        // 00:00:00 to D at 23:59:59, which is seven calendar days.
        endCal.add(Calendar.DAY_OF_MONTH, -6);

        startCal = Calendar.getInstance();
        setStartTime(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH) + 1, endCal.get(Calendar.DAY_OF_MONTH));
        // Undoes the -6 so that endCal again holds the end day that the dialogs use.
        endCal.add(Calendar.DAY_OF_MONTH, 6);
        db = FinalDb.create(getActivity(), "doctorcomvee.db", true);
        vPager = (ViewPager) findViewById(R.id.vPager);
        showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
        // startDt was filled in by setStartTime just above, so the first request already uses the
        // computed seven-day range.
        DaoFactory.healthRecordRequest(ConfigThreadId.HEALTH_RECORD,
                getActivity(),
                memberId,
                startDt,
                endDt,
                newsId,
                ConfigParams.getHealthRecordParam(),
                hasAdvice,
                this);

        final View rootView = getRootView(getActivity());
        layoutRootView = rootView;
        // Fires on every layout pass. When the window's root view is more than 300 taller than the
        // content view, the keyboard is taken to be open.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = rootView.getRootView().getHeight()
                        - rootView.getHeight();
                if (heightDiff > 300 && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list lives inside the current pager page, so it is looked up
                            // again each time instead of being cached.
                            hListView = (ListView) vPager.findViewById(R.id.list_view);
                            if (hListView != null && adapter != null) {
                                // Selecting the adapter count scrolls the list to its end, so the
                                // latest content stays above the keyboard.
                                hListView.setSelection(adapter.getCount());
                            }
                        }
                    });
                }
            }
        };
        // Registered again on each onStart. onStop removes it through layoutRootView, so the
        // listener does not pile up across restarts.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private View layoutRootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void onStop() {
        super.onStop();
        if (layoutRootView != null && layoutListener != null) {
            layoutRootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        layoutListener = null;
        layoutRootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the first child of the activity's content frame, which is the root of the activity's
     * own layout.
     */
    private View getRootView(Activity act) {
        return ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void onCallBack(int postCode, int code, Object... obj) throws Exception {
        cancelProgressDialog();
        if (BaseDaoAdapter.MSG_SUCCESS == code) {
            if (postCode == ConfigThreadId.HEALTH_RECORD_FEEDBACK) {
                showToast(obj[0].toString());
                // This path only follows a send, which needs the input views to be bound, so
                // edit_feed_txt is set here.
                edit_feed_txt.setText("");
                hasAdvice =1;
                findViewById(R.id.sprite_line_record).setVisibility(View.GONE);
                findViewById(R.id.edit_message_view).setVisibility(View.GONE);
                // Reloads the records with hasAdvice now 1, so the adapter shows the advice just
                // sent and the input stays hidden.
                initData();
            } else if (postCode == ConfigThreadId.HEALTH_RECORD) {
                List<HealthRecord> list = (List<HealthRecord>) obj[1];
                maAdviceAbnormal = (AdviceAbnormal) obj[2];
                if(iPersonIn){
                    findViewById(R.id.sprite_line_record).setVisibility(View.GONE);
                    findViewById(R.id.edit_message_view).setVisibility(View.GONE);
                }else if(maAdviceAbnormal == null){
                    hasAdvice = 0;
                    initViewAgain();
                }
                if (list != null && list.size() != 0) {
                    // The adapter is not given the list, only endDt and the advice. The records
                    // are written to FinalDb first, so the stored rows must be refreshed before
                    // the adapter is built.
                    db.deleteByWhere(HealthRecord.class, "");
                    db.saveList(list);
                    System.out.println("RecordHealthFragment hasAdvice >> "+hasAdvice);
                    adapter = new RecordPagerAdapter(getActivity(), endDt, maAdviceAbnormal,hasAdvice);
                    vPager.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    int item = 0;
                    try {
                        // Maps the news type to a page: 10 goes to 0, 12 to 1, 11 to 2. Any other
                        // value, or a value that cannot be parsed, stays on page 0. initData
                        // applies the reverse mapping.
                        if (!TextUtils.isEmpty(detailNewsType)) {
                            switch (Integer.parseInt(detailNewsType)) {
                                case 10:
                                    item = 0;
                                    break;
                                case 11:
                                    item = 2;
                                    break;
                                case 12:
                                    item = 1;
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    vPager.setCurrentItem(item);
                } else {
                    showToast(Util.getContextRes().getString(R.string.txt_no_health_record));
                    db.deleteByWhere(HealthRecord.class, "");
                    // With no records, the adapter is built with no advice and hasAdvice 0.
                    adapter = new RecordPagerAdapter(getActivity(), endDt, null,0);
                    vPager.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            showToast(obj[0].toString());
        }
    }
    /**
     * Shows and binds the feedback input, as onStart does when hasAdvice is not 1. It runs when
     * the server reports no advice.
     */
    private void initViewAgain(){
        if (TextUtils.isEmpty(newsId)) {
            findViewById(R.id.sprite_line_record).setVisibility(View.GONE);
            findViewById(R.id.edit_message_view).setVisibility(View.GONE);
        }else {
            findViewById(R.id.edit_message_view).setVisibility(View.VISIBLE);
            findViewById(R.id.sprite_line_record).setVisibility(View.VISIBLE);
            edit_feed_txt = (EditText) findViewById(R.id.edit_feed_txt);
            edit_feed_icon = (ImageView) findViewById(R.id.edit_feed_icon);
            btn_send_feed = (TextView) findViewById(R.id.btn_send_feed);
            btn_edit_feed_voice = (RecordButton) findViewById(R.id.btn_edit_feed_voice);
            btn_edit_feed_voice.setSavePath(newsId);
            btn_edit_feed_voice.setOnFinishedRecordListener(onFinishedRecordListener);
            UITool.setEditWithClearButton(edit_feed_txt, R.drawable.btn_txt_clear);
            inputModeChange(inputmode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(this);
                break;
            case R.id.title_btn_right:
                toFragment(PatientTargetFragment.newInstance(memberId, memberName), true, true);
                break;
            case R.id.edit_feed_icon:
                inputModeChange(!inputmode);
                break;
            case R.id.btn_send_feed:
                sendDoctorFeed();
                break;
            case R.id.start_time:
                // Dialog.show does not block, so setting timeId right after is still in time for
                // the later onChange.
                showStartDialogDate(endCal);
                timeId = R.id.start_time;
                break;
            case R.id.end_time:
                showEndDialogDate(startCal);
                timeId = R.id.end_time;
                break;
        }
    }

    /**
     * Requests the records again for the current startDt/endDt. It first stores the type of the
     * page now shown, so the reload opens on the same page (page 1 gives "12", which onCallBack
     * maps back to page 1).
     */
    private void initData() {
        Log.e(startDt + " <> " + endDt);
        // Only a start strictly before the end is accepted. Picking the same day for both still
        // passes, since 00:00:00 is before 23:59:59.
        if (CompareToTime(startDt, endDt)) {
            switch (vPager.getCurrentItem()) {
                case 0:
                    detailNewsType = "10";
                    break;
                case 1:
                    detailNewsType = "12";
                    break;
                case 2:
                    detailNewsType = "11";
                    break;
            }
            showProgressDialog(getResources().getString(R.string.s_loading));
            DaoFactory.healthRecordRequest(ConfigThreadId.HEALTH_RECORD, getActivity(), memberId, startDt, endDt, newsId, ConfigParams.getHealthRecordParam(),hasAdvice, this);
        } else {
            showToast(Util.getContextRes().getString(R.string.txt_begin_cannot_larger_endtime));
        }
    }

    /**
     * true shows the text box and send button and sets the icon to the voice drawable. false shows
     * only the voice button. Either way the keyboard is closed.
     */
    private void inputModeChange(boolean mode) {
        if (mode) {
            edit_feed_icon.setImageResource(R.drawable.ask_edit_way_voice);
            setTextInputView(View.VISIBLE);
            setVoiceInputView(View.INVISIBLE);
            // setTextInputView has just set the send button visible. This call also attaches its
            // click listener, and in voice mode it sets the button to GONE instead of INVISIBLE
            // and removes the listener.
            setBtnSendMsg(true);
        } else {
            edit_feed_icon.setImageResource(R.drawable.ask_edit_way_text);
            setTextInputView(View.INVISIBLE);
            setVoiceInputView(View.VISIBLE);
            setBtnSendMsg(false);
        }
        UITool.closeInputMethodManager(getActivity(), edit_feed_txt.getApplicationWindowToken());
        inputmode = mode;

    }

    private void setTextInputView(int visibility) {
        edit_feed_txt.setVisibility(visibility);
        btn_send_feed.setVisibility(visibility);
    }

    private void setVoiceInputView(int visibility) {
        btn_edit_feed_voice.setVisibility(visibility);
    }

    /**
     * Detaching the listener in voice mode means a hidden send button cannot trigger
     * sendDoctorFeed.
     */
    private void setBtnSendMsg(boolean state) {
        if (state) {
            btn_send_feed.setVisibility(View.VISIBLE);
            btn_send_feed.setOnClickListener(this);
        } else {
            btn_send_feed.setVisibility(View.GONE);
            btn_send_feed.setOnClickListener(null);
        }
    }

    private void sendDoctorFeed() {
        if (Util.checkEdit(edit_feed_txt)) {
            String doctorAdvise = edit_feed_txt.getText().toString();
            if (TextUtils.isEmpty(doctorAdvise)) {
                UITool.showEditError(edit_feed_txt, Util.getContextRes().getString(R.string.txt_cannot_be_null));
            } else {
                showProgressDialog(Util.getContextRes().getString(R.string.txt_uploading_advice));
                // Sends text feedback with type 1, which has the same value as TEXT, a record time
                // of 0 and no file URL. The result comes back in onCallBack as
                // HEALTH_RECORD_FEEDBACK.
                DaoFactory.healthRecordFeedBack(ConfigThreadId.HEALTH_RECORD_FEEDBACK, getActivity(), newsId, doctorAdvise, memberId,detailNewsType, 1, 0, "", this);
                closeInputMethodManager(edit_feed_txt.getWindowToken());
            }
        }
    }

    /**
     * When a recording finishes, its length is kept for the feedback call and the audio file is
     * uploaded, tagged with VOICE.
     */
    RecordButton.OnFinishedRecordListener onFinishedRecordListener = new RecordButton.OnFinishedRecordListener() {
        @Override
        public void onFinishedRecord(String audioPath, int recordTime) {
            mRecordTime = recordTime;
            fileUpload(audioPath, VOICE);
        }
    };
    /**
     * Set only by the recording listener and read in onSussece when the voice feedback is sent.
     */
    private int mRecordTime=0;
    private boolean iPersonIn;

    /**
     * The start picker allows years from 120 before up to the year of the given end calendar, and
     * it is limited to end no later than that calendar.
     */
    private void showStartDialogDate(Calendar cal) {
        int eYear = cal.get(Calendar.YEAR);

        CustomDatePickDialog.Builder dialog = new CustomDatePickDialog.Builder(getActivity());
        dialog.setOnTimeChangeListener(onDateChangeListener);
        dialog.setLimitTime(eYear - 120, eYear);
        dialog.setEndTime(cal);
        dialog.setDefaultTime(startCal);
        dialog.create().show();

    }

    /**
     * The end picker allows years from the start year up to 120 after, and it is limited to begin
     * no earlier than startCal.
     */
    private void showEndDialogDate(Calendar cal) {
        int eYear = cal.get(Calendar.YEAR);

        CustomDatePickDialog.Builder dialog = new CustomDatePickDialog.Builder(getActivity());
        dialog.setOnTimeChangeListener(onDateChangeListener);
        dialog.setLimitTime(eYear, eYear + 120);
        dialog.setStartTime(cal);
        dialog.setDefaultTime(endCal);
        dialog.create().show();
    }

    /**
     * Each date pick updates one end of the range and then reloads. initData refuses the request
     * if the range is now empty or reversed.
     */
    private CustomDatePickDialog.OnTimeChangeListener onDateChangeListener = new CustomDatePickDialog.OnTimeChangeListener() {

        @Override
        public void onChange(Dialog dialog, int year, int month, int day) {
            switch (timeId) {
                case R.id.start_time:
                    setStartTime(year, month, day);
                    initData();
                    break;
                case R.id.end_time:
                    setEndTime(year, month, day);
                    initData();
                    break;
            }
        }
    };

    /**
     * month is one-based here. The string always ends at 23:59:59, so the whole end day is
     * included.
     */
    private void setEndTime(int year, int month, int day) {
        endCal.set(year, month - 1, day);
        endDt = String.format("%d-%02d-%02d %02d:%02d:%02d", year, month, day, 23, 59, 59);
        tv_end.setText(String.format("止 %d-%02d-%02d", year, month, day));
    }

    /**
     * The start string always begins at 00:00:00 of the chosen day.
     */
    private void setStartTime(int year, int month, int day) {
        startCal.set(year, month - 1, day);
        startDt = String.format("%d-%02d-%02d %02d:%02d:%02d", year, month, day, 0, 0, 0);
        tv_start.setText(String.format("起 %d-%02d-%02d", year, month, day));
    }

    /**
     * Returns false if either string cannot be parsed or if st is not strictly before et.
     */
    private boolean CompareToTime(String st, String et) {
        boolean flag = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(df.parse(st));
            c2.setTime(df.parse(et));
        } catch (ParseException e) {
            Log.e("wrong format");
            return flag;
        }
        int result = c1.compareTo(c2);
        if (result < 0)
            flag = true;
        return flag;
    }

    /**
     * These values are passed as the feedback type. VOICE is also the HTTP thread id that
     * onSussece checks.
     */
    private static final int TEXT = 1;
    private static final int VOICE = 3;

    /*
     * 发送语音前先要上传
     */
    private void fileUpload(String fileName, int mode) {
        showProgressDialog(Util.getContextRes().getString(R.string.txt_posting));
        PrivanoHttpRequest http = new PrivanoHttpRequest(getApplicationContext(), ConfigUrlManager.FILE_UPLOAD);
        http.setUploadFileForKey("file", fileName);
        http.setPostValueForKey("platCode", "198");
        http.setOnHttpListener(mode, this);
        http.startAsynchronous();
    }

    @Override
    public void onSussece(int nThreadID, byte[] b, boolean isFile) {
        // Only responses tagged VOICE are handled; any other id is ignored here.
        if (nThreadID == VOICE) {
            try {
                JSONObject json = PrivanoPacket.fromJsonString(b);
                JSONArray imgarr = json.getJSONArray("body");
                String url = null;
                if (imgarr != null) {
                    int len = imgarr.length();
                    if (len > 0) {
                        JSONObject dataJson = imgarr.optJSONObject(0);
                        // The file's address is built from the first body entry as its url and key
                        // joined by "/".
                        url = dataJson.optString("url") + "/" + dataJson.optString("key");
                    }
                }
                // An empty or missing body leaves url empty, so the dialog is closed and an error
                // is shown instead of sending feedback.
                if (TextUtils.isEmpty(url)) {
                    cancelProgressDialog();
                    showToast(BaseDaoAdapter.MSG_ERROR_STRING);
                } else {
                    // The progress dialog from the upload stays open until onCallBack closes it.
                    // The request uses type 3 (VOICE) with the recorded length and the uploaded
                    // URL, and empty text.
                    DaoFactory.healthRecordFeedBack(ConfigThreadId.HEALTH_RECORD_FEEDBACK, getActivity(), newsId, "", memberId,detailNewsType, 3, mRecordTime, url, this);
                    closeInputMethodManager(edit_feed_txt.getWindowToken());
                }
            } catch (Exception e) {
                e.printStackTrace();
                cancelProgressDialog();
                Toast.makeText(mContext, BaseDaoAdapter.MSG_ERROR_STRING, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFialed(int nThreadID, int errorCode) {
        cancelProgressDialog();
        Toast.makeText(mContext, BaseDaoAdapter.MSG_ERROR_STRING, Toast.LENGTH_SHORT).show();
    }


}
