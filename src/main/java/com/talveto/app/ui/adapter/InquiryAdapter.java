/*
 * Feeds an AdapterView with inquiryBean rows, each showing a bracketed date, a title and a count
 * badge. The list supplied through setData is read directly by getCount, getItem and getView, and
 * remove clears that same list. Row views are recycled through a ViewHolder kept in each view's
 * tag. The listener given to setItemOnClickListener is attached to each row's date and title
 * views, and the tags on those views carry the bound bean, so the listener can tell which item was
 * tapped.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.bean.inquiryBean;

import java.util.List;

public class InquiryAdapter extends BaseAdapter {

	private Context mContext;

	protected LayoutInflater inflater = null;

	private List<inquiryBean> mPPAttrList;

	private View.OnClickListener mItemClickListener;

	private AdapterView.OnItemLongClickListener mItemLongClickListener;

	public InquiryAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the caller's list without copying it; setData has to run before the adapter is asked
	 * for its count.
	 */
	public void setData(List<inquiryBean> listData) {
		mPPAttrList = listData;
	}
	
	public void setItemOnClickListener(View.OnClickListener listener) {
		mItemClickListener = listener;
	}
	
	public void setItemOnLongClickListener(AdapterView.OnItemLongClickListener listener) {
		mItemLongClickListener = listener;
	}
	
	@Override
	public int getCount() {
		return mPPAttrList.size();
	}
	
	/**
	 * Empties the caller's list in place, so the caller's own reference to that list also becomes
	 * empty.
	 */
	public void remove() {
		mPPAttrList.clear();
	}

	@Override
	public Object getItem(int position) {
		return mPPAttrList.get(position);
	}
	
	public List<inquiryBean> getPPAttrList() {
		return mPPAttrList;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    private class ViewHolder {
        TextView itemDate;
        TextView itemTitle;
        LinearLayout itemNumLayout;
        TextView itemNumTxt;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holde = null;
        // A new row is inflated only when no recycled view is given; a recycled view already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            holde = new ViewHolder();
            convertView = inflater.inflate(R.layout.inquiry_list_item, null);
            holde.itemDate = (TextView) convertView.findViewById(R.id.inquiry_item_date);
            holde.itemTitle = (TextView) convertView.findViewById(R.id.inquiry_item_title);
            holde.itemNumLayout = (LinearLayout) convertView.findViewById(R.id.inquiry_item_num_layout);
        	holde.itemNumTxt = (TextView) convertView.findViewById(R.id.inquiry_item_num_txt);
            convertView.setTag(holde);
        } else {
        	holde = (ViewHolder)convertView.getTag();
        }
        
        final inquiryBean inquiry = mPPAttrList.get(position);
        if (inquiry != null) {
        	holde.itemDate.setTag(inquiry);
        	holde.itemTitle.setTag(inquiry);
       		holde.itemDate.setText("[" + inquiry.getCreateDate() + "]");
        	holde.itemTitle.setText(inquiry.getTitle());
        	  	
        	// A quantity of "0" hides the badge and clears its text; any other value is shown
        	// exactly as given.
        	if (inquiry.getQty().equals("0")) {
        		holde.itemNumLayout.setVisibility(View.GONE);
        		holde.itemNumTxt.setText("");
        	} else {
        		holde.itemNumLayout.setVisibility(View.VISIBLE);
        		holde.itemNumTxt.setText(inquiry.getQty());
        	}
        	
        	
        	if (mItemClickListener != null) {
        		holde.itemDate.setOnClickListener(mItemClickListener);
        		holde.itemTitle.setOnClickListener(mItemClickListener);
        	}

          }

        return convertView;
	}

}
