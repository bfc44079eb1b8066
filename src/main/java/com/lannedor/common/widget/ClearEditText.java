package com.lannedor.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text; a tap on
 * the button empties it. The right drawable set in the layout is the button; without one the
 * system's clear icon is used.
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;
    private boolean mForceHide;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            mClearDrawable.setBounds(0, 0, getLineHeight(), getLineHeight());
        }
        updateClearIcon();
    }

    /**
     * Never shows the clear button from now on.
     */
    public void setForceHide() {
        mForceHide = true;
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        // onTextChanged already runs inside the super constructor, before the drawable is set.
        if (mClearDrawable == null) {
            return;
        }
        boolean show = !mForceHide && hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        if ((drawables[2] != null) != show) {
            setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
        }
    }
}
