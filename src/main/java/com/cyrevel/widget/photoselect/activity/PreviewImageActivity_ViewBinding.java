/*
 * Looks up six views by id under a layout root and stores them in fields of a
 * PreviewImageActivity. unbind later sets those fields back to null so the activity no longer
 * holds the views. The constructor must run on the UI thread after the layout exists, and unbind
 * may succeed only once.
 */
package com.cyrevel.widget.photoselect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

public class PreviewImageActivity_ViewBinding<T extends PreviewImageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PreviewImageActivity_ViewBinding(T target, View source) {
    // Kept so unbind can clear the same object's fields; a null target later marks the binding as
    // already cleared.
    this.target = target;

    // Each lookup searches source by id and casts to the given class; a missing view fails with
    // the quoted field name in its message.
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.ctvCheck = Utils.findRequiredViewAsType(source, R.id.ctv_check, "field 'ctvCheck'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.tvPhotoOk = Utils.findRequiredViewAsType(source, R.id.tv_photo_ok, "field 'tvPhotoOk'", TextView.class);
    target.rlCheck = Utils.findRequiredViewAsType(source, R.id.rl_check, "field 'rlCheck'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleName = null;
    target.titleBtnLeft = null;
    target.ctvCheck = null;
    target.titleBar = null;
    target.tvPhotoOk = null;
    target.rlCheck = null;

    this.target = null;
  }
}
