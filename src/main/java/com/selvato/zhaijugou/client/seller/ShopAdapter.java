/*
 * Binds Seller items to shop_item rows in a RecyclerView through BaseQuickAdapter, which inflates
 * the layout and calls convert for each position. Each row shows the seller's image, name,
 * location and formatted distance, and registers clicks on the picture and the info view. Rows at
 * the first two positions also get a strip of up to five goods built by createGoodsItemView.
 * ShopHolder caches the views that convert changes directly.
 */
package com.selvato.zhaijugou.client.seller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.adapter.recyclerview.BaseViewHolder;
import com.lannedor.common.util.CollectionUtil;
import com.lannedor.imageloader.ImageView;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.Seller;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.util.ImageHelper;
import com.selvato.zhaijugou.client.util.StringFormatHelper;

public class ShopAdapter extends BaseQuickAdapter<Seller, ShopAdapter.ShopHolder> {

    public ShopAdapter() {
        super(R.layout.shop_item);
    }

    @Override
    protected void convert(ShopHolder helper, Seller item) {
        ImageHelper.loadSellerImage(mContext, item.iconUrl, helper.shopPicIv);
        helper.setText(R.id.shop_name_tv, item.name);
        helper.setText(R.id.shop_address_tv, item.location);
        helper.setText(R.id.shop_distance_tv, StringFormatHelper.formatDistance(item.distance));
        helper.addOnClickListener(R.id.shop_pic_iv);
        helper.addOnClickListener(R.id.shop_info_view);
        // Convert goodsList
        if (helper.getAdapterPosition() == 0 || helper.getAdapterPosition() == 1) {
            // A recycled or refreshed holder may still show earlier goods, so the area is emptied
            // and filled with this seller's goods on every bind.
            helper.goodsListAreaView.removeAllViews();
            int childCount = helper.goodsListAreaView.getChildCount();
            if (childCount == 0) {
                // Add at most 5 goods
                final int maxGoodsToShowCount = 5;
                // The count is the smaller of the list size and 5: eight goods give 5 views, and
                // three goods give 3.
                int count = CollectionUtil.getSize(item.goodsList) <= maxGoodsToShowCount ?
                        CollectionUtil.getSize(item.goodsList) : maxGoodsToShowCount;
                Goods goods;
                for (int i = 0; i < count; i++) {
                    goods = item.goodsList.get(i);
                    helper.goodsListAreaView.addView(createGoodsItemView(goods, helper.goodsListAreaView));
                }
            }
            // A seller with no goods leaves the area empty, so the area is hidden instead of
            // showing a blank strip.
            helper.goodsListAreaView.setVisibility(helper.goodsListAreaView.getChildCount() > 0 ?
                    View.VISIBLE : View.GONE);
        } else {
            helper.goodsListAreaView.setVisibility(View.GONE);
        }

        // The divider follows the goods area and appears only when goods are shown.
        helper.lineView.setVisibility(helper.goodsListAreaView.getVisibility() == View.VISIBLE ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Inflates shop_goods_item without attaching it (attachToRoot false), so the caller adds it
     * itself. Each view shows the goods image, name and formatted unit price.
     */
    private View createGoodsItemView(Goods goods, ViewGroup parentView) {
        View goodsView = mLayoutInflater.inflate(R.layout.shop_goods_item, parentView, false);
        ImageView imageView = (ImageView) goodsView.findViewById(R.id.goods_pic_iv);
        ImageHelper.loadGoodsImage(mContext, goods.iconUrl, imageView);
        TextView nameTv = (TextView) goodsView.findViewById(R.id.goods_name_tv);
        nameTv.setText(goods.name);
        TextView priceTv = (TextView) goodsView.findViewById(R.id.goods_price_tv);
        priceTv.setText(StringFormatHelper.formatPriceString(goods.unitPrice));
        return goodsView;
    }

    /**
     * Looks up the picture, goods area and divider once per holder, so convert can change them
     * without repeated findViewById calls.
     */
    public static class ShopHolder extends BaseViewHolder {
        ImageView shopPicIv;
        LinearLayout goodsListAreaView;
        View lineView;

        public ShopHolder(View view) {
            super(view);
            shopPicIv = (ImageView) view.findViewById(R.id.shop_pic_iv);
            goodsListAreaView = (LinearLayout) view.findViewById(R.id.shop_list_area_view);
            lineView = view.findViewById(R.id.middle_line_view);
        }
    }
}
