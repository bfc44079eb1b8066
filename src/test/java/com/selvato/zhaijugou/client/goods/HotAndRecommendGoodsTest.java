/*
 * Checks the hot goods and recommended goods screens against the store behind api. name binds one
 * adapter position into a freshly created view holder and reads its goods name, which works
 * without laying out the RecyclerView. The hot list must start with two fixed best sellers. The
 * recommended list must hold exactly as many items as the store has goods flagged recommend.
 */
package com.selvato.zhaijugou.client.goods;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.R;

import org.junit.Test;

import stubserver.Store;

public class HotAndRecommendGoodsTest extends AppTestCase {

    private static String name(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created for the view type of that position, so rows with a different
        // layout would still bind into a matching view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.goods_name_tv)).getText().toString();
    }

    @Test
    public void hotGoodsBestSellersFirst() {
        HotGoodsActivity hot = start(HotGoodsActivity.class, new Intent(app, HotGoodsActivity.class));
        RecyclerView list = hot.findViewById(R.id.swipe_target);
        waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals("抽纸", name(list, 0));
        assertEquals("海南香蕉", name(list, 1));
    }

    @Test
    public void recommendedGoodsOnly() {
        int recommended = 0;
        // The store is read while holding its monitor, the same lock the other tests take when
        // they change its lists.
        synchronized (api.store()) {
            for (Store.Goods g : api.store().goods) {
                recommended += g.recommend ? 1 : 0;
            }
        }
        // The total is copied into an effectively final local so the lambda below can capture it;
        // recommended itself is reassigned in the loop.
        int count = recommended;
        RecommendGoodsActivity screen = start(RecommendGoodsActivity.class, new Intent(app, RecommendGoodsActivity.class));
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        assertEquals("红富士苹果", name(list, 0));
    }
}
