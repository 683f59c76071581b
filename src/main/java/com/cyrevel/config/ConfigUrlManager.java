/*
 * Holds the request URL for each server endpoint the app calls, as public static String fields
 * that join a base host with a fixed path. When the class loads, the static block sets the private
 * HOST to OFFICIAL_HOST_NEW, and the URL field initializers below it then read HOST, so the block
 * must stay above them. changenewHost rebuilds the endpoint fields against another base through a
 * chain of three methods: changenewHost, then changeNewHost2, then changeNewHost3, each assigning
 * one group of fields. setBaseUrl and getBaseUrl write and read a base URL string in
 * SharedPreferences, but nothing in this class passes the stored value to changenewHost.
 */
package com.cyrevel.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyrevel.activity.DoctorApplication;

/**
 * Every member is static, so the URL fields act as one process-wide registry. Each endpoint path
 * is written twice: once in its field initializer, which uses HOST, and once in the changenewHost
 * chain, which uses the newHost argument. Adding or renaming an endpoint means editing both
 * places, or the URL will differ before and after a host switch.
 */
public class ConfigUrlManager {

	/**
	 * Fixed string constant that none of the URL-building code in this class reads. Its value only
	 * travels with the class to whatever code refers to it.
	 */
	public static final String PLAT_CODE = "198";

	/** 生产正式环境的主机地址 */
	private static final String FORMAL_HOST = "http://203.0.113.10:9091/healthdoctor";
	
	/** 生产正式预览环境的主机地址 */
	private static final String PRE_OFFICIAL_HOST = "http://preview-host.example";

	/**
	 * Base addresses in this block end without a slash, and every path appended in this class
	 * starts with "/", so passing one of them to changenewHost produces single-slash URLs.
	 */
	private static final String SHU_ZONG_OUT = "http://dev-host.example:8091/cyrevel";
	
	/** 测试正式环境的主机地址1 */
	public static final String PRE_HOST = "http://dev-host.example:8089/cyrevel";
	
	/** 测试正式环境的主机地址2 */
	private static final String TEST_HOSE_NEW = "http://dev-host.example:8081/cyrevel";
	
	/** 测试环境地址 */
	private static final String TEST_HOST_2_4 = "http://192.168.2.4:8080/cyrevel";
	
	/**内部测试地址*/
	public static final String TEST_HOST_NEW_TEMP = "http://192.168.20.219:8080/cyrevel";
	/**内部测试地址*/
	public static final String TEST_HOST_NEW_TEMP_OTHER = "http://192.168.20.218:8080/cyrevel";
	/**内部测试地址*/
	public static final String WO_TONG_HOST = "http://192.168.20.164:8081/cyrevel";
	/**定制预览版的地址*/
	public static final String PRE_HOST_INNER_8080 = "http://192.168.2.4:8080/cyrevel";
	/**
	 * Same scheme and layout as PRE_HOST_INNER_8080, differing only in port. Being final, it can
	 * only be used by passing it to changenewHost, not by reassignment.
	 */
	public static final String PRE_HOST_INNER_8083 = "http://192.168.2.4:8083/cyrevel";

	
	/**临时测试服务器*/
	public static String HOST_2_5 = "http://dev-host.example:9090/cyrevel";
	/**
	 * Final base constant. Like the other base addresses here, it affects the endpoint fields only
	 * when it is passed to changenewHost.
	 */
	public static final String WO_TONG_HOST_8080 = "http://192.168.20.164:8080/cyrevel";
	/**
	 * Unlike the final bases around it, this field is mutable. Reassigning it after the class
	 * loads does not touch any derived URL field, because those fields copied the string at the
	 * time they were built; only a later changenewHost call with the new value changes them.
	 */
	public static String HOST_2_5_in = "http://192.168.2.5:8080/cyrevel";
	public static final  String ZHI_GE_218_8089 = "http://192.168.20.218:8089/cyrevel";
	/**
	 * Mutable base address. The same rule applies as for HOST_2_5_in: the endpoint fields only
	 * follow a change once it is passed through changenewHost.
	 */
	public static String YU_DUI="http://192.168.20.242:9080/cyrevel";
	/**
	 * Mutable base address with no logic in this class tied to its name. It is only a candidate
	 * argument for changenewHost.
	 */
	public static String NO_NETWORK = "http://192.168.1.100:8080/cyrevel";
	public static String YuDuiCeShi = "http://192.168.20.11:8083/cyrevel";
	/**
	 * Same host as YU_DUI on a different port. Choosing between the two is left to callers of
	 * changenewHost.
	 */
	public static String YU_DUI_8080 = "http://192.168.20.242:8080/cyrevel";
	/**
	 * Holds the same text as PRE_HOST_INNER_8080 but is a separate, mutable field, so reassigning
	 * one leaves the other unchanged.
	 */
	public static String YU_DUI_PRE_HOST = "http://192.168.2.4:8080/cyrevel";
	/**
	 * Mutable base address that, like the others, affects endpoint URLs only through
	 * changenewHost.
	 */
	public static String youzhi_temp = "http://203.0.113.20:7081/cyrevel";
	
	/**
	 * Final base constant, usable only as an argument to changenewHost.
	 */
	public static final String TEST_TEST = "http://192.168.20.218:8088/cyrevel";
    
	/** 生产正式环境新接口 */
	public static String OFFICIAL_HOST_NEW = "https://api-host.example";
	
	/**
	 * Declared without an initializer, so it starts as null and is first given a value by the
	 * static block below. Only the field initializers read it; changenewHost and its helpers never
	 * update it. After a host switch, HOST still holds the load-time base even though the endpoint
	 * fields no longer use it.
	 */
	private static String HOST;

	/**用户协议*/
	public static String USER_AGREEMENT =  "https://api-host.example/mobile/statement/statement.html";

	/** 用户协议 */
	public static String AGREEMENT = "https://api-host.example/"
			+ "/mobile/agreement.html";

	static {
		// Static initializers run in textual order, so this block runs after OFFICIAL_HOST_NEW is
		// set and before any URL field below is built. HOST has no initializer, so here it is
		// null: TextUtils.isEmpty(null) is true and the fallback always runs as the code stands.
		// The comparison with the literal text "${HOST}" also sends an unreplaced placeholder to
		// the same fallback. If this block were moved below the URL fields, they would be built
		// while HOST is null; Java string concatenation would then give LOGIN the value
		// "null/user/login.do".
		if (TextUtils.isEmpty(HOST) || "${HOST}".equals(HOST)) {
			// OFFICIAL_HOST_NEW is declared above this block and is not final. Moving its
			// declaration below the block would leave it null here, and HOST would stay null.
			HOST = OFFICIAL_HOST_NEW;
		}

	}
	

	

