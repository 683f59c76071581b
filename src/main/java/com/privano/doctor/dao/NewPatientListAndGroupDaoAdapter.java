/*
 * Turns a patient-list response into local database changes and a per-letter index of the patient
 * list, then hands the parsed page back on the UI thread. The success handler picks the JSON keys
 * by load mode and moves all work to a worker thread under a class-wide lock. It then applies, in
 * order: purchased-member updates, deletion of invalid members (refresh only), group writes (first
 * page only), and batched member inserts and refreshes. Two 27-slot arrays, one of counts and one
 * of start offsets for the # and A–Z headings, are read from CacheUtil in the constructor and
 * written back at the end. The list date is saved only when purchased ids, groups or members were
 * present and no batch write threw.
 */
package com.privano.doctor.dao;

import android.content.Context;
import android.text.TextUtils;

import com.privano.ThreadHandler;
import com.privano.util.CacheUtil;
import com.privano.util.Trans2PinYin;
import com.privano.util.Util;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.model.Page;
import com.cyrevel.model.Patient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于存储 患者和患者组 信息 拉取成功后会刷新数据库
 *
 * @see Patient
 * @see GroupInfo
 */
public class NewPatientListAndGroupDaoAdapter extends BaseDaoAdapterNew {
    /**
     * Used only to save the patient-list date after the member batches succeed.
     */
    private Context mContext;
    /**
     * True selects the first-load keys ("memberList", "groupList") and insert-or-update group
     * handling; false selects the refresh keys, invalid-member removal and delete-when-invalid
     * group handling.
     */
    private boolean isFirstLoad = false;

    /**
     * Bucket headings in list order; a patient's bucket is the position of its pinyin head in this
     * array, and a head not listed here (e.g. "?") falls in no bucket.
     */
    public static String[] PINYIN_ARRAY = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Per-bucket start offset in the letter-sorted list, rebuilt from the counts after each
     * response; slot 0 ("#") is never rebuilt and keeps its value, which is 0 for freshly
     * allocated arrays.
     */
    private int[] mPinyinIndexs;
    /**
     * Per-bucket patient count, parallel to mPinyinIndexs and PINYIN_ARRAY; decremented for
     * deleted members and incremented for newly inserted ones.
     */
    private int[] mPinyinCounts;
    /**
     * Fixed-size list view of PINYIN_ARRAY, used for indexOf bucket lookups and for heading names
     * in the log.
     */
    public static List<String> PINYIN_LIST = Arrays.asList(PINYIN_ARRAY);

    /**
     * Singleton DAOs; every database write in the handler goes through these two.
     */
    PatientListDao patientDao;
    PatientGroupDao groupDao;

    /**
     * @param ifFirstLoad true : 第一次加载， false 普通刷新
     */
    public NewPatientListAndGroupDaoAdapter(Context cxt, String url, boolean ifFirstLoad) {
        super(cxt, url);
        mContext = cxt;
        isFirstLoad = ifFirstLoad;
        // Either cached array may be null on first use; the handler allocates zeroed arrays when
        // the index array is missing or empty.
        mPinyinIndexs = (int[]) CacheUtil.getInstance().getObjectById("pinyin_index");
        mPinyinCounts = (int[]) CacheUtil.getInstance().getObjectById("pinyin_count");
        patientDao = PatientListDao.getInstance();
        groupDao = PatientGroupDao.getInstance();

    }

