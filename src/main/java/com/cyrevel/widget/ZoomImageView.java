/*
 * An image view that fits a bitmap to the screen width and then lets the user drag it with one
 * finger and pinch to scale and rotate it with two. All gestures are written into currentMatrix.
 * savedMatrix holds the matrix from the start of a gesture, so each move rebuilds the matrix from
 * that snapshot instead of adding small steps. After every event, the drawn image's edges are
 * recorded in mapState so that the next drag can be clamped against the screen. When a rotation
 * ends, the angle snaps to the nearest multiple of 90 degrees, and a tap shorter than 150 ms is
 * reported to the listener.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyrevel.tool.Util;

import java.lang.ref.SoftReference;

public class ZoomImageView extends ImageView {

	/**
	 * These three values are only compared for equality to tell the gesture modes apart.
	 */
	private static final int MODE_NONE = 291;
	private static final int MODE_DRAG = 801;
	private static final int MODE_ZOOM = 306;

	private Matrix currentMatrix;
	private Matrix savedMatrix;
	/**
	 * Finger spacing when the second pointer went down; the pinch scale is the current spacing
	 * divided by this.
	 */
	private float preMove = 1.0f;
	private int mode;
	private PointF start;
	private PointF mid;
	private boolean hasImage;

	private float saveRotate = 0;
	private float rotate = 0;
	private float[] preEventCoor;
	private int screenWidth;
    private int screenHeight;
	private Bitmap displayBitmap;
	private Context mContext;
	/**
	 * Image edges as of the previous touch event, refreshed at the end of every event handled with
	 * an image.
	 */
	ImageState mapState;
	/**
	 * Image edges captured at ACTION_DOWN, used to limit how far a drag can go.
	 */
	ImageState touchDownState;
	private long downTime = 0;
	private long upTime = 0;
	private OnQuickClickeListener listener;
	/**
	 * The rotation applied in the latest two-finger move, which checkDegree rounds off when the
	 * gesture ends.
	 */
	private float lastDegree = 0;
	private boolean isRotate = false;
	public ZoomImageView(Context context) {
		super(context);
		init();
	}
	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		init();
	}
	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init() {
		currentMatrix = new Matrix();
		savedMatrix = new Matrix();
		start = new PointF();
		mid = new PointF();
		mode = MODE_NONE;
	}

	/**
	 * The bitmap must be non-null, because its size is read before anything else.
	 */
	public void setBitmap(Bitmap bitmap) {

        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();
        float ratio = (float)mWidth/(float)mHeight;
        // An image more than 1.7 times wider than it is tall is turned 90 degrees by
        // Util.rotateBitmap before it is shown.
        if(ratio>1.7){
            bitmap=Util.rotateBitmap(bitmap,90);
        }
        SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);

        if(softBitmap.get()!=null){
            setImageBitmap(softBitmap.get());
        }
        screenWidth = Util.getScreenWidth(this.getContext());
        screenHeight = Util.getScreenHeight(this.getContext())-80;
        int imageWidth =  bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int dx = screenWidth/2-imageWidth/2;
        int dy = screenHeight/2-imageHeight/2;

        // The image is scaled to fill the screen width and centred. For example, a 540x960 image
        // on a 1080-wide screen with screenHeight 1840 gets ratio 2 and is drawn at 1080x1920, so
        // dx is 0 and dy is (1840-1920)/2 = -40.
        ratio = (float)screenWidth / (float)(imageWidth);
        currentMatrix.reset();
        currentMatrix.postScale(ratio,ratio);
        dx = (int) ((screenWidth/2) - (imageWidth*1.0f)*ratio/2);
        dy = (int) (((float)screenHeight - (imageHeight*1.0f)*ratio)/2);
        currentMatrix.postTranslate(dx, dy);
		setImageMatrix(currentMatrix);
		
		displayBitmap = bitmap;
		hasImage = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Without an image, events are still consumed, because true is always returned, but they
		// move nothing.
		if(hasImage){
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// The matrix and touch point are snapshotted so that every later move is measured
				// from this state.
				savedMatrix.set(currentMatrix);
				start.set(event.getX(), event.getY());
				mode = MODE_DRAG;
				preEventCoor = null;
				downTime = System.currentTimeMillis();
				isRotate = false;

				touchDownState = new ImageState();
				getImageState(touchDownState);

				break;
			case MotionEvent.ACTION_UP:
				upTime = System.currentTimeMillis();
				// A press shorter than 150 ms fires the listener, then falls through into the
				// pointer-up reset below.
				if(upTime-downTime < 150 && listener!=null){
					listener.onOneClick();
				}
			case MotionEvent.ACTION_POINTER_UP:
				mode = MODE_NONE;
				preEventCoor = null;
				this.getParent().requestDisallowInterceptTouchEvent(false);
				if(isRotate)
					checkDegree();
				break;
			case MotionEvent.ACTION_MOVE:

				if (mode == MODE_DRAG) { 
					// The matrix is restored to the snapshot, so dx and dy are the full offset
					// since touch-down rather than a step.
					currentMatrix.set(savedMatrix);
					float dx = event.getX() - start.x; // 得到x轴的移动距离
					float dy = event.getY() - start.y; // 得到y轴的移动距离
					
					//防止放大图片后移动距离太大
					boolean canMove = false;
					// Once the left edge has reached the screen, dx is replaced so the image stays
					// where the previous frame left it, or does not move if it started inside the
					// screen. The other three edges work the same way.
					if(dx>0 && mapState.left>=0){
						canMove = true;
						if(touchDownState.left<0){
							dx = mapState.left-touchDownState.left;
						}else{
							dx = 0;
						}

					}
					if(dx <0&& mapState.right<screenWidth){
						canMove = true;
						if(touchDownState.right>screenWidth){
							dx = mapState.right-touchDownState.right;
						}else{
							dx = 0;
						}
					}
					
					if(dy>0&& mapState.top>0){
						if(touchDownState.top<0){
							dy = mapState.top-touchDownState.top;
						}else{
							dy = 0;
						}
					}
					if(dy<0 && mapState.bottom<screenHeight){
						if(touchDownState.bottom>screenHeight){
							dy = mapState.bottom-touchDownState.bottom;
						}else{
							dy = 0;
						}
						
					}
					// The parent may take over only when a horizontal edge has been reached, so at
					// the edges a horizontal drag can pass to the parent.
					this.getParent().requestDisallowInterceptTouchEvent(!canMove);
					currentMatrix.postTranslate(dx, dy);
				} 
				else if (mode == MODE_ZOOM&&event.getPointerCount() == 2) 
				{
					float scatter = calSpacing(event);
					currentMatrix.set(savedMatrix);
					// Spacing of 10 pixels or less is ignored. Otherwise, for example, 200 px at
					// pointer-down and 300 px now scale the image by 1.5 around the screen centre.
					if (scatter > 10) 
					{
						isRotate = true;
						float scale = scatter / preMove; // 得到缩放倍数
						currentMatrix.postScale(scale, scale, screenWidth/2, screenHeight/2); // 以屏幕中心点作为中心缩放
					}
					//初始化preEventCoor的时候会触发下面的方法
					
					if (preEventCoor != null) 
					{
						// The rotation is the change in the angle between the two fingers since
						// pointer-down, applied around the view centre.
						rotate = calRotation(event);
						float r = rotate - saveRotate;
						lastDegree = r;
						isRotate = true;
						this.getParent().requestDisallowInterceptTouchEvent(true);
						
						currentMatrix.postRotate(r, this.getMeasuredWidth() / 2,this.getMeasuredHeight() / 2);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger starts zoom mode only if the fingers are more than 10 pixels
				// apart; otherwise the drag mode stays.
				preMove = calSpacing(event);
				if (preMove > 10) {
					savedMatrix.set(currentMatrix);
					/* 取两指的中点 */
					calMidPoint(mid, event);
					mode = MODE_ZOOM;
				}
				
				/* 计算两个手指间的原始角度 */
				preEventCoor = new float[4];
				preEventCoor[0] = event.getX(0);
				preEventCoor[1] = event.getX(1);
				preEventCoor[2] = event.getY(0);
				preEventCoor[3] = event.getY(1);
				saveRotate = calRotation(event);
				isRotate = false;
				break;
			}
			// The edges are read back after each event, so mapState always lags one event behind
			// the drag that uses it.
			setImageMatrix(currentMatrix);
			if(mapState == null){
				mapState = new ImageState();
			}
			getImageState(mapState);
		}
		return true;
	}
	
	/**
	 * Left and top are the matrix translation. Right and bottom add the drawable bounds multiplied
	 * by the MSCALE_X entry, and the drawable must already be set.
	 */
	public void getImageState(ImageState state){
		Matrix matrix = getImageMatrix();
		Rect bounds = getDrawable().getBounds();
		
		float[] values = new float[9];
		matrix.getValues(values);
		
		state.left = values[Matrix.MTRANS_X];
		state.top = values[Matrix.MTRANS_Y];
		state.right = state.left + (bounds.width() * (values[Matrix.MSCALE_X]));
		state.bottom = state.top + (bounds.height() * (values[Matrix.MSCALE_X]));
		state.width = state.right - state.left;
		state.height = state.bottom - state.top;
	}
	public class ImageState{
		public float left;
		private float top;
		private float right;
		private float bottom;
		private float width;
		private float height;
	}
	/**
	 * 修正图片的角度
	 */
	private void checkDegree() {
		// The angle snaps to the nearest multiple of 90, and Java's % keeps the sign. For example,
		// 100 gives a remainder of 10 and a correction of -10; 60 gives 30 more, reaching 90; and
		// -60 gives -30, reaching -90.
		float delta_z = lastDegree%90;
		if(Math.abs(delta_z)>45){
			if(lastDegree>0){
				lastDegree= 90 - delta_z;
			}else{
				lastDegree = -(90+delta_z);
			}
		}else{
			lastDegree = -(delta_z);
		}
		new Matrix();
        currentMatrix.postRotate(lastDegree, this.getMeasuredWidth() / 2,this.getMeasuredHeight() / 2);
        setImageMatrix(currentMatrix);
    	isRotate = false;
	}
	// 计算两个触摸点之间的距离
	private float calSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	// 计算两个触摸点的中点
	private void calMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	// 计算两个触摸点之间的旋转角度
	private float calRotation(MotionEvent event)
	{
		// atan2 returns the angle of the line from pointer 1 to pointer 0, in degrees between -180
		// and 180.
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
	public void setOnQuickClickeListener(OnQuickClickeListener listener){
		this.listener = listener;
	}
	public interface OnQuickClickeListener{
		void onOneClick();
	}
	/**
	 * Single-tap callback under the other name used by ImageDialogActivity; it rides on the quick
	 * click above.
	 */
	public void setOnOneClickListner(final OneClickListener oneClickListener){
		// Passing null clears the quick-click listener instead of wrapping it.
		setOnQuickClickeListener(oneClickListener == null ? null : new OnQuickClickeListener() {
			@Override
			public void onOneClick() {
				oneClickListener.onOnclick();
			}
		});
	}
	public interface OneClickListener{
		void onOnclick();
	}
}
