/*
 * Builds the information home screen from one request: a banner of top items, a horizontal row of
 * types and a grouped list of items under section headers. onCreate creates the empty lists,
 * initView hands them to the views, and requestInformaionMain fills them; the pull-down refresh
 * calls the same request. Each non-null part of the reply replaces the contents of its list in
 * place and tells its view to redraw, while a null part leaves what was shown before. Tapping a
 * type or a section's more link opens InformationListActivity with the whole type list, and
 * tapping a banner slide or an item opens InformationDetailActivity with that item's ID.
 */
package com.talveto.app.ui.activity.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.InfoBean;
import com.talveto.app.bean.InfoListBean;
import com.talveto.app.bean.InfoNewTypeBean;
import com.talveto.app.bean.InfomatinMainBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.InfoTitleViewHolder;
import com.talveto.app.ui.adapter.InfoTypeAdapter;
import com.talveto.app.ui.adapter.InfoViewHolder;
import com.talveto.app.ui.widget.groupRecyleView.GroupItemDecoration;
import com.talveto.app.ui.widget.groupRecyleView.GroupRecyclerAdapter;
import com.talveto.app.ui.widget.groupRecyleView.OnChildClickListener;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.ToastMaster;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯
 */
public class InformationMainActivity extends BaseAppCompatActivity {

    private RecyclerView rvTypeList;
    private SmartRefreshLayout srlInfomationList;
    private Banner mBanner;
    private RecyclerView rvInfomation;

