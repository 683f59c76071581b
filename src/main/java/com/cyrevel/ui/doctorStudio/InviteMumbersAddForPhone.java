/*
 * Builds a screen that lists the phone's contacts, lets the user search them by number or name,
 * and decides for a chosen contact whether to open the member's detail page, warn that the doctor
 * already has a studio, or start an invitation. onLaunch wires the views and starts an
 * asynchronous Contacts query. onQueryComplete turns the cursor into a list with one entry per
 * contact, fills the alphabetic list, and hands that list to the search bar. Taps in either list
 * end in loadDatas, which matches the number against the studio's members first and only asks the
 * server when there is no match.
 */
package com.cyrevel.ui.doctorStudio;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.BaseApplication;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.dialog.HaveStudioDialog;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.LoadFailView;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.discover.SearchPhoneNumBar;
import com.cyrevel.ui.doctorStudio.model.ContactBean;
import com.cyrevel.ui.doctorStudio.model.ContactListAdapter;
import com.cyrevel.ui.doctorStudio.model.DoctorModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteMumbersAddForPhone extends BaseFragment implements View.OnClickListener, SearchPhoneNumBar.SearchResultListener,
        ContactListAdapter.OnInviteListener {

    private ListView contactList;
    /** 联系人弹出字母*/
    private QuickAlphabeticBar alphabeticBar;
    /** 异步查询数据库类对象*/
    private AsyncQueryHandler asyncQueryHandler;
    /** 联系人Adapter*/
    private ContactListAdapter adapter;
    /** 按联系人ID保存的联系人*/
    private Map<Integer, ContactBean> contactIdMap = null;
    /** 联系人列表*/
    private List<ContactBean> list;
    /**
     * The studio's current members from the launch bundle; loadDatas compares phone numbers
     * against it, and the contact adapter also receives it.
     */
    ArrayList<DoctorStudioModel.DoctorListBean> mDoctorList;
    /** 自定义搜索栏*/
    private SearchPhoneNumBar titleBar;
    /** 输入内容实时查询出来的结果*/
    private ListView lv_search_result;
    /** 搜索后的结果适配器*/
    private InviteAddForPhoneAdapter resultAdapter;
    LinearLayout empty_view;
    TextView search_content;
    LoadFailView fl_loadfail;
    /**
     * Not read on this screen; it is only passed on to the member detail page.
     */
    private ArrayList<DoctorStudioModel.RolesBean> mRoles;

    /**
     * The bundle keys "mDoctorList" and "mRoles" must match the keys that onLaunch reads back.
     */
    public static void toFragment(FragmentActivity fac, ArrayList<DoctorStudioModel.DoctorListBean> mDoctorList, ArrayList<DoctorStudioModel.RolesBean> mRoles) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mDoctorList", mDoctorList);
        bundle.putSerializable("mRoles", mRoles);
        FragmentMrg.toFragment(fac, InviteMumbersAddForPhone.class, bundle, true);
    }

    /**
     * Call this only after resultAdapter has new data, so that the count reflects the current
     * search.
     */
    private void theEmptyView() {
        empty_view.setVisibility(resultAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // An exception anywhere in setup is only printed, so every view after the failing step
        // stays unset.
        try {
            mDoctorList = (ArrayList<DoctorStudioModel.DoctorListBean>) dataBundle.get("mDoctorList");
            mRoles = (ArrayList<DoctorStudioModel.RolesBean>) dataBundle.get("mRoles");
            titleBar = (SearchPhoneNumBar) findViewById(R.id.title_bar);
            titleBar.setTitle("手机通讯录");
            titleBar.setSearchResultListener(this);
            titleBar.goneSearchIcon();
            titleBar.phoneLenth();
            empty_view = (LinearLayout) findViewById(R.id.empty_view);
            TextView tv_none_notice = (TextView) empty_view.findViewById(R.id.tv_none_notice);
            tv_none_notice.setText("没有找到你要的结果");
            lv_search_result = (ListView) findViewById(R.id.lv_search_result);
            resultAdapter = new InviteAddForPhoneAdapter();
            lv_search_result.setAdapter(resultAdapter);
            /**搜索结果点击事件，判断是否是工作室成员，是 -》工作室详情/不是，医生是否有工作室，是-》弹框/否，弹框邀请加入工作室*/
            lv_search_result.setOnItemClickListener((parent, view, position, id) -> {
                if (getActivity() != null) {
                    Util.closeInputKeyboard(getActivity());
                }
                // Reads the tapped row's ContactBean from the adapter's current data, so the
                // position must index that same list.
                loadDatas(((ContactBean) resultAdapter.getDatas().get(position)).getPhoneNum(), ((ContactBean) resultAdapter.getDatas().get(position)).getDesplayName(), ((ContactBean) resultAdapter.getDatas().get(position)).getPhotoId(), ((ContactBean) resultAdapter.getDatas().get(position)).getContactId());
            });
            contactList = (ListView) findViewById(R.id.contact_list);
            alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
            // The handler must exist before init() runs, because init() starts the query with it.
            asyncQueryHandler = new MyAsyncQueryHandler(getActivity().getContentResolver());
            init();
            search_content = (TextView) findViewById(R.id.search_content);
            search_content.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaced on every type-1 lookup result; it is kept as a field only so that it outlives the
     * callback.
     */
    HaveStudioDialog dialog;

    /**
     * 判断是否是工作室成员，是 -》工作室详情/不是，医生是否有工作室，是-》弹框/否，弹框邀请加入工作室
     *
     */
    private void loadDatas(String number, String name, long photoId, int contactId) {
        // With no match, isTrue stays false and position stays 0. If several members share the
        // number, the last match wins, because the loop never breaks.
        boolean isTrue = false;
        int position = 0;
        // Strips spaces so that a formatted contact number can equal a stored mobile number, e.g.
        // "138 0013 8000" becomes "13800138000".
        String phone = number.replaceAll(" ", "").replaceAll(" ", "");
        for (int i = 0; i < mDoctorList.size(); i++) {
            if (mDoctorList.get(i).getMobilePhone().equals(phone)) {
                isTrue = true;
                position = i;
            }
        }
        if (!isTrue) {
            // Only a stripped number of exactly 11 characters is sent to the server. Anything
            // else, such as a landline, gets the "enter a correct phone number" toast and no
            // request.
            if (phone.length() == 11) {
                ObjectLoader<DoctorModel> loader = new ObjectLoader<>();
                loader.putPostValue("userNo", phone);
                loader.loadObject(DoctorModel.class, ConfigUrlManager.DOCTOR_STUDIO_SEARCH_DOCTOR, loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, DoctorModel obj) {
                        // The server's type picks the branch: 1 shows the existing-studio dialog,
                        // 4 toasts the server's content text, and any other value opens the
                        // invitation page.
                        if (obj.getType() == 1) { //医生已有工作室，弹框提示
                            // The dialog is rebuilt from each type-1 result so it shows the
                            // doctor just looked up.
                            dialog = new HaveStudioDialog(getContext(), R.style.HavaStudioDialog, obj);
                            dialog.show();
                        } else if (obj.getType() == 4) {
                            Toast.makeText(BaseApplication.getInstance(), obj.content, Toast.LENGTH_SHORT).show();
                        } else { //医生没有工作室，进入邀请页面
                            // Copies the contact's own name, stripped phone, photo id and contact
                            // id onto the result before it is passed to the invitation page.
                            obj.name = name;
                            obj.phone = phone;
                            obj.photo = photoId;
                            obj.contactId = contactId;
                            if (getActivity() != null) {
                                Util.closeInputKeyboard(getActivity());
                            }
                            InviteDoctorForNumberFrag.toFragment(getActivity(), obj);
                        }

                    }

                    @Override
                    public boolean onFail(int errorCode) {
                        return super.onFail(errorCode);
                    }

                });
            } else {
                Toast.makeText(BaseApplication.getInstance(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
        } else { //如果是工作室成员，进入工作室成员详情
            if (getActivity() != null) {
                Util.closeInputKeyboard(getActivity());
            }
            // The member's index in mDoctorList is passed along with the member and the roles.
            DoctorStudioMemberDetailFrg.toFragment(getActivity(), position, mDoctorList.get(position), mRoles, true);
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.contact_list_view;
    }


    private void init() {
        // Queries phone data rows, which gives one row per number, not per contact. The projection
        // order fixes the column indexes that onQueryComplete reads.
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {"_id", "display_name", "data1", "sort_key", "contact_id", "photo_id", "lookup"};
        // 按 sort key 排序
        String order = "sort_key COLLATE LOCALIZED asc";
        // Token 0 and a null cookie are not used later; the rows arrive in
        // MyAsyncQueryHandler.onQueryComplete.
        asyncQueryHandler.startQuery(0, null, uri, projection, null, null, order);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_content:
                titleBar.noSearchToSearch();
                break;
        }
    }

    @Override
    public void connectQueryData(String string) {
    }

    @Override
    public boolean onBackPress() {
        // Back first closes an open search bar and its result views. Only a second press leaves
        // the screen. Returning true marks the press as handled in both cases.
        if (titleBar.isShow) {
            titleBar.hide();
            viewHide();
        } else {
            FragmentMrg.toBack(getActivity());
        }
        return true;
    }

    @Override
    public void viewHide() {
        titleBar.hide();
        empty_view.setVisibility(View.GONE);
        lv_search_result.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any search state left open when the screen is shown again.
        viewHide();
    }

    @Override
    public void onBackBundle() {
        FragmentMrg.toBack(getActivity());
    }

    @Override
    public void onTextChange(CharSequence s) {

    }

    @Override
    public void searchResult(ArrayList list, String keyWord) {
        // A null list leaves the previous results and their visibility unchanged.
        if (list != null) {
            resultAdapter.setData(list, keyWord);
            lv_search_result.setVisibility(View.VISIBLE);
            theEmptyView();
        }
    }

    /**
     * 查询数据库
     */
    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // An empty or null cursor is shown as missing contacts permission rather than as an
            // empty list.
            if (cursor != null && cursor.getCount() > 0) {
                contactIdMap = new HashMap<Integer, ContactBean>();
                list = new ArrayList<ContactBean>();
                cursor.moveToFirst(); // 游标移动到第一项
                // Rows come back sorted by sort_key, so the list keeps the order that the
                // alphabetic bar expects.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    // Indexes 1 to 6 follow the projection: display_name, data1 (the number),
                    // sort_key, contact_id, photo_id, lookup.
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    String sortKey = cursor.getString(3);
                    int contactId = cursor.getInt(4);
                    Long photoId = cursor.getLong(5);
                    String lookUpKey = cursor.getString(6);
                    // Only a contact's first row is kept. A contact with two numbers appears once,
                    // with whichever number sorts first.
                    if (!contactIdMap.containsKey(contactId)) {
                        // 将联系人数据封装，便于解析
                        ContactBean contact = new ContactBean();
                        contact.setDesplayName(name);
                        contact.setPhoneNum(number);
                        contact.setSortKey(sortKey);
                        contact.setPhotoId(photoId);
                        contact.setLookUpKey(lookUpKey);
                        contact.setContactId(contactId);
                        list.add(contact);
                        contactIdMap.put(contactId, contact);
                    }
                }
                if (list.size() > 0) {
                    setAdapter(list);
                    // The search bar gets its data only here, so a search typed before the query
                    // finishes has nothing to match against.
                    titleBar.bindView(list, lv_search_result);
                    // These names give the ContactBean properties that the search bar matches the
                    // typed text against.
                    titleBar.setField(new String[]{"phoneNum", "desplayName"});
                }

            } else {
                fl_loadfail = (LoadFailView) findViewById(R.id.fl_loadfail);
                fl_loadfail.setVisibility(View.VISIBLE);
                TextView tv_center = (TextView) fl_loadfail.findViewById(R.id.tv_center);
                tv_center.setText("抱歉，您未授权手机通讯录");
                View tv_reload = fl_loadfail.findViewById(R.id.tv_reload);
                tv_reload.setVisibility(View.GONE);
            }

            // The cursor is closed only after the superclass call, so nothing can still be reading
            // it.
            super.onQueryComplete(token, cookie, cursor);
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * 设置adapter
     */
    private void setAdapter(List<ContactBean> list) {
        // The listener set next routes invite taps back to isInvite, and from there to loadDatas.
        adapter = new ContactListAdapter(BaseApplication.getInstance(), list, alphabeticBar, mDoctorList);
        adapter.setListener(this);
        contactList.setAdapter(adapter);
        alphabeticBar.setListView(contactList);
        // Passes the bar its current measured height, which is 0 if it has not been laid out yet.
        alphabeticBar.setHight(alphabeticBar.getHeight());
        alphabeticBar.setVisibility(View.VISIBLE);
    }

    /**
     * 判断是否是工作室成员，是 -》 工作室成员详情/不是 判断医生是否有工作室，是-》弹框/否，弹框邀请加入工作室
     */
    @Override
    public void isInvite(String number, String name, long photoId, int contactId) {
        // Invites from the full contact list follow the same member check and server lookup as
        // taps on search results.
        loadDatas(number, name, photoId, contactId);
    }
}
