/*
 * Carries one message record of 74 fields and moves it between Android components as a Parcelable.
 * The fields cover ids, message content and type codes, doctor and member details, measurement
 * values, reminder and attachment data, and a send status. writeToParcel writes each field in
 * declaration order with the Parcel call that matches its type, and the protected constructor,
 * invoked by CREATOR.createFromParcel, reads them back in that exact order. A Parcel carries no
 * field names, so the two lists must stay aligned position by position and type by type.
 */
package com.cyrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewAskModel implements Parcelable {
	/**
	 * Fields are listed in the order they are parcelled. A new field must go in at the same
	 * position in both writeToParcel and the Parcel constructor, or be appended at the end of
	 * both.
	 */
	private String sid;
	private int isCount;
	/**
	 * doctorId and foreignId are longs while the other ids here are strings; they are parcelled
	 * with writeLong and readLong, 8 bytes each.
	 */
	private long doctorId;
	private String studioId;
	private String msgContent;
	private int ownerType;
	private int msgType;
	private String memberId;
	private String insertDt;
	/**
	 * insertDt, timeStamp, recordTime, dateTime, date and time are all strings; nothing here
	 * parses them or checks their format.
	 */
	private String timeStamp;
	private int isDispose;
	private long foreignId;
	private String doctorName;
	private String doctorHeadImageUrl;
	private String dataStruct;
	private String doctorContent;
	private String recordTime;
	private String batchId;
	private String paramCode;
	private int paramLevel;
	private String title;
	private String full;
	private String empty;
	private String schemeName;
	private String monitorScheme;
	/**
	 * bloodglucoseValue and bmiValue are doubles, parcelled with writeDouble and readDouble; every
	 * other number here is an int or a long.
	 */
	private double bloodglucoseValue;
	/**
	 * Systolic and diastolic readings are separate ints that default to 0, so an unset reading
	 * cannot be told apart from a stored 0.
	 */
	private int bloodpressuresystolic;
	private int bloodpressurediastolic;
	private String unit;
	private double bmiValue;
	/**
	 * heigth and weight hold whole numbers only; a caller with 172.5 must round or truncate before
	 * calling setHeigth.
	 */
	private int heigth;
	private int weight;
	private String content;
	private String jobList;
	private int followupType;
	private int entrance;
	private int remindPeople;
	private String attachList;
	private String buyDt;
	private String endDt;
	private String price;
	private String familyId;
	private String start;
	private String end;
	private String attachType;
	private String attachUrl;
	private int voiceMins;
	private String remindTitle;
	private String date;
	private String time;
	/**
	 * TC through hemoglobin are ten strings kept as text, not numbers, and parcelled in this order
	 * at positions 51 to 60.
	 */
	private String TC;
	private String TG;
	private String HDL;
	private String LDL;
	private String FT3;
	private String FT4;
	private String TSH;
	private String TG_Ab;
	private String TPOAb;
	private String hemoglobin;
	private int assess;
	private String url;
	private String dateTime;
	private String doctorPhone;
	private String memberName;
	/**
	 * remainingTimes is a string, so any numeric use needs parsing first; a text comparison puts
	 * "10" before "9".
	 */
	private String remainingTimes;
	private int isThreeTime;
	private String goodStatus;
	private String reqNum;
	private int unDealFollow;
	/**
	 * sendStatus is an int that is parcelled like every other field, so a status set before
	 * parcelling is carried across.
	 */
	private int sendStatus;
	private String localPicPath;
	private String timSendContent;
	/**
	 * doctorMsg is the 74th and last value in both parcel methods; any new field appended after it
	 * must be appended after it in both methods.
	 */
	private String doctorMsg;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public int getIsCount() {
		return isCount;
	}

	public void setIsCount(int isCount) {
		this.isCount = isCount;
	}

	public long getDoctorId() {
		return doctorId;
	}

	/**
	 * Takes a long, so an id that arrives as text must be parsed first, for example
	 * Long.parseLong("123") gives 123.
	 */
	public void setDoctorId(long doctorId) {
		this.doctorId = doctorId;
	}

	public String getStudioId() {
		return studioId;
	}

	public void setStudioId(String studioId) {
		this.studioId = studioId;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public int getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(int ownerType) {
		this.ownerType = ownerType;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getInsertDt() {
		return insertDt;
	}

	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getIsDispose() {
		return isDispose;
	}

	public void setIsDispose(int isDispose) {
		this.isDispose = isDispose;
	}

	public long getForeignId() {
		return foreignId;
	}

	public void setForeignId(long foreignId) {
		this.foreignId = foreignId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorHeadImageUrl() {
		return doctorHeadImageUrl;
	}

	public void setDoctorHeadImageUrl(String doctorHeadImageUrl) {
		this.doctorHeadImageUrl = doctorHeadImageUrl;
	}

	public String getDataStruct() {
		return dataStruct;
	}

	public void setDataStruct(String dataStruct) {
		this.dataStruct = dataStruct;
	}

	public String getDoctorContent() {
		return doctorContent;
	}

	public void setDoctorContent(String doctorContent) {
		this.doctorContent = doctorContent;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public String getParamCode() {
		return paramCode;
	}

	public void setParamCode(String paramCode) {
		this.paramCode = paramCode;
	}

	public int getParamLevel() {
		return paramLevel;
	}

	public void setParamLevel(int paramLevel) {
		this.paramLevel = paramLevel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFull() {
		return full;
	}

	public void setFull(String full) {
		this.full = full;
	}

	public String getEmpty() {
		return empty;
	}

	public void setEmpty(String empty) {
		this.empty = empty;
	}

	public String getSchemeName() {
		return schemeName;
	}

	public void setSchemeName(String schemeName) {
		this.schemeName = schemeName;
	}

	public String getMonitorScheme() {
		return monitorScheme;
	}

	public void setMonitorScheme(String monitorScheme) {
		this.monitorScheme = monitorScheme;
	}

	public double getBloodglucoseValue() {
		return bloodglucoseValue;
	}

	/**
	 * Stores the double as given; NaN and negative values are kept and parcelled unchanged.
	 */
	public void setBloodglucoseValue(double bloodglucoseValue) {
		this.bloodglucoseValue = bloodglucoseValue;
	}

	public int getBloodpressuresystolic() {
		return bloodpressuresystolic;
	}

	public void setBloodpressuresystolic(int bloodpressuresystolic) {
		this.bloodpressuresystolic = bloodpressuresystolic;
	}

	public int getBloodpressurediastolic() {
		return bloodpressurediastolic;
	}

	public void setBloodpressurediastolic(int bloodpressurediastolic) {
		this.bloodpressurediastolic = bloodpressurediastolic;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getBmiValue() {
		return bmiValue;
	}

	/**
	 * Stores the value as given; nothing here computes it from heigth and weight, so the three can
	 * disagree.
	 */
	public void setBmiValue(double bmiValue) {
		this.bmiValue = bmiValue;
	}

	public int getHeigth() {
		return heigth;
	}

	public void setHeigth(int heigth) {
		this.heigth = heigth;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getJobList() {
		return jobList;
	}

	public void setJobList(String jobList) {
		this.jobList = jobList;
	}

	public int getFollowupType() {
		return followupType;
	}

	public void setFollowupType(int followupType) {
		this.followupType = followupType;
	}

	public int getEntrance() {
		return entrance;
	}

	public void setEntrance(int entrance) {
		this.entrance = entrance;
	}

	public int getRemindPeople() {
		return remindPeople;
	}

	public void setRemindPeople(int remindPeople) {
		this.remindPeople = remindPeople;
	}

	public String getAttachList() {
		return attachList;
	}

	public void setAttachList(String attachList) {
		this.attachList = attachList;
	}

	public String getBuyDt() {
		return buyDt;
	}

	public void setBuyDt(String buyDt) {
		this.buyDt = buyDt;
	}

	public String getEndDt() {
		return endDt;
	}

	public void setEndDt(String endDt) {
		this.endDt = endDt;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getAttachType() {
		return attachType;
	}

	public void setAttachType(String attachType) {
		this.attachType = attachType;
	}

	public String getAttachUrl() {
		return attachUrl;
	}

	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	public int getVoiceMins() {
		return voiceMins;
	}

	public void setVoiceMins(int voiceMins) {
		this.voiceMins = voiceMins;
	}

	public String getRemindTitle() {
		return remindTitle;
	}

	public void setRemindTitle(String remindTitle) {
		this.remindTitle = remindTitle;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTC() {
		return TC;
	}

	public void setTC(String TC) {
		this.TC = TC;
	}

	public String getTG() {
		return TG;
	}

	public void setTG(String TG) {
		this.TG = TG;
	}

	public String getHDL() {
		return HDL;
	}

	public void setHDL(String HDL) {
		this.HDL = HDL;
	}

	public String getLDL() {
		return LDL;
	}

	public void setLDL(String LDL) {
		this.LDL = LDL;
	}

	public String getFT3() {
		return FT3;
	}

	public void setFT3(String FT3) {
		this.FT3 = FT3;
	}

	public String getFT4() {
		return FT4;
	}

	public void setFT4(String FT4) {
		this.FT4 = FT4;
	}

	public String getTSH() {
		return TSH;
	}

	public void setTSH(String TSH) {
		this.TSH = TSH;
	}

	public String getTG_Ab() {
		return TG_Ab;
	}

	public void setTG_Ab(String TG_Ab) {
		this.TG_Ab = TG_Ab;
	}

	public String getTPOAb() {
		return TPOAb;
	}

	public void setTPOAb(String TPOAb) {
		this.TPOAb = TPOAb;
	}

	public String getHemoglobin() {
		return hemoglobin;
	}

	public void setHemoglobin(String hemoglobin) {
		this.hemoglobin = hemoglobin;
	}

	public int getAssess() {
		return assess;
	}

	public void setAssess(int assess) {
		this.assess = assess;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getDoctorPhone() {
		return doctorPhone;
	}

	public void setDoctorPhone(String doctorPhone) {
		this.doctorPhone = doctorPhone;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getRemainingTimes() {
		return remainingTimes;
	}

	public void setRemainingTimes(String remainingTimes) {
		this.remainingTimes = remainingTimes;
	}

	public int getIsThreeTime() {
		return isThreeTime;
	}

	public void setIsThreeTime(int isThreeTime) {
		this.isThreeTime = isThreeTime;
	}

	public String getGoodStatus() {
		return goodStatus;
	}

	public void setGoodStatus(String goodStatus) {
		this.goodStatus = goodStatus;
	}

	public String getReqNum() {
		return reqNum;
	}

	public void setReqNum(String reqNum) {
		this.reqNum = reqNum;
	}

	public int getUnDealFollow() {
		return unDealFollow;
	}

	public void setUnDealFollow(int unDealFollow) {
		this.unDealFollow = unDealFollow;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getLocalPicPath() {
		return localPicPath;
	}

	public void setLocalPicPath(String localPicPath) {
		this.localPicPath = localPicPath;
	}

	public String getTimSendContent() {
		return timSendContent;
	}

	public void setTimSendContent(String timSendContent) {
		this.timSendContent = timSendContent;
	}

	public String getDoctorMsg() {
		return doctorMsg;
	}

	public void setDoctorMsg(String doctorMsg) {
		this.doctorMsg = doctorMsg;
	}

	/**
	 * A no-argument constructor for building an instance through setters; every string starts null
	 * and every number starts at 0.
	 */
	public NewAskModel() {
	}

	/**
	 * Rebuilds an instance from a Parcel written by writeToParcel, reading 74 values in the same
	 * order and with the same types; it is reached through CREATOR.createFromParcel.
	 */
	protected NewAskModel(Parcel in) {
		// Position 1; readString returns null when a null was written, so null strings survive the
		// round trip.
		sid = in.readString();
		isCount = in.readInt();
		// Position 3 is a long. Reading it with readInt would take only 4 of its 8 bytes and shift
		// every later read, so studioId and every field after it would come back wrong.
		doctorId = in.readLong();
		studioId = in.readString();
		msgContent = in.readString();
		ownerType = in.readInt();
		msgType = in.readInt();
		memberId = in.readString();
		insertDt = in.readString();
		timeStamp = in.readString();
		isDispose = in.readInt();
		// Position 12 is the second long; the same width rule applies here as for doctorId.
		foreignId = in.readLong();
		doctorName = in.readString();
		doctorHeadImageUrl = in.readString();
		dataStruct = in.readString();
		doctorContent = in.readString();
		recordTime = in.readString();
		batchId = in.readString();
		paramCode = in.readString();
		paramLevel = in.readInt();
		title = in.readString();
		full = in.readString();
		empty = in.readString();
		schemeName = in.readString();
		monitorScheme = in.readString();
		// Position 26 is a double and matches writeDouble; bmiValue at position 30 is the other
		// double.
		bloodglucoseValue = in.readDouble();
		bloodpressuresystolic = in.readInt();
		bloodpressurediastolic = in.readInt();
		unit = in.readString();
		bmiValue = in.readDouble();
		heigth = in.readInt();
		weight = in.readInt();
		content = in.readString();
		jobList = in.readString();
		followupType = in.readInt();
		entrance = in.readInt();
		remindPeople = in.readInt();
		attachList = in.readString();
		buyDt = in.readString();
		endDt = in.readString();
		price = in.readString();
		familyId = in.readString();
		start = in.readString();
		end = in.readString();
		attachType = in.readString();
		attachUrl = in.readString();
		voiceMins = in.readInt();
		remindTitle = in.readString();
		date = in.readString();
		time = in.readString();
		// Positions 51 to 60 are the ten strings TC through hemoglobin, read back as text.
		TC = in.readString();
		TG = in.readString();
		HDL = in.readString();
		LDL = in.readString();
		FT3 = in.readString();
		FT4 = in.readString();
		TSH = in.readString();
		TG_Ab = in.readString();
		TPOAb = in.readString();
		hemoglobin = in.readString();
		assess = in.readInt();
		url = in.readString();
		dateTime = in.readString();
		doctorPhone = in.readString();
		memberName = in.readString();
		remainingTimes = in.readString();
		isThreeTime = in.readInt();
		goodStatus = in.readString();
		reqNum = in.readString();
		unDealFollow = in.readInt();
		sendStatus = in.readInt();
		localPicPath = in.readString();
		timSendContent = in.readString();
		// Position 74 is the last read; any field added later goes after this line and after the
		// matching write.
		doctorMsg = in.readString();
	}

	/**
	 * Returns 0 because the only content flag Parcelable defines marks file descriptors, and every
	 * field here is a string or a number.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes each field in declaration order with one Parcel call per field, matched to its type.
	 * The Parcel constructor must read in this same order, so reordering either side alone
	 * corrupts every value after the change.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so unset strings are written as null and read back as null.
		dest.writeString(sid);
		dest.writeInt(isCount);
		// Uses writeLong for the long doctorId; changing its type means changing both this call
		// and the readLong in the constructor.
		dest.writeLong(doctorId);
		dest.writeString(studioId);
		dest.writeString(msgContent);
		dest.writeInt(ownerType);
		dest.writeInt(msgType);
		dest.writeString(memberId);
		dest.writeString(insertDt);
		dest.writeString(timeStamp);
		dest.writeInt(isDispose);
		dest.writeLong(foreignId);
		dest.writeString(doctorName);
		dest.writeString(doctorHeadImageUrl);
		dest.writeString(dataStruct);
		dest.writeString(doctorContent);
		dest.writeString(recordTime);
		dest.writeString(batchId);
		dest.writeString(paramCode);
		dest.writeInt(paramLevel);
		dest.writeString(title);
		dest.writeString(full);
		dest.writeString(empty);
		dest.writeString(schemeName);
		dest.writeString(monitorScheme);
		// writeDouble keeps the full double, NaN included, and readDouble at the same position
		// restores it.
		dest.writeDouble(bloodglucoseValue);
		dest.writeInt(bloodpressuresystolic);
		dest.writeInt(bloodpressurediastolic);
		dest.writeString(unit);
		dest.writeDouble(bmiValue);
		// heigth is written before weight, both as ints, and the read order must match. If height
		// 172 and weight 65 were written this way but weight were read first, the result would be
		// weight 172 and height 65, with no error raised.
		dest.writeInt(heigth);
		dest.writeInt(weight);
		dest.writeString(content);
		dest.writeString(jobList);
		dest.writeInt(followupType);
		dest.writeInt(entrance);
		dest.writeInt(remindPeople);
		dest.writeString(attachList);
		dest.writeString(buyDt);
		dest.writeString(endDt);
		dest.writeString(price);
		dest.writeString(familyId);
		dest.writeString(start);
		dest.writeString(end);
		dest.writeString(attachType);
		dest.writeString(attachUrl);
		dest.writeInt(voiceMins);
		dest.writeString(remindTitle);
		dest.writeString(date);
		dest.writeString(time);
		// TC through hemoglobin are written here as ten strings at positions 51 to 60.
		dest.writeString(TC);
		dest.writeString(TG);
		dest.writeString(HDL);
		dest.writeString(LDL);
		dest.writeString(FT3);
		dest.writeString(FT4);
		dest.writeString(TSH);
		dest.writeString(TG_Ab);
		dest.writeString(TPOAb);
		dest.writeString(hemoglobin);
		dest.writeInt(assess);
		dest.writeString(url);
		dest.writeString(dateTime);
		dest.writeString(doctorPhone);
		dest.writeString(memberName);
		dest.writeString(remainingTimes);
		dest.writeInt(isThreeTime);
		dest.writeString(goodStatus);
		dest.writeString(reqNum);
		dest.writeInt(unDealFollow);
		dest.writeInt(sendStatus);
		dest.writeString(localPicPath);
		dest.writeString(timSendContent);
		// The last write, at position 74.
		dest.writeString(doctorMsg);
	}

	/**
	 * Android finds this public static CREATOR field by name when unparcelling; createFromParcel
	 * delegates to the protected constructor.
	 */
	public static final Parcelable.Creator<NewAskModel> CREATOR = new Parcelable.Creator<NewAskModel>() {
		@Override
		public NewAskModel createFromParcel(Parcel source) {
			return new NewAskModel(source);
		}

		@Override
		public NewAskModel[] newArray(int size) {
			return new NewAskModel[size];
		}
	};
}
