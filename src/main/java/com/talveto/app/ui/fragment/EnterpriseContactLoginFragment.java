/*
 * Login prompt shown in place of enterprise contact details when no member is logged in; its login
 * button hands control to MainTabPageActivity.
 */
package com.talveto.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.ui.activity.MainTabPageActivity;

/**
 * 企业资料-未登录
 */

public class EnterpriseContactLoginFragment extends BaseFragment {

    private View mRootView;

    public EnterpriseContactLoginFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and the click listener are set up only once; later calls return the same view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_enterprise_contact_login, container, false);
            initView();
        }
        return mRootView;
    }

    private void initView() {
        mRootView.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes mActivity and the tab value 3 to MainTabPageActivity's static helper
                // rather than starting a login screen here.
                MainTabPageActivity.showOnNewIntent(mActivity, 3);
            }
        });
    }
}
