/*
 * Runs a step-by-step region picker. Each level's rows come from one JSON string in the launching
 * intent's data list, shown after an extra "全国" row whose id is empty, and a tap on a row goes to
 * dealClick. count is the index of the next level to load and is bumped after each level is shown.
 * Based on count and the tapped id, dealClick returns the picked names and ids, returns a
 * province-style result for the empty-id row, or asks the server for that province's cities. In
 * single mode the cities replace the rows in the same adapter; in multi mode they go to a separate
 * multi-select screen, whose answer is passed back to the caller.
 */
package com.talveto.app.ui.activity.list.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.ui.activity.list.MultiSelectLocationPageActivity;
import com.talveto.app.utils.GsonJsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SingleProSelectListPageActivity extends BaseActivity {

    /**
     * Intent extra holding one JSON string per level; each must parse to an object with a "result"
     * array of row objects.
     */
    public static final String KEY_DATA_LIST = "dataList";
    /**左列表的 name  key*/
    public static final String KEY_ITEM_NAME = "itemName";
    /**左列表的 id  key*/
    public static final String KEY_ITEM_ID = "itemId";
    /**每一级列表的标题*/
    public static final String KEY_TITLE_LIST = "titleList";
    /**
     * Result extras set when the last level is reached: the names and ids picked so far, one per
     * level, in level order.
     */
    public static final String KEY_RESULT_NAME_LIST = "resultNameList";
    public static final String KEY_RESULT_ID_LIST = "resultIdList";

    /**多选*/
    public static final String KEY_ITEM_MULTI_TYPE = "mulitType";
    /** 已选中的City Ids */
    public static final String KEY_SELECTED_CITY_IDS = "KEY_SELECTED_CITY_IDS";
    /** 已选中的Provice Ids */
    public static final String KEY_SELECTED_PROVICE_IDS = "KEY_SELECTED_PROVICE_IDS";

    /**
     * Request code that ties onActivityResult to the multi-select city screen launched by
     * MultiSelectCityList.
     */
    protected static final int REQUEST_CODE_LOCATION_2 = 2311527;
    /**
     * Result extras used by the empty-id row and by the multi-select path: the province id and
     * name, plus the city ids and names as single strings, which are empty for the empty-id row.
     */
    public static final String Intent_Province_Id = "ProvinceId";
    public static final String Intent_City_Id_List = "CityIdList";
    public static final String Intent_City_Name_List = "CityNameList";
    public static final String Intent_Province_Name = "provinceName";
    /**
     * Static, so it is shared by every instance and rewritten from the intent on each initView.
     */
    protected static boolean mIsMulit = false;

    private ArrayList<String> mSelectedCityIds;
    private ArrayList<String> mSelectedProviceIds;
    protected List<String> dataList = null;
    /**
     * Title string resource ids, indexed by count; a missing or short list leaves the toolbar
     * title unchanged.
     */
    protected List<Integer> titleList = null;
    /**
     * Per-level JSON keys for a row's display name, indexed like dataList; itemId holds the id
     * keys the same way.
     */
    protected List<String> itemName = null;
    protected List<String> itemId = null;
    protected SingleSelectAdapter adapter = null;
    protected ArrayList<String> resultNameList = new ArrayList<>();
    protected ArrayList<String> resultIdList = new ArrayList<>();
    /**
     * Number of levels shown so far, which is also the index of the next level to load; it is 1
     * once initView returns.
     */
    protected int count = 0;
    protected String provinceId = null;
    protected String provinceName;
    /**
     * Name and id keys last bound in getView; city rows fetched later are read with these same
     * keys.
     */
    protected String myDataName = null;
    protected String myDataId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_select_page);

        initView();
    }

    /**
     * The extras must be read before initList, which indexes dataList, itemName and itemId by
     * count.
     */
    protected void initView() {
        mIsMulit = getIntent().getBooleanExtra(KEY_ITEM_MULTI_TYPE, false);
        dataList = getIntent().getStringArrayListExtra(KEY_DATA_LIST);
        titleList = getIntent().getIntegerArrayListExtra(KEY_TITLE_LIST);
        itemName = getIntent().getStringArrayListExtra(KEY_ITEM_NAME);
        itemId = getIntent().getStringArrayListExtra(KEY_ITEM_ID);
        mSelectedCityIds = getIntent().getStringArrayListExtra(KEY_SELECTED_CITY_IDS);
        mSelectedProviceIds = getIntent().getStringArrayListExtra(KEY_SELECTED_PROVICE_IDS);

        View btnBack = findViewById(R.id.iv_toolbar_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        if (titleList != null && titleList.size() > count) {
            ((TextView) findViewById(R.id.tv_toolbar_title)).setText(titleList.get(count));
        }

        // initList reads level count (0 here), so the increment must follow it; the first tap then
        // reaches dealClick with count 1.
        initList();

        count++;

    }

    protected void initList() {

        String list_data = dataList.get(count);
        // This level's "result" array is appended after the 全国 row, so that row is always at
        // position 0 of the first level.
        JsonObject obj = GsonJsonUtil.parse(dataList.get(count)).getAsJsonObject();
        JsonArray arr = new JsonArray();
        addCountryItem(arr, true);
        arr.addAll(obj.get("result").getAsJsonArray());
        ListView listView = (ListView) findViewById(R.id.location_select_single_list);
        adapter = new SingleSelectAdapter();
        adapter.setData(arr, itemName.get(count), itemId.get(count));
        listView.setAdapter(adapter);
        // Row taps are handled by the listener each row view gets in getView; this list-level
        // listener does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Appends one row named "全国" with an empty id when add is true; dealClick checks for that
     * empty id to return straight away.
     */
    private void addCountryItem(JsonArray array, boolean add) {
        if (add) {
            String def_country = "{\"result\":[{\"name\":\"全国\",\"id\":\"\"}]}";
            JsonObject defObj = GsonJsonUtil.parse(def_country).getAsJsonObject();
            array.addAll(defObj.get("result").getAsJsonArray());
        }
    }

    /**
     * Handles a row tap: it records the pick as the current province and stores it in the result
     * lists, then either ends the screen or loads cities, depending on count and the id.
     */
    protected void dealClick(SingleSelectAdapter adapter, int pos, String id, String title) {

        provinceId = id;
        provinceName = title;

        while (resultNameList.size() >= count) resultNameList.remove(resultNameList.size() - 1);
        while (resultIdList.size() >= count) resultIdList.remove(resultIdList.size() - 1);
        // The loops above cut each list to count-1 entries, so a repeated tap at one level
        // replaces that level's entry instead of adding a new one. E.g. with count 2 and lists of
        // size 2, one removal leaves 1, and these adds make it 2 again.
        resultNameList.add(title);
        resultIdList.add(id);
        // With a one-level data list, count is 1 here, so any tap, the 全国 row included, ends the
        // screen with the name and id lists. With two levels, the first tap arrives with count 1
        // and takes the other branch. After the single-mode city load, count is 2 and the next tap
        // ends here.
        if (count >= dataList.size()) {
            Intent data = new Intent();
            data.putStringArrayListExtra(KEY_RESULT_NAME_LIST, resultNameList);
            data.putStringArrayListExtra(KEY_RESULT_ID_LIST, resultIdList);
            setResult(RESULT_OK, data);
            finish();
            return;
        } else {
            if (TextUtils.isEmpty(provinceId)) {// 选择“全国”时直接返回
                Intent data = new Intent();
                data.putExtra(Intent_Province_Id, provinceId);
                data.putExtra(Intent_City_Id_List, "");
                data.putExtra(Intent_City_Name_List, "");
                data.putExtra(Intent_Province_Name, provinceName);
                setResult(RESULT_OK, data);
                finish();
                return;
            } else {
                // 调用接口
                requestData();
            }
        }
    }

    /**
     * Posts the picked province id as "pid"; the response must be an object with a "result" array
     * of city rows.
     */
    private void requestData() {
        requestHttp(new IHttpProcess() {
            @Override
            public String processUrl(int requestFlag) {
                return "https://www.region-host.example/app/regist/getcity/";
            }

            @Override
            public void processParams(Map<String, Object> params, int requestFlag) {
                params.put("pid", provinceId);
            }

            @Override
            public boolean processResponseSucceed(String response, int requestFlag) throws Exception {
                String list_data = response;
                JsonObject obj = GsonJsonUtil.parse(list_data).getAsJsonObject();
                JsonArray arr = obj.get("result").getAsJsonArray();
                // Multi mode hands the cities to another screen and leaves count alone. Single
                // mode reuses the adapter, so the city rows get no 全国 row and the next tap reaches
                // the final branch of dealClick.
                if (mIsMulit) {
                    MultiSelectCityList(arr);
                } else {
                    TextView titleText = (TextView) findViewById(R.id.tv_toolbar_title);
                    // The title is optional, as in initView; a missing or short titleList leaves it
                    // as it is.
                    if (titleList != null && titleList.size() > count) {
                        titleText.setText(titleList.get(count));
                    }
                    adapter.setData(arr, myDataName, myDataId);
                    adapter.notifyDataSetChanged();
                    count++;
                }
                return true;
            }

            @Override
            public boolean processResponseFailed(String response, int requestFlag) throws Exception {
                return false;
            }
        });

    }

    /**
     * Passes the cities as a JSON string with the fixed keys "name" and "id". Earlier selected
     * city ids go along only when this province is among the earlier selected province ids.
     */
    private void MultiSelectCityList(JsonArray arr) {
        Intent intent = new Intent(this, MultiSelectLocationPageActivity.class);
        intent.putExtra("data", arr.toString());
        intent.putExtra("itemName", "name");
        intent.putExtra("itemId", "id");
        intent.putExtra("title", R.string.city_select_title);
        intent.putExtra("button_show", true);
        intent.putExtra("tips", "注意：城市可全选，可单选，可多选。");
        if (mSelectedProviceIds != null && mSelectedProviceIds.contains(provinceId)) {
            intent.putStringArrayListExtra("key_selected_ids", mSelectedCityIds);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCATION_2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the multi-select city screen is handled: its id and name strings
        // are forwarded with the picked province, and this screen closes. super is still called
        // for every request.
        if (RESULT_OK == resultCode && requestCode == REQUEST_CODE_LOCATION_2) {
            String cityIds = data.getStringExtra("RESULT_INTENT_PROVINCE_ID_ARRAY");
            String cityNames = data.getStringExtra("RESULT_INTENT_PROVINCE_NAME_ARRAY");
            Intent intent = new Intent();
            intent.putExtra(Intent_Province_Id, provinceId);
            intent.putExtra(Intent_City_Id_List, cityIds);
            intent.putExtra(Intent_City_Name_List, cityNames);
            intent.putExtra(Intent_Province_Name, provinceName);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class SingleSelectAdapter extends BaseAdapter {

        protected JsonArray dataArr = null;
        protected LayoutInflater inflater = null;
        protected String dataName = null;
        protected String dataId = null;

        /**
         * Must run before the adapter is attached or refreshed, since getCount reads dataArr and
         * getView uses the inflater set here.
         */
        public void setData(JsonArray data, String name, String id) {
            dataArr = data;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            dataName = name;
            dataId = id;
        }

        @Override
        public int getCount() {
            return dataArr.size();
        }

        @Override
        public Object getItem(int position) {
            return dataArr.get(position).getAsJsonObject();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The click listener is set on every bind, not only on inflate, because a recycled view
         * may now show a different position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.item_area_list, null);
            }

            // Records the keys in use so requestData can bind the city rows with them.
            myDataName = dataName;
            myDataId = dataId;
            TextView title = (TextView) v.findViewById(R.id.tv_name);
            title.setText(((JsonObject) getItem(position)).get(dataName).getAsString());

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealClick(adapter, position,
                            ((JsonObject) getItem(position)).get(dataId).getAsString(),
                            ((JsonObject) getItem(position)).get(dataName).getAsString());
                }
            });

            return v;
        }
    }
}
