/*
 * Shows access records as rows under date headers, where a header appears only on the first row of
 * each run of equal dates. The string passed to setType picks which pair of title and content
 * getters fills each row; any other value, or none, leaves both blank. Each row stores its
 * position as the item view's tag. The holder's click handler reads it back and hands it to the
 * listener from setListClick, so that listener must be set before rows are tapped.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.AccessRecordsListDetailBean;
import com.talveto.app.utils.FastClick;

import java.util.List;

public class AccessRecordsListAdapter extends RecyclerView.Adapter<AccessRecordsListAdapter.AccessRecordsListViewHolder> {

    private Context mContext;
    private List<AccessRecordsListDetailBean> mList;
    /**
     * Compared against "type_florist" and "type_flower_world" each time a row is bound, so a
     * change only shows on rows bound afterwards.
     */
    private String mType;
    private OnListClickListener mListClick;

    public AccessRecordsListAdapter(Context context, List<AccessRecordsListDetailBean> list) {
        mContext = context;
        mList = list;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setListClick(OnListClickListener listClick) {
        mListClick = listClick;
    }

    @NonNull
    @Override
    public AccessRecordsListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AccessRecordsListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_access_records_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AccessRecordsListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class AccessRecordsListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDate;
        private TextView tvRecordTitle;
        private TextView tvRecordContent;
        private ImageView ivArrowRight;

        /**
         * One handler per holder, reused across rebinds. A click is passed on only when
         * FastClick.isFastClick() returns false, and the position comes from the tag that bindView
         * set on the item view.
         */
        private View.OnClickListener mClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick()) {
                    int position  = (int) v.getTag();
                    mListClick.onItemClick(position);
                }
            }
        };

        public AccessRecordsListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvRecordTitle = itemView.findViewById(R.id.tv_record_title);
            tvRecordContent = itemView.findViewById(R.id.tv_record_content);
            ivArrowRight = itemView.findViewById(R.id.iv_arrow_right);
        }

        public void bindView(int position) {
            AccessRecordsListDetailBean detailBean = mList.get(position);
            String thisDate = detailBean.getDate();
            boolean haveNext = detailBean.isHaveNext();
            // A null or empty date becomes "" so the equals call below can run on it.
            if (TextUtils.isEmpty(thisDate)) {
                thisDate = "";
            }
            String titleName = "";
            String content = "";
            if ("type_florist".equals(mType)) {
                titleName = detailBean.getFloristTitleName();
                content = detailBean.getFloristInfo();
            } else if ("type_flower_world".equals(mType)) {
                titleName = detailBean.getFlowerTitleName();
                content = detailBean.getTalveToInfo();
            }
            // the date header is shown only when the date differs from the previous item
            if (position == 0) {
                showTitle(thisDate, true);
            } else {
                // Each row compares only with the row just before it. For dates A, A, B the rows
                // at positions 0 and 2 show a header and position 1 hides it.
                AccessRecordsListDetailBean lastDetailBean = mList.get(position - 1);
                String lastDate = lastDetailBean.getDate();
                if (thisDate.equals(lastDate)) {
                    showTitle("", false);
                } else {
                    showTitle(thisDate, true);
                }
            }
            tvRecordTitle.setText(TextUtils.isEmpty(titleName) ? "" : titleName);
            tvRecordContent.setText(content);
            ivArrowRight.setVisibility(haveNext ? View.VISIBLE : View.GONE);
            // Stored as an Integer tag, which the click handler unboxes with an int cast.
            itemView.setTag(position);
            itemView.setOnClickListener(mClick);
        }

        /**
         * Clears the text as well as hiding the view, so a recycled holder never keeps a date from
         * an earlier row. GONE also removes the space the header would take.
         */
        private void showTitle(String thisDate, boolean isShow) {
            tvDate.setText(isShow ? thisDate : "");
            tvDate.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