	// 请求的url
	public static void changenewHost(String newHost){
		// Rebuilds the first group of endpoint fields by joining newHost with each path; the last
		// statement hands off to changeNewHost2. No checks or slash handling are done. A base "X"
		// gives "X/user/login.do", a base "X/" gives "X//user/login.do", and a null base gives
		// "null/user/login.do". The assignments are plain static writes with no synchronization,
		// so code reading the fields from another thread during the call can see a mix of old and
		// new hosts.
		LOGIN = newHost + "/user/login.do";
		REGISTER = newHost + "/user/reg.do";
		SENDMSG = newHost + "/user/sendMsg.do";
		CHECKMSG = newHost + "/user/checkMsg.do";
		FINDPWD = newHost + "/user/findPwd.do";
		// The member paths rebuilt from here use the same strings as their field initializers
		// further down, so a path change must be made in both places.
		DEL_PATIENT = newHost + "/member/deleteMember.do";
		PATIENT_PERSONAL = newHost + "/member/memberDetail.do";
		PATIENTINFO = newHost + "/member/memberArchiveNew.do";
		PATIENTMODIFY = newHost + "/member/modifyMember.do";
		REMINDCREATE = newHost + "/server/addRemind.do";
		REMINDDELETE = newHost + "/server/deleteRemind.do";
		REMINDUPDATE = newHost + "/server/updateRemind.do";
		ABNORMAL = newHost + "/server/errorList.do";
		PATIENT_NEWS = newHost + "/server/loadHomePageSort.do";
		TEXT_INFO = newHost + "/info/textInfo.do";
		// CALENDAR_MONTH_LIST and CALENDAR_DAY_TASK share the /doctor/ prefix. Only the base part
		// changes with newHost; the path text is fixed.
		CALENDAR_MONTH_LIST = newHost + "/doctor/doctorSchedule.do";
		CALENDAR_DAY_TASK = newHost + "/doctor/doctorScheduleDayDetial.do";
		ASK_LIST = newHost + "/doctor/loadDoctorQuesList.do";
		ASK_TIME_MODIFY = newHost + "/doctor/setDoctorAskTimeIsOpen.do";
		ASK_TIME_LIST = newHost + "/doctor/loadDoctorAskTimeSet.do";
		ASK_TIME_SET = newHost + "/doctor/doctorAskTimeSet.do";
		ASK_TIME_REMOVE = newHost + "/doctor/deleteDoctorAskTime.do";
		PERSONAL_INFO_DETAIL = newHost + "/doctor/loadDoctorDetail.do";
		PERSONAL_INFO_MODIFY = newHost + "/doctor/updateDoctorInfo.do";
		USER_CHANGE_PWD = newHost + "/user/changePwd.do";
		ASK_LIST_MEMBER = newHost + "/server/memberQuesList.do";
		ASK_QUICKREPLY_LIST = newHost + "/server/loadFastReply.do";
		REMIND_SET = newHost + "/info/doctorSetRemind.do";
		REMIND_SET_LOAD = newHost + "/info/loadRemindSet.do";
		// This is the only assignment in the chain that ignores newHost: FILE_UPLOAD is always
		// reset to the same fixed upload address as its initializer, so switching hosts never
		// moves file uploads.
		FILE_UPLOAD = "http://upload-host.example:8080/fileuploader/uploader.do";
		HEALTH_RECODE = newHost + "/server/getGraphsForParameters.do";
		HEALTH_RECODE_FEEDBACK = newHost + "/server/addAbnormalSuggest.do";
		TASK_PATIENT = newHost + "/job/memberJobList.do";
		// The path assigned here is also assigned to RECOMMEND_TASK_DOWNLOAD in changeNewHost2.
		// The two fields are independent strings that happen to hold the same URL.
		TASK_CENTER = newHost + "/job/jobCenter.do";
		// RECOMMEND_TASK_DETAIL in changeNewHost2 gets this same path. Editing one assignment does
		// not change the other.
		TASK_DETAIL = newHost + "/job/jobDetail.do";
		TASK_PATIENT_DETAIL = newHost + "/job/memberJobDetail.do";
		TASK_PATIENT_ADD = newHost + "/job/recommendJob.do";
		PATIENT_TARGET_LOAD = newHost + "/server/rangeSelect.do";
		PATIENT_TARGET_SETTING = newHost + "/server/rangeSet.do";
		FOLLOW_TYPE_GET = newHost + "/follow/getFollowUpType.do";
		FOLLOW_QUESTION_GET = newHost + "/follow/getQuesCfg.do";
		FOLLOW_NEW = newHost + "/follow/addFollowUp.do";
		FOLLOW_SUBMIT_INFO = newHost + "/follow/addFollowUpMemberLog.do";
		FOLLOW_LIST = newHost + "/follow/selectFollowUpList.do";
		FOLLOW_QUESTION_DETAILED = newHost + "/follow/selectFollowUpById.do";
		FOLLOW_INFO = newHost + "/follow/getFollowUpMemberLog.do";
		FOLLOW_ACTION_DETAILE = newHost + "/follow/getActionPlanDetail.do";
		FOLLOW_ACTION_SUBMIT = newHost + "/follow/commitActionPlan.do";
		GETUNIFYDATA = newHost + "/doctor/getUnifyData.do";
		ASK_TIME_UPDATE = newHost + "/doctor/updateDoctorAskTime.do";
		SUBMIT_PUSHTOKENKET = newHost + "/info/setPushKey.do";
		GROUPCHAT_ADDNEWS = newHost + "/server/addMassNews.do";
		GROUPCHAT_LOADLIST = newHost + "/server/loadMassNewsList.do";
		GROUPCHAT_NEWSDETAIL = newHost + "/server/massNewsDetail.do";
		WARN_ADDWARN = newHost + "/server/addPatientRemind.do";
		WARN_LIST = newHost + "/server/patientRemindList.do";
		WARN_DELETE = newHost + "/server/deletePatientRemind.do";
		WARN_MODIFY = newHost + "/server/updatePatientRemind.do";
		CALENDAR_LIST = newHost + "/doctor/doctorRemindList.do";
		// GROUP_LIST uses the /doctor/ prefix, while LOAD_GROUP_LIST_INFO in changeNewHost3 uses
		// the same action name under /member/, so the two build different URLs.
		GROUP_LIST = newHost + "/doctor/loadDoctorGrouping.do";
		GROUP_ADD = newHost + "/doctor/addDoctorGrouping.do";
		GROUP_UPDATE = newHost + "/doctor/editDoctorGrouping.do";
		GROUP_DELETE = newHost + "/doctor/deleteDoctorGrouping.do";
		REMARK_GET = newHost + "/member/loadMemberRemark.do";
		REMARK_SET = newHost + "/member/setMemberRemark.do";
		// VERSION_UPDATE moves with the host like the other endpoints, so a switched host is also
		// asked for client version data.
		VERSION_UPDATE = newHost + "/info/clientVersion.do";
		// Unlike most paths here, this one has no ".do" suffix. The string is appended exactly as
		// written.
		ONLINE_CONFIG = newHost + "/onlineconfig/params";
		SEARCH_USER_BY_PHONE = newHost + "/member/searchUserByPhone.do";
		// ADD_PATIENT is rebuilt here alongside SEARCH_USER_BY_PHONE, mirroring how the two are
		// declared side by side below.
		ADD_PATIENT = newHost + "/member/addPatientNew.do";
		PACKAGE_INFO = newHost + "/member/memberPackageInfo.do";
		// The five schedule URLs assigned from here keep the exact path spellings used in their
		// initializers, including "eidtSchedule", because the server path must match character for
		// character.
		DOCTOR_WEEK_SCHEDULE = newHost + "/doctor/doctorWeekSchedule.do";
		DOC_SHEDULE_DETAIL = newHost + "/doctor/docScheduleDetail.do";
		ADD_SCHEDULE = newHost + "/doctor/addSchedule.do";
		LOAD_SCHEDULE = newHost + "/doctor/loadSchedule.do";
		EIDT_SCHEDULE = newHost + "/doctor/eidtSchedule.do";
		// 新的主页面接口
		NEW_MAIN_LOAD = newHost + "/doctor/loadStudioLatestMsg.do";
		// SUGAR_LITTLE_MANAGER and DELETE_INDEX_ITEM follow the main-page URL in the same /doctor/
		// group, and each still needs its own assignment.
		SUGAR_LITTLE_MANAGER = newHost + "/doctor/doctorInformList.do";
		DELETE_INDEX_ITEM = newHost + "/doctor/deleteHomeNews.do";
		// The assignment is split over two lines only for width. The resulting string is newHost
		// followed by the full path, the same as its one-line field initializer.
		ACCEPT_PATIENT_REQUEST = newHost
				+ "/doctor/agreeCreateRelationNew.do";
		// 加载医生与病人对话列表
		DOC_MEM_DIALOGUE = newHost + "/doctor/docMemberDialogue.do";
		// 添加新的问答
		ADD_NEW_DOC_DIALOGUE = newHost + "/server/addDocDialogue.do";
		// 工作任务列表
		TASK_JOBLIST_BY_ID = newHost + "/job/jobListByIdStr.do";
		// 刷新对话接口refreshDialogue.do
		REFRESH_CONTENT = newHost + "/doctor/refreshDialogue.do";
		// 加载病人列表和分组列表
		LOAD_PATIENTLIST_GROUPLIST = newHost
				+ "/member/loadMemberListAndGroup.do";
		// 刷新病人列表和分组列表
		REFRESH_PATIENTLIST_GROUPLIST = newHost
				+ "/member/refreshMemberListAndGroup.do";
		// 刷新糖小助列表
		REFRESH_SUGAR_ASIS_LIST = newHost + "/doctor/loadLastInform.do";
		// 刷新主页列表
		REFRESH_INDEX_MESSAGE = newHost + "/doctor/refreshHomePage.do";
		// 请求病人信息
		REQUEST_PATIENT_INFO = newHost + "/member/getPatientInfo.do";
		// 拒绝病人请求
		REFUSE_PATIENT_REQUEST = newHost + "/doctor/refuseCreateRelation.do";
		// 系统通知刷新
		REFRESH_SYSTEM_NOTI = newHost + "/doctor/refreshDoctorInformList.do";
		// 刷新病人请求信息
		REFRESH_PATIENTS_REQUEST_INFO = newHost + "/doctor/loadPatientRequestNew.do";
		// 获取化验单信息
		GET_LABORATORY_PIC_INFO = newHost + "/member/getUploadPics.do";
		// 获取糖化蛋白管理列表接口
		LOAD_GLYCATE_PROTEIN_INFO = newHost + "/server/getHemoglobinRecord.do";
		// 提供病人个人信息详情接口
		GET_PATIENT_PERSONAL_MESSAGE = newHost + "/member/memberDetailNew.do";
		// 获取血糖记录图表信息（提供用药和运动信息链接，类型）
		GET_GLUCOSE_RECORD_BY_PATIENT_CENTER = newHost
				+ "/server/getGlucoseRecord.do";
		// 获取会员套餐列表
		GET_MEMBER_PACKAGE_LIST = newHost
				+ "/member/memberPackageList.do";
		// 获取单套会员套餐列表详情
		LOAD_MEMBER_PACKAGE_DETAIL_LIST = newHost
				+ "/member/loadPackageServerList.do";
		// 设置认证信息
		UPLOAD_CERTIFICATION_MESSAGE = newHost + "/user/attestation.do";
		// 编辑认证信息
		EDIT_CERTIFICATION_MESSAGE = newHost
				+ "/user/modifyDoctorAttestation.do";
		// 医生赠送给病人套餐
		SET_FREE_PATIENT_PACKAGE = newHost
				+ "/server/setFreePackageToPatient.do";
		// 医生所拥有的套餐
		SELL_PATIENT_PACKAGE = newHost + "/server/setDoctorPackageOnSell.do";
		// 加载医生服务套餐
		LOAD_DOCTOR_SERVER_PACKAGE_LIST = newHost
				+ "/server/loadDoctorPackageList.do";
		// 修改病人套餐
		MODIFY_PATIENT_PACKAGE = newHost + "/server/doctorModifyPackage.do";
		// SET_PATIENT_PACKAGE and MODIFY_PATIENT_PACKAGE target different actions under /server/.
		// Callers pick between adding and modifying a package by choosing the field.
		SET_PATIENT_PACKAGE = newHost + "/server/doctorAddPackage.do";
		// 获取发现列表信息
		GET_DISCOVER_LIST = newHost + "/information/loadInformations.do";
		// 取消收藏
		DELETE_COLLECT = newHost + "/information/deleteCollect.do";
		// 收藏
		ADD_COLLECT = newHost + "/information/addCollect.do";
		// 收藏列表
		COLLECT_LIST = newHost + "/information/loadCollect.do";
		// 退出登陆
		USER_LOGOUT = newHost + "/user/signOut.do";
		// 邀请医生
		INVITE_DOCTOR = newHost + "/user/inviteDoctor.do";
		
		/**
		 * 新加接口
		 */
		// 获取总的金额积分
		GET_TOTAL_MONEY_BONUS = newHost + "/point/getTotalPointMoney.do";
		// 获取任务模型列表
		GET_BONUS_TASK_LIST = newHost + "/point/getTaskModels.do";
		// 获取积分获取详情
		GET_BONUS_OBTAIN_DETAIL = newHost + "/point/getDoctorPointModels.do";
		// 现金提取明细
		GET_CASH_DETAIL_LIST = newHost + "/mobile/wallet/loadDoctorWallet.do";
		// 积分转换成现金
		CONVERT_BONUS = newHost + "/point/exchangePointMoney.do";
		//加载已经绑定的提现账户
		LOAD_BINDED_CONVERT_ACCOUNT = newHost + "/mobile/wallet/loadWithDrawAccount.do";
		//绑定提现账户
		REQUEST_BIND_CONVERT_ACCOUNT = newHost + "/mobile/wallet/bandingWithDrawAccount.do";
		// The chain continues in changeNewHost2 and changeNewHost3. Calling changenewHost is the
		// only way to rebuild all three groups at once, so the three groups stay on the same host
		// only when this entry point is used.
		changeNewHost2(newHost);
	}
	
