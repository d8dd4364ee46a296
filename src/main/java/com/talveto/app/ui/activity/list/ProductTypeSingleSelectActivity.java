/*
 * Runs a two-level, single-choice picker for product categories. goHere builds index-aligned
 * intent lists, where entry i gives the JSON, title, name key and id key for level i. It also
 * records the filter type and the caller in static fields. initView shows level 0 from the
 * "result" array of the cached category JSON. Each row click records the chosen id and name, then
 * either loads the item's "children" as the next level or, once every level has a pick, acts
 * according to the filter type. The static fields are shared by every instance and keep their
 * values between launches.
 */
package com.talveto.app.ui.activity.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.ui.activity.search.ProductSecPageActivity;
import com.talveto.app.ui.activity.search.SearchAdvancedPPAttrProActivity;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.LOG;
import com.talveto.app.utils.PreferencesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ProductTypeSingleSelectActivity
 * 更多筛选，产品类别选择，单选
 */
public class ProductTypeSingleSelectActivity extends BaseActivity {

    /**
     * Set by goHere and read in dealClick; the last launch's value applies.
     */
    private static int filter_type = 0;
    /**
     * Only goHereType sets this, so a plain goHere launch keeps the value of an earlier goHereType
     * call, or 0.
     */
    private static int mAdvanced_Search = 0;
    /**
     * Caller of the last goHere; used as the context for opening ProductSecPageActivity.
     */
    private static Activity _activity = null;
    /**
     * These filter types also serve as request codes in goHere's startActivityForResult.
     */
    public static final int FILTER_TPYE_2 = 293;
    public static final int FILTER_TPYE_3 = 294;
    public static final int FILTER_TPYE_4 = 295;        // 产品属性
    public static final int FILTER_TPYE_5 = 296;
    /**
     * Request code passed to ProductSecPageActivity.show and checked in onActivityResult.
     */
    public static final int REQUEST_PRODUCT = 100;

    protected SingleSelectAdapter adapter = null;
    protected List<String> dataList = null;
    protected List<Integer> titleList = null;
    protected List<String> itemName = null;
    protected List<String> itemId = null;
    /**
     * Number of levels loaded so far. initView leaves it at 1, and each non-final click raises it
     * by one.
     */
    protected int count = 0;
    /**
     * Picked names in level order: index 0 is the top category and index 1 its subcategory.
     * resultIdList follows the same order.
     */
    protected ArrayList<String> resultNameList = new ArrayList<String>();
    protected ArrayList<String> resultIdList = new ArrayList<String>();

