/*
 * Adapter for the goods favourites list, built on a draggable-item base adapter. Each row shows
 * the goods name, collection time and image. Every row except the last gets an indented divider.
 * The cancel-collect button and the row container are both reported to the child-click listener,
 * which the owning fragment handles. After a successful cancel, notifyAfterCancelCollect removes
 * the matching row by goods id.
 */
package com.selvato.zhaijugou.client.mine.favorities;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lannedor.common.adapter.recyclerview.BaseItemDraggableAdapter;
import com.lannedor.common.adapter.recyclerview.BaseViewHolder;
import com.lannedor.imageloader.ImageView;
import com.selvato.zhaijugou.business.entity.GoodsFavorities;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.util.ImageHelper;

/**
 * 商品收藏adapter
 */

class GoodsFavoritiesAdapter extends
        BaseItemDraggableAdapter<GoodsFavorities, GoodsFavoritiesAdapter.GoodsFavoritiesHolder> {

    /**
     * Divider indent in pixels, taken from the dp_10 dimension when the adapter is built.
     */
    private int mLeftMargin;

    GoodsFavoritiesAdapter(Context context) {
        super(R.layout.goods_favorities_item);
        mLeftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
    }

    @Override
    protected void convert(GoodsFavoritiesHolder helper, GoodsFavorities item) {
        helper.setText(R.id.goods_name_tv, item.goodsName);
        helper.setText(R.id.collect_time_tv, item.collectTime);
        FrameLayout.LayoutParams lineLp = (FrameLayout.LayoutParams) helper.lineView.getLayoutParams();
        // Header rows are subtracted to get the data index. For example, with no headers and three
        // items, layout position 2 is index 2, and since 2 >= 3 - 1 the divider spans the full
        // width.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        if (position >= mData.size() - 1) {
            lineLp.leftMargin = 0;
        } else {
            lineLp.leftMargin = mLeftMargin;
        }
        helper.lineView.setLayoutParams(lineLp);

        // Loads the goods image into the row, using the adapter's own context.
        ImageHelper.loadGoodsImage(mContext, item.goodsIconUrl, helper.picIv);
        // Both registrations are needed: the fragment tells a cancel-collect tap from a tap that
        // opens details by the clicked view's id.
        helper.addOnClickListener(R.id.cancel_collect_tv);
        helper.addOnClickListener(R.id.container_layout);
    }

    /**
     * An empty or null goodsId is ignored. Otherwise the first row with an equal goodsId is
     * removed.
     */
    void notifyAfterCancelCollect(String goodsId) {
        if (!TextUtils.isEmpty(goodsId)) {
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                GoodsFavorities favorities = mData.get(i);
                if (TextUtils.equals(goodsId, favorities.goodsId)) {
                    // The method returns right after removing, because the list has shrunk and
                    // iterating on to the stale size would overrun it.
                    remove(i);
                    return;
                }
            }
        }
    }

    public static final class GoodsFavoritiesHolder extends BaseViewHolder {

        View lineView;
        ImageView picIv;

        public GoodsFavoritiesHolder(View view) {
            super(view);
            lineView = view.findViewById(R.id.line_view);
            picIv = (ImageView) view.findViewById(R.id.pic_iv);
        }
    }
}
