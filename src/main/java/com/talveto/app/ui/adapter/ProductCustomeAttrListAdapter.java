/*
 * Edits a list of custom specification attributes. Each row has a numbered label, a name field, a
 * value field, up and down arrows, and a delete or clear button. Typing writes straight into the
 * beans in mList through per-row TextWatchers, and the arrows swap a row with its neighbour and
 * redraw the whole list. The button does not remove anything: it only reports the bean, its
 * position and whether it read delete or clear to the Listener. Rows find their bean by the
 * position stored at bind time, so any reordering is followed by a full rebind through
 * refreshData.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.ProductCustomAttrBean;
import com.talveto.app.utils.FastClick;

import java.util.List;

public class ProductCustomeAttrListAdapter extends RecyclerView.Adapter<ProductCustomeAttrListAdapter.ProductCustomeListViewHolder> {
    /**
     * The button's label doubles as its state: the click handler compares the shown text with DEL
     * to set isDelete.
     */
    private static final String DEL = "删除";
    private static final String CLEAR = "清空";
    private Context mContext;
    private List<ProductCustomAttrBean> mList;
    private Listener mListener;

    public void setmListener(Listener listener) {
        mListener = listener;
    }

    public ProductCustomeAttrListAdapter(Context context, List<ProductCustomAttrBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ProductCustomeListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ProductCustomeListViewHolder holder = new ProductCustomeListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_product_custom_attr_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductCustomeListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ProductCustomeListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAttrNameTips;
        private EditText etAttrName;
        private ImageView ivDownAttr;
        private ImageView ivUpAttr;
        private TextView tvDelAttr;
        private EditText etContent;
        /**
         * Kept on the holder so a rebind can detach the watchers it added last time.
         */
        private MyTextWatcher mNameWatcher;
        private MyTextWatcher mContentWatcher;

        public ProductCustomeListViewHolder(View view) {
            super(view);
            tvAttrNameTips = view.findViewById(R.id.tv_attr_name_tips);
            etAttrName = view.findViewById(R.id.et_attr_name);
            ivDownAttr = view.findViewById(R.id.iv_down_attr);
            ivUpAttr = view.findViewById(R.id.iv_up_attr);
            tvDelAttr = view.findViewById(R.id.tv_del_attr);
            etContent = view.findViewById(R.id.et_content);
        }

        public void bindView(int position) {
            ProductCustomAttrBean bean = mList.get(position);
            String id = bean.getId();
            // Label numbers are 1-based, so position 0 shows "规格属性1：".
            String tips = "规格属性" + (position + 1) + "：";
            String name = bean.getName();
            String value = bean.getValue();

            // Visibility is reset first because a recycled holder may have been left invisible.
            tvDelAttr.setVisibility(View.VISIBLE);
            // Only a first row whose bean has no id acts as a clear button, and it stays hidden
            // while both name and value are empty. Every other row, and a first row with an id,
            // shows delete.
            if (position == 0) {
                if (TextUtils.isEmpty(id)) {
                    tvDelAttr.setText(CLEAR);
                    if (TextUtils.isEmpty(name) && TextUtils.isEmpty(value)) {
                        tvDelAttr.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tvDelAttr.setText(DEL);
                }
            } else {
                tvDelAttr.setText(DEL);
            }

            tvAttrNameTips.setText(tips);
            // These tags hold the bind-time position, which the shared click handler reads back.
            ivUpAttr.setTag(position);
            ivDownAttr.setTag(position);
            tvDelAttr.setTag(position);

            ivDownAttr.setOnClickListener(mClick);
            ivUpAttr.setOnClickListener(mClick);
            tvDelAttr.setOnClickListener(mClick);

            // Old watchers must be removed before setText. Otherwise filling in this row's text
            // would fire the watcher bound to the holder's previous position and overwrite that
            // bean's name or value.
            if (null != mNameWatcher) {
                etAttrName.removeTextChangedListener(mNameWatcher);
            }
            if (null != mContentWatcher) {
                etContent.removeTextChangedListener(mContentWatcher);
            }
            etAttrName.setText(name);
            etContent.setText(value);
            // New watchers are added only after setText, so filling the fields does not write back
            // into the bean.
            mNameWatcher = new MyTextWatcher(tvDelAttr, position, true);
            etAttrName.addTextChangedListener(mNameWatcher);
            mContentWatcher = new MyTextWatcher(tvDelAttr, position, false);
            etContent.addTextChangedListener(mContentWatcher);
        }
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (FastClick.isFastClick()) {
                return;
            }
            // All three buttons carry an Integer tag from bindView, which is unboxed here.
            int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.iv_down_attr:
                    // Moving down from the last row, or up from the first, is ignored by
                    // replaceMList's range check.
                    replaceMList(position, position + 1);
                    break;
                case R.id.iv_up_attr:
                    replaceMList(position, position - 1);
                    break;
                case R.id.tv_del_attr:
                    if (null != mListener && v instanceof TextView) {
                        ProductCustomAttrBean productCustomAttrBean = mList.get(position);
                        TextView textView = (TextView) v;
                        // isDelete is true when the button reads DEL and false when it reads
                        // CLEAR. Removal, if any, is up to the listener.
                        boolean isDelete = DEL.equalsIgnoreCase(textView.getText().toString());
                        mListener.removeCustomAttr(productCustomAttrBean, position, isDelete);
                    }
                    break;
            }
        }
    };

    /**
     * Swaps the entries at two indices. If either index is out of range, it returns without
     * changing the list or redrawing.
     */
    private void replaceMList(final int position, final int newPostion) {
        if (position < 0 || position >= mList.size() || newPostion < 0 || newPostion >= mList.size()) {
            return;
        }
        int min = position;
        int max = newPostion;
        if (position > newPostion) {
            min = newPostion;
            max = position;
        }

        // swap the two entries by inserting copies and removing the originals
        mList.add(min, mList.get(max));
        // Example with [A,B,C] and positions 0 and 1: inserting B at 0 gives [B,A,B,C], inserting
        // A at 2 gives [B,A,A,B,C], and removing at 1 and then 2 leaves [B,A,C].
        mList.add(max + 1, mList.get(min + 1));
        mList.remove(min + 1);
        mList.remove(max + 1);

        // Redraws every row so tags and watcher positions follow the new order.
        refreshData();
    }

    public void refreshData() {
        // An empty list gets one blank bean, so at least one row is shown after this call.
        if (mList.size() == 0) {
            mList.add(new ProductCustomAttrBean());
        }
        notifyDataSetChanged();
    }

    private class MyTextWatcher implements TextWatcher {

        /**
         * Fixed at bind time: says whether typed text goes to the bean's name or to its value.
         */
        private Boolean mIsAttrName;
        private int mPosition;
        private TextView mTvDel;

        public MyTextWatcher(TextView tvDel, int position, Boolean isAttrName) {
            mTvDel = tvDel;
            mPosition = position;
            mIsAttrName = isAttrName;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // The bound check skips the write when the list has shrunk below this watcher's
            // position before the row was rebound.
            if (mPosition < mList.size()) {
                ProductCustomAttrBean bean = mList.get(mPosition);
                if (mIsAttrName) {
                    bean.setName(text);
                } else {
                    bean.setValue(text);
                }

                // Same rule as in bindView: on a first row without an id, the clear button hides
                // while both fields are empty and shows again once either has text.
                if (mPosition == 0 && TextUtils.isEmpty(bean.getId())) {
                    if (TextUtils.isEmpty(bean.getName()) && TextUtils.isEmpty(bean.getValue())) {
                        mTvDel.setVisibility(View.INVISIBLE);
                    } else {
                        mTvDel.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public interface Listener {
        /**
         * position is the row's index at bind time, and isDelete tells delete apart from clear.
         */
        void removeCustomAttr(ProductCustomAttrBean productCustomAttrBean, int position, boolean isDelete);
    }
}
