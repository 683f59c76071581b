/*
 * Stand-in for AndFix (Alipay's hot-patch library; not served by any registry), written from the
 * app's call sites: methods cannot be swapped at run time here, so no patch is ever applied.
 * addPatch only checks that the patch file is there.
 */
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class PatchManager {
	private static final String TAG = "PatchManager";

	public PatchManager(Context context) {
	}

	public void init(String appVersion) {
	}

	public void loadPatch() {
	}

	public void addPatch(String path) throws IOException {
		if (!new File(path).isFile()) {
			throw new IOException("no patch file at " + path);
		}
		Log.w(TAG, "hot patches are not available here; " + path + " not applied");
	}
}
