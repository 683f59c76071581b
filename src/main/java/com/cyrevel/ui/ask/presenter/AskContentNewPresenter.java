/*
 * Creates outgoing consultation messages for one member, writes them to the local database and
 * refreshes the owning fragment's message list. The constructor reads the member details from the
 * launch bundle, and initListView wires the touch and scroll handling; the scroll listener reads
 * mListView, which initListView sets. contentInsert and fileInsert each write a conversation
 * summary through IndexMessageDao and a message row through ContentDao under one time-based sid.
 * Each then calls loadLocalData, which queries the rows back and hands the cursor to the fragment.
 */
package com.cyrevel.ui.ask.presenter;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.ContentDao;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.News;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.ask.AskContentFragmentNew;
import com.cyrevel.widget.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskContentNewPresenter {
    private AskContentFragmentNew fragment;
    private Activity activity;
    private String memberId;
    private String memberName;
    private String sexStr;
    private String memberAvatar;
    private String newsId;
    private XListView mListView;
    /**
     * The bundle must be non-null. The activity comes from the static reference on ActivityMain,
     * not from the fragment.
     */
    public AskContentNewPresenter(AskContentFragmentNew fragment, Bundle bundle) {
        this.fragment = fragment;
        this.activity = ActivityMain.staticAcitivity;
        initDefaultConfig(bundle);
    }

    public void initListView(XListView xListView){
        this.mListView = xListView;
        mListView.setOnScrollListener(AskListViewScrollListener);
        // Each touch schedules the keyboard to close after 200 ms and closes any open item menu.
        // Returning false leaves the touch to the list, so scrolling still works.
        mListView.setOnTouchListener((v, event) -> {
            if (activity != null) {
                new Handler().postDelayed(() -> Util.closeInputKeyboard(activity), 200);
            }
            fragment.closeItemMenu(true);
            return false;
        });
        // Pull-to-refresh and load-more are both switched off, so pulling the list never triggers
        // a reload.
        mListView.setHeaderRefreshTimeVisivible(View.GONE);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
    }


    /**
     * 联系人的部分属性初始化
     * @param bundle
     */
    private void initDefaultConfig(Bundle bundle){

        // Each field is set only when its key holds a non-empty string, so an absent or empty key
        // leaves that field null.
        if(!TextUtils.isEmpty(bundle.getString("memberId"))){
            memberId  = bundle.getString("memberId");
        }
        if(!TextUtils.isEmpty(bundle.getString("memberName"))){
            memberName = bundle.getString("memberName");
        }
        if(!TextUtils.isEmpty(bundle.getString("memberAvatar"))){
            memberAvatar = bundle.getString("memberAvatar");
        }
        if(!TextUtils.isEmpty(bundle.getString("newsId"))){
            newsId = bundle.getString("newsId");
        }
        if(!TextUtils.isEmpty(bundle.getString("sex"))){
            sexStr = bundle.getString("sex");
        }
    }

    /**
     * 文本信息
     *
     * @param content
     * @return
     */
    public NewAskModel contentInsert(String content) {
        NewAskModel item = new NewAskModel();
        News indexItem = new News();

        // The current time in milliseconds, as a decimal string, is the sid for both records, so
        // the summary entry and the message row share one key. reqNum comes from a second clock
        // read.
        String sidByTime = System.currentTimeMillis() + "";
        indexItem.setMemberId(memberId);
        indexItem.setMemberName(memberName);
        indexItem.setHeadImageUrl(memberAvatar);
        indexItem.setSid(sidByTime);
        indexItem.setStudioAppMsg(content);
        indexItem.setInsertDt(Util.getStringDateByMillions(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        indexItem.setNewsType(0);
        indexItem.setSendStatus(2);
        indexItem.setStudioId(ConfigParams.CURRENT_STUDIO_ID);

        item.setMemberId(memberId);
        item.setStudioId(ConfigParams.CURRENT_STUDIO_ID);
        item.setContent(content);
        item.setMsgType(4);
        item.setOwnerType(2);
        item.setAttachType("2");
        item.setSid(sidByTime);
        // Long.parseLong throws NumberFormatException if the stored doctor id is null or not
        // numeric, and that happens before anything is written.
        item.setDoctorId(Long.parseLong(ConfigUserManager.getDoctorId(fragment.getContext())));
        item.setInsertDt(Util.getStringDateByMillions(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        item.setSendStatus(2);
        // The adapter's last timestamp is copied so that the new row has a value in the timeStamp
        // column, which loadLocalData sorts by.
        item.setTimeStamp(fragment.adapter.getLastTimeStamp());
        item.setReqNum(System.currentTimeMillis() + "");

        ContentDao dao = ContentDao.getInstance();
        IndexMessageDao indexMsgDao = IndexMessageDao.getInstance();
        // The summary is updated before the message is inserted. loadLocalData(1) runs after both
        // writes, so the reloaded cursor includes the new message.
        indexMsgDao.update(indexItem);
        dao.insert(item);
        loadLocalData(1);
        return item;
    }


    /**
     * A type of "0" marks a picture and "1" a voice clip. A null type throws NullPointerException
     * at the equals call, and any other value leaves the content texts unset.
     */
    public NewAskModel fileInsert(String path, int voice, String type) throws JSONException {
        NewAskModel voiceItem = new NewAskModel();
        News indexItem = new News();

        String sidByTime = System.currentTimeMillis() + "";
        voiceItem.setMemberId(memberId);
        voiceItem.setAttachUrl(path);
        if (type.equals("0")) {
            path = "file:///" + path;
            indexItem.setStudioAppMsg(Util.getContextRes().getString(R.string.ask_picture_content));
            voiceItem.setContent(Util.getContextRes().getString(R.string.ask_picture_content));
            voiceItem.setMsgContent(Util.getContextRes().getString(R.string.ask_picture_content));
        } else if (type.equals("1")) {
            indexItem.setStudioAppMsg(Util.getContextRes().getString(R.string.ask_voice_content));
            voiceItem.setContent(Util.getContextRes().getString(R.string.ask_voice_content));
            voiceItem.setMsgContent(Util.getContextRes().getString(R.string.ask_voice_content));
        }
        indexItem.setSid(sidByTime);
        indexItem.setMemberId(memberId);
        indexItem.setMemberName(memberName);
        indexItem.setHeadImageUrl(memberAvatar);
        indexItem.setInsertDt(Util.getStringDateByMillions(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        indexItem.setNewsType(0);
        indexItem.setSendStatus(2);
        // Here the studio id comes from ConfigUserManager.getLatestStudioId, while loadLocalData
        // filters on ConfigParams.CURRENT_STUDIO_ID. The new row therefore appears in the reload
        // only when the two ids are equal.
        indexItem.setStudioId(ConfigUserManager.getLatestStudioId());

        // Any JSONException from createJson propagates to the caller before either record is
        // written.
        voiceItem.setAttachList(createJson(path, voice, type));
        voiceItem.setAttachType(type);

        voiceItem.setAttachUrl(path);
        voiceItem.setVoiceMins(voice);
        voiceItem.setSid(sidByTime);
        voiceItem.setInsertDt(Util.getStringDateByMillions(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        voiceItem.setTimeStamp(fragment.adapter.getLastTimeStamp());
        voiceItem.setSendStatus(2);
        voiceItem.setMsgType(4);
        voiceItem.setOwnerType(2);
        voiceItem.setStudioId(ConfigUserManager.getLatestStudioId());
        voiceItem.setReqNum(System.currentTimeMillis() + "");

        ContentDao dao = ContentDao.getInstance();
        IndexMessageDao indexMsgDao = IndexMessageDao.getInstance();
        indexMsgDao.update(indexItem);
        dao.insert(voiceItem);
        loadLocalData(1);
        return voiceItem;
    }

    public void loadLocalData(int type) {
        // 按时间顺序读取当前成员在当前工作室的本地消息
        String memberIdLiteral = memberId == null ? "null" : DatabaseUtils.sqlEscapeString(memberId);
        // The studio id is concatenated unquoted, and the order by clause is appended to the
        // condition. getCursorByString therefore receives the filter and the ordering in one
        // string, oldest timestamp first.
        String sql = "memberId=" + memberIdLiteral + " and StudioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by timeStamp asc";
        Cursor cursor = ContentDao.getInstance().getCursorByString(sql);
        // The type value is passed through unchanged; both insert methods pass 1.
        fragment.localDataLoadFinished(cursor, type);
    }

    /**
     * 作用域listview的滑动监听
     */
    private AbsListView.OnScrollListener AskListViewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            switch (scrollState) {
                //当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    //判断是否滚动到最底部
                    if (mListView.getLastVisiblePosition()
                            == mListView.getCount() - 1) {
                        // 处理提示气泡
                        fragment.dealBubbleView();
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };


    /**
     * Builds a JSON array with one object holding attachType, attachUrl and voiceMins. For
     * example, type "1", URL "/a.amr" and 5 give an array whose single object carries those three
     * values.
     */
    private String createJson(String url, int mins, String type) throws JSONException {
        JSONObject map = new JSONObject();
        map.put("attachType",type);
        map.put("attachUrl",url);
        map.put("voiceMins", mins);

        JSONArray arr = new JSONArray();
        arr.put(map);
        return arr.toString();
    }
}
