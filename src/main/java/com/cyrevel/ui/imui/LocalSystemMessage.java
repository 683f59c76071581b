/*
 * Renders a system notice into a chat list row and supplies its summary text. showMessage first
 * writes a chat time from the insert date, then resets visibility on the notice views reused from
 * the holder's centerPanel. Only for message type 12 does it parse the JSON data into a
 * MessageType12Model to fill the title, date, content and a single package card. Tapping that card
 * posts the package and member ids to the recommend endpoint and reports the outcome in a toast.
 */
package com.cyrevel.ui.imui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.imui.model.MessageType12Model;
import com.cyrevel.ui.tim.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class LocalSystemMessage extends LocalMessage {

    /**
     * Keeps the model in the inherited message field, which showMessage and getSummary read.
     */
    public LocalSystemMessage(NewAskModel message) {
        this.message = message;
    }

    @Override
    public void showMessage(LocalChatAdapter.ViewHolder viewHolder, Context context) {
        int viewType = message.getMsgType();

        // With an empty insert date the time label isn't set at all.
        if (!TextUtils.isEmpty(message.getInsertDt())) {
            // The parsed date value is divided by 1000 before formatting, e.g. 1700000000000
            // becomes 1700000000.
            long sortTime = Util.stringToLong(message.getInsertDt(), "yyyy-MM-dd HH:mm:ss") / 1000;
            viewHolder.systemMessage.setText(TimeUtil.getChatTimeStr(sortTime));
        }

        TextView ask_noti_title = (TextView) viewHolder.centerPanel.findViewById(R.id.ask_noti_title);//标题
        TextView ask_date_time = (TextView) viewHolder.centerPanel.findViewById(R.id.ask_date_time);//标题日期
        TextView ask_noti_content = (TextView) viewHolder.centerPanel.findViewById(R.id.ask_noti_content);//内容
        TextView ask_noti_date = (TextView) viewHolder.centerPanel.findViewById(R.id.ask_noti_date);//问诊日期
        TextView ask_noti_period_of_validity = (TextView) viewHolder.centerPanel.findViewById(R.id.ask_noti_period_of_validity);//问诊有效期
        TextView ask_noti_price = (TextView) viewHolder.centerPanel.findViewById(R.id.ask_noti_price);//问诊价格

        RelativeLayout package_item = (RelativeLayout) viewHolder.centerPanel.findViewById(R.id.package_item);

        // Holders are reused between rows, so every call restores the default visibility before
        // the type-specific branch hides or shows views.
        ask_noti_date.setVisibility(View.VISIBLE);
        ask_noti_period_of_validity.setVisibility(View.VISIBLE);
        ask_noti_price.setVisibility(View.VISIBLE);
        ask_date_time.setVisibility(View.VISIBLE);
        // The package card is shown again only by the type-12 branch when it has an entry.
        package_item.setVisibility(View.GONE);
        // Clearing the listener keeps a reused row from posting a recommendation for an earlier
        // message.
        package_item.setOnClickListener(null);

        if (viewType == 12) {
            Gson gson = new Gson();
            // A null or empty data string makes Gson return null, which skips the card; malformed
            // JSON throws from here.
            MessageType12Model messageType2Model = gson.fromJson(message.getDataStruct(), new TypeToken<MessageType12Model>() {
            }.getType());
            if (messageType2Model != null) {
                List<MessageType12Model.ListBean> listBeen = messageType2Model.getList();
                // Only the first list entry is shown. A missing or empty list leaves package_item
                // hidden.
                if (listBeen != null && listBeen.size() > 0) {
                    ImageView iv_package_icon = (ImageView) package_item.findViewById(R.id.iv_package_icon);
                    TextView tv_package_price = (TextView) package_item.findViewById(R.id.tv_package_price);
                    TextView tv_name = (TextView) package_item.findViewById(R.id.tv_package_name);

                    final MessageType12Model.ListBean listBean = listBeen.get(0);
                    // Reformats the insert date to a month-and-day pattern for the title date
                    // view.
                    String result = com.privano.util.TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "MM月dd日", message.getInsertDt());

                    try {
                        if (!TextUtils.isEmpty(listBean.getGoodPrice())) {
                            // The price string is read as an integer in hundredths and scaled
                            // down, e.g. "1999" becomes 19.99 and is shown through Util.remain
                            // with two places; a non-integer string throws, is printed, and leaves
                            // the price text unset.
                            double aDouble = Integer.parseInt(listBean.getGoodPrice()) / 100.0;
                            String remain = Util.remain(aDouble, 2);
                            tv_package_price.setText("¥ " + remain);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ask_noti_title.setText(messageType2Model.getTitle());
                    ask_date_time.setText(result);
                    ask_noti_content.setText(messageType2Model.getContent());
                    ImageLoaderUtil.loadImage(context, iv_package_icon, listBean.getMaterialUrl(), -1);
                    tv_name.setText(listBean.getGoodName());
                    package_item.findViewById(R.id.tv_to_recommend).setVisibility(View.VISIBLE);
                    // The listener captures listBean and message, so the request uses the entry
                    // that was bound, not whatever the row shows later.
                    package_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventUtil.recordClickEvent("eventin085");
                            ObjectLoader<String> loader = new ObjectLoader<>();
                            loader.setCommon();
                            loader.putPostValue("goodId", listBean.getGoodId());

                            loader.putPostValue("memberId", message.getMemberId());
                            loader.loadObject(String.class, ConfigUrlManager.SEND_SERVICE_RECOMMEND, loader.new CallBack() {

                                @Override
                                public void onBodyObjectSuccess(boolean isFromCache, String body) {
                                    // Both outcomes dismiss the progress dialog through the static
                                    // ActivityMain reference before showing a toast.
                                    ActivityMain.staticAcitivity.cancelProgressDialog();
                                    ToastUtil.show("推荐成功");
                                }

                                @Override
                                public boolean onFail(int errorCode) {
                                    ActivityMain.staticAcitivity.cancelProgressDialog();
                                    ToastUtil.show("推荐失败");
                                    // Defers the return value to the base callback.
                                    return super.onFail(errorCode);
                                }
                            });
                        }
                    });
                    package_item.setVisibility(View.VISIBLE);
                }
            }
            // These three rows are hidden for every type-12 message, even when the data failed to
            // parse or had no list entry.
            ask_noti_date.setVisibility(View.GONE);
            ask_noti_period_of_validity.setVisibility(View.GONE);
            ask_noti_price.setVisibility(View.GONE);

        }
    }

    @Override
    public String getSummary() {
        // Prefers content and falls back to msgContent when content is null or empty.
        return TextUtils.isEmpty(message.getContent()) ? message.getMsgContent() : message.getContent();
    }
}
