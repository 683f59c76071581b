/*
 * Binds AddMedicineFragment's annotated view fields to views found by id in the given root, and
 * clears them again in unbind.
 */
package com.cyrevel.ui.patientcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

public class AddMedicineFragment_ViewBinding<T extends AddMedicineFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AddMedicineFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // the view has a different type.
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.etMedicineName = Utils.findRequiredViewAsType(source, R.id.et_medicine_name, "field 'etMedicineName'", EditText.class);
    target.tvMedicineUnit = Utils.findRequiredViewAsType(source, R.id.tv_medicine_unit, "field 'tvMedicineUnit'", TextView.class);
    target.btnSaveMedicine = Utils.findRequiredViewAsType(source, R.id.btn_save_medicine, "field 'btnSaveMedicine'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleName = null;
    target.titleBtnLeft = null;
    target.etMedicineName = null;
    target.tvMedicineUnit = null;
    target.btnSaveMedicine = null;

    this.target = null;
  }
}
