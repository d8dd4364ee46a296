/*
 * Binds a list of PPAttr inquiry rows to list items, each showing a product name, a one-line
 * summary of its attribute array, and a reply area whose form depends on member mode. In member
 * mode the reply area is a count badge. Otherwise it is an underlined price or a quote button.
 * Click listeners are shared across rows and find out which row was hit from view tags: the name
 * view carries the PPAttr, the count badge carries the PPAttr, and the reply view carries the
 * proNameId. The listeners and mode flag are read at bind time, so they should be set before rows
 * are bound.
 */
package com.talveto.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.bean.PPAttr;
import com.talveto.app.utils.Common;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class InquiryModelContentAdapter extends BaseAdapter {

    /**
     * getCount and getItem read this list with no null check, so one of the data setters must run
     * before the adapter is attached to a list view.
     */
    private List<PPAttr> mPPAttrList;
    protected LayoutInflater inflater = null;

    /**
     * Only setMemberData sets this and nothing resets it, so after one setMemberData call, setData
     * still binds rows in member mode.
     */
    private boolean mIsMember = false;
    private View.OnClickListener mReplyClickListener;
    private View.OnClickListener mProNameClickListener;

    public InquiryModelContentAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does not call notifyDataSetChanged; if the list is already on screen, the caller has to
     * refresh it.
     */
    public void setData(List<PPAttr> mPPAttrList) {
        this.mPPAttrList = mPPAttrList;
    }

    public void setMemberData(List<PPAttr> mPPAttrList) {
        this.mIsMember = true;
        this.mPPAttrList = mPPAttrList;
    }

    /**
     * Replaces the whole list rather than concatenating onto it, then refreshes the view.
     */
    public void AppendData(List<PPAttr> mPPAttrList) {
        this.mPPAttrList = mPPAttrList;
        notifyDataSetChanged();
    }

    public void setProNameClickListener(View.OnClickListener listener) {
        this.mProNameClickListener = listener;
    }

    public void setReplyOnClickListener(View.OnClickListener listener) {
        this.mReplyClickListener = listener;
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

    public List<PPAttr> getPPAttrList() {
        return mPPAttrList;
    }

    /**
     * The loop has no break, so when several rows share a proNameId the last match is returned;
     * returns null when none match or the list is empty.
     */
    public PPAttr getProductItem(int proNameId) {
        PPAttr item = null;
        for (int i = 0; i < mPPAttrList.size(); i++) {
            PPAttr ppAttr = mPPAttrList.get(i);
            if (ppAttr.getProNameId() == proNameId) {
                item = ppAttr;
            }
        }
        return item;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated only when there is no recycled view; the holder caches the four
        // TextViews in the view tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inquiry_cont_list_item, null);
            holder = new ViewHolder();

            holder.holderProductName = (TextView) convertView.findViewById(R.id.inquiry_listitem_productname);
            holder.holderItemPPAttr = (TextView) convertView.findViewById(R.id.inquiry_item_ppattr);
            holder.holderReply = (TextView) convertView.findViewById(R.id.inquiry_listitem_reply);
            holder.holderNumTxt= (TextView) convertView.findViewById(R.id.inquiry_listitem_num_txt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PPAttr item = mPPAttrList.get(position);

        if (item != null) {
            holder.holderProductName.setText(item.getProductName());
            // The raw JSON attribute array is flattened by ParsePPAttr into text such as "W:1~5
            // m、H:2".
            JsonArray ppAttrArray = item.getPPAttrArray();
            holder.holderItemPPAttr.setText(ParsePPAttr(ppAttrArray) + "");

            setIsMember(holder, item);
        }
        return convertView;
    }

    /**
     * Picks one of two row layouts from mIsMember and wires listeners; runs on every bind,
     * including recycled views.
     */
    private void setIsMember(ViewHolder holder, PPAttr item) {

        if (mIsMember) {

            holder.holderReply.setVisibility(View.GONE);
            holder.holderNumTxt.setVisibility(View.VISIBLE);

            if (this.mProNameClickListener != null) {
                holder.holderProductName.setTag(item);
                holder.holderProductName.setOnClickListener(mProNameClickListener);
            }

            // The reply count arrives as a string; "0" hides the badge, while e.g. "3" shows "3"
            // and makes the badge clickable with the row item as its tag.
            if (item.getReply().equals("0")) {
                holder.holderNumTxt.setVisibility(View.GONE);
                holder.holderNumTxt.setText("");
            } else {
                holder.holderNumTxt.setVisibility(View.VISIBLE);
                holder.holderNumTxt.setText(item.getReply());

                if (this.mReplyClickListener != null) {
                    holder.holderNumTxt.setTag(item);
                    holder.holderNumTxt.setOnClickListener(mReplyClickListener);
                }
            }
        } else {
            holder.holderReply.setVisibility(View.VISIBLE);

            if (this.mProNameClickListener != null) {
                holder.holderProductName.setTag(item);
                holder.holderProductName.setOnClickListener(mProNameClickListener);
            }

            // The reply tag holds only the proNameId, unlike the name view's tag, which holds the
            // whole item; a listener can turn the id back into a row with getProductItem.
            holder.holderReply.setTag(item.getProNameId());
            holder.holderReply.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
            holder.holderReply.getPaint().setAntiAlias(true);

            // Type 1 rows show their price as blue underlined text; any other type shows a red
            // button labelled "报价".
            if (item.getType() == 1) {

                holder.holderReply.setTextColor(Color.parseColor("#5780ff"));
                holder.holderReply.setText(item.getPrice());

            } else {

                holder.holderReply.setTextColor(Color.WHITE);
                holder.holderReply.setBackgroundResource(R.drawable.red_button_selector);
                holder.holderReply.setText("报价");

            }

            if (this.mReplyClickListener != null) {
                holder.holderReply.setOnClickListener(mReplyClickListener);
            }
        }
    }


    /**
     * Each object with both v1 and v2 becomes "name:v1~v2 dw", one with only v1 becomes "name:v1",
     * and objects without v1 are skipped. For example {W,1,5,m} and {H,2,""} give "W:1~5 m、H:2、"
     * before trimming.
     */
    public String ParsePPAttr(JsonArray array) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.size(); i++) {
            JsonObject jsonObject = array.get(i).getAsJsonObject();
            String name = Common.StringToAsString(jsonObject, "name");
            String v1 = Common.StringToAsString(jsonObject, "v1");
            String v2 = Common.StringToAsString(jsonObject, "v2");
            String dw = Common.StringToAsString(jsonObject, "dw");
            if (!IsEmpty(v1) && !IsEmpty(v2)) {
                builder.append(name + ":" + v1 + "~" + v2 + " " + dw + "、");

            } else if (!IsEmpty(v1)) {
                builder.append(name + ":" + v1 + "、");
            }
        }
        // Drops the last 、 separator; returns null rather than "" when no entry qualified.
        if (builder.length() > 0) {
            return builder.toString().substring(0, builder.length() - 1);
        } else {
            return null;
        }
    }

    private class ViewHolder {
        TextView holderProductName;
        TextView holderItemPPAttr;
        TextView holderReply;
        TextView holderNumTxt;
    }

    /**
     * The literal text "null" counts as empty just like "".
     */
    private boolean IsEmpty(String value) {
        return value.equals("null") || "".equals(value);
    }
}
