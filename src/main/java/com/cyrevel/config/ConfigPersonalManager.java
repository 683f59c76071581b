/*
 * Keeps the doctor's profile as strings in one private SharedPreferences file named by TN.
 * initPersonal writes the whole profile through one editor, the single setters update one key
 * each, and every getter goes through getValue, which returns "" for a key that was never stored.
 * The access token lives in the same file, so clear removes it along with the profile. Writes mix
 * commit, which blocks until the data is saved, and apply, which saves in the background.
 */
package com.cyrevel.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrevel.activity.DoctorApplication;

/**
 * 医生个人信息存储类
 */
public class ConfigPersonalManager {
	


	//SharedPreferences文件名
	private static final String TN = "personal";


    public static void putValue(Context cxt, String key, String value) {
		// A synchronous commit on the calling thread; the boolean it returns is not used.
		cxt.getSharedPreferences(TN, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    //初始化个人信息
    public static void initPersonal(Context cxt,String docId,String name,String icon,String sex,String birthDay,String hosId,String depId,String post,String spec,
									String province,String city,String signature,String postText,String qrcodePath,String qrcodeId){
		// One editor collects all fifteen keys, and a single commit stores them together. Passing
		// null to putString removes that key, so its getter then yields "".
		SharedPreferences.Editor edit = cxt.getSharedPreferences(TN, Context.MODE_PRIVATE).edit();
        edit.putString("photo",icon);
        edit.putString("name",name);
        edit.putString("sex",sex);
        edit.putString("birthday",birthDay);
        edit.putString("hospital",hosId);
        edit.putString("department",depId);
        edit.putString("post",post);
        edit.putString("spec",spec);
        edit.putString("doctorId",docId);//医生id
		edit.putString("province", province);
		edit.putString("city", city);
		edit.putString("signature", signature);
		edit.putString("positionText", postText);
		edit.putString("qrcodePath", qrcodePath);
		edit.putString("qrcodeId", qrcodeId);
        edit.commit();
    }

	//初始化个人信息，含医院名称
	public static void initPersonal(Context cxt,String docId,String name,String icon,String sex,String birthDay,String hosId,String depId,String post,String spec,
									String province,String city,String signature,String postText,String qrcodePath,String qrcodeId,String hospitalNameText){
		// Writes the same fifteen keys plus hospitalNameText. The shorter overload leaves any
		// stored hospitalNameText as it was.
		SharedPreferences.Editor edit = cxt.getSharedPreferences(TN, Context.MODE_PRIVATE).edit();
		edit.putString("photo",icon);
		edit.putString("name",name);
		edit.putString("sex",sex);
		edit.putString("birthday",birthDay);
		edit.putString("hospital",hosId);  //医院
		edit.putString("department",depId);  //科室
		edit.putString("post",post);   //职称
		edit.putString("spec",spec);   //专业
		edit.putString("doctorId",docId);//医生id
		edit.putString("province", province);
		edit.putString("city", city);
		edit.putString("signature", signature);
		edit.putString("positionText", postText); //职位
		edit.putString("qrcodePath", qrcodePath);   //二维码path
		edit.putString("qrcodeId", qrcodeId);  //二维码Id
		edit.putString("hospitalNameText", hospitalNameText);  //医院名称
		edit.commit();
	}

	public static void setQrcodePath(Context cxt, String qrcodePath) {
		// apply updates the in-memory copy at once, so getters in this process see the new value
		// before it reaches disk.
		cxt.getSharedPreferences(TN, Context.MODE_PRIVATE).edit().putString("qrcodePath", qrcodePath).apply();
	}

	public static void setQrcodeId(Context cxt, String qrcodeId) {
		cxt.getSharedPreferences(TN, Context.MODE_PRIVATE).edit().putString("qrcodeId", qrcodeId).apply();
	}

	public static String getQrcodePath(Context cxt){
		return getValue(cxt,"qrcodePath");
	}

	public static String getQrcodeId(Context cxt){
		return getValue(cxt,"qrcodeId");
	}

	public static String getDocId(Context cxt){
		return getValue(cxt,"doctorId");
	}


	public static void setPhoto(Context cxt, String photoUrl) {
		cxt.getSharedPreferences(TN, Context.MODE_PRIVATE).edit().putString("photo", photoUrl).apply();
	}

	public static String getPhoto(Context cxt){
		return getValue(cxt,"photo");
	}

	public static String getName(Context cxt){
		return getValue(cxt,"name");
	}

	public static String getSex(Context cxt){
		return getValue(cxt,"sex");
	}

	public static String getBirthday(Context cxt){
		return getValue(cxt,"birthday");
	}

	public static String getHospital(Context cxt){
		return getValue(cxt,"hospital");
	}

	public static String getDepartment(Context cxt){
		return getValue(cxt,"department");
	}

	public static String getSpec(Context cxt){
		return getValue(cxt,"spec");
	}

	public static String getPost(Context cxt){
		return getValue(cxt,"post");
	}

	public static String getPostText(Context cxt){
		return getValue(cxt,"positionText");
	}

	public static String getProvince(Context cxt){
		return getValue(cxt,"province");
	}

	public static String getCity(Context cxt){
		return getValue(cxt,"city");
	}

	public static String getSignature(Context cxt){
		return getValue(cxt,"signature");
	}

	/**
	 * "otherDepart" and "otherHospital" are not written by any method of this class, so they read
	 * "" unless they were stored through putValue.
	 */
	public static String getOtherDepart(Context cxt){
		return getValue(cxt,"otherDepart");
	}

	public static String getOtherHospital(Context cxt){
		return getValue(cxt,"otherHospital");
	}

	/**
	 * Takes no Context and reads through the application instance instead, so that instance must
	 * already exist.
	 */
	public static String getHospitalNameText(){
		return getValue(DoctorApplication.getInstance(),"hospitalNameText");
	}

	/**
	 * Missing keys yield "" rather than null, so callers can test for emptiness without a null
	 * check.
	 */
	public static String getValue(Context cxt, String key) {
		return cxt.getSharedPreferences(TN, Context.MODE_PRIVATE).getString(key,"");
	}

	//清空个人信息
    public static void clear(Context cxt){
    	// Removes every key in the file, including accessToken and the QR code fields.
    	cxt.getSharedPreferences(TN, Context.MODE_PRIVATE).edit().clear().commit();
    }



    //存储token
    public static void setAccessToken(String accessToken) {
		// Uses the application instance instead of a passed Context, and apply, so the write
		// happens in the background.
		DoctorApplication.getInstance().getSharedPreferences(TN, Context.MODE_PRIVATE).edit().putString("accessToken",accessToken).apply();
    }

	public static String getAccessToken() {
		return DoctorApplication.getInstance().getSharedPreferences(TN, Context.MODE_PRIVATE).getString("accessToken","");
	}
}
