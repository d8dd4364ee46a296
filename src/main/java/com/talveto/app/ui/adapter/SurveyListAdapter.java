/*
 * Lists surveys in a RecyclerView, each row showing the title, publishing unit, publish and end
 * times and the surveyed area. Row taps are reported by position. Binding stores the row's
 * position as its tag and attaches one shared click listener, which forwards that tag to the
 * OnListClickListener set through setListClick. With no listener set, taps do nothing.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.SurveyBean;

import java.util.List;

/**
 * A list adapter for surveys
 *
 */
public class SurveyListAdapter extends RecyclerView.Adapter {

    private List<SurveyBean> mList;
    private LayoutInflater mInflater;

    private OnListClickListener mListClick;

    /**
     * One instance serves all rows; the position comes from the tapped view's tag, not from the
     * holder.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mListClick) {
                int position = (int) v.getTag();
                mListClick.onItemClick(position);
            }
        }
    };

    public SurveyListAdapter(Context context, List<SurveyBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(mInflater.inflate(R.layout.item_survey_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ListViewHolder) holder, position);
    }

    private void bindItem(ListViewHolder item, int position) {
        SurveyBean bean = mList.get(position);
        String title = bean.getTitle();
        String publisher = bean.getUnit();
        // Each time value gets a fixed label in front of it and is otherwise shown exactly as the
        // bean returns it, with no date formatting.
        String startDate = "发布时间：" + bean.getPublish_time();
        String endDate = "截止时间：" + bean.getEndtime();
        // Province, city and district follow a label and are joined by single spaces; for example,
        // parts A, B and C show as the label followed by A B C.
        String place = "调查范围：" + bean.getProv() + " " + bean.getCity() + " " + bean.getDist();
        item.tvTitle.setText(title);
        item.tvPublisher.setText(publisher);
        item.tvStartDate.setText(startDate);
        item.tvEndDate.setText(endDate);
        item.tvPlace.setText(place);
        // Set on every bind because recycled rows move between positions; mClick depends on this
        // tag holding the current index.
        item.itemView.setTag(position);
        item.itemView.setOnClickListener(mClick);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListClick(OnListClickListener listClick) {
        mListClick = listClick;
    }

    private class ListViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps the root view so bindItem can tag it and attach the click listener to the whole
         * row.
         */
        private View itemView;
        private TextView tvTitle;
        private TextView tvPublisher;
        private TextView tvStartDate;
        private TextView tvEndDate;
        private TextView tvPlace;

        private ListViewHolder(View view) {
            super(view);
            itemView = view;

            tvTitle = view.findViewById(R.id.tv_title);
            tvPublisher = view.findViewById(R.id.tv_publisher);
            tvStartDate = view.findViewById(R.id.tv_start_date);
            tvEndDate = view.findViewById(R.id.tv_end_date);
            tvPlace = view.findViewById(R.id.tv_place);
        }
    }
}
