/*
 * Loads the signed-in user's profile from the server, shows it in editable fields, and posts the
 * edited values back. A successful load fills the views and builds the parallel position name and
 * code arrays that the position picker reads. A new avatar goes from the gallery or camera to
 * ClipPicActivity; the clipped bitmap is written as a PNG, and the main-thread handler displays it
 * and starts an upload whose listener stores the returned URL in uploadAvatarUrl for
 * commitInviteDoctor to send. isEdit is set by the choice dialogs and photo actions, and back
 * press reads it to decide whether to ask about saving first.
 */
package com.cyrevel.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.privano.BaseApplication;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.frame.FragmentMrg;
import com.privano.ui.RoundedImageView;
import com.privano.util.IoUtils;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.dialog.SendPlanDialog;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.doctorStudio.DoctorIntroductionFrag;
import com.cyrevel.ui.doctorStudio.InvitePlayerDialog;
import com.cyrevel.ui.uploadFileProgressHttp.FileUploadAsyncTask;
import com.cyrevel.ui.uploadFileProgressHttp.FileUploadProgressListener;
import com.cyrevel.ui.user.model.UserInforModel;
import com.cyrevel.widget.SelectPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.chenai.util.BitmapUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑医生个人信息
 */
public class UserEditInforFragment extends BaseFragment implements View.OnClickListener
        , InvitePlayerDialog.OnsaveListen, FileUploadProgressListener, DaoCallBackListener {

    private SelectPopupWindow popupWindow;
    /**
     * Request code for ClipPicActivity; onActivityResult dispatches on it, so it must differ from
     * AVATAR (1003) and from the camera request code 1.
     */
    private static int CLIP_RESULT = 100;

    private TextView tv_value_player, tv_value_context, tv_value_work;
    private TextView tv_value_sex;
    private EditText tv_value_phone, tv_value_name;
    private RoundedImageView iv_photo;

    private String codePlayer;
    private String codePosition;

    /**
     * Index order matters: index 0 is the text setTextIfThree shows for sex "1" and the text
     * commitInviteDoctor turns back into "1"; any other text is sent as "2".
     */
    String[] sexArr = {"男", "女"};
    /**
     * Filled together by addPosition, so the same index gives a display name and its code; both
     * stay null until the profile load succeeds.
     */
    String[] positionArr;
    String[] positionCode;
    /**
     * One value used three ways: gallery request code, upload type passed to FileUploadAsyncTask,
     * and handler message code.
     */
    private final int AVATAR = 1003;
    /**
     * Indexes preselected in the position and sex dialogs; both start at 0 whatever the loaded
     * profile holds, and only change after a choice is made.
     */
    int typeItem = 0;
    int sexItem = 0;

    @Override
    public int getViewLayoutId() {
        return R.layout.invite_doctor_phonenum;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        init();
        initData();
    }

    /**
     * Fetches the profile with caching off on loader thread 2; success fills the views and then
     * the position arrays, and failure only closes the progress dialog before deferring to the
     * loader's default handling.
     */
    private void initData() {
        showProgressDialog("数据加载中...");
        ObjectLoader<UserInforModel> callBack = new ObjectLoader<>();
        callBack.setNeedCache(false);
        callBack.setThreadId(2);
        callBack.loadObject(UserInforModel.class, ConfigUrlManager.LOAD_USER_INFOR, callBack.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isCached, UserInforModel doctorModel) {
                cancelProgressDialog();
                setTextIfThree(doctorModel);
                addPosition(doctorModel);
            }

            @Override
            public boolean onFail(int errorCode) {
                cancelProgressDialog();
                return super.onFail(errorCode);
            }
        });
    }

    /**
     * Copies each position's name and code into same-index slots; an empty list gives zero-length
     * arrays.
     */
    private void addPosition(UserInforModel doctorModel) {
        positionArr = new String[doctorModel.getPositions().size()];
        positionCode = new String[doctorModel.getPositions().size()];
        for (int i = 0; i < doctorModel.getPositions().size(); i++) {
            positionArr[i] = doctorModel.getPositions().get(i).getDictName();
        }
        for (int i = 0; i < doctorModel.getPositions().size(); i++) {
            positionCode[i] = doctorModel.getPositions().get(i).getDictCode();
        }
    }

    /**
     * Binds the views and routes their clicks to onClick; the phone field is disabled so the
     * loaded number is read-only, and the hidden commit button is replaced by the right title
     * button as the save action.
     */
    private void init() {
        tv_value_sex = (TextView) findViewById(R.id.tv_value_sex);
        tv_value_phone = (EditText) findViewById(R.id.tv_value_phone);
        tv_value_name = (EditText) findViewById(R.id.tv_value_name);

        tv_value_work = (TextView) findViewById(R.id.tv_value_work);
        tv_value_context = (TextView) findViewById(R.id.tv_value_context);
        tv_value_player = (TextView) findViewById(R.id.tv_value_player);
        findViewById(R.id.tv_value_sex).setOnClickListener(this);
        findViewById(R.id.btn_player).setOnClickListener(this);

        iv_photo = (RoundedImageView) findViewById(R.id.iv_photo);
        findViewById(R.id.tv_value_work).setOnClickListener(this);
        findViewById(R.id.iv_photo).setOnClickListener(this);
        findViewById(R.id.tv_commmit).setVisibility(View.GONE);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.tv_value_context).setOnClickListener(this);
        findViewById(R.id.btn_context).setOnClickListener(this);
        findViewById(R.id.img_jiantou).setVisibility(View.INVISIBLE);
        findViewById(R.id.title_btn_right).setVisibility(View.VISIBLE);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        tv_value_phone.setEnabled(false);
    }

    /**
     * Keeps the loaded position code so an unchanged position is still sent on save; sex "1" shows
     * as the first entry of sexArr and any other value, null included, as the second.
     */
    private void setTextIfThree(UserInforModel doctorModel) {
        codePosition = doctorModel.getPosition();
        tv_value_phone.setText(doctorModel.getMobilePhone());
        tv_value_name.setText(doctorModel.getDoctorName());
        tv_value_sex.setText("1".equals(doctorModel.getSex()) ? "男" : "女");
        tv_value_context.setText(doctorModel.getIntroduction());
        tv_value_work.setText(doctorModel.getPositionName());
        // The regex matches the literal three-character run ^$% and turns each into a comma, e.g.
        // "A^$%B" becomes "A,B".
        tv_value_player.setText(doctorModel.getRoleName().replaceAll("\\^\\$%", ","));

        // With no photo URL the default drawable is shown; a Glide exception is swallowed so the
        // view keeps whatever image it had.
        if (TextUtils.isEmpty(doctorModel.getPhotoUrl())) {
            iv_photo.setImageResource(R.drawable.personal_center_photo);
        } else {
            try {
                Glide.with(BaseApplication.getInstance()).load(doctorModel.getPhotoUrl())
                        .into(iv_photo);
            } catch (Exception e) {
            }
        }

    }


    /**
     * Passing this as the popup's click listener is what makes btn_pick_photo and btn_take_photo
     * arrive in onClick; the window is dimmed to 0.9 alpha here and restored by recoveryAlpha.
     */
    private void showSelectPopupWindow() {
        // 实例化SelectPopupWindow
        popupWindow = new SelectPopupWindow(getApplicationContext(), this);
        Util.setScreenAlpha(getActivity(), 0.9f);
        // 显示窗口
        popupWindow.showAtLocation(this.findViewById(R.id.certification_main), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    @Override
    public void onClick(View v) {
        // Closes the soft keyboard before every click so dialogs and pickers are not covered.
        if (getActivity() != null)
            Util.closeInputKeyboard(getActivity());
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.title_btn_right:
                // An empty name stops the save with a toast and no request.
                if (TextUtils.isEmpty(tv_value_name.getText().toString())) {
                    Toast.makeText(BaseApplication.getInstance(), "请填写姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared before submitting, so a back press while the request runs leaves without
                // the save prompt.
                isEdit = false;
                commitInviteDoctor();
                break;
            case R.id.iv_photo:
                showSelectPopupWindow();
                break;
            case R.id.tv_value_sex:
                isEdit = true;
                PrivanoAlertDialog.Builder sexDialog = new PrivanoAlertDialog.Builder(getActivity());
                sexDialog.setSingleChoiceItems(sexArr, sexItem, (dialog, which) -> {
                    tv_value_sex.setText(sexArr[which]);
                    sexItem = which;
                    dialog.dismiss();
                }).create().show();
                break;
            case R.id.tv_value_work:
                isEdit = true;
                PrivanoAlertDialog.Builder typeDialog = new PrivanoAlertDialog.Builder(getActivity());
                // A choice stores both the name and the code at the same index; codePosition is
                // what the save request sends.
                typeDialog.setSingleChoiceItems(positionArr, typeItem, (dialog, which) -> {
                    tv_value_work.setText(positionArr[which]);
                    codePosition = positionCode[which];
                    typeItem = which;
                    dialog.dismiss();
                }).create().show();
                break;
            case R.id.tv_value_context:
                isEdit = true;
                // Passes the current introduction to the editor fragment; the edited text comes
                // back through onFragmentResult.
                Bundle b = new Bundle();
                b.putString("introduction", tv_value_context.getText().toString());
                DoctorIntroductionFrag.toFragment(getActivity(), b);
                break;
            case R.id.btn_pick_photo:
                isEdit = true;
                // Undimming and dismissing the popup before launching the gallery keeps the window
                // at full alpha when this screen returns.
                recoveryAlpha();
                popupWindow.dismiss();
                addPagerImage(AVATAR);
                break;
            case R.id.btn_take_photo:
                isEdit = true;
                recoveryAlpha();
                popupWindow.dismiss();
                shotPicture();
                break;
            default:
                break;
        }
    }

    private boolean isEdit = false;

    /**
     * Always consumes the back event; with pending edits the save-or-leave dialog decides,
     * otherwise the fragment is popped directly.
     */
    @Override
    public boolean onBackPress() {
        if (isEdit)
            showDialog();
        else
            FragmentMrg.toBack(getActivity());
        return true;
    }

    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        // Any non-null result bundle replaces the introduction, even with null when the key is
        // absent.
        if (data != null) {
            tv_value_context.setText(data.getString("introduction"));
        }
    }

    /**
     * 上传医生基本信息
     */
    private void commitInviteDoctor() {
        // Sends the avatar URL from the last parsed upload (null if none), the name, the position
        // code, the introduction, and sex mapped from the shown text ("男" to "1", anything else to
        // "2"); success shows a toast and pops the fragment.
        showProgressDialog("医生信息修改中...");
        ObjectLoader<String> callBack = new ObjectLoader<>();
        callBack.putPostValue("photoUrl", uploadAvatarUrl);
        callBack.putPostValue("doctorName", tv_value_name.getText().toString());
        callBack.putPostValue("position", codePosition);
        callBack.putPostValue("introduction", tv_value_context.getText().toString());
        callBack.putPostValue("sex", tv_value_sex.getText().toString().equals("男") ? "1" : "2");
        callBack.loadObject(String.class, ConfigUrlManager.EDIT_USER_INFOR, callBack.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isCached, String obj) {
                cancelProgressDialog();
                Toast.makeText(BaseApplication.getInstance(), "修改成功", Toast.LENGTH_SHORT).show();
                FragmentMrg.toBack(getActivity());
            }

            @Override
            public boolean onFail(int errorCode) {
                cancelProgressDialog();
                return super.onFail(errorCode);
            }
        });
    }

    @Override
    public void savePlayerClick(String str, String code) {
        // Shows the chosen label and keeps its code in codePlayer.
        tv_value_player.setText(str);
        codePlayer = code;
    }


    /**
     * 恢复弹出菜单的背景
     */
    private void recoveryAlpha() {
        // Resets window alpha to 1, undoing the 0.9 set by Util.setScreenAlpha in
        // showSelectPopupWindow.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 1f;
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * Without external storage only a toast is shown; otherwise the camera is told to write the
     * full-size image to the fixed file ask.png under IMG_CACHE_PATH, overwriting the previous
     * shot, and request code 1 routes the result back.
     */
    private void shotPicture() {
        if (!org.chenai.util.Util.SDCardExists()) {
            showToast(Util.getContextRes().getString(R.string.ask_cannot_use_extern_card));
        } else {
            File vFile = new File(ConfigParams.IMG_CACHE_PATH
                    + "/ask.png");
            if (!vFile.exists()) {
                // The parent directory is created first because the camera app writes into this
                // path and does not create it.
                File vDirPath = vFile.getParentFile();
                vDirPath.mkdirs();
            }
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile));
            startActivityForResult(cameraIntent, 1);
        }
    }

    private void addPagerImage(int requestCode) {
        if (!org.chenai.util.Util.SDCardExists()) {
            Toast.makeText(getApplicationContext(), Util.getContextRes().getString(R.string.ask_cannot_use_photos), Toast.LENGTH_SHORT).show();
        } else {
            // Opens the system picker over external media, limited to image MIME types.
            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
            pickIntent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pickIntent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ensures the cache directory exists before any branch writes a file into it.
        File fileDir = new File(ConfigParams.IMG_CACHE_PATH);
        if (!fileDir.exists()) {//如果文件夹不存在则创建它
            fileDir.mkdirs();
        }
        if (requestCode == AVATAR) {
            try {
                // Resolves the picked content URI to a file path; an empty result shows an error
                // toast, and any exception is logged and ignored.
                String picPath = Util.getAbsoluteImageFromUri(getActivity(), data
                        .getData());
                if (TextUtils.isEmpty(picPath)) {
                    showToast(Util.getContextRes()
                            .getString(
                                    R.string.ask_picture_selected_wrong));
                } else {
                    Intent avatarIntent = new Intent(getActivity(), ClipPicActivity.class);
                    avatarIntent.putExtra("avator", picPath);
                    startActivityForResult(avatarIntent, CLIP_RESULT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                long tempTime = System.currentTimeMillis();
                try {
                    String picPath = ConfigParams.IMG_CACHE_PATH
                            + "/ask.png";
                    // Decodes ask.png, rotates it by the angle Util.readPictureDegree reads from
                    // that file, and saves a copy named ask<millis>.png so the clip screen gets an
                    // upright image under a unique name.
                    Bitmap avatar = BitmapFactory.decodeFile(picPath);
                    BitmapUtil.saveBitmap(Util.rotateBitmap(avatar, Util.readPictureDegree(picPath))
                            , ConfigParams.IMG_CACHE_PATH, "ask" + tempTime + ".png");
                    Intent avatarIntent = new Intent(getActivity(), ClipPicActivity.class);
                    avatarIntent.putExtra("avator", ConfigParams.IMG_CACHE_PATH
                            + "/ask" + tempTime + ".png");
                    startActivityForResult(avatarIntent, CLIP_RESULT);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    showToast(Util.getContextRes().getString(R.string.ask_picture_selected_wrong));
                }

            }
        } else if (requestCode == CLIP_RESULT) {// 剪切成功，返回结果
            // Reads the clipped image from ClipPicActivity's static resultBitmap rather than the
            // result Intent.
            if (ClipPicActivity.resultBitmap != null) {
                // 获取剪切的头像
                long tempTime = System.currentTimeMillis();
                // Timestamped name so each clip gets its own file, e.g. avatar<millis>.png in
                // IMG_CACHE_PATH.
                File file = new File(
                        ConfigParams.IMG_CACHE_PATH,
                        "avatar" + tempTime + ".png");
                if (com.privano.util.Util.SDCardExists()) {
                    if (ClipPicActivity.resultBitmap != null) {
                        FileOutputStream iStream = null;
                        try {
                            iStream = new FileOutputStream(file);
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            ClipPicActivity.resultBitmap.compress(
                                    Bitmap.CompressFormat.PNG, 100,
                                    iStream);
                            iStream.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Closes the stream in every case, including after a write failure.
                            IoUtils.close(iStream);
                        }

                    }
                    avatarPath = file.getAbsolutePath();
                    // Hands display and upload to the main-looper handler with the AVATAR message
                    // code.
                    mHandler.sendEmptyMessage(AVATAR);
                }

            }

        }

    }

    /**
     * Absolute path of the clipped PNG, set in onActivityResult and read by the handler when it
     * shows and uploads the avatar.
     */
    private String avatarPath;// 头像路径
    /**
     * Set once a clipped avatar starts uploading; onCallBack checks it to substitute the
     * avatar-upload failure text.
     */
    private boolean avatarSelected;
    /**
     * avatarUploadSuccess is reset when an upload starts and set when its response yields a URL.
     */
    private boolean avatarUploadSuccess, avatarUploadFailed;
    /**
     * 上传的头像地址
     */
    private String uploadAvatarUrl;
    /**
     * Progress label for the current upload; it is looked up only for the AVATAR type and hidden
     * when the result arrives.
     */
    private FileUploadAsyncTask fileUploadAsyncTask;
    TextView textView;

    /***
     * 上传图片
     */
    private void uploadImage(int uploadType, String imgPath) {
        // Wraps the path in a File and runs the upload task with this as its listener, so the
        // server reply arrives in onFileUploadProgressListener.
        File file = new File(imgPath);
        if (uploadType == AVATAR) {
            textView = (TextView) this.findViewById(R.id.tv_upload_avatar_progress);
        }
        fileUploadAsyncTask = new FileUploadAsyncTask(uploadType, textView, this);
        fileUploadAsyncTask.execute(file);
    }

    @Override
    public void onFileUploadProgressListener(int uploadType, String result) {
        // Parses body[0] of the reply and joins its url and key with a slash, e.g. url U and key
        // k.png give U/k.png; an empty or missing body leaves uploadAvatarUrl unchanged, and
        // malformed JSON is only logged.
        textView.setVisibility(View.GONE);
        if (uploadType == AVATAR) {
            try {
                JSONArray jsonArray = new JSONObject(result).optJSONArray("body");
                if (jsonArray != null) {
                    int len = jsonArray.length();
                    if (len > 0) {
                        JSONObject object = jsonArray.optJSONObject(0);
                        uploadAvatarUrl = object.optString("url");
                        String pic = "/" + object.optString("key");
                        uploadAvatarUrl = uploadAvatarUrl + pic;
                        avatarUploadSuccess = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onCallBack(int type, int state, Object... objs) throws Exception {

        // State 100 counts as success and pops back with isFromEdit set in the result bundle.
        if (state == 100) {
            Toast.makeText(getApplicationContext(), "修改工作室成功", Toast.LENGTH_SHORT).show();

            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromEdit", true);
            FragmentMrg.toBack(getActivity(), bundle);
        } else {
            // Other states post message 4000 carrying the first callback argument; for a failed
            // file upload after an avatar was chosen, the text is replaced by the avatar-upload
            // failure string and avatarUploadFailed is set.
            Message msg = new Message();
            msg.what = 4000;
            msg.obj = objs[0];
            if (type == ConfigThreadId.FILE_UPLOAD && avatarSelected) {
                avatarUploadFailed = true;
                msg.obj = Util.getContextRes().getString(
                        R.string.certification_avatar_uploading_failed);
            }
            mHandler.sendMessage(msg);
        }
    }

    public void showDialog() {
        // Save prompt: the confirm choice submits the edits, the other choice leaves without
        // saving; the dialog is dismissed either way.
        SendPlanDialog.Builder builder = new SendPlanDialog.Builder(getContext());
        builder.create().show();
        builder.setTitle("你已修改了个人信息", "是否保存？");
        builder.setOnSelectChangeListener(new SendPlanDialog.Builder.OnSelectChangeListener() {
            @Override
            public void onChange(Dialog dialog, boolean isCheck) {
                dialog.dismiss();
                if (isCheck) {
                    commitInviteDoctor();
                } else {
                    FragmentMrg.toBack(getActivity());
                }
            }
        });
    }

    // 显示剪切后的头像并开始上传
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            int msgWhat = msg.what;
            switch (msgWhat) {
                case AVATAR:
                    ImageLoaderUtil.loadImage(getApplicationContext(), iv_photo, "file:///"
                            + avatarPath, 2);
                    avatarSelected = true;
                    avatarUploadSuccess = false;
                    uploadImage(AVATAR, avatarPath);
                    break;

                default:
                    break;
            }
        }
    };


}
