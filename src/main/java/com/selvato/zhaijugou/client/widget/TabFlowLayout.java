/*
 * Flow layout of clickable text tags, with tag placement left to the FlowLayout base class.
 * updateTabs rebuilds all children from a list of strings, one FlowTab per string. Each tap
 * reports that tab's text to the OnSelectedTabListener.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannedor.common.util.DensityUtil;
import com.selvato.zhaijugou.client.R;

import java.util.List;

/**
 * 标签流式布局
 */

public class TabFlowLayout extends FlowLayout implements View.OnClickListener {
    private OnSelectedTabListener mOnSelectedTabListener;

    public interface OnSelectedTabListener {
        /**
         * Receives the tapped tab's text, not its position, so duplicate strings cannot be told
         * apart.
         */
        void onSelectedTab(String tab);
    }

    public TabFlowLayout(Context context) {
        super(context);
    }

    public TabFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSelectedTabListener(OnSelectedTabListener listener) {
        this.mOnSelectedTabListener = listener;
    }

    public void updateTabs(List<String> tabs) {
        // 先清空
        removeAllViews();

        // A null list leaves the layout empty after the clear above.
        if (tabs != null) {
            for (String tab : tabs) {
                FlowTab child = new FlowTab(getContext());
                child.setText(tab);
                // Each tab is as wide as its text and 25dp tall.
                addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(25)));
                child.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnSelectedTabListener != null) {
            // The cast holds because this listener is attached only to the FlowTab children
            // created in updateTabs.
            mOnSelectedTabListener.onSelectedTab(((TextView)v).getText().toString());
        }
    }

    /**
     * 流式布局中的标签对象
     */
    public static class FlowTab extends TextView {

        public FlowTab(Context context) {
            super(context);
            init();
        }

        public FlowTab(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public FlowTab(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        /**
         * Every tag gets the same look: tag background, centered 12sp gray text, 10dp horizontal
         * padding and a single line.
         */
        private void init() {
            setBackgroundResource(R.drawable.bg_flow_tab);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            setTextColor(getResources().getColor(R.color.colorGray));
            setPadding(DensityUtil.dip2px(10), 0, DensityUtil.dip2px(10), 0);
            setMaxLines(1);
        }
    }
}
