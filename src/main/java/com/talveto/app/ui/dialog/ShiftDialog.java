/*
 * Presents product groups as a single-choice list of buttons and exposes the pick through static
 * fields. The constructor shows the dialog at once and binds the layout. The caller then supplies
 * the list and the OK listener, and ShowDialog builds the buttons and attaches that listener.
 * Tapping a group stores its id and name, redraws the list with a check mark on that row, and
 * fires the OK view's click. The "no choose" button clears the choice and fires the same click.
 * The selection fields are static, so all instances share them; each constructor resets the
 * selected index to -1.
 */
package com.talveto.app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.bean.ProductGroupBean;

import java.util.List;

public class ShiftDialog {
    private Window mWindow;
    private LinearLayout mShiftItemLayout;
    private TextView mShiftOk;
    private Button mNoChoose;
    /**
     * Index of the checked row, with -1 meaning none.
     */
    private static int mSelected = -1;

    private AlertDialog mWinAd;
    private List<ProductGroupBean.ResultEntity> mModelList;
    private View.OnClickListener mOkClickListener;
    private Context mContext;
    public static String mProductName;
    public static int mProductID;

    public ShiftDialog(Context context) {
        mSelected = -1;
        mContext = context;

        mWinAd = new AlertDialog.Builder(mContext).create();
        mWinAd.show();
        mWindow = mWinAd.getWindow();
        mWindow.setContentView(R.layout.dialog_shift_window);

        initLayout();
    }//ShiftDialog

    private void initLayout() {
        mShiftItemLayout = (LinearLayout) mWinAd.findViewById(R.id.dialog_shift_item_layout);
        mShiftOk = (TextView) mWindow.findViewById(R.id.dialog_shift_Ok);
        mNoChoose = (Button) mWindow.findViewById(R.id.dialog_shift_no_choose);

        mNoChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 and an empty name record that no group was chosen before the OK click is
                // fired.
                mProductID = 0;
                mProductName = "";
                // callOnClick runs the OK view's listener, which is attached only once ShowDialog
                // has run.
                mShiftOk.callOnClick();
            }
        });
    }//initLayout

    /**
     * Must run after setModelItemList and setOKClickListener. Without a list, AddItemView returns
     * early and no buttons appear.
     */
    private void DoItemProperty() {
        if (mOkClickListener != null) mShiftOk.setOnClickListener(mOkClickListener);
        AddItemView(mSelected);
    }//DoItemProperty

    private void AddItemView(int selectedId) {
        if (mModelList == null) return;
        if (mShiftItemLayout != null)
            mShiftItemLayout.removeAllViews();

        int cnt = mModelList.size();
        int h = (int) mContext.getResources().getDimension(R.dimen.fs_shift_button_height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        Button[] btnList = new Button[cnt];

        for (int i = 0; i < cnt; i++) {
            ProductGroupBean.ResultEntity group = mModelList.get(i);

            btnList[i] = new Button(mContext);
            // The view id holds the list index so the click handler can find the row. The tag
            // holds the group id as a string plus its name.
            btnList[i].setId(i);
            btnList[i].setTag(new String[]{"" + group.getId(), group.getName()});
            btnList[i].setTextColor(Color.parseColor("#666666"));
            btnList[i].setBackgroundResource(R.drawable.blue_button_selector);
            btnList[i].setText(group.getName());

            // The selected row gets a left and a right drawable, and every other row gets none, so
            // exactly one check mark shows.
            if (selectedId == i) {
                btnList[i].setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.pro_mana_group_none, 0, R.drawable.pro_mana_group_checked, 0);
            } else {
                btnList[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // One LayoutParams object is reused for every button, each time with a 12 px top
            // margin.
            lp.setMargins(0, 12, 0, 0);
            btnList[i].setLayoutParams(lp);
            btnList[i].setOnClickListener(new BtnItemClickListener());

            mShiftItemLayout.addView(btnList[i], lp);
        }//for
    }//AddItemView

    public void setModelItemList(List<ProductGroupBean.ResultEntity> data) {
        mModelList = data;
    }//setModelItemList

    public void setOKClickListener(View.OnClickListener l) {
        mOkClickListener = l;
    }//setOKClickListener

    public void DismissDialog() {
        mWinAd.dismiss();
    }//DismissDialog

    public void CancelDialog() {
        mWinAd.cancel();
    }//CancelDialog

    public void ShowDialog() {
        DoItemProperty();
    }//ShowDialog

    class BtnItemClickListener implements View.OnClickListener {
        public void onClick(View v) {
            String[] param = (String[]) v.getTag();
            // parseInt reverses the string tag, so a group with id 42 is tagged "42" and read back
            // as 42.
            mProductID = Integer.parseInt(param[0]);
            mProductName = param[1];
            mSelected = v.getId();
            // Rebuilding the whole list moves the check mark to the tapped row before the OK click
            // fires.
            AddItemView(v.getId());
            mShiftOk.callOnClick();
        }//onClick
    }//BtnItemClickListener
}//ShiftDialog
