/*
 * Renders each row of a cursor-backed assistant message list, picking one of several layouts from
 * the row's style, message type and owner type. Every path turns the current cursor row into a
 * SugarInfoModel through the shared LittleSugarDao and maps it to an integer view type with
 * getItemType. createView then inflates the layout for that type and sets its default visibility,
 * and bindView fills it from the JSON held in the message content. updateTimeLabel hides a row's
 * timestamp when the row above falls in the same minute. toWebView attaches a click handler that
 * routes by message type to a fragment or to a web page, and a registered OnRefreshListener is
 * told when a failed outgoing message is resent.
 */
package com.cyrevel.ui.littlesugar;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.privano.frame.FragmentMrg;
import com.privano.util.JsonHelper;
import com.privano.util.TimeUtil;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.LittleSugarDao;
import com.cyrevel.network.NetworkCallback;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.discover.DiscoverReleaseSampleFrag;
import com.cyrevel.ui.doctorStudio.DoctorStudioDetailFrg;
import com.cyrevel.ui.inform.ServiceSettingContentFrag;
import com.cyrevel.ui.littlesugar.model.LittleSugarListType11Model;
import com.cyrevel.ui.littlesugar.model.LittleSugarListType1and5Model;
import com.cyrevel.ui.littlesugar.model.LittleSugarListType2Model;
import com.cyrevel.ui.littlesugar.model.LittleSugarListType3Model;
import com.cyrevel.ui.littlesugar.model.LittleSugarListType4Model;
import com.cyrevel.ui.littlesugar.model.LittleSugarListType7Model;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.remind.Remind_Create_New_Fragment;
import com.cyrevel.ui.user.UserCertificationEditFragment;

import java.util.ArrayList;

/**
 * 小糖助手列表
 *
 */
public class IndexSugarLittleAdapter extends CursorAdapter {

    /**
     * Singleton DAO used for every cursor-to-model conversion, and by the resend handler to save
     * the changed send status.
     */
    LittleSugarDao dao = LittleSugarDao.getInstance();
    /**
     * Kept from the constructor so the click handlers built in toWebView can show toasts; newView
     * and bindView use the context passed to them instead.
     */
    private Context context;
    /**
     * Optional; every call is null-checked, so the adapter works with no listener set.
     */
    private OnRefreshListener listener;

