/*
 * Shows the phone's contacts in an expandable list grouped by index letter, lets the user filter
 * them by name or number, and looks up patients by a chosen phone number. onStart binds the views
 * and starts an unfiltered load. Each text change goes through searchHandler, which builds a LIKE
 * selection and starts a new AsyncTask_Contacts with loadContacts as its callback, and updateData
 * rebuilds the adapter and the side index from the result. Tapping a contact not yet added, or
 * submitting an 11-digit mobile number, calls requestPatientsForPhone, whose answer reaches
 * onCallBack, which either stores the matched patients and goes back or opens the no-result page.
 */
package com.cyrevel.ui.contacts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.privano.FinalDb;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.UITool;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.ContactsPinyinAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.ContactMember;
import com.cyrevel.model.PatientByPhone;
import com.cyrevel.tool.LoadFailView;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patient.PatientNoResultFragment;
import com.cyrevel.widget.PrivanoAssortView;
import com.cyrevel.widget.PrivanoAssortView.OnTouchAssortListener;

import java.util.ArrayList;

/**
 * 通讯录页面
 *
 */
public class ContactsFragment extends BaseFragment implements OnClickListener, OnChildClickListener, DaoCallBackListener {

    private EditText et_search;
    private ExpandableListView eListView;
    private ContactsPinyinAdapter pinyinAdapter;
    private PrivanoAssortView assortView;
    private View empty_view;
    private LoadFailView fl_loadfail;
    /**
     * What-code for search messages; handleMessage ignores any other value.
     */
    private final int MSG_KEY = 100001;
    /**
     * Last text handed to the handler; updateData reads it to tell an empty phone book apart from
     * a search with no hits.
     */
    private String searchString = "";//搜索的字符
    /**
     * Contact tapped most recently, set in onChildClick.
     */
    private ContactMember contactMember;
    /**
     * Number of the pending patient lookup, kept so onCallBack can pass it to the no-result page.
     */
    private String searchPhone;//正在查询的号码

    public static ContactsFragment newInstance() {
        ContactsFragment fragment = new ContactsFragment();

        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.contacts;
    }

