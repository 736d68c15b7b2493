// Stand-in for Baidu Map SDK's BaiduMap: accepts the calls made on it; no map is drawn here.
package com.baidu.mapapi.map;

public class BaiduMap {

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void setMapStatus(MapStatusUpdate update) {
    }

    public void showInfoWindow(InfoWindow infoWindow) {
    }
}
