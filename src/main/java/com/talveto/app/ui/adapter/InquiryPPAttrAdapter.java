/*
 * Builds an editable form from a list of PPAttr attributes, one row per attribute. Type 3 rows
 * show an option button. The row named 数量 gets a single input, and every other row gets a from/to
 * range pair with a unit label. Text watchers copy what the user types back into the bound PPAttr,
 * so getPPAttrList doubles as the form's current values. Each watcher is also kept in its
 * EditText's tag so it can be removed before a recycled row is rebound to another item. Tapping an
 * option button passes the comma-separated choices, the button, the list and the row position to
 * Common.showPPAttrUnitDialog.
 */
package com.talveto.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.bean.PPAttr;
import com.talveto.app.utils.Common;

import java.util.ArrayList;
import java.util.List;

public class InquiryPPAttrAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts as an empty list so getCount works before setData. The items are edited in place by
     * the watchers rather than copied.
     */
    private List<PPAttr> mPPAttrList = new ArrayList<PPAttr>();
    protected LayoutInflater inflater = null;

    public InquiryPPAttrAdapter(Context context) {
        this.mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does not refresh the view; the caller must call notifyDataSetChanged if the list is already
     * shown.
     */
    public void setData(List<PPAttr> ppAttrList) {
        this.mPPAttrList = ppAttrList;
    }

    /**
     * Clears the stored v1/v2 of every typed row so that every row is bound with blank inputs,
     * then refreshes.
     */
    public void AgaindData(List<PPAttr> ppAttrList) {
        // The loop writes into the caller's own PPAttr objects, so their V1/V2 are blanked too.
        // Type 3 rows keep their V1, which their option button displays.
        this.mPPAttrList = ppAttrList;
        for (PPAttr ppAttr : ppAttrList) {
            if (ppAttr != null && ppAttr.getType() != 3) {
                ppAttr.setV1("");
                ppAttr.setV2("");
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPPAttrList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPPAttrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live list; after editing, its items hold the typed V1/V2 values, ready to be
     * collected from the form.
     */
    public List<PPAttr> getPPAttrList() {
        return mPPAttrList;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inquiry_ppattr_item, null);
            holder = new ViewHolder();

            holder.holderPPAttrLayoutOne = (LinearLayout) convertView.findViewById(R.id.inquiry_ppattr_item_layout_one);
            holder.holderPPAttrLayoutTwo = (LinearLayout) convertView.findViewById(R.id.inquiry_ppattr_item_layout_two);
            holder.holderPPAttrLayoutThree = (LinearLayout) convertView.findViewById(R.id.inquiry_ppattr_item_layout_three);

            holder.holderTitleOne = (TextView) convertView.findViewById(R.id.ppattr_item_one_title);
            holder.holderTitleTwo = (TextView) convertView.findViewById(R.id.ppattr_item_two_title);
            holder.holderTitleThree = (TextView) convertView.findViewById(R.id.ppattr_item_three_title);

            holder.holderUnitTwo = (TextView) convertView.findViewById(R.id.ppattr_item_two_unit);

            holder.holderSelectTypeOne = (Button) convertView.findViewById(R.id.ppattr_item_one_select_type);

            holder.holderFromTwo = (EditText) convertView.findViewById(R.id.ppattr_item_two_from);
            holder.holderToTwo = (EditText) convertView.findViewById(R.id.ppattr_item_two_to);

            holder.holderFromThree = (EditText) convertView.findViewById(R.id.ppattr_item_three_from);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every getView, so all visibility, text and listener state must be set
        // there because recycled rows carry the previous item's state.
        setViewValues(holder, position);

        return convertView;
    }

    private void setViewValues(ViewHolder holder, int position) {
        // Final so the anonymous watchers below can capture this exact item and write into it
        // later.
        final PPAttr ppAttrInfo = mPPAttrList.get(position);

        if (ppAttrInfo != null) {
            // Only one of the three sub-layouts is visible per row; each branch sets the
            // visibility of the layouts it owns.
            if (ppAttrInfo.getType() == 3) {

                holder.holderPPAttrLayoutOne.setVisibility(View.VISIBLE);
                holder.holderPPAttrLayoutTwo.setVisibility(View.GONE);
                holder.holderPPAttrLayoutThree.setVisibility(View.GONE);

                holder.holderTitleOne.setText(ppAttrInfo.getName());

                // An empty V1 shows the placeholder "选择"; otherwise the button shows the chosen
                // value.
                if (TextUtils.isEmpty(ppAttrInfo.getV1())) {
                    holder.holderSelectTypeOne.setText("选择");
                } else {
                    holder.holderSelectTypeOne.setText(ppAttrInfo.getV1());
                }

                // The tag packs the row position as a string and the comma-separated option list
                // from getCtrl, so one listener class can serve every row without keeping state.
                holder.holderSelectTypeOne.setTag(new String[]{"" + position, ppAttrInfo.getCtrl()});
                holder.holderSelectTypeOne.setOnClickListener(new SelectTypeClickListener());

            } else {

                holder.holderPPAttrLayoutOne.setVisibility(View.GONE);

                // The single-input layout is chosen by exact string match on the name 数量, not by
                // type.
                if (!ppAttrInfo.getName().equals("数量")) {

                    holder.holderPPAttrLayoutTwo.setVisibility(View.VISIBLE);
                    holder.holderPPAttrLayoutThree.setVisibility(View.GONE);

                    holder.holderTitleTwo.setText(ppAttrInfo.getName());

                    // The unit text is whatever Common.parseUnit returns for the item's dw.
                    holder.holderUnitTwo.setText(Common.parseUnit(ppAttrInfo.getDw()));

                    // The watcher of the previous item is kept in the tag of a recycled view
                    if (holder.holderFromTwo.getTag() instanceof TextWatcher) {
                        holder.holderFromTwo.removeTextChangedListener((TextWatcher) holder.holderFromTwo.getTag());
                    }

                    if (holder.holderToTwo.getTag() instanceof TextWatcher) {
                        holder.holderToTwo.removeTextChangedListener((TextWatcher) holder.holderToTwo.getTag());
                    }

                    // Text is set before the new watchers are added so filling the field does not
                    // write back to the item. After AgaindData the stored values are blank, so the
                    // field shows them as they are.
                    holder.holderFromTwo.setText(Common.setNullStr(ppAttrInfo.getV1()));
                    holder.holderToTwo.setText(Common.setNullStr(ppAttrInfo.getV2()));

                    // Writes every edit into the captured item at once, so typed values survive
                    // scrolling and view recycling.
                    TextWatcher fromWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            String v1 = charSequence.toString();
                            // Empty input is stored as "" rather than left as whatever V1 held
                            // before.
                            ppAttrInfo.setV1(TextUtils.isEmpty(v1) ? "" : v1);
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                        }
                    };

                    TextWatcher toWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            String v2 = charSequence.toString();
                            ppAttrInfo.setV2(TextUtils.isEmpty(v2) ? "" : v2);
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                        }
                    };

                    // The watchers are attached only after setText, so filling in the stored value
                    // is not echoed back into the item.
                    holder.holderFromTwo.addTextChangedListener(fromWatcher);
                    holder.holderToTwo.addTextChangedListener(toWatcher);

                    // Saving the watcher in the tag is what lets the next bind remove it. Without
                    // that removal, typing into a reused field would also overwrite the previously
                    // bound item.
                    holder.holderFromTwo.setTag(fromWatcher);
                    holder.holderToTwo.setTag(toWatcher);


                } else {

                    holder.holderPPAttrLayoutTwo.setVisibility(View.GONE);
                    holder.holderPPAttrLayoutThree.setVisibility(View.VISIBLE);

                    holder.holderTitleThree.setText(ppAttrInfo.getName());

                    // Same detach, set text, attach order as the range fields, applied to the
                    // single input.
                    if (holder.holderFromThree.getTag() instanceof TextWatcher) {
                        holder.holderFromThree.removeTextChangedListener((TextWatcher) holder.holderFromThree.getTag());
                    }

                    holder.holderFromThree.setText(Common.setNullStr(ppAttrInfo.getV1()));

                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            String v1 = charSequence.toString();
                            ppAttrInfo.setV1(TextUtils.isEmpty(v1) ? "" : v1);
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                        }
                    };

                    holder.holderFromThree.addTextChangedListener(watcher);
                    holder.holderFromThree.setTag(watcher);
                }
            }
        }
    }

    /**
     * Reads the row position and option list back from the button tag and passes them to the
     * dialog helper along with the button and the live list.
     */
    class SelectTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
            String[] tags = (String[]) v.getTag();
            // For example "kg,t,g" becomes three options; a ctrl with no comma yields a single
            // option.
            String[] dataArr = tags[1].split(",");
            if (dataArr != null) {
                // tags[0] was written from an int position, so parseInt turns it back into the
                // index into mPPAttrList.
                Common.showPPAttrUnitDialog(mContext, dataArr, btn, mPPAttrList, Integer.parseInt(tags[0]));
            }
        }
    }

    private class ViewHolder {

        LinearLayout holderPPAttrLayoutOne;
        LinearLayout holderPPAttrLayoutTwo;
        LinearLayout holderPPAttrLayoutThree;

        TextView holderTitleOne;
        TextView holderTitleTwo;
        TextView holderTitleThree;

        TextView holderUnitTwo;

        Button holderSelectTypeOne;

        EditText holderFromTwo;
        EditText holderToTwo;

        EditText holderFromThree;
    }
}
