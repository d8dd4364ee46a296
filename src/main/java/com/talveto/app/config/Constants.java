/*
 * Gathers app-wide constants: third-party app ids, a fixed map point, a share link, a verification
 * code marker and string type tags. As static final primitives and strings, they are compile-time
 * constants inlined where used, so changing one means recompiling its callers.
 */
package com.talveto.app.config;

public class Constants {
    public static final String TCaptcha_APP_ID = "YOUR_TCAPTCHA_APP_ID";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The latitude and longitude together form one point in decimal degrees and must be used as a
     * pair.
     */
    public static final double FLOWER_WORLD_LATITUDE = 22.984929;
    public static final double FLOWER_WORLD_LONGITUDE = 113.166213;
    /**
     * KEY holds the key name "type", not a value stored under it.
     */
    public static final String KEY = "type";

    /**
     * 安卓APP特殊标记验证码
     */
    public static final String verifyCode = "test";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String SHARE_URL = "http://www.app.example/app/download/share";
    public static final int PopWin_Location_Top=1;
    public static final String TYPE_TRANSACTION_LIST = "transaction_list";
    public static final String TYPE_APPCG_ORDER = "appcg_order";

    /**
     * app第三方登陆类型
     */
    public static final String TYPE_APP_LOGIN="Applogin";
}
