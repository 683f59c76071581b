/*
 * Group chat panel for one IM conversation taken from the arguments. The type defaults to Group
 * when missing, and the peer comes from "identify". Sending wraps the trimmed input in a
 * TextMessage and adds it to the list only after the send succeeds. Incoming messages arrive
 * through the MessageEvent observer and are shown when their peer and type match. Both paths end
 * in addMessage. The observer is added in onCreateView and removed in onDestroyView.
 */
package com.cyrevel.ui.tim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.privano.ThreadHandler;
import com.cyrevel.R;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.ui.imui.ContentParser;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 直播课程的讨论区：参数 "identify"（IM 群 id）和 "type"（TIMConversationType），收发群内文本消息。
 */
public class ChatFragment extends Fragment implements Observer, View.OnClickListener {

    private TIMConversation conversation;
    private ArrayAdapter<String> adapter;
    private List<String> messages = new ArrayList<>();
    private ListView listView;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.feature_tim_chat, container, false);
        listView = (ListView) root.findViewById(R.id.feature_chat_list);
        input = (EditText) root.findViewById(R.id.feature_chat_edit);
        root.findViewById(R.id.feature_chat_send).setOnClickListener(this);
        // The adapter is backed by messages, so appending to that list and notifying shows the new
        // row.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, messages);
        listView.setAdapter(adapter);
        Bundle args = getArguments();
        // Without arguments conversation stays null, and both sending and incoming updates then do
        // nothing.
        if (args != null) {
            TIMConversationType type = (TIMConversationType) args.getSerializable("type");
            conversation = TIMManager.getInstance().getConversation(type == null ? TIMConversationType.Group : type, args.getString("identify"));
        }
        MessageEvent.getInstance().addObserver(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        final String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text) || conversation == null) {
            return;
        }
        // With no login user, login is started and the send is dropped. The input is left as is,
        // so the user can press send again.
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            TIMPresenter.applyUserInfoAndLogin();
            ToastUtil.show("IM 登录中...稍后重试");
            return;
        }
        conversation.sendMessage(new TextMessage(text).getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.show("发送失败：" + desc);
            }

            @Override
            public void onSuccess(TIMMessage message) {
                addMessage(text);
            }
        });
        // Cleared as soon as the send is issued, not when the callback answers.
        input.setText("");
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof TIMMessage) || conversation == null) {
            return;
        }
        TIMMessage message = (TIMMessage) data;
        TIMConversation from = message.getConversation();
        // Both peer and type must match, so messages from other chats, or with no conversation,
        // are skipped.
        if (from != null && conversation.getPeer().equals(from.getPeer()) && from.getType() == conversation.getType()) {
            String text = ContentParser.getJsonString(message);
            if (!TextUtils.isEmpty(text)) {
                addMessage(text);
            }
        }
    }

    private void addMessage(final String text) {
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    messages.add(text);
                    adapter.notifyDataSetChanged();
                    // Selecting the last index keeps the newest message in view.
                    listView.setSelection(messages.size() - 1);
                }
            }
        });
    }
}
