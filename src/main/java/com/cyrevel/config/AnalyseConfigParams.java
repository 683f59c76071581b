package com.cyrevel.config;

/**
 * 统计页面
 */
public class AnalyseConfigParams {
	/**
	 * Event codes are strings sent exactly as written. Across this class, 10001 to 10037 are each
	 * used exactly once. A new event should take 10038 and must not reuse a code, or two events
	 * would share one counter.
	 */
	public static final String ARTICLE_BROWSER = "10029"; //文章浏览次数
	public static final String ARTICLE_COLLECT = "10027"; //患者文章内容收藏
	public static final String ARTICLE_SHARE = "10028"; //患者文章内容分享


	//新增banner广告点击
	public static final String BANNER_CLICK = "10036";

	//启动页点击次数
	public static final  String SPLASH_SCREEN_CLICK = "10035";

	//登录界面
	public static final String CLICK_LOGIN = "10001";  //点击登录按钮事件
	public static final String CLICK_REGISTER = "10002";  //点击注册按钮
	public static final String CLICK_RESET_PWD = "10003";  //点击重置密码
	//首页
	public static final String CLICK_QR_SCAN = "10004";  //首页点击二维码扫描
	//首页——>患者列表
	//首页--》患者列表-->添加成员
	public static final String ADD_PATIENT_BY_PHONE = "10005";  //通过手机号添加患者
	public static final String CLICK_CONTACT = "10006";  //从通讯录联系人中添加患者（弹出到是否添加联系人）
	//随访内容
	public static final String CONTENT_COMMIT_FOLLOWUP = "10007";  //随访内容导入页面 提交随访计划
	public static final String CONTENT_CLICK_FOLLOWUP_PLAN = "10008";  //随访内容导入页面 添加随访计划
	public static final String CONTENT_CLICK_COMMIT_TASK = "10009";  //随访内容导入页面 提交任务
	public static final String CONTENT_CLICK_TASK_INTRODUCE = "10010";  //随访内容导入页面 任务简介的图
	public static final String CONTENT_CLICK_SAVE_SCHEDULE = "10011";  //随访内容导入页面 保存日程安排
	public static final String CONTENT_CLICK_SCHEDULE_REMIND = "10012";  //随访内容导入页面 日程提醒
	public static final String CONTENT_CLICK_CAMERA = "10013";  //随访内容导入页面 点击拍照(弹出选择)
	public static final String CONTENT_CLICK_PHOTO = "10014";  //随访内容导入页面  点击选取照片(弹出选择)
	public static final String CONTENT_SEND_VOICE = "10015";  //随访内容界面 发送语音(问答互动)
	public static final String CONTENT_SEND_MESSAGE = "10016"; //随访内容界面 发送消息(问答互动)

	//随访计划页面
	public static final String CLICK_SUGAR_NOTIFICATION = "10017";   //点击血糖通知


	//患者列表有必要统计如下几个地方：（app首页->患者列表）
	public static final String PATIENT_LIST_CLICK_GROUP_ITEM = "10018";   //1.点击某个分组
	public static final String PATIENT_LIST_ADD_GROUP = "10019";   //2.点击添加分组
	public static final String PATIENT_LIST_EDIT_GROUP = "10020";  //3.点击编辑分组
	public static final String PATIENT_LIST_QR_SCAN_ADD = "10021";  //4.点击扫描二维码添加成员
	public static final String PATIENT_LIST_ADD_PATIENT_BY_PHONE = "10022";   //5.通过手机号添加患者
	public static final String PATIENT_LIST_CLICK_CONTACT  = "10023";  //6.从通讯录联系人中添加患者（弹出到是否添加联系人）


	//患者详情有必要统计如下几个地方：（app首页->患者列表->点击某个患者进入患者详情）
	public static final String PATIENT_LIST_CLICK_PATIENT_INFO = "10024"; //1.点击进入个人详细信息页面
	public static final String PATIENT_LIST_CLICK_PATIENT_RECORD = "10025"; //2.点击该患者页面的健康记录列表中的 详细信息
	public static final String PATIENT_LIST_CLICK_PATIENT_TARGET = "10026"; //3.点击进入达标情况页面


	//我的页面有必要统计如下几个地方：（app->我）
	public static final String I_SET_PACKAGE_NUM = "10031";   //1.设置功能包点击
	public static final String I_CLICK_PACKAGE_SERVICE = "10030"; //2.点击"开通服务包"
	public static final String I_INVITE_DOCTOR_SHARE_NUM = "10032"; //3.邀请其它医生分享资讯点击
	/**
	 * This code counts a home-page click, as its comment says, although it carries the I_ prefix
	 * of this group.
	 */
	public static final String I_CLICK_SCHEDULE_MODULE = "10033"; // 首页点击添加日程模块的统计
	public static final String I_ADD_SCHDULE_NUM = "10034"; //日程添加点击统计

	public static final String SHARE_SAMPLE = "10037"; //见样相关分享

}
