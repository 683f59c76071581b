/*
 * Stacks a zoomable image view and a crop-border overlay, both filling the layout, and lets the
 * user crop a picture. init decodes the file at the given path and switches the image view to
 * software rendering when the bitmap is larger than the GL maximum texture size. It also converts
 * the dp padding to pixels and gives both children the same value, so their crop areas line up.
 * clip delegates to the image view, so init or setPath must run first or mZoomImageView is still
 * null.
 */
package com.cyrevel.ui.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES10;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView mZoomImageView;
    private ClipImageBorderView mClipImageView;
    /**
     * 水平边距，单位为dp
     */
    private int mHorizontalPadding = 20;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void init(String path) {
        mZoomImageView = new ClipZoomImageView(getContext());
        mClipImageView = new ClipImageBorderView(getContext());

        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // With a null path the children are created but never added, so the layout stays empty.
        if (path != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // decodeFile returns null for an unreadable file; the null bitmap is still passed to
            // the image view.
            if (bitmap != null && isNeedCloseHardwareAcceleration(bitmap.getWidth(), bitmap.getHeight())) {
                mZoomImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);  // 关闭硬件加速
            }
            mZoomImageView.setImageBitmap(bitmap);

            addView(mZoomImageView, lp);
            // The border is added second so that it draws on top of the image.
            addView(mClipImageView, lp);
            // 计算padding的px
            mHorizontalPadding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding,
                    getResources().getDisplayMetrics());
            mZoomImageView.setHorizontalPadding(mHorizontalPadding);
            mClipImageView.setHorizontalPadding(mHorizontalPadding);
        }
    }

    /**
     * Compares both sides against GL_MAX_TEXTURE_SIZE, e.g. with a 4096 limit a 3000x5000 bitmap
     * returns true because 5000 > 4096.
     */
    public boolean isNeedCloseHardwareAcceleration(int width, int height) {
        int[] retVal = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, retVal, 0);
        return retVal[0] < height || retVal[0] < width;
    }

    public void setHorizontalPadding(int mHorizontalPadding) {
        this.mHorizontalPadding = mHorizontalPadding;
    }

    /**
     * 设置图片路径并初始化视图
     *
     * @param path
     */
    public void setPath(String path) {
        init(path);
    }

    public Bitmap clip() {
        return mZoomImageView.clip();
    }

}