    public static final String KEY_DATA_LIST = "dataList";
    public static final String KEY_TITLE_LIST = "titleList";
    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_ID = "itemId";
    public static final String KEY_ITEM_MULTI_TYPE = "mulitType";
    public static final String KEY_RESULT_NAME_LIST = "resultNameList";
    public static final String KEY_RESULT_ID_LIST = "resultIdList";
    /**
     * Request code goHere uses when the filter type is 0.
     */
    public static final int REQUEST_CODE_SHOW = 291;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_select_page);
        initView();
    }

    protected void initView() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dataList = (List<String>) getIntent().getStringArrayListExtra(ProductTypeSingleSelectActivity.KEY_DATA_LIST);
        titleList = (List<Integer>) getIntent().getIntegerArrayListExtra(ProductTypeSingleSelectActivity.KEY_TITLE_LIST);
        itemName = (List<String>) getIntent().getStringArrayListExtra(ProductTypeSingleSelectActivity.KEY_ITEM_NAME);
        itemId = (List<String>) getIntent().getStringArrayListExtra(ProductTypeSingleSelectActivity.KEY_ITEM_ID);
        if (dataList != null) {
            Log.v("testProductType2", dataList.toString());
        }
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(titleList.get(count).intValue());
        initList();
        count++;
    }

    /**
     * Only level 0 is parsed from dataList. Later levels come from the chosen item's "children",
     * so goHere's second entry is never parsed.
     */
    protected void initList() {
        if (dataList != null && dataList.size() > count) {
            JsonElement element = GsonJsonUtil.parse(dataList.get(count));

            if (element != null) {

                JsonObject GsonObj = element.getAsJsonObject();

                if (GsonObj != null) {
                    JsonArray transeLocationListGsonArr = GsonObj.get("result").getAsJsonArray();

                    if (transeLocationListGsonArr != null) {
                        ListView listView = (ListView) findViewById(R.id.location_select_single_list);

                        adapter = new SingleSelectAdapter();
                        adapter.setData(transeLocationListGsonArr, itemName.get(count), itemId.get(count));
                        listView.setAdapter(adapter);
                        // getView sets a click listener on every row view, and that listener
                        // handles selection; this one only logs.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                LOG.w(TAG, "===========onItemClick=position: " + position);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * dataId and dataName are the JSON member keys for the id and the label in the current level.
     */
    protected void dealClick(SingleSelectAdapter adapter, int position, String dataId, String dataName) {
        String selectedId = ((JsonObject) adapter.getItem(position)).get(dataId).getAsString();
        resultNameList.add(((JsonObject) adapter.getItem(position)).get(dataName).getAsString());
        resultIdList.add(selectedId);
        // count equals dataList.size() only after the last level was loaded. With goHere's two
        // levels, the first click loads the children and raises count to 2, and the second click
        // lands here.
        if (count >= dataList.size()) {
            // 返回结果
            if (filter_type == ProductTypeSingleSelectActivity.FILTER_TPYE_2) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra(ProductTypeSingleSelectActivity.KEY_RESULT_ID_LIST, resultIdList);
                intent.putStringArrayListExtra(ProductTypeSingleSelectActivity.KEY_RESULT_NAME_LIST, resultNameList);
                setResult(RESULT_OK, intent);
                finish();
            } else if (filter_type == ProductTypeSingleSelectActivity.FILTER_TPYE_4) { // 产品属性
                Intent it = new Intent(this, SearchAdvancedPPAttrProActivity.class);
                it.putExtra("ADVANCED_SEARCH_TYPE", mAdvanced_Search);
                // Index 1 is the subcategory and index 0 its parent; for example, names "A" and
                // "B" give the type "A->B".
                it.putExtra("INTENT_KEY_PARENTCLASS", resultIdList.get(1));
                it.putExtra("INTENT_KEY_TYPE", resultNameList.get(0)
                        + "->" + resultNameList.get(1));
                startActivity(it);
                finish();
            } else if (filter_type == ProductTypeSingleSelectActivity.FILTER_TPYE_5) { //二级列表
                // This branch does not call finish, so this activity stays open.
                ProductSecPageActivity.show(_activity, resultIdList.get(1), resultNameList.get(1), REQUEST_PRODUCT);
            } else {
                finish();
            }
        } else {
            // Reuses the same adapter with the chosen item's "children" array and the next level's
            // field keys.
            adapter.setData(((JsonObject) adapter.getItem(position)).get("children").getAsJsonArray(), itemName.get(count), itemId.get(count));
            adapter.notifyDataSetChanged();
            count++;
        }
    }


    public static final void goHereType(Activity activity, int type, int advanced_search) {
        mAdvanced_Search = advanced_search;
        goHere(activity, type);
    }

    public static final void goHere(Activity activity, int type) {
        filter_type = type;
        _activity = activity;
        // The cached category JSON fills level 0. The empty second entry is never parsed but makes
        // the level count 2.
        String productType = PreferencesUtil.getString("app_setting",
                "key_old_product_type_list", "");
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(productType);
        arrayList.add("");
        ArrayList<Integer> t = new ArrayList<Integer>();
        t.add(R.string.product_type);
        t.add(R.string.product_type_two);
        ArrayList<String> name = new ArrayList<String>();
        name.add("name");
        name.add("name");
        ArrayList<String> id = new ArrayList<String>();
        id.add("id");
        id.add("id");
        Intent intent = new Intent(activity, ProductTypeSingleSelectActivity.class);
        intent.putStringArrayListExtra(ProductTypeSingleSelectActivity.KEY_DATA_LIST, arrayList);
        intent.putIntegerArrayListExtra(ProductTypeSingleSelectActivity.KEY_TITLE_LIST, t);
        intent.putStringArrayListExtra(ProductTypeSingleSelectActivity.KEY_ITEM_NAME, name);
        intent.putStringArrayListExtra(ProductTypeSingleSelectActivity.KEY_ITEM_ID, id);
        // A non-zero filter type becomes the request code so the caller can tell launches apart; 0
        // falls back to REQUEST_CODE_SHOW.
        if (filter_type != 0) {
            activity.startActivityForResult(intent, filter_type);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE_SHOW);
        }
    }

    /**
     * An inner class, so it can reach getSystemService, findViewById, titleList and dealClick of
     * the activity.
     */
    public class SingleSelectAdapter extends BaseAdapter {

        protected JsonArray dataArr = null;
        protected LayoutInflater inflater = null;
        protected String dataName = null;
        protected String dataId = null;

        public SingleSelectAdapter() {
        }


        /**
         * setData must be called before the list asks for count or views, since dataArr and
         * inflater start out null.
         */
        public void setData(JsonArray _dataArr, String _dataName, String _dataId) {
            dataArr = _dataArr;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            dataName = _dataName;
            dataId = _dataId;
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View itemView = convertView;

            if (itemView == null) {

                // A new view is inflated only when the list offers none to reuse.
                itemView = inflater.inflate(R.layout.item_select_list, null);
            }
            TextView nameTextView = (TextView) itemView.findViewById(R.id.tv_name);
            nameTextView.setText(((JsonObject) getItem(position)).get(dataName).getAsString());
            // The listener is set again on each bind, so it captures this row's current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextView) findViewById(R.id.tv_toolbar_title)).setText(titleList.get(1).intValue());
                    // Passes the activity's adapter field, which is the instance created in
                    // initList.
                    dealClick(adapter, position, dataId, dataName);
                }
            });
            return itemView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE_SHOW closes this screen on any result code, while REQUEST_PRODUCT closes it
        // only on RESULT_OK.
        if (REQUEST_CODE_SHOW == requestCode) {
            finish(false);
        }

        if (REQUEST_PRODUCT == requestCode && resultCode == RESULT_OK) {
            finish(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
