/*
 * Feeds a ListView of consultation messages, each a NewAskModel, and builds one row per message.
 * getItemViewType maps msgType and ownerType to a layout. getView inflates a fresh row through
 * newView and fills it through bindView, which hands the less common types to bindView2. Chat
 * messages (type 4) go through isDoc or isPatient, then isContentType, then isImage, isVoice or
 * isContent. These helpers take no message argument and read the shared item field, so bindView
 * must set item.news first and setAttachContent must run before the media helpers. setData and
 * both addData methods change the list and refresh the view.
 */
package com.cyrevel.ui.ask.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.privano.frame.FragmentMrg;
import com.privano.voiceinteraction.MediaPlayerUtils;
import com.privano.voiceinteraction.PlayImageView;
import com.privano.voiceinteraction.model.VoiceInfo;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageDialogActivity;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigPersonalManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.ask.AskDoctorInfoFragment;
import com.cyrevel.ui.imui.TimChatFragment;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every row bind writes into the single item field, so values one row leaves there, such as
 * item.voice, are still present when the next row is bound.
 */
public class AskContentAdapterNew extends BaseAdapter {

    /**
     * Owned by the adapter: setData copies the caller's entries into it rather than keeping the
     * caller's list, while getData hands out this same list object.
     */
    private List<NewAskModel> dataList = new ArrayList<>();
    private Context context;
    /**
     * Cursor for the row being bound: bindView sets news, setAttachContent sets voice for voice
     * attachments, and the media helpers read both.
     */
    private ItemData item = new ItemData();
    private OnResendBtnListener resendListener;
    private LayoutInflater inflater;
    private ToPatientPersonal toPatientPersonal;
    /**
     * Text for system notices of types 9 and 10, rewritten on each such bind: doctorContent first,
     * and msgContent when doctorContent is null or empty.
     */
    private String sysNotiStr; // 系统 通知

    /**
     * Avatar URL for patient messages (owner 1); when it is empty the default patient head is
     * shown instead.
     */
    private String memberAvatar;

    /**
     * Parsed once from the configured doctor id; a value that is not a whole number makes the
     * constructor throw NumberFormatException.
     */
    private long doctorId;

    /**
     * Handed to MediaPlayerUtils with each voice playback; message 3 is accepted with no action,
     * and every message first goes to the base Handler.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 3:
                    break;
            }
        }
    };

    /**
     * Called when the doctor taps the failed-send icon on one of their own chat messages, with
     * that message's model.
     */
    public interface OnResendBtnListener{
        void resendMsgBtn(NewAskModel newAskModel);
    }