	/**
	 * Rebuilds the second group of endpoint fields, then passes newHost on to changeNewHost3. It
	 * is public, so calling it directly updates only the second and third groups and leaves the
	 * first group on the previous base.
	 */
	public static void changeNewHost2(String newHost) {
		//提现
		REQUEST_CONVERT_CASH = newHost + "/mobile/wallet/submitWithDrawApply.do";
		//修改提现账户
		MODIFY_CASH_ACCOUNT_INFO = newHost + "/mobile/wallet/modifyWithDrawAccount.do";
		//加载所有标签库信息
		LOAD_ALL_TAG_LIB = newHost + "/doctor/loadTagsLibrary.do";
		//设置个人标签
		SET_PERSONAL_TAG = newHost + "/doctor/setDoctorTag.do";
		// 手动打补丁包
		AND_FIX_PATCH = newHost + "/info/clientPatch.do";
		// 医生签到
		DOCTOR_SIGN_IN = newHost + "/doctor/doctorSignIn.do";
		// 主页发现医生列表信息 
		DISCOVERY_SAMPLE_INFO = newHost + "/information/loadInformations.do";
		// 加载签到记录
		DOCTOR_SIGN_IN_RECORD = newHost + "/doctor/loadDoctorSignIns.do";
		// 添加咨讯
		DOCTOR_RELEASE_SAMPLE = newHost + "/information/addInformation.do";
		// 给案列点赞
		DOCTOR_SAMPLE_PRAISE = newHost + "/information/addCommont.do";
		// 删除案列
		DOCTOR_SAMPLE_DELETE = newHost + "/information/deleteInformationById.do";
		// 加载评论列表
		LOAD_COMMENT_LIST_INFO = newHost + "/information/loadComments.do";
		// 添加评论
		ADD_COMMENT_CONTENT = newHost + "/information/addCommont.do";
		// 单一个案例
		DOCTOR_SINGLE_SAMPLE = newHost + "/information/getInformationById.do";
		// 医生自己的案例接口
		DOCTOR_MY_CASE_INFO = newHost + "/information/loadMyCase.do";
		// 获取病人的血糖测量记录,
		PATIENT_GLUCOSE_RECODE = newHost + "/server/getGlucoseRecord.do";
		//获取高危档案信息
		PATIENT_RISK_PROFILE = newHost + "/member/riskArchivesDetail.do";
		//生成随访计划的决策
		PATIENT_BUILD_DECISION = newHost + "/follow/buildDecision.do";
		//获取某个病人的历史决策
		PATIENT_HISTORY_SUGGESTION = newHost + "/member/loadMemberDecision.do";
		//获取请求列表
		ADD_PATIENT_REQUEST_ITEM = newHost + "/member/getFirstFollowUpCfg.do";
		//获取病人基本信息
		PATIENT_BASIC_PROFILE = newHost + "/member/getMemberDetail.do";
		//发送随访决策
		PATIENT_SEND_DECISION = newHost + "/follow/sendDecision.do";
		//加载闪频广告
		LOAD_SPLASH_SCREEN = newHost + "/info/loadSplashScreen.do";
		// POST_SPLASH_SCREEN_CLICK is declared far below, next to LOAD_USE_MEDICINE, yet it is
		// reassigned here. The order of assignment in this chain does not depend on the order of
		// declaration.
		POST_SPLASH_SCREEN_CLICK = newHost + "/info/clickUrlCallback.do";
		//加载viewpager数据
		LOAD_VIEW_PAGER = newHost + "/info/loadBanner.do";
		//加载课程列表
		LOAD_CLASS = newHost + "/course/loadCourseCollectModels.do";
		//加载报名记录
		LOAD_REGISTRATION_RECORD = newHost + "/course/loadCourseApplyModels.do";
		//添加报名记录
		LOAD_ADD_CLASS_RECORD = newHost + "/course/addDoctorCourseApply.do";
		//取消报名记录
		LOAD_CANCEL_CLASS_RECORD = newHost + "/course/cancelCourseApply.do";
		//加载课堂消息
		LOAD_SUGAR_CLASS_ROOM_MSG = newHost + "/course/loadCourseInformModels.do";
		//加载所有课程
		LOAD_SUGAR_LESSON = newHost + "/course/loadCourseModels.do";
		//加载观看记录
		LOAD_WATCH_RECORD = newHost + "/course/loadCourseWatchRecords.do";
		//加载课程
		LOAD_COURSE_DETAIL = newHost + "/course/getCourseDetailById.do";
		//添加观看记录
		ADD_WATCH_RECORD = newHost + "/course/addWatchRecord.do";
		// 加载IM登陆信息
		LOAD_IM_LOGIN_INFOR = newHost + "/course/loadIMUserInfo.do";
		//课程报名接口
		SUGAR_CLASS_APPLY = newHost + "/course/addDoctorCourseApply.do";
		//加载课程评论列表
		SUGAR_CLASS_LOAD_COMMENT = newHost + "/course/loadCourseComments.do";
		//添加课程评论
		SUGAR_CLASS_ADD_COMMENT = newHost + "/course/addCourseComment.do";
		// 课程添加收藏接口
		COURSE_ADD_COLLECT = newHost + "/course/addCourseCollect.do";
		//课程取消收藏
		COURSE_CANCLE_COLLECT = newHost + "/course/cancelCourseCollect.do";
		//加载我的下载
		LOAD_MY_DOWNLOAD = newHost + "/information/loadDownRecords.do";
		//删除我的下载
		DELETE_MY_DOWNLOAD = newHost + "/information/deleteDownRecord.do";
		// 添加我的下载
		ADD_MY_DOWNLOAD = newHost + "/information/addDownRecord.do";
		// 新的糖小助助接口
		SUGAR_LITTLE_ASSI_NEW = newHost + "/doctor/loadDoctorHelperNews.do";
		//推荐任务下载接口
		RECOMMEND_TASK_DOWNLOAD = newHost+"/job/jobCenter.do";
		//推荐任务记录接口
		RECOMMEND_TASK_RECORD = newHost+"/job/loadRecommandJobRecords.do";
		//推荐任务列表接口
		RECOMMEND_TASK_LIST = newHost+"/job/jobListByIdStr.do";
		// 推荐任务详情接口
		RECOMMEND_TASK_DETAIL = newHost+"/job/jobDetail.do";
		//回复文字接口
		SUGAR_LITTLE_ASSI_NEW_TEXT = newHost+"/doctor/replyEntryContent.do";
		// 关键字加载接口
		SUGAR_LITTLE_ASS_LOAD_KEY_WORD = newHost+"/doctor/loadHelpEntrys.do";
		// 获取弹窗模型
		DOCTOR_STUDIO_LOAD_POP_MODEL = newHost+"/doctor/loadPopUpModel.do";
		// 查看指定工作室信息
		GET_DOCTOR_STUDIO_BY_ID = newHost+"/doctor/getStudioById.do";
		// 查询指定医生信息
		DOCTOR_STUDIO_SEARCH_DOCTOR = newHost+"/doctor/searchDoctor.do";
		// 分组成员的操作,移动成员,删除成员
		GROUP_MEMBER_OPERATE = newHost+"/member/editGroupMember";
		//修改工作室
		MODIFY_DOCTOR_STUDIO = newHost +"/doctor/modifyStudio.do";
		//邀请医生加入工作室
		INVITE_DOCTOR_STUDIO = newHost + "/doctor/inviteDoctor.do";
		//分享到微信
		VERCHAT_DOCTOR_STUDIO = newHost +"/doctor/inviteShareByWX.do";
		//从工作室移除成员
		REMOVE_MEMBER_DOCTOR_STUDIO = newHost + "/doctor/removeMemberFromStudio.do";
		//修改工作室成员的身份和签名
		UPDATE_MEMBER_DOCTOR_STUDIO = newHost + "/doctor/modifyDoctorInStudio.do";
		// 加载标签库
		LOAD_TAGS_LIBRARY_DOCTOR_STUDIO = newHost+"/doctor/loadTagsLibrary.do";
		// 创建工作室接口
		CREATE_DOCTOR_STUDIO = newHost+"/doctor/createStudio.do";
		// 删除工作室助理接口
		DELETE_DOCTOR_STUDIO_ASSISTANT = newHost+"/doctor/removeStudioAssistant.do";
		//主页面刷新
		STUDIO_INDEX_MAIN_REFRESH = newHost+"/doctor/loadLatestNotification.do";
		// 主 页面的未读消息
		STUDIO_UNREAD_MESSAGE = newHost+"/doctor/loadOtherStudioRedDot.do";
		// 所有工作室的信息
		ALL_STUDIO_INFO = newHost+"/doctor/loadOtherStudio.do";
		// Handing off keeps each method's body shorter. If this call were removed, the third group
		// would stay on the old base after any host switch.
		changeNewHost3(newHost);
	}

