/*
 * Connects ServiceDetailsWebFrag to its layout. The constructor resolves six views by id and type
 * and stores them on the fragment. unbind clears the same six fields and drops the fragment
 * reference, so each binding object can be unbound only once.
 */
package com.cyrevel.ui.inform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

/**
 * 服务包详情（网页）
 */
public class ServiceDetailsWebFrag_ViewBinding<T extends ServiceDetailsWebFrag> implements Unbinder {
    protected T target;

    @UiThread
    public ServiceDetailsWebFrag_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has another class, and
        // the quoted field name appears in that error.
        target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
        target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
        target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        target.pcSendMsgParent = Utils.findRequiredViewAsType(source, R.id.pc_send_msg_parent, "field 'pcSendMsgParent'", LinearLayout.class);
        target.btnSetPackage = Utils.findRequiredViewAsType(source, R.id.btn_set_package, "field 'btnSetPackage'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a double unbind: the reference is nulled at the end, so a repeat call
        // reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBtnLeft = null;
        target.titleName = null;
        target.tvTitleRight = null;
        target.webView = null;
        target.pcSendMsgParent = null;
        target.btnSetPackage = null;

        // Releases the fragment so this binding no longer keeps it reachable.
        this.target = null;
    }
}
