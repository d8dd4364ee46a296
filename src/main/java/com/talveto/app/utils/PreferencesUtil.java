/*
 * Holds the preference file names and keys the app stores under, and wraps reads, writes and
 * removals of Android SharedPreferences. Every method reopens the named file through the
 * FlowerApplication instance in private mode, so no state is cached in this class. Callers pair a
 * file constant with a key constant; the code does not tie a key to a file. setData picks a typed
 * private setter from the value's runtime type. Reads must then use the getter for that same type.
 */
package com.talveto.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talveto.app.app.FlowerApplication;

/**
 * SharedPreferences存储工具类
 */
public class PreferencesUtil {

    /**
     * 存储本地的文件名
     */
    public static final String USER_INFO = "user_info";
    /**
     * A second file name. A key written under USER_INFO is a separate entry from the same key
     * under APP_SETTING, and clearAll on one file leaves the other untouched.
     */
    public static final String APP_SETTING = "app_setting";

    /**
     * 存储的键-版本更新信息
     */
    public static final String KEY_VERSION_UPDATE_CODE = "key_version_update_code";

    /**
     * 存储的键-key_open_PURSHIP（采购系统是否存在）
     */
    public static final String KEY_OPEN_PURSHIP = "key_open_PURSHIP";
    /**
     * 存储的键-key_open_mall_order（商城采购系统是否存在）
     */
    public static final String KEY_OPEN_MALL_ORDER = "key_open_mall_order";
    /**
     * 存储的键-key_open_purchase_order（商城采购系统是否存在）
     */
    public static final String KEY_OPEN_PURCHASE_ORDER = "key_open_purchase_order";
    /**
     * 存储的键-key_open_autosell（商城是否存在）
     */
    public static final String KEY_OPEN_AUTOSELL = "key_open_autosell";
    /**
     * 存储的键-key_open_financial（财经是否存在）
     */
    public static final String KEY_OPEN_FINANCIAL = "key_open_financial";
    /**
     * 存储的键-key_open_branch（分支是否存在）
     */
    public static final String KEY_OPEN_BRANCH = "key_open_branch";
    /**
     * 存储的键-key_open_seriesproduct（苗木是否存在）
     */
    public static final String KEY_OPEN_SERIESPRODUCT = "key_open_seriesproduct";
    /**
     * 存储的键-key_open_intervalprice（区间报价是否存在）
     */
    public static final String KEY_OPEN_INTERVALPRICE = "key_open_intervalprice";
    /**
     * 存储的键-key_open_receive_im_message（是否接受商家推送的消息）
     */
    public static final String KEY_OPEN_RECEIVE_IM_MESSAGE = "key_open_receive_im_message";
    /**
     * 存储的键-key_open_receive_push_message（App消息推送是否打开接受）
     */
    public static final String KEY_OPEN_RECEIVE_PUSH_MESSAGE = "key_open_receive_push_message";
    /**
     * 存储的键-key_isPenzaiSelected
     */
    public static final String KEY_IS_PENZAI_SELECTED = "key_isPenzaiSelected";
    /**
     * 存储的键-key_apk_version_name_（App版本号）
     */
    public static final String KEY_APK_VERSION_NAME = "key_apk_version_name_";
    /**
     * 存储的键-key_apk_id（App的存在分配Id）
     */
    public static final String KEY_APK_ID = "key_apk_id";
    /**
     * 存储的键-key_reminded_vip_overdue（已提示付费）
     */
    public static final String KEY_REMINDED_VIP_OVERDUE = "key_reminded_vip_overdue";

    // 用户信息
    /**
     * 存储的键-token
     */
    public static final String KEY_USER_TOKEN = "key_user_token";
    /**
     * 存储的键-ImId（当前用户）
     */
    public static final String KEY_MYSELF_ACCOUNT = "key_myself_account";
    /**
     * 存储的键-ImId（上一个状态的对方）
     */
    public static final String KEY_OPPOSITE_ACCOUNT = "key_opposite_account";
    /**
     * 存储的键-user（用户IM账号）
     */
    public static final String KEY_USER_ACCOUNT = "key_user_account";

    // 保留在本地的省+城市列表源数据（json格式）&路径信息
    /**
     * 存储的键-Json（省份列表）&路径
     */
    public static final String KEY_OLD_PROVINCE_LIST = "key_old_province_list";
    /**
     * Paired with the list key above, so a cached JSON list can be stored together with the path
     * it was fetched from. The city and product-type keys below follow the same pairing.
     */
    public static final String KEY_OLD_PROVINCE_URL = "key_old_province_url";
    /**
     * 存储的键-Json（城市列表）&路径
     */
    public static final String KEY_OLD_CITY_LIST = "key_old_city_list";
    public static final String KEY_OLD_CITY_URL = "key_old_city_url";
    /**
     * 存储的键-Json（产品分类）&路径
     */
    public static final String KEY_OLD_PRODUCT_TYPE_LIST = "key_old_product_type_list";
    public static final String KEY_OLD_PRODUCT_TYPE_URL = "key_old_product_type_url";
    /**
     * 存储的键-Json（选取的省）
     */
    public static final String KEY_ORDER_PROVINCE_LIST = "key_order_province_list";

