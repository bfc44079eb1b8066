/*
 * Runs PlatformGoodsSearchActivity with a typed key and the search button. A real key fills the
 * swipe_target list and switches from the search-history panel to the goods list. An empty key
 * leaves the history shown and the goods list gone.
 */
package com.selvato.zhaijugou.client.category;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.R;

import org.junit.Test;

public class PlatformGoodsSearchTest extends AppTestCase {

    /**
     * Builds the row for the position through the adapter and reads its tv_name.
     */
    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void keyFindsPlatformGoods() {
        PlatformGoodsSearchActivity search = start(PlatformGoodsSearchActivity.class,
                new Intent(app, PlatformGoodsSearchActivity.class));
        ListView list = search.findViewById(R.id.swipe_target);
        type(search, R.id.editor_search, "香蕉");
        click(search, R.id.tv_search);
        // Exactly one platform goods matches the key.
        waitFor("results", () -> list.getAdapter().getCount() == 1);
        assertEquals("香蕉", name(list, 0));
        assertEquals(View.VISIBLE, search.findViewById(R.id.content_goods_list).getVisibility());
    }

    @Test
    public void emptyKeyIsIgnored() {
        PlatformGoodsSearchActivity search = start(PlatformGoodsSearchActivity.class,
                new Intent(app, PlatformGoodsSearchActivity.class));
        type(search, R.id.editor_search, "");
        click(search, R.id.tv_search);
        // An ignored key starts nothing to wait for, so the condition is simply true.
        waitFor("the screen to settle", () -> true);
        // History stays on screen and the result list stays gone after an empty key.
        assertEquals(View.VISIBLE, search.findViewById(R.id.content_search_history).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.content_goods_list).getVisibility());
    }
}