    /**
     * Requires a configured doctor id that parses as a long (see doctorId); the inflater and
     * context are kept for every row built later.
     */
    public AskContentAdapterNew(Context cxt, ToPatientPersonal toPatientPersonal, String patientName,String memberAvatar) {
        inflater = LayoutInflater.from(cxt);
        context = cxt;
        this.toPatientPersonal = toPatientPersonal;
        this.memberAvatar = memberAvatar;
        doctorId = Long.parseLong(ConfigPersonalManager.getDocId(DoctorApplication.getInstance()));
    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it do not trigger
     * notifyDataSetChanged.
     */
    public List<NewAskModel> getData() {
        return dataList;
    }

    /**
     * Clears before copying, so an empty list empties the view; it must not be given the list from
     * getData, since clearing that first leaves nothing to copy.
     */
    public void setData(List<NewAskModel> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends in the given order. bindView's time-stamp merge compares each row with the one
     * before it, and getLastTimeStamp reads the last entry.
     */
    public void addData(List<NewAskModel> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a single message, for example one just sent, and refreshes the view straight away.
     */
    public void addData(NewAskModel model) {
        dataList.add(model);
        notifyDataSetChanged();
    }

    /**
     * Matches on sid only and removes the first hit; breaking right after the removal keeps the
     * loop from reading shifted indices. List entries need a non-null sid, since equals is called
     * on it.
     */
    public void deleteData(NewAskModel model){
        for(int i=0;i<dataList.size();i++){
            if(dataList.get(i).getSid().equals(model.getSid())){
                dataList.remove(dataList.get(i));
                break;
            }
        }
    }

    /**
     * Gives the last message's timeStamp plus 100 as a string, so "5000" becomes "5100". An empty
     * list, or a timeStamp that does not parse as a long, gives null, and the parse error is only
     * printed.
     */
    public String getLastTimeStamp() {
        if (dataList != null && dataList.size() > 0) {
            try {
                long t = Long.parseLong(dataList.get(dataList.size() - 1).getTimeStamp()) + 100;
                return t + "";
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * Only one listener is kept: a later call replaces it, and null makes resend taps do nothing.
     */
    public void setResendListener(OnResendBtnListener l){
        resendListener = l;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public NewAskModel getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are list positions, so they shift when earlier messages are removed and do not
        // identify a message.
        return i;
    }

    /**
     * Picks the layout from msgType and ownerType. Owner 1 (patient) and 3 (other doctor) go on
     * the left, and anything else goes on the right. Card types 1, 2, 3, 8, 20, 21, 30, 31, 42 and
     * 43 give -100 on the left and 0 on the right. Chat type 4 gives 2 on the left and 4 on the
     * right. Types 9 and 10 give 3. Detail cards 5, 6, 7, 33, 37, 38 and 39 give -1 or 1. Lab cards
     * 16 and 17 give -6 or 6. Everything else gives 5.
     */
    @Override
    public int getItemViewType(int position) {
        NewAskModel data = dataList.get(position);
        int result = 0;
        long ownerTitle = data.getOwnerType();
        int contentType = data.getMsgType();

        if(contentType==1 || contentType==2 || contentType==3 || contentType==8 || contentType == 20 || contentType == 21 || contentType == 30 || contentType == 31 || contentType == 42 || contentType == 43){
            if(ownerTitle == 1 || ownerTitle == 3){
                result = -100;
            }else{
                result = 0;
            }
        }else if((contentType==4 && ownerTitle==1) || (contentType==4 && ownerTitle==3)) {
            result = 2;
        }else if(contentType==4) {
            result = 4;
        }else if (contentType==9 || contentType==10){
            result = 3; // 系统通知
        }else if (contentType==5 || contentType==6 || contentType==7 || contentType==33 || contentType == 37 || contentType == 38 || contentType == 39){
            if(ownerTitle == 1 || ownerTitle == 3){
                result = -1;
            }else{
                result = 1;
            }
        }else if (contentType==16 || contentType==17) {
            if(ownerTitle == 1 || ownerTitle == 3){
                result = -6;
            }else{
                result = 6;
            }
        }
        else
            result = 5;
        return result;
    }

    @Override
    public int getViewTypeCount() {
        return 10;
    }

    /**
     * Label for the card's detail link. Type 6 always gets the detail text; any other type gets it
     * only when isDispose is 1, and the deal-now text otherwise.
     */
    private CharSequence txtState(int contentType,int isDispose) {
        String str = "";
        if (contentType == 6) {
            str = Util.getContextRes().getString(R.string.ask_txt_detail);
        } else {
            if (isDispose == 1) {
                str = Util.getContextRes().getString(R.string.ask_txt_detail);
            } else {
                str = Util.getContextRes().getString(R.string.ask_deal_immediately);
            }
        }
        return str;
    }

    /**
     * Status badge per type and isDispose. The -1 for an undisposed type 1 is not a resource but a
     * signal that bindView uses to hide the badge; every type without its own case gets the undone
     * badge.
     */
    private int returnImageStatus(int contentType,int isDispose) {
        switch (contentType) {
            case 1:
                return isDispose == 1 ? R.drawable.ask_state_processing : -1;
            case 6:
                return isDispose == 1 ? R.drawable.ask_state_untreated : R.drawable.ask_state_unfilled;
            case 7:
                return isDispose == 1 ? R.drawable.ask_state_processing : R.drawable.ask_state_untreated;
            case 43:
                return R.drawable.cancel_service;
            default:
                return R.drawable.ask_state_undone;
        }
    }

    /**
     * Maps paramLevel 1 to higher, 2 to lower and 0 to normal; any other value yields an empty
     * string, so the level line shows its format text with nothing filled in.
     */
    private String returnLevel(int type) {
        return type == 1 ? Util.getContextRes().getString(R.string.ask_value_higher) : (type == 2 ? Util.getContextRes().getString(R.string.ask_value_lower) : ((type == 0) ? Util.getContextRes().getString(R.string.ask_value_normal) : ""));
    }

    /**
     * Reads only the first object of the attachment JSON array into item.news, so the array needs
     * at least one element. A voice attachment (type "1") gets a fresh VoiceInfo with its URL, a
     * stopped state and the length as text. For other types item.voice keeps what an earlier bind
     * set. Malformed JSON is printed and leaves the previous attachment fields in place.
     */
    private void setAttachContent(String s) {
        JSONArray mJsonArray;
        try {
            mJsonArray = new JSONArray(s);
            JSONObject obj = mJsonArray.optJSONObject(0);
            item.news.setAttachType(obj.optString("attachType"));
            item.news.setAttachUrl(obj.optString("attachUrl"));
            item.news.setVoiceMins(obj.optInt("voiceMins"));

            if(item.news.getAttachType().equals("1")){ // 语音
                item.voice = new VoiceInfo();
                item.voice.setAttUrl(item.news.getAttachUrl());
                item.voice.setPlaying(false);
                item.voice.setVoiceLength(""+item.news.getVoiceMins());
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Styles the doctor's own bubble on the right with white text and loads the doctor's stored
     * avatar; usertype 2 makes the media helpers use the right-hand views.
     */
    private void isDoc(ViewHolder viewHolder,int contenttype){
        viewHolder.rl_content_view_right.setVisibility(View.VISIBLE);
        viewHolder.rl_content_view_right.setBackgroundResource(R.drawable.ask_msg_patient_bg_right);
        viewHolder.view_alpha_right.setBackgroundResource(R.drawable.ask_msg_right_alpha);
        viewHolder.tv_content_right.setTextColor(Color.rgb(255, 255, 255));
        viewHolder.tv_voicetime_right.setTextColor(Color.rgb(255, 255, 255));
        isContentType(viewHolder,contenttype,2);
        // Skipped when no avatar is configured, so the layout's own image stays.
        if(!TextUtils.isEmpty(ConfigUserManager.getDocAvatar(context)))
            ImageLoaderUtil.loadImage(context, viewHolder.iv_doc_photo,ConfigUserManager.getDocAvatar(context), -1);
    }

    /**
     * Left-hand counterpart of isDoc with dark grey text, passing usertype 1; the sender's name
     * and avatar are set afterwards by checkIsPatientOrOtherDoctor.
     */
    private void isPatient(ViewHolder viewHolder,int contenttype){
        viewHolder.rl_content_view.setVisibility(View.VISIBLE);
        viewHolder.rl_content_view.setBackgroundResource(R.drawable.ask_msg_patient_bg_left);
        viewHolder.view_alpha.setBackgroundResource(R.drawable.ask_msg_left_alpha);
        viewHolder.tv_content.setTextColor(Color.rgb(64, 64, 64));
        viewHolder.tv_voicetime_left.setTextColor(Color.rgb(64, 64, 64));
        isContentType(viewHolder,contenttype,1);
    }

    /**
     * contenttype follows the attachType numbering: 0 image, 1 voice, 2 text. Any other value
     * leaves the bubble's children as the layout inflated them.
     */
    private void isContentType(ViewHolder viewHolder, int contenttype,int usertype){
        switch (contenttype) {
            case 0: // 图片
                isImage(viewHolder, usertype);
                break;
            case 1: // 语音
                isVoice(viewHolder, usertype);
                break;
            case 2: // 文字
                isContent(viewHolder, usertype);
                break;
        }
    }

    /**
     * Shows only the text view on the chosen side and hides the voice length, image, play icon and
     * overlay.
     */
    private void isContent(ViewHolder viewHolder, int userType) {
        if (userType == 1) {
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            viewHolder.tv_voicetime_left.setVisibility(View.GONE);
            viewHolder.iv_content.setVisibility(View.GONE);
            viewHolder.iv_voice_play.setVisibility(View.GONE);
            viewHolder.view_alpha.setVisibility(View.GONE);

            // Text rows clear the parent tag to an empty string.
            viewHolder.left_parentView.setTag("");
            // content is preferred; msgContent is shown when content is null or empty.
            if (TextUtils.isEmpty(item.news.getContent())) {
                viewHolder.tv_content.setText(item.news.getMsgContent());
            } else {
                viewHolder.tv_content.setText(item.news.getContent());
            }
        } else {
            viewHolder.tv_content_right.setVisibility(View.VISIBLE);
            viewHolder.tv_voicetime_right.setVisibility(View.GONE);
            viewHolder.iv_content_right.setVisibility(View.GONE);
            viewHolder.iv_voice_play_right.setVisibility(View.GONE);
            viewHolder.view_alpha_right.setVisibility(View.GONE);

            viewHolder.right_parentView.setTag("");
            if (TextUtils.isEmpty(item.news.getContent())) {
                viewHolder.tv_content_right.setText(item.news.getMsgContent());
            } else {
                viewHolder.tv_content_right.setText(item.news.getContent());
            }
        }
    }

    /**
     * Left images load through Glide and may be rotated, while right images load through
     * ImageLoaderUtil as they are. Both sides drop the bubble background so the picture has no
     * frame, and a tap opens the image through ImageDialogActivity.
     */
    private void isImage(final ViewHolder viewHolder, int userType) {
        if (userType == 1) {
            viewHolder.tv_content.setVisibility(View.GONE);
            viewHolder.tv_voicetime_left.setVisibility(View.GONE);
            viewHolder.iv_content.setVisibility(View.VISIBLE);
            viewHolder.iv_voice_play.setVisibility(View.GONE);
            viewHolder.view_alpha.setVisibility(View.VISIBLE);
            viewHolder.rl_content_view.setBackgroundResource(android.R.color.transparent);

            viewHolder.left_parentView.setTag("");
            final NewAskModel model = item.news;
            // The model goes into the tag before the asynchronous load starts so the callback can
            // check whether the view still belongs to this message.
            viewHolder.iv_content.setTag(model);

            Glide.with(ActivityMain.staticAcitivity).load(item.news.getAttachUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // A tag that no longer holds this model object means the view now shows
                    // another message, so the late bitmap is dropped.
                    if (viewHolder.iv_content.getTag() != model) {
                        return;
                    }
                    // Very wide images are turned upright. A 1800 by 1000 bitmap has 1800 > 1000 ×
                    // 1.7 = 1700 and is rotated 90 degrees, while 1600 by 1000 is shown as it is.
                    if(resource.getWidth() > resource.getHeight()*1.7){
                        resource = Util.rotateBitmap(resource, 90);
                    }
                    viewHolder.iv_content.setImageBitmap(resource);
                }
            });

            // The click handler reads the model back from the tag rather than from item, which by
            // click time holds whichever row was bound last.
            viewHolder.iv_content.setTag(item.news);
            viewHolder.iv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewAskModel model = (NewAskModel) v.getTag();
                    ImageDialogActivity.showImg(context, model.getAttachUrl());
                }
            });

        } else {
            viewHolder.tv_content_right.setVisibility(View.GONE);
            viewHolder.tv_voicetime_right.setVisibility(View.GONE);
            viewHolder.iv_content_right.setVisibility(View.VISIBLE);
            viewHolder.iv_voice_play_right.setVisibility(View.GONE);
            viewHolder.view_alpha_right.setVisibility(View.VISIBLE);
            viewHolder.rl_content_view_right.setBackgroundResource(android.R.color.transparent);

            viewHolder.right_parentView.setTag("");
            ImageLoaderUtil.loadImage(context, viewHolder.iv_content_right, item.news.getAttachUrl(), -1);

            viewHolder.iv_content_right.setTag(item.news);
            viewHolder.iv_content_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewAskModel model = (NewAskModel) v.getTag();
                    ImageDialogActivity.showImg(context, model.getAttachUrl());
                }
            });
        }
    }

    /**
     * Needs item.voice set for this message by setAttachContent: the length label, the play state
     * and the click all come from it.
     */
    private void isVoice(final ViewHolder viewHolder, int usertype) {
        // Captured now, because item.voice is replaced when later voice rows bind and the click
        // may come much later.
        final VoiceInfo voice = item.voice;
        switch (usertype) {
            case 1:
                viewHolder.tv_content.setVisibility(View.GONE);
                viewHolder.view_alpha.setVisibility(View.GONE);
                viewHolder.tv_voicetime_left.setVisibility(View.VISIBLE);
                viewHolder.iv_voice_play.setIsLeft(true);
                viewHolder.tv_voicetime_left.setText(item.voice.getVoiceLength());

                viewHolder.iv_voice_play.setVisibility(View.VISIBLE);
                viewHolder.iv_content.setVisibility(View.GONE);
                // The bubble's tag carries the voice URL that the click handler reads back.
                viewHolder.rl_content_view.setTag(item.voice.getAttUrl());

                // A tap on the length label is forwarded to the bubble, so both start playback.
                viewHolder.tv_voicetime_left.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v){
                        viewHolder.rl_content_view.performClick();
                    }
                });

