/*
 * Connects the price-edit fragment's annotated view fields to views in its layout and clears them
 * again on unbind. The OK button is not bound here, because the fragment looks it up itself.
 */
package com.cyrevel.ui.inform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

/**
 * 编辑价格
 */
public class ServiceEditPriceFrag_ViewBinding<T extends ServiceEditPriceFrag> implements Unbinder {
    protected T target;

    @UiThread
    public ServiceEditPriceFrag_ViewBinding(T target, View source) {
        // The target is kept so that unbind can clear the same fields later.
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field if the id is missing or
        // the view has a different type, so layout and field types must stay in step.
        target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
        target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
        target.tvPriceRange = Utils.findRequiredViewAsType(source, R.id.tv_price_range, "field 'tvPriceRange'", TextView.class);
        target.editPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'editPrice'", EditText.class);
        target.tvShow = Utils.findRequiredViewAsType(source, R.id.tv_show, "field 'tvShow'", TextView.class);
        target.tvHide = Utils.findRequiredViewAsType(source, R.id.tv_hide, "field 'tvHide'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A binding can be cleared only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleName = null;
        target.titleBtnLeft = null;
        target.tvPriceRange = null;
        target.editPrice = null;
        target.tvShow = null;
        target.tvHide = null;

        // Dropping the target reference is what makes a later unbind detectable as a repeat.
        this.target = null;
    }
}
