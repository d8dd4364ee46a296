/*
 * Shows inquiry results grouped under a product-class title. Each result row is rebuilt from
 * scratch on every bind: for every data entry and every reply entry marked "1", it appends a
 * product view followed by that reply's company, location, price and attributes. Attribute lists
 * are flattened to text by two ParsePPAttr variants with the same format, one per entity type. One
 * click listener is attached to every row's container.
 */
package com.talveto.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.bean.InquiryPriceMarkBean;

import java.util.ArrayList;
import java.util.List;

public class InquiryPriceMarkAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor argument; appendData and addData then add into that same list
     * object, which the caller also holds.
     */
    private List<InquiryPriceMarkBean.ResultEntity> ppAttrList = new ArrayList<>();
    /**
     * Never assigned. Calls written as inflater.from(context) resolve to the static
     * LayoutInflater.from, so this null field is never read.
     */
    private LayoutInflater inflater = null;
    private View.OnClickListener mClickListener;

    public InquiryPriceMarkAdapter(Context context, List<InquiryPriceMarkBean.ResultEntity> ppAttrList) {
        this.context = context;
        this.ppAttrList = ppAttrList;
    }

    public void setData(List<InquiryPriceMarkBean.ResultEntity> ppAttrList) {
        this.ppAttrList = ppAttrList;
    }

    /**
     * Adds in place without notifyDataSetChanged, so the caller must refresh the view afterwards.
     */
    public void appendData(List<InquiryPriceMarkBean.ResultEntity> ppAttrList) {
        this.ppAttrList.addAll(ppAttrList);
    }

    public void setReplyOnClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public int getCount() {
        return ppAttrList.size();
    }

    @Override
    public Object getItem(int position) {
        return ppAttrList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            view = inflater.from(context).inflate(R.layout.inquiry_price_mark_page_one, null);
            holder = new ViewHolder();
            holder.item_title = (TextView) view.findViewById(R.id.inquiry_price_mark_item_one_title);
            holder.item_layout = (LinearLayout) view.findViewById(R.id.inquiry_price_mark_item_one_layout);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        InquiryPriceMarkBean.ResultEntity bean = ppAttrList.get(position);

        // Child views are not reused: the container is emptied and every child view is inflated
        // again on each bind.
        holder.item_layout.removeAllViews();

        // Example: a data entry whose refs are marked "1","0","1" adds its product view twice,
        // each followed by one ref view, giving four children.
        for (int i = 0; i < bean.getData().size(); i++) {

            for (int a = 0; a < bean.getData().get(i).getRef().size(); a++) {


                if (bean.getData().get(i).getRef().get(a).getMark().equals("1")) {

                    // Runs once per marked ref, writing the same result-level class name each
                    // time.
                    holder.item_title.setText(bean.getProductClassNames());

                    // item_layout is cleared above, so a recycled row shows only this result's
                    // children.
                    holder.item_layout.addView(itemlayoutOne(bean.getData(), i));

                    holder.item_layout.addView(itemlayoutTwo(bean.getData().get(i).getRef(), a));

                }
            }
        }

        // The listener is on the whole container, not on individual children, so a click cannot
        // tell which ref was tapped.
        if (mClickListener != null) {
            holder.item_layout.setOnClickListener(mClickListener);
        }


        return view;
    }

    private View itemlayoutOne(List<InquiryPriceMarkBean.ResultEntity.DataEntity> dataEntities, int i) {

        View view = inflater.from(context).inflate(R.layout.inquiry_price_mark_page_list_one, null);

        TextView inquiry_listitem_productname = (TextView) view.findViewById(R.id.inquiry_listitem_productname);
        TextView inquiry_itemppattr = (TextView) view.findViewById(R.id.inquiry_item_ppattr);

        inquiry_listitem_productname.setText(dataEntities.get(i).getProductName());
        inquiry_itemppattr.setText(ParsePPAttr(dataEntities.get(i).getPpAttr()) + "");

        return view;

    }

    /**
     * Builds one reply row; it is always freshly inflated, so visibility starts from the layout's
     * default.
     */
    private View itemlayoutTwo(List<InquiryPriceMarkBean.ResultEntity.DataEntity.RefEntity> refEntityList, int i) {


        View view = inflater.from(context).inflate(R.layout.inquiry_price_mark_page_list_two, null);

        TextView mark_two_list_address = (TextView) view.findViewById(R.id.mark_two_list_address);
        TextView mark_two_list_member = (TextView) view.findViewById(R.id.mark_two_list_member);
        TextView mark_two_list_price = (TextView) view.findViewById(R.id.mark_two_list_price);
        TextView inquiry_itemppattr = (TextView) view.findViewById(R.id.inquiry_item_ppattr);


        if (refEntityList.get(i).getRef_info() != null) {

            mark_two_list_member.setText("" + refEntityList.get(i).getRef_info().getCompany());

            // Concatenating with "" turns a null name into the text "null", which the check below
            // compares against.
            String cityName = refEntityList.get(i).getRef_info().getCityName() + "";

            String provinceName = refEntityList.get(i).getRef_info().getProvinceName() + "";

            // The address is hidden only when both city and province are missing.
            if (cityName.equals("null") && provinceName.equals("null")) {
                mark_two_list_address.setVisibility(View.GONE);
            } else {
                mark_two_list_address.setText("【" + cityName + " " + provinceName + "】");
            }
        }

        mark_two_list_price.setText(refEntityList.get(i).getPrice());
        inquiry_itemppattr.setText(ParsePPAttrorther(refEntityList.get(i).getPpAttr()) + "");

        return view;

    }


    /**
     * Same format as the content adapter: "name:v1~v2 dw" or "name:v1" joined by 、, with the last
     * separator trimmed and null returned when no entry qualifies.
     */
    public String ParsePPAttr(List<InquiryPriceMarkBean.ResultEntity.DataEntity.PpAttrEntity> array) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.size(); i++) {
            String name = array.get(i).getName();
            String v1 = array.get(i).getV1();
            String v2 = array.get(i).getV2();
            String dw = array.get(i).getDw();

            if (!IsEmpty(v1) && !IsEmpty(v2)) {
                builder.append(name + ":" + v1 + "~" + v2 + " " + dw + "、");

            } else if (!IsEmpty(v1)) {
                builder.append(name + ":" + v1 + "、");
            }
        }
        if (builder.length() > 0) {
            return builder.toString().substring(0, builder.length() - 1);
        } else {
            return null;
        }
    }

    /**
     * Same logic as ParsePPAttr, applied to the reply entries' attribute type.
     */
    public String ParsePPAttrorther(List<InquiryPriceMarkBean.ResultEntity.DataEntity.RefEntity.PpAttrEntity> array) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.size(); i++) {
            String name = array.get(i).getName();
            String v1 = array.get(i).getV1();
            String v2 = array.get(i).getV2();
            String dw = array.get(i).getDw();

            if (!IsEmpty(v1) && !IsEmpty(v2)) {
                builder.append(name + ":" + v1 + "~" + v2 + " " + dw + "、");

            } else if (!IsEmpty(v1)) {
                builder.append(name + ":" + v1 + "、");
            }
        }
        if (builder.length() > 0) {
            return builder.toString().substring(0, builder.length() - 1);
        } else {
            return null;
        }
    }

    private boolean IsEmpty(String value) {
        // The TextUtils.isEmpty check first makes this null-safe, and the text "null" also counts
        // as empty.
        return TextUtils.isEmpty(value) || value.equals("null") || "".equals(value);
    }


    /**
     * Unlike appendData, this refreshes the view. When the list is null the entry is dropped, but
     * the view is still refreshed.
     */
    public void addData(InquiryPriceMarkBean.ResultEntity resultEntity) {
        if (ppAttrList != null) ppAttrList.add(resultEntity);
        notifyDataSetChanged();
    }

    private class ViewHolder {

        TextView item_title;
        LinearLayout item_layout;

    }
}
