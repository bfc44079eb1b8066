/*
 * Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout): a layout of a
 * refresh header, a target and a load-more footer, its children with the ids
 * swipe_refresh_header, swipe_target and swipe_load_more_footer. A pull down with the target at
 * its top starts a refresh, a pull up with the target at its end starts loading more;
 * setRefreshing and setLoadingMore start and end them from code. Without animation: the header
 * (or footer) stays in sight while its refresh (or load) runs. As in the library, a refresh or load
 * started from code reaches its listener later, on the main thread (where the library's scroll ends).
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    // Above 0 the refresh side, below 0 the load-more side.
    private static final int IDLE = 0;
    private static final int SWIPING_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int SWIPING_TO_LOAD_MORE = -1;
    private static final int LOADING_MORE = -2;

    /** The callbacks of the header and the footer. */
    interface Trigger {
        void onPrepare();

        void onMove(int y, boolean isComplete, boolean automatic);

        void onRelease();

        void onComplete();

        void onReset();
    }

    private final int mTouchSlop;
    private View mHeader;
    private View mTarget;
    private View mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private int mStatus = IDLE;
    /** How far the pull in progress has moved the target: down positive, up negative. */
    private int mPullOffset;
    private float mDownY;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enable) {
        mRefreshEnabled = enable;
    }

    public void setLoadMoreEnabled(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    public boolean isRefreshing() {
        return mStatus == REFRESHING;
    }

    /** true starts a refresh (only when idle and refresh is enabled), false ends a running one. */
    public void setRefreshing(boolean refreshing) {
        setRunning(REFRESHING, refreshing, mRefreshEnabled);
    }

    /** true starts loading more (only when idle and enabled), false ends a running load. */
    public void setLoadingMore(boolean loadingMore) {
        setRunning(LOADING_MORE, loadingMore, mLoadMoreEnabled);
    }

    private void setRunning(int running, boolean on, boolean enabled) {
        if (on) {
            if (mStatus == IDLE && enabled) {
                mStatus = running > 0 ? SWIPING_TO_REFRESH : SWIPING_TO_LOAD_MORE;
                Trigger trigger = trigger();
                if (trigger != null) {
                    trigger.onPrepare();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A pull released in between may have started or ended it already.
                        if (isPulling()) {
                            start();
                        }
                    }
                });
            }
        } else if (mStatus == running) {
            Trigger trigger = trigger();
            if (trigger != null) {
                trigger.onComplete();
            }
            reset();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeader = findChild("swipe_refresh_header");
        mTarget = findChild("swipe_target");
        mFooter = findChild("swipe_load_more_footer");
    }

    private View findChild(String idName) {
        return findViewById(getResources().getIdentifier(idName, "id", getContext().getPackageName()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mTarget) {
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /** Header above the target, footer below it; a pull or a running refresh/load shifts all three. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int offset = mStatus == REFRESHING ? heightOf(mHeader)
                : mStatus == LOADING_MORE ? -heightOf(mFooter) : mPullOffset;
        if (mHeader != null) {
            mHeader.layout(0, offset - mHeader.getMeasuredHeight(), width, offset);
        }
        if (mTarget != null) {
            mTarget.layout(0, offset, width, offset + height);
        }
        if (mFooter != null) {
            mFooter.layout(0, height + offset, width, height + offset + mFooter.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPull(ev.getY() - mDownY);
        }
        return isPulling();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startPull(ev.getY() - mDownY);
                pullTo(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                pullTo(ev.getY());
                release();
                break;
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    /** During a pull the target follows half the finger's way, never past its rest position. */
    private void pullTo(float y) {
        if (isPulling()) {
            int offset = (int) (y - mDownY) / 2;
            mPullOffset = mStatus > 0 ? Math.max(0, offset) : Math.min(0, offset);
            requestLayout();
            Trigger trigger = trigger();
            if (trigger != null) {
                trigger.onMove(mPullOffset, false, false);
            }
        }
    }

    /** A pull down with the target at its top, or up with the target at its end, begins. */
    private void startPull(float dy) {
        if (mStatus != IDLE || mTarget == null) {
            return;
        }
        if (dy > mTouchSlop && mRefreshEnabled && !mTarget.canScrollVertically(-1)) {
            mStatus = SWIPING_TO_REFRESH;
        } else if (dy < -mTouchSlop && mLoadMoreEnabled && !mTarget.canScrollVertically(1)) {
            mStatus = SWIPING_TO_LOAD_MORE;
        } else {
            return;
        }
        Trigger trigger = trigger();
        if (trigger != null) {
            trigger.onPrepare();
        }
    }

    /** Let go: past the header's (footer's) height the refresh (load) starts, short of it all goes back. */
    private void release() {
        if (!isPulling()) {
            return;
        }
        if (Math.abs(mPullOffset) >= heightOf(mStatus > 0 ? mHeader : mFooter)) {
            Trigger trigger = trigger();
            if (trigger != null) {
                trigger.onRelease();
            }
            start();
        } else {
            reset();
        }
    }

    private void start() {
        mPullOffset = 0;
        if (mStatus > 0) {
            mStatus = REFRESHING;
            requestLayout();
            if (mHeader instanceof SwipeRefreshHeaderLayout) {
                ((SwipeRefreshHeaderLayout) mHeader).onRefresh();
            }
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
        } else {
            mStatus = LOADING_MORE;
            requestLayout();
            if (mFooter instanceof SwipeLoadMoreFooterLayout) {
                ((SwipeLoadMoreFooterLayout) mFooter).onLoadMore();
            }
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
        }
    }

    private void reset() {
        Trigger trigger = trigger();
        mStatus = IDLE;
        mPullOffset = 0;
        requestLayout();
        if (trigger != null) {
            trigger.onReset();
        }
    }

    private boolean isPulling() {
        return mStatus == SWIPING_TO_REFRESH || mStatus == SWIPING_TO_LOAD_MORE;
    }

    /** The header on the refresh side, the footer on the load-more side. */
    private Trigger trigger() {
        View view = mStatus > 0 ? mHeader : mFooter;
        return view instanceof Trigger ? (Trigger) view : null;
    }

    private static int heightOf(View view) {
        return view == null ? 0 : view.getMeasuredHeight();
    }
}
