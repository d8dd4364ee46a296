/*
 * Edits one existing product: it reads the product passed in the launching Intent, fetches its
 * full record from the server, builds attribute rows and photo thumbnails from the response, and
 * sends save, recommend, group-move and delete requests. requestHttpData is the single entry point
 * for the form-encoded posts; the request type constant picks the URL, the extra body parameters
 * and the success handling. Success branches chain further steps: a save starts a recommend
 * request, and the recommend success closes the screen. Photo state is held as a JSON array string
 * in mIntentPhoto. Server image ids to remove accumulate in mDeleteImageId until save, when the
 * image-delete request runs first and its success then sends the save. Attribute edits are written
 * back into mHTTPAttrList by text watchers and encoded into the save body.
 */
package com.talveto.app.ui.activity.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.talveto.app.R;
import com.talveto.app.app.BaseFragmentActivity;
import com.talveto.app.bean.PPAttr;
import com.talveto.app.bean.ProductGroupBean;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.interfaces.IHttpStrProcess;
import com.talveto.app.service.http.HttpRequestFacade;
import com.talveto.app.ui.activity.list.ProductTypeSingleSelectActivity;
import com.talveto.app.ui.dialog.ShiftDialog;
import com.talveto.app.ui.widget.SingleSelectButton;
import com.talveto.app.utils.Common;
import com.talveto.app.utils.EncodeUtils;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.SetAttrUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * 产品管理
 */

