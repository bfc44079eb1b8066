/*
 * Covers the settings screen. Confirming the cache dialog deletes a planted file and its folder.
 * The about row opens a browser with the about page, and the feedback row opens the feedback
 * screen. Without a login, the logout control is hidden.
 */
package com.selvato.zhaijugou.client.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.BrowserActivity;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.widget.webview.ClientWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SystemSettingsActivityTest extends AppTestCase {

    /**
     * Starts the settings screen fresh for each test.
     */
    private SystemSettingsActivity open() {
        return start(SystemSettingsActivity.class, new Intent(app, SystemSettingsActivity.class));
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolder() throws IOException {
        // Plants a 1024-byte file in a subfolder of the cache dir so there is something to clear.
        // mkdirs must return true, so the folder did not exist before.
        File cached = new File(app.getCacheDir(), "image_cache/a.png");
        assertTrue(cached.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1024]);
        }
        SystemSettingsActivity activity = open();
        click(activity, R.id.setting_clear_cache_item_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定清除缓存吗？", ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
        // The right button of the confirm dialog is the one that clears.
        dialog.findViewById(R.id.right_tv).performClick();
        // The toast appears right away, but the deletion is polled for below, since it may finish
        // later.
        assertEquals("缓存已清除", toast());
        // Both the file and its parent folder must be gone, not just emptied.
        waitFor("cache emptied", () -> !cached.exists() && !cached.getParentFile().exists());
    }

    @Test
    public void aboutPageAndFeedbackLinkOpen() {
        SystemSettingsActivity activity = open();
        // No login is done here, so the logout row stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.logout_tv).getVisibility());
        click(activity, R.id.setting_about_us_item_view);
        // Starts the browser with the exact intent the settings screen issued, keeping its extras.
        BrowserActivity about = start(BrowserActivity.class, shadowOf(activity).getNextStartedActivity());
        // The web view is child 1 of the ClientWebView container.
        WebView web = (WebView) ((ClientWebView) about.findViewById(R.id.client_web_view)).getChildAt(1);
        // The about row must load the server's web page with the type query for the about page.
        assertEquals("http://203.0.113.10/api/web-page?type=1", shadowOf(web).getLastLoadedUrl());
        click(activity, R.id.setting_feedback_item_view);
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
