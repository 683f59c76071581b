/*
 * Image view for picking a square crop, using one Matrix to place the drawable. The drawable is
 * first fitted to just cover a crop box laid out like ClipImageBorderView's square for the same
 * padding. Pinch, double-tap and drag then change the matrix, and each change goes through
 * checkBounds, which shifts the image so its edges stay outside the box. Pinch scaling is held
 * between the fitted scale and four times it. setHorizontalPadding must be called before the first
 * layout, since the fit is computed once.
 */
package com.cyrevel.ui.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 可缩放拖动的图片（裁剪头像用）：图片至少铺满中间的正方形裁剪框，双击放大/还原；clip() 取出裁剪框里的图。
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private static final float MAX_SCALE_TIMES = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch array for reading the matrix. getScale reads only the x scale, because every
     * postScale here uses the same factor on both axes.
     */
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private float mInitScale = 1f;
    private boolean mLaidOut;
    private int mHorizontalPadding;
    private float mLastX, mLastY;
    private int mLastPointerCount;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, this);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below twice the fitted scale, a double tap zooms to 2x around the tap; otherwise
                // it goes back to the fitted scale. E.g. with fitted 0.5 at scale 0.8, the target
                // is 1.0 and the factor 1.25.
                float target = getScale() < mInitScale * 2 ? mInitScale * 2 : mInitScale;
                float factor = target / getScale();
                mMatrix.postScale(factor, factor, e.getX(), e.getY());
                checkBounds();
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private RectF getClipRect() {
        int side = getWidth() - 2 * mHorizontalPadding;
        float top = (getHeight() - side) / 2f;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + side, top + side);
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * 首次布局后居中显示，缩放到刚好盖住裁剪框
     */
    @Override
    public void onGlobalLayout() {
        Drawable d = getDrawable();
        // Runs once; it also waits while there is no drawable or the view has no width yet.
        if (mLaidOut || d == null || getWidth() == 0) {
            return;
        }
        mLaidOut = true;
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        float side = getWidth() - 2 * mHorizontalPadding;
        // Takes the larger ratio so the shorter side fills the box. A 2000x1000 image with side
        // 1000 gets max(0.5, 1.0) = 1.0, leaving 1000 extra pixels of width to pan.
        mInitScale = Math.max(side / dw, side / dh);
        mMatrix.reset();
        // Centers the image at its natural size, then scales it around the view center so it stays
        // centered.
        mMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
        mMatrix.postScale(mInitScale, mInitScale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // Clamps the resulting scale, then turns it back into a factor. At scale 1.0 with fitted
        // 0.5, a pinch factor of 3 wants 3.0, is capped at 2.0, and applies a factor of 2.0.
        float target = Math.max(mInitScale, Math.min(mInitScale * MAX_SCALE_TIMES, scale * factor));
        factor = target / scale;
        mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        checkBounds();
        setImageMatrix(mMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A double tap the gesture detector consumes stops here, so it is not also read as a drag.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        mScaleDetector.onTouchEvent(event);
        // 多指时以各指的中心点拖动
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // Adding or lifting a finger moves the center point, so the reference point is reset
        // instead of moving the image by that jump.
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                checkBounds();
                setImageMatrix(mMatrix);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * 不让图片边缘移进裁剪框
     */
    private void checkBounds() {
        RectF img = getImageRect();
        RectF clip = getClipRect();
        float dx = 0, dy = 0;
        // One correction per axis. E.g. an image left edge at 60 with the box left at 40 gives dx
        // = -20.
        if (img.left > clip.left) {
            dx = clip.left - img.left;
        } else if (img.right < clip.right) {
            dx = clip.right - img.right;
        }
        if (img.top > clip.top) {
            dy = clip.top - img.top;
        } else if (img.bottom < clip.bottom) {
            dy = clip.bottom - img.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    /**
     * 取出裁剪框内的图片
     */
    public Bitmap clip() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        RectF clip = getClipRect();
        // The crop box is cut from a full-view snapshot, with each edge truncated to whole pixels.
        return Bitmap.createBitmap(bitmap, (int) clip.left, (int) clip.top, (int) clip.width(), (int) clip.height());
    }
}
