/*
 * Collects a new product's name, price, description, group, photos and category attributes, then
 * posts them to the save endpoint. On creation it requests the member's product groups, which feed
 * the group picker dialog, and builds the attribute rows from the "data" intent extra. Photos come
 * back from UploadPhotoActivity as a JSON array string held in mIntentPhoto, which drives both the
 * thumbnail rows and the image parameters. A successful save either finishes with RESULT_OK or,
 * for the "continue with the same kind" button, clears the form and stays open for another product
 * in the same category.
 */
package com.talveto.app.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.PPAttr;
import com.talveto.app.bean.ProductGroupBean;
import com.talveto.app.interfaces.IHttpStrProcess;
import com.talveto.app.ui.activity.more.UploadPhotoActivity;
import com.talveto.app.ui.adapter.InquiryPPAttrAdapter;
import com.talveto.app.ui.dialog.ShiftDialog;
import com.talveto.app.ui.widget.CustomListView;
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
import java.util.List;

public class ProductAddSecondActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced with a new list on every SetListView call; holds the attribute rows last handed to
     * the adapter.
     */
    private List<PPAttr> mIntentPPAttrList;
    private InquiryPPAttrAdapter mIquiryPPAttrAdatper;
    /**
     * Product groups parsed from the group-list response; null until that response arrives, and
     * passed as-is to the group picker dialog.
     */
    private List<ProductGroupBean.ResultEntity> modelList;

    // 列表界面控件
    private CustomListView mPPAttrListView;

    private EditText mInquiryProductname;
    private EditText mInquiryContent;

    private Button mBtnOne;
    private Button mBtnTwo;
    private Button mBtnThree;

    private TextView mProNewTypeTxt;
    private EditText mProNewInPrice;
    private LinearLayout mProNewPhotoListLayout;
    private LinearLayout mProNewUpPhotoLayout;
    private LinearLayout mProNewGroupLayout;
    private Button mProNewConfirmSubmit;
    private Button mProductNewUpload;
    private Button mProductNewGroup;
    private SingleSelectButton mSelectPublicPrice = null;

    private static final int Request_Data_Type_ADD = 1;
    private static final int Request_Data_Type_READ = 2;
    /**
     * Request types passed to RequestPostStrHTTP: READ picks the group URL, ADD_PRODUCT picks the
     * save URL and adds the product fields, and any other value picks the member index URL with
     * only the session fields.
     */
    private static final int Request_Data_Type_ADD_PRODUCT = 4;

    /**
     * Category ids, category name and attribute JSON, read from the launching intent in initView;
     * parentId and childId are sent as parentClass and productClass.
     */
    private String parentId;
    private String childId = null;
    private String parentName = null;
    private String productDataStr = null;

    /**
     * Static, so every instance of this activity shares it; onCreate resets it to 0 so a group
     * picked on an earlier screen isn't sent as productPostGroup. 0 means no group chosen.
     */
    private static int mProductPostGroup;

    /**
     * JSON array text of the attached photos; the single "]" means no photos and makes
     * setImageList return null, so no image parameters are sent.
     */
    private String mIntentPhoto = "]";
    private RadioGroup mRadioGroup;
    private RadioButton leftButton;
    private RadioButton rightButton;

    /**
     * Static flag set just before each save request and read when that request succeeds, choosing
     * between resetting the form and finishing.
     */
    private static boolean mIsPostAgain;
    private int REQUEST_CODE_ONE = 200;

    /**
     * "1" when the left radio button is checked, "2" for the right one; sent as recommend.
     */
    private String isRecommend = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_add_second);
        mProductPostGroup = 0;
        initLayout();
    }

    /**
     * 初始化布局事件
     */
    private void initLayout()
    {
        ImageView backButton = (ImageView) findViewById(R.id.navBack);
        backButton.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.head_title);
        titleView.setText(R.string.jstack_two_step);
        mPPAttrListView = (CustomListView) findViewById(R.id.inquiry_ppattr_listview);

        mInquiryProductname = (EditText) findViewById(R.id.inquiry_ppattr_product_name);
        mInquiryContent = (EditText) findViewById(R.id.inquiry_ppattr_content);

        mBtnOne = (Button) findViewById(R.id.inquiry_add_btn_one);
        mBtnTwo = (Button) findViewById(R.id.inquiry_add_btn_two);
        mBtnThree = (Button) findViewById(R.id.inquiry_add_btn_three);

        mProNewTypeTxt = (TextView) findViewById(R.id.pro_new_type_txt);
        mProNewInPrice = (EditText) findViewById(R.id.product_mod_in_price);
        mProNewPhotoListLayout = (LinearLayout) findViewById(R.id.pro_new_upload_list_layout);
        mProNewUpPhotoLayout = (LinearLayout) findViewById(R.id.pro_new_upload_photo_layout);
        mProNewGroupLayout = (LinearLayout) findViewById(R.id.pro_new_group_layout);
        mProNewConfirmSubmit = (Button) findViewById(R.id.pro_new_confirm_submit);
        mProductNewUpload = (Button) findViewById(R.id.product_new_upload_btn);
        mProductNewGroup = (Button) findViewById(R.id.product_new_group_btn);

        // Public-price toggle whose first child ("是", value "1") starts selected; addProductParams
        // reads the selected value to decide whether the typed price or 0 is sent as price.
        mSelectPublicPrice = (SingleSelectButton) findViewById(R.id.sign_up_new_enterprise_button_personal_gender);
        mSelectPublicPrice.setRightButtonDrawable(R.drawable.button_selector);
        mSelectPublicPrice.setButtonDrawable(0);
        mSelectPublicPrice.addSelectButton("是", "1");
        mSelectPublicPrice.addSelectButton("否", "0");
        mSelectPublicPrice.getChildAt(0).setSelected(true);

        mRadioGroup = (RadioGroup) findViewById(R.id.id_radioGroup);
        leftButton = (RadioButton) findViewById(R.id.id_radio_left);
        rightButton = (RadioButton) findViewById(R.id.id_radio_right);
        // The right button starts checked, but no listener call happens at startup, so isRecommend
        // starts as "2" to match it.
        rightButton.setChecked(true);
        // Only a change of selection calls this listener; a checked id matching neither button
        // leaves isRecommend as it was.
        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId)
                    {
                        if (checkedId == leftButton.getId())
                        {
                            isRecommend = "1";
                        }
                        else if (checkedId == rightButton.getId())
                        {
                            isRecommend = "2";
                        }
                    }
                });

        // initView must run first, because initSetProperty reads parentName and productDataStr
        // from the intent and fills the adapter that initView creates.
        initView();
        initSetProperty();
    }

    protected void initView()
    {

        mIquiryPPAttrAdatper = new InquiryPPAttrAdapter(this);
        // The group request posts only the session and member ids, so it doesn't depend on the
        // extras read below.
        RequestPostStrHTTP(Request_Data_Type_READ);
        childId = getIntent().getStringExtra("childId");
        parentName = getIntent().getStringExtra("name");
        productDataStr = getIntent().getStringExtra("data");
        parentId = getIntent().getStringExtra("parentId");
    }

    private void initSetProperty()
    {
        mProNewTypeTxt.setVisibility(View.VISIBLE);
        mProNewUpPhotoLayout.setVisibility(View.VISIBLE);
        mProNewGroupLayout.setVisibility(View.VISIBLE);
        mProNewConfirmSubmit.setVisibility(View.VISIBLE);
        mBtnThree.setVisibility(View.GONE);
        mProNewTypeTxt.setText("类型:" + parentName);

        mBtnOne.setOnClickListener(this);
        mBtnTwo.setOnClickListener(this);
        mProductNewUpload.setOnClickListener(this);
        mProductNewGroup.setOnClickListener(this);
        mProNewConfirmSubmit.setOnClickListener(this);
        fillListView(productDataStr);
    }

    /**
     * Builds one POST through requestHttpPostStr; the captured type selects the URL, whether
     * product fields are appended, and how a successful response is handled.
     */
    private void RequestPostStrHTTP(final int type)
    {
        requestHttpPostStr(new IHttpStrProcess()
        {
            @Override
            public String processUrl(int action)
            {
                String url = "";
                if (type == Request_Data_Type_READ)
                {
                    url = "https://www.market.example/app/productm/group/";
                }
                else if (type == Request_Data_Type_ADD_PRODUCT)
                {
                    url = "https://www.market.example/app/productm/save/";
                }
                else
                {
                    url = "https://www.market.example/app/member/index/";
                }
                return url;
            }

            @Override
            public void processPostStrs(StringBuffer postStrs, int action)
            {
                // Every request starts with sessionId and memberId; the save request then appends
                // addProductParams, whose fields each begin with "&".
                String postStr = "sessionId" + "=" + MemberUtils.getSessionId(ProductAddSecondActivity.this) + "" + "&" + ""
                        + "memberId" + "=" + MemberUtils.getMemberId(ProductAddSecondActivity.this);
                if (type == Request_Data_Type_ADD_PRODUCT)
                {
                    postStr = postStr + addProductParams();
                }
                postStrs.append(postStr);
            }

            @Override
            public boolean processResponseSucceed(String responseData, int action) throws Exception
            {

                if (type == Request_Data_Type_READ)
                {
                    JsonObject result = GsonJsonUtil.parse(responseData)
                            .getAsJsonObject();
                    JsonArray array = result.get("result").getAsJsonArray();
                    fillGroupData(array);
                }
                else if (type == Request_Data_Type_ADD_PRODUCT)
                {
                    // Set to true by doBtnOne or false by doConfirmSubmit just before this request
                    // was sent.
                    if (mIsPostAgain)
                    {
                        AddCommonProduct();
                    }
                    else
                    {
                        ToastMaster.toast("发布成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                return true;
            }

            @Override
            public boolean processResponseFailed(String responseData, int action) throws Exception
            {
                // The failure body is parsed as JSON and its msg string is shown as a toast;
                // returning false reports the failure to the caller.
                JsonObject result = GsonJsonUtil.parse(responseData).getAsJsonObject();
                ToastMaster.toast(result.get("msg").getAsString());
                return false;
            }
        });

    }

    /**
     * Turns the group array into modelList for the picker and a string array stored through
     * SetAttrUtils. Example: {"id":5,"name":"Tools","orderIndex":"3"} gives orderIndex "[3]" and
     * the string "{id:5,name:Tools}". With an empty array, modelList is empty and sysAttrs stays
     * null.
     */
    private void fillGroupData(JsonArray array)
    {
        String[] sysAttrs = null;
        if (array.size() > 0)
            sysAttrs = new String[array.size()];

        modelList = new ArrayList<ProductGroupBean.ResultEntity>();
        for (int i = 0; i < array.size(); i++)
        {
            JsonObject obj = array.get(i).getAsJsonObject();
            ProductGroupBean.ResultEntity group = new ProductGroupBean.ResultEntity();
            group.setId(obj.get("id").getAsInt() + "");
            group.setName(obj.get("name").getAsString());
            group.setOrderIndex("[" + obj.get("orderIndex").getAsString() + "]");

            sysAttrs[i] = "{" + "id" + ":" + obj.get("id").getAsInt() + "," + "name" + ":" + obj.get("name").getAsString() + "}";
            modelList.add(group);
        }
        SetAttrUtils.SysWriteSetAttr(this, sysAttrs);
    }

    public void fillListView(String productDataStr)
    {
        mIquiryPPAttrAdatper.setData(SetListView(productDataStr));
        mPPAttrListView.setAdapter(mIquiryPPAttrAdatper);
    }

    /**
     * Parses the attribute JSON into new PPAttr objects; every entry copies type, name, v1, v2, pp
     * and dw, and only type 3 entries also copy ctrl. Re-parsing the same productDataStr is how
     * AddCommonProduct gets a fresh set of rows for the next product.
     */
    private List<PPAttr> SetListView(String productDataStr)
    {
        mIntentPPAttrList = new ArrayList<PPAttr>();
        JsonArray data = Common.parsePPAttrDataString(productDataStr);
        for (int i = 0; i < data.size(); i++)
        {
            PPAttr item = new PPAttr();
            JsonObject obj = data.get(i).getAsJsonObject();
            int type = obj.get("type").getAsInt();
            String name = Common.StringToAsString(obj, "name");
            String mV1 = Common.StringToAsString(obj, "v1");
            String mV2 = Common.StringToAsString(obj, "v2");
            String mPP = Common.StringToAsString(obj, "pp");
            String mDw = Common.StringToAsString(obj, "dw");
            item.setType(type);
            item.setName(name);
            item.setV1(mV1);
            item.setV2(mV2);
            item.setPP(mPP);
            item.setDw(mDw);
            if (type == 3)
            {
                item.setCtrl(Common.StringToAsString(obj, "ctrl"));
            }
            mIntentPPAttrList.add(item);
        }
        return mIntentPPAttrList;
    }

    /**
     * Returns serverimg of the first photo; addProductParams calls it only after setImageList is
     * non-null, that is, when mIntentPhoto is not "]".
     */
    private String firstImages()
    {
        JsonArray jsonPhotoArray = GsonJsonUtil.parse(mIntentPhoto)
                .getAsJsonArray();
        JsonObject PhotoobjEntity = jsonPhotoArray.get(0).getAsJsonObject();
        return Common.StringToAsString(PhotoobjEntity, "serverimg");
    }

    /**
     * Returns the encoded image parameters, or null while no photos are attached.
     */
    private String setImageList()
    {
        String imageList = null;
        if (!mIntentPhoto.equals("]"))
        {
            imageList = EncodeUtils.setImagesList(mIntentPhoto);
        }
        return imageList;
    }

    /**
     * Encodes the attribute values currently held in the adapter's rows.
     */
    private String setPPAttrItem()
    {
        return EncodeUtils.SetPPAttr(mIquiryPPAttrAdatper.getPPAttrList());
    }

    /**
     * Builds the "&key=value" fields appended to the save request body.
     */
    private String addProductParams()
    {
        String sbParams = "";

        // Free-text values are URL-encoded before being concatenated into the form body, so
        // "&" or "=" in them stays part of the value.
        sbParams = sbParams + "&productName=" + Uri.encode(mInquiryProductname.getText().toString());

        // With public price "1" the typed price goes into price; with "0" price is sent as 0.
        // price2 carries the typed price in both cases, and neither price field is URL-encoded.
        String publicPrice = mSelectPublicPrice.getSelectedValue().toString();
        if (publicPrice.equals("1"))
        {
            sbParams = sbParams + "&price=" + mProNewInPrice.getText().toString();
        }
        else if (publicPrice.equals("0"))
        {
            sbParams = sbParams + "&price=" + 0;
        }
        sbParams = sbParams + "&price2=" + mProNewInPrice.getText().toString();
        sbParams = sbParams + "&Descript=" + Uri.encode(mInquiryContent.getText().toString());
        sbParams = sbParams + "&productPostGroup=" + mProductPostGroup;
        sbParams = sbParams + "&parentClass=" + parentId;
        sbParams = sbParams + "&productClass=" + childId;
        // isRecommend starts as "2", matching the right button that starts checked, until the
        // user touches the radio group.
        sbParams = sbParams + "&recommend=" + isRecommend;
        System.out.println("sbParams：" + sbParams);

        // The images field gets the first photo's server path, followed by the full list from
        // EncodeUtils.
        if (setImageList() != null)
        {
            sbParams = sbParams + "&images=" + firstImages();
            sbParams = sbParams + setImageList();
        }
        sbParams = sbParams + setPPAttrItem();

        return sbParams;
    }

    /**
     * Rebuilds the thumbnail rows from scratch, so each row's index matches its position in
     * imageList.
     */
    private void FillPhotoItem(String imageList)
    {
        mProNewPhotoListLayout.setVisibility(View.VISIBLE);
        mProNewPhotoListLayout.removeAllViews();
        JsonArray jsonPhotoArray = GsonJsonUtil.parse(imageList)
                .getAsJsonArray();
        for (int i = 0; i < jsonPhotoArray.size(); i++)
        {
            JsonObject PhotoobjEntity = jsonPhotoArray.get(i)
                    .getAsJsonObject();
            mProNewPhotoListLayout.addView(PhotoItemView(PhotoobjEntity, i));
        }
    }

    private View PhotoItemView(JsonObject photoobj, int Id)
    {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.photo_list_item, null);

        ImageView photo_image = (ImageView) view.findViewById(R.id.photo_item_image);
        TextView photo_txt = (TextView) view.findViewById(R.id.photo_item_title);
        ImageView photo_delete_img = (ImageView) view.findViewById(R.id.photo_item_delete);

        // The row shows the "photo" value, while serverimg is what the save request submits.
        String imageURL = GsonJsonUtil.optString(photoobj.get("photo"), "");
        Glide.with(this).load(imageURL).into(photo_image);

        photo_txt.setText(Common.StringToAsString(photoobj, "title"));

        // The delete handler captures the row's index in the current array; DeletePhotoById
        // renumbers the rows when it rebuilds them, so the indexes stay in step with mIntentPhoto.
        photo_delete_img.setOnClickListener(new DelPhotoClickListener(Id));

        return view;
    }

    class DelPhotoClickListener implements View.OnClickListener
    {

        /**
         * Index into mIntentPhoto at the time this row was built.
         */
        private int mPosition = 0;

        public DelPhotoClickListener(int mPosition)
        {
            this.mPosition = mPosition;
        }

        @Override
        public void onClick(View arg)
        {
            DeletePhotoById(mPosition);
        }
    }

    /**
     * Group picker that reads the choice from ShiftDialog's static mProductID and mProductName. An
     * id above 0 becomes mProductPostGroup and the button label; otherwise only the label is reset
     * to "点击选择".
     */
    private void selectGroupDialog()
    {
        final ShiftDialog shifiDialog = new ShiftDialog(this);
        shifiDialog.setModelItemList(modelList);
        shifiDialog.setOKClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ShiftDialog.mProductID > 0)
                {
                    mProductPostGroup = ShiftDialog.mProductID;
                    mProductNewGroup.setText(ShiftDialog.mProductName);
                    shifiDialog.DismissDialog();
                }
                else
                {
                    mProductNewGroup.setText("点击选择");
                    shifiDialog.DismissDialog();
                }
            }
        });
        shifiDialog.ShowDialog();
    }

    /**
     * Clears the per-product fields after a "continue" save but keeps the category ids, the
     * attribute template and the public-price and recommend choices, so the next product goes into
     * the same category.
     */
    private void AddCommonProduct()
    {
        mInquiryProductname.setText("");
        mProNewInPrice.setText("");
        mInquiryContent.setText("");

        // AgaindData gets a freshly parsed list, so values typed into the previous rows aren't
        // carried over.
        mIquiryPPAttrAdatper.AgaindData(SetListView(productDataStr));

        mProductPostGroup = 0;
        mProductNewGroup.setText("点击选择");

        mIntentPhoto = "]";
        mProNewPhotoListLayout.setVisibility(View.GONE);
        mProNewPhotoListLayout.removeAllViews();

        ToastMaster.toast("添加同类品种成功,继续填写");
    }

    /**
     * 提交保存产品 继续添加同类品种
     */
    private void doBtnOne()
    {
        if (CheckAddProduct())
        {
            // The flag must be set before the request, because the response handler reads it.
            mIsPostAgain = true;
            RequestPostStrHTTP(Request_Data_Type_ADD_PRODUCT);
        }
    }

    /**
     * 暂不编辑
     */
    private void doBtnTwo()
    {
        finish();

    }

    /**
     * 提交并保存
     */
    private void doConfirmSubmit()
    {
        if (CheckAddProduct())
        {
            mIsPostAgain = false;
            RequestPostStrHTTP(Request_Data_Type_ADD_PRODUCT);
        }
    }

    /**
     * 检查填写信息是否完整
     */
    private boolean CheckAddProduct()
    {
        // Only the product name is checked; a name made only of spaces passes, because the test
        // compares with "" exactly.
        boolean addStatus = true;
        if ("".equals(mInquiryProductname.getText().toString()))
        {
            addStatus = false;
            ToastMaster.toast("产品名称不得为空");
        }
        return addStatus;
    }

    /**
     * True only when the groups have loaded and at least one exists.
     */
    private boolean IsExistGroup()
    {
        if (modelList != null && modelList.size() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 按钮点击触发事件
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.navBack:
                finish();
                break;

            case R.id.inquiry_add_btn_one:
                doBtnOne();
                break;

            case R.id.inquiry_add_btn_two:
                doBtnTwo();
                break;

            case R.id.pro_new_confirm_submit:
                doConfirmSubmit();
                break;

            case R.id.product_new_upload_btn: // 上传图片
                Intent intent = new Intent();
                intent.setClass(this, UploadPhotoActivity.class);
                // The photo screen gets a two-item array and the current photo JSON, so it can
                // show photos already attached; its result comes back in onActivityResult under
                // request code 101.
                intent.putExtra("UpPhotoNum", new String[]{"3", "Enterpriseimage"});
                intent.putExtra("PhootObjString", mIntentPhoto);
                startActivityForResult(intent, 101);
                break;

            case R.id.product_new_group_btn:
                selectGroupDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds mIntentPhoto without the entry at photoId, copying only title, photo and serverimg
     * of the kept entries, and re-adds their rows with indexes renumbered from 0. Example:
     * deleting index 1 of three photos keeps entries 0 and 2, whose rows become 0 and 1.
     */
    private void DeletePhotoById(int photoId)
    {
        String jsonPhoStr = "[";
        mProNewPhotoListLayout.removeAllViews();
        JsonArray jsonPhotoArray = GsonJsonUtil.parse(mIntentPhoto)
                .getAsJsonArray();

        int x = 0;
        for (int i = 0; i < jsonPhotoArray.size(); i++)
        {
            JsonObject jsonEntity = new JsonObject();
            JsonObject PhotoobjEntity = jsonPhotoArray.get(i)
                    .getAsJsonObject();
            if (i != photoId)
            {
                jsonEntity.addProperty("title",
                        Common.StringToAsString(PhotoobjEntity, "title"));
                jsonEntity.addProperty("photo",
                        Common.StringToAsString(PhotoobjEntity, "photo"));
                jsonEntity.addProperty("serverimg",
                        Common.StringToAsString(PhotoobjEntity, "serverimg"));
                jsonPhoStr = jsonPhoStr + jsonEntity.toString() + ",";
                mProNewPhotoListLayout.addView(PhotoItemView(PhotoobjEntity, x++));

            }
        }

        // jsonPhoStr always starts with "[", so this branch always runs; Common.subLastString is
        // applied to the trailing text before "]" closes the array.
        if (jsonPhoStr.length() >= 1)
        {
            jsonPhoStr = Common.subLastString(jsonPhoStr);
        }
        mIntentPhoto = jsonPhoStr + "]";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 101 that carries Photo_Attr is accepted, whatever the result
        // code, and replaces the photo list as a whole rather than merging into it.
        if (requestCode == 101 && data != null)
        {
            String Photo = data.getStringExtra("Photo_Attr");
            if (Photo != null)
            {
                mIntentPhoto = Photo;
                System.out.println("mIntentPhoto:" + mIntentPhoto);
                FillPhotoItem(Photo);
            }
        }
    }
}
