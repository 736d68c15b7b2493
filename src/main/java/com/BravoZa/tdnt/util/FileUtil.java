/*
 * Static file helpers: the extension of a path, a MIME type guessed from the file name, and
 * closing of streams that only prints failures.
 */
package com.BravoZa.tdnt.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

/**
 * 文件相关工具类
 */

public class FileUtil {

    private FileUtil() {
        throw new UnsupportedOperationException("can't instantiate...");
    }

    /**
     * 获取全路径中的文件拓展名
     *
     * @param filePath 文件路径
     * @return 文件拓展名（不含点），没有时为空串
     */
    public static String getFileExtension(final String filePath) {
        int lastPoi = filePath.lastIndexOf('.');
        int lastSep = filePath.lastIndexOf(File.separator);
        // A dot in a directory name doesn't count: for "dir.x/file" the separator follows the dot,
        // so "" is returned; "a/b.txt" gives "txt".
        if (lastPoi == -1 || lastSep >= lastPoi) return "";
        return filePath.substring(lastPoi + 1);
    }

    /**
     * 按文件名获取文件的MIME类型
     *
     * @param filePath 文件路径
     * @return MIME类型，未知时为application/octet-stream
     */
    public static String getContentType(final String filePath) {
        // Only the last path segment is passed to the guess, which works from its extension.
        String type = URLConnection.guessContentTypeFromName(new File(filePath).getName());
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * 关闭IO
     *
     * @param closeables closeable
     */
    public static void closeIO(final Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    // A failed close is printed and the loop goes on, so later entries still get
                    // closed; null entries are skipped.
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
