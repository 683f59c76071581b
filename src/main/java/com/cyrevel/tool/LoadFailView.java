/*
 * LinearLayout that inflates the load-failed layout into itself and lets a caller attach a click
 * listener to its reload text.
 */
package com.cyrevel.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.cyrevel.R;

public class LoadFailView extends LinearLayout {
    View rootView;
    TextView tv_reload;

    public LoadFailView(Context context) {
        super(context);
        init();
    }

    public LoadFailView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public LoadFailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so tv_reload is set before addReLoadListen can be used.
     * Inflating with this view as root attaches the layout's views to it.
     */
    private void init() {
        rootView = LayoutInflater.from(BaseApplication.getInstance())
                .inflate(R.layout.view_load_failview, this);
        tv_reload = (TextView) findViewById(R.id.tv_reload);

    }

    public void addReLoadListen(OnClickListener listener) {
        tv_reload.setOnClickListener(listener);
    }
}
