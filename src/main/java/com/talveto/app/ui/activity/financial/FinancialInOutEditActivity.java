/*
 * Hosts a form that creates or edits an "other" income or expense record, with up to nine photos
 * that the user can upload, delete and reorder. A caller starts it through one of the two show
 * methods, and initData reads the intent before the views are set up. The form and a photo grid
 * are filled from an existing record when one was passed in. Each picked image is compressed,
 * uploaded and then added to the shared picture list that backs the grid adapter. On save, the
 * fields and the picture URLs in their current grid order are posted as JSON; when the server
 * confirms, refresh events are broadcast and the screen closes.
 */
package com.talveto.app.ui.activity.financial;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.FinanceOtherDetailBean;
import com.talveto.app.bean.FinanceSaveBean;
import com.talveto.app.bean.ImagePictureBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.RefreshFinancialInOutDetail;
import com.talveto.app.bean.RefreshFinancialInOutList;
import com.talveto.app.bean.RefreshFinancialList;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.AddPictureListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.widget.MyGlideEngine;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.FlowerJsonUtils;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.MoneyValueFilter;
import com.talveto.app.utils.PermissionsHelper;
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

/**
 * 新增收入与支出
 */

public class FinancialInOutEditActivity extends BaseAppCompatActivity {

    //区别标记
    private static final String KEY_EDIT_TYPE = "key_edit_type";
    //ItemData
    private static final String KEY_EDIT_DATA = "key_edit_data";
    //其他支出目标MemberId
    private static final String KEY_COMPANY_ID = "key_company_id";
    //仓库ID
    private static final String KEY_WAREHOUSE_ID = "key_warehouse_id";

    //图片选择最大数量
    private static final int PICTURE_MAX_SIZE = 9;
    //选择图片
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 1003;

    /**
     * View references are assigned in initView, so anything that touches them must run after it in
     * onCreate.
     */
    private EditText etFinancialName;
    private TextView tvPriceTips;
    private EditText etPrice;
    private EditText etExplain;
    private RecyclerView rvPhotoList;
    private TextView tvSave;

    //列表适配器
    private AddPictureListAdapter mPictureAdapter;
    // 图片列表
    private List<ImagePictureBean> mPictureList;

    //SaveData
    //收入
    private boolean mIsFinancialIn;
    //编辑数据
    private FinanceOtherDetailBean mEditDetailBean;
    /**
     * These three fields always go into the save request. initData turns nulls into "" for the
     * first two, and mFinanceID stays "" for a new record, which the server request and
     * saveFinance use to tell a new record from an edit.
     */
    private String mMembercontactId = "";
    private String mWarehouseId = "";
    private String mFinanceID = "";

    /**
     * Opens the screen to edit an existing record. The bean is passed as a JSON string extra and
     * parsed back in initData, so its id, text fields and images come back with it.
     */
    public static void show(Activity activity, boolean isFinancialIn,
                            FinanceOtherDetailBean detailBean) {
        Intent intent = new Intent();
        intent.setClass(activity, FinancialInOutEditActivity.class);
        intent.putExtra(KEY_EDIT_TYPE, isFinancialIn);
        String dataJson = FlowerJsonUtils.financeOtherDetailBeanToJson(detailBean);
        intent.putExtra(KEY_EDIT_DATA, dataJson);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen for a new record. No data extra is set, so initData parses a null string,
     * and configData leaves the form empty unless the parsed bean carries an id.
     */
    public static void show(Activity activity, boolean isFinancialIn,
                            String memberContactId, String warehouseId) {
        Intent intent = new Intent();
        intent.setClass(activity, FinancialInOutEditActivity.class);
        intent.putExtra(KEY_EDIT_TYPE, isFinancialIn);
        intent.putExtra(KEY_COMPANY_ID, memberContactId);
        intent.putExtra(KEY_WAREHOUSE_ID, warehouseId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_in_out_edit);

        // Order matters here. initData sets the income/expense flag that initView uses for its
        // labels, initView finds rvPhotoList, which initPictureView configures, and
        // initPictureView creates the list and adapter that configData fills.
        initData();
        initView();
        initPictureView();
        configData();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra defaults to income.
        mIsFinancialIn = intent.getBooleanExtra(KEY_EDIT_TYPE, true);
        mMembercontactId = intent.getStringExtra(KEY_COMPANY_ID);
        mWarehouseId = intent.getStringExtra(KEY_WAREHOUSE_ID);

        String detaill = intent.getStringExtra(KEY_EDIT_DATA);
        mEditDetailBean = FlowerJsonUtils.jsonToFinanceOtherDetailBean(detaill);

        // Ids stored on an edited record replace the intent extras, but only when they are
        // non-empty.
        if (mEditDetailBean != null) {
            if (!TextUtils.isEmpty(mEditDetailBean.getMembercontactId())) {
                mMembercontactId = mEditDetailBean.getMembercontactId();
            }

            if (!TextUtils.isEmpty(mEditDetailBean.getWarehouseId())) {
                mWarehouseId = mEditDetailBean.getWarehouseId();
            }
        }

        if (TextUtils.isEmpty(mMembercontactId)) mMembercontactId = "";
        if (TextUtils.isEmpty(mWarehouseId)) mWarehouseId = "";
    }

    private void initView() {
        initToolbar();

        etFinancialName = findViewById(R.id.et_financial_name);
        tvPriceTips = findViewById(R.id.tv_price_tips);
        etPrice = findViewById(R.id.et_price);
        etExplain = findViewById(R.id.et_explain);

        rvPhotoList = findViewById(R.id.rv_photo_list);
        tvSave = findViewById(R.id.tv_save);

        // 金额提示
        if (mIsFinancialIn) {
            tvPriceTips.setText("收入金额：");
        } else {
            tvPriceTips.setText("支出金额：");
        }

        etPrice.setFilters(new InputFilter[]{new MoneyValueFilter()});

        //click
        tvSave.setOnClickListener(mClick);
    }

    // 初始化Toolbar
    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);

