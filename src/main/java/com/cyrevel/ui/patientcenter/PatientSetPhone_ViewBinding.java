/*
 * Butterknife Unbinder for PatientSetPhone: the constructor writes four views from source into the
 * fields of the target. unbind nulls those fields and then the target reference, so each binding
 * can be cleared only once.
 */
package com.cyrevel.ui.patientcenter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

public class PatientSetPhone_ViewBinding<T extends PatientSetPhone> implements Unbinder {
  /**
   * Null after unbind; calling unbind again then throws IllegalStateException.
   */
  protected T target;

  /** Looks up the fragment's bound views; each lookup throws if the id is absent or has another type. */
  public PatientSetPhone_ViewBinding(T target, View source) {
    this.target = target;

    // Looking the back button up as View.class accepts any view type for it.
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", View.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBtnLeft = null;
    target.titleName = null;
    target.tvTitleRight = null;
    target.etPhone = null;

    this.target = null;
  }
}
