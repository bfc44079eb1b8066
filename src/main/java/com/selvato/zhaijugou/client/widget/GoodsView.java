/*
 * Builds a fixed order-line layout in code: a 60dp image, a weighted column holding name and
 * price, and the count at the right, all inside 10dp padding. updateGoods fills these four views
 * from one Goods object and can be called again to rebind the same row.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannedor.imageloader.ImageView;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.client.util.ImageHelper;
import com.selvato.zhaijugou.client.util.StringFormatHelper;

/**
 * 订单中的一行商品：图片、名称、单价和数量。
 */
public class GoodsView extends LinearLayout {
    private ImageView mIconView;
    private TextView mNameView;
    private TextView mPriceView;
    private TextView mCountView;

    public GoodsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // dp converts device-independent pixels to pixels by the screen density. At density 2,
        // dp(10) is 20 px, and the cast truncates any fraction.
        int padding = dp(10);
        setPadding(padding, padding, padding, padding);

        mIconView = new ImageView(context);
        addView(mIconView, new LayoutParams(dp(60), dp(60)));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        // Zero width with weight 1 gives the text column all the width left after the image and
        // the count, so a long name cannot push the count off the row.
        LayoutParams textLp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textLp.leftMargin = padding;
        addView(textLayout, textLp);
        mNameView = createTextView(textLayout, "#333333", 15);
        mPriceView = createTextView(textLayout, "#FF6600", 14);

        // Added to the row itself after the text column, so the count sits at the right end.
        mCountView = createTextView(this, "#666666", 14);
    }

    public void updateGoods(Goods goods) {
        ImageHelper.loadGoodsImage(getContext(), goods.iconUrl, mIconView);
        mNameView.setText(goods.name);
        mPriceView.setText(StringFormatHelper.formatPriceString(goods.unitPrice));
        // A count of 3 shows as "x 3".
        mCountView.setText("x " + goods.count);
    }

    private TextView createTextView(ViewGroup parent, String color, int sizeSp) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.parseColor(color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        parent.addView(textView);
        return textView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
