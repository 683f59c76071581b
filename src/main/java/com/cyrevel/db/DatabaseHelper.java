/*
 * Defines and opens the per-account SQLite database: the file name is prefixed with the login
 * name, onCreate builds every table through createTable, and onUpgrade clears user data, drops the
 * tables listed in deleteTable and rebuilds them. createTable assembles a CREATE TABLE IF NOT
 * EXISTS statement in which every non-key column is char[50], so a repeated call on an existing
 * table changes nothing. The DAO classes open this helper themselves and rely on the table and
 * column names it creates, such as the GroupChatDao constants used for the group chat table.
 */
package com.cyrevel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUserManager;

public class DatabaseHelper extends SQLiteOpenHelper{

    /**
     * Opening an existing file whose stored version is lower than this makes SQLiteOpenHelper call
     * onUpgrade, which discards the rows of every dropped table; there is no step-by-step
     * migration between versions.
     */
    public static final int DB_VERSION = 38;
    /**
     * Shared file-name suffix; the one-argument constructor prefixes it with the login name, so
     * each account opens its own file.
     */
    public static String DB_NAME = "cyrevel.db";

    /**
     * For example, login name "abc" opens "abc_cyrevel.db". A null login name gives
     * "null_cyrevel.db".
     */
    public DatabaseHelper(Context context) {
        super(context, ConfigUserManager.getLoginName() + "_" + DB_NAME, null, DB_VERSION);
    }

    /**
     * Lets a caller choose the file name, cursor factory and version directly, bypassing both the
     * login-name prefix and DB_VERSION.
     */
    public DatabaseHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    /**
     * Builds the statement, runs it and returns 0 in every case. Example: createTable(db, "t",
     * "_id", null, "a", "b") runs CREATE TABLE IF NOT EXISTS t (_id char[50] primary key,a
     * char[50],b char[50]); passing "sid" instead of null lists _id and sid as plain char[50]
     * columns and ends the statement with ", primary key ( _id, sid))".
     */
    public static int createTable(SQLiteDatabase db, String tableName, String primaryKey, String primaryKey2, String... columName) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(tableName);
        sb.append(" (");
        // 这三张表使用自增主键
        if (tableName.equals("patientSugarTypeDao") || tableName.equals("patientPackageTypeDao") || tableName.equals("patientLetterOrderDao")) {
            // The test is on the exact table name, so renaming one of these three tables in
            // onCreate would move it to the char[50] key branch.
            sb.append(primaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        } else if (primaryKey2 == null) {
            sb.append(primaryKey + " char[50] primary key,");
        } else {// 联合主键
            sb.append(primaryKey + " char[50]," + primaryKey2 + " char[50],");
        }

        for (String str : columName) {
            sb.append(str + " char[50],");
        }

        // Strips the comma left after the last column; without this the closing parenthesis or the
        // composite-key clause would follow a comma and the SQL would not parse. With no extra
        // columns, it strips the key column's comma instead.
        sb.replace(sb.length() - 1, sb.length(), "");
        if (primaryKey2 == null) {
            sb.append(")");
        } else {
            sb.append(", primary key ( " + primaryKey + ", " + primaryKey2 + "))");
        }
        Log.d("sqlString", "createTable() returned: " + sb.toString() + "/n/n");
        // An SQLException here propagates out of onCreate, and SQLiteOpenHelper then does not
        // record the database as created at this version.
        db.execSQL(sb.toString());
        return 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // indexmessageDao, contentDao, patientListDao, patientGroupDao and patientRequestAddDao
        // are keyed on _id together with a studio id column, so the same _id can be stored once
        // per studio; every other call passes null and gets a single _id key.
        createTable(db, "indexmessageDao", "_id", "studioId", "sid",
                "insertDt", "studioAppMsg", "timeStamp", "isDelete", "appDot", "headImageUrl",
                "memberName", "remarkContent", "platform", "sex", "memberId",
                "newsType", "sendStatus", "conditionLevel","memberRealName");

        createTable(db, "contentDao", "_id", "StudioId", "memberId",
                "sid", "doctorId", "attachList", "attachType",
                "attachUrl", "bloodglucoseValue", "bloodpressurediastolic",
                "bloodpressuresystolic", "bmiValue", "content", "dataStruct",
                "date", "msgContent", "entrance", "followupType",
                "foreignId", "heigth", "insertDt", "isCount",
                "isDispose", "jobList", "msgType", "goodStatus",
                "ownerType", "paramCode", "paramLevel", "recordTime",
                "remindPeople", "batchId", "reqNum", "remindTitle",
                "sendStatus", "time", "title", "unDealFollow",
                "unit", "voiceMins", "weight",
                "doctorContent", "TC", "TG", "HDL", "LDL",
                "FT3", "FT4", "TSH", "TG_Ab", "TPOAb", "hemoglobin",
                "assess", "buyDt", "endDt",
                "price", "familyId", "doctorName", "doctorHeadImageUrl",
                "empty", "value",
                "schemeName", "monitorScheme", "url", "timeStamp",
                "start", "end", "localPicPath",
                "timSendContent", "doctorPhone",
                "dateTime", "memberName","remainingTimes","isThreeTime");

        createTable(db, "patientListDao", "_id",
                "studioId", "memberDoctorId", "describe",
                "groupId", "memberId", "memberName", "picPath",
                "picPathS", "picUrl", "remarkContent", "userNo",
                "birthday", "conditionLevel", "sugarType", "sex",
                "platform", "pinyin", "pinyinHead", "isChecked",
                "secondTimeChecked","memberRealName","showName",
                "packageIds","identifier","imGroupId");

        createTable(db, "patientGroupDao", "_id",
                "studioId", "doctorId", "groupId", "groupName",
                "insertDt", "peopleNumber", "orderNo", "isCheck",
                "secondTimeChecked");


        // With primaryKey2 null, this and the next two tables take createTable's AUTOINCREMENT
        // branch, so SQLite assigns _id when an insert leaves it out.
        createTable(db, "patientSugarTypeDao", "_id", null, "doctorId",
                "groupId", "groupName",
                "insertDt", "peopleNumber", "isCheck", "secondTimeChecked");

        //基础套餐.
        createTable(db, "patientPackageTypeDao", "_id", null, "doctorId",
                "groupId", "groupName",
                "insertDt", "peopleNumber", "isCheck", "secondTimeChecked");

        createTable(db, "patientLetterOrderDao", "_id", null, "doctorId",
                "groupId", "groupName",
                "insertDt", "peopleNumber", "isCheck", "secondTimeChecked");



        //系统通知表
        createTable(db, "systemNotiDao", "_id", null, "contentText",
                "detailId", "detailNewsType", "dispose",
                "doctorId", "hasAdvice", "headImageUrl",
                "isRead", "memberId", "memberName",
                "newsId", "newsType", "remindDt",
                "sex", "title", "url");

        // 根据memeberId获取用户信息
        createTable(db, "patientInfoDao", "_id", null, "memberId", "familyId", "memberName",
                "picUrl", "sex", "hasSuggerTime", "hemoglobin", "highHemoglobin",
                "lowHemoglobin", "BMI", "isNum", "eohNum", "ffNum", "sugarType"
                , "highNum", "norNum", "lowNum", "schemeName",
                "lowFull", "highFull", "lowEmpty", "highEmpty",
                "birthday", "remarkContent", "memberRealName");

        // 入组请求表
        createTable(db, "patientRequestAddDao", "_id", "studioId",
                "dataStr", "dealStatus", "doctorId",
                "insertDt", "isValid", "modifyDt",
                "memberId", "memberName", "origin",
                "requestId", "perRealPhotoS");

        // 小秘书（IM）
        createTable(db, "littleSugarDao", "_id", null, "newsId", "doctorId"
                , "insertDt", "showContent", "msgType", "msgContent",
                "showType", "ownerType", "msgStyleType", "replyId", "msgStatus",
                "foreignIsValid", "foreignId", "timeStamp");

        //群聊消息.
        createTable(db, GroupChatDao.DB_TABLE, GroupChatDao.DB_ID, null,  GroupChatDao.DB_INSERT_DT
                , GroupChatDao.DB_ATTACH_TYPE, GroupChatDao.DB_MSG_CONTENT, GroupChatDao.DB_RECORD_TIME, GroupChatDao.DB_SEND_STATUS,
                GroupChatDao.DB_PIC_URL, GroupChatDao.DB_VOICE_URL);

        // 药品库.
        createTable(db, "normalMedicineDao", "_id", null,  "medicineName"
                , "medicineUnit", "medicineDose", "selfAdd");

    }

