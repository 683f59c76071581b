/*
 * Edits a doctor studio's name, introduction, tags and avatar, then submits them. Initial values
 * arrive in the argument bundle built by toFragment, and the avatar URL and tag ids from it are
 * kept so that an unchanged studio sends them again. A new avatar goes from the gallery or camera
 * to ClipPicActivity, then to a PNG in the image cache, then to an asynchronous upload whose reply
 * replaces the avatar URL. Save validation waits for that upload, the submit runs through mHandler
 * on the main thread, and onCallBack receives the server result.
 */
package com.cyrevel.ui.doctorStudio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.uploadFileProgressHttp.FileUploadAsyncTask;
import com.cyrevel.ui.uploadFileProgressHttp.FileUploadProgressListener;
import com.cyrevel.ui.user.ClipPicActivity;
import com.cyrevel.widget.SelectPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.chenai.util.BitmapUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorStudioDetailEditFrg extends BaseFragment implements View.OnClickListener, FileUploadProgressListener, DaoCallBackListener {
    private static final String TAG = "DoctorStudioDetailEditFrg";
    private EditText mEtStudioName;
    private EditText mEtStudioIntroduce;
    private TextView mTvStudioTag;
    private ImageView mDocPhoto;
    private Button btnPost;
    private boolean avatarSelected;//是否选择了头像
    /**
     * Set once an upload reply yields a URL, and reset only when a new cropped avatar is posted to
     * the handler.
     */
    private boolean avatarUploadSuccess;
    /**
     * Starts as the studioTagsId argument and is replaced by strTagId from the tag screen. It is
     * sent as it stands on save.
     */
    private String uploadTagsId;
    /**
     * Starts as the headImageUrl argument, so saving without a new photo sends the current avatar
     * again. A finished upload overwrites it with url + "/" + key.
     */
    private String uploadAvatarUrl;
    /**
     * The trimmed introduction captured at save time, which the handler reads later when it builds
     * the request.
     */
    private String mReplaceIntroduce;
    /**
     * Set by an upload reply with no usable body, or by a failed upload callback. The next save
     * clears it and retries the upload instead of submitting.
     */
    private boolean avatarUploadFailed;
    private String avatarPath;//裁剪后头像的本地路径
    private String mStudioTags;
    /**
     * Serves three purposes: the gallery request code, the upload tag that FileUploadAsyncTask
     * echoes back as fileTag, and a handler message code.
     */
    private final int AVATAR = 1003;
    /**
     * Kept so that onDestroyView can cancel an upload that is still running.
     */
    private FileUploadAsyncTask fileUploadAsyncTask;

    private SelectPopupWindow popupWindow;					// 头像选择
    private static int CLIP_RESULT = 100;				// 裁剪界面返回码

    /**
     * 跳转到编辑工作室主页
     *
     * @param activity         activity
     * @param headImageUrl     head img url
     * @param studioName       studio name
     * @param studioIntroduction studio introduction
     * @param studioTags       studio tags
     * @param studioTagsId     studio tag ids
     */
    public static void toFragment(FragmentActivity activity, String headImageUrl,
                                  String studioName, String studioIntroduction,
                                  String studioTags, String studioTagsId) {
        // These keys must match the ones initData reads.
        Bundle bundle = new Bundle();
        bundle.putString("headImageUrl", headImageUrl);
        bundle.putString("studioName", studioName);
        bundle.putString("studioIntroduction", studioIntroduction);
        bundle.putString("studioTags", studioTags);
        bundle.putString("studioTagsId", studioTagsId);
        FragmentMrg.toFragment(activity, DoctorStudioDetailEditFrg.class, bundle, true);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.doctor_studio_detail_edit;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        initView();
    }


    private void initView() {
        // Every non-text view under the root hides the keyboard when touched.
        setupUI(findViewById(R.id.root));
        mEtStudioName = (EditText) findViewById(R.id.et_doctor_studio_name);
        mEtStudioIntroduce = (EditText) findViewById(R.id.et_doctor_studio_introduce);
        mTvStudioTag = (TextView) findViewById(R.id.tv_doctor_studio_tag);
        mDocPhoto = (ImageView) findViewById(R.id.iv_doc_photo);
        btnPost = (Button) findViewById(R.id.btn_save);
        mDocPhoto.setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.rl_add_tag).setOnClickListener(this);
        btnPost.setOnClickListener(this);
        initData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending save or avatar messages so the handler cannot reach views that are gone,
        // then cancels any running upload.
        mHandler.removeCallbacksAndMessages(null);
        if (fileUploadAsyncTask!=null){
            fileUploadAsyncTask.cancel(true);
            fileUploadAsyncTask=null;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String headImageUrl = getArgument().getString("headImageUrl");
        String studioName = getArgument().getString("studioName");
        String studioIntroduction = getArgument().getString("studioIntroduction");
        mStudioTags = getArgument().getString("studioTags");
        String studioTagsId = getArgument().getString("studioTagsId");
        // Seeded so that the save request still carries the current avatar and tags when the user
        // changes neither.
        uploadAvatarUrl = headImageUrl;
        uploadTagsId = studioTagsId;
        ImageLoaderUtil.loadImage(getContext(), mDocPhoto, headImageUrl, 6);
        mEtStudioName.setText(studioName);
        // The introduction argument must be non-null, because it is trimmed here.
        mEtStudioIntroduce.setText(studioIntroduction.trim());
        mTvStudioTag.setText(mStudioTags);
    }

    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        // This is the result from the tag screen. If either key is missing from the bundle, that
        // value becomes null.
        if (data != null) {
            String strTagName = data.getString("strTagName");
            String strTagId = data.getString("strTagId");
            uploadTagsId = strTagId;
            mTvStudioTag.setText(strTagName);
            mStudioTags=strTagName;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(this);
                break;
            case R.id.btn_save:
                if (getActivity() != null) {
                    Util.closeInputKeyboard(getActivity());
                }
                // When the form is valid, the trimmed introduction is captured and the request is
                // posted to mHandler. The button stays disabled until onCallBack enables it again.
                if (checkElementValid()) {
                    showToast(Util.getContextRes().getString(R.string.txt_posting));
                    mReplaceIntroduce=mEtStudioIntroduce.getText().toString().trim();
                    mHandler.sendEmptyMessage(MODIFY_DOCTOR_STUDIO);
                    btnPost.setEnabled(false);
                }
                break;
            case R.id.iv_doc_photo:
                if (getActivity() != null) {
                    Util.closeInputKeyboard(getActivity());
                }
                showSelectPopupWindow();
                break;
            case R.id.rl_add_tag://添加标签
                // The current tag text goes to the tag screen, and the user's choice returns
                // through onFragmentResult.
                DoctorStudioTagFrg.toFragment(getActivity(), mTvStudioTag.getText().toString().trim());
                break;
            case R.id.btn_pick_photo:
                // The popup buttons reach this listener because the fragment is passed to
                // SelectPopupWindow. Alpha is restored before the popup closes, since showing it
                // dimmed the window.
                recoveryAlpha();
                popupWindow.dismiss();
                addPagerImage(AVATAR);
                break;

            case R.id.btn_take_photo:
                recoveryAlpha();
                popupWindow.dismiss();
                shotPicture();
                break;
        }
    }


    /**
     * Checks run in order and stop at the first failure, with a toast: empty name, empty
     * introduction, avatar upload still running, then avatar upload failed. Only the last branch
     * passes. Example: after a photo is picked and its upload has not replied, avatarSelected is
     * true and both outcome flags are false, so the third branch shows the waiting toast and
     * returns false.
     */
    private boolean checkElementValid() {
        boolean valid = false;
        if (TextUtils.isEmpty(mEtStudioName.getText().toString().trim())) {
            showToast(Util.getContextRes().getString(R.string.txt_studio_name_cannot_empty));
        } else if (TextUtils.isEmpty(mEtStudioIntroduce.getText().toString().trim())) {
            showToast(Util.getContextRes().getString(R.string.txt_studio_introduce_cannot_empty));
        } else if (avatarSelected && !avatarUploadSuccess && !avatarUploadFailed) {
            showToast(Util.getContextRes().getString(R.string.certification_avatar_uploading_waiting));
        } else if (avatarUploadFailed) {
            showToast(Util.getContextRes().getString(R.string.certification_avatar_uploading_waiting));
            // The flag is cleared before the retry, so the next save waits on the new attempt
            // instead of starting another one.
            avatarUploadFailed = false;
            uploadImage(AVATAR, avatarPath);
        } else {
            valid = true;
        }
        return valid;
    }


    private void showSelectPopupWindow() {
        popupWindow = new SelectPopupWindow(getApplicationContext(), this);
        // Dims the activity window to 0.9 alpha while the popup shows, and recoveryAlpha sets it
        // back to 1.
        Util.setScreenAlpha(getActivity(), 0.9f);
        popupWindow.showAtLocation(findViewById(R.id.certification_main), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Walks the view tree depth-first. Each view that is not an EditText gets a touch listener
     * that closes the soft keyboard through closeInputMethodManager with its window token.
     * Returning false leaves the touch to the view's normal handling, so clicks still fire.
     */
    public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    closeInputMethodManager(v.getWindowToken());
                    return false;
                }
            });
        }
        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    private void recoveryAlpha() {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 1f;
        getActivity().getWindow().setAttributes(params);
    }

    // 照相后保存图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes feed one pipeline. AVATAR (gallery) and 1 (camera) both start
        // ClipPicActivity with an image path under "avator", and CLIP_RESULT takes the cropped
        // bitmap from the static ClipPicActivity.resultBitmap.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AVATAR) {
            try {
                // Any exception here, for example from a null result intent, is only logged.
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
            if (resultCode == getActivity().RESULT_OK) {
                // The camera wrote to ask.png (see shotPicture). The photo is rotated by its
                // recorded orientation and saved as ask<millis>.png, and that copy is what gets
                // cropped.
                long tempTime = System.currentTimeMillis();
                try {
                    String picPath = ConfigParams.IMG_CACHE_PATH + "/ask.png";
                    Bitmap avatar = BitmapFactory.decodeFile(picPath);
                    BitmapUtil.saveBitmap(Util.rotateBitmap(avatar, Util.readPictureDegree(picPath)), ConfigParams.IMG_CACHE_PATH, "ask" + tempTime + ".png");
                    Intent clipIntent = new Intent(getActivity(), ClipPicActivity.class);
                    clipIntent.putExtra("avator", ConfigParams.IMG_CACHE_PATH + "/ask" + tempTime + ".png");
                    startActivityForResult(clipIntent, CLIP_RESULT);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    showToast(Util.getContextRes().getString(R.string.ask_picture_selected_wrong));
                }
            }
        } else if (requestCode == CLIP_RESULT) {
            // The cropped bitmap is written as a full-quality PNG named avatar<millis>.png. Only
            // when the card check passes are avatarPath set and AVATAR posted, which previews the
            // image and uploads it.
            if (ClipPicActivity.resultBitmap != null) {
                long tempTime = System.currentTimeMillis();
                File file = new File(ConfigParams.IMG_CACHE_PATH, "avatar" + tempTime + ".png");
                if (com.privano.util.Util.SDCardExists()) {
                    if (ClipPicActivity.resultBitmap != null) {
                        try {
                            FileOutputStream iStream = new FileOutputStream(file);
                            ClipPicActivity.resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, iStream);
                            iStream.flush();
                            iStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    avatarPath = file.getAbsolutePath();
                    mHandler.sendEmptyMessage(AVATAR);
                }
            }
        }
    }

    /**
     * 拍照取图
     */
    private void shotPicture() {
        // The parent directory is created so that the camera app can write ask.png, which request
        // code 1 in onActivityResult reads back.
        if (!org.chenai.util.Util.SDCardExists()) {
            showToast(Util.getContextRes().getString(R.string.ask_cannot_use_extern_card));
        } else {
            File vFile = new File(ConfigParams.IMG_CACHE_PATH + "/ask.png");
            if (!vFile.exists()) {
                File vDirPath = vFile.getParentFile();
                vDirPath.mkdirs();
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile));
            startActivityForResult(cameraIntent, 1);
        }
    }


    /**
     * 添加图片
     */
    private void addPagerImage(int requestCode) {

        if (!org.chenai.util.Util.SDCardExists()) {
            Toast.makeText(getApplicationContext(), Util.getContextRes().getString(R.string.ask_cannot_use_photos), Toast.LENGTH_SHORT).show();
        } else {
            // The request code is passed through so that the pick result arrives as AVATAR.
            final Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
            galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(galleryIntent, requestCode);
        }
    }


    /**
     * 上传图片
     *
     * @param uploadType
     * @param imagePath
     */
    private void uploadImage(int uploadType, String imagePath) {
        File file = new File(imagePath);
        if (uploadType == AVATAR) {
            // Stored in the textView field so that onFileUploadProgressListener can hide the
            // progress text when the reply arrives. Meanwhile the save button stays grey and
            // disabled.
            textView = (TextView) findViewById(R.id.tv_upload_avatar_progress);
        }
        fileUploadAsyncTask = new FileUploadAsyncTask(uploadType, textView, this);
        fileUploadAsyncTask.execute(file);
        btnPost.setBackgroundColor(Util.getContextRes().getColor(R.color.color_gray));
        btnPost.setEnabled(false);
    }


    TextView textView = null;

    @Override
    public void onFileUploadProgressListener(int fileTag, String result) {
        // Any reply restores the save button and hides the progress text. For the avatar, the new
        // URL is body[0].url + "/" + body[0].key, so url "u" and key "k" give "u/k". A missing or
        // empty body, or JSON that fails to parse, leaves avatarUploadSuccess false, and the
        // failure flag is set as its inverse.
        btnPost.setBackgroundResource(R.drawable.button_blue);
        textView.setVisibility(View.GONE);
        btnPost.setEnabled(true);
        if (fileTag == AVATAR) {
            try {
                JSONArray body = new JSONObject(result).optJSONArray("body");
                if (body != null) {
                    int len = body.length();
                    if (len > 0) {
                        JSONObject json = body.optJSONObject(0);
                        uploadAvatarUrl = json.optString("url");
                        String pic = "/" + json.optString("key");
                        uploadAvatarUrl += pic;
                        avatarUploadSuccess = true;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            avatarUploadFailed = !avatarUploadSuccess;
        }
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // Status 100 counts as success: obj[0] is shown as a toast, and the fragment goes back
        // with isFromEdit set to true for the previous screen.
        btnPost.setEnabled(true);
        switch (status) {
            case 100:
                String str = (String) obj[0];
                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromEdit", true);
                FragmentMrg.toBack(getActivity(), bundle);
                break;
            default:
                // Any other status posts message 4000 to mHandler, carrying obj[0].
                Message msg = new Message();
                msg.what = 4000;
                msg.obj = obj[0];
                // This request code with a chosen avatar also marks the upload failed, so the next
                // save retries the upload.
                if (what == ConfigThreadId.FILE_UPLOAD && avatarSelected) {
                    avatarUploadFailed = true;
                    msg.obj = Util.getContextRes().getString(R.string.certification_avatar_uploading_failed);
                }
                mHandler.sendMessage(msg);
                btnPost.setEnabled(true);
                break;
        }
    }


    /**
     * Message code for the save request, kept distinct from AVATAR (1003).
     */
    private final int MODIFY_DOCTOR_STUDIO = 1002;
    /**
     * Bound to the main looper, so both branches run on the UI thread whichever thread posts the
     * message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            String url;
            switch (msg.what) {
                case MODIFY_DOCTOR_STUDIO: {
                    url = ConfigUrlManager.MODIFY_DOCTOR_STUDIO;
                    // Builds the update from the current name field plus the values captured
                    // earlier. This fragment is the callback, so the result reaches onCallBack.
                    DaoFactory.uploadDoctorStudioMessage(ConfigThreadId.DOCTOR_STUDIO_UPDATE, getApplicationContext(),
                            url, mEtStudioName.getText().toString().trim(),
                            mReplaceIntroduce, uploadTagsId, uploadAvatarUrl,
                            DoctorStudioDetailEditFrg.this);
                    break;
                }
                case AVATAR: {
                    // Shows the local file as a preview, marks an avatar as chosen with no outcome
                    // yet, and starts the upload. Saving stays blocked until the upload replies.
                    ImageLoaderUtil.loadImage(getContext(), mDocPhoto, "file:///" + avatarPath, 2);
                    avatarSelected = true;
                    avatarUploadSuccess = false;
                    avatarUploadFailed = false;
                    uploadImage(AVATAR, avatarPath);
                    break;
                }
            }
        }

    };

}
