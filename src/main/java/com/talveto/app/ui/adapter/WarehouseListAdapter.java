/*
 * Shows an editable list of warehouse entries, one row per WarehouseBean, with a numbered label, a
 * name field and a delete control. Typed names are written straight into the bean held in the
 * caller's list, so that list always reflects the current text with no separate save step. Delete
 * taps are only forwarded to the registered listener with the row position, and the adapter itself
 * never removes items.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.WarehouseBean;

import java.util.List;

public class WarehouseListAdapter extends RecyclerView.Adapter<WarehouseListAdapter.WarehouseListHolder> {

    /**
     * Used only to get the inflater that builds each row.
     */
    private Context mContext;
    /**
     * The caller's list is kept by reference, so name edits made in the rows land in the caller's
     * beans.
     */
    private List<WarehouseBean> mList;

    public WarehouseListAdapter(Context context, List<WarehouseBean> list) {
        super();
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Receives delete taps, and the shared click handler calls it with no check, so it must be set
     * before a delete can be tapped.
     */
    private OnListClickListener mListener;

    public void setOnListClickListener(OnListClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public WarehouseListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_warehourse_list, parent, false);
        WarehouseListHolder viewHolder = new WarehouseListHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WarehouseListHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class WarehouseListHolder extends RecyclerView.ViewHolder {

        private TextView tvWarehouseNum;
        private EditText etWarehouseName;
        private TextView tvWarehouseDelete;

        public WarehouseListHolder(View itemView) {
            super(itemView);
            tvWarehouseNum = itemView.findViewById(R.id.tv_warehouse_num);
            etWarehouseName = itemView.findViewById(R.id.et_warehouse_name);
            tvWarehouseDelete = itemView.findViewById(R.id.tv_warehouse_delete);
        }

        public void bindView(int position) {
            WarehouseBean bean = mList.get(position);

            // The numbering is 1-based, so position 0 shows the number 1.
            tvWarehouseNum.setText("仓库" + String.valueOf(position + 1) + ":");

            // remove before
            Object tag1 = etWarehouseName.getTag();
            // A recycled holder still carries the previous row's watcher in its tag. Detaching it
            // first keeps the setText below, and later typing, from writing into the old row's
            // bean.
            if (tag1 instanceof TextWatcher) {
                etWarehouseName.removeTextChangedListener((TextWatcher) tag1);
            }
            // set new
            etWarehouseName.setText(bean.getWhName());

            // Captures this bind's bean, so every change typed in this field updates only the row
            // it was bound to.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String string = s.toString();
                    // Both branches store the typed text, and an emptied field stores "".
                    if (TextUtils.isEmpty(string)) {
                        bean.setWhName("");
                    } else {
                        bean.setWhName(s.toString());
                    }
                }
            };

            etWarehouseName.addTextChangedListener(watcher);
            // Kept in the tag so the next bind of this holder can find and detach it.
            etWarehouseName.setTag(watcher);

            // The shared click listener reads the row from this tag, and the value is refreshed
            // only when the row is bound again.
            tvWarehouseDelete.setTag(position);
            tvWarehouseDelete.setOnClickListener(click);
        }

    }

    /**
     * One listener serves every row: it unboxes the Integer tag as the position and reports it
     * with a fixed first argument of 0.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            mListener.onTagClick(0, position);
        }
    };

}
