/*
 * A RelativeLayout that shows a health record table for sugar, pressure or BMI, picked by a label
 * string, with counts of low, normal and high readings and an optional doctor advice footer shown
 * as text or as playable voice. init() inflates the layout and builds a RecordHealthAdapter that
 * reports counts through mCallback. mCallback stores them in fields and posts message 10001, and
 * the handler then fills the count texts, the no-data hint and the footer on its looper thread. A
 * voice footer click fills the shared VoiceInfo for MediaPlayerUtils, and its messages on mHandler
 * start or stop the play icon, while destroyTableView clears both handlers' queues.
 */
package com.cyrevel.ui.record;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.voiceinteraction.MediaPlayerUtils;
import com.privano.voiceinteraction.PlayImageViewSug;
import com.privano.voiceinteraction.model.VoiceInfo;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.RecordHealthAdapter;
import com.cyrevel.model.AdviceAbnormal;
import com.cyrevel.tool.Util;

import java.text.DecimalFormat;

public class RecordTableView extends RelativeLayout {


    /**
     * 指数标签
     */
    private String mLable = Util.getContextRes().getString(R.string
            .patient_center_sugar_record);


    private Context mContext;


    /**
     * 最小值显示值
     */
    private int minCount;

    /**
     * 正常值显示值
     */
    private int normolCount;

    /**
     * 最大值显示值
     */
    private int maxCount;

    /**
     * 控件 集合提示
     */
    private View layoutCalendarNodata;

    private RecordHealthAdapter mAdapter;

    private ListView listView;

    private TextView tvMax;
    private TextView tvMin;
    private TextView tvNormol;

    private TextView tvLabel;

    /**
     * 结束日期
     */
    private String endDt;

    /**
     * 日期类型
     */
    private int dateType = -1;

    /**
     * 医生建议控件
     */
    private View footView;
    /**
     * 解答信息内容
     */
    private AdviceAbnormal mAdviceAbnormal;
    /**
     * 1、医生给患者有建议    0 ：医生没有建议
     */
    private int hasAdvice;


    /**
     * The counts are copied into fields before the message is sent because handleMessage reads
     * them from the fields, not from the message; loadDataFinish does nothing here.
     */
    private RecordHealthAdapter.HealthRecordCallBack mCallback = new RecordHealthAdapter.HealthRecordCallBack() {
        /**
         * 根据血糖记录数据转成各个展示数值  显示UI
         */
        @Override
        public void refreshHeader(int minCount, int normolCount, int maxCount) {

            RecordTableView.this.minCount = minCount;
            RecordTableView.this.normolCount = normolCount;
            RecordTableView.this.maxCount = maxCount;

            // 10001 is the only what value the handler acts on.
            handler.sendEmptyMessage(10001);

        }

        @Override
        public void loadDataFinish() {

        }
    };

    public RecordTableView(Context context) {
        super(context);
        this.mContext = context;
    }

    public RecordTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public RecordTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Only stores the values; a view built this way is not inflated from XML, so onFinishInflate
     * never runs and the caller must call init() or update() before anything is shown.
     */
    public RecordTableView(Context context, String mLable, String endDt, int dateType, AdviceAbnormal mAdviceAbnormal, int hasAdvice) {
        super(context);
        this.mContext = context;
        setDateType(dateType);
        setEndDt(endDt);
        setLable(mLable);
        setAdviceAbnormal(mAdviceAbnormal);
        setHasAdvice(hasAdvice);
    }

    /**
     * 完成布局
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // When built from XML the fields still hold their defaults here: dateType -1, endDt null
        // and the sugar label.
        init();

    }


    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }

    public void setLable(String lable) {
        this.mLable = lable;
    }

    public void setAdviceAbnormal(AdviceAbnormal adviceAbnormal) {
        this.mAdviceAbnormal = adviceAbnormal;
    }

    public void setHasAdvice(int hasAdvice) {
        this.hasAdvice = hasAdvice;
    }

    /**
     * The setters only store values and none reads another, so their order does not matter; init()
     * then rebuilds the whole view from the new state.
     */
    public void update(int type, String endDt, String lable, AdviceAbnormal adviceAbnormal, int hasAdvice) {
        setDateType(type);
        setEndDt(endDt);
        setLable(lable);
        setAdviceAbnormal(adviceAbnormal);
        setHasAdvice(hasAdvice);
        init();
        postInvalidate();
    }


