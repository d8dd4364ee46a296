/*
 * Builds a full-width popup from a JsonArray and shows it beside an anchor view. setListData must
 * be called before showPopupWindow, which does nothing while the array is null. Each call to
 * showPopupWindow inflates a new layout and a new PopupWindow. dismissPopupWindow uses the last
 * window shown, so it needs a show that came first and succeeded.
 */
package com.talveto.app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talveto.app.R;
import com.talveto.app.ui.widget.ProductPpAttrLinear;
import com.talveto.app.utils.DisplayUtil;
import com.google.gson.JsonArray;

public class PopupAction {
    private PopupWindow popupWindow;
    private View mView;
    private JsonArray mJsonArray;
    private int mPosition;
    private int popWidth;
    private int mPadding = 8;
    private Context mContext;
    private View.OnClickListener mItemOnClickListener;
    private View.OnClickListener mDeleteOnClickListener;

    private PopupWindow.OnDismissListener mOnDismissListener;

    public void setOnDismissListener(PopupWindow.OnDismissListener l) {
        mOnDismissListener = l;
    }

    public void dismissPopupWindow() {
        popupWindow.dismiss();
    }

    public void setItemOnClickListener(View.OnClickListener l) {
        mItemOnClickListener = l;
    }

    public void setDeleteOnClickListener(View.OnClickListener l) {
        mDeleteOnClickListener = l;
    }

    public void setListData(JsonArray array) {
        mJsonArray = array;
    }

    public PopupAction(Context context, View view,int position) {
        mContext = context;
        mView = view;
        mPosition = position;
        popWidth = DisplayUtil.getScreenWidth();
    }


    /**
     * 为PopupWindow设置layout
     */
    private View setViewLayout(JsonArray array) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.popup_show_inquiry_info, null);

        LinearLayout itemLayout = popView.findViewById(R.id.popup_item_layout);
        ProductPpAttrLinear.setPpAttr(mContext, itemLayout, array, "name", "v1", "v2", "dw");

        return popView;
    }

    /**
     * 显示popup
     */
    public void showPopupWindow() {
        if (null != mJsonArray) {
            popupWindow = new PopupWindow(setViewLayout(mJsonArray), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.popwin_left_to_right);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Together with setOutsideTouchable, a background drawable lets touches outside the
            // popup dismiss it on older platform versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            int[] location = new int[2];
            mView.getLocationOnScreen(location);
            // All sizes are in pixels. The width is the screen width minus the anchor width plus
            // half the padding: with a 1080 screen, a 200 anchor and padding 8, the width is 1080
            // - (200 - 4) = 884.
            popupWindow.setWidth(popWidth - (mView.getWidth() - mPadding / 2));

            // The left edge is the anchor's right edge moved back by twice the padding, and the
            // top is the anchor's top moved up by the padding. For example, an anchor at x 40 with
            // width 200 gives x = 40 + 200 - 16 = 224.
            popupWindow.showAtLocation(mView, Gravity.NO_GRAVITY, location[0] + mView.getWidth() - mPadding * 2, location[1] - mPadding);


        }
    }
}
