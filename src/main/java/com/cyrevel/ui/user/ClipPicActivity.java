/*
 * Shows the picture named by the "avator" extra in a ClipImageLayout. The right title button crops
 * it, stores the bitmap in the static resultBitmap and finishes with RESULT_OK. The left button
 * clears resultBitmap and finishes without setting a result. The caller reads the crop from the
 * static field after the activity returns.
 */
package com.cyrevel.ui.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.cyrevel.R;

public class ClipPicActivity extends Activity implements OnClickListener{

    /**
     * Static and shared across instances; it is cleared on cancel so that an older crop is not
     * read.
     */
    public static Bitmap resultBitmap;
    private ClipImageLayout mClipImageLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_pic);
        String avatar = getIntent().getStringExtra("avator");
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        mClipImageLayout.setPath(avatar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                resultBitmap=null;
                finish();
                break;
            case R.id.title_btn_right:
                findViewById(R.id.title_btn_right).setBackgroundResource(R.drawable.shape_circle_solid_deep_green);
                // Disabled before clipping so that a second tap cannot start another crop while
                // this one runs.
                findViewById(R.id.title_btn_right).setClickable(false);
                Toast.makeText(this, "裁剪中...", Toast.LENGTH_SHORT).show();
                resultBitmap=mClipImageLayout.clip();
                setResult(RESULT_OK);
                finish();
                break;
        }

    }
}
