/*
 * Renders a plain text chat message as a TextView inside the message bubble and supplies the same
 * text as its summary, taking content first and msgContent as fallback.
 */
package com.cyrevel.ui.imui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.tool.Util;

public class LocalTextMessage extends LocalMessage {

    public LocalTextMessage(NewAskModel message) {
        this.message = message;
        // Only messages with send status 2 are handed to checkTimeOut at construction.
        if (message.getSendStatus() == 2) {
            checkTimeOut();
        }
    }

    @Override
    public void showMessage(LocalChatAdapter.ViewHolder viewHolder, Context context) {
        // Clearing first matters because the bubble comes from a reused holder and a new TextView
        // is added on every call.
        clearView(viewHolder);
        TextView tv = new TextView(DoctorApplication.getInstance());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(DoctorApplication.getInstance().getResources().getColor(isSelf() ? R.color.white : R.color.black));
        // Caps width at screen width minus 145dp, e.g. 1080px on a 3x density screen gives 1080 -
        // 435 = 645px.
        tv.setMaxWidth(Util.getScreenWidth(context) - Util.dip2Px(context, 145));

        if (TextUtils.isEmpty(message.getContent())) {
            tv.setText(message.getMsgContent());
        } else {
            tv.setText(message.getContent());
        }


        getBubbleView(viewHolder).addView(tv);

        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return TextUtils.isEmpty(message.getContent()) ? message.getMsgContent() : message.getContent();
    }

    private static int getNumLength(int num) {
        return String.valueOf(num).length();
    }
}
