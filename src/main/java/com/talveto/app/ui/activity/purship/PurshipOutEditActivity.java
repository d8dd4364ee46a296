/*
 * Edits an outbound stock record and its photos, then saves it to the server. The record and its
 * product list arrive as JSON strings in the launching intent and are parsed with
 * PurshipInEditActivity helpers into one bean that the screen fills its views from. The user picks
 * an outbound type from a popup list, fills in the buyer, total price and note, and manages up to
 * five photos. Each photo is picked through Matisse after a permission check, compressed by Luban
 * and uploaded; photos can also be deleted on the server or reordered by dragging. Saving
 * validates the input, writes the view values back into the bean, posts it as JSON, broadcasts
 * refresh events and closes the screen.
 */
package com.talveto.app.ui.activity.purship;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.ImagePictureBean;
import com.talveto.app.bean.ProductStockProductbean;
import com.talveto.app.bean.PurshipSaveBean;
import com.talveto.app.bean.PurshipSaveProductBean;
import com.talveto.app.bean.RefreshProductManageList;
import com.talveto.app.bean.RefreshPurshipDetail;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.AddPictureListAdapter;
import com.talveto.app.ui.adapter.IndependentProcedureSortAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.ProductPurshipAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.ui.widget.MyGlideEngine;
import com.talveto.app.ui.widget.MyPopupWindow;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.MoneyValueFilter;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.StringUtils;
import com.talveto.app.utils.ToastMaster;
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

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PurshipOutEditActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key for the record JSON; show writes it and initData reads it back.
     */
    private static final String KEY_PURSHIP_SAVE = "key_purship_save";
    /**
     * Intent extra key for the product list JSON, passed the same way as the record key.
     */
    private static final String KEY_PURSHIP_INFO = "key_purship_info";
    /**
     * Passed to Matisse forResult and matched in onActivityResult to tell the picker's result from
     * the permission settings result.
     */
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 1003;

    /**
     * Photo cap. It limits the picture adapter, sets how many more images the picker may return,
     * and marks where the draggable photo positions end.
     */
    private static final int PICTURE_MAX_SIZE = 5;
    /**
     * Raw JSON strings from the intent, kept until bindData parses them.
     */
    private String mPurshipSaveInfo;
    private String mProductInfo;
    /**
     * The adapter holds this same list instance, so bindData clears and refills it in place rather
     * than replacing it. Save reads each product's edited count and price from here.
     */
    private List<ProductStockProductbean> mProductList;
    private ProductPurshipAdapter mAdapter;
    /**
     * Stays null until bindData parses it. The delivery listener and the save path both write into
     * it, so both rely on bindData having run first.
     */
    private PurshipSaveBean mPurshipSaveBean;
    private LinearLayout llBuyer;
    private TextView tvDeliveryType;
    private EditText etBuyer;
    private EditText etPrice;
    private EditText etExplain;
    private RecyclerView rlProduct;
    private TextView tvSave;
    private RecyclerView rvPhotoList;
    private AddPictureListAdapter mPictureAdapter;
    /**
     * Shared with mPictureAdapter. Adapter positions at or past this list's size are not photos,
     * which the drag callback uses to decide what may move.
     */
    private List<ImagePictureBean> mPictureList;

    private IndependentProcedureSortAdapter mSortAdapter;
    private MyPopupWindow mStockTypePopup;
    /**
     * Parallel lists: index i of the titles labels the type code at index i, for example index 5
     * pairs the sixth title with code "8".
     */
    private List<String> mDeliveryTitle;
    private List<String> mDeliveryType;


    /**
     * Called by the popup's adapter when a row is tapped. On a selection it redraws the list,
     * shows the title, stores the code in the bean, and shows the buyer row only for code "1". In
     * every case it then closes the popup.
     */
    private IndependentProcedureSortAdapter.Listener mDeliveryListener = new IndependentProcedureSortAdapter.Listener() {
        @Override
        public void chooseSortType(String title, String type, Boolean isSelected) {
            if (isSelected){
                mSortAdapter.notifyDataSetChanged();
                tvDeliveryType.setText(title);
                mPurshipSaveBean.setDeliveryType(type);
                if ("1".equalsIgnoreCase(type)) {
                    llBuyer.setVisibility(View.VISIBLE);
                } else {
                    llBuyer.setVisibility(View.GONE);
                }
            }
            mStockTypePopup.dismiss();
        }
    };

    /**
     * Starts this screen; both arguments are JSON strings that bindData parses later.
     */
    public static void show(Activity activity, String purshipSaveInfo, String productPurshipInfo){
        Intent intent = new Intent();
        intent.setClass(activity, PurshipOutEditActivity.class);
        intent.putExtra(KEY_PURSHIP_SAVE, purshipSaveInfo);
        intent.putExtra(KEY_PURSHIP_INFO, productPurshipInfo);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purship_out_edit);

        // The order matters: initView attaches the adapters that initData creates, and bindData
        // writes into views that initView looks up.
        initData();
        initView();
        bindData();
    }

    private void initData() {
        Intent intent = getIntent();
        mPurshipSaveInfo = intent.getStringExtra(KEY_PURSHIP_SAVE);
        mProductInfo = intent.getStringExtra(KEY_PURSHIP_INFO);

        mProductList = new ArrayList<>();
        mAdapter = new ProductPurshipAdapter(this, mProductList, true, false);

        mDeliveryTitle = Arrays.asList("产品销售", "转化为其它产品", "赠送", "丢失", "损坏", "自然报废", "其他");
        mDeliveryType = Arrays.asList("1", "2", "3", "4", "5", "8", "9");
        // The stored type is marked as selected later, in bindData, through didSelected.
        mSortAdapter = new IndependentProcedureSortAdapter(this, mDeliveryTitle, mDeliveryType, -1);
        mSortAdapter.setmListener(mDeliveryListener);


        mPictureList = new ArrayList<>();
        mPictureAdapter = new AddPictureListAdapter(this, mPictureList);
        // Caps the picture adapter at the same five photos that the picker and drag logic assume.
        mPictureAdapter.setMaxSize(PICTURE_MAX_SIZE);
        mPictureAdapter.setListClick(mListClick);
    }

    private void initView() {
        // 初始化标题
        initToolbar();

        tvDeliveryType = findViewById(R.id.tv_stockType);
        llBuyer = findViewById(R.id.ll_buyer);
        etBuyer = findViewById(R.id.et_buyer);
        etPrice = findViewById(R.id.et_price);
        etExplain = findViewById(R.id.et_explain);
        rlProduct = findViewById(R.id.rl_product);
        tvSave = findViewById(R.id.tv_save);

        rvPhotoList = findViewById(R.id.rv_photo_list);

        // Total price input passes through MoneyValueFilter.
        etPrice.setFilters(new InputFilter[] {new MoneyValueFilter()});

        rlProduct.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rlProduct.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL, R.color.color_F3F3F3));
        rlProduct.setAdapter(mAdapter);
        rlProduct.setFocusable(false);

        rvPhotoList.setLayoutManager(new GridLayoutManager(this, 3));
        rvPhotoList.setFocusable(false);
        // With nested scrolling off, the photo grid scrolls together with the surrounding page
        // instead of scrolling on its own.
        rvPhotoList.setNestedScrollingEnabled(false);
        rvPhotoList.setHasFixedSize(true);
        rvPhotoList.setAdapter(mPictureAdapter);

        // Attaches mItemTouch so that a long press on a photo starts a drag to reorder it.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mItemTouch);
        itemTouchHelper.attachToRecyclerView(rvPhotoList);

        tvSave.setOnClickListener(mClick);

        tvDeliveryType.setOnClickListener(mClick);
    }


    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private void bindData() {
        // A record with an id is an existing one: for it, both the total price field and the
        // per-product prices are locked, and only new records can edit them.
        mPurshipSaveBean = PurshipInEditActivity.jsonToPurshipSaveArray(mPurshipSaveInfo);
        etPrice.setEnabled(TextUtils.isEmpty(mPurshipSaveBean.getId()));
        mAdapter.setPriceEditable(TextUtils.isEmpty(mPurshipSaveBean.getId()));
        mProductList.clear();
        List<ProductStockProductbean> productlist = PurshipInEditActivity.jsonToProductStockArray(mProductInfo);
        mProductList.addAll(productlist);

        // The product list is hidden when empty and refreshed only when it has rows.
        if (mProductList.size() <= 0) {
            rlProduct.setVisibility(View.GONE);
        } else {
            rlProduct.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
        mPictureList.clear();
        int i = 0;
        // Pairs each getImg entry with the getPics entry at the same index, storing them as images
        // and image. Save later writes the getImage values back as the bean's img list.
        for (String img : mPurshipSaveBean.getImg()) {
            ImagePictureBean bean = new ImagePictureBean();
            bean.setImages(img);
            bean.setImage(mPurshipSaveBean.getPics().get(i));
            mPictureList.add(bean);
            i++;
        }
        mPictureAdapter.notifyDataSetChanged();
        // 出库类型
        i = 0;
        // Looks up the stored type code in mDeliveryType. For example, a stored "8" matches index
        // 5, so that row is selected, its title is shown and the buyer row is hidden. When no code
        // matches, nothing is selected and the title keeps its layout text.
        for (String type : mDeliveryType) {
            if (type.equalsIgnoreCase(mPurshipSaveBean.getDeliveryType())) {
                mSortAdapter.didSelected(i);
                tvDeliveryType.setText(mDeliveryTitle.get(i));
                llBuyer.setVisibility("1".equalsIgnoreCase(type) ? View.VISIBLE : View.GONE);
                break;
            }
            i++;
        }
        // The text fields are filled last, from the bean's stored buyer, note and total price.
        etBuyer.setText(mPurshipSaveBean.getObject());
        etExplain.setText(mPurshipSaveBean.getExplain());
        etPrice.setText(mPurshipSaveBean.getTotalPrice());
    }

    /*****************************************************************************************
     * *
     * 弹框
     * *
     ***************************************************************************************/
    /**
     * 出库类型
     */
    private void showStockTypePopup() {
        // The popup is built once on first use and then reused; later calls only show it again if
        // it is not already showing.
        if (mStockTypePopup == null) {
            View contentView = LayoutInflater.from(this)
                    .inflate(R.layout.pop_independent_procedure_sort_list, null);
            View view = contentView.findViewById(R.id.cl_transparent);
            RecyclerView tvTemp = contentView.findViewById(R.id.rv_list);

            // Taps on the popup's transparent area are routed to the shared click listener mClick.
            view.setOnClickListener(mClick);

            tvTemp.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            tvTemp.setAdapter(mSortAdapter);
            tvTemp.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_CCCCCC));
            tvTemp.setFocusable(false);

            // 创建一个PopuWidow对象
            mStockTypePopup = new MyPopupWindow(contentView);
            // 设置PopupWindow的宽度
            mStockTypePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置PopupWindow的高度
            mStockTypePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            mStockTypePopup.setFocusable(true);
            // Gives the popup a fully transparent background, so the screen underneath shows
            // through the full-screen popup.
            mStockTypePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mStockTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });

            // 显示PopupWindow，以tvDeliveryType为锚点
            mStockTypePopup.showAsDropDown(tvDeliveryType);
        } else {
            if (!mStockTypePopup.isShowing()) {
                mStockTypePopup.showAsDropDown(tvDeliveryType);
            }
        }
    }
    /*****************************************************************************************
     * *
     * 权限
     * *
     ***************************************************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled; request code 1000 is handed to the
        // permission helper.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // 权限设置页返回
                case 1000:
                    if (mPermissionsHelper != null) {
                        mPermissionsHelper.activityResult(this, requestCode);
                    }
                    break;
                case REQUEST_CODE_CHOOSE_PICTURE:
                    // Each chosen path is compressed and uploaded on its own, so several uploads
                    // can run at once. Photos are appended in the order the uploads finish.
                    List<String> list = Matisse.obtainPathResult(data);
                    if (list != null && !list.isEmpty()) {
                        for (String file : list) {
                            compressPicture(file);
                        }
                    }
                    break;
            }
        }
    }

    //删除图片
    private void deletePicture(final int position) {
        // The photo is removed locally only after the server confirms the delete. It is removed by
        // object, not by position, so the right photo goes even if the list changed while the
        // request ran.
        showProgress("提交中...");
        final ImagePictureBean image = mPictureList.get(position);
        String exportID = image.getId();
        String img = image.getImage();

        ServiceClient.getService().deletePicture(exportID, img)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult user) {
                        //删除
                        mPictureList.remove(image);

                        mPictureAdapter.notifyDataSetChanged();
                        hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });
    }

    //获取权限
    private void checkPermission() {
        // A new helper is built on each request and stored in the inherited field, which
        // onActivityResult and onRequestPermissionsResult both read.
        mPermissionsHelper = new PermissionsHelper.Builder()
                .camera()
                .readExternalStorage()
                .build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults are forwarded to the helper, which then calls mPermissionsResult.
        if (mPermissionsHelper != null) {
            mPermissionsHelper.requestPermissionsResult(this, grantResults);
        }
    }

    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        @Override
        public void allPermissionGranted() {
            // Remaining photo slots, for example 5 - 2 = 3 images when two photos are already
            // attached.
            int size = PICTURE_MAX_SIZE - mPictureList.size();
            Matisse.from(PurshipOutEditActivity.this)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)//单类型选择
                    .maxSelectable(size)//最多可选照片数
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.talveto.app.takephotofileprovider"))//拍照使用FileProvider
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
    /*****************************************************************************************
     * *
     * 删除、添加  的响应监听
     * *
     ***************************************************************************************/
    //删除、添加  图片  的响应监听
    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onTagClick(int type, int position) {
            // Type 0 deletes the photo at that position and type 2 opens the picker; type 1 does
            // nothing.
            switch (type) {
                // 删除
                case 0:
                    deletePicture(position);
                    break;
                case 1:

                    break;
                // 添加
                case 2:
                    checkPermission();
                    break;
            }
        }
    };

    /*****************************************************************************************
     * *
     * 图片拖动排序监听
     * *
     ***************************************************************************************/
    private ItemTouchHelper.Callback mItemTouch = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder
                viewHolder) {
            // Only positions inside the photo list can be dragged; later positions get no movement
            // flags.
            int position = viewHolder.getAdapterPosition();
            if (position < mPictureList.size()) {//可拖动
                int dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else {//不可拖动
                int dragFlags = 0;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position

            int size = mPictureList.size();
            // With fewer than five photos, any target at or past the list size is refused. For
            // example, with 3 photos, position 3 is refused. With five photos every target is
            // allowed.
            if (size < PICTURE_MAX_SIZE && toPosition >= size) {//禁止拖动到新增的图标中
                return false;
            }
            // The adapter reorders the items, and that order is the one save later sends.
            mPictureAdapter.moveItem(fromPosition, toPosition);
            return true;

        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // A full refresh after the drop redraws every cell in its final place.
            mPictureAdapter.notifyDataSetChanged();
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
    };
    /*****************************************************************************************
     * *
     * 响应监听 有数据  便于统一管理
     * *
     ***************************************************************************************/

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the fast-click check, so even a throttled tap still
            // hides it.
            hideKeyboard();
            if (FastClick.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_toolbar_back://返回
                    onBackPressed();
                    break;
                case R.id.tv_save://保存
                    saveProductpostStockLog(true);
                    break;
                case R.id.tv_stockType:
                    showStockTypePopup();
                    break;
            }
        }
    };


    //拍照后  对于压缩的返回和监听
    private void compressPicture(String path) {
        // The compressed copy is written to the app's private files directory, and that file is
        // what gets uploaded.
        Luban.with(this)
                .load(path)
                .setTargetDir(getFilesDir().getPath())                       // 压缩后保存的文件夹
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // The progress dialog shown here is closed on success just before the
                        // upload, which then shows its own.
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
                }).launch();    //启动压缩
    }


    //上传
    private void uploadPicture(File file) {
        if (file.exists()) {
            showProgress("上传中...");
            // Sends the image as the form part named img, plus a text part tag with the value
            // photo.
            RequestBody requestFile = RequestBody.create(MultipartBody.FORM, file);
            MultipartBody.Part parts = MultipartBody.Part.createFormData("img", file.getName(), requestFile);
            MultipartBody.Part parts2 = MultipartBody.Part.createFormData("tag", "photo");
            List<MultipartBody.Part> list = new ArrayList<>();
            list.add(parts);
            ServiceClient.getService().uploadProductPicture(parts2, list)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<ServiceResult<List<ImagePictureBean>>>() {
                        @Override
                        public void onSuccess(@NonNull ServiceResult<List<ImagePictureBean>> user) {
                            //得到名称地址
                            List<ImagePictureBean> images = user.getResult();
                            // Every image the server returns is appended. When the result is null,
                            // the user gets a toast but the grid is still refreshed.
                            if (images != null) {
                                for (ImagePictureBean name : images) {
                                    mPictureList.add(name);
                                }
                            } else {
                                ToastMaster.toast("上传失败，请重试");
                            }

                            mPictureAdapter.notifyDataSetChanged();
                            hideProgress();
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            ToastMaster.toast("请求失败，请重试");
                            hideProgress();
                        }
                    });

        } else {
            ToastMaster.toast("图片不存在，请重新选择");
            hideProgress();
        }
    }

    /**
     * isSave only decides whether the progress dialog is shown; the request is sent either way.
     */
    private void saveProductpostStockLog(final boolean isSave) {
        // The type is read from the bean, where the popup listener or the loaded record set it,
        // not from the title text.
        final String deliveryType = mPurshipSaveBean.getDeliveryType();
        final String buyer = etBuyer.getText().toString();
        final String price = etPrice.getText().toString();
        final String explain = etExplain.getText().toString();
        // 出库类型
        if (TextUtils.isEmpty(deliveryType)) {
            ToastMaster.toast("请选择出库类型");
            return;
        }
        // 购买方
        if (llBuyer.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(buyer)) {
                ToastMaster.toast("请填写购买方");
                return;
            }
        }
        // 出库金额
        if (TextUtils.isEmpty(price)) {
            ToastMaster.toast("请填写出库金额");
            return;
        }

        // Each product needs an outbound count and price, and a numeric custom amount that is at
        // least the count. For example, an amount of 10 with a count of 12 is refused. The last
        // two checks show the same message.
        for (ProductStockProductbean product : mProductList) {
            if (TextUtils.isEmpty(product.getPurshipEditCount())
                    || TextUtils.isEmpty(product.getPurshipEditPrice())) {
                ToastMaster.toast("请填写完整" + product.getProductName() + "的出库信息");
                return;
            }
            if (TextUtils.isEmpty(product.getCustomAmount()) || !StringUtils.isDoubleOrFloat(product.getCustomAmount())) {
                ToastMaster.toast("出库数量不能大于库存数量");
                return;
            }
            if (Float.valueOf(product.getCustomAmount()) < Float.valueOf(product.getPurshipEditCount())) {
                ToastMaster.toast("出库数量不能大于库存数量");
                return;
            }
        }

        // The member id goes into the bean and is also sent as the request's own parameter.
        String customerID = MemberUtils.getMemberId(this);
        mPurshipSaveBean.setMember(customerID);
        mPurshipSaveBean.setStockType("2");//出库
        // The buyer is cleared when the row is hidden, so a buyer typed under type "1" is not
        // saved with any other type.
        if (llBuyer.getVisibility() == View.VISIBLE) {
            mPurshipSaveBean.setObject(buyer);
        } else {
            mPurshipSaveBean.setObject("");
        }
        mPurshipSaveBean.setTotalPrice(price);
        mPurshipSaveBean.setExplain(explain);

        // The product list is rebuilt from scratch from the current edits, replacing whatever the
        // bean held.
        List<PurshipSaveProductBean> products = new ArrayList<>();
        for (ProductStockProductbean product : mProductList) {
            PurshipSaveProductBean p = new PurshipSaveProductBean();
            p.setProductId(product.getProductId());
            p.setCount(product.getPurshipEditCount());
            p.setPrice(product.getPurshipEditPrice());
            products.add(p);
        }
        mPurshipSaveBean.setProduct(products);

        // The images are collected in the grid's current order, which keeps any drag reordering.
        List<String> imgs = new ArrayList<>();
        for (ImagePictureBean img : mPictureList) {
            imgs.add(img.getImage());
        }
        mPurshipSaveBean.setImg(imgs);

        String saveJson = PurshipInEditActivity.arrayToPurshipSaveJSON(mPurshipSaveBean);
        if (isSave) {
            showProgress("正在保存...");
        }
        ServiceClient.getService().saveProductpostStockLog(customerID, saveJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<Object>>() {
                    @Override
                    public void onSuccess(ServiceResult<Object> result) {
                        hideProgress();
                        EventBus.getDefault().post(new RefreshProductManageList());
                        EventBus.getDefault().post(new RefreshPurshipDetail());
                        // Only a new record with the bean's list flag set opens the record list.
                        // The screen then closes in every success case.
                        if (mPurshipSaveBean.isToPurshipList()
                                && TextUtils.isEmpty(mPurshipSaveBean.getId())) {
                            PurshipListActivity.show(PurshipOutEditActivity.this, false, mPurshipSaveBean.getCustomerCompanyID(), mPurshipSaveBean.getCustomerWareHouseID());
                        }

                        finish();
                    }

                    @Override
                    public void onError(String paramString) {
                        super.onError(paramString);
                        hideProgress();
                        // The server's own error message is shown to the user.
                        ToastMaster.toast(paramString);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }

}