    /**
     * Hands the cursor and flags to CursorAdapter unchanged; the cursor's rows must be readable by
     * LittleSugarDao.getItemByCursor, or every later step fails.
     */
    public IndexSugarLittleAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The support CursorAdapter's getItem moves the adapter's cursor to the position and
        // returns it, so the row is read from there.
        Cursor cursor = (Cursor) getItem(position);
        SugarInfoModel info = dao.getItemByCursor(cursor);
        // Uses the same mapping as newView and bindView, so a recycled view given to bindView was
        // built for the same type.
        return getItemType(info);
    }

    @Override
    public int getViewTypeCount() {
        return 9;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only inflates the layout; all row data is filled in later by bindView, for new and
        // recycled views alike.
        SugarInfoModel info = dao.getItemByCursor(cursor);
        return createView(info, context);
    }

    /**
     * The style field decides first, and for style 1 the message type and then the owner type
     * refine it. Example: style "1" with msgType "14" gives 4, the card layout; style "1" with
     * ownerType "2" gives 1, the right-hand bubble; any other owner gives -1, the left text
     * bubble. A style-2 array of three entries gives -2. A numeric style outside 1 to 8 returns 0,
     * which createView treats like -1, and a non-numeric style throws NumberFormatException.
     */
    public int getItemType(SugarInfoModel info) {
        switch (Integer.parseInt(info.getMsgStyleType())) {
            case 1:
                // The message type checks run before the owner check, so a type "12" row gets the
                // count card even when ownerType is "2".
                if ("12".equals(info.getMsgType())) {
                    return -11;
                }

                if ("14".equals(info.getMsgType())) {
                    return 4;
                }
                // 用来判断是左边还是右边
                if ("2".equals(info.getOwnerType())) {
                    return 1;
                } else {
                    return -1;
                }
            case 2:
                // The JSON array is parsed here only to count its entries: more than one picks the
                // multi-item layout, and one entry (or none) picks the single-item layout.
                ArrayList<LittleSugarListType2Model> list = JsonHelper.getListByJsonArray(LittleSugarListType2Model.class, info.getMsgContent());
                if (list.size() > 1) {
                    return -2;
                }
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                // Style 6 shares the count card with style-1 rows of type "12", so bindView fills
                // both the same way.
                return -11;
            case 7:
                return 7;
            case 8:
                return 8;
        }
        return 0;
    }

    /**
     * Inflates a fresh layout for the row's type and sets only visibility and styling defaults;
     * text, images and click handlers come later from bindView. The null parent means no parent
     * layout params are applied when inflating.
     */
    public View createView(SugarInfoModel info, Context context) {
        View view = null;
        int type = getItemType(info);
        switch (type) {
            case -11:
                view = LayoutInflater.from(context).inflate(R.layout.little_sugar_count_card, null);
                break;
            case -2:
                view = LayoutInflater.from(context).inflate(R.layout.little_sugar_mess_more, null);
                break;
            case 0:
            // Type 0 falls through to the default left text bubble, with the second and third text
            // lines hidden.
            case -1://默认文字
                view = LayoutInflater.from(context).inflate(R.layout.ask_content_little_sugar_left_item, null);
                view.findViewById(R.id.tv_content_2).setVisibility(View.GONE);
                view.findViewById(R.id.tv_content_3).setVisibility(View.GONE);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.ask_content_little_sugar_right_item, null);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.little_sugar_mess_one, null);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.little_sugar_item_one, null);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.little_sugar_card_item, null);
                break;
            case 5:
                // Same left bubble as -1 but with the second and third lines shown; bindView puts
                // the underlined question text in the second line.
                view = LayoutInflater.from(context).inflate(R.layout.ask_content_little_sugar_left_item, null);
                view.findViewById(R.id.tv_content_2).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_content_3).setVisibility(View.VISIBLE);
                break;
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.ask_content_little_sugar_left_item, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_content.setTextSize(15);
                tv_content.setTextColor(context.getResources().getColor(R.color.black_deep));
                TextView tv_content2 = (TextView) view.findViewById(R.id.tv_content_2);
                tv_content2.setVisibility(View.VISIBLE);
                tv_content2.setTextColor(context.getResources().getColor(R.color.black_deep));
                view.findViewById(R.id.tv_content_3).setVisibility(View.GONE);
                break;
            case 7://工作台动态
                // Studio layout without the fourth text line; type 8 below shows that line with a
                // fixed label.
                view = LayoutInflater.from(context).inflate(R.layout.ask_content_little_sugar_studio_left, null);
                view.findViewById(R.id.tv_content_4).setVisibility(View.GONE);
                break;
            case 8://工作台动态，带详情
                view = LayoutInflater.from(context).inflate(R.layout.ask_content_little_sugar_studio_left, null);
                TextView tv_content_4 = (TextView) view.findViewById(R.id.tv_content_4);
                tv_content_4.setVisibility(View.VISIBLE);
                tv_content_4.setText("详情");
                break;
        }

        return view;
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        // Any parse or lookup failure in a branch is caught and printed, so the row stays partly
        // bound rather than stopping the list.
        try {
            final SugarInfoModel info = dao.getItemByCursor(cursor);
            int type = getItemType(info);
            switch (type) {
                case -11:
                    // Type -11 content is one JSON object with the title, counts, income, remark,
                    // question and reply fields read below.
                    final LittleSugarListType11Model titleModel = JsonHelper.getObjectByJsonObject(LittleSugarListType11Model.class, info.getMsgContent());
                    updateTimeLabel(cursor, info, (TextView) view.findViewById(R.id.ask_insert_time));
                    TextView title_content = (TextView) view.findViewById(R.id.tv_content);
                    TextView tv_add_member = (TextView) view.findViewById(R.id.tv_add_member);
                    TextView tv_buy_count = (TextView) view.findViewById(R.id.tv_buy_count);
                    TextView tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
                    TextView tv_describe = (TextView) view.findViewById(R.id.tv_describe);
                    TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
                    TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
                    TextView line = (TextView) view.findViewById(R.id.line);
                    title_content.setText(titleModel.getTitle());
                    // Reformats insertDt from the "yyyy-MM-dd HH:mm:ss" pattern to month and day
                    // only for the date label.
                    String date = TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "MM月dd日", info.getInsertDt());
                    tv_date.setText(date);
                    // Type "17" reuses the card as a reply notice: the first line shows the
                    // question, or the message text when the question is empty, the second shows
                    // the reply, and the income, remark, divider and detail views are hidden.
                    if ("17".equals(info.getMsgType())) {
                        if (TextUtils.isEmpty(titleModel.getTitle())) {
                            title_content.setText("留言回复通知");
                        }
                        if (TextUtils.isEmpty(titleModel.getQues())) {
                            tv_add_member.setText("留言：" + titleModel.getText());
                        } else {
                            tv_add_member.setText("留言：" + titleModel.getQues());
                        }
                        // Util.matcherSearchTitle gets the highlight colour, the whole reply line
                        // and the reply text as the part to match inside it.
                        tv_buy_count.setText(Util.matcherSearchTitle(context.getResources().getColor(R.color.text_color_blue), "回复：" + titleModel.getReplyText(), titleModel.getReplyText()));
                        tv_total_money.setVisibility(View.GONE);
                        tv_describe.setVisibility(View.GONE);
                        line.setVisibility(View.INVISIBLE);
                        tv_detail.setVisibility(View.GONE);
                    } else {
                        if (TextUtils.isEmpty(titleModel.getTitle())) {
                            title_content.setText("上周统计情况");
                        }
                        tv_total_money.setVisibility(View.VISIBLE);
                        tv_describe.setVisibility(View.VISIBLE);
                        tv_add_member.setText("上周新增人数：" + titleModel.getTotalCount() + "人");
                        tv_buy_count.setText("购买套餐人数：" + titleModel.getBuyCount() + "人");
                        tv_total_money.setText("上周累计收入：" + titleModel.getIncome() + "元");
                        tv_describe.setText(titleModel.getRemark());
                        // toWebView's handler for msgType "12" reads this tag back and casts it to
                        // the same model type.
                        view.setTag(titleModel);
                        line.setVisibility(View.VISIBLE);
                        tv_detail.setVisibility(View.VISIBLE);
                    }
                    // Null title and url mean a tap only does something when msgType matches one
                    // of the types routed in toWebView.
                    toWebView(view, null, null, info);

                    break;
                case -2:// 多列小糖信息
                    // Only the first three entries are drawn; entry i fills slot i+1 with its
                    // title, remark, image and click target, and anything past index 2 is skipped.
                    ArrayList<LittleSugarListType2Model> itemList = JsonHelper.getListByJsonArray(LittleSugarListType2Model.class, info.getMsgContent());
                    updateTimeLabel(cursor, info, (TextView) view.findViewById(R.id.tv_time));
                    for (int i = 0; i < itemList.size(); i++) {
                        if (i == 0) {
                            view.findViewById(R.id.item_one).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.tv_one_title)).setText(itemList.get(0).getTitle());
                            ((TextView) view.findViewById(R.id.tv_one_start_time)).setText(itemList.get(0).getRemark());
                            // Images load through Glide tied to the static main activity rather
                            // than the context bindView received.
                            Glide.with(ActivityMain.staticAcitivity).load(itemList.get(0).getImg()).into((ImageView) view.findViewById(R.id.iv_one_image));
                            toWebView(view.findViewById(R.id.item_one), itemList.get(0).getTitle(), itemList.get(0).getUrl(), info);
                        } else if (i == 1) {
                            view.findViewById(R.id.item_two).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.divider_one).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.tv_second_title)).setText(itemList.get(1).getTitle());
                            ((TextView) view.findViewById(R.id.tv_second_start_time)).setText(itemList.get(1).getRemark());
                            Glide.with(ActivityMain.staticAcitivity).load(itemList.get(1).getImg()).into((ImageView) view.findViewById(R.id.iv_second_image));
                            toWebView(view.findViewById(R.id.item_two), itemList.get(1).getTitle(), itemList.get(1).getUrl(), info);
                        } else if (i == 2) {
                            view.findViewById(R.id.item_three).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.divider_two).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.tv_three_title)).setText(itemList.get(2).getTitle());
                            ((TextView) view.findViewById(R.id.tv_three_start_time)).setText(itemList.get(2).getRemark());
                            Glide.with(ActivityMain.staticAcitivity).load(itemList.get(2).getImg()).into((ImageView) view.findViewById(R.id.iv_three_image));
                            toWebView(view.findViewById(R.id.item_three), itemList.get(2).getTitle(), itemList.get(2).getUrl(), info);
                        }
                    }
                    break;
                case -1:
                    // Left text bubble: the text goes through Util.toSBC before display, and
                    // tapping it opens nextTitle and url via toWebView.
                    final LittleSugarListType1and5Model textModel = JsonHelper.getObjectByJsonObject(LittleSugarListType1and5Model.class, info.getMsgContent());


                    final TextView content7 = (TextView) view.findViewById(R.id.tv_content);
                    content7.setText(Util.toSBC(textModel.getText()));

                    updateTimeLabel(cursor, info, (TextView) view.findViewById(R.id.ask_insert_time));
                    toWebView(content7, textModel.getNextTitle(), textModel.getUrl(), info);
                    break;

                case 1:// 右边聊天内容
                    // Right bubble for the user's own message; the avatar is loaded only when a
                    // doctor avatar value is stored.
                    LittleSugarListType1and5Model model = JsonHelper.getObjectByJsonObject(LittleSugarListType1and5Model.class, info.getMsgContent());
                    ImageView iv_doc_head = (ImageView) view.findViewById(R.id.iv_doc_photo);
                    if (!TextUtils.isEmpty(ConfigUserManager.getDocAvatar(context))) {
                        Glide.with(ActivityMain.staticAcitivity).load(ConfigUserManager.getDocAvatar(context)).into(iv_doc_head);
                    }
                    updateTimeLabel(cursor, info, (TextView) view.findViewById(R.id.ask_insert_time_right));

                    View contentView = view.findViewById(R.id.rl_content_view_right);
                    toWebView(contentView, model.getNextTitle(), model.getUrl(), info);

                    TextView content = (TextView) view.findViewById(R.id.tv_content_right);
                    if (content == null) {
                        View contentViews = LayoutInflater.from(context).inflate(R.layout.ask_content_little_sugar_right_item, null);
                        content = (TextView) contentViews.findViewById(R.id.tv_content_right);
                    }
                    content.setText(model.getText());
                    // The send status drives the indicator: "1" hides it, "0" shows the progress
                    // spinner, an empty value hides it, and any other value shows the failed icon
                    // with a resend handler.
                    if ("1".equals(info.getMsgStatus())) {
                        view.findViewById(R.id.layout_send_status).setVisibility(View.INVISIBLE);
                    } else if ("0".equals(info.getMsgStatus())) {
                        view.findViewById(R.id.layout_send_status).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.msg_progress).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.send_failed).setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(info.getMsgStatus())) {
                        view.findViewById(R.id.layout_send_status).setVisibility(View.INVISIBLE);
                    } else {
                        view.findViewById(R.id.layout_send_status).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.msg_progress).setVisibility(View.GONE);
                        View faild = view.findViewById(R.id.send_failed);
                        faild.setVisibility(View.VISIBLE);
                        faild.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row is marked "1" and saved before the request is made, and
                                // the list refreshes, so the failed icon goes away at once; the
                                // loader callback refreshes again whatever status it reports.
                                info.setMsgStatus("1");
                                dao.update(info);
                                if (listener != null) {
                                    listener.onRefrsh();
                                }
                                // A new loader is made for each resend and given the fixed "1", a
                                // null, the message text and the same info object that was just
                                // saved.
                                LittleSugarReplyLoader loader = new LittleSugarReplyLoader();
                                loader.request(new NetworkCallback() {
                                    @Override
                                    public void callback(int status, Object... object) {
                                        if (listener != null) {
                                            listener.onRefrsh();
                                        }
                                    }
                                }, "1", null, model.getText(), info);
                            }
                        });

                    }
                    break;
                case 2:// 单列小糖信息
                    // The single-item layout reads only index 0; its start-time line shows that
                    // entry's own insertDt string, not the row's.
                    ArrayList<LittleSugarListType2Model> list = JsonHelper.getListByJsonArray(LittleSugarListType2Model.class, info.getMsgContent());
                    TextView title = (TextView) view.findViewById(R.id.tv_title);
                    ImageView tv_cover = (ImageView) view.findViewById(R.id.iv_coverImage);
                    TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
                    title.setText(list.get(0).getTitle());
                    tv_remark.setText(list.get(0).getDetail());
                    updateTimeLabel(cursor, info, (TextView) view.findViewById(R.id.tv_time));
                    Glide.with(ActivityMain.staticAcitivity).load(list.get(0).getImg()).into(tv_cover);
                    ((TextView) view.findViewById(R.id.tv_start_time)).setText(list.get(0).getInsertDt());
                    toWebView(view.findViewById(R.id.total_item), list.get(0).getTitle(), list.get(0).getUrl(), info);

                    break;
                case 3:// 大卡片
                    // Reads detail entries 0, 1 and 2 directly, so the content needs at least
                    // three; fewer throw and the outer catch leaves the card partly filled.
                    LittleSugarListType3Model cardModel = JsonHelper.getObjectByJsonObject(LittleSugarListType3Model.class, info.getMsgContent());
                    updateTimeLabel(cursor, info, (TextView) view.findViewById(R.id.tv_time));
                    ((TextView) view.findViewById(R.id.tv_title)).setText(cardModel.getTitle());
                    ((TextView) view.findViewById(R.id.tv_item_one)).setText(cardModel.getDetail().get(0).getText());
                    toWebView(view.findViewById(R.id.tv_item_one), cardModel.getDetail().get(0).getNextTitle(), cardModel.getDetail().get(0).getUrl(), info);

                    ((TextView) view.findViewById(R.id.tv_item_two)).setText(cardModel.getDetail().get(1).getText());
                    toWebView(view.findViewById(R.id.tv_item_two), cardModel.getDetail().get(1).getNextTitle(), cardModel.getDetail().get(1).getUrl(), info);

                    ((TextView) view.findViewById(R.id.tv_item_three)).setText(cardModel.getDetail().get(2).getText());
                    toWebView(view.findViewById(R.id.tv_item_three), cardModel.getDetail().get(2).getNextTitle(), cardModel.getDetail().get(2).getUrl(), info);
                    // Each of the three lines has its own target, and the card's root opens
                    // moreUrl; a tap on a line is handled by that line's listener.
                    toWebView(view, cardModel.getTitle(), cardModel.getMoreUrl(), info);
                    break;
                case 4:
                    // Visibility is reset first so a recycled card starts from the base state; the
                    // branches below then reveal time, remark and tips as needed.
                    view.findViewById(R.id.sugar_asis_detail).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.asis_line).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.asis_time).setVisibility(View.GONE);
                    view.findViewById(R.id.asis_remark).setVisibility(View.GONE);
                    view.findViewById(R.id.asis_other).setVisibility(View.GONE);
                    LittleSugarListType4Model detailModel = JsonHelper.getObjectByJsonObject(LittleSugarListType4Model.class, info.getMsgContent());
                    String date1 = TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "MM月dd日", info.getInsertDt());
                    ((TextView) view.findViewById(R.id.asis_title)).setText(detailModel.getTitle());

                    ((TextView) view.findViewById(R.id.tv_date)).setText(date1);
                    // Reminder rows show the detail, the reminder time cut to hours and minutes
                    // when remindDt is set, and the remark when set.
                    if ("11".equals(info.getMsgType())) {//提醒事项
                        ((TextView) view.findViewById(R.id.asis_content)).setText("提醒事项： " + detailModel.getDetail());
                        TextView asis_time = (TextView) view.findViewById(R.id.asis_time);
                        asis_time.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(detailModel.getRemindDt())) {
                            asis_time.setVisibility(View.VISIBLE);
                            String remindTime = TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "HH:mm", detailModel.getRemindDt());
                            asis_time.setText("提醒时间： " + remindTime);
                        } else {
                            asis_time.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(detailModel.getRemark())) {
                            TextView asis_remark = (TextView) view.findViewById(R.id.asis_remark);
                            asis_remark.setText("备注： " + detailModel.getRemark());
                            asis_remark.setVisibility(View.VISIBLE);
                        }
                    } else if ("14".equals(info.getMsgType())) {
                        ((TextView) view.findViewById(R.id.asis_content)).setText(detailModel.getText2());
                        // For type "14" the time line shows the case title; the failure reason
                        // shows only when a failure message exists, and the tips only when both it
                        // and the tips are non-empty.
                        TextView asis_time = (TextView) view.findViewById(R.id.asis_time);
                        asis_time.setVisibility(View.VISIBLE);
                        asis_time.setText("病例标题： " + detailModel.getCaseTitle());
                        if (!TextUtils.isEmpty(detailModel.getFailMsg())) {
                            TextView asis_remark = (TextView) view.findViewById(R.id.asis_remark);
                            asis_remark.setText("审核失败原因： " + detailModel.getFailMsg());
                            asis_remark.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(detailModel.getTips())) {
                                view.findViewById(R.id.asis_other).setVisibility(View.VISIBLE);
                                ((TextView) view.findViewById(R.id.asis_other)).setText(detailModel.getTips());
                            }
                        }
                    } else {
                        ((TextView) view.findViewById(R.id.asis_content)).setText(detailModel.getDetail());
                    }
                    // The chat-style time goes in asis_remind_time, separate from the month-day
                    // date set above.
                    updateTimeLabel(cursor, info, (TextView) view.findViewById(R.id.asis_remind_time));

                    // The whole card is the click target, so routing depends on msgType first and
                    // the model's url second.
                    toWebView(view, detailModel.getTitle(), detailModel.getUrl(), info);
                    break;

                case 5:// 左边
                    LittleSugarListType1and5Model contentModel = JsonHelper.getObjectByJsonObject(LittleSugarListType1and5Model.class, info.getMsgContent());

                    TextView titleView = ((TextView) view.findViewById(R.id.tv_content));
                    TextView detailView = (TextView) view.findViewById(R.id.tv_content_2);

                    // The first line is a fixed prompt, and the question text below it is
                    // underlined by wrapping it in an HTML u tag.
                    titleView.setText("您是不是想知道：");
                    updateTimeLabel(cursor, info, (TextView) view.findViewById(R.id.ask_insert_time));
                    detailView.setText(Html.fromHtml("<u>" + contentModel.getText() + "</u>"));
                    toWebView(view.findViewById(R.id.rl_content_view), contentModel.getNextTitle(), contentModel.getUrl(), info);
                    break;
                case 7://医生工作台的动态与回复
                case 8:
                    // Types 7 and 8 share one JSON model; 8 adds the date, the notice content, the
                    // reply tips and a click target.
                    LittleSugarListType7Model studioModel = JsonHelper.getObjectByJsonObject(LittleSugarListType7Model.class, info.getMsgContent());
                    updateTimeLabel(cursor, info, (TextView) view.findViewById(R.id.ask_insert_time));
                    TextView content_title = ((TextView) view.findViewById(R.id.tv_content));
                    TextView reply_content = (TextView) view.findViewById(R.id.tv_content_2);
                    content_title.setText(studioModel.getTitle());
                    TextView tv_notify = ((TextView) view.findViewById(R.id.tv_notify));
                    TextView dateView = (TextView) view.findViewById(R.id.tv_date);
                    View dashLine = view.findViewById(R.id.ask_noti_seprator);
                    // Type 8 shows the date, the notice only when content is non-empty, and the
                    // reply line only when tips are non-empty.
                    if (type == 8) {
                        String date8 = TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "MM月dd日", info.getInsertDt());
                        dateView.setText(date8);
                        if (!TextUtils.isEmpty(studioModel.getContent())) {
                            tv_notify.setVisibility(View.VISIBLE);
                            tv_notify.setText(studioModel.getContent());
                        } else {
                            tv_notify.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(studioModel.getTips())) {//回复内容
                            reply_content.setVisibility(View.VISIBLE);
                            reply_content.setText(studioModel.getTips());
                        } else {
                            reply_content.setVisibility(View.GONE);
                        }
                        dashLine.setVisibility(View.VISIBLE);
                        dateView.setVisibility(View.VISIBLE);
                        tv_notify.setVisibility(TextUtils.isEmpty(studioModel.getContent()) ? View.GONE : View.VISIBLE);
                        // Null title and url, so the tap only acts for message types routed by
                        // toWebView.
                        toWebView(view.findViewById(R.id.rl_content_view), null, null, info);
                    }
                    if (type == 7) {
                        // Type 7 puts the trimmed content in the second line and hides the date,
                        // notice and divider; null content throws and is caught by the outer
                        // handler.
                        reply_content.setText(studioModel.getContent().trim());
                        dateView.setVisibility(View.GONE);
                        tv_notify.setVisibility(View.GONE);
                        dashLine.setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.tv_content_4).setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs each insertDt to be at least 16 characters, with the minute digits at indexes 14 and
     * 15, as in the "yyyy-MM-dd HH:mm:ss" form used elsewhere here.
     */
    public void updateTimeLabel(Cursor cursor, SugarInfoModel info, TextView tv_insert_time) {
        // Rows at position 1 and later show a time only when their minute differs from the row
        // above. Position 0 always shows it.
        int position = cursor.getPosition();
        if (position > 0) {
            tv_insert_time.setVisibility(View.VISIBLE);
            // getItem moves the adapter's cursor to the previous row, so the current row's data
            // must already be in info; nothing reads the cursor for this row after this call.
            Cursor preCursor = (Cursor) getItem(position - 1);
            preCursor.moveToPosition(position - 1);

            String preTime = dao.getItemByCursor(preCursor).getInsertDt();
            // The first 14 characters cover up to "HH:", and characters 14 to 16 are the minute.
            // Example: a previous time ending "08:15:59" and a current one ending "08:15:02" on
            // the same day match in both, so the label is hidden; "08:16:00" would show it.
            String oldTime = preTime.substring(0, 14);
            int oldMinute = Integer.parseInt(preTime.substring(14, 16));
            String currentTime = info.getInsertDt().substring(0, 14);
            int currentMinute = Integer.parseInt(info.getInsertDt().substring(14, 16));
            if (currentTime.equals(oldTime) && (currentMinute == oldMinute)) {
                tv_insert_time.setVisibility(View.GONE);
            } else {
                // The label is made visible above, so only the text needs setting when the minute
                // differs.
                tv_insert_time.setText(Util.getFormatChatTime(info.getInsertDt()));
            }
        } else if (position == 0) {
            tv_insert_time.setVisibility(View.VISIBLE);
            tv_insert_time.setText(Util.getFormatChatTime(info.getInsertDt()));
        }
    }

    /**
     * Sets the view's click listener, replacing any earlier one. The message type decides first
     * ("13", "12", "11", "14", "21", "23", "24"), and for those types title and url are ignored;
     * only other types open url in a WebFragment titled with title, and nothing happens when url
     * is empty.
     */
    public void toWebView(View view, final String title, final String url, final SugarInfoModel info) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String msgType = info.getMsgType();
                if ("13".equals(msgType)) {
                    // Opens the certification edit screen with the stored verify status, true, an
                    // empty string and IndexSugarLittleAssiNew's class name.
                    BaseFragment fragment = UserCertificationEditFragment.newInstance(ConfigUserManager.getDoctorVerifyStatus(DoctorApplication.getInstance()),
                            true, "", IndexSugarLittleAssiNew.class.getName());
                    FragmentMrg.toFragment(ActivityMain.staticAcitivity, fragment, true, true);
                } else if ("12".equals(msgType)) {
                    Bundle bundle = new Bundle();
                    // Casts the tapped view's tag; in bindView only type -11 rows that are not
                    // type "17" set it, on the same root view given here.
                    bundle.putSerializable("model", (LittleSugarListType11Model) view.getTag());
                    // Records a click event with fixed event ids before opening the weekly count
                    // screen.
                    EventUtil.recordClickEvent("event078", "eventin050");
                    FragmentMrg.toFragment(ActivityMain.staticAcitivity, LittleSugarWeekCount.class, bundle, true);
                } else if ("11".equals(msgType)) {
                    // A foreignIsValid of "0" shows a toast and stops, so no screen opens for a
                    // removed schedule.
                    if ("0".equals(info.getForeignIsValid())) {// 0 =已删除
                        Toast.makeText(context, "该日程已被删除", Toast.LENGTH_SHORT).show();
                    } else {
                        LittleSugarListType4Model detailModel = JsonHelper.getObjectByJsonObject(LittleSugarListType4Model.class, info.getMsgContent());
                        // The content is parsed again at tap time to get foreignId, which is
                        // passed with the row's newsId to the reminder screen.
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, Remind_Create_New_Fragment.toFragment(detailModel.getForeignId(), info.getNewsId()), true, true);
                    }
                } else if ("14".equals(msgType)) {
                    if ("0".equals(info.getForeignIsValid())) {// 0 =已删除
                        Toast.makeText(context, "该病例已被删除", Toast.LENGTH_SHORT).show();
                    } else {
                        LittleSugarListType1and5Model textModel = JsonHelper.getObjectByJsonObject(LittleSugarListType1and5Model.class, info.getMsgContent());
                        // Here foreignId comes from the content parsed as the text model, not from
                        // the row's own foreignId field.
                        DiscoverReleaseSampleFrag.toFragment(ActivityMain.staticAcitivity, textModel.getForeignId());
                    }
                } else if ("21".equals(msgType)) {
                    // Type "21" opens the studio detail for the row's foreignId, while "23" uses
                    // the latest studio id held by ConfigUserManager.
                    DoctorStudioDetailFrg.toFragment(ActivityMain.staticAcitivity, false, info.getForeignId());
                } else if ("23".equals(msgType)) {
                    DoctorStudioDetailFrg.toFragment(ActivityMain.staticAcitivity, false, ConfigUserManager.getLatestStudioId());
                } else if ("24".equals(msgType)) {
                    FragmentMrg.toFragment(ActivityMain.staticAcitivity, ServiceSettingContentFrag.class, null, true);
                } else if (!TextUtils.isEmpty(url)) {
                    FragmentMrg.toFragment(ActivityMain.staticAcitivity, WebFragment.newInstance(title, url), true, true);
                }
            }
        });
    }
    /**
     * Lets the list owner reload when a resend changes a row's status.
     */
    public interface OnRefreshListener {
        void onRefrsh();
    }

    /**
     * Replaces any previous listener; passing null stops the refresh calls.
     */
    public void setOnRefrshListener(OnRefreshListener refrshListener) {
        this.listener = refrshListener;
    }
}
