/*
 * Chat list adapter. The adapter mutates the list it was handed, so the caller's list and the
 * adapter's data are the same object unless null was passed. getView resets a recycled row, tells
 * each message about the message before it, and then lets the message fill the row. The sid
 * lookups scan linearly and return the first match. None of the mutators call
 * notifyDataSetChanged, so callers refresh the list view themselves.
 */
package com.cyrevel.ui.imui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.ui.ask.model.AskContentAdapterNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表：每行左（对方）、右（自己）、中（系统消息）三个面板，内容由各 LocalMessage 填充。
 */
public class LocalChatAdapter extends BaseAdapter {

    private Context context;
    private List<LocalMessage> data;
    private AskContentAdapterNew.ToPatientPersonal toPatientPersonal;

    public LocalChatAdapter(Context context, List<LocalMessage> data, AskContentAdapterNew.ToPatientPersonal toPatientPersonal) {
        this.context = context;
        this.toPatientPersonal = toPatientPersonal;
        // A null list is replaced by a private empty list, so data is never null.
        this.data = data == null ? new ArrayList<LocalMessage>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public LocalMessage getItem(int position) {
        // Out-of-range positions return null here, while getView indexes data directly.
        if (position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.feature_chat_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LocalMessage message = data.get(position);
        // Runs on every bind. The first row gets null; any other row gets the previous row's
        // model. getHasTime below reads what this sets.
        message.setHasTime(position == 0 ? null : data.get(position - 1).getMessage());
        if (message instanceof LocalSystemMessage) {
            // System messages use only the center panel. Their systemMessage view shows only when
            // getHasTime is true.
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.centerPanel.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setVisibility(message.getHasTime() ? View.VISIBLE : View.GONE);
        } else {
            // A recycled row may carry another message's panels and states, so the center panel,
            // bubble backgrounds and the sending and error markers are reset before showMessage.
            viewHolder.centerPanel.setVisibility(View.GONE);
            // 每次重新绑定前恢复气泡背景（图片消息会把背景清掉）
            viewHolder.leftMessage.setBackgroundResource(R.drawable.ask_msg_patient_bg_left);
            viewHolder.rightMessage.setBackgroundResource(R.drawable.ask_msg_patient_bg_right);
            viewHolder.error.setVisibility(View.GONE);
            viewHolder.sending.setVisibility(View.GONE);
        }
        message.showMessage(viewHolder, context);
        // Only ownerType 1 gets a clickable left avatar. Other types set the listener to null, so
        // a recycled row does not keep an earlier row's click handler.
        viewHolder.leftAvatar.setOnClickListener(message.getMessage().getOwnerType() != 1 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPatientPersonal.toPatientPersonal();
            }
        });
        return convertView;
    }

    public List<LocalMessage> getData() {
        return data;
    }

    public void setData(List<LocalMessage> list) {
        // The list is cleared before copying, and null entries in the new list are skipped.
        data.clear();
        for (LocalMessage message : list) {
            if (message != null) {
                data.add(message);
            }
        }
    }

    public void addData(LocalMessage message) {
        if (message != null) {
            data.add(message);
        }
    }

    /**
     * 按 sid 替换已有消息，没有则追加
     */
    public void replaceData(LocalMessage message) {
        if (message == null) {
            return;
        }
        // TextUtils.equals treats two null sids as equal, so a message without a sid replaces the
        // first one that also lacks a sid.
        String sid = message.getMessage().getSid();
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(sid, data.get(i).getMessage().getSid())) {
                // Only the first match is replaced and the position keeps its place in the list.
                data.set(i, message);
                return;
            }
        }
        data.add(message);
    }

    public void deleteData(LocalMessage message) {
        data.remove(message);
    }

    public LocalMessage getMessageBySid(String sid) {
        for (LocalMessage message : data) {
            if (TextUtils.equals(sid, message.getMessage().getSid())) {
                return message;
            }
        }
        return null;
    }

    public boolean isContain(String sid) {
        return getMessageBySid(sid) != null;
    }

    public boolean isContain(NewAskModel model) {
        // A null model counts as not contained.
        return model != null && isContain(model.getSid());
    }

    /**
     * Holds a row's views and is kept as the row's tag, so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        public TextView systemMessage;
        public View centerPanel;
        public View leftPanel, rightPanel;
        public ImageView leftAvatar, rightAvatar;
        public TextView sender, rightDesc;
        public RelativeLayout leftMessage, rightMessage;
        public View sending, error;

        ViewHolder(View view) {
            systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            centerPanel = view.findViewById(R.id.centerPanel);
            leftPanel = view.findViewById(R.id.leftPanel);
            rightPanel = view.findViewById(R.id.rightPanel);
            leftAvatar = (ImageView) view.findViewById(R.id.leftAvatar);
            rightAvatar = (ImageView) view.findViewById(R.id.rightAvatar);
            sender = (TextView) view.findViewById(R.id.sender);
            rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            sending = view.findViewById(R.id.sending);
            error = view.findViewById(R.id.sendError);
            ((ImageView) error).setImageResource(R.drawable.icon_index_failed);
        }
    }
}
