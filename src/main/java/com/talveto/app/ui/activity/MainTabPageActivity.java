package com.talveto.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.nim.uikit.business.session.bean.LogoutMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.AccessRecordsListDetailBean;
import com.talveto.app.bean.IMLoginMessage;
import com.talveto.app.bean.IMLogoutMessage;
import com.talveto.app.bean.MessagesListBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.im.MyRecentContactsFragment;
import com.talveto.app.ui.fragment.CustomFragment;
import com.talveto.app.ui.fragment.HomePageFragment;
import com.talveto.app.ui.fragment.MineFragment;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

/**
 * 主页面: four tabs, 0 首页, 1 关注, 2 消息, 3 我的 (the login form while logged out).
 */
public class MainTabPageActivity extends BaseAppCompatActivity {

    private static final String KEY_TAB_INDEX = "key_tab_index";
    private static final String KEY_NEED_REFRESH = "key_need_refresh";

    /**
     * Slot i holds the fragment of tab i. Slots are created lazily, or taken back from the
     * FragmentManager after recreation.
     */
    private final Fragment[] mFragments = new Fragment[4];
    private TextView[] mTabViews;
    private TextView tvMessageBadge;
    /**
     * This stays -1 until the first skipFragment; skipFragment maps -1 to tab 0.
     */
    private int mCurrentIndex = -1;

    // unread counts behind the message tab's badge
    private int mSurveyTotalCount;
    private int mFloristUnreadCount;
    private int mTalveToUnreadCount;
    private int mNewsTotalCount;

    public static void showOnNewIntent(Context context, int tabIndex) {
        showOnNewIntent(context, tabIndex, false);
    }

