/*
 * Binds the fragment's seven view fields to views found by id under the given root, and clears
 * them again on unbind.
 */
package com.cyrevel.ui.patientcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;
import com.cyrevel.widget.RecordSugarBloodCircle;

public class ManualRecordFragment_ViewBinding<T extends ManualRecordFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ManualRecordFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view has a
    // different type.
    target.titleRlLeft = Utils.findRequiredViewAsType(source, R.id.title_rl_left, "field 'titleRlLeft'", RelativeLayout.class);
    target.horizontalRecyclerView = Utils.findRequiredViewAsType(source, R.id.horizontal_recyclerView, "field 'horizontalRecyclerView'", RecyclerView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.recordFragmentCircleProgress = Utils.findRequiredViewAsType(source, R.id.recordFragment_circleProgress, "field 'recordFragmentCircleProgress'", RecordSugarBloodCircle.class);
    target.referenceValue = Utils.findRequiredViewAsType(source, R.id.reference_value, "field 'referenceValue'", TextView.class);
    target.remarksEdt = Utils.findRequiredViewAsType(source, R.id.remarks_tv, "field 'remarksEdt'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleRlLeft = null;
    target.horizontalRecyclerView = null;
    target.timeTv = null;
    target.recordFragmentCircleProgress = null;
    target.referenceValue = null;
    target.remarksEdt = null;
    target.btnSubmit = null;

    // Clearing target marks this binding as used, which the check above relies on.
    this.target = null;
  }
}
