/*
 * Stores the signed-in doctor's session, account and screen state as key/value pairs in two
 * private SharedPreferences files, both reached through the application singleton. Most entries
 * live in the "user" file; only the skip url, title and sid entries use the "phone" file. Setters
 * write with apply(), which updates the in-memory map at once and saves to disk in the background,
 * and getters read back with a fixed default. Many keys are built by appending the current login
 * name, the current studio id or a member id, so a read finds a write only when those parts match
 * at both calls. cleanUserData resets a chosen set of login and account entries, while clear wipes
 * the whole "user" file.
 */
package com.cyrevel.config;

import android.content.Context;
import android.text.TextUtils;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;

/**
 * All members are static and no instance state is kept: each call looks the preferences up by name
 * again, and Android hands back the same cached SharedPreferences object for a given name.
 */
public class ConfigUserManager {

    /**
     * Name of the file that holds nearly every entry; clear() empties only this file.
     */
    private static String SP_NAME = "user";//sp名字

    /**
     * Second file, used only by the skip url, title and sid accessors, so those values survive
     * both clear() and cleanUserData().
     */
    private static String PHONE_SP_NAME = "phone";

    /**
     * Logout reset. It turns off auto-login and the logged-in flag, zeroes the red-dot state, and
     * empties the access token both in preferences and in the static ConfigParams.accessToken
     * field. It then resets the wallet, account, tag id, withdrawal-account, device-token,
     * phone-binding and isLead entries. It leaves login_name, login_pwd, the doctor and session
     * ids and every key scoped by login name or studio untouched, so a later login under the same
     * name finds its per-user flags as they were.
     */
    public static void cleanUserData(Context cxt) {
        //离开记录
        setAoutoLogin(cxt, false);
        setAlreadyLogin(cxt, false);
        //将红点状态设置为无
        setHasUpdateRedIcon(cxt, 0);
        //将config里面的accessToken清空
        setAccessToken("");
        // Both copies of the token are cleared; resetting only the preference would leave this
        // static field holding the old token.
        ConfigParams.accessToken = "";
        // Money is kept as a String and bonus as a float, so each is reset with its own type.
        // Writing a different type under the same key would make the matching getter throw
        // ClassCastException.
        setPersonalTotalBonusNum(0f);
        setPersonalTotalMoney("0");
        setAccountName("");
        setAccountPhoneNum("");
        setAccountPersonalName("");
        setUserTagsId("");
        setUserBonusMessage(false);
        setIsUploadDeviceToken(cxt, false);
        setTokePhoneAuthentication(false);
        // A null context is accepted here because setIsLead reaches preferences through
        // DoctorApplication.getInstance() rather than through its argument.
        setIsLead(null, 0);
    }

    //配合Preferences 作为刷新accesstoken
    public static void setAccessToken(String accessToken) {
        // Saved copy of the token, mirrored in memory by ConfigParams.accessToken; cleanUserData
        // writes "" to both.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putString("accessToken", accessToken).apply();
    }

    public static String getAccessToken() {
        // Returns "" rather than null when no token was saved, so callers can test it with isEmpty
        // without a null check.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("accessToken", "");
    }

    public static String getSearchPhone(Context cxt) {
        // Last phone number used for search, "" when never set.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("searchphone", "");
    }


    public static void setSearchPhone(Context cxt, String phone) {
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("searchphone", phone).apply();
    }

    //获取本地DB的版本
    public static int getLocalDBVersion(Context cxt) {
        // LocalDBVersion and DBVersion are separate keys that both default to 0, so comparing them
        // before either is written finds them equal.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("LocalDBVersion", 0);
    }

    //设置本地DB的版本
    public static void setLocalDBVersion(Context cxt, int id) {
        // Overwrites the local version with whatever id is given; nothing here checks that it
        // grows.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt("LocalDBVersion", id).apply();
    }

    //获取Config中的DB的版本
    public static int getDBVersion(Context cxt) {
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("DBVersion", 0);
    }

    //设置DB的版本
    public static void setDBVersion(Context cxt, int id) {
        // Writes the configured version under DBVersion, apart from the local version kept under
        // LocalDBVersion.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt("DBVersion", id).apply();
    }

    //设置DoctorId
    public static void setDoctorId(Context cxt, String id) {
        // Doctor id stored under userDoctorId; cleanUserData does not reset it, so it outlives
        // logout.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("userDoctorId", id).apply();
    }

    //获取DoctorId
    public static String getDoctorId(Context cxt) {
        // Unlike most getters this one defaults to null, so callers must handle a missing id; in
        // string concatenation a missing id turns into the text "null".
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("userDoctorId", null);
    }


