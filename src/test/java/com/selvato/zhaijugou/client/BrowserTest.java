/*
 * Drives BrowserActivity in Robolectric from three entry points: the splash screen's opening
 * image, the register screen's agreement checkbox, and the static startSelf. Each test checks
 * which URL the embedded WebView loads and what the toolbar title shows once the page has
 * finished. They also check that back from the image page leads to MainActivity, that an intent
 * without a URL finishes at once, and that the given login is written as cookies. The helper web
 * reaches the WebView's shadow, and the tests call the installed WebViewClient's onPageFinished
 * themselves so the title logic runs.
 */
package com.selvato.zhaijugou.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.login.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Job 16: the browser opens the page it is given, with the title and back behaviour of the code. */
public class BrowserTest extends AppTestCase {

    /**
     * The WebView is taken as child 1 of the client_web_view group; if the layout puts another
     * view at that index the cast throws in every test.
     */
    private static ShadowWebView web(BrowserActivity activity) {
        return shadowOf((WebView) ((ViewGroup) activity.findViewById(R.id.client_web_view)).getChildAt(1));
    }

    @Test
    public void openingImageOpensItsPageAndBackGoesHome() {
        SplashActivity splash = start(SplashActivity.class, new Intent(app, SplashActivity.class));
        // The opening image answers a tap once /global/coopen has come back.
        waitFor("opening image", () -> {
            // The tap is repeated inside the wait because it does nothing until the opening
            // image's data has arrived.
            splash.findViewById(R.id.default_iv).performClick();
            // peek leaves the intent queued, so the next step can take it with
            // getNextStartedActivity.
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // Built with buildActivity rather than start so the controller is kept for the pause step
        // below.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        BrowserActivity browser = controller.get();
        assertEquals("http://203.0.113.10/page/shop?id=s2", web(browser).getLastLoadedUrl());
        // No title given: the page's own title is shown once it has loaded.
        WebView page = (WebView) ((ViewGroup) browser.findViewById(R.id.client_web_view)).getChildAt(1);
        // Fires the page-finished callback by hand with the page's current URL; with no title
        // extra the toolbar must then show the page's own title.
        web(browser).getWebViewClient().onPageFinished(page, page.getUrl());
        assertEquals(page.getTitle(), text(browser, R.id.toolbar_title_tv));

        browser.onBackPressed();
        assertTrue(browser.isFinishing());
        // The finishing browser is paused before the next started activity is read, so a home
        // screen started either on back or on pause is seen.
        controller.pause();
        Intent home = shadowOf(browser).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void agreementLinkKeepsItsTitleAndNoUrlClosesAtOnce() {
        RegisterActivity register = start(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        click(register, R.id.register_agreement_cb);
        Intent intent = shadowOf(register).getNextStartedActivity();
        BrowserActivity browser = start(BrowserActivity.class, intent);
        // The agreement checkbox opens the web-page URL with type=2.
        assertEquals("http://203.0.113.10/api/web-page?type=2", web(browser).getLastLoadedUrl());
        WebView page = (WebView) ((ViewGroup) browser.findViewById(R.id.client_web_view)).getChildAt(1);
        web(browser).getWebViewClient().onPageFinished(page, page.getUrl());
        // Here a title came in the intent, and it must still stand after onPageFinished, unlike
        // the first test.
        assertEquals("注册协议", text(browser, R.id.toolbar_title_tv));

        // An intent with no URL extra makes the browser finish during start.
        BrowserActivity empty = start(BrowserActivity.class, new Intent(app, BrowserActivity.class));
        assertTrue(empty.isFinishing());
    }

    @Test
    public void startSelfSyncsTheGivenLoginAsCookies() {
        // The last two arguments are a user id and a token, which must end up as cookies for the
        // page's URL.
        BrowserActivity.startSelf(app, "http://203.0.113.10/page/help", "帮助", "u77", "tk77");
        start(BrowserActivity.class, shadowOf(app).getNextStartedActivity());
        String cookie = CookieManager.getInstance().getCookie("http://203.0.113.10/page/help");
        // The cookie string is the failure message, so a failed run shows what was actually
        // stored.
        assertTrue(cookie, cookie != null && cookie.contains("userid=u77") && cookie.contains("token=tk77"));
    }
}
