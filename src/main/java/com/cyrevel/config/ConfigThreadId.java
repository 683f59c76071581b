/*
 * Integer identifiers for request types, grouped by feature, with values clustered by area. The
 * ranges are 1xxx for reminders, 100xxx for login, drafts, content and upload, 200xxx for patients
 * and tasks, 400xxx for health-record pages, 500xxx for targets, 600xxx for studios, and 900xxx
 * for most others. Every value in the class is distinct, so one switch over an id can tell all the
 * requests apart. As static final int constants they are inlined into calling code and can be used
 * as case labels, so a changed value only takes effect after callers are recompiled.
 */
package com.cyrevel.config;

public class ConfigThreadId {
    //登录成功获取用户的信息
    public static final int LOGIN = 100001;
    //对接闪屏
    public static final int REQUEST_VERIFY_CODE = 900100;
    public static final int ACCEPT_PATIENT_REQUEST = 900090;
    //对接闪屏
    public static final int MAIN_LOAD = 100002;
    //对接页面数据
    public static final int PATIENT_LIST = 200001;//患者列表
    /**
     * Patient and task ids run from 200001 to 200011 but are declared out of numeric order, and
     * 200002 and 200004 are not used here.
     */
    public static final int PATIENT_UPDATE = 200011;//患者列表的修改接口（移动人群，修改备注等）

    public static final int TASK_PATIENT_LIST = 200006;//任务列表
    public static final int TASK_PATIENT_DETAIL = 200009;//患者在某任务中的执行详情
    public static final int PATIENT_INFO = 200003;//患者详情
    public static final int PATIENT_PERSONAL = 200005;//患者详情个人信息
    public static final int TASK_CENTER_LIST = 200007;//任务中心下的任务列表
    public static final int TASK_DETAIL = 200008;//任务详情
    public static final int TASK_PATIENT_ADD = 200010;//使用任务指定用户
    /**
     * 900042 belongs to the 900xxx range even though it is declared among the 200xxx ids.
     */
    public static final int PERSONALINFO = 900042;//个人信息


    /**
     * The follow-up ids form the unbroken run 900020 to 900028.
     */
    public static final int FOLLOW_QUESTION_GET = 900020;//随访问卷列表
    public static final int FOLLOW_LIST = 900021;//随访列表
    public static final int FOLLOW_QUESTION_DETAILED = 900022;//随访列表模跳转随访问卷详情;
    public static final int FOLLOW_NEW = 900023;//新建随访
    public static final int FOLLOW_SUBMIT_INFO = 900024;//随访任务提交
    public static final int FOLLOW_INFO = 900025;//随访详情

    public static final int FOLLOW_ACTION_DETAILE = 900026;//随访执行动作详情
    public static final int FOLLOW_ACTION_SUBMIT = 900027;//随访执行动作提交
    public static final int FOLLOW_TYPE_GET = 900028; //随访类型(input,select)

    public static final int GETUNIFYDATA = 900064;
    public static final int GROUPCHAT_ADDNEWS = 900065;//发布新闻
    public static final int GROUPCHAT_LIST = 900066;//消息列表
    public static final int GROUPCHAT_DETAIL = 900067;//消息详情

    //团队相关
    public static final int GROUP_LIST = 900073;//成员列表
    public static final int GROUP_ADD = 900074;//添加成员
    public static final int GROUP_UPDATE = 900075;//修改分组
    public static final int GROUP_DELETE = 900076;//删除分组
    public static final int SEARCH_USER_BY_PHONE = 900079;//通过手机号搜索用户信息

    //随访
    public static final int ADD_PATIENT = 900080;//添加患者

    /**
     * The IM ids use their own run, 900500 to 900502, apart from the other 900xxx ids.
     */
    public static final int LOAD_IM_MESSAGE = 900500;//网易云IM消息加载(新增)
    public static final int REFRESH_IM_MESSAGE = 900501;//网易云IM消息刷新(新增)
    public static final int LOAD_OLD_IM_MESSAGE = 900502;//网易云IM消息加载(新增)

    //刷新患者列表
    public static final int REFRESH_PATIENT_LIST = 900096;
    //刷新最新消息时间
    public static final int REFRESH_INDEX_MESSAGE = 900098;//首页消息列表刷新(新增)



    // 健康数据记录h5对应的url
    public static final int HEALTH_RECORD = 400001;
    //健康记录h5对应的反馈结果
    public static final int HEALTH_RECORD_FEEDBACK = 400002;