        TextView tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        if (mIsFinancialIn) {
            tvToolbarTitle.setText("录入其它收入");
        } else {
            tvToolbarTitle.setText("录入其它支出");
        }
    }

    private void configData() {
        // The form is filled only when the bean has a non-empty id. Setting mFinanceID here is
        // what puts saveFinance on the edit path.
        if (mEditDetailBean != null && !TextUtils.isEmpty(mEditDetailBean.getId())) {
            mFinanceID = mEditDetailBean.getId();

            etFinancialName.setText(mEditDetailBean.getName());
            etPrice.setText(mEditDetailBean.getPrice());
            etExplain.setText(mEditDetailBean.getContent());

            // The list object is cleared in place rather than replaced, because the adapter holds
            // this same instance.
            mPictureList.clear();
            List<FinanceOtherDetailBean.ImgBean> imgList = mEditDetailBean.getImg();
            for (FinanceOtherDetailBean.ImgBean imgBean : imgList) {
                ImagePictureBean image = new ImagePictureBean();
                image.setImages(imgBean.getPics());
                image.setImage(imgBean.getImg());
                mPictureList.add(image);
            }
            mPictureAdapter.notifyDataSetChanged();
        }
    }

    //提交保存
    private void saveFinancial() {
        String name = etFinancialName.getText().toString();
        String price = etPrice.getText().toString();
        String explain = etExplain.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastMaster.toast("请输入项目名称");
            return;
        }
        if (TextUtils.isEmpty(price)) {
            if (mIsFinancialIn) {
                ToastMaster.toast("请输入收入金额");
            } else {
                ToastMaster.toast("请输入支出金额");
            }
            return;
        }
        // Rejects amounts that parse to zero or less. For example, "0.00" parses to 0.0 and shows
        // the "correct amount" toast. Input goes through MoneyValueFilter in initView before it
        // gets here.
        if (Float.parseFloat(price) <= 0) {
            if (mIsFinancialIn) {
                ToastMaster.toast("请输入正确的收入金额");
            } else {
                ToastMaster.toast("请输入正确的支出金额");
            }
            return;
        }
        if (TextUtils.isEmpty(explain)) {
            ToastMaster.toast("请填写内容");
            return;
        }

        String member = MemberUtils.getMemberId(this);
        FinanceSaveBean detailBean = new FinanceSaveBean();
        detailBean.setId(mFinanceID);
        detailBean.setMember(member);
        detailBean.setName(name);
        detailBean.setPrice(price);
        detailBean.setContent(explain);
        // Income is sent as type "1" and expense as "2".
        detailBean.setType(mIsFinancialIn ? "1" : "2");
        detailBean.setMembercontactId(mMembercontactId);
        detailBean.setWarehouseId(mWarehouseId);

        // Only each picture's image URL is sent, in the list's current order, so a drag reorder in
        // the grid changes the saved order.
        List<String> list = new ArrayList<>();
        for (ImagePictureBean image : mPictureList) {
            list.add(image.getImage());
        }
        detailBean.setImg(list);

        String detailJson = FlowerJsonUtils.financeSaveBeanToJson(detailBean);
        // This caller always passes true, so the saving dialog is always shown.
        saveFinance(true, detailJson);
    }

    // 保存财物信息数据
    private void saveFinance(boolean isDialog, String data) {
        if (isDialog) showProgress("正在保存...");

        ServiceClient.getService().saveFinance(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<Object>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<Object> serviceResult) {
                        hideProgress();
                        // An error value of "1" means success here. The server message is shown on
                        // both branches, and the screen closes only on success.
                        if ("1".equals(serviceResult.getError())) {
                            ToastMaster.toast(serviceResult.getMsg());

                            // The general list is always refreshed. The in/out list and detail
                            // views are refreshed only after an edit, when mFinanceID is
                            // non-empty.
                            EventBus.getDefault().post(new RefreshFinancialList());
                            if (!TextUtils.isEmpty(mFinanceID)) {
                                EventBus.getDefault().post(new RefreshFinancialInOutList());
                                EventBus.getDefault().post(new RefreshFinancialInOutDetail());
                            }
                            finish();
                        } else {
                            ToastMaster.toast(serviceResult.getMsg());
                        }
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        hideProgress();
                        ToastMaster.toast(e);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }

    // 初始化图片选择列表VIew
    private void initPictureView() {
        // 初始化列表
        mPictureList = new ArrayList<>();
        // 初始化适配器
        mPictureAdapter = new AddPictureListAdapter(this, mPictureList);
        // The adapter is given the same nine-image cap used for the picker count and in onMove.
        mPictureAdapter.setMaxSize(PICTURE_MAX_SIZE);
        // 图片项点击事件监听器
        mPictureAdapter.setListClick(mListClick);

        // The photo grid has three columns and scrolling is disabled, so it scrolls along with its
        // parent view instead of by itself.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvPhotoList.setLayoutManager(layoutManager);
        rvPhotoList.setFocusable(false);
        rvPhotoList.setNestedScrollingEnabled(false);
        rvPhotoList.setHasFixedSize(true);
        // 设置适配器
        rvPhotoList.setAdapter(mPictureAdapter);
        // 设置拖动
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemTouch);
        // Drag-to-reorder goes through mItemTouch, which moves items inside the adapter.
        mItemTouchHelper.attachToRecyclerView(rvPhotoList);
    }

    /********************************************** 图片删除、调整顺序 **********************************************/

    // 检测权限
    private void checkPermission() {
        // A new helper is built on each add tap, asking for camera and external storage read. Its
        // outcome arrives in mPermissionsResult.
        mPermissionsHelper = new PermissionsHelper.Builder()
                .camera()
                .readExternalStorage()
                .build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(FinancialInOutEditActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The grant results are handed to the helper that the last checkPermission call created.
        // The null check covers results arriving before any request was made.
        if (mPermissionsHelper != null) {
            mPermissionsHelper.requestPermissionsResult(FinancialInOutEditActivity.this, grantResults);
        }
    }

    /*
     * 压缩图片
     * */
    private void compressPicture(String path) {
        // 压缩图片
        Luban.with(this)
                .load(path)
                .setTargetDir(getFilesDir().getPath())
                .setCompressListener(new OnCompressListener() { // listener
                    @Override
                    public void onStart() {
                        showProgress("处理图片中...");
                    }

                    @Override
                    public void onSuccess(File file) {
                        hideProgress();

                        // The progress dialog is hidden before the upload starts, and the upload
                        // then shows its own dialog.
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
        // If the compressed file is missing, the upload is skipped and the user is asked to choose
        // again.
        if (file.exists()) {
            showProgress("上传中...");
            // The file goes as the multipart part "img", with a form field "tag" set to "photo".
            RequestBody fileParam = RequestBody.create(MultipartBody.FORM, file);
            MultipartBody.Part image = MultipartBody.Part.createFormData("img", file.getName(), fileParam);
            MultipartBody.Part tag = MultipartBody.Part.createFormData("tag", "photo");

            ServiceClient.getService().uploadProductPicture(tag, Arrays.asList(image))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<ServiceResult<List<ImagePictureBean>>>() {
                        @Override
                        public void onSuccess(@NonNull ServiceResult<List<ImagePictureBean>> serviceResult) {
                            List<ImagePictureBean> list = serviceResult.getResult();
                            if (list != null) {
                                // The server's picture beans are appended, so the grid order
                                // follows the order in which uploads finish, not the order in
                                // which images were picked.
                                mPictureList.addAll(list);
                            } else {
                                ToastMaster.toast("上传失败，请重试");
                            }
                            // 更新图片列表
                            mPictureAdapter.notifyDataSetChanged();
                            // 取消提示框
                            hideProgress();
                        }

                        @Override
                        public void onError(String e) {
                            super.onError(e);
                            ToastMaster.toast("请求失败，请重试");
                            hideProgress();
                        }
                    });
        } else {
            ToastMaster.toast("图片不存在，请重新选择");
            hideProgress();
        }
    }

    // 删除图片
    private void deletePicture(int position) {
        // The bean is captured before the async call so that removal is done by object. An index
        // shift during the request then cannot remove the wrong picture.
        showProgress("提交中...");
        // 被删除的数据
        final ImagePictureBean image = mPictureList.get(position);
        String strId = image.getId();
        String strUrl = image.getImage();
        ServiceClient.getService().deletePicture(strId, strUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult serviceResult) {
                        // The picture is removed locally after any successful response, whatever
                        // the result content is.
                        mPictureList.remove(image);
                        mPictureAdapter.notifyDataSetChanged();
                        hideProgress();
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理返回数据
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // 从权限设置页返回
                case 1000:
                    if (mPermissionsHelper != null) {
                        // The settings-return code is passed back to the permission helper so it
                        // can check the permissions again.
                        mPermissionsHelper.activityResult(this, requestCode);
                    }
                    break;
                case REQUEST_CODE_CHOOSE_PICTURE:
                    // Every returned path goes through compression and then upload. The picker's
                    // maxSelectable limit keeps the total within nine.
                    List<String> paths = Matisse.obtainPathResult(data);
                    if (paths != null && !paths.isEmpty()) {
                        for (String path : paths) {
                            compressPicture(path);
                        }
                    }
                    break;
            }
        }
    }

    /**************************************************** 监听事件 ****************************************************/

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the fast-click check, so it closes even when a rapid
            // repeat click is ignored.
            hideKeyboard();

            if (FastClick.isFastClick()) return;
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_save:
                    saveFinancial();
                    break;
            }
        }
    };

    // 各点击事件监听：0 删除，1 详情，2 添加
    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onTagClick(int tag1, int tag2) {
            // tag1 chooses the action and tag2 is the item position. Action 1 does nothing.
            switch (tag1) {
                case 0:
                    deletePicture(tag2);
                    break;
                case 1:

                    break;
                case 2:
                    // Adding a photo always goes through the permission check first. The picker
                    // only opens from allPermissionGranted.
                    checkPermission();
                    break;
            }
        }
    };

    //选择照片权限确认
    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        @Override
        public void allPermissionGranted() {
            // The picker allows only the remaining slots. For example, with 4 pictures already in
            // the list, 9 − 4 = 5 more can be picked.
            int size = PICTURE_MAX_SIZE - mPictureList.size();
            Matisse
                    .from(FinancialInOutEditActivity.this)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)
                    .maxSelectable(size)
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

    private ItemTouchHelper.Callback mItemTouch = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Positions at or past the list size are not picture items, so they get no drag or
            // swipe flags. Picture items can be dragged in all four directions and never swiped.
            int position = viewHolder.getAdapterPosition();
            if (position < mPictureList.size()) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            } else {
                return makeMovementFlags(0, 0);
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {
            int pos1 = source.getAdapterPosition();
            int pos2 = target.getAdapterPosition();
            int size = mPictureList.size();
            // Below the cap, a drop target at or past the last picture is refused. For example,
            // with 4 pictures a target at position 4 returns false. At 9 pictures every position
            // is a picture, so no check is needed.
            if (size < PICTURE_MAX_SIZE) {
                if (pos2 >= size) return false;
            }

            // The adapter does the move on the shared list, so the saved image order follows the
            // drag.
            mPictureAdapter.moveItem(pos1, pos2);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        // A long press on a photo starts the drag, so no separate drag handle is needed.
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // After a drag ends, the whole grid is redrawn so every cell matches the reordered
            // list.
            mPictureAdapter.notifyDataSetChanged();
        }
    };


}
