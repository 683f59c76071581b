/*
 * Attaches the nine annotated view fields of PatientOrderBySugarTypeFragment to the views under a
 * root, the binding that ButterKnife.bind(this, mRoot) in onLaunch relies on. The constructor
 * finds each view by resource id and assigns it to the target; unbind nulls the same fields and
 * then the target reference, so a second unbind throws.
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

public class PatientOrderBySugarTypeFragment_ViewBinding<T extends PatientOrderBySugarTypeFragment> implements Unbinder {
  protected T target;

  /**
   * A missing id or a view of a different class makes the lookup throw, with the quoted field name
   * in the error, before the fragment uses any field.
   */
  @UiThread
  public PatientOrderBySugarTypeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.etSearch = Utils.findRequiredViewAsType(source, R.id.Search_content, "field 'etSearch'", EditText.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.tv_no_patient = Utils.findRequiredViewAsType(source, R.id.tv_no_patient, "field 'tv_no_patient'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.SearchBar = Utils.findRequiredViewAsType(source, R.id.Search_bar, "field 'SearchBar'", RelativeLayout.class);
    target.epGroupList = Utils.findRequiredViewAsType(source, R.id.ep_group_list, "field 'epGroupList'", PinnedHeaderExpandableListViewNormal.class);
    target.patientsList = Utils.findRequiredViewAsType(source, R.id.patients_list, "field 'patientsList'", ListView.class);
    target.patientsListView = Utils.findRequiredViewAsType(source, R.id.patients_list_view, "field 'patientsListView'", RelativeLayout.class);
    // Only a plain View is required, because layout_without_patients is declared as View and only
    // its visibility is changed.
    target.layout_without_patients = Utils.findRequiredView(source, R.id.layout_without_patients, "field 'layout_without_patients'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // This throws when unbind has already run once, because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etSearch = null;
    target.titleName = null;
    target.tv_no_patient = null;
    target.titleBtnLeft = null;
    target.SearchBar = null;
    target.epGroupList = null;
    target.patientsList = null;
    target.patientsListView = null;
    target.layout_without_patients = null;

    // Dropping the reference keeps the binding from holding the fragment after unbind.
    this.target = null;
  }
}
