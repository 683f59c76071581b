/*
 * Binds the views of PatientDatasFrag. The constructor looks up each required view by id under
 * source, casts it to its field type and stores it in the target's field. unbind clears those
 * fields and the held target. Every lookup is required, so a missing or wrongly typed view fails
 * during construction, and the error message includes the quoted field description.
 */
package com.cyrevel.ui.patientcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;
import com.cyrevel.widget.RecordSimpleCircle;

public class PatientDatasFrag_ViewBinding<T extends PatientDatasFrag> implements Unbinder {
  protected T target;

  @UiThread
  public PatientDatasFrag_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string names the field in the error thrown when this id is absent or has another
    // type.
    target.circleHigh = Utils.findRequiredViewAsType(source, R.id.circle_high, "field 'circleHigh'", RecordSimpleCircle.class);
    target.circleNormal = Utils.findRequiredViewAsType(source, R.id.circle_normal, "field 'circleNormal'", RecordSimpleCircle.class);
    target.circleLow = Utils.findRequiredViewAsType(source, R.id.circle_low, "field 'circleLow'", RecordSimpleCircle.class);
    target.llMedicine = Utils.findRequiredViewAsType(source, R.id.ll_medicine, "field 'llMedicine'", LinearLayout.class);
    target.tvToSetPlan = Utils.findRequiredViewAsType(source, R.id.tv_to_set_plan, "field 'tvToSetPlan'", TextView.class);
    target.tvToSetUseMedicine = Utils.findRequiredViewAsType(source, R.id.tv_to_set_use_medicine, "field 'tvToSetUseMedicine'", TextView.class);
    target.linFirst = Utils.findRequiredViewAsType(source, R.id.lin_first, "field 'linFirst'", LinearLayout.class);
    target.linTwo = Utils.findRequiredViewAsType(source, R.id.lin_two, "field 'linTwo'", LinearLayout.class);
    target.linThree = Utils.findRequiredViewAsType(source, R.id.lin_three, "field 'linThree'", LinearLayout.class);
    target.linFour = Utils.findRequiredViewAsType(source, R.id.lin_four, "field 'linFour'", LinearLayout.class);
    target.tvMedicinePlanName = Utils.findRequiredViewAsType(source, R.id.tv_medicine_plan_name, "field 'tvMedicinePlanName'", TextView.class);
    target.tvMonitorPlanName = Utils.findRequiredViewAsType(source, R.id.tv_monitor_plan_name, "field 'tvMonitorPlanName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target null and throws, so bindings are cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.circleHigh = null;
    target.circleNormal = null;
    target.circleLow = null;
    target.llMedicine = null;
    target.tvToSetPlan = null;
    target.tvToSetUseMedicine = null;
    target.linFirst = null;
    target.linTwo = null;
    target.linThree = null;
    target.linFour = null;
    target.tvMedicinePlanName = null;
    target.tvMonitorPlanName = null;

    // Dropping the target releases the fragment and marks this binding as used.
    this.target = null;
  }
}
