/*
 * Collects the fields of a supply post and sends it to the server. Province and city are picked
 * from dialogs. The province list comes from a saved preference or from the server and is then
 * saved, and each city list is loaded for the selected province. publicSupply checks the fields in
 * screen order and stops with a toast at the first gap, then posts with the member id read in
 * initData. Changing the province clears the chosen city and its list, so a city is only sent with
 * the province it was loaded for.
 */
package com.talveto.app.ui.activity.product;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.AddressBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面功能：发布货源
 * On success returns RESULT_OK with the chosen province id, so the supply list refreshes only when
 * the new post can appear under its current filter.
 */
public class PublicSupplyActivity extends BaseAppCompatActivity {

    private EditText etTitle;
    private EditText etReleaseUnit;
    private TextView tvProvince;
    private TextView tvCity;
    private EditText etContact;
    private EditText etPhone;
    private EditText etTel;
    private EditText etContent;

    private String mMemberId;
    /**
     * The province list is filled once per screen; the city list is emptied on every province
     * change.
     */
    private List<AddressBean> mProvinceList;
    private List<AddressBean> mCityList;
    /**
     * Current selections, both required by publicSupply.
     */
    private AddressBean mProvince;
    private AddressBean mCity;

    public static void show(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, PublicSupplyActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_supply);
        initData();
        initView();
    }

    private void initData() {
        mMemberId = MemberUtils.getMemberId(this);
        mProvinceList = new ArrayList<>();
        mCityList = new ArrayList<>();
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("发布货源");
        etTitle = findViewById(R.id.et_title);
        etReleaseUnit = findViewById(R.id.et_release_unit);
        tvProvince = findViewById(R.id.tv_province);
        tvCity = findViewById(R.id.tv_city);
        etContact = findViewById(R.id.et_contact);
        etPhone = findViewById(R.id.et_phone);
        etTel = findViewById(R.id.et_tel);
        etContent = findViewById(R.id.et_content);
        // The member's own company, name and mobile are filled in as defaults.
        etReleaseUnit.setText(MemberUtils.getEnterpriseName(this));
        etContact.setText(MemberUtils.getRealname(this));
        etPhone.setText(MemberUtils.getUserMobile(this));
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        tvProvince.setOnClickListener(mClick);
        tvCity.setOnClickListener(mClick);
        findViewById(R.id.tv_publish).setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_province:
                    // The first tap loads the list, and the load opens the dialog itself; later
                    // taps reuse the list.
                    if (mProvinceList.isEmpty()) {
                        getProvinceList();
                    } else {
                        showProvinceDialog();
                    }
                    break;
                case R.id.tv_city:
                    // A city needs a chosen province; an empty city list, after a province change
                    // or a failed load, is fetched again.
                    if (mProvince == null) {
                        ToastMaster.toast("请先选择省份");
                    } else if (mCityList.isEmpty()) {
                        getCityList();
                    } else {
                        showCityDialog();
                    }
                    break;
                case R.id.tv_publish:
                    publicSupply();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Uses the province list the supply list saved, or loads and saves it.
     */
    private void getProvinceList() {
        // The stored value is a Gson list under app_setting; an empty string or an empty stored
        // list falls through to the server.
        String cache = PreferencesUtil.getString("app_setting", "key_order_province_list", "");
        if (!TextUtils.isEmpty(cache)) {
            List<AddressBean> list = new Gson().fromJson(cache, new TypeToken<List<AddressBean>>() {
            }.getType());
            if (list != null && !list.isEmpty()) {
                mProvinceList.addAll(list);
                showProvinceDialog();
                return;
            }
        }
        showProgress("加载中...");
        ServiceClient.getService().getProvince()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<List<AddressBean>>>() {
                    @Override
                    public void onSuccess(OldServiceResult<List<AddressBean>> result) {
                        hideProgress();
                        List<AddressBean> list = result.getResult();
                        if (list == null || list.isEmpty()) {
                            ToastMaster.toast("加载省份列表失败");
                            return;
                        }
                        // Only a non-empty list is stored and kept, so a failed load is retried on
                        // the next tap.
                        PreferencesUtil.setData("app_setting", "key_order_province_list", new Gson().toJson(list));
                        mProvinceList.addAll(list);
                        showProvinceDialog();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast("加载省份列表失败");
                    }
                });
    }

    private void getCityList() {
        showProgress("加载中...");
        // Captured when the request is sent, so the reply can be checked against the selection at
        // arrival.
        final String provinceId = mProvince.getId();
        ServiceClient.getService().getCity(provinceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<List<AddressBean>>>() {
                    @Override
                    public void onSuccess(OldServiceResult<List<AddressBean>> result) {
                        hideProgress();
                        List<AddressBean> list = result.getResult();
                        // A reply for a province that is no longer selected is dropped.
                        if (mProvince == null || !provinceId.equals(mProvince.getId())) {
                            return;
                        }
                        if (list == null || list.isEmpty()) {
                            ToastMaster.toast("加载城市列表失败");
                            return;
                        }
                        // Cleared before filling, so a reply does not append to an earlier list.
                        mCityList.clear();
                        mCityList.addAll(list);
                        showCityDialog();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast("加载城市列表失败");
                    }
                });
    }

    private void showProvinceDialog() {
        showSelectDialog("选择省份", mProvinceList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AddressBean province = mProvinceList.get(which);
                // A different province clears the city, whose list belongs to the old one.
                if (mProvince == null || !mProvince.getId().equals(province.getId())) {
                    mProvince = province;
                    tvProvince.setText(province.getName());
                    mCity = null;
                    mCityList.clear();
                    tvCity.setText("");
                }
            }
        });
    }

    private void showCityDialog() {
        showSelectDialog("选择城市", mCityList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCity = mCityList.get(which);
                tvCity.setText(mCity.getName());
            }
        });
    }

    private void showSelectDialog(String title, List<AddressBean> list, DialogInterface.OnClickListener listener) {
        // Dialog rows follow list order, so the clicked index maps straight back into the list.
        String[] names = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(names, listener)
                .show();
    }

    /**
     * 发布货源；固话可以不填，其它都必填。
     */
    private void publicSupply() {
        String title = etTitle.getText().toString().trim();
        String releaseUnit = etReleaseUnit.getText().toString().trim();
        String contact = etContact.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String tel = etTel.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastMaster.toast("请填写标题");
            return;
        }
        if (TextUtils.isEmpty(releaseUnit)) {
            ToastMaster.toast("请填写发布单位");
            return;
        }
        // Both must be chosen; the city picker only opens after a province is set.
        if (mProvince == null || mCity == null) {
            ToastMaster.toast("请选择用苗地");
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            ToastMaster.toast("请填写联系人");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastMaster.toast("请填写手机号码");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastMaster.toast("请填写货源内容");
            return;
        }
        // The place of use is sent both as ids and, for display, as "province city" text.
        final String provinceId = mProvince.getId();
        // For example, province "A" and city "B" give "A B".
        String seedlingArea = mProvince.getName() + " " + mCity.getName();
        showProgress("发布中...");
        ServiceClient.getService()
                .publicSupply(mMemberId, title, releaseUnit, seedlingArea, provinceId, mCity.getId(),
                        contact, tel, content, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult>() {
                    @Override
                    public void onSuccess(OldServiceResult result) {
                        hideProgress();
                        ToastMaster.toast("发布成功");
                        Intent data = new Intent();
                        // The key is SupplyListActivity's constant, so both screens use the same
                        // extra name.
                        data.putExtra(SupplyListActivity.KEY_PROVINCE_ID, provinceId);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        // A server message is shown as given; otherwise a generic retry prompt is
                        // shown.
                        ToastMaster.toast(TextUtils.isEmpty(msg) ? "发布失败，请重试" : msg);
                    }
                });
    }
}
