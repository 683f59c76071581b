/*
 * Shows a form for inviting a doctor into a studio by phone number, filled in from the DoctorModel
 * passed in the launch bundle. A type 2 model supplies the phone, the name and a contact photo; a
 * type 3 model supplies every field from its detail and locks them. An avatar picked from the
 * gallery or taken with the camera goes through ClipPicActivity, is saved to the image cache, and
 * is then posted to mHandler, which shows it and uploads it with FileUploadAsyncTask. The upload
 * callback fills uploadAvatarUrl. Commit checks the name and role, shows InviteCommitDialog, and
 * its onCommit posts the form, then on success pops back to InviteMumbersFrag with the submitted
 * values.
 */
package com.cyrevel.ui.doctorStudio;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.frame.FragmentMrg;
import com.privano.ui.RoundedImageView;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.doctorStudio.model.DoctorModel;
import com.cyrevel.ui.uploadFileProgressHttp.FileUploadAsyncTask;
import com.cyrevel.ui.uploadFileProgressHttp.FileUploadProgressListener;
import com.cyrevel.ui.user.ClipPicActivity;
import com.cyrevel.widget.SelectPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.chenai.util.BitmapUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  通过手机号邀请医生入驻
 */
public class InviteDoctorForNumberFrag extends BaseFragment implements View.OnClickListener, InvitePlayerDialog.OnsaveListen, FileUploadProgressListener, DaoCallBackListener, InviteCommitDialog.OnCommitListener {
    private EditText tv_value_phone;
    private EditText tv_value_name;
    private TextView tv_value_work;
    private TextView tv_value_context;
    private RoundedImageView iv_photo;
    private TextView tv_value_sex;
    private TextView tv_value_player;
    private TextView tv_commmit;
    private DoctorModel doctorModel;
    private InvitePlayerDialog playerDialog;
    /**
     * Role code stored by savePlayerClick and sent as "role"; the visible role name in
     * tv_value_player is what the commit check tests.
     */
    private String codePlayer;
    /**
     * Position dictionary code sent as "position": taken from the detail for type 3, or from
     * positionCode at the index picked in the position dialog.
     */
    private String codePosition;
    private FileUploadAsyncTask fileUploadAsyncTask;
    private boolean avatarSelected;// 是否选择了头像
    private boolean avatarUploadSuccess;// 上传成功
    private boolean avatarUploadFailed;// 上传失败
    /**
     * Local file of the latest avatar image; mHandler both displays and uploads from this path, so
     * it must be set before an AVATAR message is sent.
     */
    private String avatarPath;
    /**
     * Built from the upload response as url plus "/" plus key; it stays null until an upload
     * parses successfully and is sent as-is on commit.
     */
    private String uploadAvatarUrl;
    /**
     * Upload progress label, assigned in uploadImage only for AVATAR uploads and hidden when the
     * upload callback arrives.
     */
    TextView textView;
    /**
     * Request code for the crop activity, matched in onActivityResult.
     */
    private static int CLIP_RESULT = 100;
    private SelectPopupWindow popupWindow;
    /**
     * The order matters: sexItem indexes this array, and the submit maps "男" to "1" and any other
     * text to "2".
     */
    String[] sexArr = { "男", "女" };
    /**
     * positionArr and positionCode are parallel arrays filled by addPosition, so the same index
     * gives a position's display name and its code.
     */
    String[] positionArr;
    String[] positionCode;

    /**
     * The model is stored under "obj", the key onLaunch reads back, and the manager is asked to
     * open this fragment.
     */
    public static void toFragment(FragmentActivity fac, DoctorModel obj) {
        Bundle b = new Bundle();
        b.putSerializable("obj", obj);
        FragmentMrg.toFragment(fac, InviteDoctorForNumberFrag.class, b, true);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.invite_doctor_phonenum;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // The bundle must carry a DoctorModel under "obj"; init and addPosition dereference it
        // directly.
        doctorModel = (DoctorModel) dataBundle.get("obj");
        init();
        // Position names and codes are copied into arrays on a worker thread; the position dialog
        // reads positionArr later on the UI thread.
        ThreadHandler.postWorkThread(() -> { addPosition(); });
        //角色选择弹窗
        playerDialog = new InvitePlayerDialog(getContext(), R.style.HavaStudioDialog, doctorModel);
        playerDialog.setListen(this);
        //显示 确认弹窗 业务处理
        commitDialog = new InviteCommitDialog(getContext(), R.style.HavaStudioDialog);
        commitDialog.setListener(this);
    }

