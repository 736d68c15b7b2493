/*
 * Builds the screen in code: a black frame holding a ViewPager of Glide-loaded ImageViews, a
 * counter on top and an optional save button. The config arrives as a Serializable Intent extra,
 * and its list is shared by the pager, the counter and the save button. The counter updates on
 * each page change, and saving runs on a worker thread that reports back with a toast on the UI
 * thread.
 */
package com.BravoZa.tdnt.widget.pictureviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Full-screen pager over the configured image URLs. A tap on an image closes it; with
 * isShowNumber the top shows "n/total", with needDownload a save button copies the current image
 * into the app's pictures folder.
 */
public class ImagePreviewActivity extends Activity {

    /**
     * The Intent extra key under which startActivity passes the config and onCreate reads it.
     */
    private static final String EXTRA_CONFIG = "picture_config";

    private ViewPager mViewPager;
    private TextView mNumber;
    private ArrayList<String> mList;

    public static void startActivity(Context context, PictureConfig config) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        // A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PictureConfig config = (PictureConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        // A missing config or list becomes an empty list, which leaves the pager with no pages.
        mList = config == null || config.list == null ? new ArrayList<String>() : config.list;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mViewPager = new ViewPager(this);
        root.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mNumber = new TextView(this);
        mNumber.setTextColor(Color.WHITE);
        mNumber.setTextSize(18);
        mNumber.setPadding(0, 40, 0, 0);
        root.addView(mNumber, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mNumber.setVisibility(config != null && config.isShowNumber ? View.VISIBLE : View.GONE);
        if (config != null && config.needDownload) {
            TextView save = new TextView(this);
            save.setText("保存");
            save.setTextColor(Color.WHITE);
            save.setPadding(40, 30, 40, 40);
            root.addView(save, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the image of whichever page is showing when the button is tapped.
                    download(mList.get(mViewPager.getCurrentItem()));
                }
            });
        }
        setContentView(root);

        // 0 means no placeholder, and then Glide is called without one.
        final int placeholder = config == null ? 0 : config.placeholder;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page objects are the ImageViews themselves, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page builds a new ImageView, and destroyItem removes it, so only the pages
                // the pager keeps around exist.
                ImageView imageView = new ImageView(ImagePreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                if (placeholder != 0) {
                    Glide.with(ImagePreviewActivity.this).load(mList.get(position)).placeholder(placeholder).error(placeholder).into(imageView);
                } else {
                    Glide.with(ImagePreviewActivity.this).load(mList.get(position)).into(imageView);
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNumber(position);
            }
        });
        int position = config == null ? 0 : config.position;
        // A start position outside the list falls back to the first page.
        if (position < 0 || position >= mList.size()) {
            position = 0;
        }
        mViewPager.setCurrentItem(position);
        // setCurrentItem does not report the page the pager already shows (position 0, for
        // example), so the counter is also set directly here.
        showNumber(position);
    }

    private void showNumber(int position) {
        mNumber.setText((position + 1) + "/" + mList.size());
    }

    /**
     * Runs on a new thread because Glide's downloadOnly(...).get() blocks until the file is
     * downloaded. The file is then copied byte for byte into a new IMG_<time>.jpg in the app's
     * external pictures folder, or in the internal files folder when that is unavailable.
     */
    private void download(final String url) {
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    File file = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    if (dir == null) {
                        dir = context.getFilesDir();
                    }
                    File out = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                    InputStream in = new FileInputStream(file);
                    try {
                        OutputStream os = new FileOutputStream(out);
                        try {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                os.write(buffer, 0, len);
                            }
                        } finally {
                            // The nested finally blocks close both streams even when the copy
                            // fails partway.
                            os.close();
                        }
                    } finally {
                        in.close();
                    }
                    message = "已保存到 " + out.getAbsolutePath();
                } catch (Exception e) {
                    message = "保存失败";
                }
                final String toast = message;
                // Toasts must be shown from the UI thread, so the result is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