	/**
	 * Rebuilds the last group of endpoint fields and returns without calling anything further. It
	 * is public, so calling it alone switches only this group.
	 */
	public static void changeNewHost3(String newHost) {
		// 工作室切换
		STUDIO_SWITCH = newHost+"/doctor/changeOtherStudio.do";
		// LOGOFF is declared among the first-group fields below, next to USER_LOGOUT, but is only
		// reassigned here. When moving an endpoint between groups, check both the declaration and
		// the method that assigns it.
		LOGOFF = newHost + "/user/cancellationAccount.do";
		// 加载工作室成员列表
		LOAD_STUDIO_MEMBER_LIST = newHost + "/doctor/loadDoctorsByStudioId.do";
		// 加载分组信息
		LOAD_GROUP_LIST_INFO = newHost + "/member/loadDoctorGrouping.do";
		// 加载开通服务人员列表
		LOAD_STUDIO_MEMBER = newHost + "/doctor/loadStudioDoctors.do";
		//加载二维码信息
		LOAD_QRCODE_INFO = newHost + "/doctor/getShareStudioInfo.do";
		//加载每周统计列表
		LOAD_WEEK_STATISTICAL = newHost + "/doctor/statisticalDetail.do";
		// 加载我的服务列表
		LOAD_SERVICE_LIST = newHost + "/server/loadDoctorPackageList.do";
		// 加载医生套餐中的服务列表
		LOAD_DOCTOR_PACKAGE_LIST = newHost + "/server/loadDoctorPackageList.do";
		//获取所有套餐列表
		LOAD_ALL_PACKAGE_LIST = newHost + "/server/loadAllPackageList.do";
		// 修改开通的套餐服务
		MODIFY_PACKAGE = newHost + "/server/modifyPackage.do";
		// 加载服务人员排班表
		LOAD_STUDIO_SERVE_SCHEDULE = newHost + "/doctor/loadStudioServeSchedule.do";
		// 删除服务人员的排班
		DELETE_STUDIO_SERVER_SCHEDULE = newHost + "/doctor/deleteStudioServeSchedule.do";
		// 增加班次
		ADD_STUDIO_SERVE_SCHEDULE = newHost + "/doctor/addStudioServeSchedule.do";
		// 修改班次
		UPDATE_STUDIO_SERVE_SCHEDULE = newHost + "/doctor/updateStudioServeSchedule.do";
		// 工作台里面的血糖详情
		WORK_BENCH_SUGAR_DETAIL = newHost + "/member/workbenchSugarDetailNew.do";
		// 发现里面接口
		LOAD_INDEX_INFOR = newHost + "/information/loadHomeInformations.do";
		//加载糖小助待事项
		LOAD_INDEX_UNDEAL_MESSAGE = newHost + "/doctor/loadDoctorNotification.do";
		//加载首页异常数据的接口
		LOAD_INDEX_ABNORMAL_DATA = newHost + "/doctor/statisticsHomeAbnormals.do";
		//加载异常血糖信息
		LOAD_ABNORMAL_GLUCOSE_DATA = newHost + "/member/statisticsMemberAbnormals.do";
		//加载最近一天的血糖详细数据(详细数据)
		LOAD_SUGAR_RECORD_DATA = newHost + "/member/loadMemberBloodDetail.do";
		//加载异常血糖详细数据
		GET_MEMBER_GRAPHS_DETAIL = newHost + "/server/getMemberGraphsDetail.do";
		//加载新的健康数据page by page
		GET_GRAPHS_FOR_PARAMETERS_NEW = newHost + "/server/getGraphsForParametersNew.do";
		//发送健康数据回复，提醒病人等
		ADD_ABNORMAL_SUGGEST_NEW = newHost + "/server/addAbnormalSuggestNew.do";
		//获取健康回复数据
		GET_ADVICES_BY_ID = newHost + "/member/getAdvicesById.do";
		// 血糖监测模板
		MONITORING_PLAN_GET = newHost + "/member/loadSugarMonitorTemplates.do";
		// 添加血糖监测计划
		MONITORING_PLAN_POST = newHost + "/member/addSugarMonitor.do";
		// 已有的血糖监测记录
		MONITORING_PLAN_RECORD = newHost + "/member/loadSugarMonitorRecords.do";
		// 查看病人档案
		GET_MEMBER_ARCHIVES_BY_ID = newHost + "/member/getMemberArchivesById.do";
		// 加载病人运动记录
		LOAD_MEMBER_SPORT_RECORD = newHost + "/member/loadMemberSportsRecord.do";
		// 获取健康数据
		GET_GRAPHS_BY_PAGE = newHost + "/server/getGraphsByPage.do";
		// 加载病人饮食记录
		LOAD_MEMBER_DIET_RECORDS = newHost + "/member/loadMemberDietRecords.do";
		// 加载当前的血糖监测管理
		CURRENT_MONITORING_PLAN_GET = newHost + "/member/loadMemberSugarmonitorById.do";
		//加载病人用药记录
		LOAD_USE_MEDICINE = newHost + "/member/loadMemberPharmacyRecord.do";
		// 加载个人信息接口
		LOAD_USER_INFOR = newHost + "/doctor/getAssistantDetail.do";
		// 编辑个人信息成功后调用的接口
		EDIT_USER_INFOR = newHost + "/doctor/editAssistantImformation.do";
		// 群发消息接口
		GROUP_CHAT_SEND_MESSAGE = newHost + "/server/addBacthDocDialogue.do";
		// 更多血糖详情接口
		BLOOD_SUGAR_MORE_DETAIL = newHost + "/server/getMemberParamOption.do";
		// 加载快速回复列表
		SUGGESTION_QUICK_REPLY = newHost + "/doctor/loadQuickSuggestion.do";
		// 删除快速回复
		SUGGESTION_QUICK_REPLY_DELETE = newHost + "/doctor/deleteQuickSuggestion.do";
		// 添加快速回复
		SUGGESTION_QUICK_REPLY_ADD = newHost + "/doctor/addQuickSuggestion.do";
		// 编辑快速回复
		SUGGESTION_QUICK_REPLY_EDIT = newHost + "/doctor/editQuickSuggestion.do";
		// 血糖异常的详细数据接口
		ABNORMAL_DATA_DETAIL = newHost + "/server/bloodAbnormalDetail.do";
		// 提醒病人上传血糖数据
		ABNORMAL_DATA_REMIND_UPLOAD = newHost + "/server/remindMemberUpload.do";
		// 搜索药品信息
		MEDICINE_SEARCHING = newHost + "/drug/loadSearchDrugs.do";
		//热门药品查询接口
		MEDICINE_HOT_SEARCHING = newHost + "/drug/getHotDrugs.do";
		//获取药品详情接口
		MEDICINE_DETAIL = newHost + "/drug/getDrugDetail.do";
		//获取病人处方记录
		PRESCRIPTION_LIST = newHost + "/member/loadDoctorMemberPrescriptionList.do";
		//发送处方
		SEND_PRESCRIPTION = newHost + "/member/handDownPrescription.do";
		//加载糖足问卷列表
		LOAD_DIABETIC_FOOT = newHost + "/member/loadMemberFollowsByPage.do";
		//获取糖足问卷
		LOAD_DIABETIC_FOOT_NUM = newHost + "/member/getFollowById.do";
		//发送糖足问卷
		SEND_DIABETIC_FOOT = newHost + "/member/sendFollow.do";
		//加载病人设备
		LOAD_PATIENT_DEVICE = newHost + "/member/loadMemberDevices.do";
		//绑定设备
		BIND_PATIENT_DEVICE = newHost + "/member/addMemberMachine.do";
		//添加血糖数据
		ADD_MEMBER_BLOOD_RECORD = newHost + "/member/addMemberBloodRecord.do";
		//加载病人所有方案
		LOAD_DOCTOR_MEBER_FRUGG_SCHEMES = newHost + "/member/loadDoctorMemberDrugSchemes.do";
		//加载药品列表
		LOAD_DRUGS_LIST = newHost + "/drug/loadDrugsList.do";
		//为病人添加用药方案
		ADD_DRUG_SCHEMES = newHost + "/member/addDoctorMemberDrugSchemes.do";
		//获取用药方案详情
		GET_DRUG_SCHEMES_BY_ID = newHost + "/member/getDoctorDrugSchemeById.do";
		//获取医生的所有定制套餐
		GET_PACKAGE_ORDER_LIST = newHost + "/doctor/doctorPackageOrderList.do";
		//验证是否有电话问诊权限
		CHECK_HAVE_PHONE_SERVER = newHost + "/doctor/isTelephoneConsultation.do";
		//获取医生的电话问诊信息
		GET_ANSWER_DOCTOR_INFO = newHost + "/doctor/loadInquirySchedule.do";
		//修改医生的电话问诊信息
		UPDATE_ANSWER_DOCTOR_INFO = newHost + "/doctor/modifyInquirySchedule.do";
		//获取医生的所有职称
		GET_DOCTOR_TITLE_LIST = newHost + "/doctor/getTitleList.do";
		//获取定制套餐的详细信息 
		GET_PACKAGE_ORDER_INFO = newHost + "/doctor/getPackageOrderInfo.do";
		//获取开通的服务及收益情况
		LOAD_ALL_PACKAGE_LIST_AND_INCONE = newHost + "/server/listStudioPackageGoodAndIncome.do";
		//获取套餐库的任务库
		LOAD_PACKAGE_LIBRARY = newHost + "/server/listPackageGoodLibrary.do";
		//根据ID保存套餐库的任务
		SAVE_PACKAGE_BY_ID = newHost + "/server/saveStudioPackageGood.do";
		//获取病人的套餐信息
		GET_PACKAGE_INFO = newHost + "/server/getMemberPackageInfo.do.do";
		//根据病人ID获取病人的号码信息，用户一键拨打电话
		GET_MEMBER_PHONE_BY_ID = newHost + "/member/getMemberPhoneById.do";
		//当医生给病人打完电话后，同步服务记录
		CALL_MEMBER = newHost + "/server/callMember.do";
		//根据类别和病人ID获取病人的测量分类数据信息（暂时实现正常数据）
		GET_NORMAL_DATA_BY_DATETYPE = newHost + "/member/workbenchSugarDetailByNormal.do";
		//加载异常正常总数
		GET_STATISTICS_ABNORMAL_DATA = newHost + "/member/statisticsMemberAbnormalsNew.do";
		//获取未测量列表信息
		GET_STATISTICS_UNMEASURE_DATA = newHost + "/member/workbenchSugarDetailByNotMeasured.do";
		//更新重点关注内容
		UPDATE_NOTIFY_CONTENT = newHost + "/doctor/editQuickSuggestion.do";
		//添加重点关注内容
		ADD_NOTIFY_CONTENT = newHost + "/doctor/addQuickSuggestion.do";
		//获取重点关注的内容
		GET_NOTIFY_CONTENT = newHost + "/doctor/getQuickSuggestion.do";
		//工作台统计数据的数据结果
		GET_WORKBENCH_DATA = newHost + "/doctor/statisticsHomeNumberes.do";
		//给病人点赞
		GIVE_THUMB_UP = newHost + "/doctor/addMemberThumb.do";
		//给病人添加提醒
		GIVE_NOTIFY = newHost + "/doctor/addMemberRemind.do";
		//上传日志
		UPLOAD_LOG = newHost + "/server/uploadBuriedData.do";
		//根据分组类型获取分组信息
		GET_GROUP_INFO_BY_TYPE = newHost + "/member/getGroupInfoByType.do";
		//设置默认分组排序
		SET_GROUP_ORDER = newHost + "/member/sortForDefalutGroup.do";
		//加载套餐库推荐列表
		LOAD_SERVICE_RECOMMEND = newHost + "/server/listStudioPackageGoodForRecommend.do";
		//发送套餐推荐
		SEND_SERVICE_RECOMMEND = newHost + "/server/recommendPackageGoodForMember.do";
		//加载旧的内容
		LOAD_OLD_CONTENT = newHost + "/doctor/refreshBeforeDialogue.do";
		//获取今日咨询建议
		SET_TODAY_FIRST_CHAT = newHost + "/server/getToDayAdvisorySuggestions.do";
		//移除红点
		REMOVE_HOME_COUNT = newHost + "/server/removeHomeCount.do";
		//根据病人ID加载病人信息
		LOAD_MEMBER_BY_MEMBERID = newHost + "/member/getMemberInfoForGroup.do";
		//根据病人ID加载最新消息
		LOAD_INDEX_BY_MEMBER = newHost + "/server/loadStudioLatestMsgForMember.do";

	}

