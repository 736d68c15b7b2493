/*
 * Checks through the App singleton's PackageManager whether the Baidu or Gaode map app is
 * installed, and opens driving navigation in either one through its URI scheme. Each intent is
 * pinned to that app's package, so callers should check the matching installed method first;
 * otherwise startActivity throws ActivityNotFoundException.
 */
package com.BravoZa.tdnt.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.BravoZa.tdnt.comon.App;

/**
 * 调起百度/高德地图导航
 */
public class MapUtil {

    public static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    public static final String GAODE_PACKAGE = "com.autonavi.minimap";

    public static boolean isBaiduMapInstalled() {
        return isInstalled(BAIDU_PACKAGE);
    }

    public static boolean isGdMapInstalled() {
        return isInstalled(GAODE_PACKAGE);
    }

    private static boolean isInstalled(String packageName) {
        try {
            App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 百度地图导航, 起点为空时从当前位置出发
     */
    public static void openBaiDuNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        // A null sname drops the whole origin, and slat and slon then go unused; e.g. destination
        // 39.9,116.4 named X ends with destination=latlng:39.9,116.4|name:X&mode=driving.
        String uri = "baidumap://map/direction?"
                + (sname == null ? "" : "origin=latlng:" + slat + "," + slon + "|name:" + sname + "&")
                + "destination=latlng:" + dlat + "," + dlon + "|name:" + dname + "&mode=driving";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(BAIDU_PACKAGE);
        context.startActivity(intent);
    }

    /**
     * 高德地图导航, 起点为空时从当前位置出发
     */
    public static void openGaoDeNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        // Same rule as above: a null sname leaves out slat, slon and sname, so only the
        // destination is sent.
        String uri = "amapuri://route/plan/?"
                + (sname == null ? "" : "slat=" + slat + "&slon=" + slon + "&sname=" + sname + "&")
                + "dlat=" + dlat + "&dlon=" + dlon + "&dname=" + dname + "&dev=0&t=0";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(GAODE_PACKAGE);
        context.startActivity(intent);
    }
}
