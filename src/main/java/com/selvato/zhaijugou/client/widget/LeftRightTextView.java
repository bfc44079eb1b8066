/*
 * Builds a two-label row in code and exposes both TextViews, so callers set the text and any other
 * styling directly.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一行文字：左边标签（占满剩余宽度，过长省略），右边数值。
 */
public class LeftRightTextView extends LinearLayout {
    private TextView mLeftTextView;
    private TextView mRightTextView;

    public LeftRightTextView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftTextView = createTextView(context);
        mLeftTextView.setSingleLine(true);
        mLeftTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 makes the left label take only the space the right label
        // leaves. A long label is then cut with an ellipsis while the value stays whole.
        addView(mLeftTextView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mRightTextView = createTextView(context);
        addView(mRightTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Used for both labels, so they start with the same grey 13sp text.
     */
    private static TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return textView;
    }

    public TextView getLeftTextView() {
        return mLeftTextView;
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }
}
