/*
 * Exercises customer service chat over the IM client. It covers sending to a shop and listing
 * conversations with fetched names and avatars, caching of fetched IM users, the notification
 * raised on the main screen for an incoming message, refusal to open a chat when the IM login
 * fails, a contact listed by nickname, and removal of listeners when screens are destroyed. Most
 * tests begin with imLogin, which signs in the customer and waits for the IM login. Conversation
 * rows are built straight from list adapters rather than from a laid-out screen.
 */
package com.selvato.zhaijugou.client.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.EMBusiness;
import com.selvato.zhaijugou.business.Hpdao;
import com.selvato.zhaijugou.business.entity.UserInfo;
import com.selvato.zhaijugou.business.entity.response.EMListResult;
import com.selvato.zhaijugou.business.listener.EMListener;
import com.selvato.zhaijugou.client.MainActivity;
import com.selvato.zhaijugou.client.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.Store;

public class CsChatTest extends AppTestCase {

    /**
     * Signs in the customer and then waits, because the IM login finishes after the app login.
     */
    private EMBusiness imLogin() {
        login(CUSTOMER);
        EMBusiness em = BusinessFactory.get(app).getBusiness(EMBusiness.class);
        waitFor("IM login", em::isLogined);
        return em;
    }

    /** The chat fragment's views: title, message list, input bar (input, send). */
    private static ViewGroup chatRoot(CSChatActivity chat) {
        // The fragment's root is the container's first child; its children are read by index: 0
        // title, 2 input bar.
        return (ViewGroup) ((ViewGroup) chat.findViewById(R.id.chat_container)).getChildAt(0);
    }

