/*
 * Loads and shows the goods of one platform category in a two-column grid for
 * PlatformCategoryFragment. The fragment calls init once its view exists, refresh with each newly
 * chosen category id, and destroy when its view goes away. refresh stores the id and restarts
 * paging through RequestManager, whose QueryListHelper calls onQuery to request each page. Results
 * come back from PlatformGoodsBusiness through mPlatformGoodsListener and go to the helper
 * together with mGoodsClasses and the adapter. The controller itself is the tag on every request,
 * so destroy and refresh cancel by that same object.
 */
package com.selvato.zhaijugou.client.category;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lannedor.common.util.DensityUtil;
import com.lannedor.common.util.LogUtil;
import com.lannedor.imageloader.ImageLoader;
import com.lannedor.imageloader.ImageView;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selvato.zhaijugou.business.PlatformGoodsBusiness;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.response.GoodsListResult;
import com.selvato.zhaijugou.business.listener.PlatformGoodsListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseListAdapter;
import com.selvato.zhaijugou.client.base.QueryListHelper;
import com.selvato.zhaijugou.client.goods.GoodsClassDetailActivity;
import com.selvato.zhaijugou.client.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

class PlatformCategoryController {

    private final String TAG = PlatformCategoryController.class.getSimpleName();

    private ListAdapter mListAdapter;
    private PlatformCategoryFragment mFragment;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private GridView mListView;
    private List<Goods> mGoodsClasses = new ArrayList<>();
    private PlatformGoodsBusiness mPlatformGoodsBusiness;
    /**
     * Category whose goods are requested and read by onQuery on every page request; it is null
     * after the fragment's category list first loads, until a tab or sub-category is chosen.
     */
    private String mCategoryId;
    private RequestManager mRequestManager;

    PlatformCategoryController(PlatformCategoryFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Must run after the fragment's view is created, because both views are looked up in
     * mFragment.getView(); the RequestManager is built last because its constructor reads
     * mSwipeToLoadLayout.
     */
    void init() {
        mSwipeToLoadLayout = (SwipeToLoadLayout) mFragment.getView().findViewById(R.id.layout_swipe);
        mListView = (GridView) mFragment.getView().findViewById(R.id.swipe_target);
        mListView.setNumColumns(2);
        mListAdapter = new ListAdapter();
        mListView.setAdapter(mListAdapter);
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mPlatformGoodsBusiness = mFragment.loadBusiness(PlatformGoodsBusiness.class);
        mPlatformGoodsBusiness.registerListener(mPlatformGoodsListener);
        mRequestManager = new RequestManager();
    }

    /**
     * Called from the fragment's onDestroyView; requests are cancelled by this controller, the
     * same tag onQuery sends them with.
     */
    void destroy() {
        mPlatformGoodsBusiness.unregisterListener(mPlatformGoodsListener);
        mPlatformGoodsBusiness.cancelRequests(this, false);
    }

    /**
     * The id is stored before requery so the next onQuery uses the new category, and requests
     * tagged with this controller are cancelled first. The list is then emptied and pushed to the
     * adapter, so goods of the previous category leave the grid.
     */
    void refresh(String categoryId) {
        mCategoryId = categoryId;
        mPlatformGoodsBusiness.cancelRequests(this, false);
        mRequestManager.requery();
        mGoodsClasses.clear();
        mListAdapter.updateData(mGoodsClasses);
    }

    /**
     * Only the goods-list callback is handled here; the category-list callback from the same
     * business goes to the fragment's own listener.
     */
    private PlatformGoodsListener mPlatformGoodsListener = new PlatformGoodsListener() {
        @Override
        public void onGetGoodsListResult(GoodsListResult response) {
            mRequestManager.onResponse(response);
        }
    };

    private class RequestManager implements QueryListHelper.Callback<GoodsListResult> {
        private QueryListHelper<GoodsListResult> mHelper;

        RequestManager() {
            mHelper = new QueryListHelper<>(mFragment, this);
            mHelper.setSwipeToLoadLayout(mSwipeToLoadLayout);
        }

        void requery() {
            mHelper.requery();
        }

        void onResponse(GoodsListResult response) {
            LogUtil.i(TAG, "onQueryGoodsClassListResult:" + response.code + ", " + response.hasNext);
            mHelper.onResponse(response);
        }

        /**
         * from is not used; the request carries the page number, the helper's page size and the
         * current mCategoryId, and its long result is returned to the helper.
         */
        @Override
        public long onQuery(int from, int page) {
            return mPlatformGoodsBusiness.getGoodsListByCategoryId(PlatformCategoryController.this, mCategoryId,
                    page, mHelper.getCountPerPage());
        }

        @Override
        public void onQueryFailed(GoodsListResult response) {
            mHelper.delegateProcessQueryFailed(response);
        }

        @Override
        public void onQuerySuccessed(GoodsListResult response) {
            mHelper.delegateProcessQuerySuccessed(response, mGoodsClasses, response.goodses, mListAdapter);
        }
    }

    private class ListAdapter extends BaseListAdapter<Goods> {
        @Override
        protected BaseListAdapter.ConvertView newConvertView(final int position, ViewGroup parent) {
            View view = View.inflate(mFragment.getActivity(), R.layout.item_goods_class, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.rootView = view;
            viewHolder.iconView = (ImageView) view.findViewById(R.id.icon);
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.briefView = (TextView) view.findViewById(R.id.tv_brief);
            viewHolder.rightLine = view.findViewById(R.id.line_right);
            return new BaseListAdapter.ConvertView(view, viewHolder);
        }

        @Override
        protected void bindData(final int position, Object holder, final Goods item) {
            ViewHolder viewHolder = (ViewHolder) holder;
            ImageLoader.get().create(mFragment).loadUrl(item.iconUrl).placeholder(ImageHelper.getGoodsPlaceHolderResid())
                    .roundedCorners(DensityUtil.dip2px(3)).view(viewHolder.iconView)
                    .scaleType(0)
                    .process();
            viewHolder.nameView.setText(item.name);
            viewHolder.briefView.setText(item.unit);
            // With two columns, even positions sit in the left column and show the divider on
            // their right: positions 0 and 2 keep the line, positions 1 and 3 hide it.
            if (position % 2 == 0) {
                viewHolder.rightLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rightLine.setVisibility(View.GONE);
            }
            // A new listener is set on each bind, so the click opens the detail screen for the
            // item bound most recently to this cell.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsClassDetailActivity.open(mFragment.getActivity(), item);
                }
            });
        }
    }

    /**
     * Holds the views of one grid cell so bindData can fill them without looking them up again.
     */
    private static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView briefView;
        View rootView;

        View rightLine;
    }
}
