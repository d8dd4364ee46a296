/*
 * Hosts two child fragments in the detailView container and switches between them based on whether
 * a member id is stored. The center fragment is shown when an id exists, and the login fragment
 * otherwise. Children are created, or recovered after a restore, in onCreateView. showFragment
 * then hides the current child and adds or shows the chosen one whenever this fragment starts or
 * becomes visible again.
 */
package com.talveto.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.utils.MemberUtils;

import java.util.List;

public class MineFragment extends BaseFragment {

    private Fragment mCurrentFragment;
    /**
     * Slot 0 holds the center fragment and slot 1 the login fragment, matching the activeIndex
     * values chosen in showFragment.
     */
    private Fragment[] mFragmentList;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initFragment(savedInstanceState);
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Login state is checked again on every start, so logging in or out elsewhere changes
        // which child appears.
        showFragment(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showFragment(false);
        }
    }

    private void initFragment(Bundle savedInstanceState) {
        mFragmentList = new Fragment[2];
        // After a restore the child manager already holds the earlier children, and reusing them
        // avoids adding duplicate instances.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();
            if (fragmentList != null && !fragmentList.isEmpty()) {
                for (Fragment itemFragment : fragmentList) {
                    if (itemFragment instanceof MineCenterFragment) {
                        mFragmentList[0] = itemFragment;
                    } else if (itemFragment instanceof MineLoginFragment) {
                        mFragmentList[1] = itemFragment;
                    }
                }
            }
            transaction.commit();
        }

        // Any slot not recovered, including both slots on a fresh start, gets a new instance.
        if (mFragmentList[0] == null) {
            mFragmentList[0] = MineCenterFragment.newInstance();
        }

        if (mFragmentList[1] == null) {
            mFragmentList[1] = MineLoginFragment.newInstance();
        }
    }

    public void showFragment(boolean needRefresh) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // A null or empty member id selects index 1, the login fragment; any non-empty id selects
        // 0.
        int activeIndex = TextUtils.isEmpty(MemberUtils.getMemberId(mActivity)) ? 1 : 0;
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        if (activeIndex < mFragmentList.length) {
            mCurrentFragment = mFragmentList[activeIndex];
            // A child not yet attached is added to detailView. One already attached is refreshed
            // only if it is the center fragment.
            if (!mCurrentFragment.isAdded()) {
                transaction.add(R.id.detailView, mCurrentFragment);
            } else {
                if (mCurrentFragment instanceof MineCenterFragment) {
                    ((MineCenterFragment) mCurrentFragment).setView(needRefresh, true);
                }
            }
            transaction.show(mCurrentFragment);
        }
        transaction.commit();
    }
}
