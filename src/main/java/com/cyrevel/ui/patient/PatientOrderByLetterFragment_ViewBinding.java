/*
 * Connects the fragment's annotated view fields to views in its inflated layout and later detaches
 * them, implementing Butter Knife's Unbinder. The constructor finds each id in source and assigns
 * it to the matching target field. unbind sets the same fields to null and clears target, so a
 * second unbind throws IllegalStateException.
 */
package com.cyrevel.ui.patient;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;
import com.cyrevel.widget.PatientListLetterBar;

public class PatientOrderByLetterFragment_ViewBinding<T extends PatientOrderByLetterFragment>
implements Unbinder {

/**
 * Each lookup requires the view to exist and to have the given type. The quoted field name
 * identifies which field failed if a lookup fails.
 */
@UiThread
public PatientOrderByLetterFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.etSearch = Utils.findRequiredViewAsType(source, R.id.Search_content, "field 'etSearch'", EditText.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.tv_no_patient = Utils.findRequiredViewAsType(source, R.id.tv_no_patient, "field 'tv_no_patient'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.SearchBar = Utils.findRequiredViewAsType(source, R.id.Search_bar, "field 'SearchBar'", RelativeLayout.class);
    target.epGroupList = Utils.findRequiredViewAsType(source, R.id.ep_group_list, "field 'epGroupList'", ExpandableListView.class);
    target.patientsList = Utils.findRequiredViewAsType(source, R.id.patients_list, "field 'patientsList'", ListView.class);
    target.patientsListView = Utils.findRequiredViewAsType(source, R.id.patients_list_view, "field 'patientsListView'", RelativeLayout.class);
    // Uses the untyped lookup because layout_without_patients is declared as a plain View.
    target.layout_without_patients = Utils.findRequiredView(source, R.id.layout_without_patients, "field 'layout_without_patients'");
    target.letterBar = Utils.findRequiredViewAsType(source, R.id.letter_bar, "field 'letterBar'", PatientListLetterBar.class);
}

@Override
@CallSuper
public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so the second call fails here.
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
    target.letterBar = null;

    // Clearing target is what marks the binding as released for the check above.
    this.target = null;
}

/**
 * The bound fragment. It is non-null from construction until unbind and doubles as the "still
 * bound" marker.
 */
protected T target;
}
