package com.BravoZa.tdnt.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * des加密算法实现
 */

public class EncryptUtil {

    private EncryptUtil() {
        throw new UnsupportedOperationException("can't instantiate...");
    }


    /**
     * 加密字符串
     *
     * @param data 待加密字符串
     */
    public static String encryptTdnt(String data) {
        return encodeBase64(encryptDES(data.getBytes(), getKey()));
    }

    /**
     * 解密字符串
     *
     * @param data 待解密字符串
     */
    public static String decryptTdnt(String data) {
        return new String(decryptDES(decodeBase64(data), getKey()));
    }

    /**
     * DES密钥：系统属性 tdnt.key（与服务器约定，至少8字节），未设置时用开发密钥
     */
    public static byte[] getKey() {
        return System.getProperty("tdnt.key", "tdnt-dev-key").getBytes();
    }

    /**
     * DES加密
     *
     * @param data 待加密字符串
     * @param key  加密密钥
     * @return 加密后的数据
     */
    public static byte[] encryptDES(byte[] data, byte[] key) {
        byte[] encryptedData = null;
        try {

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(key));
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new SecureRandom());
            encryptedData = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }


    /**
     * DES解密
     *
     * @param data 待解密字符串
     * @param key  加密密钥
     * @return 解密后的数据
     */
    public static byte[] decryptDES(byte[] data, byte[] key) {
        byte[] decryptedData = null;
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(key));
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new SecureRandom());
            decryptedData = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedData;
    }


    /**
     * BASE64编码
     *
     * @param data 待编码数据
     * @return 编码后的字符串
     */
    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }


    /**
     * BASE64解码
     *
     * @param data 待解码字符串
     * @return 解码后的字节数组
     */
    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }


    /**
     * 获取字符串MD5值
     *
     * @param data 数据
     * @return MD5值
     */
    public static String encryptMD5ToString(final String data) {
        return encryptMD5ToString(data.getBytes());
    }

    /**
     * 获取字符串MD5值
     *
     * @param data data
     * @param salt salt
     * @return MD5值
     */
    public static String encryptMD5ToString(final String data, final String salt) {
        return ConvertUtil.bytes2HexString(encryptMD5((data + salt).getBytes()));
    }


    /**
     * 获取字节数组MD5值
     *
     * @param data 数据
     * @return MD5值
     */
    public static String encryptMD5ToString(final byte[] data) {
        return ConvertUtil.bytes2HexString(encryptMD5(data));
    }

    /**
     * 获取字节数组MD5值
     *
     * @param data data
     * @param salt salt
     * @return MD5值
     */
    public static String encryptMD5ToString(final byte[] data, final byte[] salt) {
        byte[] dataSalt = new byte[data.length + salt.length];
        System.arraycopy(data, 0, dataSalt, 0, data.length);
        System.arraycopy(salt, 0, dataSalt, data.length, salt.length);
        return ConvertUtil.bytes2HexString(encryptMD5(dataSalt));
    }

    /**
     * 获取字节数组MD5值
     *
     * @param data 数据
     * @return MD5值
     */
    public static byte[] encryptMD5(final byte[] data) {
        return encryptAlgorithm(data, "");
    }


    /**
     * 获取文件MD5值
     *
     * @param filePath 文件路径
     * @return MD5值
     */
    public static String encryptMD5File2String(final String filePath) {
        return encryptMD5File2String(new File(filePath));
    }

    /**
     * 获取文件MD5值
     *
     * @param filePath 文件路径
     * @return MD5值
     */
    public static byte[] encryptMD5File(final String filePath) {
        return encryptMD5File(new File(filePath));
    }

    /**
     * 获取文件MD5值
     *
     * @param file 文件
     * @return MD5值
     */
    public static String encryptMD5File2String(final File file) {
        return encryptMD5File(file) != null ? ConvertUtil.bytes2HexString(encryptMD5File(file)) : "";
    }

    /**
     * 获取文件MD5值
     *
     * @param file 文件
     * @return MD5值
     */
    public static byte[] encryptMD5File(final File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            FileChannel channel = fis.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md = MessageDigest.getInstance("");
            md.update(buffer);
            return md.digest();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeIO(fis);
        }
        return null;
    }


    /**
     * 获取字符串SHA1值
     *
     * @param data 数据
     * @return SHA1值
     */
    public static String encryptSHA1ToString(final String data) {
        return encryptSHA1ToString(data.getBytes());
    }

    /**
     * 获取字节数组SHA1值
     *
     * @param data 数据
     * @return SHA1值
     */
    public static String encryptSHA1ToString(final byte[] data) {
        return ConvertUtil.bytes2HexString(encryptSHA1(data));
    }

    /**
     * 获取字节数组SHA1值
     *
     * @param data 数据
     * @return SHA1值
     */
    public static byte[] encryptSHA1(final byte[] data) {
        return encryptAlgorithm(data, "SHA-1");
    }


    /**
     * 获取字节数组相关摘要算法值
     *
     * @param data      数据
     * @param algorithm 摘要算法
     * @return 摘要值，算法不可用时为空数组
     */
    private static byte[] encryptAlgorithm(final byte[] data, String algorithm) {
        byte[] result = {};
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(data);
            result = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}