    /**
     * Only the key choice runs on the calling thread. Parsing, storage and the callback all happen
     * later, so the method returns before anything is stored.
     */
    @Override
    protected void onRequestSussece(final int nThreadID, final int status, final PrivanoPacket packet) {
        String patientListStr;
        String groupListStr;
        if (isFirstLoad) {
            patientListStr = "memberList";
            groupListStr = "groupList";
        } else {
            patientListStr = "refreshMemberList";
            groupListStr = "refreshGroupList";
        }
        // Copied into finals so the worker Runnable can capture them.
        final String memberListKey = patientListStr;
        final String groupListKey = groupListStr;
        ThreadHandler.postWorkThread(new Runnable() {
            @Override
            public void run() {
                // Serializes the whole job across every instance of this class, so two responses
                // cannot interleave their database writes or their updates to the cached bucket
                // arrays.
                synchronized (NewPatientListAndGroupDaoAdapter.class) {
                    JSONObject body = packet.optJSONObject("body");
                    JSONObject pager = body.optJSONObject("pager");
                    // Stays null when the pager is missing or fails to parse. A null page then
                    // counts as a first page for groups and is passed to the callback as is.
                    Page page = null;
                    try {
                        page = DaoTools.domPage(pager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Becomes the stored patient-list date at the end, but only when saveListDate
                    // is set.
                    String returnDate = body.optString("returnDate");
                    String buyMember = body.optString("buyMemberIds");
                    boolean saveListDate = false;
                    //更新已购买的患者id
                    if (!TextUtils.isEmpty(buyMember)) {
                        // A comma-separated id list, e.g. "12,15" updates two patients. A value
                        // made only of commas splits into an empty array and leaves saveListDate
                        // false.
                        String[] memberList = buyMember.split(",");
                        if (memberList != null && memberList.length > 0) {
                            for (int i = 0; i < memberList.length; i++) {
                                patientDao.updatePlatform(memberList[i]);
                            }
                            //有更新的话更新缓存
                            saveListDate = true;
                        }
                    }
                    // Starts from zeroed buckets when no cached index exists; the counts array is
                    // replaced too, so both arrays keep the PINYIN_ARRAY length.
                    if (mPinyinIndexs == null || mPinyinIndexs.length == 0) {
                        mPinyinIndexs = new int[PINYIN_ARRAY.length];
                        mPinyinCounts = new int[PINYIN_ARRAY.length];
                    }
                    if (!isFirstLoad) {
                        //无效的患者信息
                        JSONArray invalidMemList = body.optJSONArray("invalidMemberList");
                        // Each invalid member is deleted by its memberDoctorId. The stored name is
                        // read first because the response carries only the id, and the name is
                        // needed to find the bucket to decrement.
                        if (invalidMemList != null && invalidMemList.length() > 0) {
                            for (int i = 0; i < invalidMemList.length(); i++) {
                                JSONObject invalidObj = invalidMemList.optJSONObject(i);
                                Patient patient = new Patient();
                                patient.setDocmemberId(invalidObj.optString("memberDoctorId"));
                                Patient stored = patientDao.getPatientById(patient.getDocmemberId());
                                if (stored != null) {
                                    patient.setMemberName(stored.getMemberName());
                                }
                                patientDao.delete(patient);

                                //除去拼音分段中的缓存
                                if (!TextUtils.isEmpty(patient.getMemberName())) {
                                    // When there is no stored row or the name is empty, the pinyin
                                    // head stays unset, indexOf finds nothing and no count
                                    // changes.
                                    patient.setPinyin(Trans2PinYin.trans2PinYin(patient.getMemberName()).toLowerCase());
                                    patient.setPinyinHead(Util.getPinyinHead(patient.getMemberName()));
                                }
                                //找到应该归属的拼音分类
                                int pinyinIndex = PINYIN_LIST.indexOf(patient.getPinyinHead());
                                // Decrements only a positive count, so a deletion never takes a
                                // bucket below zero; a count of 0 stays 0.
                                if (pinyinIndex >= 0 && mPinyinCounts[pinyinIndex] > 0) {
                                    mPinyinCounts[pinyinIndex] = mPinyinCounts[pinyinIndex] - 1;
                                }
                            }
                        }
                    }

                    //拉取患者组
                    JSONArray groupList = body.optJSONArray(groupListKey);
                    // Groups are applied only with the first page (currentPage 0 or 1), so later
                    // pages of the same listing do not rewrite them. A response whose page did not
                    // parse is taken as a first page.
                    if (groupList != null && groupList.length() > 0
                            && (page == null || page.getCurrentPage() == 1 || page.getCurrentPage() == 0)) {

                        for (int i = 0; i < groupList.length(); i++) {
                            JSONObject groupObj = groupList.optJSONObject(i);
                            GroupInfo group = new GroupInfo();
                            group.setDoctorId(groupObj.optString("doctorId"));
                            String groupId = groupObj.optString("groupId");
                            group.setGroupId(groupId);
                            group.setGroupName(groupObj.optString("groupName"));
                            group.setPeopleNumber(groupObj.optString("peopleNumber"));
                            group.setOrderNo(groupObj.optString("orderNo"));
                            // Group "0" gets a fixed early insert time instead of the server
                            // value; every other group takes insertDt from the response.
                            if (group.getGroupId().equals("0")) {
                                group.setInsertDt("2000-01-01 12:01:01");
                            } else {
                                group.setInsertDt(groupObj.optString("insertDt"));
                            }
                            group.setStudioId(groupObj.optString("studioId"));

                            // optInt returns 0 when isValid is missing, so on a refresh a group
                            // without that field is deleted.
                            int isValid = groupObj.optInt("isValid");
                            //第一次加载更新或插入，普通刷新时无效的组删除
                            if (isFirstLoad) {
                                // On first load, an existing groupId is updated and an unknown one
                                // is inserted.
                                if (groupDao.has(groupId)) {
                                    groupDao.update(group);
                                } else {
                                    groupDao.insert(group);
                                }
                            } else {
                                // On a refresh no insert call is made; a valid group goes through
                                // update only.
                                if (isValid == 0) {
                                    groupDao.delete(group);
                                } else {
                                    groupDao.update(group);
                                }
                            }
                        }
                        saveListDate = true;
                    }

                    // Snapshot of the counts before members are counted, restored if the insert
                    // batch throws.
                    int[] countsBeforeMembers = mPinyinCounts.clone();
                    ArrayList<Patient> addPatient = new ArrayList<>();
                    ArrayList<Patient> refreshPatient = new ArrayList<>();
                    JSONArray memberList = body.optJSONArray(memberListKey);
                    if (memberList != null && memberList.length() > 0) {
                        for (int i = 0; i < memberList.length(); i++) {
                            JSONObject memObj = memberList.optJSONObject(i);
                            Patient patient = new Patient();
                            String mdId = memObj.optString("memberDoctorId");
                            patient.setDocmemberId(mdId);
                            patient.setGroupId(memObj.optString("groupId"));
                            String mId = memObj.optString("memberId");
                            patient.setMemberId(mId);
                            patient.setMemberName(memObj.optString("memberName"));
                            patient.setPicPath(memObj.optString("picPath"));
                            patient.setPicPathS(memObj.optString("picPathS"));
                            patient.setPicUrl(memObj.optString("picUrl"));
                            patient.setRemarkContent(memObj.optString("remarkContent"));
                            patient.setMemberRealName(memObj.optString("memberRealName"));
                            String userNo = memObj.optString("userNo");
                            patient.setUserNo(userNo);
                            patient.setBirthday(memObj.optString("birthday"));
                            patient.setConditionLevel(memObj.optInt("conditionLevel"));
                            patient.setSugarType(memObj.optString("sugarType"));
                            patient.setSex(memObj.optInt("sex"));
                            patient.setPlatform(memObj.optString("platForm"));
                            patient.setStudioId(memObj.optString("studioId"));
                            patient.setPackageIds(memObj.optString("packageIds"));

                            /** 是否有设备唯一码**/
                            patient.setIdentifier(memObj.optString("identifier"));
                            patient.setImGroupId(memObj.optString("imGroupId"));

                            //备注名称不为空在数据库中备注和名字都设置成备注内容
                            if (!TextUtils.isEmpty(patient.getRemarkContent())) {
                                // The display name falls back in order: remark, then real name,
                                // then member name; e.g. no remark and a real name "X" give "X".
                                patient.setShowName(patient.getRemarkContent());
                            } else if (!TextUtils.isEmpty(patient.getMemberRealName())) {
                                patient.setShowName(patient.getMemberRealName());
                            } else {
                                patient.setShowName(patient.getMemberName());
                            }


                            // An empty member name falls back to the member id, and a non-empty
                            // remark then overrides either. The pinyin and the bucket therefore
                            // follow the same name that is stored as memberName.
                            if (patient.getMemberName().length() == 0) {
                                patient.setMemberName(mId);
                            }
                            if (!TextUtils.isEmpty(patient.getRemarkContent())) {
                                patient.setMemberName(patient.getRemarkContent());
                            }


                            // Computed after the name overrides, so the sort key matches the
                            // stored name.
                            patient.setPinyin(Trans2PinYin.trans2PinYin(patient.getMemberName()).toLowerCase());
                            patient.setPinyinHead(Util.getPinyinHead(patient.getMemberName()));


                            int pinyinIndex = PINYIN_LIST.indexOf(patient.getPinyinHead());
                            // A "?" head is logged together with its index, which is -1 because
                            // "?" is not a heading; such a patient is stored but counted in no
                            // bucket.
                            if ("?".equalsIgnoreCase(patient.getPinyinHead())) {
                                com.privano.util.Log.e(patient.getPinyinHead() + "\t\t" + pinyinIndex);
                            }
                            //判断重复
                            boolean isStored = patientDao.detailCheck(mdId, patient.getStudioId());
                            if (isStored) {
                                refreshPatient.add(patient);
                            } else {
                                addPatient.add(patient);
                            }
                            // Only a newly inserted patient with a known head adds one to its
                            // bucket.
                            if (pinyinIndex >= 0 && !isStored) {
                                mPinyinCounts[pinyinIndex] = mPinyinCounts[pinyinIndex] + 1;
                            }
                        }

                        // Set for any non-empty member array, even when every entry is only a
                        // refresh.
                        saveListDate = true;
                    }


                    // Inserts and refreshes run as two batches. A failure is logged, the counts
                    // from failed inserts are rolled back and the list date is not saved.
                    try {
                        if (addPatient.size() > 0) {
                            patientDao.insertOrRefresh(addPatient, true);
                        }
                        // Once inserts succeed, the rollback target becomes the live array. A
                        // failure in the refresh batch or in saving the date therefore keeps the
                        // insert increments.
                        countsBeforeMembers = mPinyinCounts;
                        if (refreshPatient.size() > 0) {
                            patientDao.insertOrRefresh(refreshPatient, false);
                        }
                        if (saveListDate) {
                            ConfigUserManager.setPatientListDate(mContext, returnDate);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        mPinyinCounts = countsBeforeMembers;
                    }
                    // Rebuilds start offsets as a running sum: a non-empty bucket starts where the
                    // last bucket with a non-zero offset or count ends. Example with zeroed
                    // offsets and counts # 2, A 0, B 3: A is skipped, B = 0 + 2 = 2, and a
                    // following non-empty C gets 2 + 3 = 5.
                    int tempIndex = 0;
                    for (int i = 1; i < mPinyinIndexs.length; i++) {

                        // A bucket whose count is zero keeps the offset it already had.
                        if (mPinyinCounts[i] != 0) {
                            // When the previous slot's offset is 0 (an empty bucket, or slot 0),
                            // the start comes from tempIndex, the last slot whose offset plus
                            // count was non-zero.
                            mPinyinIndexs[i] = mPinyinIndexs[i - 1] == 0 ? mPinyinIndexs[tempIndex] + mPinyinCounts[tempIndex]
                                    : mPinyinIndexs[i - 1] + mPinyinCounts[i - 1];
                        }
                        if (mPinyinIndexs[i] + mPinyinCounts[i] != 0) {
                            tempIndex = i;
                        }
                        com.privano.util.Log.e(PINYIN_LIST.get(i) + ":" + mPinyinIndexs[i] + "   " + mPinyinCounts[i]);
                    }
                    // Written back so the next adapter constructed reads the updated buckets.
                    CacheUtil.getInstance().putObjectById("pinyin_index", mPinyinIndexs);
                    CacheUtil.getInstance().putObjectById("pinyin_count", mPinyinCounts);
                    final Page finalPage = page;
                    // Posted while the lock is still held. An exception thrown by the callback is
                    // printed and not rethrown.
                    ThreadHandler.postUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onCallBack(nThreadID, status, finalPage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                }
            }
        });
    }

}