    //新接口网络请求id
    //达标情况相关
    public static final int PATIENT_TARGET_LOAD = 500001;//指标情况
    public static final int PATIENT_TARGET_SETTING = 500002;//达标设置


    //我的提醒相关
    public static final int ASK_TIME_LIST = 1002;//时间列表(数据不必一次全加载出来)
    /**
     * The reminder ids sit in the low 1xxx range, together with ASK_TIME_REMOVE and
     * PERSONAL_INFO_MODIFY declared further down; 1003 is not used here.
     */
    public static final int REMIND_SET_MODIFY = 1005;//提醒设置修改
    public static final int REMIND_SET_LOAD = 1006;//提醒设置获取
    public static final int ASK_TIME_MODIFY = 1007;//提醒时间修改


    public static final int WARN_DELETE = 900070;//警告列表删除
    public static final int WARN_MODIFY = 900071;//警告修改状态，设置为已读
    public static final int ASK_ADDCONTINUE = 100012;//创建一个草稿
    public static final int PERSONAL_INFO_MODIFY = 1004;//个人信息修改
    public static final int SUBMIT_PUSHTOKENKET = 900053;//提交推送pushid
    public static final int VERSION_UPDATE = 900054;//版本更新
    public static final int ASK_TIME_REMOVE = 1001;//删除某天的时间
    //随访内容
    public static final int ASK_CONTENT = 100011;//随访内容

    //标签
    public static final int REMART_GET = 900077;//备注标签获取
    public static final int REMART_SET = 900078;//备注标签设置

    //我的加号
    public static final int PACKAGE_INFO = 900081;//功能包

    //日程安排
    public static final int DOCTOR_WEEK_SCHEDULE = 900082;//获取周安排
    /**
     * The schedule ids run from 900082 to 900086, with NEW_ASK_FRAG at 900091 declared in between;
     * declaration order carries no meaning.
     */
    public static final int DOC_SHEDULE_DETAIL = 900083;//日程安排明细
    public static final int ADD_SCHEDULE = 900084;//添加日程安排
    public static final int LOAD_SCHEDULE = 900085;//查找日程安排
    public static final int NEW_ASK_FRAG = 900091;//首页接口合并
    public static final int EIDT_SCHEDULE = 900086;//编辑日程安排

    /**
     * 100013 follows ASK_CONTENT at 100011 and ASK_ADDCONTINUE at 100012 in the same run.
     */
    public static final int FILE_UPLOAD = 100013;//上传图片


    //首页小红点（预览功能）
    public static final int SUGAR_LITTLE_ASIS = 900088;

    //随访修改的删除问题 显示装图片的图标
    public static final int DELETE_INDEX_ITEM = 900089;
    public static final int REFRESH_NEW_ASK_FRAG = 900094;//首页公共url


    //新增的获取团队相关接口
    //创建工作室
    public static final int DOCTOR_STUDIO_CREATE = 600004;
    //编辑工作室
    public static final int DOCTOR_STUDIO_UPDATE = 600001;
    //移除助理
    public static final int DOCTOR_STUDIO_ASSISTANT_REMOVE = 600005;
    //移除成员
    public static final int DOCTOR_STUDIO_MEMBER_REMOVE = 600002;
    //修改成员
    public static final int DOCTOR_STUDIO_MEMBER_UPDATE = 600003;
    //自动注册
    public static final int DOCTOR_REGISTER = 900102;
    /**
     * From DOCTOR_REGISTER on, the ids continue the run 900102 to 900111 without gaps up to
     * CASH_CONVERT_REQUEST. A new id can take the next free value after 900111, while reusing an
     * existing value would make two requests indistinguishable.
     */
    public static final int DISCOVER_LIST = 900103;

    //分享收藏
    public static final int DISCOVER_COLLECT_ADD = 900104;//分享收藏
    public static final int DISCOVER_COLLECT_DELETE = 900105;//删除收藏
    public static final int DISCOVER_COLLECT_LIST = 900106;//收藏列表接口

    //用户注销
    public static final int USER_LOGOUT = 900107;


    //邀请用户
    public static final int INVITE_LOAD = 900108;

    //奖励列表
    public static final int BONUS_REQUEST = 900109;
    //可提现列表
    public static final int CASH_REQUEST = 900110;
    //提现接口
    public static final int CASH_CONVERT_REQUEST = 900111;



}
