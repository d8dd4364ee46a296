// Stand-in for RecentContactsFragment of the app's modified NetEase IM UI kit
// (com.netease.nim.uikit.business.recent), not served here: the conversation list, built in code (a
// search bar and a RecyclerView). It shows the conversations stored by the in-memory IM stand-in plus
// the app's own entries (MESSAGE_TYPE ids) that a subclass keeps in items.
package com.netease.nim.uikit.business.recent;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.listener.SimpleClickListener;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RecentContactsFragment extends Fragment {

    /** Ids of the app's own (non-IM) entries: news, surveys, transactions, florist and flower-world visits. */
    public static final String[] MESSAGE_TYPE = {"type_news", "type_survey", "type_transaction",
            "type_florist_access_records", "type_flower_world_access_records"};

    private static final long RECENT_TAG_STICKY = 1;

    /** Sticky conversations first, then the newest. */
    private static final Comparator<RecentContact> COMPARATOR = (o1, o2) -> {
        long sticky = (o1.getTag() & RECENT_TAG_STICKY) - (o2.getTag() & RECENT_TAG_STICKY);
        if (sticky != 0) {
            return sticky > 0 ? -1 : 1;
        }
        return Long.compare(o2.getTime(), o1.getTime());
    };

    protected List<RecentContact> items = new ArrayList<>();

    protected RecentContactsCallback callback;

    private RecyclerView mRecyclerView;
    private RecentContactAdapter mAdapter;

    /** A stored message replaces its conversation's entry, or adds one. */
    private final Observer<List<RecentContact>> mRecentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            for (RecentContact recent : changed) {
                int index = indexOf(recent.getSessionType(), recent.getContactId());
                if (index >= 0) {
                    items.set(index, recent);
                } else {
                    items.add(recent);
                }
            }
            refreshMessages(true);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // The app's subclass finds the search bar by its own resource id, cl_search.
        ConstraintLayout searchBar = new ConstraintLayout(context);
        int searchBarId = context.getResources().getIdentifier("cl_search", "id", context.getPackageName());
        if (searchBarId != 0) {
            searchBar.setId(searchBarId);
        }
        int padding = ScreenUtil.dip2px(10);
        searchBar.setPadding(padding, padding, padding, padding);
        searchBar.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        TextView searchHint = new TextView(context);
        searchHint.setText("搜索");
        searchHint.setTextColor(Color.GRAY);
        searchHint.setGravity(Gravity.CENTER_VERTICAL);
        searchHint.setCompoundDrawablesRelativeWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        ConstraintLayout.LayoutParams hintParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        hintParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        hintParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        hintParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        searchBar.addView(searchHint, hintParams);
        root.addView(searchBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mRecyclerView = new RecyclerView(context);
        root.addView(mRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        initCallBack();
        mAdapter.setCallback(callback);
        // Only changes to stored conversations are observed in this stub; the kit's fragment also
        // registers observers for things such as message status and deleted conversations.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(mRecentContactObserver, true);
        requestMessages(true);
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(mRecentContactObserver, false);
        mRecyclerView = null;
        mAdapter = null;
        super.onDestroyView();
    }

    /** Sets up the list built in onCreateView; subclasses find their own views here too. */
    public void findViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mAdapter = new RecentContactAdapter(mRecyclerView, items);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new SimpleClickListener<RecentContactAdapter>() {
            @Override
            public void onItemClick(RecentContactAdapter adapter, View view, int position) {
                if (callback != null) {
                    callback.onItemClick(adapter.getItem(position));
                }
            }

            // A long press does nothing in this stub; the kit's fragment opens a menu here to
            // stick the conversation to the top or delete it.
            @Override
            public void onItemLongClick(RecentContactAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(RecentContactAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildLongClick(RecentContactAdapter adapter, View view, int position) {
            }
        });
    }

    /** Subclasses set callback here. */
    public void initCallBack() {
    }

    protected <T extends View> T findView(int resId) {
        return requireView().findViewById(resId);
    }

    /**
     * Reloads the IM conversations and keeps the app's own entries. The in-memory query has nothing
     * to wait for, so delay changes nothing.
     */
    protected void requestMessages(boolean delay) {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(
                new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        Iterator<RecentContact> iterator = items.iterator();
                        while (iterator.hasNext()) {
                            if (!isMessageType(iterator.next().getContactId())) {
                                iterator.remove();
                            }
                        }
                        if (recents != null) {
                            items.addAll(recents);
                        }
                        refreshMessages(true);
                        if (callback != null) {
                            callback.onRecentContactsLoaded();
                        }
                    }
                });
    }

    /** Sorts items and redraws the list; with unreadChanged the callback gets the new unread total. */
    protected void refreshMessages(boolean unreadChanged) {
        Collections.sort(items, COMPARATOR);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (unreadChanged && callback != null) {
            int unreadCount = 0;
            for (RecentContact recent : items) {
                unreadCount += recent.getUnreadCount();
            }
            callback.onUnreadCountChange(unreadCount);
        }
    }

    private int indexOf(SessionTypeEnum sessionType, String contactId) {
        for (int i = 0; i < items.size(); i++) {
            RecentContact recent = items.get(i);
            if (recent.getSessionType() == sessionType && recent.getContactId().equals(contactId)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isMessageType(String contactId) {
        for (String type : MESSAGE_TYPE) {
            if (type.equals(contactId)) {
                return true;
            }
        }
        return false;
    }
}
