/*
 * Runs a broadcast chat screen: one typed text, picked or taken photo, or voice recording goes to
 * every IM group of the checked patients in the current studio, each group with its own member id
 * list. onLaunch builds the group-to-members map on a worker thread, binds a cursor list of stored
 * chat rows and subscribes to a refresh event that re-queries that list after a send. Both
 * sendContent and sendFile read the shared imGroupMap and call the presenter once per group.
 * Keyboard, attachment menu and text/voice mode share flags such as state, itemFlag and inputmode,
 * which decide which input button shows and when the menu closes.
 */
package com.cyrevel.ui.groupchatnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.privano.util.Log;
import com.privano.voiceinteraction.ui.RecordButton;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.db.GroupChatDao;
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.db.PatientLetterOrderDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.db.PatientPackageTypeDao;
import com.cyrevel.db.PatientSugarTypeDao;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.AskQuickReplyFragment;
import com.cyrevel.ui.groupchatnew.model.GroupChatLvAdapter;
import com.cyrevel.ui.groupchatnew.presenter.GroupChatPresenter;
import com.cyrevel.ui.index.IndexMainFragment;
import com.cyrevel.ui.tim.RecorderUtil;
import com.cyrevel.ui.tim.TIMPresenter;
import com.cyrevel.widget.xlistview.XListView;
import com.tencent.imsdk.TIMManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.chenai.util.BitmapUtil;

import rx.Subscription;
import rx.functions.Action1;

public class GroupChatFragment extends BaseFragment implements View.OnClickListener  {
    private GroupChatLvAdapter adapter;
    private XListView mListView;
    private TextView btn_send_msg;
    private RecordButton btn_edit_way_voice;
    private EditText edit_way_txt;
    private Button iv_more;
    /**
     * Icon that toggles between text and voice input; its image shows the mode the user can switch
     * to.
     */
    private ImageView edit_way_icon;// 音频文字切换图标
    private View attach;

    /**
     * Kept in step by the TextWatcher, so switching input modes can restore the right button
     * without re-reading the field.
     */
    private boolean state = false;// 输入框是否有内容 true=显示发送按钮 false=显示附加功能按钮
    private String callBackValue;
    private boolean isFromCallback = false;
    /**
     * Starts false, so the first tap on the toggle icon asks inputModeChange for text mode.
     */
    private boolean inputmode;// 音频文字切换标志 :true=文字输入 false=音频输入

    /**
     * Created lazily on the first switch to voice mode and then kept for the life of the fragment.
     */
    private RecorderUtil recorder;// 音频录制工具

    // 图片发送
    private static final int IMG = 0, VOICE = 1;
    /**
     * Request codes passed to startActivityForResult; onActivityResult chooses its branch by them,
     * so each must differ from IMG (0).
     */
    private static final int TAKEPHOTO = 5;
    private static final int RESULT = 6;
    /**
     * 是否已获取到图片数据
     */
    private boolean hasData = false;
    /**
     * 关闭item或者打开item的标志
     */
    private boolean itemFlag;
    /**
     * 语音文件存储目录标识
     */
    private String groupChatID;

    private GroupChatPresenter presenter;
    /**
     * 群组id和群成员id的关系
     */
    private volatile Map<String,ArrayList<String>> imGroupMap = new HashMap<>();

    @Override
    public int getViewLayoutId() {
        return R.layout.group_chat_frag;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Must be set before initView, which hands it to the record button.
        groupChatID = System.currentTimeMillis()+"";

        presenter = new GroupChatPresenter();
        // The map fills on a worker thread and is swapped in whole. Until then, sends use the
        // previous map; an empty map sends nothing.
        initMembersId();
        initView();
        // Runs after initView because it needs mListView to exist.
        loadData();
        String loginUser = TIMManager.getInstance().getLoginUser();
        if(TextUtils.isEmpty(loginUser)){
            // Only starts the login; the fragment goes on loading, and sendContent checks the
            // login again before each text send.
            TIMPresenter.applyUserInfoAndLogin();
        }

        // Start of a tracked event; onDestroy completes it with "false" when no send refresh
        // arrived during the screen's life.
        EventUtil.recordStartCircleEvent("event092", "eventin011");
    }

