/*
 * Chat input panel. updateView is the single place that sets which controls are visible, the
 * keyboard and focus for an InputMode, and each change ends by refreshing the send/more button.
 * The voice button's touch listener drives a press-and-hold recording through chatView: down
 * starts it, up ends it, and sliding up or a system cancel cancels it. Mode toggles work without
 * chatView, while sending, recording and every feature button require setChatView to have been
 * called.
 */
package com.cyrevel.ui.imui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.ui.imui.LocalChatView;
import com.cyrevel.ui.workbench.MyTextWatcher;

/**
 * 聊天输入面板：文字/语音切换、按住说话、发送，以及 "+" 展开的功能区（图片、快捷回复、任务推荐等），
 * 每个动作回调 LocalChatView。
 */
public class ChatInput extends LinearLayout implements View.OnClickListener {

    public enum InputMode {
        /**
         * NONE hides the more panel and the keyboard but leaves the current focus alone.
         */
        TEXT, VOICE, MORE, NONE
    }

    /** 上滑超过该距离（px）松开即取消录音 */
    private static final int CANCEL_DISTANCE = 150;

    private LocalChatView chatView;
    /**
     * Starts in NONE and is changed only through updateView.
     */
    private InputMode inputMode = InputMode.NONE;
    private EditText editText;
    private ImageView btnVoiceText;
    private TextView btnVoice, btnSend;
    private View btnMore, morePanel;
    /**
     * isHoldingVoice makes up or cancel act only after a down seen by this listener. willCancel
     * records the last slide position.
     */
    private boolean isHoldingVoice, willCancel;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.feature_chat_input, this);
        editText = (EditText) findViewById(R.id.ci_edit);
        btnVoiceText = (ImageView) findViewById(R.id.ci_voice_text);
        btnVoice = (TextView) findViewById(R.id.ci_voice);
        btnSend = (TextView) findViewById(R.id.ci_send);
        btnMore = findViewById(R.id.ci_more);
        morePanel = findViewById(R.id.ci_more_panel);
        // Each text change switches between the send button and the more button.
        editText.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        // Gaining focus enters TEXT mode, which also hides the more panel and shows the keyboard.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateView(InputMode.TEXT);
                }
            }
        });
        btnVoiceText.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        // All feature buttons route to the shared onClick, which dispatches by view id.
        int[] items = {R.id.ci_image, R.id.ci_quick_reply, R.id.ci_task, R.id.ci_followup, R.id.ci_schedule,
                R.id.ci_target, R.id.ci_detection, R.id.ci_service};
        for (int id : items) {
            findViewById(id).setOnClickListener(this);
        }
        btnVoice.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (chatView == null) {
                    // Without chatView the touch is not consumed and no recording starts.
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isHoldingVoice = true;
                        willCancel = false;
                        btnVoice.setText("松开 结束");
                        chatView.startSendVoice();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // This is recomputed on every move, so sliding back down below the
                        // threshold makes release send again.
                        willCancel = event.getY() < -CANCEL_DISTANCE;
                        btnVoice.setText(willCancel ? "松开手指，取消发送" : "松开 结束");
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (isHoldingVoice) {
                            isHoldingVoice = false;
                            btnVoice.setText("按住 说话");
                            // A system cancel always discards the recording, wherever the finger
                            // is.
                            if (willCancel || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                chatView.cancelSendVoice();
                            } else {
                                chatView.endSendVoice();
                            }
                        }
                        break;
                }
                // Consuming every event keeps the full gesture, through up or cancel, on this
                // button.
                return true;
            }
        });
        // Initial layout: text box shown, more panel and voice button hidden.
        updateView(InputMode.NONE);
    }

    public void setChatView(LocalChatView chatView) {
        this.chatView = chatView;
    }

    public void setInputMode(InputMode mode) {
        updateView(mode);
    }

    private void updateView(InputMode mode) {
        inputMode = mode;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean voice = mode == InputMode.VOICE;
        editText.setVisibility(voice ? GONE : VISIBLE);
        btnVoice.setVisibility(voice ? VISIBLE : GONE);
        btnVoiceText.setImageResource(voice ? R.drawable.ask_edit_way_text : R.drawable.ask_edit_way_voice);
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        if (mode == InputMode.TEXT) {
            // The keyboard opens only if the edit text actually took focus.
            if (editText.requestFocus() && imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            // Modes other than NONE drop focus so that a later tap refocuses the edit text and the
            // focus listener returns to TEXT. NONE skips this, so focus is left as it is.
            if (mode != InputMode.NONE) {
                editText.clearFocus();
            }
        }
        updateSendButton();
    }

    private void updateSendButton() {
        // In VOICE mode the send button stays hidden even if text is left in the box.
        boolean hasText = inputMode != InputMode.VOICE && !TextUtils.isEmpty(editText.getText());
        btnSend.setVisibility(hasText ? VISIBLE : GONE);
        btnMore.setVisibility(hasText ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ci_voice_text) {
            // Leaving voice always goes to TEXT, which opens the keyboard.
            updateView(inputMode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE);
            return;
        }
        if (id == R.id.ci_more) {
            // Tapping more a second time closes the panel to NONE, not back to TEXT.
            updateView(inputMode == InputMode.MORE ? InputMode.NONE : InputMode.MORE);
            return;
        }
        if (chatView == null) {
            return;
        }
        if (id == R.id.ci_send) {
            // Whitespace-only input is not sent. sendText receives no text and must read it
            // through getText or getEditText.
            if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                chatView.sendText();
            }
        } else if (id == R.id.ci_image) {
            chatView.sendImage();
        } else if (id == R.id.ci_quick_reply) {
            chatView.quickReply();
        } else if (id == R.id.ci_task) {
            chatView.taskRecommend();
        } else if (id == R.id.ci_followup) {
            chatView.followupPlan();
        } else if (id == R.id.ci_schedule) {
            chatView.scheduleRemind();
        } else if (id == R.id.ci_target) {
            chatView.setTarget();
        } else if (id == R.id.ci_detection) {
            chatView.detectionPlan();
        } else if (id == R.id.ci_service) {
            chatView.serviceRecommend();
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
        // Moves the cursor to the end of the new text.
        editText.setSelection(editText.getText().length());
    }

    public EditText getEditText() {
        return editText;
    }
}
