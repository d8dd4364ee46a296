/*
 * Hosts three child fragments in its own child fragment manager and shows one at a time, chosen
 * from the login state that MemberUtils reports. With no member id, slot 0 (SkipLoginFragment) is
 * shown. A logged-in member with flowerMember other than 2 sees slot 1 (MyConcernFragment). For
 * flowerMember 2, a two-tab header lets the user pick slot 1 or slot 2 (ConcentrateMeFragment).
 * setToolBar and showFragment run as a pair on start, on becoming unhidden, on a tab click and on
 * refreshView, and both read the shared mCurrentTab.
 */
package com.talveto.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.utils.MemberUtils;

import java.util.List;

public class CustomFragment extends BaseFragment {

    private View mRootView;
    private TextView tvToolbarTitle, tvMyConcern, tvConcentrateMe;
    private ConstraintLayout clConcern;

    private Fragment mCurrentFragment;
    private Fragment[] mFragmentList;
    /**
     * Selected header tab: 0 is the first tab and 1 the second. It only affects which child shows
     * when flowerMember is 2.
     */
    private int mCurrentTab = 0;

    /**
     * Tapping the tab that is already selected does nothing, so no extra hide/show transaction is
     * committed.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_my_concern: // 我的关注
                    if (mCurrentTab != 0)
                        setCurrentTab(0);
                    break;
                case R.id.tv_concentrate_me: // 关注我的
                    if (mCurrentTab != 1)
                        setCurrentTab(1);
                    break;
            }
        }
    };

    public CustomFragment() {

    }

    public static CustomFragment newInstance() {
        CustomFragment fragment = new CustomFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept, so inflation, listener setup and child creation happen only on
        // the first call; later calls return the same view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_custom, container, false);
            initView();
            initFragment(savedInstanceState);
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        setToolBar();
        showFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            setToolBar();
            showFragment();
        }
    }

    private void initView() {
        tvToolbarTitle = mRootView.findViewById(R.id.tv_toolbar_title);
        clConcern = mRootView.findViewById(R.id.cl_concern);
        tvMyConcern = mRootView.findViewById(R.id.tv_my_concern);
        tvConcentrateMe = mRootView.findViewById(R.id.tv_concentrate_me);
        tvMyConcern.setOnClickListener(mClick);
        tvConcentrateMe.setOnClickListener(mClick);
    }

    private void initFragment(Bundle savedInstanceState) {
        // Slot order is fixed (0 SkipLoginFragment, 1 MyConcernFragment, 2 ConcentrateMeFragment)
        // because showFragment and the refresh methods index into it directly.
        mFragmentList = new Fragment[3];
        // After recreation, the child manager already holds the restored children, so they are
        // reused by type rather than added again as duplicates.
        if (null != savedInstanceState) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();

            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (null != fragments && !fragments.isEmpty()) {
                for (final Fragment fragment : fragments) {
                    if (fragment instanceof SkipLoginFragment) {
                        mFragmentList[0] = fragment;
                    } else if (fragment instanceof MyConcernFragment) {
                        mFragmentList[1] = fragment;
                    } else if (fragment instanceof ConcentrateMeFragment) {
                        mFragmentList[2] = fragment;
                    }
                }
            }

            // The restored child that is not hidden is the one that was showing before.
            for (Fragment restored : mFragmentList) {
                if (null != restored && !restored.isHidden()) {
                    mCurrentFragment = restored;
                }
            }

            ft.commit();
        }


        // Any slot not filled from saved state gets a new instance, so every slot is non-null once
        // this method returns.
        if (mFragmentList[0] == null)
            mFragmentList[0] = SkipLoginFragment.newInstance();
        if (mFragmentList[1] == null)
            mFragmentList[1] = MyConcernFragment.newInstance();
        if (mFragmentList[2] == null)
            mFragmentList[2] = ConcentrateMeFragment.newInstance();
    }

    private void setCurrentTab(int position) {
        mCurrentTab = position;
        setToolBar();
        showFragment();
    }

    public void refreshView() {
        // Refreshing always returns to the first tab before re-evaluating which child to show.
        mCurrentTab = 0;
        setToolBar();
        showFragment();

        refreshMyConcernList();
        refreshConcentrateMeList();
    }

    public void refreshMyConcernList() {
        String memberId = MemberUtils.getMemberId(mActivity);
        if (!TextUtils.isEmpty(memberId)) {
            // The instanceof test also rejects null, and isAdded skips a child that has never been
            // shown, since children are only added on first display.
            if (mFragmentList[1] instanceof MyConcernFragment && mFragmentList[1].isAdded()) {
                ((MyConcernFragment)mFragmentList[1]).refreshView();
            }
        }
    }

    public void refreshConcentrateMeList() {
        String memberId = MemberUtils.getMemberId(mActivity);
        int flowerMember = MemberUtils.getFlowerMember(mActivity);
        // Same condition that makes the second tab visible in setToolBar, so this list is
        // refreshed only when it can be reached.
        if (!TextUtils.isEmpty(memberId) && flowerMember == 2) {
            if (mFragmentList[2] instanceof ConcentrateMeFragment && mFragmentList[2].isAdded()) {
                ((ConcentrateMeFragment)mFragmentList[2]).refreshView();
            }
        }
    }

    private void setToolBar() {
        String memberId = MemberUtils.getMemberId(mActivity);
        int flowerMember = MemberUtils.getFlowerMember(mActivity);
        // The two-tab header replaces the plain title only for a logged-in member with
        // flowerMember 2; the selected tab gets white text and a red background, the other gray
        // with none.
        if (!TextUtils.isEmpty(memberId) && flowerMember == 2) {
            tvMyConcern.setTextColor(ContextCompat.getColor(mActivity, mCurrentTab == 0 ? R.color.white : R.color.gray));
            tvConcentrateMe.setTextColor(ContextCompat.getColor(mActivity, mCurrentTab == 1 ? R.color.white : R.color.gray));
            tvMyConcern.setBackground(mCurrentTab == 0 ? ContextCompat.getDrawable(mActivity, R.drawable.shape_my_concern_red) : null);
            tvConcentrateMe.setBackground(mCurrentTab == 1 ? ContextCompat.getDrawable(mActivity, R.drawable.shape_concern_my_red) : null);
            tvToolbarTitle.setVisibility(View.GONE);
            clConcern.setVisibility(View.VISIBLE);
        } else {
            tvToolbarTitle.setVisibility(View.VISIBLE);
            clConcern.setVisibility(View.GONE);
        }
    }

    public void showFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        String memberId = MemberUtils.getMemberId(mActivity);
        int flowerMember = MemberUtils.getFlowerMember(mActivity);
        // Example: no member id gives 0; member id with flowerMember 1 gives 1; flowerMember 2
        // with mCurrentTab 1 gives 2.
        int position = 0;
        if (!TextUtils.isEmpty(memberId)) {
            if (flowerMember == 2) {
                position = mCurrentTab == 0 ? 1 : 2;
            } else {
                position = 1;
            }
        }

        // The previous child is hidden rather than removed, so its state survives switching back.
        if (null != mCurrentFragment) {
            ft.hide(mCurrentFragment);
        }

        if (position < mFragmentList.length) {
            mCurrentFragment = mFragmentList[position];
            // A child is added to rl_custom the first time it is chosen; afterwards it is only
            // shown again.
            if (!mCurrentFragment.isAdded()) {
                ft.add(R.id.rl_custom, mCurrentFragment);
            }
            ft.show(mCurrentFragment);
        }
        ft.commit();
    }
}
