/*
 * Builds EventModel records for page views, clicks and timed request events and writes them
 * through PrivanoLogDao. startPageEvent opens a page record in the static model field, and
 * stopPageEvent stamps its leave time and stay time, stores it and keeps it as preModel, whose
 * page code becomes the previous page of later records. Click records copy the open page's code
 * and name from model. A request record is opened by recordStartCircleEvent and written only when
 * completeCircleEvent ends it. All state is static and shared by every caller, so calls are
 * expected in start, then stop, order for each page.
 */
package com.cyrevel.tool;

import android.os.Build;
import android.text.TextUtils;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.PrivanoLogDao;
import com.cyrevel.model.EventModel;

//事件记录
public class EventUtil {

    /**
     * Page record opened by startPageEvent. It stays set after stopPageEvent, so clicks keep using
     * the last opened page until the next start.
     */
    public static EventModel model = null;
    /**
     * Last page record written by stopPageEvent; its currentPageCode fills previouPageCode on
     * every new record.
     */
    public static EventModel preModel;
    /**
     * Device maker and model joined by " : ", fixed when the class loads.
     */
    private static String phoneInfo = Build.MANUFACTURER + " : " + Build.MODEL;
    // 接口的调用的版本号
    private static String version = ConfigParams.versionCode;
    // 医生编号
    private static String doctorId = ConfigUserManager.getDoctorId(DoctorApplication.getInstance());
    /**
     * Read once at class load. startPageEvent reads it and doctorId again, and click and request
     * records use whatever values were read last.
     */
    private static String accountNumber = ConfigUserManager.getLoginName(DoctorApplication.getInstance());
    public static EventModel circleClickEvent;
    /**
     * Pending inner code for the one-argument recordClickEvent, which uses it once and then clears
     * it.
     */
    public static String preEventInCode;
    public static String currentPageName;

    public static void startPageEvent(String currentCode, String pageName) {
        // Reloads the account and doctor ID on every page start, so a login made after class load
        // is picked up.
        doctorId = ConfigUserManager.getDoctorId(DoctorApplication.getInstance());
        accountNumber = ConfigUserManager.getLoginName(DoctorApplication.getInstance());
        model = new EventModel();
        model.eventType = "pageEvent";

        // 登录账号
        if (TextUtils.isEmpty(accountNumber)) {
            accountNumber = ConfigUserManager.getLoginName(DoctorApplication.getInstance());
        }
        model.accountNumber = accountNumber;

        // 移动设备型号
        model.mobileModel = phoneInfo;
        model.appVer = version;

        // 医生ID
        if (TextUtils.isEmpty(doctorId)) {
            doctorId = ConfigUserManager.getDoctorId(DoctorApplication.getInstance());
        }
        model.doctorId = doctorId;

        // 当前页面编号
        model.currentPageCode = currentCode;

        //当前页面名称
        model.pageName = pageName;

        // 当前页面打开时间
        model.operateTime = Util.getCurDateStr("yyyy-MM-dd HH:mm:ss");

        // 上一个页面编号
        if (null != preModel) {
            // Stays null for the first page, before any stopPageEvent has run.
            model.previouPageCode = preModel.currentPageCode;
        }
    }

    /**
     * 记录离开页面事件
     */
    public static void stopPageEvent() {
        // Does nothing when no page has been started.
        if (model != null) {
            // 当前页面离开时间
            model.leaveTime = Util.getCurDateStr("yyyy-MM-dd HH:mm:ss");
            // 停留时间
            model.residenceTime = Util.secondBetween(model.operateTime, model.leaveTime) + "";
            // Written before it is kept as preModel, so the next page's record names this page as
            // its previous one.
            PrivanoLogDao.getInstance().insert(model);
            preModel = model;
        }
    }

    /**
     * 记录点击事件
     */
    public static void recordClickEvent(String eventCode, String eventInCode) {
        EventModel clickModel = new EventModel();
        clickModel.eventType = "clickEvent";
        clickModel.accountNumber = accountNumber;// 登录帐号
        clickModel.mobileModel = phoneInfo;// 移动设备型号
        clickModel.appVer = version;// 接口的调用的版本号
        clickModel.doctorId = doctorId;// 医生ID
        // Without an open page, the click record carries no page code or name.
        if (null != model) {
            clickModel.currentPageCode = model.currentPageCode;
            clickModel.pageName = model.pageName;// 页面名
        }
        clickModel.operateTime = Util.getCurDateStr("yyyy-MM-dd HH:mm:ss");// 时间
        if (null != preModel) {
            clickModel.previouPageCode = preModel.currentPageCode;
        }
        clickModel.eventCode = eventCode;
        clickModel.eventinCode = eventInCode;
        // Written at once; click records get no leave or residence time.
        PrivanoLogDao.getInstance().insert(clickModel);
    }

