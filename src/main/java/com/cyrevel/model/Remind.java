/*
 * Holds one reminder record as plain mutable fields, with a getter and setter for each and no
 * validation or derived values. Flag-like fields such as isValid and isPush are kept as strings,
 * while newsType, reamindHz and hasAdvice are ints, so callers must match each field's type when
 * filling or comparing them. RemindTimeComparator reads pushDt from these objects to order lists
 * of them.
 */
package com.cyrevel.model;

public class Remind {
    /**
     * Kept as a long, so an id that arrives as text must be parsed before setNewsId is called.
     */
    private long newsId;



    private String contentText;



    /**
     * Returns the int set through setHasAdvice, or 0 if it was never set, because Java
     * zero-initialises int fields.
     */
    public int getHasAdvice() {
        return hasAdvice;
    }

    public void setHasAdvice(int hasAdvice) {
        this.hasAdvice = hasAdvice;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public long getNewsId() {
        return newsId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setReadDt(String readDt) {
        this.readDt = readDt;
    }

    public String getReadDt() {
        return readDt;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getContentText() {
        return contentText;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public String getIsValid() {
        return isValid;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setDetailNewsType(String detailNewsType) {
        this.detailNewsType = detailNewsType;
    }

    public String getDetailNewsType() {
        return detailNewsType;
    }

    public void setIsPush(String isPush) {
        this.isPush = isPush;
    }

    public String getIsPush() {
        return isPush;
    }

    public void setPushMark(String pushMark) {
        this.pushMark = pushMark;
    }

    public String getPushMark() {
        return pushMark;
    }

    public void setReamindHz(int reamindHz) {
        this.reamindHz = reamindHz;
    }

    public int getReamindHz() {
        return reamindHz;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setAddUserId(String addUserId) {
        this.addUserId = addUserId;
    }

    public String getAddUserId() {
        return addUserId;
    }
	/**
	 * The remaining fields are declared after the accessors that use them, which Java permits.
	 * Every String field among them is null until its setter is called.
	 */
	private String doctorId;
    private String insertDt;
    private String readDt;
    private String isValid;
    private int newsType;
    private String detailNewsType;
    private String isPush;
    private String pushMark;
    private int reamindHz;
    private String detailId;
    private String addUserId;
    private int hasAdvice;

    private String remark;//扩展字段

    public String getDispose() {
		return dispose;
	}

	public void setDispose(String dispose) {
		this.dispose = dispose;
	}

	public String getDoctorAdvise() {
		return doctorAdvise;
	}

	public void setDoctorAdvise(String doctorAdvise) {
		this.doctorAdvise = doctorAdvise;
	}

	private String dispose;//处理方法
	private String doctorAdvise;//医生建议
	/**
	 * RemindTimeComparator compares this value with String.compareTo, so it must be non-null on
	 * every Remind in a list that comparator sorts. The order it gives matches time order only
	 * when all values share one fixed-width text format.
	 */
	private String pushDt;

	public String getPushDt() {
		return pushDt;
	}

	public void setPushDt(String pushDt) {
		this.pushDt = pushDt;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}


    

}