    /**
     * These lists are handed to the views in initView and afterwards only cleared and refilled,
     * never reassigned.
     */
    private List<InfoBean> mBannerInfoList;
    private List<InfoListBean> mInfoList;
    /**
     * Declared as ArrayList because it is passed to InformationListActivity.show, which takes an
     * ArrayList for the parcelable intent extra.
     */
    private ArrayList<InfoNewTypeBean> mTypeList;

    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, InformationMainActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_main);

        initData();
        initView();

        requestInformaionMain(true);
    }

    private void initData() {
        mBannerInfoList = new ArrayList<>();
        mInfoList = new ArrayList<>();
        mTypeList = new ArrayList<>();
    }

    /**
     * Banner auto-play runs only while the screen is visible; mBanner is already set because
     * onCreate runs initView before onStart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mBanner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
    }

    private void initView() {
        initToolbar();
        rvTypeList = findViewById(R.id.rv_type_list);
        srlInfomationList = findViewById(R.id.srl_infomation_list);
        mBanner = findViewById(R.id.banner);
        rvInfomation = findViewById(R.id.rv_infomation);

        srlInfomationList.setRefreshHeader(new ClassicsHeader(this));
        srlInfomationList.setEnableAutoLoadMore(false);
        srlInfomationList.setOnRefreshListener(mRefresh);
        // Only pull-down refresh is set up, with no load-more listener, because the whole screen
        // comes from one request.
        srlInfomationList.setDisableContentWhenRefresh(true);


        initTypeAdapter();
        initBanner();
        initGroupRecyleView();
    }

    // 标题栏
    private void initToolbar(){
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    /**
     * 资讯分类adapter
     */
    private InfoTypeAdapter mTypeAdapter;
    private void initTypeAdapter(){
        mTypeAdapter = new InfoTypeAdapter(this,mTypeList);
        mTypeAdapter.setListener(new InfoTypeAdapter.Listener() {
            @Override
            public void gotoInfoTypeList(InfoNewTypeBean bean) {
                // Passes the full type list so the list screen shows every type as a tab, with the
                // tapped one selected by its ID.
                InformationListActivity.show(InformationMainActivity.this,bean.getId(),mTypeList);
            }
        });
        rvTypeList.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        rvTypeList.setAdapter(mTypeAdapter);
        rvTypeList.setFocusable(false);
    }

    /**
     * 顶部图片轮播
     */
    private void initBanner(){
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The banner receives the InfoBean objects themselves as image paths (see
                // setImages in the reply handler), so each one is unwrapped here and its logo
                // loaded, with the placeholder drawable for both loading and error.
                if (path instanceof InfoBean) {
                    InfoBean bean = (InfoBean)path;
                    ImageLoaderFactory.getLoader().loadImageCenterCrop(InformationMainActivity.this, imageView, bean.getLogo(), R.drawable.placeholder, R.drawable.placeholder);
                }
            }
        });
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (FastClick.isFastClick()) {
                    return;
                }

                // position indexes mBannerInfoList, the same list given to setImages, so it
                // matches the slide order; the size check ignores clicks before any data arrived.
                if (mBannerInfoList.size()>0) {
                    InfoBean bean = mBannerInfoList.get(position);
                    InformationDetailActivity.show(InformationMainActivity.this, bean.getId());
                }

            }
        });

    }

    /**
     * 以分组的形式展示资讯数据
     */
    private GroupRecyclerAdapter mGroupAdapter;
    private void initGroupRecyleView(){
        final LayoutInflater layoutInflater = LayoutInflater.from(this);
        mGroupAdapter = new GroupRecyclerAdapter<InfoListBean,InfoTitleViewHolder,InfoViewHolder>(mInfoList) {

            @Override
            protected InfoTitleViewHolder onCreateGroupViewHolder(ViewGroup parent) {
                return new InfoTitleViewHolder(layoutInflater.inflate(R.layout.item_infomation_title,parent,false));
            }

            @Override
            protected InfoViewHolder onCreateChildViewHolder(ViewGroup parent) {
                return new InfoViewHolder(layoutInflater.inflate(R.layout.item_infomation,parent,false));
            }

            @Override
            protected void onBindGroupViewHolder(InfoTitleViewHolder holder, int groupPosition) {
                InfoListBean bean = getGroup(groupPosition);
                // Header i is paired with type i, so the server's groups and types must come in
                // the same order and the type list must have at least as many entries as there are
                // groups.
                final InfoNewTypeBean typeBean = mTypeList.get(groupPosition);
                holder.update(bean.getTitle());
                // A fresh click listener replaces the previous one each time the header view is
                // rebound.
                holder.getTvMore().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClick.isFastClick()) {
                            return;
                        }
                        InformationListActivity.show(InformationMainActivity.this,typeBean.getId(),mTypeList);
                    }
                });

            }

            @Override
            protected void onBindChildViewHolder(InfoViewHolder holder, int groupPosition, int childPosition) {
                InfoListBean group = getGroup(groupPosition);
                InfoBean bean = group.getList().get(childPosition);
                holder.update(bean);

            }

            // Each group's row count is the size of its own list, which must not be null.
            @Override
            protected int getChildCount(InfoListBean groupBean) {
                return groupBean.getList().size();
            }

            @Override
            public int getGroupCount() {
                return super.getGroupCount();
            }
        };
        mGroupAdapter.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public void onChildClick(View view, int groupPosition, int childPosition) {
                if (FastClick.isFastClick()) {
                    return;
                }
                // Reads mInfoList, the list the adapter was built with, so group and child
                // positions line up with what is shown.
                InfoListBean group = mInfoList.get(groupPosition);
                InfoBean bean = group.getList().get(childPosition);
                InformationDetailActivity.show(InformationMainActivity.this,bean.getId());
            }
        });

        rvInfomation.setLayoutManager(new LinearLayoutManager(this));
        rvInfomation.setAdapter(mGroupAdapter);

        // Child rows get the gray line drawable as their divider through this decoration, which is
        // built on the group adapter.
        GroupItemDecoration groupItemDecoration = new GroupItemDecoration(mGroupAdapter);
        groupItemDecoration.setChildDivider(ResourcesCompat.getDrawable(getResources(),R.drawable.divider_gray_line,null));
        rvInfomation.addItemDecoration(groupItemDecoration);

    }


    // 请求数据

    /**
     * 获取资讯首页信息： 轮播，分组，分类
     */
    private void requestInformaionMain(Boolean isHot){
        // isHot only decides whether the progress dialog appears; both the first load and the
        // pull-down refresh pass true.
        if (isHot){
            showProgress("加载中...");
        }
        ServiceClient.getService()
                .getInfoIndexApp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<InfomatinMainBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<InfomatinMainBean> result) {
                        hideProgress();
                        srlInfomationList.finishRefresh();
                        InfomatinMainBean data = result.getResult();

                        // The InfoBean list goes in as the images and a title list built in the
                        // same order as captions, then start() shows the new slides.
                        if (data.getInfoTop()!=null){
                            mBannerInfoList.clear();
                            mBannerInfoList.addAll(data.getInfoTop());

                            List<String> names = new ArrayList<>();
                            for (InfoBean bean :mBannerInfoList){
                                names.add(bean.getTitle());
                            }

                            mBanner.setImages(mBannerInfoList).setBannerTitles(names).setBannerStyle(3).start();
                        }

                        // Each section is updated only when present, so a reply missing a section
                        // keeps what was shown before; the group adapter is told through update()
                        // rather than a notify call.
                        if (data.getInfoList()!=null){
                            mInfoList.clear();
                            mInfoList.addAll(data.getInfoList());
                            mGroupAdapter.update();

                        }
                        // This is the same list object later passed to InformationListActivity, so
                        // its tabs follow the latest reply.
                        if (data.getInfoNewType()!=null){
                            mTypeList.clear();
                            mTypeList.addAll(data.getInfoNewType());
                            mTypeAdapter.notifyDataSetChanged();
                        }



                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // On failure the previous contents stay on screen; only the progress
                        // dialog and refresh header are closed and the message shown.
                        hideProgress();

                        srlInfomationList.finishRefresh();
                        ToastMaster.toast(msg);

                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });

    }


    /**
     * A pull-down reruns the whole home request, progress dialog included.
     */
    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            requestInformaionMain(true);
        }
    };

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            if (FastClick.isFastClick()) {//防止重复点击
                return;
            }
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

}
