/*
 * Hosts the platform category screen: a category tab host with a collapsible third-level view, and
 * a goods grid run by PlatformCategoryController. initView requests the category list. On success
 * the tabs are filled and the grid is shown; on failure an empty view appears, and tapping it
 * retries. Each tab, sub-category or third-level selection records the chosen id, which the search
 * icon passes on, and refreshes the grid with it.
 */
package com.selvato.zhaijugou.client.category;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.selvato.zhaijugou.business.PlatformGoodsBusiness;
import com.selvato.zhaijugou.business.entity.GoodsCategory;
import com.selvato.zhaijugou.business.entity.response.PlatformGoodsCategoryListResult;
import com.selvato.zhaijugou.business.listener.PlatformGoodsListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseFragment;
import com.selvato.zhaijugou.client.util.InjectView;
import com.selvato.zhaijugou.client.util.StatusBarHelper;
import com.selvato.zhaijugou.client.widget.GoodsCategoryTabHost;
import com.selvato.zhaijugou.client.widget.RightIconTitleBar;
import com.selvato.zhaijugou.client.widget.ThirdCategoryView;

import java.util.List;

public class PlatformCategoryFragment extends BaseFragment implements GoodsCategoryTabHost.OnSelectedCategoryListener {

    @InjectView(id = R.id.tabs_category)
    private GoodsCategoryTabHost mCategoryTabs;
    @InjectView(id = R.id.third_category)
    private ThirdCategoryView mThirdCategoryView;

    @InjectView(id = R.id.layout_content)
    private View mContentLayout;
    @InjectView(id = R.id.view_empty)
    private View mEmptyView;

    private PlatformCategoryController mGoodsClassController;
    private PlatformGoodsBusiness mPlatformGoodsBusiness;

    private RightIconTitleBar mTitleBar;
    /**
     * Last chosen category id, passed to the search screen; it is null until a selection is made.
     */
    private String mSelectCateogryId;

    @Override
    @Nullable
    protected int getContentViewId() {
        return R.layout.fragment_goods_category;
    }

    @Override
    protected void initView() {
        injectViews();
        // The empty view becomes visible only after a failed category load, so tapping it requests
        // the list again.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });
        mTitleBar = new RightIconTitleBar(getActivity(), findViewById(R.id.category_title_bar));
        mTitleBar.setTitle(getString(R.string.home_goods_category_title));
        mTitleBar.getRightIconView().setImageResource(R.drawable.ic_search);
        mTitleBar.getRightIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAlive()) {
                    PlatformGoodsSearchActivity.open(getActivity(),mSelectCateogryId);
                }
            }
        });
        StatusBarHelper.resizeTitleBar(getActivity(), mTitleBar.getView());
        mThirdCategoryView.setTitleView((TextView) findViewById(R.id.third_category_title));
        mThirdCategoryView.close();
        mCategoryTabs.setThirdCategoryView(mThirdCategoryView);
        mCategoryTabs.setOnSelectedCategoryListener(this);
        // Created after injectViews because the controller's init looks up the swipe layout and
        // grid in this fragment's view; it also registers its listener before the first query
        // runs.
        mGoodsClassController = new PlatformCategoryController(this);
        mGoodsClassController.init();
        // Same business class the controller loads; this fragment's listener handles only the
        // category-list result.
        mPlatformGoodsBusiness = loadBusiness(PlatformGoodsBusiness.class);
        mPlatformGoodsBusiness.registerListener(mPlatformGoodsListener);
        query();
    }

    /**
     * Both listeners are removed and the controller's requests cancelled before the base class
     * tears the view down.
     */
    @Override
    public void onDestroyView() {
        mPlatformGoodsBusiness.unregisterListener(mPlatformGoodsListener);
        mGoodsClassController.destroy();
        super.onDestroyView();
    }

    private PlatformGoodsListener mPlatformGoodsListener = new PlatformGoodsListener() {
        @Override
        public void onGetPlatformGoodsCategoryListResult(PlatformGoodsCategoryListResult response) {
            onQueryGoodsCategoryResult(response.isSuccess(), response.goodsCategories);
        }
    };

    private void onQueryGoodsCategoryResult(boolean isSuccess, List<GoodsCategory> list) {
        if (isSuccess) {
            mContentLayout.setVisibility(View.VISIBLE);
            mCategoryTabs.update(list);
            // The grid starts with a null category id here; a later selection callback replaces
            // it.
            mGoodsClassController.refresh(null);
        } else {
            getLoadingDialog().dismiss();
            mEmptyView.setVisibility(View.VISIBLE);
            showToast(R.string.request_fail_tip);
        }
    }

    @Override
    public void onSelectedCategory(GoodsCategoryTabHost view, final GoodsCategory category, final GoodsCategory subCategory) {
        mSelectCateogryId = subCategory.id;
        mGoodsClassController.refresh(subCategory.id);
    }

    @Override
    public void onSelectedTab(GoodsCategoryTabHost view, final GoodsCategory category) {
        mSelectCateogryId = category.id;
        mGoodsClassController.refresh(category.id);
    }

    /**
     * A third-level id of "default" stands for its parent level: the sub-category id if there is
     * one, else the top category id, else null. For example, "default" under a present
     * sub-category refreshes with that sub-category's id. thirdCategory itself must not be null,
     * since its id is read unchecked.
     */
    @Override
    public void onSelectedThirdCategory(GoodsCategoryTabHost view, final GoodsCategory category, final GoodsCategory subCategory, GoodsCategory thirdCategory) {

        String categoryId = null;
        if (thirdCategory.id.equals("default")) {
            if (subCategory != null) {
                categoryId = subCategory.id;
            } else if (category != null) {
                categoryId = category.id;
            }
        } else {
            categoryId = thirdCategory.id;
        }
        mSelectCateogryId = categoryId;
        mGoodsClassController.refresh(categoryId);
    }

    /**
     * Requests the top-level category list, with no parent id.
     */
    private void query() {
        query(null);
    }

    /**
     * parentId is passed through unchanged; query() passes null. The content and empty views stay
     * hidden until the result arrives.
     */
    private void query(String parentId) {
        mEmptyView.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.GONE);
        getLoadingDialog().show();
        mPlatformGoodsBusiness.getGoodsCategoryList(this, parentId);
    }
}
