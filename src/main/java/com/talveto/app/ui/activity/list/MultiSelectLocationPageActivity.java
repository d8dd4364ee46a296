/*
 * Lets the user tick any number of entries from a JSON array passed in the intent, starting from
 * optional preselected ids, and returns the ticked ones. Each entry is read as a JSON object
 * through id and name keys, which default to "id" and "name" unless the intent names others.
 * mSelectedIds is the only selection state. Row taps toggle one id, the select-all row sets or
 * clears every id, and each change goes through refresh, which recomputes the select-all box and
 * redraws the list. Confirming builds the result by walking the array.
 */
package com.talveto.app.ui.activity.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Multi-select twin of SingleProSelectListPageActivity for the cities of one province. "data" is
 * the JSON array of cities; the result holds the chosen ids and names as JSON arrays of strings,
 * in list order.
 */
public class MultiSelectLocationPageActivity extends BaseActivity {

    /**
     * Extra keys read in initView; KEY_SELECTED_IDS carries a string ArrayList.
     */
    private static final String KEY_DATA = "data";
    private static final String KEY_ITEM_NAME = "itemName";
    private static final String KEY_ITEM_ID = "itemId";
    /** String resource id of the title */
    private static final String KEY_TITLE = "title";
    private static final String KEY_BUTTON_SHOW = "button_show";
    private static final String KEY_TIPS = "tips";
    private static final String KEY_SELECTED_IDS = "key_selected_ids";
    /**
     * Result keys; each value is a JSON array string produced by Gson.
     */
    private static final String RESULT_ID_ARRAY = "RESULT_INTENT_PROVINCE_ID_ARRAY";
    private static final String RESULT_NAME_ARRAY = "RESULT_INTENT_PROVINCE_NAME_ARRAY";

    private JsonArray mDataArr;
    private String mItemName;
    private String mItemId;
    /** Ids of the checked rows */
    private Set<String> mSelectedIds = new HashSet<>();
    private MultiSelectAdapter mAdapter;
    private CheckBox cbSelectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_location_page);

        initView();
    }

    protected void initView() {
        mItemName = getIntent().getStringExtra(KEY_ITEM_NAME);
        mItemId = getIntent().getStringExtra(KEY_ITEM_ID);
        // A missing or empty key name falls back to "id" or "name".
        if (TextUtils.isEmpty(mItemName)) mItemName = "name";
        if (TextUtils.isEmpty(mItemId)) mItemId = "id";
        JsonElement data = GsonJsonUtil.parse(getIntent().getStringExtra(KEY_DATA));
        // If parsing yields null or a non-array, an empty array is used, so the list is empty and
        // nothing can be confirmed.
        mDataArr = data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
        ArrayList<String> selectedIds = getIntent().getStringArrayListExtra(KEY_SELECTED_IDS);
        // Preselected ids that match no entry are kept, but they show no row and returnSelected
        // skips them because it walks mDataArr.
        if (selectedIds != null) mSelectedIds.addAll(selectedIds);

        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 0 means no title extra was given, so the layout's own title stays.
        int title = getIntent().getIntExtra(KEY_TITLE, 0);
        if (title != 0) {
            ((TextView) findViewById(R.id.tv_toolbar_title)).setText(title);
        }
        TextView tvConfirm = findViewById(R.id.tv_toolbar_action);
        // The confirm button is shown unless the intent passes false.
        tvConfirm.setVisibility(getIntent().getBooleanExtra(KEY_BUTTON_SHOW, true) ? View.VISIBLE : View.GONE);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelected();
            }
        });
        String tips = getIntent().getStringExtra(KEY_TIPS);
        TextView tvTips = findViewById(R.id.tv_tips);
        tvTips.setText(tips);
        tvTips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);

        cbSelectAll = findViewById(R.id.cb_select_all);
        findViewById(R.id.ll_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 3 entries and 2 ticked, isAllSelected is false, so the tap ticks
                // all 3; a second tap clears them all.
                boolean selectAll = !isAllSelected();
                mSelectedIds.clear();
                if (selectAll) {
                    for (int i = 0; i < mDataArr.size(); i++) {
                        mSelectedIds.add(getId(i));
                    }
                }
                refresh();
            }
        });

        mAdapter = new MultiSelectAdapter();
        ((ListView) findViewById(R.id.location_multi_select_list)).setAdapter(mAdapter);
        refresh();
    }

    private String getId(int position) {
        // Each entry must be a JSON object holding the id key, or this call fails.
        return mDataArr.get(position).getAsJsonObject().get(mItemId).getAsString();
    }

    private String getName(int position) {
        return mDataArr.get(position).getAsJsonObject().get(mItemName).getAsString();
    }

    private boolean isAllSelected() {
        for (int i = 0; i < mDataArr.size(); i++) {
            if (!mSelectedIds.contains(getId(i))) return false;
        }
        // An empty array does not count as all selected, so the select-all box stays unticked.
        return mDataArr.size() > 0;
    }

    private void refresh() {
        // The select-all state is worked out from mSelectedIds on each refresh and is not stored.
        cbSelectAll.setChecked(isAllSelected());
        mAdapter.notifyDataSetChanged();
    }

    private void returnSelected() {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < mDataArr.size(); i++) {
            if (mSelectedIds.contains(getId(i))) {
                ids.add(getId(i));
                names.add(getName(i));
            }
        }
        // With nothing ticked, the screen stays open and returns no result.
        if (ids.isEmpty()) {
            ToastMaster.toast("请至少选择一个城市");
            return;
        }
        Intent data = new Intent();
        // Example: ticking rows with ids "a" and "c" gives the string ["a","c"], and the names
        // array lines up index by index.
        data.putExtra(RESULT_ID_ARRAY, new Gson().toJson(ids));
        data.putExtra(RESULT_NAME_ARRAY, new Gson().toJson(names));
        setResult(RESULT_OK, data);
        finish();
    }

    public class MultiSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataArr.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataArr.get(position).getAsJsonObject();
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // Recycled rows are reused and only inflated when convertView is null.
                v = LayoutInflater.from(MultiSelectLocationPageActivity.this).inflate(R.layout.select_city_list_item, parent, false);
            }
            ((TextView) v.findViewById(R.id.select_city_list_item_tv)).setText(getName(position));
            ((CheckBox) v.findViewById(R.id.select_city_list_item_cb)).setChecked(mSelectedIds.contains(getId(position)));

            // The listener is replaced on every bind so that a recycled row toggles the entry it
            // now shows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = getId(position);
                    // remove returns false when the id was not ticked, so this single line adds an
                    // unticked id and removes a ticked one.
                    if (!mSelectedIds.remove(id)) mSelectedIds.add(id);
                    refresh();
                }
            });
            return v;
        }
    }
}
