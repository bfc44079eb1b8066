/*
 * Checks the feedback screen: padded text is sent trimmed and stored against the logged-in
 * customer with no shop, and whitespace-only text sends nothing and shows no toast.
 */
package com.selvato.zhaijugou.client.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.R;

import org.junit.Test;

import stubserver.Store;

public class FeedbackActivityTest extends AppTestCase {

    @Test
    public void feedbackIsSentAndKept() {
        login(CUSTOMER);
        FeedbackActivity activity = start(FeedbackActivity.class, new Intent(app, FeedbackActivity.class));
        // nanoTime makes the content unique, so the last store entry can only match this run's
        // submission.
        String content = "配送很快 " + System.nanoTime();
        // Leading and trailing spaces test trimming. The stored content must equal the text
        // without them.
        type(activity, R.id.feedback_input_et, "  " + content + " ");
        click(activity, R.id.send_btn);
        waitFor("feedback sent", activity::isFinishing);
        assertEquals("提交反馈成功，感谢您的反馈!", toast());
        Store st = api.store();
        synchronized (st) {
            // Assumes this submission is the newest entry, since it is appended last.
            Store.Advice last = st.feedback.get(st.feedback.size() - 1);
            assertEquals(content, last.content);
            assertEquals(st.users.get(CUSTOMER).id, last.user);
            assertNull(last.shop);
        }
    }

    @Test
    public void emptyTextIsNotSent() {
        FeedbackActivity activity = start(FeedbackActivity.class, new Intent(app, FeedbackActivity.class));
        // The size is read before typing, so an equal size afterwards proves nothing was appended.
        // No login is done, so this case depends only on input checking.
        int before;
        synchronized (api.store()) {
            before = api.store().feedback.size();
        }
        type(activity, R.id.feedback_input_et, "   ");
        click(activity, R.id.send_btn);
        // A null toast means the app showed no message at all for blank input.
        assertNull(toast());
        synchronized (api.store()) {
            assertEquals(before, api.store().feedback.size());
        }
    }
}
