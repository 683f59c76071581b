package com.cyrevel.ui.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.ContactMember;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 后台读取手机通讯录（姓名、号码），selection 为空时读取全部；号码已是患者的标记为已添加。
 */
public class AsyncTask_Contacts extends AsyncTask<Integer, Void, ArrayList<ContactMember>> {

    private Context context;
    private LoadContacts loadContacts;
    private String selection;

    public AsyncTask_Contacts(Context context, LoadContacts loadContacts, String selection) {
        this.context = context.getApplicationContext();
        this.loadContacts = loadContacts;
        this.selection = selection;
    }

    @Override
    protected ArrayList<ContactMember> doInBackground(Integer... params) {
        ArrayList<ContactMember> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, selection, null, Phone.DISPLAY_NAME);
            if (cursor == null) {
                return list;
            }
            Set<String> numbers = new HashSet<>();
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cleanNumber(cursor.getString(1));
                if (TextUtils.isEmpty(number) || !numbers.add(number)) {
                    continue;
                }
                // ContactMember 只有读取方法，按字段名填入
                JsonObject member = new JsonObject();
                member.addProperty("contact_name", TextUtils.isEmpty(name) ? number : name);
                member.addProperty("contact_phone", number);
                member.addProperty("added", PatientListDao.getInstance().hasBeAdded(number));
                list.add(gson.fromJson(member, ContactMember.class));
            }
        } catch (Exception e) {
            // 没有通讯录权限时返回空列表
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 去掉空格、横线和国家码 86
     */
    private static String cleanNumber(String number) {
        if (number == null) {
            return null;
        }
        String n = number.replaceAll("[\\s\\-()]", "");
        if (n.startsWith("+86")) {
            n = n.substring(3);
        } else if (n.startsWith("0086")) {
            n = n.substring(4);
        }
        return n;
    }

    @Override
    protected void onPostExecute(ArrayList<ContactMember> result) {
        if (loadContacts != null) {
            loadContacts.onBack(result);
        }
    }
}
