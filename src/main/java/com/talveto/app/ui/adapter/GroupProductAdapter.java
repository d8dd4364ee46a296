/*
 * Backs a list of editable product groups for group sales: each row shows one
 * EditSaleProductGroupInfo from the shared data list with name, price and count fields, either a
 * single price or an interval-price summary, up/down sort arrows, a delete button and a one-slot
 * picture list. Edits flow straight back into the beans through text watchers, while sort and
 * delete clicks change the same list and call notifyDataSetChanged so every row is rebound with
 * fresh indexes. Picture add/delete and interval-price taps are forwarded by product index to the
 * registered OnImageClickListener; a picture delete also clears the bean and asks the server to
 * remove the file.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.EditSaleProductGroupInfo;
import com.talveto.app.bean.ImagePictureBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售编辑页面：成团销售：产品adapter
 */
public class GroupProductAdapter extends BaseAdapter {
    Context context;
    List<EditSaleProductGroupInfo> data;

    /**
     * Unit label used in the interval-price text for products whose isBox is not 1; the only
     * constructor always replaces this initial value.
     */
    private String unit = "盆";

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller has to refresh
     * the list view afterwards.
     */
    public void setData(List<EditSaleProductGroupInfo> data) {
        this.data = data;
    }

    /**
     * Receives picture add/delete and interval-price taps; the picture callbacks are null-checked,
     * but the interval-price path calls it directly.
     */
    OnImageClickListener imageClickListener;


    public void setOnImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /**
     * The adapter keeps and changes the passed list itself, so moves, deletes and text edits are
     * seen by anyone holding the same list.
     */
    public GroupProductAdapter(Context context, List<EditSaleProductGroupInfo> data, String unit) {
        this.context = context;
        this.data = data;
        this.unit = unit;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds a row for position: detaches watchers left by an earlier binding, fills the fields
     * from the bean, then attaches new watchers and click listeners that capture this position.
     * Each listener holds the index as it was at bind time, which stays in step with the list
     * because every move or delete calls notifyDataSetChanged and forces a rebind.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View mView;
        if (convertView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.item_group_product, null);
        } else {
            mView = convertView;
        }

        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        EditText et_price = (EditText) mView.findViewById(R.id.et_price);
        EditText et_name = (EditText) mView.findViewById(R.id.et_name);
        EditText et_count = (EditText) mView.findViewById(R.id.et_count);
        LinearLayout ll_sort = (LinearLayout) mView.findViewById(R.id.ll_sort);
        ImageView iv_up = (ImageView) mView.findViewById(R.id.iv_up);
        ImageView iv_down = (ImageView) mView.findViewById(R.id.iv_down);
        ImageView iv_delete = (ImageView) mView.findViewById(R.id.iv_delete);

        RecyclerView rv_photo_list = mView.findViewById(R.id.rv_photo_list);

        LinearLayout singlePriceContainer = mView.findViewById(R.id.singlePriceContainer);
        LinearLayout intervalPriceContainer = mView.findViewById(R.id.intervalPriceContainer);
        TextView btnEditPrice = mView.findViewById(R.id.btnEditPrice);
        TextView tvIntervalPriceInfo = mView.findViewById(R.id.tvIntervalPriceInfo);
        TextView btnChangeIntervalPrice = mView.findViewById(R.id.btnChangeIntervalPrice);