                viewHolder.rl_content_view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (item != null) {
                            PlayImageView piv = null;
                            try {
                                // Looks up the play icon inside the tapped bubble and hands it to
                                // the player. If the lookup throws, the error is printed and null
                                // is passed.
                                piv = (PlayImageView) v.findViewById(R.id.iv_voice_play);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            // Plays the URL stored on the bubble with the VoiceInfo captured at
                            // bind time, reporting through mHandler.
                            MediaPlayerUtils.getInstance(context).playNetVoice((String) viewHolder.rl_content_view.getTag(), voice, mHandler, piv);
                        }
                    }
                });

                // Calls play or stop on the icon according to the stored playing flag, so a row
                // bound while its voice plays shows that state.
                if (item.voice != null) {
                    if (item.voice.isPlaying()) {
                        viewHolder.iv_voice_play.play();
                    } else {
                        viewHolder.iv_voice_play.stop();
                    }
                }

                break;
            case 2:
                viewHolder.tv_content_right.setVisibility(View.GONE);
                viewHolder.view_alpha_right.setVisibility(View.GONE);
                viewHolder.tv_voicetime_right.setVisibility(View.VISIBLE);

                viewHolder.iv_voice_play_right.setIsLeft(false);
                viewHolder.tv_voicetime_right.setText(item.voice.getVoiceLength());

                viewHolder.tv_voicetime_right.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        viewHolder.rl_content_view_right.performClick();
                    }

                });

                viewHolder.iv_voice_play_right.setVisibility(View.VISIBLE);
                viewHolder.iv_content_right.setVisibility(View.GONE);
                // Both the icon and the bubble carry the URL; the click handler reads it from the
                // bubble.
                viewHolder.iv_voice_play_right.setTag(item.voice.getAttUrl());
                viewHolder.rl_content_view_right.setTag(item.voice.getAttUrl());
                viewHolder.rl_content_view_right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (item != null) {
                            PlayImageView piv = null;
                            try {
                                piv = (PlayImageView) v.findViewById(R.id.iv_voice_play_right);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            // Same playback call as the left side, but with the right-hand play
                            // icon.
                            MediaPlayerUtils.getInstance(context).playNetVoice((String) viewHolder.rl_content_view_right.getTag(), voice, mHandler, piv);
                        }
                    }
                });
                if (item.voice != null) {
                    if (item.voice.isPlaying()) {
                        viewHolder.iv_voice_play_right.play();
                    } else {
                        viewHolder.iv_voice_play_right.stop();
                    }
                }
                break;
        }
    }


    /**
     * Inflates a new row on every call and does not reuse the recycled view it is given, so each
     * holder always matches its row's view type.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View covertView = newView(position, viewGroup);
        bindView(covertView, position);
        return covertView;
    }

    /**
     * Chooses the layout for the row's view type and stores the view lookups in a ViewHolder tag.
     * Holder fields that the chosen layout lacks stay null, and the null checks in bindView and
     * its helpers rely on that.
     */
    public View newView(final int position, ViewGroup parent) {
        View convertView;
        ViewHolder viewHolder;
        int viewTypeNum = getItemViewType(position);
        // Card rows: 0 inflates the right layout with the doctor avatar, and -100 the left one
        // with a name and patient avatar. Both share the card fields, including the continue-call
        // button used by type 1.
        if(viewTypeNum==0 || viewTypeNum==-100){
            viewHolder = new ViewHolder();
            if(viewTypeNum == 0) {
                convertView = inflater.inflate(R.layout.ask_consult_list_item_right,parent, false);
                viewHolder.iv_doc_photo = (ImageView) convertView.findViewById(R.id.iv_doc_photo);
            }else{
                convertView = inflater.inflate(R.layout.ask_consult_list_item_left,parent, false);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_pat_photo = (ImageView) convertView.findViewById(R.id.iv_pat_photo);
            }
            viewHolder.noti_title = (TextView) convertView.findViewById(R.id.ask_noti_title);
            viewHolder.noti_content = (TextView) convertView.findViewById(R.id.ask_noti_content);
            viewHolder.noti_date = (TextView) convertView.findViewById(R.id.ask_noti_date);
            viewHolder.noti_time = (TextView) convertView.findViewById(R.id.ask_noti_time);
            viewHolder.noti_detail = (TextView) convertView.findViewById(R.id.ask_detail);
            viewHolder.noti_state_icon = (ImageView) convertView.findViewById(R.id.deal_state);
            viewHolder.tv_insert_time = (TextView) convertView.findViewById(R.id.item_insert_time);
            viewHolder.continue_three_time_item = convertView.findViewById(R.id.continue_three_time_item);
        }else if(viewTypeNum==1 || viewTypeNum==-1){
            viewHolder = new ViewHolder();
            if(viewTypeNum == 1) {
                convertView = inflater.inflate(R.layout.ask_consult_list_item_right,parent, false);
                viewHolder.iv_doc_photo = (ImageView) convertView.findViewById(R.id.iv_doc_photo);
            }else{
                convertView = inflater.inflate(R.layout.ask_consult_list_item_left,parent, false);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_pat_photo = (ImageView) convertView.findViewById(R.id.iv_pat_photo);
            }
            viewHolder.noti_title = (TextView) convertView.findViewById(R.id.ask_noti_title);
            viewHolder.noti_content = (TextView) convertView.findViewById(R.id.ask_noti_content);
            viewHolder.noti_state_icon = (ImageView) convertView.findViewById(R.id.deal_state);
            viewHolder.noti_detail = (TextView) convertView.findViewById(R.id.ask_detail);
            viewHolder.ask_noti_seprator = convertView.findViewById(R.id.ask_noti_seprator);
            convertView.findViewById(R.id.ask_noti_date).setVisibility(View.GONE);
            convertView.findViewById(R.id.ask_noti_time).setVisibility(View.GONE);

            viewHolder.tv_insert_time = (TextView) convertView.findViewById(R.id.item_insert_time);
        }
        else if(viewTypeNum==-6 || viewTypeNum==6){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ask_thyroid_blood_item, null);
            viewHolder.tv_insert_time = (TextView) convertView.findViewById(R.id.item_insert_time);
            viewHolder.noti_title = (TextView) convertView.findViewById(R.id.ask_noti_title);
            viewHolder.noti_date = (TextView) convertView.findViewById(R.id.ask_noti_time);
            viewHolder.tv_noti1 = (TextView) convertView.findViewById(R.id.ask_noti_1);
            viewHolder.tv_noti2 = (TextView) convertView.findViewById(R.id.ask_noti_2);
            viewHolder.tv_noti3 = (TextView) convertView.findViewById(R.id.ask_noti_3);
            viewHolder.tv_noti4 = (TextView) convertView.findViewById(R.id.ask_noti_4);
            viewHolder.tv_noti5 = (TextView) convertView.findViewById(R.id.ask_noti_5);
        }
        else if(viewTypeNum==2){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ask_content_left_item,
                    parent, false);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_pat_photo = (ImageView) convertView.findViewById(R.id.iv_pat_photo);

            viewHolder.iv_content = (ImageView) convertView.findViewById(R.id.iv_content);
            viewHolder.iv_voice_play = (PlayImageView) convertView.findViewById(R.id.iv_voice_play);
            viewHolder.tv_insert_time = (TextView) convertView.findViewById(R.id.ask_insert_time);

            viewHolder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            viewHolder.tv_voicetime_left = (TextView) convertView
                    .findViewById(R.id.tv_voicetime_left);

            viewHolder.rl_content_view = convertView.findViewById(R.id.rl_content_view);
            viewHolder.view_alpha = convertView.findViewById(R.id.alpha_view);
            viewHolder.left_parentView = convertView.findViewById(R.id.ask_content_parent_view_left);

        }
        else if(viewTypeNum==4){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ask_content_right_item,
                    parent, false);

            viewHolder.iv_doc_photo = (ImageView) convertView.findViewById(R.id.iv_doc_photo);
            viewHolder.tv_content_right = (TextView) convertView.findViewById(R.id.tv_content_right);
            viewHolder.iv_voice_play_right = (PlayImageView) convertView.findViewById(R.id.iv_voice_play_right);
            viewHolder.tv_insert_time_right = (TextView) convertView.findViewById(R.id.ask_insert_time_right);
            viewHolder.tv_voicetime_right = (TextView) convertView.findViewById(R.id.tv_voicetime_right);

            viewHolder.view_alpha_right = convertView.findViewById(R.id.alpha_view_right);
            viewHolder.tv_send_status = (ProgressBar) convertView.findViewById(R.id.msg_progress);
            viewHolder.iv_send_failed = (ImageView) convertView.findViewById(R.id.send_failed);
            viewHolder.rl_content_view_right = convertView.findViewById(R.id.rl_content_view_right);
            viewHolder.iv_content_right = (ImageView) convertView.findViewById(R.id.iv_content_right);
            viewHolder.right_parentView = convertView.findViewById(R.id.ask_content_parent_view_right);

        }
        else{
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ask_add_patient_noti,
                    parent, false);
            viewHolder.tv_add_time = (TextView) convertView.findViewById(R.id.add_time);
            viewHolder.tv_add_content = (TextView) convertView.findViewById(R.id.add_success_content);
        }
        // bindView reads the holder back from this tag.
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Sets item.news first, because every helper it calls reads the message from item rather than
     * from a parameter. Cases 1 to 8 are handled here, and every other msgType goes to bindView2.
     */
    public void bindView(View convertView,final int position) {
        item.news = dataList.get(position);

        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        int contentType = item.news.getMsgType();
        int ownerTile = item.news.getOwnerType();
        // The resend click reads the message from this tag, not from item.
        if(viewHolder.iv_send_failed!=null)
            viewHolder.iv_send_failed.setTag(item.news);
        // Card layouts get their date and time lines re-shown on every bind; types that do not use
        // them hide them again in their own case.
        if(viewHolder.noti_date!=null)
            viewHolder.noti_date.setVisibility(View.VISIBLE);
        if(viewHolder.noti_time!=null)
            viewHolder.noti_time.setVisibility(View.VISIBLE);

        switch (contentType){
            case 1: // 插入血糖

                viewHolder.noti_title.setText(item.news.getTitle());
                // The record time loses its last three characters, dropping the seconds, so
                // "08:30:15" shows as "08:30"; a string shorter than three characters throws.
                viewHolder.noti_content.setText(String.format(getResStr(R.string.ask_record_time),item.news.getRecordTime().substring(0,item.news.getRecordTime().length()-3))); // 滤去秒
                viewHolder.noti_date.setText(String.format(getResStr(R.string.ask_sugar_value),item.news.getBloodglucoseValue()+item.news.getUnit()));
                viewHolder.noti_time.setText(Html.fromHtml(String.format(getResStr(R.string.ask_sugar_level),returnLevel(item.news.getParamLevel()))));
                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                // returnImageStatus returns -1 here only for an undisposed type 1, and that hides
                // the badge.
                if(returnImageStatus(item.news.getMsgType(),item.news.getIsDispose())!=-1) {
                    viewHolder.noti_state_icon.setVisibility(View.VISIBLE);
                    viewHolder.noti_state_icon.setImageResource(returnImageStatus(item.news.getMsgType(), item.news.getIsDispose()));
                }
                else
                    viewHolder.noti_state_icon.setVisibility(View.GONE);
                // 设置显示“继续通话”的状态 并设置点击事件
                if (com.cyrevel.config.ConfigUserManager.getTokePhoneAuthentication()){
                    // The continue-call button appears only when phone authentication is on, the
                    // message has isThreeTime 1 and it is not yet disposed. A tap posts a
                    // "make_phone_call" event on the default RxBus.
                    if (item.news.getIsThreeTime() == 1 && item.news.getIsDispose() != 1){
                        viewHolder.continue_three_time_item.setVisibility(View.VISIBLE);
                        viewHolder.continue_three_time_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                RxBusCrossModel rxBusCrossModel = new RxBusCrossModel("make_phone_call");
                                RxBus.getDefault().post(rxBusCrossModel);
                            }
                        });
                    }else {
                        viewHolder.continue_three_time_item.setVisibility(View.GONE);
                    }
                }else {
                    viewHolder.continue_three_time_item.setVisibility(View.GONE);
                }

                // Fills the name and avatar for left-side rows and the doctor avatar for owner 2.
                checkIsPatientOrOtherDoctor(ownerTile,viewHolder,item);
                break;

            case 2: // 插入血压
                viewHolder.noti_title.setText(item.news.getTitle());
                viewHolder.noti_content.setText(String.format(getResStr(R.string.ask_record_time),item.news.getRecordTime()));
                // Systolic and diastolic are joined with a slash and followed by the unit.
                viewHolder.noti_date.setText(String.format(getResStr(R.string.ask_pressure_value),item.news.getBloodpressuresystolic()+"/"+item.news.getBloodpressurediastolic()+ item.news.getUnit()));
                viewHolder.noti_time.setText(Html.fromHtml(String.format(getResStr(R.string.ask_pressure_levle), returnLevel(item.news.getParamLevel()))));
                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                viewHolder.noti_state_icon.setVisibility(View.GONE);
                checkIsPatientOrOtherDoctor(ownerTile, viewHolder,item);
                break;

            case 3: // 插入 体重(bmi)
                viewHolder.noti_title.setText(item.news.getTitle());
                // The pattern keeps at most one decimal and needs no integer digit: 23.46 becomes
                // "23.5", 22.0 becomes "22" and 0.5 becomes ".5".
                DecimalFormat df = new DecimalFormat(".#");
                String bmiValue = df.format(item.news.getBmiValue());
                viewHolder.noti_content.setText(String.format(getResStr(R.string.ask_record_time),item.news.getRecordTime()));
                viewHolder.noti_date.setText(String.format(getResStr(R.string.ask_bmi_value),bmiValue));
                viewHolder.noti_time.setText(Html.fromHtml(String.format(getResStr(R.string.ask_bmi_levle), returnLevel(item.news.getParamLevel()))));
                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                viewHolder.noti_state_icon.setVisibility(View.GONE);
                checkIsPatientOrOtherDoctor(ownerTile, viewHolder,item);
                break;

            case 4: // 文字 | 图片 | 语音
                // Owners 1 and 3 go left, as in getItemViewType; every other owner goes right,
                // which matches view type 4.
                if (item.news.getOwnerType() != 1 && item.news.getOwnerType() !=3){ // 右边 医生自己的消息
                    viewHolder.tv_insert_time_right.setVisibility(View.VISIBLE);
                    viewHolder.tv_insert_time_right.setText(Util.getTimeFormatText(item.news.getInsertDt()));

                    // The time stamp is hidden when the previous message shares the first 14
                    // characters of insertDt and its minute (characters 14 and 15) is less than 3
                    // below this one. Minutes 10 and 12 merge, 10 and 13 do not, and a negative
                    // difference also merges. Both insertDt values need at least 16 characters
                    // with digits at 14 and 15, or this throws.
                    if(position-1>=0){
                        String preTime = dataList.get(position-1).getInsertDt();
                        String oldTime = preTime.substring(0,14);
                        int oldMinute = Integer.parseInt(preTime.substring(14,16));
                        String currentTime = item.news.getInsertDt().substring(0,14);
                        int currentMinute = Integer.parseInt(item.news.getInsertDt().substring(14,16));
                        if(currentTime.equals(oldTime) && (currentMinute-oldMinute)<3){
                            viewHolder.tv_insert_time_right.setVisibility(View.GONE);
                        }
                    }

                    // No attachment list means a plain text bubble. Otherwise setAttachContent
                    // must run first so that getAttachType and item.voice describe this message; a
                    // non-numeric attachType throws here.
                    if(TextUtils.isEmpty(item.news.getAttachList())){
                        isDoc(viewHolder,2); // 文字
                    }else{
                        setAttachContent(item.news.getAttachList());
                        isDoc(viewHolder,Integer.valueOf(item.news.getAttachType()));
                    }

                    // sendStatus 0 hides both indicators, 1 shows the failed icon, and any other
                    // value shows the progress bar.
                    if (item.news.getSendStatus() == 0){
                        viewHolder.tv_send_status.setVisibility(View.GONE);
                        viewHolder.iv_send_failed.setVisibility(View.GONE);
                    }else if(item.news.getSendStatus() == 1){
                        viewHolder.tv_send_status.setVisibility(View.GONE);
                        viewHolder.iv_send_failed.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.tv_send_status.setVisibility(View.VISIBLE);
                        viewHolder.iv_send_failed.setVisibility(View.GONE);
                    }
                    // A tap hands the message to resendListener and swaps the failed icon for the
                    // progress bar; with no listener the tap does nothing.
                    viewHolder.iv_send_failed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (resendListener != null) {
                                resendListener.resendMsgBtn((NewAskModel) v.getTag());
                                viewHolder.iv_send_failed.setVisibility(View.GONE);
                                viewHolder.tv_send_status.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }else {
                    // The left time line uses the same merge rule as the right side.
                    viewHolder.tv_insert_time.setVisibility(View.VISIBLE);

                    if(position-1>=0){
                        String preTime = dataList.get(position-1).getInsertDt();
                        String oldTime = preTime.substring(0,14);
                        int oldMinute = Integer.parseInt(preTime.substring(14,16));
                        String currentTime = item.news.getInsertDt().substring(0,14);
                        int currentMinute = Integer.parseInt(item.news.getInsertDt().substring(14,16));
                        if(currentTime.equals(oldTime) && (currentMinute-oldMinute)<3){
                            viewHolder.tv_insert_time.setVisibility(View.GONE);
                        }
                    }
                    viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));

                    if(TextUtils.isEmpty(item.news.getAttachList())){
                        isPatient(viewHolder,2); // 文字
                    }else{
                        setAttachContent(item.news.getAttachList());
                        isPatient(viewHolder,Integer.valueOf(item.news.getAttachType()));
                    }

                    checkIsPatientOrOtherDoctor(ownerTile, viewHolder,item);
                }
                break;

            // Plain card with title and content; setImageResource(0) clears any badge image.
            case 5:
                viewHolder.noti_title.setText(item.news.getTitle());
                viewHolder.noti_content.setText(item.news.getContent());
                viewHolder.noti_state_icon.setImageResource(0);
                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                checkIsPatientOrOtherDoctor(ownerTile, viewHolder,item);
                break;

            // Types 6 and 7 show the status badge and the detail link, whose wording depends on
            // isDispose through txtState.
            case 6:
            case 7:
                viewHolder.noti_title.setText(item.news.getTitle());
                viewHolder.noti_content.setText(item.news.getContent());
                viewHolder.noti_state_icon.setVisibility(View.VISIBLE);
                viewHolder.noti_state_icon.setImageResource(returnImageStatus(item.news.getMsgType(), item.news.getIsDispose()));
                // Only detail-card holders have the separator stored, and types 6 and 7 map to
                // view types 1 or -1, which set it.
                viewHolder.ask_noti_seprator.setVisibility(View.VISIBLE);
                viewHolder.noti_detail.setVisibility(View.VISIBLE);
                viewHolder.noti_detail.setText(txtState(item.news.getMsgType(), item.news.getIsDispose()));
                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                checkIsPatientOrOtherDoctor(ownerTile, viewHolder,item);
                break;
            case 8:
                // The HH:mm:ss time is shortened to HH:mm; if it does not parse, the raw string is
                // shown.
                String time;
                try {
                    time = Util.getStringDateFormat(item.news
                            .getTime(), "HH:mm:ss", "HH:mm");
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    time = item.news.getTime();
                }

                viewHolder.noti_title.setText(item.news.getTitle());
                viewHolder.noti_content.setText(String.format(getResStr(R.string.ask_remind_item),item.news.getRemindTitle()));
                viewHolder.noti_date.setText(String.format(getResStr(R.string.ask_date_item),item.news.getDate()));
                viewHolder.noti_time.setText(String.format(getResStr(R.string.ask_time_item),time));

                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                viewHolder.noti_state_icon.setVisibility(View.GONE);
                checkIsPatientOrOtherDoctor(ownerTile, viewHolder,item);
                break;

            default:
                // Every type not handled above is bound by bindView2, which reads the item set at
                // the start of this method.
                bindView2(viewHolder,ownerTile,contentType);
                break;
        }
    }

    /**
     * Continues bindView's dispatch for the remaining types, reading the same shared item.news.
     * The notice layout (view types 3 and 5) serves 9, 10, 12 and unknown types, the lab layout
     * serves 16 and 17, and the card layouts serve the rest.
     */
    public void bindView2(ViewHolder viewHolder,int ownerTile,int contentType){
        switch (contentType){
            case 9:
                String insertTimeAdd = item.news.getInsertDt();
                String formatTimeAdd = Util.getTimeFormatText(insertTimeAdd);
                sysNotiStr = item.news.getDoctorContent();
                if(TextUtils.isEmpty(sysNotiStr))
                    sysNotiStr = item.news.getMsgContent();
                viewHolder.tv_add_time.setText(formatTimeAdd);
                viewHolder.tv_add_content.setText(sysNotiStr);
                break;
            // Type 10 is bound exactly like type 9.
            case 10:
                String insertTimeEdit = item.news.getInsertDt();
                String formatTimeEdit = Util.getTimeFormatText(insertTimeEdit);
                sysNotiStr = item.news.getDoctorContent();
                if(TextUtils.isEmpty(sysNotiStr))
                    sysNotiStr = item.news.getMsgContent();
                viewHolder.tv_add_time.setText(formatTimeEdit);
                viewHolder.tv_add_content.setText(sysNotiStr);
                break;

            // Shows the message content after a fixed prefix label, next to the formatted insert
            // time.
            case 12:
                String defaultTime = Util.getTimeFormatText(item.news.getInsertDt());
                viewHolder.tv_add_time.setText(defaultTime);
                viewHolder.tv_add_content.setText("该患者 "+item.news.getContent());
                break;

            case 16: // 血脂

                // The blood lipid card has four values, so the fifth line is hidden; type 17 shows
                // it again because it has five.
                viewHolder.tv_noti5.setVisibility(View.GONE);
                viewHolder.noti_title.setText(item.news.getTitle());

                // Lab cards show insertDt raw rather than through Util.getTimeFormatText like the
                // other cards.
                viewHolder.tv_insert_time.setText(item.news.getInsertDt());
                viewHolder.noti_date.setText(item.news.getTime());

                viewHolder.tv_noti1.setText(Html.fromHtml(String.format(Util.getContextRes().getString(R.string.ask_noti_tc),item.news.getTC())));
                viewHolder.tv_noti2.setText(Html.fromHtml(String.format(Util.getContextRes().getString(R.string.ask_noti_tg),item.news.getTG())));
                viewHolder.tv_noti3.setText(Html.fromHtml(String.format(Util.getContextRes().getString(R.string.ask_noti_hdl),item.news.getHDL())));
                viewHolder.tv_noti4.setText(Html.fromHtml(String.format(Util.getContextRes().getString(R.string.ask_noti_ldl),item.news.getLDL())));

                if((ownerTile == 1 || ownerTile == 3) && viewHolder.tv_name != null){
                    viewHolder.tv_name.setText(item.news.getDoctorName());
                }
                break;

            case 17: // 甲功

                viewHolder.tv_noti5.setVisibility(View.VISIBLE);
                viewHolder.noti_title.setText(item.news.getTitle());

                viewHolder.tv_insert_time.setText(item.news.getInsertDt());
                viewHolder.noti_date.setText(item.news.getTime());

                viewHolder.tv_noti1.setText(Html.fromHtml(String.format(Util.getContextRes().getString(R.string.ask_noti_ft3),item.news.getFT3())));
                viewHolder.tv_noti2.setText(Html.fromHtml(String.format(Util.getContextRes().getString(R.string.ask_noti_ft4),item.news.getFT4())));
                viewHolder.tv_noti3.setText(Html.fromHtml(String.format(Util.getContextRes().getString(R.string.ask_noti_tsh),item.news.getTSH())));
                viewHolder.tv_noti4.setText(Html.fromHtml(String.format(Util.getContextRes().getString(R.string.ask_noti_tg_ab),item.news.getTG_Ab())));
                viewHolder.tv_noti5.setText(Html.fromHtml(String.format(Util.getContextRes().getString(R.string.ask_noti_tpoab),item.news.getTPOAb())));
                if((ownerTile == 1 || ownerTile == 3) && viewHolder.tv_name != null){
                    viewHolder.tv_name.setText(item.news.getDoctorName());
                }
                break;

            case 20:   // 糖化血红蛋白
                viewHolder.noti_title.setText(item.news.getTitle());
                viewHolder.noti_content.setText(String.format(getResStr(R.string.ask_record_time),item.news.getRecordTime()));
                viewHolder.noti_date.setText(String.format(getResStr(R.string.ask_glycated_value),item.news.getHemoglobin()+item.news.getUnit()));
                viewHolder.noti_time.setText(Html.fromHtml(String.format(getResStr(R.string.ask_glycosylated_level), returnLevel(item.news.getParamLevel()))));
                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                viewHolder.noti_state_icon.setVisibility(View.GONE);
                checkIsPatientOrOtherDoctor(ownerTile, viewHolder,item);
                break;

            case 21: // 套餐信息
                viewHolder.noti_title.setText(item.news.getTitle());
                // Package card: buy date and price, with no level line and no badge.
                viewHolder.noti_content.setText(String.format(Util.getContextRes().getString(R.string.ask_package_buy_time),item.news.getBuyDt()));

                try {
                    double price = 0;
                    // The price arrives as whole cents in a string: "1999" gives 19.99, while
                    // empty or zero gives 0. A value that is not an integer throws, the error is
                    // printed, and the price line keeps the layout's text.
                    if(!TextUtils.isEmpty(item.news.getPrice()) && Integer.valueOf(item.news.getPrice())>0){
                        price = (double)Integer.valueOf(item.news.getPrice())/100D;
                    }

                    viewHolder.noti_date.setText(String.format(Util.getContextRes().getString(R.string.ask_package_price),Util.remain(price,2)));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                viewHolder.noti_time.setVisibility(View.GONE);
                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                viewHolder.noti_state_icon.setVisibility(View.GONE);
                checkIsPatientOrOtherDoctor(ownerTile, viewHolder,item);

                break;

            case 30:
                viewHolder.noti_title.setText(item.news.getTitle());
                viewHolder.noti_content.setText(item.news.getContent());

                viewHolder.noti_date.setVisibility(View.GONE);
                viewHolder.noti_time.setVisibility(View.GONE);
                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                viewHolder.noti_state_icon.setVisibility(View.GONE);
                checkIsPatientOrOtherDoctor(ownerTile, viewHolder,item);
                break;

            case 31:
                viewHolder.noti_title.setText(item.news.getTitle());
                // Removes only the first "mmol/L" from each reading, so "7.8mmol/L" shows as
                // "7.8"; both readings must be non-null.
                viewHolder.noti_content.setText("餐后血糖:"+item.news.getFull().replaceFirst("mmol/L",""));
                viewHolder.noti_date.setText("空腹血糖:"+item.news.getEmpty().replaceFirst("mmol/L",""));
                viewHolder.noti_time.setVisibility(View.GONE);
                viewHolder.noti_state_icon.setVisibility(View.GONE);
                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                checkIsPatientOrOtherDoctor(ownerTile, viewHolder,item);
                break;

            case 33:
                viewHolder.noti_title.setText(item.news.getTitle());
                viewHolder.noti_content.setText(item.news.getContent());
                // Unlike types 6 and 7, this detail card hides the separator and the detail link.
                viewHolder.ask_noti_seprator.setVisibility(View.GONE);
                viewHolder.noti_detail.setVisibility(View.GONE);
                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                checkIsPatientOrOtherDoctor(ownerTile, viewHolder,item);
                break;

            case 37:

                viewHolder.noti_title.setText(item.news.getTitle());
                // Types 37 and 38 bind the same way: title, report date and no badge.
                viewHolder.noti_content.setText("报告日期： "+item.news.getDate());
                viewHolder.noti_state_icon.setImageResource(0);
                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                checkIsPatientOrOtherDoctor(ownerTile, viewHolder,item);
                break;

            case 38:

                viewHolder.noti_title.setText(item.news.getTitle());
                viewHolder.noti_content.setText("报告日期： "+item.news.getDate());
                viewHolder.noti_state_icon.setImageResource(0);
                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                checkIsPatientOrOtherDoctor(ownerTile, viewHolder,item);
                break;

            case 39: // 用药周期
                viewHolder.noti_title.setText(item.news.getTitle());
                viewHolder.noti_state_icon.setImageResource(0);

                // The dates are parsed as yyyy-MM-dd only to compare their years. Within one year
                // the first five characters (the year and its dash) are dropped from both ends of
                // the range, and across years the full dates are kept. A parse error is printed
                // and leaves the content line unset.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(sdf.parse(item.news.getStart()));
                    int startYear = calendar.get(Calendar.YEAR);
                    calendar.setTime(sdf.parse(item.news.getEnd()));
                    int endYear = calendar.get(Calendar.YEAR);

                    if(startYear == endYear)
                        viewHolder.noti_content.setText("用药周期： "+item.news.getStart().substring(5)+"~"+item.news.getEnd().substring(5));
                    else
                        viewHolder.noti_content.setText("用药周期： "+item.news.getStart()+"~"+item.news.getEnd());
                } catch (ParseException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                checkIsPatientOrOtherDoctor(ownerTile, viewHolder,item);
                break;

            case 42:
                // Appointment cards 42 and 43 bind the same way: msgContent becomes the title, and
                // the content line is hidden.
                viewHolder.noti_title.setText(item.news.getMsgContent());
                viewHolder.noti_content.setVisibility(View.GONE);
                viewHolder.noti_date.setText("预约时间： "+item.news.getDateTime());
                viewHolder.noti_time.setText("接听人： "+item.news.getDoctorName());
                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                viewHolder.noti_state_icon.setVisibility(View.GONE);
                checkIsPatientOrOtherDoctor(ownerTile, viewHolder,item);
                break;

            case 43:
                viewHolder.noti_title.setText(item.news.getMsgContent());
                viewHolder.noti_content.setVisibility(View.GONE);
                viewHolder.noti_date.setText("预约时间： "+item.news.getDateTime());
                viewHolder.noti_time.setText("接听人： "+item.news.getDoctorName());
                viewHolder.tv_insert_time.setText(Util.getTimeFormatText(item.news.getInsertDt()));
                viewHolder.noti_state_icon.setVisibility(View.GONE);
                checkIsPatientOrOtherDoctor(ownerTile, viewHolder, item);
                break;

            // Unknown types show their insert time and the unsupported-message text in the notice
            // layout, which view type 5 provides.
            default:
                String defaultTimeStr = Util.getTimeFormatText(item.news.getInsertDt());
                viewHolder.tv_add_time.setText(defaultTimeStr);
                viewHolder.tv_add_content.setText(R.string.txt_unsupport_msg_type);
                break;
        }
    }

    /**
     * Resource string lookup through the adapter's own context.
     */
    private String getResStr(int resId){
        return context.getResources().getString(resId);
    }

    /**
     * Fills in the sender of left-side rows. Owner 3 gets the doctor's name and avatar, with a
     * default head when no URL is set, and a tap opens AskDoctorInfoFragment with that doctor's id
     * and isCanEdit false. Owner 1 gets the patient name held on TimChatFragment and memberAvatar.
     * Owner 2 gets the signed-in doctor's avatar when one is configured. The null checks skip
     * layouts that lack the view.
     */
    private void checkIsPatientOrOtherDoctor(int ownerTile,ViewHolder viewHolder,ItemData items){
        if (ownerTile == 3 && viewHolder.tv_name != null){ // 其它医生
            viewHolder.tv_name.setText(items.news.getDoctorName());
            if(TextUtils.isEmpty(items.news.getDoctorHeadImageUrl())){ // 头像 未取到
                viewHolder.iv_pat_photo.setImageResource(R.drawable.icon_doctor_head); // 默认医生头像
            }else{
                ImageLoaderUtil.loadImage(context, viewHolder.iv_pat_photo, items.news.getDoctorHeadImageUrl(), 3);
            }
            // The doctor id travels as a string in the tag, so the click opens the doctor tied to
            // this row even after item has moved on.
            viewHolder.iv_pat_photo.setTag(items.news.getDoctorId()+"");
            viewHolder.iv_pat_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("doctorId",(String)v.getTag());
                    bundle.putBoolean("isCanEdit",false);
                    FragmentMrg.toFragment(ActivityMain.staticAcitivity, AskDoctorInfoFragment.class, bundle, true);
                }
            });
        }else if(ownerTile == 1 && viewHolder.tv_name != null){ // 患者
            // The name comes from a static field on TimChatFragment, not from the message.
            viewHolder.tv_name.setText(TimChatFragment.memberName);
            if(TextUtils.isEmpty(memberAvatar)) {
                viewHolder.iv_pat_photo.setImageResource(R.drawable.icon_patients_head);
            }else {
                ImageLoaderUtil.loadImage(context, viewHolder.iv_pat_photo, memberAvatar, 1);
            }

        }else if(ownerTile == 2 && viewHolder.iv_doc_photo!=null) { // 右边 医生自己
            if(!TextUtils.isEmpty(ConfigUserManager.getDocAvatar(context))) {
                ImageLoaderUtil.loadImage(context, viewHolder.iv_doc_photo, ConfigUserManager.getDocAvatar(context), -1);
            }
        }
    }

    /**
     * Lookups for every layout the adapter inflates; each row fills only the fields its layout
     * has, and the rest stay null.
     */
    static class ViewHolder{

        private ImageView iv_doc_photo;  // 右边 医生自己

        private TextView tv_name;
        private TextView tv_insert_time;
        private ImageView iv_pat_photo;

        private TextView tv_insert_time_right;

        /**
         * The fields from iv_content to left_parentView are set only for the left chat layout
         * (view type 2); the _right fields below are set only for view type 4.
         */
        private ImageView iv_content;  // 图片
        private PlayImageView iv_voice_play;  // 语音
        private TextView tv_content; // 文字
        private TextView tv_voicetime_left;
        private View rl_content_view;
        private View view_alpha;
        private View left_parentView;

        private PlayImageView iv_voice_play_right;
        private TextView tv_content_right;
        private TextView tv_voicetime_right;
        private View view_alpha_right;
        private View right_parentView;
        private ImageView iv_content_right;
        private View rl_content_view_right;

        /**
         * Set only by the notice layout, view types 3 and 5.
         */
        private TextView tv_add_time;
        private TextView tv_add_content;

        /**
         * Set only for view type 4, where sendStatus decides which of the two is shown.
         */
        private ProgressBar tv_send_status;
        private ImageView iv_send_failed;

        /**
         * Card fields; which of them are set depends on the card layout that newView chose.
         */
        private TextView noti_title;
        private TextView noti_content;
        private TextView noti_date;
        private TextView noti_time;
        private TextView noti_detail;
        private ImageView noti_state_icon;
        private View continue_three_time_item;

        /**
         * Value lines of the lab card layout, view types 6 and -6.
         */
        private TextView tv_noti1;
        private TextView tv_noti2;
        private TextView tv_noti3;
        private TextView tv_noti4;
        private TextView tv_noti5;

        private View ask_noti_seprator;
    }

    public class ItemData {
        private NewAskModel news;
        private VoiceInfo voice;
        private int postion = -1;
    }

    public interface ToPatientPersonal{
        void toPatientPersonal();
    }
}
