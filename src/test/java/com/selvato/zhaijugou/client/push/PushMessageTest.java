/*
 * Exercises push delivery through the app's intent services under Robolectric. A payload is handed
 * to the push SDK, the services it started are run by hand, and the resulting notification is read
 * from the NotificationManager. A tapped notification is followed through SplashActivity and
 * MainActivity to PushHandlerService, which opens SystemMsgActivity. Each test first drains the
 * services started while the app came up, so later getNextStartedService calls see only what the
 * step under test started.
 */
package com.selvato.zhaijugou.client.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lannedor.push.PushCache;
import com.lannedor.push.PushManager;
import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.client.MainActivity;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.SplashActivity;
import com.selvato.zhaijugou.client.mine.SystemMsgActivity;
import com.selvato.zhaijugou.push.getui.GeTuiMsgIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.Reference;
import java.nio.charset.StandardCharsets;

public class PushMessageTest extends AppTestCase {

    /** Runs the services the app has started so far, as the system would (Robolectric only records them). */
    private void runStartedServices() {
        Intent intent;
        // Each getNextStartedService call removes the intent it returns, so the loop drains the
        // queue. Services other than the two push ones are dropped without running.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(GeTuiMsgIntentService.class.getName())) {
                Robolectric.buildIntentService(GeTuiMsgIntentService.class, intent).create().handleIntent();
            } else if (name.equals(PushHandlerService.class.getName())) {
                Robolectric.buildIntentService(PushHandlerService.class, intent).create().handleIntent();
            }
        }
        // Idling the main looper lets work that the services posted to the main thread run before
        // the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification deliver(String payload) {
        // The SDK must accept the bytes. The notification is looked up by id 0, so a payload that
        // posts nothing makes this return null.
        assertTrue(com.igexin.sdk.PushManager.getInstance().deliverTransmitMessage(app, payload.getBytes(StandardCharsets.UTF_8)));
        runStartedServices();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(0);
    }

    @Test
    public void pushedMessageNotifiesAndItsTapOpensTheSystemMessages() throws Exception {
        runStartedServices();
        // The start-up services run first; after them the manager is expected to be enabled and a
        // token to be cached.
        assertEquals(104, PushManager.getInstance().getPlatFormCode());
        assertTrue(PushManager.getInstance().isEnable());
        assertNotNull(PushCache.getToken(app));

        String payload = "{\"title\":\"系统消息\",\"content\":\"您的订单已送达\"}";
        Notification n = deliver(payload);
        assertEquals("系统消息", shadowOf(n).getContentTitle().toString());
        assertEquals("您的订单已送达", shadowOf(n).getContentText().toString());

        // The tap: the app is not running, so it starts through the splash with the message.
        n.contentIntent.send();
        runStartedServices();
        Intent splashIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertEquals(payload, splashIntent.getStringExtra(MainActivity.EXTRA_PUSH_DATA));
        // The splash is started with the tapped intent, and its skip button moves on.
        // MainActivity's intent is taken from what the splash started.
        SplashActivity splash = start(SplashActivity.class, splashIntent);
        click(splash, R.id.splah_skip_tv);
        Intent mainIntent = shadowOf(splash).getNextStartedActivity();
        // Up to onResume only: visible() idles the main looper, which lets the licence refusal in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).create().start().resume().get();
        // MainActivity hands the message on; the service runs while MainActivity is up (create()
        // would idle the looper first and let the licence refusal close the app).
        Intent service = shadowOf(main).getNextStartedService();
        Robolectric.buildIntentService(PushHandlerService.class, service).handleIntent();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SystemMsgActivity.class.getName(), next.getComponent().getClassName());
        Reference.reachabilityFence(main); // the app's stack holds its activities weakly
    }

    @Test
    public void malformedMessagesPostNothing() {
        runStartedServices();
        // Neither text that isn't JSON nor JSON with a title but no content gives a notification,
        // even though the SDK accepts both.
        assertNull(deliver("not json"));
        assertNull(deliver("{\"title\":\"无内容\"}"));
    }

    @Test
    public void recreatedMainDoesNotHandTheSamePushOnAgain() {
        runStartedServices();
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.EXTRA_PUSH_DATA, "{\"title\":\"系统消息\"}");
        // Up to onResume only: visible() idles the main looper, which lets the licence refusal in.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent)
                .create().start().postCreate(null).resume();
        // The first creation hands the push on by starting a service. After recreate() no further
        // service is started, so the same extra isn't handed on twice.
        assertNotNull(shadowOf(app).getNextStartedService());
        controller.recreate();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void deletingATagKeepsTheDeviceToken() {
        runStartedServices();
        String token = PushManager.getInstance().getDeviceToken();
        assertNotNull(token);
        // Deleting a tag must neither change nor clear the device token read before it.
        PushManager.getInstance().deleteTag("courier");
        assertEquals(token, PushManager.getInstance().getDeviceToken());
    }
}
