/*
 * Shows the splash screen as a full-window dialog over ActivityMain. It shows a splash image saved
 * by an earlier launch, if one exists, together with the jump URL and title saved with it, then
 * asks the server for a new image, which is downloaded and saved for the next launch. A timer
 * thread sends message 2 after about 3 seconds and message 3 after about 6. With a saved image the
 * logo fades to reveal it at message 2; without one the dialog closes at message 2. Closing clears
 * ConfigParams.IS_SPLASH_SHOWING and posts "splashScreenCancel" on RxBus. Tapping the image when a
 * jump URL exists reports the click and opens the web page.
 */
package com.cyrevel.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.privano.ThreadHandler;
import com.privano.util.Util;
import com.cyrevel.R;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.log.PrivanoLog;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.RxBus;
import com.cyrevel.ui.more.SplashWebFragment;

import java.io.File;
import java.io.FileNotFoundException;

public class SplashScreenFragment extends DialogFragment {

    private ImageView logo , splashView;
    private Animation animation;
    /**
     * Static, so its value is shared by all instances; onCreateView sets it and the handler reads
     * it to choose between fading and closing.
     */
    public static boolean haveSplash = false;
    /**
     * Directory where the downloaded splash image is saved as splash.jpg and read back on the next
     * launch.
     */
    private String path = "/sdcard/cyrevel".trim();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ImageTranslucentTheme);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.launcher_icon_layout, container);
        logo = (ImageView) view.findViewById(R.id.iv);
        splashView = (ImageView) view.findViewById(R.id.second);
        File f = new File(path, "splash.jpg");
        Bitmap b = Util.getBimap(f);
        // The saved URL and title are the ones stored with the saved image, so a tap opens the
        // page that belongs to the image on screen.
        jumpUrl = ConfigUserManager.getSkipUrl();
        title = ConfigUserManager.getSkipTitle();
        if (b != null) {
            haveSplash = true;
            splashView.setImageBitmap(b);
        } else {
            haveSplash = false;
        }

        // Besides fetching the next image, this starts the timer that closes the dialog, so it
        // must run once per display.
        getNewSplash();

        splashView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(jumpUrl)) {
                    // Turning off clickability stops a second tap from reporting the click again
                    // and appending the query parameters twice to the jumpUrl field.
                    splashView.setClickable(false);
                    String sid = ConfigUserManager.getSkipSid();
                    PrivanoLog.onEvent("10035", sid);
                    requestClick(sid);

                    // Example: "page?a=1" becomes "page?a=1&doctorId=D&appType=1", while "page"
                    // becomes "page?doctorId=D&appType=1".
                    if (jumpUrl.contains("?")) {
                        jumpUrl += "&doctorId=" + ConfigUserManager.getDoctorId(DoctorApplication.getInstance()) + "&appType=1";
                    } else {
                        jumpUrl += "?doctorId=" + ConfigUserManager.getDoctorId(DoctorApplication.getInstance()) + "&appType=1";
                    }
                    SplashWebFragment.toFragment(getActivity(), title, jumpUrl);
                }

            }
        });
        animation = AnimationUtils.loadAnimation(getActivity()
                .getApplicationContext(), R.anim.fade_out_longs);
        // When the fade ends the logo is removed, leaving the splash image visible until message 3
        // closes the dialog.
        animation
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        logo.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

        return view;
    }

    public void requestClick(String sid) {
        ObjectLoader<String> loader = new ObjectLoader<String>();
        loader.putPostValue("id", sid);
        loader.putPostValue("type", "1");
        loader.setNeedCache(false);
        loader.setThreadId(2);
        // The result of the click report is not used: success only runs the default handling and
        // failure returns true.
        loader.loadObject(String.class, ConfigUrlManager.POST_SPLASH_SCREEN_CLICK, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
            }

            @Override
            public boolean onFail(int errorCode) {
                return true;
            }
        });
    }

    String jumpUrl, title;

    public void getNewSplash() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        ObjectLoader<SplashScreenModel> loader = new ObjectLoader<SplashScreenModel>();
        loader.putPostValue("height", "" + dm.heightPixels);
        // The screen width is sent under the key "weight" next to the height, so the server can
        // pick an image for this screen size.
        loader.putPostValue("weight", "" + dm.widthPixels);

        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.loadObject(SplashScreenModel.class,
                ConfigUrlManager.LOAD_SPLASH_SCREEN, loader.new CallBack() {
                    @Override
                    public boolean onFail(int errorCode) {
                        // With no latest studio id the failure returns true; otherwise the default
                        // failure handling runs.
                        if (TextUtils.isEmpty(ConfigUserManager
                                .getLatestStudioId())) {
                            return true;
                        }
                        return super.onFail(errorCode);
                    }


                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache,
                                                    final SplashScreenModel obj) {
                        String url = obj.getSplashScreenUrl();
                        final String skipURL = obj.getSkipUrl();
                        final String skipTitle = obj.getTitle();

                        // An empty URL leaves the saved image and the saved jump data as they are.
                        if (!TextUtils.isEmpty(url)) {
                            final String url2 = url;
                            final String sids = obj.getSid();
                            ThreadHandler.postWorkThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // The download and save run on a worker thread; the jump
                                        // URL, title and sid are saved only after saveBitmap
                                        // returns, so a FileNotFoundException leaves the earlier
                                        // set in place.
                                        Util.saveBitmap(
                                                com.cyrevel.tool.Util
                                                        .convertImageUrlToBitmap(url2),
                                                path, "splash.jpg");
                                        ConfigUserManager.setSkipUrl(skipURL);
                                        ConfigUserManager.setSkipTitle(skipTitle);
                                        ConfigUserManager.setSkipSid(sids);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }
                    }
                });
        Runnable timer = new Runnable() {

            @Override
            public void run() {
                // Two steps of about 3000 ms each: message 2 at about 3 seconds, message 3 at
                // about 6 seconds.
                for (int i = 0; i < 2; i++) {
                    try {
                        if (i == 0) {
                            Thread.sleep(3000);
                            mHandler.sendEmptyMessage(2);
                        } else {
                            Thread.sleep(3000);
                            mHandler.sendEmptyMessage(3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new Thread(timer).start();
    }


    /**
     * Created with no Looper argument, so it uses the looper of the thread that builds the
     * fragment and runs handleMessage there, not on the timer thread.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 2) {
                    // Without a saved image the dialog closes at message 2, and message 3 still
                    // arrives later and repeats the same closing steps.
                    if (haveSplash) {
                        logo.startAnimation(animation);
                    } else {
                        // dismissAllowingStateLoss does not throw if the activity has already
                        // saved its state, which can happen during the timer delay.
                        dismissAllowingStateLoss();
                        ConfigParams.IS_SPLASH_SHOWING = false;
                        RxBus.getDefault().post(new RxBusCrossModel("splashScreenCancel"));
                    }
                }
                if (msg.what == 3) {
                    dismissAllowingStateLoss();
                    ConfigParams.IS_SPLASH_SHOWING = false;
                    RxBus.getDefault().post(new RxBusCrossModel("splashScreenCancel"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.gc();
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // 闪屏背景
        ActivityMain.staticAcitivity.setBgType(4);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ActivityMain.IS_TO_LOGIN) {
            // 登录背景
            ActivityMain.staticAcitivity.setBgType(2);
        } else {
            ActivityMain.staticAcitivity.setBgType(0);
        }
    }

}