        //产品组大于1时显示排序和删除按钮
        int pdGroupListSize = data.size();
        // With one product or none, the sort arrows and delete button are made INVISIBLE, keeping
        // their space so the row layout does not shift; from two products up they are shown.
        if (pdGroupListSize <= 1) {
            ll_sort.setVisibility(View.INVISIBLE);
            iv_delete.setVisibility(View.INVISIBLE);
        } else {
            ll_sort.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.VISIBLE);
        }

        iv_delete.setOnClickListener(new OnGroupProductDeleteListener(this, position));

        // remove old listener
        et_name.removeTextChangedListener((GroupProductTextWatcher) et_name.getTag());
        et_price.removeTextChangedListener((GroupProductTextWatcher) et_price.getTag());
        et_count.removeTextChangedListener((GroupProductTextWatcher) et_count.getTag());


        EditSaleProductGroupInfo pdGroup = data.get(position);
        // Rows are numbered from 1, so position 0 shows 产品1.
        tv_title.setText("产品" + (position + 1) + "：");

        // data 中的数据 setText
        et_name.setText(pdGroup.getProductName());
        et_price.setText(pdGroup.getPrice());
        et_count.setText(pdGroup.getAmount());

        // A non-empty interval price list replaces the single price input with a summary text;
        // boxed products (isBox == 1) are labelled with 箱, others with the adapter unit.
        if (pdGroup.getIntervalPrice() != null && pdGroup.getIntervalPrice().size() > 0) {
            singlePriceContainer.setVisibility(View.GONE);
            intervalPriceContainer.setVisibility(View.VISIBLE);
            String intervalPriceInfoStr = pdGroup.getIntervalPriceString(pdGroup.getIsBox() == 1 ? "箱" : unit);
            tvIntervalPriceInfo.setText(intervalPriceInfoStr);
        } else {
            // Clearing the summary matters on recycled rows that last showed an interval-priced
            // product.
            tvIntervalPriceInfo.setText("");
            singlePriceContainer.setVisibility(View.VISIBLE);
            intervalPriceContainer.setVisibility(View.GONE);
        }

        // 文字输入监听，实时绑定到数据
        GroupProductTextWatcher nameWatcher = new GroupProductTextWatcher(this, position, et_name);
        et_name.addTextChangedListener(nameWatcher);
        et_name.setTag(nameWatcher);

        GroupProductTextWatcher priceWatcher = new GroupProductTextWatcher(this, position, et_price);
        et_price.addTextChangedListener(priceWatcher);
        et_price.setTag(priceWatcher);
        // Setting the text again after the watcher is attached runs afterTextChanged once, which
        // writes the same price string back into the bean.
        et_price.setText(pdGroup.getPrice());

        GroupProductTextWatcher countWatcher = new GroupProductTextWatcher(this, position, et_count);
        et_count.addTextChangedListener(countWatcher);
        et_count.setTag(countWatcher);
        // As with the price, the new watcher immediately stores the current amount back into the
        // bean.
        et_count.setText(pdGroup.getAmount());

        // Both arrows share one listener class, which tells them apart by view id; building it
        // also stamps the bean's saleGroupOrderIndex with position + 1.
        iv_up.setOnClickListener(new GroupProductClickListener(this, position));
        iv_down.setOnClickListener(new GroupProductClickListener(this, position));

        // The change button of the interval summary and the edit button of the single price both
        // open the same interval-price editor for this product index.
        View.OnClickListener onClickEditIntervalPriceBtn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEditIntervalPrice(position);
            }
        };

        btnChangeIntervalPrice.setOnClickListener(onClickEditIntervalPriceBtn);
        btnEditPrice.setOnClickListener(onClickEditIntervalPriceBtn);

        // The picture list holds at most the bean's one picture, and only when its images string
        // is non-empty.
        List<ImagePictureBean> list = new ArrayList<>();
        ImagePictureBean imagePicture = data.get(position).getImagePictureBean();
        if (imagePicture != null && !TextUtils.isEmpty(imagePicture.getImages())) {
            list.add(imagePicture);
        }

        // A new picture adapter is built on every bind, capped at one picture and shown in a
        // single-column grid.
        AddPictureListAdapter pictureAdapter = new AddPictureListAdapter(context, list);
        pictureAdapter.setMaxTitleLength(8);
        pictureAdapter.setMaxSize(1);
        pictureAdapter.setListClick(new GroupProductOnListClickListener(this, position));

        rv_photo_list.setLayoutManager(new GridLayoutManager(context, 1));

        // The nested RecyclerView is kept from taking focus or scrolling on its own inside the
        // list row.
        rv_photo_list.setFocusable(false);
        rv_photo_list.setNestedScrollingEnabled(false);
        rv_photo_list.setHasFixedSize(true);

        rv_photo_list.setAdapter(pictureAdapter);

        return mView;
    }

    /**
     * 将一项移动到新位置，并刷新
     */
    public void moveItem(int up, int down) {
        // up is the source index and down the target: with [A, B, C], moveItem(2, 1) takes C,
        // leaves [A, B], then inserts it at 1 to give [A, C, B].
        EditSaleProductGroupInfo temp = data.get(up);
        data.remove(temp);
        data.add(down, temp);
        notifyDataSetChanged();
    }


    /**
     * 上下调整position时触发
     */
    private class GroupProductClickListener implements View.OnClickListener {
        /**
         * Position captured at bind time.
         */
        int index = 0;
        GroupProductAdapter adapter;
        EditSaleProductGroupInfo bean;

        public GroupProductClickListener(GroupProductAdapter adapter, int index) {
            this.index = index;
            this.adapter = adapter;
            this.bean = adapter.data.get(index);

            //初始化标记
            adapter.data.get(index).setSaleGroupOrderIndex(String.valueOf(index + 1));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_up: {
                    // The first row cannot move up, so moveItem never receives index -1.
                    if (index > 0) {
                        adapter.moveItem(index, index - 1);
                    }
                    break;
                }
                case R.id.iv_down: {
                    // The last row, index getCount() - 1, cannot move down.
                    if (index < (adapter.getCount() - 1)) {
                        adapter.moveItem(index, index + 1);
                    }
                    break;
                }
            }

        }
    }

    /**
     * Copies each edit of a row's name, price or count field into the bean at index, choosing the
     * field by the id of the EditText it was created for. Like the click listener, its constructor
     * stamps saleGroupOrderIndex with index + 1.
     */
    private class GroupProductTextWatcher implements TextWatcher {
        private View view;
        int index = 0;
        GroupProductAdapter adapter;

        public GroupProductTextWatcher(GroupProductAdapter adapter, int index, View v) {
            this.index = index;
            this.adapter = adapter;
            this.view = v;

            //初始化标记
            adapter.data.get(index).setSaleGroupOrderIndex(String.valueOf(index + 1));
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after every change, programmatic setText included, so the bean mirrors the field
         * text; an emptied field stores an empty string.
         */
        @Override
        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.et_name: {
                    String name = s.toString();
                    adapter.data.get(index).setProductName(name);
                    break;
                }
                case R.id.et_price: {
                    String price = s.toString();
                    adapter.data.get(index).setPrice(price);
                    break;
                }
                case R.id.et_count: {
                    String count = s.toString();
                    adapter.data.get(index).setAmount(count);
                    break;
                }
            }
        }
    }

    /**
     * 删除按钮监听
     *
     */
    private class OnGroupProductDeleteListener implements View.OnClickListener {
        GroupProductAdapter adapter;
        private int index;

        public OnGroupProductDeleteListener(GroupProductAdapter adapter, int index) {
            this.index = index;
            this.adapter = adapter;
        }

        /**
         * Removes the product at the index captured at bind time; the refresh rebinds all rows so
         * the listeners of later rows pick up their shifted positions.
         */
        @Override
        public void onClick(View v) {
            adapter.data.remove(index);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Calls the listener without a null check, so setOnImageClickListener must have been called
     * before an interval-price button is tapped.
     */
    private void onClickEditIntervalPrice(int pdGroupIndex) {
        imageClickListener.onClickIntervalPrice(pdGroupIndex);
    }

    /**
     * Routes taps in a row's picture list: tag 0 is a delete, tag 2 an add. The first callback
     * argument is read as the tag type, and the index passed on is the product index captured at
     * bind time, not the picture position.
     */
    private class GroupProductOnListClickListener extends OnListClickListener {
        GroupProductAdapter adapter;
        int index;

        public GroupProductOnListClickListener(GroupProductAdapter adapter, int index) {
            this.adapter = adapter;
            this.index = index;
        }

        @Override
        public void onTagClick(int type, int position) {
            switch (type) {
                // On delete the host is told first, then the picture is cleared locally and
                // removed from the server.
                case IOnListClickListener.ITEM_TAG0: {
                    if (imageClickListener != null) {
                        imageClickListener.onImageDeleteClick(index);
                    }
                    deletePicture(index);
                    break;
                }
                case IOnListClickListener.ITEM_TAG2: {
                    if (imageClickListener != null) {
                        imageClickListener.onImageAddClick(index);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Clears the picture from the bean and refreshes the list before the server answers, so the
     * row drops its picture whatever the request returns; id and url are read first because the
     * bean's picture reference is then set to null. The request runs on an io thread and reports
     * on the main thread; success needs no more work and errors go to MyObserver's own handling.
     */
    private void deletePicture(int position) {
        ImagePictureBean bean = data.get(position).getImagePictureBean();
        String imageId = bean.getId();
        String url = bean.getImage();
        data.get(position).setImagePictureBean(null);
        data.get(position).setImage(null);
        notifyDataSetChanged();
        ServiceClient.getService().deletePicture(imageId, url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                    }

                    @Override
                    public void onSuccess(@NonNull ServiceResult result) {
                    }
                });
    }

    /**
     * Callback pair carrying a new minimum or maximum price as text.
     */
    public interface OnPriceChangeListener {
        void onMinPriceChangeCallback(String minPrice);

        void onMaxPriceChangeCallback(String maxPrice);
    }

    /**
     * All three callbacks receive the product group's position in the data list.
     */
    public interface OnImageClickListener {
        void onImageAddClick(int position);

        void onImageDeleteClick(int position);

        void onClickIntervalPrice(int pdGroupIndex);
    }
}
