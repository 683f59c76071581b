/*
 * Lazily created singleton holding one context for Glide requests that fill an ImageView from a
 * local file.
 */
package com.cyrevel.tool;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 显示本地图片：有缩略图用缩略图，否则用原图
 */
public class ImageDisplayer {

	private static ImageDisplayer instance;
	private Context context;

	private ImageDisplayer(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ImageDisplayer getInstance(Context context) {
		// Only the first caller's context is kept; later calls ignore the context they pass.
		if (instance == null) {
			instance = new ImageDisplayer(context);
		}
		return instance;
	}

	public void displayBmp(ImageView imageView, String thumbPath, String sourcePath) {
		// The thumbnail wins only if it is non-empty and exists on disk; sourcePath is used
		// without an existence check.
		String path = !TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists() ? thumbPath : sourcePath;
		if (TextUtils.isEmpty(path)) {
			// Clears any previous image when there is no path at all.
			imageView.setImageDrawable(null);
			return;
		}
		Glide.with(context).load(new File(path)).centerCrop().into(imageView);
	}
}