    // 保留在本地的Json数据（可缓存）
    /**
     * 存储的键-Json（供货列表源数据）
     */
    public static final String KEY_PRODUCT_CACHE = "key_product_cache";
    /**
     * 存储的键-Json（求购列表源数据）
     */
    public static final String KEY_SUPPLY_CACHE = "key_supply_cache";
    /**
     * 存储的键-Json（供求排序源数据）【供货】
     */
    public static final String KEY_PRODUCT_ALL = "key_product_all";
    /**
     * 存储的键-Json（供求排序源数据）【求购】
     */
    public static final String KEY_PRODUCT_NEW = "key_product_new";
    /**
     * 存储的键-Json（列表源数据缓存）
     */
    public static final String KEY_MY_COLLECT_ENTERPRISE_LIST_CACHE = "key_my_collect_enterprise_list_cache";//收藏的企业
    /**
     * These keys only name cache entries. Nothing in this class expires or invalidates them, so
     * stale data stays until it is overwritten or removed with clearByKey or clearAll.
     */
    public static final String KEY_CONCENTRATE_ME_ENTERPRISE_LIST_CACHE = "key_concentrate_me_enterprise_list_cache";//关注我的企业
    public static final String KEY_FLOWER_WORLD_RECORDS_LIST_CACHE = "key_flower_world_records_list_cache";//花木界记录列表
    public static final String KEY_FLORIST_RECORDS_LIST_CACHE = "key_florist_records_list_cache";//花木谈记录列表
    public static final String KEY_INQUIRY_LIST_CACHE = "key_inquiry_list_cache";//询盘列表源数据
    public static final String KEY_ORDER_LIST_CACHE = "key_order_list_cache";//订单列表源数据
    public static final String KEY_NEWS_CACHE = "key_news_cache";//新闻列表数据
    /**
     * 存储的键-int（新闻总条目）
     */
    public static final String KEY_TOTAL_NEWS_COUNT = "key_total_news_count";

    // 保留在本地的时间+状态
    /**
     * 存储的键-时间（用户安装 & 更新app日期）
     */
    public static final String KEY_USER_INSTALL_TIME = "key_user_install_time";
    /**
     * 存储的键-状态（是否要展示 花木悬赏榜 已过期）
     */
    public static final String KEY_SHOW_QUESTION = "key_show_question";
    /**
     * 存储的键-状态（是否要展示 工程帮已退出 已过期）
     */
    public static final String KEY_SHOW_PROJECT_CASE = "key_showProjectCase";
    /**
     * 存储的键-状态（用户是否阅读过隐私协议）
     */
    public static final String KEY_ACCESS_PRIVACY_PROTOCOL = "KEY_ACCESS_PRIVACY_PROTOCOL";

