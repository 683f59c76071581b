package com.cyrevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.privano.util.Log;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.News;
import com.cyrevel.ui.index.model.IndexModel;

import java.util.ArrayList;

public class IndexMessageDao {

	private SQLiteDatabase db;
	public static IndexMessageDao mInstance;
    private String loginName;
	public static IndexMessageDao getInstance() {

		if (mInstance == null|| !android.text.TextUtils.equals(mInstance.loginName, ConfigUserManager.getLoginName())) {
		    if (mInstance != null) {
		        mInstance.db.close();
		    }
		    mInstance = new IndexMessageDao(DoctorApplication.getInstance());
		}
		return mInstance;
	}

	private IndexMessageDao(Context context) {
		DatabaseHelper dbHelp = new DatabaseHelper(context);
		db = dbHelp.getWritableDatabase();
		loginName = ConfigUserManager.getLoginName();

	}

	/** 消息Table表 */

	public static final String DB_TABLE = "indexmessageDao";
	/** 主键，取值为memberId */
	public static final String DB_ID = "_id";
	public static final String DB_SID = "sid";
	/** 工作室ID */
	public static final String DB_STUDIO_ID = "studioId";
	/** 会员ID */
	public static final String DB_MEMBER_ID = "memberId";
	/** 插入日期*/
	public static final String DB_INSERT_DT = "insertDt";
	/** 消息内容 */
	public static final String DB_STUDIO_APP_MSG = "studioAppMsg";
	/** 时间戳*/
	public static final String DB_TIME_STAMP = "timeStamp";
	/** 是否删除*/
	public static final String DB_IS_DELETE = "isDelete";
	/** 未读数 */
	public static final String DB_APP_DOT = "appDot";
	/** 头像*/
	public static final String DB_HEAD_IMAGE_URL = "headImageUrl";
	/** 姓名 */
	public static final String DB_MEMBER_NAME = "memberName";

	/**真实姓名 */
	public static final String DB_MEMBER_REAL_NAME = "memberRealName";

	/** 备注 */
	public static final String DB_REMARK_CONTENT = "remarkContent";
	/** 平台 */
	public static final String DB_PLATFORM = "platform";
	/** 性别 */
	public static final String DB_SEX = "sex";
	/** 消息类型*/
	public static final String DB_NEWS_TYPE = "newsType";
	/** 发送状态*/
	public static final String DB_SEND_STATUS = "sendStatus";

	public static final String DB_CONDITION_LEVEL ="conditionLevel";

	public SQLiteDatabase getSQLiteDatabase() {
		return db;
	}