    private void loadData() {
        Cursor mCursor=GroupChatDao.getInstance().getCursor();
        adapter = new GroupChatLvAdapter(getContext(), mCursor, 0);
        mListView.setAdapter(adapter);
        // Selecting the position equal to the row count scrolls to the newest row at the bottom;
        // the same call recurs after each refresh and keyboard change.
        mListView.setSelection(adapter.getCount());
    }

    private void initMembersId() {
        ThreadHandler.postWorkThread(new Runnable() {
            @Override
            public void run() {
                Map<String,ArrayList<String>> map = new HashMap<>();
                // The where clause also carries the ordering, so members are added to each list in
                // pinyinHead order.
                Cursor mCursor = PatientListDao.getInstance().getCursorByString(getWhere());
                if(mCursor != null && mCursor.moveToFirst()){
                    do {
                        Patient patient = PatientListDao.getInfoByCursor(mCursor);
                        // Inside do-while, continue jumps to moveToNext, so a row that maps to no
                        // patient is skipped without ending the loop.
                        if(patient == null){
                            continue;
                        }
                        // Groups patients by IM group id: rows A(g1), B(g1), C(g2) give {g1:[A,B],
                        // g2:[C]}, so each group later gets one send with all its members.
                        if(map.containsKey(patient.getImGroupId())){
                            map.get(patient.getImGroupId()).add(patient.getMemberId());
                        }else{
                            ArrayList<String> list = new ArrayList<>();
                            list.add(patient.getMemberId());
                            map.put(patient.getImGroupId(),list);
                        }
                    }while (mCursor.moveToNext());
                }
                if(mCursor != null){
                    mCursor.close();
                }
                // Published only once the map is fully built, so a send never sees a half-filled
                // map.
                imGroupMap = map;
            }
        });
    }

    private void initView() {
        btn_edit_way_voice = (RecordButton) findViewById(R.id.btn_edit_way_voice);
        mNoticeView = findViewById(R.id.send_message_notice);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.tv_sendImage).setOnClickListener(this);
        findViewById(R.id.tv_queicReply).setOnClickListener(this);
        findViewById(R.id.tv_takePhoto).setOnClickListener(this);
        findViewById(R.id.title_btn_menu).setOnClickListener(this);

        mListView = (XListView) findViewById(R.id.ask_content_list_view);
        attach = findViewById(R.id.attachment);

