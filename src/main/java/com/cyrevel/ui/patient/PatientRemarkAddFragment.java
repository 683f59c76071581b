/*
 * Lets the doctor edit a patient's remark name, group and a device serial field, then save them.
 * onStart calls init, which reads memberId and either loads the remark through DaoFactory or, when
 * returning from the group picker, only shows the chosen group name. Both the load and the save
 * report to onCallBack, told apart by the thread id passed with each request: a load fills
 * remarkInfo and the fields, a save opens the patient's message station. Group selection arrives
 * through onInputCallBack, which edits remarkInfo in place and sets fromCallBack so the next init
 * skips the reload and keeps those edits.
 */
package com.cyrevel.ui.patient;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.RemarkInfo;
import com.cyrevel.tool.MD5Util;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.index.IndexPatientsFragmentNew;

public class PatientRemarkAddFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener, PatientGroupEditFragment.GroupSelectedCallBack {

    private EditText et_remark;
    /**
     * Null until the REMART_GET load succeeds; saving needs its group id and sid, and the group
     * picker writes into it.
     */
    private RemarkInfo remarkInfo;
    private String memberId;
    /**
     * Once set by onInputCallBack it stays true, so every later onStart also skips the reload.
     */
    private boolean fromCallBack = false;

    public static PatientRemarkAddFragment newInstance(String memberId) {
        PatientRemarkAddFragment fragment = new PatientRemarkAddFragment();
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.remark_add_fragment;
    }

    //信息初始化
    @Override
    public void onStart() {
        super.onStart();
        init();
    }

    private void init() {

        // Reads the id that newInstance stored under "memberId".
        memberId = getArguments().getString("memberId");
        et_remark = (EditText) findViewById(R.id.remark_name);
        et_remark.addTextChangedListener(watchStrLength);
        //是否从groupCallBack进入的不用再网络请求数据
        if (fromCallBack) {
            TextView remarkGroup = (TextView) findViewById(R.id.remark_groupselected);
            // Shows the group just picked, which onInputCallBack wrote into remarkInfo.
            remarkGroup.setText(remarkInfo.getGroupName());
        } else {
            requestRemarkInfo();
        }
        regiestListener();
    }

    private void regiestListener() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        findViewById(R.id.remark_groupselected).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                // Back opens the patient index page instead of stepping back through the fragment
                // stack.
                toFragment(IndexPatientsFragmentNew.newInstance(), false);
                break;
            case R.id.title_btn_right:
                requestUpdateRemarkInfo();
                break;
            case R.id.remark_groupselected:
                // Passes this fragment as the picker's callback, so the choice comes back through
                // onInputCallBack.
                toFragment(PatientGroupEditFragment.newInstance(2, this), true);
                break;
            default:
                break;
        }
    }

    private void requestRemarkInfo() {
        showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
        DaoFactory.loadMemberRemark(ConfigThreadId.REMART_GET, getActivity(), memberId, this);
    }

    private void requestUpdateRemarkInfo() {
        // If the remark has not loaded yet, a save click only retries the load; the user must
        // click again to save.
        if (remarkInfo == null) {
            requestRemarkInfo();
            return;
        }
        String remarkContent = et_remark.getText().toString();//备注
        // The serial typed in the bind_sugar_machine field is sent only as its MD5 hash, and as
        // null when the field is empty.
        String codeSN = ((EditText) findViewById(R.id.bind_sugar_machine)).getText().toString();
        String md5Code = null;
        if (!TextUtils.isEmpty(codeSN)) {
            md5Code = MD5Util.getMD5String(codeSN);
        }
        showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
        // The request carries the group id and sid from the loaded remarkInfo along with the new
        // remark text.
        DaoFactory.setMemberRemark(ConfigThreadId.REMART_SET, getActivity(), remarkInfo.getGroupId(), remarkContent, md5Code, memberId, remarkInfo.getSid(), this);
        // The local patient list is updated right away, before the server replies, and only for
        // non-empty text, so clearing the remark leaves the old local name in place.
        if (!TextUtils.isEmpty(remarkContent)) {
            PatientListDao dao = PatientListDao.getInstance();
            dao.updateRemarkName(memberId, remarkContent);
        }
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // Every reply closes the progress dialog opened by the load or save request.
        cancelProgressDialog();
        if (BaseDaoAdapter.MSG_SUCCESS == status) {
            switch (what) {
                case ConfigThreadId.REMART_SET:
                    Bundle bundle = new Bundle();
                    bundle.putString("memberId", memberId);
                    //带请求成功回到详情
                    FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
                    break;
                case ConfigThreadId.REMART_GET:
                    remarkInfo = (RemarkInfo) obj[0];
                    // Empty server values leave the current text and group label as they are.
                    if (!TextUtils.isEmpty(remarkInfo.getRemarkContent())) {
                        et_remark.setText(remarkInfo.getRemarkContent());
                    }
                    if (!TextUtils.isEmpty(remarkInfo.getGroupName())) {
                        TextView remarkGroup = (TextView) findViewById(R.id.remark_groupselected);
                        remarkGroup.setText(remarkInfo.getGroupName());
                    }
                    break;
                default:
                    break;
            }
        } else {
            // On failure obj[0] is shown as the error message for either request.
            showToast(obj[0].toString());
        }
    }

    @Override
    public void onInputCallBack(String groupId, String groupName) {
        // Expects remarkInfo to have been loaded before the group picker was opened.
        remarkInfo.setGroupId(groupId);
        remarkInfo.setGroupName(groupName);
        fromCallBack = true;
    }

    private TextWatcher watchStrLength = new TextWatcher() {

        // Holds the text from the latest onTextChanged for afterTextChanged to check.
        private String tempStr;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            tempStr = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (!TextUtils.isEmpty(tempStr)) {
                // When getLimitSubstring returns a shorter text, the box is reset to it with a
                // toast and the cursor moved to the end; the reset fires the watcher again, which
                // stops once the limit returns the text unchanged.
                String limitSubstring = Util.getLimitSubstring(tempStr);
                if (!TextUtils.isEmpty(limitSubstring) && !limitSubstring.equals(tempStr)) {
                    showToast(Util.getContextRes().getString(R.string.txt_remark_too_long));
                    et_remark.setText(limitSubstring);
                    et_remark.setSelection(limitSubstring.length());
                }
            }

        }
    };
}