	/** 登陆 */
	public static String LOGIN = HOST + "/user/login.do";
	/** 注册 */
	public static String REGISTER = HOST + "/user/reg.do";
	/** 发送手机验证码 */
	public static String SENDMSG = HOST + "/user/sendMsg.do";
	/** 校验手机验证码 */
	public static String CHECKMSG = HOST + "/user/checkMsg.do";
	/** 忘记密码,重设密码 */
	public static String FINDPWD = HOST + "/user/findPwd.do";
	// 新版授权接口
	/** 删除病人档案 */
	public static String DEL_PATIENT = HOST + "/member/deleteMember.do";
	/** 个人资料详情 */
	public static String PATIENT_PERSONAL = HOST + "/member/memberDetail.do";
	/** 档案信息 */
	public static String PATIENTINFO = HOST + "/member/memberArchiveNew.do";
	/** 修改病人信息 */
	public static String PATIENTMODIFY = HOST + "/member/modifyMember.do";
	/** 新建提醒 */
	public static String REMINDCREATE = HOST + "/server/addRemind.do";
	/** 删除提醒 */
	public static String REMINDDELETE = HOST + "/server/deleteRemind.do";
	/** 修改提醒 */
	public static String REMINDUPDATE = HOST + "/server/updateRemind.do";
	/** 异常列表 */
	public static String ABNORMAL = HOST + "/server/errorList.do";
	/** 病人动态列表 */
	public static String PATIENT_NEWS = HOST + "/server/loadHomePageSort.do";
	/** 三图文说明页 */
	public static String TEXT_INFO = HOST + "/info/textInfo.do";

	/** 月日历列表 */
	public static String CALENDAR_MONTH_LIST = HOST + "/doctor/doctorSchedule.do";
	/** 日日历列表列表 */
	public static String CALENDAR_DAY_TASK = HOST + "/doctor/doctorScheduleDayDetial.do";
	/** 问答列表 */
	public static String ASK_LIST = HOST + "/doctor/loadDoctorQuesList.do";
	/** 设置問診時間是否开放 */
	public static String ASK_TIME_MODIFY = HOST + "/doctor/setDoctorAskTimeIsOpen.do";
	/** 加载問診時間 */
	public static String ASK_TIME_LIST = HOST + "/doctor/loadDoctorAskTimeSet.do";
	/** 添加問診時間 */
	public static String ASK_TIME_SET = HOST + "/doctor/doctorAskTimeSet.do";
	/** 删除問診時間 */
	public static String ASK_TIME_REMOVE = HOST + "/doctor/deleteDoctorAskTime.do";
	/** 个人信息详情 */
	public static String PERSONAL_INFO_DETAIL = HOST + "/doctor/loadDoctorDetail.do";
	/** 修改个人信息 */
	public static String PERSONAL_INFO_MODIFY = HOST + "/doctor/updateDoctorInfo.do";
	/** 更改密码/验证旧密码 */
	public static String USER_CHANGE_PWD = HOST + "/user/changePwd.do";
	/** 刷新病人请求信息 */
	public static String REFRESH_PATIENTS_REQUEST_INFO = HOST+"/doctor/loadPatientRequestNew.do";
	
	// 获取某个病人的历史决策
	public static String PATIENT_HISTORY_SUGGESTION = HOST + "/member/loadMemberDecision.do";
	// 加载问答列表//
	public static String ASK_LIST_MEMBER = HOST + "/server/memberQuesList.do";
	/** 问答快速回复列表 */
	public static String ASK_QUICKREPLY_LIST = HOST + "/server/loadFastReply.do";
	// 设置提醒
	public static String REMIND_SET = HOST + "/info/doctorSetRemind.do";
	// 获取提醒设置状态
	public static String REMIND_SET_LOAD = HOST + "/info/loadRemindSet.do";

	/**
	 * FILE_UPLOAD does not use HOST, so its load-time value is independent of the static block's
	 * choice of base, and changenewHost resets it to this same string.
	 */
	public static String FILE_UPLOAD = "http://upload-host.example:8080/fileuploader/uploader.do";

	/** 病人健康记录 */
	public static String HEALTH_RECODE = HOST + "/server/getGraphsForParameters.do";
	/**
	 * HEALTH_RECODE_FEEDBACK pairs with HEALTH_RECODE above. Both are built from HOST at load time
	 * and from newHost on a switch.
	 */
	public static String HEALTH_RECODE_FEEDBACK = HOST + "/server/addAbnormalSuggest.do";
	/** 任务列表 */
	public static String TASK_PATIENT = HOST + "/job/memberJobList.do";
	/**
	 * TASK_CENTER has the same path as RECOMMEND_TASK_DOWNLOAD, declared later. They are kept as
	 * separate fields.
	 */
	public static String TASK_CENTER = HOST + "/job/jobCenter.do";
	/**
	 * TASK_DETAIL shares its path with RECOMMEND_TASK_DETAIL, so changing the path of one does not
	 * move the other.
	 */
	public static String TASK_DETAIL = HOST + "/job/jobDetail.do";
	/**
	 * TASK_PATIENT_DETAIL differs from TASK_DETAIL by path, so per-patient and general task detail
	 * go to different actions.
	 */
	public static String TASK_PATIENT_DETAIL = HOST + "/job/memberJobDetail.do";
	/**
	 * TASK_PATIENT_ADD is a separate action from the list and detail URLs of the same /job/ group.
	 */
	public static String TASK_PATIENT_ADD = HOST + "/job/recommendJob.do";
	/** 目标设置 */
	public static String PATIENT_TARGET_LOAD = HOST + "/server/rangeSelect.do";
	/**
	 * PATIENT_TARGET_SETTING writes what PATIENT_TARGET_LOAD reads, on the same base.
	 */
	public static String PATIENT_TARGET_SETTING = HOST + "/server/rangeSet.do";

	/** 随访列表 */
	/** 获取随访类型 */
	public static String FOLLOW_TYPE_GET = HOST + "/follow/getFollowUpType.do";
	/** 获得随访问卷 */
	public static String FOLLOW_QUESTION_GET = HOST + "/follow/getQuesCfg.do";
	/** 新建随访列表 */
	public static String FOLLOW_NEW = HOST + "/follow/addFollowUp.do";
	/** 提交随访数据 */
	public static String FOLLOW_SUBMIT_INFO = HOST + "/follow/addFollowUpMemberLog.do";
	/** 获得随访列表 */
	public static String FOLLOW_LIST = HOST + "/follow/selectFollowUpList.do";
	/** 获得随访问卷详细信息 */
	public static String FOLLOW_QUESTION_DETAILED = HOST + "/follow/selectFollowUpById.do";
	/** 获得随访问卷选项 */
	public static String FOLLOW_INFO = HOST + "/follow/getFollowUpMemberLog.do";
	/** 获得随访的行动方案详细信息 */
	public static String FOLLOW_ACTION_DETAILE = HOST + "/follow/getActionPlanDetail.do";
	/** 提交随访行动方案 */
	public static String FOLLOW_ACTION_SUBMIT = HOST + "/follow/commitActionPlan.do";

	// 统一数据接口//
	public static String GETUNIFYDATA = HOST + "/doctor/getUnifyData.do";
	/** 修改問診時間 */
	public static String ASK_TIME_UPDATE = HOST + "/doctor/updateDoctorAskTime.do";
	// 推送
	public static String SUBMIT_PUSHTOKENKET = HOST + "/info/setPushKey.do";

	// 群发聊天////////////
	public static String GROUPCHAT_ADDNEWS = HOST + "/server/addMassNews.do";
	/**
	 * GROUPCHAT_LOADLIST follows GROUPCHAT_ADDNEWS in the same /server/ group and is rebuilt with
	 * it in changenewHost.
	 */
	public static String GROUPCHAT_LOADLIST = HOST + "/server/loadMassNewsList.do";
	/**
	 * GROUPCHAT_NEWSDETAIL completes the three group-chat URLs, and all three move together on a
	 * host switch.
	 */
	public static String GROUPCHAT_NEWSDETAIL = HOST + "/server/massNewsDetail.do";

	/** 提醒管理 */
	public static String WARN_ADDWARN = HOST + "/server/addPatientRemind.do";
	/**
	 * WARN_LIST is one of four patient-reminder URLs that share the /server/ prefix.
	 */
	public static String WARN_LIST = HOST + "/server/patientRemindList.do";
	/**
	 * WARN_DELETE uses a different action from REMINDDELETE above, though both live under
	 * /server/.
	 */
	public static String WARN_DELETE = HOST + "/server/deletePatientRemind.do";
	/**
	 * WARN_MODIFY likewise differs from REMINDUPDATE by action name.
	 */
	public static String WARN_MODIFY = HOST + "/server/updatePatientRemind.do";

	/**
	 * CALENDAR_LIST targets a reminder-list action under /doctor/, not a schedule action.
	 */
	public static String CALENDAR_LIST = HOST + "/doctor/doctorRemindList.do";
	/** 分组设置 */
	public static String GROUP_LIST = HOST + "/doctor/loadDoctorGrouping.do";
	/**
	 * GROUP_ADD is one of four grouping URLs with the same /doctor/ prefix.
	 */
	public static String GROUP_ADD = HOST + "/doctor/addDoctorGrouping.do";
	/**
	 * GROUP_UPDATE calls the edit action; the field name and path word differ, but the path text
	 * is what the server receives.
	 */
	public static String GROUP_UPDATE = HOST + "/doctor/editDoctorGrouping.do";
	/**
	 * GROUP_DELETE finishes the grouping set, and all four are rebuilt together in changenewHost.
	 */
	public static String GROUP_DELETE = HOST + "/doctor/deleteDoctorGrouping.do";
	/** 备注设置 */
	public static String REMARK_GET = HOST + "/member/loadMemberRemark.do";
	/**
	 * REMARK_SET pairs with REMARK_GET under /member/.
	 */
	public static String REMARK_SET = HOST + "/member/setMemberRemark.do";
	/** 版本更新 */
	public static String VERSION_UPDATE = HOST + "/info/clientVersion.do";
	/** 在线参数服务(页面地址、分享文案等)，随主机切换 */
	public static String ONLINE_CONFIG = HOST + "/onlineconfig/params";
	/** 手机号查找病人 */
	public static String SEARCH_USER_BY_PHONE = HOST + "/member/searchUserByPhone.do";
	/**
	 * ADD_PATIENT has no doc comment of its own and sits under the phone-search field, but it
	 * targets a different action.
	 */
	public static String ADD_PATIENT = HOST + "/member/addPatientNew.do";
	/** 病人套餐服务信息 */
	public static String PACKAGE_INFO = HOST + "/member/memberPackageInfo.do";

