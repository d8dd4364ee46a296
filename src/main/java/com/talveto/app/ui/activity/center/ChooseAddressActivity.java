/*
 * Lets the user drill down through address levels (province, city, county or district, town or
 * street), fetching each level from the server's getArea call, and returns the chosen chain to the
 * caller. Three pieces of state move together: mTotalAddressList stacks the list fetched for each
 * level, mResultList holds the picks made so far, and mCurrentPosition indexes the level on
 * screen, starting at -1 before the first load. Tapping an item either loads the next level or, at
 * the last allowed level, returns; back pops one level until the top is reached.
 */
package com.talveto.app.ui.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.AddressBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.SelectAddressAdapter;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择
 */

public class ChooseAddressActivity extends BaseAppCompatActivity {
    /**
     * Result extra: an ArrayList of AddressBean ordered from the top level down to the final pick.
     */
    public static final String KEY_RETURN_DATA = "key_return_data";

    private static final String KEY_MAX_LEVEL = "key_max_level";

    private RecyclerView rvAddressList;
    private TextView tvToolbarTitle;

    private List<AddressBean> mAddressList;
    private SelectAddressAdapter mAddressAdapter;
    /**
     * One fetched list per level entered; its size stays at mCurrentPosition + 1 after each
     * successful load.
     */
    private List<List<AddressBean>> mTotalAddressList;
    private ArrayList<AddressBean> mResultList;

    private String[] mTitles;

    private int mCurrentPosition;
    /**
     * Number of levels to descend; the default of 4 equals the number of titles in mTitles.
     */
    private int mMaxLevel;

    public static void show(Activity activity, int maxLevel, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ChooseAddressActivity.class);
        intent.putExtra(KEY_MAX_LEVEL, maxLevel);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);
        initData();
        initView();
        // null requests the top level with an empty id.
        getArea(null);
    }

    @Override
    public void onBackPressed() {
        // Example: on the county list, mResultList holds [province, city]; back drops the county
        // list, moves to level 1, removes the city pick at index 1 and shows the city list again.
        if (mCurrentPosition > 0) {
            mAddressList.clear();
            mTotalAddressList.remove(mCurrentPosition);
            mCurrentPosition--;
            mResultList.remove(mCurrentPosition);
            mAddressList.addAll(mTotalAddressList.get(mCurrentPosition));
            mAddressAdapter.notifyDataSetChanged();
            tvToolbarTitle.setText(mTitles[mCurrentPosition]);
            rvAddressList.scrollToPosition(0);
        } else {
            super.onBackPressed();
        }
    }

    private void initData() {
        mMaxLevel = getIntent().getIntExtra(KEY_MAX_LEVEL, 4);
        // -1 so the first successful load increments it to level 0.
        mCurrentPosition = -1;
        mTitles = new String[] {
                "省份列表",
                "地级市列表",
                "县（县级市）、区列表",
                "镇、街道列表"
        };
        mResultList = new ArrayList<>();
        mTotalAddressList = new ArrayList<>();
        mAddressList = new ArrayList<>();
        // The adapter keeps this list, so the code refills it in place and calls
        // notifyDataSetChanged instead of replacing the reference.
        mAddressAdapter = new SelectAddressAdapter(this, mAddressList);
        mAddressAdapter.setListClick(mListClick);
    }

    private void initView() {
        initToolbar();
        rvAddressList = findViewById(R.id.rv_address_list);
        rvAddressList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvAddressList.setAdapter(mAddressAdapter);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(mTitles[0]);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_toolbar_back) {
                onBackPressed();
            }
        }
    };

    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            AddressBean bean = mAddressList.get(position);
            // Example with maxLevel 2: on the province list 0 < 1 loads cities; on the city list 1
            // < 1 is false, so the city is appended and [province, city] is returned.
            if (mCurrentPosition < mMaxLevel - 1) {
                getArea(bean);
            } else {
                mResultList.add(bean);
                returnData();
            }
        }
    };

    private void returnData() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(KEY_RETURN_DATA, mResultList);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getArea(final AddressBean address) {
        showProgress("加载中...");
        String id = address != null ? address.getId() : "";
        ServiceClient.getService().getArea(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<AddressBean>>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<List<AddressBean>> result) {
                        // The parent is recorded only after the request succeeds, so a failed
                        // request leaves the picks untouched and the tap can be retried.
                        if (address != null) {
                            mResultList.add(address);
                        }
                        List<AddressBean> addressList = result.getResult();
                        // An empty or missing child list means the tapped area has no lower level,
                        // so the chain including it is returned at once.
                        if (addressList != null && !addressList.isEmpty()) {
                            mCurrentPosition++;
                            mTotalAddressList.add(addressList);
                            mAddressList.clear();
                            mAddressList.addAll(addressList);
                            mAddressAdapter.notifyDataSetChanged();
                            tvToolbarTitle.setText(mTitles[mCurrentPosition]);
                            rvAddressList.scrollToPosition(0);
                        } else {
                            returnData();
                        }
                        hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // On failure the level, lists and picks stay as they were.
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });
    }
}
