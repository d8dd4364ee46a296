/*
 * Lets a member view and change a set of on/off column settings, kept both on the server and as
 * strings under "user_info" in preferences. getProman fills the screen from the cache and, unless
 * a toll member has every needed key cached, asks the server, then caches and shows the reply. The
 * confirm button runs saveProman, which encodes the current view state as strings and posts it. On
 * success it writes the same strings back to the cache and opens the main tab page. Both requests
 * run on the io scheduler and deliver results on the main thread.
 */
package com.talveto.app.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.ColumnManageBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

/**
 * 栏目管理
 */
public class ColumnManageActivity extends BaseAppCompatActivity {

    private CheckBox cbOpenPurchaseOrder;
    private CheckBox cbOpenBranch;
    private TextView tvConfirm;
    private LinearLayout llToll;
    /**
     * Open and close choices for purchase shipping; their selected state, not a checked state,
     * marks which one is active.
     */
    private TextView tvPurshipOpen, tvPurshipClose;
    /**
     * The open and close auto-putaway boxes are used as a two-way choice, and cbFinancial can only
     * be on while purchase shipping is open.
     */
    private CheckBox cbOpenAutoPutaway, cbCloseAutoPutaway, cbFinancial, cbshowProjectCase ;
    private CheckBox cbSeriesProduct ; //系列产品
    private CheckBox cbIntervalPrice ; //数量区间价格


    /**
     * 点击事件实现
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the back button, confirm and both two-way choices, dispatching
            // on the clicked view's id.
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_confirm:
                    saveProman();
                    break;
                // Opening purchase shipping only re-enables the financial box; it stays unchecked
                // if an earlier close cleared it.
                case R.id.tv_purship_open:
                    tvPurshipOpen.setSelected(true);
                    tvPurshipClose.setSelected(false);
                    cbFinancial.setEnabled(true);
                    break;
                // Closing purchase shipping clears and locks the financial box, so a save then
                // sends "0" for financial.
                case R.id.tv_purship_close:
                    tvPurshipOpen.setSelected(false);
                    tvPurshipClose.setSelected(true);
                    cbFinancial.setChecked(false);
                    cbFinancial.setEnabled(false);
                    break;
                // A CheckBox toggles itself before this listener runs, so both boxes are set
                // explicitly: clicking an already checked box leaves it checked, and the other box
                // is always cleared.
                case R.id.cb_open_auto_putaway:
                    cbCloseAutoPutaway.setChecked(false);
                    cbOpenAutoPutaway.setChecked(true);
                    break;
                case R.id.cb_close_auto_putaway:
                    cbCloseAutoPutaway.setChecked(true);
                    cbOpenAutoPutaway.setChecked(false);
                    break;
            }
        }
    };

    /**
     * Starts this screen from the given activity with an explicit intent and no extras.
     */
    public static void show(Activity context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, ColumnManageActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_manage);
        // initView must come first, because getProman reads llToll's visibility and sets the boxes
        // that initView looks up.
        initView();
        getProman();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        cbOpenPurchaseOrder = (CheckBox) findViewById(R.id.cb_open_purchase_order);
        cbOpenBranch = (CheckBox) findViewById(R.id.cb_open_branch);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        llToll = (LinearLayout) findViewById(R.id.ll_toll);
        tvPurshipOpen = (TextView) findViewById(R.id.tv_purship_open);
        tvPurshipClose = (TextView) findViewById(R.id.tv_purship_close);
        cbOpenAutoPutaway = (CheckBox) findViewById(R.id.cb_open_auto_putaway);
        cbCloseAutoPutaway = (CheckBox) findViewById(R.id.cb_close_auto_putaway);
        cbFinancial = (CheckBox) findViewById(R.id.cb_financial);
        cbshowProjectCase = (CheckBox) findViewById(R.id.cb_showProjectCase);

        // The toll panel is shown only when isTollMemeber() is true; getProman later uses this
        // visibility as its membership test.
        if (isTollMemeber()) {
            llToll.setVisibility(View.VISIBLE);
        } else {
            llToll.setVisibility(View.GONE);
        }
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        tvPurshipClose.setOnClickListener(mClick);
        tvPurshipOpen.setOnClickListener(mClick);
        tvConfirm.setOnClickListener(mClick);
        cbOpenAutoPutaway.setOnClickListener(mClick);
        cbCloseAutoPutaway.setOnClickListener(mClick);