    //获取DoctorId
    public static String getSessionDoctorID(Context cxt) {
        // sessionDoctorID defaults to "" while sessionID defaults to null, so the two session
        // values need different absence checks.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("sessionDoctorID", "");
    }

    //获取SessionId
    public static String getSessionId(Context cxt) {
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("sessionID", null);
    }

    //设置DoctorId
    public static void setSessionDoctorID(Context cxt, String id) {
        // Writes the session doctor id under sessionDoctorID, apart from the userDoctorId key kept
        // by setDoctorId.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("sessionDoctorID", id).apply();
    }

    //设置SessionId
    public static void setSessionId(Context cxt, String id) {
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("sessionID", id).apply();
    }

    //获取是否提交过devicetoken
    public static boolean getIsUploadDeviceToken(Context cxt) {
        // The deviceToken key holds only a flag for whether a push token was already uploaded;
        // cleanUserData writes false so that after logout it reads false again.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("deviceToken", false);
    }

    //设置是否提交过devicetoken
    public static void setIsUploadDeviceToken(Context cxt, boolean isUpload) {
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean("deviceToken", isUpload).apply();
    }

    /**
     * 记住用户名
     */
    public static void setLoginName(Context cxt, String name) {
        // The stored login name is appended to many keys below, so changing it switches which
        // per-user entries those getters read and where those setters write.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("login_name", name).apply();
    }

    /**
     * 记住用户密码
     */
    public static void setLoginPwd(Context cxt, String pwd) {
        // Stores the string as given under login_pwd; cleanUserData leaves it in place while
        // clear() removes it.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("login_pwd", pwd).apply();
    }

    /**
     * 取用户名
     */
    public static String getLoginName(Context cxt) {
        // Both getLoginName overloads read the same key with a null default.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("login_name", null);
    }

    /**
     * 取用户名
     */
    public static String getLoginName() {
        // Context-free overload used to build per-user keys. When no name is stored, concatenation
        // inserts the text "null": "patientListDate" + "7" + null gives "patientListDate7null", so
        // entries written while no name is saved all share that key.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("login_name", null);
    }

    /**
     * 取用户密码
     */
    public static String getLoginPwd(Context cxt) {
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("login_pwd", null);
    }

    public static void setAlreadyLogin(Context cxt, boolean isAlready) {
        // already_login marks a finished login; cleanUserData sets it back to false.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("already_login", isAlready).apply();
    }

    public static boolean isAlreadyLogin(Context cxt) {
        // Defaults to false, so a fresh install or a cleared file reads as not logged in.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("already_login", false);
    }

    public static boolean isAutoLogin(Context cxt) {
        // Defaults to false; only a stored true enables auto-login.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("auto_login", false);
    }

    public static void setAoutoLogin(Context cxt, boolean b) {
        // Writes auto_login; cleanUserData calls it with false as its first step.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("auto_login", b).apply();
    }


    //保存用户未发送的
    public static void setUserTempEditStr(Context cxt, String memberId, String tempStr) {
        // Unsent draft for a member's chat input, keyed by the current studio id followed directly
        // by the member id; studio "7" and member "42" give key "742".
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(ConfigParams.CURRENT_STUDIO_ID + memberId, tempStr).apply();
    }

    //保存用户未发送的
    public static String getUserTempEditStr(Context cxt, String memberId) {
        // Returns "" when no draft exists, so callers can put the result straight into a text
        // field.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(ConfigParams.CURRENT_STUDIO_ID + memberId, "");
    }


    /**
     * 清除所有配置
     */
    public static void clear(Context cxt) {
        // Removes every key in the "user" file, including login name, password and all per-user
        // entries, but not the skip entries in the "phone" file. Afterwards getters return their
        // defaults, so getIsAppFirstLaunch and isNeedRefreshIndex read true again.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void setDocAvatar(Context cxt, String avatarUrl) {
        // Avatar url under personAvatar; cleanUserData does not reset it.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("personAvatar", avatarUrl).apply();
    }

    public static String getDocAvatar(Context cxt) {
        // Defaults to "" when no avatar was saved.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("personAvatar", "");
    }

    /**
     * 如果刚刚从每个聊天界面返回主界面的时候，通过这个判断是否本地聊天的会话记录中存在用户没有处理的提醒
     * 如果有未处理的，显示一下新的未处理提醒到本次的会话最后一句的底下
     */
    public static void setMemUnDealFollowNum(Context cxt, String memberId, int num) {
        // Key is member id, fixed text, then current studio id, so one member keeps a separate
        // count per studio; member "42" in studio "7" uses "42undealFollowParams7".
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(memberId + "undealFollowParams" + ConfigParams.CURRENT_STUDIO_ID, num).apply();
    }

