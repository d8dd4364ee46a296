// Stand-in for BitmapDescriptorFactory of the Baidu map SDK (com.baidu.mapapi.map), not served here.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
