/*
 * Butter Knife binding for PrescriptionWebFragment that fills four view fields from the fragment's
 * layout and clears them again in unbind. The send-prescription view is bound as a LinearLayout,
 * so the layout must use that type at btn_send_prescription. A second unbind throws.
 */
package com.cyrevel.ui.more;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

public class PrescriptionWebFragment_ViewBinding<T extends PrescriptionWebFragment> implements Unbinder {
  protected T target;

  /** Looks up the fragment's bound views; each lookup throws if the id is absent or has another type. */
  public PrescriptionWebFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.btnSendPrescription = Utils.findRequiredViewAsType(source, R.id.btn_send_prescription, "field 'btnSendPrescription'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so any later call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBtnLeft = null;
    target.titleName = null;
    target.webview = null;
    target.btnSendPrescription = null;

    this.target = null;
  }
}
