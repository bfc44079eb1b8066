/*
 * Binds each Seller to one row of the shop_search_item layout. convert loads the shop icon into an
 * image view that the holder cached, and fills the name, location and formatted distance through
 * the base holder's setText. ShopSearchHolder looks up the image view once per row view, so
 * recycled rows reuse the same view.
 */
package com.selvato.zhaijugou.client.seller;

import android.view.View;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.adapter.recyclerview.BaseViewHolder;
import com.lannedor.imageloader.ImageView;
import com.selvato.zhaijugou.business.entity.Seller;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.util.ImageHelper;
import com.selvato.zhaijugou.client.util.StringFormatHelper;

/**
 * 店铺搜索适配器
 */

public class ShopSearchAdapter extends BaseQuickAdapter<Seller, ShopSearchAdapter.ShopSearchHolder> {

    public ShopSearchAdapter() {
        super(R.layout.shop_search_item);
    }

    @Override
    protected void convert(ShopSearchHolder helper, Seller item) {

        // mContext comes from the base adapter; the icon URL and target view go to ImageHelper,
        // which fills the image.
        ImageHelper.loadSellerImage(mContext, item.iconUrl, helper.shopPicIv);

        helper.setText(R.id.shop_name_tv, item.name);
        helper.setText(R.id.shop_address_tv, item.location);
        // The raw distance is turned into display text by StringFormatHelper before it is shown.
        helper.setText(R.id.shop_distance_tv, StringFormatHelper.formatDistance(item.distance));
    }


    public static class ShopSearchHolder extends BaseViewHolder {

        /**
         * 店铺图片
         */
        ImageView shopPicIv;

        public ShopSearchHolder(View view) {
            super(view);
            // The view is looked up once here, so convert does not need to search the row each
            // time it binds.
            shopPicIv = (ImageView) view.findViewById(R.id.shop_pic_iv);
        }
    }
}
