package com.selvato.zhaijugou;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.Hpdao;
import com.selvato.zhaijugou.business.LoginSateBusiness;
import com.selvato.zhaijugou.business.entity.response.LoginResult;
import com.selvato.zhaijugou.business.listener.LoginStateListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.app.ClientApplication;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.manager.LoginManager;
import com.selvato.zhaijugou.client.util.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import stubserver.ApiStub;
import stubserver.Store;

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
    private final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());

    @Before
    public void startApi() {
        api = ApiStub.get();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        app = (ClientApplication) RuntimeEnvironment.getApplication();
        // The crash reporter's handler ends the process on an uncaught exception; here a crash on
        // a background thread is kept instead, and fails the test at its end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            uncaught.add(e);
        });
        ToastUtil.hideToast();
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
        if (!uncaught.isEmpty()) {
            throw new AssertionError("uncaught on a background thread", uncaught.get(0));
        }
    }

    /** A new customer account in the API stand-in, not logged in. */
    protected static Store.User newCustomer() {
        Store store = ApiStub.get().store();
        synchronized (store) {
            Store.User user = new Store.User();
            user.id = store.newId();
            user.mobile = newMobile();
            user.password = PASSWORD;
            user.nickname = "新用户";
            user.imid = "user_" + user.id;
            user.imPwd = "pwd" + user.id;
            store.users.put(user.mobile, user);
            return user;
        }
    }

    /** A mobile number that no account has yet. */
    protected static String newMobile() {
        return "137" + (10000000 + new Random().nextInt(89999999));
    }

    /** Counts the login results the app hands to its listeners (held here: listeners are held weakly). */
    public static class Logins extends LoginStateListener {
        public int done;

        public Logins(Context app) {
            BusinessFactory.get(app).getBusiness(LoginSateBusiness.class).registerListener(this);
        }

        @Override
        public void onHandleLoginResult(LoginResult result) {
            done++;
        }
    }

    /** Logs in through the app's login business; its listeners hear the answer once all of it is stored. */
    protected static void login(String mobile) {
        Context app = RuntimeEnvironment.getApplication();
        Logins logins = new Logins(app);
        BusinessFactory.get(app).getBusiness(LoginSateBusiness.class).login(app, mobile, PASSWORD);
        waitFor("login", () -> logins.done > 0 && LoginManager.isLogin());
    }

    /** The text of the app's last toast (ToastUtil shows it in a view of its own); the next may repeat it. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        ToastUtil.hideToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_msg_tv)).getText().toString();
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

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
