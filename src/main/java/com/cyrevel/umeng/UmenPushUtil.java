/*
 * Handles push messages in two stages. parseDealData turns raw push JSON into a PushInfo, drops
 * messages for another studio, and then shows a dialog, posts a notification, or does nothing,
 * depending on busi_type and whether ActivityMain is running. A tapped notification starts
 * ClickNotiIntentService with the PushInfo as extras, and that service calls optPush. After 500
 * ms, optPush switches on busi_type to open a fragment through FragmentMrg. When the target
 * fragment is already current, checkIsCurrentFragment hands it the new bundle instead of pushing a
 * duplicate.
 */
package com.cyrevel.umeng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.privano.frame.BaseFragment;
import com.privano.frame.FragmentMrg;
import com.privano.util.BundleHelper;
import com.privano.util.JsonHelper;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.PushInfo;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.index.IndexMainFragment;
import com.cyrevel.ui.littlesugar.IndexSugarLittleAssiNew;
import com.cyrevel.ui.littlesugar.LittleSugarWeekCount;
import com.cyrevel.ui.littlesugar.model.LittleSugarListType11Model;
import com.cyrevel.ui.record.PatientsAbnormalFrag;
import com.cyrevel.ui.record.glycate.SugarRecordHistoryFrag;
import com.cyrevel.ui.sugarclassroom.SugarClassRoomVideo;
import com.cyrevel.ui.sugarclassroom.SugarClassroomFrag;
import com.cyrevel.ui.workbench.BloodSugarAWeekDataFragment;
import com.cyrevel.ui.workbench.BloodSugarAbnormalAll;

import org.json.JSONObject;

public class UmenPushUtil {


