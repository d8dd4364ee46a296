/*
 * Chooses between two child fragments each time its view is created: a login prompt when
 * MemberUtils has no member id, otherwise the enterprise contact details. Children are tagged by
 * slot index, so after recreation the restored instances are found by tag and reused.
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

/**
 * 企业资料
 */

public class EnterpriseContactFragment extends BaseFragment {

    private View mRootView;
    /**
     * Index 0 shows when logged out, index 1 when logged in. Instances are created with this
     * fragment and replaced by the child manager's restored instances, found by tag.
     */
    public Fragment[] mFragments = new Fragment[]{new EnterpriseContactLoginFragment(), new EnterpriseContactDetailFragment()};
    private Fragment curFragment;
    private static final String TAG_CHILD = "enterprise_contact_child_";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_mine, container, false);
        }

        showChildFragment();
        return mRootView;
    }

    private void showChildFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        for (int i = 0; i < mFragments.length; i++) {
            // Every restored child starts hidden, so only the child chosen below becomes visible.
            Fragment restored = getChildFragmentManager().findFragmentByTag(TAG_CHILD + i);
            if (null != restored) {
                mFragments[i] = restored;
                ft.hide(restored);
            }
        }

        if (null != curFragment) {
            ft.hide(curFragment);
        }

        if (TextUtils.isEmpty(MemberUtils.getMemberId(mActivity))) {
            curFragment = mFragments[0];
        } else {
            curFragment = mFragments[1];
        }

        if (!curFragment.isAdded()) {
            // The tag records the slot index (0 or 1), which is the key the lookup above uses
            // after recreation.
            ft.add(R.id.detailView, curFragment, TAG_CHILD + (curFragment == mFragments[0] ? 0 : 1));
        } else {
            ft.show(curFragment);
        }
        // Commits even after state has been saved, at the risk of this change being lost if the
        // host is then recreated.
        ft.commitAllowingStateLoss();
    }
}
