/*
 * Builds one GoodsCategoryView per first-level category and tracks a three-level selection path.
 * Opening a first-level view closes the others, clears the lower selections and fills the optional
 * ThirdCategoryView with every third-level category beneath it. Picking a second-level category
 * narrows that list to its own children. Picking a third-level entry closes that view and reports
 * all three levels. Each step is forwarded to OnSelectedCategoryListener when one is set.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lannedor.common.util.CollectionUtil;
import com.selvato.zhaijugou.business.entity.GoodsCategory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 商品类别的标签主机
 */
public class GoodsCategoryTabHost extends LinearLayout implements GoodsCategoryView.OnSelectedCategoryListener, ThirdCategoryView.OnCategorySelectListener {
	/** 所有分类的ID */ 
	public static final String ALL_CATEGORY_ID = "default";
	
	/** 标签主机下的所有类别View的集合 */
	private List<GoodsCategoryView> mViews = new ArrayList<>();
	/** 
	 * 底层商品类别数据的集合（即通过商品类别服务得到的一级类别列表） 
	 * <li>类别层次
	 * <ol>该类别集合对应页面商品类别类别树的第一层</ol>
	 * <ol>集合中类别实例对应的二级类别集合对应页面商品类别类别树的第二层</ol>
	 * <ol>集合中类别实例继续递归往下对应的即页面商品类别类别树的第三层</ol>
	 * </li>
	 */
	private List<GoodsCategory> mCategories = new ArrayList<>();
	/** 标签主机下三级标签视图 */
	private ThirdCategoryView mThirdCategoryView;
	
	/** 选项卡点击事件的回调接口 */
	private OnSelectedCategoryListener mOnSelectedCategoryListener;
	
	/** 当前选择的一级分类 */
	private GoodsCategory mSelectedTab;
	/** 当前选择的二级分类 */
	private GoodsCategory mSelectedSubCategory;
	/** 当前选择的三级级分类 */
	private GoodsCategory mSelectedThirdCategory;
	
	public GoodsCategoryTabHost(Context context) {
		super(context);
	}

	public GoodsCategoryTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoodsCategoryTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 设置标签选中时的回调接口
	 * 
	 * @param l 标签选中时的回调接口
	 */
	public void setOnSelectedCategoryListener(OnSelectedCategoryListener l){
		mOnSelectedCategoryListener = l;
	}
	
	/**
	 * 设置三级类别选项卡视图
	 * 
	 * @param tabView 三级类别选项卡视图
	 */
	public void setThirdCategoryView(ThirdCategoryView tabView){
		mThirdCategoryView = tabView;
		if (mThirdCategoryView != null) {
			// A null view is allowed, and onOpened and onSelectedCategory then skip the third-level
			// update.
			mThirdCategoryView.setOnCategorySelectListener(this);
		}
	}

