/*
 * Shows an AlertDialog that lists product groups as buttons and reports the tapped position to a
 * listener. The constructor shows the dialog at once, replaces its window content with the layout,
 * and tags a fixed "not select" button with -1. setModelItemList stores the list and rebuilds one
 * button per entry, tagged with its list index. The shared click handler turns a tag into a
 * position. It passes -1 for the fixed button and for any index outside the current list.
 */
package com.talveto.app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talveto.app.R;
import com.talveto.app.bean.OldProductGroupBean;

import java.util.List;

public class SelectProductGroupDialog {
    public interface OnProductGroupClickListener {
        void onGroupClick(int pos);
    }

    private Context mContext;
    private AlertDialog mDialog;
    private List<OldProductGroupBean> mModelList;
    private OnProductGroupClickListener mGroupClick;
    private LinearLayout llGroupList;

    public void setGroupClick(OnProductGroupClickListener l) {
        mGroupClick = l;
    }

    public SelectProductGroupDialog(Context context) {
        mContext = context;

        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.show();
        Window win = mDialog.getWindow();
        win.setContentView(R.layout.dialog_select_product_group);

        llGroupList = (LinearLayout) mDialog.findViewById(R.id.ll_group_list);

        Button btn = (Button) win.findViewById(R.id.btn_not_select);
        btn.setTag(-1);
        btn.setOnClickListener(mClick);
    }

    /**
     * Old buttons are removed first, so repeated calls do not stack items. All buttons share one
     * LayoutParams with a 12 px top margin.
     */
    private void AddItemView() {
        if (mModelList == null) return;
        if (llGroupList != null) llGroupList.removeAllViews();
        int cnt = mModelList.size();
        int h = (int) mContext.getResources().getDimension(R.dimen.fs_shift_button_height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        lp.setMargins(0, 12, 0, 0);

        for (int i = 0; i < cnt; i++) {
            OldProductGroupBean group = mModelList.get(i);
            Button btn = new Button(mContext);
            btn.setTag(i);
            btn.setTextColor(Color.parseColor("#666666"));
            btn.setBackgroundResource(R.drawable.blue_button_selector);
            btn.setText(group.getName());
            btn.setLayoutParams(lp);
            btn.setOnClickListener(mClick);
            llGroupList.addView(btn, lp);
        }//for
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        public void onClick(View view) {
            if (mGroupClick != null) {
                // Each tag is an Integer. With three groups, tags 0, 1 and 2 are passed through
                // unchanged, while the tag -1 is reported as -1.
                int posi = (Integer) view.getTag();
                if (posi >= 0 && posi < mModelList.size()) {
                    mGroupClick.onGroupClick(posi);
                } else {
                    mGroupClick.onGroupClick(-1);
                }

            }
        }
    };

    public void setModelItemList(List<OldProductGroupBean> data) {
        mModelList = data;
        AddItemView();
    }

    /**
     * Closes the dialog without calling the listener.
     */
    public void DismissDialog() {
        mDialog.dismiss();
    }

}//SelectProductGroupDialog
