/*
 * Overlay for abnormal states that shows either an empty-data view or a no-network view. The
 * choice is made by network availability each time show is called. Both views sit in ViewStubs,
 * and their getters inflate them on first use and cache their tip TextViews. Tip strings from the
 * setters are applied only at the next show, and hide touches only views that were already
 * inflated.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannedor.common.util.NetworkUtil;
import com.selvato.zhaijugou.client.R;

/**
 * 异常状态布局
 */

public class StatusLayout extends FrameLayout {
    private View mEmptyView;
    private View mNetOffView;
    private TextView mEmptyTipTv;
    private TextView mNetOffTipTv;
    // 异常提示消息
    private String mEmptyTip;
    /**
     * Null by default; a null or empty tip leaves whatever text the layout or an earlier show put
     * there.
     */
    private String mNetOffTip;

    public StatusLayout(@NonNull Context context) {
        this(context, null);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.status_layout, this, true);
    }

    /**
     * 显示无网络视图
     */
    private void showNetOffView() {
        // The getter inflates the stub on first use and sets mNetOffTipTv, which the tip update
        // below depends on.
        getNetOffView().setVisibility(VISIBLE);
        getEmptyView().setVisibility(GONE);

        if (!TextUtils.isEmpty(mNetOffTip)) {
            mNetOffTipTv.setText(mNetOffTip);
        }
    }

    /**
     * 隐藏无网络视图
     */
    private void hideNetOffView() {
        // Reads the field rather than the getter, so hiding never inflates the stub.
        if (mNetOffView != null) {
            mNetOffView.setVisibility(GONE);
        }
    }

    /**
     * 显示空视图
     */
    private void showEmptyView() {
        getEmptyView().setVisibility(VISIBLE);
        getNetOffView().setVisibility(GONE);

        if (!TextUtils.isEmpty(mEmptyTip)) {
            mEmptyTipTv.setText(mEmptyTip);
        }
    }

    /**
     * 隐藏空视图
     */
    private void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(GONE);
        }
    }

    /**
     * 设置空页面提示
     */
    public void setEmptyTip(String emptyTip) {
        this.mEmptyTip = emptyTip;
    }

    /**
     * 设置无网络页面提示
     */
    public void setNetOffTip(String netOffTip) {
        this.mNetOffTip = netOffTip;
    }

    public void show() {
        // The network check uses the application context. If the network is available, the empty
        // view is shown; otherwise the no-network view is. The check is repeated on every call.
        if (NetworkUtil.isNetworkAvailable(getContext().getApplicationContext())) {
            showEmptyView();
        } else {
            showNetOffView();
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        // Hides whichever inner views exist, then the layout itself.
        hideNetOffView();
        hideEmptyView();
        setVisibility(GONE);
    }

    /**
     * 无网络视图
     * @return
     */
    private View getNetOffView() {
        if (mNetOffView == null) {
            // Once inflated, a ViewStub replaces itself in the hierarchy and can't be inflated
            // again; the null check on mNetOffView keeps this line from running a second time.
            View netOffView = ((ViewStub)findViewById(R.id.net_off_layout_vs)).inflate();
            // The view is found by its own id inside the inflated layout and cached along with its
            // tip TextView.
            mNetOffView = netOffView.findViewById(R.id.net_off_layout);
            mNetOffTipTv = (TextView) mNetOffView.findViewById(R.id.net_off_tip_tv);
        }
        return mNetOffView;
    }

    /**
     * 空视图
     * @return
     */
    private View getEmptyView() {
        if (mEmptyView == null) {
            // Same one-time stub inflation as for the no-network view.
            View emptyView = ((ViewStub)findViewById(R.id.empty_layout_vs)).inflate();
            mEmptyView = emptyView.findViewById(R.id.empty_layout);
            mEmptyTipTv = (TextView) mEmptyView.findViewById(R.id.empty_tip_tv);
        }
        return mEmptyView;
    }

}