    /**
     * 处理推送跳转
     */
    public static void optPush(final FragmentActivity act, final PushInfo info) {
        if (info==null)return;
        // new Handler() binds to the calling thread's Looper, so optPush must be called on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = null;

                    // A non-empty memo that is not valid JSON leaves obj null, so only the types
                    // that need obj skip their routing.
                    if (info != null && !TextUtils.isEmpty(info.memo)) {
                        try {
                            obj = new JSONObject(info.memo);
                        } catch (Exception e) {
                            obj = null;
                        }
                    }
                    Log.d("umengss", "run() returned: " + "收到消息");
                    // Runs before the switch for every busi_type, including unmatched ones; if
                    // staticAcitivity is null, the exception is caught below and nothing is
                    // routed.
                    ActivityMain.staticAcitivity.setBgType(0);
                    switch (info.busi_type) {
                        case 63:
                            //糖课堂视频详情
                            SugarClassRoomVideo.toFragment(act, info.id);
                            break;
                        case 62:
                            //糖课堂
                            SugarClassroomFrag.toFragment(act);
                            break;
                        // Types 42 and 7 open the same conversation page as 301.
                        case 42:
                        case 7:
                            Bundle bundle7 = new Bundle();
                            bundle7.putString("memberId", info.memId);
                            bundle7.putString("pageTo", PatientMessageStationFragment.PAGE_ASK_CONTENT);
                            // When PatientMessageStationFragment is current, it receives bundle7
                            // through onLaunch and no new instance is pushed.
                            if (!checkIsCurrentFragment(PatientMessageStationFragment.class, bundle7)) {
                                FragmentMrg.toFragment(act, PatientMessageStationFragment.class, bundle7, true);
                            }
                            break;
                        case 67:
                            // bundle7 is reused for an unrelated bundle that carries only the id,
                            // and no activity is passed.
                            bundle7 = new Bundle();
                            bundle7.putString("id", info.id);
                            IndexSugarLittleAssiNew.toFragment(bundle7);
                            break;
                        case 314:
                            //血糖记录历史
                            FragmentMrg.toFragment(act, SugarRecordHistoryFrag.newInstance(info.memId), false, true);
                            break;
                        case 393:
                            //跳转到小糖周统计页
                            String jsonData = info.memo;
                            EventUtil.recordClickEvent("event078", "eventin051");
                            // Parses info.memo directly as the week model instead of using obj, so
                            // it does not depend on the memo parse above.
                            LittleSugarListType11Model model = JsonHelper.getObjectByJsonObject(LittleSugarListType11Model.class, jsonData);
                            Bundle bundles = new Bundle();
                            bundles.putSerializable("model", model);
                            // Navigates from ActivityMain.staticAcitivity instead of the act
                            // argument.
                            FragmentMrg.toFragment(ActivityMain.staticAcitivity, LittleSugarWeekCount.class, bundles, true);
                            break;
                        case 311:
                            //数据异常推送跳转到血糖异常页
                            if (obj==null)return;
                            BloodSugarAWeekDataFragment.CrossBean crossModel = new BloodSugarAWeekDataFragment.CrossBean();
                            crossModel.setMemberId(info.memId);
                            // optString returns "" for a missing key, so a memo without recordTime
                            // or batchId passes empty strings.
                            crossModel.setRecordTime(obj.optString("recordTime"));
                            crossModel.setBatchId(obj.optString("batchId"));
                            Bundle b = new Bundle();
                            b.putSerializable("model", crossModel);
                            EventUtil.recordClickEvent("event007", "eventin015");
                            if (!checkIsCurrentFragment(BloodSugarAbnormalAll.class, b)) {
                                FragmentMrg.toFragment(act, BloodSugarAbnormalAll.class, b, true);
                            }
                            break;
                        case 312:
                            //数据异常推送跳转到血压提醒页
                            if (obj==null)return;
                            NewAskModel infoPressure = new NewAskModel();
                            // optInt yields 0 for any missing numeric field, so the page receives
                            // 0 rather than no value.
                            infoPressure.setBloodpressurediastolic(obj.optInt("bloodpressurediastolic"));
                            infoPressure.setBloodpressuresystolic(obj.optInt("bloodpressuresystolic"));
                            infoPressure.setParamLevel(obj.optInt("paramLevel"));
                            infoPressure.setParamCode(obj.optString("paramCode"));
                            infoPressure.setRecordTime(obj.optString("recordTime"));
                            infoPressure.setUnit(obj.optString("unit"));
                            Bundle pressureBundle = new Bundle();
                            pressureBundle.putString("memberId", info.memId);
                            pressureBundle.putString("newsId", info.id);
                            pressureBundle.putParcelable("item", infoPressure);
                            // This "detail" and "type" pair, "12" and 2, is what separates this
                            // bundle from the 313 bundle, which uses "11" and 3.
                            pressureBundle.putString("detail", "12");
                            pressureBundle.putInt("type", 2);
                            pressureBundle.putString("memberName", obj.optString("memberName"));
                            pressureBundle.putString("memberAvatar", obj.optString("picUrl"));
                            if (!checkIsCurrentFragment(PatientsAbnormalFrag.class, pressureBundle)) {
                                FragmentMrg.toFragment(act, PatientsAbnormalFrag.class, pressureBundle, true);
                            }
                            break;
                        case 313:
                            //数据异常推送跳转到BMI提醒页
                            if (obj==null)return;
                            NewAskModel infoBmi = new NewAskModel();
                            // optDouble yields NaN when bmiValue is absent.
                            infoBmi.setBmiValue(obj.optDouble("bmiValue"));
                            infoBmi.setParamLevel(obj.optInt("paramLevel"));
                            infoBmi.setParamCode(obj.optString("paramCode"));
                            infoBmi.setRecordTime(obj.optString("recordTime"));
                            infoBmi.setUnit(obj.optString("unit"));
                            Bundle bmiBundle = new Bundle();
                            bmiBundle.putString("memberId", info.memId);
                            bmiBundle.putString("newsId", info.id);
                            bmiBundle.putParcelable("item", infoBmi);
                            bmiBundle.putString("detail", "11");
                            bmiBundle.putInt("type", 3);
                            bmiBundle.putString("memberName", obj.optString("memberName"));
                            bmiBundle.putString("memberAvatar", obj.optString("picUrl"));
                            if (!checkIsCurrentFragment(PatientsAbnormalFrag.class, bmiBundle)) {
                                FragmentMrg.toFragment(act, PatientsAbnormalFrag.class, bmiBundle, true);
                            }
                            break;
                        case 331:
                            //内容为空不处理
                            if (obj == null) return;
                            Bundle bundle331 = new Bundle();
                            bundle331.putString("memberId", info.memId);
                            bundle331.putString("pageTo", PatientMessageStationFragment.PAGE_ASK_CONTENT);
                            // Unlike 301, this opens the conversation without
                            // checkIsCurrentFragment, so a new page is pushed even when one is
                            // already showing.
                            FragmentMrg.toFragment(act, PatientMessageStationFragment.class, bundle331, true);
                            break;
                        case 332:
                            //小糖助手
                            FragmentMrg.toFragment(act, IndexSugarLittleAssiNew.class, null, true);
                            break;
                        case 334:
                            //首页
                            FragmentMrg.toFragment(act, IndexMainFragment.class, null, true);
                            break;
                        case 301:
                            Log.d("umengss", "run() returned: " + "跳转对话");
                            Bundle bundle = new Bundle();
                            bundle.putString("memberId", info.memId);
                            bundle.putString("pageTo", PatientMessageStationFragment.PAGE_ASK_CONTENT);
                            if (!checkIsCurrentFragment(PatientMessageStationFragment.class, bundle)) {
                                FragmentMrg.toFragment(act, PatientMessageStationFragment.class, bundle, true);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Exceptions from any routing step stop only this push and are printed.
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    //检测是否是这个fragment,如果是那么这个fragment再次接受launch
    public static boolean checkIsCurrentFragment(Class<? extends BaseFragment> frag, Bundle b) {
        // Only index 0 counts as a match, and the bundle then goes to
        // getCurrentFragment().onLaunch; a deeper instance of the same class returns false, so the
        // caller pushes a new one.
        int i = FragmentMrg.indexOfFragment(frag);
        if (i == 0) {
            // The flag is written into the caller's bundle, so the relaunched fragment can tell a
            // push relaunch apart.
            b.putBoolean("ifFromPush", true);
            FragmentMrg.getCurrentFragment().onLaunch(b);
            return true;
        }
        return false;
    }


    /**
     * @param jsonObject
     * @tags 处理消息
     */
    public static void parseDealData(JSONObject jsonObject) {

        // A message without "body" throws at the log call below, and the exception propagates to
        // the caller.
        JSONObject body = jsonObject.optJSONObject("body");
        Log.d("umeng_test", "parseDealData() returned: " + body);
        com.privano.util.Log.w(body.toString());
        // Created even when "custom" is absent; busi_type then keeps PushInfo's default, and only
        // title and text are filled.
        final PushInfo pushInfo = new PushInfo();
        JSONObject custom = body.optJSONObject("custom");
        String title = body.optString("title");
        String text = body.optString("text");

        if (custom != null) {
            String studioId = custom.optString("s");
            String currentStudioId = ConfigUserManager.getLatestStudioId();
            // A push carrying a studio id other than the latest one is dropped, while a missing or
            // empty "s" passes.
            if (!TextUtils.isEmpty(studioId) && !currentStudioId.equals(studioId))
                return;

            int busiType = custom.optInt("busi_type");
            String memId = custom.optString("memId");
            // Reads the same "id" key as an int; optInt converts a numeric string such as "5" to 5
            // and gives 0 for non-numeric ids.
            int checkStatus = custom.optInt("id");

            pushInfo.busi_type = busiType;
            pushInfo.memId = memId;
            pushInfo.title = title;
            pushInfo.text = text;
            pushInfo.checkStatus = checkStatus;
            pushInfo.id = custom.optString("id");
            pushInfo.url = custom.optString("url");
            pushInfo.memo = custom.optString("memo");
        }

        // Type 333 is dropped. For 392, a running app shows a dialog that also stores the status,
        // and otherwise the status is only stored. For 301, a notification appears only when the
        // app is not running. Every other type, including an unrecognised one, posts a
        // notification.
        if (pushInfo.busi_type == 333) {
            //不处理
        } else if (pushInfo.busi_type == 392) {
            if (ActivityMain.IS_RUNNING) {
                showDialogMessage(pushInfo);
            } else {
                ConfigUserManager.setDoctorVerifyStatus(DoctorApplication.getInstance(), pushInfo.checkStatus);
            }
        } else if (pushInfo.busi_type == 301) {
            //应用运行时不弹通知
            if (!ActivityMain.IS_RUNNING) {
                showNotification(DoctorApplication.getInstance(), pushInfo);
            }
        } else {
            showNotification(DoctorApplication.getInstance(), pushInfo);
        }
    }

    /**
     * @param context
     * @param info
     * @tags 通知栏通知
     */
    public static void showNotification(Context context, PushInfo info) {
        Log.d("umeng_test", "parseDealData() returned: " + "收到一条消息3");
        // Every notification first sends a local "refreshPatientList" broadcast.
        LocalBroadcastManager.getInstance(DoctorApplication.getInstance()).sendBroadcast(new Intent("refreshPatientList"));
        Intent myintent = new Intent();
        Bundle bundle = BundleHelper.getBundleByObject(info);
        myintent.putExtras(bundle);
        myintent.setClass(DoctorApplication.getInstance(), ClickNotiIntentService.class);
        // busi_type serves as the request code and FLAG_UPDATE_CURRENT replaces the extras, so
        // with two pending pushes of the same type, tapping either opens the newer one's data.
        PendingIntent contentIntent = PendingIntent.getService(DoctorApplication.getInstance(), info.busi_type, myintent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(info.title);
        builder.setContentText(info.text);
        builder.setSmallIcon(R.drawable.cyrevel);
        builder.setContentIntent(contentIntent);


        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The default sound flag is cleared so the sound URI set next is used in its place.
        notification.defaults &= ~Notification.DEFAULT_SOUND;
        // Points the sound at an entry in the device's internal audio media store.
        notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // busi_type is also the notification id, so a new push of the same type replaces the one
        // already shown.
        notificationManager.notify(info.busi_type, notification);
    }

    /**
     * @param info
     * @tags 发送广播
     */
    private static void sendBroadcastReceiver(PushInfo info) {
        Intent buttonIntent = new Intent();
        // Carries the PushInfo fields as extras on a local broadcast with this action.
        buttonIntent.setAction("com.privano.certification.status.change");
        Bundle bundle = BundleHelper.getBundleByObject(info);
        buttonIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(DoctorApplication.getInstance()).sendBroadcast(buttonIntent);
    }

    /**
     * @param info
     * @tags 弹出提示框
     */
    private static void showDialogMessage(final PushInfo info) {
        // The status is stored before the dialog is posted, so it is saved even if showing the
        // dialog fails.
        ConfigUserManager.setDoctorVerifyStatus(DoctorApplication.getInstance(), info.checkStatus);
        // Posting to the main looper lets this run from the push service thread.
        Handler handler = new Handler(DoctorApplication.getInstance().getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // The dialog is attached to ActivityMain.staticAcitivity, which this branch uses
                // only when ActivityMain.IS_RUNNING is true.
                PrivanoAlertDialog.Builder builder = new PrivanoAlertDialog.Builder(ActivityMain.staticAcitivity);
                builder.setMessage(info.text).setPositiveButton(Util.getContextRes().getString(R.string.msg_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
    }


}
