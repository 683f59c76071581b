/*
 * Binds and releases the title name, back button and manual-input views of MipcaActivityCapture
 * through ButterKnife's Unbinder contract. The constructor looks up each view in the source by id
 * and casts it, failing if one is missing. unbind clears the same three fields and drops the
 * target.
 */
package com.cyrevel.widget.zxing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

public class MipcaActivityCapture_ViewBinding<T extends MipcaActivityCapture> implements Unbinder {
  protected T target;

  @UiThread
  public MipcaActivityCapture_ViewBinding(T target, View source) {
    this.target = target;

    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.tvManualInput = Utils.findRequiredViewAsType(source, R.id.tv_manual_input, "field 'tvManualInput'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the check above and throws.
    this.target = null;

    target.titleName = null;
    target.titleBtnLeft = null;
    target.tvManualInput = null;
  }
}
