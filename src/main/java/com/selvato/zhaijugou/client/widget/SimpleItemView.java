/*
 * Single-row item view configured from XML attributes. init inflates simple_item_view into this
 * vertical LinearLayout and reads the simpleItemView styleable once. From it, init sets up a left
 * TextView, a right TextView and the bottom divider. When isNeedContainer is set, a middle
 * TextView, or an EditText in edit mode, is added between the left and right views. The public
 * container methods reach it through mContainerTv, which otherwise stays null. A right click
 * handler is attached only when a right background is given.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannedor.common.widget.ClearEditText;
import com.selvato.zhaijugou.client.R;

/**
 * 单行条目视图：左边文字、可选的中间容纳TextView/EditText、右边文字或图片，以及底部分割线
 */
public final class SimpleItemView extends LinearLayout {
    private TextView mLeftTv;
    private TextView mRightTv;
    /**
     * Called only if the rightBgLayout attribute was set, since only then does the right view get
     * a click handler.
     */
    private OnRightClickListener mRightClickListener;
    /**
     * Null unless isNeedContainer was true; every container method checks this and then does
     * nothing or returns null.
     */
    private TextView mContainerTv;

    public interface OnRightClickListener {
        void onRightClick(View v);
    }

    public void setInputType(int type) {
        if(mContainerTv != null) {
            mContainerTv.setInputType(type);
        }
    }

    public String getContainerTxt() {
        // Trimmed, so a container holding only spaces gives an empty string.
        return mContainerTv != null ? mContainerTv.getText().toString().trim() : null;
    }

    public void setContainerTxt(String containerTxt) {
        // Null or empty text is ignored, so this cannot clear the container and the old text
        // stays.
        if (!TextUtils.isEmpty(containerTxt) && mContainerTv != null) {
            mContainerTv.setText(containerTxt);
            //设置光标位置
            if (mContainerTv instanceof EditText) {
                ((EditText)mContainerTv).setSelection(mContainerTv.length());
            }
        }
    }

    public void setOnRightClickListener(OnRightClickListener rightClickListener) {
        this.mRightClickListener = rightClickListener;
    }

    /**
     * Makes the right view visible even if its attributes left it hidden.
     */
    public void setRightContent(String info) {
        if (mRightTv != null) {
            mRightTv.setVisibility(VISIBLE);
            mRightTv.setText(info);
        }
    }

    public void setLeftContent(String info) {
        if (mLeftTv != null) {
            mLeftTv.setVisibility(VISIBLE);
            mLeftTv.setText(info);
        }
    }

    /**
     * 获取右边TV的显示内容
     * @return
     */
    public String getRightContent() {
        return mRightTv != null ? mRightTv.getText().toString().trim() : null;
    }

    public SimpleItemView(Context context) {
        this(context, null);
    }

