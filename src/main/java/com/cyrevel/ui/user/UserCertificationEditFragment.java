/*
 * Lets a doctor enter a name, choose a certification photo and an avatar from the gallery or
 * camera, upload each image as soon as it is chosen, and submit the name with the returned image
 * URLs for review. A click sets isPagerAdd to say which image is being chosen. The picker or
 * camera result comes back through onActivityResult, where avatars first go through
 * ClipPicActivity for cropping, and a message to mHandler then shows the image and starts
 * uploadImage. Upload replies arrive in onFileUploadProgressListener or onCallBack, which fill
 * uploadUrl or uploadAvatarUrl and set the per-image selected, success and failed flags that
 * checkElementValid reads before submit. Submitting posts message 1002, and its DAO reply (code
 * 200011) stores the URLs and then either shows a dialog and relocks the screen or navigates away,
 * depending on fragType.
 */
package com.cyrevel.ui.user;

import android.Manifest;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigPersonalManager;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.uploadFileProgressHttp.FileUploadAsyncTask;
import com.cyrevel.ui.uploadFileProgressHttp.FileUploadProgressListener;
import com.cyrevel.widget.SelectPopupWindow;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.chenai.util.BitmapUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the layout and the popup, as the DAO callback for submit
 * and upload replies, and as the listener that FileUploadAsyncTask reports finished uploads to.
 */