    public void init() {
        // Clears the previous inflation so that repeated init() calls from update() do not stack
        // layouts; each call also creates a fresh adapter and header view.
        this.removeAllViews();
        LayoutInflater.from(DoctorApplication.getInstance()).
                inflate(R.layout.health_record_table_view, this, true);

        //集合提示
        layoutCalendarNodata = findViewById(R.id.layout_calendar_nodata);
        //历史列表
        listView = (ListView) findViewById(R.id.list_view);
        listView.setPadding(0, 0, 0, 0);
        listView.setDivider(null);
        //表格内容
        mAdapter = new RecordHealthAdapter(mContext, mLable, mCallback, endDt, dateType);
        // Because the callback only posts a message, the count TextViews found below are already
        // assigned when handleMessage reads them, as long as both run on the same looper thread.
        mAdapter.analysisData();

        View headerView = View.inflate(DoctorApplication.getInstance(), R.layout.health_record_headerview, null);
        listView.addHeaderView(headerView);
        listView.setAdapter(mAdapter);
        // Sizes the list to fit all its rows; this is repeated after the counts arrive, because
        // the footer and hint visibility change the layout.
        Util.setListViewHeightBasedOnChildren(listView);

        footView = findViewById(R.id.layout_advice);
        tvMax = (TextView) findViewById(R.id.tv_max_count);
        tvMin = (TextView) findViewById(R.id.tv_min_count);
        tvNormol = (TextView) findViewById(R.id.tv_normol_count);
        tvLabel = (TextView) findViewById(R.id.tv_label);

        //根据标签 显示该类型的指数
        if (Util.getContextRes().getString(R.string.patient_center_sugar_record).equalsIgnoreCase(mLable)) {
            tvLabel.setText(Util.getContextRes().getString(R.string.txt_sugar_detail));
            findViewById(R.id.layout_xuetang).setVisibility(VISIBLE);
        } else if (Util.getContextRes().getString(R.string.patient_center_pressure_record).equalsIgnoreCase(mLable)) {
            tvLabel.setText(Util.getContextRes().getString(R.string.txt_pressure_detail));
            findViewById(R.id.layout_xueya).setVisibility(VISIBLE);
        } else if (Util.getContextRes().getString(R.string.patient_center_bmi_record).equalsIgnoreCase(mLable)) {
            findViewById(R.id.layout_bmi).setVisibility(VISIBLE);
            tvLabel.setText(Util.getContextRes().getString(R.string.txt_bmi_detail));
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {

                //当前曲线类型的 数据条数
                int lenth = maxCount + minCount + normolCount;
                // Pads each count to two digits: 5 becomes "05", while 12 stays "12".
                DecimalFormat dfr = new DecimalFormat("00");
                tvMax.setText(String.format(Util.getContextRes().getString(R.string.txt_sugar_history_count), dfr.format(maxCount)));
                tvMin.setText(String.format(Util.getContextRes().getString(R.string.txt_sugar_history_count), dfr.format(minCount)));
                tvNormol.setText(String.format(Util.getContextRes().getString(R.string.txt_sugar_history_count), dfr.format(normolCount)));


                //数量大于0   取消提示 控件
                if (lenth != 0) {
                    layoutCalendarNodata.setVisibility(GONE);
                } else {
                    layoutCalendarNodata.setVisibility(VISIBLE);
                }


                // Footer rule: zero readings always hide it, and hasAdvice other than 1 hides it.
                // With advice, type 1 keeps the true set below and shows text, type 3 shows the
                // voice row, and any other type hides it.
                boolean isShow = false;

                //医生 对指数有建议或者 医嘱 文字消息
                if (hasAdvice == 1) {
                    isShow = true;
                }

                if (lenth == 0) {
                    isShow = false;
                } else {
                    //图文类型
                    if (hasAdvice == 1) {
                        //解答文字信息
                        if (mAdviceAbnormal.getType() == 1) {
                            if (TextUtils.isEmpty(mAdviceAbnormal.getAdviceContent())) {
                                // Empty advice text is replaced by the "nothing" string and
                                // written back into the shared model, so later refreshes see the
                                // replacement.
                                mAdviceAbnormal.setAdviceContent(Util.getContextRes().getString(R.string.txt_nothing));
                            }
                            ((TextView) footView.findViewById(R.id.adviceContent)).setText(mAdviceAbnormal.getAdviceContent());
                            footView.findViewById(R.id.adviceContent).setVisibility(VISIBLE);
                            footView.findViewById(R.id.rl_play).setVisibility(GONE);
                            //语音播放
                        } else if (mAdviceAbnormal.getType() == 3) {
                            footView.findViewById(R.id.adviceContent).setVisibility(GONE);
                            footView.findViewById(R.id.rl_play).setVisibility(VISIBLE);
                            ((TextView) footView.findViewById(R.id.tv_voiceLength)).setText(mAdviceAbnormal.getVoiceLength() + "''");
                            footView.findViewById(R.id.iv_voice_play_health).
                                    setOnClickListener(onListener);
                            footView.findViewById(R.id.rl_play).setOnClickListener(onListener);
                            isShow = true;
                        } else {
                            isShow = false;
                        }
                    }
                }

                if (null != footView) {
                    footView.setVisibility(isShow == true ? VISIBLE : GONE);
                }

                // Re-measures the list because the footer and hint visibility just changed its
                // height.
                Util.setListViewHeightBasedOnChildren(listView);
            }
        }
    };


    /**
     * Shared between the click listener, which fills it, and mHandler, which reads isPlaying to
     * switch the play icon.
     */
    private VoiceInfo voice = new VoiceInfo();
    OnClickListener onListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != mAdviceAbnormal) {
                voice.setAttUrl(mAdviceAbnormal.getAttachUrl());
                voice.setIsPrivate(mAdviceAbnormal.getNewsId());
                // Each click resets the playing flag before handing the VoiceInfo to the player;
                // mHandler later reads the flag to choose play() or stop().
                voice.setPlaying(false);
                voice.setVoiceLength(mAdviceAbnormal.getVoiceLength() + "");
                MediaPlayerUtils.getInstance(mContext).playNetVoice(mAdviceAbnormal.getAttachUrl(), voice, mHandler);
            }

        }
    };


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 3 changes the icon, and only while the footer exists.
            if (msg.what == 3) {
                if (null != footView) {
                    if (voice.isPlaying()) {
                        ((PlayImageViewSug) footView.findViewById(R.id.iv_voice_play_health)).play();
                    } else {
                        ((PlayImageViewSug) footView.findViewById(R.id.iv_voice_play_health)).stop();
                    }
                }
            }

        }
    };

    /**
     * 切断  UI主线程  回调 清除数据
     */
    public void destroyTableView() {

        // Drops pending messages so that neither handler touches these views after the table is
        // discarded.
        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);

    }
}
