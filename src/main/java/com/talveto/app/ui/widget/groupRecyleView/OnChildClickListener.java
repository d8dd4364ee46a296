package com.talveto.app.ui.widget.groupRecyleView;

import android.view.View;

/**
 * 分组列表子项的点击回调
 */
public interface OnChildClickListener {
    /**
     * @param v             被点击的子项视图
     * @param groupPosition 所在分组的序号
     * @param childPosition 在分组内的序号
     */
    void onChildClick(View v, int groupPosition, int childPosition);
}
