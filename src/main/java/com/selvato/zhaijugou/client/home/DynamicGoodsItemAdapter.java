/*
 * Binds Goods entities into the items of the horizontal goods rows that HomeFragment builds, one
 * adapter per row. Every row inflates goods_item_layout, and convert fills that item's image,
 * name, unit and formatted price through the views that GoodsItemHolder looked up.
 */
package com.selvato.zhaijugou.client.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.adapter.recyclerview.BaseViewHolder;
import com.lannedor.imageloader.ImageView;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.util.ImageHelper;
import com.selvato.zhaijugou.client.util.StringFormatHelper;

public class DynamicGoodsItemAdapter extends BaseQuickAdapter<Goods, DynamicGoodsItemAdapter.GoodsItemHolder> {

    public DynamicGoodsItemAdapter(Context context) {
        // Every item uses this one layout, so its view ids must match the four lookups in
        // GoodsItemHolder.
        super(R.layout.goods_item_layout);
    }

    @Override
    protected void convert(GoodsItemHolder helper, Goods item) {
        ImageHelper.loadGoodsImage(mContext, item.iconUrl, helper.goodsPicIv);
        helper.goodsNameTv.setText(item.name);
        helper.goodsUnitTv.setText(item.unit);
        helper.goodsPriceTv.setText(StringFormatHelper.formatPriceString(item.unitPrice));
    }


    public static class GoodsItemHolder extends BaseViewHolder {

        private ImageView goodsPicIv;
        private TextView goodsNameTv;
        private TextView goodsUnitTv;
        private TextView goodsPriceTv;

        /**
         * Looks up the four child views once per created holder, so convert does not search the
         * view tree on every bind. The casts fail if the layout gives these ids to other view
         * types.
         */
        public GoodsItemHolder(View itemView) {
            super(itemView);
            goodsPicIv = (ImageView) itemView.findViewById(R.id.goods_pic_iv);
            goodsNameTv = (TextView) itemView.findViewById(R.id.goods_name_tv);
            goodsUnitTv = (TextView) itemView.findViewById(R.id.goods_unit_tv);
            goodsPriceTv = (TextView) itemView.findViewById(R.id.goods_price_tv);
        }
    }


}
