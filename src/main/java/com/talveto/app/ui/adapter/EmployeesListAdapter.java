/*
 * Lists employees in a RecyclerView, showing name, gender, position, registration date and mobile
 * number in each row. One shared click listener reads the row position from the view's tag and
 * passes it to the OnListClickListener. The mHaveMore flag controls whether each row shows a right
 * arrow. The list is kept by reference, so the caller must notify the adapter after changing it.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.EmployeesListBean;

import java.util.List;

/**
 * 员工列表适配器
 *
 */
public class EmployeesListAdapter extends RecyclerView.Adapter<EmployeesListAdapter.EmployeesListViewHolder> {


    private Context mContext;
    private List<EmployeesListBean> mList;
    /**
     * Starts true. A change takes effect only in rows bound afterwards, so the caller must notify
     * the adapter for rows already on screen to update.
     */
    private boolean mHaveMore = true;
    private OnListClickListener mListClick;


    public void setOnListClickListener(OnListClickListener listener) {
        mListClick = listener;
    }

    public EmployeesListAdapter(Context context, List<EmployeesListBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Sets only the flag and does not redraw.
     */
    public void setHaveMore(boolean haveMore) {
        this.mHaveMore = haveMore;
    }

    @Override
    public EmployeesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmployeesListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_employees_list, parent, false));
    }

    @Override
    public void onBindViewHolder(EmployeesListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class EmployeesListViewHolder extends RecyclerView.ViewHolder {


        private View mView;
        private TextView tvEmployeeName, tvEmployeeSex, tvEmployeePosition, tvEmployeeRegisterDate, tvEmployeeMobile;
        private ImageView ivArrowRight;

        public EmployeesListViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            tvEmployeeName = (TextView) mView.findViewById(R.id.tv_employee_name);
            tvEmployeeSex = (TextView) mView.findViewById(R.id.tv_employee_sex);
            tvEmployeePosition = (TextView) mView.findViewById(R.id.tv_employee_position);
            tvEmployeeRegisterDate = (TextView) mView.findViewById(R.id.tv_employee_register_date);
            tvEmployeeMobile = (TextView) mView.findViewById(R.id.tv_employee_mobile);
            ivArrowRight = (ImageView) mView.findViewById(R.id.iv_arrow_right);

        }

        public void bindView(int position) {
            EmployeesListBean bean = mList.get(position);
            tvEmployeeName.setText(bean.getRealname());
            tvEmployeeSex.setText(bean.getGender());
            tvEmployeePosition.setText(bean.getPosition());
            tvEmployeeRegisterDate.setText("注册时间：" + bean.getRegdate());
            tvEmployeeMobile.setText(bean.getMobile());
            // The arrow uses GONE rather than INVISIBLE, so its space is released when it is
            // hidden.
            if (mHaveMore) {
                ivArrowRight.setVisibility(View.VISIBLE);
            } else {
                ivArrowRight.setVisibility(View.GONE);
            }
            // The position is stored at bind time and read back by mClick, which lets one listener
            // instance serve every row.
            mView.setTag(position);
            mView.setOnClickListener(mClick);
        }
    }

    /**
     * Shared by all rows. The boxed tag is unboxed to int, and setOnListClickListener must be
     * called before any row is tapped, since mListClick is used without a null check.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            mListClick.onItemClick(pos);
        }
    };
}
