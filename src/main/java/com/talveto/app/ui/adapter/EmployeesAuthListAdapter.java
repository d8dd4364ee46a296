/*
 * Shows pending employee verification requests in a RecyclerView, one row each with name, gender
 * text, mobile number and application time. Tapping a row's verify button passes that row's bean
 * to the registered Listener. The list passed in is kept by reference, not copied.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.EmployeesAuthListBean;
import com.talveto.app.utils.DateTimeUtils;

import java.util.List;

/**
 * 员工认证申请列表适配器
 *
 */
public class EmployeesAuthListAdapter extends RecyclerView.Adapter<EmployeesAuthListAdapter.EmployeesAuthListViewHolder> {

    private Context mContext;
    private List<EmployeesAuthListBean> mList;
    private boolean mHaveMore = true;
    private Listener mListener;



    /**
     * Callback raised when the verify button of a row is tapped.
     */
    public interface Listener {
        void authEmployee(EmployeesAuthListBean bean);
    }

    /**
     * Until a listener is set, or while it is null, taps on the verify button do nothing.
     */
    public void setmListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * The caller's list is used directly, so changes to it show only after the caller calls a
     * notify method.
     */
    public EmployeesAuthListAdapter(Context mContext, List<EmployeesAuthListBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public EmployeesAuthListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new EmployeesAuthListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_employees_auth_list,parent,false));
    }

    @Override
    public void onBindViewHolder(EmployeesAuthListViewHolder holder, int position) {

        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class EmployeesAuthListViewHolder extends RecyclerView.ViewHolder {


        private TextView tvEmployeeName, tvEmployeeSex, tvEmployeeMobile, tvEmployeeDate,tvAuth;

        public EmployeesAuthListViewHolder(View itemView) {
            super(itemView);
            tvEmployeeName = (TextView) itemView.findViewById(R.id.tv_employee_name);
            tvEmployeeSex = (TextView) itemView.findViewById(R.id.tv_employee_sex);
            tvEmployeeMobile = (TextView) itemView.findViewById(R.id.tv_employee_mobile);
            tvEmployeeDate = (TextView) itemView.findViewById(R.id.tv_employee_date);
            tvAuth = (TextView) itemView.findViewById(R.id.tv_auth);

        }

        /**
         * A new click listener is created on each bind and captures the bean for the current
         * position, so a recycled row never reports the bean it showed before.
         */
        public void bindView(int position) {
            final EmployeesAuthListBean bean = mList.get(position);
            tvEmployeeName.setText(bean.getRealname());
            tvEmployeeSex.setText(bean.getGenderStr());
            tvEmployeeMobile.setText(bean.getMobile());

            // The application time goes through DateTimeUtils with the pattern yyyy-MM-dd HH:mm,
            // and the label prefix is put in front.
            String createTime = "申请日期：" + DateTimeUtils.longDateTimeToFormatDate(bean.getCreateTime(), "yyyy-MM-dd HH:mm");
            tvEmployeeDate.setText(createTime);
            tvAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null){
                        mListener.authEmployee(bean);
                    }
                }
            });

        }
    }
}
