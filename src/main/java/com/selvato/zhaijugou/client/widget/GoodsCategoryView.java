/*
 * Shows one goods category as a tappable header row that, when opened, expands a vertical list of
 * its sub-category labels with divider lines between them. A tap on the header calls open, which
 * marks the header selected and reports onOpened. The sub-category rows are built only on the
 * first open after creation or after close. A tap on a row passes the row's index tag to
 * processSubCategorySelected, which recolors the tagged rows and reports the chosen sub-category.
 * close clears the rows and the remembered index so the same row can be reported again.
 * updateGoodsCategory must be called before open, since open reads mCategory.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.DensityUtil;
import com.selvato.zhaijugou.business.entity.GoodsCategory;
import com.selvato.zhaijugou.client.R;

public class GoodsCategoryView extends LinearLayout {

    private LinearLayout mSubContainer;
    private TextView mCategoryNameView;
    private View mSelectedFlagView;
    private OnSelectedCategoryListener mOnSelectedCategoryListener;
    private GoodsCategory mCategory;
    /**
     * True between open and close; keeps repeated header taps from adding the rows a second time.
     */
    private boolean mOpened = false;
    /**
     * When true, open reports the first sub-category as selected while it builds the rows.
     */
    private boolean isSelectFirstSubWhenOpened = false;

    /**
     * onOpened fires on every open call, even when the view is already open; onSelectedCategory
     * fires once each time the selected sub-category index changes.
     */
    public interface OnSelectedCategoryListener {
        void onOpened(GoodsCategoryView categoryView, GoodsCategory category);
        void onSelectedCategory(GoodsCategoryView categoryView, GoodsCategory category, GoodsCategory subCategory);
    }

    public GoodsCategoryView(Context context) {
        super(context);
        init();
    }

    public GoodsCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById lookups below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.goods_category, this, true);
        mSelectedFlagView = findViewById(R.id.flag_selected);
        mCategoryNameView = (TextView) findViewById(R.id.tv_name);
        mSubContainer = (LinearLayout) findViewById(R.id.container_sub);

        // Only the header row opens the category; each sub-category row gets its own click
        // listener in open.
        findViewById(R.id.layout_category).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
    }

    public void setOnSelectedCategoryListener(OnSelectedCategoryListener listener) {
        mOnSelectedCategoryListener = listener;
    }

    /**
     * Stores the category and shows its name but does not rebuild rows that already exist.
     */
    public void updateGoodsCategory(GoodsCategory category) {
        mCategory = category;
        mCategoryNameView.setText(category.name);
    }

    /**
     * 设置在打开后是否默认选中第一个子分类
     */
    public void setSelectFirstSubWhenOpened(boolean selected) {
        isSelectFirstSubWhenOpened = selected;
    }

    /**
     * The flag and the onOpened callback run on every call; only the block below depends on
     * mOpened.
     */
    public void open() {
        mSelectedFlagView.setVisibility(VISIBLE);
        if (mOnSelectedCategoryListener != null) {
            mOnSelectedCategoryListener.onOpened(this, mCategory);
        }

        if (!mOpened) {
            mOpened = true;

            // If the list is empty, mOpened is already true, so later open calls skip building
            // until close runs.
            int len = CollectionUtil.getSize(mCategory.subCategories);
            if (len == 0) {
                return;
            }
            GoodsCategory category;
            TextView textView;
            View lineView;
            for (int i = 0; i < len; i++) {
                category = mCategory.subCategories.get(i);
                textView = new TextView(getContext());
                textView.setText(category.name);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTextColor(getResources().getColor(R.color.colorGray));
                textView.setGravity(Gravity.CENTER);
                // The tag is the row's index into subCategories. processSubCategorySelected uses
                // it to find the clicked item and to tell row TextViews apart from the divider
                // Views, which carry no tag.
                textView.setTag(i);
                mSubContainer.addView(textView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(39)));

                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processSubCategorySelected((int) v.getTag());
                    }
                });

                // This runs on every pass of the loop, but after the first pass mSelectedSubIndex
                // is 0, so the call returns early. On the first pass row 0 is already added, so it
                // turns orange and the listener receives subCategories.get(0).
                if (isSelectFirstSubWhenOpened) {
                    processSubCategorySelected(0);
                }

                lineView = new View(getContext());
                lineView.setBackgroundColor(getResources().getColor(R.color.colorLine));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.line_width));
                // Every divider except the last is inset 15dp on both sides, while the last spans
                // the full width. For example, with 3 sub-categories, dividers 0 and 1 are inset
                // and divider 2 is not.
                if (i < len - 1) {
                    int margin = DensityUtil.dip2px(15);
                    lp.setMargins(margin, 0, margin, 0);
                }
                mSubContainer.addView(lineView, lp);
            }
        }
    }

    /**
     * Does nothing unless the view is open. Otherwise it hides the flag and removes every row and
     * divider, so the next open rebuilds them from mCategory.
     */
    public void close() {
        if (mOpened) {
            mOpened = false;
            // 用来当搜索分类之后，再次点击时，需要重新回调一次
            mSelectedSubIndex = -1;
            mSelectedFlagView.setVisibility(GONE);
            mSubContainer.removeAllViews();
        }
    }

    /**
     * Index of the highlighted sub-category, or -1 when none is highlighted; close resets it.
     */
    private int mSelectedSubIndex = -1;

    /**
     * Returns early when pos is already selected, so repeated taps on the same row report only
     * once.
     */
    private void processSubCategorySelected(int pos) {
        if (mSelectedSubIndex == pos) {
            return;
        }
        mSelectedSubIndex = pos;

        int childCount = mSubContainer.getChildCount();
        View view;
        Object tag;
        int viewPos;

        for (int i = 0; i < childCount; i++) {
            view = mSubContainer.getChildAt(i);
            tag = view.getTag();
            // Dividers have no tag, so they are skipped; only row TextViews with Integer tags are
            // recolored.
            if (!(view instanceof TextView) || tag == null || !(tag instanceof Integer)) {
                continue;
            }
            viewPos = (int) tag;
            TextView textView = (TextView) view;
            if (viewPos == pos) {
                textView.setTextColor(getResources().getColor(R.color.colorOrange));
            } else {
                textView.setTextColor(getResources().getColor(R.color.colorGray));
            }
        }

        if (mOnSelectedCategoryListener != null) {
            // pos must be a valid index into subCategories. Both callers pass either a tag from a
            // row built from that list or 0 while rows are being built.
            mOnSelectedCategoryListener.onSelectedCategory(this, mCategory, mCategory.subCategories.get(pos));
        }
    }
}
