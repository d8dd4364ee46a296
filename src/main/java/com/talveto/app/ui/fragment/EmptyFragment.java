/*
 * A fragment with no behavior of its own that only inflates the fragment_empty layout, with a new
 * view on every onCreateView call.
 */
package com.talveto.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;

public class EmptyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mRootView = inflater.inflate(R.layout.fragment_empty, container, false);

        return mRootView;
    }
}
