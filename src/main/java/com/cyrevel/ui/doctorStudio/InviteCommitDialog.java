/*
 * Confirmation dialog: save forwards to the OnCommitListener given through setListener, cancel
 * just dismisses.
 */
package com.cyrevel.ui.doctorStudio;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.cyrevel.R;

public class InviteCommitDialog extends Dialog {

    OnCommitListener listener;

    public InviteCommitDialog(Context context) {
        super(context);
    }

    public void setListener(OnCommitListener listener) {
        this.listener = listener;
    }

    public InviteCommitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_commit_dialog);
        // Save does not dismiss the dialog; setListener must be called before save is tapped.
        findViewById(R.id.tv_save).setOnClickListener(v -> listener.onCommit());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());

    }

    public interface OnCommitListener {
        void onCommit();
    }

}
