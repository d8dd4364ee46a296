/*
 * Shows a paged product list with two drop-down filters, one by product class and one by province
 * and city. On first creation it fills the list from a cached JSON copy of the last unfiltered
 * first page. It then asks the server for page one, and quietly preloads the class and province
 * menus. Choosing an entry in either menu stores the ids and starts a pull-to-refresh, which
 * resets mPage to 1 and reloads. Every reply, cached or fresh, goes through configProductNewData,
 * which replaces or appends rows and moves mPage forward while more pages remain.
 */
package com.talveto.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.bean.AddressBean;
import com.talveto.app.bean.ChooseTypeBean;
import com.talveto.app.bean.OldProductDetailBean;
import com.talveto.app.bean.OldProductInfoBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ProductClassListBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.more.ProductInfoActivity;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.ProductListAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.ui.widget.viewGroup.CustomChooseView;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductNewFragment extends BaseFragment {
    private View mRootView;
    private LinearLayout llFilter; //顶部筛选栏
    private LinearLayout llClass; //顶部分类选择
    private TextView tvClass; //顶部分类选择
    private ImageView ivClassIcon; //标识分类状态图标
    private LinearLayout llArea; //顶部位置选择
    private TextView tvArea; //顶部位置选择
    private ImageView ivAreaIcon; //标识地址状态图标
    private View viewDivision; //横横线

    private SmartRefreshLayout srlProduct; //下拉刷新控件
    private LinearLayout llContent; //背景灰色内容展示

    private TextView tvTotalCount; //共计有多少条产品数据
    private RecyclerView rvProductList; //产品列表
    private ProductListAdapter mProductAdapter;
    /**
     * The same list instance is handed to the adapter in initData, so it is cleared and filled in
     * place; assigning a new list here would leave the adapter showing the old rows.
     */
    private List<OldProductInfoBean> mProductList;
    //产品分类数据
    private List<ProductClassListBean> mProductClassList = new ArrayList<>();
    //地址选择
    private List<AddressBean> mProvices = new ArrayList<>();
    private List<AddressBean> mCitys = new ArrayList<>();
    /**
     * City lists keyed by province id, filled by getCity, so reopening a province already seen
     * skips the request; nothing here ever removes entries.
     */
    private HashMap<String,List<AddressBean>> mAllSaveCitys = new HashMap<>();
    //当前选择数据存储
    private String mPc1,mPc2;
    /**
     * Selected province and city ids, with the same empty or "-1" rule as the class ids.
     */
    private String mProvince,mCity;
    /**
     * Next page to request: starts at 1, is reset to 1 by a refresh, and is raised only by
     * configProductNewData when the reply's page is below the total.
     */
    private int mPage;
    private CustomChooseView ccvType,ccvArea; //分类布局选择

    public static ProductNewFragment newInstance(){
        ProductNewFragment mFragment=new ProductNewFragment();
        return mFragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across onCreateView calls, so data setup and the first requests
        // run once per fragment instance; later calls return the same view with its loaded list.
        if(mRootView==null){
            mRootView=inflater.inflate(R.layout.fragment_product_new, container, false);
            initData();
            initView();
        }
        return mRootView;
    }

    private void initData(){
        mPage=1;
        //分类
        mPc1="";
        mPc2="";
        //地址
        mProvince="";
        mCity="";

        mProductList=new ArrayList<>();
        mProductAdapter=new ProductListAdapter(mActivity,mProductList);
        mProductAdapter.setListClick(new OnListClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes the shared list; rows with an empty id open nothing.
                OldProductInfoBean item = mProductList.get(pos);
                String id = item.getId();
                if (!TextUtils.isEmpty(id)) {
                    ProductInfoActivity.show(mActivity, id, item.getSaleGroupId());
                }
            }
        });
    }

    private void initView(){
        llFilter=mRootView.findViewById(R.id.ll_filter);
        llClass=mRootView.findViewById(R.id.ll_class);
        tvClass=mRootView.findViewById(R.id.tv_class);
        ivClassIcon=mRootView.findViewById(R.id.iv_class_icon);
        llArea=mRootView.findViewById(R.id.ll_area);
        tvArea=mRootView.findViewById(R.id.tv_area);
        ivAreaIcon=mRootView.findViewById(R.id.iv_area_icon);
        viewDivision=mRootView.findViewById(R.id.view_division);
        srlProduct=mRootView.findViewById(R.id.srl_product);
        llContent=mRootView.findViewById(R.id.ll_content);
        tvTotalCount=mRootView.findViewById(R.id.tv_total_count);
        rvProductList=mRootView.findViewById(R.id.rv_product_list);
        ccvType=mRootView.findViewById(R.id.ccv_type);
        ccvArea=mRootView.findViewById(R.id.ccv_area);

        rvProductList.setLayoutManager(new LinearLayoutManager(mActivity));
        rvProductList.setAdapter(mProductAdapter);
        rvProductList.addItemDecoration(new DividerItemDecoration(mActivity,0.5f,R.color.color_CCCCCC));
        rvProductList.setNestedScrollingEnabled(false);
        rvProductList.setHasFixedSize(true);
        rvProductList.setFocusable(false);

        srlProduct.setRefreshHeader(new ClassicsHeader(mActivity));
        srlProduct.setRefreshFooter(new ClassicsFooter(mActivity));
        srlProduct.setOnRefreshListener(mRefresh);
        srlProduct.setOnLoadMoreListener(mLoadMore);
        srlProduct.setEnableAutoLoadMore(false); //关闭外部滑动自动加载
        // While a refresh or load is running the list content cannot be touched, so rows about to
        // be cleared are not tapped.
        srlProduct.setDisableContentWhenRefresh(true);
        srlProduct.setDisableContentWhenLoading(true);

        llClass.setOnClickListener(mClick);
        llArea.setOnClickListener(mClick);

        initFilterClass();
        initFilterArea();

        // The cache is read first and synchronously, so rows appear before any network reply.
        // configProductNewData may already have advanced mPage (cached p 1 of 3 leaves it at 2),
        // so it is forced back to 1 for the fresh request. With cached rows that request is
        // silent; with none it shows a progress dialog.
        getProductNewListCache();
        if(mProductList.size()>0){
            mPage=1;
            requestProductList(false);
        }else{
            requestProductList(true);
        }
        // false loads menu data without progress and without opening the menus; a later tap then
        // only toggles them.
        getProductClass(false);
        getProvice(false);
    }

    //保存最新产品缓存
    private void saveProductNewListCache(OldServiceResult<OldProductDetailBean> result){
        Gson gson=new GsonBuilder().create();
        String mData = gson.toJson(result);
        PreferencesUtil.setData("user_info","key_product_new",mData);
    }

    //获取缓存同步缓存内容
    private void getProductNewListCache(){
        String cacheData = PreferencesUtil.getString("user_info", "key_product_new","");
        if(!TextUtils.isEmpty(cacheData)){
            Gson gson=new GsonBuilder().create();
            // The TypeToken keeps the generic argument, so Gson builds OldProductDetailBean inside
            // the wrapper rather than a plain map.
            OldServiceResult<OldProductDetailBean> result = gson.fromJson(cacheData, new TypeToken<OldServiceResult<OldProductDetailBean>>() {}.getType());
            if(result!=null){
                configProductNewData(result);
            }
        }
    }

    private OnRefreshListener mRefresh=new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // A refresh restarts at page 1; a reply with p equal to 1 then clears the old rows
            // before adding new ones.
            mPage=1;
            requestProductList(false);
        }
    };

    private OnLoadMoreListener mLoadMore=new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Load more sends mPage as the last reply left it; for example, after page 2 of 5 was
            // shown it asks for page 3.
            requestProductList(false);
        }
    };

    private View.OnClickListener mClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            switch(v.getId()) {
                case R.id.ll_class:
                    // true shows progress and opens the menu once data arrives; if the list is
                    // already loaded the menu is toggled at once.
                    getProductClass(true);
                    break;

                case R.id.ll_area:
                    getProvice(true);
                    break;
            }
        }
    };

    private void setTotalCount(String count) {
        // The count string from the server is inserted unchanged, so "12" shows 共有12条产品记录.
        tvTotalCount.setText("共有" + count + "条产品记录");
    }

    //分类的菜单控件
    private void initFilterClass(){
        ccvType.setParentAllTitle("全部分类");
        ccvType.setChildAllTitle("全部二级分类");
        ccvType.setmListener(new CustomChooseView.Listener() {
            @Override
            public void chooseParentItem(ChooseTypeBean item) {
                // Second-level entries come from the class tree already held in mProductClassList,
                // so no request is made.
                ccvType.updateChild(configChildItems(mProductClassList,item.getId()),null);
            }

            @Override
            public void chooseChildtItem(String id1, String id2, String content) {
                mPc1=id1;
                mPc2=id2;
                tvClass.setText(content);
                // autoRefresh fires mRefresh, so the new filter is applied from page 1 with the
                // list cleared.
                srlProduct.autoRefresh();
            }

            @Override
            public void dismiss() {
                ivClassIcon.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.ic_arrow_down));
            }

            @Override
            public void show() {
                ivClassIcon.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.ic_arrow_up));
                // Opening this menu closes the other one, so at most one drop-down is open.
                ccvArea.hiddel();
            }
        });
    }

    //地址的菜单控件
    private void initFilterArea(){
        ccvArea.setParentAllTitle("全国");
        ccvArea.setChildAllTitle("全部城市");
        ccvArea.setmListener(new CustomChooseView.Listener() {
            @Override
            public void chooseParentItem(ChooseTypeBean item) {
                // Cities come from the server or from mAllSaveCitys; the "-1" entry clears the
                // city list instead.
                getCity(true,item.getId());
            }

            @Override
            public void chooseChildtItem(String id1, String id2, String content) {
                mProvince=id1;
                mCity=id2;
                tvArea.setText(content);
                srlProduct.autoRefresh();
            }

            @Override
            public void dismiss() {
                ivAreaIcon.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.ic_arrow_down));
            }

            @Override
            public void show() {
                ivAreaIcon.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.ic_arrow_up));
                ccvType.hiddel();
            }
        });
    }

    //获取新的产品数据
    private void requestProductList(final Boolean b) {
        if (b) {
            showProgress("加载中...");
        }
        // Empty or "-1" ids become "", so choosing an "all" entry drops that filter. The values
        // are final copies, so the success handler tests the filters this request used, not ones
        // changed while it was running.
        final String pc1 = (TextUtils.isEmpty(mPc1) || "-1".equalsIgnoreCase(mPc1))?"":mPc1;
        final String pc2= (TextUtils.isEmpty(mPc2) || "-1".equalsIgnoreCase(mPc2))?"":mPc2;
        final String province = (TextUtils.isEmpty(mProvince) || "-1".equalsIgnoreCase(mProvince))?"":mProvince;
        final String city = (TextUtils.isEmpty(mCity) || "-1".equalsIgnoreCase(mCity))?"":mCity;
        ServiceClient.getService().getNewProductData(mPage,pc1,pc2,province,city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<OldProductDetailBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<OldProductDetailBean> result) {
                        hideProgress();
                        srlProduct.finishLoadMore();
                        srlProduct.finishRefresh();
                        //缓存和更新数据
                        if(mPage==1&&TextUtils.isEmpty(pc1)&&TextUtils.isEmpty(pc2)
                                &&TextUtils.isEmpty(province)&&TextUtils.isEmpty(city)){
                            saveProductNewListCache(result);
                        }
                        configProductNewData(result);
                    }

                    @Override
                    public void onError(String msg) {
                        // Both finish calls stop whichever indicator is active; mPage is left as
                        // it was, so a retry asks for the same page.
                        super.onError(msg);
                        hideProgress();
                        srlProduct.finishLoadMore();
                        srlProduct.finishRefresh();
                        ToastMaster.toast(msg);
                    }
                });
    }

    //配置更多数据
    private void configProductNewData(OldServiceResult<OldProductDetailBean> result){
        // A reply with no result body leaves the rows, counter and mPage unchanged.
        OldProductDetailBean resultData = result.getResult();
        if (resultData == null) {
            return;
        }
        List<OldProductInfoBean> data = resultData.getData();
        // p is the page the server reports, not mPage. For example, p 2 of 5 appends rows,
        // re-enables the footer and moves mPage from 2 to 3. p 5 of 5 marks no more data and
        // leaves mPage alone.
        int p = resultData.getP();
        int totalPage = resultData.getTotalPage();
        String count = resultData.getCount();

        // Only a first page replaces rows; any other page is appended to what is shown.
        if (p == 1) {
            mProductList.clear();
        }
        if (data != null && !data.isEmpty()) {
            mProductList.addAll(data);
        }
        if (p >= totalPage) {
            srlProduct.setNoMoreData(true);
        } else {
            //如果能移除，就必须让Footer复原状态。
            srlProduct.setNoMoreData(false);
            mPage++;
        }
        setTotalCount(count);
        mProductAdapter.notifyDataSetChanged();
    }

    //获取产品分类数据
    private void getProductClass(final Boolean isShowLoading) {
        // Once classes are loaded a tap only toggles the menu; if the first load failed or
        // returned nothing the list stays empty and the next tap retries.
        if(mProductClassList.size()>0){
            ccvType.showOrHiddle();
            return;
        }
        if (isShowLoading) {
            showProgress("加载中...");
        }
        ServiceClient.getService().getProductAllClass()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<List<ProductClassListBean>>>() {
                    @Override
                    public void onSuccess(OldServiceResult<List<ProductClassListBean>> result) {
                        if (isShowLoading) {
                            hideProgress();
                        }
                        mProductClassList.clear();
                        if (result.getResult() != null) {
                            mProductClassList.addAll(result.getResult());
                            // "-1" is passed as the selected parent, the same id that
                            // requestProductList treats as no filter.
                            ccvType.updateParent(configParentItems(mProductClassList),"-1");
                            // Only a tap-driven load opens the menu; the silent startup load just
                            // fills it.
                            if(isShowLoading){
                                ccvType.showOrHiddle();
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        if (isShowLoading) {
                            hideProgress();
                        }
                    }
                });
    }

    //获取省份数据
    private void getProvice(final Boolean isShowLoading) {
        // Same rule as classes: provinces load once, and an empty list after a failure lets the
        // next tap retry.
        if(mProvices.size()>0){
            ccvArea.showOrHiddle();
            return;
        }
        if (isShowLoading) {
            showProgress("加载中...");
        }
        ServiceClient.getService().getProvince()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<List<AddressBean>>>() {
                    @Override
                    public void onSuccess(OldServiceResult<List<AddressBean>> result) {
                        if (isShowLoading) {
                            hideProgress();
                        }
                        mProvices.clear();
                        if (result.getResult() != null) {
                            mProvices.addAll(result.getResult());
                            ccvArea.updateParent(configAreaItems(mProvices),"-1");
                            if(isShowLoading){
                                ccvArea.showOrHiddle();
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        if (isShowLoading) {
                            hideProgress();
                        }
                    }
                });
    }

    //获取城市数据
    private void getCity(final Boolean isShowLoading,final String id) {
        // "-1" is the all-country parent, which has no cities, so an empty child list is shown.
        if("-1".equalsIgnoreCase(id)){
            ccvArea.updateChild(new ArrayList<ChooseTypeBean>(),null);
        }else{
            // A province already fetched answers at once, without progress or a request.
            if(mAllSaveCitys.containsKey(id)){
                ccvArea.updateChild(configAreaItems(mAllSaveCitys.get(id)),null);
                return;
            }
            if (isShowLoading) {
                showProgress("加载中...");
            }
            ServiceClient.getService().getCity(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<OldServiceResult<List<AddressBean>>>() {
                        @Override
                        public void onSuccess(OldServiceResult<List<AddressBean>> result) {
                            if (isShowLoading) {
                                hideProgress();
                            }
                            // mCitys holds only the latest province's cities; the map keeps each
                            // province's list under its own id.
                            mCitys.clear();
                            if (result.getResult() != null){
                                mCitys.addAll(result.getResult());
                                ccvArea.updateChild(configAreaItems(mCitys),null);
                                // The list is filed under the id captured at call time, so each
                                // reply goes to the province that asked for it.
                                mAllSaveCitys.put(id,result.getResult());
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            if (isShowLoading) {
                                hideProgress();
                            }
                        }
                    });

        }
    }

    //产品分类布局选择
    private List<ChooseTypeBean> configParentItems(List<ProductClassListBean> list){
        // Maps top-level classes to unselected menu entries in the same order; children are not
        // copied here but read later by configChildItems.
        List<ChooseTypeBean> data=new ArrayList<>();
        for(ProductClassListBean item:list){
            ChooseTypeBean bean=new ChooseTypeBean();
            bean.setId(item.getId());
            bean.setName(item.getName());
            bean.setSelected(false);
            data.add(bean);
        }
        return data;
    }

    private List<ChooseTypeBean> configChildItems(List<ProductClassListBean> list,String parentId){
        // Copies the children of the first parent whose id matches, ignoring case; an unknown id
        // gives an empty menu.
        List<ChooseTypeBean> datas=new ArrayList<>();
        List children=new ArrayList();
        for(ProductClassListBean item:list){
            if(item.getId().equalsIgnoreCase(parentId)){
                children.addAll(item.getChildren());
                break;
            }
        }
        for(ProductClassListBean.ChildrenBean item:(List<ProductClassListBean.ChildrenBean>)children){
            ChooseTypeBean bean=new ChooseTypeBean();
            bean.setId(item.getId());
            bean.setName(item.getName());
            bean.setSelected(false);
            datas.add(bean);
        }
        return datas;
    }



    //地址布局选择
    private List<ChooseTypeBean> configAreaItems(List<AddressBean> list){
        // Same mapping for provinces and cities, keeping order; an empty input gives an empty
        // menu.
        List<ChooseTypeBean> data=new ArrayList<>();
        for(AddressBean item:list){
            ChooseTypeBean bean=new ChooseTypeBean();
            bean.setId(item.getId());
            bean.setName(item.getName());
            bean.setSelected(false);
            data.add(bean);
        }
        return data;
    }
}
