/*
 * Static helpers that turn bytes into uppercase hex and drain an InputStream into a byte array.
 * The private constructor throws, so even a reflective call can't create an instance.
 */
package com.BravoZa.tdnt.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 转换相关工具类
 */

public class ConvertUtil {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private ConvertUtil() {
        throw new UnsupportedOperationException("can't instantiate...");
    }

    /**
     * byteArr转hexString
     * <p>例如：</p>
     * bytes2HexString(new byte[] { 0, (byte) 0xa8 }) returns 00A8
     *
     * @param bytes 字节数组
     * @return 16进制大写字符串
     */
    public static String bytes2HexString(final byte[] bytes) {
        if (bytes == null) return null;
        // Two chars per byte: length << 1 doubles it, e.g. 3 bytes give 6 chars.
        char[] ret = new char[bytes.length << 1];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            // >>> binds tighter than &, so the sign-extended byte is shifted and then masked: 0xa8
            // gives 10, 'A'.
            ret[j++] = HEX_DIGITS[bytes[i] >>> 4 & 0x0f];
            ret[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(ret);
    }

    /**
     * inputStream转byteArr，读完后关闭输入流
     *
     * @param is 输入流
     * @return 字节数组，读取出错时为null
     */
    public static byte[] inputStream2Bytes(final InputStream is) {
        if (is == null) return null;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            // Reads in 1024-byte chunks and writes only len bytes of each, since a read may return
            // fewer.
            while ((len = is.read(b, 0, 1024)) != -1) {
                os.write(b, 0, len);
            }
            return os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in every outcome, including a failed read.
            FileUtil.closeIO(is);
        }
    }
}
