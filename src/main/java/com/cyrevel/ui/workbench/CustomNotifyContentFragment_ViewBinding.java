/*
 * Butter Knife binding that fills the fragment's title-bar views and its EditText from source.
 * unbind nulls them again so the fragment no longer holds the view tree. target is kept only until
 * the first unbind, and calling unbind again throws.
 */
package com.cyrevel.ui.workbench;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

public class CustomNotifyContentFragment_ViewBinding<T extends CustomNotifyContentFragment> implements Unbinder {
    protected T target;

    @UiThread
    public CustomNotifyContentFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is absent or the found view is not of the given
        // class. The quoted string names the field in that error.
        target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
        target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
        target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBtnLeft = null;
        target.titleName = null;
        target.tvTitleRight = null;
        target.etContent = null;

        this.target = null;
    }
}
