/*
 * Binds the views of ServiceSettingAddFragment's layout into that fragment's fields, and later
 * clears them. The constructor looks up each view by id in source. Butter Knife's required-view
 * helpers throw if an id is missing or, for the typed lookups, if the view has the wrong class.
 * unbind nulls every field and then drops the target.
 */
package com.cyrevel.ui.inform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;
import com.cyrevel.widget.xlistview.XListView;

public class ServiceSettingAddFragment_ViewBinding<T extends ServiceSettingAddFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ServiceSettingAddFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.titleBtnMenu = Utils.findRequiredViewAsType(source, R.id.title_btn_menu, "field 'titleBtnMenu'", ImageView.class);
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", ImageView.class);
    target.lvService = Utils.findRequiredViewAsType(source, R.id.lv_service, "field 'lvService'", XListView.class);
    // empty_view is bound as a plain View, so no class check applies to it.
    target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleName = null;
    target.tvCenter = null;
    target.titleBtnLeft = null;
    target.titleBtnMenu = null;
    target.ivEmpty = null;
    target.lvService = null;
    target.empty_view = null;

    // Clearing target last makes the null check above reject a second unbind with an
    // IllegalStateException.
    this.target = null;
  }
}
