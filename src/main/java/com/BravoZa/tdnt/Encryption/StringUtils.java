package com.BravoZa.tdnt.Encryption;

import com.BravoZa.tdnt.util.EncryptUtil;

/**
 * 加解密工具。DES 与新版的 EncryptUtil 同一算法、同一密钥（系统属性 tdnt.key）。
 */
public class StringUtils {

	public static class DES {

		public static byte[] encrypt(byte[] data) {
			return EncryptUtil.encryptDES(data, EncryptUtil.getKey());
		}

		public static String decrypt(byte[] data) {
			return new String(EncryptUtil.decryptDES(data, EncryptUtil.getKey()));
		}
	}
}