public class UserCertificationEditFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener,
		FileUploadProgressListener {
	/**
	 * IMG and AVATAR each play three roles: startActivityForResult request code, mHandler message
	 * what, and upload type tag passed to FileUploadAsyncTask and returned in
	 * onFileUploadProgressListener. CANCEL_IMG is only a handler message.
	 */
	private final int IMG = 1000;
	private final int CANCEL_IMG = 1001;
	private final int AVATAR = 1003;
	private final int TAKEPHOTO = 2000;

	private EditText et_userName;// 医生姓名
	private ImageView iv_doctorAvatar;// 上传的个人头像
	private ImageView iv_addPagerPic;// 上传的证件照
	private ImageView iv_cancelPicture;// 取消的图片按钮
	private SelectPopupWindow popupWindow;
	/**
	 * Holds only the most recently started upload, so onDestroyView can cancel that one task.
	 */
	private FileUploadAsyncTask fileUploadAsyncTask;
	private String picturePath;// 添加的本地图片地址
	private String avatarPath;// 本地头像
	/**
	 * Filled either from the stored config in initViews or from an upload reply as url plus "/"
	 * plus key, and set to null when the photo is removed.
	 */
	private String uploadUrl;// 证件照的路径上传服务器后返回的路径
	private String uploadAvatarUrl; // 上传头像服务器后返回的路径
	private String fromClassName;// 跳转的fragment name
	private String isWeb;
	private Button btnPost;
	private int fragType = 0;// 进入的类型 0表示默认进入为上传资质审核，1 编辑资质审核，2 审核中，3 审核失败。
	/**
	 * Read when the popup buttons are clicked and again when the camera returns, to route the
	 * image to the certification photo or the avatar.
	 */
	private boolean isPagerAdd;// 是否点击的是证件照的添加
	/**
	 * For each image, selected with neither success nor failed set means its upload is still
	 * running; checkElementValid depends on this three-flag reading.
	 */
	private boolean pagerSelected;// 证件照是否点击了选择
	private boolean pagerUploadSuccess;// 证件照是否上传成功。
	private boolean pagerUploadFailed;// 证件照上传是否失败
	private boolean avatarSelected;// 头像是否点击了选择
	private boolean avatarUploadSuccess;// 头像是否上传成功。
	private boolean avatarUploadFailed;// 头像上传是否失败
	private boolean isPersonJump;// 是否从个人跳转过来
	private boolean needChoosePictureAgain;// 审核失败后是否需要重新选择证件照


	/**
	 * The bundle keys must match the ones read back in onLaunch, which expects the arguments to be
	 * set here.
	 */
	public static UserCertificationEditFragment newInstance(int fragType, boolean isPersonJump, String isWeb, String fromClassName) {
		UserCertificationEditFragment fragment = new UserCertificationEditFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("fragType", fragType);
		bundle.putBoolean("isPersonJump", isPersonJump);
		bundle.putString("isWeb", isWeb);
		bundle.putString("fromClassName", fromClassName);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.user_certification_detail_fragment;
	}

	@Override
	public void onLaunch() {
		super.onLaunch();
		// Arguments are read before initViews because initViews branches on fragType and
		// isPersonJump.
		fragType = getArguments().getInt("fragType", 0);
		isPersonJump = getArguments().getBoolean("isPersonJump", false);
		isWeb = getArguments().getString("isWeb");
		fromClassName = getArguments().getString("fromClassName");
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() != null)
			Util.closeInputKeyboard(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending messages are dropped so handleMessage cannot reach views after they are
		// destroyed, and the upload count restarts at zero for the next view.
		mHandler.removeCallbacksAndMessages(null);
		uploadingCount = 0;
		if (fileUploadAsyncTask != null) {
			fileUploadAsyncTask.cancel(true);
			fileUploadAsyncTask = null;
		}
	}

	@Override
	public boolean onBackPress() {
		FragmentMrg.toBack(this);
		return true;
	}

	/**
	 * Also called again after a successful submit, with fragType changed to 2, so the same code
	 * redraws the screen in its locked state.
	 */
	private void initViews() {
		et_userName = (EditText) findViewById(R.id.certification_user_name);
		iv_doctorAvatar = (ImageView) findViewById(R.id.certification_upload_avatar);
		iv_addPagerPic = (ImageView) findViewById(R.id.certification_add_picture);
		iv_cancelPicture = (ImageView) findViewById(R.id.certification_cancel_picture);
		TextView tv_SuccessContent = (TextView) findViewById(R.id.certification_status_describe);
		tv_SuccessContent.setText(ConfigUserManager.getCertificationSuccessDescribe(DoctorApplication.getInstance()));

		if (isPersonJump) {
			et_userName.setText(ConfigPersonalManager.getName(DoctorApplication.getInstance()));
		}
		// When editing an existing application, a stored avatar URL counts as already selected and
		// uploaded, so submit can pass without choosing the image again.
		if (fragType != 0 && !TextUtils.isEmpty(ConfigPersonalManager.getPhoto(DoctorApplication.getInstance()))) {
			ImageLoaderUtil.loadImage(getApplicationContext(), iv_doctorAvatar, ConfigPersonalManager.getPhoto(DoctorApplication.getInstance()), 2);
			avatarSelected = true;
			avatarUploadSuccess = true;
			uploadAvatarUrl = ConfigPersonalManager.getPhoto(DoctorApplication.getInstance());
		}
		if (fragType != 0 && !TextUtils.isEmpty(ConfigUserManager.getDoctorPagerUrl(DoctorApplication.getInstance()))) {
			ImageLoaderUtil.loadImage(getApplicationContext(), iv_addPagerPic, ConfigUserManager.getDoctorPagerUrl(DoctorApplication.getInstance()), 2);
			pagerSelected = true;
			pagerUploadSuccess = true;
			uploadUrl = ConfigUserManager.getDoctorPagerUrl(DoctorApplication.getInstance());
		}
		btnPost = (Button) findViewById(R.id.certification_post_detail_btn);
		findViewById(R.id.certification_post_detail_btn).setOnClickListener(this);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.certification_upload_avatar_item).setOnClickListener(this);
		iv_addPagerPic.setOnClickListener(this);
		iv_cancelPicture.setOnClickListener(this);
		// Type 2 is read-only: inputs are disabled, the submit button and remove icon are hidden,
		// and the status text is shown.
		if (fragType == 2) {
			((TextView) findViewById(R.id.title_name)).setText(Util.getContextRes().getString(R.string.certification_title_certifying));
			setViewsInvalid();
			tv_SuccessContent.setVisibility(View.VISIBLE);
			findViewById(R.id.certification_post_detail_btn).setVisibility(View.GONE);
			iv_cancelPicture.setVisibility(View.GONE);
			findViewById(R.id.certification_warn_title).setVisibility(View.GONE);
			// 再次编辑选择图片默认false
			needChoosePictureAgain = false;
		} else if (fragType == 3) {
			// A failed review shows the warning and forces a new certification photo, because
			// needChoosePictureAgain is cleared only when a new photo arrives through the IMG
			// message or when the photo is removed.
			findViewById(R.id.certification_warn_title).setVisibility(View.VISIBLE);
			// 审核失败，再次编辑时默认需要再次选择图片 默认true
			needChoosePictureAgain = true;
		} else {
			findViewById(R.id.certification_warn_title).setVisibility(View.GONE);
			needChoosePictureAgain = false;
		}
	}

	/**
	 * requestCode selects the certification or avatar branch in onActivityResult.
	 */
	private void addPagerImage(int requestCode) {
		// Without external storage no picker is started; only a toast is shown.
		if (!org.chenai.util.Util.SDCardExists()) {
			Toast.makeText(getApplicationContext(), Util.getContextRes().getString(R.string.ask_cannot_use_photos),
					Toast.LENGTH_SHORT).show();
		} else {
			// The gallery pick returns to onActivityResult with requestCode, which is IMG or
			// AVATAR.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * The camera always writes to the fixed file ask.png in the image cache and returns with
	 * request code 1; onActivityResult then copies that capture to a timestamped file, so the next
	 * capture can overwrite ask.png.
	 */
	private void shotPicture() {
		if (!org.chenai.util.Util.SDCardExists()) {
			showToast(Util.getContextRes().getString(R.string.ask_cannot_use_extern_card));
		} else {
			File file = new File(ConfigParams.IMG_CACHE_PATH + "/ask.png");
			if (!file.exists()) {
				File parent = file.getParentFile();
				// Only the parent folder is created; the camera app creates ask.png itself.
				parent.mkdirs(); // 如果文件已经存在,则返回false,如果文件不存在,返回true
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Disables every input, used for the type-2 read-only state.
	 */
	private void setViewsInvalid() {
		et_userName.setEnabled(false);
		findViewById(R.id.certification_post_detail_btn).setEnabled(false);
		findViewById(R.id.certification_upload_avatar_item).setEnabled(false);
		iv_addPagerPic.setEnabled(false);
		iv_cancelPicture.setEnabled(false);
	}

	/**
	 * 条件验证（提交时进行验证）
	 * @param isForce 是否要求必须选择并上传证件照和头像
	 * @return 验证是否通过
	 */
	private boolean checkElementValid(boolean isForce) {
		// Not forced (fragType 0) needs only a name and no upload still running. Forced also needs
		// both images chosen. In both modes a failed upload is restarted here and submit is
		// refused, with the avatar retried before the photo; the user must tap submit again once
		// it finishes.
		if (!isForce) {
			if (TextUtils.isEmpty(et_userName.getText().toString())) {
				showToast(Util.getContextRes().getString(R.string.txt_name_cannot_empty));
				return false;
			} else if (pagerSelected && !pagerUploadSuccess && !pagerUploadFailed) {
				showToast(Util.getContextRes().getString(R.string.register_picture_uploading_waiting));
				return false;
			} else if (avatarSelected && !avatarUploadSuccess && !avatarUploadFailed) {
				showToast(Util.getContextRes().getString(R.string.certification_avatar_uploading_waiting));
				return false;
			}
			else if (avatarUploadFailed) {
				// The failed flag is cleared before the retry so the image reads as in progress
				// again until its new reply arrives.
				showToast(Util.getContextRes().getString(R.string.certification_avatar_uploading_waiting));
				avatarUploadFailed = false;
				uploadImage(AVATAR, avatarPath);
				return false;
			} else if (pagerUploadFailed) {
				showToast(Util.getContextRes().getString(R.string.register_picture_uploading_waiting));
				pagerUploadFailed = false;
				uploadImage(IMG, picturePath);
				return false;
			}
		} else {
			if (TextUtils.isEmpty(et_userName.getText().toString())) {
				showToast(Util.getContextRes().getString(R.string.txt_name_cannot_empty));
				return false;
			} else if (!pagerSelected) {
				showToast(Util.getContextRes().getString(R.string.certification_choose_pager_upload));
				return false;
			} else if (!avatarSelected) {
				showToast(Util.getContextRes().getString(R.string.certification_choose_avatar_upload));
				return false;
			} else if (!pagerUploadSuccess && !pagerUploadFailed) {
				showToast(Util.getContextRes().getString(R.string.register_picture_uploading_waiting));
				return false;
			} else if (!avatarUploadSuccess && !avatarUploadFailed) {
				showToast(Util.getContextRes().getString(R.string.certification_avatar_uploading_waiting));
				return false;
			}
			else if (avatarUploadFailed) {
				showToast(Util.getContextRes().getString(R.string.certification_avatar_uploading_waiting));
				avatarUploadFailed = false;
				uploadImage(AVATAR, avatarPath);
				return false;
			} else if (pagerUploadFailed) {
				showToast(Util.getContextRes().getString(R.string.register_picture_uploading_waiting));
				pagerUploadFailed = false;
				uploadImage(IMG, picturePath);
				return false;
			} else if (needChoosePictureAgain) {
				// Example: fragType 3 with both stored images loaded passes every earlier check
				// but stops here until a new certification photo is chosen.
				showToast(Util.getContextRes().getString(R.string.certification_choose_pager_upload_again));
				return false;
			}
		}
		return true;
	}

	private void deletePagerImage() {
		// Goes through mHandler so the view and flag changes happen in handleMessage like every
		// other image change.
		mHandler.sendEmptyMessage(CANCEL_IMG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Makes sure the cache folder exists before the camera or crop branches save files into
		// it.
		File file = new File(ConfigParams.IMG_CACHE_PATH);
		if (!file.exists())
			file.mkdirs();
		if (requestCode == IMG) {
			try {
				// The result code is not checked here; if the picker was cancelled and data is
				// null, the exception is caught and only printed.
				String picturePath = Util.getAbsoluteImageFromUri(getActivity(), data.getData());
				if (TextUtils.isEmpty(picturePath)) {
					showToast(Util.getContextRes().getString(R.string.ask_picture_selected_wrong));
				} else {
					this.picturePath = picturePath;
					mHandler.sendEmptyMessage(IMG);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 从相册获取到的头像
		else if (requestCode == AVATAR) {
			try {
				String picturePath = Util.getAbsoluteImageFromUri(getActivity(), data.getData());
				if (TextUtils.isEmpty(picturePath)) {
					showToast(Util.getContextRes().getString(R.string.ask_picture_selected_wrong));
				} else {
					// Avatars picked from the gallery are not uploaded directly; the cropper's
					// result returns under CLIP_RESULT.
					Intent intent = new Intent(getActivity(), ClipPicActivity.class);
					intent.putExtra("avator", picturePath);
					startActivityForResult(intent, CLIP_RESULT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 1) {
			// -1 is Activity.RESULT_OK; a cancelled capture changes nothing.
			if (resultCode == -1) {// 拍照成功
				long tempTime = System.currentTimeMillis();
				try {
					if (isPagerAdd) {
						// 获取用户照相的图片
						Bitmap photo = Util.getScaleBitmap(ConfigParams.IMG_CACHE_PATH + "/ask.png", 1440, 1920);
						// The capture is decoded with 1440 and 1920 as scale limits, rotated by
						// the angle read from the file, and saved as askT.png, where T is
						// currentTimeMillis, so each capture gets its own path before the IMG
						// message uploads it.
						BitmapUtil.saveBitmap(
								Util.rotateBitmap(photo, Util.readPictureDegree(ConfigParams.IMG_CACHE_PATH + "/ask.png")),
								ConfigParams.IMG_CACHE_PATH, "ask" + tempTime + ".png");
						picturePath = ConfigParams.IMG_CACHE_PATH + "/ask" + tempTime + ".png";
						mHandler.sendEmptyMessage(IMG);
					} else {
						// The avatar capture is decoded at full size and rotated, then its
						// timestamped copy is handed to the cropper instead of being uploaded.
						String file_path = ConfigParams.IMG_CACHE_PATH + "/ask.png";
						// 获取用户照相的图片
						Bitmap photo = BitmapFactory.decodeFile(file_path);
						BitmapUtil.saveBitmap(Util.rotateBitmap(photo, Util.readPictureDegree(file_path)),
								ConfigParams.IMG_CACHE_PATH, "ask" + tempTime + ".png");
						Intent intent = new Intent(getActivity(), ClipPicActivity.class);
						intent.putExtra("avator", ConfigParams.IMG_CACHE_PATH + "/ask" + tempTime + ".png");
						startActivityForResult(intent, CLIP_RESULT);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					showToast(Util.getContextRes().getString(R.string.ask_picture_selected_wrong));
				}

			}
		} else if (requestCode == CLIP_RESULT) {
			// The cropped image is read from ClipPicActivity's static resultBitmap rather than
			// from the returned intent.
			if (null != ClipPicActivity.resultBitmap) {
				long tempTime = System.currentTimeMillis();
				// 获得裁剪后的图片，保存在本地，并且刷新到头像处
				File avatarPic = new File(ConfigParams.IMG_CACHE_PATH, "avatar" + tempTime + ".png");
				FileOutputStream os;
				// Without external storage nothing is saved and no AVATAR message is sent, so the
				// avatar stays unchanged.
				if (com.privano.util.Util.SDCardExists()) {
					if (null != ClipPicActivity.resultBitmap) {
						try {
							os = new FileOutputStream(avatarPic);
							ClipPicActivity.resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
							os.flush();
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					String imagePath = avatarPic.getAbsolutePath();
					avatarPath = imagePath;
					mHandler.sendEmptyMessage(AVATAR);
				}
			}
		}
	}

	/**
	 * Bound to the main looper so image views and flags change on the UI thread, whichever thread
	 * sends the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// A new certification photo resets success and failed before uploading, so the flags
			// describe only this new upload.
			case IMG:
				ImageLoaderUtil.loadImage(getApplicationContext(),iv_addPagerPic,
						"file:///" + picturePath,
						2);
				iv_cancelPicture.setVisibility(View.VISIBLE);
				pagerSelected = true;// 证件照是否点击了选择
				needChoosePictureAgain = false;// 获取图片后，需要再次拒绝原因判断是否需要再次选择证件照
				pagerUploadSuccess = false;// 证件照是否上传成功。
				pagerUploadFailed = false;
				uploadImage(IMG, picturePath);
				break;
			case CANCEL_IMG:
				iv_addPagerPic.setImageResource(R.drawable.certification_choose_picture_icon);
				iv_cancelPicture.setVisibility(View.GONE);
				pagerSelected = false;// 证件照是否点击了选择
				// Clearing uploadUrl drops the address of the removed certification photo.
				uploadUrl = null;
				needChoosePictureAgain = false;
				break;
			// Submit step: fragType 0 posts to the create endpoint, any other type to the edit
			// endpoint; the DAO reply comes back to onCallBack with what 200011.
			case 1002:
				String certificationUrl = null;
				if(fragType==0){
					certificationUrl = ConfigUrlManager.UPLOAD_CERTIFICATION_MESSAGE;
				}else{
					certificationUrl = ConfigUrlManager.EDIT_CERTIFICATION_MESSAGE;
				}
				EventUtil.recordStartCircleEvent("event004", "eventin004");
				DaoFactory.uploadCertificationMessage(200011
						, getApplicationContext()
						, certificationUrl
						, et_userName.getText().toString()
						, uploadUrl
						, uploadAvatarUrl
						, ConfigUserManager.getSessionId(getApplicationContext())
						, UserCertificationEditFragment.this);
				break;
			// A new avatar clears its success and failed flags, then starts its upload, the same
			// way as the IMG case.
			case AVATAR:
				iv_doctorAvatar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				ImageLoaderUtil.loadImage(getApplicationContext(),iv_doctorAvatar,
						"file:///" + avatarPath,
						2);
				avatarSelected = true;// 头像是否点击了选择
				avatarUploadSuccess = false;// 头像是否上传成功。
				avatarUploadFailed = false;
				uploadImage(AVATAR, avatarPath);
				break;
			default:
				break;
			}

		};
	};

	/**
	 * The uploaded URLs are saved to local config first, so a later initViews with a non-zero
	 * fragType can reload them as already uploaded.
	 */
	private void showMessageDialog(String url) {
		if (getActivity() != null)
			Util.closeInputKeyboard(getActivity());
		if (!TextUtils.isEmpty(uploadUrl)){
			ConfigUserManager.setDoctorPagerUrl(DoctorApplication.getInstance(), uploadUrl);
		}
		if (!TextUtils.isEmpty(uploadAvatarUrl))
			ConfigPersonalManager.setPhoto(DoctorApplication.getInstance(), uploadAvatarUrl);
		// After an edit the user stays on this screen and sees a dialog; a first submission leaves
		// through jumpWhere.
		if (fragType != 0) {
			PrivanoAlertDialog.Builder msgDialog = new PrivanoAlertDialog.Builder(getActivity());
			msgDialog.setMessage(ConfigUserManager.getCertificationSuccessDescribe(DoctorApplication.getInstance()));
			msgDialog.setPositiveButton(Util.getContextRes().getString(R.string.msg_ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			msgDialog.create().show();
		} else {
			jumpWhere(url);
		}
	}

	/**
	 * Coming from the personal screen it simply goes back; otherwise it opens
	 * UserCertificationFragment with the URL returned by the submit reply.
	 */
	private void jumpWhere(String url) {
		if(isPersonJump){
			onBackPress();
		}else{
			toFragment(UserCertificationFragment.newInstance(true, url, isWeb),false,true);
		}
	}

 
	/**
	 * 选择图片来源的弹框
	 */
	private void showSelectPopupWindow() {
		// The popup is given this fragment as its listener, so its pick and take buttons land in
		// onClick.
		popupWindow = new SelectPopupWindow(getApplicationContext(), this);
		// Dims the window to 0.9 while the popup is open; recoveryAlpha sets it back to 1.
		Util.setScreenAlpha(getActivity(), 0.9f);
		popupWindow.showAtLocation(findViewById(R.id.certification_main), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 关闭弹框时，蒙层恢复弹出之前的样式。
	 */
	private void recoveryAlpha() {
		// Uses getActivity without a null check, so it must only run while the fragment is
		// attached.
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		params.alpha = 1f;
		getActivity().getWindow().setAttributes(params);
	}

	/**
	 * 上传图片
	 * @param uploadType
	 * @param imagePath
	 */
	private void uploadImage(int uploadType, String imagePath) {
		// Submit is disabled from here until onFileUploadProgressListener reports that every
		// started upload has finished.
		File file = new File(imagePath);
		// The progress label of the image being uploaded is stored in the textView field and
		// passed to the task.
		if (uploadType == IMG) {
			textView = (TextView) findViewById(R.id.tv_upload_pager_progress);
		} else if (uploadType == AVATAR) {
			textView = (TextView) findViewById(R.id.tv_upload_avatar_progress);
		}
		// The task reports back through onFileUploadProgressListener with uploadType as its tag.
		fileUploadAsyncTask = new FileUploadAsyncTask(uploadType, textView, this);
		fileUploadAsyncTask.execute(file);
		// Example: photo and avatar chosen back to back raise the count to 2; the submit button
		// stays gray until both have reported.
		uploadingCount++;
		btnPost.setBackgroundColor(Util.getContextRes().getColor(R.color.color_gray));
		btnPost.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPress();
			break;
		case R.id.btn_pick_photo: // 从相册中获取照片

			// The window alpha is restored before the popup closes; the popup itself does not
			// reset it.
			recoveryAlpha();
			popupWindow.dismiss();

			// isPagerAdd was set by the click that opened the popup.
			if (isPagerAdd) {
				// onActivityResult routes the pick by these request codes.
				addPagerImage(IMG);
			} else {
				addPagerImage(AVATAR);
			}
			break;

		case R.id.btn_take_photo:
			// Camera plus storage read and write permissions are requested together; granted is
			// true only if all of them are allowed.
			RxPermissions	rxPermissions = new RxPermissions(getActivity());
			rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
					.subscribe(granted -> {
						if (granted) {
							recoveryAlpha();
							popupWindow.dismiss();
							shotPicture();
						} else {
							// On refusal the popup stays open and the window stays dimmed.
							showToast("请打开摄像头权限");
						}
					});
			break;
		case R.id.certification_upload_avatar_item: // 头像
			if (getActivity() != null)
				Util.closeInputKeyboard(getActivity());
			// Set before the popup opens, because both the gallery and the camera result read it
			// later.
			isPagerAdd = false;
			showSelectPopupWindow();
			break;
		case R.id.certification_add_picture: // 证件照片
			if (getActivity() != null)
				Util.closeInputKeyboard(getActivity());
			isPagerAdd = true;
			showSelectPopupWindow();
			break;
		case R.id.certification_cancel_picture:
			deletePagerImage();
			break;
		case R.id.certification_post_detail_btn:
			if (getActivity() != null)
				Util.closeInputKeyboard(getActivity());
			boolean isForceInput = false;
			// Any fragType other than 0 means editing an existing application, which requires both
			// images.
			if (fragType != 0) {
				isForceInput = true;
			}

			if (checkElementValid(isForceInput)) {// 验证通过，则直接进入申请。
				showToast(Util.getContextRes().getString(R.string.txt_posting));
				mHandler.sendEmptyMessage(1002);
				// The button stays disabled until onCallBack runs, which re-enables it on any
				// reply.
				findViewById(R.id.certification_post_detail_btn).setEnabled(false);
			}
			break;
		}
	}

	/**
	 * Request code for the crop activity; static but shared only by this fragment's
	 * startActivityForResult and onActivityResult calls.
	 */
	private static int CLIP_RESULT = 100;
	/**
	 * Overwritten by each uploadImage call, so it always refers to the label of the latest upload.
	 */
	TextView textView = null;// 当前上传图片的进度文本
	/**
	 * Counts up in uploadImage and down in onFileUploadProgressListener; the button is re-enabled
	 * when it reaches zero or below.
	 */
	private int uploadingCount;// uploads started and not yet reported

	/**
	 * DAO replies: status 100 is success, and what selects whose reply it is: IMG, AVATAR or the
	 * submit code 200011.
	 */
	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// Re-enabled before the status is looked at, so a failed submit can be tried again.
		findViewById(R.id.certification_post_detail_btn).setEnabled(true);
		if (status == 100) {
			switch (what) {
			case IMG: {
				// The upload reply packet is obj[1]; its first body entry gives the address as url
				// plus "/" plus key, so url "base" and key "k" give "base/k".
				JSONArray body = ((PrivanoPacket) obj[1]).optJSONArray("body");
				if (body != null) {
					int len = body.length();
					if (len > 0) {
						JSONObject json = body.optJSONObject(0);

						uploadUrl = json.optString("url");
						String pic = "/" + json.optString("key");
						uploadUrl = uploadUrl + pic;
						pagerUploadSuccess = true;// 证件照上传成功
					}
				}
				break;
			}
			case AVATAR: {
				JSONArray body = ((PrivanoPacket) obj[1]).optJSONArray("body");
				if (body != null) {
					int len = body.length();
					if (len > 0) {
						JSONObject json = body.optJSONObject(0);

						uploadAvatarUrl = json.optString("url");
						String pic = "/" + json.optString("key");
						uploadAvatarUrl = uploadAvatarUrl + pic;
						avatarUploadSuccess = true;// 头像上传成功
					}
				}
				break;
			}
			// obj[1] holds the URL passed on to showMessageDialog and from there to jumpWhere.
			case 200011:
				EventUtil.completeCircleEvent("true");
				showMessageDialog((String) obj[1]);
				// An edited application becomes type 2, so the initViews call right after it locks
				// the screen; a first submission keeps type 0.
				if (fragType != 0) {
					fragType = 2;
				}
				initViews();
				break;
			}

		} else {// status 不是100
			// obj[0] becomes the message text unless an upload failed; the message goes to
			// mHandler with what 4000.
			EventUtil.completeCircleEvent("true");
			Message msg = new Message();
			msg.what = 4000;
			msg.obj = obj[0];
			// The failure is not tied to one image: each selected image is marked failed, and when
			// both are selected the avatar text replaces the photo text.
			if (what == ConfigThreadId.FILE_UPLOAD) {
				// 图片上传失败，提示失败原因。
				if (pagerSelected) {// 图片上传失败
					pagerUploadFailed = true;
					msg.obj = Util.getContextRes().getString(R.string.certification_pager_uploading_failed);
				}
				if (avatarSelected) {// 头像上传失败
					avatarUploadFailed = true;
					msg.obj = Util.getContextRes().getString(R.string.certification_avatar_uploading_failed);
				}
			}
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Called once per finished upload with the tag given in uploadImage and the raw reply text,
	 * which is parsed here instead of in onCallBack.
	 */
	@Override
	public void onFileUploadProgressListener(int fileTag, String result) {

		// Decremented before anything else, so even an unparsable reply counts as finished.
		uploadingCount--;
		// The progress label is chosen by the tag of the upload that finished.
		View label = findViewById(fileTag == IMG ? R.id.tv_upload_pager_progress : R.id.tv_upload_avatar_progress);
		if (label != null)
			label.setVisibility(View.GONE);
		// Using <= 0 instead of == 0 keeps the button enabled if the count drops below zero.
		if (uploadingCount <= 0) {
			btnPost.setBackgroundResource(R.drawable.button_blue);
			btnPost.setEnabled(true);
		}
		if (fileTag == IMG) {
			try {
				JSONArray body = new JSONObject(result).optJSONArray("body");
				if (body != null) {
					int len = body.length();
					if (len > 0) {
						JSONObject json = body.optJSONObject(0);

						uploadUrl = json.optString("url");
						String pic = "/" + json.optString("key");
						uploadUrl = uploadUrl + pic;
						pagerUploadSuccess = true;// 证件照上传成功
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Success was cleared when the image was chosen, so a reply with no body entries or
			// bad JSON leaves it false and marks the upload failed, which makes checkElementValid
			// retry it.
			pagerUploadFailed = !pagerUploadSuccess;
		}

		else if (fileTag == AVATAR) {
			try {
				JSONArray body = new JSONObject(result).optJSONArray("body");
				if (body != null) {
					int len = body.length();
					if (len > 0) {
						JSONObject json = body.optJSONObject(0);

						uploadAvatarUrl = json.optString("url");
						String pic = "/" + json.optString("key");
						uploadAvatarUrl = uploadAvatarUrl + pic;
						avatarUploadSuccess = true;// 头像上传成功
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Same rule for the avatar: no parsed URL means the next submit restarts its upload.
			avatarUploadFailed = !avatarUploadSuccess;
		}
	}

}
