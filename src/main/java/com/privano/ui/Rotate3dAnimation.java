/*
 * Rotates a view around the Y axis with a Camera. Each frame interpolates the angle and Z depth,
 * builds the camera matrix, then shifts it so the rotation pivots on (centerX, centerY). The
 * Camera is created in initialize, which the Animation framework calls before any frame.
 */
package com.privano.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画：角度从 fromDegrees 到 toDegrees，绕 (centerX, centerY)，
 * depthZ 为Z方向的深度，reverse 为 true 时深度从0到depthZ，否则从depthZ到0。
 */
public class Rotate3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
			boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Example: 0 to 90 degrees at interpolatedTime 0.5 gives 45.
		float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		final Matrix matrix = t.getMatrix();
		// save and restore keep translations from piling up across frames.
		mCamera.save();
		if (mReverse) {
			// With depthZ 300 at time 0.25, reverse gives 75 and non-reverse gives 300 * 0.75 =
			// 225.
			mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// The pre-translation moves the pivot to the origin before the camera transform, and the
		// post-translation moves it back; without both, the view would turn about its top-left
		// corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