	/** 新接口 */
	public static String DOCTOR_WEEK_SCHEDULE = HOST + "/doctor/doctorWeekSchedule.do";
	/**
	 * DOC_SHEDULE_DETAIL keeps its path spelling as written, and the server path must match it
	 * exactly.
	 */
	public static String DOC_SHEDULE_DETAIL = HOST + "/doctor/docScheduleDetail.do";
	/**
	 * ADD_SCHEDULE, LOAD_SCHEDULE and EIDT_SCHEDULE share the /doctor/ prefix with the week
	 * schedule above.
	 */
	public static String ADD_SCHEDULE = HOST + "/doctor/addSchedule.do";
	/**
	 * LOAD_SCHEDULE reads what ADD_SCHEDULE and EIDT_SCHEDULE write.
	 */
	public static String LOAD_SCHEDULE = HOST + "/doctor/loadSchedule.do";
	/**
	 * EIDT_SCHEDULE keeps the path spelling the server expects, so correcting the text here alone
	 * would change the URL sent.
	 */
	public static String EIDT_SCHEDULE = HOST + "/doctor/eidtSchedule.do";

	/**
	 * NEW_MAIN_LOAD shares its action name with LOAD_INDEX_BY_MEMBER, which adds a "ForMember"
	 * suffix and sits under /server/ instead of /doctor/.
	 */
	public static String NEW_MAIN_LOAD = HOST + "/doctor/loadStudioLatestMsg.do";
	/**
	 * SUGAR_LITTLE_MANAGER reads a list that REFRESH_SYSTEM_NOTI refreshes through a separate
	 * action.
	 */
	public static String SUGAR_LITTLE_MANAGER = HOST + "/doctor/doctorInformList.do";
	/**
	 * DELETE_INDEX_ITEM removes home-page entries loaded through the main-page URLs.
	 */
	public static String DELETE_INDEX_ITEM = HOST + "/doctor/deleteHomeNews.do";
	/**
	 * ACCEPT_PATIENT_REQUEST pairs with REFUSE_PATIENT_REQUEST below, and each response uses its
	 * own action.
	 */
	public static String ACCEPT_PATIENT_REQUEST = HOST + "/doctor/agreeCreateRelationNew.do";
	// 加载医生与病人对话的接口
	public static String DOC_MEM_DIALOGUE = HOST + "/doctor/docMemberDialogue.do";
	// 添加新的问答
	public static String ADD_NEW_DOC_DIALOGUE = HOST + "/server/addDocDialogue.do";
	// 工作任务列表接口
	public static String TASK_JOBLIST_BY_ID = HOST + "/job/jobListByIdStr.do";

	// 刷新对话接口
	public static String REFRESH_CONTENT = HOST + "/doctor/refreshDialogue.do";

	// 加载病人列表和分组列表
	public static String LOAD_PATIENTLIST_GROUPLIST = HOST + "/member/loadMemberListAndGroup.do";
	// 刷新病人列表和病人分组
	public static String REFRESH_PATIENTLIST_GROUPLIST = HOST + "/member/refreshMemberListAndGroup.do";
	// 刷新糖小助收件箱自己工作站
	public static String REFRESH_SUGAR_ASIS_LIST = HOST + "/doctor/loadLastInform.do";
	// 刷新主页收件箱
	public static String REFRESH_INDEX_MESSAGE = HOST + "/doctor/refreshHomePage.do";
	/** 请求病人信息 */
	public static String REQUEST_PATIENT_INFO = HOST + "/member/getPatientInfo.do";
	/** 拒绝病人请求 */
	public static String REFUSE_PATIENT_REQUEST = HOST + "/doctor/refuseCreateRelation.do";
	/** 刷新系統通知 */
	public static String REFRESH_SYSTEM_NOTI = HOST + "/doctor/refreshDoctorInformList.do";

	/** 获取化验单信息 */
	public static String GET_LABORATORY_PIC_INFO = HOST + "/member/getUploadPics.do";
	/** 获取糖化蛋白管理列表接口 */
	public static String LOAD_GLYCATE_PROTEIN_INFO = HOST + "/server/getHemoglobinRecord.do";
	/** 提供病人个人信息详情接口 */
	public static String GET_PATIENT_PERSONAL_MESSAGE = HOST + "/member/memberDetailNew.do";
	/**
	 * GET_GLUCOSE_RECORD_BY_PATIENT_CENTER holds the same URL as PATIENT_GLUCOSE_RECODE. The two
	 * fields are assigned separately at load time and in the host-switch chain.
	 */
	public static String GET_GLUCOSE_RECORD_BY_PATIENT_CENTER = HOST + "/server/getGlucoseRecord.do";
	/** 获取会员套餐列表 */
	public static String GET_MEMBER_PACKAGE_LIST = HOST + "/member/memberPackageList.do";
	/**获取单套会员套餐的详细列表*/
	public static String LOAD_MEMBER_PACKAGE_DETAIL_LIST = HOST+"/member/loadPackageServerList.do";
	/** 设置认证信息 */
	public static String UPLOAD_CERTIFICATION_MESSAGE = HOST + "/user/attestation.do";
	/** 修改认证信息 */
	public static String EDIT_CERTIFICATION_MESSAGE = HOST + "/user/modifyDoctorAttestation.do";
	/** 医生赠送病人套餐 */
	public static String SET_FREE_PATIENT_PACKAGE = HOST + "/server/setFreePackageToPatient.do";
	/** 设置病人套餐 */
	public static String SELL_PATIENT_PACKAGE = HOST + "/server/setDoctorPackageOnSell.do";
	
	//医生服务套餐列表
	public static String LOAD_DOCTOR_SERVER_PACKAGE_LIST= HOST + "/server/loadDoctorPackageList.do";
	//修改病人套餐
	public static String MODIFY_PATIENT_PACKAGE = HOST + "/server/doctorModifyPackage.do";
	//设置病人套餐
	public static String SET_PATIENT_PACKAGE = HOST + "/server/doctorAddPackage.do";
	// 发现里面接口
	public static String GET_DISCOVER_LIST = HOST + "/information/loadInformations.do";
	// 取消收藏
	public static String DELETE_COLLECT = HOST + "/information/deleteCollect.do";
	// 收藏接口
	public static String ADD_COLLECT = HOST + "/information/addCollect.do";
	// 收藏列表接口
	public static String COLLECT_LIST = HOST + "/information/loadCollect.do";
	// 退出登陆
	public static String USER_LOGOUT = HOST + "/user/signOut.do";
	// 注销账户
	public static String LOGOFF = HOST + "/user/cancellationAccount.do";
	// 邀请医生
	public static String INVITE_DOCTOR = HOST + "/user/inviteDoctor.do";

