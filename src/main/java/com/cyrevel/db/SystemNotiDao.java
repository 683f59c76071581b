package com.cyrevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.SugarAsisInfo;

/**
 * Data access for system notifications. It also maintains the appDot counter stored in the
 * indexmessageDao table.
 */
public class SystemNotiDao {

	public  static final String DB_TABLE="systemNotiDao";
	public  static final String DB_ID="_id";
	public  static final String DB_TITLE="title";//系统消息标题
	public  static final String DB_HAS_ADVICE="hasAdvice";
	public  static final String DB_DETAIL_NEWSTYPE="detailNewsType";//详细消息类型
	public  static final String DB_NEWS_ID="newsId";//消息ID
	public  static final String DB_DOCTOR_ID="doctorId";//医生ID
	public  static final String DB_REMIND_DT="remindDt";
	public  static final String DB_MEMBER_ID="memberId";//会员ID
	public  static final String DB_NEWS_TYPE="newsType";//消息类型
	public  static final String DB_CONTENT_TEXT="contentText";//文本内容
	public  static final String DB_DETAIL_ID="detailId";//消息详细ID
	public  static final String DB_SEX="sex";//性别
	public  static final String DB_HEADIMAGE_URL="headImageUrl";//会员头像地址
	public  static final String DB_DISPOSE="dispose";
	public  static final String DB_MEMBER_NAME="memberName";//会员名称
	public  static final String DB_IS_READ="isRead";//消息是否已读
	public  static final String DB_URL="url";//系统消息的链接
	
	
	private static SystemNotiDao mInstance;
	private SQLiteDatabase db;
	private String loginName;
	
	private SystemNotiDao(Context context){
		DatabaseHelper helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
		loginName = ConfigUserManager.getLoginName();
	}
	
	/**
	 * Same rule as the other DAOs: a new instance is built whenever the login name differs from
	 * the cached one.
	 */
	public static SystemNotiDao getInstance() {
		if (mInstance != null && mInstance.loginName.equals(ConfigUserManager.getLoginName())) {
            return mInstance;
        }else {
            if (mInstance != null) {
                mInstance.db.close();
            }
            mInstance = new SystemNotiDao(DoctorApplication.getInstance());
            return mInstance;
        }
	}
        /**
         * Callers share this handle. close() closes it for every caller.
         */
        public SQLiteDatabase getSQLiteDatabase(){
            return db;
        }
        
        /**
         * When isAdd is true, appDot is set directly to con. Otherwise it is set one below the
         * current value: a stored 3 becomes 2, and a stored 0 becomes -1. The update applies to
         * every indexmessageDao row whose newsType is greater than 1.
         */
        public void recountSysNoti(boolean isAdd,int con){
            ContentValues values = new ContentValues();
            int count;
            if (isAdd) {
                count = con;
            }else {
                count = unDealSysNoti() - 1;
            }
            values.put("appDot", count);
            db.update("indexmessageDao", values, "newsType>?", new String[]{"1"});
        }
        
        /**
         * Returns appDot from the first row whose newsType is greater than 0, or 0 if no row
         * qualifies. This threshold differs from the newsType > 1 filter that recountSysNoti
         * writes to.
         */
        public int unDealSysNoti() {
		Cursor cursor = db.query("indexmessageDao", null, null, null, null,
				null, null);
		int count = 0;
		if (cursor.moveToFirst()) {
			do {
				long num = cursor
						.getLong(cursor.getColumnIndex("newsType"));
				if (num > 0) {
					count = cursor.getInt(cursor.getColumnIndex("appDot"));
					break;
				}
			} while (cursor.moveToNext());
		}

		cursor.close();
		return count;
	}
	
	/**
	 * _id is set to the news ID, so has(newsId) and update() find this row by the same key.
	 */
	public void insert(SugarAsisInfo info) {
		ContentValues value = new ContentValues();
		value.put(DB_ID, info.getNewsId());
		value.put(DB_TITLE, info.getTitle());
		value.put(DB_HAS_ADVICE, info.getHasAdvice());
		value.put(DB_DETAIL_NEWSTYPE, info.getDetailNewsType());
		value.put(DB_NEWS_ID, info.getNewsId());
		value.put(DB_DOCTOR_ID, info.getDoctorId());
		value.put(DB_REMIND_DT, info.getRemindDt());
		value.put(DB_NEWS_TYPE, info.getNewsType());
		value.put(DB_CONTENT_TEXT, info.getContentText());
		value.put(DB_DETAIL_ID, info.getDetailId());
		value.put(DB_SEX, info.getSex());
		value.put(DB_HEADIMAGE_URL, info.getHeadImageUrl());
		value.put(DB_DISPOSE, info.getDispose());
		value.put(DB_MEMBER_NAME, info.getMemberName());
		value.put(DB_IS_READ, info.getIsRead());
		value.put(DB_URL, info.getUrl());
		db.insert(DB_TABLE, null, value);
	}
	
