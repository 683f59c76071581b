/*
 * Stand-in for the org.chenai.util helper library (not served by any registry), written from the
 * app's call sites: bitmap files.
 */
package org.chenai.util;

import android.graphics.Bitmap;

import java.io.FileNotFoundException;

public class BitmapUtil {

	/** Writes bitmap as PNG to dir/fileName, making dir when needed. */
	public static void saveBitmap(Bitmap bitmap, String dir, String fileName) throws FileNotFoundException {
		Util.saveBitmap(bitmap, dir, fileName);
	}
}
