/*
 * Shows a collapsible grid of goods categories with an "all goods" entry always first, highlights
 * the current choice, and copies its name into an outside title view. updateCategories rebuilds
 * mCategories and passes it to the inner adapter. The adapter makes one TextView per row; on a
 * click it stores the selection, refreshes the title and row colors, then tells the listener. The
 * view's visibility is the only open or closed state: tapping the title area toggles it and
 * tapping the cover view closes it. reset restores the default choice and empties the list, so
 * open does nothing until updateCategories runs again.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannedor.common.util.DensityUtil;
import com.selvato.zhaijugou.business.entity.GoodsCategory;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseListAdapter;

import java.util.LinkedList;
import java.util.List;

public class ThirdCategoryView extends LinearLayout {

    /**
     * Id of the added "all" entry; rows are highlighted by comparing ids, so a real category using
     * this id would light up together with it.
     */
    public static final String DEFAULT_CATEGORY_ID = "default";
    /**
     * One instance serves as the head of every list built by updateCategories and as the starting
     * and reset selection; init fills in its name and id.
     */
    private final GoodsCategory mDefaultCategory = new GoodsCategory();

    private TextView mTitleView;
    private ListAdapter mListAdapter;
    private OnCategorySelectListener mOnCategorySelectListener;
    private GridView mItemContainer;
    /**
     * Rebuilt in place by updateCategories and reset, never replaced.
     */
    private List<GoodsCategory> mCategories = new LinkedList<>();
    /**
     * Starting at the default entry lets the title show the "all" name before any row is clicked.
     */
    private GoodsCategory mSelectCategory = mDefaultCategory;

    public ThirdCategoryView(Context context) {
        super(context);
        init();
    }

    public ThirdCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThirdCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // With attachToRoot true, the layout's children are added straight into this view, which
        // the container and cover_view lookups below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.third_category, this, true);

        mItemContainer = (GridView) findViewById(R.id.container);

        mListAdapter = new ListAdapter();
        mItemContainer.setAdapter(mListAdapter);

        // The name is set here so the default entry has a localized label before setTitleView or
        // the adapter reads it.
        mDefaultCategory.name = getResources().getString(R.string.shop_all_goods_category);
        mDefaultCategory.id = DEFAULT_CATEGORY_ID;

        findViewById(R.id.cover_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public interface OnCategorySelectListener {
        void onCategorySelected(ThirdCategoryView categoryView, GoodsCategory category);
    }

    public void setOnCategorySelectListener(OnCategorySelectListener onCategorySelectListener) {
        mOnCategorySelectListener = onCategorySelectListener;
    }

    /**
     * Shows the current selection's name at once; passing null stops title updates but leaves any
     * click listener set earlier on the previous title.
     */
    public void setTitleView(TextView view) {
        mTitleView = view;
        updateTitleView();
        if (null != mTitleView) {
            // The title's parent (if any) acts as the toggle for opening and closing the panel
            ViewParent parent = mTitleView.getParent();
            // The click goes on the title's parent when it has one, so the whole title area
            // toggles the panel; otherwise the title itself toggles it.
            View _titleview = mTitleView;
            if (null != parent)
                _titleview = (ViewGroup) parent;
            _titleview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOpened()) {
                        close();
                    } else {
                        open();
                    }
                }
            });
        }
    }

    public void open() {
        // The list is empty only before the first updateCategories or after reset;
        // updateCategories always adds the default entry, so one call, even with null, makes open
        // work.
        if (!mCategories.isEmpty()) {
            setVisibility(VISIBLE);
        }
    }

    public void close() {
        setVisibility(GONE);
    }

    /**
     * INVISIBLE also counts as closed here, since only VISIBLE is checked.
     */
    public boolean isOpened() {
        return getVisibility() == VISIBLE;
    }

    /**
     * For example, input [A, B] gives [all, A, B] and null gives [all].
     */
    public void updateCategories(List<GoodsCategory> categories) {
        mCategories.clear();
        mCategories.add(mDefaultCategory);
        if (null != categories)
            mCategories.addAll(categories);
        mListAdapter.updateData(mCategories);
    }

    public void reset() {
        // The selection is reset before updateTitleView so the title shows the default name.
        mSelectCategory = mDefaultCategory;
        mCategories.clear();
        mListAdapter.updateData(mCategories);
        updateTitleView();
        close();
    }

    private void updateTitleView() {
        if (null != mTitleView) {
            mTitleView.setText(mSelectCategory.name);
        }
    }


    private class ListAdapter extends BaseListAdapter<GoodsCategory> {

        @Override
        protected ConvertView newConvertView(int position, ViewGroup parent) {
            // Text is left empty here and set in bindData.
            TextView itemView = createItemView(null);
            Holder holder = new Holder();
            holder.rootView = itemView;
            return new ConvertView(itemView, holder);
        }

        @Override
        protected void bindData(int position, Object viewHolder, final GoodsCategory item) {
            Holder holder = (Holder) viewHolder;
            holder.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectCategory = item;
                    updateTitleView();
                    notifyDataSetChanged();
                    if (null != mOnCategorySelectListener) {
                        mOnCategorySelectListener.onCategorySelected(ThirdCategoryView.this, item);
                    }
                }
            });
            holder.rootView.setText(item.name);
            updateItemColor(holder.rootView, item);
        }

    }

    private TextView createItemView(String content) {
        TextView item = new TextView(getContext());
        item.setText(content);
        item.setTextColor(getResources().getColor(R.color.colorLightDark));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        item.setLines(1);
        item.setEllipsize(TextUtils.TruncateAt.END);
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 10dp of top and bottom padding, converted to pixels.
        int padding = DensityUtil.dip2px(10);
        item.setPadding(0, padding, 0, padding);
        return item;
    }

    private void updateItemColor(TextView item, GoodsCategory category) {
        // Matching is by id, not by object; for example, a selection with id "default" highlights
        // only the head entry.
        if (category.id.equals(mSelectCategory.id)) {
            item.setTextColor(getResources().getColor(R.color.colorOrange));
        } else {
            item.setTextColor(getResources().getColor(R.color.colorLightDark));
        }
    }


    private static class Holder {
        TextView rootView;
    }
}
