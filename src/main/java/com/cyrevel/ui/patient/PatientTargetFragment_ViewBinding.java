/*
 * Connects the fragment's thirteen value labels to their layout views and clears them again.
 * ButterKnife.bind(this, mRoot) in the fragment's onLaunch resolves to this constructor, and
 * unbind reverses it.
 */
package com.cyrevel.ui.patient;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

/**
 * Holds the fragment only between construction and unbind; null marks the bindings as cleared.
 */
public class PatientTargetFragment_ViewBinding<T extends PatientTargetFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PatientTargetFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or is
    // not a TextView, so the layout and these fields must change together.
    target.tvKongfuValue = Utils.findRequiredViewAsType(source, R.id.tv_kongfu_value, "field 'tvKongfuValue'", TextView.class);
    target.tvCanqianValue = Utils.findRequiredViewAsType(source, R.id.tv_canqian_value, "field 'tvCanqianValue'", TextView.class);
    target.tvCanhouValue = Utils.findRequiredViewAsType(source, R.id.tv_canhou_value, "field 'tvCanhouValue'", TextView.class);
    target.tvShuiqianValue = Utils.findRequiredViewAsType(source, R.id.tv_shuiqian_value, "field 'tvShuiqianValue'", TextView.class);
    target.tvLingchenValue = Utils.findRequiredViewAsType(source, R.id.tv_lingchen_value, "field 'tvLingchenValue'", TextView.class);
    target.tvTanghuaValue = Utils.findRequiredViewAsType(source, R.id.tv_tanghua_value, "field 'tvTanghuaValue'", TextView.class);
    target.tvShuzhangyaValue = Utils.findRequiredViewAsType(source, R.id.tv_shuzhangya_value, "field 'tvShuzhangyaValue'", TextView.class);
    target.tvShousuoyaValue = Utils.findRequiredViewAsType(source, R.id.tv_shousuoya_value, "field 'tvShousuoyaValue'", TextView.class);
    target.tvZongdangguchunzuidiValue = Utils.findRequiredViewAsType(source, R.id.tv_zongdangguchunzuidi_value, "field 'tvZongdangguchunzuidiValue'", TextView.class);
    target.tvZongdangguchunValue = Utils.findRequiredViewAsType(source, R.id.tv_zongdangguchun_value, "field 'tvZongdangguchunValue'", TextView.class);
    target.tvSanxianganyouValue = Utils.findRequiredViewAsType(source, R.id.tv_sanxianganyou_value, "field 'tvSanxianganyouValue'", TextView.class);
    target.tvDimiduzhidanbaiValue = Utils.findRequiredViewAsType(source, R.id.tv_dimiduzhidanbai_value, "field 'tvDimiduzhidanbaiValue'", TextView.class);
    target.tvGaomiduzhidanbaiValue = Utils.findRequiredViewAsType(source, R.id.tv_gaomiduzhidanbai_value, "field 'tvGaomiduzhidanbaiValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the fragment's label fields are null again, as they were before binding.
    target.tvKongfuValue = null;
    target.tvCanqianValue = null;
    target.tvCanhouValue = null;
    target.tvShuiqianValue = null;
    target.tvLingchenValue = null;
    target.tvTanghuaValue = null;
    target.tvShuzhangyaValue = null;
    target.tvShousuoyaValue = null;
    target.tvZongdangguchunzuidiValue = null;
    target.tvZongdangguchunValue = null;
    target.tvSanxianganyouValue = null;
    target.tvDimiduzhidanbaiValue = null;
    target.tvGaomiduzhidanbaiValue = null;

    this.target = null;
  }
}