    public static int getMemUnDealFollowNum(Context cxt, String memberId) {
        // Must run with the same studio id as the setter to find the count; otherwise it returns
        // the default 0.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt(memberId + "undealFollowParams" + ConfigParams.CURRENT_STUDIO_ID, 0);
    }

    /**
     * 记录跟用户聊天最一句话的接口
     */
    public static void setMemContentDate(Context cxt, String memberId, String dateTime) {
        // Key holds neither a studio nor a login part, so a member's last-message time is shared
        // across studios and users.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(memberId + "msgContentDate", dateTime).apply();
    }

    public static String getMemContentDate(Context cxt, String memberId) {
        // Returns "" when no time was stored for that member.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(memberId + "msgContentDate", "");
    }

    /**
     * 记录patients列表刷新的时间
     */
    public static void setPatientListDate(Context cxt, String dateTime) {
        // Key joins fixed text, current studio id and login name, so each user in each studio
        // keeps a separate refresh time.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("patientListDate" + ConfigParams.CURRENT_STUDIO_ID + getLoginName(), dateTime).apply();
    }

    public static String getPatientListDate(Context cxt) {
        // The read must see the same studio id and login name as the write, or it falls back to
        // "".
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("patientListDate" + ConfigParams.CURRENT_STUDIO_ID +
                getLoginName(), "");
    }

    /**
     * 记录首页刷新的最后一条的刷新时间
     */
    public static void setRefreshIndexDate(Context cxt, String studioId, String dateTime) {
        // Unlike the patient-list keys, the studio id comes in as an argument rather than from
        // ConfigParams, so a time can be stored for any studio.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("refreshIndexDate" + studioId + getLoginName(), dateTime).apply();
    }

    public static String getRefreshIndexDate(String studioId, Context cxt) {
        // Argument order is (studioId, cxt), the reverse of the setter; the key must use the same
        // studioId and login name for the read to hit.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString("refreshIndexDate" + studioId + getLoginName(), "");
    }

    /**
     * 记录当前首页进行到的页码
     */
    public static void setIndexLoadPageNum(Context cxt, String studioId, int page) {
        // Page number for the given studio and user; a missing entry reads as page 0.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt("indexLoadPage" + studioId + getLoginName(), page).apply();
    }

    public static int getIndexLoadPageNum(Context cxt, String studioId) {
        // Returns 0 until a page has been saved for this studio and login name.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getInt("indexLoadPage" + studioId + getLoginName(), 0);
    }


    /**
     * 记录patient列表进行到的页码
     */
    public static void setPatientsLoadPageNum(Context cxt, int page) {
        // Patient-list page, scoped to the current studio and login name like the patient-list
        // date.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt("patientsLoadPage" + ConfigParams.CURRENT_STUDIO_ID + getLoginName(), page).apply();
    }

    public static int getPatientsLoadPageNum(Context cxt) {
        // Returns 0 when no page is stored for this studio and user.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getInt("patientsLoadPage" + ConfigParams.CURRENT_STUDIO_ID + getLoginName(), 0);
    }

    /**
     * 设置为晒血糖时候的欢迎界面展示过了
     */
    public static void setInitSugarWelcomeStatus(Context cxt, boolean isInit) {
        // Scoped by login name only, so the welcome flag is shared across studios.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("initSugarWelcomeStatus" + getLoginName(), isInit).apply();
    }

    public static boolean getInitSugarWelcomeStatus(Context cxt) {
        // Defaults to false, meaning the welcome screen has not been shown for this login name.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean("initSugarWelcomeStatus" + getLoginName(), false);
    }

    /**
     * 记录患者请求添加的时间 参照于用户的请求
     */
    public static void setPatientsRequestAddRefreshDate(Context cxt, String date) {
        // Request-add refresh time, scoped by login name only.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("refreshPatientsRequestAddRefreshDate" + getLoginName(), date).apply();
    }

    public static String getPatientsRequestAddRefreshDate(Context cxt) {
        // Returns "" when no time is stored for this login name.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString("refreshPatientsRequestAddRefreshDate" + getLoginName(), "");
    }


    /**
     * 记录血糖信息请求的时间 用于消息的刷新机制  参照于用户的请求
     */
    public static void setSugarRefreshDate(Context cxt, String date) {
        // Blood-sugar refresh time, scoped by login name only.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("refreshSugarInfoDate" + getLoginName(), date).apply();
    }

    public static String getSugarRefreshDate(Context cxt) {
        // Returns "" when no time is stored for this login name.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString("refreshSugarInfoDate" + getLoginName(), "");
    }


