/*
 * Exposes the patient list table owned by PatientListDao through TableProvider, using
 * PatientListDao's database and table name; clients reach it through URI.
 */
package com.cyrevel.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 患者列表(patientListDao表) 的ContentProvider
 */
public class PatientListProvider extends TableProvider {

	public static final String AUTHORITY = "com.cyrevel.provider.patientlist";
	public static final String URI = "content://" + AUTHORITY;

	@Override
	protected SQLiteDatabase getDatabase() {
		return PatientListDao.getInstance().getSQLiteDatabase();
	}

	@Override
	protected String getTable() {
		return PatientListDao.DB_TABLE;
	}
}
