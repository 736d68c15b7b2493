package com.BravoZa.tdnt.Encryption;

import java.io.IOException;

/**
 * Base64 编码/解码（标准字母表，编码不换行），请求的 alldata 用它包装 DES 密文。
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) throws IOException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
