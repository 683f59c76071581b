/*
 * Drives a course-viewing screen: a VideoRootFrame player on top and, below it, a ViewPager of
 * tabs whose radio buttons and sliding bar follow the current page. onLaunch reads the course id
 * and resume point, then builds the player and the views, and onViewCreated fetches the course
 * detail. The loader callback hands the detail to initData, which picks the tab set from the
 * course status string and parses either one live model or a list of record models. It may then
 * start playback or a background polling thread. The inner classes AddVideoCallback, PlayListener
 * and WifiCallBack are handed to other components so they can drive playback and visibility
 * through this fragment's fields. The static fields courseId, currentTime and fieldId carry the
 * request from the static entry point to the instance.
 */
package com.cyrevel.ui.sugarclassroom;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.CourseDetailinfo;
import com.cyrevel.model.PlayerInfo;
import com.cyrevel.model.VideoPlayer;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.CoverView;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.learn.LearnTaskFrag;
import com.cyrevel.ui.tim.ChatFragment;
import com.cyrevel.ui.tim.TIMPresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoControllerView;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SugarClassRoomVideo extends BaseFragment implements OnCheckedChangeListener, OnClickListener, DetailsFragment.OnToApplyListener, ScreenSwitchUtils.OrientationListener, OnPageChangeListener {

    private VideoRootFrame player;
    private AddVideoCallback callback;
    private int defaultHeight;
    private TextView no_internet;
    private ConnectionChangeReceiver myReceiver;
    /**
     * Static so that the static showTishi can reach it; it holds the view from whichever instance
     * last ran initView and is null before that.
     */
    private static TextView tvTitleTishi;
    /**
     * t is the polling thread created by timeThread; its loop runs while isOK is true.
     */
    private Thread t, t2;
    /**
     * Loop flag for the polling thread. onDestroy, unOk and live playback reaching state 5 all
     * clear it.
     */
    private boolean isOK;
    /**
     * Static course id set by toFragment, onLaunch or onFragmentResult, and posted with every
     * request this fragment makes.
     */
    private static String courseId;
    /**
     * Refreshed from each course detail load; timeThread reads it to choose how often to reload.
     */
    private long remainingTime;
    private CoverView coverView;
    /**
     * An empty string means there is no segment to resume; playVideo and the detail callback
     * compare against it.
     */
    private static String fieldId = "";
    private SugarClassViewPageAdapter viewPageAdapter;
    private ViewPager viewPager;
    private RadioGroup rg_sugar_video;
    private RadioButton rb1, rb2, rb3, rb4;
    private View cover;
    /**
     * Keeps tab fragments under the keys "detail", "chat", "comment" and "directory". addChatFrag
     * uses it to re-add the chat tab, and the state-6 handler uses it to reach the directory tab.
     */
    private Map<String, Fragment> listMap = new HashMap<String, Fragment>();
    private View slide_bar;
    private WindowManager mWindowManager;
    private int screenWidth;
    /**
     * The slide bar's own layout params object, mutated in place for its width (initData) and its
     * left margin (onPageScrolled).
     */
    private RelativeLayout.LayoutParams params;
    private DetailsFragment detailsFragment;
    private View people_online;
    private TextView online_count;
    private View progress_seekbar;
    private View time_current;
    private View time_total;
    private View pause;
    private boolean isCreateChat;//判断是不是第一次进入讨论区

    private CourseDetailinfo info;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * True from onLaunch until the end of the first initData, so that later detail reloads from
     * polling do not add the tabs again.
     */
    private boolean isNewCourse;
    private View notice;
    private View tv_only_detail;
    private View tv_only_line;
    private View tv_not_only_line;
    /**
     * Index into playInfos and recordDateModelList of the recorded segment now playing.
     */
    private int nowCount = 0;
    private LivingDataModel livingDataModel;
    private VideoControllerView.MediaPlayerControl mPlayers;
    private ScreenSwitchUtils instance;
    private List<RecordDateModel> recordDateModelList;
    private List<PlayerInfo> playInfos;
    /**
     * Makes sure timeThread is started at most once per instance, even though every poll reloads
     * the detail.
     */
    private boolean isThread = true;
    /**
     * Full-screen flag kept alongside player.isFullScreen(); toVerticleScreen acts if either one
     * is set.
     */
    private boolean isFull = false;
    private CourseDetailinfo infos;
    /**
     * Blocks repeated apply requests. It is reset only on failure, so after a successful apply
     * further taps on confirm do nothing.
     */
    private boolean isApplying = false;
    /**
     * Set once a status "4" detail arrives; from then on each initData rebuilds playInfos.
     */
    private boolean isRecord = false;
    private ImageView title_btn_right;
    private RelativeLayout layout_more_menu_main;
    private RelativeLayout title_bar;

    /**
     * Clears the resume state before storing the new id, so a previous course's position and field
     * id do not carry over. The fragment is opened with null arguments, so onLaunch keeps these
     * static values.
     */
    public static void toFragment(FragmentActivity act, String courseid) {
        courseId = null;
        currentTime = 0;
        fieldId = "";
        courseId = courseid;
        FragmentMrg.toFragment(ActivityMain.staticAcitivity, SugarClassRoomVideo.class, null, true);
    }

    /**
     * Resume position in seconds, since the toast in playVideo splits it into minutes and seconds;
     * 125 shows as 2分5秒.
     */
    private static int currentTime;

    /**
     * Shows the hint text, then hides it again through a UI post delayed by 3000 ms.
     */
    public static void showTishi() {
        tvTitleTishi.setVisibility(View.VISIBLE);
        ThreadHandler.postUiThread(new Runnable() {

            @Override
            public void run() {
                tvTitleTishi.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves the bar in step with the swipe. Example: slide bar 360 px wide, position 0 and
        // offset 0.5 give leftMargin 180.
        params.leftMargin = (int) ((position + positionOffset) * slide_bar.getWidth());
        slide_bar.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        // Syncs the radio buttons to the page. The guards avoid calling setChecked again, which
        // would fire onCheckedChanged and in turn setCurrentItem.
        if (position == 0) {
            if (!rb1.isChecked()) {
                rb1.setChecked(true);
            }
        } else if (position == 1) {
            // Page 1 is the chat tab (rb2) when there are two pages and the comment tab (rb3) when
            // there are three, matching how initData hides the other button.
            if (viewPageAdapter.getCount() == 2) {
                if (!rb2.isChecked()) {
                    rb2.setChecked(true);
                }
            } else if (viewPageAdapter.getCount() == 3) {
                if (!rb3.isChecked()) {
                    rb3.setChecked(true);
                }
            }

        } else if (position == 2) {
            if (!rb4.isChecked()) {
                rb4.setChecked(true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 显示更多菜单
     */
    public void showMoreMenu() {
        // Refreshes the star icon from isCollect before toggling, so switchCollect can call this
        // after a change; because the menu is open at that point, the call also closes it.
        if (info.getInfo().getIsCollect() == 0) {
            ((TextView) findViewById(R.id.btn_share)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.watch_star), null, null, null);
        } else {
            ((TextView) findViewById(R.id.btn_share)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.watch_blue_star), null, null, null);
        }
        // Toggles visibility, fading in only when opening.
        if (layout_more_menu_main.getVisibility() == View.GONE) {
            layout_more_menu_main.setVisibility(View.VISIBLE);
            layout_more_menu_main.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        } else {
            layout_more_menu_main.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLaunch() {
        super.onLaunch();
        Bundle dataBundle = getArgument();
        if (dataBundle != null && dataBundle.containsKey("courseId")) {// getArgument 无参数时给空 Bundle
            // Arguments that arrive with a courseId override the static values set by toFragment;
            // each key is read separately.
            currentTime = 0;
            fieldId = "";
            courseId = dataBundle.getString("courseId");
            currentTime = dataBundle.getInt("currenttime");
            fieldId = dataBundle.getString("fieldid");
        }
        // These flags must be set before initData runs from the detail callback, which checks
        // isNewCourse and isCreateChat.
        isOK = true;
        isCreateChat = false;
        isNewCourse = true;
        // initPlayer must run before initData, because initData changes the controller views that
        // initPlayer looks up.
        initPlayer();
        initView();
        callback = new AddVideoCallback();
        // The orientation helper is only configured here; it starts listening later, when playback
        // reaches state 5.
        instance = ScreenSwitchUtils.init(getApplicationContext());
        instance.setOnrientationListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is cancelled in onFail below; on success it is left to
        // AddVideoCallback.cancledialog.
        showProgressDialog("加载中...");
        loadCourseDetail();
    }

    @Override
    public void onFragmentResult(Bundle dataBundle) {
        super.onFragmentResult(dataBundle);
        if (dataBundle != null) {
            currentTime = 0;
            fieldId = "";
            courseId = dataBundle.getString("courseId");
            currentTime = dataBundle.getInt("currenttime");
            fieldId = dataBundle.getString("fieldid");
        }
    }

    /**
     * Starts the player with a fixed two-entry list, then uses reflection to read the private
     * mediaController of VideoRootFrame and its mRoot and mPlayer fields. This exposes controller
     * views that initData hides or shows per course status.
     */
    private void initPlayer() {
        player = (VideoRootFrame) findViewById(R.id.player);

        List<VideoInfo> videos = new ArrayList<VideoInfo>();
        VideoInfo v = new VideoInfo();
        v.description = "标清";
        v.type = VideoInfo.VideoType.MP4;
        v.url = "1";
        videos.add(v);
        VideoInfo v1 = new VideoInfo();
        v1.description = "高清";
        v1.type = VideoInfo.VideoType.MP4;
        v1.url = "2";
        v1.url = "1";
        videos.add(v1);
        player.play(videos);
        try {
            Field field = VideoRootFrame.class.getDeclaredField("mediaController");
            field.setAccessible(true);
            VideoControllerView result = (VideoControllerView) field.get(player);
            field.setAccessible(false);
            Field controllerField = VideoControllerView.class.getDeclaredField("mRoot");
            controllerField.setAccessible(true);
            View controllerRoot = (View) controllerField.get(result);
            controllerField = VideoControllerView.class.getDeclaredField("mPlayer");
            controllerField.setAccessible(true);
            mPlayers = (VideoControllerView.MediaPlayerControl) controllerField.get(result);

            people_online = controllerRoot.findViewById(R.id.people_online);
            progress_seekbar = controllerRoot.findViewById(R.id.mediacontroller_progress);
            pause = controllerRoot.findViewById(R.id.pause);
            time_current = controllerRoot.findViewById(R.id.time_current);
            time_total = controllerRoot.findViewById(R.id.time);
            online_count = (TextView) controllerRoot.findViewById(R.id.online_count);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        playerSetFullScreen();

    }

    /**
     * Installs the full-screen toggle handler. Every release-and-play sequence in this fragment
     * calls this again afterwards.
     */
    public void playerSetFullScreen() {
        player.setToggleFullScreenHandler(new UiChangeInterface() {

            @Override
            public void OnChange() {

                // Leaving full screen forces portrait with a 230 dp top area and clears isFull;
                // entering forces landscape and lets the top area fill the parent.
                if (player.isFullScreen()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.rl_top);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
                    lp.height = Util.dip2Px(getContext(), 230);
                    rlTop.setLayoutParams(lp);
                    isFull = false;
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.rl_top);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
                    lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rlTop.setLayoutParams(lp);
                }

            }
        });

    }

    /**
     * Loads the course detail without cache on loader thread 2. On success with a non-null date,
     * the handling runs on the UI thread after 400 ms.
     */
    private void loadCourseDetail() {
        ObjectLoader<CourseDetailinfo> loader = new ObjectLoader<CourseDetailinfo>();
        loader.setNeedCache(false);
        loader.putPostValue("courseId", courseId);
        loader.setThreadId(2);
        loader.loadObject(CourseDetailinfo.class, ConfigUrlManager.LOAD_COURSE_DETAIL, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, final CourseDetailinfo obj) {

                if (obj.getDate() != null) {
                    ThreadHandler.postUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // initData works from its parameter, so it can run before the info
                            // field is reassigned here. Each load gives CoverView a new
                            // AddVideoCallback instance.
                            initData(obj);
                            info = obj;
                            remainingTime = obj.getInfo().getRemainingTime();
                            coverView.setDatas(info, new AddVideoCallback(), remainingTime);
                            // With status "4" and a field id to resume, playback starts at once
                            // through the callback made in onLaunch. Statuses other than "2" and
                            // "4" start polling, once per instance.
                            if ("4".equals(obj.getInfo().getCourseStatus())) {
                                if (!"".equals(fieldId)) {
                                    callback.dissmissCoverview();
                                    callback.playVideo();
                                }
                            } else if (!"2".equals(obj.getInfo().getCourseStatus())) {
                                if (isThread) {
                                    isThread = false;
                                    timeThread(obj);
                                }
                            }
                        }
                    }, 400);
                }
            }

            @Override
            public boolean onFail(int errcode) {
                cancelProgressDialog();
                return super.onFail(errcode);
            }
        });
    }

    /**
     * Polls the course detail according to remainingTime. Above 600 it only sleeps 1 s and checks
     * again. Between 1 and 600 it posts a reload and sleeps 60 s. At 0 or below it also dismisses
     * the apply prompt and sleeps 60 s. Example: 900 never reloads from this thread, while 300
     * reloads once a minute.
     */
    private void timeThread(final CourseDetailinfo info) {
        t = new Thread(new Runnable() {

            @Override
            public void run() {
                while (isOK) {
                    try {
                        if (remainingTime > 600) {
                            Thread.sleep(1000);
                            continue;
                        } else if (remainingTime <= 600 && 0 < remainingTime) {
                            ThreadHandler.postUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    loadCourseDetail();
                                }
                            });
                            Thread.sleep(60000);
                            continue;
                        }
                        ThreadHandler.postUiThread(new Runnable() {

                            @Override
                            public void run() {
                                loadCourseDetail();
                                if (detailsFragment != null) {
                                    detailsFragment.dismissToApply();
                                }
                            }
                        });
                        Thread.sleep(60000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        t.start();

    }

    @Override
    public void toApply(final String name, String startTime, final View view) {
        notice = findViewById(R.id.certify_notice);
        TextView title = (TextView) notice.findViewById(R.id.notice_title);
        TextView noticeCourseName = (TextView) notice.findViewById(R.id.notice_course_name);
        TextView content = (TextView) notice.findViewById(R.id.notice_content);
        TextView toCertify = (TextView) notice.findViewById(R.id.to_certify);
        TextView tvCancel = (TextView) notice.findViewById(R.id.tv_cancel);
        noticeCourseName.setVisibility(View.VISIBLE);
        title.setText("您将参加");
        noticeCourseName.setText("课程:" + name);
        content.setText("开播时间：" + startTime);
        tvCancel.setText("取消");
        toCertify.setText("确定");
        notice.setVisibility(View.VISIBLE);
        cover.setVisibility(View.VISIBLE);
        toCertify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isApplying) {
                    isApplying = true;
                    ObjectLoader<String> loader = new ObjectLoader<String>();
                    loader.putPostValue("courseId", courseId);
                    loader.loadObject(String.class, ConfigUrlManager.SUGAR_CLASS_APPLY, loader.new CallBack() {
                        @Override
                        public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                            // On success the dialog closes, CoverView is marked as applied and the
                            // view passed by DetailsFragment is hidden. isApplying stays true.
                            notice.setVisibility(View.GONE);
                            cover.setVisibility(View.GONE);
                            coverView.setIsApply();
                            Toast.makeText(getContext(), "报名成功", Toast.LENGTH_SHORT).show();
                            ThreadHandler.postUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.setVisibility(View.GONE);
                                }
                            });

                            coverView.setIsApply();
                        }

                        @Override
                        public boolean onFail(int errcode) {
                            notice.setVisibility(View.GONE);
                            cover.setVisibility(View.GONE);
                            isApplying = false;
                            Toast.makeText(getContext(), "报名失败", Toast.LENGTH_SHORT).show();
                            return super.onFail(errcode);
                        }
                    });
                }
            }
        });
        cover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notice.setVisibility(View.GONE);
                cover.setVisibility(View.GONE);
            }
        });
    }

    /**
     * An isCollect of 0 posts the add request and sets it to 1; otherwise posts the cancel request
     * and sets it to 0. The local flag changes only on success.
     */
    private void switchCollect() {
        boolean isUnCollect = info.getInfo().getIsCollect() == 0;
        final String alertString = isUnCollect ? "已收藏" : "已取消收藏";
        final int collectType = isUnCollect ? 1 : 0;
        String url = isUnCollect ? ConfigUrlManager.COURSE_ADD_COLLECT : ConfigUrlManager.COURSE_CANCLE_COLLECT;

        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.putPostValue("courseId", courseId);
        loader.loadObject(String.class, url, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                info.getInfo().setIsCollect(collectType);
                showMoreMenu();
                Toast.makeText(BaseApplication.getInstance(), alertString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the tab set for one detail response. Details always come first, then tabs are added
     * according to the status string. The tab fragments are created only on the first call, while
     * isNewCourse is true.
     */
    private void initData(CourseDetailinfo info) {
        this.infos = info;
        if (isNewCourse || viewPageAdapter == null) {
            viewPageAdapter = new SugarClassViewPageAdapter(getChildFragmentManager());
        }

        defaultHeight = Util.getScreenHeight(getApplicationContext()) - Util.dip2Px(getApplicationContext(), 285);
        if (isNewCourse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", info.getInfo());
            detailsFragment = new DetailsFragment();
            detailsFragment.setOnToApplyListener(this);
            detailsFragment.setArguments(bundle);
            listMap.put("detail", detailsFragment);
            viewPageAdapter.addFragment(detailsFragment, "详情");
        }
        Gson gson = new Gson();
        // Statuses "1", "2" and "3" parse the date as one LivingDataModel, and "4" parses it as a
        // list of RecordDateModel. Any other status leaves both models as they were.
        if ("1".equals(info.getInfo().getCourseStatus()) || "3".equals(info.getInfo().getCourseStatus()) || "2".equals(info.getInfo().getCourseStatus())) {
            livingDataModel = gson.fromJson(info.getDate(), LivingDataModel.class);
        } else if ("4".equals(info.getInfo().getCourseStatus())) {
            recordDateModelList = gson.fromJson(info.getDate(), new TypeToken<List<RecordDateModel>>() {
            }.getType());
        }

        // Detail-only layout: no radio group and no slide bar. It is chosen for status "3", for
        // "1" with more than 600 remaining, for a user whose isApply is "0" with status "1" or "2"
        // or with an empty group id, and for "1" under 600 with an empty group id. At exactly 600
        // with a group id, an applied user matches neither this branch nor the next.
        if ("1".equals(info.getInfo().getCourseStatus()) && info.getInfo().getRemainingTime() > 600 ||
                "3".equals(info.getInfo().getCourseStatus()) ||
                info.getInfo().getIsApply().equals("0") && "2".equals(info.getInfo().getCourseStatus()) ||
                info.getInfo().getIsApply().equals("0") && livingDataModel != null && TextUtils.isEmpty(livingDataModel.getGroupId()) ||
                info.getInfo().getIsApply().equals("0") && "1".equals(info.getInfo().getCourseStatus()) ||
                "1".equals(info.getInfo().getCourseStatus()) && info.getInfo().getRemainingTime() < 600 && livingDataModel != null && TextUtils.isEmpty(livingDataModel.getGroupId())
                ) {
            params.width = screenWidth;
            rb1.setVisibility(View.VISIBLE);
            rg_sugar_video.setVisibility(View.GONE);
            slide_bar.setVisibility(View.GONE);
            tv_only_detail.setVisibility(View.VISIBLE);
            tv_only_line.setVisibility(View.VISIBLE);
            tv_not_only_line.setVisibility(View.GONE);

        } else if ("2".equals(info.getInfo().getCourseStatus()) || "1".equals(info.getInfo().getCourseStatus()) && info.getInfo().getRemainingTime() < 600 && livingDataModel != null &&
                !TextUtils.isEmpty(livingDataModel.getGroupId())) {
            progress_seekbar.setVisibility(View.INVISIBLE);
            slide_bar.setVisibility(View.VISIBLE);
            rg_sugar_video.setVisibility(View.VISIBLE);
            tv_not_only_line.setVisibility(View.VISIBLE);
            pause.setVisibility(View.GONE);
            time_current.setVisibility(View.GONE);
            time_total.setVisibility(View.GONE);
            people_online.setVisibility(View.VISIBLE);
            online_count.setVisibility(View.VISIBLE);
            online_count.setText("1在线");
            rb1.setVisibility(View.VISIBLE);
            rb3.setVisibility(View.GONE);
            rb4.setVisibility(View.GONE);
            rg_sugar_video.setVisibility(View.VISIBLE);
            params.width = screenWidth;
            // The half width is the one that takes effect, matching the two visible tabs.
            params.width = screenWidth / 2;
            createChatFrg();
        } else if ("4".equals(info.getInfo().getCourseStatus())) {
            params.width = screenWidth / 3;
            rb1.setVisibility(View.VISIBLE);
            rb3.setVisibility(View.VISIBLE);
            rb4.setVisibility(View.VISIBLE);
            rb2.setVisibility(View.GONE);
            slide_bar.setVisibility(View.VISIBLE);
            rg_sugar_video.setVisibility(View.VISIBLE);
            tv_not_only_line.setVisibility(View.VISIBLE);
            isRecord = true;
            if (isNewCourse) {
                CommentFragment commentFragment = new CommentFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("courseId", courseId);
                commentFragment.setArguments(bundle1);
                listMap.put("comment", commentFragment);
                viewPageAdapter.addFragment(commentFragment, "评论");
                DirectoryFragment directoryFragment = new DirectoryFragment();
                // The directory tab gets a PlayListener so that choosing a segment in it plays
                // that segment through this fragment's player.
                directoryFragment.setLinstener(new PlayListener());
                directoryFragment.setData(recordDateModelList, info.getInfo().getCourseName());
                listMap.put("directory", directoryFragment);
                viewPageAdapter.addFragment(directoryFragment, "目录");
            }
        }
        isNewCourse = false;

        // Rebuilds playInfos on every record load: one PlayerInfo per record model, each holding
        // one VideoPlayer per quality entry. Example: 3 segments with 2 qualities each give 3
        // PlayerInfo objects of 2 entries.
        if (isRecord) {
            playInfos = new ArrayList<PlayerInfo>();
            for (int a = 0; a < recordDateModelList.size(); a++) {
                PlayerInfo playerInfo = new PlayerInfo();
                playerInfo.videoPlayers = new ArrayList<VideoPlayer>();
                for (int b = 0; b < recordDateModelList.get(a).getInfoModels().size(); b++) {
                    VideoPlayer v = new VideoPlayer();
                    v.description = recordDateModelList.get(a).getInfoModels().get(b).getDefinitionText();
                    v.type = recordDateModelList.get(a).getInfoModels().get(b).getFormatType();
                    v.url = recordDateModelList.get(a).getInfoModels().get(b).getPlayUrl();
                    v.fieldId = recordDateModelList.get(a).getInfoModels().get(b).getFieldId();
                    playerInfo.videoPlayers.add(v);
                }
                playInfos.add(playerInfo);
            }

        }
        // Checking rb1 before setting the adapter returns the view to the first tab after each
        // load.
        rb1.setChecked(true);
        viewPager.setAdapter(viewPageAdapter);
    }

    /**
     * A user who has joined and is logged in gets the chat tab at once. Otherwise applyJoinGroup
     * runs, which either joins and then adds the tab, or restarts the login.
     */
    public void createChatFrg() {
        if (infos != null) {
            if (infos.getInfo().isHasJoined() == 1 && TIMPresenter.isLogined) {
                addChatFrag();
            } else {
                applyJoinGroup();

            }
        }
    }

    /**
     * On a later call, the chat fragment created the first time is handed to the adapter again,
     * only if the adapter does not hold it yet, rather than building a new one.
     */
    public void addChatFrag() {
        if (isCreateChat) {
            // A count under 2 means the adapter holds only the details tab.
            if (viewPageAdapter.getCount() < 2) {
                viewPageAdapter.addFragment(listMap.get("chat"), "讨论");
            }
        } else {
            // On first creation the tab is bound to the live group id. A member count query then
            // writes into online_count.
            isCreateChat = true;
            ChatFragment chatFragment = new ChatFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("identify", livingDataModel.getGroupId());
            bundle1.putSerializable("type", TIMConversationType.Group);
            chatFragment.setArguments(bundle1);
            listMap.put("chat", chatFragment);
            viewPageAdapter.addFragment(chatFragment, "讨论");
            rb2.setVisibility(View.VISIBLE);
            TIMPresenter.getGroupMumberCount(livingDataModel.getGroupId(), online_count);
        }

    }

    /**
     * Join errors restart the login at most once per instance, because hadRestarted is never
     * cleared. The not-logged-in branch restarts on every call.
     */
    public void applyJoinGroup() {
        if (TIMPresenter.isLogined) {
            TIMGroupManager.getInstance().applyJoinGroup(livingDataModel.getGroupId(), "看直播", new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    if (!hadRestarted) {
                        TIMPresenter.restart(SugarClassRoomVideo.this);
                        hadRestarted = true;
                    }
                }

                @Override
                public void onSuccess() {
                    addChatFrag();
                }
            });
        } else {
            TIMPresenter.restart(SugarClassRoomVideo.this);
        }

    }

    private boolean hadRestarted = false;

    /**
     * Must run before any detail callback, since initData and the click handlers use these fields.
     */
    private void initView() {
        tv_only_detail = findViewById(R.id.tv_only_detail);
        tv_only_line = findViewById(R.id.tv_only_line);
        tv_not_only_line = findViewById(R.id.tv_not_only_line);
        coverView = null;
        coverView = (CoverView) findViewById(R.id.cv_coverview);
        coverView.setVisibility(View.VISIBLE);
        layout_more_menu_main = (RelativeLayout) findViewById(R.id.layout_more_menu_main);
        layout_more_menu_main.setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        rg_sugar_video = (RadioGroup) findViewById(R.id.rg_sugar_video);
        rg_sugar_video.setOnCheckedChangeListener(this);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        rb3 = (RadioButton) findViewById(R.id.rb_3);
        rb4 = (RadioButton) findViewById(R.id.rb_4);
        slide_bar = findViewById(R.id.slide_bar);
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The slide bar width in initData is derived from this display width.
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        params = (RelativeLayout.LayoutParams) slide_bar.getLayoutParams();
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.btn_textsize).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        tvTitleTishi = (TextView) findViewById(R.id.tv_title_tishi);
        cover = findViewById(R.id.layout_cover);
        no_internet = (TextView) findViewById(R.id.no_internet);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.sugar_class_room_video_frg;
    }

    /**
     * rb2 and rb3 both map to page 1; initData shows only one of them in any layout. The guards
     * stop a loop with onPageSelected.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_1:
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.rb_2:
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.rb_3:
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.rb_4:
                if (viewPager.getCurrentItem() != 2) {
                    viewPager.setCurrentItem(2);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Posts the player's current time, course type and id. For status "4" it also sends the field
     * id of the current segment, with nowCount clamped to the last index. Example: 3 segments and
     * nowCount 3 after the last one ended use index 2.
     */
    private void addWatchRecord() {
        ObjectLoader<String> loader = new ObjectLoader<String>();
        loader.putPostValue("currentTime", player.getCurrentTime() + "");
        if ("4".equals(info.getInfo().getCourseStatus())) {
            loader.putPostValue("fieldId", recordDateModelList.get(Math.min(nowCount, recordDateModelList.size() - 1)).getFieldId() + "");
        }
        loader.putPostValue("courseType", info.getInfo().getContentType() + "");
        loader.putPostValue("courseId", info.getInfo().getCourseId() + "");
        loader.loadObject(String.class, ConfigUrlManager.ADD_WATCH_RECORD, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
            }

            @Override
            public boolean onFail(int errcode) {
                return super.onFail(errcode);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Status "1" never records. Status "4" records only when the position is non-zero, and
        // other statuses record only when isApply is "1".
        if (player != null && info != null && info.getInfo() != null) {
            if (!"1".equals(info.getInfo().getCourseStatus())) {
                if ("4".equals(info.getInfo().getCourseStatus())) {
                    if (player.getCurrentTime() != 0) {
                        addWatchRecord();
                    }
                } else if ("1".equals(info.getInfo().getIsApply())) {
                    addWatchRecord();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityMain.staticAcitivity.setBgType(0);
        if (player != null) {
            player.pause();
        }

        // Stops orientation listening while hidden. The network receiver stays registered until
        // onDestroy.
        instance.stop();
        rb1.setChecked(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing if the receiver is already registered, since onStop does not unregister it.
        registerReceiver();
        ActivityMain.staticAcitivity.setBgType(1);
        if (player != null) {
            player.play();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The player is released and nulled first; callbacks posted after this, such as the
        // delayed seek in playVideo, check for null.
        if (player != null) {
            player.release();
            player = null;
        }

        if (t != null) {
            // Clearing isOK before interrupting lets the woken polling thread leave its loop.
            isOK = false;
            try {
                t.interrupt();
            } catch (Exception e) {
                isOK = false;
                t = null;
            }
        }
        unregisterReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the support Fragment's private child manager field by reflection once the view is
        // torn down. A missing field aborts with RuntimeException instead of being ignored.
        Field childFragmentManager = null;
        try {
            childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                // In full screen the first tap only returns to portrait; otherwise it navigates
                // back.
                if (!toVerticleScreen()) {
                    onBackPress();
                }
                break;
            case R.id.title_btn_right:
                showMoreMenu();
                break;
            case R.id.btn_share:
                switchCollect();
                break;
            case R.id.btn_textsize:
                // Returns to portrait, toggles the menu (open at this point) and goes to
                // LearnTaskFrag, popping back to it if it is already on the stack.
                toVerticleScreen();
                showMoreMenu();
                if (FragmentMrg.indexOfFragment(LearnTaskFrag.class) >= 0) {
                    FragmentMrg.popBackToFragment(getActivity(), LearnTaskFrag.class, null);
                } else {
                    FragmentMrg.toFragment(getActivity(), LearnTaskFrag.class, null, true);
                }
                break;
            case R.id.layout_more_menu_main:
                showMoreMenu();
            default:
                break;
        }
    }

    /**
     * Always returns true so the press is consumed; in full screen it only leaves full screen.
     */
    @Override
    public boolean onBackPress() {
        if (!toVerticleScreen()) {
            FragmentMrg.toBack(getActivity());
        }

        return true;
    }

    /**
     * Returns true when it switched to portrait, so callers can skip their navigation.
     */
    public boolean toVerticleScreen() {
        if (player.isFullScreen() || isFull) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.rl_top);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
            lp.height = Util.dip2Px(getContext(), 230);
            rlTop.setLayoutParams(lp);
            isFull = false;
            return true;
        }

        return false;
    }

    @Override
    public void orientationChanged(int orientation) {
        // Orientation value 0 restores the 230 dp top area and clears isFull. Value 1 lets the top
        // area fill the parent and closes the keyboard.
        if (orientation == 0) {
            RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.rl_top);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
            lp.height = Util.dip2Px(getContext(), 230);
            rlTop.setLayoutParams(lp);
            isFull = false;
        }
        if (orientation == 1) {
            RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.rl_top);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            rlTop.setLayoutParams(lp);
            Util.closeInputKeyboard(getActivity());
        }
    }

    /**
     * The null check makes this a no-op when a receiver is already registered.
     */
    private void registerReceiver() {
        if (myReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new ConnectionChangeReceiver();
        myReceiver.setwifiCallBack(new WifiCallBack());
        getActivity().registerReceiver(myReceiver, filter);
    }

    private void unregisterReceiver() {
        getActivity().unregisterReceiver(myReceiver);
        myReceiver = null;
    }

    /**
     * Given to ConnectionChangeReceiver, which calls it to show or hide the no-internet banner.
     */
    public class WifiCallBack {
        public void noWifi() {
            no_internet.setVisibility(View.VISIBLE);
        }

        public void isWifi() {
            no_internet.setVisibility(View.GONE);
        }
    }

    /**
     * Given to DirectoryFragment. setNowCount updates the segment index used by addWatchRecord and
     * by auto-advance. play restarts the player at 0 and hides the cover.
     */
    public class PlayListener {

        public void setNowCount(int count) {
            nowCount = count;
        }

        public void play(List<VideoInfo> videos) {
            player.release();
            player.play(videos);
            SugarClassRoomVideo.showTishi();
            player.seekTo(0);
            playerSetFullScreen();
            coverView.setVisibility(View.GONE);
        }
    }

    /**
     * Handed to CoverView on each detail load and kept in the callback field from onLaunch. Its
     * counters and flags belong to each instance and are not shared.
     */
    public class AddVideoCallback {

        private int videoCount = 0;
        /**
         * Flipped on every state-6 event so that only every other one advances: the first event
         * sets true and advances, the second sets false and is ignored.
         */
        private boolean isEnd = false;
        /**
         * Set when playback resumes at a saved position. It is never cleared, so later state-5
         * events in this instance skip the orientation start and the mobile-network toast.
         */
        private boolean isSeekTo = false;

        public void unOk() {
            isOK = false;
        }

        public void showTitle() {
            if (title_bar.getVisibility() == View.VISIBLE) {
                hideTitleBar();
            } else {
                showTitleBar();
            }
        }

        public void cancledialog() {
            cancelProgressDialog();
        }

        private void hideTitleBar() {
            title_bar.setVisibility(View.GONE);
        }

        /**
         * Shows the title bar and hides it again after 3000 ms.
         */
        public void showTitleBar() {
            title_bar.setVisibility(View.VISIBLE);
            ThreadHandler.postUiThread(new Runnable() {
                @Override
                public void run() {
                    title_bar.setVisibility(View.GONE);
                }
            }, 3000);
        }

        public void dissmissCoverview() {
            coverView.setVisibility(View.GONE);
        }

        /**
         * Plays the live model's URL as one HLS entry. States 2 and 3 show the cover with its
         * center text. State 5 hides the cover, starts orientation listening and stops the polling
         * thread; if t was never created, the NullPointerException from interrupt is caught and t
         * is set to null.
         */
        private void livePlay() {
            List<VideoInfo> videos = new ArrayList<VideoInfo>();
            VideoInfo v = new VideoInfo();
            v.description = "高清";
            v.type = VideoInfo.VideoType.HLS;
            v.url = livingDataModel.getPlayUrl();
            videos.add(v);

            player.release();
            player.play(videos);
            playerSetFullScreen();
            player.setListener(new PlayerListener() {

                @Override
                public void onStateChanged(int newState) {
                    switch (newState) {
                        case 2:
                            coverView.setVisibility(View.VISIBLE);
                            coverView.showCenterText();
                            break;
                        case 3:
                            coverView.setVisibility(View.VISIBLE);
                            coverView.showCenterText();
                            break;
                        case 5:
                            instance.start(getActivity());
                            coverView.setVisibility(View.GONE);
                            coverView.showCenterText();
                            isOK = false;
                            try {
                                t.interrupt();
                            } catch (Exception e) {
                                isOK = false;
                                t = null;
                            }
                            if (Util.isUseMobileNetwork(getApplicationContext())) {
                                Toast.makeText(getApplicationContext(), "您正在使用移动网络观看视频", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onError(Exception error) {
                }
            });
        }

        /**
         * Plays the first segment, with one MP4 entry per quality, and sets videoCount to the
         * number of segments. If playInfos is empty, the player is only released.
         */
        private void recordedPlay() {
            player.release();
            if (playInfos != null && playInfos.size() > 0) {
                videoCount = playInfos.size();
                List<VideoInfo> videos = new ArrayList<VideoInfo>();
                for (int i = 0; i < playInfos.get(0).videoPlayers.size(); i++) {
                    VideoInfo v = new VideoInfo();
                    v.description = playInfos.get(0).videoPlayers.get(i).description;
                    v.type = VideoInfo.VideoType.MP4;
                    v.url = playInfos.get(0).videoPlayers.get(i).url;
                    videos.add(v);
                }
                player.play(videos);
                playerSetFullScreen();
                addStatelisten();
            }
        }

        private void addStatelisten() {
            player.setListener(new PlayerListener() {
                @Override
                public void onError(Exception arg0) {
                }

                @Override
                public void onStateChanged(int newState) {
                    switch (newState) {
                        case 5:
                            if (!isSeekTo) {
                                instance.start(getActivity());
                                if (Util.isUseMobileNetwork(getApplicationContext())) {
                                    Toast.makeText(getApplicationContext(), "您正在使用移动网络观看视频", Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        // When a segment ends and another follows, the next one is built from
                        // playInfos at nowCount. isFull saves the full-screen state before
                        // release. The directory highlight is updated through a UI post.
                        case 6:
                            isEnd = !isEnd;
                            if (isEnd) {
                                nowCount++;
                                if (nowCount < videoCount) {
                                    List<VideoInfo> videos = new ArrayList<VideoInfo>();
                                    for (int a = 0; a < playInfos.get(nowCount).videoPlayers.size(); a++) {
                                        VideoInfo v = new VideoInfo();
                                        v.description = playInfos.get(nowCount).videoPlayers.get(a).description;
                                        v.type = VideoInfo.VideoType.MP4;
                                        v.url = playInfos.get(nowCount).videoPlayers.get(a).url;
                                        videos.add(v);
                                    }
                                    isFull = player.isFullScreen();
                                    player.release();
                                    player.play(videos);
                                    player.seekTo(0);
                                    ThreadHandler.postUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((DirectoryFragment) listMap.get("directory")).setLivingData(nowCount);
                                        }
                                    });
                                    playerSetFullScreen();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        /**
         * Status "4" with no field id plays from the first segment. Otherwise every segment is
         * searched for the field id, the last match setting nowCount (no match keeps it
         * unchanged), and playback seeks to currentTime after 3000 ms. Other statuses play live.
         */
        public void playVideo() {
            EventUtil.recordClickEvent("event113", "eventin068");
            SugarClassRoomVideo.showTishi();
            if (info.getInfo().getCourseStatus().equals("4")) {
                if ("".equals(fieldId)) {
                    recordedPlay();
                } else {
                    for (int i = 0; i < playInfos.size(); i++) {
                        for (int a = 0; a < playInfos.get(i).videoPlayers.size(); a++) {
                            if (fieldId.equals(playInfos.get(i).videoPlayers.get(a).fieldId)) {
                                nowCount = i;
                            }
                        }
                    }
                    videoCount = playInfos.size();
                    if (nowCount < videoCount) {
                        List<VideoInfo> videos = new ArrayList<VideoInfo>();
                        for (int a = 0; a < playInfos.get(nowCount).videoPlayers.size(); a++) {
                            VideoInfo v = new VideoInfo();
                            v.description = playInfos.get(nowCount).videoPlayers.get(a).description;
                            v.type = VideoInfo.VideoType.MP4;
                            v.url = playInfos.get(nowCount).videoPlayers.get(a).url;
                            videos.add(v);
                        }
                        player.release();
                        player.play(videos);
                        ThreadHandler.postUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (player != null) {
                                    isSeekTo = true;
                                    player.seekTo(currentTime);
                                    Toast.makeText(BaseApplication.getInstance(), "上次观看至：" + currentTime / 60 + "分" + currentTime % 60 + "秒", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, 3000);
                        playerSetFullScreen();
                        addStatelisten();
                    }
                }
            } else {
                livePlay();
            }
        }
    }
}
