/*
 * Shows a list of strings as tappable text rows and reports taps by position to an
 * OnListClickListener. setmList swaps the backing list without notifying, so the caller must
 * notify the adapter afterwards. Each holder owns its own click listener, which reads the position
 * stored on the text view's tag.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;

import java.util.List;

public class PopupHalfListAdapter extends RecyclerView.Adapter<PopupHalfListAdapter.PopupHalfListViewHolder> {

    private Context mContext;
    private List<String> mList;
    private OnListClickListener mListClick;

    public PopupHalfListAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    public List<String> getmList() {
        return mList;
    }

    public void setmList(List<String> mList) {
        this.mList = mList;
    }

    public void setListClick(OnListClickListener listClick) {
        this.mListClick = listClick;
    }

    @NonNull
    @Override
    public PopupHalfListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PopupHalfListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_popup_half_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PopupHalfListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class PopupHalfListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvText;

        public PopupHalfListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tv_text);
        }

        public void bindView(int position) {
            String result = mList.get(position);
            // Null or empty entries show as blank text.
            tvText.setText(TextUtils.isEmpty(result) ? "" : result);
            // The tag and listener go on the text view, not the whole row, so only taps on the
            // text are reported. The tag is reset on each bind, so a recycled view reports its
            // current position.
            tvText.setTag(position);
            tvText.setOnClickListener(mClick);
        }

        /**
         * This field is initialised when the holder is constructed, so it exists before bindView
         * attaches it. onClick needs setListClick to have been called first.
         */
        private View.OnClickListener mClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                mListClick.onItemClick(position);
            }
        };
    }
}
