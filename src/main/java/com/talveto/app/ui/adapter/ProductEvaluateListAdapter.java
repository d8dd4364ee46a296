/*
 * Shows the reviews for one product: score, date, remark and up to three pictures. The parent
 * adapter sets the parent position and click listener before each refresh. Tapping a picture calls
 * onTagClick with the picture index (0, 1 or 2), the parent position and this review's position.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.EvaluateBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.List;

public class ProductEvaluateListAdapter extends RecyclerView.Adapter<ProductEvaluateListAdapter.ProductEvaluateListViewHolder> {

    private Context mContext;
    private List<EvaluateBean> mList;
    /**
     * This stays 0 until setParentPosition is called.
     */
    private int mParentPosition;
    /**
     * onClick calls this directly, so it must be set before a picture can be tapped.
     */
    private IOnListClickListener mListClick;

    public ProductEvaluateListAdapter(Context context, List<EvaluateBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setParentPosition(int mParentPosition) {
        this.mParentPosition = mParentPosition;
    }

    public void setListClick(IOnListClickListener listClick) {
        this.mListClick = listClick;
    }

    @NonNull
    @Override
    public ProductEvaluateListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_evaluate_list, parent, false);
        return new ProductEvaluateListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductEvaluateListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null because it is not checked.
        return mList.size();
    }

    public class ProductEvaluateListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvQualityLevel;
        private TextView tvEvaluateTime;
        private TextView tvEvaluateContent;
        private LinearLayout llEvaluatePicture;
        private ImageView ivEvaluatePictureOne;
        private ImageView ivEvaluatePictureTwo;
        private ImageView ivEvaluatePictureThree;

        public ProductEvaluateListViewHolder(View itemView) {
            super(itemView);
            tvQualityLevel = itemView.findViewById(R.id.tv_quality_level);
            tvEvaluateTime = itemView.findViewById(R.id.tv_evaluate_time);
            tvEvaluateContent = itemView.findViewById(R.id.tv_evaluate_content);
            llEvaluatePicture = itemView.findViewById(R.id.ll_evaluate_picture);
            ivEvaluatePictureOne = itemView.findViewById(R.id.iv_evaluate_picture_one);
            ivEvaluatePictureTwo = itemView.findViewById(R.id.iv_evaluate_picture_two);
            ivEvaluatePictureThree = itemView.findViewById(R.id.iv_evaluate_picture_three);
        }

        public void bindView(int position) {
            EvaluateBean evaluateBean = mList.get(position);
            String qualityLevel = evaluateBean.getScore();
            String evaluateTime = evaluateBean.getCreateDate();
            String evaluateContent = evaluateBean.getRemark();
            List<String> evaluatePictureList = evaluateBean.getImg();
            // An empty score shows as 0. For example, a score of "5" gives "质量评价：5".
            tvQualityLevel.setText("质量评价：" + (TextUtils.isEmpty(qualityLevel) ? "0" : qualityLevel));
            tvEvaluateTime.setText(TextUtils.isEmpty(evaluateTime) ? "" : evaluateTime);
            tvEvaluateContent.setText(TextUtils.isEmpty(evaluateContent) ? "" : evaluateContent);
            if (evaluatePictureList != null && !evaluatePictureList.isEmpty()) {
                llEvaluatePicture.setVisibility(View.VISIBLE);
                // All three pictures are hidden first, and the switch then shows only those that
                // have a URL, so a recycled row does not keep extra pictures.
                ivEvaluatePictureOne.setVisibility(View.GONE);
                ivEvaluatePictureTwo.setVisibility(View.GONE);
                ivEvaluatePictureThree.setVisibility(View.GONE);
                int pictureSize = evaluatePictureList.size();
                // Pictures after the third are ignored.
                if (pictureSize > 3) {
                    pictureSize = 3;
                }
                // The cases fall through on purpose. With a size of 2, picture two loads from
                // index 1 and then case 1 loads picture one from index 0, while picture three
                // stays hidden.
                switch (pictureSize) {
                    case 3:
                        ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivEvaluatePictureThree, evaluatePictureList.get(2), R.drawable.placeholder, R.drawable.default_error);
                        ivEvaluatePictureThree.setVisibility(View.VISIBLE);
                    case 2:
                        ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivEvaluatePictureTwo, evaluatePictureList.get(1), R.drawable.placeholder, R.drawable.default_error);
                        ivEvaluatePictureTwo.setVisibility(View.VISIBLE);
                    case 1:
                        ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivEvaluatePictureOne, evaluatePictureList.get(0), R.drawable.placeholder, R.drawable.default_error);
                        ivEvaluatePictureOne.setVisibility(View.VISIBLE);
                    default:
                        break;
                }
            } else {
                // With no pictures the whole strip is hidden, and the three image views keep their
                // previous visibility inside it.
                llEvaluatePicture.setVisibility(View.GONE);
            }
            // The tag holds the review's position so the shared listener can report it.
            ivEvaluatePictureOne.setTag(position);
            ivEvaluatePictureTwo.setTag(position);
            ivEvaluatePictureThree.setTag(position);
            ivEvaluatePictureOne.setOnClickListener(mClick);
            ivEvaluatePictureTwo.setOnClickListener(mClick);
            ivEvaluatePictureThree.setOnClickListener(mClick);
        }

        /**
         * One listener is shared by the holder's three pictures, and it tells them apart by view
         * id.
         */
        private View.OnClickListener mClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This position is the one set at the last bind.
                int childPosition = (int) v.getTag();
                switch (v.getId()) {
                    case R.id.iv_evaluate_picture_one:
                        mListClick.onTagClick(0, mParentPosition, childPosition);
                        break;
                    case R.id.iv_evaluate_picture_two:
                        mListClick.onTagClick(1, mParentPosition, childPosition);
                        break;
                    case R.id.iv_evaluate_picture_three:
                        mListClick.onTagClick(2, mParentPosition, childPosition);
                        break;
                    default:
                        break;
                }
            }
        };
    }

}
