/*
 * Shows a list of strings in a dialog centred on screen at full width, with a cancel text. Row
 * taps and cancel taps are forwarded to the listener set by setClickListener, and the dialog never
 * dismisses itself. The back key and outside touches are turned off in onCreate, so the listener
 * must close it.
 */
package com.talveto.app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.ui.adapter.CenterDialogListSelectAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CenterListSelectDialog extends AlertDialog {

    private Context mContext;
    private CenterDialogListSelectAdapter mAdapter;
    private OnClickListener mClickListener;

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * The layout attributes are set before onCreate, so the first layout is centred, full width
     * and as tall as its content.
     */
    public CenterListSelectDialog(@NonNull Context context) {
        super(context, R.style.loadingDialogStyle);
        mContext = context;
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (null != params) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_center_list_select);
        initData();
        initView();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The adapter holds this list object, so setList refills it in place instead of assigning a
     * new list.
     */
    private List<String> mList = new ArrayList<>();
    private void initData() {
        mAdapter = new CenterDialogListSelectAdapter(mContext, mList);
        mAdapter.setListClick(mListClick);
    }

    private void initView(){
        final RecyclerView rvList = findViewById(R.id.rv_select_list);
        final TextView tvCancel = findViewById(R.id.tv_cancel);
        rvList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvList.setAdapter(mAdapter);
        rvList.addItemDecoration(new DividerItemDecoration(mContext, 0.5F, R.color.color_DFDFDF));
        rvList.setFocusable(false);
        tvCancel.setOnClickListener(mClick);
    }

    /**
     * A null or empty list leaves the old items in place. The adapter is created in onCreate and
     * used here without a check, so call this only after the dialog has been shown.
     */
    public void setList(List<String> mList){
        if (null != mList && !mList.isEmpty()) {
            this.mList.clear();
            this.mList.addAll(mList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.tv_cancel) {
                // Cancel only notifies the listener; the listener must call dismiss itself.
                mClickListener.onDismissClick();
            }
        }
    };

    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // Passes the row index from the adapter on unchanged.
            mClickListener.onListClick(position);
        }
    };

    public interface OnClickListener {
        void onListClick(int position);
        void onDismissClick();
    }
}
