/*
 * Shows product classes as rows of an image and a name, and reports a tapped row's bean to a
 * Listener. Each bind stores the row's position as the container's tag and attaches one shared
 * click handler. That handler reads the tag back to find the bean in mList. The listener is read
 * at click time, and the tap is dropped when FastClick.isFastClick() returns true.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.ProductClassBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.FastClick;

import java.util.List;

public class ProductClassAdapter extends RecyclerView.Adapter<ProductClassAdapter.ProductClassViewHolder> {
    private Context mContext;
    /**
     * Read by index on both bind and click, so it must not be null and must match what the rows
     * were bound with.
     */
    private List<ProductClassBean> mList;
    private Listener mListener;

    public void setmListener(Listener mListener) {
        this.mListener = mListener;
    }

    public ProductClassAdapter(Context context, List<ProductClassBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ProductClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ProductClassViewHolder holder = new ProductClassViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_product_class, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductClassViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ProductClassViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivClass;
        private TextView tvName;
        private ConstraintLayout clContainer;

        public ProductClassViewHolder(View itemView) {
            super(itemView);
            ivClass = itemView.findViewById(R.id.iv_class);
            tvName = itemView.findViewById(R.id.tv_name);
            clContainer = itemView.findViewById(R.id.cl_container);
        }

        public void bindView(int position) {
            ProductClassBean productClassBean = mList.get(position);
            String id = productClassBean.getId();
            String imgFile = productClassBean.getImgFile();
            String name = productClassBean.getName();
            // An id of "0", compared ignoring case, shows the bundled drawable instead of loading
            // imgFile. Every other id goes through the image loader center-cropped, with the
            // placeholder drawable passed in both drawable slots.
            if ("0".equalsIgnoreCase(id)) {
                ivClass.setImageResource(R.drawable.feihuahuilei);
            } else {
                ImageLoaderFactory.getLoader().loadImageCenterCrop(mContext, ivClass, imgFile, R.drawable.placeholder, R.drawable.placeholder);
            }
            tvName.setText(name);
            // The tag is the position as of this bind. After mList changes, rows must be rebound
            // before taps map to the right bean.
            clContainer.setTag(position);
            clContainer.setOnClickListener(mClick);
        }
    }

    /**
     * One listener instance is shared by all rows and tells them apart only by their tag.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (FastClick.isFastClick()) return;
            switch (v.getId()) {
                case R.id.cl_container:
                    if (null != mListener) {
                        // The tag must be the Integer set in bindView, because it is unboxed to
                        // int here.
                        int position = (int) v.getTag();
                        ProductClassBean productClassBean = mList.get(position);
                        mListener.chooseProductClass(productClassBean);
                    }
                    break;
            }
        }
    };

    /**
     * Receives the bean at the tapped row's bound position in mList.
     */
    public interface Listener {
        void chooseProductClass(ProductClassBean bean);
    }
}
