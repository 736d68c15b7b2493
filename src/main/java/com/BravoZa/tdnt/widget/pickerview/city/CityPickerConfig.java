/*
 * Mutable settings for the city picker dialog, filled by its Builder and read when the dialog
 * builds its wheels. The constructor sets the defaults: five visible rows, white button text, a
 * dark title bar, a default province, city and district, and a visible district wheel. The color
 * strings are later passed to Color.parseColor, so they need a form that method accepts, such as
 * "#RRGGBB".
 */
package com.BravoZa.tdnt.widget.pickerview.city;

public class CityPickerConfig {

    /**
     * 省市区 对话框背景色
     */
    public int backgroundPop;

    /**
     * 标题背景色
     */
    public String titleBackgroundColorStr;

    /**
     * 标题文字颜色
     */
    public String titleTextColorStr;

    /**
     * 标题文字内容
     */
    public String mTitle;

    /**
     * 是否只显示省和市（隐藏区县）
     */
    public boolean showProvinceAndCity;

    /**
     * 默认省名字
     */
    public String defaultProvinceName;

    /**
     * 默认市名字
     */
    public String defaultCityName;

    /**
     * 默认区名字
     */
    public String defaultDistrict;

    /**
     * 确定字体颜色
     */
    public String confirmTextColorStr;

    /**
     * 取消字体颜色
     */
    public String cancelTextColorStr;

    /**
     * Initial textColor, passed on to every wheel adapter.
     */
    public final int DEFAULT_TEXT_COLOR = 0xFF585858;

    public final int DEFAULT_TEXT_SIZE = 18;

    /**
     * 选中项显示的文字颜色
     */
    public int textColor = DEFAULT_TEXT_COLOR;

    /**
     * 选中项显示的文字大小
     */
    public int textSize = DEFAULT_TEXT_SIZE;

    /**
     * 显示可见区域的item个数
     */
    public int visibleItems;

    /**
     * Copied into visibleItems by the constructor and applied to all three wheels.
     */
    public static final int DEF_VISIBLE_ITEMS = 5;

    /**
     * 省的item 是否循环滚动
     */
    public boolean isProvinceCyclic = true;

    /**
     * 市的item 是否循环滚动
     */
    public boolean isCityCyclic = true;

    /**
     * 区的item 是否循环滚动
     */
    public boolean isDistrictCyclic = true;

    /**
     * ITEM自定义间距
     */
    public int padding = 5;

    public CityPickerConfig() {
        visibleItems = DEF_VISIBLE_ITEMS;
        cancelTextColorStr = "#FFFFFF";
        confirmTextColorStr = "#FFFFFF";
        titleBackgroundColorStr = "#37474F";
        titleTextColorStr = "#E9E9E9";
        // Matched with equals against the area data names; a name that is not found leaves that
        // wheel at its current item or at index 0.
        defaultProvinceName = "重庆";
        defaultCityName = "重庆市";
        defaultDistrict = "沙坪坝区";
        showProvinceAndCity = false;
        mTitle = "选择地区";
        backgroundPop = 0xa0000000;
    }
}