    public static void showOnNewIntent(Context context, int tabIndex, boolean needRefresh) {
        Intent intent = new Intent(context, MainTabPageActivity.class);
        intent.putExtra(KEY_TAB_INDEX, tabIndex);
        intent.putExtra(KEY_NEED_REFRESH, needRefresh);
        // An existing instance is reused and gets the extras in onNewIntent, and activities above
        // it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Android requires NEW_TASK when starting an activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab_page);
        mTabViews = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_follow),
                findViewById(R.id.tv_tab_message), findViewById(R.id.tv_tab_mine)};
        tvMessageBadge = findViewById(R.id.tv_message_badge);
        for (int i = 0; i < mTabViews.length; i++) {
            final int index = i;
            mTabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipFragment(index);
                }
            });
        }
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < mFragments.length; i++) {
            // After recreation the FragmentManager restores fragments under their tags. Picking
            // them up here stops a second copy from being added over them.
            mFragments[i] = fm.findFragmentByTag(tag(i));
        }
        // Saved state wins over the intent, so a recreated activity keeps the tab the user was on.
        int index = savedInstanceState != null ? savedInstanceState.getInt(KEY_TAB_INDEX, 0)
                : getIntent().getIntExtra(KEY_TAB_INDEX, 0);
        skipFragment(index);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // An intent without the extra keeps the current tab.
        int index = intent.getIntExtra(KEY_TAB_INDEX, mCurrentIndex);
        skipFragment(index);
        // The commit in skipFragment is asynchronous. A MineFragment created by that call is not
        // added yet, so it gets no showFragment call.
        if (index == 3 && mFragments[3] instanceof MineFragment && mFragments[3].isAdded()) {
            ((MineFragment) mFragments[3]).showFragment(intent.getBooleanExtra(KEY_NEED_REFRESH, false));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB_INDEX, mCurrentIndex);
    }

    private static String tag(int index) {
        return "main_tab_" + index;
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 1:
                return CustomFragment.newInstance();
            case 2:
                return MyRecentContactsFragment.newInstance();
            case 3:
                return MineFragment.newInstance();
            default:
                return HomePageFragment.newInstance();
        }
    }

    /**
     * 切换到第index个页面
     */
    public void skipFragment(int index) {
        // Any out-of-range index, including -1, falls back to 首页.
        if (index < 0 || index >= mFragments.length) {
            index = 0;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i != index && mFragments[i] != null && mFragments[i].isAdded()) {
                transaction.hide(mFragments[i]);
            }
        }
        if (mFragments[index] == null) {
            mFragments[index] = newFragment(index);
        }
        if (mFragments[index].isAdded()) {
            transaction.show(mFragments[index]);
        } else {
            // It is added under tag(index) so onCreate can find it again after recreation.
            transaction.add(R.id.fl_main_content, mFragments[index], tag(index));
        }
        // This does not throw when called after onSaveInstanceState, for example from onNewIntent
        // or an event. In that case the switch may be lost on restore.
        transaction.commitAllowingStateLoss();
        mCurrentIndex = index;
        for (int i = 0; i < mTabViews.length; i++) {
            mTabViews[i].setSelected(i == index);
            mTabViews[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.green_bg : R.color.color_999999));
        }
    }

    /**
     * 获取消息页的系统消息（资讯、问卷、访问记录、待询价）
     */
    public void getMessagesList() {
        String memberId = MemberUtils.getMemberId(this);
        // The timestamp is in seconds, and a missing member id is sent as "".
        ServiceClient.getService().getMessagesList(memberId == null ? "" : memberId, String.valueOf(System.currentTimeMillis() / 1000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<MessagesListBean>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<MessagesListBean> result) {
                        MessagesListBean bean = result.getResult();
                        if (bean == null) {
                            return;
                        }
                        mFloristUnreadCount = parseCount(bean.getFlorist());
                        mTalveToUnreadCount = parseCount(bean.getFlower_world());
                        mNewsTotalCount = bean.getNews() == null ? 0 : parseInt(bean.getNews().getTotal());
                        mSurveyTotalCount = bean.getSurvey() == null ? 0 : parseInt(bean.getSurvey().getTotal());
                        // The list is handed over only once the message fragment is added; the
                        // badge is updated either way.
                        if (mFragments[2] instanceof MyRecentContactsFragment && mFragments[2].isAdded()) {
                            ((MyRecentContactsFragment) mFragments[2]).setMessagesList(bean);
                        }
                        setMessageTabMsg();
                    }
                });
    }

    private static int parseCount(AccessRecordsListDetailBean records) {
        // A record counts only when its isShowPapplog is "1"; otherwise it adds 0.
        return records == null || !"1".equals(records.getIsShowPapplog()) ? 0 : parseInt(records.getUnreadCount());
    }

    /**
     * A null or non-numeric count reads as 0, because parseInt throws and the exception is caught.
     */
    private static int parseInt(String count) {
        try {
            return Integer.parseInt(count);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 更新消息tab的未读数
     */
    public void setMessageTabMsg() {
        // Unread news is the total minus the count stored as seen. With a total of 12 and 10
        // stored it is 2. If 15 is stored, the clamp below makes it 0.
        int newsUnread = mNewsTotalCount - PreferencesUtil.getInteger(PreferencesUtil.APP_SETTING, PreferencesUtil.KEY_TOTAL_NEWS_COUNT, 0);
        int total = Math.max(newsUnread, 0) + mSurveyTotalCount + mFloristUnreadCount + mTalveToUnreadCount
                + NIMClient.getService(MsgService.class).getTotalUnreadCount();
        tvMessageBadge.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        // The count is capped for display: 120 shows "99+".
        tvMessageBadge.setText(total > 99 ? "99+" : String.valueOf(total));
    }

    public void setSurveyTotalCount(int count) {
        mSurveyTotalCount = count;
        setMessageTabMsg();
    }

    public void setFloristUnreadCount(int count) {
        mFloristUnreadCount = count;
        setMessageTabMsg();
    }

    public void setTalveToUnreadCount(int count) {
        mTalveToUnreadCount = count;
        setMessageTabMsg();
    }

    /**
     * 账号在另一台设备登录：提示并转到“我的”
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogoutMessage(LogoutMessage message) {
        // The sticky copy is removed so the dialog is not shown again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(message);
        new AlertDialog.Builder(this).setMessage(message.getMessage()).setPositiveButton("确定", null).show();
        // 我的 shows the login form while logged out.
        skipFragment(3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMLoginMessage(IMLoginMessage message) {
        if (mFragments[2] instanceof MyRecentContactsFragment && mFragments[2].isAdded()) {
            ((MyRecentContactsFragment) mFragments[2]).getMyConversationList();
        }
        setMessageTabMsg();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onIMLogoutMessage(IMLogoutMessage message) {
        EventBus.getDefault().removeStickyEvent(message);
        if (mFragments[2] instanceof MyRecentContactsFragment && mFragments[2].isAdded()) {
            ((MyRecentContactsFragment) mFragments[2]).clearConversationList();
        }
        // The news total is kept; only the per-member counts are reset.
        mSurveyTotalCount = 0;
        mFloristUnreadCount = 0;
        mTalveToUnreadCount = 0;
        setMessageTabMsg();
    }
}
