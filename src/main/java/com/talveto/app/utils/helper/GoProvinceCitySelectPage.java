/*
 * Opens SingleProSelectListPageActivity as a two-level province and city picker. The choice comes
 * back to the calling activity's onActivityResult under the caller's request code. Both entry
 * points start from the same intent: the first level is the province JSON cached in preferences,
 * and the second level is left empty for the page to load. The multi-select entry also sets a flag
 * and passes the earlier selections.
 */
package com.talveto.app.utils.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talveto.app.R;
import com.talveto.app.ui.activity.list.base.SingleProSelectListPageActivity;
import com.talveto.app.utils.PreferencesUtil;

import java.util.ArrayList;

/**
 * 打开省市选择页（SingleProSelectListPageActivity）。
 * 第一级为缓存的省份列表（PreferencesUtil.KEY_OLD_PROVINCE_LIST，JSON {"result":[{"name","id"}...]}），
 * 第二级城市由选择页按省份id请求。
 */
public class GoProvinceCitySelectPage {

    /**
     * 单选省和市。结果 resultNameList / resultIdList 依次为省、市；选择“全国”时结果为 ProvinceId 等空值。
     */
    public static void startSingleSelect(Activity activity, int requestCode) {
        activity.startActivityForResult(buildIntent(activity), requestCode);
    }

    /**
     * 选择一个省后多选其城市。结果为 ProvinceId、CityIdList、CityNameList（后两者为JSON数组字符串）；
     * 之前选中的城市在该省再次打开时保持选中。
     */
    public static void startMultiSelect(Activity activity, int requestCode,
                                        ArrayList<String> selectedProvinceIds, ArrayList<String> selectedCityIds) {
        Intent intent = buildIntent(activity);
        // The flag switches the page to picking several cities; the two id lists give the
        // provinces and cities selected before, so they open already checked.
        intent.putExtra(SingleProSelectListPageActivity.KEY_ITEM_MULTI_TYPE, true);
        intent.putStringArrayListExtra(SingleProSelectListPageActivity.KEY_SELECTED_PROVICE_IDS, selectedProvinceIds);
        intent.putStringArrayListExtra(SingleProSelectListPageActivity.KEY_SELECTED_CITY_IDS, selectedCityIds);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Two levels: the cached provinces, then a placeholder for the cities the page requests
     * itself. Without a cache the province level holds only the page's own "全国" row.
     */
    private static Intent buildIntent(Activity activity) {
        String provinces = PreferencesUtil.getString(PreferencesUtil.APP_SETTING,
                PreferencesUtil.KEY_OLD_PROVINCE_LIST, "");
        // A missing cache becomes an empty result array, so the page still receives well-formed
        // JSON and shows only its own "全国" row.
        if (TextUtils.isEmpty(provinces)) {
            provinces = "{\"result\":[]}";
        }
        // The four lists run in parallel with one entry per level: index 0 holds the provinces and
        // index 1 the cities.
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add(provinces);
        // The city level starts empty; the page fills it by requesting the cities of the chosen
        // province.
        dataList.add("");
        ArrayList<Integer> titleList = new ArrayList<>();
        titleList.add(R.string.province_select_title);
        titleList.add(R.string.city_select_title);
        // At both levels each item shows the text of its name field and is identified by its id
        // field.
        ArrayList<String> itemName = new ArrayList<>();
        itemName.add("name");
        itemName.add("name");
        ArrayList<String> itemId = new ArrayList<>();
        itemId.add("id");
        itemId.add("id");

        Intent intent = new Intent(activity, SingleProSelectListPageActivity.class);
        intent.putStringArrayListExtra(SingleProSelectListPageActivity.KEY_DATA_LIST, dataList);
        intent.putIntegerArrayListExtra(SingleProSelectListPageActivity.KEY_TITLE_LIST, titleList);
        intent.putStringArrayListExtra(SingleProSelectListPageActivity.KEY_ITEM_NAME, itemName);
        intent.putStringArrayListExtra(SingleProSelectListPageActivity.KEY_ITEM_ID, itemId);
        return intent;
    }
}
