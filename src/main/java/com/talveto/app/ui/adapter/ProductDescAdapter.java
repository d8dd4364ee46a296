/*
 * Shows an editable list of product description blocks from a shared ProductDescBean list, where
 * each block is either a text block or an image with a caption. Every row inflates one layout that
 * holds both sections, and bindView shows the section that matches the item's type and fills its
 * EditText from the item's con title. Typing in a focused field writes back into that item's con
 * through DescTextWatcher, which finds the item by the position stored in the view's tag. Deleting
 * asks for confirmation only when the block's text is non-empty, and moveItem reorders the same
 * list in place.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.ProductDescBean;
import com.talveto.app.bean.ProductDescImageBean;
import com.talveto.app.ui.dialog.DefaultAlertDialog;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.HashMap;
import java.util.List;

public class ProductDescAdapter extends RecyclerView.Adapter<ProductDescAdapter.ProductDescHolder> {

	public static final int VIEW_TYPE_PRODUCT_DESC_TEXT = 1;//商品介绍文字
	public static final int VIEW_TYPE_PRODUCT_DESC_IMG = 2;//商品图文介绍
	List<ProductDescBean> data;
	Context context;
	/**
	 * Static, so every adapter instance shares it; bindView sets it while it fills the fields and
	 * clears it afterwards.
	 */
	public static boolean textChangeFlag;

	HashMap<EditText, DescTextWatcher> textWatchers;
	/**
	 * One dialog serves every row, and each delete tap replaces its confirm listener before
	 * showing it, so confirming removes the row whose icon was tapped last.
	 */
	DefaultAlertDialog mAlertDialog;

	public ProductDescAdapter(Context context, List<ProductDescBean> data) {
		this.context = context;
		this.data = data;
		textWatchers = new HashMap<>();

		//删除确认
		mAlertDialog = new DefaultAlertDialog(context);
		mAlertDialog.setMessage("确定删除？");
		mAlertDialog.setCancelButton("取消");
	}

	@NonNull
	@Override
	public ProductDescHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Both view types use the same layout, and viewType is ignored; bindView switches between
		// the text and image sections.
		View inflate = LayoutInflater.from(context).inflate(R.layout.item_product_desc_text, parent, false);
		return new ProductDescHolder(inflate);
	}

	@Override
	public void onBindViewHolder(@NonNull ProductDescHolder holder, int position) {
		holder.bindView(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Any type other than "txt" or "img" maps to 0, and bindView then leaves the section
		// visibility as the recycled holder had it.
		if ("txt".equals(data.get(position).getType())) {
			return VIEW_TYPE_PRODUCT_DESC_TEXT;
		} else if ("img".equals(data.get(position).getType())) {
			return VIEW_TYPE_PRODUCT_DESC_IMG;
		} else {
			return 0;
		}
	}

	@Override
	public int getItemCount() {
		if (data == null) return 0;
		return data.size();
	}

	/**
	 * The target index applies to the list after removal. For example, [A,B,C] with moveItem(0,2)
	 * becomes [B,C] and then [B,C,A]. The remove call drops the first element equal to ele.
	 */
	public void moveItem(int from, int to) {
		ProductDescBean ele = data.get(from);
		data.remove(ele);
		data.add(to, ele);
		this.notifyItemMoved(from, to);
	}

	public class ProductDescHolder extends RecyclerView.ViewHolder {

		EditText etDesc;
		ImageView ivDesc;
		ImageView ivDelete;
		EditText etTitle;
		ImageView ivDeleteImg;
		ConstraintLayout clTxt, clImg;

		public ProductDescHolder(View itemView) {
			super(itemView);
			etDesc = itemView.findViewById(R.id.et_desc);
			ivDesc = itemView.findViewById(R.id.iv_desc);
			ivDelete = itemView.findViewById(R.id.iv_delete);
			etTitle = itemView.findViewById(R.id.et_title);
			ivDeleteImg = itemView.findViewById(R.id.iv_delete_img);
			clTxt = itemView.findViewById(R.id.cl_txt);
			clImg = itemView.findViewById(R.id.cl_img);
			// Each holder attaches one watcher per field when it is created, so recycling does not
			// stack listeners, and each watcher reads the current position from the tag.
			etDesc.addTextChangedListener(new DescTextWatcher(etDesc));
			etTitle.addTextChangedListener(new DescTextWatcher(etTitle));
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the position from the last bind.
					final int position = (int)v.getTag();
					// An empty text block is removed at once without the dialog.
					if (etDesc.getText().toString().length() > 0){
						mAlertDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								data.remove(position);
								// A full rebind is needed because every later row's tag position
								// shifts down by one after the removal.
								notifyDataSetChanged();
							}
						});
						mAlertDialog.showDialog();
					}else {
						data.remove(position);
						notifyDataSetChanged();
					}
				}
			});
			ivDeleteImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int position = (int)v.getTag();
					// The image block checks only its caption field before asking for
					// confirmation.
					if (etTitle.getText().toString().length() > 0){
						mAlertDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								data.remove(position);
								notifyDataSetChanged();
							}
						});
						mAlertDialog.showDialog();
					}else {
						data.remove(position);
						notifyDataSetChanged();
					}
				}
			});
		}

		public void bindView(int position) {
			etDesc.setTag(position);
			etTitle.setTag(position);
			ivDelete.setTag(position);
			ivDeleteImg.setTag(position);
			ProductDescImageBean con = data.get(position).getCon();
			textChangeFlag = true;
			// Both fields are cleared first so a recycled holder does not show the previous item's
			// text when the new con or title is null. The watchers ignore these calls unless the
			// field has focus.
			etDesc.setText("");
			etTitle.setText("");
			if ("txt".equals(data.get(position).getType())) {
				clTxt.setVisibility(View.VISIBLE);
				clImg.setVisibility(View.GONE);
				// A text block keeps its text in con's title field.
				if (con != null && con.getTitle() != null){
					etDesc.setText(con.getTitle());
				}
			}
			if ("img".equals(data.get(position).getType())) {
				clTxt.setVisibility(View.GONE);
				clImg.setVisibility(View.VISIBLE);
				if (con != null){
					if (con.getTitle() != null) {
						etTitle.setText(con.getTitle());
					}
					// The image loads only when con is non-null. Otherwise the ImageView keeps
					// whatever it showed before.
					ImageLoaderFactory.getLoader().loadImageFitCenter(context, ivDesc, con.getImg(), R.drawable.placeholder, R.drawable.placeholder);
				}
			}
			textChangeFlag = false;
		}
	}

	private class DescTextWatcher implements TextWatcher {

		EditText editText;
		public DescTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Skipping unfocused fields keeps the setText calls in bindView from writing back into
			// the data.
			if (!editText.isFocused()) {
				return;
			}
			int pos = (Integer) editText.getTag();
			// The guard covers a tag that is left over after rows were removed.
			if(pos < data.size()) {
				ProductDescImageBean con = data.get(pos).getCon();
				// con is created on the first edit, so text typed into a new block is kept.
				if(con == null) {
					con = new ProductDescImageBean();
					data.get(pos).setCon(con);
				}
				data.get(pos).getCon().setTitle(s.toString());
			}
		}
	}
}
