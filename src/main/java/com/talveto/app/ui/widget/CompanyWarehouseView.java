/*
 * Shows a two-part selector bar, company on one side and warehouse on the other, that loads both
 * lists from the service and reports the chosen pair to a Listener. startRequest fetches
 * companies. Its success callback settles a current company and then chains into the warehouse
 * fetch for that company, whose success callback settles a warehouse and calls refreshData. Each
 * list keeps beans plus the display names handed to an adapter; when the names are filled they
 * mirror the beans index for index, and clicks use one index into both. Picking a row in either
 * drop-down popup updates the label and id: a new company reloads warehouses, while a new
 * warehouse is reported at once.
 */
package com.talveto.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.MemberCompanyBean;
import com.talveto.app.bean.MemberWareHouseBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.PopupHalfListAdapter;
import com.talveto.app.ui.dialog.ProgressDialog;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Its only constructor takes an AttributeSet, so the view is built from XML layouts.
 */
public class CompanyWarehouseView extends LinearLayout {

    private Context mContext;
    /**
     * Optional; every callback checks it for null, so with none set the bar still loads and
     * selects but reports nothing.
     */
    private Listener mListener;
    private LinearLayout llCompany, llWarehouse;
    private TextView tvCompany, tvWarehouse;
    private ImageView ivCompanyIcon, ivWarehouseIcon;
    private View viewDivision;
    /**
     * Beans for each company row, including a synthetic 全部 row at index 0 once a real company
     * exists.
     */
    private List<MemberCompanyBean> mCompanyInfoList;//分场列表
    /**
     * Names shown in the company popup; filled only when hasCompany is true, so a lone 总部 entry
     * leaves this empty while the bean list holds one item.
     */
    private List<String> mCompanyStringList;
    private List<MemberWareHouseBean> mWareHouseInfoList;//仓库列表
    private List<String> mWareHouseStringList;
    private MyPopupWindow mCompanyPopupWindow;
    private MyPopupWindow mWareHousePopupWindow;
    /**
     * Company id sent with the warehouse request and passed to refreshData; left empty for the 全部
     * choice or when no company applies.
     */
    private String mMembercontactId;//当前选中的上级的id
    private String mWarehouseId;
    /**
     * Start at -1 so that, before any load, the first tap on any row counts as a change in the
     * item-click handlers.
     */
    private int mCurrentCompanyPosition = -1;
    private int mCurrentWareHousePosition = -1;
    private PopupHalfListAdapter mCompanyListAdapter;
    private PopupHalfListAdapter mWareHouseListAdapter;
    /**
     * Created lazily by showProgress and set back to null by hideProgress.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Preselection ids from setJumMsg; each is cleared after the load that applies it, so later
     * reloads fall back to the default choice.
     */
    private String mJumpCompanyId;//即将要跳转到的company id
    private String mJumpWareHouseId;//即将要跳转到warehouse id

    /**
     * clickAction fires on every tap of either half; chooseCompany and chooseWareHouse fire on a
     * new pick; refreshData fires whenever a company and warehouse pair is settled.
     */
    public interface Listener {
        void refreshData(String membercontactID, String warehouseId);

        void clickAction();

        void chooseCompany(String companyID);

        void chooseWareHouse(String warehouseID);
    }

    public void setmListener(Listener mListener) {
        this.mListener = mListener;
    }

