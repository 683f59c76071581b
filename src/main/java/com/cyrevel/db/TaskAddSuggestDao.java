/*
 * Stores suggested-task records in one SQLite table through a single shared instance that owns a
 * writable connection. Each record's jobCfgId is written to both _id and jobCfgId, so hasTaskItem
 * lets a caller choose between insert and update. getTaskList reads every row back through
 * getInfoByCursor. close ends the connection and drops the instance, so the next getInstance opens
 * a new one.
 */
package com.cyrevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.model.TaskSuggest;

import java.util.ArrayList;

/**
 * <li>说明 
 * 1. 任务计划表
 */
public class TaskAddSuggestDao {

	private static TaskAddSuggestDao mInstance;
	
	private SQLiteDatabase db;
	
	public static final String DB_TABLE = "taskAddSuggestDao";
	
	public static final String DB_ID = "_id";
	public static final String DB_JOB_CFG_ID = "jobCfgId";
	public static final String DB_JOB_INFO = "jobInfo";
	public static final String DB_JOB_TITLE = "jobTitle";
	public static final String DB_DO_SUGGEST = "doSuggest";
	public static final String DB_GAIN_NUM = "gainNum";
	public static final String DB_COMMENT_NUM = "commentNum";
	public static final String DB_IMG_URL = "imgUrl";
	public static final String DB_IS_NEW = "isNew";
	
	
	/**
	 * The queries and getInfoByCursor assume the table that DatabaseHelper opens has every column
	 * named above.
	 */
	private TaskAddSuggestDao(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Builds the instance with the application object as context. After close has set the field to
	 * null, a fresh instance and connection are built here.
	 */
	public static TaskAddSuggestDao getInstance(){
		if(mInstance == null){
			mInstance = new TaskAddSuggestDao(DoctorApplication.getInstance());
		}
		return mInstance;
	}
	
	public SQLiteDatabase getSQLiteDatabase(){
		return db;
	}
	
	/**
	 * Looks up by _id, which insert and update set to jobCfgId, so pass a jobCfgId here; true
	 * means at least one row matched.
	 */
	public boolean hasTaskItem(String id){
		String [] columns = new String[] {DB_ID};
		Cursor cursor = db.query(DB_TABLE, columns, DB_ID + "=?", new String [] {id}, null, null, null);
		int size = cursor.getCount();
		cursor.close();
		return size > 0;
	}
	
	/**
	 * 插入一个实体对象，实体对象有可能存在，所以不能单独使用
	 */
	public void insert(TaskSuggest info){
			ContentValues value = new ContentValues();
			value.put(DB_ID, info.getjobCfgId());
			value.put(DB_JOB_CFG_ID, info.getjobCfgId());
			value.put(DB_JOB_INFO, info.getjobInfo());
			value.put(DB_JOB_TITLE, info.getjobTitle());
			value.put(DB_DO_SUGGEST, info.getdoSuggest());
			value.put(DB_GAIN_NUM, info.getgainNum());
			value.put(DB_COMMENT_NUM, info.getcommentNum());
			value.put(DB_IMG_URL, info.getimgUrl());
			value.put(DB_IS_NEW, info.getisNew());
			db.insert(DB_TABLE, null, value);
	}
	
	/**
	 * 更新字段值
	 */
	public void update(TaskSuggest info){
		ContentValues value = new ContentValues();
		value.put(DB_ID,info.getjobCfgId());
		value.put(DB_JOB_CFG_ID, info.getjobCfgId());
		value.put(DB_JOB_INFO, info.getjobInfo());
		value.put(DB_JOB_TITLE, info.getjobTitle());
		value.put(DB_DO_SUGGEST, info.getdoSuggest());
		value.put(DB_GAIN_NUM, info.getgainNum());
		value.put(DB_COMMENT_NUM, info.getcommentNum());
		value.put(DB_IMG_URL, info.getimgUrl());
		value.put(DB_IS_NEW, info.getisNew());
		// Matches on the jobCfgId column and rewrites _id with the same value, so a record whose
		// jobCfgId has no row changes nothing.
		db.update(DB_TABLE, value, DB_JOB_CFG_ID + "=?", new String [] {info.getjobCfgId()});
	}
	
	/**
	 * The cursor must already sit on a row that includes every listed column, or getColumnIndex
	 * gives -1. _id is not read back, and isNew is read as an int.
	 */
	public static TaskSuggest getInfoByCursor(Cursor cursor){
		TaskSuggest item = new TaskSuggest();
		item.setjobCfgId(cursor.getString(cursor.getColumnIndex(DB_JOB_CFG_ID)));
		item.setjobInfo(cursor.getString(cursor.getColumnIndex(DB_JOB_INFO)));
		item.setjobTitle(cursor.getString(cursor.getColumnIndex(DB_JOB_TITLE)));
		item.setdoSuggest(cursor.getString(cursor.getColumnIndex(DB_DO_SUGGEST)));
		item.setgainNum(cursor.getString(cursor.getColumnIndex(DB_GAIN_NUM)));
		item.setcommentNum(cursor.getString(cursor.getColumnIndex(DB_COMMENT_NUM)));
		item.setimgUrl(cursor.getString(cursor.getColumnIndex(DB_IMG_URL)));
		item.setisNew(cursor.getInt(cursor.getColumnIndex(DB_IS_NEW)));
		return item;
	}
	
	/**
	 * 删除任务信息
	 * @param item 任务
	 */
	public void delete(TaskSuggest item){
		db.delete(DB_TABLE, DB_JOB_CFG_ID + "=?", new String [] {item.getjobCfgId()});
	}
	
	/**
	 * 获取任务列表
	 */
	public ArrayList<TaskSuggest> getTaskList(){
		ArrayList<TaskSuggest> list = new ArrayList<TaskSuggest>();
		// Queries every row in no set order. On an empty table moveToFirst fails, so an empty list
		// is returned.
		Cursor cursor = db.query(DB_TABLE, null, null, null, null, null, null);
		if(cursor.moveToFirst()){
			do{
				list.add(getInfoByCursor(cursor));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Any reference still held to this instance, or to the database from getSQLiteDatabase, refers
	 * to a closed connection after this.
	 */
	public void close(){
		db.close();
		mInstance = null;
	}
	
}