    /**
     *  添加positoin到数组
     */
    private void addPosition() {
        // Both arrays take the size of the same list, so index i in positionArr always matches
        // positionCode[i].
        positionArr = new String[doctorModel.getPositions().size()];
        positionCode = new String[doctorModel.getPositions().size()];
        for(int i=0;i< doctorModel.getPositions().size();i++) {
            positionArr[i] = doctorModel.getPositions().get(i).getDictName();
        }
        for(int i=0;i< doctorModel.getPositions().size();i++) {
            positionCode[i] = doctorModel.getPositions().get(i).getDictCode();
        }
    }

    /**
     * Binds the views and click listeners, then pre-fills by model type; any type other than 2 or
     * 3 leaves the form empty and editable.
     */
    private void init() {
        tv_value_sex = (TextView) findViewById(R.id.tv_value_sex);
        tv_value_phone = (EditText) findViewById(R.id.tv_value_phone);
        tv_value_name = (EditText) findViewById(R.id.tv_value_name);
        tv_value_work = (TextView) findViewById(R.id.tv_value_work);
        tv_value_context = (TextView) findViewById(R.id.tv_value_context);
        tv_value_player = (TextView) findViewById(R.id.tv_value_player);
        tv_value_sex.setOnClickListener(this);
        findViewById(R.id.btn_player).setOnClickListener(this);
        iv_photo = (RoundedImageView) findViewById(R.id.iv_photo);
        tv_value_work.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        tv_commmit = (TextView) findViewById(R.id.tv_commmit);
        tv_commmit.setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        tv_value_context.setOnClickListener(this);
        findViewById(R.id.btn_context).setOnClickListener(this);
        if (doctorModel.getType() == 2) {
            setTextIfTwo();
        }else if (doctorModel.getType() == 3) {
            setTextIfThree();
        }
    }

    /**
     *  type==3
     */
    private void setTextIfThree() {
        // Fills every field from the detail and then disables the phone and name and makes sex,
        // introduction, position and photo unclickable, so only the role button can change; a sex
        // value of 1 shows "男", and any other value shows "女".
        codePosition = doctorModel.getDetail().getPosition();
        tv_value_phone.setText(doctorModel.phone);
        tv_value_name.setText(doctorModel.getDetail().getPerName());
        tv_value_sex.setText(doctorModel.getDetail().getPerSex()==1?"男":"女");
        tv_value_context.setText(doctorModel.getDetail().getPerContent());
        tv_value_work.setText(doctorModel.getDetail().getPositionText());
        tv_value_phone.setEnabled(false);
        tv_value_name.setEnabled(false);
        tv_value_sex.setClickable(false);
        tv_value_context.setClickable(false);
        tv_value_work.setClickable(false);
        iv_photo.setClickable(false);
        // An empty photo URL shows the default drawable; any exception from Glide is swallowed, so
        // the view keeps whatever image it had.
        if(TextUtils.isEmpty(doctorModel.getDetail().getPerRealPhotoS())){
            iv_photo.setImageResource(R.drawable.personal_center_photo);
        } else {
            try {
                BaseApplication application = BaseApplication.getInstance();
                Glide.with(application).load(doctorModel.getDetail().getPerRealPhotoS()).into(iv_photo);
            } catch (Exception e) {
            }
        }
    }

