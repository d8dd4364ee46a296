/*
 * Shows enterprise search results in a RecyclerView; each row has a logo, name, member-level
 * badge, main business, region, phone and a follow button. A full bind fills every view from the
 * SearchEnterpriseListBean and wires the clicks. A bind carrying the payload
 * KEY_REFRESH_COLLECT_VIEW redraws only the follow button, so the caller can refresh follow state
 * with notifyItemChanged(position, KEY_REFRESH_COLLECT_VIEW) without reloading the logo. Clicks go
 * through one shared listener to the OnListClickListener: the follow button calls onTagClick(0,
 * position) and the row calls onItemClick(position).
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.SearchEnterpriseListBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.MemberLevelUtility;

import java.util.List;

public class SearchEnterpriseListAdapter extends RecyclerView.Adapter<SearchEnterpriseListAdapter.SearchEnterpriseListViewHolder> {
    /**
     * Payload string that bindView recognises for a partial bind, which updates only the follow
     * button's text, background and visibility.
     */
    public static final String KEY_REFRESH_COLLECT_VIEW = "key_refresh_collect_view";
    private Context mContext;
    private List<SearchEnterpriseListBean> mList;
    private OnListClickListener mListClick;
    /**
     * Read only at bind time. Changing it through setShowCollection affects only rows bound
     * afterwards, so the caller notifies the adapter to apply it to rows already on screen.
     */
    private boolean isShowCollection = false;
    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The position is the tag written in bindView, so it is the adapter position at the
            // row's last full bind.
            int position = (int) view.getTag();

            // Follow-button clicks are reported as onTagClick with tag 0 and return at once; the
            // only other tagged view is the row itself, which goes to onItemClick.
            if (view.getId() == R.id.tv_collection) {
                mListClick.onTagClick(0, position);
                return;
            }
            mListClick.onItemClick(position);
        }
    };

    public SearchEnterpriseListAdapter(Context context, List<SearchEnterpriseListBean> list) {
        mContext = context;
        mList = list;
    }

    public void setListClick(OnListClickListener listClick) {
        mListClick = listClick;
    }

    public void setShowCollection(boolean showCollection) {
        isShowCollection = showCollection;
    }

    @NonNull
    @Override
    public SearchEnterpriseListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchEnterpriseListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_enterprise_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SearchEnterpriseListViewHolder viewHolder, int i) {
        // Passes null for payloads. bindView treats null the same as an empty list, so this is
        // always a full bind.
        onBindViewHolder(viewHolder, i, null);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchEnterpriseListViewHolder viewHolder, int i, @NonNull List<Object> payloads) {
        viewHolder.bindView(i, payloads);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class SearchEnterpriseListViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivEnterprisePicture;
        private TextView tvEnterpriseName;
        private ImageView ivEnterpriseType;
        private TextView tvEnterpriseMainBusiness;
        private TextView tvEnterpriseArea;
        private TextView tvEnterpriseTelephone;
        private TextView tvCollection;

        public SearchEnterpriseListViewHolder(@NonNull View itemView) {
            super(itemView);
            ivEnterprisePicture = itemView.findViewById(R.id.iv_enterprise_picture);
            tvEnterpriseName = itemView.findViewById(R.id.tv_enterprise_name);
            ivEnterpriseType = itemView.findViewById(R.id.iv_enterprise_type);
            tvEnterpriseMainBusiness = itemView.findViewById(R.id.tv_enterprise_main_business);
            tvEnterpriseArea = itemView.findViewById(R.id.tv_enterprise_area);
            tvEnterpriseTelephone = itemView.findViewById(R.id.tv_enterprise_telephone);
            tvCollection = itemView.findViewById(R.id.tv_collection);
        }

        /**
         * Chooses between a full bind and a follow-only update. Null or empty payloads fill every
         * view; otherwise only the first payload is examined.
         */
        public void bindView(int position, List<Object> payloads) {
            // Empty text fields fall back to "" so the labels still show. For example, province A
            // and city B give the location label followed by "A B", and with both missing the
            // result is just the label and a space.
            SearchEnterpriseListBean bean = mList.get(position);
            // A flag of "1" marks the enterprise as followed. Any other value, including null,
            // shows it as not followed, because the comparison is "1".equals(flag).
            String flag = bean.getIsCollect();

            if (payloads == null || payloads.isEmpty()) {
                String logo = bean.getLogo();
                String name = bean.getEnterpriseName();
                String duties = bean.getMemberLevelName();
                String mainBusiness = bean.getKeyword();
                String province = bean.getProvinceName();
                String city = bean.getCityName();
                String mobile = bean.getContactTel();

                // 修改Logo
                if (!TextUtils.isEmpty(logo) && !logo.contains("nopic")) {
                    // A logo that is empty or contains "nopic" gets the placeholder drawable
                    // without any load. Otherwise the loader fits the image, using the placeholder
                    // while loading and the error drawable on failure.
                    ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivEnterprisePicture, logo, R.drawable.placeholder, R.drawable.default_error);
                } else {
                    ivEnterprisePicture.setImageResource(R.drawable.placeholder);
                }

                // 修改姓名
                tvEnterpriseName.setText(TextUtils.isEmpty(name) ? "" : name);

                // 修改会员标记
                ivEnterpriseType.setImageResource(MemberLevelUtility.switchMemberName(duties));

                // 修改主营
                tvEnterpriseMainBusiness.setText(TextUtils.isEmpty(mainBusiness) ? "" : mainBusiness);

                // 修改地区
                tvEnterpriseArea.setText(mContext.getString(R.string.enterprise_list_location) + (TextUtils.isEmpty(province) ? "" : province) + " "
                    + (TextUtils.isEmpty(city) ? "" : city));

                // 修改手机
                tvEnterpriseTelephone.setText(mContext.getString(R.string.enterprise_list_tel) + (TextUtils.isEmpty(mobile) ? "" : mobile));

                // 修改关注
                tvCollection.setText("1".equals(flag) ? "已关注" : "关注");
                // Followed rows get the gray rounded background and unfollowed rows the red one.
                // Text and background are derived from the same flag, so they always agree.
                tvCollection.setBackground(ContextCompat.getDrawable(mContext, "1".equals(flag) ? R.drawable.shape_bg_gray_corners : R.drawable.shape_bg_red_corners));
                tvCollection.setVisibility(isShowCollection ? View.VISIBLE : View.GONE);

                // 设置点击事件
                tvCollection.setTag(position);
                // Both the row and the follow button carry the position as their tag, because the
                // shared listener has no other way to tell which row was clicked.
                itemView.setTag(position);
                tvCollection.setOnClickListener(mClick);
                itemView.setOnClickListener(mClick);
                // Returns so that a full bind does not fall through to the payload handling below.
                return;
            }

            // Payloads are cast to String, so only string payloads may be sent to this adapter;
            // any string other than KEY_REFRESH_COLLECT_VIEW leaves the row unchanged.
            String tag = (String) payloads.get(0);
            if (KEY_REFRESH_COLLECT_VIEW.equals(tag)) {
                // 修改关注
                tvCollection.setText("1".equals(flag) ? "已关注" : "关注");
                tvCollection.setBackground(ContextCompat.getDrawable(mContext, "1".equals(flag) ? R.drawable.shape_bg_gray_corners : R.drawable.shape_bg_red_corners));
                tvCollection.setVisibility(isShowCollection ? View.VISIBLE : View.GONE);
            }
        }
    }
}
