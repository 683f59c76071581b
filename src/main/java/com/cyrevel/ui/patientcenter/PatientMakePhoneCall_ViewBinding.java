/*
 * Butterknife Unbinder for PatientMakePhoneCall: the constructor finds each required view id
 * inside source and writes the view straight into a field of the target. unbind later nulls those
 * same fields and then drops its own reference to the target. The constructor must run first, and
 * unbind works only once, because a second call finds target already null and throws.
 */
package com.cyrevel.ui.patientcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;
import com.cyrevel.widget.CountdownView;

/**
 * Binds the call screen's views to the fragment's fields and clears them again in unbind.
 */
public class PatientMakePhoneCall_ViewBinding<T extends PatientMakePhoneCall> implements Unbinder {
  /**
   * Set in the constructor and null after unbind; unbind uses this to detect a repeated call.
   */
  protected T target;

  @UiThread
  public PatientMakePhoneCall_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another class, so a layout mismatch fails here at bind time.
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    // Declared as a plain View, so no type check.
    target.titleBtnLeft = Utils.findRequiredView(source, R.id.title_btn_left, "field 'titleBtnLeft'");
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvCancelOrRetry = Utils.findRequiredViewAsType(source, R.id.tv_cancel_or_retry, "field 'tvCancelOrRetry'", TextView.class);
    target.tvCallInfo = Utils.findRequiredViewAsType(source, R.id.tv_call_info, "field 'tvCallInfo'", TextView.class);
    target.ivStatusImg = Utils.findRequiredViewAsType(source, R.id.iv_status_img, "field 'ivStatusImg'", ImageView.class);
    target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tvSecond'", TextView.class);
    // CountdownView is the app's own widget class, so the view with this id must be that class or
    // binding fails.
    target.mCountdownView = Utils.findRequiredViewAsType(source, R.id.m_countdown_view, "field 'mCountdownView'", CountdownView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the fragment's references to the old view hierarchy.
    target.titleName = null;
    target.titleBtnLeft = null;
    target.tvPhone = null;
    target.tvCancelOrRetry = null;
    target.tvCallInfo = null;
    target.ivStatusImg = null;
    target.tvSecond = null;
    target.mCountdownView = null;

    this.target = null;
  }
}
