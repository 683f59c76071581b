/*
 * Drives the add-member screen. A search box filters the local patient table, and the patients
 * marked as checked are submitted to a group. Each text change either runs a pinyin/memberName
 * LIKE query for the current studio and hands the cursor to the fragment, or, when the text is
 * empty, hides the result list and refreshes. saveOperate collects every row flagged isChecked
 * '1', posts their member ids to the group-member endpoint, and only on success writes the new
 * groupId and a cleared flag back to the local table.
 */
package com.cyrevel.ui.patientgroup.presenter;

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
import com.cyrevel.ui.patientgroup.PatientGroupAddMember;

import java.util.ArrayList;

public class PatientGroupAddMemberPresenter{
    private PatientGroupAddMember fragment;
    private Context context;
    private String searchText;

    public PatientGroupAddMemberPresenter(BaseFragment baseFragment, Context context) {
        // The cast means the fragment passed in must be a PatientGroupAddMember; any other
        // BaseFragment fails here with ClassCastException.
        this.fragment = (PatientGroupAddMember) baseFragment;
        this.context = context;
    }

    /**
     * 初始化搜索框
     * @param mEditText
     */
    public void initEdittext(final EditText mEditText){
        // The hint is HTML whose img src is the drawable's resource id as decimal text;
        // imageGetter parses that text back into an id to load the icon shown before the prompt.
        mEditText.setHint(Html.fromHtml("<img src=\"" + R.drawable.hint_search_icon + "\" /> 输入患者名称",imageGetter, null));
        mEditText.setGravity(Gravity.CENTER);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The whole current text is read on every edit, so each keystroke re-runs the
                // search against the full string.
                searchText = mEditText.getEditableText().toString();
                if(!TextUtils.isEmpty(searchText)){
                    loadCursor();
                }else{
                    // Empty text means no search, so the result list is hidden and the fragment is
                    // told results are no longer shown before it refreshes.
                    fragment.lv_search_result.setVisibility(View.GONE);
                    fragment.isShowResult = false;
                    fragment.refresh();
                }
            }
        });
    }

    private void loadCursor() {

            // The shared searchText field is overwritten with the Util.sqlFormat result, so after
            // a search it holds the formatted form rather than the raw input.
            searchText = Util.sqlFormat(searchText);
            // Typing "li" yields "(pinyin like '%li%' or memberName like '%li%') and
            // studioId=<current id> order by pinyinHead asc", a substring match on either column.
            String sql = "(pinyin like '%" + searchText + "%' or memberName like '%"
                    + searchText + "%')  and studioId="+ ConfigParams.CURRENT_STUDIO_ID+" order by pinyinHead asc";
            Cursor mCursor = PatientListDao.getInstance().getCursorByString(sql);
            fragment.refreshSearchData(mCursor);

    }

    //EditText占位的图片的设置
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            // source is the decimal resource id written into the hint's img tag, so parseInt
            // recovers the drawable id.
            int rId = Integer.parseInt(source);
            Drawable drawable = context.getResources().getDrawable(rId);
            // Html-rendered drawables draw at their bounds, so without this the icon would have no
            // size; it is fixed at 50 by 50 pixels.
            drawable.setBounds(0, 0, 50, 50);
            return drawable;
        }
    };

    public void saveOperate(String groupId){
        String sql = "isChecked = '1'  and studioId="+ConfigParams.CURRENT_STUDIO_ID+" order by pinyinHead asc";
        Cursor cursor = PatientListDao.getInstance().getCursorByString(sql);
        final StringBuilder memberIds = new StringBuilder();
        final  ArrayList<Patient> list = new ArrayList<>();
        // Nothing is posted when no row is checked; the cursor is still closed below.
        if(cursor != null && cursor.getCount() != 0){
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                do {
                    Patient patient = PatientListDao.getInfoByCursor(cursor);
                    // Every id gets a trailing comma; for ids 12 and 15 this builds "12,15,", and
                    // the substring below trims it to "12,15".
                    memberIds.append(patient.getMemberId() + ",");
                    // These changes touch only in-memory Patient copies; the table is updated in
                    // the success callback, so a failed request leaves rows still checked locally.
                    patient.setGroupId(groupId);
                    patient.setIsChecked("0");
                    list.add(patient);
                }while (cursor.moveToNext());
            }

            ObjectLoader<String> loader = new ObjectLoader<>();
            loader.putPostValue("groupId", groupId);
            loader.putPostValue("memberIds", memberIds.substring(0,memberIds.length() - 1));
            loader.loadObject(String.class, ConfigUrlManager.GROUP_MEMBER_OPERATE, loader.new CallBack() {
                @Override
                public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                    super.onBodyObjectSuccess(isFromCache, obj);
                    for(int i = 0 ; i< list.size() ; i++){
                        PatientListDao.getInstance().update(list.get(i));
                    }
                    // The fragment refreshes only after every local row has been updated.
                    fragment.refresh();
                }

                @Override
                public boolean onFail(int code) {
                    return super.onFail(code);
                }
            });
        }
        // Closing here is fine for the async callback because it works from the Patient list, not
        // the cursor.
        if(cursor != null){
            cursor.close();
        }

    }

}
