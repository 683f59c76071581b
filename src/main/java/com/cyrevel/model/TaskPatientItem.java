/*
 * Bean describing one patient's enrolled task through progress counters, dates and status codes.
 * It only holds values and derives none of them, so residue, status and doPercent must be set by
 * whatever fills it. Its accessors put a lowercase letter after get and set (for example
 * getjobTitle and setstatus), so callers must use these exact names.
 */
package com.cyrevel.model;

public class TaskPatientItem  {

	private String insertDt;
	private String jobTitle;//标题
	private String imgUrl;
	/**
	 * finishNum and jobTotal are separate ints. Nothing here keeps finishNum at or below jobTotal
	 * or computes doPercent from them.
	 */
	private int finishNum;
	private int doPercent;
	private String defaultRemind;
	private String memberJobId;
	private String endDt;
	private String jobInfo;
	private String doSuggest;
	private String dateStr;//可做截至时间

	private int jobTotal;
	/**
	 * A String here, whereas TaskDetailsNewInfo.JobBean holds jobType as an int.
	 */
	private String jobType;//标记正常病友或显性任务，1正常病友，2显性任务
	
	private int residue;//截至前是否锁定(判断dateStr是否小于今天)，0可做，1锁定
	
	private int status;//管理者看判断状态颜色,0未开始,1进行中,2完成,3做漏
	
	private String jobCfgId;//训练营
	/**
	 * Because ints default to 0, a newly built item counts as a normal task until setdelFlag is
	 * called.
	 */
	private int delFlag;//1删除的任务，0正常任务
	
	
	public void setjobInfo(String jobInfo){
		  this.jobInfo=jobInfo;
		}
	public String getjobInfo(){
	  return this.jobInfo;
	}
	
	public void setdoSuggest(String doSuggest){
		  this.doSuggest=doSuggest;
		}
	public String getdoSuggest(){
	  return this.doSuggest;
	}
	
	public void setdateStr(String dateStr){
		  this.dateStr=dateStr;
		}
	public String getdateStr(){
	  return this.dateStr;
	}
	
	public void setendDt(String endDt){
		  this.endDt=endDt;
		}
	public String getendDt(){
	  return this.endDt;
	}
	
	public void setjobTotal(int jobTotal){
		  this.jobTotal=jobTotal;
		}
	public int getjobTotal(){
	  return this.jobTotal;
	}
	
	public void setjobType(String jobType){
		  this.jobType=jobType;
		}
	public String getjobType(){
	  return this.jobType;
	}
	
	public void setresidue(int residue){
		  this.residue=residue;
		}
	public int getresidue(){
	  return this.residue;
	}
	
	public void setstatus(int status){
		  this.status=status;
		}
	public int getstatus(){
	  return this.status;
	}
	
	public void setdelFlag(int delFlag){
		  this.delFlag=delFlag;
		}
	public int getdelFlag(){
	  return this.delFlag;
	}
	
	public void setjobCfgId(String jobCfgId){
		  this.jobCfgId=jobCfgId;
		}
	public String getjobCfgId(){
	  return this.jobCfgId;
	}
	
	
	
	
	public void setdefaultRemind(String defaultRemind){
		  this.defaultRemind=defaultRemind;
		}
	public String getdefaultRemind(){
	  return this.defaultRemind;
	}
	
	
	public void setdoPercent(int doPercent){
		  this.doPercent=doPercent;
		}
	public int getdoPercent(){
	  return this.doPercent;
	}
	
	public void setmemberJobId(String memberJobId){
	  this.memberJobId=memberJobId;
		}
	public String getmemberJobId(){
	  return this.memberJobId;
	}
	
	public void setinsertDt(String insertDt){
	  this.insertDt=insertDt;
	}
	public String getinsertDt(){
	  return this.insertDt;
	}
	
	
	public void setjobTitle(String jobTitle){
	  this.jobTitle=jobTitle;
	}
	public String getjobTitle(){
	  return this.jobTitle;
	}
	
	
	public void setfinishNum(int finishNum){
	  this.finishNum=finishNum;
	}
	public int getfinishNum(){
	  return this.finishNum;
	}
	
	public void setimgUrl(String imgUrl){
		  this.imgUrl=imgUrl;
		}
	public String getimgUrl(){
	  return this.imgUrl;
	}
	

}