public class ProductModActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Button mProModSave;
	private Button mProModRecommon;
	private Button mProModShift;
	private Button mProModDelete;
	private EditText mProModName;
	private EditText mProModInPrice;
	private EditText mProModDbh1;
	private EditText mProModDbh2;
	private EditText mProModNheight1;
	private EditText mProModNheight2;
	private Button mProModUnitBtn;
	private EditText mProModNum;
	private Button mProModUploadPhoto;
	private TextView mProModType;
	private Button mProModSelectType;
	private LinearLayout mProductItemView;
	private LinearLayout mProductUpListLayout;
	private LinearLayout mProductUploadBtn;
	//属性
	private List<PPAttr> mHTTPAttrList;
	/**
	 * Gathers parsed attributes; mHTTPAttrList takes mOtherList.get(i) by the same index, so both
	 * lists hold the same PPAttr objects, which lines up while this list starts empty, as initData
	 * leaves it.
	 */
	private List<PPAttr> mOtherList;
	/**
	 * Category id sent with save and kind requests; "0" until set from the Intent extra or the
	 * type picker. Being static, it is shared by every instance of this activity.
	 */
	private static String mParentClass = "0";
	/**
	 * Static product id used by every request body; set from the Intent extra and from the
	 * recommend button tag.
	 */
	private static int mProductID;
	/**
	 * Recommend flag, 1 or 0, sent by the recommend request and set by the radio listener, the
	 * button tag and the failure handler.
	 */
	private static int mProductRecommon;
	private static int mProductGroupId;
	/**
	 * Request type codes compared in requestHttpData's callbacks; a value that matches no branch
	 * gets the default URL and only the session parameters.
	 */
	private static int Request_Type_PRODUCT_KIND =  4;
	private static int Request_Type_PRODUCT_INFO = 5;
	private static int Request_Type_DELETE_IMAGE = 6;
	private static int Request_Type_Edit_Product = 0;
	private static int Request_Type_Recommon_Product = 1;
	private static int Request_Type_SetGroup_Product = 2;
	private static int Request_Type_Delete_Product = 3;
	/**
	 * The exact value "]" means there is no photo list; setImageList and parseDeleteImage test for
	 * it. Otherwise this holds a JSON array of objects with id, title, photo and serverimg.
	 */
	private String mIntentPhoto = "]";
	private RadioGroup mRadioGroup;
	/**
	 * Server recommend value; null until the info response arrives, and while it is null the radio
	 * listener ignores the left button.
	 */
	private String isRecommend;
	private RadioButton rightButton;
	private RadioButton leftButton;
	private SingleSelectButton mSelectPublicPrice = null;
	/**
	 * Server count of recommended products, checked by the radio listener before it allows a
	 * product that is not yet recommended to be set to recommended.
	 */
	private int countRecommend;
	private int mTargetDeleteIndex = -1;
	/**
	 * Comma-separated image ids queued for server deletion, e.g. "12,15"; an empty value means
	 * save skips the image-delete request.
	 */
	private String mDeleteImageId = "";
	
	/**
	 * Intent extra key for the PPAttr whose JSON describes the product being edited.
	 */
	public static String Intent_PPAttr = "IntentPPAttr";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.background_product_mod);
		initLayout();
	}

	private void initLayout() {
		findViewById(R.id.navBack).setOnClickListener(this);
		
		((TextView)findViewById(R.id.head_title)).setText("产品管理");

		mProModType = (TextView) findViewById(R.id.product_mod_type);
		mProModName = (EditText) findViewById(R.id.product_mod_name);
		mProModSelectType = (Button) findViewById(R.id.product_mod_select_type);
		mProModInPrice = (EditText) findViewById(R.id.product_mod_in_price);
		mProModDbh1 = (EditText) findViewById(R.id.product_mod_dbh_1);
		mProModDbh2 = (EditText) findViewById(R.id.product_mod_dbh_2);
		mProModNheight1 = (EditText) findViewById(R.id.product_mod_nheight_1);
		mProModNheight2 = (EditText) findViewById(R.id.product_mod_nheight_2);
		mProModUnitBtn = (Button) findViewById(R.id.product_mod_unit_btn);
		mProModNum = (EditText) findViewById(R.id.product_mod_num);
		mProModUploadPhoto = (Button) findViewById(R.id.product_mod_upload_btn);
		mProModSave = (Button) findViewById(R.id.product_mod_save);
		mProModRecommon = (Button) findViewById(R.id.product_mod_recommon);
		mProModShift = (Button) findViewById(R.id.product_mod_shift);
		mProModDelete = (Button) findViewById(R.id.product_mod_delete);
		mProductItemView = (LinearLayout) findViewById(R.id.product_item_view);
		mProductUpListLayout = (LinearLayout) findViewById(R.id.product_mod_upload_list_layout);
		mProductUploadBtn = (LinearLayout) findViewById(R.id.product_mod_upload_photo_layout);

		// Two options with values "1" and "0"; addProductParams reads the selected value to decide
		// what it sends as price.
		mSelectPublicPrice=(SingleSelectButton) findViewById(R.id.sign_up_new_enterprise_button_personal_gender);
		mSelectPublicPrice.setRightButtonDrawable(R.drawable.button_selector);
		mSelectPublicPrice.setButtonDrawable(0);
		mSelectPublicPrice.addSelectedButton("是", "1", "on");
		mSelectPublicPrice.addSelectButton("否", "0");
		// The first option is preselected, so unless the user changes it the entered price is sent
		// as price.
		mSelectPublicPrice.getChildAt(0).setSelected(true);

		mRadioGroup = (RadioGroup) this.findViewById(R.id.id_radioGroup);
		leftButton = (RadioButton) findViewById(R.id.id_radio_left);
		rightButton = (RadioButton) findViewById(R.id.id_radio_right);
		// Left sets the flag to 1, right sets it to 0. The left choice is refused only when the
		// product is currently not recommended ("0") and countRecommend is already 9 or more.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == leftButton.getId()) {
					if (isRecommend != null) {
						if (isRecommend.equals("0")) {
							// Example: with countRecommend 8 the flag becomes 1; with 9 the toast
							// shows and the check moves back to the right button.
							if (countRecommend<9) {
								mProductRecommon=1;
							}else{
								ToastMaster.toast("推荐产品不能超过9个");
								leftButton.setChecked(false);
								// Checking the right button re-enters this listener with the right
								// id, which stores 0.
								rightButton.setChecked(true);
							}
						} else {
							mProductRecommon = 1;
						}
					}
				} else if (checkedId == rightButton.getId()) {
					mProductRecommon = 0;
				}
			}
		});
		// initSetProperty calls initData first, so the info request is already started before the
		// click listeners are attached.
		initSetProperty();
	}
	

	private void initSetProperty() {
		initData();
		mProModSelectType.setOnClickListener(this);
		mProModUnitBtn.setOnClickListener(this);
		mProModSave.setOnClickListener(this);
		mProModRecommon.setOnClickListener(this);
		mProModShift.setOnClickListener(this);
		mProModDelete.setOnClickListener(this);
		mProductUploadBtn.setOnClickListener(this);
		mProModUploadPhoto.setOnClickListener(this);
	}

	private void initData() {
		mOtherList = new ArrayList<PPAttr>();
		// The product arrives as a serialized PPAttr whose getJsonObject text must carry id,
		// productName and parentClass, read here with Gson getters.
		PPAttr inquiryBean = (PPAttr) getIntent().getSerializableExtra(Intent_PPAttr);
		if (inquiryBean != null) {
			JsonObject json = GsonJsonUtil.parse(inquiryBean.getJsonObject()).getAsJsonObject();
			mProductID=json.get("id").getAsInt();
			String productName=json.get("productName").getAsString();
			mProModName.setText(productName);
			// The cursor moves to the end only for names of up to 15 characters; a 20-character
			// name leaves it at the default position.
			if (productName.length()<=15) {
				mProModName.setSelection(productName.length()); 
			}
			checkRecommand(json);
			mProModInPrice.setText(GsonJsonUtil.optString(json.get("price2"), ""));
			mParentClass=json.get("parentClass").getAsString();
		}
		// The info request runs even without the extra, using whatever mProductID currently holds.
		requestHttpData(Request_Type_PRODUCT_INFO);
	}

	/**
	 * Inflates one row layout that has three alternative sections and shows only one. Type 3 gets
	 * a picker button. The attribute named "数量" gets a single field. Every other attribute gets a
	 * from/to pair with a unit label.
	 */
	private View itemView(PPAttr listPPattrBean, final int position) {
		LayoutInflater factory = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = factory.inflate(R.layout.inquiry_ppattr_item, null);
		LinearLayout mOneLinearLayout,
				mTwoLinearLayout, mThreeLinearLayout;
		TextView mOneTextName, mTwoTextName,
				mThreeTextName, mTwoTextUnit;
		EditText mTwoEtBBdin, mThreeEtBBdin;
		Button mOneTvBName;

		mOneLinearLayout = (LinearLayout) mView
				.findViewById(R.id.inquiry_ppattr_item_layout_one);
		mTwoLinearLayout = (LinearLayout) mView
				.findViewById(R.id.inquiry_ppattr_item_layout_two);
		mThreeLinearLayout = (LinearLayout) mView.findViewById(R.id.inquiry_ppattr_item_layout_three);
		mOneTextName = (TextView) mView
				.findViewById(R.id.ppattr_item_one_title);
		mOneTvBName = (Button) mView
				.findViewById(R.id.ppattr_item_one_select_type);

		mTwoTextName = (TextView) mView.findViewById(R.id.ppattr_item_two_title);
		mTwoEtBBdin = (EditText) mView
				.findViewById(R.id.ppattr_item_two_from);

		mTwoTextUnit = (TextView) mView.findViewById(R.id.ppattr_item_two_unit);

		mThreeTextName = (TextView) mView.findViewById(R.id.ppattr_item_three_title);
		mThreeEtBBdin = (EditText) mView
				.findViewById(R.id.ppattr_item_three_from);

		if (listPPattrBean.getType() == 3) {// 分类属性
			mOneLinearLayout.setVisibility(View.VISIBLE);
			mTwoLinearLayout.setVisibility(View.GONE);
			mThreeLinearLayout.setVisibility(View.GONE);
			mOneTextName.setText(listPPattrBean.getName());
			// An empty V1 shows the prompt text on the button instead of a value.
			if (TextUtils.isEmpty(listPPattrBean.getV1())) {
				mOneTvBName.setText("选择");
			} else {
				mOneTvBName.setText(listPPattrBean.getV1());
			}
			// The tag carries the row index as text and the ctrl path; SelectTypeClickListener
			// splits that path on commas.
			mOneTvBName.setTag(new String[] { position + "",
					listPPattrBean.getCtrl() });
			mOneTvBName.setOnClickListener(new SelectTypeClickListener());
		} else {
			mOneLinearLayout.setVisibility(View.GONE);
			if ("数量".equals(listPPattrBean.getName())) {
				mTwoLinearLayout.setVisibility(View.GONE);
				mThreeLinearLayout.setVisibility(View.VISIBLE);
				mThreeTextName.setText(listPPattrBean.getName());
				// Text is set before the watcher is added, so filling the field from the bean does
				// not write back into it.
				mThreeEtBBdin.setText(Common.setNullStr(listPPattrBean.getV1()));
				mThreeEtBBdin.addTextChangedListener(new EditTextWatcher(0, position)); // 数量
			} else {
				mTwoLinearLayout.setVisibility(View.VISIBLE);
				mThreeLinearLayout.setVisibility(View.GONE);
				mTwoTextName.setText(listPPattrBean.getName());
				mTwoEtBBdin.setText(Common.setNullStr(listPPattrBean.getV1()));
				mTwoEtBBdin.addTextChangedListener(new EditTextWatcher(0, position)); // 高，冠幅等
				// The variable is reused for the "to" field; the watcher already added stays on
				// the "from" view, so "from" edits go to V1 and "to" edits go to V2.
				mTwoEtBBdin = (EditText) mView
						.findViewById(R.id.ppattr_item_two_to);
				mTwoEtBBdin.setText(Common.setNullStr(listPPattrBean.getV2()));
				mTwoEtBBdin.addTextChangedListener(new EditTextWatcher(1, position)); // 高，冠幅等2
				// The unit label comes from the bean's dw value through Common.parseUnit.
				mTwoTextUnit.setText(Common.parseUnit(listPPattrBean.getDw()));
			}
		}
		return mView;
	}

	private void checkRecommand(JsonObject json) {
		int id=json.get("id").getAsInt();
		// A JSON null serialises as the text "null", which is treated like a missing value and
		// offers "推荐".
		String recommend=json.get("recommend").toString();
		if (recommend!=null&&!recommend.equals("null")){
			// The tag is {id, value to send}: a recommended product (1) gets {id, 0} with the
			// cancel label, any other value gets {id, 1}.
			if (json.get("recommend").getAsInt()==1){
				mProModRecommon.setTag(new int[] { id,0 });
				mProModRecommon.setText("取消推荐");
			}else{
				mProModRecommon.setTag(new int[] { id,1 });
				mProModRecommon.setText("推荐");
			}
		}else{
			mProModRecommon.setTag(new int[] { id,1 });
			mProModRecommon.setText("推荐");
		}
	}

	// 填充属性控件
	private void fillData() {
		// Rows are appended with their list index as position; the container is not cleared here.
		for (int i = 0; i < mHTTPAttrList.size(); i++) {
			PPAttr listNPBean = mHTTPAttrList.get(i);
			View mLayoutPP = itemView(listNPBean, i);
			mProductItemView.addView(mLayoutPP);
		}
	}

	private class SelectTypeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The clicked button, the attribute list and the row index are handed to
			// Common.showPPAttrUnitDialog; what that dialog changes is decided there.
			Button btnClass = (Button) v;
			String[] tagAttr = (String[]) v.getTag();
			String path = tagAttr[1];
			String[] ctrlPath = path.split(",");
			Common.showPPAttrUnitDialog(ProductModActivity.this, ctrlPath,
					btnClass, mHTTPAttrList, Integer.parseInt(tagAttr[0]));
		}
	}

	/**
	 * Every request type goes through requestHttpPostStr; the captured type chooses the URL, the
	 * body and the success handling.
	 */
	private void requestHttpData(final int type) {
		requestHttpPostStr(new IHttpStrProcess() {
			@Override
			public String processUrl(int index) {
				if (type == Request_Type_PRODUCT_KIND) {
					return "https://www.app-server.example/app/index/getppAttrSearch/";
				} else if (type == Request_Type_PRODUCT_INFO) {
					return "https://www.app-server.example/app/productm/info/";
				} else if (type == Request_Type_Edit_Product) {
					return "https://www.app-server.example/app/productm/save/";
				} else if (type == Request_Type_Recommon_Product) {
					return "https://www.app-server.example/app/productm/setrecomm/";
				} else if (type == Request_Type_SetGroup_Product) {
					return "https://www.app-server.example/app/productm/setgroup/";
				} else if (type == Request_Type_Delete_Product) {
					return "https://www.app-server.example/app/productm/delete/";
				}
				return "https://www.app-server.example/app/productm/index/";
			}

			@Override
			public void processPostStrs(StringBuffer sbParams, int index) {
				// Each body starts with the session and member ids, and the extra pairs are
				// appended with &, e.g. an info request for id 42 ends in "&id=42".
				String params =  "sessionId=" + MemberUtils.getSessionId(getBaseContext())+"&memberId="+MemberUtils.getMemberId(getBaseContext());	
				if (type == Request_Type_PRODUCT_KIND) {
					params += "&parentClass=" + mParentClass;
				} else if (type == Request_Type_PRODUCT_INFO) {
					params += "&id=" + mProductID;
				} else if (type == Request_Type_Edit_Product) {
					params += "&id=" + mProductID;
					// The rest of the save body is built from the form fields by addProductParams.
					params += addProductParams();
				}else if (type == Request_Type_Recommon_Product) {
					params += "&id=" + mProductID;
					params += "&recommend=" + mProductRecommon;
				}else if (type == Request_Type_SetGroup_Product) {
					params += "&id=" + mProductID;
					params += "&gid=" + mProductGroupId;
				}else if (type == Request_Type_Delete_Product) {
					params += "&id=" + mProductID;
				}
				sbParams.append(params);
			}

			@Override
			public boolean processResponseSucceed(String data, int index)
					throws Exception {
				if (type == Request_Type_PRODUCT_KIND) {

				} else if (type == Request_Type_PRODUCT_INFO) {
					// The info response must have a "result" object holding the product.
					JsonObject json = GsonJsonUtil.parse(data).getAsJsonObject().get("result").getAsJsonObject();
					FillProductData(json);
				} else if (type == Request_Type_Edit_Product) {
					// After a save, the recommend request is chained; it sends the current
					// mProductRecommon and closes the screen when it succeeds.
					requestHttpData(Request_Type_Recommon_Product);
					ToastMaster.toast("保存成功");
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}).start();
				} else if (type == Request_Type_Recommon_Product) {
					if (mProductRecommon==1){
						// After a recommend request succeeds, the tag and text are switched to
						// offer the opposite action; e.g. a flag of 1 leaves {id, 0} with the
						// cancel label.
						mProModRecommon.setTag(new int[] { mProductID,0 });
						mProModRecommon.setText("取消推荐");
					}else{
						mProModRecommon.setTag(new int[] { mProductID,1 });
						mProModRecommon.setText("推荐");
					}
					ProductModActivity.this.finish();
				}  else if (type == Request_Type_SetGroup_Product) {
					ToastMaster.toast("转移分组成功");
				}else if (type == Request_Type_Delete_Product) {
					ToastMaster.toast("删除产品成功");
					ProductModActivity.this.finish();
				}

				return true;
			}
			@Override
			public boolean processResponseFailed(String data, int index)
					throws Exception {
				// Every failed request, whatever its type, shows this recommend-limit message and
				// resets the radio group to the right button with flag 0.
				ToastMaster.toast("推荐个数不能超过9个");
				// After clearCheck, checking the right button fires the radio listener, which also
				// stores 0.
				mRadioGroup.clearCheck();
				leftButton.setChecked(false);
				rightButton.setChecked(true);
				mProductRecommon = 0;
				return false;
			}
		});
	}

	/**
	 * Requires ppAttr and imagelist arrays in the result. The group button label defaults to
	 * "选择分组" when no group name is present.
	 */
	private void FillProductData(JsonObject json) {
		mHTTPAttrList = new ArrayList<PPAttr>();
		JsonArray ppattr = json.get("ppAttr").getAsJsonArray();
		JsonArray imagelist = json.get("imagelist").getAsJsonArray();
		mProModShift.setText(GsonJsonUtil.optString(json.get("productPostGroupName"), "选择分组"));
		// isRecommend and countRecommend are set before the buttons are checked, so the radio
		// listener they trigger sees the new values. A missing recommend gives "", and since only
		// "0" selects the right button, "" checks the left one.
		isRecommend=GsonJsonUtil.optString(json.get("recommend"), "");
		// count_recommend is parsed with Integer.parseInt, defaulting to "0" when it is absent.
		countRecommend= Integer.parseInt(GsonJsonUtil.optString(json.get("count_recommend"), "0"));
		if (isRecommend.equals("0")){
			rightButton.setChecked(true);
			leftButton.setChecked(false);
		}else{
			rightButton.setChecked(false);
			leftButton.setChecked(true);
		}
		for (int i = 0; i < ppattr.size(); i++) {
			PPAttr listNPBean = new PPAttr();
			JsonObject obj = ppattr.get(i).getAsJsonObject();
			int type = obj.get("type").getAsInt();
			String name =obj.get("name").getAsString();
				String v1 = Common.StringToAsString(obj, "v1");
				String v2 = Common.StringToAsString(obj, "v2");
				String pp = Common.StringToAsString(obj, "pp");
				String dw = Common.StringToAsString(obj, "dw");

				listNPBean.setType(type);
				listNPBean.setName(name);
				listNPBean.setV1(v1);
				listNPBean.setV2(v2);
				listNPBean.setPP(pp);
				listNPBean.setDw(dw);
				// ctrl is read only for type 3, the only type whose row uses it.
				if(type == 3) {
					listNPBean.setCtrl(Common.StringToAsString(obj, "ctrl"));
				}
			mOtherList.add(listNPBean);
			mHTTPAttrList.add(mOtherList.get(i));
		}
		// Attribute rows are built first, then the photo list and mIntentPhoto.
		fillData();
		fillData(imagelist);
		Log.d("ProductModActivity",imagelist.toString());
	}
	
	/**
	 * Rebuilds the thumbnails and mIntentPhoto from imagelist. The upload button is shown in both
	 * branches.
	 */
	private void fillData(JsonArray imageArray) {
			if(null == imageArray
					|| imageArray.size() <= 0) {
				mProductUploadBtn.setVisibility(View.VISIBLE);
			} else {
				mProductUploadBtn.setVisibility(View.VISIBLE);
				mProductUpListLayout.removeAllViews();
			}
			String mPhotoData = "[";
			for(int i = 0, j = 0; i < imageArray.size(); i ++) {
				JsonObject jObj = imageArray.get(i).getAsJsonObject();
				// Images whose path contains "@" are left out of both the view and the JSON. j
				// counts only the kept entries, so each item's position equals its index in
				// mIntentPhoto, which DeletePhotoByIdImage relies on. Example: three images with
				// the middle one skipped get positions 0 and 1.
				if (!Common.StringToAsString(jObj, "images").contains("@")) {
					JsonObject obj = new JsonObject();
					obj.addProperty("id", Common.StringToAsString(jObj, "id"));
					obj.addProperty("title", Common.StringToAsString(jObj, "title"));
					obj.addProperty("photo", Common.StringToAsString(jObj, "images"));
					// photo and serverimg both take the server path, the same shape the upload
					// screen exchanges.
					obj.addProperty("serverimg", Common.StringToAsString(jObj, "images"));
					mPhotoData += obj.toString() + ",";
					View mPhotoItemView = newPhotoItemView(Common.StringToAsString(jObj, "images"), Common.StringToAsString(jObj, "title"), j ++, 1);
					mProductUpListLayout.addView(mPhotoItemView);
				}
			}
			// The array text is closed here and becomes the photo state used by upload, save and
			// delete.
			mPhotoData = Common.subLastString(mPhotoData) + "]";
			mIntentPhoto = mPhotoData;
	}

	/**
	 * Redraws the thumbnails from the JSON returned by the upload screen, using each entry's
	 * serverimg and its index as position.
	 */
	private void fillPhotoItem(String json) {
		mProductUpListLayout.setVisibility(View.VISIBLE);
		mProductUpListLayout.removeAllViews();

		JsonArray array = GsonJsonUtil.parse(json).getAsJsonArray();
		for(int i = 0; i < array.size(); i ++) {
			JsonObject root = array.get(i).getAsJsonObject();
			String path = Common.StringToAsString(root, "serverimg");
			String title = Common.StringToAsString(root, "title");
				View mView = newPhotoItemView(path, title, i, 1);
				mProductUpListLayout.addView(mView);
		}
	}

	/**
	 * With action 1 the image is loaded with Glide and the delete icon removes the entry at this
	 * position; any other action shows only the title. All callers in this class pass 1.
	 */
	private View newPhotoItemView(String path, String title, final int position, final int action) {
		LayoutInflater factory = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = factory.inflate(R.layout.photo_list_item, null);
		ImageView mItemImage = (ImageView) mView.findViewById(R.id.photo_item_image);
		TextView mItemTitle = (TextView) mView.findViewById(R.id.photo_item_title);
		ImageView mItemDelete = (ImageView) mView.findViewById(R.id.photo_item_delete);
		if(action == 1) {
			Glide.with(this).load(path).into(mItemImage);
			mItemDelete.setOnClickListener(new DelPhotoClickListenerImage(position));
		}
		mItemTitle.setText(title);
		return mView;
	}
	
	/**
	 * Rebuilds mIntentPhoto without the entry at position and redraws the rest with compacted
	 * positions. Example: deleting position 1 of three keeps entries 0 and 2, drawn at positions 0
	 * and 1, so later delete clicks match the new array.
	 */
	private void DeletePhotoByIdImage(int position) {
		String newData = "[";
		mProductUpListLayout.removeAllViews();
		JsonArray jArray = GsonJsonUtil.parse(mIntentPhoto).getAsJsonArray();
		for(int i = 0, j = 0; i < jArray.size(); i ++) {
			JsonObject newJobj = new JsonObject();
			JsonObject jObj = jArray.get(i).getAsJsonObject();
			if(i != position) {
				newJobj.addProperty("id", Common.StringToAsString(jObj, "id"));
				newJobj.addProperty("title", Common.StringToAsString(jObj, "title"));
				newJobj.addProperty("photo", Common.StringToAsString(jObj, "photo"));
				newJobj.addProperty("serverimg", Common.StringToAsString(jObj, "serverimg"));
				newData += newJobj.toString() + ",";

				View mView = newPhotoItemView(Common.StringToAsString(jObj, "serverimg"), Common.StringToAsString(jObj, "title"), j, 1);
				mProductUpListLayout.addView(mView);
				j ++;
			} else {
				JsonObject obj = jArray.get(i).getAsJsonObject();
				String id = Common.StringToAsString(obj, "id");
                // The removed entry's id is only queued for deletion at save time, and only when
                // it is not empty, "-1" or "0".
                if(!TextUtils.isEmpty(id) && !"-1".equals(id) && !id.equals("0")) {
					addDeleteImageId(id);
				}
			}

		}
		newData = Common.subLastString(newData) + "]";
		mIntentPhoto = newData;
	}

	private void addDeleteImageId(String id) {
		// Appends with a comma after the first id: "" becomes "12", then "12,15". Duplicate ids
		// are not filtered.
		mDeleteImageId += (TextUtils.isEmpty(mDeleteImageId) ? "" : ",") + id;
	}

	private void requestDeleteImage() {
		// A GET through HttpRequestFacade that sends the whole comma list as id.
		HttpRequestFacade.requestHttp(this, new IHttpProcess() {
			@Override
			public void processParams(Map<String, Object> params, int index) {
				String sessionId = MemberUtils.getSessionId(getBaseContext());
				String memberId = MemberUtils.getMemberId(getBaseContext());

				params.put("sessionId", sessionId);
				params.put("memberId", memberId);
				params.put("id", mDeleteImageId);
			}

			@Override
			public boolean processResponseSucceed(String data, int index)
					throws Exception {
				JSONObject json = JSONObject.parseObject(data);
				if(json != null) {
					// The success toast appears only when error is 1, but the save request that
					// follows runs whatever the value.
					int error = json.getInteger("error");
                    if(error == 1) {
						ToastMaster.toast("删除图片成功");
					}
				}
				// Save is sent only from this success path; when the image deletion fails, the
				// product is not saved.
				requestHttpData(Request_Type_Edit_Product);
				return true;
			}

			@Override
			public boolean processResponseFailed(String data, int index)
					throws Exception {
				ToastMaster.toast("删除图片失败");
				return false;
			}

			@Override
			public String processUrl(int index) {
				return "https://www.app-server.example/app/productm/deltImg";
			}
		}, 0, "GET", true);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.navBack:
			ProductModActivity.this.finish();
			break;
		case R.id.product_mod_select_type:
			// Request code 293 is matched in onActivityResult to apply the chosen category.
			ProductTypeSingleSelectActivity.goHere(ProductModActivity.this, 293);
			break;
		case R.id.product_mod_unit_btn:
			SelectUnitDialog();
			break;
		case R.id.product_mod_upload_btn:
			Intent mIntent = new Intent();
			mIntent.setClass(ProductModActivity.this,
					UploadPhotoActivity.class);
			// These two values are read by UploadPhotoActivity; their meaning is decided there.
			mIntent.putExtra("UpPhotoNum", new String[] { "3",
					"Enterpriseimage" });
			// The current photo JSON is passed so the upload screen starts from the existing
			// photos; its result comes back under request code 101.
			mIntent.putExtra("PhootObjString", mIntentPhoto);
			startActivityForResult(mIntent, 101);
			break;
		case R.id.product_mod_save:
			saveProductEdit();
			break;
		case R.id.product_mod_recommon:
			// The tag is {id, value}, set by checkRecommand or by a successful recommend request.
			RecommandApp((int[])v.getTag());
			break;
		case R.id.product_mod_shift:
			selectGroupDialog();
			break;
		case R.id.product_mod_delete:
			DeleteProductDialog();
			break;
		}
	}

	private void SelectUnitDialog() {
		Common.showUnitDialog(ProductModActivity.this, getResources()
				.getStringArray(R.array.tree_unit_item), mProModUnitBtn);
	}

	// 设置产品属性
	private String setPPAttrItem() {
		return EncodeUtils.SetPPAttr(mHTTPAttrList);
	}

	// 添加参数
	private String addProductParams() {
		// Only the name is URL-encoded; the price texts are appended as typed.
		String sbParams="&productName=" +Uri.encode(mProModName.getText().toString());
		String productSaleStrats=mSelectPublicPrice.getSelectedValue().toString();
				// Example: with price 120 and option "0" the body gets "&price=0&price2=120"; with
				// "1" it gets "&price=120&price2=120".
				if (productSaleStrats.equals("1")) {
					sbParams += "&price=" + mProModInPrice.getText().toString();// price
				}else if (productSaleStrats.equals("0")) {
					sbParams += "&price=" + 0;// price
				}
				sbParams += "&price2=" + mProModInPrice.getText().toString();
				sbParams += "&parentClass=" + mParentClass;
				// The images parameters are sent only when a photo list exists: first the first
				// entry's serverimg, then the list text from EncodeUtils.setImagesList.
				if (setImageList() != null) {
					sbParams += "&images=" +firstImages();
					sbParams += setImageList();
				}
				// The attributes, including the watcher edits, are encoded by
				// EncodeUtils.SetPPAttr and appended last.
				sbParams += setPPAttrItem();
		System.out.println("sbParams:"+sbParams);
		return sbParams;
	}

	private boolean checkAddText() {
		// Only an empty name is refused; a name of a single space passes.
		if (!"".equals(mProModName.getText().toString())) {
			return true;
		}
		ToastMaster.toast("产品名称不得为空");
		return false;
	}

	private void saveProductEdit() {
		// A save also needs a non-null member id. With ids queued, the image deletion runs first
		// and its success sends the save; otherwise the save is sent directly.
		if (checkAddText() && MemberUtils.getMemberId(this)!=null){
			if (TextUtils.isEmpty(mDeleteImageId)) {
				requestHttpData(Request_Type_Edit_Product);
			} else {
				requestDeleteImage();
			}
		}
	}
	private void RecommandApp(int[] value) {
		// Sets the static id and flag from the button tag before the request reads them; a
		// successful request closes the screen.
		mProductID=value[0];
		mProductRecommon=value[1];
		requestHttpData(Request_Type_Recommon_Product);
	}


	private void selectGroupDialog() {
		List<ProductGroupBean.ResultEntity> mList=new ArrayList<ProductGroupBean.ResultEntity>();
		Set<String> mSet=null;
		// Groups are stored as JSON strings with name and id, and the list order follows the set's
		// iteration order.
		mSet=SetAttrUtils.SysReadSetAttr(this);
		Iterator<String> iterator = mSet.iterator();
		while (iterator.hasNext()) {
			ProductGroupBean.ResultEntity remEntity=new ProductGroupBean.ResultEntity();
			JsonObject json = GsonJsonUtil.parse(iterator.next()).getAsJsonObject();
			String name= json.get("name").getAsString();
			int idString= json.get("id").getAsInt();
			remEntity.setId(idString+"");
			remEntity.setName(name);
			mList.add(remEntity);
		}
		final ShiftDialog shifiDialog=new ShiftDialog(this);
		shifiDialog.setModelItemList(mList);
		shifiDialog.setOKClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ShiftDialog keeps the choice in static fields; an id of 0 or less means nothing
				// is chosen, and the dialog stays open.
				if (ShiftDialog.mProductID>0){
					mProductGroupId=ShiftDialog.mProductID;
					mProModShift.setText(ShiftDialog.mProductName);
					requestHttpData(Request_Type_SetGroup_Product);
					shifiDialog.DismissDialog();
				}else{
					ToastMaster.toast("请选择分组");
				}
			}
		});
		shifiDialog.ShowDialog();
	}

	private void DeleteProductDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_menu_help);
		builder.setTitle("你确定要删除该产品?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the confirm button sends the delete request; a successful delete shows a
				// toast and closes the screen.
				requestHttpData(Request_Type_Delete_Product);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择产品种类后
		if (requestCode == 293 && data != null) {
			ArrayList<String> mSelectTypeId = data
					.getStringArrayListExtra("resultIdList");
			ArrayList<String> mSelectTypeName = data
					.getStringArrayListExtra("resultNameList");
			mParentClass = mSelectTypeId.get(1);
			mProModType.setText(mSelectTypeName.get(0) + "->"
					+ mSelectTypeName.get(1));
			mProModSelectType.setText(mSelectTypeName.get(1) + "");
		}
		if (requestCode == 101 && data != null) {
			String data_Type = data.getStringExtra("Photo_Attr");
			if (data_Type != null) {
				// parseDeleteImage must run before mIntentPhoto is replaced, because it compares
				// the returned list with the old one.
				parseDeleteImage(data_Type);
				mIntentPhoto = data_Type;
				fillPhotoItem(mIntentPhoto);
				System.out.println("mIntentPhoto2:"+mIntentPhoto);
			}
		}
	}

	/**
	 * Works out which old photos were dropped by comparing the photo list returned from the upload
	 * screen with the current one. Old entries whose id is missing from the new list are queued
	 * for server deletion. If the new list is not shorter, nothing is queued.
	 */
	private void parseDeleteImage(String newData) {
		JSONArray newDataArray = JSONArray.parseArray(newData);
		// "]" means there was no previous list, so there is nothing to compare.
		if(mIntentPhoto.equals("]")) {
			return;
		}

		JSONArray oldDataArray = new JSONArray();
		try {
			// A parse failure leaves the empty array, and the size check below then returns.
			oldDataArray = JSONArray.parseArray(mIntentPhoto);
		} catch (Exception e) {
		}
		if(newDataArray.size() >= oldDataArray.size()) {
			return;
		}

		// Example: old ids 5, 7 and 9 against new ids 5 and 9 queue only 7. Ids of "-1" are
		// skipped here, while "0" is not.
		for(int i = 0; i < oldDataArray.size(); i ++) {
			JSONObject obj = oldDataArray.getJSONObject(i);
			String id = obj.getString("id");
			if(!TextUtils.isEmpty(id)
					&& !"-1".equals(id) && !containsImageId(newDataArray, id)) {
				addDeleteImageId(id);
			}
		}
	}

	/**
	 * A linear scan comparing ids as strings; an entry without an id reads as null and never
	 * matches.
	 */
	private boolean containsImageId(JSONArray array, String id) {
		for(int i = 0; i < array.size(); i ++) {
			if(id.equals(array.getJSONObject(i).getString("id"))) {
				return true;
			}
		}
		return false;
	}

	private String setImageList() {
		// Returns null for "]", which makes addProductParams leave out the images parameters.
		if (!mIntentPhoto.equals("]")) {
			Log.d("mIntentPhoto", mIntentPhoto);
			return EncodeUtils.setImagesList(mIntentPhoto);
		}
		return null;
	}

	private String firstImages() {
		// Reads the first entry's serverimg; it is called only after setImageList has returned
		// non-null.
		JsonArray array = GsonJsonUtil.parse(mIntentPhoto).getAsJsonArray();
		JsonObject root = array.get(0).getAsJsonObject();
		if (array!=null){
			String path = root.get("serverimg").getAsString();
			return path;
		}
		return "";
	}
	/**
	 * Type 1 writes V2 and any other type writes V1 of the attribute at position in mHTTPAttrList,
	 * so save sends the edited values.
	 */
	class EditTextWatcher implements TextWatcher {
		private int mType;
		private int mPosition;
		public EditTextWatcher(int type, int position) {
			this.mType = type;
			this.mPosition = position;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			PPAttr bean = mHTTPAttrList.get(mPosition);
			if(mType == 1) { // 冠幅等
				bean.setV2(s.toString());
			} else {
				bean.setV1(s.toString());
			}
			mHTTPAttrList.set(mPosition, bean);
		}
	}

	class DelPhotoClickListenerImage implements View.OnClickListener {
		private int mPosition;
		/**
		 * The position is fixed when the view is built; the thumbnails are recreated after each
		 * deletion, so positions stay in line with mIntentPhoto.
		 */
		public DelPhotoClickListenerImage(int position) {
			this.mPosition = position;
		}
        @Override
        public void onClick(View v) {
            DeletePhotoByIdImage(mPosition);
        }
	}
}
