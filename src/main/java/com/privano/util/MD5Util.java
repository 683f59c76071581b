/*
 * Computes MD5 digests of a file's bytes or of a string's UTF-8 bytes, and toHex renders both as
 * 32 lowercase hex characters.
 */
package com.privano.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class MD5Util {

	/** 文件内容的MD5(32位小写十六进制)，读不了时返回null */
	public static String getFileMD5String(File file) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			// The file is read in 8 KB chunks, so it is never held in memory whole; the loop ends
			// when read returns -1 at end of stream.
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			return toHex(md.digest());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so a missing algorithm is treated as
			// unrecoverable.
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 字符串(UTF-8)的MD5(32位小写十六进制) */
	public static String getMD5String(String s) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte is split into its high and low nibble, and the mask after the signed shift
			// keeps negative bytes in 0..15, so -1 gives ff.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
