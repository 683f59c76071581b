/*
 * Holds app-wide constants (broadcast actions, intent extra keys, date patterns, the database name
 * and the timeout) together with public static mutable state that any class can read or overwrite,
 * such as the current studio selection, the access token and various flags. Each of its four
 * methods builds a new JSON array string of objects of the form {"code": name}, naming the
 * health-record indicators a request asks for. The sets are all thirteen indicators, the eight
 * blood-glucose ones, the two blood-pressure ones, or BMI with height and weight.
 */
package com.cyrevel.config;

import android.app.AlertDialog;
import android.os.Environment;

import com.cyrevel.ui.doctorStudio.DoctorStudioModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParams {

    /**
     * This is a compile-time constant, so javac may leave out code in branches guarded by it when
     * it is false. Changing it needs a rebuild of every user.
     */
    public static final boolean ISDEBUG = true;
    public static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    public static String versionCode = "2314";
    /**
     * A static int without an initializer reads 0 until some caller assigns it.
     */
    public static int requestType;

    //退出登录标识
    public static AlertDialog logoutDialog;

    /**
     * 版本更新时间
     */
    public static final String VERSION_TIME = "2020-11-30 00:00:00";

    /**
     * Twenty-five entries from "00:00" through "24:00", so index i is the label for hour i and the
     * last entry marks the end of the day. The array itself is mutable and shared.
     */
    public static String[] HOURS = new String[]{"00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00", "24:00"};
    //网络请求超时的广播
    public static final String BROADCAST_NETWORK_TIME_OUT = "com.privano.timeout";


    // 判断版本是否需要更新的依据。
    public static boolean isNeedChanel = true;


    // 用户修改状态广播
    public static final String BROADCAST_CERTIFICATION_STATUS_CHANGE = "com.privano.certification.status.change";

    // 跳转到指定界面广播
    public static final String BROADCAST_JUMP_TO_FRAGMENT = "com.privano.jump.to.fragment";
    /**
     * Studio selection shared by every screen; an empty string and empty lists mean no studio is
     * shown. The lists are mutable and the same instances are seen everywhere, so clearing them in
     * place affects every holder of a reference, while assigning a new list does not.
     */
    public static String CURRENT_STUDIO_ID = ""; //当前显示的工作室id, 默认为空
    public static String CURRENT_STUDIO_NAME = "";
    public static List<DoctorStudioModel.DoctorListBean> CURRENT_DOCTOR_LIST = new ArrayList<>(); //当前显示的工作室医生list, 默认为空
    public static List<String> CURRENT_STUDIO_GROUP_CHAT_ID = new ArrayList<>(); //当前显示的工作室群聊list, 默认为空
    public static boolean GROUP_CHAT_IS_TOTAL_CHECK = false; //群消息全选


/***********************数据库标识*****************************************************/

    public static final String DB_NAME = "doctorcomvee.db";
    public static final int DB_VERSION = 20150128;

/*****************************时间格式标识常量**********************************************/

    public static final String TIME_DAY = "yyyy-MM-dd";
    public static final String TIME_HMS = "HH:mm:ss";
    public static final String TIME_LONG = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_LONG_NO_SECOND = "yyyy-MM-dd HH:mm";
    public static final String TIME_NO_YEAR = "MM-dd HH:mm";
    public static final String TIME_SHORT_HM = "HH:mm";
    public static final String TIME_SHORT_MD = "MM-dd";

    /**
     * Given in seconds; an API that takes milliseconds needs 15 * 1000 = 15000.
     */
    public static final int TIME_OUT_NUM = 15;    // 网络请求超时时长,单位秒

    //未完成的随访数目
    public static final String UNDEAL_FOLLOW_NUMBER = "undealFollowParams";
    //取消预览
    public static final String REFRESH_INDEX_SINGLE = "refreshIndexSingle";
    //刷新首页日程
    public static final String REFRESH_INDEX_DOT = "refreshIndexDot";
    //刷新最新消息时间
    public static final String REFRESH_INDEX_DATE = "refreshIndexDate";
    //刷新患者列表时间
    public static final String PATIENT_LIST_DATE = "patientListDate";
    //单个修改聊天消息
    public static final String SEND_MESSAGE_ITEM = "sendMsgItem";
    //添加群消息
    public static final String SEND_GROUP_CHAT_ITEM = "sendGroupChatItem";
    //单个修改消息列表
    public static final String MSG_CONTENT_DATE = "msgContentDate";
    //首页添加患者
    public static final String INDEX_PATIENT_ADD_ITEM = "indexPatientAddItem";
    //刷新随访页面
    public static final String REFRESH_ASK_FRAGMENT = "refreshAskFrag";
    //刷新首页广播
    public static final String BORADCAST_REFRESH_INDEX = "com.privano.refresh";
    //刷新患者列表
    public static final String REFRESH_PATIENT_LIST = "refreshPatientList";
    //网易云IM请求等待service广播
    public static final String IM_CONNECT = "im_connect";
    public static final String IM_DISCONNECT = "im_disconnect";

    /**
     * Each of these fields holds its own independent value and starts at 0 until assigned.
     */
    public static long toastShowTime_1001;
    public static long toastShowTime80116;
    public static long toastShowTime10001;
    public static long toastShowTime20015;
    public static long toastShowTime8000;
    // SD卡位置   因为首页内容导入里面  需要用到这个 imagecache img:///
    public static final String IMG_CACHE_PATH = Environment.getExternalStorageDirectory() + "/.comveedoc";
    //图片
    public static final String UIL_FILE_LOCAL_SEPARATOR = "file:///";

    //选照片传参
    public static final String EXTRA_IMAGE_LIST = "image_list";
    /**
     * Keys for passing image-picker data between screens; the sender and the receiver must use the
     * same constant.
     */
    public static final String EXTRA_CHECKED_IMG_LIST = "checked_img_list";
    public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
    public static final String EXTRA_BUCKET_NAME = "buck_name";
    //选照片默认值
    public static int MAX_IMAGE_SIZE = 9;
    //登陆后返回参数
    public static String accessToken;
    /**
     * Static strings start as null, not as empty strings, until they are assigned.
     */
    public static String questionFollowUpId;
    public static String followUpId;

    // 是否是在闪屏页
    public static boolean IS_SPLASH_SHOWING = false;
    public static boolean isFromAsk = false;  //是否是从问答互动里面复制过来的,true代表是,false代表不是
    public static boolean isRelogin = false;  //是否是重新登录,true代表是,false代表不是

    /*******************************
     * 拼接AI接口健康数据
     ********/

    /**
     * 高血压，血糖    全部参数  ai
     */
    public static String getHealthRecordParam() {
        JSONArray jsonArray = new JSONArray();
        try {
            // A new JSONObject is created before each put because JSONArray.put stores the
            // reference. Reusing one object would make every slot in the array point to the same
            // object holding the last code written.
            JSONObject obj = null;
            obj = new JSONObject();
            // The order is fixed: bmi, diastolic and systolic pressure, eight glucose time points,
            // then height and weight, giving thirteen entries such as
            // [{"code":"bmi"},{"code":"bloodpressurediastolic"},...].
            obj.put("code", "bmi");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "bloodpressurediastolic");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "bloodpressuresystolic");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "beforedawn");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "beforeBreakfast");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "afterDinner");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "afterLunch");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "beforeLunch");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "beforeDinner");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "afterBreakfast");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "beforeSleep");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "height");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "weight");
            jsonArray.put(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }


    /**
     * 获取血糖  加参数
     */
    public static String getHealthRecordSugar() {
        // The same eight glucose codes in the same order as the full list, without BMI, blood
        // pressure, height or weight.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            obj = new JSONObject();
            obj.put("code", "beforedawn");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "beforeBreakfast");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "afterDinner");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "afterLunch");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "beforeLunch");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "beforeDinner");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "afterBreakfast");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "beforeSleep");
            jsonArray.put(obj);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * 获取血压   仅血压参数
     */
    public static String getHealthRecordPressure() {
        // Two entries, diastolic before systolic, matching their order in the full list.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", "bloodpressurediastolic");
            jsonArray.put(obj);
            obj = new JSONObject();
            obj.put("code", "bloodpressuresystolic");
            jsonArray.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * 体重      BMI  传参
     */
    public static String getHealthRecordBMI() {
        // Three entries, bmi, height and weight, in the same relative order as in the full list.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", "bmi");
            jsonArray.put(obj);
            JSONObject obj1 = new JSONObject();
            obj1.put("code", "height");
            jsonArray.put(obj1);
            obj = new JSONObject();
            obj.put("code", "weight");
            jsonArray.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }


}