	/**
	 * 新加接口
	 */
	// 获取总的金额积分
	public static String GET_TOTAL_MONEY_BONUS = HOST + "/point/getTotalPointMoney.do";
	// 获取任务模型列表
	public static String GET_BONUS_TASK_LIST = HOST + "/point/getTaskModels.do";
	// 获取积分获取详情
	public static String GET_BONUS_OBTAIN_DETAIL = HOST + "/point/getDoctorPointModels.do";
	// 现金提取明细
	public static String GET_CASH_DETAIL_LIST = HOST + "/mobile/wallet/loadDoctorWallet.do";
	// 积分转换成现金
	public static String CONVERT_BONUS = HOST + "/point/exchangePointMoney.do";
	//加载已经绑定的提现账户
	public static String LOAD_BINDED_CONVERT_ACCOUNT = HOST + "/mobile/wallet/loadWithDrawAccount.do";
	//绑定提现账户
	public static String REQUEST_BIND_CONVERT_ACCOUNT = HOST + "/mobile/wallet/bandingWithDrawAccount.do";
	//提现
	public static String REQUEST_CONVERT_CASH = HOST + "/mobile/wallet/submitWithDrawApply.do";
	//修改提现账户
	public static String MODIFY_CASH_ACCOUNT_INFO = HOST + "/mobile/wallet/modifyWithDrawAccount.do";
	//加载所有标签库信息
	public static String LOAD_ALL_TAG_LIB = HOST + "/doctor/loadTagsLibrary.do";
	//设置个人标签
	public static String SET_PERSONAL_TAG = HOST + "/doctor/setDoctorTag.do";
	// 手动打补丁包
	public static String AND_FIX_PATCH = HOST + "/info/clientPatch.do";
	// 医生签到
	public static String DOCTOR_SIGN_IN = HOST + "/doctor/doctorSignIn.do";
	// 主页发现医生列表信息 
	public static String DISCOVERY_SAMPLE_INFO = HOST + "/information/loadInformations.do";
	// 加载签到记录
	public static String DOCTOR_SIGN_IN_RECORD = HOST + "/doctor/loadDoctorSignIns.do";
	// 发表案列和信息
	public static String DOCTOR_RELEASE_SAMPLE = HOST + "/information/addInformation.do";
	// 给案列点赞
	public static String DOCTOR_SAMPLE_PRAISE = HOST + "/information/addCommont.do";
	// 删除当前案例
	public static String DOCTOR_SAMPLE_DELETE = HOST + "/information/deleteInformationById.do";
	// 加载案列和信息的评论列表
	public static String LOAD_COMMENT_LIST_INFO = HOST + "/information/loadComments.do";
	// 评论内容接口
	public static String ADD_COMMENT_CONTENT = HOST + "/information/addCommont.do";
	// 单一个案例
	public static String DOCTOR_SINGLE_SAMPLE = HOST + "/information/getInformationById.do";
	// 加载个人案例
	public static String DOCTOR_MY_CASE_INFO = HOST + "/information/loadMyCase.do";
	/**
	 * PATIENT_GLUCOSE_RECODE matches GET_GLUCOSE_RECORD_BY_PATIENT_CENTER in path. Keep the two in
	 * step if that server path changes.
	 */
	public static String PATIENT_GLUCOSE_RECODE = HOST + "/server/getGlucoseRecord.do";
	// 获取高危档案信息
	public static String PATIENT_RISK_PROFILE = HOST + "/member/riskArchivesDetail.do";
	// 生成随访计划的决策
	public static String PATIENT_BUILD_DECISION = HOST + "/follow/buildDecision.do";
	// 获取病人基本信息
	public static String PATIENT_BASIC_PROFILE = HOST + "/member/getMemberDetail.do";
	// 添加随访计划项目
	public static String ADD_PATIENT_REQUEST_ITEM = HOST + "/member/getFirstFollowUpCfg.do";
	// 发送决策随访计划
	public static String PATIENT_SEND_DECISION = HOST + "/follow/sendDecision.do";
	// 加载闪频广告
	public static String LOAD_SPLASH_SCREEN = HOST + "/info/loadSplashScreen.do";
	//加载viewpager数据
	public static String LOAD_VIEW_PAGER = HOST + "/info/loadBanner.do";
	//加载课程列表
	public static String LOAD_CLASS = HOST + "/course/loadCourseCollectModels.do";
	//加载报名记录
	public static String LOAD_REGISTRATION_RECORD = HOST + "/course/loadCourseApplyModels.do";
	//添加报名记录
	public static String LOAD_ADD_CLASS_RECORD = HOST + "/course/addDoctorCourseApply.do";
	//取消报名记录
	public static String LOAD_CANCEL_CLASS_RECORD = HOST + "/course/cancelCourseApply.do";
	//加载课堂消息
	public static String LOAD_SUGAR_CLASS_ROOM_MSG = HOST + "/course/loadCourseInformModels.do";
	//加载所有课程
	public static String LOAD_SUGAR_LESSON = HOST + "/course/loadCourseModels.do";
	//加载观看记录
	public static String LOAD_WATCH_RECORD = HOST + "/course/loadCourseWatchRecords.do";
	//加载课程详情
	public static String LOAD_COURSE_DETAIL = HOST + "/course/getCourseDetailById.do";
	//添加观看记录
	public static String ADD_WATCH_RECORD = HOST + "/course/addWatchRecord.do";
	// 加载IM登陆信息
	public static String LOAD_IM_LOGIN_INFOR = HOST + "/course/loadIMUserInfo.do";
	//课程报名接口
	public static String SUGAR_CLASS_APPLY = HOST + "/course/addDoctorCourseApply.do";
	//加载课程评论列表
	public static String SUGAR_CLASS_LOAD_COMMENT = HOST + "/course/loadCourseComments.do";
	//添加课程评论
	public static String SUGAR_CLASS_ADD_COMMENT = HOST + "/course/addCourseComment.do";
	// 课程添加收藏接口
	public static String COURSE_ADD_COLLECT = HOST + "/course/addCourseCollect.do";
	//课程取消收藏
	public static String COURSE_CANCLE_COLLECT = HOST + "/course/cancelCourseCollect.do";
	//加载我的下载
	public static String LOAD_MY_DOWNLOAD = HOST + "/information/loadDownRecords.do";
	//删除我的下载
	public static String DELETE_MY_DOWNLOAD = HOST + "/information/deleteDownRecord.do";
	// 添加我的下载
	public static String ADD_MY_DOWNLOAD = HOST + "/information/addDownRecord.do";
	// 新的糖小助助接口
	public static String SUGAR_LITTLE_ASSI_NEW = HOST + "/doctor/loadDoctorHelperNews.do";
	//推荐任务下载接口
	public static String RECOMMEND_TASK_DOWNLOAD = HOST+"/job/jobCenter.do";
	//推荐任务记录接口
	public static String RECOMMEND_TASK_RECORD = HOST+"/job/loadRecommandJobRecords.do";
	//推荐任务列表接口
	public static String RECOMMEND_TASK_LIST = HOST+"/job/jobListByIdStr.do";
	// 推荐任务详情接口
	public static String RECOMMEND_TASK_DETAIL = HOST+"/job/jobDetail.do";
	//回复文字接口
	public static String SUGAR_LITTLE_ASSI_NEW_TEXT = HOST+"/doctor/replyEntryContent.do";
	// 关键字加载接口
	public static String SUGAR_LITTLE_ASS_LOAD_KEY_WORD = HOST+"/doctor/loadHelpEntrys.do";
	// 获取弹窗模型
	public static String DOCTOR_STUDIO_LOAD_POP_MODEL = HOST+"/doctor/loadPopUpModel.do";
	// 查看指定工作室信息
	public static String GET_DOCTOR_STUDIO_BY_ID = HOST+"/doctor/getStudioById.do";
	
	// 查询指定医生信息
	public static String DOCTOR_STUDIO_SEARCH_DOCTOR = HOST+"/doctor/searchDoctor.do";
 
	// 分组成员的操作,移动成员,删除成员
	public static String GROUP_MEMBER_OPERATE = HOST+"/member/editGroupMember";
	//修改工作室
	public static String MODIFY_DOCTOR_STUDIO = HOST +"/doctor/modifyStudio.do";
	//邀请医生加入工作室
	public static String INVITE_DOCTOR_STUDIO = HOST + "/doctor/inviteDoctor.do";
	//分享到微信
	public static String VERCHAT_DOCTOR_STUDIO = HOST +"/doctor/inviteShareByWX.do";
	//从工作室移除成员
	public static String REMOVE_MEMBER_DOCTOR_STUDIO = HOST + "/doctor/removeMemberFromStudio.do";
	//修改工作室成员的身份和签名
	public static String UPDATE_MEMBER_DOCTOR_STUDIO = HOST + "/doctor/modifyDoctorInStudio.do";
	
	// 加载标签库
	public static String LOAD_TAGS_LIBRARY_DOCTOR_STUDIO = HOST+"/doctor/loadTagsLibrary.do";

	// 创建工作室接口
	public static String CREATE_DOCTOR_STUDIO = HOST+"/doctor/createStudio.do";
	
