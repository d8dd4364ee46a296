/*
 * Shows a member's products as a filterable list and runs on-shelf, off-shelf, delete, refresh,
 * sync and stock-in/stock-out actions on them. getProductList downloads every product once into
 * mAllProductList, rebuilds the category list with a synthetic first entry, and copies the
 * products that match the current category and shelf status into mProductList, which the
 * RecyclerView adapter shows. The category and shelf popups refilter that local copy without a
 * network call. Choosing a group refetches products but keeps the category list. Batch actions
 * switch the rows into check mode through editStatus, collect ids in mIdDatas, and reload the list
 * after a server call succeeds.
 */
package com.talveto.app.ui.activity.product;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.ColumnManageBean;
import com.talveto.app.bean.CompanySimpleInfoBean;
import com.talveto.app.bean.OldProductAttributeBean;
import com.talveto.app.bean.OldProductGroupBean;
import com.talveto.app.bean.OldProductInfoBean;
import com.talveto.app.bean.OldProductListBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ProductStockProductbean;
import com.talveto.app.bean.ProductTypeBean;
import com.talveto.app.bean.PurshipSaveBean;
import com.talveto.app.bean.RefreshProductManageList;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.WarehouseBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.purship.PurshipInEditActivity;
import com.talveto.app.ui.activity.purship.PurshipOutEditActivity;
import com.talveto.app.ui.adapter.ManageProductListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.PopupHalfListAdapter;
import com.talveto.app.ui.dialog.DefaultAlertDialog;
import com.talveto.app.ui.dialog.RemindDialog;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.ui.widget.MyPopupWindow;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.NumberFormatUtil;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.StringUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each list, popup and dialog field is owned by this one instance, and every network callback is
 * observed on the main thread, so the shared lists are only touched on the UI thread.
 */
public class ManageProductListActivity extends BaseAppCompatActivity {

