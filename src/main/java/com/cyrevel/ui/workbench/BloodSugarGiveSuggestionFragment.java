/*
 * Sends a doctor's suggestion message to one member and offers a server-fetched list of quick
 * replies that can fill the input. onLaunch reads memberId, then initView wires the list, input
 * and buttons before initData requests quick replies of type "1" and installs them as the list
 * adapter. Tapping a reply copies its text into the input. Send builds a NewAskModel and submits
 * the text through DaoFactory.addContinueQuestion with this fragment as listener. onCallBack then
 * closes the progress dialog, reports failure for any errcode other than 100, and on success
 * clears the input and goes back.
 */
package com.cyrevel.ui.workbench;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.workbench.model.QuickReplyModel;
import com.cyrevel.ui.workbench.model.SwipeMenuListAdapter;

/**
 * Description：给出建议
 */
public class BloodSugarGiveSuggestionFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener, AdapterView.OnItemClickListener {
    private String memberId;//会员ID
    private EditText et_write;//发送输入框
    private ListView mListView;
    private SwipeMenuListAdapter adapter;
    /**
     * Rebuilt on every send; the text actually submitted is passed separately to
     * addContinueQuestion.
     */
    private NewAskModel item;

    @Override
    public int getViewLayoutId() {
        return R.layout.blood_sugar_give_suggestion_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            memberId = dataBundle.getString("memberId");
        }
        initView();
        initData();
    }

    private void initView() {
        mListView = ((ListView) findViewById(R.id.lv_data));
        mListView.setOnItemClickListener(this);
        et_write = ((EditText) findViewById(R.id.et_write));
        findViewById(R.id.tv_send).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
    }


    /**
     * 获取快捷回复列表
     */
    private void initData() {
        ObjectLoader<QuickReplyModel> objectLoader = new ObjectLoader<>();
        objectLoader.setNeedCache(false);
        objectLoader.setThreadId(2);
        // A single fixed page of at most 100 rows is requested, so any replies beyond the first
        // 100 never appear.
        objectLoader.putPostValue("type", "1");
        objectLoader.putPostValue("page", "1");
        objectLoader.putPostValue("rows", "100");
        objectLoader.loadObject(QuickReplyModel.class, ConfigUrlManager.SUGGESTION_QUICK_REPLY, objectLoader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isChache, QuickReplyModel obj) {
                // adapter stays null until this succeeds; onItemClick reads it, which works only
                // because the list has no rows to tap before then.
                adapter = new SwipeMenuListAdapter(getContext());
                adapter.setDatas(obj.getRows());
                mListView.setAdapter(adapter);
            }

            @Override
            public boolean onFail(int errcode) {
                return super.onFail(errcode);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.tv_send:
                sendMessage();
                break;
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // Not trimmed, so whitespace-only text is sent.
        if (TextUtils.isEmpty(et_write.getText().toString()))
            showToast("发送内容不能为空...");
        else {
            showProgressDialog("发送中....");
            item = new NewAskModel();
            // One timestamp serves as both the model's sid and the tempId passed to the DAO, tying
            // the two together; the later currentTimeMillis calls may yield different values.
            String tempId = "" + System.currentTimeMillis();
            item.setMemberId(memberId);
            item.setStudioId(ConfigParams.CURRENT_STUDIO_ID);
            item.setContent(et_write.getText().toString());
            item.setMsgType(4);
            item.setOwnerType(2);
            item.setAttachType("2");
            item.setSid(tempId);
            // parseLong throws if the stored doctor id is null or not numeric, before the DAO call
            // is made.
            item.setDoctorId(Long.parseLong(ConfigUserManager.getDoctorId(getContext())));
            item.setInsertDt(Util.getStringDateByMillions(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            // 正在发送
            item.setSendStatus(2);
            item.setReqNum("" + System.currentTimeMillis());
            item.setTimeStamp("" + System.currentTimeMillis());
            DaoFactory.addContinueQuestion(ConfigThreadId.ASK_CONTENT, DoctorApplication.getInstance(), "" + memberId, et_write.getText().toString(), 2, "", 0, tempId, this);
        }
    }

    @Override
    public void onCallBack(int what, int errcode, Object... obj) throws Exception {
        // The dialog is closed on every callback, before the error and request checks.
        cancelProgressDialog();
        // Only errcode 100 is treated as success; any other code shows the failure toast whatever
        // the request id. A success for a different request id does nothing.
        if (errcode != 100) {
            showToast("发送失败...");
            return;
        } else if (what == ConfigThreadId.ASK_CONTENT) {
            // 发送成功
            et_write.setText("");
            showToast("发送成功...");
            // Navigation is posted through ThreadHandler so that it runs on the UI thread.
            ThreadHandler.postUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentMrg.toBack(getActivity());
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final QuickReplyModel.RowsBean bean = (QuickReplyModel.RowsBean) adapter.getItem(position);
        et_write.setText(bean.getContent());

        // After a 500 ms delay, the cursor is moved to the end of the inserted text and the
        // keyboard is opened.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                et_write.setSelection(bean.getContent().length());
                Util.openInputKeyboard(et_write);
            }
        }, 500L);
    }
}