	/**
	 * Rows are matched by _id, which holds the news ID written by insert.
	 */
	public void update(SugarAsisInfo info) {
		ContentValues value = new ContentValues();
		value.put(DB_ID, info.getNewsId());
		value.put(DB_TITLE, info.getTitle());
		value.put(DB_HAS_ADVICE, info.getHasAdvice());
		value.put(DB_DETAIL_NEWSTYPE, info.getDetailNewsType());
		value.put(DB_NEWS_ID, info.getNewsId());
		value.put(DB_DOCTOR_ID, info.getDoctorId());
		value.put(DB_REMIND_DT, info.getRemindDt());
		value.put(DB_NEWS_TYPE, info.getNewsType());
		value.put(DB_CONTENT_TEXT, info.getContentText());
		value.put(DB_DETAIL_ID, info.getDetailId());
		value.put(DB_SEX, info.getSex());
		value.put(DB_HEADIMAGE_URL, info.getHeadImageUrl());
		value.put(DB_DISPOSE, info.getDispose());
		value.put(DB_MEMBER_NAME, info.getMemberName());
		value.put(DB_IS_READ, info.getIsRead());
		value.put(DB_URL, info.getUrl());
		db.update(DB_TABLE, value, DB_ID + "=?",
				new String[] { info.getNewsId()+"" });
	}

	/**
	 * Reads the row the cursor is on without checking for null or moving the cursor. memberId is
	 * read here, but insert and update do not write it.
	 */
	public static SugarAsisInfo getItemByCursor(Cursor cursor){
			SugarAsisInfo info = new SugarAsisInfo();
			info.setTitle(cursor.getString(cursor.getColumnIndex(DB_TITLE)));
			info.setHasAdvice(cursor.getInt(cursor.getColumnIndex(DB_HAS_ADVICE)));
			info.setDetailNewsType(cursor.getInt(cursor.getColumnIndex(DB_DETAIL_NEWSTYPE)));
			info.setNewsId(cursor.getString(cursor.getColumnIndex(DB_NEWS_ID)));
			info.setDoctorId(cursor.getString(cursor.getColumnIndex(DB_DOCTOR_ID)));
			info.setRemindDt(cursor.getString(cursor.getColumnIndex(DB_REMIND_DT)));
			info.setMemberId(cursor.getString(cursor.getColumnIndex(DB_MEMBER_ID)));
			info.setNewsType(cursor.getInt(cursor.getColumnIndex(DB_NEWS_TYPE)));
			info.setContentText(cursor.getString(cursor.getColumnIndex(DB_CONTENT_TEXT)));
			info.setDetailId(cursor.getString(cursor.getColumnIndex(DB_DETAIL_ID)));
			info.setSex(cursor.getInt(cursor.getColumnIndex(DB_SEX)));
			info.setHeadImageUrl(cursor.getString(cursor.getColumnIndex(DB_HEADIMAGE_URL)));
			info.setDispose(cursor.getInt(cursor.getColumnIndex(DB_DISPOSE)));
			info.setMemberName(cursor.getString(cursor.getColumnIndex(DB_MEMBER_NAME)));
			info.setIsRead(cursor.getInt(cursor.getColumnIndex(DB_IS_READ)));
			info.setUrl(cursor.getString(cursor.getColumnIndex(DB_URL)));
		return info;

	}
        
        /**
         * Looks the row up by _id, which insert sets to the news ID.
         */
        public boolean has(String id){
            String[] colunms = { DB_ID };

            Cursor cursor = db.query(DB_TABLE, colunms, DB_ID + "=?", new String[] { id },
                    null, null, null);
            int nCount = cursor.getCount();
            
            cursor.close();
            return nCount>0;
            
        }
	
	/**
	 * Clearing the singleton makes the next getInstance open a new database.
	 */
	public void close(){
		db.close();
		mInstance = null;
	}
	
}
