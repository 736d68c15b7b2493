package com.BravoZa.tdnt.Encryption;

import com.BravoZa.tdnt.util.EncryptUtil;

import java.io.IOException;

/**
 * 加解密工具。DES 与新版的 EncryptUtil 同一算法、同一密钥（系统属性 tdnt.key）。
 */
public class StringUtils {

	public static class DES {

		public static byte[] encrypt(byte[] data) {
			return EncryptUtil.encryptDES(data, EncryptUtil.getKey());
		}

		/* 解不开的数据（密钥或填充不对）抛 IOException，与 Base64.decode 的错误一样由调用方处理 */
		public static String decrypt(byte[] data) throws IOException {
			byte[] plain = EncryptUtil.decryptDES(data, EncryptUtil.getKey());
			if (plain == null) {
				throw new IOException("cannot decrypt");
			}
			return new String(plain);
		}
	}
}
