/*
 * A compound LinearLayout that inflates a service-detail row into itself; initData then fills its
 * consulting title and content texts and loads the left image from a photo URL or path.
 */
package com.cyrevel.ui.inform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privano.BaseApplication;
import com.cyrevel.R;

public class ServiceAddLinearLayout extends LinearLayout {

    public ServiceAddLinearLayout(Context context) {
        super(context);
        init();
    }

    public ServiceAddLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ServiceAddLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){
        // Inflating with this as the root adds the layout's views as children, so the lookups in
        // initData find them; every constructor calls this.
        LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.service_details_linera,this);
    }

    public void initData(String consulting,String content,String photo,String introduction){
        TextView tv_consulting = (TextView)findViewById(R.id.tv_consulting);
        TextView tv_consulting_content = (TextView)findViewById(R.id.tv_consulting_content);
        tv_consulting.setText(consulting);
        tv_consulting_content.setText(content);
        ImageView img_left = (ImageView)findViewById(R.id.img_left);
        // Glide is given the application context, so the load is tied to the application rather
        // than to an activity.
        Glide.with(BaseApplication.getInstance()).load(photo).into(img_left);
    }


}