    public SimpleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    @SuppressWarnings("Range")
    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.simpleItemView);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.simple_item_view, this);

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // 处理this自身相关的逻辑
        final int itemHeight = ta.getDimensionPixelOffset(R.styleable.simpleItemView_height, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, dm));
        // Height defaults to 54dp when the height attribute is missing; at a density of 2.0 that
        // is 108 pixels.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        setLayoutParams(lp);
        final RelativeLayout itemLayout = (RelativeLayout) findViewById(R.id.item_layout);
        // The inner RelativeLayout gets full width, the item height and a 20dp left margin.
        lp.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
        itemLayout.setLayoutParams(lp);

        // 是否需要中间的 容纳TextView (主要用于，输入密码，输入页面中的输入提示框)
        final boolean isNeedContainer = ta.getBoolean(R.styleable.simpleItemView_isNeedContainer, false);
        // 在有“容纳TextView”的前提下，是否为编辑模式（EditText）
        final boolean isEditMode = ta.getBoolean(R.styleable.simpleItemView_isEditMode, false);


        // 处理“左边”TextView相关的逻辑
        final String leftTxt = ta.getString(R.styleable.simpleItemView_leftTxt);
        final Drawable leftBg = ta.getDrawable(R.styleable.simpleItemView_leftBg);
        // A 3dp gap between compound drawable and text, used on both sides when no padding
        // attribute is given.
        final int defaultDrawablePadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);

        mLeftTv = (TextView) findViewById(R.id.simple_item_left_tv);
        // The left view becomes visible only for text or a background; a leftDrawable alone does
        // not change its visibility.
        if (!TextUtils.isEmpty(leftTxt) || leftBg != null) {
            mLeftTv.setVisibility(VISIBLE);
        }
        // 用于设置显示的内容
        if (!TextUtils.isEmpty(leftTxt)) {
            mLeftTv.setText(leftTxt);
        }
        // 做左边TextView的背景
        if (leftBg != null) {
            mLeftTv.setBackgroundDrawable(leftBg);
        }
        // 用于设置左边TextView的drawableLeft和padding
        final Drawable leftDrawable = ta.getDrawable(R.styleable.simpleItemView_leftDrawable);
        if (leftDrawable != null) {
            final int leftDrawablePadding = ta.getDimensionPixelOffset(R.styleable.simpleItemView_leftDrawablePadding, defaultDrawablePadding);
            mLeftTv.setCompoundDrawablePadding(leftDrawablePadding);
            mLeftTv.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
        // Color and size are applied whether or not the view was made visible.
        final int leftTxtColor = ta.getColor(R.styleable.simpleItemView_leftTxtColor, Color.parseColor("#666666"));
        mLeftTv.setTextColor(leftTxtColor);
        // The size is read as a plain integer and applied as dp, so the default 16 means 16dp.
        final int leftTxtSize = ta.getInteger(R.styleable.simpleItemView_leftTxtSize, 16);
        mLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, leftTxtSize);


        // 处理“右边”TextView相关的逻辑
        final String rightTxt = ta.getString(R.styleable.simpleItemView_rightTxt);
        final Drawable rightBg = ta.getDrawable(R.styleable.simpleItemView_rightBgLayout);
        final Drawable rightDrawable = ta.getDrawable(R.styleable.simpleItemView_rightImg);

        mRightTv = (TextView) findViewById(R.id.simple_item_right_tv);
        // Any one of background, text or drawable makes the right view visible.
        if (rightBg != null || !TextUtils.isEmpty(rightTxt) || rightDrawable != null) {
            mRightTv.setVisibility(VISIBLE);
        }
        // 右边图片(drawableRight)的相关处理
        if (rightDrawable != null) {
            final int rightDrawablePadding = ta.getDimensionPixelOffset(R.styleable.simpleItemView_rightDrawablePadding, defaultDrawablePadding);
            mRightTv.setCompoundDrawablePadding(rightDrawablePadding);
            mRightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        }
        if (!TextUtils.isEmpty(rightTxt)) {
            mRightTv.setText(rightTxt);
        }
        // Only a right background makes the right view clickable; clicks go to mRightClickListener
        // with the right view itself as argument.
        if (rightBg != null) {
            mRightTv.setBackgroundDrawable(rightBg);

            mRightTv.setClickable(true);
            mRightTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRightClickListener != null) {
                        mRightClickListener.onRightClick(mRightTv);
                    }
                }
            });
        }
        final int rightTxtColor = ta.getColor(R.styleable.simpleItemView_rightTxtColor, Color.parseColor("#666666"));
        mRightTv.setTextColor(rightTxtColor);
        // Default right text size is 12dp.
        final int rightTxtSize = ta.getInteger(R.styleable.simpleItemView_rightTxtSize, 12);
        mRightTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, rightTxtSize);

        // Zero means keep the inflated size; only positive values override width or height.
        final int rightwidth = ta.getDimensionPixelOffset(R.styleable.simpleItemView_rightWidth, 0);
        final int rightHeight = ta.getDimensionPixelOffset(R.styleable.simpleItemView_rightHeight, 0);
        final RelativeLayout.LayoutParams rLp = (RelativeLayout.LayoutParams) mRightTv.getLayoutParams();
        if (rightwidth > 0) {
            rLp.width = rightwidth;
        }
        if (rightHeight > 0) {
            rLp.height = rightHeight;
        }
        mRightTv.setLayoutParams(rLp);
        // With a positive width or height the text is centered inside that box; with neither, it
        // is right-aligned and vertically centered.
        if (rightHeight > 0 || rightwidth > 0) {
            mRightTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            mRightTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }


        // 处理中间容纳TextView的逻辑
        final boolean hasNext = ta.getBoolean(R.styleable.simpleItemView_hasNext, true);
        if (isNeedContainer) {
            if (isEditMode) {
                // Inflated with no parent; the EditText is then looked up by id inside it.
                View inputView = inflater.inflate(R.layout.simple_input_layout, null);
                mContainerTv = (EditText) inputView.findViewById(R.id.simple_input_et);
                // setForceHide is applied only when isNeedScanLast is explicitly false; its
                // default is true.
                if(mContainerTv instanceof ClearEditText){
                    final boolean needScanLast = ta.getBoolean(R.styleable.simpleItemView_isNeedScanLast, true);
                    if(!needScanLast){
                        final ClearEditText clearContainerTv = (ClearEditText)mContainerTv;
                        clearContainerTv.setForceHide();
                    }
                }
            } else {
                // In display mode a plain TextView is created in code.
                mContainerTv = new TextView(context);
            }
            // 去除这里的背景，以使用问道显示在父RI的背景上
            mContainerTv.setBackgroundDrawable(null);
            final boolean gravityRight = ta.getBoolean(R.styleable.simpleItemView_containerRightAlign, false);
            mContainerTv.setGravity((gravityRight ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
            // RIGHT_OF the left view and LEFT_OF the right view, so the container fills whatever
            // width those two leave.
            RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerLp.addRule(RelativeLayout.RIGHT_OF, mLeftTv.getId());
            containerLp.addRule(RelativeLayout.LEFT_OF, mRightTv.getId());
            itemLayout.addView(mContainerTv, containerLp);

            // Container text color, with a default when the attribute is missing.
            final int containerColor = ta.getColor(R.styleable.simpleItemView_containerTxtColor, Color.parseColor("#FF6600"));
            mContainerTv.setTextColor(containerColor);

            // 处理“编辑模式”的相关逻辑
            if (isEditMode) {
                final int containentHitColor = ta.getColor(R.styleable.simpleItemView_containerHintTxtColor, Color.parseColor("#CCCCCC"));
                mContainerTv.setHintTextColor(containentHitColor);
                final String containerHint = ta.getString(R.styleable.simpleItemView_containerHint);
                mContainerTv.setHint(containerHint);
                // Non-last items get a next keyboard action and the last item gets done.
                if (hasNext) {
                    mContainerTv.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                } else {
                    mContainerTv.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }

            // Default container text size is 15dp.
            final int containerTxtSize = ta.getInteger(R.styleable.simpleItemView_containerTxtSize, 15);
            mContainerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, containerTxtSize);
        } else {
            // 没有中间容纳View时，左边TextView的宽度自适应内容
            final RelativeLayout.LayoutParams leftLp = (RelativeLayout.LayoutParams) mLeftTv.getLayoutParams();
            leftLp.width = LayoutParams.WRAP_CONTENT;
            mLeftTv.setLayoutParams(leftLp);
        }


        // 最后一个item，分割线不留左边距
        if (!hasNext) {
            // For the last item (hasNext false), the divider's left margin is set to 0.
            View lineView = findViewById(R.id.simple_item_line_view);
            LayoutParams lineLp = (LayoutParams) lineView.getLayoutParams();
            lineLp.leftMargin = 0;
            lineView.setLayoutParams(lineLp);
        }

        // The TypedArray must not be read after this call.
        ta.recycle();
    }
}