        // Pull-to-refresh and load-more are off; the list is fed only by the GroupChatDao cursor.
        mListView.setHeaderRefreshTimeVisivible(View.GONE);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);

        // Touching the list hides the keyboard after 200 ms and closes the attachment menu at
        // once; returning false lets the list still scroll on the same touch.
        mListView.setOnTouchListener((v, event) -> {
            if(getActivity() !=null){
                new Handler().postDelayed(() -> Util.closeInputKeyboard(getActivity()),200);
            }
            closeItemMenu(true);
            return false;
        });

        edit_way_txt = (EditText) findViewById(R.id.edit_way_txt);
        // With state saving off, the field does not restore old text on its own, so the
        // send-button state set just below matches the empty field.
        edit_way_txt.setSaveEnabled(false);
        edit_way_txt.addTextChangedListener(mTextWatcher);
        edit_way_txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clearing itemFlag lets the keyboard that this touch brings up close the
                // attachment menu through the layout listener.
                itemFlag = false;
                closeItemMenu(true);
                return false;
            }
        });

        iv_more = (Button) findViewById(R.id.iv_more);
        btn_send_msg = (TextView) findViewById(R.id.btn_send_msg);
        edit_way_icon = (ImageView) findViewById(R.id.edit_way_icon);
        edit_way_icon.setOnClickListener(this);
        btn_edit_way_voice.setOnFinishedRecordListener(contentRecordFinishedListener);
        // 此处传值用来当做文件夹ID 用来 存储 语音文件 给文件名做头部
        btn_edit_way_voice.setSavePath(groupChatID);
        // Prefill applies once: the flag is reset after use so a later initView starts with an
        // empty field and the attachment button.
        if (isFromCallback && !TextUtils.isEmpty(callBackValue)) {

            edit_way_txt.setText(callBackValue);

            setBtnSendMsg(true);
            isFromCallback = false;
        } else {

            setBtnSendMsg(false);
        }

        initAttach(attach);

       // Each refresh event marks that a send happened, which changes the back path and the
       // onDestroy event, then re-queries the chat rows and jumps to the newest one.
       mSub= RxBus.getDefault().toObserverable(GroupChatRefreshModel.class).subscribe(new Action1<GroupChatRefreshModel>() {
            @Override
            public void call(GroupChatRefreshModel groupChatRefreshModel) {
                hasSendMessage = true;
                hasSendMessages = true;
                Cursor mCursor=GroupChatDao.getInstance().getCursor();
                adapter.changeCursor(mCursor);
                mListView.setSelection(adapter.getCount());
            }
        });
    }

    // 发送按钮切换
    private void setBtnSendMsg(boolean state) {
        if (state) {
            iv_more.setVisibility(View.GONE);
            btn_send_msg.setVisibility(View.VISIBLE);
            iv_more.setOnClickListener(null);
            btn_send_msg.setOnClickListener(this);
        } else {
            iv_more.setVisibility(View.VISIBLE);
            btn_send_msg.setVisibility(View.GONE);
            iv_more.setOnClickListener(this);
            btn_send_msg.setOnClickListener(null);
        }
    }

    /*
   * 初始化附加功能
   */
    private static final int adjustHeight = 800;
    /**
     * Held so onRceycle can remove the same listener from the same view it was added to.
     */
    private View mLayoutRoot;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    private void initAttach(final View attach) {
        if (getActivity() != null) {
            final View rootView = getRootView(getActivity());
            mLayoutRoot = rootView;
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Reads a height gap over 800 as the soft keyboard being up: root 2400 and
                    // content 1400 give 1000, which counts. It works because onStart sets
                    // adjust-resize, so the content view shrinks when the keyboard shows.
                    if (rootView.getRootView().getHeight() - rootView.getHeight() > adjustHeight) {
                        // 若不可视区域高度大于800，则键盘显示
                        if (getActivity() != null) {
                            ThreadHandler.postUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A short delay lets the list take its new, smaller height
                                    // before scrolling to the last row.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListView.setSelection(adapter.getCount());
                                        }
                                    }, 30);
                                    if (attach.isShown()) {
                                        // 软键盘弹出且bottompop也弹出的情况下 关闭bottompop
                                        if (!itemFlag) {
                                            closeItemMenu(true);
                                        }
                                    }
                                }
                            });
                        }

                    }
                }
            };
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    //关闭item菜单
    private void closeItemMenu(boolean ifFastClose) {
        // mRoot comes from the base class; returning while it is null keeps the method from
        // touching views before the layout exists.
        if (mRoot == null)
            return;
        if (attach.isShown()) {
            if (ifFastClose) {
                attach.setVisibility(View.GONE);
            } else {
                findViewById(R.id.edit_message_view).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ask_pop_out));
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        attach.setVisibility(View.GONE);
                    }
                }, 300);
            }

        }
    }

    // 获取核心区域View
    private View getRootView(Activity act) {
        // Takes the second child of the view with id root as the content area whose height the
        // keyboard check compares.
        return ((ViewGroup) act.findViewById(R.id.root)).getChildAt(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared here so the delayed camera-permission check in toTakePhoto sees that this screen
        // is in front again.
        isOnpause = false;

        InputMethodManager imm = (InputMethodManager) DoctorApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any keyboard left open on return, then scrolls to the newest message.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mListView.getApplicationWindowToken(), 0);
        }
        mListView.setSelection(adapter.getCount());
    }

    // 点击事件集合
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_way_icon:// 文字音频切换
                // Flips the current mode; inputModeChange stores the new value at its end.
                inputModeChange(inputmode ? false : true);
                break;
            case R.id.btn_send_msg:// 发送按钮
                sendContent();
                break;
            case R.id.iv_more:// 附加功能item按钮
                // Message 3001 scrolls to the bottom 50 ms later; the toggle runs after 30 ms,
                // once the keyboard has started to close, and itemFlag records whether the menu is
                // now open.
                mHandler.sendEmptyMessageDelayed(3001, 50);
                if (getActivity() != null) {
                    Util.closeInputKeyboard(getActivity());
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (attach.isShown()) {
                            itemFlag = false;
                            closeItemMenu(false);
                        } else {
                            itemFlag = true;
                            openItemMenu();
                        }
                    }
                }, 30);

                break;
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.tv_sendImage:
                toSendImage();
                break;
            case R.id.tv_takePhoto:
                toTakePhoto();
                break;
            case R.id.tv_queicReply:
                FragmentMrg.toFragment(this.getActivity(), AskQuickReplyFragment.class, null, true);
                break;
            case R.id.title_btn_menu:
                Util.closeInputKeyboard(getActivity());
                FragmentMrg.toFragment(this.getActivity(), GroupChatMembers.class, null, true);
                break;
        }

    }

    /*
     * 发送文本消息
     */
    private void sendContent() {
        String loginUser = TIMManager.getInstance().getLoginUser();
        // With no logged-in IM user, the tap only starts a login; the typed text stays in the
        // field for a later send.
        if(TextUtils.isEmpty(loginUser)){
            TIMPresenter.applyUserInfoAndLogin();
        }else{
            // When the field check fails, nothing is sent and the attachment button comes back.
            if (!Util.checkEdit(edit_way_txt)) {
                state = false;
                setBtnSendMsg(false);
            } else {
                String answerCon = edit_way_txt.getText().toString();
                Map<String,ArrayList<String>> groups = imGroupMap;
                Set<String> keySet = groups.keySet();
                // The same text goes once to every group in the map, each with that group's member
                // list; an empty map sends nothing but the field is still cleared.
                for(String groupId : keySet){
                    ArrayList<String> memberId = groups.get(groupId);
                    presenter.sendText(groupId,answerCon,memberId);
                }
                // Clearing the field fires the TextWatcher, which hides the send button again.
                edit_way_txt.setText("");
            }
        }

    }

    private void toSendImage() {
        // Without external storage no gallery is opened; a toast explains why.
        if (!org.chenai.util.Util.SDCardExists()) {
            Toast.makeText(getApplicationContext(), Util.getContextRes().getString(R.string.ask_cannot_use_photos), Toast.LENGTH_SHORT).show();
        } else {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
            galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(galleryIntent, IMG);
        }
    }

    private void toTakePhoto() {
        if (!org.chenai.util.Util.SDCardExists()) {

            showToast(Util.getContextRes().getString(R.string.ask_cannot_use_extern_card));

        } else {
            // 调用照相获取图片
            File vFile = new File(ConfigParams.IMG_CACHE_PATH + "/ask.png");
            // Creates the cache folder when the target file does not exist yet, so the camera app
            // has somewhere to write ask.png.
            if (!vFile.exists()) {
                File vDirPath = vFile.getParentFile();
                vDirPath.mkdirs();
            }
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile));
                startActivityForResult(cameraIntent, TAKEPHOTO);
                // Posted with a 300 delay: if the camera screen came up, onPause has set isOnpause
                // and nothing shows. If this fragment was never paused, the toast asks the user to
                // grant camera permission.
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isOnpause) {
                            Toast.makeText(ActivityMain.staticAcitivity, "无法拍照，请授予拍照权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 300);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * True between onPause and onResume; used only by the camera-permission check.
     */
    boolean isOnpause = false;

    @Override
    public void onPause() {
        super.onPause();
        isOnpause = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or capture returns here, so the branches below may assume
        // data arrived.
        if (resultCode != Activity.RESULT_OK) {
            // 判断是否返回
            Log.e("resultCode != Activity.RESULT_OK");
            return;
        }

        if (requestCode == TAKEPHOTO) {
            hasData = true;
            // The camera photo is read back from the fixed ask.png, scaled with the bounds 1440
            // and 1920 and rotated by the angle read from that file. It is saved under a new name
            // such as ask1700000000000.png, so an earlier send's file is not overwritten before
            // upload.
            Bitmap photo = Util.getScaleBitmap(ConfigParams.IMG_CACHE_PATH + "/ask.png", 1440, 1920);
            long tempTime = System.currentTimeMillis();
            try {
                BitmapUtil.saveBitmap(Util.rotateBitmap(photo, Util.readPictureDegree(ConfigParams.IMG_CACHE_PATH + "/ask.png")),
                        ConfigParams.IMG_CACHE_PATH, "ask" + tempTime + ".png");
                // Type "0" with length 0 marks an image; voice sends use type "1" with the
                // recording time.
                sendFile(ConfigParams.IMG_CACHE_PATH + "/ask" + tempTime + ".png",0,"0");

            } catch (Exception e) {
                this.showToast(Util.getContextRes().getString(R.string.ask_picture_selected_wrong));
                e.printStackTrace();
            }
        } else if (requestCode == IMG) {
            hasData = true;
            try {
                // The gallery result is a content URI; it must resolve to a file path, and an
                // empty path ends with a toast and no send.
                String picPath = Util.getAbsoluteImageFromUri(getActivity(), data.getData());

                if (TextUtils.isEmpty(picPath)) {
                    this.showToast(Util.getContextRes().getString(R.string.ask_picture_selected_wrong));
                    return;
                }

                sendFile(picPath,0,"0");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (requestCode == RESULT) {
            // This branch takes a bitmap from the "data" extra, saves it over ask.png and sends
            // that file.
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bitmap = extras.getParcelable("data");
                try {
                    BitmapUtil.saveBitmap(bitmap, ConfigParams.IMG_CACHE_PATH, "ask.png");

                    sendFile(ConfigParams.IMG_CACHE_PATH + "/ask.png",0,"0");
                } catch (Exception e) {
                    this.showToast(Util.getContextRes().getString(R.string.ask_picture_selected_wrong));
                    e.printStackTrace();
                }
            }
        }
    }

    // 切换文字和音频的输入模式
    private void inputModeChange(boolean mode) {
        if (mode) {// 文字模式
            edit_way_icon.setImageResource(R.drawable.ask_edit_way_voice);// 修改切换图标为语音形式
            setTextInputView(View.VISIBLE);// 显示文字输入view
            setVoiceInputView(View.INVISIBLE);// 隐藏音频输入view

            // Restores the send or attachment button from state, so text typed before switching
            // still shows the send button.
            setBtnSendMsg(state);

        } else {// 音频模式
            edit_way_icon.setImageResource(R.drawable.ask_edit_way_text);// 修改切换图标为文字形式
            setTextInputView(View.INVISIBLE);// 隐藏文字输入view
            setVoiceInputView(View.VISIBLE);// 显示音频输入view

            setBtnSendMsg(state);

            // The recorder is made and started only on the first switch to voice mode; later
            // switches reuse it.
            if (recorder == null) {
                recorder = new RecorderUtil();
                recorder.startRecording();
                recorder.checkStop();
            }
        }

        if (getActivity() != null) {
            Util.closeInputKeyboard(getActivity());
        }

        // Any mode switch also closes the attachment menu with its animation.
        closeItemMenu(false);

        inputmode = mode;
    }

    // 设置文字输入view的显示和隐藏
    private void setTextInputView(int visibility) {
        edit_way_txt.setVisibility(visibility);
        btn_send_msg.setVisibility(visibility);
    }

    // 设置音频输入view的显示和隐藏
    private void setVoiceInputView(int visibility) {
        btn_edit_way_voice.setVisibility(visibility);

    }

    // 显示下方附加功能菜单
    private void openItemMenu() {
        attach.setVisibility(View.VISIBLE);
        findViewById(R.id.edit_message_view).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ask_pop_up));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The short delay lets the menu's appearance shrink the list first, so the scroll
                // reaches the true last row.
                mListView.smoothScrollToPosition(adapter.getCount());
            }
        }, 10);
    }

    // 音频录制回调接口
    private RecordButton.OnFinishedRecordListener contentRecordFinishedListener = new RecordButton.OnFinishedRecordListener() {

        @Override
        public void onFinishedRecord(String audioPath, int recordTime) {
            // Each finished recording is sent at once to every group, as type "1" with its
            // recorded time.
            sendFile(audioPath, recordTime,"1");
        }
    };

    private String getWhere() {
        // Selects checked patients of the current studio, sorted by pinyinHead; initMembersId uses
        // it to build the recipient map.
        String sql = "isChecked='1' and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
        return sql;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Adjust-resize makes the content view shrink when the keyboard opens, which the height
        // check in initAttach depends on.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean onBackPress() {
        // Back closes an open menu first. After a send it clears the marks and pops to the index
        // screen; otherwise it goes back one step. It always returns true.
        if (attach.isShown()) {
            closeItemMenu(false);
        } else if (hasSendMessage) {
            removeMarks();
            FragmentMrg.popSingleFragment(this.getActivity(), IndexMainFragment.class, null, true);
        } else {
            FragmentMrg.toBack(this.getActivity());
        }

        return true;
    }
    @Override
    public void onRceycle() {
        super.onRceycle();
        // Ends the refresh subscription and removes the layout listener so neither calls into this
        // fragment after it is recycled.
        if(mSub !=null){
            mSub.unsubscribe();
        }
        if (mLayoutRoot != null && mLayoutListener != null) {
            mLayoutRoot.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
        }
    }
    //消除红点标识
    public void removeMarks() {
        // Clears group-chat marks in the patient and group tables, then empties the type and
        // letter-order tables and every stored group chat row.
        PatientListDao.getInstance().deleteAllGroupChatMark();
        PatientGroupDao.getInstance().deleteAllGroupChatMark();
        PatientSugarTypeDao.getInstance().clearData();
        PatientPackageTypeDao.getInstance().clearData();
        PatientLetterOrderDao.getInstance().clearData();
        GroupChatDao.getInstance().deleteAllData();
    }

    /**
     * Event posted through RxBus; the subscriber in initView does not read its fields, so any
     * posted instance triggers a refresh.
     */
    public static class GroupChatRefreshModel{
        public boolean needRefresh;
        public int sendType;
    }
    private Subscription mSub;
    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        if (data != null) {
            // A result with isAdd set rebuilds the recipient map in the background; sends use the
            // old map until it is replaced.
            if (data.getBoolean("isAdd")) {
                initMembersId();
            }
            // A quick reply is placed in the field, the menu closes and the list scrolls. After
            // 500 the cursor moves to the end of the text and the keyboard opens.
            if (data.getString("replyData") != null) {
                edit_way_txt.setText(data.getString("replyData"));
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeItemMenu(false);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setSelection(adapter.getCount());
                            }
                        }, 30);
                    }
                });
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        edit_way_txt.setSelection(data.getString("replyData").length());
                        Util.openInputKeyboard(edit_way_txt);
                    }
                }, 500);
            }
        }
    }

    /**
     * 刷新消息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 3001 is the only message handled: it scrolls to the newest row, letting a
                // delayed scroll be queued with sendEmptyMessageDelayed.
                case 3001:
                    mListView.setSelection(adapter.getCount());
                    break;
                default:
                    break;
            }
        }
    };
    // 内容输入框文字改变监听器
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any text shows the send button and empty text the attachment button, and state keeps
            // the same value for mode switches.
            if (edit_way_txt.getText().length() > 0) {

                state = true;
                setBtnSendMsg(true);
            } else {
                state = false;
                setBtnSendMsg(false);
            }
        }
    };

    private View mNoticeView;

    /**
     * 是否发送成功过消息的标示
     */
    private boolean hasSendMessage;

    /**
     * Set with hasSendMessage on each refresh event; onDestroy reads this one, the back path reads
     * the other.
     */
    private boolean hasSendMessages;

    private void sendFile(String path, int voice, String type) {
        // Same fan-out as text: the map reference is read once, then one presenter call goes to
        // each group with its members.
        Map<String,ArrayList<String>> groups = imGroupMap;
        Set<String> keySet = groups.keySet();
        for(String groupId : keySet){
            ArrayList<String> memberId = groups.get(groupId);
            presenter.sendFile(groupId,memberId,path,voice,type);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //用户未发送过消息，退出后发送埋点
        if(!hasSendMessages){
            EventUtil.completeCircleEvent("false");
        }
        // Drops pending 3001 scrolls and posted runnables so none touch the list after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
