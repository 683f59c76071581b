/*
 * Stand-in for the incremental-update library's PatchUtils (native bspatch; not served by any
 * registry), written from the app's call site: it applies a BSDIFF40 patch with the served
 * io.sigpipe:jbsdiff instead of native code.
 */
package com.cundong.utils;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PatchUtils {

	/** Writes newApkPath = oldApkPath + patch; 0 on success, -1 on any failure. */
	public static int patch(String oldApkPath, String newApkPath, String patchPath) {
		try {
			byte[] old = read(oldApkPath);
			byte[] patch = read(patchPath);
			OutputStream out = new FileOutputStream(newApkPath);
			try {
				Patch.patch(old, patch, out);
			} finally {
				out.close();
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	private static byte[] read(String path) throws IOException {
		RandomAccessFile f = new RandomAccessFile(path, "r");
		try {
			byte[] b = new byte[(int) f.length()];
			f.readFully(b);
			return b;
		} finally {
			f.close();
		}
	}
}
