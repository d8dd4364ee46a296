/*
 * Shows a centred, wrap-content dialog that lists strings through ListSelectAdapter. The caller
 * sets the rows with setListData and the row-tap handling with setListClick. The back key and
 * outside touches both close it.
 */
package com.talveto.app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.ui.adapter.ListSelectAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;

import java.util.ArrayList;
import java.util.List;

public class ListSelectDialog extends AlertDialog {
    private List<String> mListData = new ArrayList<>();
    /**
     * Field initialisers run after the superclass constructor, so getContext() already returns the
     * dialog's context here. The adapter therefore exists before onCreate, and setListData can be
     * called before show.
     */
    private ListSelectAdapter mAdapter = new ListSelectAdapter(getContext(), mListData);
    private RecyclerView rvList;

    public ListSelectDialog(@NonNull Context context) {
        super(context, R.style.loadingDialogStyle);
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (null != params) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list_select);
        rvList = findViewById(R.id.rv_list);

        rvList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // setHasFixedSize tells RecyclerView that changes in the adapter's contents do not change
        // its own size.
        rvList.setHasFixedSize(true);
        rvList.setAdapter(mAdapter);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * listData must be non-null. Its elements replace all old rows in the same list object the
     * adapter holds.
     */
    public void setListData(List<String> listData) {
        mListData.clear();
        mListData.addAll(listData);
        mAdapter.notifyDataSetChanged();
    }

    public void setListClick(OnListClickListener mListClick) {
        mAdapter.setListClick(mListClick);
    }
}
