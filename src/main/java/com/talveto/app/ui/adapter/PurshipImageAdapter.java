/*
 * Shows a list of image strings as image rows and reports which one was tapped so the caller can
 * show it larger. Each bind loads the image through the app's image loader with a placeholder,
 * stores the row position as the view's tag and attaches one shared click listener. That listener
 * skips rapid repeat taps and, when a Listener is set, passes the tagged position to showBigImage.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.FastClick;

import java.util.List;

public class PurshipImageAdapter extends RecyclerView.Adapter<PurshipImageAdapter.PurshipImageViewHolder> {

    private Context mContext;
    /**
     * Kept by reference; getItemCount and bindView read it directly.
     */
    private List<String> mList;

    private Listener mListener;
    public void setmListener(Listener listener) {
        this.mListener = listener;
    }

    public PurshipImageAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public PurshipImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PurshipImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_purship_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PurshipImageViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class PurshipImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPurshipImage;

        public PurshipImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPurshipImage = (ImageView) itemView.findViewById(R.id.iv_purship_image);
        }

        public void bindView(int position) {
            String image = mList.get(position);
            ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivPurshipImage,
                    image, R.drawable.placeholder, R.drawable.placeholder);
            ivPurshipImage.setTag(position);
            ivPurshipImage.setOnClickListener(mClick);
        }
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are dropped while FastClick.isFastClick() reports true, before any other check.
            if (FastClick.isFastClick()) return;
            // Only views with the image id are handled.
            if (v.getId() == R.id.iv_purship_image) {
                if (mListener != null) {
                    // The tag set in bindView is the bound position, passed on as an index into
                    // mList.
                    int tag = (int) v.getTag();
                    mListener.showBigImage(tag);
                }
            }
        }
    };

    public interface Listener {
        void showBigImage(int position);
    }
}
