/*
 * Binds three views of a TimChatFragment by id: the constructor finds each required view in
 * source, casts it and assigns it to the target's field. unbind nulls those fields and the target
 * reference, and a second call throws IllegalStateException.
 */
package com.cyrevel.ui.imui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;
import com.cyrevel.ui.imui.widget.ChatInput;
import com.cyrevel.ui.imui.widget.VoiceSendingView;
import com.cyrevel.widget.xlistview.XListView;

public class TimChatFragment_ViewBinding<T extends TimChatFragment> implements Unbinder {
    protected T target;

    @UiThread
    public TimChatFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.input = Utils.findRequiredViewAsType(source, R.id.input_panel, "field 'input'", ChatInput.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", XListView.class);
        target.voiceSendingView = Utils.findRequiredViewAsType(source, R.id.voice_sending, "field 'voiceSendingView'", VoiceSendingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, which is why repeat calls fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.input = null;
        target.listView = null;
        target.voiceSendingView = null;

        this.target = null;
    }
}
