// Stand-in for SDKInitializer of the Baidu map SDK (com.baidu.mapapi), not served here: the stand-in's
// map needs no engine or key, so this only records that it was called.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static boolean sInitialized;

    public static void initialize(Context context) {
        sInitialized = true;
    }
}