    /**
     * Nothing is migrated. normalMedicineDao is not in deleteTable's list, so its table and rows
     * stay, and the IF NOT EXISTS in onCreate leaves that table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Uses the application instance because this callback receives only the database, not a
        // context.
        ConfigUserManager.cleanUserData(DoctorApplication.getInstance());

        deleteTable(db);
        // Recreates the dropped tables empty; every table that deleteTable drops must still be
        // created in onCreate, or it would be missing after the upgrade.
        onCreate(db);
    }

    /**
     * Drops twelve tables by name; a table added to onCreate keeps its old schema across upgrades
     * unless it is also dropped here.
     */
    public void deleteTable(SQLiteDatabase db) {
        db.execSQL("drop table if exists indexmessageDao");
        db.execSQL("drop table if exists contentDao");
        db.execSQL("drop table if exists patientListDao");
        db.execSQL("drop table if exists patientGroupDao");
        db.execSQL("drop table if exists systemNotiDao");
        db.execSQL("drop table if exists patientRequestAddDao");
        db.execSQL("drop table if exists littleSugarDao");
        db.execSQL("drop table if exists " + GroupChatDao.DB_TABLE);
        db.execSQL("drop table if exists patientInfoDao");
        db.execSQL("drop table if exists patientSugarTypeDao");
        db.execSQL("drop table if exists patientPackageTypeDao");
        db.execSQL("drop table if exists patientLetterOrderDao");
    }

    /**
     * 删除群聊的表.
     */
    public void removeGroupChat(SQLiteDatabase db) {
        // Nothing recreates the table here, so queries on it fail until createTable runs for it
        // again.
        db.execSQL("drop table if exists " + GroupChatDao.DB_TABLE);
    }
}
