/*
 * Keeps a list of frequently used medicines, with each drug's name, unit and dose, in the
 * normalMedicineDao table of the database opened by DatabaseHelper. A drug that arrives without an
 * id gets a time-based _id and selfAdd 0, and a drug with an id keeps it and gets selfAdd 1.
 * Reading turns rows into MedicineNameListModel.RowsBean and hands out the id only for selfAdd 1
 * rows. getInstance keeps one instance per login name, as in LittleSugarDao.
 */
package com.cyrevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.MedicineNameListModel;
import com.cyrevel.model.UseMedicinePlanModel;

import java.util.ArrayList;

/**
 * 常用药
 * */
public class NormalMedicineDao {
    public static final String DB_TABLE = "normalMedicineDao";
    public static final String DB_ID = "_id";
    public static final String DB_MEDICINE_NAME = "medicineName";
    //0是自己添加的，1是带有id的
    public static final String DB_SELF_ADD ="selfAdd";
    public static final String DB_MEDICINE_UNIT ="medicineUnit";
    public static final String DB_MEDICINE_DOSE ="medicineDose";

    private SQLiteDatabase db;
    private String loginName;
    private static NormalMedicineDao mInstance;

    /**
     * This constructor is public, so instances built outside getInstance each open their own
     * connection.
     */
    public NormalMedicineDao(Context context) {
        DatabaseHelper privanoDBHelper = new DatabaseHelper(context);
        db = privanoDBHelper.getWritableDatabase();
        this.loginName = ConfigUserManager.getLoginName();

    }

    public static NormalMedicineDao getInstance() {
        // A change in the login name reported by ConfigUserManager closes the old connection and
        // builds a new instance.
        if (mInstance == null || ! mInstance.loginName.equals(ConfigUserManager.getLoginName())) {
            if (mInstance != null) {
                mInstance.db.close();
            }
            mInstance = new NormalMedicineDao(DoctorApplication.getInstance());
        }
        return mInstance;
    }

    public SQLiteDatabase getSQLiteDatabase () {
        return db;
    }

    /**通过id查询是否包含药品*/
    public boolean hasContainId(String id) {
        if (id == null) {
            return false;
        }
        String[] column = new String[]{DB_ID};
        Cursor cursor = db.query(DB_TABLE, column, DB_ID + "=?",
                new String[]{id}, null, null, null);
        int hasId = cursor.getCount();
        cursor.close();
        return hasId > 0;
    }
    //通过名字判断是否包含药品
    public boolean hasContainName(String medicineName) {
        // The name is used as a LIKE pattern with no added wildcards, so it must match whole.
        // ASCII letters compare case-insensitively under SQLite's default LIKE, and any % or _ in
        // the name act as wildcards.
        Cursor cursor = db.rawQuery("select * from normalMedicineDao where medicineName like ?", new String[] {medicineName});
        int hasId = cursor.getCount();
        cursor.close();
        return hasId > 0;
    }

    public void insert(UseMedicinePlanModel.RowsBean.DrugListBean item) {
        ContentValues values = new ContentValues();
        // An empty or null id gets the current time in milliseconds, as a string, for _id. Two
        // such inserts within the same millisecond would get the same value.
        if(TextUtils.isEmpty(item.id)){
            values.put(DB_ID, System.currentTimeMillis()+"");
            values.put(DB_SELF_ADD,"0");
        }else {
            values.put(DB_ID, item.id);
            values.put(DB_SELF_ADD,"1");
        }
        values.put(DB_MEDICINE_NAME,item.getDrugName());
        values.put(DB_MEDICINE_UNIT,item.getUnit());
        values.put(DB_MEDICINE_DOSE,item.dose);
        db.insert(DB_TABLE, null, values);
    }

    //查询全部常用药
    public ArrayList<MedicineNameListModel.RowsBean> getDataList() {
        ArrayList<MedicineNameListModel.RowsBean> list = new ArrayList<>();
        Cursor cursor = db.query(DB_TABLE, null, "1=1", null, null, null, null);
        // Returns an empty list, not null, when the table has no rows.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                MedicineNameListModel.RowsBean  item =  getModelByCursor(cursor);
                list.add(item);
            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public MedicineNameListModel.RowsBean getModelByCursor (Cursor cursor){
        MedicineNameListModel.RowsBean vo;
        vo = new MedicineNameListModel.RowsBean();
        vo.setDrugName(cursor.getString(cursor.getColumnIndex(DB_MEDICINE_NAME)));
        vo.setUnit(cursor.getString(cursor.getColumnIndex(DB_MEDICINE_UNIT)));
        vo.setDose( cursor.getString(cursor.getColumnIndex(DB_MEDICINE_DOSE)));
        // For self-added rows (selfAdd 0), the generated _id stays in the table and setId is not
        // called.
        if ("1".equals(cursor.getString(cursor.getColumnIndex(DB_SELF_ADD)))){
            vo.setId(cursor.getString(cursor.getColumnIndex(DB_ID)));
        }
        return vo;
    }

    public Cursor getCursorByString(String where){
        // where is passed as the raw selection with no bound arguments. The caller must close the
        // returned cursor.
        return db.query(DB_TABLE,null,where,null,null,null,null);
    }

    public void close() {
        db.close();
        // Clearing mInstance makes the next getInstance open a new connection.
        mInstance = null;
    }
}
