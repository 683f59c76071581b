/*
 * Shows a short toast on the main activity, doing nothing while ActivityMain.IS_RUNNING is false.
 */
package com.cyrevel.tool;

import android.widget.Toast;

import com.cyrevel.activity.ActivityMain;

public class ToastUtil {

	public static void show(String text) {
		if(ActivityMain.IS_RUNNING){
			Toast.makeText(ActivityMain.staticAcitivity, text, Toast.LENGTH_SHORT).show();
		}
	}
}
