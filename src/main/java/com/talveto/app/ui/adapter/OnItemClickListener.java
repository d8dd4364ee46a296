package com.talveto.app.ui.adapter;

import android.view.View;

/**
 * Callback for a click on a list row, receiving the clicked view and its position.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);

}
