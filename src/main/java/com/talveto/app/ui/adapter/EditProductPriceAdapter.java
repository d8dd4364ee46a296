/*
 * Backs a list of editable price tiers, where each row holds a minimum quantity, a maximum
 * quantity and a price, all bound to a bean in the adapter's own copy of the list. getView reuses
 * row views through EditProductPriceViewHolder and takes off the previous text watchers before it
 * fills the fields, so an edit is written only to the bean of the row now shown. When a quantity
 * field loses focus, its value is copied into the neighbouring tier (a min into the previous row's
 * max, a max into the next row's min). itemViewMap records which holder was last bound to each
 * position so those neighbouring views can be refreshed.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;


import com.talveto.app.R;
import com.talveto.app.bean.EditProductPriceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditProductPriceAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<EditProductPriceBean> data;
    /**
     * Keys are positions turned into strings, and each value is the holder last bound at that
     * position. A recycled holder can stay under its old key as well, so a lookup can return a
     * view that now shows another row; boundHolder guards against that.
     */
    private HashMap<String, EditProductPriceViewHolder> itemViewMap = new HashMap<>();
    /**
     * Prefix shown in front of both range labels; an empty value gives labels with no prefix.
     */
    private String unit = "";

    /**
     * The list is copied, so later changes to mList do not reach the adapter, and mList must not
     * be null because ArrayList.addAll rejects null.
     */
    public EditProductPriceAdapter(Context mContext, List<EditProductPriceBean> mList) {
        this.mContext = mContext;
        this.data = new ArrayList<>();
        this.data.addAll(mList);
        notifyDataSetChanged();
    }


    /**
     * A null list is ignored and the old rows stay. Otherwise the same internal ArrayList is
     * refilled, so a reference got earlier from getData still sees the new rows.
     */
    public void setData(List<EditProductPriceBean> list) {
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Overload that sets only the unit prefix, then redraws so every row rebuilds its labels.
     */
    public void setData(String unit) {
        this.unit = unit;
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, which the text watchers update on each keystroke, so it
     * holds what the user has typed.
     */
    public ArrayList<EditProductPriceBean> getData() {
        return data;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EditProductPriceAdapter.EditProductPriceViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_edit_product_price, null);
            holder = new EditProductPriceAdapter.EditProductPriceViewHolder(convertView);
            holder.tvMinimumQuantity = convertView.findViewById(R.id.tvMinimumQuantity);
            holder.etMinQuantity = convertView.findViewById(R.id.etMinQuantity);
            holder.etMaxQuantity = convertView.findViewById(R.id.etMaxQuantity);
            holder.etPrice = convertView.findViewById(R.id.etPrice);
            convertView.setTag(holder);
            // Registers the new holder under this position so that focus handling on a
            // neighbouring row can find it.
            if (itemViewMap.get(String.valueOf(position)) != holder) {
                itemViewMap.put(String.valueOf(position), holder);
            }
        } else {
            holder = (EditProductPriceAdapter.EditProductPriceViewHolder) convertView.getTag();
        }
        // Watchers must come off before setData below. Otherwise a recycled view's old watcher,
        // still holding its former index, would write this row's text into the previous row's bean
        // when setText fires afterTextChanged.
        holder.removeListener();
        holder.addListener(position);
        // A recycled holder is moved to its new position here; its entry under the old position is
        // left in place.
        if (itemViewMap.get(String.valueOf(position)) != holder) {
            itemViewMap.put(String.valueOf(position), holder);
        }
        holder.setData(data.get(position));
        // The first tier shows a fixed minimum label instead of an editable min field, and it
        // keeps an editable max.
        if (position == 0) {
            holder.tvMinimumQuantity.setVisibility(View.VISIBLE);
            holder.etMinQuantity.setVisibility(View.GONE);
            holder.etMaxQuantity.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(unit)) {
                holder.tvQuantityDescription.setText("≤ 采购量 ＜");
                holder.tvUnitDescription.setText("时，单价为：");
            } else {
                holder.tvQuantityDescription.setText(unit + "≤ 采购量 ＜");
                holder.tvUnitDescription.setText(unit + "时，单价为：");
            }
        } else {
            // The last tier has no upper bound. The max field is made INVISIBLE, which keeps its
            // space, and the trailing " ＜" and the unit are stripped from the labels. For example,
            // with unit "kg", "kg≤ 采购量 ＜" becomes "kg≤ 采购量" and "kg时，单价为：" becomes "时，单价为：".
            if (position == data.size() - 1) {
                holder.etMaxQuantity.setVisibility(View.INVISIBLE);
                if (holder.tvQuantityDescription != null && holder.tvQuantityDescription.getText() != null) {
                    holder.tvQuantityDescription.setText(holder.tvQuantityDescription.getText().toString().replace(" ＜", ""));
                }
                if (holder.tvUnitDescription != null && holder.tvUnitDescription.getText() != null && unit != null)
                    holder.tvUnitDescription.setText(holder.tvUnitDescription.getText().toString().replace(unit, ""));
            } else {
                // Middle rows rebuild both labels in full, because a recycled view may still carry
                // the text trimmed for a last row.
                if (TextUtils.isEmpty(unit)) {
                    holder.tvQuantityDescription.setText("≤ 采购量 ＜");
                    holder.tvUnitDescription.setText("时，单价为：");
                } else {
                    holder.tvQuantityDescription.setText(unit + "≤ 采购量 ＜");
                    holder.tvUnitDescription.setText(unit + "时，单价为：");
                }
                holder.etMaxQuantity.setVisibility(View.VISIBLE);
            }
            // Every row after the first edits its own minimum, so the fixed minimum label is
            // hidden.
            holder.tvMinimumQuantity.setVisibility(View.GONE);
            holder.etMinQuantity.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds one row's views. The two range labels are first filled in the constructor from the
     * unit current at inflation time, and getView rewrites them on each bind.
     */
    class EditProductPriceViewHolder {
        private TextView tvQuantityDescription;
        private TextView tvUnitDescription;
        public EditText etMinQuantity;
        public TextView tvMinimumQuantity;
        public EditText etMaxQuantity;
        public EditText etPrice;

        private EditProductPriceViewHolder(View view) {
            tvQuantityDescription = view.findViewById(R.id.tvQuantityDescription);
            tvUnitDescription = view.findViewById(R.id.tvUnitDescription);

            if (TextUtils.isEmpty(unit)) {
                tvQuantityDescription.setText("≤ 采购量 ＜");
                tvUnitDescription.setText("时，单价为：");
            } else {
                tvQuantityDescription.setText(unit + "≤ 采购量 ＜");
                tvUnitDescription.setText(unit + "时，单价为：");
            }
        }

        /**
         * Each EditText's tag holds the watcher set by the last addListener call, which is the
         * only handle available for removing it.
         */
        public void removeListener() {
            EditProductPriceTextWatcher minWatcher = (EditProductPriceTextWatcher) etMinQuantity.getTag();
            etMinQuantity.removeTextChangedListener(minWatcher);
            EditProductPriceTextWatcher priceWatcher = (EditProductPriceTextWatcher) etPrice.getTag();
            etPrice.removeTextChangedListener(priceWatcher);
            EditProductPriceTextWatcher maxWatcher = (EditProductPriceTextWatcher) etMaxQuantity.getTag();
            etMaxQuantity.removeTextChangedListener(maxWatcher);
        }

        /**
         * Watchers are stored in the tags so the next removeListener can find them. Focus
         * listeners need no removal, since setOnFocusChangeListener replaces the previous one. The
         * price field gets no focus listener because prices are not copied between rows.
         */
        public void addListener(final int index) {
            EditProductPriceTextWatcher minWatcher = new EditProductPriceTextWatcher(etMinQuantity, index);
            etMinQuantity.addTextChangedListener(minWatcher);
            etMinQuantity.setOnFocusChangeListener(new EditProductPriceOnFocusListener(index, true, this));
            etMinQuantity.setTag(minWatcher);

            EditProductPriceTextWatcher maxWatcher = new EditProductPriceTextWatcher(etMaxQuantity, index);
            etMaxQuantity.addTextChangedListener(maxWatcher);
            etMaxQuantity.setOnFocusChangeListener(new EditProductPriceOnFocusListener(index, false, this));
            etMaxQuantity.setTag(maxWatcher);

            EditProductPriceTextWatcher priceWatcher = new EditProductPriceTextWatcher(etPrice, index);
            etPrice.setTag(priceWatcher);
            etPrice.addTextChangedListener(priceWatcher);


        }

        /**
         * A null bean leaves the fields as they were, so a recycled view keeps the text of the row
         * it showed before.
         */
        public void setData(EditProductPriceBean bean) {
            if (bean == null) {
                return;
            }
            // Each setText fires the watcher just added for this index, which writes the same
            // value back into the same bean.
            etMinQuantity.setText(bean.getMinQuantity());
            etMaxQuantity.setText(bean.getMaxQuantity());
            etPrice.setText(bean.getPrice());
        }


    }

    /**
     * Writes one EditText's text into the bean at a fixed row index; the field is chosen by the
     * view's id.
     */
    private class EditProductPriceTextWatcher implements TextWatcher {

        int index = 0;
        EditText view;

        public EditProductPriceTextWatcher(EditText editText, int index) {
            this.index = index;
            this.view = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An EditText whose id matches none of the three cases is ignored.
            switch (view.getId()) {
                case R.id.etMaxQuantity:
                    data.get(index).setMaxQuantity(s.toString());
                    break;
                case R.id.etMinQuantity:
                    data.get(index).setMinQuantity(s.toString());
                    break;
                case R.id.etPrice:
                    data.get(index).setPrice(s.toString());
                    break;
            }
        }
    }

    /**
     * Keeps adjacent tiers contiguous. isMin chooses which side is copied: a min field updates the
     * previous row's max, and a max field updates the next row's min.
     */
    private class EditProductPriceOnFocusListener implements View.OnFocusChangeListener {

        int index = 0;
        boolean isMin = false;
        EditProductPriceViewHolder holder;


        public EditProductPriceOnFocusListener(int index, boolean isMin, EditProductPriceViewHolder holder) {
            this.index = index;
            this.isMin = isMin;
            this.holder = holder;
        }

        /**
         * The holder registered at a position is returned only while its min watcher still carries
         * that index, meaning the view has not been rebound to another row since. Otherwise null
         * is returned.
         */
        private EditProductPriceViewHolder boundHolder(int position) {
            EditProductPriceViewHolder h = itemViewMap.get(String.valueOf(position));
            if (h == null) {
                return null;
            }
            EditProductPriceTextWatcher w = (EditProductPriceTextWatcher) h.etMinQuantity.getTag();
            return w != null && w.index == position ? h : null;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Example: leaving row 2's min with "50" sets row 1's max to "50" and refreshes the
            // holder still bound to row 1.
            if (!hasFocus) {
                if (isMin) {
                    if (index > 0) {
                        // The neighbouring bean is changed only if that row has been displayed at
                        // least once.
                        if (itemViewMap.get(String.valueOf(index - 1)) != null) {
                            data.get(index - 1).setMaxQuantity(data.get(index).getMinQuantity());
                            // The bean is updated on all versions, but the neighbour's visible
                            // fields are refreshed only on API 23 and above.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Only a holder still bound to that row is refreshed.
                                EditProductPriceViewHolder previous = boundHolder(index - 1);
                                if (previous != null) {
                                    previous.setData(data.get(index - 1));
                                }
                            }
                        }
                    }
                } else {
                    // The last row has no next tier, so losing focus on its max changes nothing.
                    if (index < data.size() - 1) {
                        if (itemViewMap.get(String.valueOf(index + 1)) != null) {
                            data.get(index + 1).setMinQuantity(data.get(index).getMaxQuantity());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                EditProductPriceViewHolder next = boundHolder(index + 1);
                                if (next != null) {
                                    next.setData(data.get(index + 1));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
