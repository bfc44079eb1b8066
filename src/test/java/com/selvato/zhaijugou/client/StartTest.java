package com.selvato.zhaijugou.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvato.zhaijugou.AppTestCase;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void splashGoesToMainWithTheHomeTab() {
        SplashActivity splash = start(SplashActivity.class, new Intent(app, SplashActivity.class));
        click(splash, R.id.splah_skip_tv);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = start(MainActivity.class, next);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("main_tab:home"));
    }
}
