/*
 * Shows recommended products as cards with a picture, name, the first part of the update time, a
 * click count, a price and a two-column grid of attributes. Each holder owns its own attribute
 * list and ProductAttributeAdapter; bindView refills that list from the product's attributes,
 * dropping ones with no usable value, then notifies the inner adapter. The inner grid swallows all
 * touches through mItemTouch. A tap on the card is debounced and passed with its bean to the
 * registered Listener.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.OldProductAttributeBean;
import com.talveto.app.bean.RecommendListBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.FastClick;

import java.util.ArrayList;
import java.util.List;

public class RecommendListAdapter extends RecyclerView.Adapter<RecommendListAdapter.RecommendListViewHolder> {

    private Context mContext;
    private List<RecommendListBean.ListBean> mList;

    private Listener mListener;

    public void setmListener(Listener listener) {
        this.mListener = listener;
    }

    public RecommendListAdapter(Context context, List<RecommendListBean.ListBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public RecommendListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class RecommendListViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPicture;
        private LinearLayout llName;
        private TextView tvName;
        private TextView tvTime;
        private RecyclerView rvAttributeList;
        private TextView tvClick;
        private TextView tvPrice;

        /**
         * Shared with mAttributeAdapter by reference, so clearing and refilling it here changes
         * what the inner grid shows after notifyDataSetChanged.
         */
        private List<OldProductAttributeBean> mAttributeList;
        private ProductAttributeAdapter mAttributeAdapter;

        public RecommendListViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPicture = (ImageView) itemView.findViewById(R.id.iv_picture);
            llName = (LinearLayout) itemView.findViewById(R.id.ll_name);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            rvAttributeList = (RecyclerView) itemView.findViewById(R.id.rv_attribute_list);
            tvClick = (TextView) itemView.findViewById(R.id.tv_click);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);

            mAttributeList = new ArrayList<>();
            mAttributeAdapter = new ProductAttributeAdapter(mContext, mAttributeList);
            // Two columns; nested scrolling, focus and layout updates are turned off so the grid
            // sits as static content inside the card.
            rvAttributeList.setLayoutManager(new GridLayoutManager(mContext, 2));
            rvAttributeList.setNestedScrollingEnabled(false);
            rvAttributeList.setHasFixedSize(true);
            rvAttributeList.setFocusable(false);
            rvAttributeList.setLayoutFrozen(true);
            rvAttributeList.setAdapter(mAttributeAdapter);
            rvAttributeList.addOnItemTouchListener(mItemTouch);
        }

        public void bindView(int position) {

            final RecommendListBean.ListBean listBean = mList.get(position);

            String updateDate = listBean.getUpdateDate();
            // Only the text before the first space is shown, so "A B" shows "A". split drops
            // trailing empty strings, so a value made only of spaces gives an empty array and an
            // empty time.
            String[] date = updateDate.split(" ");

            String viewCount = listBean.getViewCount();

            tvName.setText(listBean.getProductName());
            if (date.length > 0) {
                tvTime.setText(date[0]);
            } else {
                tvTime.setText("");
            }
            String imagePath = listBean.getImages();
            ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivPicture,
                    imagePath, R.drawable.placeholder, R.drawable.placeholder);
            // The holder is reused for other products, so old attribute rows and data are cleared
            // before the new ones are added.
            rvAttributeList.removeAllViews();
            mAttributeList.clear();
            List<OldProductAttributeBean> attrs = listBean.getPpAttr();
            if (attrs != null && !attrs.isEmpty()) {
                for (OldProductAttributeBean attr : attrs) {
                    if (attr == null) continue;
                    String v1 = attr.getV1();
                    String v2 = attr.getV2();
                    // An attribute is kept when at least one of v1 or v2 holds real text, meaning
                    // not empty, not "&nbsp;" and not the literal "null".
                    if ((!TextUtils.isEmpty(v1) && !"&nbsp;".equals(v1) && !"null".equals(v1)) || (!TextUtils.isEmpty(v2) && !"&nbsp;".equals(v2) && !"null".equals(v2))) {
                        mAttributeList.add(attr);
                    }
                }
            }
            mAttributeAdapter.notifyDataSetChanged();
            // An empty or null view count is shown as zero.
            if (TextUtils.isEmpty(viewCount)) {
                tvClick.setText("点击：0");
            } else {
                tvClick.setText("点击：" + listBean.getViewCount());
            }
            tvPrice.setText(listBean.getPrice());
            // A new listener is set on each bind so the tap carries this row's bean rather than
            // one from an earlier bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClick.isFastClick()) return;
                    if (mListener != null) {
                        mListener.changeCommentState(listBean);
                    }
                }
            });
        }
    }

    /**
     * Shared by every holder's inner grid. Returning true claims every touch for this listener,
     * whose handlers do nothing, so the attribute rows never react to touches.
     */
    private RecyclerView.OnItemTouchListener mItemTouch = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            return true;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    public interface Listener {
        void changeCommentState(RecommendListBean.ListBean bean);
    }

}
