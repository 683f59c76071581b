package com.cyrevel.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cyrevel.R;
import com.cyrevel.dialog.CustomDialog;
import com.cyrevel.tool.Util;

public class PrivanoHttpErrorControl {

	/**
	 * Maps a request error code to user feedback: 0 shows nothing, 1004 offers the network
	 * settings, and any other code shows the time-out toast.
	 */
	public static final void parseError(final Activity cxt, int errorCode) {
		switch (errorCode) {
		case 0:
			break;

		// no network: offer to open the network settings
		case PrivanoHttpRequest.ERROR_NO_NETWORK:
			try {
				CustomDialog.Builder builder = new CustomDialog.Builder(cxt);
				builder.setTitle(Util.getContextRes().getString(R.string.http_tip));
				builder.setMessage(Util.getContextRes().getString(R.string.network_useless));
				builder.setPositiveButton(Util.getContextRes().getString(R.string.http_setting), new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						com.privano.util.Util.goToSetNetwork(cxt);
					}
				});
				builder.create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			try {
				// If showing the toast fails, the error is only printed and the caller never hears
				// of it.
				Toast.makeText(cxt, R.string.time_out, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
