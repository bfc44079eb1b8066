/*
 * Stand-in for com.dinuscxj.itemdecoration.LinearDividerItemDecoration: draws the divider drawable
 * after each item, below it for VERTICAL and to its right for HORIZONTAL. The divider is as thick
 * as the drawable's intrinsic height (width), or 1 px when it has none.
 */
package com.dinuscxj.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private Drawable mDivider;

    public LinearDividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
    }

    public void setDivider(Drawable divider) {
        mDivider = divider;
    }

    private int size() {
        int size = mOrientation == LinearLayoutManager.VERTICAL ? mDivider.getIntrinsicHeight()
                : mDivider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = size();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(child.getLeft(), top, child.getRight(), top + size);
            } else {
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, child.getTop(), left + size, child.getBottom());
            }
            mDivider.draw(c);
        }
    }
}
