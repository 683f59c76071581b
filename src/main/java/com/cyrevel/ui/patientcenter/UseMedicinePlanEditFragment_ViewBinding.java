/*
 * Butterknife Unbinder for UseMedicinePlanEditFragment: the constructor fills the title bar
 * fields, the medicine list and the add button of the target from source. unbind nulls the same
 * fields in the same order and then drops the target. Construction must come first, and unbind may
 * run only once per binding.
 */
package com.cyrevel.ui.patientcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

public class UseMedicinePlanEditFragment_ViewBinding<T extends UseMedicinePlanEditFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind depends on this.
   */
  protected T target;

  /** Looks up the fragment's bound views; each lookup throws if the id is absent or has another type. */
  public UseMedicinePlanEditFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The back button must be an ImageView and btnAddMedicine a LinearLayout in this layout, or
    // the typed lookup throws when the fragment binds.
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.lvMedicine = Utils.findRequiredViewAsType(source, R.id.lv_medicine, "field 'lvMedicine'", ListView.class);
    target.btnAddMedicine = Utils.findRequiredViewAsType(source, R.id.btn_add_medicine, "field 'btnAddMedicine'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBtnLeft = null;
    target.titleName = null;
    target.tvTitleRight = null;
    target.lvMedicine = null;
    target.btnAddMedicine = null;

    this.target = null;
  }
}