    /**
     * 设置消息中间的红点状态
     */
    public static void setHasUpdateRedIcon(Context cxt, int hasUpdateVer) {
        // Red-dot state is an int stored under hasUpdateVersion; cleanUserData writes 0 so it
        // starts cleared after logout.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                edit().putInt("hasUpdateVersion", hasUpdateVer).apply();
    }

    public static int getHasUpdateRedIcon(Context cxt) {
        // Returns 0 when nothing was stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt("hasUpdateVersion", 0);
    }

    /**
     * 设置本次是否是第一次登陆
     */
    public static void setIsAppFirstLaunch(Context cxt, boolean isFirstLaunch) {
        // Global flag with no user part; it reads true until something writes false, and again
        // after clear().
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                edit().putBoolean("isAppFirstLaunch", isFirstLaunch).apply();
    }

    public static boolean getIsAppFirstLaunch(Context cxt) {
        // Default is true, so the first read after install or clear() reports a first launch.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean("isAppFirstLaunch", true);
    }


    /**
     * 设置本次indexfrag是否是第一次登陆
     */
    public static void setFirstLoginIndexFrag(Context cxt, boolean isFirstLoginIndexFrag) {
        // Global, not per user; compare setUserFirstLoginIndexLoad, which is scoped by studio and
        // login name.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                edit().putBoolean("isFirstLoginIndexFrag", isFirstLoginIndexFrag).apply();
    }

    public static boolean getFirstLoginIndexFrag(Context cxt) {
        // Defaults to true until a false is written.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean("isFirstLoginIndexFrag", true);
    }



    /**
     * 设置本次contentfrag是否是第一次登陆
     */
    public static void setContentFirstInit(Context cxt, boolean isFirstInitContentFrag) {
        // Global flag for the first start of the content screen.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                edit().putBoolean("isFirstInitContentFrag", isFirstInitContentFrag).apply();
    }

    public static boolean getContentFirstInit(Context cxt) {
        // Defaults to true until a false is written.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean("isFirstInitContentFrag", true);
    }



    //设置doctorStatus
    public static void setDoctorVerifyStatus(Context cxt, int verifyStatus) {
        // Writes the status first, then posts a VerifyStatusChange event on the default RxBus.
        // Because apply() updates the in-memory preferences before returning, a subscriber that
        // calls getDoctorVerifyStatus on receipt sees the new value.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt("doctorVerifyStatus", verifyStatus).apply();
        RxBus.getDefault().post(new RxBusCrossModel("VerifyStatusChange"));
    }

    //获取doctorStatus
    public static int getDoctorVerifyStatus(Context cxt) {
        // Returns 1 when no status was ever stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt("doctorVerifyStatus", 1);
    }

    //设置doctorPager
    public static void setDoctorPagerUrl(Context cxt, String doctorPagerUrl) {
        // Stores the url under doctorPagerUrl; cleanUserData does not reset it.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("doctorPagerUrl", doctorPagerUrl).apply();
    }

    //获取doctorPager
    public static String getDoctorPagerUrl(Context cxt) {
        // Returns "" when no url was stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString("doctorPagerUrl", "");
    }

    //设置认证成功之后描述
    public static void setCertificationSuccessDescribe(Context cxt, String describe) {
        // Writes the certificationSuccessDescribe key in the "user" file.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("certificationSuccessDescribe", describe).apply();
    }

    //获取认证成功之后描述
    public static String getCertificationSuccessDescribe(Context cxt) {
        // The result comes from the online config entry doctor_attention_text rather than from
        // preferences. TextUtils.isEmpty treats both null and "" as missing, and in either case
        // the bundled string resource is returned.
        String str = ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_attention_text");
        if (TextUtils.isEmpty(str)) {
            str = DoctorApplication.getInstance().getString(R.string.certification_status_describe_number);
        }
        return str;
    }


    /**
     * 设置该用户是否首次登录加载首页
     */
    public static void setUserFirstLoginIndexLoad(Context cxt, boolean isThisUserFirstLoginLoad) {
        // Key joins fixed text, current studio id and login name, so the flag is kept per user and
        // studio.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                edit().putBoolean("isThisUserFirstLoginLoad" + ConfigParams.CURRENT_STUDIO_ID + getLoginName(), isThisUserFirstLoginLoad).apply();
    }

    public static boolean getUserFirstLoginIndexLoad(Context cxt) {
        // Defaults to false for a user and studio with nothing stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean("isThisUserFirstLoginLoad" + ConfigParams.CURRENT_STUDIO_ID + getLoginName(), false);
    }


