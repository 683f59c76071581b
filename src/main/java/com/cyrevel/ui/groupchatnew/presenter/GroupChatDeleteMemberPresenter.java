/*
 * Backs the delete-member screen of a group chat, mirroring the add-member presenter but searching
 * only patients already marked as members. The text watcher on the search box stores the formatted
 * input in searchText and either runs loadCursor, which passes a cursor to the fragment, or hides
 * the results. saveOperate collects every checked patient of the current studio and posts their
 * member ids as one comma-separated value. When the request succeeds, each patient is stored back
 * with isChecked set to '0' and the fragment is refreshed.
 */
package com.cyrevel.ui.groupchatnew.presenter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cyrevel.R;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.Patient;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.groupchatnew.GroupChatDeleteMember;

import java.util.ArrayList;

public class GroupChatDeleteMemberPresenter {
    private GroupChatDeleteMember fragment;
    private Context context;
    private String searchText;

    /**
     * Used only by fromHtml for the hint. The src is the numeric resource id of the search icon,
     * parsed back to an int and bounded to 50 by 50 pixels. It relies on context, which is already
     * set by the time initEdittext runs.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int rId = Integer.parseInt(source);
            Drawable drawable = context.getResources().getDrawable(rId);
            drawable.setBounds(0, 0, 50, 50);
            return drawable;
        }
    };


    public GroupChatDeleteMemberPresenter(BaseFragment baseFragment, Context context) {
        // Only a GroupChatDeleteMember can be passed in; the cast throws ClassCastException for
        // any other BaseFragment.
        this.fragment = (GroupChatDeleteMember) baseFragment;
        this.context = context;
    }

    public void initEdittext(final EditText mEditText) {

        // The img tag puts the search icon in front of the prompt text; imageGetter supplies its
        // drawable.
        mEditText.setHint(android.text.Html.fromHtml("<img src=\"" + R.drawable.hint_search_icon + "\" /> " + "输入患者名称或手机号", imageGetter, null));
        mEditText.setGravity(Gravity.CENTER);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is written here and read by loadCursor, so the query always uses the
                // latest text.
                searchText = mEditText.getEditableText().toString();
                searchText = Util.sqlFormat(searchText);
                if (!TextUtils.isEmpty(searchText)) {
                    loadCursor();
                } else {
                    // When the box is emptied, no query runs: the result list is hidden,
                    // isShowResult is cleared and the fragment refreshes itself.
                    fragment.lv_search_result.setVisibility(View.GONE);
                    fragment.isShowResult = false;
                    fragment.refresh();
                }
            }
        });
    }


    private void loadCursor() {
        // "%%" is a literal %, so each column is a prefix match: "li" gives showName like 'li%'.
        // Only the members (isChecked='1') of the current studio are searched, sorted by pinyinHead.
        String sql = String.format("isChecked='1' and (pinyin like '%s%%' or showName like '%s%%' or userNo like '%s%%')  and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc"
                , searchText, searchText, searchText);
        Cursor mCursor = PatientListDao.getInstance().getCursorByString(sql);
        fragment.refreshSearchData(mCursor);
    }


    public void saveOperate() {
        // Selects the same rows the search is limited to: every checked patient of the current
        // studio.
        String sql = "isChecked = '1'  and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";

        Cursor cursor = PatientListDao.getInstance().getCursorByString(sql);
        StringBuilder memberIds = new StringBuilder();
        final ArrayList<Patient> list = new ArrayList<>();
        // An empty result closes the cursor and returns before any request is built.
        if (cursor != null && cursor.getCount() == 0) {
            cursor.close();
            return;
        }

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            // Each row becomes a Patient, its member id is appended as 'id,', and its isChecked is
            // set to '0' on the copy kept in list.
            do {
                Patient patient = PatientListDao.getInfoByCursor(cursor);
                memberIds.append(patient.getMemberId() + ",");
                patient.setIsChecked("0");
                list.add(patient);
            } while (cursor.moveToNext());
            cursor.close();
        }
        ObjectLoader<String> loader = new ObjectLoader<String>();
        // The substring drops the last comma, so rows with ids 7, 9 and 15 post memberIds
        // '7,9,15'.
        loader.putPostValue("memberIds", memberIds.substring(0, memberIds.length() - 1));
        loader.loadObject(String.class, ConfigUrlManager.GROUP_MEMBER_OPERATE, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                // Writes the copies collected above, now with isChecked '0', so the local table
                // changes only after the server accepts the request.
                for (int i = 0; i < list.size(); i++) {


                    PatientListDao.getInstance().update(list.get(i));
                }
                fragment.refresh();
            }

            @Override
            public boolean onFail(int code) {
                // On failure nothing is written back, so the rows stay checked in the table.
                return super.onFail(code);
            }
        });


    }

}
