/*
 * Butter Knife binding for ServerAnswerFragment. The constructor copies views from the source tree
 * into the fragment's fields, and unbind sets those fields back to null. One binding object serves
 * one bind and unbind cycle. Calling unbind twice throws, because the first call drops the target
 * reference at its end.
 */
package com.cyrevel.ui.inform;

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
 * Fills the six view fields of the target; source must contain every listed id or construction fails.
 */
public class ServerAnswerFragment_ViewBinding<T extends ServerAnswerFragment> implements Unbinder {
  /**
   * Holds the bound fragment until unbind and is null afterwards, which is how unbind detects a
   * repeated call.
   */
  protected T target;

  /**
   * Runs on the UI thread, as the annotation marks. Lookups run in order, so a missing id stops
   * binding with the earlier fields already assigned.
   */
  @UiThread
  public ServerAnswerFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.tvConsultDoctor = Utils.findRequiredViewAsType(source, R.id.tv_consult_doctor, "field 'tvConsultDoctor'", EditText.class);
    target.tvDoctorPosition = Utils.findRequiredViewAsType(source, R.id.tv_doctor_position, "field 'tvDoctorPosition'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBtnLeft = null;
    target.titleName = null;
    target.tvTitleRight = null;
    target.tvConsultDoctor = null;
    target.tvDoctorPosition = null;
    target.tvPhoneNumber = null;

    this.target = null;
  }
}
