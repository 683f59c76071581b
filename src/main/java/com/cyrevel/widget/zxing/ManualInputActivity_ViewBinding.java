/*
 * ButterKnife Unbinder for ManualInputActivity: the constructor fills four view fields from the
 * source view, and unbind nulls them again. After unbind the binding cannot be used a second time.
 */
package com.cyrevel.widget.zxing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

/**
 * Looks up the title bar views and the serial number field by id and assigns them to the target's
 * fields. A missing view fails at bind time.
 */
public class ManualInputActivity_ViewBinding<T extends ManualInputActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ManualInputActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup also fails if the view has another type; the description string names the field
    // in the error message.
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.etEnterCode = Utils.findRequiredViewAsType(source, R.id.et_enter_code, "field 'etEnterCode'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields, so any second unbind fails with the
    // exception above.
    this.target = null;

    target.titleBtnLeft = null;
    target.titleName = null;
    target.tvTitleRight = null;
    target.etEnterCode = null;
  }
}
