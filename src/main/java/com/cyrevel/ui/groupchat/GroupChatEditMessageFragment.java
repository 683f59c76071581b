/*
 * Composes and sends a group message to the members whose ids arrive as one string through
 * newInstance, and lists the messages sent while the screen is open. init opens the keyboard on
 * the input box, caps it at 120 characters and binds the list. A send shows a progress dialog and
 * calls DaoFactory.addMassNews. On a status-100 response onCallBack stores the returned batch id
 * in massId, so each later send passes that id, and addToUi appends a timestamped entry and clears
 * the box. onPause hides the keyboard.
 */
package com.cyrevel.ui.groupchat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.UITool;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.GroupChatEditMessageAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.model.GroupChatMessage;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑群医信消息内容
 */
public class GroupChatEditMessageFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener {
	
    private ListView listView;
    private GroupChatEditMessageAdapter mAdapter;
    private EditText edit_way_txt;
private String memberIdStr;
private String massId;
private List<GroupChatMessage> list = new ArrayList<GroupChatMessage>();
/**
 * Enforced by the LengthFilter built in setMaxLenght; typing at this length also triggers the
 * limit warning.
 */
private final int TEXT_MAX = 120;// 最大文本输入数量
public static GroupChatEditMessageFragment newInstance(String memberIdStr) {
    GroupChatEditMessageFragment fragment = new GroupChatEditMessageFragment();
    Bundle b = new Bundle();
    b.putString("memberId", memberIdStr);
    fragment.setArguments(b);
    return fragment;
}

@Override
public void onStart() {
    super.onStart();
    memberIdStr = getArguments().getString("memberId");
    init();
}

private void init() {
	// ADJUST_RESIZE shrinks the window while the keyboard is open, so the list and the input box
	// stay in view.
	getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	edit_way_txt = (EditText) findViewById(R.id.edit_way_txt);
	edit_way_txt.requestFocus();//获取焦点
	edit_way_txt.setFocusable(true);//使可编辑
  UITool.setEditWithClearButton(edit_way_txt, R.drawable.btn_txt_clear);
	UITool.openInputMethodManager(getApplicationContext(), edit_way_txt);
	setMaxLenght();//设置输入字数
    listView = (ListView) findViewById(R.id.groupchat_editmessage_list);
    mAdapter=new GroupChatEditMessageAdapter(DoctorApplication.getInstance(),list);
	listView.setAdapter(mAdapter);
    regiestListener();
	
}
/**
 * toastTime and interval throttle the length warning to at most one every 5000 ms, however many
 * keystrokes hit the limit.
 */
private long toastTime = 0;
private long interval = 5000;
private void setMaxLenght() {
InputFilter[] filters = { new InputFilter.LengthFilter(TEXT_MAX) {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Warns only when text is being inserted while the box already holds exactly TEXT_MAX
        // characters; deletions have an empty source and are skipped. Example: with 120 characters
        // and the last warning at t=0, a key at t=3000 is silent, while one at t=6000 warns and
        // sets toastTime to 6000.
        if (source.length() > 0 && dest.length() == TEXT_MAX) {
        	if((System.currentTimeMillis() - toastTime) > interval) {
                toastTime = System.currentTimeMillis();
               UITool.showEditError(edit_way_txt,getResources().getString(R.string.edit_content_limit));
        	}
        }
        // When the current text equals the edit_hint_limit string, the typed source is posted to
        // textHandler, which later replaces the whole box with it; posting runs that setText after
        // the filter has returned.
        if (dest.toString().equals(getResources().getString(R.string.edit_hint_limit))) {
            Bundle data = new Bundle();
            data.putCharSequence("source", source);
            Message message = textHandler.obtainMessage();
            message.setData(data);
            message.sendToTarget();
        }
        // Whatever happened above, the standard LengthFilter still decides what is inserted and
        // trims input beyond TEXT_MAX.
        return super.filter(source, start, end, dest, dstart, dend);
    }
} };
edit_way_txt.setFilters(filters);
}

private Handler textHandler = new Handler() {

@Override
public void handleMessage(Message msg) {
    CharSequence source = msg.getData().getCharSequence("source");
    edit_way_txt.setText(source);
    // Puts the cursor after the restored text.
    edit_way_txt.setSelection(source.length());
}
};
    private void regiestListener() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.btn_send_msg).setOnClickListener(this);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.groupchat_editmessage_fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left: //返回
                FragmentMrg.toBack(this);
                break;
            case R.id.btn_send_msg:  //发送
            	sendContent();		
                break;

        }
    }

    /**
     * 发送内容
     */
    private void sendContent() {
		// When Util.checkEdit fails, only a toast is shown and no request is sent.
		if (!Util.checkEdit(edit_way_txt)) {
			showToast(Util.getContextRes().getString(
					R.string.groupchat_message_cannot_null));
		} else {
			String content = edit_way_txt.getText().toString();
			showProgressDialog(Util.getContextRes().getString(
                    R.string.groupchat_message_sending));
			// massId is null on the first send; after a successful send it holds the id that
			// response returned.
			DaoFactory.addMassNews(ConfigThreadId.GROUPCHAT_ADDNEWS, DoctorApplication.getInstance(),
					memberIdStr, content,massId, this);
		}
	}

    @Override
    public void onCallBack(int what, int status, Object... obj)
            throws Exception {
        cancelProgressDialog();
        if (status == 100 ) {
            switch (what) {
                case ConfigThreadId.GROUPCHAT_ADDNEWS:  //发送消息内容
                	// obj[0] is the batch id returned for this send; it is kept and passed with
                	// the following sends.
                	massId=obj[0].toString();
                	addToUi();
                    break;
            }
        }
    }
    
    /**
     * Builds the list entry on the device, not from the response. The time is the clock when the
     * callback runs, formatted with three spaces between date and time. The content is whatever
     * the box holds at that moment.
     */
    private void addToUi() {
    	GroupChatMessage item=new GroupChatMessage();
    	SimpleDateFormat  formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
    	 Date  curDate   =   new Date(System.currentTimeMillis());
    	item.setInsertDt(formatter.format(curDate));
    	item.setContent(edit_way_txt.getText().toString());
    	edit_way_txt.setText("");//清空消息内容
    	list.add(item);
    	mAdapter.updateAdapter(list);
    	
	}

@Override
    public void onPause() {
    	// Closes the keyboard opened in init before the fragment leaves the foreground.
    	closeInputMethodManager(edit_way_txt.getApplicationWindowToken());//隐藏键盘
         super.onPause();
    }

}
