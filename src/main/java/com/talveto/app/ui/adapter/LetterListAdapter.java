/*
 * Shows a list of letters from LetterBean items, one TextView row each, and reports taps by list
 * position. Each bound row stores its position as the view tag. A click listener reads that tag
 * back and passes it to the OnListClickListener, which is supplied through setListClick.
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
import com.talveto.app.bean.LetterBean;

import java.util.List;

public class LetterListAdapter extends RecyclerView.Adapter<LetterListAdapter.LetterListViewHolder> {

    private Context mContext;
    private List<LetterBean> mList;
    private OnListClickListener mListClick;

    public LetterListAdapter(Context context, List<LetterBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setListClick(OnListClickListener listClick) {
        this.mListClick = listClick;
    }

    @NonNull
    @Override
    public LetterListAdapter.LetterListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_letter_list, parent, false);
        return new LetterListAdapter.LetterListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LetterListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class LetterListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvLetter;

        public LetterListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLetter = itemView.findViewById(R.id.tv_letter);
        }

        /**
         * A missing or empty letter is shown as an empty string. The row's tag is rewritten with
         * _position on every bind, so a recycled view reports its current row rather than the one
         * it showed earlier.
         */
        public void bindView(int _position) {

            String letter = mList.get(_position).getLetter();

            letter = TextUtils.isEmpty(letter) ? "" : letter;
            tvLetter.setText(letter);

            itemView.setTag(_position);
            itemView.setOnClickListener(mClick);
        }

        /**
         * One listener per holder serves every row that holder binds, because the position comes
         * from the view's tag rather than from the holder.
         */
        private View.OnClickListener mClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                mListClick.onItemClick(pos);
            }
        };
    }
}
