/*
 * Walks the user down an address hierarchy one level at a time and returns the chosen chain of
 * AddressBean objects to the caller. getAddressList fetches the children of a picked address,
 * caches them per level in mTotalAddressList and copies them into mAddressList, which the adapter
 * shows. An item click either descends or, at the last level, finishes; onBackPressed steps up by
 * undoing the level cache and the last pick. mCurrentPosition, the cached lists and mResultList
 * move together, so while level n is shown the result holds n picks.
 */
package com.talveto.app.ui.activity.company;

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

public class SelectAddressActivity extends BaseAppCompatActivity {

    private static final String KEY_MAX_LEVEL = "key_max_level";
    public static final String KEY_RETURN_DATA = "key_return_data";

    private int mMaxLevel; //需要选择几级
    private List<List<AddressBean>> mTotalAddressList; //所有地址数据集合
    private List<AddressBean> mAddressList; // 当前地址数据集合
    private ArrayList<AddressBean> mResultList; //结果列表
    /**
     * Starts at -1 because the first getAddressList(null) call increments it to 0 for the top
     * level before requesting.
     */
    private int mCurrentPosition = -1; // 当前地址数据位置
    private String[] mTitles;

    private TextView tvToolbarTitle;
    private RecyclerView rvAddressList;

    private SelectAddressAdapter mAddressAdapter;

    public static void show(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectAddressActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void show(Activity activity, int maxLevel, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectAddressActivity.class);
        intent.putExtra(KEY_MAX_LEVEL, maxLevel);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        initData();
        initView();
        getAddressList(null);
    }

    @Override
    public void onBackPressed() {
        // Going back from level n > 0 empties that level's cache, drops to n-1 and removes the
        // pick at index n-1, the parent whose children were shown, so the result again holds n-1
        // picks; leaving level 1 removes the level-0 pick. At level 0 the screen closes normally.
        if (mCurrentPosition > 0) {
            mAddressList.clear();
            mTotalAddressList.get(mCurrentPosition).clear();
            mCurrentPosition--;
            mResultList.remove(mCurrentPosition);
            mAddressList.addAll(mTotalAddressList.get(mCurrentPosition));
            mAddressAdapter.notifyDataSetChanged();
            tvToolbarTitle.setText(mTitles[mCurrentPosition]);
        } else
            super.onBackPressed();
    }

    private void initData(){
        // Defaults to 4 levels; mTitles and mTotalAddressList are both indexed by the current
        // level, one slot per level.
        mMaxLevel = getIntent().getIntExtra(KEY_MAX_LEVEL, 4);
        mTitles = new String[]{"省份列表", "地级市列表", "县（县级市）、区列表", "镇、街道列表"};
        mResultList = new ArrayList<>();
        mTotalAddressList = new ArrayList<>(mMaxLevel);
        for (int i = 0; i < mMaxLevel; i++)
            mTotalAddressList.add(new ArrayList<AddressBean>());
        mAddressList = new ArrayList<>();
        // The adapter is bound to this very list, so later code refills mAddressList in place and
        // calls notifyDataSetChanged instead of replacing it.
        mAddressAdapter = new SelectAddressAdapter(this, mAddressList);
        mAddressAdapter.setListClick(mListClick);
    }

    private void initView(){
        initToolbar();
        rvAddressList = (RecyclerView)findViewById(R.id.rv_address_list);
        rvAddressList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvAddressList.setAdapter(mAddressAdapter);
    }

    private void initToolbar(){
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        tvToolbarTitle = (TextView)findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(mTitles[0]);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
            }
        }
    };

    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // Reads the cached list of the current level, which mirrors the adapter. With 4
            // levels, clicks at levels 0 to 2 fetch the next level, while a click at level 3 adds
            // the final pick and returns the chain.
            AddressBean address = mTotalAddressList.get(mCurrentPosition).get(position);
            if (mCurrentPosition < mTotalAddressList.size() - 1)
                getAddressList(address);
            else {
                mResultList.add(address);
                returnData();
            }
        }
    };

    private void returnData(){
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(KEY_RETURN_DATA, mResultList);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getAddressList(final AddressBean address){
        showProgress("加载中...");
        // The level advances before the request so the reply lands in the right slot, and onError
        // steps it back. The depth sent is one-based: level 0 asks for depengId "1" with an empty
        // parent id, level 1 for "2" with the first pick's id.
        mCurrentPosition++;
        String depengId = String.valueOf(mCurrentPosition + 1);
        String parentId = address != null ? address.getId() : "";
        ServiceClient.getService().getAddressList(parentId, depengId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<AddressBean>>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<List<AddressBean>> result) {
                        // The clicked address joins the result only once its children arrive, so a
                        // failed request leaves mResultList unchanged.
                        if (address != null)
                            mResultList.add(address);
                        List<AddressBean> list = result.getResult();
                        // A null or empty child list ends the walk early: the chain picked so far,
                        // including this address, is returned before mMaxLevel is reached.
                        if (list != null && list.size() > 0) {
                            List<AddressBean> temp = mTotalAddressList.get(mCurrentPosition);
                            temp.clear();
                            temp.addAll(list);
                            mAddressList.clear();
                            mAddressList.addAll(temp);
                            mAddressAdapter.notifyDataSetChanged();
                            tvToolbarTitle.setText(mTitles[mCurrentPosition]);
                        } else
                            returnData();
                        hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // Undoes the increment from getAddressList so the user stays on the level
                        // they clicked from and can try again.
                        mCurrentPosition--;
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });
    }
}
