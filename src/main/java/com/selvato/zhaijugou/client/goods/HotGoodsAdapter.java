/*
 * Binds Goods into grid cards for the hot goods screen, each with a square picture, a name, a unit
 * and a formatted price. The picture side is worked out once, on the first bind, and then reused
 * for every card.
 */
package com.selvato.zhaijugou.client.goods;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.adapter.recyclerview.BaseViewHolder;
import com.lannedor.common.util.DensityUtil;
import com.lannedor.imageloader.ImageView;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.util.ImageHelper;
import com.selvato.zhaijugou.client.util.StringFormatHelper;

public class HotGoodsAdapter extends BaseQuickAdapter<Goods, HotGoodsAdapter.HotGoodsHolder> {

    /**
     * Zero means the side has not been computed yet; it is cached after the first convert call.
     */
    private int mPicWidth = 0;

    public HotGoodsAdapter() {
        super(R.layout.hot_goods_item);
    }

    @Override
    protected void convert(HotGoodsHolder helper, Goods goods) {
        if (mPicWidth == 0) {
            // Half the display width minus twice 20dp: on a 1080px-wide screen at density 3, that
            // is 540 - 2 × 60 = 420px.
            mPicWidth = (int)(DensityUtil.getDisplayWidth() / 2 - 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    20, mContext.getResources().getDisplayMetrics()));
        }

        // The cast requires the picture's parent in hot_goods_item to be a LinearLayout.
        LinearLayout.LayoutParams picLp = (LinearLayout.LayoutParams)helper.goodsPicIv.getLayoutParams();
        if (picLp == null) {
            picLp = new LinearLayout.LayoutParams(mPicWidth, mPicWidth);
            helper.goodsPicIv.setLayoutParams(picLp);
        } else {
            // Layout params are set again only when the size differs, so recycled holders that are
            // already square do not request a new layout.
            if (picLp.width != mPicWidth || picLp.height != mPicWidth) {
                picLp.width = picLp.height = mPicWidth;
                helper.goodsPicIv.setLayoutParams(picLp);
            }
        }
        ImageHelper.loadGoodsImage(mContext, goods.iconUrl, helper.goodsPicIv);

        helper.setText(R.id.goods_name_tv, goods.name);
        helper.setText(R.id.goods_unit_tv, goods.unit);
        helper.setText(R.id.goods_price_tv, StringFormatHelper.formatPriceString(goods.unitPrice));
    }


    /**
     * Caches the picture view; the text views are filled by id through setText.
     */
    public static class HotGoodsHolder extends BaseViewHolder {
        private ImageView goodsPicIv;

        public HotGoodsHolder(View view){
            super(view);
            goodsPicIv = (ImageView) view.findViewById(R.id.goods_pic_iv);
        }
    }
}
