/*
 * Reads and writes the patient table of a local SQLite database, turning each row into a Patient
 * or building rows from a Patient or PatientModel. Most statements add a studio filter taken from
 * ConfigParams.CURRENT_STUDIO_ID at call time, so rows of other studios stay stored but are not
 * seen. getInstance keeps one shared instance per login name and closes the old database handle
 * when the login changes. Group-chat selection runs on two flag columns, isChecked and
 * secondTimeChecked. The check methods set these flags, the uncheck and mark-clearing methods
 * reset them, and getInfoByCursor or getGroupChatInfoByCursor read rows back.
 */
package com.cyrevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.privano.util.StringUtil;
import com.privano.util.Trans2PinYin;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.Patient;
import com.cyrevel.ui.index.model.PatientModel;

import java.util.ArrayList;
import java.util.Locale;

public class PatientListDao {

    /**
     * Table that every method here reads or writes, except the last step of updateRemarkName,
     * which also updates the indexmessageDao table.
     */
    public static final String DB_TABLE = "patientListDao";
    /**
     * Every insert path stores the same value here as in DB_DOCMEMBER_ID, so a lookup by _id is a
     * lookup by the doctor-member id.
     */
    public static final String DB_ID = "_id";// 患者id
    public static final String DB_DOCMEMBER_ID = "memberDoctorId";
    public static final String DB_MEMBER_ID = "memberId";// 症结id
    public static final String DB_MEMBER_NAME = "memberName";// 症结名字
    public static final String DB_PIC_URL = "picUrl";// 图片url
    public static final String DB_PIC_PATHS = "picPathS";// 小图路径
    public static final String DB_USER_NO = "userNo";
    public static final String DB_GOURP_ID = "groupId";// 分组情况
    public static final String DB_REMARK_CONTENT = "remarkContent";// 症结备注
    public static final String DB_BIRTHDAY = "birthday";// 症结出生日期
    public static final String DB_CONDITION_LEVEL = "conditionLevel";// 症结状态
    public static final String DB_STUDIO_ID = "studioId";
    /**
     * This class writes the value as the string "0" and compares it with 1 in SQL, as it does for
     * DB_IS_CHECKED.
     */
    public static final String DB_SECOND_TIME_CHECKED = "secondTimeChecked";// 作为群聊人员是否再次被勾选了
    public static final String DB_MEMBER_REAL_NAME = "memberRealName";
    public static final String DB_SHOW_NAME = "showName";
    public static final String DB_PACKAGE_ID = "packageIds";
    public static final String DB_IM_ID = "identifier";
    public static final String DB_IM_GROUP_ID = "imGroupId";
    public static final String DB_PIC_PATH = "picPath";// 原图地址
    public static final String DB_DESCRIBE = "describe";// 描述说明
    public static final String DB_SUGAR_TYPE = "sugarType";// 患糖类型
    public static final String DB_SEX = "sex";// 性别
    public static final String DB_PLATFORM = "platform";// 平台类型
    public static final String DB_PINYIN = "pinyin";// 患者姓名拼音
    public static final String DB_PINYIN_HEAD = "pinyinHead";// 拼音索引值大写字母
    public static final String DB_IS_CHECKED = "isChecked";// 是否被勾选
    /**
     * Shared instance. getInstance replaces it when the login name changes, and close() clears it.
     */
    private static PatientListDao mInstance;
    private SQLiteDatabase db;
    /**
     * Login name captured when the instance was built. getInstance compares it with the current
     * one to detect an account switch.
     */
    private String loginName;

    /**
     * Opens the database through DatabaseHelper in writable mode, because most methods here update
     * rows. Records the login that owns this connection.
     */
    public PatientListDao(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
        loginName = ConfigUserManager.getLoginName();
    }

    /**
     * Builds the instance on first use, or again when the login name differs from the one
     * recorded. TextUtils.equals treats two nulls as equal, so a null login name keeps an instance
     * created under a null login. The old handle is closed before it is replaced, so it does not
     * stay open unreferenced. The new instance uses the application context.
     */
    public static PatientListDao getInstance() {
        if (mInstance == null || !android.text.TextUtils.equals(mInstance.loginName, ConfigUserManager.getLoginName())) {
            if (mInstance != null) {
                mInstance.db.close();
            }
            mInstance = new PatientListDao(DoctorApplication.getInstance());
        }
        return mInstance;
    }