    /**
     * 记录点击事件
     */
    public static void recordClickEvent(String eventCode) {
        EventModel clickModel = new EventModel();
        clickModel.eventType = "clickEvent";
        clickModel.accountNumber = accountNumber;// 登录帐号
        clickModel.mobileModel = phoneInfo;// 移动设备型号
        clickModel.appVer = version;// 接口的调用的版本号
        clickModel.doctorId = doctorId;// 医生ID
        if (null != model) {
            clickModel.currentPageCode = model.currentPageCode;
            clickModel.pageName = model.pageName;// 页面名
        }
        clickModel.operateTime = Util.getCurDateStr("yyyy-MM-dd HH:mm:ss");// 时间
        if (null != preModel) {
            clickModel.previouPageCode = preModel.currentPageCode;
        }
        clickModel.eventCode = eventCode;
        // Takes the pending inner code, which is cleared below so that it applies to one click
        // only.
        clickModel.eventinCode = EventUtil.preEventInCode;
        PrivanoLogDao.getInstance().insert(clickModel);
        preEventInCode = null;
    }

    /**
     * 开始一次请求的记录
     */
    public static void recordStartCircleEvent(String eventCode, String eventInCode) {
        // Replaces any request record not yet completed; the earlier one is dropped without being
        // written.
        circleClickEvent = new EventModel();
        circleClickEvent.eventType = "circleClickEvent";
        circleClickEvent.accountNumber = accountNumber;// 登录帐号
        circleClickEvent.mobileModel = phoneInfo;// 移动设备型号
        circleClickEvent.appVer = version;// 接口的调用的版本号
        circleClickEvent.doctorId = doctorId;// 医生ID
        // Reads model with no null check, so startPageEvent must have run before this call.
        circleClickEvent.currentPageCode = EventUtil.model.currentPageCode;
        circleClickEvent.pageName = EventUtil.model.pageName;// 页面名
        circleClickEvent.operateTime = Util.getCurDateStr("yyyy-MM-dd HH:mm:ss");// 时间
        if (null != preModel) {
            circleClickEvent.previouPageCode = preModel.currentPageCode;
        }
        circleClickEvent.eventCode = eventCode;
        circleClickEvent.eventinCode = eventInCode;
    }

    public static void recordStartCircleEvent(String eventCode, String eventInCode, String registerNum) {
        circleClickEvent = new EventModel();
        circleClickEvent.eventType = "circleClickEvent";
        // This overload stores registerNum as the account number and sets no doctor ID.
        circleClickEvent.accountNumber = registerNum;// 登录帐号
        circleClickEvent.mobileModel = phoneInfo;// 移动设备型号
        circleClickEvent.appVer = version;// 接口的调用的版本号
        circleClickEvent.currentPageCode = EventUtil.model.currentPageCode;
        circleClickEvent.pageName = EventUtil.model.pageName;// 页面名
        circleClickEvent.operateTime = Util.getCurDateStr("yyyy-MM-dd HH:mm:ss");// 时间
        if (null != preModel) {
            circleClickEvent.previouPageCode = preModel.currentPageCode;
        }
        circleClickEvent.eventCode = eventCode;
        circleClickEvent.eventinCode = eventInCode;
    }

    /**
     * 一次请求结束的事件记录
     */
    public static void completeCircleEvent(String success) {
        // A second call, or a call with no started request, does nothing, because the record is
        // cleared after it is written.
        if (null != circleClickEvent) {
            // 当前页面离开时间
            circleClickEvent.leaveTime = Util.getCurDateStr("yyyy-MM-dd HH:mm:ss");
            // 停留时间
            circleClickEvent.residenceTime = Util.secondBetween(circleClickEvent.operateTime, circleClickEvent.leaveTime) + "";
            circleClickEvent.success = success;
            PrivanoLogDao.getInstance().insert(circleClickEvent);
            // 本次请求事件结束
            circleClickEvent = null;
        }
    }
}
