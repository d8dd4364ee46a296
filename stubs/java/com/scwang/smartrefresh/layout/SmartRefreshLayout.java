// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), not served
// here: a vertical LinearLayout putting our ClassicsHeader above and ClassicsFooter below the one content
// child from XML; pull-down at the top refreshes, pulling up or scrolling to the bottom loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private ClassicsHeader mHeader;
    private ClassicsFooter mFooter;
    private View mContent;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mDisableContentWhenRefresh;
    private boolean mDisableContentWhenLoading;
    private boolean mNoMoreData;
    private int mState = IDLE;
    /** 1 while the header is pulled down, -1 while the footer is pulled up, 0 otherwise. */
    private int mPull;
    private float mDownY;
    private final int mTouchSlop;
    /** How far a pull must go before releasing it refreshes or loads. */
    private final int mTriggerDistance;
    private final Runnable mHideHeader = () -> mHeader.setVisibility(GONE);

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new ClassicsHeader(context);
        mHeader.setVisibility(GONE);
        mFooter = new ClassicsFooter(context);
        mFooter.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first XML child is taken as content, unlike the library, which also accepts
            // a header and footer among up to three children.
            mContent = getChildAt(0);
            // The content takes whatever height the header and footer leave.
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
            if (mContent instanceof RecyclerView) {
                ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                        if (dy > 0 && mEnableAutoLoadMore && !view.canScrollVertically(1)) {
                            startLoadMore();
                        }
                    }
                });
            } else {
                mContent.setOnScrollChangeListener((view, x, y, oldX, oldY) -> {
                    if (y > oldY && mEnableAutoLoadMore && !view.canScrollVertically(1)) {
                        startLoadMore();
                    }
                });
            }
        }
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshHeader(ClassicsHeader header) {
        swap(mHeader, header, 0);
        mHeader = header;
        mHeader.setVisibility(mState == REFRESHING ? VISIBLE : GONE);
        mHeader.setText(mState == REFRESHING ? ClassicsHeader.REFRESHING : ClassicsHeader.PULL);
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        swap(mFooter, footer, -1);
        mFooter = footer;
        showIdleFooter();
    }

    private void swap(View old, View view, int index) {
        if (old.getParent() == this) {
            removeView(old);
            addView(view, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
        if (mState != LOADING) {
            showIdleFooter();
        }
    }

    /** With this on, scrolling the content to its end loads more without a pull-up. */
    public void setEnableAutoLoadMore(boolean enable) {
        mEnableAutoLoadMore = enable;
    }

    /** With this on, the content gets no touches while a refresh runs. */
    public void setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
    }

    /** With this on, the content gets no touches while a load-more runs. */
    public void setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
    }

    /** Nothing to switch: the header sits above the content, so showing it always moves the content. */
    public void setEnableHeaderTranslationContent(boolean enable) {
    }

    /** Nothing to switch: this layout takes no part in nested scrolling. */
    public void setEnableNestedScroll(boolean enable) {
    }

    /** Nothing to switch: the content is never dragged past its ends here. */
    public void setEnableOverScrollDrag(boolean enable) {
    }

    public boolean isRefreshing() {
        return mState == REFRESHING;
    }

    public boolean isLoading() {
        return mState == LOADING;
    }

    /** Starts a refresh once the layout is attached, unless one is disabled or something is running. */
    public void autoRefresh() {
        post(() -> {
            if (mEnableRefresh && mRefreshListener != null) {
                startRefresh();
            }
        });
    }

    @Override
    public void finishRefresh() {
        finishRefresh(true);
    }

    public void finishRefresh(boolean success) {
        if (mState != REFRESHING) {
            return;
        }
        mState = IDLE;
        mHeader.setText(success ? ClassicsHeader.FINISH : ClassicsHeader.FAILED);
        postDelayed(mHideHeader, 400);
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(true);
    }

    /** Ends a running load-more; the footer hides whether it succeeded or not. */
    public void finishLoadMore(boolean success) {
        if (mState != LOADING) {
            return;
        }
        mState = IDLE;
        showIdleFooter();
    }

    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        setNoMoreData(true);
    }

    /** While set, nothing more is loaded and the footer stays up saying so. A refresh clears it. */
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mState != LOADING) {
            showIdleFooter();
        }
    }

    private void showIdleFooter() {
        boolean show = mNoMoreData && mEnableLoadMore;
        mFooter.setText(show ? ClassicsFooter.NO_MORE : ClassicsFooter.PULL);
        mFooter.setVisibility(show ? VISIBLE : GONE);
    }

    private void startRefresh() {
        if (mState != IDLE) {
            return;
        }
        mState = REFRESHING;
        removeCallbacks(mHideHeader);
        mHeader.setText(ClassicsHeader.REFRESHING);
        mHeader.setVisibility(VISIBLE);
        setNoMoreData(false);
        mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (mState != IDLE || !mEnableLoadMore || mNoMoreData || mLoadMoreListener == null) {
            return;
        }
        mState = LOADING;
        mFooter.setText(ClassicsFooter.LOADING);
        mFooter.setVisibility(VISIBLE);
        mLoadMoreListener.onLoadMore(this);
    }

    private boolean contentDisabled() {
        return (mState == REFRESHING && mDisableContentWhenRefresh)
                || (mState == LOADING && mDisableContentWhenLoading);
    }

    /** Takes over the gesture when it pulls down at the content's top or up at its bottom. */
    private void startPull(float dy) {
        if (mState != IDLE || mContent == null) {
            return;
        }
        if (dy > mTouchSlop && mEnableRefresh && mRefreshListener != null
                && !mContent.canScrollVertically(-1)) {
            mPull = 1;
            removeCallbacks(mHideHeader);
            mHeader.setText(ClassicsHeader.PULL);
            mHeader.setVisibility(VISIBLE);
        } else if (dy < -mTouchSlop && mEnableLoadMore && !mNoMoreData && mLoadMoreListener != null
                && !mContent.canScrollVertically(1)) {
            mPull = -1;
            mFooter.setText(ClassicsFooter.PULL);
            mFooter.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (contentDisabled()) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPull == 0) {
            startPull(ev.getY() - mDownY);
        }
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPull == 0) {
                    startPull(dy);
                } else if (mPull > 0) {
                    mHeader.setText(dy > mTriggerDistance ? ClassicsHeader.RELEASE : ClassicsHeader.PULL);
                } else {
                    mFooter.setText(-dy > mTriggerDistance ? ClassicsFooter.RELEASE : ClassicsFooter.PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean far = ev.getActionMasked() == MotionEvent.ACTION_UP && mPull * dy > mTriggerDistance;
                if (mPull > 0) {
                    if (far) {
                        startRefresh();
                    } else {
                        mHeader.setVisibility(GONE);
                    }
                } else if (mPull < 0) {
                    if (far) {
                        startLoadMore();
                    } else {
                        showIdleFooter();
                    }
                }
                mPull = 0;
                break;
        }
        return true;
    }
}
