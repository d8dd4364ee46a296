/*
 * Backs a list of member enterprises: getView inflates one row layout, caches its three views in a
 * ViewHolder stored as the row's tag, and fills them from the MemberListBean.ResultEntity at that
 * position. The entity list is the only state. setData replaces it with the caller's own list
 * object, while appendData, AddFillItem and ReNameFillItem change it in place, and only the last
 * two call notifyDataSetChanged themselves.
 */
package com.talveto.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.bean.MemberListBean;

import java.util.ArrayList;
import java.util.List;

public class InquiryPriceMemberAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * Starts empty, so getCount returns 0 before any setData call.
	 */
	private List<MemberListBean.ResultEntity> list = new ArrayList<>();

	public InquiryPriceMemberAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list reference rather than copying it, so later appends also change the
	 * caller's list; nothing is notified here, so the caller must call notifyDataSetChanged.
	 */
	public void setData(List<MemberListBean.ResultEntity> list) {
		this.list = list;
	}

	/**
	 * Adds to whatever list setData last stored; no notification is sent, so the view redraws only
	 * after the caller notifies.
	 */
	public void appendData(List<MemberListBean.ResultEntity> list) {
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only once per inflated row.
		if (convertView == null) {
			convertView = inflater.from(context).inflate(R.layout.inquiry_price_member_list_item, null);
			holder = new ViewHolder();
			holder.item_title = convertView.findViewById(R.id.price_member_item_title);
			holder.item_img = convertView.findViewById(R.id.price_member_item_img);
			holder.member_name = convertView.findViewById(R.id.price_member_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MemberListBean.ResultEntity bean = list.get(position);
		// The badge comes from an exact match of the level name against four fixed names; any
		// other or null name falls through to the last drawable.
		if ("普通会员".equals(bean.getMemberLevelName())) {
			holder.item_img.setImageResource(R.drawable.company_type3);
		} else if ("广告会员".equals(bean.getMemberLevelName())) {
			holder.item_img.setImageResource(R.drawable.company_typead);
		} else if ("理事会员".equals(bean.getMemberLevelName())) {
			holder.item_img.setImageResource(R.drawable.company_type1);
		} else if ("高级会员".equals(bean.getMemberLevelName())) {
			holder.item_img.setImageResource(R.drawable.company_typegj);
		} else {
			holder.item_img.setImageResource(R.drawable.company_type2);
		}

		holder.item_title.setText(bean.getEnterpriseName());
		holder.member_name.setText(bean.getProvinceName() + " " + bean.getCityName());

		return convertView;
	}

	private class ViewHolder {
		TextView item_title, member_name;
		ImageView item_img;
	}

	public void AddFillItem(MemberListBean.ResultEntity integralMall) {
		if (this.list != null) {
			this.list.add(integralMall);
		}
		notifyDataSetChanged();
	}

	public void ReNameFillItem(int position, MemberListBean.ResultEntity integralMall) {
		if (this.list != null) {
			// position must be an existing index, since List.set replaces an element rather than
			// inserting one.
			this.list.set(position, integralMall);
		}
		notifyDataSetChanged();
	}

}
