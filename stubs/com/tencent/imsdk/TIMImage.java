/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * one picture of an image element, named by a local path or an http(s) URL; getImage copies or
 * downloads it to a file.
 */
package com.tencent.imsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.UUID;

public class TIMImage {
	private final String url;

	TIMImage(String url) {
		this.url = url == null ? "" : url;
	}

	public String getUrl() {
		return url;
	}

	/** Stable id of the picture, made from its path or URL. */
	public String getUuid() {
		return UUID.nameUUIDFromBytes(url.getBytes()).toString();
	}

	/** Bytes of a local picture; 0 for a remote one (its size is known only after getImage). */
	public long getSize() {
		File f = new File(url);
		return f.isFile() ? f.length() : 0;
	}

	/** Copies or downloads the picture to path on a background thread; cb runs on the main thread. */
	public void getImage(final String path, final TIMCallBack cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(url);
					File dest = new File(path);
					if (dest.getParentFile() != null) {
						dest.getParentFile().mkdirs();
					}
					OutputStream out = new FileOutputStream(dest);
					byte[] b = new byte[8192];
					for (int n; (n = in.read(b)) > 0; ) {
						out.write(b, 0, n);
					}
					out.close();
					in.close();
					ImRelay.MAIN.post(new Runnable() {
						@Override
						public void run() {
							cb.onSuccess();
						}
					});
				} catch (final Exception e) {
					ImRelay.MAIN.post(new Runnable() {
						@Override
						public void run() {
							cb.onError(ImRelay.ERR_NETWORK, "image " + url + ": " + e);
						}
					});
				}
			}
		}).start();
	}
}
