/*
 * Binds withdrawal records to list rows, filling in amount, state and time. It also sets each
 * row's divider margin: the last record's divider gets no left margin, and every other record's
 * divider is inset by mLeftMargin, which the constructor reads once from the dp_10 dimension.
 */
package com.selvato.zhaijugou.client.courier;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.adapter.recyclerview.BaseViewHolder;
import com.selvato.zhaijugou.business.entity.WithdrawRecord;
import com.selvato.zhaijugou.client.R;

public class CourierWidthRecordAdapter extends BaseQuickAdapter<WithdrawRecord, CourierWidthRecordAdapter.CourierWidthRecordHolder> {
    private int mLeftMargin;

    public CourierWidthRecordAdapter(Context context) {
        super(R.layout.withdraw_record_item);
        mLeftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
    }
    @Override
    protected void convert(CourierWidthRecordHolder helper, WithdrawRecord item) {
        helper.setText(R.id.withdraw_amount_tv,mContext.getString(R.string.amount_format,item.amount));
        helper.setText(R.id.withdraw_state_tv,item.getStateInfo());
        helper.setText(R.id.withdraw_time_tv,item.getTime());
        FrameLayout.LayoutParams lineLp = (FrameLayout.LayoutParams) helper.lineView.getLayoutParams();
        // Layout positions count header rows, so subtracting the header count gives an index into
        // mData. For example, with one header and three records, layout position 3 gives index 2,
        // and 2 >= 3 - 1, so that row gets a zero margin.
        int position = helper.getLayoutPosition()-getHeaderLayoutCount();
        if (position >= mData.size()-1){
            lineLp.leftMargin = 0;
        }else {
            lineLp.leftMargin = mLeftMargin;
        }
        helper.lineView.setLayoutParams(lineLp);
    }

    /**
     * Looks up the divider view once per holder, so convert can change its layout params on every
     * bind without a view lookup.
     */
    public static class CourierWidthRecordHolder extends BaseViewHolder{
        View lineView;
        public CourierWidthRecordHolder(View view) {
            super(view);
            lineView = view.findViewById(R.id.line_view);
        }
    }
}
