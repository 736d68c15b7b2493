/*
 * Lays out a list of image URLs as rows of square ColorFilterImageViews. Glide loads each image,
 * and a click reports the image's list position. setList replaces the list and rebuilds every
 * child at once. The width comes from the static MAX_WIDTH, falling back to the screen width when
 * MAX_WIDTH is not positive.
 */
package com.BravoZa.tdnt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 九宫格图片: 一张图时按 MAX_WIDTH 的 2/3 显示, 多张时每行 3 张 (4 张时每行 2 张),
 * 点击第 position 张回调 onItemClick(view, position).
 */
public class MultiImageView extends LinearLayout {

    /** 控件可用的最大宽度, 由使用者按屏幕宽度设置 */
    public static int MAX_WIDTH = 0;

    /**
     * Pixel gap between cells in a row and between rows.
     */
    private static final int GAP = 6;

    private List<String> imagesList;

    private OnItemClickListener mOnItemClickListener;

    public MultiImageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setList(List<String> lists) {
        imagesList = lists;
        initView();
    }

    private void initView() {
        removeAllViews();
        // A null or empty list leaves the view with no children.
        if (imagesList == null || imagesList.size() == 0) {
            return;
        }
        int width = MAX_WIDTH > 0 ? MAX_WIDTH : getResources().getDisplayMetrics().widthPixels;
        if (imagesList.size() == 1) {
            // A single image is a square two thirds of the width: 1080 gives 720.
            int size = width * 2 / 3;
            addView(createImageView(0, size));
            return;
        }
        // Four images go two per row to make a 2x2 block; any other count goes three per row, e.g.
        // five gives rows of 3 and 2.
        int column = imagesList.size() == 4 ? 2 : 3;
        // The cell size is always one third of the width less two gaps, even with two columns:
        // 1080 gives (1080-12)/3 = 356.
        int size = (width - GAP * 2) / 3;
        LinearLayout row = null;
        for (int i = 0; i < imagesList.size(); i++) {
            // A new row starts at each multiple of column, and every row after the first gets a
            // top gap.
            if (i % column == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    rowLp.topMargin = GAP;
                }
                addView(row, rowLp);
            }
            ImageView imageView = createImageView(i, size);
            // Every cell but the first in its row gets a left gap, so three cells take 3*356+12 =
            // 1080.
            if (i % column > 0) {
                ((LayoutParams) imageView.getLayoutParams()).leftMargin = GAP;
            }
            row.addView(imageView);
        }
    }

    private ImageView createImageView(final int position, int size) {
        ImageView imageView = new ColorFilterImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new LayoutParams(size, size));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        // The URL is read at this position when the view is made; later list changes are not seen
        // until setList.
        Glide.with(getContext()).load(imagesList.get(position)).centerCrop().into(imageView);
        return imageView;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
