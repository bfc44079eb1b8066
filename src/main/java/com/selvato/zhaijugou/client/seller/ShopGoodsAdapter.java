/*
 * Fills the shop page's three-column grid of recommended goods, showing each item's icon, name,
 * unit and formatted price, and opens the goods detail page when a cell is tapped.
 */
package com.selvato.zhaijugou.client.seller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannedor.imageloader.ImageView;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseListAdapter;
import com.selvato.zhaijugou.client.goods.GoodsDetailActivity;
import com.selvato.zhaijugou.client.util.ImageHelper;
import com.selvato.zhaijugou.client.util.StringFormatHelper;

public class ShopGoodsAdapter extends BaseListAdapter<Goods> {

    private Activity mActivity;

    public ShopGoodsAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected ConvertView newConvertView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_recommend, parent, false);
        // The inflated view acts as both the row and its holder, so bindData casts the holder back
        // to a View and looks up each child on every bind.
        return new ConvertView(view, view);
    }

    @Override
    protected void bindData(int position, Object holder, Goods item) {
        View convertView = (View) holder;
        ImageView seller_goods_item_image = (ImageView) convertView.findViewById(R.id.icon);
        ImageHelper.loadGoodsImage(mActivity, item.iconUrl, seller_goods_item_image);
        TextView goods_name = (TextView) convertView.findViewById(R.id.tv_name);
        goods_name.setText(item.name);
        TextView type_label = (TextView) convertView.findViewById(R.id.tv_brief);
        type_label.setText(item.unit);
        TextView price = (TextView) convertView.findViewById(R.id.tv_price);
        price.setText(StringFormatHelper.formatPriceString(item.unitPrice));
        // Hides the divider on positions 2, 5, 8…, the last column of the three-column grid, and
        // shows it on the others, since a recycled row may come from the last column.
        if ((position + 1) % 3 == 0) {
            convertView.findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is replaced on each bind, so a recycled view always opens the
                // item it currently shows.
                GoodsDetailActivity.open(mActivity, item, 0);
            }
        });
    }
}