    /**
     * Returns the handle held by this instance. It is closed when getInstance switches accounts or
     * close() runs, so callers should not keep it beyond that.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }


    /**
     * Returns true when at least one row with this _id exists in the current studio. The cursor is
     * used only for its row count and is closed before returning.
     */
    public boolean has(String id) {
        String colunms[] = {DB_ID};
        Cursor cursor = db.query(DB_TABLE, colunms, DB_ID + "=? and " + DB_STUDIO_ID + "='"
                + ConfigParams.CURRENT_STUDIO_ID + "'", new String[]{String.valueOf(id)}, null, null, null);
        int nCount = cursor.getCount();
        cursor.close();
        if (nCount > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Like has(), but both values are bound as arguments and the caller may name the studio. A
     * null studioId falls back to the current one. A null id becomes the text "null" through
     * String.valueOf, so it matches no ordinary id.
     */
    public boolean detailCheck(String id, String studioId) {

        if (studioId == null) {
            studioId = ConfigParams.CURRENT_STUDIO_ID;
        }

        String colunms[] = {DB_ID};
        Cursor cursor = db.query(DB_TABLE, colunms, DB_ID + "=? and " + DB_STUDIO_ID + "=?",
                new String[]{String.valueOf(id), String.valueOf(studioId)}, null,
                null, null);
        int nCount = cursor.getCount();
        cursor.close();
        if (nCount > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks by userNo instead of _id, limited to the current studio. Returns true on one or more
     * matches.
     */
    public boolean hasBeAdded(String number) {
        String colunms[] = {DB_ID};
        Cursor cursor = db.query(DB_TABLE, colunms, DB_USER_NO + "=?"
                + " and " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID,
                new String[]{String.valueOf(number)}, null, null, null);
        int nCount = cursor.getCount();
        cursor.close();
        if (nCount > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 插入一条数据
     */
    public void insert(Patient item) {
        // The row is written with replace, so on a uniqueness conflict SQLite deletes the
        // conflicting row and inserts this one. Columns not put here become their defaults, not
        // their old values.
        ContentValues value = new ContentValues();
        value.put(DB_ID, item.getDocmemberId());
        value.put(DB_DOCMEMBER_ID, item.getDocmemberId());
        value.put(DB_MEMBER_ID, item.getMemberId());
        value.put(DB_MEMBER_NAME, item.getMemberName());
        value.put(DB_PIC_URL, item.getPicUrl());
        value.put(DB_PIC_PATH, item.getPicPath());
        value.put(DB_PIC_PATHS, item.getPicPathS());
        value.put(DB_USER_NO, item.getUserNo());
        value.put(DB_GOURP_ID, item.getGroupId());
        value.put(DB_REMARK_CONTENT, item.getRemarkContent());
        value.put(DB_DESCRIBE, item.getDescribe());
        value.put(DB_BIRTHDAY, item.getBirthday());
        value.put(DB_CONDITION_LEVEL, item.getConditionLevel());
        value.put(DB_SUGAR_TYPE, item.getSugarType());
        value.put(DB_SEX, item.getSex());
        value.put(DB_PLATFORM, item.getPlatform());
        value.put(DB_PINYIN, item.getPinyin());
        value.put(DB_PINYIN_HEAD, item.getPinyinHead());
        value.put(DB_IS_CHECKED, item.getIsChecked());
        value.put(DB_STUDIO_ID, item.getStudioId());
        value.put(DB_SECOND_TIME_CHECKED, item.getSecondTimeChecked());
        value.put(DB_MEMBER_REAL_NAME, item.getMemberRealName());
        value.put(DB_SHOW_NAME, item.getShowName());
        value.put(DB_PACKAGE_ID, item.getPackageIds());
        value.put(DB_IM_ID, item.getIdentifier());
        value.put(DB_IM_GROUP_ID, item.getImGroupId());
        db.replace(DB_TABLE, null, value);
    }

    /**
     * 多条数据一起添加或更新
     */
    public void insertOrRefresh(ArrayList<Patient> list, boolean isAdd) {
        // All ContentValues are built before the transaction opens, so the database work happens
        // in one tight loop. Index i later addresses both listValue and list, which stay aligned
        // because they are filled in the same order.
        ArrayList<ContentValues> listValue = new ArrayList<ContentValues>();
        for (int i = 0; i < list.size(); i++) {
            Patient item = list.get(i);
            ContentValues value = new ContentValues();
            value.put(DB_ID, item.getDocmemberId());
            value.put(DB_DOCMEMBER_ID, item.getDocmemberId());
            value.put(DB_MEMBER_ID, item.getMemberId());
            value.put(DB_MEMBER_NAME, item.getMemberName());
            value.put(DB_PIC_URL, item.getPicUrl());
            value.put(DB_PIC_PATH, item.getPicPath());
            value.put(DB_PIC_PATHS, item.getPicPathS());
            value.put(DB_USER_NO, item.getUserNo());
            value.put(DB_GOURP_ID, item.getGroupId());
            value.put(DB_REMARK_CONTENT, item.getRemarkContent());
            value.put(DB_DESCRIBE, item.getDescribe());
            value.put(DB_BIRTHDAY, item.getBirthday());
            value.put(DB_CONDITION_LEVEL, item.getConditionLevel());
            value.put(DB_SUGAR_TYPE, item.getSugarType());
            value.put(DB_SEX, item.getSex());
            value.put(DB_PLATFORM, item.getPlatform());
            value.put(DB_PINYIN, item.getPinyin());
            value.put(DB_PINYIN_HEAD, item.getPinyinHead());
            value.put(DB_IS_CHECKED, item.getIsChecked());
            value.put(DB_STUDIO_ID, item.getStudioId());
            value.put(DB_SECOND_TIME_CHECKED, item.getSecondTimeChecked());
            value.put(DB_MEMBER_REAL_NAME, item.getMemberRealName());
            value.put(DB_SHOW_NAME, item.getShowName());
            value.put(DB_PACKAGE_ID, item.getPackageIds());
            value.put(DB_IM_ID, item.getIdentifier());
            value.put(DB_IM_GROUP_ID, item.getImGroupId());
            listValue.add(value);
        }

        // With isAdd, each row is written with replace. Otherwise each row is updated by its own
        // _id and its own studioId, not the current studio. If any statement throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch. The
        // exception is only printed, so the caller gets no signal. An empty list commits an empty
        // transaction.
        db.beginTransaction();
        try {
            for (int i = 0; i < listValue.size(); i++) {
                if (isAdd) {
                    // 批量插入
                    db.replace(DB_TABLE, null, listValue.get(i));
                } else {
                    db.update(DB_TABLE, listValue.get(i), DB_ID
                                    + "=? and " + DB_STUDIO_ID + "=?",
                            new String[]{list.get(i).getDocmemberId(),
                                    String.valueOf(list.get(i).getStudioId())});
                }
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Converts the model's string ids with Long.valueOf and Integer.valueOf. For example,
     * memberDoctorId "1024" is stored as the number 1024 in both _id and memberDoctorId. A null or
     * non-numeric id throws NumberFormatException before anything is written. Both selection flags
     * start at "0". No describe value is written, so a replaced row loses its old description.
     */
    public void insert(PatientModel item) {
        ContentValues value = new ContentValues();
        value.put(DB_ID, Long.valueOf(item.getMemberDoctorId()));
        value.put(DB_DOCMEMBER_ID, Long.valueOf(item.getMemberDoctorId()));
        value.put(DB_MEMBER_ID, Long.valueOf(item.getMemberId()));
        value.put(DB_MEMBER_NAME, item.getMemberName());
        value.put(DB_PIC_URL, item.getPicUrl());
        value.put(DB_PIC_PATH, item.getPicPath());
        value.put(DB_PIC_PATHS, item.getPicPathS());
        value.put(DB_USER_NO, item.getUserNo());
        value.put(DB_GOURP_ID, Integer.valueOf(item.getGroupId()));
        value.put(DB_REMARK_CONTENT, item.getRemarkContent());
        value.put(DB_BIRTHDAY, Integer.valueOf(item.getBirthday()));
        value.put(DB_CONDITION_LEVEL, item.getConditionLevel());
        value.put(DB_SUGAR_TYPE, item.getSugarType());
        value.put(DB_SEX, item.getSex());
        value.put(DB_PLATFORM, item.getPlatForm());
        value.put(DB_PINYIN, item.getPinyin());
        value.put(DB_PINYIN_HEAD, item.getPinyinHead());
        value.put(DB_IS_CHECKED, "0");
        value.put(DB_STUDIO_ID, item.getStudioId());
        value.put(DB_SECOND_TIME_CHECKED, "0");
        value.put(DB_MEMBER_REAL_NAME, item.getMemberRealName());
        value.put(DB_SHOW_NAME, item.getShowName());
        value.put(DB_PACKAGE_ID, item.getPackageIds());
        value.put(DB_IM_ID, item.getIdentifier());
        value.put(DB_IM_GROUP_ID, item.getImGroupId());
        db.replace(DB_TABLE, null, value);
    }

    /**
     * 更新一条数据
     */
    public void update(Patient item) {
        // Writes every column, including _id, of the row matched by the item's docmember id in the
        // current studio, not in the item's own studio. If no row matches, nothing is written and
        // no row is inserted.
        ContentValues value = new ContentValues();
        value.put(DB_ID, item.getDocmemberId());
        value.put(DB_DOCMEMBER_ID, item.getDocmemberId());
        value.put(DB_MEMBER_ID, item.getMemberId());
        value.put(DB_MEMBER_NAME, item.getMemberName());
        value.put(DB_PIC_URL, item.getPicUrl());
        value.put(DB_PIC_PATH, item.getPicPath());
        value.put(DB_PIC_PATHS, item.getPicPathS());
        value.put(DB_USER_NO, item.getUserNo());
        value.put(DB_GOURP_ID, item.getGroupId());
        value.put(DB_REMARK_CONTENT, item.getRemarkContent());
        value.put(DB_DESCRIBE, item.getDescribe());
        value.put(DB_BIRTHDAY, item.getBirthday());
        value.put(DB_CONDITION_LEVEL, item.getConditionLevel());
        value.put(DB_SUGAR_TYPE, item.getSugarType());
        value.put(DB_SEX, item.getSex());
        value.put(DB_PLATFORM, item.getPlatform());
        value.put(DB_PINYIN, item.getPinyin());
        value.put(DB_PINYIN_HEAD, item.getPinyinHead());
        value.put(DB_IS_CHECKED, item.getIsChecked());
        value.put(DB_STUDIO_ID, item.getStudioId());
        value.put(DB_SECOND_TIME_CHECKED, item.getSecondTimeChecked());
        value.put(DB_MEMBER_REAL_NAME, item.getMemberRealName());
        value.put(DB_SHOW_NAME, item.getShowName());
        value.put(DB_PACKAGE_ID, item.getPackageIds());
        value.put(DB_IM_ID, item.getIdentifier());
        value.put(DB_IM_GROUP_ID, item.getImGroupId());
        db.update(DB_TABLE, value, DB_ID + "=? and " + DB_STUDIO_ID + "='"
                + ConfigParams.CURRENT_STUDIO_ID + "'", new String[]{item.getDocmemberId()});
    }

    /**
     * Returns the first matching row of the current studio as a Patient, or null when none
     * matches. The cursor is closed on both paths.
     */
    public Patient getPatientById(String memberDoctorId) {
        Patient patient = null;

        Cursor cursor = db.query(DB_TABLE, null, DB_ID + "=? and " + DB_STUDIO_ID
                        + "=" + ConfigParams.CURRENT_STUDIO_ID,
                new String[]{String.valueOf(memberDoctorId)}, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            patient = getInfoByCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return patient;
    }

    /**
     * Same as getPatientById, but keyed on memberId. The studio value is quoted here as a string
     * literal.
     */
    public Patient getPatientByMemberId(String memberId) {
        Patient patient = null;

        Cursor cursor = db.query(DB_TABLE, null, DB_MEMBER_ID + "=? and " + DB_STUDIO_ID
                        + "='" + ConfigParams.CURRENT_STUDIO_ID + "'",
                new String[]{String.valueOf(memberId)}, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            patient = getInfoByCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return patient;
    }

    /**
     * Produces the index letter for a name from the converted first character only. It returns "#"
     * when the name is empty, when the conversion gives an empty string, or when that converted
     * first character fails StringUtil.isADC. Otherwise it returns that character uppercased.
     * Locale.ROOT keeps the case mapping independent of the device language; a Turkish locale, for
     * example, would map i to a dotted capital İ.
     */
    private String getPinyinHead(String name) {
        String pinyinHead = "#";
        if (!TextUtils.isEmpty(name)) {
            String py = Trans2PinYin.trans2PinYin(name.charAt(0) + "");
            if (TextUtils.isEmpty(py)) {
                pinyinHead = "#";
            } else {
                String firstL = String.valueOf(py.charAt(0));
                if (StringUtil.isADC(firstL)) {
                    pinyinHead = String.valueOf(py.charAt(0)).toUpperCase(Locale.ROOT);
                } else {
                    pinyinHead = "#";
                }
            }
        }
        return pinyinHead;
    }

    /**
     * 更新备注名称
     */
    public void updateRemarkName(String memberId, String remarkCon) {
        // The lookup runs in the current studio. When it finds no patient, the patient table is
        // left alone, but the index message update below still runs.
        Patient patient = getPatientByMemberId(memberId);
        if (patient != null) {
            ContentValues value = new ContentValues();
            value.put(DB_MEMBER_ID, memberId);
            // 更新备注、showName、pinyinHead
            value.put(DB_REMARK_CONTENT, remarkCon);
            // The displayed name is chosen in order: the remark if non-empty, then the real name,
            // then the member name. If all three are empty, only the remark is written, and
            // showName and pinyinHead keep their old values. pinyinHead always follows the chosen
            // name so that index grouping matches what is displayed.
            if (!TextUtils.isEmpty(remarkCon)) {
                value.put(DB_SHOW_NAME, remarkCon);
                value.put(DB_PINYIN_HEAD, getPinyinHead(remarkCon));
            } else {
                if (!TextUtils.isEmpty(patient.getMemberRealName())) {
                    value.put(DB_SHOW_NAME, patient.getMemberRealName());
                    value.put(DB_PINYIN_HEAD, getPinyinHead(patient.getMemberRealName()));
                } else if (!TextUtils.isEmpty(patient.getMemberName())) {
                    value.put(DB_SHOW_NAME, patient.getMemberName());
                    value.put(DB_PINYIN_HEAD, getPinyinHead(patient.getMemberName()));
                }
            }
            db.update(DB_TABLE, value, DB_MEMBER_ID + "=? and " + DB_STUDIO_ID
                    + "=" + ConfigParams.CURRENT_STUDIO_ID, new String[]{memberId});
        }
        // 更新首页聊天室备注
        ContentValues iValue = new ContentValues();
        // Copies the same remark, even an empty or null one, into the index message rows of this
        // member in the current studio, whether or not a patient row was found above.
        iValue.put(DB_REMARK_CONTENT, remarkCon);
        db.update("indexmessageDao", iValue, DB_MEMBER_ID
                + "=? and " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID, new String[]{memberId});
    }

    /**
     * 更新患者平台
     */
    public void updatePlatform(String memberId) {
        // Loads the member's row in the current studio, sets platform to "1" and writes all
        // columns back through update(Patient). That call matches by _id and the current studio
        // again. Without a match nothing changes.
        Cursor cursor = db.query(DB_TABLE, null, DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID
                        + " and " + DB_MEMBER_ID + "=?", new String[]{String.valueOf(memberId)}, null,
                null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Patient patient = getInfoByCursor(cursor);
            patient.setPlatform("1");
            this.update(patient);
        }
        cursor.close();
    }

    /**
     * 更新分组数据
     */
    public void updateGroupAfterGroupDeleted(String deleteGroupId) {
        // Reads only the groupId column of every row, from all studios. On each match it calls
        // updateGroupId, which resets every row of that group in the current studio. With several
        // matches the same reset repeats, and only the first one changes anything.
        Cursor cursor = db.query(DB_TABLE, new String[]{DB_GOURP_ID}, null, null,
                null, null, null);
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(cursor.getColumnIndex(DB_GOURP_ID)).equals(deleteGroupId)) {
                    updateGroupId(deleteGroupId);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public void updateGroupId(String deleteGroupId) {
        ContentValues value = new ContentValues();
        // Moves every member of the given group in the current studio to group 0 and leaves all
        // other columns untouched.
        value.put(DB_GOURP_ID, 0);
        db.update(DB_TABLE, value, DB_GOURP_ID + "=? and " + DB_STUDIO_ID + "="
                + ConfigParams.CURRENT_STUDIO_ID, new String[]{deleteGroupId});
    }

    /**
     * 删除一条数据
     */
    public void delete(Patient item) {
        // Deletes by the item's docmember id within the current studio only. Rows with the same id
        // in other studios remain.
        db.delete(DB_TABLE, DB_ID + "=? and " + DB_STUDIO_ID + "="
                + ConfigParams.CURRENT_STUDIO_ID, new String[]{item.getDocmemberId()});
    }

    /**
     * 加载好友列表
     */
    public ArrayList<Patient> getPatientList() {
        // Returns every row of the current studio. The query has no ORDER BY, so callers that need
        // sorting must sort the list themselves. An empty result gives an empty list, not null.
        ArrayList<Patient> list = new ArrayList<Patient>();
        Cursor cursor = db.query(DB_TABLE, null,
                DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID,
                null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                list.add(getInfoByCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * 计算该分组的人数
     */
    public int calculateGroupNum(String groupId) {
        // Counts in Java while walking every row of the current studio, comparing groupId ignoring
        // case. For example, with groups "2", "2" and "5", calling it with "2" returns 2.
        int num = 0;
        Cursor cursor = db.query(DB_TABLE, null,
                DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID,
                null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(cursor.getColumnIndex(DB_GOURP_ID))
                        .equalsIgnoreCase(groupId)) {
                    num++;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return num;
    }

    public static Patient getInfoByCursor(Cursor cursor) {
        // Reads the cursor's current row by column name, so the cursor must be positioned and must
        // contain all these columns. A missing column gives getColumnIndex -1 and the read throws.
        // The exception is printed and the partly filled Patient is returned, so fields after the
        // failing one keep their defaults. _id itself is never read; docmemberId comes from
        // memberDoctorId.
        Patient item = new Patient();
        try {
            item.setDocmemberId(cursor.getString(cursor
                    .getColumnIndex(DB_DOCMEMBER_ID)));
            item.setMemberId(cursor.getString(cursor.getColumnIndex(DB_MEMBER_ID)));
            item.setMemberName(cursor.getString(cursor.getColumnIndex(DB_MEMBER_NAME)));
            item.setPicUrl(cursor.getString(cursor.getColumnIndex(DB_PIC_URL)));
            item.setPicPath(cursor.getString(cursor.getColumnIndex(DB_PIC_PATH)));
            item.setPicPathS(cursor.getString(cursor.getColumnIndex(DB_PIC_PATHS)));
            item.setUserNo(cursor.getString(cursor.getColumnIndex(DB_USER_NO)));
            item.setGroupId(cursor.getString(cursor.getColumnIndex(DB_GOURP_ID)));
            item.setRemarkContent(cursor.getString(cursor
                    .getColumnIndex(DB_REMARK_CONTENT)));
            item.setDescribe(cursor.getString(cursor.getColumnIndex(DB_DESCRIBE)));
            item.setBirthday(cursor.getString(cursor.getColumnIndex(DB_BIRTHDAY)));
            item.setConditionLevel(cursor.getInt(cursor
                    .getColumnIndex(DB_CONDITION_LEVEL)));
            item.setSugarType(cursor.getString(cursor.getColumnIndex(DB_SUGAR_TYPE)));
            item.setSex(cursor.getInt(cursor.getColumnIndex(DB_SEX)));
            item.setPlatform(cursor.getString(cursor.getColumnIndex(DB_PLATFORM)));
            item.setPinyin(cursor.getString(cursor.getColumnIndex(DB_PINYIN)));
            item.setPinyinHead(cursor.getString(cursor
                    .getColumnIndex(DB_PINYIN_HEAD)));
            item.setIsChecked(cursor.getString(cursor
                    .getColumnIndex(DB_IS_CHECKED)));
            item.setStudioId(cursor.getString(cursor
                    .getColumnIndex(DB_STUDIO_ID)));
            item.setSecondTimeChecked(cursor.getString(cursor
                    .getColumnIndex(DB_SECOND_TIME_CHECKED)));
            item.setMemberRealName(cursor.getString(cursor
                    .getColumnIndex(DB_MEMBER_REAL_NAME)));
            item.setShowName(cursor.getString(cursor.getColumnIndex(DB_SHOW_NAME)));
            item.setPackageIds(cursor.getString(cursor.getColumnIndex(DB_PACKAGE_ID)));
            item.setIdentifier(cursor.getString(cursor.getColumnIndex(DB_IM_ID)));
            item.setImGroupId(cursor.getString(cursor.getColumnIndex(DB_IM_GROUP_ID)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 批量操作 获取条件获取本地数据库好友
     */
    public Cursor getCursorByString(String where) {
        // The caller's where clause is used as is, with no studio filter added and no bound
        // arguments. The caller owns the returned cursor and must close it.
        Cursor cursor = db.query(DB_TABLE, null, where, null, null, null, null);

        return cursor;
    }

    public int getQueryCount(String where) {
        int count;
        // Counts by loading the matching rows into a cursor and reading getCount. A null or empty
        // where counts every row of every studio.
        Cursor c = db.query(DB_TABLE, null, where, null, null, null, null);
        count = c.getCount();
        c.close();
        return count;
    }

    /**
     * 创建群聊使用
     */
    public Cursor getGroupChatCursorByString(String where) {
        // Fetches only the three columns that getGroupChatInfoByCursor reads, so any cursor passed
        // to it should come from here or include the same columns. The caller closes the cursor.
        Cursor cursor = db.query(DB_TABLE, new String[]{DB_DOCMEMBER_ID,
                DB_IS_CHECKED, DB_SECOND_TIME_CHECKED}, where, null, null,
                null, null);
        return cursor;
    }

    /**
     * 把人员勾选标志全部清零
     */
    public void deleteAllGroupChatMark() {
        // Resets both flags, but only on rows of the current studio where at least one flag is 1,
        // so rows already at 0 are not rewritten.
        ContentValues value = new ContentValues();
        value.put(DB_IS_CHECKED, "0");
        value.put(DB_SECOND_TIME_CHECKED, "0");
        db.update(DB_TABLE, value, "( " + DB_IS_CHECKED + "=1 or " + DB_SECOND_TIME_CHECKED
                + "=1)" + " and " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID, null);
    }

    public void deleteSecondTimeGroupChatMark() {
        // Clears only the second-time flag. isChecked keeps its value, so rows selected earlier
        // stay selected.
        ContentValues value = new ContentValues();
        value.put(DB_SECOND_TIME_CHECKED, "0");
        db.update(DB_TABLE, value, DB_SECOND_TIME_CHECKED + "=1"
                + " and " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID, null);
    }

    public static Patient getGroupChatInfoByCursor(Cursor cursor) {
        // Fills only docmemberId and the two flags. Every other field keeps the default of a new
        // Patient. A missing column is handled the same way as in getInfoByCursor.
        Patient item = new Patient();
        try {
            item.setDocmemberId(cursor.getString(cursor
                    .getColumnIndex(DB_DOCMEMBER_ID)));
            item.setIsChecked(cursor.getString(cursor
                    .getColumnIndex(DB_IS_CHECKED)));
            item.setSecondTimeChecked(cursor.getString(cursor
                    .getColumnIndex(DB_SECOND_TIME_CHECKED)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 根据分组ＩＤ勾选不超过limit个未勾选的人员
     */
    public void checkGroupWithLimit(String groupId, String check, int limit) {
        // check is spliced in as a column name, and per checkGroup's own comment it names one of
        // the two flag columns. Only rows of the group in the current studio with both flags at 0
        // qualify. Of those, the first limit rows by pinyinHead ascending are set. For example,
        // with 8 such rows and limit 5, five rows get the flag and three remain for the next call.
        // limit 0 sets none, and a negative limit means no bound in SQLite.
        db.execSQL("UPDATE " + DB_TABLE + " SET " + check
                + "=1 WHERE " + DB_DOCMEMBER_ID + " in ( " +
                "  select " + DB_DOCMEMBER_ID + " from " + DB_TABLE
                + " where " + DB_GOURP_ID + "=?"
                + " and " + DB_STUDIO_ID + "="
                + ConfigParams.CURRENT_STUDIO_ID
                + " and " + DB_IS_CHECKED + "=0"
                + " and " + DB_SECOND_TIME_CHECKED + "=0"
                + " order by " + DB_PINYIN_HEAD + " asc"
                + " limit 0," + limit + ")", new Object[]{groupId});
    }

    /**
     * 根据患者的指定字段值勾选需要的人员
     */
    public void checkGroupWithColumn(String columnName, String value, String check, boolean isAdd) {
        // A null or empty value is treated as "" from here on, for both the bound argument and the
        // branch choice below.
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        if (isAdd) {
            // packageIds is matched by whole ids: with "/" dropped and commas around it, like
            // %,value,% makes "3" select "3" and "13,3" but not "13,5". An empty value selects
            // only rows whose packageIds is exactly '',
            // and rows holding NULL never match.
            if (DB_PACKAGE_ID.equals(columnName)) {
                // 检索包含条件的患者
                String sql;
                // Built per branch so that the empty-value statement has no placeholder and gets
                // an empty argument array, which matches the number of ? in the SQL.
                Object[] bindArgs;
                if (TextUtils.isEmpty(value)) {
                    sql = "UPDATE " + DB_TABLE + " SET " + check + "=1 WHERE " +
                            DB_DOCMEMBER_ID + " in ( " +
                            " select " + DB_DOCMEMBER_ID + " from " + DB_TABLE
                            + " where " + columnName + "=''"
                            + " and " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID
                            + " and " + DB_IS_CHECKED + "!=1)";
                    bindArgs = new Object[0];
                } else {
                    sql = "UPDATE " + DB_TABLE + " SET " + check + "=1 WHERE " +
                            DB_DOCMEMBER_ID + " in ( " +
                            " select " + DB_DOCMEMBER_ID + " from " + DB_TABLE
                            + " where (','||replace(" + columnName + ",'/','')||',') like ?"
                            + " and " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID
                            + " and " + DB_IS_CHECKED + "!=1)";
                    bindArgs = new Object[]{"%," + value + ",%"};
                }
                db.execSQL(sql, bindArgs);
            } else {
                // For any other column the match is plain equality with the bound value.
                // columnName and check are spliced in as identifiers, so they must be real column
                // names of this table. Rows whose isChecked is 1 are skipped.
                db.execSQL("UPDATE " + DB_TABLE + " SET " + check + "=1 WHERE " +
                        DB_DOCMEMBER_ID + " in ( " +
                        " select " + DB_DOCMEMBER_ID + " from " + DB_TABLE
                        + " where " + columnName + "=?"
                        + " and " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID
                        + " and " + DB_IS_CHECKED + "!=1)", new Object[]{value});
            }

        } else {
            // Without isAdd, the same matches are used but rows already having isChecked=1 are not
            // excluded, so the chosen flag is also set on them.
            if (DB_PACKAGE_ID.equals(columnName)) {
                // 检索包含条件的患者
                String sql;
                Object[] bindArgs;
                if (TextUtils.isEmpty(value)) {
                    sql = "UPDATE " + DB_TABLE + " SET " + check + "=1 WHERE " +
                            DB_DOCMEMBER_ID + " in ( " +
                            " select " + DB_DOCMEMBER_ID + " from " + DB_TABLE
                            + " where " + columnName + "=''"
                            + " and " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID + " )";
                    bindArgs = new Object[0];
                } else {
                    sql = "UPDATE " + DB_TABLE + " SET " + check + "=1 WHERE " +
                            DB_DOCMEMBER_ID + " in ( " +
                            " select " + DB_DOCMEMBER_ID + " from " + DB_TABLE
                            + " where (','||replace(" + columnName + ",'/','')||',') like ?"
                            + " and " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID + " )";
                    bindArgs = new Object[]{"%," + value + ",%"};
                }
                db.execSQL(sql, bindArgs);
            } else {
                // Equality match on any other column, with no flag filter, in the current studio.
                db.execSQL("UPDATE " + DB_TABLE + " SET " + check + "=1 WHERE " +
                        DB_DOCMEMBER_ID + " in ( " +
                        " select " + DB_DOCMEMBER_ID + " from " + DB_TABLE
                        + " where " + columnName + "=?"
                        + " and " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID + " )",
                        new Object[]{value});
            }

        }
    }

    /**
     * 根据患者的指定字段值取消件的人员
     */
    public void unCheckGroupWithColumn(String columnName, String columnValue, ContentValues value) {
        // A null column value becomes "". Unlike checkGroupWithColumn, no flag condition limits
        // the rows, so every matching row in the current studio gets the caller's values.
        if (TextUtils.isEmpty(columnValue)) {
            columnValue = "";
        }
        // This uses the same matching rules as checkGroupWithColumn: whole ids for packageIds, ''
        // for an empty value, and equality for other columns. The caller's ContentValues decide
        // which flags are reset.
        if (DB_PACKAGE_ID.equals(columnName)) {
            if (TextUtils.isEmpty(columnValue)) {
                db.update(DB_TABLE, value, columnName
                        + " =''" + " and " + DB_STUDIO_ID
                        + "=" + ConfigParams.CURRENT_STUDIO_ID, null);
            } else {
                db.update(DB_TABLE, value, "(','||replace(" + columnName
                        + ",'/','')||',') like ?" + " and " + DB_STUDIO_ID
                        + "=" + ConfigParams.CURRENT_STUDIO_ID, new String[]{"%," + columnValue + ",%"});
            }
        } else {
            db.update(DB_TABLE, value, columnName
                    + "=?" + " and " + DB_STUDIO_ID
                    + "=" + ConfigParams.CURRENT_STUDIO_ID, new String[]{columnValue});
        }

    }

    /**
     * 在本地修改勾选标志
     */
    public void firstTotalCheck() {
        // Sets isChecked on every row of the current studio, whatever its group or its second-time
        // flag.
        db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_IS_CHECKED
                + "=1 WHERE " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID);
    }

    public void secondTotalCheck() {
        // Sets the second-time flag only where isChecked is not 1, so rows already selected in the
        // first pass are not marked a second time.
        db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_SECOND_TIME_CHECKED
                + "=1 WHERE " + DB_IS_CHECKED + "!=1 and " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID);
    }

    public void updateSecondTimeToFirstTime() {
        // Promotes every row of the current studio whose second-time flag is 1 to isChecked=1. The
        // second-time flag itself stays 1; deleteSecondTimeGroupChatMark resets it.
        db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_IS_CHECKED
                + "=1 WHERE " + DB_DOCMEMBER_ID + " in ( " +
                "  select " + DB_DOCMEMBER_ID + " from " + DB_TABLE
                + " where " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID + " and " + DB_SECOND_TIME_CHECKED
                + "=1)");
    }

    /**
     * 根据分组ＩＤ勾选当前分组内的所有用户
     */
    public void checkGroup(String groupId, String check) {// 一级标记还是二级标记命名为字段名参数
        // Same selection as checkGroupWithLimit without the limit: every row of the group in the
        // current studio with both flags at 0. The ORDER BY inside the IN subquery does not change
        // which rows are chosen here.
        db.execSQL("UPDATE " + DB_TABLE + " SET " + check
                + "=1 WHERE " + DB_DOCMEMBER_ID + " in ( " +
                "  select " + DB_DOCMEMBER_ID + " from " + DB_TABLE
                + " where " + DB_GOURP_ID + "=?"
                + " and " + DB_STUDIO_ID + "="
                + ConfigParams.CURRENT_STUDIO_ID
                + " and " + DB_IS_CHECKED + "=0"
                + " and " + DB_SECOND_TIME_CHECKED + "=0"
                + " order by " + DB_PINYIN_HEAD + " asc)", new Object[]{groupId});
    }

    /**
     * 根据分组ＩＤ取消勾选当前分组内的所有用户
     */
    public void unCheckGroup(String groupId, ContentValues value) {
        // Applies the caller's values to every row of the group in the current studio, regardless
        // of the current flags. The ContentValues decide which columns are reset.
        db.update(DB_TABLE, value, DB_GOURP_ID + "=?" + " and " + DB_STUDIO_ID
                + "=" + ConfigParams.CURRENT_STUDIO_ID, new String[]{groupId});
    }

    /**
     * 更新好友勾选信息
     */
    public void updateGroupInfo(Patient item) {
        // Writes back only the two selection flags of one patient, matched by _id in the current
        // studio, and leaves every other column alone.
        ContentValues value = new ContentValues();
        value.put(DB_IS_CHECKED, item.getIsChecked());
        value.put(DB_SECOND_TIME_CHECKED, item.getSecondTimeChecked());
        db.update(DB_TABLE, value, DB_ID + "=? and " + DB_STUDIO_ID + "="
                + ConfigParams.CURRENT_STUDIO_ID, new String[]{item.getDocmemberId()});
    }

    /**
     * count(*) always yields exactly one row, 0 for a studio with no patients, so moveToFirst and
     * getLong(0) always have a value to read.
     */
    public long getNumCount() {

        String sql = "select count(*) from " + DB_TABLE + " where " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }

    /**
     * 获取患者首字母分类
     */
    public Cursor getDistinctPinyinHead() {
        // The caller owns the returned cursor. Ascending text order puts "#" (code 35) before the
        // letters "A" to "Z" (65 to 90), so the bucket of names without an index letter comes
        // first.
        String sql = "select distinct " + DB_PINYIN_HEAD + " from " + DB_TABLE
                + " where " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID
                + " order by " + DB_PINYIN_HEAD + " asc";
        return db.rawQuery(sql, null);
    }

    public long getNumCount(String where) {

        // where follows the WHERE keyword directly, so it must be a complete, non-empty condition.
        // No studio filter is added here.
        String sql = "select count(*) from " + DB_TABLE + " where " + where;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // Closes the database and clears the shared instance, so the next getInstance opens a
        // fresh one. Instances obtained earlier still hold the closed handle.
        db.close();
        mInstance = null;
    }

}
