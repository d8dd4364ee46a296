/*
 * Shows a screen whose single button calls skipFragment(3) on the host activity.
 */
package com.talveto.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.ui.activity.MainTabPageActivity;

/**
 * APP 未登录跳过 登录
 */

public class SkipLoginFragment extends BaseFragment {
    private View mRootView;

    private TextView tvToLogin;

    public static SkipLoginFragment newInstance() {
        return new SkipLoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and sets up only on the first call, and later calls reuse the root view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_skip_login, container, false);
            initView();
        }
        return mRootView;
    }

    private void initView() {
        tvToLogin = mRootView.findViewById(R.id.tv_to_login);
        tvToLogin.setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Only tv_to_login is handled, and other ids do nothing.
            switch (id) {
                case R.id.tv_to_login:
                    ((MainTabPageActivity)mActivity).skipFragment(3);
                    break;
            }
        }
    };
}
