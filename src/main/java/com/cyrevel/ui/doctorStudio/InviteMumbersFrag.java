/*
 * Lets a studio member invite new members by phone number. It loads the device's phone contacts
 * into a searchable title bar; tapping a contact or submitting a typed number checks that number
 * against the current member list. A known number opens that member's detail screen. An unknown
 * 11-character number is looked up on the server, and the response type picks between a dialog, a
 * toast or the invite screen. The member list comes in the launch bundle, grows when a child
 * screen returns a new member, and is passed back on exit.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.dialog.HaveStudioDialog;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.discover.SearchPhoneNumBar;
import com.cyrevel.ui.doctorStudio.model.ContactBean;
import com.cyrevel.ui.doctorStudio.model.DoctorModel;
import com.cyrevel.ui.share.ShareManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InviteMumbersFrag extends BaseFragment implements View.OnClickListener, SearchPhoneNumBar.SearchResultListener {

    private RelativeLayout rl_dissmiss;
    private SearchPhoneNumBar title_bar;
    private ListView lv_search_result;
    private InviteAddForPhoneAdapter resultAdapter;
    private RelativeLayout rl_all_search;
    private RelativeLayout rl_search_result;
    private TextView tv_number_search;
    private ArrayList<ContactBean> list;
    /**
     * Comes from the launch bundle, is appended to by onFragmentResult and is the only list
     * returned by onBackBundle.
     */
    private ArrayList<DoctorStudioModel.DoctorListBean> mDoctorList;
    private ArrayList<DoctorStudioModel.RolesBean> mRoles;
    /**
     * Rebuilt from scratch on each contact query completion and used only to skip later phone rows
     * of a contact already added.
     */
    private Map<Integer, ContactBean> contactIdMap = null;
    /**
     * Holds the latest server-result dialog so that an earlier one can be dismissed before a new
     * one is shown.
     */
    private HaveStudioDialog dialog;
    private MyAsyncQueryHandler asyncQueryHandler;
    /**
     * Stays null until the share request succeeds; the chat-share click does nothing while it is
     * null.
     */
    private ShareChatModel model;

    /**
     * The two bundle keys must match the ones onLaunch reads back. The roles list travels only
     * forward and is not returned by onBackBundle.
     */
    public static void toFragment(FragmentActivity activity, ArrayList<DoctorStudioModel.DoctorListBean> doctorList, ArrayList<DoctorStudioModel.RolesBean> isExitRole) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mDoctorList", doctorList);
        bundle.putSerializable("mRoles", isExitRole);
        FragmentMrg.toFragment(activity, InviteMumbersFrag.class, bundle, true);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.invite_members_layout;
    }

    /**
     * Hides the whole result panel when the adapter has no rows, rather than showing an empty
     * list.
     */
    private void theEmptyView() {
        rl_search_result.setVisibility(resultAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        try {
            // Unchecked casts: a missing or wrongly typed argument throws and is caught below, so
            // the screen can be left without its handler or contact query.
            mDoctorList = (ArrayList<DoctorStudioModel.DoctorListBean>) dataBundle.get("mDoctorList");
            mRoles = (ArrayList<DoctorStudioModel.RolesBean>) dataBundle.get("mRoles");
            initTitleBarAndListView();
            // The tapped row supplies name, photo id and contact id besides the number, so the
            // server result can carry the contact's identity into the invite screen.
            this.lv_search_result.setOnItemClickListener((parent, view, position, id)
                    -> loadDatas(((ContactBean) resultAdapter.getDatas().get(position)).getPhoneNum(), ((ContactBean) resultAdapter.getDatas().get(position)).getDesplayName(), ((ContactBean) resultAdapter.getDatas().get(position)).getPhotoId().longValue(), ((ContactBean) resultAdapter.getDatas().get(position)).getContactId()));
            // Must exist before init runs, because init calls startQuery on it; onQueryComplete is
            // delivered on the thread that created this handler.
            asyncQueryHandler = new MyAsyncQueryHandler(getActivity().getContentResolver());
            ThreadHandler.postWorkThread(() -> init());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getShareContent() {
        ObjectLoader<ShareChatModel> objectLoader = new ObjectLoader<>();
        objectLoader.setThreadId(2);
        // The chat entry's click listener is attached only after success, so the share option
        // stays inert if the request fails.
        objectLoader.loadObject(ShareChatModel.class, ConfigUrlManager.VERCHAT_DOCTOR_STUDIO, objectLoader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, ShareChatModel obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                InviteMumbersFrag.this.model = obj;
                InviteMumbersFrag.this.findViewById(R.id.rl_chat).setOnClickListener(InviteMumbersFrag.this);
            }

            @Override
            public boolean onFail(int statusCode) {
                return super.onFail(statusCode);
            }
        });
    }


    /**
     * Views must be bound here before the contact query or any click handler touches them.
     */
    private void initTitleBarAndListView() {
        this.title_bar = (SearchPhoneNumBar) this.findViewById(R.id.title_bar);
        title_bar.setTitle("邀请成员");
        title_bar.setSearchResultListener(this);
        title_bar.goneSearchIcon();
        title_bar.phoneLenth();
        lv_search_result = (ListView) this.findViewById(R.id.lv_search_result);
        resultAdapter = new InviteAddForPhoneAdapter();
        lv_search_result.setAdapter(resultAdapter);
        rl_dissmiss = (RelativeLayout) findViewById(R.id.rl_dissmiss);
        tv_number_search = (TextView) findViewById(R.id.tv_number_search);
        rl_all_search = (RelativeLayout) findViewById(R.id.rl_all_search);
        rl_all_search.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        rl_search_result = (RelativeLayout) findViewById(R.id.rl_search_result);
        getShareContent();
    }

    /**
     * Runs on a worker thread, but startQuery hands the query itself to the handler's background
     * thread.
     */
    private void init() {
        // 索引
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // 查询的字段
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
        };
        // 排序
        String sortOrder = "sort_key COLLATE LOCALIZED asc";
        // The sort key ordering with COLLATE LOCALIZED gives the contact list the order the search
        // bar later shows.
        asyncQueryHandler.startQuery(0, null, uri, projection, null, null,
                sortOrder);
    }

    @Override
    public void viewHide() {
        rl_dissmiss.setVisibility(View.GONE);
    }

    @Override
    public void connectQueryData(String txt) {
    }

    @Override
    public void onBackBundle() {
        // Only the member list is returned, so members added through onFragmentResult reach the
        // previous screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("mDoctorList", mDoctorList);
        FragmentMrg.toBack(getActivity(), bundle);
    }

    @Override
    public boolean onBackPress() {
        // The first back press collapses the open search bar and overlay; only a later press
        // leaves the screen. It always returns true, so the press is consumed.
        if (title_bar.isShow) {
            viewHide();
            title_bar.hide();
        } else {
            onBackBundle();
        }
        return true;
    }

    @Override
    public void onTextChange(CharSequence text) {
        // Mirrors the typed text into the label that the rl_all_search click reads as its keyword.
        tv_number_search.setText(text);
    }

    @Override
    public void searchResult(ArrayList data, String keyWord) {
        // A null result leaves the previous rows and panel visibility unchanged.
        if (data != null) {
            resultAdapter.setData(data, keyWord);
            theEmptyView();
        }
    }

    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        // Builds a member entry from the keys a child screen returns and appends it, so a later
        // search for that phone finds it as an existing member.
        if (data != null) {
            String phoneNum = data.getString("phone_num");
            String perName = data.getString("perName");
            String position = data.getString("position");
            String perContent = data.getString("perContent");
            String perSex = data.getString("perSex");
            String role = data.getString("role");
            String perRealPhotoS = data.getString("perRealPhotoS");
            String positionName = data.getString("positionName");
            String roleName = data.getString("roleName");
            DoctorStudioModel.DoctorListBean doctorListBean = new DoctorStudioModel.DoctorListBean();
            doctorListBean.setDoctorName(perName);
            doctorListBean.setMobilePhone(phoneNum);
            doctorListBean.setPosition(position);
            doctorListBean.setIntroduction(perContent);
            doctorListBean.setSex(perSex);
            doctorListBean.setPhotoUrl(perRealPhotoS);
            doctorListBean.setPositionName(positionName);
            doctorListBean.setRoleName(roleName);
            mDoctorList.add(doctorListBean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                title_bar.noSearchToSearch();
                rl_dissmiss.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_phone:
                InviteMumbersAddForPhone.toFragment(getActivity(), mDoctorList, mRoles);
                break;
            case R.id.rl_chat:
                if (model != null) {
                    String url;
                    // Appends sessionDoctorID with & when the URL already has a query string,
                    // otherwise with ?. For example, page?a=1 with id 7 becomes
                    // page?a=1&sessionDoctorID=7.
                    if (model.url.contains("?")) {
                        url = model.url + "&sessionDoctorID=" + ConfigUserManager.getSessionDoctorID(BaseApplication.getInstance());
                    } else {
                        url = model.url + "?sessionDoctorID=" + ConfigUserManager.getSessionDoctorID(BaseApplication.getInstance());
                    }
                    // Shares through the channel key wxFriend, using the fetched title, content
                    // and image.
                    ShareManager.getInstance(getActivity()).shareArticle("wxFriend", model.title, model.content, url, model.image);
                }
                break;
            case R.id.rl_all_search:
                try {
                    // Uses the mirrored label text, not the search field directly; any exception
                    // is printed and the click is ignored.
                    String keyword = InviteMumbersFrag.this.tv_number_search.getText().toString();
                    loadDatas(keyword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void loadDatas(String keyword) {
        // Strips spaces so that a formatted number like 138 0013 8000 compares as 13800138000.
        keyword = keyword.replaceAll(" ", "").replaceAll(" ", "");
        boolean isTrue = false;
        int position = 0;
        // The loop does not break, so when several members share the number the last match's index
        // is used.
        for (int i = 0; i < mDoctorList.size(); i++) {
            if (mDoctorList.get(i).getMobilePhone().equals(keyword)) {
                position = i;
                isTrue = true;
            }
        }
        if (!isTrue) {
            // Only exactly 11 characters reach the server; any other length only shows a toast.
            // Digits are not checked.
            if (keyword.length() == 11) {
                ObjectLoader<DoctorModel> loader = new ObjectLoader<>();
                loader.putPostValue("userNo", keyword);
                String finalStr = keyword;
                loader.loadObject(DoctorModel.class, ConfigUrlManager.DOCTOR_STUDIO_SEARCH_DOCTOR, loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, DoctorModel obj) {
                        // Response type 1 shows a dialog built from the response, type 4 shows the
                        // server's content text as a toast, and any other type opens the invite
                        // screen for this number.
                        if (obj.getType() == 1) {
                            if (InviteMumbersFrag.this.dialog != null) {
                                InviteMumbersFrag.this.dialog.dismiss();
                            }
                            InviteMumbersFrag.this.dialog = new HaveStudioDialog(getContext(), R.style.HavaStudioDialog, obj);
                            InviteMumbersFrag.this.dialog.show();
                        } else if (obj.getType() == 4) {
                            Toast.makeText(BaseApplication.getInstance(), obj.content, Toast.LENGTH_SHORT).show();
                        } else {
                            if (getActivity() != null) {
                                Util.closeInputKeyboard(getActivity());
                            }
                            // The stripped keyword, not the server's value, is stored as the phone
                            // passed to the invite screen.
                            obj.phone = finalStr;
                            title_bar.hide();
                            viewHide();
                            InviteDoctorForNumberFrag.toFragment(getActivity(), obj);
                        }
                    }

                    @Override
                    public boolean onFail(int statusCode) {
                        return super.onFail(statusCode);
                    }
                });
            } else {
                Toast.makeText(BaseApplication.getInstance(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (getActivity() != null) {
                Util.closeInputKeyboard(getActivity());
            }
            // The index passed is the member's position in mDoctorList, so the detail screen
            // receives both the entry and where it sits.
            DoctorStudioMemberDetailFrg.toFragment(getActivity(), position, mDoctorList.get(position), mRoles, true);
        }
    }

    /**
     * Same flow as the keyword version, but it also copies the tapped contact's name, photo id and
     * contact id into the server result before opening the invite screen.
     */
    private void loadDatas(String keyword, String name, long photo, int contactId) {
        keyword = keyword.replaceAll(" ", "").replaceAll(" ", "");
        boolean isTrue = false;
        int position = 0;
        for (int i = 0; i < mDoctorList.size(); i++) {
            if (mDoctorList.get(i).getMobilePhone().equals(keyword)) {
                isTrue = true;
                position = i;
            }
        }
        if (!isTrue) {
            if (keyword.length() == 11) {
                ObjectLoader<DoctorModel> loader = new ObjectLoader<>();
                loader.putPostValue("userNo", keyword);
                String finalStr = keyword;
                loader.loadObject(DoctorModel.class, ConfigUrlManager.DOCTOR_STUDIO_SEARCH_DOCTOR, loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, DoctorModel obj) {
                        if (obj.getType() == 1) {
                            if (InviteMumbersFrag.this.dialog != null) {
                                InviteMumbersFrag.this.dialog.dismiss();
                            }
                            InviteMumbersFrag.this.dialog = new HaveStudioDialog(getContext(), R.style.HavaStudioDialog, obj);
                            InviteMumbersFrag.this.dialog.show();
                        } else if (obj.getType() == 4) {
                            Toast.makeText(BaseApplication.getInstance(), obj.content, Toast.LENGTH_SHORT).show();
                        } else {
                            // These fields are set only in the invite branch; the dialog and toast
                            // branches ignore them.
                            obj.name = name;
                            obj.phone = finalStr;
                            obj.photo = photo;
                            obj.contactId = contactId;
                            if (getActivity() != null) {
                                Util.closeInputKeyboard(getActivity());
                            }
                            title_bar.hide();
                            viewHide();
                            InviteDoctorForNumberFrag.toFragment(getActivity(), obj);
                        }
                    }

                    @Override
                    public boolean onFail(int statusCode) {
                        return super.onFail(statusCode);
                    }
                });
            } else {
                Toast.makeText(BaseApplication.getInstance(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (getActivity() != null) {
                Util.closeInputKeyboard(getActivity());
            }
            DoctorStudioMemberDetailFrg.toFragment(getActivity(), position, mDoctorList.get(position), mRoles, true);
        }
    }

    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // An empty or null cursor leaves list and contactIdMap unchanged, and the bar is never
            // bound.
            if (cursor != null && cursor.getCount() > 0) {
                contactIdMap = new HashMap<Integer, ContactBean>();
                list = new ArrayList<ContactBean>();
                cursor.moveToFirst(); // 游标移动到第一项
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    String sortKey = cursor.getString(3);
                    int contactId = cursor.getInt(4);
                    Long photoId = cursor.getLong(5);
                    String lookUpKey = cursor.getString(6);
                    // Only a contact's first phone row in sort order is kept, so a contact with
                    // two numbers appears once, with its first number.
                    if (contactIdMap.containsKey(contactId)) {
                    } else {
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
                    // Binding is skipped for an empty list. The bar is given the list view it
                    // fills through searchResult.
                    title_bar.bindView(list, lv_search_result);
                    title_bar.setField(new String[]{"phoneNum", "desplayName"});
                }
            }
            if (cursor != null) {
                // Closed here before the superclass call, because the cursor's data has already
                // been copied into ContactBeans.
                cursor.close();
            }
            super.onQueryComplete(token, cookie, cursor);
        }
    }
}
