/*
 * Public-field holder for one task detail item. Only the comments beside the int codes status,
 * timeStatus and jobDetailType give them meaning, and nothing here checks their range.
 */
package com.cyrevel.model;

public class TaskDetailsInfo {//任务详情

    public String memberJobDetailId;
    //    *成员任务子项ID(子列表主键ID)
    public String memberJobId;
    public String title;
    //*任务项标题
    public String url;
    //任务详情URL
    public int status;
    //*任务状态(0已完成,1待办未做,2过期未做)
    public String jobTime;
    //*任务时间或饮食类型
    public int timeStatus;
    //时间或饮食状态(0未做,1已做)
    public String remindDt;
    //    待办时间
    public String remindTime;
    //    预定时间或饮食类型/时间-（用于详情页与列表增加详情项：如服药预定时间项，上传体重预定时间项，饮食类型）
    public int jobDetailType;
//    任务详情分类//(1上传血糖2记录饮食3服药4运动5测量血压6检测心电7体重8检测尿常规9腰围10转发广播11步数12体征13上传病友圈)
    public String jobDetailUrl;//*详情项URL
    /**
     * Named datailInfo here, unlike detailInfo in TaskDetailsNewInfo.JobDetailBean.
     */
    public String  datailInfo;//详情描述
    public String doSuggest;//医生任务建议
}
