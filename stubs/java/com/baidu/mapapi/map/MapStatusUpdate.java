// Stand-in for MapStatusUpdate of the Baidu map SDK (com.baidu.mapapi.map), not served here.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final MapStatus mStatus;

    MapStatusUpdate(MapStatus status) {
        mStatus = status;
    }
}
