/*
 * Lets the user edit a group of linked products: each row holds an amount, a single price or
 * interval prices, and one picture, and the group shares a description. The rows arrive as JSON in
 * the intent, and a first-row price list or single price can be laid over row 0;
 * GroupProductAdapter renders the rows and reports image and interval-price taps. Adding a picture
 * runs a permission check, Matisse selection, Luban compression and an upload, and the returned
 * image is stored on the row recorded in addImageIndex. Confirm validates the rows, derives a min
 * and max price and returns everything as JSON; back deletes uploaded pictures and returns an
 * empty result.
 */
package com.talveto.app.ui.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.EditProductPriceBean;
import com.talveto.app.bean.EditSaleProductGroupInfo;
import com.talveto.app.bean.ImagePictureBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.GroupProductAdapter;
import com.talveto.app.ui.widget.MyGlideEngine;
import com.talveto.app.ui.widget.NoScrollListView;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 修改关联产品
 */

public class EditGroupProductActivity extends BaseAppCompatActivity implements View.OnClickListener {


    /**
     * Runs only once camera and storage-read permissions are granted. It opens the picker for one
     * image, with camera capture saved through the listed file provider authority, and the result
     * comes back under REQUEST_CODE_CHOOSE_PICTURE (1003).
     */
    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        @Override
        public void allPermissionGranted() {
            Matisse.from(EditGroupProductActivity.this)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)
                    .maxSelectable(1)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.talveto.app.takephotofileprovider"))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new MyGlideEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(REQUEST_CODE_CHOOSE_PICTURE);
        }

        @Override
        public void cancelToSettings() {
            ToastMaster.toast("请打开相机与储存权限！");
        }
    };

    /**
     * onActivityResult switches on the literals 1000, 1003 and 1020 rather than these names, so
     * changing a value here means changing the matching case too.
     */
    private final static int REQUEST_CODE_CHOOSE_PICTURE = 1003;
    private final static int REQUEST_CODE_PICTURE_DESCRIPTION = 1002;
    private final static int REQUEST_CODE_VIDEO_DESCRIPTION = 1005;
    private final static int REQUEST_CODE_CHOOSE_VIDEO = 1004;


    TextView tv_add;
    EditText et_desc;
    GroupProductAdapter adapter;
    private List<EditSaleProductGroupInfo> productInfos;
    NoScrollListView listView;
    /**
     * Row whose add-image button was tapped last. The upload callback writes the picture into this
     * row, so it must still point at the same row when the upload returns.
     */
    int addImageIndex = 0;
    private String explain;
    /**
     * Kept as the original price strings, not formatted numbers; "0" doubles as "no price found
     * yet" during the confirm scan.
     */
    private String minPrice = "0";
    private String maxPrice = "0";
    /**
     * Set before the interval-price editor opens and read back when its 1020 result arrives.
     */
    private int editIntervalPriceIndex = 0; // 记录正在编辑第几个区间价格
    private String unit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_product);
        // A present extra is parsed as a JSON array of rows. When it is absent, or parses to null,
        // one empty row is created, so the list is never empty and row 0 always exists for the
        // overlays below.
        if (getIntent().getStringExtra("SALE_PRODUCT_INFO_KEY") != null) {
            productInfos = new Gson().fromJson(getIntent().getStringExtra("SALE_PRODUCT_INFO_KEY"),
                            new TypeToken<List<EditSaleProductGroupInfo>>() {}.getType());
        }
        explain = getIntent().getStringExtra("SALE_PRODUCT_EXPLAIN_KEY");
        unit = getIntent().getStringExtra("SALE_PRODUCT_UNIT_KEY");
        if (productInfos == null) {
            productInfos = new ArrayList<>();
            productInfos.add(new EditSaleProductGroupInfo());
        }

        // A first-row interval list takes precedence, and the single-price extra is read only when
        // no list was passed. Either value replaces what the JSON gave row 0.
        List<EditProductPriceBean> intervalPrice = getIntent().getParcelableArrayListExtra("SALE_PRODUCT_FIRST_INTERVAL_PRICE_LIST");
        if (intervalPrice != null) {
            productInfos.get(0).setIntervalPrice(intervalPrice);
        } else {
            String price = getIntent().getStringExtra("SALE_PRODUCT_FIRST_PRICE");
            if (price != null) {
                productInfos.get(0).setPrice(price);
            }
        }
        listView = (NoScrollListView) findViewById(R.id.lv_product);
        adapter = new GroupProductAdapter(this, productInfos, unit);
        adapter.setOnImageClickListener(new GroupProductAdapter.OnImageClickListener() {
            @Override
            public void onImageAddClick(int index) {
                addImageIndex = index;
                checkPermission();
            }

            @Override
            public void onImageDeleteClick(int index) {

            }

            @Override
            public void onClickIntervalPrice(int index) {
                // Remembers the row so the edited list coming back in onActivityResult lands on
                // it.
                editIntervalPriceIndex = index;
                EditSaleProductGroupInfo info = productInfos.get(index);
                EditProductPriceActivity.show(EditGroupProductActivity.this, info.getIntervalPrice(), unit);
            }
        });
        tv_add = (TextView) findViewById(R.id.tv_add);
        et_desc = (EditText) findViewById(R.id.et_desc);
        if (explain != null) {
            et_desc.setText(explain);
        }
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_add.setOnClickListener(this);
        if (productInfos == null) {
            productInfos = new ArrayList<>();
        }
        listView.setAdapter(adapter);
        findViewById(R.id.navigationBar).setOnClickListener(this);

        // Only onTextChanged does work: it copies every edit into explain, so confirm returns the
        // current text.
        et_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                explain = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds a fresh helper on each tap and stores it in mPermissionsHelper, which the permission
     * and activity result callbacks forward to; once everything is granted, mPermissionsResult
     * opens the picker.
     */
    private void checkPermission() {
        mPermissionsHelper = new  PermissionsHelper.Builder()
                .camera()
                .readExternalStorage()
                .build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (mPermissionsHelper != null) {
            mPermissionsHelper.requestPermissionsResult(this, grantResults);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // New rows start empty and go into the same list the adapter holds, so notifying
                // the adapter is enough to show them.
                productInfos.add(new EditSaleProductGroupInfo());
                adapter.notifyDataSetChanged();
                break;
            case R.id.navigationBar:
                onBackPressed();
                break;
            case R.id.tv_back:
                // Each row's uploaded picture is deleted on the server before leaving. The result
                // is RESULT_OK with no extras, unlike the confirm result.
                if (productInfos.size() > 0) {
                    for (int i=0; i<productInfos.size(); i++) {
                        deletePicture(i);
                    }
                }
                productInfos = null;
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_confirm:
                // Fewer than two rows is rejected before any other check.
                if (productInfos.size() < 2) {
                    ToastMaster.toast("关联产品数量不能少于两个");
                    return;
                }
                if (EditGroupProductActivity.this.getCurrentFocus() != null) {
                    ((InputMethodManager) getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Reset on each confirm so that an earlier attempt, stopped by the amount check,
                // leaves no bounds behind.
                minPrice = "0";
                maxPrice = "0";
                for(EditSaleProductGroupInfo info : productInfos) {
                    // The first row with an empty amount stops the scan, and no result is sent.
                    if (info.getAmount() == null || TextUtils.isEmpty(info.getAmount())) {
                        ToastMaster.toast("请填写产品数量");
                        return;
                    }
                    // A row with a non-empty interval list contributes only its interval prices,
                    // and the continue skips its single price. Entries with a null price are
                    // ignored.
                    if (info.getIntervalPrice() != null && info.getIntervalPrice().size() > 0) {
                        for (EditProductPriceBean bean : info.getIntervalPrice()) {
                            if (bean.getPrice() != null) {
                                if (Double.valueOf(bean.getPrice()) > Double.valueOf(maxPrice)) {
                                    maxPrice = bean.getPrice();
                                }
                                // While minPrice is still "0" no price has been seen, so the first
                                // price always becomes the minimum. For rows priced "12.5" then
                                // "8": after the first row, max and min are both "12.5"; the
                                // second is not above 12.5 but is below it, giving min "8" and max
                                // "12.5".
                                if (Double.valueOf(bean.getPrice()) < Double.valueOf(minPrice)
                                        || minPrice.equals("0") || minPrice.isEmpty()) {
                                    minPrice = bean.getPrice();
                                }
                            }
                        }
                        continue;
                    }
                    // Rows with neither interval prices nor a non-empty single price add nothing;
                    // if no row has any price, both bounds are returned as "0".
                    if (info.getPrice() != null && !info.getPrice().isEmpty() && info.getPrice() != null) {
                        if (Double.valueOf(info.getPrice()) > Double.valueOf(maxPrice)) {
                            maxPrice = info.getPrice();
                        }
                        if (Double.valueOf(info.getPrice()) < Double.valueOf(minPrice)
                                || minPrice.equals("0") || minPrice.isEmpty()) {
                            minPrice = info.getPrice();
                        }
                    }
                }

                Intent successIntent = new Intent();
                // The rows go back as JSON under the same key they arrived with, together with the
                // description and the two bounds.
                successIntent.putExtra("SALE_PRODUCT_INFO_KEY", new Gson().toJson(productInfos));
                successIntent.putExtra("SALE_PRODUCT_EXPLAIN_KEY", explain);
                successIntent.putExtra("SALE_PRODUCT_MIN_PRICE_KEY", minPrice);
                successIntent.putExtra("SALE_PRODUCT_MAX_PRICE_KEY", maxPrice);
                setResult(Activity.RESULT_OK, successIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled; a cancelled picker or price editor
        // changes nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1000:
                    if (mPermissionsHelper != null) {
                        mPermissionsHelper.activityResult(this, requestCode);
                    }
                    break;
                case 1003: // 图片 从 本地相册 选择 进入
                    // Each selected path is compressed and uploaded separately; since
                    // maxSelectable(1) is set, there is one path.
                    List<String> mPictures = Matisse.obtainPathResult(data);
                    if (mPictures != null && !mPictures.isEmpty()) {
                        for (String path : mPictures) {
                            compressPicture(path);
                        }
                    }
                    break;
                case 1020:
                    String priceList = data.getStringExtra("PRODUCT_PRICE_LIST");
                    // A missing or empty list clears the row's interval prices, so confirm falls
                    // back to that row's single price.
                    if (priceList != null && !TextUtils.isEmpty(priceList)) {
                        List<EditProductPriceBean> productPriceBean = new Gson().fromJson(priceList,
                                new TypeToken<List<EditProductPriceBean>>() {}.getType());
                        productInfos.get(editIntervalPriceIndex).setIntervalPrice(productPriceBean);
                    } else {
                        productInfos.get(editIntervalPriceIndex).setIntervalPrice(null);
                    }
                    adapter.setData(productInfos);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private void compressPicture(String image) {
        // Writes the compressed copy into the app's internal files directory. The progress shown
        // in onStart is hidden before the upload shows its own.
        Luban
                .with(this)
                .load(image)
                .setTargetDir(getFilesDir().getPath())
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        showProgress("处理图片中...");
                    }

                    @Override
                    public void onSuccess(File file) {
                        hideProgress();
                        uploadPicture(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastMaster.toast("图片处理失败，请重试");
                        hideProgress();
                    }
                }).launch();
    }


    private void uploadPicture(File file) {
        if (!file.exists()) {
            ToastMaster.toast("图片不存在，请重新选择");
            hideProgress();
            return;
        }

        showProgress("上传中...");
        // Sends the file as multipart form data under the part name "img", with a "tag" part set
        // to "photo".
        RequestBody requestFile = RequestBody.create(MultipartBody.FORM, file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("img", file.getName(), requestFile);
        MultipartBody.Part tag = MultipartBody.Part.createFormData("tag", "photo");
        ServiceClient.getService()
                .uploadProductPicture(tag, Arrays.asList(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<ImagePictureBean>>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<List<ImagePictureBean>> listServiceResult) {
                        List<ImagePictureBean> result = listServiceResult.getResult();
                        if (result != null) {
                            // The first returned image is stored both as the bean, whose id
                            // deletePicture later needs, and as the row's image value used by the
                            // adapter.
                            productInfos.get(addImageIndex).setImagePictureBean(result.get(0));
                            productInfos.get(addImageIndex).setImage(result.get(0).getImage());
                        } else {
                            ToastMaster.toast("上传失败，请重试");
                        }
                        // The list is refreshed after a filled result and after a null one alike;
                        // the progress dialog is hidden in both cases and on error.
                        adapter.notifyDataSetChanged();
                        hideProgress();
                    }

                    @Override
                    public void onError(String err) {
                        super.onError(err);
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });

    }

    private void deletePicture(int index) {
        // Rows without an uploaded picture are skipped. The local fields are cleared before the
        // request, and the server's response, success or failure, changes nothing further.
        ImagePictureBean imagePictureBean = productInfos.get(index).getImagePictureBean();
        if (imagePictureBean != null) {
            String id = imagePictureBean.getId();
            String image = imagePictureBean.getImage();
            productInfos.get(index).setImagePictureBean(null);
            productInfos.get(index).setImage(null);
            ServiceClient.getService()
                    .deletePicture(id, image)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<ServiceResult>() {
                        @Override
                        public void onSuccess(@NonNull ServiceResult serviceResult) {

                        }

                        @Override
                        public void onError(String err) {
                            super.onError(err);
                        }
                    });
        }
    }
}
