package com.youth.banner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void pagesTheImagesThroughItsLoaderAndReportsTaps() {
        final List<Object> loaded = new ArrayList<>();
        final List<ImageView> views = new ArrayList<>();
        final List<Integer> clicked = new ArrayList<>();
        Banner banner = new Banner(RuntimeEnvironment.getApplication());
        banner.setImages(Arrays.asList("a.jpg", "b.jpg", "c.jpg"))
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        loaded.add(path);
                        views.add(imageView);
                    }
                })
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        clicked.add(position);
                    }
                })
                .start();
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), loaded);

        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(0, pager.getCurrentItem());

        views.get(2).performClick();
        assertEquals(Arrays.asList(2), clicked);
    }
}
