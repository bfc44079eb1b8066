/*
 * Feeds the random goods list on the home screen, which HomeFragment fills through updateData.
 * newConvertView inflates a row and pairs it with a RecommendGoodsItemHolder. bindData receives
 * that holder back as a plain Object, casts it and fills the image, name, unit and formatted
 * price.
 */
package com.selvato.zhaijugou.client.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannedor.imageloader.ImageView;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseListAdapter;
import com.selvato.zhaijugou.client.util.ImageHelper;
import com.selvato.zhaijugou.client.util.StringFormatHelper;

public class RandomGoodsItemAdapter extends BaseListAdapter<Goods> {

    private Context mContext;

    public RandomGoodsItemAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected ConvertView newConvertView(int position, ViewGroup parent) {
        // Inflated without a parent, so the list does not supply layout parameters for the row's
        // root at this point.
        View view = View.inflate(mContext, R.layout.recommend_goods_item_layout, null);
        RecommendGoodsItemHolder holder = new RecommendGoodsItemHolder(view);
        return new ConvertView(view, holder);
    }

    @Override
    protected void bindData(int position, Object viewHolder, Goods item) {
        // This cast holds only as long as newConvertView keeps creating RecommendGoodsItemHolder
        // for every row.
        RecommendGoodsItemHolder holder = (RecommendGoodsItemHolder) viewHolder;
        ImageHelper.loadGoodsImage(mContext, item.iconUrl, holder.goodsPicIv);
        holder.goodsNameTv.setText(item.name);
        holder.goodsUnitTv.setText(item.unit);
        holder.goodsPriceTv.setText(StringFormatHelper.formatPriceString(item.unitPrice));
    }



    public static class RecommendGoodsItemHolder {

        private ImageView goodsPicIv;
        private TextView goodsNameTv;
        private TextView goodsUnitTv;
        private TextView goodsPriceTv;

        /**
         * Reads the same four view ids as the dynamic row holder, but from
         * recommend_goods_item_layout, so both layouts must keep these ids on matching view types.
         */
        public RecommendGoodsItemHolder(View itemView) {
            goodsPicIv = (ImageView) itemView.findViewById(R.id.goods_pic_iv);
            goodsNameTv = (TextView) itemView.findViewById(R.id.goods_name_tv);
            goodsUnitTv = (TextView) itemView.findViewById(R.id.goods_unit_tv);
            goodsPriceTv = (TextView) itemView.findViewById(R.id.goods_price_tv);
        }
    }


}
