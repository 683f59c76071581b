/*
 * Main host activity. On creation it re-applies the stored API host, starts logging and opens the
 * local database, dropping obsolete tables on upgrade. It then routes to the user guide, the
 * workbench or the login screen, depending on first-launch state and the stored session fields. It
 * also checks for a new client version, registers a receiver for certification and
 * jump-to-fragment broadcasts, and configures the file downloader and its service on a worker
 * thread. Static fields such as staticAcitivity, IS_RUNNING and IS_INBG expose its lifecycle to
 * other code. An RxBus subscription turns studio-removal messages into a forced logout dialog, and
 * onDestroy releases the receiver, service and subscription and calls TIMPresenter.logout().
 */
package com.cyrevel.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.privano.BaseApplication;
import com.privano.FinalDb;
import com.privano.ThreadHandler;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.BaseFragmentActivity;
import com.privano.frame.FragmentMrg;
import com.privano.util.BundleHelper;
import com.privano.util.Log;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigPersonalManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.dialog.CustomProgressNewDialog;
import com.cyrevel.http.PrivanoAppDownloadListener;
import com.cyrevel.http.PrivanoDownLoadFileTask;
import com.cyrevel.http.PrivanoDownloadFileParams;
import com.cyrevel.http.PrivanoHttpRequest;
import com.cyrevel.log.PrivanoLog;
import com.cyrevel.model.PushInfo;
import com.cyrevel.model.RecordIntputModel;
import com.cyrevel.model.Version;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.FragmentBundleUtil;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.discover.DiscoverDetailFrag;
import com.cyrevel.ui.doctorStudio.DoctorStudioPresenter;
import com.cyrevel.ui.download.MyDownService;
import com.cyrevel.ui.index.IndexMainFragment;
import com.cyrevel.ui.index.IndexWorkbenchFragment;
import com.cyrevel.ui.tim.TIMPresenter;
import com.cyrevel.ui.user.UserGuideFragment;
import com.cyrevel.ui.user.UserLoginFragment;
import com.cyrevel.umeng.UmenPushUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Also serves as the DaoCallBackListener for the relogin request started from the removal dialog;
 * results arrive in onCallBack.
 */
