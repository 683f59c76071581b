/*
 * Activity that scans a device code from the camera preview and sends a bind request. The camera
 * opens once the preview surface exists and reopens in onResume while the surface lives. A
 * one-shot preview callback delivers a frame, which is decoded on a background thread with one
 * reused MultiFormatReader. The result returns to the UI thread: no code requests the next frame,
 * and text goes to handleDecode. handleDecode stops the camera, hashes the device code and posts
 * the bind request; a success code finishes the screen and any other outcome scans again.
 */
package com.cyrevel.widget.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.dialog.CustomProgressNewDialog;
import com.cyrevel.model.BindDeviceModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.MD5Util;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 扫设备二维码绑定设备：相机预览帧用zxing解码，内容格式“设备码@设备类型”。
 * 没有相机或扫不出时可点“手动输入”转到ManualInputActivity。
 */
public class MipcaActivityCapture extends Activity implements View.OnClickListener, SurfaceHolder.Callback,
		Camera.PreviewCallback {

	@BindView(R.id.title_name)
	TextView titleName;
	@BindView(R.id.title_btn_left)
	ImageView titleBtnLeft;
	@BindView(R.id.tv_manual_input)
	TextView tvManualInput;

	private String memberId;
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Set while a frame is being decoded, so at most one decode runs at a time.
	 */
	private volatile boolean decoding = false;
	/**
	 * True from a decoded text until rescan, so frames are ignored while binding.
	 */
	private boolean handled = false;
	private CustomProgressNewDialog mProDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mipca_capture);
		ButterKnife.bind(this);
		if (getIntent() != null) {
			memberId = getIntent().getStringExtra("memberId");
		}
		titleName.setText("扫描设备二维码");
		tvManualInput.setText("扫不出？手动输入设备SN码");
		titleBtnLeft.setOnClickListener(this);
		tvManualInput.setOnClickListener(this);
		mProDialog = CustomProgressNewDialog.createDialog(this);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limits decoding to QR, Code 128 and EAN-13, and reads their text as UTF-8.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		// The camera is opened from surfaceCreated, because setPreviewDisplay needs the surface.
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.tv_manual_input:
				// Manual input gets the same memberId, and this screen closes.
				Intent intent = new Intent(this, ManualInputActivity.class);
				intent.putExtra("memberId", memberId);
				startActivity(intent);
				finish();
				break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		closeCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch the surface does not exist yet, so surfaceCreated opens the camera
		// instead.
		if (surfaceHolder != null) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		// The camera is released before pausing so it is free while this screen is in the
		// background.
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		// Returns if a camera is already open, since surfaceCreated, onResume and rescan may all
		// call this.
		if (camera != null) return;
		try {
			camera = Camera.open();
			// Camera.open returns null when there is no back-facing camera.
			if (camera == null) throw new RuntimeException("no camera");
			// Rotates only the on-screen preview for portrait; the frame data stays unrotated.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			// Only the next frame is delivered, so each decode that finds nothing must ask for
			// another.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// Any failure releases the camera and points the user to manual input.
			closeCamera();
			Toast.makeText(this, "无法打开相机，请手动输入", Toast.LENGTH_SHORT).show();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			try {
				camera.setPreviewCallback(null);
				camera.stopPreview();
			} catch (Exception ignored) {
			}
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// Frames that arrive during a decode or after a result are dropped.
		if (decoding || handled || data == null) return;
		final Camera.Size size;
		try {
			// The preview size is read before the thread starts; if the parameters cannot be read,
			// the frame is skipped.
			size = cam.getParameters().getPreviewSize();
		} catch (Exception e) {
			return;
		}
		decoding = true;
		new Thread() {
			@Override
			public void run() {
				final String text = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The flag is cleared on the UI thread, and a new frame is requested only
						// if the camera is still open and nothing was decoded.
						decoding = false;
						if (text != null) {
							handleDecode(text);
						} else if (camera != null && !handled) {
							camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
						}
					}
				});
			}
		}.start();
	}

	/** 解码一帧YUV(NV21)预览图，没有码时返回null */
	private String decode(byte[] data, int width, int height) {
		try {
			// Reads the luminance of the whole frame from its first plane, without cropping or
			// rotation.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			return null;
		} finally {
			// Resets the reader after every frame, found or not.
			reader.reset();
		}
	}

	/** 扫到的内容：绑定设备 */
	public void handleDecode(String deviceTypeAndCode) {
		if (TextUtils.isEmpty(deviceTypeAndCode)) {
			Toast.makeText(this, "扫描失败", Toast.LENGTH_SHORT).show();
			return;
		}
		handled = true;
		// Scanning stops before the request, so one decoded code sends one bind request.
		closeCamera();
		mProDialog.show("设备绑定中...", CustomProgressNewDialog.WHITE_BACKGROUND);
		String machineType = null;
		String machineId;
		// 格式：设备码@设备类型
		if (deviceTypeAndCode.contains("@")) {
			// "ABC123@7" gives the hash of "ABC123" and type "7"; "ABC123@" splits to one part, so
			// the type stays null.
			String[] strings = deviceTypeAndCode.split("\\@");
			machineType = strings.length > 1 ? strings[1] : null;
			machineId = MD5Util.getMD5String(strings[0]);
		} else {
			machineId = MD5Util.getMD5String(deviceTypeAndCode);
		}
		ObjectLoader<BindDeviceModel> loader = new ObjectLoader<>();
		loader.setNeedCache(false);
		loader.setThreadId(2);
		loader.putPostValue("memberId", memberId);
		loader.putPostValue("machineType", machineType);
		loader.putPostValue("machineId", machineId);
		loader.loadObject(BindDeviceModel.class, ConfigUrlManager.BIND_PATIENT_DEVICE,
				loader.new CallBack() {
					@Override
					public void onBodyObjectSuccess(boolean isFromCache, BindDeviceModel result) {
						mProDialog.dismiss();
						// Only a result code of "0" closes the screen; any other code scans again.
						if ("0".equals(result.getCode())) {
							finish();
						} else {
							rescan();
						}
					}

					@Override
					public boolean onFail(int code, String msg) {
						mProDialog.dismiss();
						Toast.makeText(MipcaActivityCapture.this, msg, Toast.LENGTH_SHORT).show();
						rescan();
						return super.onFail(code, msg);
					}
				});
	}

	private void rescan() {
		// Clears the flag and reopens the camera when the surface still exists, which requests a
		// new frame.
		handled = false;
		if (surfaceHolder != null) {
			openCamera();
		}
	}
}
