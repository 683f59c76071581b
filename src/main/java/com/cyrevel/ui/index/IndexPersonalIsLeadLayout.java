/*
 * Custom LinearLayout that inflates the personal menu into itself, picking one of two layouts by a
 * lead flag.
 */
package com.cyrevel.ui.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.privano.BaseApplication;
import com.cyrevel.R;

/**
 * 根据是否主治医生加载个人菜单布局
 */
public class IndexPersonalIsLeadLayout extends LinearLayout {
    public IndexPersonalIsLeadLayout(Context context) {
        super(context);
    }

    public IndexPersonalIsLeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexPersonalIsLeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 0 inflates the nolead menu; any other value inflates the islead menu. Each call attaches
     * another copy.
     */
    public void setXLayout(int xLayout){
        LayoutInflater.from(BaseApplication.getInstance()).inflate(xLayout == 0 ? R.layout.index_personal_nolead : R.layout.index_personal_islead, this);
    }
}
