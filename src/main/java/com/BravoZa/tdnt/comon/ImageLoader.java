/*
 * Static helpers that start Glide requests into an ImageView, with placeholder and error images.
 * Plain loads go straight into the view. Round, round-corner and blurred loads decode a Bitmap,
 * which is either drawn through RoundTarget as a RoundedBitmapDrawable or passed through
 * BlurTransformation first.
 */
package com.BravoZa.tdnt.comon;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.BravoZa.tdnt.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 图片加载 (Glide), 加载中和失败时显示占位图
 */
public class ImageLoader {

    public static void load(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).placeholder(R.drawable.pic_default)
                .error(R.drawable.pic_default).into(imageView);
    }

    public static void load(String url, ImageView imageView, Drawable placeholder) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholder)
                .error(placeholder).into(imageView);
    }

    /**
     * 圆形图片
     */
    public static void loadCircle(String url, ImageView imageView) {
        // The avatar icon serves as both the placeholder and the error image.
        loadCircle(url, imageView, imageView.getContext().getResources().getDrawable(R.drawable.icon_avatar));
    }

    public static void loadCircle(String url, ImageView imageView, Drawable placeholder) {
        // A radius of -1 makes RoundTarget draw the bitmap as a circle.
        Glide.with(imageView.getContext()).load(url).asBitmap().placeholder(placeholder).error(placeholder)
                .into(new RoundTarget(imageView, -1));
    }

    /**
     * 圆角图片
     *
     * @param radius 圆角半径 (dp)
     * @param margin 图片四周留白 (dp)
     */
    public static void loadRoundCorner(String url, ImageView imageView, int radius, int margin) {
        float density = imageView.getResources().getDisplayMetrics().density;
        // Margin and radius are given in dp: at density 3.0, a margin of 4 becomes 12 px of
        // padding and a radius of 8 becomes 24 px.
        int m = (int) (margin * density);
        imageView.setPadding(m, m, m, m);
        Glide.with(imageView.getContext()).load(url).asBitmap().placeholder(R.drawable.pic_default)
                .error(R.drawable.pic_default).into(new RoundTarget(imageView, radius * density));
    }

    /**
     * 模糊图片 (背景)
     *
     * @param radius 模糊程度, 越大越模糊
     */
    public static void loadBlur(String url, ImageView imageView, int radius, Drawable placeholder) {
        Glide.with(imageView.getContext()).load(url).asBitmap().placeholder(placeholder).error(placeholder)
                .transform(new BlurTransformation(imageView, radius)).into(imageView);
    }

    /**
     * 圆角 (radius < 0 为圆形) 显示
     */
    private static class RoundTarget extends BitmapImageViewTarget {
        private final float radius;

        RoundTarget(ImageView view, float radius) {
            super(view);
            this.radius = radius;
        }

        @Override
        protected void setResource(Bitmap resource) {
            // A null bitmap leaves the current image in place.
            if (resource == null) return;
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), resource);
            if (radius < 0) drawable.setCircular(true);
            else drawable.setCornerRadius(radius);
            view.setImageDrawable(drawable);
        }
    }

    /**
     * 先缩小再放大 (双线性过滤) 得到模糊效果
     */
    private static class BlurTransformation extends BitmapTransformation {
        private final int radius;

        BlurTransformation(ImageView view, int radius) {
            super(view.getContext());
            // Clamped to at least 1.
            this.radius = Math.max(1, radius);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The shrink factor is a quarter of the radius but at least 2. Radius 20 gives 5, so a
            // 500 x 300 image is reduced to 100 x 60 and stretched back; every radius below 12
            // gives 2.
            int scale = Math.max(2, radius / 4);
            int w = Math.max(1, toTransform.getWidth() / scale);
            int h = Math.max(1, toTransform.getHeight() / scale);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
            Bitmap blurred = Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
            // createScaledBitmap can return its input when the size already matches, so small is
            // recycled only when it is a separate bitmap.
            if (small != blurred) small.recycle();
            return blurred;
        }

        @Override
        public String getId() {
            // Glide keys cached results by this id, so each radius is cached separately.
            return "blur" + radius;
        }
    }
}
