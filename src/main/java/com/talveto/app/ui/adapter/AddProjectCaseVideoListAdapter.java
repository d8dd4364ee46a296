/*
 * Backs a list of project-case videos, shown by cover image and title, followed by an add tile
 * until a maximum row count is reached (three unless setMaxSize changes it). Rows below the list
 * size bind a CaseVideo's cover image, optional title and delete icon; the row at the list size
 * gets the plus background. Taps go through one shared handler to OnListClickListener.onTagClick,
 * with the row position read from the view tag. The code is 0 for delete, 1 for an existing video
 * and 2 for the add tile. moveItem reorders the backing list.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.CaseVideo;
import com.talveto.app.ui.activity.center.projectcase.NewProjectCaseActivity;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.List;

public class AddProjectCaseVideoListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<CaseVideo> mList;
    private int mMaxSize = 3;
    private OnListClickListener mListClick;
    private LayoutInflater mInflater;
    /**
     * -1 leaves titles whole; any other value cuts longer titles when rows are bound.
     */
    private int maxTitleLength = -1;

    public AddProjectCaseVideoListAdapter(Context context, List<CaseVideo> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setMaxTitleLength(int length) {
        maxTitleLength = length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Compares the context's exact class, so only NewProjectCaseActivity itself gets the
        // alternate layout. Both layouts need iv_picture, iv_delete and tv_title.
        if (mContext.getClass().equals(NewProjectCaseActivity.class)) {//新增案例及修该
            View v = mInflater.inflate(R.layout.item_add_picture_list2, parent, false);
            return new ListViewHolder(v);
        } else {
            View v = mInflater.inflate(R.layout.item_add_picture_list, parent, false);
            return new ListViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNoHeadItem((ListViewHolder) holder, position);
    }

    private void bindNoHeadItem(ListViewHolder holder, int position) {
        // A position equal to the list size is the add tile, the only extra row getItemCount
        // allows.
        if (position < mList.size()) {
            CaseVideo item = mList.get(position);
            String path = item.getVideoImg();
            String title = item.getVideoTitle();
            // Loads the cover image path, not the video, with placeholder and error drawables.
            ImageLoaderFactory.getLoader().loadImage(mContext, holder.ivPicture, path, R.drawable.placeholder, R.drawable.default_error);
            if (TextUtils.isEmpty(title)) {
                holder.tvTitle.setVisibility(View.INVISIBLE);
            } else {
                if (maxTitleLength == -1) {
                    holder.tvTitle.setText(title);
                } else {
                    if (title.length() > maxTitleLength) {
                        // Keeps the limit minus one characters, then the dots. With a limit of 4,
                        // "abcdef" becomes "abc...".
                        title = title.substring(0, maxTitleLength - 1) + "...";
                        holder.tvTitle.setText(title);
                    } else {
                        holder.tvTitle.setText(title);
                    }
                }
                holder.tvTitle.setVisibility(View.VISIBLE);
            }
            // A row without a cover path hides its delete icon.
            if (TextUtils.isEmpty(path)) {
                holder.ivDelete.setVisibility(View.GONE);
            } else {
                holder.ivDelete.setVisibility(View.VISIBLE);
            }
            holder.ivDelete.setTag(position);
            holder.ivDelete.setOnClickListener(mClick);
            // Resets the background that a recycled add-tile view may still hold.
            holder.ivPicture.setBackgroundColor(-657931);
        } else {
            holder.tvTitle.setVisibility(View.INVISIBLE);
            // Drops any cover image left from a recycled video row.
            holder.ivPicture.setImageResource(0x0);
            holder.ivPicture.setBackgroundResource(R.drawable.btn_plus);
            holder.ivDelete.setVisibility(View.GONE);
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mClick);
    }

    @Override
    public int getItemCount() {
        int size = mList.size();
        // With the default maximum of 3, two videos give 3 rows ending in the add tile. Three or
        // more videos give 3 rows and no add tile.
        if (size < mMaxSize) {
            return ++size;
        } else {
            return mMaxSize;
        }
    }

    public void setMaxSize(int maxSize) {
        mMaxSize = maxSize;
    }

    public void setListClick(OnListClickListener listClick) {
        mListClick = listClick;
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row and the delete icon share this handler, so the view id separates a delete
            // from a row tap.
            if (v.getId() == R.id.iv_delete) {
                int position = (int) v.getTag();
                if (mListClick != null) {
                    mListClick.onTagClick(0, position);
                }
            } else {
                if (mListClick != null) {
                    int position = (int) v.getTag();
                    if (position < mList.size()) {
                        mListClick.onTagClick(1, position);
                    } else {
                        mListClick.onTagClick(2, position);
                    }
                }
            }
        }
    };

    /**
     * Moves the item at from to index to in the backing list. It tells RecyclerView about the move
     * instead of rebinding every row.
     */
    public void moveItem(int from, int to) {//移动数据
        CaseVideo item = mList.get(from);
        mList.remove(item);
        mList.add(to, item);
        notifyItemMoved(from, to);
    }

    private class ListViewHolder extends RecyclerView.ViewHolder {

        private View itemView;

        private ImageView ivPicture;
        private ImageView ivDelete;
        private TextView tvTitle;

        private ListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            ivPicture = (ImageView) itemView.findViewById(R.id.iv_picture);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