    /**
     * 根据value的类型设置K&V（存储类型自动判断）
     * @param filePath 文件名
     * @param key 键
     * @param value 值
     */
    public static void setData(String filePath,String key, Object value){
        // The value is turned into a string and parsed back in the matching branch. For example,
        // Integer 5 becomes "5" and then Integer.valueOf("5"), which is 5. A null value becomes
        // "null" and matches no instanceof test, so nothing is written. A Double, a Short or a Set
        // also matches no branch and is dropped without any error.
        String tempField = String.valueOf(value);
        if(value instanceof String){
            setString( filePath,key, tempField );
        }else if(value instanceof Boolean){
            // The value is known to be a Boolean here, so its string is exactly "true" or "false"
            // and parses back to the same value.
            setBoolean( filePath,key, Boolean.valueOf( tempField ) );
        }else if(value instanceof Integer){
            // The stored type follows the boxed type. setData(f, k, 5) stores an int, while
            // setData(f, k, 5L) stores a long, and each must be read back with getInteger or
            // getLong respectively.
            setInteger( filePath,key, Integer.valueOf( tempField ) );
        }else if(value instanceof Long){
            setLong( filePath,key, Long.valueOf( tempField ) );
        }else if(value instanceof Float){
            // Float.toString output parses back to the same float, so this round trip keeps the
            // value exact.
            setFloat( filePath,key, Float.valueOf( tempField ) );
        }
    }
    /**
     * 根据value设置String类型存储数据
     * @param filePath 文件名
     * @param key 字段名
     * @param value 值
     */
    private static void setString(String filePath,String key, String value){
        // A new Editor is taken for each write, so one call writes exactly one key.
        SharedPreferences settings = FlowerApplication.getInstance().getSharedPreferences(filePath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background. A getter
        // called right after sees the new value, but a process killed before the write finishes
        // can lose it.
        editor.apply();
    }

    /**
     * 根据value设置boolean类型存储数据
     * @param filePath 文件名
     * @param key 字段名
     * @param value 值
     */
    private static void setBoolean(String filePath,String key, boolean value){
        // Same steps as setString, storing a boolean; keys of different types can sit side by side
        // in the same file.
        SharedPreferences settings = FlowerApplication.getInstance().getSharedPreferences(filePath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 根据value设置int类型存储数据
     * @param filePath 文件名
     * @param key 字段名
     * @param value 值
     */
    private static void setInteger(String filePath,String key, int value){
        // Stores a 32-bit int. Values outside that range arrive as Long and go through setLong
        // instead.
        SharedPreferences settings = FlowerApplication.getInstance().getSharedPreferences(filePath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 根据value设置long类型存储数据
     * @param filePath 文件名
     * @param key 字段名
     * @param value 值
     */
    private static void setLong(String filePath,String key, long value){
        // Same steps, storing a long. This is the setter used for timestamp-like values that do
        // not fit in an int.
        SharedPreferences settings = FlowerApplication.getInstance().getSharedPreferences(filePath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 根据value设置float类型存储数据
     * @param filePath 文件名
     * @param key 字段名
     * @param value 值
     */
    private static void setFloat(String filePath,String key, float value){
        // Same steps, storing a float. Double values never reach here, because setData has no
        // Double branch.
        SharedPreferences settings = FlowerApplication.getInstance().getSharedPreferences(filePath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * 根据key获取数据
     * @param filePath 文件名
     * @param key 索引Key
     * @param defaultValue 默认值（没检测到值、类型不匹配时返回）
     * @return 获取到的数据
     */
    public static String getString(String filePath,String key, String defaultValue){
        // The default is returned only when the key is absent. If the key holds a non-String
        // value, SharedPreferences throws ClassCastException rather than returning the default.
        SharedPreferences settings = FlowerApplication.getInstance().getSharedPreferences( filePath, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }
    /**
     * 根据key获取数据
     * @param filePath 文件名
     * @param key 索引Key
     * @param defaultValue 默认值（没检测到值、类型不匹配时返回）
     * @return 获取到的数据
     */
    public static boolean getBoolean(String filePath,String key, boolean defaultValue){
        SharedPreferences settings = FlowerApplication.getInstance().getSharedPreferences( filePath, Context.MODE_PRIVATE);
        // The default comes back when the key is missing from this file. A key that was stored as
        // a String "true" still throws on this typed read.
        return settings.getBoolean(key, defaultValue);
    }
    /**
     * 根据key获取数据
     * @param filePath 文件名
     * @param key 索引Key
     * @param defaultValue 默认值（没检测到值、类型不匹配时返回）
     * @return 获取到的数据
     */
    public static int getInteger(String filePath,String key, int defaultValue){
        SharedPreferences settings = FlowerApplication.getInstance().getSharedPreferences( filePath, Context.MODE_PRIVATE);
        // Reading a key that was stored through setLong throws ClassCastException. It does not
        // narrow the value or fall back to the default.
        return settings.getInt(key, defaultValue);
    }
    /**
     * 根据key获取数据
     * @param filePath 文件名
     * @param key 索引Key
     * @param defaultValue 默认值（没检测到值、类型不匹配时返回）
     * @return 获取到的数据
     */
    public static long getLong(String filePath,String key, long defaultValue){
        SharedPreferences settings = FlowerApplication.getInstance().getSharedPreferences( filePath, Context.MODE_PRIVATE);
        // Symmetric with getInteger: a value stored as an int under this key makes getLong throw
        // instead of widening it.
        return settings.getLong(key, defaultValue);
    }
    /**
     * 根据key获取数据
     * @param filePath 文件名
     * @param key 索引Key
     * @param defaultValue 默认值（没检测到值、类型不匹配时返回）
     * @return 获取到的数据
     */
    public static float getFloat(String filePath,String key, float defaultValue){
        SharedPreferences settings = FlowerApplication.getInstance().getSharedPreferences( filePath, Context.MODE_PRIVATE);
        // A key stored as an int or long is not converted here; a stored type that is not float
        // makes the read throw.
        return settings.getFloat(key, defaultValue);
    }

    /**
     * 清除指定数据
     * @param filePath 文件名
     * @param key 数据键值
     */
    public static void clearByKey(String filePath,String key){
        SharedPreferences settings = FlowerApplication.getInstance().getSharedPreferences(filePath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removing a key that does not exist changes nothing. Only this file is touched, so the
        // same key in another file stays.
        editor.remove(key);
        editor.apply();
    }
    /**
     * 清除所有数据
     * @param filePath 文件名
     */
    public static void clearAll(String filePath){
        SharedPreferences settings = FlowerApplication.getInstance().getSharedPreferences(filePath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Wipes every key in this one file, including keys written by other screens. Other
        // preference files are left as they are.
        editor.clear();
        editor.apply();
    }
}
