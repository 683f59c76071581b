/*
 * Shows one image, given by URL in the "pic" extra, fitted to the screen inside a zoomable view. A
 * worker thread lets Glide fetch the file, reads its EXIF orientation, and builds one matrix that
 * rotates the image and then scales it uniformly to fit the screen width and the screen height
 * minus 80 pixels. The transformed bitmap is posted back to the UI thread, and the loading
 * indicator is hidden on the UI thread in every case. A single tap closes the screen like Back,
 * with a fade-out.
 */
package com.cyrevel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.privano.ThreadHandler;
import com.cyrevel.R;
import com.cyrevel.tool.Util;
import com.cyrevel.widget.ZoomImageView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class ImageDialogActivity extends Activity implements ZoomImageView.OneClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.image_dialog_layout, null);
		final String strFirstPic = getIntent().getStringExtra("pic");
		final ZoomImageView image = (ZoomImageView) view.findViewById(R.id.iv_zoom);
		loadingView = (AVLoadingIndicatorView) view.findViewById(R.id.loading_progress);
        loadingView.setVisibility(View.VISIBLE);
		image.setOnOneClickListner(this);
		image.setScaleType(ImageView.ScaleType.MATRIX);
		ThreadHandler.postWorkThread(new Runnable() {
			
			@Override
			public void run() {
				// future.get blocks until the file is downloaded, which is why this runs on the
				// worker thread.
				FutureTarget<File> future = Glide.with(ImageDialogActivity.this)
						.load(strFirstPic)
						.downloadOnly(600, 600);
				try {
					File cacheFile = future.get();
					String path = cacheFile.getAbsolutePath();
					Matrix matrix = new Matrix();
					ExifInterface exifInterface = new ExifInterface(path);
					int orientation = exifInterface.getAttributeInt(
							ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					// Only the three rotation values change the matrix; normal, mirrored or
					// unknown orientations leave it unrotated.
					switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							matrix.postRotate(90);
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							matrix.postRotate(180);
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							matrix.postRotate(270);
							break;
					}
					
		//图片缩放处理
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					int sw = Util.getScreenWidth(ImageDialogActivity.this);
					// The 80 pixels taken off the height leave room at the top of the screen.
					int sh = Util.getScreenHeight(ImageDialogActivity.this)-80;
					float px = sw * 1.0F/bitmap.getWidth();
					float py = sh * 1.0F/bitmap.getHeight();
					// The smaller ratio is used so the whole image fits. Example: a 1080x1920
					// screen gives 1080x1840; a 2160x1840 bitmap gives px 0.5 and py 1.0, so the
					// scale is 0.5 and the result is 1080x920. The ratios use the dimensions
					// before rotation.
					if(px > py){
						matrix.postScale(py, py);
					}else{
						matrix.postScale(px, px);
					}
					
					// The rotate-then-scale matrix is applied in one pass with filtering on,
					// producing the bitmap handed to the view.
					final Bitmap resultBitmap = Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					ThreadHandler.postUiThread(new Runnable() {
						
						@Override
						public void run() {
							image.setBitmap(resultBitmap);
                            loadingView.setVisibility(View.GONE);
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The finally block hides the indicator even when the download or decode
					// fails; on success it is hidden twice, which is harmless.
					ThreadHandler.postUiThread(new Runnable() {
						@Override
						public void run() {
							loadingView.setVisibility(View.GONE);
						}
					});
				}
			}
		});
		
		
		
		setContentView(view);
	}
	
	public final static void showImg(Context cxt,String picUrl){
		Intent intent = new Intent(cxt, ImageDialogActivity.class);
		// NEW_TASK allows showImg to be called with an application or service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("pic", picUrl);
		cxt.startActivity(intent);
	}
    private AVLoadingIndicatorView loadingView;
	@Override
	public void onOnclick() {
		// A single tap in the zoom view is handled like pressing Back.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.fade_out);
	}
	
}
