/*
 * Shows a number between a decrease button and an increase button that step it by one within
 * optional minimum and maximum bounds. Button taps go through changeNumber, which checks the
 * bounds, updates the text, refreshes the mode-dependent layout and then notifies the change
 * listener. A tap on increase at the maximum notifies a separate listener instead. setNumber and
 * setMode change state without calling the change listener. In MODE_SHOW_ONLY_INCREASE_IF_MIN the
 * view shrinks to just the increase button while the number is at or below the minimum.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvato.zhaijugou.client.R;

public class ModifiableNumberView extends LinearLayout {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SHOW_ONLY_INCREASE_IF_MIN = 1;

    private int mMode = MODE_DEFAULT;
    private View mIncreaseView;
    private View mDecreaseView;
    private TextView mNumberView;
    private int mNumber = 0;
    /**
     * Together with mMinNumber, defaults to the full int range, so until the setters are called
     * the buttons are effectively unbounded.
     */
    private int mMaxNumber = Integer.MAX_VALUE;
    private int mMinNumber = Integer.MIN_VALUE;
    private OnNumberChangedListener mOnNumberChangedListener;
    private OnMaxReclickListener mOnMaxReclickListener;

    public interface OnNumberChangedListener {
        void onNumberChanged(ModifiableNumberView numberView, int before, int now);
    }

    public interface OnMaxReclickListener {
        void onMaxReclicked(ModifiableNumberView numberView);
    }

    public ModifiableNumberView(Context context) {
        super(context);
        init();
    }

    public ModifiableNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ModifiableNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Applies the new mode at once through update.
     */
    public void setMode(int mode) {
        mMode = mode;
        update();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_modifiable_number_view);
        LayoutInflater.from(getContext()).inflate(R.layout.modifiable_number_view, this, true);
        mDecreaseView = findViewById(R.id.btn_decrease);
        mDecreaseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNumber(false);
            }
        });
        mIncreaseView = findViewById(R.id.btn_increase);
        mIncreaseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNumber(true);
            }
        });

        mNumberView = (TextView) findViewById(R.id.tv_number);
        // Starts at 0 and runs update for the initial mode.
        setNumber(0);
    }

    public void setOnNumberChangedListener(OnNumberChangedListener listener) {
        mOnNumberChangedListener = listener;
    }

    public void setOnMaxReclickListener(OnMaxReclickListener listener) {
        mOnMaxReclickListener = listener;
    }

    /**
     * No bound check here: the value is shown as given and the change listener is not called.
     */
    public void setNumber(int number) {
        mNumber = number;
        mNumberView.setText(String.valueOf(mNumber));
        update();
    }

    public int getNumber() {
        return mNumber;
    }

    public void setMaxNumber(int maxNumber) {
        mMaxNumber = maxNumber;

    }

    public void setMinNumber(int minNumber) {
        mMinNumber = minNumber;
        update();
    }

    private void changeNumber(boolean increase) {
        // An inverted range, such as minimum 5 with maximum 3, makes both buttons do nothing.
        if (mMinNumber > mMaxNumber) {
            return;
        }
        // At or below the minimum, decrease does nothing and reports nothing.
        if (mNumber <= mMinNumber && !increase) {
            return;
        }
        // At or above the maximum, increase reports a reclick instead of changing the number; for
        // example, with maximum 10 and number 10, it calls onMaxReclicked.
        if (mNumber >= mMaxNumber && increase) {
            if (mOnMaxReclickListener != null) {
                mOnMaxReclickListener.onMaxReclicked(this);
            }
            return;
        }
        int oldNum = mNumber;
        if (increase) {
            mNumber++;
        } else {
            mNumber--;
        }
        mNumberView.setText(String.valueOf(mNumber));
        // Runs before the listener, so the layout already matches the new number when the callback
        // fires.
        update();
        if (mOnNumberChangedListener != null) {
            mOnNumberChangedListener.onNumberChanged(this, oldNum, mNumber);
        }
    }

    private void update() {
        // MODE_DEFAULT and any unknown mode leave the layout unchanged.
        switch (mMode) {
            case MODE_DEFAULT:
                break;
            case MODE_SHOW_ONLY_INCREASE_IF_MIN:
                processModeShowOnlyIncreaseIfMin(mNumber <= mMinNumber);
                break;
        }
    }

    private void processModeShowOnlyIncreaseIfMin(boolean min) {
        // The decrease button's visibility records which layout is currently shown, so each branch
        // runs only when switching between the shrunk and full states.
        boolean decreaseViewVisible = mDecreaseView.getVisibility() == VISIBLE;
        if (min && decreaseViewVisible) {
            // 最小的时候，只显示加号
            setBackgroundColor(Color.TRANSPARENT);
            mDecreaseView.setVisibility(INVISIBLE);
            mNumberView.setVisibility(INVISIBLE);
            mIncreaseView.setBackgroundResource(R.drawable.bg_modifiable_number_view);
            findViewById(R.id.divider_increase).setVisibility(GONE);
        } else if (!min && !decreaseViewVisible) {
            // 非最小的时候，恢复视图状态
            setBackgroundResource(R.drawable.bg_modifiable_number_view);
            mDecreaseView.setVisibility(VISIBLE);
            mNumberView.setVisibility(VISIBLE);
            mIncreaseView.setBackgroundDrawable(null);
            findViewById(R.id.divider_increase).setVisibility(VISIBLE);
        }
    }
}