    /**
     * 设置该用户是否首次加载患者列表
     */
    public static void setUserFirstInitPatientsLoad(Context cxt, boolean isThisUserFirstInitPatientsLoad) {
        // Same studio-and-login scoping as the index flag, under its own key.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                edit().putBoolean("isThisUserFirstInitPatientsLoad" + ConfigParams.CURRENT_STUDIO_ID + getLoginName(), isThisUserFirstInitPatientsLoad).apply();
    }

    public static boolean getUserFirstInitPatientsLoad(Context cxt) {
        // Defaults to false for a user and studio with nothing stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean("isThisUserFirstInitPatientsLoad" + ConfigParams.CURRENT_STUDIO_ID + getLoginName(), false);
    }

    /** 患者列表是否已有数据 */
    public static void setPatientsListIfHasData(Context cxt, boolean hasData) {
        // Whether the patient list holds data, per studio and login name.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                edit().putBoolean("patientsListHasData" + ConfigParams.CURRENT_STUDIO_ID + getLoginName(), hasData).apply();
    }

    public static boolean getPatientsListIfHasData(Context cxt) {
        // Defaults to false, meaning no data is known for this user and studio.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean("patientsListHasData" + ConfigParams.CURRENT_STUDIO_ID + getLoginName(), false);
    }

    //存医生的开通套餐状态是否已经获取到开通套餐状态
    public static void setDoctorServerPackageStatus(boolean hasSetServerPackage, String doctorId) {
        //为了不重复写入
        if (!getDocdorServerPackageStatus(doctorId)) {
            // Runs only while the stored flag is false, so the flag can go from false to true but
            // never back through this method. Calls (true, "9") then (false, "9") leave
            // hasSetServerPackage9 true.
            DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                    edit().putBoolean("hasSetServerPackage" + doctorId, hasSetServerPackage).apply();
        }
    }

    //获取医生的 套餐是否已经选择
    public static boolean getDocdorServerPackageStatus(String doctorId) {
        // Key is fixed text plus the doctor id; defaults to false.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean("hasSetServerPackage" + doctorId, false);
    }

    //存医生是否已读服务信息
    public static void setDoctorHasReadServiceInfo(boolean hasRead, String doctorId) {
        //为了不重复写入
        if (!getDoctorHasReadServiceInfo(doctorId)) {
            // Same one-way latch as the package status: once hasRead plus the doctor id is true,
            // later calls leave it true.
            DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                    edit().putBoolean("hasRead" + doctorId, hasRead).apply();
        }
    }

    //获取医生是否已读服务信息
    public static boolean getDoctorHasReadServiceInfo(String doctorId) {
        // Defaults to false for a doctor id with nothing stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean("hasRead" + doctorId, false);
    }

    //设置患者状态标签名字
    public static void setPatientStatusTagName(String str) {
        // Expects a comma-separated list, since the getter splits on commas.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("patientStatusTagName", str).apply();
    }

    //获取患者状态标签名字
    public static String[] getPatientStatusTagName() {
        // Falls back to the patient_status_tag_name resource when nothing is stored, then splits
        // on ",". "a,b,c" yields three names, "a,,b" yields three with an empty middle one, and
        // String.split drops trailing empty parts.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString("patientStatusTagName",Util.getContextRes().getString(R.string.patient_status_tag_name)).split(",");
    }

    //设置个人 钱
    public static void setPersonalTotalMoney(String num) {
        // Money is kept as a String; cleanUserData writes "0".
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("personalMoney", num).apply();
    }

