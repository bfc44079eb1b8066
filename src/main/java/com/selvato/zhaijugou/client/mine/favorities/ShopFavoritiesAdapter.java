/*
 * Adapter for the shop favourites list, built on a draggable-item base adapter. Each row shows the
 * shop name, collection time and shop image. Every row except the last gets an indented divider.
 * Taps on the cancel-collect button and on the row container go to the child-click listener set by
 * the owning fragment. notifyAfterCancelCollect removes the first row whose shop id matches, once
 * cancelling has succeeded.
 */
package com.selvato.zhaijugou.client.mine.favorities;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lannedor.common.adapter.recyclerview.BaseItemDraggableAdapter;
import com.lannedor.common.adapter.recyclerview.BaseViewHolder;
import com.lannedor.imageloader.ImageView;
import com.selvato.zhaijugou.business.entity.ShopFavorities;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.util.ImageHelper;

/**
 * 店铺收藏Adapter
 */

class ShopFavoritiesAdapter extends
        BaseItemDraggableAdapter<ShopFavorities, ShopFavoritiesAdapter.ShopFavoritiesHolder> {


    /**
     * Divider indent in pixels, read once from the dp_10 dimension.
     */
    private int mLeftMargin;

    ShopFavoritiesAdapter(Context context) {
        super(R.layout.shop_favorities_item);
        mLeftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
    }

    @Override
    protected void convert(ShopFavoritiesHolder helper, ShopFavorities item) {
        helper.setText(R.id.shop_name_tv, item.shopName);
        helper.setText(R.id.collect_time_tv, item.collectTime);
        FrameLayout.LayoutParams lineLp = (FrameLayout.LayoutParams) helper.lineView.getLayoutParams();
        // Header rows are removed from the layout position to get the data index. For example,
        // with two headers and four shops, layout position 5 maps to index 3, the last item, so
        // its divider has no indent.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        if (position >= mData.size() - 1) {
            lineLp.leftMargin = 0;
        } else {
            lineLp.leftMargin = mLeftMargin;
        }
        helper.lineView.setLayoutParams(lineLp);

        // Loads the shop image through the seller image helper, using the adapter's own context.
        ImageHelper.loadSellerImage(mContext, item.shopIconUrl, helper.picIv);
        // The fragment needs both ids registered to tell a cancel-collect tap from a tap that
        // opens the shop.
        helper.addOnClickListener(R.id.cancel_collect_tv);
        helper.addOnClickListener(R.id.container_layout);
    }

    /**
     * Does nothing for an empty or null shopId. Otherwise it removes the first row with an equal
     * shopId.
     */
    void notifyAfterCancelCollect(String shopId) {
        if (!TextUtils.isEmpty(shopId)) {
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                ShopFavorities favorities = mData.get(i);
                if (TextUtils.equals(shopId, favorities.shopId)) {
                    // The method returns at once after removing, because indices have shifted and
                    // the cached size is now too large.
                    remove(i);
                    return;
                }
            }
        }
    }

    public static final class ShopFavoritiesHolder extends BaseViewHolder {

        View lineView;
        ImageView picIv;

        public ShopFavoritiesHolder(View view) {
            super(view);
            lineView = view.findViewById(R.id.line_view);
            picIv = (ImageView) view.findViewById(R.id.pic_iv);
        }
    }
}
