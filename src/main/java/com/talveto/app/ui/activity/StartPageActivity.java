package com.talveto.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.AppUrlsBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.UrlInfoBean;
import com.talveto.app.config.Constants;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.center.OrderListActivity;
import com.talveto.app.ui.activity.more.InquiryListActivity;
import com.talveto.app.utils.PreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

/**
 * 启动页: refreshes the cached product-type, province and city lists from the URLs that getAppUrls
 * names, then opens the main tabs. A tapped notification arrives here with its "type" extra.
 */
public class StartPageActivity extends BaseAppCompatActivity {

    // requests still running before the main tabs open
    private int mPendingCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        getAppUrls();
    }

    private void getAppUrls() {
        // The 1 stands for getAppUrls itself. Each cacheList that fetches adds 1 before its
        // request starts, and every reply counts down by 1. With two lists to fetch the count
        // reaches 3, and the third finishRequest opens the tabs.
        mPendingCount = 1;
        ServiceClient.getService().getAppUrls().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<AppUrlsBean>() {
                    @Override
                    public void onSuccess(@NonNull AppUrlsBean bean) {
                        AppUrlsBean.OtherUrlsBean urls = bean.getVersions();
                        if (urls != null) {
                            cacheList(urls.getProductType(), PreferencesUtil.KEY_OLD_PRODUCT_TYPE_URL, PreferencesUtil.KEY_OLD_PRODUCT_TYPE_LIST, true);
                            cacheList(urls.getProvince(), PreferencesUtil.KEY_OLD_PROVINCE_URL, PreferencesUtil.KEY_OLD_PROVINCE_LIST, false);
                            cacheList(urls.getCity(), PreferencesUtil.KEY_OLD_CITY_URL, PreferencesUtil.KEY_OLD_CITY_LIST, false);
                        }
                        // This runs after the cacheList calls, so the count already includes their
                        // requests and cannot reach 0 early.
                        finishRequest();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // A failure still counts down, so the app opens with whatever lists are
                        // cached.
                        finishRequest();
                    }
                });
    }

    /**
     * Fetches one list when its URL is new or nothing is cached yet, and keeps the whole reply, as
     * the pickers parse it back as an OldServiceResult.
     */
    private void cacheList(UrlInfoBean urlInfo, final String urlKey, final String listKey, boolean isProductType) {
        if (urlInfo == null || TextUtils.isEmpty(urlInfo.getUrl())) {
            return;
        }
        final String url = urlInfo.getUrl();
        // The fetch is skipped only when both the URL is unchanged and a list is already stored.
        if (url.equals(PreferencesUtil.getString(PreferencesUtil.APP_SETTING, urlKey, ""))
                && !TextUtils.isEmpty(PreferencesUtil.getString(PreferencesUtil.APP_SETTING, listKey, ""))) {
            return;
        }
        // Province and city lists both go through getProvinceList.
        Observable<? extends OldServiceResult<?>> request = isProductType
                ? ServiceClient.getService().getProductTypeList(url)
                : ServiceClient.getService().getProvinceList(url);
        mPendingCount++;
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<?>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<?> result) {
                        PreferencesUtil.setData(PreferencesUtil.APP_SETTING, listKey, new Gson().toJson(result));
                        // The URL is stored only after its list. A failed fetch leaves the old
                        // URL, so the list is fetched again on the next start.
                        PreferencesUtil.setData(PreferencesUtil.APP_SETTING, urlKey, url);
                        finishRequest();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        finishRequest();
                    }
                });
    }

    private void finishRequest() {
        // If the user has already left the start page, no other screen is opened.
        if (--mPendingCount > 0 || isFinishing()) {
            return;
        }
        // The tabs are opened first, so a list opened from a notification sits above them and back
        // returns to the tabs.
        MainTabPageActivity.showOnNewIntent(this, 0);
        String type = getIntent().getStringExtra("type");
        if (Constants.TYPE_TRANSACTION_LIST.equals(type)) {
            InquiryListActivity.show(this);
        } else if (Constants.TYPE_APPCG_ORDER.equals(type)) {
            OrderListActivity.show(this);
        }
        finish();
    }
}