    private static String row(ListView listView, int position, int id) {
        // Builds the row from the adapter with no convert view, so no layout of the ListView is
        // needed.
        View row = listView.getAdapter().getView(position, null, listView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chatWithAShopListsItsConversationWithNameAndText() {
        imLogin();
        synchronized (api.store()) {
            // The IM id saved after login must match the store user's imid.
            assertEquals(api.store().users.get(CUSTOMER).imid, Hpdao.getInstance().getUserInfo().imid);
        }

        ConversationListActivity list = start(ConversationListActivity.class, new Intent(app, ConversationListActivity.class));
        // Opening a chat only starts CSChatActivity on the list, so the intent is taken from its
        // start queue.
        CSChatActivity.open(list, "shop_s1");
        Intent next = shadowOf(list).getNextStartedActivity();
        CSChatActivity chat = start(CSChatActivity.class, next);
        ViewGroup root = chatRoot(chat);
        // The title fills in once the shop's name is fetched.
        waitFor("shop name", () -> "邻家鲜果店".equals(((TextView) root.getChildAt(0)).getText().toString()));
        ViewGroup input = (ViewGroup) root.getChildAt(2);
        ((TextView) input.getChildAt(0)).setText("苹果还有吗");
        // The input bar's second child is the send button.
        input.getChildAt(1).performClick();

        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("shop_s1");
        List<EMMessage> messages = conversation.getAllMessages();
        assertEquals("苹果还有吗", messages.get(messages.size() - 1).getBody().getMessage());
        // The last message in the conversation must be the one just sent, in the send direction.
        assertEquals(EMMessage.Direct.SEND, messages.get(messages.size() - 1).direct());

        // A shop writes too; the list fetches the names of its conversations, the latest first.
        EMClient.getInstance().chatManager().receiveTextMessage("shop_s3", "新米到店");
        // A fresh list is started so it loads the conversation just received.
        list = start(ConversationListActivity.class, new Intent(app, ConversationListActivity.class));
        ListView listView = (ListView) ((ViewGroup) list.findViewById(R.id.container)).getChildAt(0);
        // Waiting on the first row's name covers the name fetch; the newer conversation from
        // shop_s3 sorts above shop_s1.
        waitFor("names", () -> "惠民粮油".equals(row(listView, 0, android.R.id.text1)));
        assertEquals("新米到店", row(listView, 0, android.R.id.text2));
        assertEquals("邻家鲜果店", row(listView, 1, android.R.id.text1));
        assertEquals("苹果还有吗", row(listView, 1, android.R.id.text2));
        // The profile provider must serve the fetched avatar for the shop.
        assertTrue(EaseUI.getInstance().getUserProfileProvider().getUser("shop_s1").getAvatar().endsWith("/shop1.png"));
    }

    /** Counts the IM user lists the app receives (held here: listeners are held weakly). */
    private final EMListener imLists = new EMListener() {
        @Override
        public void onGetEMListResult(EMListResult result) {
            // Each delivered IM user list adds one.
            imListCount++;
        }
    };
    private int imListCount;

    @Test
    public void reopeningAChatKeepsOneCachedEntryPerUser() {
        EMBusiness em = imLogin();
        // The field above keeps the listener reachable for the whole test.
        em.registerListener(imLists);
        EMClient.getInstance().chatManager().receiveTextMessage("shop_s2", "今天营业到十点");
        EMClient.getInstance().chatManager().receiveTextMessage("shop_s3", "新米到店");
        start(ConversationListActivity.class, new Intent(app, ConversationListActivity.class));
        // Opening the conversation list triggers exactly one user-list fetch.
        waitFor("the list's users", () -> imListCount == 1);
        List<UserInfo> cached = Hpdao.getInstance().getImList();
        // At least the two shops that wrote must be cached.
        assertTrue(cached.size() >= 2);

        // A chat with a cached user that is not the first one.
        String last = cached.get(cached.size() - 1).imid;
        // Opening a chat with a user already cached still fetches that user.
        start(CSChatActivity.class, new Intent(app, CSChatActivity.class).putExtra(CSChatActivity.BUNDLE_IMID, last));
        waitFor("the chat's user", () -> imListCount == 2);
        // The size must not grow: the re-fetched user replaces its cached entry instead of adding
        // a second one.
        assertEquals(cached.size(), Hpdao.getInstance().getImList().size());
    }

    @Test
    public void incomingMessageRaisesMainActivityNotification() {
        imLogin();
        // Up to onResume only: visible() idles the main looper, which lets the licence refusal in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .create().start().postCreate(null).resume().get();
        // Delivered while the main screen is resumed, so it raises a notification.
        EMClient.getInstance().chatManager().receiveTextMessage("shop_s2", "您的订单已发货");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 100.
        Notification n = shadowOf(nm).getNotification(100);
        assertNotNull(n);
        assertEquals("您的订单已发货", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CSChatActivity.class.getName(), open.getComponent().getClassName());
        // Its content intent opens the chat with the sender's IM id.
        assertEquals("shop_s2", open.getStringExtra(CSChatActivity.BUNDLE_IMID));
        assertFalse(main.isFinishing());
        // The refusal arrives once the looper is idled, and it finishes the main screen.
        waitFor("licence refusal", main::isFinishing);
    }

    @Test
    public void chatStaysShutWhenTheImRefusesTheLogin() {
        // The list is started before any login so the chat below is opened from a screen with no
        // IM session.
        ConversationListActivity list = start(ConversationListActivity.class, new Intent(app, ConversationListActivity.class));
        // An account whose IM password is missing: the IM refuses its login.
        Store.User user = newCustomer();
        synchronized (api.store()) {
            // A null IM password makes the IM login fail while the app login still succeeds.
            user.imPwd = null;
        }
        EMBusiness em = BusinessFactory.get(app).getBusiness(EMBusiness.class);
        em.logout(); // the IM stand-in is one per JVM: earlier tests left it logged in
        login(user.mobile);
        assertFalse(em.isLogined());
        CSChatActivity.open(list, "shop_s1");
        // With no IM login no chat is started; a toast explains instead.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(app.getString(R.string.em_disable_tip), toast());
    }

    @Test
    public void aContactWithoutAvatarIsListedByName() {
        imLogin();
        // A freshly made customer is the contact listed with no avatar.
        Store.User other = newCustomer();
        EMClient.getInstance().chatManager().receiveTextMessage(other.imid, "在吗");
        ConversationListActivity list = start(ConversationListActivity.class, new Intent(app, ConversationListActivity.class));
        ListView listView = (ListView) ((ViewGroup) list.findViewById(R.id.container)).getChildAt(0);
        // The row must show the contact's nickname.
        waitFor("name", () -> other.nickname.equals(row(listView, 0, android.R.id.text1)));
    }

    @Test
    public void closedChatScreensStopListening() {
        imLogin();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).create().start().postCreate(null).resume();
        ActivityController<ConversationListActivity> list = Robolectric.buildActivity(ConversationListActivity.class,
                new Intent(app, ConversationListActivity.class)).setup();
        ActivityController<CSChatActivity> chat = Robolectric.buildActivity(CSChatActivity.class,
                new Intent(app, CSChatActivity.class).putExtra(CSChatActivity.BUNDLE_IMID, "shop_s1")).setup();
        // Each screen is taken through its full teardown before the listener lists are read.
        main.pause().stop().destroy();
        list.pause().stop().destroy();
        chat.pause().stop().destroy();

        // Reads the chat manager's listener list by reflection to check that the main screen's
        // message listener is gone.
        List<?> imListeners = ReflectionHelpers.getField(EMClient.getInstance().chatManager(), "mListeners");
        assertFalse(imListeners.contains(ReflectionHelpers.getField(main.get(), "msgListener")));
        // EMBusiness keeps its listeners in a publisher; its subscribers must no longer include
        // either screen's emListener.
        List<?> emListeners = ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.getField(BusinessFactory.get(app).getBusiness(EMBusiness.class), "mListenersPublisher"),
                "getSubscribers");
        assertFalse(emListeners.contains(ReflectionHelpers.getField(list.get(), "emListener")));
        assertFalse(emListeners.contains(ReflectionHelpers.getField(chat.get(), "emListener")));
    }
}