	// 删除工作室助理接口
	public static String DELETE_DOCTOR_STUDIO_ASSISTANT = HOST+"/doctor/removeStudioAssistant.do";
	//工作室主页面刷新
	public static String STUDIO_INDEX_MAIN_REFRESH = HOST+"/doctor/loadLatestNotification.do";
	// 主 页面的未读消息
	public static String STUDIO_UNREAD_MESSAGE = HOST+"/doctor/loadOtherStudioRedDot.do";
	// 所有工作室的信息
	public static String ALL_STUDIO_INFO = HOST+"/doctor/loadOtherStudio.do";
	// 工作室切换
	public static String STUDIO_SWITCH = HOST+"/doctor/changeOtherStudio.do";
	// 加载工作室成员列表
	public static String LOAD_STUDIO_MEMBER_LIST = HOST + "/doctor/loadDoctorsByStudioId.do";
	// 加载分组信息
	public static String LOAD_GROUP_LIST_INFO = HOST + "/member/loadDoctorGrouping.do";
	// 加载开通服务人员列表
	public static String LOAD_STUDIO_MEMBER = HOST + "/doctor/loadStudioDoctors.do";
	//加载二维码信息
	public static String LOAD_QRCODE_INFO = HOST + "/doctor/getShareStudioInfo.do";
	//加载每周统计列表
	public static String LOAD_WEEK_STATISTICAL = HOST + "/doctor/statisticalDetail.do";
	// 加载我的服务列表
	public static String LOAD_SERVICE_LIST = HOST + "/server/loadDoctorPackageList.do";
	// 加载医生套餐中的服务列表
	public static String LOAD_DOCTOR_PACKAGE_LIST = HOST + "/server/loadDoctorPackageList.do";
	// 获取所有套餐列表
	public static String LOAD_ALL_PACKAGE_LIST = HOST + "/server/loadAllPackageList.do";
	// 修改开通的套餐服务
	public static String MODIFY_PACKAGE = HOST + "/server/modifyPackage.do";
	//加载服务人员排班表
	public static String LOAD_STUDIO_SERVE_SCHEDULE = HOST + "/doctor/loadStudioServeSchedule.do";
	// 删除服务人员的排班
	public static String DELETE_STUDIO_SERVER_SCHEDULE = HOST + "/doctor/deleteStudioServeSchedule.do";
	// 增加班次
	public static String ADD_STUDIO_SERVE_SCHEDULE = HOST + "/doctor/addStudioServeSchedule.do";
	// 编辑班次
	public static String UPDATE_STUDIO_SERVE_SCHEDULE = HOST + "/doctor/updateStudioServeSchedule.do";
	// 工作台里面的血糖详情
	public static String WORK_BENCH_SUGAR_DETAIL = HOST + "/member/workbenchSugarDetailNew.do";
	// 发现里面接口
	public static String LOAD_INDEX_INFOR = HOST + "/information/loadHomeInformations.do";
	//加载糖小助待事项
	public static String LOAD_INDEX_UNDEAL_MESSAGE = HOST + "/doctor/loadDoctorNotification.do";
	//加载首页异常数据的接口
	public static String LOAD_INDEX_ABNORMAL_DATA = HOST + "/doctor/statisticsHomeAbnormals.do";
	//加载异常血糖信息
	public static String LOAD_ABNORMAL_GLUCOSE_DATA = HOST + "/member/statisticsMemberAbnormals.do";
	//加载最近一天的血糖详细数据(详细数据)
	public static String LOAD_SUGAR_RECORD_DATA = HOST + "/member/loadMemberBloodDetail.do";
	//加载异常血糖详细数据
	public static String GET_MEMBER_GRAPHS_DETAIL = HOST + "/server/getMemberGraphsDetail.do";
	//加载新的健康数据page by page
	public static String GET_GRAPHS_FOR_PARAMETERS_NEW = HOST + "/server/getGraphsForParametersNew.do";
	//发送健康数据回复，提醒病人等
	public static String ADD_ABNORMAL_SUGGEST_NEW = HOST + "/server/addAbnormalSuggestNew.do";
	//获取健康回复数据
	public static String GET_ADVICES_BY_ID = HOST + "/member/getAdvicesById.do";
	// 血糖监测模板
	public static String MONITORING_PLAN_GET = HOST + "/member/loadSugarMonitorTemplates.do";
	// 添加血糖监测计划
	public static String MONITORING_PLAN_POST = HOST + "/member/addSugarMonitor.do";
	// 已有的血糖监测记录
	public static String MONITORING_PLAN_RECORD = HOST + "/member/loadSugarMonitorRecords.do";
	// 查看病人档案
	public static String GET_MEMBER_ARCHIVES_BY_ID = HOST + "/member/getMemberArchivesById.do";
	// 加载病人运动记录
	public static String LOAD_MEMBER_SPORT_RECORD = HOST + "/member/loadMemberSportsRecord.do";
	// 获取健康数据
	public static String GET_GRAPHS_BY_PAGE = HOST + "/server/getGraphsByPage.do";
	// 加载病人饮食记录
	public static String LOAD_MEMBER_DIET_RECORDS = HOST + "/member/loadMemberDietRecords.do";
	// 加载当前的血糖监测管理
	public static String CURRENT_MONITORING_PLAN_GET = HOST + "/member/loadMemberSugarmonitorById.do";
	// 加载病人用药记录
	public static String LOAD_USE_MEDICINE = HOST + "/member/loadMemberPharmacyRecord.do";
	// 发送闪频广点击次数
	public static String POST_SPLASH_SCREEN_CLICK = HOST + "/info/clickUrlCallback.do";
	// 加载个人信息接口
	public static String LOAD_USER_INFOR = HOST + "/doctor/getAssistantDetail.do";
	// 编辑个人信息成功后调用的接口
	public static String EDIT_USER_INFOR = HOST + "/doctor/editAssistantImformation.do";
	// 群发消息接口
	public static String GROUP_CHAT_SEND_MESSAGE = HOST + "/server/addBacthDocDialogue.do";
	// 更多血糖详情接口
	public static String BLOOD_SUGAR_MORE_DETAIL = HOST + "/server/getMemberParamOption.do";
	// 加载快速回复列表
	public static String SUGGESTION_QUICK_REPLY = HOST + "/doctor/loadQuickSuggestion.do";
	// 删除快速回复
	public static String SUGGESTION_QUICK_REPLY_DELETE = HOST + "/doctor/deleteQuickSuggestion.do";
	// 添加快速回复
	public static String SUGGESTION_QUICK_REPLY_ADD = HOST + "/doctor/addQuickSuggestion.do";
	// 编辑快速回复
	public static String SUGGESTION_QUICK_REPLY_EDIT = HOST + "/doctor/editQuickSuggestion.do";
	// 血糖异常的详细数据接口
	public static String ABNORMAL_DATA_DETAIL = HOST + "/server/bloodAbnormalDetail.do";
	// 提醒病人上传血糖数据
	public static String ABNORMAL_DATA_REMIND_UPLOAD = HOST + "/server/remindMemberUpload.do";
	// 搜索药品信息
	public static String MEDICINE_SEARCHING = HOST + "/drug/loadSearchDrugs.do";
	//热门药品查询接口
	public static String MEDICINE_HOT_SEARCHING = HOST + "/drug/getHotDrugs.do";
	//获取药品详情接口
	public static String MEDICINE_DETAIL = HOST + "/drug/getDrugDetail.do";
	//获取病人处方记录
	public static String PRESCRIPTION_LIST = HOST + "/member/loadDoctorMemberPrescriptionList.do";
	//发送处方
	public static String SEND_PRESCRIPTION = HOST + "/member/handDownPrescription.do";
	//加载糖足问卷列表
	public static String LOAD_DIABETIC_FOOT = HOST + "/member/loadMemberFollowsByPage.do";
	//获取糖足问卷
	public static String LOAD_DIABETIC_FOOT_NUM = HOST + "/member/getFollowById.do";
	//发送糖足问卷
	public static String SEND_DIABETIC_FOOT = HOST + "/member/sendFollow.do";
	//加载病人设备
	public static String LOAD_PATIENT_DEVICE = HOST + "/member/loadMemberDevices.do";
	//绑定设备
	public static String BIND_PATIENT_DEVICE = HOST + "/member/addMemberMachine.do";
	//添加血糖数据
	public static String ADD_MEMBER_BLOOD_RECORD = HOST + "/member/addMemberBloodRecord.do";
	//加载病人所有方案
	public static String LOAD_DOCTOR_MEBER_FRUGG_SCHEMES = HOST + "/member/loadDoctorMemberDrugSchemes.do";
	//加载药品列表
	public static String LOAD_DRUGS_LIST = HOST + "/drug/loadDrugsList.do";
	//为病人添加用药方案
	public static String ADD_DRUG_SCHEMES = HOST + "/member/addDoctorMemberDrugSchemes.do";
	//获取用药方案详情
	public static String GET_DRUG_SCHEMES_BY_ID = HOST + "/member/getDoctorDrugSchemeById.do";
	//获取医生的所有定制套餐
	public static String GET_PACKAGE_ORDER_LIST = HOST + "/doctor/doctorPackageOrderList.do";
	//验证是否有电话问诊权限
	public static String CHECK_HAVE_PHONE_SERVER = HOST + "/doctor/isTelephoneConsultation.do";
	//获取医生的电话问诊信息
	public static String GET_ANSWER_DOCTOR_INFO = HOST + "/doctor/loadInquirySchedule.do";
	//修改医生的电话问诊信息
	public static String UPDATE_ANSWER_DOCTOR_INFO = HOST + "/doctor/modifyInquirySchedule.do";
	//获取医生的所有职称
	public static String GET_DOCTOR_TITLE_LIST = HOST + "/doctor/getTitleList.do";
	//获取定制套餐的详细信息 
	public static String GET_PACKAGE_ORDER_INFO = HOST + "/doctor/getPackageOrderInfo.do";
	//获取开通的服务及收益情况
	public static String LOAD_ALL_PACKAGE_LIST_AND_INCONE = HOST + "/server/listStudioPackageGoodAndIncome.do";
	//获取套餐库的任务库
	public static String LOAD_PACKAGE_LIBRARY = HOST + "/server/listPackageGoodLibrary.do";
	//根据ID保存套餐库的任务
	public static String SAVE_PACKAGE_BY_ID = HOST + "/server/saveStudioPackageGood.do";
	//获取病人的套餐信息
	public static String GET_PACKAGE_INFO = HOST + "/server/getMemberPackageInfo.do.do";
	//根据病人ID获取病人的号码信息，用户一键拨打电话
	public static String GET_MEMBER_PHONE_BY_ID = HOST + "/member/getMemberPhoneById.do";
	//当医生给病人打完电话后，同步服务记录
	public static String CALL_MEMBER = HOST + "/server/callMember.do";
	//根据类别和病人ID获取病人的测量分类数据信息（暂时实现正常数据）
	public static String GET_NORMAL_DATA_BY_DATETYPE = HOST + "/member/workbenchSugarDetailByNormal.do";
	//加载异常正常总数
	public static String GET_STATISTICS_ABNORMAL_DATA = HOST + "/member/statisticsMemberAbnormalsNew.do";
	//获取未测量列表信息
	public static String GET_STATISTICS_UNMEASURE_DATA = HOST + "/member/workbenchSugarDetailByNotMeasured.do";
	//更新重点关注内容
	public static String UPDATE_NOTIFY_CONTENT = HOST + "/doctor/editQuickSuggestion.do";
	//添加重点关注内容
	public static String ADD_NOTIFY_CONTENT = HOST + "/doctor/addQuickSuggestion.do";
	//获取重点关注的内容
	public static String GET_NOTIFY_CONTENT = HOST + "/doctor/getQuickSuggestion.do";
	//工作台统计数据的数据结果
	public static String GET_WORKBENCH_DATA = HOST + "/doctor/statisticsHomeNumberes.do";
	//给病人点赞
	public static String GIVE_THUMB_UP = HOST + "/doctor/addMemberThumb.do";
	//给病人添加提醒
	public static String GIVE_NOTIFY = HOST + "/doctor/addMemberRemind.do";
	//上传日志
	public static String UPLOAD_LOG = HOST + "/server/uploadBuriedData.do";
	//根据分组类型获取分组信息
	public static String GET_GROUP_INFO_BY_TYPE = HOST + "/member/getGroupInfoByType.do";
	//设置默认分组排序
	public static String SET_GROUP_ORDER = HOST + "/member/sortForDefalutGroup.do";
	//加载套餐库推荐列表
	public static String LOAD_SERVICE_RECOMMEND = HOST + "/server/listStudioPackageGoodForRecommend.do";
	//发送套餐推荐
	public static String SEND_SERVICE_RECOMMEND = HOST + "/server/recommendPackageGoodForMember.do";
	//加载旧的内容
	public static String LOAD_OLD_CONTENT = HOST + "/doctor/refreshBeforeDialogue.do";
	//获取今日咨询建议
	public static String SET_TODAY_FIRST_CHAT = HOST + "/server/getToDayAdvisorySuggestions.do";
	//移除红点
	public static String REMOVE_HOME_COUNT = HOST + "/server/removeHomeCount.do";
	//根据病人ID加载病人信息
	public static String LOAD_MEMBER_BY_MEMBERID = HOST + "/member/getMemberInfoForGroup.do";
	//根据病人ID加载最新消息
	public static String LOAD_INDEX_BY_MEMBER = HOST + "/server/loadStudioLatestMsgForMember.do";
	
	/** 保存url信息 */
	public static void setBaseUrl(String baseUrl) {
		// The file name "phone" and the key "baseUrl" must match getBaseUrl exactly, or the saved
		// value will not be found.
		SharedPreferences prefs = DoctorApplication.getInstance().getSharedPreferences("phone", Context.MODE_PRIVATE);
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a getBaseUrl call in the same process sees the value immediately. A null baseUrl is
		// stored as given by putString. Saving a URL here does not rebuild any endpoint field;
		// that only happens through changenewHost.
		prefs.edit().putString("baseUrl",baseUrl).apply();
	}

	/**
	 * 获取保存的url信息参数
	 */
	public static String getBaseUrl() {
		// Same preference file and private mode as setBaseUrl. Within one process, Android returns
		// the same SharedPreferences object for the same file name, so the value just applied is
		// visible here.
		SharedPreferences prefs = DoctorApplication.getInstance().getSharedPreferences("phone", Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been saved. Callers can check for "" to tell
		// whether a base has been stored before using the result.
		return prefs.getString("baseUrl", "");
	}

}
