/*
 * Passes the context and strings to BottomDialogListSelectAdapter and changes nothing else.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * 居中列表选择对话框的适配器，与 BottomDialogListSelectAdapter 相同
 */
public class CenterDialogListSelectAdapter extends BottomDialogListSelectAdapter {

    public CenterDialogListSelectAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
