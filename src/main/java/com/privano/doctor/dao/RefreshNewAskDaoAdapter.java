/*
 * Parses the consultation-message refresh reply and mirrors it into the local content table. It
 * reads the pager, a follow-up count and a refresh date from the body, then turns each row into a
 * NewAskModel. Each row also carries a nested dataStruct JSON string that is parsed for the detail
 * fields. Rows are deleted, updated or inserted through ContentDao, and the caller is notified
 * once with the page and count after every row is handled.
 */
package com.privano.doctor.dao;

import android.text.TextUtils;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.ContentDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.News;
import com.cyrevel.model.Page;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 顾问等--刷新
 * 
 */
public class RefreshNewAskDaoAdapter extends BaseDaoAdapterNew {

	/**
	 * Uses the application context, so the adapter is built without an Activity and always posts
	 * to the content-refresh URL.
	 */
	public RefreshNewAskDaoAdapter() {
		super(DoctorApplication.getInstance(), ConfigUrlManager.REFRESH_CONTENT);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		// ContentDao is a shared singleton; every row below writes through this one instance
		// before the callback fires.
		ContentDao dao = ContentDao.getInstance();
		JSONObject json = packet.optJSONObject("body");
		int followCount = json.optInt("followupCount");
		JSONObject pageJson = json.optJSONObject("pager");
		// 最新刷新时间
		JSONObject returnModel = json.optJSONObject("returnModel");
		// The same returnDate is stored for each member seen in the rows below, so every member in
		// one reply gets one identical refresh date.
		String returnDate = returnModel.optString("returnDate");
		Page page = DaoTools.domPage(pageJson);
		JSONArray rowJa = json.optJSONArray("rows");
		if (rowJa.length() > 0) {
			for (int j = 0, len = rowJa.length(); j < len; j++) {
				NewAskModel item = new NewAskModel();
				News indexItem = new News();
				JSONObject row = rowJa.getJSONObject(j);
				int isValid = row.optInt("isValid");
				item.setSid(row.optString("sid"));
				item.setIsCount(row.optInt("isCount"));
				String doctorId = row.optString("doctorId");
				// doctorId has to be a numeric string. Long.valueOf throws otherwise, which leaves
				// the method before later rows are stored and before the callback.
				item.setDoctorId(Long.valueOf(doctorId));
				item.setStudioId(row.optString("studioId"));// 工作室ID
				String content = row.optString("msgContent");
				item.setMsgContent(content);
				indexItem.setStudioAppMsg(content);
				// 下面这段代码是判断OwnerType ＝2,但是登入的医生ID和这个不一样的时候，改成3状态
				int ownerType = row.optInt("ownerType");
				// The comparison is between the strings as returned. For example, ownerType 2 with
				// row doctorId "17" while the logged-in id is "42" is stored as 3, and ownerType 2
				// with "42" stays 2.
				if (ownerType == 2 && !ConfigUserManager.getDoctorId(getContext()).equals(doctorId)) {
					item.setOwnerType(3);
				} else {
					item.setOwnerType(ownerType);
				}
				int msgType = row.optInt("msgType");
				int isDispose = row.optInt("isDispose");
				item.setMsgType(msgType);
				String mId = row.optString("memberId");
				indexItem.setMemberId(mId);
				item.setMemberId(mId);// 用户ID

				// 订阅时间，最新刷新时间
				ConfigUserManager.setMemContentDate(DoctorApplication.getInstance(), mId + "", returnDate);

				String insert = row.optString("insertDt");// 插入时间
				item.setInsertDt(insert);
				item.setTimeStamp(row.optString("timeStamp"));// 时间戳

				indexItem.setInsertDt(insert);
				item.setIsDispose(isDispose);
				// foreignId has the same numeric requirement as doctorId.
				item.setForeignId(Long.valueOf(row.optString("foreignId")));
				item.setDoctorName(row.optString("doctorName"));
				item.setDoctorHeadImageUrl(row.optString("doctorHeadImageUrl"));

				String dataStruct = row.optString("dataStruct");
				item.setDataStruct(dataStruct);
				// When dataStruct is empty, none of the detail fields below are set and the model
				// keeps its defaults. When present, keys missing from it read as "" or 0 (NaN for
				// optDouble).
				if (!TextUtils.isEmpty(dataStruct)) {
					JSONObject ds = new JSONObject(dataStruct);
					item.setDoctorContent(ds.optString("doctorContent"));// 顾问等回复内容
					item.setRecordTime(ds.optString("recordTime"));// 医生回复时间

					item.setBatchId(ds.optString("batchId"));// 业务组件编码
					item.setParamCode(ds.optString("paramCode"));// 参数编码
					item.setParamLevel(ds.optInt("paramLevel", 0));// 参数等级 0异常， 1正常，2异常反弹。
					item.setTitle(ds.optString("title"));// 标题
					item.setFull(ds.optString("full"));// 参数满
					item.setEmpty(ds.optString("empty"));// 参数空
					item.setSchemeName(ds.optString("schemeName"));// 参数名称

					// 监测方案：组号(一) 1 2 组
					// monitorScheme ：1:三餐前后血糖 ；2:三餐前，睡前血糖； 3:三餐后2小时血糖；4:睡前血糖；5:空腹血糖；6:餐后2小时血糖；
					// 监测方案：器械 (二) 7 鼻腔（胎监仪）8无创 9鼻腔（肺功能仪） 10肾功能检测
					item.setMonitorScheme(ds.optString("monitorScheme"));
					item.setBloodglucoseValue(ds.optDouble("bloodglucoseValue"));// 血糖值
					item.setBloodpressuresystolic(ds.optInt("bloodpressuresystolic"));// 收缩压
					item.setBloodpressurediastolic(ds.optInt("bloodpressurediastolic"));// 舒张压
					item.setUnit(ds.optString("unit"));// 单位
					item.setBmiValue(ds.optDouble("bmiValue"));// bmi
					item.setHeigth(ds.optInt("heigth"));// 身高
					item.setWeight(ds.optInt("weight"));// 体重

					item.setContent(ds.optString("content"));// 内容
					item.setJobList(ds.optString("jobList"));// 负责人

					item.setFollowupType(ds.optInt("followupType"));// 文件类型
																		// 1:图文跟进;2:语音跟进
					item.setEntrance(ds.optInt("entrance"));// 小助手入口
					item.setRemindPeople(ds.optInt("remindPeople"));// 费控金额判断,状态 1:余额十分低，
																	// 2:余额不充足

					String attachList = ds.optString("attachList");// 列表

					item.setAttachList(attachList);

					item.setBuyDt(ds.optString("buyDt"));// 续费
					item.setEndDt(ds.optString("endDt"));
					item.setPrice(ds.optString("price"));
					item.setFamilyId(ds.optString("familyId"));// 续费提醒新增

					item.setStart(ds.optString("start"));// 聊天开始时间
					item.setEnd(ds.optString("end"));// 结束时间

					// Only the first attachment's type, URL and voice length are copied; the full
					// list stays in attachList. An empty list copies nothing.
					if (!TextUtils.isEmpty(attachList)) {
						JSONArray arr = new JSONArray(attachList);
						JSONObject at = arr.optJSONObject(0);
						if (at != null) {
							item.setAttachType(at.optString("attachType"));
							item.setAttachUrl(at.optString("attachUrl"));
							item.setVoiceMins(at.optInt("voiceMins"));
						}
					}

					item.setRemindTitle(ds.optString("remindTitle"));// 标题
					item.setDate(ds.optString("date"));// 预约时间
					item.setTime(ds.optString("time"));// 时间段

					item.setTC(ds.optString("TCHO"));// 化验单
					item.setTG(ds.optString("TG"));
					item.setHDL(ds.optString("HDL"));
					item.setLDL(ds.optString("LDL"));

					item.setFT3(ds.optString("FT3"));
					item.setFT4(ds.optString("FT4"));
					item.setTSH(ds.optString("TSH"));
					item.setTG_Ab(ds.optString("TG-AB"));
					item.setTPOAb(ds.optString("TPOAB"));
					item.setHemoglobin(ds.optString("hemoglobin"));

					item.setAssess(ds.optInt("assess"));// 评分

					item.setUrl(ds.optString("url"));
					item.setDateTime(ds.optString("datetime"));

					// This overwrites the doctorName taken from the row, and it becomes "" when
					// dataStruct has no doctorName.
					item.setDoctorName(ds.optString("doctorName"));// 顾问
					item.setDoctorPhone(ds.optString("doctorPhone"));

					item.setMemberName(ds.optString("memberName"));

					item.setRemainingTimes(ds.optString("remainingTimes"));// 小助手
																			// 剩余次数
					item.setIsThreeTime(ds.optBoolean("isThreeTimes") ? 1 : 0);// 小助手
																				// 近三天使用记录
					if (TextUtils.isEmpty(ds.optString("goodStatus"))) {// 判断是不是有评价
						item.setGoodStatus("0");
					} else {
						item.setGoodStatus(ds.optString("goodStatus"));
					}
				}
				// isValid 0 means the server withdrew the row, so it is removed locally. Any other
				// value upserts, keyed on the pair sid and studioId.
				if (isValid == 0) {
					dao.delete(item);
				} else {
					if (dao.has(item.getSid(), item.getStudioId())) {
						dao.update(item);
					} else {
						dao.insert(item);
					}
				}

			}
		}
		// Called only after all rows are written, so a listener that reads ContentDao sees the new
		// data.
		onCallBack(nThreadID, status, page,followCount);
	}

}
