package com.selvato.zhaijugou.client.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.Hpdao;
import com.selvato.zhaijugou.business.LoginSateBusiness;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.manager.LoginManager;
import com.selvato.zhaijugou.client.util.ToastUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class FeedbackActivityTest extends AppTestCase {

    /** Logs in through the app's login business; the new token tells the answer has come. */
    public static void login(String mobile) {
        Context app = RuntimeEnvironment.getApplication();
        String before = Hpdao.getInstance().getToken();
        BusinessFactory.get(app).getBusiness(LoginSateBusiness.class).login(app, mobile, PASSWORD);
        waitFor("login", () -> LoginManager.isLogin() && !Hpdao.getInstance().getToken().equals(before));
    }


    /** The text of the app's last toast (ToastUtil shows it in a view of its own). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_msg_tv)).getText().toString();
    }

    @Before
    public void forgetLastToast() {
        ToastUtil.hideToast();
    }

    @Test
    public void feedbackIsSentAndKept() {
        login(CUSTOMER);
        FeedbackActivity activity = start(FeedbackActivity.class, new Intent(app, FeedbackActivity.class));
        String content = "配送很快 " + System.nanoTime();
        type(activity, R.id.feedback_input_et, "  " + content + " ");
        click(activity, R.id.send_btn);
        waitFor("feedback sent", activity::isFinishing);
        assertEquals("提交反馈成功，感谢您的反馈!", toast());
        Store st = api.store();
        synchronized (st) {
            Store.Advice last = st.feedback.get(st.feedback.size() - 1);
            assertEquals(content, last.content);
            assertEquals(st.users.get(CUSTOMER).id, last.user);
            assertNull(last.shop);
        }
    }

    @Test
    public void emptyTextIsNotSentAndTheStandInRefusesAGuest() {
        FeedbackActivity activity = start(FeedbackActivity.class, new Intent(app, FeedbackActivity.class));
        int before;
        synchronized (api.store()) {
            before = api.store().feedback.size();
        }
        type(activity, R.id.feedback_input_et, "   ");
        click(activity, R.id.send_btn);
        assertNull(toast());
        // Not logged in: the stand-in answers 401, the screen stays and the login screen opens.
        type(activity, R.id.feedback_input_et, "没有登录的反馈");
        click(activity, R.id.send_btn);
        waitFor("refusal", () -> toast() != null);
        assertFalse(activity.isFinishing());
        assertEquals("请先登录", toast());
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent()
                .getClassName().endsWith("LoginActivity"));
        synchronized (api.store()) {
            assertEquals(before, api.store().feedback.size());
        }
    }
}
