/*
 * Builder methods only fill this instance's Options. forResult publishes them into the static
 * lastOptions and launches the picker, so the static obtainMultipleResult must be called for the
 * result of that same forResult. It gathers the URIs, passes each through toPath, then through
 * compress when compress or crop is on, and wraps them as LocalMedia. All file work uses the
 * application context from the last created selector.
 */
package com.BravoZa.tdnt.widget.pictureselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.BravoZa.tdnt.widget.pictureselector.config.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system image picker (ACTION_GET_CONTENT for images) for a result, and turns the
 * result Intent into LocalMedia files. The options of the last opened picker (count, crop,
 * compress) apply to the result read after it: content URIs are copied into the cache, and with
 * compress or crop a JPEG copy is written (centre-cropped to the aspect ratio and scaled to
 * cropWH when crop is on) and becomes the compress path.
 */
public final class PictureSelector {

    /**
     * Set by each constructor. The static result helpers use it because they have no Activity of
     * their own.
     */
    private static Context appContext;
    /**
     * The same object as the builder's options, not a copy, so changing that builder after
     * forResult also changes what the next result uses.
     */
    private static Options lastOptions = new Options();

    private final Activity mActivity;
    private final Options options = new Options();

    private static class Options {
        int maxSelectNum = 9;
        boolean enableCrop;
        int aspectRatioX, aspectRatioY;
        int cropWidth, cropHeight;
        boolean compress;
    }

    private PictureSelector(Activity activity) {
        mActivity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        options.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelector enableCrop(boolean enableCrop) {
        options.enableCrop = enableCrop;
        return this;
    }

    public PictureSelector withAspectRatio(int aspectRatioX, int aspectRatioY) {
        options.aspectRatioX = aspectRatioX;
        options.aspectRatioY = aspectRatioY;
        return this;
    }

    public PictureSelector cropWH(int cropWidth, int cropHeight) {
        options.cropWidth = cropWidth;
        options.cropHeight = cropHeight;
        return this;
    }

    public PictureSelector compress(boolean compress) {
        options.compress = compress;
        return this;
    }

    public void forResult(int requestCode) {
        lastOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple choice is asked for only when more than one picture is allowed. The Intent
        // carries no count, so obtainMultipleResult trims the picks to maxSelectNum.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.maxSelectNum > 1);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked files of a picker result; empty when nothing was picked.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        // A multi-select result arrives as ClipData and a single pick as getData; when both are
        // present, ClipData is used.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        Options options = lastOptions;
        // Picks beyond maxSelectNum are dropped, so 12 picks with a limit of 9 keep the first 9.
        // Unreadable picks are skipped, so the list can be shorter.
        for (int i = 0; i < uris.size() && i < options.maxSelectNum; i++) {
            String path = toPath(uris.get(i), i);
            if (path == null) {
                continue;
            }
            LocalMedia media = new LocalMedia(path);
            if (options.compress || options.enableCrop) {
                String compressPath = compress(path, options, i);
                if (compressPath != null) {
                    media.setCompressPath(compressPath);
                    media.setCompressed(true);
                }
            }
            result.add(media);
        }
        return result;
    }

    private static String toPath(Uri uri, int index) {
        if (uri == null) {
            return null;
        }
        // file URIs and scheme-less URIs already name a path and are used in place. Any other
        // scheme, such as content, is copied into the cache.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        // The time plus the index keeps names apart within one result, since several copies can be
        // made in the same millisecond.
        File out = new File(appContext.getCacheDir(), "picture_" + System.currentTimeMillis() + "_" + index);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = appContext.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns null when the file cannot be decoded as a bitmap or when no selector was ever
     * created. Compress without crop only re-encodes the image.
     */
    private static String compress(String path, Options options, int index) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || appContext == null) {
            return null;
        }
        if (options.enableCrop) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // The crop is centred and keeps the full width when the image is tall enough,
            // otherwise the full height. For example, 4000x3000 at 1:1 gives cropH 4000 > 3000, so
            // the crop is 3000x3000 taken from x offset 500. Without a positive ratio, no crop is
            // made.
            if (options.aspectRatioX > 0 && options.aspectRatioY > 0) {
                int cropW = w;
                int cropH = w * options.aspectRatioY / options.aspectRatioX;
                if (cropH > h) {
                    cropH = h;
                    cropW = h * options.aspectRatioX / options.aspectRatioY;
                }
                bitmap = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
            }
            // Scales to exactly cropWidth x cropHeight, which can stretch the image if the ratios
            // differ; both values must be positive.
            if (options.cropWidth > 0 && options.cropHeight > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, options.cropWidth, options.cropHeight, true);
            }
        }
        File out = new File(appContext.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            // JPEG at quality 80, whatever format the source was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (os != null) os.close();
            } catch (Exception ignored) {
            }
        }
    }
}
