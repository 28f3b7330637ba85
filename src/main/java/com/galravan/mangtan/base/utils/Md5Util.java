package com.galravan.mangtan.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

	/**
	 * Table of hex digits
	 */
	protected static char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static void appendHexByte(byte b, StringBuffer buf) {
		// Each byte becomes two lowercase hex digits, high nibble first. The masks stop sign
		// extension, so byte -1 gives "ff".
		buf.append(HEX_DIGITS[(b & 0xf0) >> 4]);
		buf.append(HEX_DIGITS[b & 0x0f]);
	}

	/**
	 * Utility routine to display a byte array as a hex digit string.
	 * 
	 * @param b
	 *            a byte array.
	 * @return a hex digit string representing of the byte array.
	 */
	private static String toHexString(byte[] b) {
		return toHexString(b, 0, b.length);
	}

	/**
	 * Utility routine to display a byte array as a hex digit string.
	 * 
	 * @param b
	 *            a byte array.
	 * @param offset
	 *            starting offset within the byte array.
	 * @param len
	 *            number of bytes to display.
	 * @return a hex digit string representing of the byte array.
	 */
	private static String toHexString(byte[] b, int offset, int len) {
		// offset + len must stay within the array, or indexing throws.
		StringBuffer buf = new StringBuffer(len * 2);
		for (int i = offset, n = offset + len; i < n; i++) {
			appendHexByte(b[i], buf);
		}
		return buf.toString();
	}

	/**
	 * 计算给定文件的MD5码
	 * 
	 * @param file
	 *            要计算的文件对象
	 * @return
	 * @throws Exception
	 */
	public static String computeMd5(File file) throws Exception {
		// Reads the file in 1 KB chunks until read() returns -1. The result is 32 lowercase hex
		// characters, because MD5 gives 16 bytes.
		MessageDigest md5Digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		byte[] buff = new byte[1024];
		int len = -1;
		try {
			while ((len = in.read(buff)) > 0) {
				md5Digest.update(buff, 0, len);
			}
		} finally {
			in.close();
		}
		return toHexString(md5Digest.digest());
	}
}
