package com.selvato.zhaijugou.client.goods;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.home.HomeTabTest;

import org.junit.Test;

import java.util.List;

import stubserver.Store;

public class HotAndRecommendGoodsTest extends AppTestCase {

    private static String name(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.goods_name_tv)).getText().toString();
    }

    /** Opens the screen, waits for its first page, pulls up at the end, and waits for the second. */
    private static RecyclerView loadTwoPages(Activity screen, int total) {
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        waitFor("the list at its end", () -> !list.canScrollVertically(1));
        HomeTabTest.pull(screen.findViewById(R.id.swipe_to_load_layout), -800);
        waitFor("second page", () -> list.getAdapter().getItemCount() == total);
        return list;
    }

    @Test
    public void hotGoodsBestSellersFirstWithLoadMore() {
        Store store = api.store();
        int all;
        synchronized (store) {
            all = store.goods.size();
        }
        List<Store.Goods> added = GoodsSearchTest.addGoods(store, "新品", 25, false);
        try {
            HotGoodsActivity hot = start(HotGoodsActivity.class, new Intent(app, HotGoodsActivity.class));
            RecyclerView list = loadTwoPages(hot, all + 25);
            assertEquals("抽纸", name(list, 0));
            assertEquals("海南香蕉", name(list, 1));
        } finally {
            GoodsSearchTest.removeGoods(store, added);
        }
    }

    @Test
    public void recommendedGoodsOnlyWithLoadMore() {
        Store store = api.store();
        int recommended = 0;
        synchronized (store) {
            for (Store.Goods g : store.goods) {
                recommended += g.recommend ? 1 : 0;
            }
        }
        List<Store.Goods> added = GoodsSearchTest.addGoods(store, "推荐", 20, true);
        List<Store.Goods> plain = GoodsSearchTest.addGoods(store, "普通", 5, false);
        try {
            RecommendGoodsActivity screen = start(RecommendGoodsActivity.class,
                    new Intent(app, RecommendGoodsActivity.class));
            RecyclerView list = loadTwoPages(screen, recommended + 20);
            assertEquals("红富士苹果", name(list, 0));
            assertEquals("推荐19", name(list, recommended + 19));
        } finally {
            GoodsSearchTest.removeGoods(store, added);
            GoodsSearchTest.removeGoods(store, plain);
        }
    }
}
