/*
 * Searches for patients by mobile number and lists the matches. Typing mirrors the text into a
 * tappable search row. Tapping it validates the number and calls DaoFactory.searchPatientsByPhone
 * with this fragment as listener. onCallBack shows the results in a new PatientByPhoneAdapter and
 * saves them with FinalDb. init reads them back with findAll on each onStart, so returning to the
 * screen shows the last list. An empty result opens PatientNoResultFragment, and tapping a row
 * opens PatientByPhoneInfoFragment for that item.
 */
package com.cyrevel.ui.patient;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.FinalDb;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.UITool;
import com.cyrevel.R;
import com.cyrevel.adapter.PatientByPhoneAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.model.PatientByPhone;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.contacts.ContactsFragment;
import com.cyrevel.ui.index.IndexPatientsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据手机号搜索患者
 */
public class PatientAddForContactsFragment extends BaseFragment implements DaoCallBackListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText Search_content;
    private View ll_search_item, rl_list_view;
    private TextView tv_search_content;
    private ListView list_patients;
    /**
     * Local database for cached search results; it is created in onStart, so it stays null until
     * the fragment has started, which is why onRceycle checks it.
     */
    private FinalDb db;
    private boolean isLanched = false;

    private PatientByPhoneAdapter adapter;

    public static PatientAddForContactsFragment newInstance() {
        return new PatientAddForContactsFragment();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_add_for_phone;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Created before init because init reads cached rows from it; init runs on every onStart,
        // so the views are looked up again and any cached list is shown each time the fragment
        // starts.
        db = FinalDb.create(mContext, "doctorcomvee.db", true);
        init();
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard opened in init before the fragment leaves the screen.
        closeInputMethodManager(Search_content.getApplicationWindowToken());
        super.onPause();
    }

    @Override
    public void onRceycle() {
        // Guards against a fragment recycled before onStart ever ran, when db is still null.
        if (db != null) {
            db.deleteByWhere(PatientByPhone.class, "");
        }
        super.onRceycle();
    }

    private void init() {
        findViewById(R.id.Search_bar).setVisibility(View.GONE);
        findViewById(R.id.title_btn_right).setVisibility(View.GONE);

        Search_content = (EditText) findViewById(R.id.Search_content);
        ll_search_item = findViewById(R.id.ll_search_item);
        rl_list_view = findViewById(R.id.rl_list_view);
        tv_search_content = (TextView) findViewById(R.id.tv_search_content);
        list_patients = (ListView) findViewById(R.id.list_patients);

        ll_search_item.setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);

        UITool.setEditWithClearButton(Search_content, R.drawable.btn_txt_clear);
        UITool.openInputMethodManager(getApplicationContext(), Search_content);

        /**
         * 搜索框添加监听事件，输入为空时隐藏搜索项，否则显示搜索项
         */
        Search_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the old result list so it never sits under text it did not come
                // from; the search row shows only while there is text, echoing it for the user to
                // tap.
                rl_list_view.setVisibility(View.GONE);
                if (TextUtils.isEmpty(s.toString())) {
                    ll_search_item.setVisibility(View.GONE);
                    tv_search_content.setText("");
                } else {
                    ll_search_item.setVisibility(View.VISIBLE);
                    tv_search_content.setText(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        list_patients.setOnItemClickListener(this);

        if (isLanched) {
            db.deleteByWhere(PatientByPhone.class, "");
            adapter = new PatientByPhoneAdapter(mContext);
            list_patients.setAdapter(adapter);
            isLanched = false;
        } else {
            // Restores what onCallBack stored with saveList; with no cached rows the list stays
            // hidden and no adapter is set here.
            List<PatientByPhone> list = db.findAll(PatientByPhone.class);
            if (list != null && list.size() > 0) {
                adapter = new PatientByPhoneAdapter(mContext);
                list_patients.setAdapter(adapter);
                adapter.update(list);
                rl_list_view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                // With an empty back stack there is nothing to pop, so the patient index is opened
                // instead.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    toFragment(IndexPatientsFragment.newInstance(), false);
                } else {
                    FragmentMrg.toBack(this);
                }
                break;
            case R.id.title_btn_right:
                toFragment(ContactsFragment.newInstance(), true);
                break;
            case R.id.ll_search_item:
                rl_list_view.setVisibility(View.GONE);
                // The list is hidden and deleteByWhere runs on PatientByPhone before validation,
                // whether or not the entry then passes.
                db.deleteByWhere(PatientByPhone.class, "");
                String phone = Search_content.getText().toString();
                // All three checks must pass: a 10-character entry fails the length test and gets
                // the error, while an 11-character one must still satisfy Util.isMobileNO. The
                // search row is hidden only on success.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11 && Util.isMobileNO(phone)) {
                    ll_search_item.setVisibility(View.GONE);
                    requestPatientsForPhone(phone);
                } else {
                    UITool.showEditError(Search_content, getApplicationContext().getString(R.string.please_edit_phone));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list only gets rows after init or onCallBack has set an adapter on it and in the
        // field, so adapter is non-null when a row is tapped.
        toFragment(PatientByPhoneInfoFragment.newInstance(adapter.getItem(position)), true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // Cancelled first for every outcome, since requestPatientsForPhone showed the dialog
        // before the call.
        cancelProgressDialog();
        if (BaseDaoAdapter.MSG_SUCCESS == status) {
            switch (what) {
                case ConfigThreadId.SEARCH_USER_BY_PHONE: {
                    ArrayList<PatientByPhone> list = (ArrayList<PatientByPhone>) obj[0];
                    if (list.size() > 0) {
                        adapter = new PatientByPhoneAdapter(mContext);
                        list_patients.setAdapter(adapter);
                        adapter.update(list);
                        rl_list_view.setVisibility(View.VISIBLE);
                        // Saved after display so init can rebuild the same list from the database
                        // on the next onStart.
                        db.saveList(list);
                    } else {
                        db.deleteByWhere(PatientByPhone.class, "");
                        rl_list_view.setVisibility(View.GONE);
                        // No match: the typed number is handed to the no-result screen.
                        toFragment(PatientNoResultFragment.newInstance(Search_content.getText().toString()), true);
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            // On failure obj[0] carries the message shown to the user.
            showToast(obj[0].toString());
        }
    }

    // 根据电话号码查询病人
    private void requestPatientsForPhone(String phone) {
        // The result arrives later through onCallBack, which cancels this dialog.
        showProgressDialog(getApplicationContext().getString(R.string.s_loading));
        rl_list_view.setVisibility(View.GONE);
        DaoFactory.searchPatientsByPhone(ConfigThreadId.SEARCH_USER_BY_PHONE, mContext, phone, this);
    }

}
