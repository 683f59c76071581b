/*
 * Butter Knife binding for PatientMakePhoneCallActivity. The constructor looks up eight views
 * under source and assigns them to the activity's fields, and unbind sets each field back to null
 * before releasing the activity. The binding works once: calling unbind after unbind throws
 * IllegalStateException.
 */
package com.cyrevel.ui.patientcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;
import com.cyrevel.widget.CountdownView;

public class PatientMakePhoneCallActivity_ViewBinding<T extends PatientMakePhoneCallActivity> implements Unbinder {
  protected T target;

  /** Looks up the activity's bound views; each lookup throws if the id is absent or has another type. */
  public PatientMakePhoneCallActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Bound as a plain View, so any view type at title_btn_left passes the type check, unlike the
    // other seven lookups.
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", View.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.tvCallInfo = Utils.findRequiredViewAsType(source, R.id.tv_call_info, "field 'tvCallInfo'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tvSecond'", TextView.class);
    target.tvCancelOrRetry = Utils.findRequiredViewAsType(source, R.id.tv_cancel_or_retry, "field 'tvCancelOrRetry'", TextView.class);
    target.ivStatusImg = Utils.findRequiredViewAsType(source, R.id.iv_status_img, "field 'ivStatusImg'", ImageView.class);
    // The lookup fails unless the view at this id is a CountdownView.
    target.mCountdownView = Utils.findRequiredViewAsType(source, R.id.m_countdown_view, "field 'mCountdownView'", CountdownView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Detects a repeated unbind, because the reference below is cleared at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBtnLeft = null;
    target.titleName = null;
    target.tvCallInfo = null;
    target.tvPhone = null;
    target.tvSecond = null;
    target.tvCancelOrRetry = null;
    target.ivStatusImg = null;
    target.mCountdownView = null;

    // Releases the activity so this binding no longer keeps it reachable.
    this.target = null;
  }
}