    public static String getPersonalTotalMoney() {
        String num = "0";
        // getString throws ClassCastException when the key holds another type; the catch then
        // keeps the "0" default.
        try {
            num = DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                    .getString("personalMoney", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    //设置个人 红包
    public static void setPersonalTotalBonusNum(float num) {
        // Bonus is kept as a float; cleanUserData writes 0f.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putFloat("personalBonus", num).apply();
    }

    public static float getPersonalTotalBonusNum() {
        // Returns 0f when nothing is stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getFloat("personalBonus", 0f);
    }

    //设置账户
    public static void setAccountName(String accountName) {
        // Account name; cleanUserData writes "".
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("personalAccountName", accountName).apply();
    }

    public static String getAccountName() {
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString("personalAccountName", "");
    }


    //设置账户姓名
    public static void setAccountPersonalName(String name) {
        // Account holder's name; cleanUserData writes "".
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("personalAccountSelfName", name).apply();
    }

    public static String getAccountPersonalName() {
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString("personalAccountSelfName", "");
    }


    //设置账户电话
    public static void setAccountPhoneNum(String phoneNum) {
        // Account phone number; cleanUserData writes "".
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("personalAccountPhoneNum", phoneNum).apply();
    }

    public static String getAccountPhoneNum() {
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString("personalAccountPhoneNum", "");
    }


    //设置用户tags
    public static void setUserTagsId(String tagsId) {
        // Tag id list; cleanUserData writes "".
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("personalTagsId", tagsId).apply();
    }

    public static String getUserTagsId() {
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString("personalTagsId", "");
    }

    //设置用户tags名
    public static void setUserTagsName(String tagsName) {
        // String.replace matches "^$%" literally, not as a regex, turning each occurrence into a
        // comma, so "a^$%b" is stored as "a,b". A null name throws NullPointerException before
        // anything is written.
        tagsName = tagsName.replace("^$%", ",");
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("personalTagsName", tagsName).apply();
    }

    public static String getUserTagsName() {
        // Returns "" when nothing is stored; cleanUserData does not reset this key.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString("personalTagsName", "");
    }

    //设置用户是否设置提现账户
    public static void setUserBonusMessage(boolean isSet) {
        // Whether a withdrawal account is set; cleanUserData writes false.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("personalBonusMessageWord", isSet).apply();
    }

    public static boolean getUserBonusMessage() {
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean("personalBonusMessageWord", false);
    }

    //设置用户是否认证
    public static void setDoctorSignInStatus(boolean isSignIn) {
        // Sign-in flag under personalDoctorSignInStatus, separate from the int status of
        // setDoctorVerifyStatus.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("personalDoctorSignInStatus", isSignIn).apply();
    }

    public static boolean getDoctorSignInStatus() {
        // Defaults to false when nothing is stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean("personalDoctorSignInStatus", false);
    }

    //设置用户未读消息
    public static void setDoctorMessageUnreadCount(int count) {
        // Unread count, global and not scoped by user or studio.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putInt("doctorMessageUnreadCount", count).apply();
    }

    public static int getDoctorMessageUnreadCount() {
        // Returns 0 when nothing is stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getInt("doctorMessageUnreadCount", 0);
    }

    //是否是发现tab第一次加载
    public static void setUserIsFirstDiscoverLoad(boolean isFirstDiscoverLoad) {
        // Unlike the other first-visit flags, this one defaults to false in its getter.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putBoolean("doctorIsFirstDiscoverLoad", isFirstDiscoverLoad).apply();
    }

    public static boolean getUserIsFirstDiscoverLoad() {
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean("doctorIsFirstDiscoverLoad", false);
    }


    //保存最新访问的工作室id
    public static void setLatestStudioId(String studioId) {
        // Last studio id, also written by setCurrentStudioNameAndId.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString("LatestStudioId", studioId).apply();
    }

    public static String getLatestStudioId() {
        // Returns "" when no studio was recorded.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString("LatestStudioId", "");
    }

    //设置GroupId
    public static void setTotalGroupId(String groupId) {
        // Group id under totalGroupId, global and not scoped by user.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString("totalGroupId", groupId).apply();
    }

    public static String getTotalGroupId() {
        // Returns "" when nothing is stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString("totalGroupId", "");
    }

    public static void setIsLead(Context cxt, int isLead) {
        // Int flag, default 0; cleanUserData writes 0.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putInt("isLead", isLead).apply();
    }

    public static int getIsLead(Context cxt) {
        // Returns 0 when nothing is stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME,Context.MODE_PRIVATE).
                getInt("isLead",0);
    }


    //设置大工作室名字
    public static void setCurrentStudioName(String name) {
        // Studio name under studioName; cleanUserData does not reset it.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString("studioName", name).apply();
    }

    public static String getCurrentStudioName() {
        // The default is computed on each call from ConfigPersonalManager.getName plus the studio
        // suffix, so it is never itself stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString("studioName", ConfigPersonalManager.getName(DoctorApplication.getInstance()) + "工作室");
    }

    //设置工作室名字 和 id
    public static void setCurrentStudioNameAndId(String name, String id) {
        // Name is written first, then id, each through its own setter and its own apply().
        setCurrentStudioName(name);
        setLatestStudioId(id);
    }

    //设置小工作室名字
    public static void setCurrentDetailStudioName(String name) {
        // Detail studio name, kept apart from the main studio name.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString("detailStudioName", name).apply();
    }

    //获取小工作室名字
    public static String getCurrentDetailStudioName() {
        // Same computed default as getCurrentStudioName, built on each call.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString("detailStudioName", ConfigPersonalManager.getName(DoctorApplication.getInstance()) + "工作室");
    }

    //设置工作室数量
    public static void setStudioCount(int count) {
        // Studio count per login name; defaults to 0.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putInt("studio_count" + getLoginName(), count).apply();
    }

    public static int getStudioCount() {
        // Returns 0 for a login name with no stored count.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getInt("studio_count" + getLoginName(), 0);
    }

    public static void setHasEnterStudioGuide(int hasEnter) {
        // Global int under hasEnter, default 0.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt("hasEnter", hasEnter).apply();
    }

    public static int getHasEnterStudioGuide() {
        // Returns 0 until a value is written.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getInt("hasEnter", 0);
    }

    //保存标题
    public static void setGoLookPopTitle(String goLookTitle) {
        // Title under goLookTitle, global.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString("goLookTitle", goLookTitle).apply();
    }

    public static String getGoLookPopTitl() {
        // Falls back to a fixed title when nothing is stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString("goLookTitle", "你的专属工作室");
    }

    //保存注册天数
    public static void setRegisterDt(String date) {
        // Registration date as a String under registerDt.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString("registerDt", date).apply();
    }

    public static String getRegisterDt() {
        // The default is a single space rather than "", so an emptiness check on an unset value
        // reports it as present.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString("registerDt", " ");
    }

    //缓存跳过url
    public static void setSkipUrl(String url) {
        // Lives in the "phone" file, so it survives clear() and cleanUserData().
        DoctorApplication.getInstance().getSharedPreferences(PHONE_SP_NAME, Context.MODE_PRIVATE).edit().
                putString("skipUrl", url).apply();
    }

    public static String getSkipUrl() {
        // Returns "" when no skip url is stored.
        return DoctorApplication.getInstance().getSharedPreferences(PHONE_SP_NAME, Context.MODE_PRIVATE)
                .getString("skipUrl", "");
    }

    //缓存跳过Title
    public static void setSkipTitle(String title) {
        // Skip title, also kept in the "phone" file.
        DoctorApplication.getInstance().getSharedPreferences(PHONE_SP_NAME, Context.MODE_PRIVATE).edit().
                putString("skipTitle", title).apply();
    }

    public static String getSkipTitle() {
        // Returns "" when no skip title is stored.
        return DoctorApplication.getInstance().getSharedPreferences(PHONE_SP_NAME, Context.MODE_PRIVATE)
                .getString("skipTitle", "");
    }

    //缓存跳过sid
    public static void setSkipSid(String sid) {
        // Skip sid, also kept in the "phone" file.
        DoctorApplication.getInstance().getSharedPreferences(PHONE_SP_NAME, Context.MODE_PRIVATE).edit().
                putString("skipSid", sid).apply();
    }

    public static String getSkipSid() {
        // Returns "" when no skip sid is stored.
        return DoctorApplication.getInstance().getSharedPreferences(PHONE_SP_NAME, Context.MODE_PRIVATE)
                .getString("skipSid", "");
    }

    //是否是方案详情首次
    public static void setPlanDetailFirstVisit(boolean isFirst) {
        // Global first-visit flag for plan detail, default true.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putBoolean("isPlanDetailFirst", isFirst).apply();
    }

    public static boolean getPlanDetailFirstVisit() {
        // Returns true until setPlanDetailFirstVisit(false) is called or after clear().
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("isPlanDetailFirst", true);
    }

    //是否是服务详情首次
    public static void setServiceDetailFirstVisit(boolean isFirst) {
        // Global first-visit flag for service detail.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putBoolean("isServiceDetailFirst", isFirst).apply();
    }

    public static boolean getServiceDetailFirstVisit() {
        // Returns true until set to false.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("isServiceDetailFirst", true);
    }

    //是否是血糖信息首次
    public static void setBloodSugarFirstVisit(boolean isFirst) {
        // Global first-visit flag for blood-sugar info.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putBoolean("isBloodSugarFirst", isFirst).apply();
    }

    public static boolean getBloodSugarFirstVisit() {
        // Returns true until set to false.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("isBloodSugarFirst", true);
    }

    //是否绑定手机
    public static void setTokePhoneAuthentication(boolean phoneAuthentication) {
        // Phone-binding flag; cleanUserData writes false.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putBoolean("phoneAuthentication", phoneAuthentication).apply();
    }

    public static boolean getTokePhoneAuthentication() {
        // Returns false when nothing is stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("phoneAuthentication", false);
    }

    //是否第一次给与意见
    public static boolean getIsFirstGiveNotify() {
        // Key appends login name then studio id, the reverse of the studio-then-login order the
        // patient keys use; it defaults to true until setIsFirstGiveNotify(false).
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("isFirstGiveNotify" + getLoginName() + ConfigParams.CURRENT_STUDIO_ID, true);
    }

    //设置第一次给与意见
    public static void setIsFirstGiveNotify(boolean isFirst) {
        // Must build the same login-then-studio key as the getter.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putBoolean("isFirstGiveNotify" + getLoginName() + ConfigParams.CURRENT_STUDIO_ID, isFirst).apply();
    }

    //设置意见的内容
    public static void setNotifyContent(String notifyContent) {
        // Custom notify text; it replaces the built-in default once written.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString("NotifyContent", notifyContent).apply();
    }

    /**
     * Fallback text that getNotifyContent returns while no custom content is stored.
     */
    static String defaultNotifyContent = "最近都没看到您的血糖情况。定期进行自我监测血糖可以获得更全面的血糖数据，了解血糖波动情况，从而更好地分析血糖波动的原因，有助于改善血糖控制情况。";

    //获取意见缓存内容
    public static String getNotifyContent() {
        // Returns the stored text or the built-in default.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString("NotifyContent", defaultNotifyContent);
    }

    //是否是首次进入血糖正常
    public static boolean getIsFirstInNormal() {
        // Read-and-clear: the first call for a login name returns true and writes false at once,
        // so later calls for that name return false until setIsFirstInNormal(true) or clear().
        // getLoginName(Context) reads the same key as the no-arg overload.
        boolean isFirst = DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(ConfigUserManager.getLoginName(DoctorApplication.getInstance()) + "IsFirstInNormal", true);
        if (isFirst) {
            setIsFirstInNormal(false);
        }
        return isFirst;
    }

    //设置首次进入血糖正常
    public static void setIsFirstInNormal(boolean isFirst) {
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putBoolean(ConfigUserManager.getLoginName(DoctorApplication.getInstance()) + "IsFirstInNormal", isFirst).apply();
    }

    //是否是首次进入血糖未测量
    public static boolean getIsFirstInUnmeasure() {
        // Same read-and-clear pattern for the unmeasured state, under its own per-login key.
        boolean isFirst = DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(ConfigUserManager.getLoginName(DoctorApplication.getInstance()) + "IsFirstInUnmeasure", true);
        if (isFirst) {
            setIsFirstInUnmeasure(false);
        }
        return isFirst;
    }

    //设置首次进入血糖未测量
    public static void setIsFirstInUnmeasure(boolean isFirst) {
        // Passing true re-arms the flag so the next getIsFirstInUnmeasure returns true once.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putBoolean(ConfigUserManager.getLoginName(DoctorApplication.getInstance()) + "IsFirstInUnmeasure", isFirst).apply();
    }

    //是否是首次进入群订单
    public static boolean getIsFirstInGroupOrder() {
        // Same read-and-clear pattern for group orders; note the key's lowercase "is" prefix,
        // which the setter must match.
        boolean isFirst = DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(ConfigUserManager.getLoginName(DoctorApplication.getInstance()) + "isFirstInGroupOrder", true);
        if (isFirst) {
            setIsFirstInGroupOrder(false);
        }
        return isFirst;
    }

    //设置首次进入群订单
    public static void setIsFirstInGroupOrder(boolean isFirst) {
        // Passing true re-arms the flag so the next getIsFirstInGroupOrder returns true once.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putBoolean(ConfigUserManager.getLoginName(DoctorApplication.getInstance()) + "isFirstInGroupOrder", isFirst).apply();
    }

    //设置小米推送信息
    public static void setMiRegId( String id) {
        // Push registration id under MiRegId, global; cleanUserData does not reset it.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString("MiRegId", id).apply();
    }

    public static String getMiRegId() {
        // Returns "" when no id is stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString("MiRegId", "");
    }

    public static void setHuaweiToken(String token) {
        // Push token under HuaweiToken, global; cleanUserData does not reset it.
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString("HuaweiToken", token).apply();
    }

    public static String getHuaweiToken() {
        // Returns "" when no token is stored.
        return DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString("HuaweiToken", "");
    }

    public static boolean isNeedRefreshIndex() {
        // Read-and-clear with default true: the first call after install or clear() returns true
        // and stores false, and later calls return false until setNeedRefreshIndex(true) re-arms
        // it.
        boolean needRefresh = DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean("refreshIndex", true);
        if (needRefresh) {
            setNeedRefreshIndex(false);
        }
        return needRefresh;
    }


    /**
     * Writing true requests one refresh, which the next isNeedRefreshIndex call consumes.
     */
    public static void setNeedRefreshIndex(boolean isNeed) {
        DoctorApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putBoolean("refreshIndex", isNeed).apply();
    }


}