    /**
     * Lists and adapters are created before initView binds the clicks, so both adapters exist
     * before any popup can be built.
     */
    public CompanyWarehouseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_company_warehouse, this);
        initData();
        initView();
    }

    /**
     * The adapters receive the name lists themselves, so later clear and add calls on those lists
     * are what the popups show.
     */
    private void initData() {
        mMembercontactId = "";
        mWarehouseId = "";

        mCompanyInfoList = new ArrayList<>();
        mCompanyStringList = new ArrayList<>();
        mCompanyListAdapter = new PopupHalfListAdapter(mContext, mCompanyStringList);
        mCompanyListAdapter.setListClick(mCompanyListener);

        mWareHouseInfoList = new ArrayList<>();
        mWareHouseStringList = new ArrayList<>();
        mWareHouseListAdapter = new PopupHalfListAdapter(mContext, mWareHouseStringList);
        mWareHouseListAdapter.setListClick(mWareHouseListener);
    }

    /**
     * Both halves share mClick, which tells them apart by view id.
     */
    private void initView() {
        llCompany = this.findViewById(R.id.ll_company);
        tvCompany = this.findViewById(R.id.tv_company);
        ivCompanyIcon = this.findViewById(R.id.iv_company_icon);

        llWarehouse = this.findViewById(R.id.ll_warehouse);
        tvWarehouse = this.findViewById(R.id.tv_warehouse);
        ivWarehouseIcon = this.findViewById(R.id.iv_warehouse_icon);

        viewDivision = this.findViewById(R.id.view_division);

        llCompany.setOnClickListener(mClick);
        llWarehouse.setOnClickListener(mClick);
    }

    /**
     * Call before startRequest so the first load selects these ids instead of the default; the
     * company id is matched to company ids and the warehouse id to warehouse ids, ignoring case.
     */
    public void setJumMsg(String membercontactId, String warehouseId) {
        this.mJumpCompanyId = membercontactId;
        this.mJumpWareHouseId = warehouseId;
    }

    /**
     * Shows the loading dialog for the company fetch only; the chained warehouse fetch runs
     * without it.
     */
    public void startRequest() {
        getCompanyRequest(true);
    }

    private void getCompanyRequest(Boolean showLoading) {
        if (showLoading) {
            showProgress("加载中...");
        }
        String token = MemberUtils.getMemberId(mContext);
        ServiceClient.getService()
                .getMembercontactList(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<MemberCompanyBean>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<MemberCompanyBean>> listServiceResult) {
                        hideProgress();
                        // Rebuilds both company lists from scratch on each load, so repeated loads
                        // never pile up rows; a null or empty result leaves them empty.
                        List<MemberCompanyBean> mlist = listServiceResult.getResult();
                        mCompanyInfoList.clear();
                        mCompanyStringList.clear();
                        if (mlist != null && !mlist.isEmpty()) {
                            mCompanyInfoList.addAll(mlist);
                        }
                        // Judged on the raw server list, before the 全部 row is inserted.
                        final boolean hasCompany = hasCompany(); //是否真的存在company
                        ivCompanyIcon.setVisibility(hasCompany ? VISIBLE : INVISIBLE);

                        // A single real company becomes two rows here, [全部, A], which is what lets
                        // the popup open for it.
                        if (hasCompany) {
                            MemberCompanyBean bean = new MemberCompanyBean();
                            bean.setSimpleName("全部");
                            bean.setEnterpriseName("");
                            bean.setId("");
                            mCompanyInfoList.add(0, bean);
                        }

                        // Names are added only when a real company exists, keeping the name list
                        // empty for an empty or lone 总部 result.
                        if (hasCompany) {
                            for (MemberCompanyBean bean : mCompanyInfoList) {
                                mCompanyStringList.add(bean.getCompanyName());
                            }
                        }

                        //如果有即将跳转的company id
                        if (!TextUtils.isEmpty(mJumpCompanyId) && mCompanyStringList.size() > 0) {
                            // Counts positions until the id matches; for jump id B with rows [全部,
                            // A, B] the loop stops at 2, selects B and shows its name.
                            int position = 0;
                            for (MemberCompanyBean mInfo : mCompanyInfoList) {
                                if (mJumpCompanyId.equalsIgnoreCase(mInfo.getCompanyId())) {
                                    mMembercontactId = mJumpCompanyId;
                                    if (hasCompany) {
                                        tvCompany.setText(mInfo.getCompanyName());
                                    } else {
                                        tvCompany.setText("");
                                    }

                                    break;
                                }
                                ++position;
                            }
                            mCurrentCompanyPosition = position;
                            // Cleared so the preselection is used only once.
                            mJumpCompanyId = "";
                        } else {
                            // No preselection: pick the default row, always index 0.
                            if (mCompanyInfoList.size() <= 0) {
                                //company列表长度为0的话，则不显示company也不显示warehouse
                                setVisibility(GONE);
                                mMembercontactId = "";
                            } else if (mCompanyInfoList.size() == 1) {
                                //显示具体的商铺名称，前提是这个商铺名称不等于【总部】
                                setVisibility(VISIBLE);
                                // With one row, hasCompany was false, since a real company would
                                // have gained the 全部 row. This is therefore the lone 总部 entry: the
                                // label stays blank, but its id still scopes the warehouse
                                // request.
                                if (hasCompany) {
                                    tvCompany.setText(mCompanyInfoList.get(0).getCompanyName());
                                } else {
                                    tvCompany.setText("");
                                }
                                mMembercontactId = mCompanyInfoList.get(0).getCompanyId();
                            } else {
                                //如果公司列表长度大于1的话，则显示【全部】
                                setVisibility(VISIBLE);
                                // Two or more rows means 全部 sits at index 0, matching position 0
                                // below and an empty id.
                                tvCompany.setText("全部");
                                mMembercontactId = "";
                            }
                            mCurrentCompanyPosition = 0;
                        }

                        // The warehouse list depends on mMembercontactId set above, so it is
                        // fetched only after the company choice is settled.
                        getWareHouseRequest(false);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }

                    @Override
                    public void onError(String errMsg) {
                        // A failed company load stops the chain: no warehouse request is made and
                        // refreshData is not called.
                        super.onError(errMsg);
                        hideProgress();
                        ToastMaster.toast(errMsg);
                    }
                });
    }

    /**
     * False for an empty list or a single entry named 总部, true otherwise; e.g. [] and [总部] give
     * false, [A] and [总部, A] give true. Calls made after the 全部 row is inserted give the same
     * answer, since [A] becomes [全部, A].
     */
    boolean hasCompany() {
        boolean isNotEmpty = mCompanyInfoList.size() != 0;
        if (mCompanyInfoList.size() != 1) return isNotEmpty;
        return !"总部".equals(mCompanyInfoList.get(0).getCompanyName());
    }

    /**
     * Same rule as hasCompany, using 不列入仓库的产品 as the name that alone counts as no warehouse.
     */
    boolean hasWareHouse() {
        boolean isNotEmpty = mWareHouseInfoList.size() != 0;
        if (mWareHouseInfoList.size() != 1) return isNotEmpty;
        return !"不列入仓库的产品".equals(mWareHouseInfoList.get(0).getWhName());
    }

    /**
     * Passes the current mMembercontactId as is, so the result follows whatever company was last
     * settled or picked.
     */
    private void getWareHouseRequest(Boolean showLoading) {
        if (showLoading) {
            showProgress("加载中...");
        }
        String token = MemberUtils.getMemberId(mContext);
        ServiceClient.getService()
                .getWarehouseList(token, mMembercontactId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<MemberWareHouseBean>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<MemberWareHouseBean>> listServiceResult) {
                        hideProgress();
                        // Rebuilds both warehouse lists from scratch; a null or empty result
                        // leaves them empty.
                        List<MemberWareHouseBean> mlist = listServiceResult.getResult();
                        mWareHouseInfoList.clear();
                        mWareHouseStringList.clear();
                        if (mlist != null && !mlist.isEmpty()) {
                            mWareHouseInfoList.addAll(mlist);
                        }
                        final boolean hasWareHouse = hasWareHouse();
                        // Evaluated on the company list as it now stands, with any 全部 row; the bar
                        // is hidden only when neither list has a real entry.
                        final boolean hasCompany = hasCompany();

                        if (!hasWareHouse && !hasCompany) { // hidden when there is neither warehouse nor company
                            setVisibility(GONE);
                        } else {
                            setVisibility(VISIBLE);
                        }

                        // Prepends 全部 with an empty id, so one real warehouse becomes two rows.
                        if (hasWareHouse) {
                            MemberWareHouseBean bean = new MemberWareHouseBean();
                            bean.setId("");
                            bean.setSubMember("");
                            bean.setWhName("全部");
                            bean.setWhType("");
                            mWareHouseInfoList.add(0, bean);
                        }

                        if (hasWareHouse) {
                            for (MemberWareHouseBean bean : mWareHouseInfoList) {
                                mWareHouseStringList.add(bean.getWhName());
                            }
                        }

                        //根据是否有仓库信息加载显隐
                        ivWarehouseIcon.setVisibility(hasWareHouse ? VISIBLE : INVISIBLE);

                        //如果有即将跳转的warehouse id
                        if (!TextUtils.isEmpty(mJumpWareHouseId) && mWareHouseStringList.size() > 0) {
                            // Same search as for companies; for jump id W2 with rows [全部, W1, W2]
                            // the loop stops at 2 and shows W2's name.
                            int position = 0;
                            for (MemberWareHouseBean wInfo : mWareHouseInfoList) {
                                if (mJumpWareHouseId.equalsIgnoreCase(wInfo.getId())) {
                                    mWarehouseId = mJumpWareHouseId;
                                    if (hasWareHouse) {
                                        tvWarehouse.setText(wInfo.getWhName());
                                    } else {
                                        tvWarehouse.setText("");
                                    }
                                    break;
                                }
                                ++position;
                            }
                            mCurrentWareHousePosition = position;
                            mJumpWareHouseId = "";
                        } else {
                            //仓库列表为空且已选中公司时
                            if (mWareHouseStringList.size() <= 0 && !TextUtils.isEmpty(mMembercontactId)) {
                                // Only when a company is selected; with no company and no
                                // warehouses the flow reaches the last branch instead, which shows
                                // 全部 with an empty id.
                                tvWarehouse.setText("");
                                ivWarehouseIcon.setVisibility(INVISIBLE);
                                mWarehouseId = "";
                            } else if (mWareHouseStringList.size() == 1) {
                                //仓库列表只有一项
                                if (hasWareHouse) {
                                    tvWarehouse.setText(mWareHouseStringList.get(0));
                                } else {
                                    tvWarehouse.setText("");
                                }
                                mWarehouseId = mWareHouseInfoList.get(0).getId();
                            } else {
                                //仓库列表多于一项时显示【全部】
                                tvWarehouse.setText("全部");
                                mWarehouseId = "";
                            }
                            // Default choice is always index 0, matching the label set above.
                            mCurrentWareHousePosition = 0;
                        }
                        // The popup adapter shares mWareHouseStringList, which was just rebuilt.
                        mWareHouseListAdapter.notifyDataSetChanged();
                        // Ends each successful load chain, including the reload after a company
                        // pick, with the settled pair.
                        if (mListener != null) {
                            mListener.refreshData(mMembercontactId, mWarehouseId);
                        }
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }

                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                        hideProgress();
                        ToastMaster.toast(errMsg);
                    }
                });

    }

    /**
     * Builds the popup on first use and reuses it afterwards; a tap while it is already open does
     * nothing. The arrow turns up when shown and back down in the dismiss listener, however the
     * popup closed.
     */
    private void showCompanyPopupWindow() {

        if (mCompanyPopupWindow == null) {
            // Inflated with no parent because the view becomes the popup's content rather than
            // part of this layout.
            ConstraintLayout mPopupView = (ConstraintLayout) LayoutInflater.from(mContext).inflate(R.layout.popup_shelf_recyclerview, null);
            ConstraintLayout cl_transparent = mPopupView.findViewById(R.id.cl_transparent);
            RecyclerView rv_list = mPopupView.findViewById(R.id.rv_list);
            rv_list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rv_list.setAdapter(mCompanyListAdapter);
            rv_list.addItemDecoration(new DividerItemDecoration(mContext, 0.5f, R.color.color_CCCCCC));
            rv_list.setFocusable(false);
            cl_transparent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the transparent area around the list close the popup.
                    mCompanyPopupWindow.dismiss();
                }
            });

            mCompanyPopupWindow = new MyPopupWindow(mPopupView);
            mCompanyPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Full-screen window dropped below viewDivision, so the list sits under the bar and
            // the rest of the window catches outside taps.
            mCompanyPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mCompanyPopupWindow.setFocusable(true);
            mCompanyPopupWindow.setOutsideTouchable(true);
            // Alpha 0, so the window background is invisible.
            mCompanyPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
            mCompanyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivCompanyIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_down));
                }
            });
            mCompanyPopupWindow.showAsDropDown(viewDivision);
            ivCompanyIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_up));
        } else {
            if (!mCompanyPopupWindow.isShowing()) {
                mCompanyPopupWindow.showAsDropDown(viewDivision);
                ivCompanyIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_up));
            }
        }
    }

    /**
     * Same build as the company popup, except that the list is pushed toward the end edge, under
     * the warehouse half.
     */
    private void showWareHousePopupWindow() {
        if (mWareHousePopupWindow == null) {
            ConstraintLayout mPopupView = (ConstraintLayout) LayoutInflater.from(mContext).inflate(R.layout.popup_shelf_recyclerview, null);
            ConstraintLayout cl_transparent = mPopupView.findViewById(R.id.cl_transparent);
            RecyclerView rv_list = mPopupView.findViewById(R.id.rv_list);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rv_list.getLayoutParams();
            // Bias 1 moves the list fully to the end side of its constraints; requestLayout
            // applies the changed params.
            params.horizontalBias = 1;
            rv_list.requestLayout();
            rv_list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rv_list.setAdapter(mWareHouseListAdapter);
            rv_list.addItemDecoration(new DividerItemDecoration(mContext, 0.5f, R.color.color_CCCCCC));
            rv_list.setFocusable(false);
            cl_transparent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWareHousePopupWindow.dismiss();
                }
            });
            mWareHousePopupWindow = new MyPopupWindow(mPopupView);
            mWareHousePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mWareHousePopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mWareHousePopupWindow.setFocusable(true);
            mWareHousePopupWindow.setOutsideTouchable(true);
            mWareHousePopupWindow.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
            mWareHousePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivWarehouseIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_down));
                }
            });
            mWareHousePopupWindow.showAsDropDown(viewDivision);
            ivWarehouseIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_up));
        } else {
            if (!mWareHousePopupWindow.isShowing()) {
                mWareHousePopupWindow.showAsDropDown(viewDivision);
                ivWarehouseIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_up));
            }
        }
    }


    /**
     * Keeps one non-cancelable dialog until hideProgress drops it; a second call only updates the
     * message.
     */
    protected void showProgress(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    /**
     * Does nothing when no dialog exists, so both request callbacks can call it unconditionally.
     */
    protected void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * clickAction fires before the fast-click check, so the listener hears even taps that are then
     * ignored.
     */
    private View.OnClickListener mClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.clickAction();
            }
            if (FastClick.isFastClick()) return;
            switch (v.getId()) {
                case R.id.ll_company:
                    // More than one name means 全部 plus at least one company; an empty list or a
                    // lone 总部 leaves the names empty, so the popup never opens.
                    if (mCompanyStringList.size() > 1) {
                        //当包括【全部】选项再内的公司名称列表大于一的时候，弹出公司下拉列表
                        showCompanyPopupWindow();
                    }
                    break;
                case R.id.ll_warehouse:
                    // Any names mean at least 全部 plus one warehouse, since names are filled only
                    // when a real warehouse exists.
                    if (mWareHouseStringList.size() > 0) {
                        //当包括【全部】选项在内有列表
                        showWareHousePopupWindow();
                    } else if (mCurrentCompanyPosition >= 0 && mCompanyStringList.size() > mCurrentCompanyPosition) {
                        // Names the current company when the index is valid, e.g. position 1 in
                        // [全部, A] mentions A; with an empty name list the generic toast below
                        // shows instead.
                        ToastMaster.toast("分场为" + mCompanyStringList.get(mCurrentCompanyPosition) + ",暂无仓库可选");
                    } else {
                        ToastMaster.toast("暂无仓库可选");
                    }
                    break;
            }
        }
    };

    //公司数据列表点击监听
    private OnListClickListener mCompanyListener = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            super.onItemClick(position);
            // Tapping the selected row only closes the popup. A new row updates the label and id
            // and calls chooseCompany, then reloads warehouses with the dialog, and that load ends
            // in refreshData.
            if (mCurrentCompanyPosition != position) {
                mCurrentCompanyPosition = position;
                MemberCompanyBean mInfo = mCompanyInfoList.get(mCurrentCompanyPosition);
                String mString = mCompanyStringList.get(mCurrentCompanyPosition);
                String companyId = mInfo.getCompanyId();
                tvCompany.setText(mString);
                mMembercontactId = companyId;

                if (mListener != null) {
                    mListener.chooseCompany(mMembercontactId);
                }
                getWareHouseRequest(true);
            }
            // Dismissing also resets the arrow icon through the dismiss listener.
            mCompanyPopupWindow.dismiss();
        }
    };
    //仓库信息点击事件
    private OnListClickListener mWareHouseListener = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            super.onItemClick(position);
            // Unlike a company pick, there is no reload: the new warehouse is reported straight
            // away through chooseWareHouse and refreshData.
            if (mCurrentWareHousePosition != position) {
                mCurrentWareHousePosition = position;
                String mString = mWareHouseStringList.get(mCurrentWareHousePosition);
                MemberWareHouseBean mInfo = mWareHouseInfoList.get(mCurrentWareHousePosition);
                String warehouseId = mInfo.getId();
                tvWarehouse.setText(mString);
                mWarehouseId = warehouseId;

                if (mListener != null) {
                    mListener.chooseWareHouse(warehouseId);
                    mListener.refreshData(mMembercontactId, mWarehouseId);
                }
            }
            // Runs for both a new and a repeated pick, which also turns the arrow back down.
            mWareHousePopupWindow.dismiss();
        }
    };

}
