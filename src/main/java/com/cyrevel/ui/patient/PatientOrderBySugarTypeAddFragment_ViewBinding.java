/*
 * Attaches the views of a PatientOrderBySugarTypeAddFragment layout to the fragment's fields and
 * later detaches them. The constructor looks up each view under the given root by resource id and
 * stores it in the matching field of the target. unbind nulls those same fields and then drops the
 * target reference. Calls must go in that order, and unbind may run only once per binding.
 */
package com.cyrevel.ui.patient;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;
import com.cyrevel.widget.PinnedHeaderExpandableListViewNormal;

public class PatientOrderBySugarTypeAddFragment_ViewBinding<T extends PatientOrderBySugarTypeAddFragment> implements Unbinder {
  protected T target;

  /**
   * Each findRequiredViewAsType call throws when the id is absent from the layout or the view has
   * another class, and the quoted field name appears in that error, so a layout change fails here
   * at bind time.
   */
  @UiThread
  public PatientOrderBySugarTypeAddFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.etSearch = Utils.findRequiredViewAsType(source, R.id.Search_content, "field 'etSearch'", EditText.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.totalCheck = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'totalCheck'", TextView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", TextView.class);
    target.tv_no_patient = Utils.findRequiredViewAsType(source, R.id.tv_no_patient, "field 'tv_no_patient'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.SearchBar = Utils.findRequiredViewAsType(source, R.id.Search_bar, "field 'SearchBar'", RelativeLayout.class);
    target.epGroupList = Utils.findRequiredViewAsType(source, R.id.ep_group_list, "field 'epGroupList'", PinnedHeaderExpandableListViewNormal.class);
    target.patientsList = Utils.findRequiredViewAsType(source, R.id.patients_list, "field 'patientsList'", ListView.class);
    target.patientsListView = Utils.findRequiredViewAsType(source, R.id.patients_list_view, "field 'patientsListView'", RelativeLayout.class);
    // This view is looked up without a type check because the field is declared as a plain View.
    target.layout_without_patients = Utils.findRequiredView(source, R.id.layout_without_patients, "field 'layout_without_patients'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind lands here, because the first one cleared target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etSearch = null;
    target.titleName = null;
    target.totalCheck = null;
    target.btnOk = null;
    target.tv_no_patient = null;
    target.titleBtnLeft = null;
    target.SearchBar = null;
    target.epGroupList = null;
    target.patientsList = null;
    target.patientsListView = null;
    target.layout_without_patients = null;

    // Clearing the reference is what makes a repeated unbind fail at the null check above.
    this.target = null;
  }
}
