/*
 * Row of five star views that shows a rating from 0 to 5. When made variable, the user can set the
 * rating by tapping a star. Each star keeps its index as a tag, and a tap turns that index into a
 * count. Taps and programmatic calls go through the same updateStar path, which redraws the
 * backgrounds and notifies the listener.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannedor.common.util.DensityUtil;
import com.selvato.zhaijugou.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 星星布局
 */

public class StarLayout extends LinearLayout implements View.OnClickListener {
    /**
     * init creates exactly this many star views, and updateStar clamps to this limit.
     */
    private final int MAX_STARS = 5;
    /**
     * Starts at 0, matching the empty backgrounds set in init.
     */
    private int mStarCount;
    private List<TextView> mStarViews = new ArrayList<>();
    private OnStarUpdateListener mOnStarUpdateListener;
    /**
     * Off by default, so taps are ignored until setStarVariable(true) is called.
     */
    private boolean isStarVariable = false;

    public interface OnStarUpdateListener {
        void onStarUpdate(StarLayout starLayout, int starCount);
    }

    public StarLayout(Context context) {
        super(context);
        init();
    }

    public StarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i=0;i<MAX_STARS;++i) {
            TextView star = new TextView(getContext());
            MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 2dp gap to the right of each star.
            params.setMargins(0, 0, DensityUtil.dip2px(2), 0);
            addView(star, params);
            star.setBackgroundResource(R.drawable.icon_start_empty);
            // The tag is the zero-based index that onClick turns into a count.
            star.setTag(i);
            star.setOnClickListener(this);
            mStarViews.add(star);
        }
    }

    /**
     * 设置星星是否可变
     * @param variable
     */
    public void setStarVariable(boolean variable) {
        isStarVariable = variable;
    }

    /**
     * 设置星星修改监听
     * @param listener
     */
    public void setOnStarUpdateListener(OnStarUpdateListener listener) {
        this.mOnStarUpdateListener = listener;
    }

    /**
     * 更新星星数
     * @param star
     */
    public void updateStar(int star) {
        // 星星改变时
        if (mStarCount != star) {
            // The equality test runs before clamping. With 5 stars shown, updateStar(7) therefore
            // passes it, clamps to 5, redraws the same stars and notifies the listener with 5
            // again. An in-range value equal to the current count does nothing.
            if (star < 0) {
                star = 0;
            } else if (star > MAX_STARS) {
                star = MAX_STARS;
            }

            // Stars below the count get the filled background and the rest get the empty one; for
            // example, 3 fills indexes 0 to 2 and empties 3 and 4.
            for (int i=0;i<star;++i) {
                mStarViews.get(i).setBackgroundResource(R.drawable.icon_start);
            }

            for (int i=star;i<MAX_STARS;++i) {
                mStarViews.get(i).setBackgroundResource(R.drawable.icon_start_empty);
            }

            mStarCount = star;

            // The listener fires for programmatic updates as well as taps.
            if (mOnStarUpdateListener != null) {
                mOnStarUpdateListener.onStarUpdate(this, mStarCount);
            }
        }
    }

    /**
     * 获取当前星星数
     * @return
     */
    public int getStarCount() {
        return mStarCount;
    }

    @Override
    public void onClick(View v) {
        if (isStarVariable) {
            // 更新星星数
            int tag = (int) v.getTag();
            updateStar(tag+1);
        }
    }
}
