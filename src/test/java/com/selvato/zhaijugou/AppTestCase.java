package com.selvato.zhaijugou;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.Hpdao;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.app.ClientApplication;
import com.selvato.zhaijugou.client.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubserver.ApiStub;

/**
 * Base of the app's tests: the API stand-in runs once in-process and every request reaches it as
 * the JVM's HTTP proxy, so the fixed addresses in the request classes are never connected to.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String CUSTOMER = "13800000001";
    protected static final String COURIER = "13900000001";
    protected static final String PASSWORD = "123456";

    protected ApiStub api;
    protected ClientApplication app;

    @Before
    public void startApi() {
        api = ApiStub.get();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        app = (ClientApplication) RuntimeEnvironment.getApplication();
        // The crash reporter's handler ends the process on an uncaught exception; here a crash on
        // a background thread is printed instead, so it cannot end the whole test run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Uncaught on " + thread.getName());
            e.printStackTrace();
        });
    }

    /**
     * The businesses are process singletons, and Hpdao keeps the token and user id in memory as
     * well as in preferences: each test's application gets fresh businesses and starts logged out.
     */
    @After
    public void closeBusinesses() {
        BusinessFactory.get(app).close();
        ReflectionHelpers.setField(Hpdao.getInstance(), "mToken", null);
        ReflectionHelpers.setField(Hpdao.getInstance(), "mUserid", null);
    }

    /** Runs the main looper until the condition holds: answers come back from other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Hosts a tab's fragment as MainActivity does (a BaseActivity with its layout), without
     * MainActivity's own start, so the licence check's refusal doesn't close it.
     */
    public static class TabHost extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.main_activity;
        }

        @Override
        protected boolean isNeedTitleBar() {
            return false;
        }

        @Override
        protected void init(Bundle savedInstanceState, View container) {
        }
    }

    public static TabHost host(Fragment tab) {
        TabHost host = Robolectric.buildActivity(TabHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.main_container_fl, tab).commitNow();
        return host;
    }

    protected static <A extends Activity> A start(Class<A> clazz, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(clazz, intent);
        return controller.setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
