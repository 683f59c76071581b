/*
 * Attaches PatientOrderByLetterAddFragment's ten view fields to the views found under a root view,
 * and detaches them again. The constructor looks up each view by id and requires its type; a
 * missing or mistyped view throws an error naming the field. unbind sets every field back to null
 * and forgets the target. Calling unbind a second time fails.
 */
package com.cyrevel.ui.patient;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;
import com.cyrevel.widget.PatientListLetterBar;

public class PatientOrderByLetterAddFragment_ViewBinding<T extends PatientOrderByLetterAddFragment> implements Unbinder {
  /**
   * Held until unbind; a null value means the bindings have already been cleared.
   */
  protected T target;

  @UiThread
  public PatientOrderByLetterAddFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different class, so the
    // fragment's layout must contain all these ids.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.Search_content, "field 'etSearch'", EditText.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.totalCheck = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'totalCheck'", TextView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", TextView.class);
    target.tv_no_patient = Utils.findRequiredViewAsType(source, R.id.tv_no_patient, "field 'tv_no_patient'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.epGroupList = Utils.findRequiredViewAsType(source, R.id.ep_group_list, "field 'epGroupList'", ExpandableListView.class);
    target.patientsList = Utils.findRequiredViewAsType(source, R.id.patients_list, "field 'patientsList'", ListView.class);
    // This field is a plain View, so it uses the untyped lookup.
    target.layout_without_patients = Utils.findRequiredView(source, R.id.layout_without_patients, "field 'layout_without_patients'");
    target.letterBar = Utils.findRequiredViewAsType(source, R.id.letter_bar, "field 'letterBar'", PatientListLetterBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etSearch = null;
    target.titleName = null;
    target.totalCheck = null;
    target.btnOk = null;
    target.tv_no_patient = null;
    target.titleBtnLeft = null;
    target.epGroupList = null;
    target.patientsList = null;
    target.layout_without_patients = null;
    target.letterBar = null;

    // Clearing the target is what makes a later unbind fail the check above.
    this.target = null;
  }
}
