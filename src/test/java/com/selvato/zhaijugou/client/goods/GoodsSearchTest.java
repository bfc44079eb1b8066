/*
 * Drives the goods search screen through the helpers inherited from AppTestCase: search types a
 * key into the editor, taps the search button and returns the result list, and name reads a row's
 * name by asking the adapter to build that row. One test checks that the same key finds two goods
 * across all shops but only one when a seller id is put in the intent. The other checks that an
 * empty key leaves the history panel shown and the goods list hidden, and that the history tab
 * layout measures to the width of its content.
 */
package com.selvato.zhaijugou.client.goods;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.widget.TabFlowLayout;

import org.junit.Test;

import java.util.Collections;


public class GoodsSearchTest extends AppTestCase {

    private static String name(ListView list, int position) {
        // Passing a null convertView makes the adapter inflate a fresh row, so the name can be
        // read without the list ever being laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    private static ListView search(GoodsSearchActivity screen, String key) {
        type(screen, R.id.editor_search, key);
        click(screen, R.id.tv_search);
        // The list is returned at once, before results may have arrived, so each caller waits on
        // the adapter count before reading rows.
        return screen.findViewById(R.id.swipe_target);
    }

    @Test
    public void keyFindsGoodsEverywhereOrInOneShop() {
        GoodsSearchActivity everywhere = start(GoodsSearchActivity.class, new Intent(app, GoodsSearchActivity.class));
        ListView list = search(everywhere, "苹果");
        waitFor("apples everywhere", () -> list.getAdapter().getCount() == 2);
        assertEquals("红富士苹果", name(list, 0));
        assertEquals("苹果", name(list, 1));

        GoodsSearchActivity inShop = start(GoodsSearchActivity.class, new Intent(app, GoodsSearchActivity.class)
                .putExtra(GoodsSearchActivity.BUNDLE_SELLER_ID, "s2"));
        ListView shopList = search(inShop, "苹果");
        waitFor("apples of s2", () -> shopList.getAdapter().getCount() == 1);
        assertEquals("苹果", name(shopList, 0));
    }

    @Test
    public void emptyKeyIsIgnored() {
        GoodsSearchActivity screen = start(GoodsSearchActivity.class, new Intent(app, GoodsSearchActivity.class));
        search(screen, "");
        waitFor("the screen to settle", () -> true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content_search_history).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.content_goods_list).getVisibility());

        // Measured to fit its content, the history layout is one tab wide plus its padding.
        TabFlowLayout history = screen.findViewById(R.id.layout_tab_flow);
        history.updateTabs(Collections.singletonList("苹果"));
        // AT_MOST lets the layout choose any width up to 720 pixels, so a layout that filled the
        // whole bound would fail the check below; the height is left UNSPECIFIED.
        history.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(history.getChildAt(0).getMeasuredWidth() + history.getPaddingLeft() + history.getPaddingRight(),
                history.getMeasuredWidth());
    }
}
