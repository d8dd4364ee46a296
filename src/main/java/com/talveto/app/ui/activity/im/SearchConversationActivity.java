/*
 * Searches the user's recent IM conversations by display name and opens the chosen one. Typing
 * only shows or hides the clear button. Pressing the keyboard's search action calls
 * FirstSearchConversation, which loads recent contacts from the NIM message service once and
 * caches them in mAllConversationList. searchConversation then filters the cache into
 * mConversationList, sorts it with comp and refreshes the adapter. Tapping a result opens a team
 * or one-to-one chat and swaps that entry for a copy that reports no unread messages.
 */
package com.talveto.app.ui.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.ToastMaster;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.listener.SimpleClickListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 搜索会话界面
 */
public class SearchConversationActivity extends BaseAppCompatActivity {

    /**
     * 联系人置顶 tag
     */
    public static final long RECENT_TAG_STICKY = 1; // 联系人置顶tag

    /**
     * 最近联系人列表排序：置顶优先，其次按时间倒序
     */
    public static Comparator<RecentContact> comp = new Comparator<RecentContact>() {

        // Sticky contacts come first, then newer ones. Masking with RECENT_TAG_STICKY keeps only
        // the low bit, so o1 tag 3 and o2 tag 0 give sticky = 1 and return -1, putting o1 first.
        // With equal sticky bits, times 200 and 100 give time = 100 and return -1, so the newer
        // one leads. Only the sign is returned, so a large long difference is never narrowed to
        // int.
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            // 先比较置顶tag
            long sticky = (o1.getTag() & RECENT_TAG_STICKY) - (o2.getTag() & RECENT_TAG_STICKY);
            if (sticky != 0) {
                return sticky > 0 ? -1 : 1;
            } else {
                long time = o1.getTime() - o2.getTime();
                return time == 0 ? 0 : (time > 0 ? -1 : 1);
            }
        }
    };

    private EditText etSearchConversation;//搜索内容
    private ImageView ivDelete;//删除搜索内容
    private TextView tvSearchTip;//搜索结果为空提示
    private View viewSplitLine;//分割线
    private RecyclerView rvProductList;//列表

    private RecentContactAdapter mAdapter;
    /**
     * Cleared and refilled in place rather than replaced, and each change is followed by
     * notifyDataSetChanged on mAdapter, which was built over this list.
     */
    private List<RecentContact> mConversationList;//搜索结果
    private List<RecentContact> mAllConversationList;//所有会话

    /**
     * Stays true until the first search with non-empty text starts. After that, searches filter
     * the cached list without querying the service again.
     */
    private boolean isFirst;//首次搜索

    /**
     * Starts this screen with an explicit intent that carries no extras.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchConversationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_conversation);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher registered in initView once the screen is destroyed.
        etSearchConversation.removeTextChangedListener(mTextWatcher);
    }

    /**
     * 初始化View控件
     */
    private void initView() {

        initToolbar();

        etSearchConversation = findViewById(R.id.et_search_conversation);
        ivDelete = findViewById(R.id.iv_delete);

        tvSearchTip = findViewById(R.id.tv_search_tip);
        viewSplitLine = findViewById(R.id.view_split_line);
        rvProductList = findViewById(R.id.rv_product_list);

        rvProductList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        rvProductList.addOnItemTouchListener(mTouchListener);
        rvProductList.addItemDecoration(new DividerItemDecoration(this, 0.5f,
                R.color.color_DFDFDF));
        // Keeps the list from taking focus away from the search box.
        rvProductList.setFocusable(false);

        etSearchConversation.addTextChangedListener(mTextWatcher);
        etSearchConversation.setOnEditorActionListener(mEditorAction);
        ivDelete.setOnClickListener(mClick);
    }

    private void initToolbar() {
        //返回
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Must run after initView, because the adapter is attached to rvProductList, which
        // initView looks up.
        isFirst = true;
        mConversationList = new ArrayList<>();
        mAllConversationList = new ArrayList<>();
        mAdapter = new RecentContactAdapter(rvProductList, mConversationList);
        rvProductList.setAdapter(mAdapter);
    }

    /**
     * 查询会话，首次搜索时先加载所有最近会话
     */
    private void FirstSearchConversation() {

        // The old results and tip are cleared before the input is checked, so an empty search also
        // empties the list.
        tvSearchTip.setVisibility(View.GONE);
        viewSplitLine.setVisibility(View.GONE);
        mConversationList.clear();
        mAdapter.notifyDataSetChanged();

        final String searchContent = etSearchConversation.getText().toString();
        // On empty input only a toast is shown and no progress dialog is opened, so no
        // hideProgress call is needed on this path.
        if (TextUtils.isEmpty(searchContent)) {
            ToastMaster.toast("搜索内容不能为空");
        } else {
            showProgress("搜索中...");
            if (isFirst) {
                // Flipped before the asynchronous query returns. If that query yields nothing, the
                // cache stays empty, and later searches show the empty tip without asking the
                // service again.
                isFirst = false;
                NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(
                        new RequestCallbackWrapper<List<RecentContact>>() {
                            @Override
                            public void onResult(int i, List<RecentContact> recents, Throwable e) {

                                // The result code and exception are ignored. A null or empty
                                // result leaves the cache empty, and searchConversation then shows
                                // the tip and closes the progress dialog. searchContent is the
                                // text captured when the search was triggered.
                                mAllConversationList.clear();
                                if (recents != null && !recents.isEmpty()) {
                                    mAllConversationList.addAll(recents);
                                }
                                searchConversation(searchContent);
                            }
                        }
                );
            } else {
                searchConversation(searchContent);
            }
        }
    }

    /**
     * 搜索会话列表
     *
     * @param content 搜索内容
     */
    private void searchConversation(String content) {

        // An empty cache means nothing can match. The tip is shown, and the caller has already
        // cleared the visible results.
        if (mAllConversationList.isEmpty()) {
            tvSearchTip.setVisibility(View.VISIBLE);
            viewSplitLine.setVisibility(View.GONE);
        } else {
            mConversationList.clear();

            for (RecentContact recentContact : mAllConversationList) {
                // Matching is a case-sensitive substring test on each contact's title name.
                // Searching "An" keeps "Anna" but not "anna", and contacts whose name is empty are
                // skipped.
                String nameFromLocal = UserInfoHelper.getUserTitleName(
                        recentContact.getContactId(), recentContact.getSessionType()
                );
                if (!TextUtils.isEmpty(nameFromLocal) && nameFromLocal.contains(content)) {
                    mConversationList.add(recentContact);
                }
            }

            // The tip and the divider line are mutually exclusive. The tip appears only when no
            // contact matched.
            tvSearchTip.setVisibility(mConversationList.isEmpty() ? View.VISIBLE : View.GONE);
            viewSplitLine.setVisibility(mConversationList.isEmpty() ? View.GONE : View.VISIBLE);
            // Sorting happens after filtering, so the order of the cache does not matter.
            sortRecentContacts(mConversationList);
            mAdapter.notifyDataSetChanged();
        }
        // Runs on both branches, closing the dialog opened by showProgress before either call
        // path.
        hideProgress();
    }

    /**
     * 会话列表按置顶和时间排序
     */
    public void sortRecentContacts(List<RecentContact> list) {
        // An empty list needs no sorting and returns early.
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, comp);
    }


    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                //返回
                case R.id.iv_toolbar_back:
                    hideKeyboard();
                    onBackPressed();
                    break;
                //删除 搜索内容
                case R.id.iv_delete:
                    // Clearing the text fires onTextChanged, which hides this button. The current
                    // results stay on screen.
                    etSearchConversation.setText("");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 搜索输入框
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is visible only while the box holds text.
            if (TextUtils.isEmpty(s)) {
                ivDelete.setVisibility(View.GONE);
            } else {
                ivDelete.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextView.OnEditorActionListener mEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

            // Only the search action triggers a search. Other editor actions are ignored.
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                FirstSearchConversation();
            }
            // Returning false leaves the event unconsumed, so the default editor handling still
            // runs.
            return false;
        }
    };

    /**
     * 点选会话跳转到聊天界面
     */
    public SimpleClickListener<RecentContactAdapter> mTouchListener = new SimpleClickListener<RecentContactAdapter>() {
        @Override
        public void onItemClick(RecentContactAdapter adapter, View view, int position) {

            // The entry at the tapped position as the adapter reports it. The same object is later
            // removed from both lists.
            RecentContact recentContact = adapter.getItem(position);

            //更改会话未读为0的状态
            RecentContact newRecentContact = new RecentContact() {
                @Override
                public String getContactId() {
                    return recentContact.getContactId();
                }

                @Override
                public String getFromAccount() {
                    return recentContact.getFromAccount();
                }

                @Override
                public String getFromNick() {
                    return recentContact.getFromNick();
                }

                @Override
                public SessionTypeEnum getSessionType() {
                    return recentContact.getSessionType();
                }

                @Override
                public String getRecentMessageId() {
                    return recentContact.getRecentMessageId();
                }

                @Override
                public MsgTypeEnum getMsgType() {
                    return recentContact.getMsgType();
                }

                @Override
                public MsgStatusEnum getMsgStatus() {
                    return recentContact.getMsgStatus();
                }

                @Override
                public String getContent() {
                    return recentContact.getContent();
                }

                @Override
                public long getTime() {
                    return recentContact.getTime();
                }

                @Override
                public MsgAttachment getAttachment() {
                    return recentContact.getAttachment();
                }

                @Override
                public long getTag() {
                    return recentContact.getTag();
                }

                @Override
                public Map<String, Object> getExtension() {
                    return recentContact.getExtension();
                }

                // Every getter except this one forwards to the clicked contact. This one always
                // reports zero, so the re-added entry shows no unread count.
                @Override
                public int getUnreadCount() {
                    return 0;
                }

                // All three setters discard their argument, so tag, status and extension changes
                // made through the copy are not kept.
                @Override
                public void setMsgStatus(MsgStatusEnum msgStatus) {
                }

                @Override
                public void setTag(long tag) {
                }

                @Override
                public void setExtension(Map<String, Object> extension) {
                }
            };

            //跳转到聊天界面
            if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                // Team sessions open the team chat and P2P sessions open the one-to-one chat. Any
                // other session type opens nothing but is still swapped below.
                NimUIKit.startTeamSession(SearchConversationActivity.this,
                        recentContact.getContactId());
            } else if (recentContact.getSessionType() == SessionTypeEnum.P2P) {
                NimUIKit.startP2PSession(SearchConversationActivity.this,
                        recentContact.getContactId());
            }


            // Removes the original from both lists and appends the copy at the end. The copy
            // passes on the original's tag and time, so re-sorting puts it back in the same place.
            // The cache is not re-sorted here, since searchConversation sorts its results anyway.
            mAllConversationList.remove(recentContact);
            mConversationList.remove(recentContact);
            mAllConversationList.add(newRecentContact);
            mConversationList.add(newRecentContact);

            sortRecentContacts(mConversationList);
            // Redraws the list so the tapped row reflects its zero unread count.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemChildClick(RecentContactAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildLongClick(RecentContactAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemLongClick(RecentContactAdapter adapter, View view, int position) {

        }
    };

}
