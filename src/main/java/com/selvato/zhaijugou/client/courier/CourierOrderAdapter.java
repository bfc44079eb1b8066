/*
 * Binds courier orders into list rows showing creation time and order id. It sets the left margin
 * of each row's divider: the last data row gets 0, so its divider is full width, and every other
 * row is indented by the dp_10 dimension. CourierOrderHolder caches the divider view so binding
 * does not look it up each time.
 */
package com.selvato.zhaijugou.client.courier;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.adapter.recyclerview.BaseViewHolder;
import com.selvato.zhaijugou.business.entity.Order;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.util.StringFormatHelper;

public class CourierOrderAdapter extends BaseQuickAdapter<Order, CourierOrderAdapter.CourierOrderHolder> {

    private int mLeftMargin;

    public CourierOrderAdapter(Context ctx) {
        super(R.layout.courier_order_item);
        // Resolved once to pixels, since the value is the same for every row.
        mLeftMargin = ctx.getResources().getDimensionPixelOffset(R.dimen.dp_10);
    }

    @Override
    protected void convert(CourierOrderHolder helper, Order item) {
        helper.setText(R.id.order_time_tv, StringFormatHelper.formatTime(item.createTime, StringFormatHelper.MONTH_MINUTE_FORMATE));
        helper.setText(R.id.order_id_tv, item.id);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) helper.lineView.getLayoutParams();
        // Subtracting the header count gives the index into mData. Example: with 1 header and 5
        // orders, layout position 5 gives pos 4 = size − 1, so that row's margin is 0.
        int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
        if(pos >= mData.size() - 1){
            lp.leftMargin = 0;
        }else{
            lp.leftMargin = mLeftMargin;
        }
        // Both branches assign the margin because rows are recycled and would otherwise keep a
        // previous row's value.
        helper.lineView.setLayoutParams(lp);
    }

    public static class CourierOrderHolder extends BaseViewHolder {

        View lineView;

        public CourierOrderHolder(View view) {
            super(view);
            lineView = view.findViewById(R.id.line_view);
        }
    }
}
