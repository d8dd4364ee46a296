/*
 * Shows a list of image URLs in a RecyclerView, one ImageView per item. Each image is loaded
 * through the loader from ImageLoaderFactory with fit-center scaling, and default_error is passed
 * for both drawable arguments.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.List;

public class PictureListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<String> mList;
    private LayoutInflater mInflater;

    public PictureListAdapter(Context context, List<String> list)
    {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ListViewHolder(mInflater.inflate(R.layout.item_picture_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The adapter is untyped, so the holder is cast back. onCreateViewHolder only ever creates
        // ListViewHolder instances.
        bindItem((ListViewHolder) holder, position);
    }

    private void bindItem(ListViewHolder holder, int position)
    {
        // The URL is passed to the loader as is; the adapter does no null or empty check on it.
        String url = mList.get(position);
        ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, holder.ivPicture, url, R.drawable.default_error, R.drawable.default_error);
    }

    @Override
    public int getItemCount() { return mList.size(); }

    private class ListViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView ivPicture;

        private ListViewHolder(View itemView)
        {
            super(itemView);
            // The inflated item's root view is cast directly to ImageView, so item_picture_list
            // must have an ImageView as its root.
            ivPicture = (ImageView) itemView;
        }
    }
}