    /**
     * Intent extra keys used by show(). initData reads them back only in onCreate.
     */
    private static final String KEY_COMPANY_INFORMATION   = "key_company_information";
    private static final String KEY_WAREHOUSE_INFORMATION = "key_warehouse_information";
    private ConstraintLayout clToolbar;
    private ImageView        ivToolbarBack;
    private ConstraintLayout clSearch;
    private TextView         tvToolbarAction;
    private ConstraintLayout clTabType;
    private TextView         tvTabType;
    private ImageView        ivTabType;
    private ConstraintLayout clTabShelfStatus;
    private TextView         tvTabShelfStatus;
    private ImageView        ivTabShelfStatus;
    private View             viewFilter;
    private AppBarLayout     appBarLayout;
    private TextView         tvTotalCount;
    private RecyclerView     rvProductList;
    private LinearLayout     llEditOption;
    private TextView         tvEditChange, tvEditDel, tvEditCancel;
    private TextView         tvEditPurshipAdd, tvEditPurshipDelete;
    private ConstraintLayout clTabGroup;
    private TextView         tvTabGroup;
    private ImageView        ivTabGroup;
    private ManageProductListAdapter      mProductAdapter;
    private PopupHalfListAdapter          mTypeListAdapter;
    private PopupHalfListAdapter          mGroupListAdapter;
    /**
     * Single click handler for the toolbar, the filter tabs and the bottom edit bar. The edit-bar
     * buttons act on mIdDatas, which holds the ids picked while the rows show checkboxes.
     */
    private                 View.OnClickListener mClick          = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back://返回
                    onBackPressed();
                    break;
                case R.id.cl_search:// 搜索
                    SearchProductActivity.show(ManageProductListActivity.this);
                    break;
                case R.id.tv_toolbar_action:// 弹出功能列表
                    showManagePopupWindow();
                    break;
                case R.id.cl_tab_group://显示分组popup
                    showGroupPopupWindow();
                    break;
                case R.id.cl_tab_type:// 显示分类
                    showTypePopupWindow();
                    break;
                case R.id.cl_tab_shelf_status:// 是否上下架
                    showShelfPopupWindow();
                    break;
                case R.id.tv_edit_change:// 下架所选，上架所选
                    setAllProductStatus();
                    break;
                case R.id.tv_edit_cancel:// 取消
                    editStatus(null);
                    break;
                case R.id.tv_edit_del:// 删除产品
                    if (mDelAlertDialog == null) {
                        mDelAlertDialog = new DefaultAlertDialog(ManageProductListActivity.this);
                    }
                    mDelAlertDialog.setMessage("是否删除已选择产品？");
                    mDelAlertDialog.setCancelButton("取消");
                    mDelAlertDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteAllProduct();
                        }
                    });
                    mDelAlertDialog.showDialog();
                    break;
                case R.id.tv_edit_purship_add:
                    // Checked before anything is built, so the stock screen is never opened with
                    // an empty product list from this button.
                    if (mIdDatas.size() <= 0) {
                        ToastMaster.toast("请选择产品");
                        return;
                    }
                    // Walks the currently displayed products, not mAllProductList, so the
                    // selection is read in display order. A product is added at most once even if
                    // the same bean appears twice.
                    List<OldProductInfoBean> productInfoBeans = new ArrayList<>();
                    for (OldProductInfoBean productInfoBean : mProductList) {
                        if (mIdDatas.contains(productInfoBean.getId())) {
                            if (!productInfoBeans.contains(productInfoBean)) {
                                productInfoBeans.add(productInfoBean);
                            }
                        }
                    }
                    // true opens the stock-in screen. The selection mode is then closed, which
                    // also empties mIdDatas.
                    goToEditPurshipActivity(productInfoBeans, true);
                    editStatus(null);
                    break;
                case R.id.tv_edit_purship_delete:
                    if (mIdDatas.size() <= 0) {
                        ToastMaster.toast("请选择产品");
                        return;
                    }
                    List<OldProductInfoBean> productInfoBeanss = new ArrayList<>();
                    for (OldProductInfoBean productInfoBean : mProductList) {
                        if (mIdDatas.contains(productInfoBean.getId())) {
                            if (!productInfoBeanss.contains(productInfoBean)) {
                                productInfoBeanss.add(productInfoBean);
                            }
                        }
                    }
                    // false opens the stock-out screen with the same product payload built by
                    // goToEditPurshipActivity.
                    goToEditPurshipActivity(productInfoBeanss, false);
                    editStatus(null);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created in initData with mSimpleOnGesture and fed by mTypeItemTouch, so swipe detection only
     * runs once initData has completed.
     */
    private                 GestureDetector      mGestureDetector;
    /**
     * Detects a left swipe on a row to reveal that row's option buttons. It also records through
     * isFling that a fling happened, so the click that follows can be ignored.
     */
    private                 GestureDetector.SimpleOnGestureListener mSimpleOnGesture = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch starts as a non-fling, so a plain tap after an earlier swipe still
            // reaches mProductListListener.onItemClick.
            isFling = false;
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent currentEvent, float velocityX, float velocityY) {
            // A left swipe counts when the finger moved more than 30 px left while drifting less
            // than 50 px vertically. Example: down at (300, 100), up at (250, 110) gives 50 > 30
            // and 10 < 50, so the options open. A rightward or steep swipe only sets isFling.
            if (downEvent.getX() - currentEvent.getX() > 30 && Math.abs(downEvent.getY() - currentEvent.getY()) < 50) {
                View childView1 = rvProductList.findChildViewUnder(downEvent.getX(), downEvent.getY());
                if (childView1 != null) {
                    // The layout position is used directly as an index into mProductList, which
                    // relies on the adapter showing mProductList one row per item with no headers.
                    int adapterPosition = rvProductList.getChildLayoutPosition(childView1);
                    OldProductInfoBean productInfoBean = mProductList.get(adapterPosition);
                    boolean isOptionShowing = productInfoBean.isShowOption();
                    boolean isCheckShowing  = productInfoBean.isShowCheck();
                    // Options are not opened while a row already shows them or while check mode is
                    // on, so a swipe cannot mix the two row states.
                    if (!isOptionShowing && !isCheckShowing) {
                        productInfoBean.setShowOption(true);
                        // The payload lets the adapter do a partial rebind of the option area
                        // instead of rebinding the whole row.
                        mProductAdapter.notifyItemChanged(adapterPosition, "refresh_linearlayout");
                    }
                }
            }
            // Set for every fling, including ones that did not meet the swipe thresholds above.
            // Returning true makes the detector report the event as handled.
            isFling = true;
            return true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the edit screen saves (RESULT_CODE_SAVE_SUCCESS, or RESULT_OK with data), the
        // list is refetched with the current group filter. The category list is left untouched.
        if (requestCode == PAGE_REQUEST_CODE && (resultCode == RESULT_OK && data != null
                || resultCode == EditProductActivity.RESULT_CODE_SAVE_SUCCESS)) {
            getProductListWithGroup();
        }
    }

    /**
     * Hands every touch on the product list to the gesture detector. Returning the detector's
     * result means the RecyclerView intercepts only the event the detector reports as handled,
     * here the one that ends a fling.
     */
    private RecyclerView.OnItemTouchListener      mTypeItemTouch         = new RecyclerView.OnItemTouchListener() {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return mGestureDetector.onTouchEvent(e);
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };
    /**
     * Picks a product group in the group popup and refetches the products for it.
     */
    private OnListClickListener                  mGroupListListener     = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // Entry 0 is the synthetic all-groups bean from getProductGroup, whose id is never
            // set, so selectedProductGroup becomes null and the group parameter is left out of the
            // request.
            selectedProductGroup =productGroupList.get(position).getId();
            tvTabGroup.setText(productGroupList.get(position).getName());
            // getProductListWithGroup keeps mTypeList and mCurrentTypePosition, so the chosen
            // category stays applied to the new products.
            getProductListWithGroup();
            mGroupPopupWindow.dismiss();
        }
    };
    /**
     * Picks a category in the type popup and refilters the locally held products without a network
     * call. Picking the category that is already selected only closes the popup.
     */
    private OnListClickListener                  mTypeListListener      = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            if (mCurrentTypePosition != position) {
                mCurrentTypePosition = position;
                String typeName = mTypeStringList.get(mCurrentTypePosition);
                // 清空上一个分类里的产品编辑状态
                if (!mAllProductList.isEmpty()) {
                    // Swipe-opened option rows are closed on every product, including those not
                    // shown, so no row appears half-open under the new filter.
                    for (OldProductInfoBean productInfoBean : mAllProductList) {
                        productInfoBean.setShowOption(false);
                    }
                }
                mProductList.clear();
                // Position 0 is the synthetic "all categories" entry added in getProductList, so
                // only the shelf status filters here.
                if (mCurrentTypePosition == 0) {
                    for (OldProductInfoBean productInfoBean : mAllProductList) {
                        String shelfStatus = productInfoBean.getStatus();
                        if (mShelfStatus.equals(shelfStatus)) {
                            mProductList.add(productInfoBean);
                        }
                    }
                } else {
                    // A product matches when either its own class or its parent class equals the
                    // chosen category id. Example: choosing a parent category with id "7" keeps
                    // both products of class "7" and products whose parent class is "7", as long
                    // as their status equals mShelfStatus.
                    String typeId = mTypeList.get(mCurrentTypePosition).getId();
                    for (OldProductInfoBean productInfoBean : mAllProductList) {
                        String listId        = productInfoBean.getProductClass();
                        String listParentId  = productInfoBean.getParentClass();
                        String shelfStatus = productInfoBean.getStatus();
                        if (typeId.equals(listId) || typeId.equals(listParentId)) {
                            if (mShelfStatus.equals(shelfStatus)) {
                                mProductList.add(productInfoBean);
                            }
                        }
                    }
                }
                // The typed name is shown as is. The ternary yields typeName in both branches.
                tvTabType.setText("全部分类".equals(typeName) ? "全部分类" : typeName);
                configManageProductListTitle();
                scrollToTop();
                mProductAdapter.notifyDataSetChanged();
                // Check mode is rebuilt for the new rows. editStatus also empties mIdDatas, so any
                // selection made under the previous category is dropped.
                if (!TextUtils.isEmpty(mEditStatus)) {
                    editStatus(mEditStatus);
                }
            }
            mTypePopupWindow.dismiss();
        }
    };
    /**
     * Switches between the on-shelf and off-shelf lists. Position 0 maps to status "1" and any
     * other position to "2", matching TEXT_SHELF_UP_PRODUCT and TEXT_SHELF_DOWN_PRODUCT in the
     * popup adapter.
     */
    private OnListClickListener                  mShelfListListener     = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            String status = "";
            if (position == 0) {
                status = "1";
            } else {
                status = "2";
            }
            // Nothing is refiltered when the same status is chosen again, but the popup is still
            // dismissed below.
            if (!mShelfStatus.equals(status)) {
                mShelfStatus = status;
                // 清空上一个分类里的产品编辑状态
                if (!mAllProductList.isEmpty()) {
                    for (OldProductInfoBean productInfoBean : mAllProductList) {
                        productInfoBean.setShowOption(false);
                    }
                }
                // Same filter as the category listener: the current category plus the new shelf
                // status, applied to the full local list.
                mProductList.clear();
                if (mCurrentTypePosition == 0) {
                    for (OldProductInfoBean productInfoBean : mAllProductList) {
                        String shelfStatus = productInfoBean.getStatus();
                        if (mShelfStatus.equals(shelfStatus)) {
                            mProductList.add(productInfoBean);
                        }
                    }
                } else {
                    String typeId = mTypeList.get(mCurrentTypePosition).getId();
                    for (OldProductInfoBean productInfoBean : mAllProductList) {
                        String listId        = productInfoBean.getProductClass();
                        String listParentId  = productInfoBean.getParentClass();
                        String shelfStatus = productInfoBean.getStatus();
                        if (typeId.equals(listId) || typeId.equals(listParentId)) {
                            if (mShelfStatus.equals(shelfStatus)) {
                                mProductList.add(productInfoBean);
                            }
                        }
                    }
                }
                // Only "1" shows the on-shelf label. Every other value shows the off-shelf label.
                tvTabShelfStatus.setText("1".equals(mShelfStatus) ? "已上架产品" : "已下架产品");
                configManageProductListTitle();
                scrollToTop();
                mProductAdapter.notifyDataSetChanged();
                // Re-entering check mode lets editStatus relabel the batch button, because
                // EDIT_DOWN_PRODUCT and EDIT_UP_PRODUCT are chosen from the new mShelfStatus.
                if (!TextUtils.isEmpty(mEditStatus)) {
                    editStatus(mEditStatus);
                }
            }
            mShelfPopupWindow.dismiss();
        }
    };
    /**
     * Dispatches the toolbar manage menu by comparing the tapped text with the MANAGE_* constants
     * that configeManageList put into mManageList.
     */
    private OnListClickListener                  mManageListListener    = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            String manageText = mManageList.get(position);
            if (manageText.equalsIgnoreCase(MANAGE_UPDATE)) {
                // Refreshing all shown products is only offered on the on-shelf list and only when
                // it has rows. The actual request is sent from the confirmation dialog.
                if ("1".equals(mShelfStatus)) {
                    if (mProductList.isEmpty()) {
                        ToastMaster.toast("暂无产品可以更新！");
                    } else {
                        showRemindDialog();
                    }
                } else {
                    ToastMaster.toast("已下架产品不可以更新！");
                }
            } else if (manageText.equalsIgnoreCase(MANAGE_SHELF)) {
                if (mProductList.isEmpty()) {
                    ToastMaster.toast("暂无产品！");
                } else {
                    // Always passes EDIT_DOWN_PRODUCT. editStatus switches it to EDIT_UP_PRODUCT
                    // when the off-shelf list is shown.
                    editStatus(EDIT_DOWN_PRODUCT);
                }
            } else if (manageText.equalsIgnoreCase(MANAGE_DELETE)) {
                if (mProductList.isEmpty()) {
                    ToastMaster.toast("暂无产品！");
                } else {
                    editStatus(EDIT_DEL_PRODUCT);
                }
            } else if (manageText.equalsIgnoreCase(MANAGE_PUBLISH_DOWN)) {
                // Opens the type picker with the company and warehouse this screen was started
                // with. The string argument and false are passed through to that screen unchanged.
                SelectProductTypeActivity.show(ManageProductListActivity.this, mCompanyInfo, mWarehouseInfo, "to_edit_product", false);
            } else if (manageText.equalsIgnoreCase(MANAGE_PURSHIP)) {
                if (mProductList.isEmpty()) {
                    ToastMaster.toast("暂无产品！");
                } else {
                    editStatus(EDIT_PURSHIP);
                }
            }else if (manageText.equalsIgnoreCase(MANAGE_BARCODE_PRODUCT_IMAGE)) {
                // Only shown products that have at least one barcode image are passed on. The list
                // is handed over through a static field of the target activity, not through Intent
                // extras, so it can be any size.
                ArrayList<OldProductInfoBean> productInfoBeans = new ArrayList<>();
                for (OldProductInfoBean bean: mProductList){
                    if (bean.getQrcodeProductImages() != null && bean.getQrcodeProductImages().size()>0 ){
                       productInfoBeans.add(bean);
                    }
                }
                ProductBarcodeImageActivity.productList = productInfoBeans;
                Intent intent = new Intent();
                intent.setClass(ManageProductListActivity.this, ProductBarcodeImageActivity.class);
                startActivity(intent);
            }
            // The manage popup closes after every item, including ones that only showed a toast.
            mManagePopupWindow.dismiss();
        }
    };
    /**
     * 产品点击和编辑
     */
    private OnListClickListener                  mProductListListener   = new OnListClickListener() {
        // Handles a row tap. In check mode it copies the row's check flag into mIdDatas. Outside
        // check mode it opens the product editor, whose result comes back through onActivityResult
        // with PAGE_REQUEST_CODE.
        @Override
        public void onItemClick(int position) {
            // The tap that ends a fling is ignored, so a swipe that opens the options does not
            // also open the editor.
            if (!isFling) {
                OldProductInfoBean productInfoBean = mProductList.get(position);
                // The flag is read as it stands when this callback runs, and the contains checks
                // keep mIdDatas free of duplicates and avoid removing an id that is not there.
                if (productInfoBean.isShowCheck()) {
                    if (productInfoBean.isCheck()) {
                        if (!mIdDatas.contains(productInfoBean.getId())) {
                            mIdDatas.add(productInfoBean.getId());
                        }
                    } else {
                        if (mIdDatas.contains(productInfoBean.getId())) {
                            mIdDatas.remove(productInfoBean.getId());
                        }
                    }
                } else {
                    EditProductActivity.show(ManageProductListActivity.this, productInfoBean.getId(), productInfoBean.getSaleGroupId(), PAGE_REQUEST_CODE);
                }
            }
        }

        // Handles the option buttons on a swiped row. The tag numbers are the adapter's codes: 0
        // refresh, 1 on/off shelf, 2 close options, 3 delete, 4 stock in, 5 stock out.
        @Override
        public void onTagClick(int tagType, int position) {
            final OldProductInfoBean productInfoBean = mProductList.get(position);
            switch (tagType) {
                case 0:// 更新产品
                    // Refreshes just this product, reusing the batch path with a one-element list.
                    updateProduct(Arrays.asList(productInfoBean.getId()));
                    break;
                case 1:// 上架 下架
                    setProductStatus(position);
                    break;
                case 2:
                    dismissShopOption(productInfoBean, position);
                    break;
                case 3:// 删除
                    if (mDelAlertDialog == null) {
                        mDelAlertDialog = new DefaultAlertDialog(ManageProductListActivity.this);
                    }
                    mDelAlertDialog.setMessage("是否删除本产品？");
                    mDelAlertDialog.setCancelButton("取消");
                    mDelAlertDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteProduct(productInfoBean.getId());
                        }
                    });
                    mDelAlertDialog.showDialog();
                    break;
                case 4:// 入库
                    // A single product is wrapped in a list so the batch stock screen can be
                    // reused. The row's options are then closed.
                    List<OldProductInfoBean> productInfoBeans = new ArrayList<>();
                    productInfoBeans.add(productInfoBean);
                    goToEditPurshipActivity(productInfoBeans, true);
                    dismissShopOption(productInfoBean, position);
                    break;
                case 5:// 出库
                    List<OldProductInfoBean> productInfoBeanss = new ArrayList<>();
                    productInfoBeanss.add(productInfoBean);
                    goToEditPurshipActivity(productInfoBeanss, false);
                    dismissShopOption(productInfoBean, position);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Company and warehouse passed in through show(). Either can be null, for example when the
     * screen is started by showOnNewIntent on a fresh instance, and every use falls back to an
     * empty id.
     */
    private CompanySimpleInfoBean mCompanyInfo;
    private WarehouseBean mWarehouseInfo;
    private List<ProductTypeBean> mTypeList;// 产品分类数据包含“全部分类”
    private List<String>    mTypeStringList;// 分类名称列表
    private List<OldProductInfoBean> mAllProductList;// 本地存储所有的产品列表
    private List<OldProductInfoBean> mProductList;// 每次展示的产品列表
    private int     mTypeListSize        = 0;// 记录每次请求类型列表大小，如果当前请求类型和上次不一样就滑动到最顶部
    private int     mCurrentTypePosition = 0;// 产品分类更换重置为0
    private MyPopupWindow mGroupPopupWindow;// 分组
    private MyPopupWindow mTypePopupWindow;// 分类
    private MyPopupWindow mShelfPopupWindow;// 是否上架
    private MyPopupWindow mManagePopupWindow;// 管理
    private String        mShelfStatus = "1";// 默认显示上架
    private RemindDialog mDialog;
    private DefaultAlertDialog mDelAlertDialog,mShelfDialog;
    /**
     * Written by the gesture listener and read by onItemClick, relying on onDown resetting it at
     * the start of each touch.
     */
    private boolean isFling = false;// 是否发生了滑动，滑动结束时会触发onItemClick事件
    /**
     * Empty or null means normal mode. Otherwise it holds one of the EDIT_* texts and decides
     * which edit-bar buttons are shown. EDIT_DEL_PRODUCT and EDIT_PURSHIP hold the same texts as
     * MANAGE_DELETE and MANAGE_PURSHIP.
     */
    private String  mEditStatus = "";// 产品列表编辑状态：选择“下架，上架，删除”时显示“取消，下架所选，删除”等操作
    /**
     * Text from the last product response. When non-empty it is joined into the summary line, and
     * when it is empty that part of the sentence is left out.
     */
    private String  mPet;
    /**
     * Ids picked in check mode. editStatus empties it on every mode change. updateProduct refills
     * it on purpose before syncProduct(null).
     */
    private List<String> mIdDatas    = new ArrayList<>();
    /**
     * Manage menu entries, filled once by configeManageList. The order here is the order shown in
     * the popup.
     */
    private List<String> mManageList = new ArrayList<>();
    /**
     * Groups for the group popup. Index 0 is the synthetic all-groups entry, and
     * productGroupNameList holds the matching names at the same indexes.
     */
    List<OldProductGroupBean> productGroupList = new ArrayList<>();
    List<String> productGroupNameList = new ArrayList<>();

    String selectedProductGroup =null; // 选择的产品分组id, 全部分组时为null,
    /**
     * Request code for the product editor. onActivityResult reloads the list only for this code.
     */
    public static final int PAGE_REQUEST_CODE = 1010;
    /**
     * 全部
     */
    private static final String TEXT_ALL = "全部";
    private static final String TEXT_SHELF_UP_PRODUCT = "已上架产品";
    private static final String TEXT_SHELF_DOWN_PRODUCT = "已下架产品";

    private static final String TEXT_ALL_TYPE = "全部分类";

    /**
     * 强制更新
     */
    private static final String MANAGE_UPDATE = "更新产品";
    /**
     * 上下架
     */
    private static final String MANAGE_SHELF = "上架/下架";
    /**
     * 删除产品
     */
    private static final String MANAGE_DELETE = "删除产品";
    /**
     * 发布已下架产品
     */
    private static final String MANAGE_PUBLISH_DOWN = "发布已下架产品";

    /**
     * 入库，出库
     */
    private static final String MANAGE_PURSHIP = "入库/出库";

    /**
     * 产品带二维码图片
     */
    private static final String MANAGE_BARCODE_PRODUCT_IMAGE = "带二维码产品图";

    /**
     * 编辑产品：删除产品，下架所选产品，上架所选产品
     */
    private static final String EDIT_DEL_PRODUCT = "删除产品";
    private static final String EDIT_DOWN_PRODUCT = "下架所选产品";
    private static final String EDIT_UP_PRODUCT = "上架所选产品";

    /**
     * 编辑产品 购销单
     */
    private static final String EDIT_PURSHIP = "入库/出库";

    /**
     * Normal entry point. The company and warehouse beans are read once in initData.
     */
    public static void show(Activity activity, CompanySimpleInfoBean companyInfoBean, WarehouseBean warehouseBean) {
        Intent intent = new Intent();
        intent.setClass(activity, ManageProductListActivity.class);
        intent.putExtra(KEY_COMPANY_INFORMATION, companyInfoBean);
        intent.putExtra(KEY_WAREHOUSE_INFORMATION, warehouseBean);
        activity.startActivity(intent);
    }

    /**
     * Brings an existing instance back to the top without extras. With CLEAR_TOP and SINGLE_TOP, a
     * running instance gets onNewIntent, which reloads the list, and keeps the company and
     * warehouse it already holds.
     */
    public static void showOnNewIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ManageProductListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Order matters: initData creates the lists, adapters and gesture detector that initView
     * attaches to the views. The two loads then run at the same time and each updates its own
     * views when it returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_product_list);
        initData();
        initView();
        getProductGroup();
        getProductList(false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs and popups are closed so they are not left attached to a finished activity.
        // The popups are nulled so a late callback cannot show them again.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mDelAlertDialog != null) {
            mDelAlertDialog.dismissDialog();
        }
        if (mShelfDialog != null) {
            mShelfDialog.dismissDialog();
        }
        if (mTypePopupWindow != null) {
            mTypePopupWindow.dismiss();
            mTypePopupWindow = null;
        }
        if (mShelfPopupWindow != null) {
            mShelfPopupWindow.dismiss();
            mShelfPopupWindow = null;
        }
        if (mManagePopupWindow != null) {
            mManagePopupWindow.dismiss();
            mManagePopupWindow = null;
        }
        if (mGroupPopupWindow != null) {
            mGroupPopupWindow.dismiss();
            mGroupPopupWindow = null;
        }
    }

    /**
     * Delivered on the main thread. It reloads quietly, without a progress dialog and without
     * scrolling, unless the number of categories changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshProductManageList refreshProductManageList) {
        getProductList(false, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Full reload with a progress dialog. The group filter in selectedProductGroup is kept.
        getProductList(false, true);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Extras are read only here, so later intents from showOnNewIntent do not change the
        // company or warehouse.
        mCompanyInfo = getIntent().getParcelableExtra(KEY_COMPANY_INFORMATION);
        mWarehouseInfo = getIntent().getParcelableExtra(KEY_WAREHOUSE_INFORMATION);
        // These lists are created once and afterwards only cleared and refilled, never reassigned,
        // so the objects given to the adapters below stay the ones later notify calls refer to.
        mTypeList = new ArrayList<>();
        mTypeStringList = new ArrayList<>();
        mAllProductList = new ArrayList<>();
        mProductList = new ArrayList<>();
        mGestureDetector = new GestureDetector(this, mSimpleOnGesture);
        // The third argument decides whether the adapter offers stock actions: stock must be
        // enabled and the member must pass isTollMemeber.
        mProductAdapter = new ManageProductListAdapter(this, mProductList, ColumnManageBean.isOpenPurship() && isTollMemeber());
        mProductAdapter.setListClick(mProductListListener);
        // The type and group popups reuse one adapter each across showings, backed by
        // mTypeStringList and productGroupNameList.
        mTypeListAdapter = new PopupHalfListAdapter(this, mTypeStringList);
        mTypeListAdapter.setListClick(mTypeListListener);
        mGroupListAdapter = new PopupHalfListAdapter(this, productGroupNameList);
        mGroupListAdapter.setListClick(mGroupListListener);
        configeManageList();
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        // Views are looked up once. The click handler and the filters rely on these fields being
        // set before any data arrives.
        clToolbar = findViewById(R.id.cl_toolbar);
        ivToolbarBack = findViewById(R.id.iv_toolbar_back);
        clSearch = findViewById(R.id.cl_search);
        tvToolbarAction = findViewById(R.id.tv_toolbar_action);
        clTabType = findViewById(R.id.cl_tab_type);
        tvTabType = findViewById(R.id.tv_tab_type);
        ivTabType = findViewById(R.id.iv_tab_type);
        clTabShelfStatus = findViewById(R.id.cl_tab_shelf_status);
        tvTabShelfStatus = findViewById(R.id.tv_tab_shelf_status);
        ivTabShelfStatus = findViewById(R.id.iv_tab_shelf_status);
        viewFilter = findViewById(R.id.view_filter_two);
        appBarLayout = findViewById(R.id.app_bar_layout);
        tvTotalCount = findViewById(R.id.tv_total_count);
        rvProductList = findViewById(R.id.rv_product_list);
        llEditOption = findViewById(R.id.ll_edit_option);
        tvEditChange = findViewById(R.id.tv_edit_change);
        tvEditDel = findViewById(R.id.tv_edit_del);
        tvEditCancel = findViewById(R.id.tv_edit_cancel);
        tvEditPurshipAdd = findViewById(R.id.tv_edit_purship_add);
        tvEditPurshipDelete = findViewById(R.id.tv_edit_purship_delete);
        clTabGroup = findViewById(R.id.cl_tab_group);
        tvTabGroup = findViewById(R.id.tv_group);
        ivTabGroup = findViewById(R.id.iv_tab_group);
        rvProductList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvProductList.addItemDecoration(new DividerItemDecoration(this, 1, R.color.color_F3F3F3));
        rvProductList.setAdapter(mProductAdapter);
        rvProductList.setFocusable(false);
        // Touches reach the gesture detector before the rows, which is how swipes are told apart
        // from taps.
        rvProductList.addOnItemTouchListener(mTypeItemTouch);
        ivToolbarBack.setOnClickListener(mClick);
        clTabGroup.setOnClickListener(mClick);
        clSearch.setOnClickListener(mClick);
        tvToolbarAction.setOnClickListener(mClick);
        clTabType.setOnClickListener(mClick);
        clTabShelfStatus.setOnClickListener(mClick);
        tvEditChange.setOnClickListener(mClick);
        tvEditDel.setOnClickListener(mClick);
        tvEditCancel.setOnClickListener(mClick);
        tvEditPurshipAdd.setOnClickListener(mClick);
        tvEditPurshipDelete.setOnClickListener(mClick);

    }

    private void scrollToTop() {
        // 产品列表滚动到顶部 AppBarLayout 展开
        rvProductList.stopScroll();
        // Besides stopping any running scroll, the app bar offset is reset below so the collapsed
        // header expands again after a filter change.
        rvProductList.scrollTo(0, 0);
        // Only an AppBarLayout.Behavior exposes the offset. Any other behavior is left untouched.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior      behavior1    = layoutParams.getBehavior();
        if (behavior1 instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) behavior1;
            int topAndBottomOffset = behavior.getTopAndBottomOffset();
            if (topAndBottomOffset != 0) {
                behavior.setTopAndBottomOffset(0);
            }
        }
    }

    /**
     * Loads the product groups for the group tab. The group tab is hidden until this call returns
     * at least one group.
     */
    private void getProductGroup() {
        String memberId = MemberUtils.getMemberId(this);
        String tab = MemberUtils.getSessionId(this);

        ServiceClient.getService().getProductGroup(tab,memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<List<OldProductGroupBean>>>() {
                    @Override
                    public void onSuccess(OldServiceResult<List<OldProductGroupBean>> result) {
                        // The list is rebuilt only for a non-empty result. An empty or null result
                        // leaves the list as it was, so a list loaded earlier stays in place.
                        if (result.getResult()!=null && result.getResult().size()>0){
                            // The synthetic first entry gets a name but no id, which is how
                            // mGroupListListener turns it into a null group filter.
                            OldProductGroupBean productGroup = new OldProductGroupBean();
                            productGroup.setName("全部分组");
                            productGroupList.clear();
                            productGroupList.add(productGroup);
                            productGroupList.addAll(result.getResult());

                            productGroupNameList.clear();
                            for (OldProductGroupBean productGroupBean : productGroupList){
                                productGroupNameList.add(productGroupBean.getName());
                            }
                        }
                        // With any group loaded the list holds at least two entries, the synthetic
                        // one plus one real group, so the tab becomes visible.
                        if (productGroupList.size()>0){
                            clTabGroup.setVisibility(View.VISIBLE);
                        }else{
                            clTabGroup.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 显示：强制更新产品 提示框
     */
    private void showRemindDialog() {
        // The dialog title names the current category from the same position that filters the
        // list.
        String typeName = mTypeStringList.get(mCurrentTypePosition);
        if (TextUtils.isEmpty(typeName)) {
            typeName = "";
        }
        // The dialog is built only once. The confirm action reads mProductList when it is tapped,
        // so it always refreshes the rows shown at that moment.
        if (mDialog == null) {
            mDialog = new RemindDialog(ManageProductListActivity.this);
            mDialog.show();
            mDialog.setTitleText("您确定要更新 “" + typeName + "” 分类下的所有的产品？", Gravity.START, ContextCompat.getColor(ManageProductListActivity.this, R.color.black));
            mDialog.setContentText1("(每一天只记录第一次更新的时间，当天多次更新无必要)", Gravity.START, ContextCompat.getColor(ManageProductListActivity.this, R.color.color_999999), 14, 3, 20, 5, 20, 0);
            mDialog.setConfirmButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    // The ids are collected in display order. An empty list sends no request.
                    if (!mProductList.isEmpty()) {
                        List<String> idList = new ArrayList<>();
                        for (OldProductInfoBean productInfoBean : mProductList) {
                            String ids = productInfoBean.getId();
                            idList.add(ids);
                        }
                        updateProduct(idList);
                    }
                }
            });
            mDialog.setCancelButton("取消");
        } else if (!mDialog.isShowing()) {
            // On later showings only the title is refreshed, because the category may have changed
            // while the buttons stay the same.
            mDialog.setTitleText("您确定要更新 “" + typeName + "” 分类下的所有的产品？", Gravity.START, ContextCompat.getColor(ManageProductListActivity.this, R.color.black));
            mDialog.show();
        }
    }

    /**
     * 显示分组弹窗
     */
    private void showGroupPopupWindow() {
        // Builds the group popup on first use and reuses it afterwards. A tap while it is already
        // showing does nothing.
        if (mGroupPopupWindow == null) {
            ConstraintLayout popupRootView       = (ConstraintLayout) LayoutInflater.from(ManageProductListActivity.this).inflate(R.layout.popup_shelf_recyclerview, null);
            ConstraintLayout clTransparent   = popupRootView.findViewById(R.id.cl_transparent);
            RecyclerView     rvContent = popupRootView.findViewById(R.id.rv_list);

            // 设置占父布局宽度的百分之多少
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rvContent.getLayoutParams();
            // 1.0 makes the list take the full width of the popup root.
            layoutParams.matchConstraintPercentWidth = 1.0f;
            rvContent.requestLayout();

            rvContent.setLayoutManager(new LinearLayoutManager(ManageProductListActivity.this, LinearLayoutManager.VERTICAL, false));
            rvContent.setAdapter(mGroupListAdapter);
            rvContent.addItemDecoration(new DividerItemDecoration(ManageProductListActivity.this, 0.5f, R.color.color_CCCCCC));
            rvContent.setFocusable(false);
            // The transparent area around the list closes the popup, the same as an outside touch.
            clTransparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGroupPopupWindow.dismiss();
                }
            });
            mGroupPopupWindow = new MyPopupWindow(popupRootView);
            // -1 is MATCH_PARENT for both sides, so the popup covers everything below the anchor.
            mGroupPopupWindow.setWidth(-1);
            mGroupPopupWindow.setHeight(-1);
            mGroupPopupWindow.setFocusable(true);
            mGroupPopupWindow.setOutsideTouchable(true);
            // 0xffffff has a zero alpha byte, so the background is fully transparent. Setting any
            // background lets outside touches dismiss the window.
            mGroupPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
            // The dismiss listener turns the tab arrow back down on every way of closing the
            // popup.
            mGroupPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivTabGroup.setBackground(ContextCompat.getDrawable(ManageProductListActivity.this, R.drawable.ic_arrow_down));
                }
            });
            // Anchored under the filter bar so the tabs stay visible above the popup.
            mGroupPopupWindow.showAsDropDown(viewFilter);
            ivTabGroup.setBackground(ContextCompat.getDrawable(ManageProductListActivity.this, R.drawable.ic_arrow_up));
        } else if (!mGroupPopupWindow.isShowing()) {
            // Re-showing does not rebuild the adapter. It reflects productGroupNameList as last
            // filled by getProductGroup.
            mGroupPopupWindow.showAsDropDown(viewFilter);
            ivTabGroup.setBackground(ContextCompat.getDrawable(ManageProductListActivity.this, R.drawable.ic_arrow_up));
        }
    }

    /**
     * 显示类型弹窗
     */
    private void showTypePopupWindow() {
        // Same layout and behavior as the group popup, but backed by mTypeListAdapter, which
        // getProductList and getProductListWithGroup notify after each load.
        if (mTypePopupWindow == null) {
            ConstraintLayout popupRootView       = (ConstraintLayout) LayoutInflater.from(ManageProductListActivity.this).inflate(R.layout.popup_shelf_recyclerview, null);
            ConstraintLayout clTransparent   = popupRootView.findViewById(R.id.cl_transparent);
            RecyclerView     rvContent = popupRootView.findViewById(R.id.rv_list);

            // 设置占父布局宽度的百分之多少
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rvContent.getLayoutParams();
            layoutParams.matchConstraintPercentWidth = 1.0f;
            rvContent.requestLayout();

            rvContent.setLayoutManager(new LinearLayoutManager(ManageProductListActivity.this, LinearLayoutManager.VERTICAL, false));
            rvContent.setAdapter(mTypeListAdapter);
            rvContent.addItemDecoration(new DividerItemDecoration(ManageProductListActivity.this, 0.5f, R.color.color_CCCCCC));
            rvContent.setFocusable(false);
            clTransparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTypePopupWindow.dismiss();
                }
            });
            mTypePopupWindow = new MyPopupWindow(popupRootView);
            mTypePopupWindow.setWidth(-1);
            mTypePopupWindow.setHeight(-1);
            mTypePopupWindow.setFocusable(true);
            mTypePopupWindow.setOutsideTouchable(true);
            mTypePopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
            mTypePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivTabType.setBackground(ContextCompat.getDrawable(ManageProductListActivity.this, R.drawable.ic_arrow_down));
                }
            });
            mTypePopupWindow.showAsDropDown(viewFilter);
            ivTabType.setBackground(ContextCompat.getDrawable(ManageProductListActivity.this, R.drawable.ic_arrow_up));
        } else if (!mTypePopupWindow.isShowing()) {
            mTypePopupWindow.showAsDropDown(viewFilter);
            ivTabType.setBackground(ContextCompat.getDrawable(ManageProductListActivity.this, R.drawable.ic_arrow_up));
        }
    }

    /**
     * 显示上下架弹窗
     */
    private void showShelfPopupWindow() {
        // The shelf popup uses a fixed two-item list. Its order fixes the position mapping in
        // mShelfListListener: position 0 is status "1" and position 1 is status "2".
        if (mShelfPopupWindow == null) {
            ConstraintLayout popupRootView     = (ConstraintLayout) LayoutInflater.from(ManageProductListActivity.this).inflate(R.layout.popup_shelf_recyclerview, null);
            ConstraintLayout clTransparent = popupRootView.findViewById(R.id.cl_transparent);
            RecyclerView     rvContent  = popupRootView.findViewById(R.id.rv_list);

            // 设置占父布局宽度的百分之多少
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rvContent.getLayoutParams();
            layoutParams.matchConstraintPercentWidth = 1.0f;
            rvContent.requestLayout();

            // The adapter is local to this branch, because its data never changes after the popup
            // is built.
            PopupHalfListAdapter shelfListAdapter = new PopupHalfListAdapter(ManageProductListActivity.this, Arrays.asList(TEXT_SHELF_UP_PRODUCT, TEXT_SHELF_DOWN_PRODUCT));
            shelfListAdapter.setListClick(mShelfListListener);

            rvContent.setLayoutManager(new LinearLayoutManager(ManageProductListActivity.this, LinearLayoutManager.VERTICAL, false));
            rvContent.setAdapter(shelfListAdapter);
            rvContent.addItemDecoration(new DividerItemDecoration(ManageProductListActivity.this, 0.5f, R.color.color_CCCCCC));
            rvContent.setFocusable(false);
            clTransparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShelfPopupWindow.dismiss();
                }
            });
            mShelfPopupWindow = new MyPopupWindow(popupRootView);
            mShelfPopupWindow.setWidth(-1);
            mShelfPopupWindow.setHeight(-1);
            mShelfPopupWindow.setFocusable(true);
            mShelfPopupWindow.setOutsideTouchable(true);
            mShelfPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
            mShelfPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivTabShelfStatus.setBackground(ContextCompat.getDrawable(ManageProductListActivity.this, R.drawable.ic_arrow_down));
                }
            });
            mShelfPopupWindow.showAsDropDown(viewFilter);
            ivTabShelfStatus.setBackground(ContextCompat.getDrawable(ManageProductListActivity.this, R.drawable.ic_arrow_up));
        } else if (!mShelfPopupWindow.isShowing()) {
            mShelfPopupWindow.showAsDropDown(viewFilter);
            ivTabShelfStatus.setBackground(ContextCompat.getDrawable(ManageProductListActivity.this, R.drawable.ic_arrow_up));
        }
    }

    /**
     * Called once from initData. A change to either preference after that shows in the menu only
     * when the activity is created again.
     */
    private void configeManageList() {
        // 判断提供给用户的管理编辑
        mManageList.add(MANAGE_UPDATE);
        mManageList.add(MANAGE_SHELF);
        // The stock entry needs both the stored stock switch and the member check, and it sits
        // between the shelf and delete entries.
        String  isOpenPurship = PreferencesUtil.getString("user_info", "key_open_PURSHIP", "");
        boolean isTollMember  = isTollMemeber();
        if (ColumnManageBean.isOpen(isOpenPurship) && isTollMember) {
            mManageList.add(MANAGE_PURSHIP);
        }
        mManageList.add(MANAGE_DELETE);
        mManageList.add(MANAGE_PUBLISH_DOWN);
        // The barcode-image entry appears only when this stored flag equals "0", ignoring case. An
        // unset value, read as "", does not match.
        if (PreferencesUtil.getString("user_info", "key_isPenzaiSelected","").equalsIgnoreCase("0")) {
            mManageList.add(MANAGE_BARCODE_PRODUCT_IMAGE);
        }
    }

    /**
     * 显示管理
     */
    private void showManagePopupWindow() {
        // The manage popup lists mManageList. Because the menu is fixed after initData, its
        // adapter is built once with the popup.
        if (mManagePopupWindow == null) {
            ConstraintLayout popupRootView      = (ConstraintLayout) LayoutInflater.from(ManageProductListActivity.this).inflate(R.layout.popup_shelf_recyclerview, null);
            ConstraintLayout clTransparent  = popupRootView.findViewById(R.id.cl_transparent);
            RecyclerView        rvContent = popupRootView.findViewById(R.id.rv_list);

            // 靠右显示
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rvContent.getLayoutParams();
            // Bias 1.0 pushes the list to the right edge, under the toolbar action button.
            layoutParams.horizontalBias = 1.0f;
            rvContent.requestLayout();

            PopupHalfListAdapter manageAdapter = new PopupHalfListAdapter(ManageProductListActivity.this, mManageList);
            manageAdapter.setListClick(mManageListListener);
            rvContent.setLayoutManager(new LinearLayoutManager(ManageProductListActivity.this, LinearLayoutManager.VERTICAL, false));
            rvContent.setAdapter(manageAdapter);
            rvContent.addItemDecoration(new DividerItemDecoration(ManageProductListActivity.this, 0.5f, R.color.color_CCCCCC));
            rvContent.setFocusable(false);
            clTransparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mManagePopupWindow.dismiss();
                }
            });
            mManagePopupWindow = new MyPopupWindow(popupRootView);
            mManagePopupWindow.setWidth(-1);
            mManagePopupWindow.setHeight(-1);
            mManagePopupWindow.setFocusable(true);
            mManagePopupWindow.setOutsideTouchable(true);
            mManagePopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
            // Nothing to reset on dismiss, because this popup has no arrow icon.
            mManagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            // Anchored under the toolbar rather than the filter bar.
            mManagePopupWindow.showAsDropDown(clToolbar);

        } else if (!mManagePopupWindow.isShowing()) {
            mManagePopupWindow.showAsDropDown(clToolbar);
        }
    }

    /**
     * Refetches products for the current group while keeping the category list, the category
     * position and the shelf filter. Used after a group change and after the editor saves.
     */
    private void getProductListWithGroup() {
        showProgress("加载中...");
        // A missing company or warehouse is sent as an empty id, not left out of the request.
        String companyId = mCompanyInfo!=null?mCompanyInfo.getId():"";
        String warehouseId = mWarehouseInfo!=null?mWarehouseInfo.getId():"";
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("memberId", MemberUtils.getMemberId(this));
        parameterMap.put("membercontactId", companyId);
        parameterMap.put("warehouseId", warehouseId);
        // The group key is sent only when a real group is selected, so all-groups requests carry
        // no group filter.
        if (!TextUtils.isEmpty(selectedProductGroup)){
            parameterMap.put("productPostGroup", selectedProductGroup);
        }
        ServiceClient.getService().getManagerProductList(parameterMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<OldProductListBean>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<OldProductListBean> result) {
                        // The lists are cleared before the null check, so a null result leaves an
                        // empty list and a summary of zero products.
                        mProductList.clear();
                        mAllProductList.clear();
                        OldProductListBean productListBean = result.getResult();
                        if (productListBean != null) {
                            List<OldProductInfoBean> productList = productListBean.getProductlist();
                            mPet = productListBean.getPet();
                            long et = productListBean.getExpirationTime();
                            mProductAdapter.setExpirationTime(et);
                            if (productList != null && !productList.isEmpty()) {
                                mAllProductList.addAll(productList);
                                // The category is looked up in the mTypeList loaded earlier by
                                // getProductList, since this response's category list is not used.
                                if (mCurrentTypePosition == 0) {
                                    for (OldProductInfoBean productInfoBean : mAllProductList) {
                                        String shelfStatus = productInfoBean.getStatus();
                                        if (mShelfStatus.equals(shelfStatus)) {
                                            mProductList.add(productInfoBean);
                                        }
                                    }
                                } else {
                                    String typeId = mTypeList.get(mCurrentTypePosition).getId();
                                    for (OldProductInfoBean productInfoBean : mAllProductList) {
                                        String listId        = productInfoBean.getProductClass();
                                        String listParentId  = productInfoBean.getParentClass();
                                        String shelfStatus = productInfoBean.getStatus();
                                        if (typeId.equals(listId) || typeId.equals(listParentId)) {
                                            if (mShelfStatus.equals(shelfStatus)) {
                                                mProductList.add(productInfoBean);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Unlike getProductList, this path always scrolls to the top, because a
                        // different group gives a different list.
                        configManageProductListTitle();
                        mTypeListAdapter.notifyDataSetChanged();
                        scrollToTop();
                        mProductAdapter.notifyDataSetChanged();
                        hideProgress();
                    }

                    // On failure the lists keep their previous contents and only the progress
                    // dialog is closed.
                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        ToastMaster.toast("请求失败，请返回重试");
                        hideProgress();
                    }
                });
    }

    /**
     * 获取产品列表
     */
    private void getProductList(boolean top, boolean isLoading) {
        // The quiet reload from onEvent passes false here and so shows no progress dialog.
        if (isLoading) {
            showProgress("加载中...");
        }
        String companyId = mCompanyInfo!=null?mCompanyInfo.getId():"";
        String warehouseId = mWarehouseInfo!=null?mWarehouseInfo.getId():"";
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("memberId", MemberUtils.getMemberId(this));
        parameterMap.put("membercontactId", companyId);
        parameterMap.put("warehouseId", warehouseId);
        // The group filter stays in effect across full reloads, so the category list is built from
        // the products of the selected group.
        if (!TextUtils.isEmpty(selectedProductGroup)){
           parameterMap.put("productPostGroup", selectedProductGroup);
        }
        ServiceClient.getService().getManagerProductList(parameterMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<OldProductListBean>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<OldProductListBean> result) {
                        // This value is not read afterwards.
                        boolean isGroup = !TextUtils.isEmpty(selectedProductGroup);
                        mTypeList.clear();
                        mTypeStringList.clear();
                        mProductList.clear();
                        mAllProductList.clear();
                        // The synthetic first category has an empty id and TEXT_ALL_TYPE as its
                        // name. It is always present, so position 0 means "all categories" even
                        // when the server sends none.
                        ProductTypeBean productTypeBean = new ProductTypeBean();
                        productTypeBean.setId("");
                        productTypeBean.setName(TEXT_ALL_TYPE);
                        mTypeList.add(productTypeBean);
                        // Decides below whether the list jumps back to the top on its own.
                        boolean tcattrChanged = false;
                        OldProductListBean productListBean = result.getResult();
                        if (productListBean != null) {
                            List<ProductTypeBean> typeList    = productListBean.getPc2Attr();
                            List<OldProductInfoBean> productList = productListBean.getProductlist();
                            mPet = productListBean.getPet();
                            long et = productListBean.getExpirationTime();
                            // 分类数量变化时重置为“全部分类”并滚动到顶部
                            if (typeList != null && !typeList.isEmpty()) {
                                // Compares category counts, the synthetic entry included, with the
                                // last load. Example: the last load had 4 entries and the server
                                // now sends 4 categories, so the size is 5, the count has changed,
                                // the position resets to 0 and the list scrolls to the top. With
                                // the same count the chosen position is kept even if the
                                // categories themselves differ.
                                mTypeList.addAll(typeList);
                                int size = mTypeList.size();
                                tcattrChanged = mTypeListSize != size;
                                if (tcattrChanged) {
                                    mTypeListSize = mTypeList.size();
                                    mCurrentTypePosition = 0;
                                }
                            } else {
                                // With no categories only the synthetic entry remains, so the
                                // position must return to 0 to stay in range.
                                mTypeListSize = 0;
                                mCurrentTypePosition = 0;
                            }
                            // The expiration time from the response is passed to the adapter for
                            // every row.
                            mProductAdapter.setExpirationTime(et);
                            if (productList != null && !productList.isEmpty()) {
                                mAllProductList.addAll(productList);
                                // The same category and shelf filter as the popup listeners,
                                // applied to the freshly loaded products.
                                if (mCurrentTypePosition == 0) {
                                    for (OldProductInfoBean productInfoBean : mAllProductList) {
                                        String shelfStatus = productInfoBean.getStatus();
                                        if (mShelfStatus.equals(shelfStatus)) {
                                            mProductList.add(productInfoBean);
                                        }
                                    }
                                } else {
                                    String typeId = mTypeList.get(mCurrentTypePosition).getId();
                                    for (OldProductInfoBean productInfoBean : mAllProductList) {
                                        String listId        = productInfoBean.getProductClass();
                                        String listParentId  = productInfoBean.getParentClass();
                                        String shelfStatus = productInfoBean.getStatus();
                                        if (typeId.equals(listId) || typeId.equals(listParentId)) {
                                            if (mShelfStatus.equals(shelfStatus)) {
                                                mProductList.add(productInfoBean);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // A null result still leaves the synthetic category, so the position
                            // lookup below stays valid, and clearing mPet removes that part of the
                            // summary.
                            mTypeListSize = 0;
                            mCurrentTypePosition = 0;
                            mPet = "";
                        }
                        // Names are rebuilt from mTypeList, so index i in the type popup always
                        // matches mTypeList.get(i).
                        for (ProductTypeBean productTypeBean1 : mTypeList) {
                            mTypeStringList.add(productTypeBean1.getName());
                        }
                        String typeName = mTypeStringList.get(mCurrentTypePosition);
                        tvTabType.setText(TEXT_ALL_TYPE.equals(typeName) ? TEXT_ALL_TYPE : typeName);
                        // The shelf label is set here as well, because the filter status survives
                        // reloads.
                        tvTabShelfStatus.setText("1".equals(mShelfStatus) ? TEXT_SHELF_UP_PRODUCT : TEXT_SHELF_DOWN_PRODUCT);
                        configManageProductListTitle();
                        mTypeListAdapter.notifyDataSetChanged();
                        // Quiet reloads keep the scroll position unless the category count
                        // changed.
                        if (top || tcattrChanged) {
                            scrollToTop();
                        }
                        mProductAdapter.notifyDataSetChanged();
                        hideProgress();
                    }

                    // The existing lists are kept on failure, and the toast asks the user to go
                    // back and retry.
                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        ToastMaster.toast("请求失败，请返回重试");
                        hideProgress();
                    }
                });
    }

    /**
     * 上下架
     */
    private void setProductStatus(final int position) {
        // Toggles one product between on shelf and off shelf. The position is captured for the
        // success callback, which removes that row locally.
        String    memberId = MemberUtils.getMemberId(this);
        OldProductInfoBean productInfoBean = mProductList.get(position);
        final String  id       = productInfoBean.getId();
        // Status "1" means on shelf, so the request below sends "2" to take it off, or "1" to put
        // an off-shelf product back on.
        final boolean isShelf  = "1".equals(productInfoBean.getStatus());
        // The stock check only applies when the off-shelf list is shown, that is, when putting
        // products back on shelf. It shows its own dialog when it fails.
        if (!authShelf(Arrays.asList(id))) {
            return;
        }
        showProgress(isShelf ? "产品下架中。。。" : "产品上架中。。。");
        // The same endpoint name takes a single id here and the mIdDatas list in
        // setAllProductStatus.
        ServiceClient.getService().setProductStatus(memberId, id, isShelf ? "2" : "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult result) {
                        // Taking a product off shelf is handled locally. Its status is changed in
                        // mAllProductList so later local refilters place it in the off-shelf list,
                        // and its row is removed without a reload.
                        if (isShelf) {
                            for (OldProductInfoBean productInfoBean1 : mAllProductList) {
                                String pid = productInfoBean1.getId();
                                if (id.equals(pid)) {
                                    productInfoBean1.setStatus("2");
                                    break;
                                }
                            }
                            // The remaining rows after the removed one are rebound so their
                            // positions match the click callbacks again.
                            mProductList.remove(position);
                            configManageProductListTitle();
                            mProductAdapter.notifyItemRemoved(position);
                            mProductAdapter.notifyItemRangeChanged(position, mProductList.size() - position);
                            ToastMaster.toast("已下架，可以在已下架产品列表中重新上架");
                            hideProgress();
                        } else {
                            // Putting a product on shelf reloads the whole list, and that reload
                            // closes the progress dialog.
                            ToastMaster.toast("产品上架成功");
                            getProductList(false, true);
                        }
                        // The sync runs after either outcome of a successful toggle and reports
                        // nothing back to the user.
                        syncProduct(id);
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        ToastMaster.toast(isShelf ? "产品下架失败，请重试" : "产品上架失败，请重试");
                        hideProgress();
                    }
                });
    }


    /**
     * 配置产品列表标题
     */
    private void configManageProductListTitle() {
        // Builds the summary line: the number of products shown and their total value, plus the
        // mPet notice. It is recomputed after every filter change, reload or removal.
        float total = 0;
        if (mProductList != null) {
            for (OldProductInfoBean productInfoBean : mProductList) {
                String                    amount        = productInfoBean.getAmount();
                List<OldProductAttributeBean> attributeList = productInfoBean.getPpAttr();
                // When the amount is blank, not numeric or exactly "0", the value of an attribute
                // named "数量" or "可售数量" is used instead, taking the first match. Example: amount
                // "0" with an attribute whose v1 is "5" counts as 5.
                if (TextUtils.isEmpty(amount) || !StringUtils.isDoubleOrFloat(amount) || "0".equalsIgnoreCase(amount)) {
                    for (OldProductAttributeBean attributeBean : attributeList) {
                        if ("数量".equalsIgnoreCase(attributeBean.getName()) || "可售数量".equalsIgnoreCase(attributeBean.getName())) {
                            amount = attributeBean.getV1();
                            break;
                        }
                    }
                }
                // Only products whose price is numeric and equal to price2, compared as text
                // ignoring case, add to the total.
                String price        = productInfoBean.getPrice();
                String cnyPrice = productInfoBean.getPrice2();
                if (!TextUtils.isEmpty(price) && StringUtils.isDoubleOrFloat(price)) {
                    if(price.equalsIgnoreCase(cnyPrice)){
                        if (!TextUtils.isEmpty(amount) && StringUtils.isDoubleOrFloat(amount)) {
                            // Example: price "12.5", price2 "12.5", amount "4" adds 50. A price of
                            // "12.5" with price2 "12.50" adds nothing, because the strings differ.
                            Float f_total = NumberFormatUtil.mul(Double.valueOf(price), Double.valueOf(amount)).floatValue();
                            total += f_total.floatValue();
                        }
                    }
                }
            }

            // mPet is read as a number of months for the hide notice. When it is empty that
            // sentence is left out.
            String showText = "共有" + mProductList.size() + "个产品，总值" + NumberFormatUtil.subZeroAndDot(String.valueOf(total)) + "元，" + (TextUtils.isEmpty(mPet) ? "" : mPet + "个月未更新的产品将被隐藏，向左滑动可以单独管理。");
            tvTotalCount.setText(showText);
        }
    }

    /**
     * 产品是否是上架的
     */
    private Boolean isShelfUpStatus(){
        // Status "1" is the on-shelf list. Any other value counts as the off-shelf list.
        if ("1".equalsIgnoreCase(mShelfStatus)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 库存为零权限
     */
    private Boolean authShelf(List<String> idList){
        // Decides whether the products in idList may be put on shelf, where each needs positive
        // stock. On the on-shelf list it returns true at once, because taking products off needs
        // no stock check.
        if (isShelfUpStatus()){
            // 已下架产品才需要判断库存
            return true;
        }
         // It stays true unless a selected product fails one check. Ids that are not in
         // mProductList are not checked at all.
         Boolean isAuth = true;
        if (mProductList!=null){
            for (OldProductInfoBean productInfoBean: mProductList){
                if (idList.contains(productInfoBean.getId())){
                    String amount        = productInfoBean.getAmount();
                    // The amount is trimmed before the check, so " 0 " counts as "0".
                    if (amount!=null){
                        amount = amount.trim();
                    }
                    List<OldProductAttributeBean> attributeList = productInfoBean.getPpAttr();
                    // Blank or zero amounts fall back to the "数量" or "可售数量" attribute, as in
                    // configManageProductListTitle.
                    if (TextUtils.isEmpty(amount) || "0".equals(amount)) {
                        for (OldProductAttributeBean attributeBean : attributeList) {
                            if ("数量".equalsIgnoreCase(attributeBean.getName()) || "可售数量".equalsIgnoreCase(attributeBean.getName())) {
                                amount = attributeBean.getV1();
                                break;
                            }
                        }
                    }
                    // A product without any stock figure blocks the whole batch.
                    if (TextUtils.isEmpty(amount)){
                        isAuth = false;
                        break;
                    }
                    if (!StringUtils.isDoubleOrFloat(amount)){
                        isAuth = false;
                        break;
                    }
                    // Example: an amount of "3" passes and the loop moves on. An amount of "0" or
                    // "-1" stops the check and fails the batch.
                    if (Float.valueOf(amount)>0){
                        continue;
                    }else {
                        isAuth = false;
                        break;
                    }
                }
            }
        }

        // The same dialog is reused across calls, and its confirm button only closes it.
        if (!isAuth){
            if (mShelfDialog==null){
                mShelfDialog = new DefaultAlertDialog(this);
            }
            mShelfDialog.setMessage("产品数量为0时不能上架，请先点击“增加库存”");
            mShelfDialog.setConfirmButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            mShelfDialog.showDialog();
        }
        return isAuth;
    }

    /**
     * 批量上下架
     */
    private void setAllProductStatus() {
        // Sends the on/off shelf change for all ids in mIdDatas at once. The direction comes from
        // the list shown, since every row in it has the status mShelfStatus.
        if (mIdDatas.size() <= 0) {
            ToastMaster.toast("请选择产品");
            return;
        }
        // The stock check runs only when putting products back on shelf. A single failing product
        // stops the whole batch.
        Boolean isAuth = authShelf(mIdDatas);
        if (!isAuth){
            return;
        }
        String  memberId = MemberUtils.getMemberId(this);
        final boolean isShelf = "1".equals(mShelfStatus);
        showProgress(isShelf ? "产品下架中。。。" : "产品上架中。。。");
        // mIdDatas itself is passed to the request, and it is only cleared later, in the success
        // callback.
        ServiceClient.getService().setProductStatus(memberId, mIdDatas, isShelf ? "2" : "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult result) {
                        if (isShelf) {
                            ToastMaster.toast("产品下架成功");
                        } else {
                            ToastMaster.toast("产品上架成功");
                        }
                        // The reload rebuilds both lists from the server, so no local status
                        // update is needed, unlike the single off-shelf path.
                        getProductList(false, true);
                        // syncProduct(null) runs before editStatus(null) clears mIdDatas.
                        syncProduct(null);
                        editStatus(null);
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        ToastMaster.toast(isShelf ? "产品下架失败，请重试" : "产品上架失败，请重试");
                        hideProgress();
                    }
                });
    }

    /**
     * 强制刷新
     */
    private void updateProduct(final List<String> productIds) {
        // Asks the server to refresh the given products, then reloads, leaves check mode and syncs
        // exactly these products.
        showProgress("更新中...");
        String memberId = MemberUtils.getMemberId(this);
        // A copy is taken because editStatus(null) in the callback empties mIdDatas, which may be
        // the very list passed in.
        final List<String> allProductIds = new ArrayList<>();
        allProductIds.addAll(productIds);
        ServiceClient.getService().updateProduct(memberId, productIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult result) {
                        ToastMaster.toast("更新成功");
                        // true scrolls back to the top after the refresh.
                        getProductList(true, true);
                        editStatus(null);
                        // mIdDatas is refilled after editStatus(null) has cleared it, so
                        // syncProduct(null) syncs exactly the refreshed ids.
                        mIdDatas.clear();
                        mIdDatas.addAll(allProductIds);
                        syncProduct(null);
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        ToastMaster.toast(e);
                        hideProgress();
                    }
                });
    }

    /**
     * Deletes one product through the older service. The result is read through its error field
     * rather than through onError.
     */
    private void deleteProduct(final String ids) {
        showProgress("删除中...");
        String memberId = MemberUtils.getMemberId(this);
        String tab      = MemberUtils.getSessionId(this);
        ServiceClient.getService().doDeleteProduct(tab, memberId, ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult result) {
                        // An error value of "1" is treated as success. Any other value shows the
                        // server's message and keeps the list as it is.
                        if ("1".equals(result.getError())) {
                            ToastMaster.toast("删除成功");
                            getProductList(false, true);
                            syncProduct(ids);
                        } else {
                            ToastMaster.toast(result.getMsg());
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        ToastMaster.toast(e);
                        hideProgress();
                    }
                });
    }

    /**
     * Batch delete of the selected ids, confirmed earlier through mDelAlertDialog.
     */
    private void deleteAllProduct() {
        if (mIdDatas.size() <= 0) {
            ToastMaster.toast("请选择要删除的产品");
            return;
        }
        showProgress("删除中...");
        String memberId = MemberUtils.getMemberId(this);
        String tab      = MemberUtils.getSessionId(this);
        // mIdDatas is passed directly to the request and stays filled until the success callback
        // runs.
        ServiceClient.getService().doDeleteAllProduct(tab, memberId, mIdDatas)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult result) {
                        // syncProduct(null) runs before editStatus(null), so it still sees the
                        // deleted ids in mIdDatas.
                        if ("1".equals(result.getError())) {
                            ToastMaster.toast("删除成功");
                            getProductList(false, true);
                            syncProduct(null);
                            editStatus(null);
                        } else {
                            ToastMaster.toast(result.getMsg());
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        ToastMaster.toast(e);
                        hideProgress();
                    }
                });
    }

    // 同步产品，pid为空时同步所有已选产品
    private void syncProduct(String pid) {
        // The ids are copied into a new list, so clearing mIdDatas right after this call does not
        // change what is sent.
        List<String> pids = new ArrayList<>();
        if (TextUtils.isEmpty(pid)) {
            pids.addAll(mIdDatas);
        } else {
            pids.add(pid);
        }
        String memberId = MemberUtils.getMemberId(this);
        String tab      = MemberUtils.getSessionId(this);
        // Nothing is done with the outcome. Both error callbacks only hand on to MyObserver.
        ServiceClient.getService().syncProducr(pids, tab, memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult>() {
                    @Override
                    public void onSuccess(OldServiceResult result) {
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Switches the rows between normal mode and check mode and configures the bottom edit bar.
     * Every call clears the selection, closes swiped options and unchecks every product, including
     * those the filter hides.
     */
    private void editStatus(String status) {
        mIdDatas.clear();
        for (OldProductInfoBean productInfoBean : mAllProductList) {
            productInfoBean.setShowOption(false);
            // Any non-empty status shows the checkboxes. Null or an empty string hides them.
            productInfoBean.setShowCheck(!TextUtils.isEmpty(status));
            productInfoBean.setCheck(false);
        }
        mProductAdapter.notifyDataSetChanged();
        // The stored status can be changed below, so filter changes re-enter check mode with a
        // label that matches the shelf state.
        mEditStatus = status;
        // Either shelf text gives the same bar. The button label and the stored status follow
        // mShelfStatus: "1" gives the off-shelf action, any other value the on-shelf action.
        if (EDIT_DOWN_PRODUCT.equals(status) || EDIT_UP_PRODUCT.equals(status)) {
            llEditOption.setVisibility(View.VISIBLE);
            tvEditPurshipAdd.setVisibility(View.GONE);
            tvEditPurshipDelete.setVisibility(View.GONE);
            tvEditChange.setVisibility(View.VISIBLE);
            tvEditDel.setVisibility(View.GONE);
            if ("1".equals(mShelfStatus)) {
                tvEditChange.setText(EDIT_DOWN_PRODUCT);
                mEditStatus = EDIT_DOWN_PRODUCT;
            } else {
                tvEditChange.setText(EDIT_UP_PRODUCT);
                mEditStatus = EDIT_UP_PRODUCT;
            }
        } else if (EDIT_DEL_PRODUCT.equals(status)) {
            // Delete mode shows only the delete button next to cancel.
            llEditOption.setVisibility(View.VISIBLE);
            tvEditPurshipAdd.setVisibility(View.GONE);
            tvEditPurshipDelete.setVisibility(View.GONE);
            tvEditChange.setVisibility(View.GONE);
            tvEditDel.setVisibility(View.VISIBLE);
        } else if(EDIT_PURSHIP.equals(status)){
            // Stock mode shows the stock-in and stock-out buttons and hides the shelf and delete
            // buttons.
            llEditOption.setVisibility(View.VISIBLE);
            tvEditPurshipAdd.setVisibility(View.VISIBLE);
            tvEditPurshipDelete.setVisibility(View.VISIBLE);
            tvEditChange.setVisibility(View.GONE);
            tvEditDel.setVisibility(View.GONE);
        }
        else {
            // Any other status, null included, hides the whole bar.
            llEditOption.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转到入库/出库编辑页
     * @param productInfoBeans
     */
    private void goToEditPurshipActivity(List<OldProductInfoBean>  productInfoBeans,Boolean isPurship){
        // Turns the products into the stock-line payload and opens the stock-in or stock-out
        // editor for the screen's company and warehouse.
        List<String> productTypes = new ArrayList<>();
        List<ProductStockProductbean> productStockProductbeans = new ArrayList<>();
        // Price is copied into both price fields, and the distinct isFlower values are gathered to
        // pick the form type.
        for (OldProductInfoBean productInfoBean:productInfoBeans){
            ProductStockProductbean productStockProductbean = new ProductStockProductbean();
            productStockProductbean.setProductId(productInfoBean.getId());
            productStockProductbean.setImg(productInfoBean.getImages());
            productStockProductbean.setProductName(productInfoBean.getProductName());
            productStockProductbean.setPrice(productInfoBean.getPrice());
            productStockProductbean.setProductAttr(productInfoBean.getPpAttr());
            productStockProductbean.setProductPrice(productInfoBean.getPrice());
            productStockProductbeans.add(productStockProductbean);

            // contains keeps each value once, null included, so productTypes holds only distinct
            // values.
            if(!productTypes.contains(productInfoBean.getIsFlower())){
                productTypes.add(productInfoBean.getIsFlower());
            }
        }
        PurshipSaveBean purshipSaveBean = new PurshipSaveBean();
        // Mixed values give type "3". A single value gives "1" when it is "1" and "2" otherwise.
        // Example: values ["1", "0"] give "3", values ["1"] give "1", and an empty product list
        // gives "2".
        if (productTypes.size()>1){
            purshipSaveBean.setType("3");
        }else {
            purshipSaveBean.setType(productTypes.contains("1")?"1":"2");
        }
        String customerCompanyId = mCompanyInfo ==null?"": mCompanyInfo.getId();
        String warehouseId =mWarehouseInfo ==null?"":mWarehouseInfo.getId();
        // Normalizes the ids to empty strings, so a null company or warehouse id is never written
        // into the save bean.
        customerCompanyId =TextUtils.isEmpty(customerCompanyId)?"": customerCompanyId;
        warehouseId = TextUtils.isEmpty(warehouseId)?"":warehouseId;
        purshipSaveBean.setCustomerCompanyID(customerCompanyId);
        purshipSaveBean.setCustomerWareHouseID(warehouseId);
        purshipSaveBean.setToPurshipList(true);
        if (isPurship){
            // Only the stock-in form sets delivery type "6". The stock-out form keeps the bean's
            // default delivery type.
            purshipSaveBean.setDeliveryType("6");
            String productStringjson = PurshipInEditActivity.arrayToProductStockJSON(productStockProductbeans);
            PurshipInEditActivity.show(this, PurshipInEditActivity.arrayToPurshipSaveJSON(purshipSaveBean),productStringjson);
        }else{
            // Both directions use the JSON helpers of the stock-in screen to build the payload.
            String productStringjson = PurshipInEditActivity.arrayToProductStockJSON(productStockProductbeans);
            PurshipOutEditActivity.show(this, PurshipInEditActivity.arrayToPurshipSaveJSON(purshipSaveBean),productStringjson);
        }
    }

    /**
     * Closes the swiped options of one row with a partial rebind. It does nothing when the options
     * are not open.
     */
    private void dismissShopOption(OldProductInfoBean productInfoBean, int position) {
        if (productInfoBean.isShowOption()) {
            productInfoBean.setShowOption(false);
            mProductAdapter.notifyItemChanged(position, "refresh_linearlayout");
        }
    }
}
