/*
 * Binds the ten views of ServiceContentFragment's layout into its fields and clears them again.
 * The constructor finds each view by id in the source view with Utils.findRequiredViewAsType,
 * which fails when a view is missing or has another type and names the quoted field in that error.
 * unbind nulls every field and then the stored target, so each binding is meant to be cleared
 * once.
 */
package com.cyrevel.ui.doctorStudio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privano.ui.RoundedImageView;
import com.cyrevel.R;

public class ServiceContentFragment_ViewBinding<T extends ServiceContentFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ServiceContentFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.patientHead = Utils.findRequiredViewAsType(source, R.id.patient_head, "field 'patientHead'", RoundedImageView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvPatientDescribe = Utils.findRequiredViewAsType(source, R.id.tv_patient_describe, "field 'tvPatientDescribe'", TextView.class);
    target.tvSubscriberTime = Utils.findRequiredViewAsType(source, R.id.tv_subscriber_time, "field 'tvSubscriberTime'", TextView.class);
    target.tvConsultTimes = Utils.findRequiredViewAsType(source, R.id.tv_consult_times, "field 'tvConsultTimes'", TextView.class);
    target.tvConsultDoctor = Utils.findRequiredViewAsType(source, R.id.tv_consult_doctor, "field 'tvConsultDoctor'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
    target.tvConsultContent = Utils.findRequiredViewAsType(source, R.id.tv_consult_content, "field 'tvConsultContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws, because the target is dropped only
    // after the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleName = null;
    target.titleBtnLeft = null;
    target.patientHead = null;
    target.tvPatientName = null;
    target.tvPatientDescribe = null;
    target.tvSubscriberTime = null;
    target.tvConsultTimes = null;
    target.tvConsultDoctor = null;
    target.tvPhoneNumber = null;
    target.tvConsultContent = null;

    this.target = null;
  }
}
