package com.flyco.tablayout;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonTabLayoutTest {

    @Test
    public void tappingATabSelectsItWhileSetCurrentTabOnlyHighlights() {
        CommonTabLayout tabs = new CommonTabLayout(RuntimeEnvironment.getApplication());
        ArrayList<CustomTabEntity> entities = new ArrayList<>();
        for (final String title : new String[]{"首页", "分类", "购物车"}) {
            entities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return title;
                }

                @Override
                public int getTabSelectedIcon() {
                    return android.R.drawable.star_on;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return android.R.drawable.star_off;
                }
            });
        }
        tabs.setTabData(entities);
        final StringBuilder calls = new StringBuilder();
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                calls.append("select").append(position).append(' ');
            }

            @Override
            public void onTabReselect(int position) {
                calls.append("reselect").append(position).append(' ');
            }
        });

        tabs.getChildAt(2).performClick();
        tabs.getChildAt(2).performClick();
        tabs.setCurrentTab(1);
        assertEquals("select2 reselect2 ", calls.toString());
        int selected = tabs.getTitleView(1).getCurrentTextColor();
        assertNotEquals(selected, tabs.getTitleView(2).getCurrentTextColor());
        assertNotEquals(selected, tabs.getTitleView(0).getCurrentTextColor());

        tabs.showMsg(1, 120);
        assertEquals("99+", ((android.widget.TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(1)).getText().toString());
    }
}
