/*
 * Binds the seven view fields of a PatientDeviceFragment to views looked up by id under a given
 * root, and clears them again on unbind. The constructor must get a root that already holds the
 * inflated layout. Unbind may run only once, and afterwards this binding holds no target.
 */
package com.cyrevel.ui.patientcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

public class PatientDeviceFragment_ViewBinding<T extends PatientDeviceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PatientDeviceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view of another class, stops binding with an
    // exception whose text names the field quoted here.
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.lvDeviceList = Utils.findRequiredViewAsType(source, R.id.lv_device_list, "field 'lvDeviceList'", ListView.class);
    target.tvHowToBind = Utils.findRequiredViewAsType(source, R.id.tv_how_to_bind, "field 'tvHowToBind'", TextView.class);
    target.tvBindDevice = Utils.findRequiredViewAsType(source, R.id.tv_bind_device, "field 'tvBindDevice'", TextView.class);
    target.itemEmptyDevice = Utils.findRequiredViewAsType(source, R.id.item_empty_device, "field 'itemEmptyDevice'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind clears target at its end, so a second call lands here and is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleName = null;
    target.titleBtnLeft = null;
    target.tvTitleRight = null;
    target.lvDeviceList = null;
    target.tvHowToBind = null;
    target.tvBindDevice = null;
    target.itemEmptyDevice = null;

    this.target = null;
  }
}