	/**
	 * 更新选项卡列表
	 * 
	 * @param categories 更新到选项卡端类别
	 */
	public void update(List<GoodsCategory> categories) {
		// The old views and categories are dropped, but the mSelected* fields keep their previous
		// values.
		mCategories.clear();
		mViews.clear();
		removeAllViews();

		// A null list leaves the host empty.
		if (categories != null) {
			mCategories.addAll(categories);
			for (GoodsCategory category : mCategories) {
				GoodsCategoryView goodsCategoryView = new GoodsCategoryView(getContext());
				// Each child reports open and select events back to this host, which is how
				// onOpened and onSelectedCategory are reached.
				goodsCategoryView.setOnSelectedCategoryListener(this);
				goodsCategoryView.updateGoodsCategory(category);

				mViews.add(goodsCategoryView);
				addView(goodsCategoryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	@Override
	public void onSelectedCategory(GoodsCategoryView view, GoodsCategory parentCategory, GoodsCategory selectedCategory) {
		// 更新当前选择的标签
		mSelectedTab = parentCategory;
		mSelectedSubCategory = selectedCategory;
		// Any earlier third-level pick belonged to another second-level category, so it is
		// cleared.
		mSelectedThirdCategory = null;
		
		// 设置第三级类别的视图，更新数据
		if (mThirdCategoryView != null) {
			// reset is called before new data arrives, so no earlier third-level choice remains
			// shown.
			mThirdCategoryView.reset();
			List<GoodsCategory> datas = new LinkedList<>();
			// 第三级类别
			if (!CollectionUtil.isEmptyOrNull(selectedCategory.subCategories)) {
				datas.addAll(selectedCategory.subCategories);
			}
			mThirdCategoryView.updateCategories(datas);
		}
		
		// 调用回调，通知选中的类别
		if (mOnSelectedCategoryListener != null) {
			mOnSelectedCategoryListener.onSelectedCategory(this, parentCategory, selectedCategory);
		}
	}
	
	@Override
	public void onOpened(GoodsCategoryView view, GoodsCategory category) {
		mSelectedTab = category;
		mSelectedSubCategory = null;
		mSelectedThirdCategory = null;
		
		// 关闭除当前选中以外的所有类别
		for (GoodsCategoryView item : mViews) {
			// The comparison is by identity, so only the view that was just opened stays open.
			if (item != view) {
				item.close();
			}
		}
		
		// 更新第三级类别
		if (mThirdCategoryView != null) {
			mThirdCategoryView.reset();
			List<GoodsCategory> subCatList = new LinkedList<>();
			if (!CollectionUtil.isEmptyOrNull(category.subCategories)) {
				// The grandchildren are flattened in order. A tab whose subcategory A has a1 and
				// a2 and whose subcategory B has b1 gives [a1, a2, b1]; a subcategory without
				// children adds nothing.
				for (GoodsCategory subCat : category.subCategories) {
					if (!CollectionUtil.isEmptyOrNull(subCat.subCategories)) {
						subCatList.addAll(subCat.subCategories);
					}
				}
			}
			mThirdCategoryView.updateCategories(subCatList);
		}
		
		// 调用回调，通知选中的第一级类别
		if (mOnSelectedCategoryListener != null) {
			// Opening a tab reports through onSelectedTab, not onSelectedCategory, because no
			// second-level category is chosen yet.
			mOnSelectedCategoryListener.onSelectedTab(this, category);
		}
	}
	
	@Override
	public void onCategorySelected(ThirdCategoryView view, GoodsCategory categorySelected) {
		mSelectedThirdCategory = categorySelected;
		// The third-level view is closed as soon as a choice is made, before the listener runs.
		view.close();
		
		// 调用回调，通知选中的类别
		if (mOnSelectedCategoryListener != null) {
			// If a third-level entry is picked right after onOpened with no second-level pick, the
			// second argument is null, because onOpened cleared it.
			mOnSelectedCategoryListener.onSelectedThirdCategory(this, mSelectedTab, mSelectedSubCategory, mSelectedThirdCategory);
		}
	}
	
	/**
	 * 标签主机当有类别有子类别被选中时的回调接口
	 */
	public interface OnSelectedCategoryListener {
		/**
		 * 商品分类被选择的回调函数
		 * 
		 * @param tabHost 商品类别标签主机View
		 * @param selectedCategory 被选择的父类别
		 * @param selectedSubCategory 被选择的子类别
		 */
		public void onSelectedCategory(GoodsCategoryTabHost tabHost, GoodsCategory selectedCategory, GoodsCategory selectedSubCategory);
		
		/**
		 * 选项卡被选定时的回调函数
		 * 
		 * @param tabHost 商品类别标签主机View
		 * @param selectedCategory 被选择的第一级类别
		 */
		public void onSelectedTab(GoodsCategoryTabHost tabHost, GoodsCategory selectedCategory);

		/**
		 * 三级类别被选择的回调函数
		 * 
		 * @param tabHost 商品类别标签主机View
		 * @param categoryLevel1 被选择的第一级类别
		 * @param categoryLevel2 被选择的第一级类别下的第二级类别
		 * @param categoryLevel3 被选择的第三级类别
		 */
		public void onSelectedThirdCategory(GoodsCategoryTabHost tabHost, GoodsCategory categoryLevel1, GoodsCategory categoryLevel2, GoodsCategory categoryLevel3);
	}
}
