/*
 * Shows one case fetched by id: its title, enterprise name, date and description, a one-column
 * list of its videos followed by its pictures, and a picture banner that the user can switch to in
 * place of the list. The static show method packs the case id, owner member id, enterprise name
 * and phone, chat status and name-row flag into extras, and onCreate reads them back before
 * starting two independent requests: one fills the views and picture lists, the other collects the
 * enterprise's phone numbers. Tapping the phone label runs a permission request, then a number
 * picker, then a confirm dialog that places the call. Video playback goes through the shared
 * NiceVideoPlayerManager instance, which is released on stop and when the playing row is recycled.
 */
package com.talveto.app.ui.activity.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CaseDetailBean;
import com.talveto.app.bean.CaseImageBean;
import com.talveto.app.bean.CaseVideo;
import com.talveto.app.bean.EnterpriseDetailBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.center.CaseBigImageActivity;
import com.talveto.app.ui.activity.im.SessionHelper;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.adapter.CaseVideoImageAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.dialog.BottomListSelectDialog;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CaseDetailActivity extends BaseAppCompatActivity {
    /**
     * Id of the case to load, read from the CASE_ID extra in initData and sent with the session id
     * in setCase.
     */
    public String caseId = null;

    TextView tvTitle;
    TextView tvName;
    TextView tvTime;
    TextView tvDesc;
    Banner banner;
    RecyclerView lvImage;
    View llName;
    TextView tvShowImg;
    TextView tvPhone;
    TextView tvMsg;

    /**
     * True while the banner is shown and the list hidden; only changed through setShowAllImage.
     */
    boolean showAllImage = false;

    /**
     * Picture URLs and titles in the same order as the case's picture list, so one index addresses
     * the banner, these lists and the full-size viewer alike.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    ArrayList<String> imageTitles = new ArrayList<>();

    String sessionId;
    String currentMemberId;
    /**
     * Member id of the case's enterprise, as opposed to currentMemberId, the logged-in member;
     * used for the enterprise request, the name row and chat.
     */
    public String memberId;
    CaseVideoImageAdapter caseImageAdapter;

    /**
     * Null until setCase succeeds; onTagClick reads it, and that can only run once the adapter
     * built from it is attached.
     */
    CaseDetailBean caseDetailBean;
    /**
     * Intent extra keys shared by show and initData; both sides must use the same key for each
     * value.
     */
    public static final String CASE_ID = "CASE_ID";
    public static final String MEMBER_ID = "MEMBER_ID";
    public static final String ENTERPRISE_NAME = "ENTERPRISE_NAME";
    public static final String ENTERPRISE_PHONE = "ENTERPRISE_PHONE";
    public static final String IM_STATUS = "IM_STATUS";
    public static final String SHOW_NAME = "SHOW_NAME";
    public String enterpriseName;
    public String enterprisePhone;
    public String imStatus;
    boolean showName;

    /**
     * A missing string extra leaves its field null, and a missing SHOW_NAME leaves showName false.
     */
    private void initData() {
        caseId = getIntent().getStringExtra(CASE_ID);
        memberId = getIntent().getStringExtra(MEMBER_ID);
        enterpriseName = getIntent().getStringExtra(ENTERPRISE_NAME);
        enterprisePhone = getIntent().getStringExtra(ENTERPRISE_PHONE);
        imStatus = getIntent().getStringExtra(IM_STATUS);
        showName = getIntent().getBooleanExtra(SHOW_NAME, false);
    }

    private OnListClickListener onListClickListener = new OnListClickListener() {
        @Override
        public void onTagClick(int type, int position) {
            // With two videos, tapping list position 3 opens picture index 1.
            if (type == 0) {
                // The adapter lists videos before pictures, so they are skipped to index the
                // picture-only lists used by showImageActivity.
                showImageActivity(position - (caseDetailBean.getVideo() == null ? 0 : caseDetailBean.getVideo().size()));
            } else if (type == 1) {
                //当前点击播放的视频
                StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) lvImage.getLayoutManager();
                // Only the first span's positions are read; with the one-column layout set in
                // onCreate that span covers every visible row.
                int[] firstVisiblePositions = gridLayoutManager.findFirstVisibleItemPositions(null);
                int firstVisibleItem = firstVisiblePositions[0];
                int[] lastVisiblePositions = gridLayoutManager.findLastVisibleItemPositions(null);
                int lastVisibleItem = lastVisiblePositions[0];
                // Each visible row other than the tapped one is rebound, so those rows are redrawn
                // while the tapped row is left alone.
                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    if (i != position)
                        caseImageAdapter.notifyItemChanged(i);
                }
                NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
            }
        }
    };

    /**
     * Starts this screen from the given activity; every argument goes into an extra that initData
     * reads back under the same key.
     */
    public static void show(Activity activity, String caseId,
                            String memberId, String enterpriseName, String enterprisePhone, String imStatus, Boolean showName) {
        Intent intent = new Intent(activity, CaseDetailActivity.class);
        intent.putExtra(CASE_ID, caseId);
        intent.putExtra(MEMBER_ID, memberId);
        intent.putExtra(ENTERPRISE_NAME, enterpriseName);
        intent.putExtra(ENTERPRISE_PHONE, enterprisePhone);
        intent.putExtra(IM_STATUS, imStatus);
        intent.putExtra(SHOW_NAME, showName);
        activity.startActivity(intent);
    }

    @Override
    protected void onStop() {
        // The phone picker and any playing video are closed when the screen is no longer visible,
        // so neither stays open after the user leaves.
        if (mListSelectDialog != null && mListSelectDialog.isShowing()) {
            mListSelectDialog.dismiss();
        }
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // When the player manager reports that it handled the press, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_detail);
        // Session and member ids are read before any request, since setCase, getEnterpriseInfo and
        // the chat check all use them.
        sessionId = MemberUtils.getSessionId(this);
        currentMemberId = MemberUtils.getMemberId(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        banner = (Banner) findViewById(R.id.banner);
        llName = findViewById(R.id.ll_name);
        findViewById(R.id.ll_name).setOnClickListener(onClickListener);
        findViewById(R.id.iv_toolbar_back).setOnClickListener(onClickListener);
        tvShowImg = (TextView) findViewById(R.id.tv_show_img);
        tvShowImg.setOnClickListener(onClickListener);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone.setOnClickListener(onClickListener);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvMsg.setOnClickListener(onClickListener);
        // Extras must be read before the chat-button check and the name-row visibility below, both
        // of which depend on them.
        initData();
        // The chat label is shown when any of the three ids is missing, or when the viewer is not
        // the owner and imStatus is "1". Owner "A", viewer "B", status "1" shows it; owner "A",
        // viewer "A", status "1" hides it; owner "A", viewer "B", status "0" hides it.
        if (memberId == null || imStatus == null || currentMemberId == null ||
                (!memberId.equals(currentMemberId) && imStatus.equals("1"))) {
            tvMsg.setVisibility(View.VISIBLE);
        } else {
            tvMsg.setVisibility(View.GONE);
        }
        // The bottom bar is hidden whatever the label checks above decided.
        findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        lvImage = (RecyclerView) findViewById(R.id.lv_img);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        lvImage.setLayoutManager(gridLayoutManager);
        // Turns off nested scrolling for the list.
        lvImage.setNestedScrollingEnabled(false);
        lvImage.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                // The cast requires every holder in this list to be a CaseImageHolder.
                CaseVideoImageAdapter.CaseImageHolder caseImageHolder = (CaseVideoImageAdapter.CaseImageHolder) holder;
                // Only the row holding the shared current player releases it, so recycling other
                // rows leaves playback running.
                if (caseImageHolder.niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
            }
        });
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Banner items are CaseImageBean objects; any other path type leaves the image
                // view unloaded.
                if (path instanceof CaseImageBean) {
                    CaseImageBean bean = (CaseImageBean) path;
                    ImageLoaderFactory.getLoader().loadImageCenterCrop(CaseDetailActivity.this, imageView, bean.getPicUrl());
                }
            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Taps that FastClick reports as too quick are dropped, so a double tap does not
                // open the viewer twice.
                if (FastClick.isFastClick()) {
                    return;
                }
                showImageActivity(position);
            }
        });
        llName.setVisibility(showName ? View.VISIBLE : View.GONE);

        // The case and enterprise requests run at the same time; phone numbers may arrive before
        // or after the case content.
        setCase();
        getEnterpriseInfo();
        // The screen starts with the list visible and the banner hidden.
        setShowAllImage(false);
    }

    private void getEnterpriseInfo() {
        // This local id is the logged-in member; the request also sends the enterprise's id from
        // the field of the same name.
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService().getEnterpriseInfo(memberId, sessionId,
                this.memberId, "true").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<EnterpriseDetailBean>() {
                    @Override
                    public void onSuccess(EnterpriseDetailBean o) {
                        if (o != null) {
                            if (o.getResult() != null) {
                                EnterpriseDetailBean.ResultEntity result = o.getResult();
                                EnterpriseDetailBean.ResultEntity.InfoEntity info = result.getInfo();
                                // A fresh list replaces the field on each success, in the order
                                // contact tel, contact mobile, tel, with empty values skipped.
                                // With an empty contact tel and both others set, the list holds
                                // two entries and the mobile number is at index 0. A null result
                                // leaves the previous list in place.
                                phoneNumbers = new ArrayList<>();
                                if (!TextUtils.isEmpty(info.getContactTel())) {
                                    phoneNumbers.add(info.getContactTel());
                                }
                                if (!TextUtils.isEmpty(info.getContactMobile())) {
                                    phoneNumbers.add(info.getContactMobile());
                                }
                                if (!TextUtils.isEmpty(info.getTel())) {
                                    phoneNumbers.add(info.getTel());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // The toast shows the message passed to onError.
                        super.onError(msg);
                        ToastMaster.toast(msg);
                    }
                });

    }

    private void setCase() {
        // The progress dialog is closed on both success and error.
        showProgress("加载中");
        ServiceClient.getService().getCase(sessionId, caseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<CaseDetailBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<CaseDetailBean> o) {
                        caseDetailBean = o.getResult();
                        tvTitle.setText(caseDetailBean.getTitle());
                        tvName.setText(enterpriseName);
                        // Keeps the date part (yyyy-MM-dd) of the create date; a null date throws
                        // here, and a string shorter than ten characters throws
                        // StringIndexOutOfBoundsException.
                        tvTime.setText(caseDetailBean.getCreateDate().substring(0, 10));
                        // An empty description is set as given; any other text is parsed as HTML.
                        if(TextUtils.isEmpty(caseDetailBean.getDescript())) {
                            tvDesc.setText(caseDetailBean.getDescript());
                        }else {
                            tvDesc.setText(Html.fromHtml(caseDetailBean.getDescript()));
                        }
                        // Videos come first and pictures after, with a null video URL marking a
                        // picture. Two videos and three pictures give five rows, pictures at
                        // positions 2 to 4, matching the offset used in onTagClick.
                        ArrayList<CaseVideoImageAdapter.ItemBean> items = new ArrayList<>();
                        if (caseDetailBean.getVideo() != null) {
                            for (CaseVideo caseVideo : caseDetailBean.getVideo()) {
                                items.add(new CaseVideoImageAdapter.ItemBean(caseVideo.getVideoImg(), caseVideo.getVideoUrl(), caseVideo.getVideoTitle()));
                            }
                        }
                        if (caseDetailBean.getPicture() != null) {
                            for (CaseImageBean caseImageBean : caseDetailBean.getPicture()) {
                                items.add(new CaseVideoImageAdapter.ItemBean(caseImageBean.getPicUrl(), null, caseImageBean.getTitle()));
                            }
                        }

                        // A new adapter is built and attached for each successful load.
                        caseImageAdapter = new CaseVideoImageAdapter(CaseDetailActivity.this, items);
                        caseImageAdapter.setOnItemClickListener(onListClickListener);
                        lvImage.setAdapter(caseImageAdapter);

                        List<String> titles = new ArrayList<>();
                        // A case with no picture list is treated as an empty one, so the banner
                        // is still set up and hideProgress still runs.
                        List<CaseImageBean> pictures = caseDetailBean.getPicture() == null
                                ? new ArrayList<CaseImageBean>() : caseDetailBean.getPicture();
                        for (CaseImageBean caseImageBean : pictures) {
                            titles.add(caseImageBean.getTitle());
                            // These lists are only appended to; setCase is called only from
                            // onCreate, so they are filled once per screen.
                            imageUrls.add(caseImageBean.getPicUrl());
                            imageTitles.add(caseImageBean.getTitle());
                        }

                        // The banner gets the picture beans themselves, which its image loader
                        // expects, with automatic scrolling turned off.
                        banner.setImages(pictures)
                                .setBannerTitles(titles)
                                //设置显示模式，并进行布局
                                //设置自动轮播
                                .setBannerStyle(3)
                                .isAutoPlay(false)
                                .start();
                        hideProgress();
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        ToastMaster.toast("获取数据失败");
                        hideProgress();
                    }
                });
    }

    private void showImageActivity(int position) {
        // Passes the full URL and title lists with the index to open at.
        CaseBigImageActivity.show(this, imageUrls,imageTitles,position);
    }

    /**
     * Created on first use and then reused; onStop dismisses it if it is showing.
     */
    private BottomListSelectDialog mListSelectDialog;
    /**
     * Empty until the enterprise request succeeds, so the picker can open with no numbers.
     */
    ArrayList<String> phoneNumbers = new ArrayList<>();

    private void showPhoneDialog() {
        // The dialog is built once; later phone loads replace the phoneNumbers field with a new
        // list, so the current list is given to the dialog each time it is shown.
        if (mListSelectDialog == null) {
            // The dialog is shown before its list and click listener are set.
            mListSelectDialog = new BottomListSelectDialog(this);
            mListSelectDialog.show();
            mListSelectDialog.setList(phoneNumbers);
            mListSelectDialog.setClickListener(mDialogClick);
        } else {
            if (!mListSelectDialog.isShowing()) {
                mListSelectDialog.show();
            }
            mListSelectDialog.setList(phoneNumbers);
        }
    }

    /**
     * Handles taps in the phone picker: a chosen number is passed to the confirm dialog, and a
     * dismiss tap just closes the picker.
     */
    private BottomListSelectDialog.OnClickListener mDialogClick = new BottomListSelectDialog.OnClickListener() {
        @Override
        public void onListClick(int position) {
            mListSelectDialog.dismiss();
            // The position indexes phoneNumbers, the list last given to the dialog.
            showCallPhoneDialog(phoneNumbers.get(position));
            mListSelectDialog.dismiss();
        }

        @Override
        public void onDismissClick() {
            mListSelectDialog.dismiss();
        }
    };

    /**
     * ACTION_CALL dials at once without opening the dialer, so it needs the call permission that
     * checkPermission requests before this path can be reached.
     */
    private void showCallPhoneDialog(String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定拨打电话：");
        builder.setMessage(phone);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //启动拨号服务，传递电话号码
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        }).setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * One listener serves the back icon, name row, image toggle, phone and chat labels, told apart
     * by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    finish();
                    break;
                case R.id.ll_name:
                    EnterpriseDetailActivity.show(CaseDetailActivity.this, memberId);
                    break;
                case R.id.tv_show_img:
                    setShowAllImage(!showAllImage);
                    break;
                case R.id.tv_msg:
                    String userAccount = PreferencesUtil.getString("user_info", "key_user_account", "");
                    // Not being logged in is checked first and sends the user to the main tab page
                    // at index 3, before the stored account or the enterprise id is looked at.
                    if (TextUtils.isEmpty(currentMemberId)) {
                        ToastMaster.toast("请先登录");
                        MainTabPageActivity.showOnNewIntent(CaseDetailActivity.this, 3);
                        return;
                    }
                    if (TextUtils.isEmpty(userAccount)) {
                        ToastMaster.toast("聊天组件初始化失败，请重新登录");
                    } else if (TextUtils.isEmpty(memberId)) {
                        ToastMaster.toast("联系人不存在");
                    } else {
                        // Opens a one-to-one chat with the enterprise's member id.
                        SessionHelper.startP2PSession(CaseDetailActivity.this, memberId);
                    }
                    break;
                case R.id.tv_phone:
                    // The call flow goes on only through the permission callbacks below.
                    checkPermission();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True shows the banner and hides the list, false does the reverse, and the toggle label is
     * set to match.
     */
    private void setShowAllImage(boolean showAllImage) {
        this.showAllImage = showAllImage;
        if (this.showAllImage) {
            lvImage.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            tvShowImg.setText(R.string.case_detail_show_images);
        } else {
            lvImage.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
            tvShowImg.setText(R.string.case_detail_hide_images);
        }
    }

    //权限
    private void checkPermission() {
        // A new helper replaces the old one on each tap; the result methods below forward to
        // whichever helper is current.
        mPermissionsHelper = new PermissionsHelper.Builder()
                .callPhone()
                .build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(this);
    }

    /**
     * Granted permission opens the phone picker; the cancel-to-settings case only shows a toast.
     */
    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        @Override
        public void allPermissionGranted() {
            showPhoneDialog();
        }

        @Override
        public void cancelToSettings() {
            ToastMaster.toast("请打开通话权限！");
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // mPermissionsHelper is set only in checkPermission; a result arriving before any request,
        // such as after the activity is recreated, is dropped.
        if (mPermissionsHelper != null) {
            // Only the grant results are forwarded; the request code and permission names are not.
            mPermissionsHelper.requestPermissionsResult(this, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every activity result, not just permission ones, and does nothing if no
        // permission request has been made yet.
        if (mPermissionsHelper != null) {
            // Forwards the request code so the helper can handle a return from settings.
            mPermissionsHelper.activityResult(this, requestCode);
        }
    }
}