public class ActivityMain extends BaseFragmentActivity implements
		DaoCallBackListener {
	/**
	 * Set to true by toUIUserLogin; nothing in this class resets it.
	 */
	public static boolean IS_TO_LOGIN = false;
	/**
	 * True between onResume and onPause; onCreate shows the splash image only while it is false.
	 */
	public static boolean IS_RUNNING = false;
	/**
	 * True after onPause or onStop, false after onResume and onDestroy.
	 */
	public static boolean IS_INBG = false;
	/**
	 * Static handle to the live instance, used by the removal dialog, fragment navigation and
	 * relogin callbacks. Set in onCreate, restored in onStart and onResume if null, and cleared in
	 * onDestroy.
	 */
	public static ActivityMain staticAcitivity;
	public static final String TAG = "ActivityMain";
	private View root;
	private PushBroadReceiver pushBroadReceiver;

	public static String IS_INIT_POP = "10";

	public static String INIT_LOGOUT_POP = "8801";

	/**
	 * Subscription created in initLogOutPoP; onDestroy unsubscribes it so the bus stops delivering
	 * to this activity.
	 */
	private Subscription mSub;

	/**
	 * Created lazily by the first showProgressDialog call and reused afterwards.
	 */
	private CustomProgressNewDialog mProDialog;

	/**
	 * Stops removal dialogs from stacking: set true when the first one opens and never reset in
	 * this class, so later messages only produce the toast.
	 */
	public static boolean isStudioShow = false;

	private static int REQUEST_PHONE_PERMISSIONS = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// An empty stored URL leaves the host as it is; otherwise the stored host is applied
		// before any request below is sent.
		String baseUrl = ConfigUrlManager.getBaseUrl();
		if (!TextUtils.isEmpty(baseUrl)) {
			ConfigUrlManager.changenewHost(baseUrl);
		}
		EventUtil.recordClickEvent("event002", "eventin002");

		initLogOutPoP();
		// Published early because the removal dialog and relogin callback build on staticAcitivity
		// rather than on this.
		staticAcitivity = this;
		ShareSDK.initSDK(this);

		RecordIntputModel.initInputModel();
		BaseApplication.DEBUG = true;
		PrivanoLog.onError(this);
		PrivanoLog.syncData();
		DoctorApplication.getInstance().getAndFixFile();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// The splash is skipped when the activity is re-created while another instance is still
		// flagged as running.
		if (!IS_RUNNING) {
			showLaunchImage();
		}
		// Only stored versions up to 20150128 open the database. For example, 20140101 is
		// rewritten as 20150128 and the database is created at that version, while 20150129 goes
		// straight to showDBError.
		final int version = ConfigUserManager
				.getDBVersion(DoctorApplication.getInstance());
		if (version <= 20150128) {
			ConfigUserManager.setDBVersion(this, 20150128);

			try {
				FinalDb.create(
						DoctorApplication.getInstance(), "doctorcomvee.db",
						true, 20150128,
						new FinalDb.DbUpdateListener() {

							// Drops the legacy tables when the database is upgraded
							@Override
							public void onUpgrade(SQLiteDatabase db,
									int oldVersion, int newVersion) {
								// Logs the old and new version numbers around the table cleanup so
								// the upgrade can be traced.
								Log.e("<<<<<<<<<<<<<<<<<<\u5347\u7ea7\u6570\u636e\u5e93 start("
										+ oldVersion
										+ ","
										+ newVersion
										+ ")>>>>>>>>>>>>>>>>>>>>");
								// Only these names are dropped; any other table found in
								// sqlite_master is kept with its data.
								String[] dropTables = { "AskQuickReplys",
										"FollowActionPlanDetails",
										"FollowActionTypes", "followquestions",
										"FollowQuestionDetailed", "followType",
										"FollowQuestionOption", "FollowUpLog",
										"healthrecords",
										"DoctorNotification", "patients",
										"patientbyphone", "DocSchedule",
										"MemberSchedule", "taskFilterInfo",
										"taskSuggest", "GlycateProteinInfo" };
								// Reads the existing table names first so DROP TABLE is issued
								// only for tables that exist; SQLite raises an error when dropping
								// a missing table.
								Cursor cursor = db
										.rawQuery(
												"SELECT name FROM sqlite_master WHERE type ='table'",
												null);
								Log.e("SELECT name FROM sqlite_master WHERE type ='table'");
								if (cursor != null) {
									while (cursor.moveToNext()) {
										String name = cursor.getString(0);
										// The match is case-sensitive, so a table stored as
										// "Patients" would not match "patients" and would survive.
										for (int i = 0; i < dropTables.length; i++) {
											if (!TextUtils.isEmpty(name)
													&& name.equals(dropTables[i])) {
												Log.e("DROP TABLE " + name);
												db.execSQL("DROP TABLE " + name);
											}
										}
									}
								}
								if (cursor != null) {
									cursor.close();
								}
								Log.e("<<<<<<<<<<<<<<<<<<\u5347\u7ea7\u6570\u636e\u5e93 end("
										+ oldVersion
										+ ","
										+ newVersion
										+ ")>>>>>>>>>>>>>>>>>>>>");
							}
						});
			} catch (Exception e) {
				// Any failure while opening the database falls through to the error dialog, whose
				// buttons finish the activity.
				e.printStackTrace();
				showDBError();
			}
		} else {
			showDBError();
		}

		// A first launch always shows the guide; otherwise the stored session decides between the
		// workbench and login.
		if (ConfigUserManager
				.getIsAppFirstLaunch(getApplicationContext())) {
			toFragment(UserGuideFragment.newInstance(), false, true);
		} else {
			String expertId = ConfigPersonalManager.getDocId(DoctorApplication
					.getInstance());
			String studioId = ConfigUserManager.getLatestStudioId();
			String studioName = ConfigUserManager.getCurrentStudioName();
			String accessToken = ConfigPersonalManager.getAccessToken();
			String totalGroups = ConfigUserManager.getTotalGroupId();

			// All five stored values must be non-empty to enter the workbench directly; if any one
			// is missing, auto-login is switched off and the login screen is shown instead.
			if (!TextUtils.isEmpty(expertId) && !TextUtils.isEmpty(studioId)
					&& !TextUtils.isEmpty(studioName)
					&& !TextUtils.isEmpty(accessToken)
					&& !TextUtils.isEmpty(totalGroups)) {

				// Marks the TIMPresenter session as not logged in before the workbench opens.
				TIMPresenter.isLogined = false;
				ConfigParams.CURRENT_STUDIO_ID = ConfigUserManager
						.getLatestStudioId();
				ConfigParams.CURRENT_STUDIO_NAME = ConfigUserManager
						.getCurrentStudioName();

				// totalGroups is comma-separated, so "g1,g2" yields two ids. The list is cleared
				// first so ids from an earlier session do not remain.
				String[] groups = totalGroups.split(",");
				ConfigParams.CURRENT_STUDIO_GROUP_CHAT_ID.clear();
				for (int i = 0; i < groups.length; i++) {
					ConfigParams.CURRENT_STUDIO_GROUP_CHAT_ID.add(groups[i]);
				}
				toWorkBenchFragment();
				// Hands UmenPushUtil the PushInfo rebuilt from the launch intent's extras, after
				// the workbench has been requested.
				UmenPushUtil.optPush(this, BundleHelper.getObjecByBundle(
						PushInfo.class, getIntent().getExtras()));
			} else {
				ConfigUserManager.setAoutoLogin(getApplicationContext(), false);
				toUIUserLogin();
			}
		}

		ConfigOnLineManager.updateConfig(getApplicationContext());

		PrivanoHttpRequest.DEBUG = true;

		checkUpdateVer();

		// Reuses an existing receiver rather than creating a second one.
		if (pushBroadReceiver == null) {
			pushBroadReceiver = new PushBroadReceiver();
		}
		// Both actions go to the same receiver. Registering with the MIPUSH_RECEIVE permission
		// means only senders holding it are delivered. Registration is on the application context,
		// so onDestroy must unregister there too.
		IntentFilter intentFilter = new IntentFilter(
				"com.privano.certification.status.change");
		intentFilter.addAction("com.privano.jump.to.fragment");
		DoctorApplication.getInstance().registerReceiver(pushBroadReceiver,
				intentFilter,
				com.cyrevel.Manifest.permission.MIPUSH_RECEIVE, null);

		// Downloader setup is kept off the UI thread; initDownload then posts the service start
		// back to the UI thread.
		ThreadHandler.postWorkThread(new Runnable() {

			@Override
			public void run() {
				initDownload();
			}
		});
	}

	@TargetApi(23)
	private void requestPermission() {
		List<String> permissionsList = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.CAMERA);
			}

			if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.RECORD_AUDIO);
			}

			if (checkSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
			}

			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (permissionsList.size() != 0) {
				requestPermissions(
						permissionsList.toArray(new String[permissionsList
								.size()]), REQUEST_PHONE_PERMISSIONS);
			}
		}
	}



	private void initLogOutPoP() {
		// Only String events are received. A message is acted on only if it contains a fixed
		// substring; every other string is ignored.
		mSub = RxBus.getDefault().toObserverable(String.class)
				.subscribe(new Action1<String>() {

					@Override
					public void call(String s) {
						if (s.contains("\u89e3\u9664")) {
							studioUserForceQuitHint(s);
						}
					}
				});
	}

	/**
	 * Each call shows a toast with the current studio name. The non-cancelable dialog appears only
	 * the first time, because of isStudioShow. Logging out clears the auto-login and
	 * already-logged-in flags, opens the login screen and reloads studio info. Relogging in
	 * resends the stored credentials.
	 */
	private void studioUserForceQuitHint(String body) {

		Toast.makeText(
				getApplicationContext(),
				ConfigUserManager.getCurrentStudioName()
						+ "糖尿病管理团队与你解除了团队关系", Toast.LENGTH_LONG)
				.show();
		if (!isStudioShow) {
			isStudioShow = true;
			PrivanoAlertDialog.Builder builder = new PrivanoAlertDialog.Builder(
					staticAcitivity);

			builder.setCancelable(false);
			builder.setTitle(R.string.txt_off_remove)
					.setMessage(body)
					.setPositiveButton(R.string.txt_unlogin,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ConfigUserManager
											.setAoutoLogin(
													DoctorApplication
															.getInstance(),
													false);

									ConfigUserManager
											.setAlreadyLogin(
													DoctorApplication
															.getInstance(),
													false);


									FragmentMrg.toFragment(
											ActivityMain.staticAcitivity,
											UserLoginFragment.newInstance(),
											false, true);

									DoctorStudioPresenter
											.loadDetailStudioInfo();
									dialog.cancel();

								}
							})
					.setNegativeButton(R.string.txt_relogin,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.cancel();
									// Resends the stored login name and password. staticAcitivity
									// is the listener, so on status 100 its onCallBack opens the
									// index screen.
									DaoFactory
											.createLoginRequestRestar(
													ConfigThreadId.LOGIN,
													getApplicationContext(),
													ConfigUrlManager.LOGIN, "",
													ConfigUserManager
															.getLoginName(DoctorApplication
																	.getInstance()),
													ConfigUserManager
															.getLoginPwd(DoctorApplication
																	.getInstance()),
													staticAcitivity);

								}
							}).create().show();
		}
	}

	private void initDownload() {
		// Runs on the worker thread posted from onCreate. Downloads are saved to a FileDownloader
		// folder on external storage and run one task at a time, with two retries and a 25000 ms
		// connect timeout.
		FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(
				this);
		builder.configFileDownloadDir(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "FileDownloader");
		builder.configDownloadTaskSize(1);
		builder.configRetryDownloadTimes(2);
		builder.configDebugMode(true);
		builder.configConnectTimeout(25000);
		FileDownloadConfiguration configuration = builder.build();
		FileDownloader.init(configuration);

		// Posted only after FileDownloader.init has run, so MyDownService starts once the
		// configuration is in place.
		ThreadHandler.postUiThread(new Runnable() {

			@Override
			public void run() {
				Intent serIntent = new Intent(ActivityMain.this,
						MyDownService.class);
				startService(serIntent);
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		if (staticAcitivity == null) {
			staticAcitivity = this;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The channel comes from the UMENG_CHANNEL manifest meta-data, with an empty string when
		// it is absent.
		PrivanoLog.onResumeActivity(getClass().getSimpleName(),
				Util.getMetaData(ActivityMain.this, "UMENG_CHANNEL", ""),
				ConfigUserManager.getSessionId(ActivityMain.this));
		MobclickAgent.onResume(this);
		if (staticAcitivity == null) {
			staticAcitivity = this;
		}
		IS_RUNNING = true;
		IS_INBG = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		PrivanoLog.onPauseActivity(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		IS_RUNNING = false;
		IS_INBG = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		IS_INBG = true;
	}

	public void checkUpdateVer() {
		// Only status 100 is handled; its first result object is cast to Version and passed to
		// toUpdate. Any other status is ignored without a message.
		DaoFactory.clientVersion(ConfigThreadId.VERSION_UPDATE,
				getApplicationContext(), "2020-11-30 00:00:00",
				new DaoCallBackListener() {

					@Override
					public void onCallBack(int what, int status, Object... obj)
							throws Exception {
						if (status == 100) {
							final Version version = (Version) obj[0];
							toUpdate(version);
						}
					}
				});
	}

	public void toUpdate(final Version version) {
		// The red-icon flag becomes 1 when an update exists, unless it is already 2, and becomes
		// -1 when the client is current. A stored 2 suppresses optional prompts but not forced
		// ones. For example, isForce 0 with flag 2 shows no dialog, while isForce 1 with flag 2
		// still shows it.
		if (version.getIsChange() == 1) {
			if (ConfigUserManager.getHasUpdateRedIcon(this) != 2) {

				ConfigUserManager.setHasUpdateRedIcon(this, 1);
			}
			final boolean isForce = version.getIsForce() == 1 ? true
					: false;

			// For forced updates the first button carries the logout label yet also starts the
			// download. Optional updates show a cancel label and pass no listener for that button.
			final String strCancel = isForce ? Util.getContextRes().getString(
					R.string.txt_unlogin) : Util.getContextRes().getString(
					R.string.dialog_btn_cancel);
			if (isForce
					|| ConfigUserManager.getHasUpdateRedIcon(this) != 2) {
				PrivanoAlertDialog.Builder builder = new PrivanoAlertDialog.Builder(
						this);
				builder.setMessage(version.getInfo())
						.setPositiveButton(
								strCancel,
								isForce ? new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										showDowloadDialog(version.getDownUrl());
									}
								} : null)
						.setNegativeButton(
								Util.getContextRes().getString(
										R.string.txt_update_version),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										showDowloadDialog(version.getDownUrl());
									}
								});
				Dialog dialog = builder.create();
				// Back presses do not dismiss the dialog, so the user must choose a button.
				dialog.setCancelable(false);
				dialog.show();
			}
		} else {
			ConfigUserManager.setHasUpdateRedIcon(this, -1);
			Log.w("已是最新版");
		}

	}

	private void showDowloadDialog(String downUrl) {

		// Without external storage only a toast is shown and nothing is downloaded.
		if (!org.chenai.util.Util.SDCardExists()) {
			Toast.makeText(getApplicationContext(),
					this.getResources().getString(R.string.version_nosdcard),
					Toast.LENGTH_SHORT).show();
		} else {
			// The file name is the text after the last slash, so "a/b/app.apk" gives "app.apk".
			// With no slash, lastIndexOf returns -1 and the whole string is used.
			String strPkgName = (downUrl).substring(downUrl.lastIndexOf("/") + 1);
			String filePath = Environment.getExternalStorageDirectory()
					+ "/.cyrevel/app/" + strPkgName;

			File file = new File(filePath);
			// Deletes any existing file with that name so the download starts from an empty file.
			if (file.exists() && file.isFile()) {
				file.delete();
			}
			PrivanoDownloadFileParams kwDownloadFileParams = new PrivanoDownloadFileParams(
					downUrl, getString(R.string.app_name) + "升级包", filePath,
					getApplicationContext(), 10010);
			PrivanoAppDownloadListener kwAppDownloadListener = new PrivanoAppDownloadListener(
					getApplicationContext());
			PrivanoDownLoadFileTask kwDownLoadFileTask = new PrivanoDownLoadFileTask(
					getApplicationContext(), kwAppDownloadListener);
			kwDownLoadFileTask.execute(kwDownloadFileParams);

			Toast.makeText(
					getApplicationContext(),
					Util.getContextRes().getString(
							R.string.update_ready_download_wait),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters on the application context, matching where onCreate registered the receiver.
		if (pushBroadReceiver != null) {
			DoctorApplication.getInstance().unregisterReceiver(
					pushBroadReceiver);

		}
		staticAcitivity = null;
		IS_INBG = false;

		// A failure while stopping the service is caught so the remaining cleanup still runs.
		try {
			stopService(new Intent(this, MyDownService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mSub != null) {
			mSub.unsubscribe();
		}

		// Runs on every destroy, including configuration re-creation.
		TIMPresenter.logout();
	}

	private void showDBError() {
		// Either button cancels the dialog and finishes this activity.
		new PrivanoAlertDialog.Builder(this)
				.setMessage(
						Util.getContextRes().getString(
								R.string.login_db_wrong_message))
				.setPositiveButton(
						Util.getContextRes().getString(R.string.msg_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								finish();
							}
						})
				.setNegativeButton(
						Util.getContextRes().getString(
								R.string.dialog_btn_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								finish();
							}
						}).show();

	}

	public void toUIUserLogin() {

		IS_TO_LOGIN = true;
		UserLoginFragment frag = UserLoginFragment.newInstance();
		toFragment(frag, false);
	}

	public void toUIIndexMainFragment() {
		IndexMainFragment frag = IndexMainFragment.newInstance();

		toFragment(frag, false);
	}

	public void toWorkBenchFragment() {
		// Navigates by fragment class with no arguments, unlike the other helpers, which pass an
		// instance.
		FragmentMrg.toFragment(this, IndexWorkbenchFragment.class, null, false);
	}

	@Override
	public boolean isProgressDialogShowing() {
		// Returns false when no dialog has been created yet.
		return mProDialog != null && mProDialog.isShowing();
	}

	public Resources getResources() {
		// Each call resets the configuration to Configuration defaults before returning, so values
		// such as fontScale go back to 1 regardless of the system settings.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	public void cancelProgressDialog() {
		if (mProDialog != null) {
			mProDialog.dismiss();
		}
	}

	@Override
	public void showProgressDialog(String message) {
		// One dialog is reused. A call while it is showing is ignored, so its message and
		// cancelable setting stay unchanged.
		if (mProDialog == null) {
			mProDialog = CustomProgressNewDialog.createDialog(this);
		}
		if (mProDialog.isShowing() == false) {
			mProDialog.setCanCancel(true);
			mProDialog.show(message, CustomProgressNewDialog.WHITE_BACKGROUND);
		}
	}

	@Override
	public void showProgressDialog(String message, boolean isCanCel) {
		if (mProDialog == null) {
			mProDialog = CustomProgressNewDialog.createDialog(this);
		}
		if (mProDialog.isShowing() == false) {
			mProDialog.setCanCancel(isCanCel);
			mProDialog.show(message, CustomProgressNewDialog.WHITE_BACKGROUND);
		}
	}

	@Override
	public void onBackPressed() {
		// FragmentMrg.onKeyBack handles back first; the default behavior runs only when it returns
		// false.
		if (!FragmentMrg.onKeyBack(this)) {
			super.onBackPressed();
		}
	}

	private void showLaunchImage() {
		// Shown as a dialog fragment tagged "splash"; ConfigParams.IS_SPLASH_SHOWING records that
		// it is up.
		SplashScreenFragment splashScreenFragment = new SplashScreenFragment();
		splashScreenFragment.show(getSupportFragmentManager(), "splash");
		ConfigParams.IS_SPLASH_SHOWING = true;
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		if (status == 100) {
			toUIIndexMainFragment();
			DoctorStudioPresenter.loadDetailStudioInfo();
		}
	}

	public void setBgType(int status) {
		// The root view is looked up again on each call. Values 0 to 5 select a background, and
		// any other value leaves it unchanged.
		root = findViewById(R.id.root);
		switch (status) {
		case 0:
			root.setBackgroundResource(R.drawable.limeishishabi);
			break;

		case 1:
			root.setBackgroundResource(R.color.black_deep);
			break;
		case 2:
			root.setBackgroundResource(R.color.login_status_bar);
			break;
		case 3:

			root.setBackgroundResource(R.color.person_status_bar);
			break;
		case 4:
			root.setBackgroundResource(R.color.splash_bg);
			break;
		case 5:
			root.setBackgroundResource(R.color.blue_3d86ff);
			break;

		default:
			break;
		}

	}

	/**
	 * A non-static inner class, so its dialogs and navigation can use the enclosing activity.
	 */
	public class PushBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The certification action is matched ignoring case, while the jump action below must
			// match exactly.
			if (action.equalsIgnoreCase("com.privano.certification.status.change")) {
				final PushInfo info = BundleHelper.getObjecByBundle(
						PushInfo.class, intent.getExtras());
				PrivanoAlertDialog.Builder builder = new PrivanoAlertDialog.Builder(
						ActivityMain.this);
				builder.setMessage(info.text)
						.setPositiveButton(
								getResources().getString(R.string.msg_browse),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Browsing opens the detail page only when busi_type is 61
										// and a url is present. The id is appended as sid, so url
										// "x" and id "7" give "x?sid=7". In every case the dialog
										// is then dismissed.
										if ((info.busi_type == 61)
												&& !TextUtils.isEmpty(info.url)) {
											Bundle bundle = FragmentBundleUtil
													.DiscoverDetailFragBundle(
															ActivityMain.this,
															info.url + "?sid="
																	+ info.id,
															info.id, "资讯详情",
															"", "", false, false);
											FragmentMrg
													.toFragment(
															ActivityMain.this,
															DiscoverDetailFrag.class,
															bundle, true);
										}
										dialog.dismiss();
									}
								})
						.setNegativeButton(
								getString(R.string.dialog_btn_cancel), null)
						.create().show();

			} else if (action.equals("com.privano.jump.to.fragment")) {
				// Expects a "bundle" extra that holds the serialized PushInfo under "data".
				Bundle bundle = intent.getBundleExtra("bundle");
				PushInfo info = (PushInfo) bundle.getSerializable("data");
				UmenPushUtil.optPush(ActivityMain.this, info);
			}
		}

	}

}