    /**
     * Each onStart rebinds the views and listeners and starts a full, unfiltered contact load
     * under a progress dialog that updateData later cancels.
     */
    @Override
    public void onStart() {
        fl_loadfail = (LoadFailView) findViewById(R.id.fl_load_fail);
        ((TextView) fl_loadfail.findViewById(R.id.tv_center)).setText("抱歉，您未授权手机通讯录");
        // The fail view is reused as a fixed notice here, so its reload button is hidden.
        fl_loadfail.findViewById(R.id.tv_reload).setVisibility(View.GONE);
        empty_view = findViewById(R.id.empty_view);
        ((TextView) empty_view.findViewById(R.id.tv_none_notice)).setText("没有找到你要的结果");
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        eListView = (ExpandableListView) findViewById(R.id.list_contacts);
        assortView = (PrivanoAssortView) findViewById(R.id.assort);

        assortView.setOnTouchAssortListener(new OnTouchAssortListener() {
            // One popup layout per listener instance; its label shows the letter being touched.
            View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_menu_layout, null);
            TextView text = (TextView) layoutView.findViewById(R.id.content);
            PopupWindow popupWindow;


            @Override
            public void onTouchAssortListener(String str) {
                if (pinyinAdapter != null) {
                    // Maps the touched letter to its group index in the adapter; -1 means no group
                    // for that letter, and the list stays where it is.
                    int index = pinyinAdapter.getAssort().getHashList().indexOfKey(str);
                    if (index != -1) {
                        eListView.setSelectedGroup(index);
                    }
                    text.setText(str);
                    // The popup is built and shown only on the first touch of a gesture; later
                    // moves just update its text, and onTouchAssortUP dismisses and clears it so
                    // the next gesture shows a fresh one.
                    if (popupWindow == null) {
                        popupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                        popupWindow.showAtLocation(assortView, Gravity.CENTER, 0, 0);
                    }
                }
            }

            @Override
            public void onTouchAssortUP() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }
        });

        eListView.setOnChildClickListener(this);
        et_search = (EditText) findViewById(R.id.Search_content);
        UITool.setEditWithClearButton(et_search, R.drawable.btn_txt_clear);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every text change queues one message, so each keystroke starts its own contact
                // query through searchHandler.
                Message msg = new Message();
                msg.what = MSG_KEY;
                Bundle data = new Bundle();
                data.putString("value", s.toString());
                msg.setData(data);
                searchHandler.sendMessage(msg);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_search.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean flag = false;
                // Only the search action is consumed. An 11-character string that Util.isMobileNO
                // accepts is looked up; anything else puts the phone-number error on the field.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    closeInputMethodManager(et_search
                            .getWindowToken());
                    String search = et_search.getText().toString();
                    if (!TextUtils.isEmpty(search) && search.length() == 11 && Util.isMobileNO(search)) {
                        //搜索
                        requestPatientsForPhone(search);
                    } else {
                        UITool.showEditError(et_search, getApplicationContext().getString(R.string.please_edit_phone));
                    }
                    flag = true;
                }
                return flag;
            }
        });
        showProgressDialog("正在加载联系人...");
        // A null selection loads every contact; if that list comes back empty, updateData shows
        // the authorization notice.
        startSearch(null);
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the page leaves the foreground.
        closeInputMethodManager(et_search.getWindowToken());
    }

    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_KEY:
                    Bundle data = msg.getData();
                    String 	value = data.get("value").toString();
                    // updateData reads searchString when results arrive, so it reflects the latest
                    // typed text.
                    searchString =value;
                    String selection;
                    // Empty text means no filter. Otherwise, typing abc matches contacts whose
                    // display name or number contains abc anywhere.
                    if (TextUtils.isEmpty(value)) {
                         selection =null;
                    }else{
                         // 单引号转义，避免破坏查询语句
                         String escaped = value.replace("'", "''");
                         selection = Phone.DISPLAY_NAME + " like  '%" + escaped + "%' or " + Phone.NUMBER + " like  '%" + escaped + "%' ";
                    }

                    startSearch(selection);
                    break;

                default:
                    break;
            }
        }

    };

    private void startSearch(String selection) {
        // The selection goes to AsyncTask_Contacts together with loadContacts; any list passed to
        // that callback's onBack is shown by updateData.
        AsyncTask_Contacts task = new AsyncTask_Contacts(getActivity(), loadContacts, selection);
        task.execute(0);
    }

    @SuppressWarnings("unchecked")
    private void updateData(ArrayList<ContactMember> contacts) {
        cancelProgressDialog();
        //数据加载完成，列表显示结果
        if (contacts != null && contacts.size() == 0 && TextUtils.isEmpty(searchString)) {
            fl_loadfail.setVisibility(View.VISIBLE);
        } else {
            fl_loadfail.setVisibility(View.GONE);
        }
        if (contacts != null && contacts.size() == 0 && !TextUtils.isEmpty(searchString)) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.GONE);
        }
        // A new adapter is built for every result, then each group is expanded and the side index
        // gets the adapter's keys, so letters and group indexes stay aligned.
        pinyinAdapter = new ContactsPinyinAdapter(DoctorApplication.getInstance(), contacts);
        eListView.setAdapter(pinyinAdapter);
        int length = pinyinAdapter.getGroupCount();
        for (int i = 0; i < length; i++) {
            eListView.expandGroup(i);
        }
        assortView.updateAssort(pinyinAdapter.getAssort().getKeys());
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(this);
                break;

            default:
                break;
        }

    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Contacts already marked as added are ignored; false is returned, so the click is not
        // consumed.
        contactMember = pinyinAdapter.getChild(groupPosition, childPosition);
        if (!contactMember.isAdded()) {
            requestPatientsForPhone(contactMember.getContact_phone());
        }
        return false;
    }

    private void requestPatientsForPhone(String phone) {
        // Only lengths 11 and 14 are sent, and other lengths show the invite warning. The number
        // is kept in searchPhone and ConfigUserManager before DaoFactory starts the lookup, whose
        // answer returns to onCallBack as SEARCH_USER_BY_PHONE.
        if(phone.length() == 11 || phone.length() == 14){
            searchPhone = phone;
            showProgressDialog(getApplicationContext().getString(R.string.s_loading));
            ConfigUserManager.setSearchPhone(getActivity(), phone);
            DaoFactory.searchPatientsByPhone(ConfigThreadId.SEARCH_USER_BY_PHONE, mContext, phone, this);
        }else{
            showToast("该号码不能被邀请，只能邀请手机号码的用户");
        }
    }

    //接口回调
    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        cancelProgressDialog();
        // Any status other than 100 shows obj[0] as the message. On 100, a non-empty patient list
        // is saved to the local database and the page closes, while an empty list opens
        // PatientNoResultFragment for searchPhone.
        if (100 != status) {
            showToast(obj[0].toString());
        } else {

            switch (what) {
                case ConfigThreadId.SEARCH_USER_BY_PHONE:
                    ArrayList<PatientByPhone> list = (ArrayList<PatientByPhone>) obj[0];
                    if (list.size() > 0) {
                        FinalDb finalDb = FinalDb.create(getActivity(), "doctorcomvee.db", true);
                        finalDb.deleteByWhere(PatientByPhone.class,"");
                        finalDb.saveList(list);
                        FragmentMrg.toBack(this);
                    } else {
                        FragmentMrg.toFragment(getActivity(), PatientNoResultFragment.newInstance(searchPhone), true, false);
                    }
                    break;
            }
        }
    }

    /**
     * Bridges the contact loader's result to updateData.
     */
    private LoadContacts loadContacts = new LoadContacts() {
        @Override
        public void onBack(ArrayList<ContactMember> contacts) {
            updateData(contacts);
        }
    };
}
