/*
 * Sets and clears SelectMedicineNameFragment's ten view fields. The constructor finds each id
 * under source and assigns it, cast to the field's class, to target, and unbind sets the same
 * fields back to null. findRequiredViewAsType throws when a view is absent or has another class.
 * The bound layout must therefore supply all ten views, with vp_medicine_data a ViewPagerFixed,
 * title_bar a SearchTitleBarNew and search_result_item a SearchItem.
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
import com.cyrevel.ui.discover.SearchTitleBarNew;
import com.privano.ui.widget.zoom.ViewPagerFixed;
import com.cyrevel.widget.SearchItem;

public class SelectMedicineNameFragment_ViewBinding<T extends SelectMedicineNameFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are gone.
   */
  protected T target;

  @UiThread
  public SelectMedicineNameFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvNormalMedicine = Utils.findRequiredViewAsType(source, R.id.tv_normal_medicine, "field 'tvNormalMedicine'", TextView.class);
    target.tvJiangtangMedicine = Utils.findRequiredViewAsType(source, R.id.tv_jiangtang_medicine, "field 'tvJiangtangMedicine'", TextView.class);
    target.tvYidaoMedicine = Utils.findRequiredViewAsType(source, R.id.tv_yidao_medicine, "field 'tvYidaoMedicine'", TextView.class);
    target.tvJiangyaMedicine = Utils.findRequiredViewAsType(source, R.id.tv_jiangya_medicine, "field 'tvJiangyaMedicine'", TextView.class);
    target.tvJiangzhiMedicine = Utils.findRequiredViewAsType(source, R.id.tv_jiangzhi_medicine, "field 'tvJiangzhiMedicine'", TextView.class);
    target.slideBar = Utils.findRequiredViewAsType(source, R.id.slide_bar, "field 'slideBar'", TextView.class);
    // Custom widget classes are checked as well, so a plain view in place of the pager or the
    // title bar fails here, when the views are bound.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_medicine_data, "field 'viewPager'", ViewPagerFixed.class);
    target.btnAddMedicine = Utils.findRequiredViewAsType(source, R.id.btn_add_medicine, "field 'btnAddMedicine'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", SearchTitleBarNew.class);
    target.searchResultItem = Utils.findRequiredViewAsType(source, R.id.search_result_item, "field 'searchResultItem'", SearchItem.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNormalMedicine = null;
    target.tvJiangtangMedicine = null;
    target.tvYidaoMedicine = null;
    target.tvJiangyaMedicine = null;
    target.tvJiangzhiMedicine = null;
    target.slideBar = null;
    target.viewPager = null;
    target.btnAddMedicine = null;
    target.titleBar = null;
    target.searchResultItem = null;

    // Clearing target makes any further unbind fail and drops this object's hold on the fragment.
    this.target = null;
  }
}
