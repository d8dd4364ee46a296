/*
 * Backs a list of picked pictures followed by an extra add tile, up to a maximum row count that is
 * five unless setMaxSize changes it. Rows below the list size show the item's image, an optional
 * title and a delete icon; the row at the list size shows a plus background instead. One shared
 * click handler reports each tap to the OnListClickListener through onTagClick, with the row
 * position taken from the view tag. The code is 0 for delete, 1 for an existing picture and 2 for
 * the add tile. moveItem reorders the backing list in place.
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
import com.talveto.app.bean.ImagePictureBean;
import com.talveto.app.ui.activity.center.projectcase.NewProjectCaseActivity;
import com.talveto.app.ui.activity.product.EditGroupProductActivity;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.List;

public class AddPictureListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<ImagePictureBean> mList;
    private int mMaxSize = 5;
    private OnListClickListener mListClick;
    private LayoutInflater mInflater;
    /**
     * -1 means no limit; any other value shortens longer titles when rows are bound.
     */
    private int maxTitleLength = -1;

    public AddPictureListAdapter(Context context, List<ImagePictureBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setMaxTitleLength(int length) {
        maxTitleLength = length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Matches the hosting context's exact class, so a subclass of either activity falls
        // through to the default layout. All three layouts need iv_picture, iv_delete and
        // tv_title, since binding uses all three.
        if (mContext.getClass().equals(NewProjectCaseActivity.class)) {//新增案例及修该
            View v = mInflater.inflate(R.layout.item_add_picture_list2, parent, false);
            return new ListViewHolder(v);
        } else if (mContext.getClass().equals(EditGroupProductActivity.class)) {
            View v = mInflater.inflate(R.layout.item_add_picture_list3, parent, false);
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
        // A position at or past the list size can only be the add tile, because getItemCount adds
        // at most one row beyond the list.
        if (position < mList.size()) {
            ImagePictureBean item = mList.get(position);
            String path = item.getImages();
            String title = item.getTitle();
            ImageLoaderFactory.getLoader().loadImage(mContext, holder.ivPicture, path, R.drawable.placeholder, R.drawable.default_error);
            if (TextUtils.isEmpty(title)) {
                holder.tvTitle.setVisibility(View.INVISIBLE);
            } else {
                if (maxTitleLength == -1) {
                    holder.tvTitle.setText(title);
                } else {
                    if (title.length() > maxTitleLength) {
                        // Keeps maxTitleLength - 1 characters plus "...". For example, a limit of
                        // 5 turns "abcdefg" into "abcd...".
                        title = title.substring(0, maxTitleLength - 1) + "...";
                        holder.tvTitle.setText(title);
                    } else {
                        holder.tvTitle.setText(title);
                    }
                }
                holder.tvTitle.setVisibility(View.VISIBLE);
            }
            // The delete icon appears only when the item has an image path.
            if (TextUtils.isEmpty(path)) {
                holder.ivDelete.setVisibility(View.GONE);
            } else {
                holder.ivDelete.setVisibility(View.VISIBLE);
            }

            holder.ivDelete.setTag(position);
            holder.ivDelete.setOnClickListener(mClick);
            // Replaces the plus background that a recycled add-tile view may still carry.
            holder.ivPicture.setBackgroundColor(-657931);
        } else {
            holder.tvTitle.setVisibility(View.INVISIBLE);
            // Clears any image left over from a recycled picture row before the plus background is
            // shown.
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
        // With the maximum of 5, three pictures give 4 rows, the last being the add tile. Five or
        // more pictures give exactly 5 rows and no add tile.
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
            // The delete icon and the row share this handler, so the view id tells them apart. A
            // missing listener just drops the tap.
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
     * Takes the item at from out of the list and reinserts it at index to. It then notifies a move
     * instead of a full refresh.
     */
    public void moveItem(int from, int to) {//移动数据
        ImagePictureBean item = mList.get(from);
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
