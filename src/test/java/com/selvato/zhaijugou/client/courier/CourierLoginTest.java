/*
 * Drives the courier sign-in screen under Robolectric and checks each outcome against api.store().
 * The first test logs in, checks that the saved token maps to the courier's mobile, restarts
 * through the splash screen so the kept account logs in again under a new token, then logs out and
 * checks that token is removed. The second test checks that an empty phone number and a wrong
 * password are refused. Every read of the store is done inside its monitor.
 */
package com.selvato.zhaijugou.client.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvato.zhaijugou.business.Hpdao;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.SplashActivity;
import com.selvato.zhaijugou.client.login.LoginActivity;

import org.junit.Test;

public class CourierLoginTest extends CourierTestCase {

    @Test
    public void courierLogsInIsKeptLoggedInAndLogsOut() {
        CourierLoginActivity login = start(CourierLoginActivity.class, new Intent(app, CourierLoginActivity.class));
        put(login, R.id.phone_number_item_view, COURIER);
        put(login, R.id.pwd_item_view, PASSWORD);
        click(login, R.id.login_btn);
        // The screen finishes once the login reply is handled, so the started activity and saved
        // token read below exist only after this wait.
        waitFor("login", login::isFinishing);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(CourierMainActivity.class.getName(), home.getComponent().getClassName());
        String token = Hpdao.getInstance().getToken();
        synchronized (api.store()) {
            // The token saved on the device must map to the courier's mobile in the store's
            // courierTokens.
            assertEquals(COURIER, api.store().courierTokens.get(token).mobile);
        }

        // The next start opens the courier home, logging in again with the kept account.
        SplashActivity splash = start(SplashActivity.class, new Intent(app, SplashActivity.class));
        // Auto login shows up only as a change of the saved token, so this wait keeps the splash
        // check below from running against the first session.
        waitFor("auto login", () -> !token.equals(Hpdao.getInstance().getToken()));
        click(splash, R.id.splah_skip_tv);
        assertEquals(CourierMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Reuses the home intent captured after the first login to open the main screen.
        CourierMainActivity main = start(CourierMainActivity.class, home);
        // The token from auto login, which logout must remove, rather than the first one.
        String newToken = Hpdao.getInstance().getToken();
        click(main, R.id.toolbar_subtitle_tv);
        waitFor("logout", main::isFinishing);
        assertFalse(Hpdao.getInstance().isCourierLogin());
        synchronized (api.store()) {
            assertFalse(api.store().courierTokens.containsKey(newToken));
        }
        // Logout can start more than one activity, so the queue is drained until the customer
        // login screen appears; if it never does, next becomes null and the loop throws.
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!LoginActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void emptyPhoneAndWrongPasswordAreRefused() {
        CourierLoginActivity login = start(CourierLoginActivity.class, new Intent(app, CourierLoginActivity.class));
        put(login, R.id.pwd_item_view, PASSWORD);
        click(login, R.id.login_btn);
        // An empty phone is refused before any request, so the toast is read at once without
        // waiting.
        assertEquals(login.getString(R.string.account_input_hint), toast());

        put(login, R.id.phone_number_item_view, COURIER);
        put(login, R.id.pwd_item_view, "wrong1");
        click(login, R.id.login_btn);
        // A wrong password is refused only after a round trip, hence the wait for the refusal
        // toast.
        waitFor("refusal", () -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(Hpdao.getInstance().isCourierLogin());
    }
}