	public static News getNewsInfoByCursor(Cursor cursor) {
		News news = new News();
		int columnIndex = 0;
		columnIndex = cursor.getColumnIndex(IndexMessageDao.DB_SID);
        news.setSid(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(IndexMessageDao.DB_STUDIO_ID);
        news.setStudioId(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(IndexMessageDao.DB_MEMBER_ID);
        news.setMemberId(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(IndexMessageDao.DB_INSERT_DT);
        news.setInsertDt(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(IndexMessageDao.DB_STUDIO_APP_MSG);
        news.setStudioAppMsg(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(IndexMessageDao.DB_TIME_STAMP);
        news.setTimeStamp(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(IndexMessageDao.DB_IS_DELETE);
        news.setIsDelete(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(IndexMessageDao.DB_APP_DOT);
        news.setAppDot(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex(DB_HEAD_IMAGE_URL);
        news.setHeadImageUrl(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(IndexMessageDao.DB_MEMBER_NAME);
        news.setMemberName(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(IndexMessageDao.DB_REMARK_CONTENT);
        news.setRemarkContent(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(IndexMessageDao.DB_PLATFORM);
        news.setPlatform(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(IndexMessageDao.DB_SEX);
        news.setSex(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex(IndexMessageDao.DB_NEWS_TYPE);
        news.setNewsType(cursor.getInt(columnIndex));
		columnIndex = cursor.getColumnIndex(IndexMessageDao.DB_SEND_STATUS);
		news.setSendStatus(cursor.getInt(columnIndex));
		columnIndex = cursor.getColumnIndex(DB_CONDITION_LEVEL);
		news.setConditionLevel(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex(IndexMessageDao.DB_MEMBER_REAL_NAME);
		news.setMemberRealName(cursor.getString(columnIndex));
		return news;

	}
	/**
	 * 判断是否有此表主键的记录
	 */
	public boolean detailCheck(String id,String studioId) {
		long count = 0;
		if(studioId==null){
			studioId= ConfigParams.CURRENT_STUDIO_ID;
		}
		if (!TextUtils.isEmpty(id)) {
			String checkSql = "select count(*) from indexmessageDao where _id=? and studioId = ?";
			Cursor _cursor = db.rawQuery(checkSql, new String[] { id, String.valueOf(studioId) });
			_cursor.moveToFirst();
			count = _cursor.getLong(0);
			_cursor.close();
		}else {
			Log.e("empty");
		}
		return count > 0 ? true : false;
	}

	/**
	 * 判断数据库是否有记录
	 */
	public boolean alreadyHasData() {
		String checkSql = "select count(*) from indexmessageDao where studioId = ?";
		Cursor _cursor = db.rawQuery(checkSql, new String[] { String.valueOf(ConfigParams.CURRENT_STUDIO_ID) });
		_cursor.moveToFirst();
		long count = _cursor.getLong(0);
		_cursor.close();
		return count > 0 ? true : false;
	}

	/**
	 * 判断数据库是否有某一种类型的数据
	 */
	public boolean alreadyHadSpecificItem(String newsType){
		Cursor cursor = db.query(DB_TABLE, new String[] { IndexMessageDao.DB_NEWS_TYPE },
				IndexMessageDao.DB_NEWS_TYPE + " = ? and " + DB_STUDIO_ID + " = ?",
				new String[] { String.valueOf(newsType), String.valueOf(ConfigUserManager.getLatestStudioId()) }, null, null, null);
		if(cursor.getCount() > 0){
			cursor.close();
			return true;
		}else {
			cursor.close();
			return false;
		}
	}

	/**
	 * 判断数据库是否已经包含系统消息
	 */

	public boolean alreadyHasSystemMsg(String memId){
		Cursor cursor = db.query(DB_TABLE, new String[] { DB_MEMBER_ID },
				 DB_MEMBER_ID + " = ?", new String[] { String.valueOf(memId) }, null, null, null);
		if(cursor.getCount() > 0){
			cursor.close();
			return true;
		}else {
			cursor.close();
			return false;
		}
	}



	/**
	 * 请求添加数量，通过newsType为3来获取
	 */
	public int getRequestNumber() {
		News info = null;
		int num=0;
		Cursor cursor = db.query(DB_TABLE, null, DB_NEWS_TYPE + " =3 and " + DB_STUDIO_ID + " = ?",
				new String[] { String.valueOf(ConfigUserManager.getLatestStudioId()) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			info = IndexMessageDao.getNewsInfoByCursor(cursor);
			num= info.getAppDot();
		}
		if (cursor != null) {
			cursor.close();
		}
		return num;
	}

	public int getAppDotByMemberId(String memberId){
		Cursor cursor = db.query(DB_TABLE, new String[]{DB_APP_DOT}, DB_MEMBER_ID + " = ? and " + DB_STUDIO_ID + " = ?",
				new String[] { String.valueOf(memberId), String.valueOf(ConfigUserManager.getLatestStudioId()) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int dot = cursor.getInt(cursor.getColumnIndex(DB_APP_DOT));
			cursor.close();
			return dot;
		}
		if (cursor != null) {
			cursor.close();
		}
		return 0;
	}


	/**
	 * 请求添加model，通过newsType为3来获取
	 */
	public News getRequestModel() {
		News info = null;
		Cursor cursor = db.query(DB_TABLE, null, DB_NEWS_TYPE + " =3 and " + DB_STUDIO_ID + " = ?",
				new String[] { String.valueOf(ConfigUserManager.getLatestStudioId()) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			info = IndexMessageDao.getNewsInfoByCursor(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return info;
	}

	/**
	 * 通过memberId为-1来获取
	 */
	public News getSugarLittle() {
		News info = null;
		Cursor cursor = db.query(DB_TABLE, null, DB_MEMBER_ID + "=?", new String[] { "-1" }, null, null, null);
		if (cursor.moveToFirst()) {
			info = IndexMessageDao.getNewsInfoByCursor(cursor);
		}
		cursor.close();
		return info;
	}

	/**
	 * 通过memberId为3来获取
	 */
	public News getPatientRequest() {
		News info = null;
		Cursor cursor = db.query(DB_TABLE, null, DB_MEMBER_ID + "=? and " + DB_STUDIO_ID + " = ?",
				new String[] { "3", String.valueOf(ConfigParams.CURRENT_STUDIO_ID) }, null, null, null);
		cursor.moveToFirst();
		if (cursor.getCount() < 1) {
			info = null;
		} else {
			info = IndexMessageDao.getNewsInfoByCursor(cursor);
		}
		cursor.close();
		return info;
	}

	/**
	 * 通过memberId获取
	 */
	public News getNewsByMemberId(String id) {
		News info = null;
		Cursor cursor = db.query(DB_TABLE, null, DB_MEMBER_ID + " = ? and " + DB_STUDIO_ID + " = ?",
				new String[] { String.valueOf(id), String.valueOf(ConfigParams.CURRENT_STUDIO_ID) }, null, null, null);
		cursor.moveToFirst();
		if (cursor.getCount() == 0) {
			info = null;
		} else {
			info = IndexMessageDao.getNewsInfoByCursor(cursor);
		}
		cursor.close();
		return info;
	}

	/**
	 * 将数量减为0
	 * @param memberId
	 */
	public void updateAppDotToZero(String memberId){
		db.execSQL("UPDATE "
				+ DB_TABLE
				+ " SET "
				+ DB_APP_DOT + "=0" + " WHERE "
				+ DB_MEMBER_ID + " = ? and " +  DB_STUDIO_ID + " = ?",
				new Object[] { memberId, ConfigParams.CURRENT_STUDIO_ID });
	}

	/**
	 * 将dot置为指定值
	 *
	 * @param dot
	 */
	public void updateAppDot(String memberId, int dot) {
		db.execSQL("UPDATE "
                + DB_TABLE
                + " SET "
                + DB_APP_DOT + "=" + dot + " WHERE "
                + DB_MEMBER_ID + " = ? and " +  DB_STUDIO_ID + " = ?",
                new Object[] { memberId, ConfigParams.CURRENT_STUDIO_ID });
    }

	/**
	 * 单个消息插入
	 */

	public void insert(News news) {
		ContentValues values = new ContentValues();
		values.put(IndexMessageDao.DB_ID, news.getMemberId());
		values.put(IndexMessageDao.DB_SID, news.getSid());
		values.put(IndexMessageDao.DB_STUDIO_ID, news.getStudioId());
		values.put(IndexMessageDao.DB_MEMBER_ID, news.getMemberId());
		values.put(IndexMessageDao.DB_INSERT_DT, news.getInsertDt());
		values.put(IndexMessageDao.DB_STUDIO_APP_MSG, news.getStudioAppMsg());
		values.put(IndexMessageDao.DB_TIME_STAMP, news.getTimeStamp());
		values.put(IndexMessageDao.DB_IS_DELETE, news.getIsDelete());
		values.put(IndexMessageDao.DB_APP_DOT, news.getAppDot());
		if (!TextUtils.isEmpty(news.getHeadImageUrl())) {
			values.put(IndexMessageDao.DB_HEAD_IMAGE_URL, news.getHeadImageUrl());
		}
		values.put(IndexMessageDao.DB_MEMBER_NAME, news.getMemberName());
		values.put(IndexMessageDao.DB_REMARK_CONTENT, news.getRemarkContent());
		values.put(IndexMessageDao.DB_PLATFORM, news.getPlatform());
		values.put(IndexMessageDao.DB_SEX, news.getSex());
		values.put(IndexMessageDao.DB_NEWS_TYPE, news.getNewsType());
		values.put(IndexMessageDao.DB_SEND_STATUS, news.getSendStatus());
		values.put(DB_CONDITION_LEVEL,news.getConditionLevel());
		values.put(IndexMessageDao.DB_MEMBER_REAL_NAME, news.getMemberRealName());
		db.insert(DB_TABLE, null, values);
	}

	/**
	 * 多条插入，如果主键冲突则替换
	 */
	public void insertOrRefresh(ArrayList<News> newsDatas,boolean isAdd) {
	    ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();
        for (int i=0;i<newsDatas.size();i++) {
            News news=newsDatas.get(i);
            ContentValues values = new ContentValues();
            values.put(IndexMessageDao.DB_ID, news.getMemberId());
            values.put(IndexMessageDao.DB_SID, news.getSid());
            values.put(IndexMessageDao.DB_STUDIO_ID, news.getStudioId());
            values.put(IndexMessageDao.DB_MEMBER_ID, news.getMemberId());
            values.put(IndexMessageDao.DB_INSERT_DT, news.getInsertDt());
            values.put(IndexMessageDao.DB_STUDIO_APP_MSG, news.getStudioAppMsg());
            values.put(IndexMessageDao.DB_TIME_STAMP, news.getTimeStamp());
            values.put(IndexMessageDao.DB_IS_DELETE, news.getIsDelete());
            values.put(IndexMessageDao.DB_APP_DOT, news.getAppDot());
            if (!TextUtils.isEmpty(news.getHeadImageUrl())) {
                values.put(IndexMessageDao.DB_HEAD_IMAGE_URL, news.getHeadImageUrl());
            }
            values.put(IndexMessageDao.DB_MEMBER_NAME, news.getMemberName());
            values.put(IndexMessageDao.DB_REMARK_CONTENT, news.getRemarkContent());
            values.put(IndexMessageDao.DB_PLATFORM, news.getPlatform());
            values.put(IndexMessageDao.DB_SEX, news.getSex());
            values.put(IndexMessageDao.DB_NEWS_TYPE, news.getNewsType());
            values.put(IndexMessageDao.DB_SEND_STATUS, news.getSendStatus());
            values.put(DB_CONDITION_LEVEL,news.getConditionLevel());
            values.put(IndexMessageDao.DB_MEMBER_REAL_NAME, news.getMemberRealName());
            cvs.add(values);
        }
	    try {
            db.beginTransaction();
            try {
                int i=0;
                for (i = 0; i < cvs.size(); i++) {
                    if(isAdd){
                        db.replace(DB_TABLE, null, cvs.get(i));
                    }else{
                        db.update(DB_TABLE, cvs.get(i), DB_MEMBER_ID+"=? and "+DB_STUDIO_ID+"=?", new String[] { newsDatas.get(i).getMemberId(), String.valueOf(newsDatas.get(i).getStudioId()) });
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 单个消息插入，主键冲突则替换
	 */
	public void insert(IndexModel news) {
		ContentValues values = new ContentValues();
		values.put(IndexMessageDao.DB_ID, news.getMemberId());
		values.put(IndexMessageDao.DB_SID, news.getSid());
		values.put(IndexMessageDao.DB_STUDIO_ID, news.getStudioId());
		values.put(IndexMessageDao.DB_MEMBER_ID, news.getMemberId());
		values.put(IndexMessageDao.DB_INSERT_DT, news.getInsertDt());
		values.put(IndexMessageDao.DB_STUDIO_APP_MSG, news.getStudioAppMsg());
		values.put(IndexMessageDao.DB_TIME_STAMP, news.getTimeStamp());
		values.put(IndexMessageDao.DB_IS_DELETE, news.getIsDelete());
		values.put(IndexMessageDao.DB_APP_DOT, news.getAppDot());
		if (!TextUtils.isEmpty(news.getHeadImageUrl())) {
			values.put(IndexMessageDao.DB_HEAD_IMAGE_URL, news.getHeadImageUrl());
		}
		values.put(IndexMessageDao.DB_MEMBER_NAME, news.getMemberName());
		values.put(IndexMessageDao.DB_REMARK_CONTENT, news.getRemarkContent());
		values.put(IndexMessageDao.DB_PLATFORM, news.getPlatform());
		values.put(IndexMessageDao.DB_SEX, news.getSex());
		values.put(IndexMessageDao.DB_NEWS_TYPE, 0);
		values.put(IndexMessageDao.DB_SEND_STATUS, 0);
		values.put(DB_CONDITION_LEVEL,news.getConditionLevel());
		values.put(IndexMessageDao.DB_MEMBER_REAL_NAME, news.getMemberRealName());
		db.replace(DB_TABLE, null, values);
	}


	/**
	 * 更新条目信息
	 * 未处理数量
	 */
	public void updateCount(String memberId) {
		ContentValues values = new ContentValues();
		values.put(IndexMessageDao.DB_APP_DOT, unDealFollowCount(memberId));
		db.update(DB_TABLE, values, DB_MEMBER_ID + "=? and " + DB_STUDIO_ID + " = ?", new String[] { memberId, String.valueOf(ConfigParams.CURRENT_STUDIO_ID) });
	}

	/**
	 * 更新条目信息
	 */
	public void update(News news) {
		ContentValues values = new ContentValues();
		values.put(IndexMessageDao.DB_ID, news.getMemberId());
		values.put(IndexMessageDao.DB_SID, news.getSid());
		values.put(IndexMessageDao.DB_STUDIO_ID, news.getStudioId());
		values.put(IndexMessageDao.DB_MEMBER_ID, news.getMemberId());
		values.put(IndexMessageDao.DB_INSERT_DT, news.getInsertDt());
		values.put(IndexMessageDao.DB_STUDIO_APP_MSG, news.getStudioAppMsg());
		values.put(IndexMessageDao.DB_TIME_STAMP, news.getTimeStamp());
		values.put(IndexMessageDao.DB_IS_DELETE, news.getIsDelete());
		values.put(IndexMessageDao.DB_APP_DOT, news.getAppDot());
		if (!TextUtils.isEmpty(news.getHeadImageUrl())) {
			values.put(IndexMessageDao.DB_HEAD_IMAGE_URL, news.getHeadImageUrl());
		}
		values.put(IndexMessageDao.DB_MEMBER_NAME, news.getMemberName());
		values.put(IndexMessageDao.DB_REMARK_CONTENT, news.getRemarkContent());
		values.put(IndexMessageDao.DB_PLATFORM, news.getPlatform());
		values.put(IndexMessageDao.DB_SEX, news.getSex());
		values.put(DB_CONDITION_LEVEL,news.getConditionLevel());
		values.put(IndexMessageDao.DB_NEWS_TYPE, news.getNewsType());
		values.put(IndexMessageDao.DB_SEND_STATUS, news.getSendStatus());
		values.put(IndexMessageDao.DB_MEMBER_REAL_NAME, news.getMemberRealName());
		db.update(DB_TABLE, values, DB_MEMBER_ID + "=? and " + DB_STUDIO_ID + " = ?", new String[] { news.getMemberId()
                + "", String.valueOf(news.getStudioId()) });
    }
	
	/**
	 * 更新系统消息条目: 内容与时间
	 */
	public void updateSystemMsg(News news) {
		ContentValues values = new ContentValues();
		values.put(IndexMessageDao.DB_STUDIO_APP_MSG, news.getContentText());
		values.put(IndexMessageDao.DB_INSERT_DT, news.getInsertDt());
		db.update(DB_TABLE, values, DB_MEMBER_ID + "=?", new String[] { news.getMemberId() });
	}

     public int unDealFollowCount(String memberId) {
        return ConfigUserManager.getMemUnDealFollowNum(DoctorApplication.getInstance(), memberId);
    }


    public int unreadCountNum() {
        String checkSql = "select SUM(appDot) from indexmessageDao where " + DB_STUDIO_ID + " = ? or"
                + " " + DB_STUDIO_ID + " = " + "-10";
        Cursor _cursor = db.rawQuery(checkSql, new String[] { String.valueOf(ConfigParams.CURRENT_STUDIO_ID) });
        _cursor.moveToFirst();
        long count = _cursor.getLong(0);
        _cursor.close();
        return (int) count;
    }

    public long getNumCount(String param) {
        String checkSql = "select count(*) from indexmessageDao where " + param;
        Cursor _cursor = db.rawQuery(checkSql, null);
        _cursor.moveToFirst();
        long count = _cursor.getLong(0);
        _cursor.close();
        return count;
	}

	public void groupChatUpdate(String content,String insertDt,ArrayList<String> memberIds){
        ContentValues values = new ContentValues();
        values.put(IndexMessageDao.DB_STUDIO_APP_MSG, content);
        values.put(IndexMessageDao.DB_INSERT_DT, insertDt);
        values.put(IndexMessageDao.DB_SEND_STATUS, 0);
        db.beginTransaction();
        try {
            for(int i=0;i<memberIds.size();i++){
                android.util.Log.d("dbdb", "groupChatUpdate() returned: " + memberIds.get(i));
                db.update(DB_TABLE, values, DB_ID + "=? and " + DB_STUDIO_ID + " = ?", new String[] { memberIds.get(i), String.valueOf(ConfigParams.CURRENT_STUDIO_ID) });
			}
			db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

	}

	/**
	 * 删除消息
	 */
	public void delete(News info) {
        db.delete(DB_TABLE, DB_ID + "=? and " + DB_STUDIO_ID + " = ?", new String[] { "" + info.getMemberId(), String.valueOf(ConfigParams.CURRENT_STUDIO_ID) });
    }

    public Cursor getCrsorByString(String param){
		return db.query(DB_TABLE, null, param, null, null, null, null);
	}

}