    /**
     *  type==2
     */
    private void setTextIfTwo() {
        tv_value_phone.setText(doctorModel.phone);
        tv_value_name.setText(doctorModel.name);
        // A photo value of 0 means the contact has no photo; otherwise the photo stream is opened
        // by contactId, decoded, and the stream is closed.
        if (0L == doctorModel.photo) {//未设置头像时
            iv_photo.setImageResource(R.drawable.personal_center_photo);
        } else {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, doctorModel.contactId);
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(BaseApplication.getInstance().getContentResolver(), uri);
            Bitmap contactPhoto = BitmapFactory.decodeStream(input);//转换为bitmap图片
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            iv_photo.setImageBitmap(contactPhoto);
            long tempTime = System.currentTimeMillis();
            try {
                // The bitmap is saved under a timestamped name, e.g. time 42 gives "ask42.png",
                // and avatarPath is built with the same name so mHandler uploads that file; if
                // saving throws FileNotFoundException, no upload starts.
                BitmapUtil.saveBitmap(contactPhoto, ConfigParams.IMG_CACHE_PATH, "ask" + tempTime + ".png");
                avatarPath = ConfigParams.IMG_CACHE_PATH + "/ask" + tempTime + ".png";
                mHandler.sendEmptyMessage(AVATAR);

            } catch (FileNotFoundException e) {
            }
        }
    }

    /**
     *  修改头像的时候弹出窗口
     */
    private void showSelectPopupWindow() {
        // The popup gets this fragment as its click listener, so its btn_pick_photo and
        // btn_take_photo buttons land in onClick.
        popupWindow = new SelectPopupWindow(getApplicationContext(), this);
        // Dims the window while the popup is open; recoveryAlpha restores it when a choice is
        // made.
        Util.setScreenAlpha(getActivity(), 0.9f);
        popupWindow.showAtLocation(findViewById(R.id.certification_main), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is closed before any click is handled.
        if (getActivity() != null) {
            Util.closeInputKeyboard(getActivity());
        }
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.iv_photo:
                showSelectPopupWindow();
                break;
            case R.id.tv_value_sex: {
                PrivanoAlertDialog.Builder sexDialog = new PrivanoAlertDialog.Builder(getActivity());
                // sexItem keeps the last choice, so the dialog reopens with it checked.
                sexDialog.setSingleChoiceItems(sexArr, sexItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tv_value_sex.setText(sexArr[which]);
                        sexItem = which;
                        dialog.dismiss();
                    }
                }).create().show();
            }break;
            case R.id.tv_value_work: {
                PrivanoAlertDialog.Builder typeDialog = new PrivanoAlertDialog.Builder(getActivity());
                // `which` indexes both parallel arrays, giving the display name for the field and
                // the code for the submit; typeItem keeps the checked row.
                typeDialog.setSingleChoiceItems(positionArr, typeItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tv_value_work.setText(positionArr[which]);
                        codePosition = positionCode[which];
                        typeItem = which;
                        dialog.dismiss();
                    }
                }).create().show();
            }break;
            case R.id.tv_value_context:
                // The current text is passed so the introduction screen can edit it; the edited
                // text comes back under the same key in onFragmentResult.
                Bundle b = new Bundle();
                b.putString("introduction", tv_value_context.getText().toString());
                DoctorIntroductionFrag.toFragment(getActivity(), b);
                break;
            case R.id.btn_player:
                if (playerDialog != null) {
                    playerDialog.show();
                }
                break;
            case R.id.tv_commmit: {
                // Only the name and the role are required; the phone, sex, position and photo may
                // be empty when the dialog opens.
                if (TextUtils.isEmpty(tv_value_name.getText().toString())) {
                    Toast.makeText(BaseApplication.getInstance(), "请填写姓名", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(tv_value_player.getText().toString())) {
                    Toast.makeText(BaseApplication.getInstance(), "请选择角色", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The request itself waits for onCommit from this confirmation dialog.
                commitDialog.show();
            }break;
            // Restores the window alpha, closes the popup and opens the gallery with AVATAR as the
            // request code, so the result takes the gallery branch.
            case R.id.btn_pick_photo:// 从相册选取
                recoveryAlpha();
                popupWindow.dismiss();
                addPagerImage(AVATAR);
                break;

            case R.id.btn_take_photo:// 拍照
                recoveryAlpha();
                popupWindow.dismiss();
                // Camera capture uses request code 1, matched in onActivityResult.
                shotPicture();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        if (data != null) {
            // Any returned bundle replaces the introduction text with the value under
            // "introduction".
            tv_value_context.setText(data.getString("introduction"));
        }
    }

    /**
     *  确认发出邀请按钮
     */
    private void commitInviteDoctor() {
        // Starts the tracking event that the success and failure callbacks complete with "true" or
        // "false".
        EventUtil.recordStartCircleEvent("event123", "eventin080");
        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.putPostValue("perRealPhotoS", uploadAvatarUrl);
        loader.putPostValue("perName", tv_value_name.getText().toString());
        loader.putPostValue("position", codePosition);
        loader.putPostValue("perContent", tv_value_context.getText().toString());
        loader.putPostValue("role", codePlayer);
        // Sex goes as "1" when the field shows "男" and as "2" for any other text, including an
        // empty field.
        loader.putPostValue("perSex",tv_value_sex.getText().toString().equals("男")?"1":"2");
        loader.putPostValue("userNo", tv_value_phone.getText().toString());
        loader.loadObject(String.class, ConfigUrlManager.INVITE_DOCTOR_STUDIO, loader.new CallBack() {

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String o) {
                EventUtil.completeCircleEvent("true");
                Toast.makeText(BaseApplication.getInstance(), "邀请成功", Toast.LENGTH_SHORT).show();
                // The bundle carries the submitted values plus the display names of the position
                // and role back to InviteMumbersFrag.
                Bundle b = new Bundle();
                b.putString("phone_num", tv_value_phone.getText().toString());
                b.putString("perName", tv_value_name.getText().toString());
                b.putString("position", codePosition);
                b.putString("perContent", tv_value_context.getText().toString());
                b.putString("perSex", tv_value_sex.getText().toString().equals("男")?"1":"2");
                b.putString("role", codePlayer);
                b.putString("perRealPhotoS", uploadAvatarUrl);
                b.putString("positionName", tv_value_work.getText().toString());
                b.putString("roleName", tv_value_player.getText().toString());
                // Re-enables the commit button that onCommit made unclickable; the failure path
                // does the same before falling back to the default handling.
                tv_commmit.setClickable(true);
                FragmentMrg.popBackToFragment(getActivity(), InviteMumbersFrag.class, b);
            }
            @Override
            public boolean onFail(int code) {
                EventUtil.completeCircleEvent("false");
                tv_commmit.setClickable(true);
                return super.onFail(code);
            }
        });
    }

    /**
     *  save角色, 显示在页面
     * @param playerName
     */
    @Override
    public void savePlayerClick(String playerName, String playerCode) {
        // The name is shown and is what the non-empty role check on commit tests; the code is kept
        // for the request.
        tv_value_player.setText(playerName);
        codePlayer = playerCode;
    }


    private void recoveryAlpha() {
        // Undoes the dimming from showSelectPopupWindow by setting the window alpha back to 1.0.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 1.0f;
        getActivity().getWindow().setAttributes(params);
    }

    /*******************************选择头像********************************/
    /**
     * 拍照
     */
    private void shotPicture() {

        // Without external storage only a toast is shown and the camera is not opened.
        if (!org.chenai.util.Util.SDCardExists()) {
            showToast(Util.getContextRes().getString(R.string.ask_cannot_use_extern_card));
        } else {
            // The camera always writes the fixed ask.png, overwriting the previous capture; the
            // parent directory is created when the file is not there yet.
            File vFile = new File(ConfigParams.IMG_CACHE_PATH + "/ask.png");
            if (!vFile.exists()) {

                File vDirPath = vFile.getParentFile();
                vDirPath.mkdirs();
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile));
            startActivityForResult(cameraIntent,  1);
        }
    }

    /**
     * 相册
     * @param requestCode
     */
    private void addPagerImage(int requestCode) {

        if (!org.chenai.util.Util.SDCardExists()) {
            Toast.makeText(
                    getApplicationContext(),
                    Util.getContextRes().getString(R.string.ask_cannot_use_photos),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The passed request code (AVATAR from onClick) routes the picked image to the gallery
        // branch of onActivityResult.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cache directory is created before any branch writes into it.
        File fileDir = new File(ConfigParams.IMG_CACHE_PATH);
        if (!fileDir.exists()) fileDir.mkdirs();
        // Gallery result: the URI is resolved to a file path and sent to cropping. Any exception
        // is caught and only printed, leaving the avatar unchanged.
        if (requestCode == AVATAR) {
            try {
                String picPath = Util.getAbsoluteImageFromUri(getActivity(), data.getData());
                if (TextUtils.isEmpty(picPath)) {
                    showToast(Util.getContextRes().getString(R.string.ask_picture_selected_wrong));
                } else {
                    Intent clipIntent = new Intent(getActivity(), ClipPicActivity.class);
                    clipIntent.putExtra("avator", picPath);
                    startActivityForResult(clipIntent, CLIP_RESULT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                //记录本次调用相机时的时间
                long tempTime = System.currentTimeMillis();
                try {
                    //打开我们储存图片的文件获取Bitmap
                    String picPath = ConfigParams.IMG_CACHE_PATH + "/ask.png";
                    Bitmap avatar = BitmapFactory.decodeFile(picPath);
                    //把获得的图片保存到本地
                    BitmapUtil.saveBitmap(Util.rotateBitmap(avatar, Util.readPictureDegree(picPath)), ConfigParams.IMG_CACHE_PATH, "ask" + tempTime + ".png");
                    //打开编辑头像的activity
                    Intent clipIntent = new Intent(getActivity(), ClipPicActivity.class);
                    //把存放在本地的图片地址传递过去
                    clipIntent.putExtra("avator", ConfigParams.IMG_CACHE_PATH + "/ask" + tempTime + ".png");
                    startActivityForResult(clipIntent, CLIP_RESULT);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    showToast(Util.getContextRes().getString(R.string.ask_picture_selected_wrong));
                }
            }
        } else if (requestCode == CLIP_RESULT) {
            // The crop result is read from ClipPicActivity's static resultBitmap and written as
            // avatar<time>.png; with PNG the quality value 100 has no effect, since that format is
            // lossless.
            if (ClipPicActivity.resultBitmap != null) {
                long tempTime = System.currentTimeMillis();
                File file = new File(ConfigParams.IMG_CACHE_PATH, "avatar" + tempTime + ".png");
                if (com.privano.util.Util.SDCardExists()) {
                    if (ClipPicActivity.resultBitmap != null) {
                        FileOutputStream iStream;
                        try {
                            iStream = new FileOutputStream(file);
                            ClipPicActivity.resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, iStream);
                            iStream.flush();
                            iStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    // avatarPath is set and the upload started only when storage is available.
                    avatarPath = file.getAbsolutePath();
                    mHandler.sendEmptyMessage(AVATAR);
                }
            }
        }
    }

    /**
     * 上传图片
     *
     * @param uploadType 上传类型
     */
    private void uploadImage(final int uploadType, String imagePath) {
        // uploadType tags the task so the callback can tell which upload finished; only AVATAR
        // looks up the progress label.
        File file = new File(imagePath);
        if (uploadType == AVATAR) {
            textView = (TextView) findViewById(R.id.tv_upload_avatar_progress);
        }
        fileUploadAsyncTask = new FileUploadAsyncTask(uploadType, textView, this);
        fileUploadAsyncTask.execute(new File[]{file});
        //上传期间禁止提交
        tv_commmit.setBackgroundColor(Util.getContextRes().getColor(R.color.color_gray));
        tv_commmit.setEnabled(false);
    }

    @Override
    public void onFileUploadProgressListener(int fileTag, String result) {
        // Runs when an upload finishes: the button and label are restored whatever the outcome,
        // then the response is parsed.
        tv_commmit.setBackgroundResource(R.drawable.button_blue);
        textView.setVisibility(View.GONE);
        tv_commmit.setEnabled(true);

        if (fileTag == AVATAR) {
            try {
                // Expects a JSON object whose "body" array holds an object with "url" and "key";
                // e.g. url "a" and key "b.png" give uploadAvatarUrl "a/b.png". A missing or empty
                // array leaves the URL as it was and avatarUploadSuccess false.
                String pic = "";
                JSONObject json = new JSONObject(result);
                JSONArray picJson = json.optJSONArray("body");
                if (picJson != null) {
                    int len = picJson.length();
                    if (len > 0) {
                        JSONObject urlAndKey = picJson.optJSONObject(0);

                        uploadAvatarUrl = urlAndKey.optString("url");
                        pic = "/" + urlAndKey.optString("key");
                        if (!TextUtils.isEmpty(pic)) {
                            uploadAvatarUrl += pic;
                        }
                        avatarUploadSuccess = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 网络加载回调
     */
    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // Status 100 shows a toast and goes back with isFromEdit set. Any other status posts
        // message 4000 with obj[0] as its text, or with the upload-failed string when a file
        // upload failed after an avatar was chosen.
        tv_commmit.setEnabled(true);
        if (status == 100) {//编辑成功
            Toast.makeText(getApplicationContext(), "修改工作室成功", Toast.LENGTH_SHORT).show();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromEdit", true);
            FragmentMrg.toBack(getActivity(),bundle);
        } else {
            Message msg = new Message();
            msg.what = 4000;
            msg.obj = obj[0];
            if (what == ConfigThreadId.FILE_UPLOAD && avatarSelected) {//更新头像失败
                avatarUploadFailed = true;
                msg.obj = Util.getContextRes().getString(R.string.certification_avatar_uploading_failed);
            }
            mHandler.sendMessage(msg);
        }
    }



    /**
     * Checked rows for the position and sex dialogs; both start at the first item.
     */
    int typeItem = 0;
    int sexItem = 0;
    /**
     * One value serves as the gallery request code, the upload tag and the handler message.
     */
    private final int AVATAR = 1003;
    /**
     * Runs on the main looper, so the avatar display and the upload start stay on the UI thread;
     * each AVATAR message shows avatarPath, clears avatarUploadSuccess and starts a new upload.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case AVATAR:
                    ImageLoaderUtil.loadImage(getApplicationContext(), iv_photo, "file:///" + avatarPath, 2);
                    avatarSelected = true;
                    avatarUploadSuccess = false;
                    uploadImage(AVATAR, avatarPath);
                    break;
            }
        };
    };
    /**
     * Created in onLaunch with this fragment as its listener.
     */
    InviteCommitDialog commitDialog;

    @Override
    public void onCommit() {
        commitDialog.dismiss();
        tv_commmit.setClickable(false);
        commitInviteDoctor();
    }
}
