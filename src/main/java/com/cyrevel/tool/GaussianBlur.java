/*
 * Runs ITERATIONS rounds of a sliding-window average, each blurring rows and then columns, and
 * wraps the result in a drawable built with the application's resources.
 */
package com.cyrevel.tool;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cyrevel.activity.DoctorApplication;

/**
 * 盒式模糊(水平、竖直各若干次)，近似高斯模糊
 */
public class GaussianBlur {

	private static final int RADIUS = 8;
	private static final int ITERATIONS = 3;

	public static Drawable BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		bmp.getPixels(in, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			blur(in, out, width, height, RADIUS);
			// blur writes its output transposed, so this second call, with width and height
			// swapped, averages the original columns and transposes them back, leaving the image
			// upright in in after each round.
			blur(out, in, height, width, RADIUS);
		}
		Bitmap result = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
		return new BitmapDrawable(DoctorApplication.getInstance().getResources(), result);
	}

	/** 对每行做一维盒式模糊，结果转置写出 */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		int widthMinus1 = width - 1;
		// With RADIUS 8 the window spans 17 pixels; positions past an edge repeat the edge pixel,
		// so at x = 0 the window counts pixel 0 nine times plus pixels 1 to 8.
		int tableSize = 2 * radius + 1;
		int inIndex = 0;
		for (int y = 0; y < height; y++) {
			int outIndex = y;
			int ta = 0, tr = 0, tg = 0, tb = 0;
			for (int i = -radius; i <= radius; i++) {
				int rgb = in[inIndex + clamp(i, 0, widthMinus1)];
				ta += (rgb >> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}
			for (int x = 0; x < width; x++) {
				// Integer division truncates each channel average.
				out[outIndex] = ((ta / tableSize) << 24) | ((tr / tableSize) << 16) | ((tg / tableSize) << 8) | (tb / tableSize);
				// Slide the window by adding the clamped pixel that enters on the right and
				// dropping the clamped one that leaves on the left, so each step costs constant
				// time.
				int rightIndex = x + radius + 1;
				if (rightIndex > widthMinus1) {
					rightIndex = widthMinus1;
				}
				int leftIndex = x - radius;
				if (leftIndex < 0) {
					leftIndex = 0;
				}
				int rightRgb = in[inIndex + rightIndex];
				int leftRgb = in[inIndex + leftIndex];
				ta += ((rightRgb >> 24) & 0xff) - ((leftRgb >> 24) & 0xff);
				// Masking before subtracting keeps the difference a multiple of 65536, so the
				// shift is exact even when negative.
				tr += ((rightRgb & 0xff0000) - (leftRgb & 0xff0000)) >> 16;
				tg += ((rightRgb & 0xff00) - (leftRgb & 0xff00)) >> 8;
				tb += (rightRgb & 0xff) - (leftRgb & 0xff);
				outIndex += height;
			}
			inIndex += width;
		}
	}

	private static int clamp(int x, int a, int b) {
		return (x < a) ? a : (x > b) ? b : x;
	}
}
