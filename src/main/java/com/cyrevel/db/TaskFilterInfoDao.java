/*
 * Stores custom task filter fields, each a task id and a name, in one SQLite table behind a lazily
 * created shared instance. The task id fills both _id and taskId. update, delete and hasTaskItem
 * match on _id, and getTaskList maps every row back through getInfoByCursor.
 */
package com.cyrevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.model.TaskFilterInfo;

import java.util.ArrayList;

/**
 * <li>说明 
 * 1. 任务自定义过滤字段表
 */
public class TaskFilterInfoDao {

	private static TaskFilterInfoDao mInstance;
	
	private SQLiteDatabase db;
	
	public static final String DB_TABLE = "taskFilterInfoDao";
	
	public static final String DB_ID = "_id";
	public static final String DB_TASK_ID = "taskId";
	public static final String DB_NAME = "name";
	
	
	private TaskFilterInfoDao(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
	}

	public static TaskFilterInfoDao getInstance(){
		if(mInstance == null){
			mInstance = new TaskFilterInfoDao(DoctorApplication.getInstance());
		}
		return mInstance;
	}
	
	 
	/**
	 * 插入一个实体对象，实体对象有可能存在，所以不能单独使用
	 */
	public void insert(TaskFilterInfo info){
			// _id takes the task id, so hasTaskItem with that id tells whether update is needed
			// instead.
			ContentValues value = new ContentValues();
			value.put(DB_ID, info.getTaskId());
			value.put(DB_TASK_ID, info.getTaskId());
			value.put(DB_NAME, info.getName());
			db.insert(DB_TABLE, null, value);
	}
	
	/**
	 * 更新字段值
	 */
	public void update(TaskFilterInfo info){
		ContentValues value = new ContentValues();
		value.put(DB_ID,info.getTaskId());
		value.put(DB_TASK_ID, info.getTaskId());
		value.put(DB_NAME, info.getName());
		// Matches on _id rather than taskId; both hold the same value in rows written by insert.
		db.update(DB_TABLE, value, DB_ID + "=?", new String [] {info.getTaskId()});
	}
	
	public boolean hasTaskItem(String id){
		String [] columns = new String[] {DB_ID};
		Cursor cursor = db.query(DB_TABLE, columns, DB_ID + "=?", new String [] {id}, null, null, null);
		int size = cursor.getCount();
		cursor.close();
		return size > 0;
	}
	
	
	/**
	 * Only taskId and name are read, so the cursor must be positioned on a row holding both
	 * columns.
	 */
	public static TaskFilterInfo getInfoByCursor(Cursor cursor){
		TaskFilterInfo item = new TaskFilterInfo();
		item.setTaskId(cursor.getString(cursor.getColumnIndex(DB_TASK_ID)));
		item.setName(cursor.getString(cursor.getColumnIndex(DB_NAME)));
		return item;
	}
	
	/**
	 * 删除任务信息
	 * @param item 任务过滤字段
	 */
	public void delete(TaskFilterInfo item){
		db.delete(DB_TABLE, DB_ID + "=?", new String [] {item.getTaskId()});
	}
	
	/**
	 * 获取任务过滤字段列表
	 */
	public ArrayList<TaskFilterInfo> getTaskList(){
		ArrayList<TaskFilterInfo> list = new ArrayList<TaskFilterInfo>();
		// Returns an empty list for an empty table, since moveToFirst then fails.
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
	 * Clears the instance so that the next getInstance opens a new connection.
	 */
	public void close(){
		db.close();
		mInstance = null;
	}
	
}
