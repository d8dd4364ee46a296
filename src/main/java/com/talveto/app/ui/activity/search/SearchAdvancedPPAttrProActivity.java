/*
 * Shows an advanced product search form for one parent category, loads that category's attribute
 * filters from the server, and turns the user's entries into search arguments for a result list
 * screen. The launch intent gives the keyword, parent category id, search type and a mode flag;
 * creating the screen reads these, binds the views and sends two requests, one for the attribute
 * list and one for the category's display name. The attribute reply fills mRequestPPAttrList and
 * adds one input row per entry. Each row's listeners or dialog write into that shared list by
 * index. The address picker result and the search button then read that list.
 */
package com.talveto.app.ui.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.PPAttr;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.interfaces.IHttpStrProcess;
import com.talveto.app.service.http.HttpRequestFacade;
import com.talveto.app.ui.activity.list.ProductTypeSingleSelectActivity;
import com.talveto.app.ui.widget.SingleSelectButton;
import com.talveto.app.utils.Common;
import com.talveto.app.utils.EncodeUtils;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.helper.GoProvinceCitySelectPage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchAdvancedPPAttrProActivity extends BaseActivity implements View.OnClickListener {
	// INTENT KEY
	public final static String INTENT_NORMAL_SEARCH = "INTENT_NORMAL_SEARCH";
	public final static String INTENT_KEY_PARENTCLASS = "INTENT_KEY_PARENTCLASS"; // parentClass
	public static final String INTENT_KEY_KEYWORD = "INTENT_KEY_KEYWORD"; // keyword
	public final static String INTENT_ADVANCED_SEARCH_TYPE = "ADVANCED_SEARCH_TYPE";
	public static final String INTENT_KEY_PRODUCTNAME = "INTENT_KEY_PRODUCTNAME"; // product
	public static final String INTENT_KEY_PPATTR = "INTENT_KEY_PPATTR"; // ppattr
	public static final String INTENT_KEY_GROUP = "INTENT_KEY_GROUP"; // group
	public static final String INTENT_KEY_TYPE = "INTENT_KEY_TYPE"; //分类
	public static final String INTENT_KEY_PROVINCE = "INTENT_KEY_PROVINCE"; // provinceId
	public static final String INTENT_KEY_CITY = "INTENT_KEY_CITY";         // cityId
	public static final String INTENT_KEY_FILTER_TYPE = "INTENT_KEY_PPATTR";

	/**
	 * Selects the URL, POST body and reply handling inside requestHttpData; only the
	 * child-attribute request is sent from this class.
	 */
	private final static int Request_Data_Type_Child = 0;
	private final static int Request_Data_Advanced_Search = 1;
	public final static int SearchTypeProduct = 0; // 产品搜索

	/**
	 * These fields belong to each screen, so a newly created screen keeps its own keyword,
	 * category, address and attribute list.
	 */
	private String mChildId;
	private String mProductType;
	private String mIntentKeyWord;
	private int mNormalSearch;
	private int mAdvancedSearchType;

	private EditText mAdvancedProductName;
	private Button mAdvancedProductType, mAdvancedSelectAddress, mAdavancedSearchBtn;
	private SingleSelectButton mAdvancedPPAttrGroup;
	private LinearLayout mAdvancedViewLayout;
	/**
	 * Request code for the province/city picker; onActivityResult acts on a RESULT_OK reply only
	 * when the request code matches this value.
	 */
	public static final int REQUEST_CODE_LOCATION = 8421397;
	private Activity mActivity;
	private String mProvinceId, mCityIdList, mCityNameList;
	/**
	 * Filled by SetListView in reply order; row i on screen, its watchers and its dialog all
	 * address element i, so the list and the rows must keep the same order.
	 */
	private List<PPAttr> mRequestPPAttrList;// 属性列表
	/**
	 * The last argument is stored under INTENT_NORMAL_SEARCH and read back as mNormalSearch, where
	 * 111 locks the product type button; the name argument is stored under INTENT_KEY_TYPE.
	 */
	public static void show(Activity activity, String keyword, int advancedSearchType, String parentClass,
			String name, int curPage) {
		Intent intent = new Intent();
		intent.setClass(activity, SearchAdvancedPPAttrProActivity.class);
		intent.putExtra(INTENT_KEY_KEYWORD, keyword);
		intent.putExtra(INTENT_ADVANCED_SEARCH_TYPE, advancedSearchType);
		intent.putExtra(INTENT_KEY_PARENTCLASS, parentClass);
		intent.putExtra(INTENT_KEY_TYPE, name);
		intent.putExtra(INTENT_NORMAL_SEARCH, curPage);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.search_advanced_ppattr_product_layout);
		initView();
	}

	protected void initView() {
		findViewById(R.id.navBack).setOnClickListener(this);
		TextView mTitle = (TextView) findViewById(R.id.head_title);
		mTitle.setText(R.string.search_advanced_main_title);
		initValue();
	}

	private void initValue() {
		mIntentKeyWord = getIntent().getStringExtra(INTENT_KEY_KEYWORD);
		// Without the extra, the screen runs as a product search, which is the only type the
		// search button acts on.
		mAdvancedSearchType = getIntent().getIntExtra(INTENT_ADVANCED_SEARCH_TYPE, SearchTypeProduct);
		// Defaults to 2 when absent, which leaves the product type button clickable.
		mNormalSearch = getIntent().getIntExtra(INTENT_NORMAL_SEARCH, 2);
		mChildId = getIntent().getStringExtra(INTENT_KEY_PARENTCLASS);
		mProductType = getIntent().getStringExtra(INTENT_KEY_TYPE);
		// A new screen starts without a region, as its address button shows.
		mProvinceId = mCityIdList = mCityNameList = null;
		initLayout();
		if(mIntentKeyWord != null)
			mAdvancedProductName.setText(mIntentKeyWord);
		// Both requests depend on mChildId from the intent, so the extras must be read before they
		// are sent.
		requestHttpData(Request_Data_Type_Child);
		requstData();
	}

	private void initLayout() {
		mAdvancedProductType = (Button) findViewById(R.id.advanced_ppattr_product_type);
		// 111: the product type cannot be changed
		if (mNormalSearch != 111) {
			mAdvancedProductType.setOnClickListener(this);
		}
		mAdvancedProductName = (EditText) findViewById(R.id.advanced_ppattr_product_name);
		mAdvancedSelectAddress = (Button) findViewById(R.id.advanced_ppattr_select_address);
		mAdvancedPPAttrGroup = (SingleSelectButton) findViewById(R.id.advanced_ppattr_group);
		mAdvancedViewLayout = (LinearLayout) findViewById(R.id.advanced_ppattr_view_layout);
		mAdavancedSearchBtn = (Button) findViewById(R.id.advanced_ppattr_search_btn);
		initSetProperty();
	}

	private void initSetProperty() {
		// Two group choices with values "1" and "0"; setSearchParams sends the selected value as
		// "group" whenever it is not empty.
		mAdvancedPPAttrGroup.setButtonDrawable(R.drawable.selector_btn_single_select);
		mAdvancedPPAttrGroup.setRightButtonDrawable(R.drawable.blank);
		mAdvancedPPAttrGroup.addSelectButton("是", "1");
		mAdvancedPPAttrGroup.addSelectedButton("否", "0", "on");
		mAdvancedSelectAddress.setOnClickListener(this);
		mAdavancedSearchBtn.setOnClickListener(this);
	}

	private void requestHttpData(final int type) {
		// The three branches only change the URL and body; the reply is used only when fetching
		// the attribute list, and any other successful reply is accepted and dropped.
		requestHttpPostStr(new IHttpStrProcess() {
			@Override
			public String processUrl(int requestState) {
				String requestUrl = "";
				if (type == Request_Data_Type_Child)
					requestUrl = "https://www.bloomshop.example/app/index/getppAttrSearch/";
				else if (type == Request_Data_Advanced_Search)
					requestUrl = "https://www.bloomshop.example/app/product/srcmore/";
				else
					requestUrl = "https://www.bloomshop.example/app/product/srcmore/";
				return requestUrl;
			}

			@Override
			public void processPostStrs(StringBuffer buffer, int requestState) {
				if (type == Request_Data_Type_Child)
					buffer.append("parentClass=" + mChildId);
				else if (type == Request_Data_Advanced_Search) {
					buffer.append(setSearchParams());
				}
			}

			@Override
			public boolean processResponseSucceed(String responseStr, int requestState)
					throws Exception {
				if (type == Request_Data_Type_Child)
					FillViewLayout(responseStr);
				return true;
			}

			@Override
			public boolean processResponseFailed(String responseStr, int requestState)
					throws Exception {
				return false;
			}
		});
	}
	
	/**
	 * Fetches the category's full name with a GET request using id=mChildId and shows it as the
	 * product type button's text.
	 */
	private void requstData() {
		HttpRequestFacade.requestHttp(this, new IHttpProcess() {
			@Override
			public String processUrl(int requestState) {
				String requestUrl = "";
				requestUrl = "https://www.bloomshop.example/app/product/getpcfullname/";
				return requestUrl;
			}

			@Override
			public void processParams(Map<String, Object> params,
					int requestStatus) {
				params.put("id", mChildId);
			}

			@Override
			public boolean processResponseSucceed(String responseStr,
					int requestStatus) {
				// Reads the "result" member of the JSON reply object and uses it as the button
				// text as is.
				String result = GsonJsonUtil.optString(GsonJsonUtil.optJsonObject(GsonJsonUtil.parse(responseStr)).get("result"));
					mAdvancedProductType.setText(result);
				return true;
			}
			@Override
			public boolean processResponseFailed(String responseStr,
					int requestStatus) {
				return false;
			}
		}, 0, "GET", false);
	}

	/**
	 * Builds the list first, because each row's watchers and dialog index into mRequestPPAttrList,
	 * which SetListView replaces here.
	 */
	private void FillViewLayout(String str) {
		List<PPAttr> SetList = SetListView(str);
		for (int i = 0; i < SetList.size(); i++) {
			mAdvancedViewLayout.addView(PPAttrView(SetList.get(i),i));
		}
	}

	/**
	 * Picks one of three layouts: type 3 gets a selection button, any other type gets a from/to
	 * range with a unit, and an attribute whose name equals the literal below gets a single "from"
	 * field.
	 */
	private View PPAttrView(PPAttr ppattr,int i) {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View ppAttrItemView = mInflater.inflate(R.layout.inquiry_ppattr_item,
				null);
		LinearLayout layoutOne = (LinearLayout) ppAttrItemView
				.findViewById(R.id.inquiry_ppattr_item_layout_one);
		LinearLayout layoutTwo = (LinearLayout) ppAttrItemView
				.findViewById(R.id.inquiry_ppattr_item_layout_two);
		LinearLayout layoutThree = (LinearLayout) ppAttrItemView
				.findViewById(R.id.inquiry_ppattr_item_layout_three);

		TextView ppAttrOneTitle = (TextView) ppAttrItemView
				.findViewById(R.id.ppattr_item_one_title);
		TextView ppAttrTwoTitle = (TextView) ppAttrItemView
				.findViewById(R.id.ppattr_item_two_title);
		TextView ppAttrThreeTitle = (TextView) ppAttrItemView
				.findViewById(R.id.ppattr_item_three_title);
		TextView ppAttrTwoUnit = (TextView) ppAttrItemView
				.findViewById(R.id.ppattr_item_two_unit);

		Button ppAttrSelectType = (Button) ppAttrItemView
				.findViewById(R.id.ppattr_item_one_select_type);

		EditText ppAttrTwoFrom = (EditText) ppAttrItemView
				.findViewById(R.id.ppattr_item_two_from);
		EditText ppAttrTwoTo = (EditText) ppAttrItemView
				.findViewById(R.id.ppattr_item_two_to);
		EditText ppAttrThreeFrom = (EditText) ppAttrItemView
				.findViewById(R.id.ppattr_item_three_from);

		if (ppattr.getType() == 3) {
			layoutOne.setVisibility(View.VISIBLE);
			layoutTwo.setVisibility(View.GONE);
			layoutThree.setVisibility(View.GONE);
			ppAttrOneTitle.setText(ppattr.getName());
			// The tag carries the row index as text and the attribute's comma-separated ctrl
			// options; SelectTypeClickListener reads both back.
			ppAttrSelectType.setTag(new String[]{i+"",ppattr.getCtrl()});
			ppAttrSelectType.setOnClickListener(new SelectTypeClickListener());
		} else {
			layoutOne.setVisibility(View.GONE);
			if (!"数量".equals(ppattr.getName())) {
				layoutTwo.setVisibility(View.VISIBLE);
				layoutThree.setVisibility(View.GONE);
				ppAttrTwoTitle.setText(ppattr.getName());
				ppAttrTwoUnit.setText(Common.parseUnit(ppattr.getDw()));
				// Watcher kind 0 writes V1 and kind 1 writes V2, so the "from" field sets V1 and
				// the "to" field sets V2 of the element at index i.
				ppAttrTwoFrom.addTextChangedListener(new EditTextWatcher(0,i));
				ppAttrTwoTo.addTextChangedListener(new EditTextWatcher(1,i));
			} else {
				layoutTwo.setVisibility(View.GONE);
				layoutThree.setVisibility(View.VISIBLE);
				ppAttrThreeTitle.setText(ppattr.getName());
				ppAttrThreeFrom.addTextChangedListener(new EditTextWatcher(0,i));
			}
		}
		return ppAttrItemView;
	}

	/**
	 * Splits the ctrl options, e.g. "a,b,c" into three entries, and passes them with the shared
	 * list and the parsed row index to the dialog helper, which is given the button and that list
	 * entry.
	 */
	class SelectTypeClickListener implements View.OnClickListener {
		public void onClick(View view) {
			Button vTextView = (Button) view;
			String[] tag = (String[]) view.getTag();
			String[] ctrls = tag[1].split(",");
			if(ctrls!=null){
				Common.showPPAttrUnitDialog(mActivity, ctrls,vTextView, mRequestPPAttrList,Integer.parseInt(tag[0]));
			}
		}
	};

	/**
	 * Maps each JSON entry to a PPAttr with type, name, v1, v2, pp and dw; ctrl is read only for
	 * type 3, the only type with a selection button.
	 */
	private List<PPAttr> SetListView(String str) {
		mRequestPPAttrList = new ArrayList<PPAttr>();
		JsonArray jsonArray = Common.parsePPAttrDataString(str);
		for (int i = 0; i < jsonArray.size(); i++) {
			PPAttr ppattr = new PPAttr();
			JsonObject ppAttrObject = jsonArray.get(i).getAsJsonObject();
			// Reads "type" as an int directly, so each entry needs a numeric "type" member or
			// parsing stops with an exception.
			int type = ppAttrObject.get("type").getAsInt();
			String name = Common.StringToAsString(ppAttrObject, "name");
			String v1 = Common.StringToAsString(ppAttrObject, "v1");
			String v2 = Common.StringToAsString(ppAttrObject, "v2");
			String PP = Common.StringToAsString(ppAttrObject, "pp");
			String dw = Common.StringToAsString(ppAttrObject, "dw");
			ppattr.setType(type);
			ppattr.setName(name);
			ppattr.setV1(v1);
			ppattr.setV2(v2);
			ppattr.setPP(PP);
			ppattr.setDw(dw);
			if (type == 3) {
				String ctrl = Common.StringToAsString(ppAttrObject, "ctrl");
				ppattr.setCtrl(ctrl);
			}
			mRequestPPAttrList.add(ppattr);
		}
		return mRequestPPAttrList;
	}

	/**
	 * Keeps the list entry at mPosition in step with one text field; each edit overwrites V1 or V2
	 * with the field's full current text.
	 */
	class EditTextWatcher implements TextWatcher {
		private int mType;
		private int mPosition;

		public EditTextWatcher(int type, int position) {
			mType = type;
			mPosition = position;
		}

		@Override
		public void afterTextChanged(Editable s) {
			PPAttr ppattr = mRequestPPAttrList.get(mPosition);
			if (mType == 1) {
				ppattr.setV2(s.toString());
			} else {
				ppattr.setV1(s.toString());
			}
			// The entry is the same object taken from the list, so this set puts it back at its
			// own index.
			mRequestPPAttrList.set(mPosition, ppattr);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * Builds the form-encoded search body from parts added only when present; e.g. category "12",
	 * name "bolt", no region, group "0" and encoded attributes "X" give
	 * "parentClass=12&productName=bolt&group=0&ppAttr=X".
	 */
	private String setSearchParams() {
		String productName = mAdvancedProductName.getText().toString();
		String group = mAdvancedPPAttrGroup.getSelectedValue().toString();
		String strparams = "parentClass=" + mChildId;
		if (!"".equals(productName))
			strparams = strparams + "&productName=" + productName;
		// Both ids are needed; a picker reply with an empty city array sets mCityIdList to null
		// and leaves the region out.
		if (mProvinceId != null && mCityIdList != null)
			strparams = strparams + "&provinceid=" + mProvinceId
					+ "&cityid=" + mCityIdList;
		if (!"".equals(group))
			strparams = strparams + "&group=" + group;
		// The whole attribute list, with the user's values, is encoded into one parameter, which
		// is left out when the encoder returns null.
		String strPPAttr = EncodeUtils.SetSearchPPAttr(mRequestPPAttrList);
		if (strPPAttr != null)
			strparams = strparams + "&ppAttr=" + strPPAttr;
		return strparams;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navBack:
				finish();
				break;
			case R.id.advanced_ppattr_product_type:
				// Opens the category picker and closes this screen.
				ProductTypeSingleSelectActivity.goHereType(SearchAdvancedPPAttrProActivity.this,295,0);
				SearchAdvancedPPAttrProActivity.this.finish();
				break;
			case R.id.advanced_ppattr_select_address:
				// 选择省市
				GoProvinceCitySelectPage.startMultiSelect(mActivity, REQUEST_CODE_LOCATION,new ArrayList<String>(),new ArrayList<String>());
				break;
			case R.id.advanced_ppattr_search_btn:
				if (mAdvancedSearchType == SearchTypeProduct) {
					// Passes the same values that setSearchParams would send, but as separate
					// arguments to the result screen instead of one POST body.
					AdvancedSearchProductListActivity.show(this,mAdvancedProductName.getText().toString(),mChildId, mProvinceId
							,mCityIdList, mAdvancedPPAttrGroup.getSelectedValue().toString(),EncodeUtils.SetSearchPPAttr(mRequestPPAttrList), "key_advanced_search");
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any result other than RESULT_OK changes nothing, and the superclass is called in every
		// case.
		switch(resultCode){
			case Activity.RESULT_OK:
				if(requestCode == REQUEST_CODE_LOCATION){
					mProvinceId = intent.getStringExtra("ProvinceId");
					String CityIds = intent.getStringExtra("CityIdList");
					String CityNames = intent.getStringExtra("CityNameList");
					// The picker returns JSON arrays; both are converted to comma-joined strings,
					// and the joined names become the address button's label.
					mCityIdList = ListEachData(CityIds);
					mCityNameList = ListEachData(CityNames);
					mAdvancedSelectAddress.setText(mCityNameList);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Joins the elements of a JSON array of strings, e.g. ["3","7"] becomes "3,7," before
	 * Common.subLastString is applied to it; an empty array gives null and input that parses to
	 * null gives an empty string.
	 */
	private String ListEachData(String CityIds){
		String ListString = "";
		JsonElement ppAttrObject = GsonJsonUtil.parse(CityIds);
		if(ppAttrObject != null) {
			// Gson's getAsJsonArray throws an IllegalStateException if the extra holds JSON that
			// is not an array.
			JsonArray jsonArray = ppAttrObject.getAsJsonArray();
			if(jsonArray != null) {
				for (int i = 0; i < jsonArray.size(); i++) {
					String CityList = jsonArray.get(i).getAsString();
					ListString = ListString + CityList + ",";
				}
				if (!"".equals(ListString)) {
					return Common.subLastString(ListString);
				}
				else
					return null;
			}
		}
		return "";
	}
}
