/*
 * Covers the app's start and shutdown. The splash countdown leads to MainActivity with its home
 * fragment and four tab buttons, and a refused licence answer from PermissionBusiness finishes
 * MainActivity. Recreating MainActivity must keep a single home fragment, and exitApp must finish
 * an older TabHost even after a newer one of that class has been destroyed. Time is advanced by
 * idling the main looper, and answers that come from the network are polled with waitFor.
 */
package com.selvato.zhaijugou.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.PermissionBusiness;
import com.selvato.zhaijugou.business.listener.PermissionListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 1 and 2: the start, and the licence check that closes the app. */
public class StartTest extends AppTestCase {

    @Test
    public void splashCountsDownThenOpensMainWithTheHomeTab() {
        SplashActivity splash = start(SplashActivity.class, new Intent(app, SplashActivity.class));
        // After 1.1 s of the countdown the skip label reads one second left; the further 3 s below
        // run past its end, so the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("跳过1s", text(splash, R.id.splah_skip_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, next);
        // "main_tab:home" is the tag the home fragment is added under; the recreate test counts
        // the same tag.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("main_tab:home"));
        // One radio button per tab: four children.
        assertEquals(4, ((android.widget.RadioGroup) main.findViewById(R.id.main_radiogroup)).getChildCount());
    }

    @Test
    public void licenceRefusalClosesTheApp() {
        // Collects every isAllow value in arrival order, so the assert demands exactly one answer
        // and that it be false.
        List<Boolean> answers = new ArrayList<>();
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onHandlePermission(boolean isAllow) {
                answers.add(isAllow);
            }
        };
        // Registered before MainActivity starts so the licence answer cannot arrive unseen.
        BusinessFactory.get(app).getBusiness(PermissionBusiness.class).registerListener(listener);
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        waitFor("the licence answer", () -> !answers.isEmpty());
        assertEquals(Collections.singletonList(false), answers);
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedMainKeepsOneFragmentPerTab() {
        // Up to onResume only: visible() idles the main looper, which lets the licence refusal in.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).create().start().postCreate(null).resume();
        // After recreate the restored fragment manager is scanned and fragments with the home tag
        // are counted; exactly one must remain.
        controller.recreate();
        int homes = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            homes += "main_tab:home".equals(fragment.getTag()) ? 1 : 0;
        }
        assertEquals(1, homes);
    }

    @Test
    public void exitAppClosesAnOlderScreenWhenANewerOneOfItsClassIsGone() {
        // This TabHost stays alive while a second one of the same class is created and destroyed.
        TabHost older = Robolectric.buildActivity(TabHost.class).setup().get();
        Robolectric.buildActivity(TabHost.class).setup().destroy();
        // exitApp must still reach and finish the older screen.
        app.exitApp();
        assertTrue(older.isFinishing());
    }
}
