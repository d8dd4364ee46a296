/*
 * Shows a list of strings in a dialog pinned to the bottom of the screen at full width, with a
 * cancel text below. The caller supplies items through setList and a listener through
 * setClickListener. Taps on a row or on cancel are forwarded to that listener, and the dialog
 * never dismisses itself, so the listener has to. The back key and outside touches are both
 * disabled in onCreate.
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
import com.talveto.app.ui.adapter.BottomDialogListSelectAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class BottomListSelectDialog extends AlertDialog {

    private Context mContext;
    private BottomDialogListSelectAdapter mAdapter;
    /**
     * Receives both row taps and cancel taps. It is used without a null check, so set it before
     * the dialog is shown.
     */
    private OnClickListener mClickListener;

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * The window attributes are changed here, before onCreate, so the first layout already has
     * bottom gravity, full width and a height fitted to its content.
     */
    public BottomListSelectDialog(@NonNull Context context) {
        super(context, R.style.loadingDialogStyle);
        mContext = context;
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (null != params) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_sheet);
        initData();
        initView();
        // With both flags off, only code that calls dismiss, such as the listener's handlers, can
        // close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The adapter is built over this list object, so setList clears and refills it in place rather
     * than replacing it, then notifies the adapter.
     */
    private List<String> mList = new ArrayList<>();
    private void initData() {
        mAdapter = new BottomDialogListSelectAdapter(mContext, mList);
        mAdapter.setListClick(mListClick);
    }

    private void initView(){
        final RecyclerView rvList = findViewById(R.id.rv_select_list);
        final TextView tvCancel = findViewById(R.id.tv_cancel);
        rvList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvList.setAdapter(mAdapter);
        rvList.addItemDecoration(new DividerItemDecoration(mContext, RecyclerView.VERTICAL, 0, 0, R.color.color_C0C0C0, 2));
        rvList.setFocusable(false);
        tvCancel.setOnClickListener(mClick);
    }

    /**
     * A null or empty list is ignored and the old items stay. Once the adapter exists (after
     * onCreate) it is told of the change, so the new items are drawn.
     */
    public void setList(List<String> mList) {
        if (null != mList && !mList.isEmpty()) {
            this.mList.clear();
            this.mList.addAll(mList);
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.tv_cancel) {
                // Only reports the tap; closing the dialog is left to the listener.
                mClickListener.onDismissClick();
            }
        }
    };

    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // The adapter's row position is passed on unchanged, so it indexes the list last given
            // to setList.
            mClickListener.onListClick(position);
        }
    };

    /**
     * onListClick gets the index of the tapped row, and onDismissClick gets the cancel tap.
     */
    public interface OnClickListener {
        void onListClick(int position);
        void onDismissClick();
    }
}