        // These two boxes are filled from the cache, or from the server reply in getProman.
        cbSeriesProduct = (CheckBox) findViewById(R.id.cb_seriesProduct);
        cbIntervalPrice = (CheckBox) findViewById(R.id.cb_intervalPrice);

    }

    /**
     * 获取栏目管理数据
     */
    private void getProman() {
        // A missing key reads as the empty string, which the checks below treat as not cached.
        String purchaseorders = PreferencesUtil.getString("user_info",
                "key_open_purchase_order", "");
        String filialehouse = PreferencesUtil.getString("user_info",
                "key_open_branch", "");
        String purship = PreferencesUtil.getString("user_info",
                "key_open_PURSHIP", "");
        String autosell = PreferencesUtil.getString("user_info",
                "key_open_autosell", "");
        String financial = PreferencesUtil.getString("user_info",
                "key_open_financial", "");
        String showProjectCase = PreferencesUtil.getString("user_info", "key_showProjectCase","");

        String seriesProduct = PreferencesUtil.getString("user_info", "key_open_seriesproduct",""); //系列产品
        String intervalPrice = PreferencesUtil.getString("user_info", "key_open_intervalprice",""); //数量区间价格
        // These three boxes are set from the cache even when the value is empty, and are
        // overwritten if the server request runs.
        cbSeriesProduct.setChecked(ColumnManageBean.isOpen(seriesProduct));
        cbIntervalPrice.setChecked(ColumnManageBean.isOpen(intervalPrice));

        cbshowProjectCase.setChecked(ColumnManageBean.isOpen(showProjectCase));
        // For a non-toll member the two basic settings are shown from cache when both exist, but
        // the request below still runs, because the next test needs the toll panel to be visible.
        if (!TextUtils.isEmpty(purchaseorders) && !TextUtils.isEmpty(filialehouse) && llToll.getVisibility() == View.GONE) {
            cbOpenPurchaseOrder.setChecked(ColumnManageBean.isOpen(purchaseorders));
            cbOpenBranch.setChecked(ColumnManageBean.isOpen(filialehouse));
        }
        // Cached values are complete for a toll member: no server request needed
        if (!TextUtils.isEmpty(purchaseorders) && !TextUtils.isEmpty(filialehouse) && llToll.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(purship) && !TextUtils.isEmpty(autosell) && !TextUtils.isEmpty(financial) &&
                !TextUtils.isEmpty(showProjectCase) && !TextUtils.isEmpty(seriesProduct) && !TextUtils.isEmpty(intervalPrice)) {
            cbOpenPurchaseOrder.setChecked(ColumnManageBean.isOpen(purchaseorders));
            cbOpenBranch.setChecked(ColumnManageBean.isOpen(filialehouse));
            // Auto-putaway and purchase shipping are each written to both halves of their pair, so
            // one side is on and the other off.
            cbOpenAutoPutaway.setChecked(ColumnManageBean.isOpen(autosell));
            cbCloseAutoPutaway.setChecked(!ColumnManageBean.isOpen(autosell));
            tvPurshipOpen.setSelected(ColumnManageBean.isOpen(purship));
            tvPurshipClose.setSelected(!ColumnManageBean.isOpen(purship));
            // initFinancialStype applies the same lock that closing purchase shipping applies in
            // the click handler.
            initFinancialStype(ColumnManageBean.isOpen(purship), ColumnManageBean.isOpen(financial));
            return;
        }
        // The progress dialog is hidden in both onSuccess and onError.
        showProgress("请求中...");
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService().getProman(memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<ColumnManageBean>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<ColumnManageBean> result) {
                        // A null result leaves both the screen and the cache unchanged and only
                        // hides progress.
                        ColumnManageBean bean = result.getResult();
                        if (bean != null) {
                            String purchaseorders = bean.getPurchaseorders();
                            String filialehouse = bean.getFilialehouse();
                            String purship = bean.getPurship();
                            String autosell = bean.getAutosell();
                            String financial = bean.getFinancial();
                            // miniQyOrderManage is cached under key_open_mall_order but is not
                            // shown on this screen.
                            String miniQyOrderManage = bean.getMiniQyOrderManage();
                            String showProjectCase = bean.getShowProjectCase();
                            // The reply is cached before the views are set, so a toll member's
                            // next visit with all keys filled can skip the request.
                            PreferencesUtil.setData("user_info",
                                    "key_open_purchase_order", purchaseorders);
                            PreferencesUtil.setData("user_info",
                                    "key_open_branch", filialehouse);
                            PreferencesUtil.setData("user_info",
                                    "key_open_PURSHIP", purship);
                            PreferencesUtil.setData("user_info",
                                    "key_open_autosell", autosell);
                            PreferencesUtil.setData("user_info",
                                    "key_open_financial", financial);
                            PreferencesUtil.setData("user_info",
                                    "key_open_mall_order", miniQyOrderManage);
                            PreferencesUtil.setData("user_info",
                                    "key_showProjectCase", showProjectCase);
                            PreferencesUtil.setData("user_info",
                                    "key_open_seriesproduct", bean.getSeries_product()); //系列产品
                            PreferencesUtil.setData("user_info",
                                    "key_open_intervalprice", bean.getInterval_price()); //数量区间价格
                            cbOpenPurchaseOrder.setChecked(ColumnManageBean.isOpen(purchaseorders));
                            cbOpenBranch.setChecked(ColumnManageBean.isOpen(filialehouse));
                            cbshowProjectCase.setChecked(ColumnManageBean.isOpen(showProjectCase));
                            cbSeriesProduct.setChecked(ColumnManageBean.isOpen(bean.getSeries_product()));
                            cbIntervalPrice.setChecked(ColumnManageBean.isOpen(bean.getInterval_price()));
                            cbOpenAutoPutaway.setChecked(ColumnManageBean.isOpen(autosell));
                            cbCloseAutoPutaway.setChecked(!ColumnManageBean.isOpen(autosell));
                            tvPurshipOpen.setSelected(ColumnManageBean.isOpen(purship));
                            tvPurshipClose.setSelected(!ColumnManageBean.isOpen(purship));
                            initFinancialStype(ColumnManageBean.isOpen(purship), ColumnManageBean.isOpen(financial));
                        }
                        ColumnManageActivity.this.hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        // Server or network failures show the message text passed to this
                        // observer.
                        super.onError(msg);
                        ToastMaster.toast(msg);
                        ColumnManageActivity.this.hideProgress();
                    }
                });
    }

    /**
     * Both arguments are unboxed in the tests, so they must be non-null. With purchase shipping
     * closed, the financial box is forced off and disabled whatever the cached financial value is.
     */
    private void initFinancialStype(Boolean purShip, Boolean financial) {
        if (purShip) {
            cbFinancial.setChecked(financial);
            cbFinancial.setEnabled(true);
        } else {
            cbFinancial.setChecked(false);
            cbFinancial.setEnabled(false);
        }
    }

    /**
     * 提交栏目管理的信息
     */
    private void saveProman() {
        showProgress("提交中...");
        String memberId = MemberUtils.getMemberId(this);
        // Encoding differs per setting. Purchase order, branch, purchase shipping and auto-putaway
        // send "1" for on and "2" for off, while financial, project case, series product and
        // interval price send "1" or "0". For example, an unchecked branch box sends "2" but an
        // unchecked series product box sends "0".
        final String isOpenPurchaseOrder = cbOpenPurchaseOrder.isChecked() ? "1" : "2";
        final String isOpenBranch = cbOpenBranch.isChecked() ? "1" : "2";
        // For a non-toll member the three toll settings are forced off whatever the hidden views
        // hold: purchase shipping "2", auto-putaway "2", financial "0".
        final String isPurShip = (isTollMemeber() && tvPurshipOpen.isSelected()) ? "1" : "2";
        final String isAutoPutaway = (isTollMemeber() && cbOpenAutoPutaway.isChecked()) ? "1" : "2";
        final String isFinancial = (isTollMemeber() && cbFinancial.isChecked()) ? "1" : "0";
        final String showProjectCase = cbshowProjectCase.isChecked() ? "1" : "0";

        final String seriesProduct = cbSeriesProduct.isChecked() ? "1" : "0";
        final String intervalPrice = cbIntervalPrice.isChecked() ? "1" : "0";

        // Arguments must follow the service method's parameter order; the strings are final so the
        // observer can cache exactly what was sent.
        ServiceClient.getService().saveproman(memberId, isOpenPurchaseOrder, isOpenBranch, isPurShip, isAutoPutaway,
                isFinancial, showProjectCase,seriesProduct,intervalPrice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult result) {
                        // Only an error field of "1" counts as success. The cache then receives
                        // the same strings that were sent, so it matches the server without a
                        // refetch.
                        if ("1".equals(result.getError())) {
                            PreferencesUtil.setData("user_info",
                                    "key_open_purchase_order", isOpenPurchaseOrder);
                            PreferencesUtil.setData("user_info",
                                    "key_open_branch", isOpenBranch);
                            PreferencesUtil.setData("user_info",
                                    "key_open_PURSHIP", isPurShip);
                            PreferencesUtil.setData("user_info",
                                    "key_open_autosell", isAutoPutaway);
                            PreferencesUtil.setData("user_info",
                                    "key_open_financial", isFinancial);
                            PreferencesUtil.setData("user_info",
                                    "key_showProjectCase", showProjectCase);
                            PreferencesUtil.setData("user_info",
                                    "key_open_seriesproduct", seriesProduct); //系列产品
                            PreferencesUtil.setData("user_info",
                                    "key_open_intervalprice", intervalPrice); //数量区间价格
                            // Returns to the main tab page, passing 3.
                            MainTabPageActivity.showOnNewIntent(ColumnManageActivity.this, 3);
                        } else {
                            // Any other error code goes through this observer's onError, which
                            // shows the fixed failure toast.
                            onError("提交失败，请重试");
                        }
                        ColumnManageActivity.this.hideProgress();

                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // A fixed message is shown here instead of the server text, unlike the
                        // error handler in getProman.
                        ToastMaster.toast("提交失败，请重试");
                        ColumnManageActivity.this.hideProgress();
                    }
                });
    }
}
