/*
 * Shows a centred dialog that asks the user to agree to or reject one employee authorisation
 * request, held as an EmployeesAuthListBean. The views are created in onCreate, so configData must
 * follow show; it stores the bean and fills in the name line and the application date. Agree and
 * disagree pass the stored bean to the listener and then close the dialog, while cancel only
 * closes it.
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

import com.talveto.app.R;
import com.talveto.app.bean.EmployeesAuthListBean;
import com.talveto.app.utils.DateTimeUtils;
import com.talveto.app.utils.FastClick;

public class EnterpriseAuthDialog extends AlertDialog {

    private TextView tvMsg;
    private TextView tvDate;
    private TextView tvAgree;
    private TextView tvDisagree;
    private TextView tvCancel;
    public Listener mListener;

    public void setmListener(Listener mListener) {
        this.mListener = mListener;
    }

    public EnterpriseAuthDialog(@NonNull Context context) {
        super(context, R.style.loadingDialogStyle);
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

    private EmployeesAuthListBean mBean;
    /**
     * A null bean returns early and keeps any bean set before, so the buttons still act on that
     * one.
     */
    public void configData(EmployeesAuthListBean bean) {
        if (null == bean) return;
        this.mBean = bean;
        String name = this.mBean.getRealname();
        String sex = this.mBean.getGenderStr();
        String phone = this.mBean.getMobile();
        // The name, gender text and mobile number are joined into one line with full-width spaces.
        String member = name + "　" + sex + "　" + phone;
        // DateTimeUtils formats the create time with the pattern year-month-day hour:minute, and
        // the result is placed after a fixed label.
        String content = "申请日期：" + DateTimeUtils.longDateTimeToFormatDate(this.mBean.getCreateTime(), "yyyy-MM-dd HH:mm");
        tvMsg.setText(member);
        tvDate.setText(content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_enterprise_auth);
        tvMsg = findViewById(R.id.tv_msg);
        tvDate = findViewById(R.id.tv_date);
        tvAgree = findViewById(R.id.tv_agree);
        tvDisagree = findViewById(R.id.tv_disagree);
        tvCancel = findViewById(R.id.tv_cancel);
        tvAgree.setOnClickListener(mClick);
        tvDisagree.setOnClickListener(mClick);
        tvCancel.setOnClickListener(mClick);
        // The back key may close the dialog without calling the listener; outside touches do not
        // close it.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps for which FastClick.isFastClick() returns true are dropped, so a double tap
            // does not send two decisions.
            if (FastClick.isFastClick()) return;
            switch (v.getId()) {
                case R.id.tv_agree:
                    // With no listener or no bean the decision is not sent, but the dialog still
                    // closes.
                    if (null != mListener && null != mBean) {
                        mListener.agree(mBean);
                    }
                    dismiss();
                    break;
                case R.id.tv_disagree:
                    if (null != mListener && null != mBean) {
                        mListener.disAgree(mBean);
                    }
                    dismiss();
                    break;
                case R.id.tv_cancel:
                    dismiss();
                    break;
            }
        }
    };

    public interface Listener {
        void agree(EmployeesAuthListBean bean);
        void disAgree(EmployeesAuthListBean bean);
    }
}
