// Stand-in for Baidu Map SDK's MapStatusUpdate (a change of centre or zoom, accepted by BaiduMap).
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    MapStatusUpdate() {
    }
}
