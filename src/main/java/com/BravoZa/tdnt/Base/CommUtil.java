package com.BravoZa.tdnt.Base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存与缩放
 */
public class CommUtil {

	/* SD 卡根目录，没有 SD 卡时为 null */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/* 按宽度缩放后存为 jpg */
	public static void savepic(Bitmap bitmap, String path, int width) {
		if (bitmap == null) {
			return;
		}
		save(scale(bitmap, width), new File(path));
	}

	/* 存到 SD 卡根目录下的 name（没有 SD 卡时存到临时目录），返回文件 */
	public static File savePic(Bitmap bitmap, String name) {
		String dir = getSDPath();
		File file = new File(dir != null ? dir : System.getProperty("java.io.tmpdir"), name);
		save(bitmap, file);
		return file;
	}

	/* 读出图片并按宽度缩放 */
	public static Bitmap convertBitmap(File file, int width) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			throw new IOException("cannot decode " + file);
		}
		return scale(bitmap, width);
	}

	private static Bitmap scale(Bitmap bitmap, int width) {
		if (width <= 0 || bitmap.getWidth() <= width) {
			return bitmap;
		}
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	private static void save(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
