/*
 * Covers logging in and out, registering and recovering a password against the store behind api,
 * checking the screens and what both the app and the store keep afterwards. Hpdao holds the app's
 * token, account and user info; the store's userTokens, users and last SMS codes show the server
 * side. row and rowRight are public so other tests can type into a SimpleItemView row or tap its
 * right-hand text. The two-argument login fills the form and taps the button without waiting,
 * leaving each test to wait for its own outcome.
 */
package com.selvato.zhaijugou.client.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.text.TextUtils;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.Hpdao;
import com.selvato.zhaijugou.business.entity.UserInfo;
import com.selvato.zhaijugou.client.MainActivity;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.mine.SystemSettingsActivity;
import com.selvato.zhaijugou.client.mine.info.MyInfoActivity;

import org.junit.Test;

/** Jobs 17–19: log in / log out, register, find back the password. */
public class LoginTest extends AppTestCase {

    /** Types into the input of a SimpleItemView row. */
    public static void row(Activity a, int rowId, String text) {
        ((android.widget.TextView) a.findViewById(rowId).findViewById(R.id.simple_input_et)).setText(text);
    }

    /**
     * On the verify-code rows this tap asks for an SMS code, as the register and recovery tests
     * show.
     */
    public static void rowRight(Activity a, int rowId) {
        a.findViewById(rowId).findViewById(R.id.simple_item_right_tv).performClick();
    }

    private LoginActivity login(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.account_input_et, mobile);
        type(login, R.id.pwd_input_et, password);
        // The login request may still be running when this returns.
        click(login, R.id.login_btn);
        return login;
    }

    @Test
    public void loginStoresTheAccountAndLogoutClearsIt() {
        LoginActivity login = login(CUSTOMER, PASSWORD);
        // A successful login finishes this screen and starts MainActivity.
        waitFor("login", login::isFinishing);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The app's token must be one the store issued, tying the app's session to the server
        // side.
        String token = Hpdao.getInstance().getToken();
        assertTrue(api.store().userTokens.containsKey(token));
        assertEquals(CUSTOMER, Hpdao.getInstance().getAccountInfo().first);
        assertEquals("小明", Hpdao.getInstance().getUserInfo().nickName);

        SystemSettingsActivity settings = start(SystemSettingsActivity.class, new Intent(app, SystemSettingsActivity.class));
        click(settings, R.id.logout_tv);
        // peek leaves the intent queued, so it can still be taken and checked at the end of the
        // test.
        waitFor("home", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertTrue(TextUtils.isEmpty(Hpdao.getInstance().getToken()));
        // Logout drops the token on the server as well as the token and account info the app kept.
        assertFalse(api.store().userTokens.containsKey(token));
        assertNull(Hpdao.getInstance().getAccountInfo());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLoggedInUserKeepsItsImPasswordThroughAParcel() {
        login(CUSTOMER);
        waitFor("the user info", () -> Hpdao.getInstance().getUserInfo() != null);
        // Writing and reading through a Parcel checks that the IM password survives UserInfo's
        // parcel round trip.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Hpdao.getInstance().getUserInfo(), 0);
        // The read must start from position 0, where the write began.
        parcel.setDataPosition(0);
        UserInfo copy = parcel.readParcelable(UserInfo.class.getClassLoader());
        parcel.recycle();
        synchronized (api.store()) {
            assertEquals(api.store().users.get(CUSTOMER).imPwd, copy.impassword);
        }
    }

    @Test
    public void loginRefusals() {
        // An empty mobile is refused at once: its toast is checked without any wait.
        LoginActivity login = login("", PASSWORD);
        assertEquals("请输入手机号", toast());
        type(login, R.id.account_input_et, CUSTOMER);
        type(login, R.id.pwd_input_et, "wrong");
        click(login, R.id.login_btn);
        // A wrong password needs the server's answer, so this toast is waited for, and the screen
        // must stay open.
        waitFor("toast 手机号或密码错误", () -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void expiredTokenSendsToLogin() {
        login(CUSTOMER);
        // Removing the token from the store leaves the app holding a token the server no longer
        // knows.
        api.store().userTokens.remove(Hpdao.getInstance().getToken());
        MyInfoActivity info = start(MyInfoActivity.class, new Intent(app, MyInfoActivity.class));
        // The login screen is started through the application context, so the application's shadow
        // sees it, not the activity's.
        waitFor("login screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        start(LoginActivity.class, intent);
        // The expiry message shows once the login screen opens with the intent it was sent.
        assertEquals("登录已过期，请重新登录", toast());
    }

    @Test
    public void registerWithSmsCode() {
        String mobile = newMobile();
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        click(login, R.id.register_tip_tv);
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegisterActivity reg = start(RegisterActivity.class, toRegister);
        row(reg, R.id.phone_number_item_view, mobile);
        rowRight(reg, R.id.verify_code_item_view);
        waitFor("toast 短信验证码下发成功", () -> "短信验证码下发成功".equals(toast()));
        // The store keeps the last code sent to each mobile.
        String code = api.lastSmsCode(mobile);
        // A wrong code that must differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        row(reg, R.id.verify_code_item_view, "000000".equals(code) ? "111111" : "000000");
        row(reg, R.id.input_pwd_item_view, "abc123");
        // Mismatched passwords are refused without a request, so this toast is checked with no
        // wait.
        row(reg, R.id.confirm_pwd_item_view, "abc124");
        click(reg, R.id.register_btn);
        assertEquals("两次输入的密码不一致", toast());
        row(reg, R.id.confirm_pwd_item_view, "abc123");
        click(reg, R.id.register_btn);
        waitFor("toast 验证码错误", () -> "验证码错误".equals(toast()));
        // A wrong code must not create the user in the store.
        assertFalse(api.store().users.containsKey(mobile));

        row(reg, R.id.verify_code_item_view, code);
        click(reg, R.id.register_btn);
        waitFor("registered", reg::isFinishing);
        assertEquals("abc123", api.store().users.get(mobile).password);
        // The register screen's result is delivered by hand; the login screen fills its account
        // field with the new mobile.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
        assertEquals(mobile, text(login, R.id.account_input_et));
    }

    @Test
    public void findBackPasswordThenLogin() {
        String mobile = newCustomer().mobile;
        FindbackPwdActivity find = start(FindbackPwdActivity.class, new Intent(app, FindbackPwdActivity.class)
                .putExtra(FindbackPwdActivity.EXTRA_PHONE, mobile));
        // The mobile arrives in the intent extra, so no phone row is filled before asking for the
        // code.
        rowRight(find, R.id.verify_code_item_view);
        waitFor("toast 短信验证码下发成功", () -> "短信验证码下发成功".equals(toast()));
        row(find, R.id.verify_code_item_view, api.lastSmsCode(mobile));
        row(find, R.id.input_pwd_item_view, "new456");
        row(find, R.id.confirm_pwd_item_view, "new456");
        click(find, R.id.find_back_pwd_btn);
        waitFor("password reset", find::isFinishing);
        // The store holds the new password, and logging in with it then succeeds.
        assertEquals("new456", api.store().users.get(mobile).password);

        LoginActivity login = login(mobile, "new456");
        waitFor("login", login::isFinishing);
        assertEquals(mobile, Hpdao.getInstance().getUserInfo().mobile);
    }
}
