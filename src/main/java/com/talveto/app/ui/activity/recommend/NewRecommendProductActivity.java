/*
 * Shows a two-tab screen listing the products that are and are not in the recommendation list, and
 * each tab is backed by its own fragment hosted in fl_replace. onCreate builds the tab titles,
 * then the views and fragments, and then asks the server for both totals, which refreshTitle
 * appends to the tab labels. Selecting a tab goes through changeFragment, which hides every
 * fragment the manager holds and then shows or adds the chosen one, so both lists stay alive
 * across switches. A RefreshRecommendProductList event on the main thread repeats the count
 * request and tells both fragments to reload.
 */
package com.talveto.app.ui.activity.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.RecommendCountBean;
import com.talveto.app.bean.RefreshRecommendProductList;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.fragment.RecommendProductFragment;
import com.talveto.app.ui.fragment.UnRecommendProductFragment;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewRecommendProductActivity extends BaseAppCompatActivity {
    /**
     * 跳转
     */
    public static void show(Activity activity) {
        // Starts the screen with an explicit Intent and no extras, since the activity reads
        // nothing from its Intent.
        Intent intent = new Intent();
        intent.setClass(activity, NewRecommendProductActivity.class);
        activity.startActivity(intent);
    }

    /*--------------------------------------------------------------------------------------------*/
    /*---- listener ------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/
    private View.OnClickListener mClick = new View.OnClickListener() {
        // The keyboard is hidden before the FastClick check, so a suppressed repeat click still
        // hides it; only the toolbar back button is handled, and any other id falls through the
        // switch.
        @Override
        public void onClick(View view) {
            // 隐藏软键盘
            hideKeyboard();
            if (FastClick.isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
            }
        }
    };

    /*--------------------------------------------------------------------------------------------*/
    /*---- field ---------------------------------------------------------------------------------*/
    /*---- view ----------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/
    private TabLayout tlType;
    private FrameLayout flReplace;

    /*--------------------------------------------------------------------------------------------*/
    /*---- field ---------------------------------------------------------------------------------*/
    /*---- data ----------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/

    private List<String> titles;

    /**
     * Holds the fragments by tab position: index 0 is the recommended list and index 1 the
     * unrecommended one. onTabSelected and onEvent both index into it in that order, so it must
     * match the order of titles.
     */
    private Fragment[] mFragmentList;

    /*--------------------------------------------------------------------------------------------*/
    /*---- event bus -----------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshRecommendProductList event) {
        // The length check and the instanceof tests guard the fixed indexes and casts; the count
        // request passes false, so this refresh shows no progress dialog.
        if (mFragmentList.length > 1) {
            // 刷新列表
            getRecommendCount(false);
            if (mFragmentList[0] instanceof RecommendProductFragment) {
                ((RecommendProductFragment) mFragmentList[0]).refreshData(false);
            }
            if (mFragmentList[1] instanceof UnRecommendProductFragment) {
                ((UnRecommendProductFragment) mFragmentList[1]).refreshData();
            }
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    /*---- activity ------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_recommend_product);

        // initData must run first because initView loops over titles to create the tabs, and the
        // count request comes last because its callback writes into those tabs.
        initData();
        initView();

        // 获取推荐数
        getRecommendCount(false);
    }

    /*--------------------------------------------------------------------------------------------*/
    /*---- method --------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/
    private void initData() {
        titles = new ArrayList<>();
        titles.add("已列入推荐的产品");
        titles.add("未列入推荐的产品");
    }

    private void initView() {
        initToolbar();
        tlType = findViewById(R.id.tl_type);
        flReplace = findViewById(R.id.fl_replace);

        addTabLayoutDrividerV();
        initFragment();

        // 添加tab到tablayout中
        for (String title : titles) {
            tlType.addTab(tlType.newTab().setText(title));
        }

        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab never reaches changeFragment; fragment 0 was already shown by initFragment,
        // and tab.getPosition() indexes mFragmentList directly.
        tlType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeFragment(mFragmentList[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    /**
     * 添加竖表tablayout的分隔符
     */
    private void addTabLayoutDrividerV() {
        // Relies on the TabLayout's first child being the LinearLayout that lays out the tab
        // views; SHOW_DIVIDER_MIDDLE draws the drawable only between tabs, not before the first or
        // after the last.
        LinearLayout llTab = (LinearLayout) tlType.getChildAt(0);
        llTab.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        llTab.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider_vertical_recommend));
    }

    private void refreshTitle(String count1, String count2) {
        // Appends each count to its base title, so counts "3" and "5" give 已列入推荐的产品(3个) and
        // 未列入推荐的产品(5个); initView adds one tab per title, so the size guard keeps both getTabAt
        // calls in range.
        if (titles.size() > 1) {
            tlType.getTabAt(0).setText(titles.get(0) + "(" + count1 + "个)");
            tlType.getTabAt(1).setText(titles.get(1) + "(" + count2 + "个)");
        }
    }

    private void initFragment() {
        // Creates both fragments up front; only fragment 0 is attached now, and fragment 1 is
        // added the first time its tab is selected.
        mFragmentList = new Fragment[2];
        if (mFragmentList[0] == null) {
            mFragmentList[0] = RecommendProductFragment.newInstance();
        }
        if (mFragmentList[1] == null) {
            mFragmentList[1] = UnRecommendProductFragment.newInstance();
        }

        changeFragment(mFragmentList[0]);
    }

    private void changeFragment(Fragment fragment) {
        // Does nothing when the target is already attached and visible, so no empty transaction is
        // committed.
        if (fragment.isAdded() && !fragment.isHidden()) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 隐藏所有
        List<Fragment> fragments = fragmentManager.getFragments();
        // Hides every fragment the manager holds, including the target if it is attached; the show
        // later in the same transaction overrides that hide, leaving one visible. Fragments are
        // hidden rather than removed, so each keeps its views and loaded data across tab switches.
        for (Fragment fragment1 : fragments) {
            transaction.hide(fragment1);
        }

        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // On the first visit the fragment is attached into fl_replace, and later visits only
            // show it again, since adding an already added fragment would throw.
            transaction.add(R.id.fl_replace, fragment);
        }

        // commit() runs asynchronously, so isAdded() stays false until the transaction executes on
        // the main thread.
        transaction.commit();
    }

    /*--------------------------------------------------------------------------------------------*/
    /*---- request -------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/
    /**
     * 推荐数量
     */
    private void getRecommendCount(boolean isFull) {
        // Only isFull shows a progress dialog; both callers here pass false, yet both callbacks
        // still call hideProgress.
        if (isFull) {
            showProgress("加载中...");
        }

        String mid = MemberUtils.getMemberId(this);
        // The request runs on the io scheduler and the callbacks run on the main thread, which
        // refreshTitle needs because it changes views.
        ServiceClient.getService().recommendCount(mid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<RecommendCountBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<RecommendCountBean> result) {
                        hideProgress();

                        RecommendCountBean countBean = result.getResult();
                        String countOn = countBean.getOnTotal();
                        String countOff = countBean.getOffTotal();
                        // A missing or empty total is shown as 0, so the label reads 未列入推荐的产品(0个)
                        // rather than 未列入推荐的产品(个).
                        if (TextUtils.isEmpty(countOn)) {
                            countOn = "0";
                        }
                        if (TextUtils.isEmpty(countOff)) {
                            countOff = "0";
                        }
                        refreshTitle(countOn, countOff);
                    }

                    @Override
                    public void onError(String msg) {
                        // On failure the tab titles keep their previous text and the server
                        // message is shown as a toast.
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast(msg);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();

                    }
                });
    }
}
