/*
 * Fills ServiceInfoFragment's four view fields from the source view by id, failing if a view is
 * missing or has another type; unbind clears them again.
 */
package com.cyrevel.ui.doctorStudio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

public class ServiceInfoFragment_ViewBinding<T extends ServiceInfoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ServiceInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", TextView.class);
    target.tvImage = Utils.findRequiredViewAsType(source, R.id.tv_image, "field 'tvImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind nulls the target after clearing the fields, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleName = null;
    target.titleBtnLeft = null;
    target.btnOk = null;
    target.tvImage = null;

    this.target = null;
  }
}
