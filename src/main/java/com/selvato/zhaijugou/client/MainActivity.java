/*
 * Hosts the four bottom tabs (home, category, order, mine) in one container and routes intents to
 * them. A RadioGroup drives tab changes: each check runs changeTab, which hides the fragment
 * tagged by mLastClickTag, adds the chosen fragment under its tag on first use and shows it. The
 * order and mine tabs first require login. The static goto methods build intents whose page tag
 * extra handleIntent turns into a tab check, on creation or through onNewIntent. While the screen
 * lives it also posts notifications for incoming chat messages, polls GlobalBusiness every 60
 * seconds and requests permissions, and actionFinish undoes these registrations.
 */
package com.selvato.zhaijugou.client;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.lannedor.common.util.AppUtil;
import com.lannedor.common.util.LogUtil;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.selvato.zhaijugou.business.GlobalBusiness;
import com.selvato.zhaijugou.business.PermissionBusiness;
import com.selvato.zhaijugou.business.listener.PermissionListener;
import com.selvato.zhaijugou.client.app.ClientApplication;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.category.PlatformCategoryFragment;
import com.selvato.zhaijugou.client.cs.CSChatActivity;
import com.selvato.zhaijugou.client.home.HomeFragment;
import com.selvato.zhaijugou.client.manager.LoginManager;
import com.selvato.zhaijugou.client.mine.MineFragment;
import com.selvato.zhaijugou.client.order.OrderFragment;
import com.selvato.zhaijugou.client.push.PushHandlerService;
import com.selvato.zhaijugou.client.util.StatusBarUtil;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    private RadioGroup mRadioGroup;

    private HomeFragment mHomeFragment;
    private PlatformCategoryFragment mCategoryFragment;
    private OrderFragment mOrderFragment;
    private MineFragment mMineFragment;


    /**
     * Intent extra keys read by handleIntent: the page tag picks the tab, and the order type is
     * applied only for the order tab.
     */
    private static final String EXTRA_PAGE_TAG = "main.extra:page_tag";
    private static final String EXTRA_FROM = "main.extra:from";
    private static final String EXTRA_ORDER_TYPE = "main.extra.ordertype";

    private static final String ACTION_GO_HOME = "action:go_home";

    /**
     * Tags under which each tab fragment is added to the fragment manager; they are also stored in
     * mLastClickTag and saved across recreation.
     */
    private static final String TAG_PAGE_HOME = "main_tab:home";
    private static final String TAG_PAGE_CATEGORY = "main_tab:category";
    private static final String TAG_PAGE_ORDER = "main_tab:order";
    private static final String TAG_PAGE_MINE = "main_tab:mine";
    /**
     * 用于标识fragment保存的tag
     */
    private static final String TAB_KEY_TAG = "main_tab:key_tag";
    /**
     * Tag of the tab currently shown. It is empty until the first tab change, and getTabIdByTag
     * maps empty to the home tab.
     */
    private String mLastClickTag = "";

    public static final String EXTRA_PUSH_DATA = "main.extra:push_data";

    private PermissionBusiness mPermissionBusiness;

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    private GlobalBusiness mGlobalBusiness;
    /**
     * Runs the 60-second background poll started in preloadSplashAd; it is shut down in
     * actionFinish.
     */
    private ScheduledExecutorService mExecutorService;

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        if (savedInstanceState != null) {
            // The saved tag lets changeTab hide the tab that was shown before recreation.
            String tag = savedInstanceState.getString(TAB_KEY_TAG);
            if (!TextUtils.isEmpty(tag)) {
                LogUtil.d(TAG, "savedInstanceState tag=", tag);
                mLastClickTag = tag;
            }
            // The fragment manager has restored the tabs' fragments; taking them back keeps
            // changeTab from adding a second one under the same tag.
            FragmentManager fragmentManager = getSupportFragmentManager();
            mHomeFragment = (HomeFragment) fragmentManager.findFragmentByTag(TAG_PAGE_HOME);
            mCategoryFragment = (PlatformCategoryFragment) fragmentManager.findFragmentByTag(TAG_PAGE_CATEGORY);
            mOrderFragment = (OrderFragment) fragmentManager.findFragmentByTag(TAG_PAGE_ORDER);
            mMineFragment = (MineFragment) fragmentManager.findFragmentByTag(TAG_PAGE_MINE);
            // The push data was handed on when this screen was first created.
            getIntent().removeExtra(EXTRA_PUSH_DATA);
        }

        mRadioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        // With nothing checked, a later check of any tab, including home, reports a change to the
        // listener set below.
        mRadioGroup.clearCheck();
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Order and mine need a logged-in user. If checkLogin returns false, the previous
                // tab is checked again. For example, with mLastClickTag empty the group returns to
                // the home tab, which fires this listener again and runs changeTab for home.
                if ((checkedId == R.id.tab_order_rb || checkedId == R.id.tab_my_rb)
                        && !LoginManager.checkLogin(MainActivity.this, "main")) {
                    int lastCheckId = getTabIdByTag(mLastClickTag);
                    mRadioGroup.check(lastCheckId);
                } else {
                    changeTab(checkedId);
                }
            }
        });

        // Runs after the listener is set, so the tab check made from the intent reaches changeTab.
        handleIntent(getIntent());

        // Registered here and removed in actionFinish; each received message batch posts a
        // notification.
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
        initNotify();


        preloadSplashAd();
        // The listener is registered before requestPermission is called; a denied result exits the
        // whole app through ClientApplication.
        mPermissionBusiness = loadBusiness(PermissionBusiness.class);
        mPermissionBusiness.registerListener(mPermissionListener);
        mPermissionBusiness.requestPermission();
    }

    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onHandlePermission(boolean isAllow) {
            if (!isAllow) {
                ((ClientApplication) getApplication()).exitApp();
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String tag = intent.getStringExtra(EXTRA_PAGE_TAG);
            String from = intent.getStringExtra(EXTRA_FROM);

            LogUtil.d(TAG, "page_tag=", tag, " ,from=", from);
            // An unknown or missing tag maps to the home tab.
            int checkId = getTabIdByTag(tag);
            if (checkId != -1) {
                // Clearing first makes check fire the listener even when the requested tab is
                // already checked; the clear itself reports -1, which changeTab ignores.
                mRadioGroup.clearCheck();
            }
            mRadioGroup.check(checkId);

            // The order fragment is non-null once the order tab has been shown, including by the
            // check just above. gotoOrder puts only order types 1 to 4, so the -1 default means no
            // type and the current selection is kept.
            if (mOrderFragment != null && TAG_PAGE_ORDER.equals(tag)) {
                int orderType = intent.getIntExtra(EXTRA_ORDER_TYPE, -1);
                if (orderType != -1) {
                    mOrderFragment.setSelectedItem(orderType);
                }
            }

            // Push data is forwarded on every intent that carries it, including intents delivered
            // through onNewIntent, but not again when the screen is recreated.
            if (intent.hasExtra(EXTRA_PUSH_DATA)) {
                LogUtil.e(TAG, "handle push data");
                PushHandlerService.startSelf(this, intent.getStringExtra(EXTRA_PUSH_DATA));
            }
        } else {
            LogUtil.d(TAG, "intent is null!");
            // A null intent falls back to the home tab.
            mRadioGroup.check(R.id.tab_home_rb);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the shown tab's tag so init can restore mLastClickTag after recreation.
        outState.putString(TAB_KEY_TAG, mLastClickTag);
    }

    private void changeTab(int checkedId) {
        // -1 comes from clearCheck and means no tab is checked, so nothing changes.
        if (checkedId == -1) {
            return;
        }

        Fragment fragment = null;

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();

        //need hide the last fragment
        if (!TextUtils.isEmpty(mLastClickTag)) {
            Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(mLastClickTag);
            if (lastFragment != null) {
                ft.hide(lastFragment);
            }
        }

        // Each tab's fragment is created and added only on its first selection and reused
        // afterwards; each tab also sets its own status bar style.
        switch (checkedId) {
            case R.id.tab_home_rb:
                setLightStatusBarMode();
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    ft.add(R.id.main_container_fl, mHomeFragment, TAG_PAGE_HOME);
                }
                mLastClickTag = TAG_PAGE_HOME;
                fragment = mHomeFragment;
                break;
            case R.id.tab_class_rb:
                setChangeStatusBarColor();
                if (mCategoryFragment == null) {
                    mCategoryFragment = new PlatformCategoryFragment();
                    ft.add(R.id.main_container_fl, mCategoryFragment, TAG_PAGE_CATEGORY);
                }
                mLastClickTag = TAG_PAGE_CATEGORY;
                fragment = mCategoryFragment;
                break;
            case R.id.tab_order_rb:
                setChangeStatusBarColor();
                if (mOrderFragment == null) {
                    mOrderFragment = new OrderFragment();
                    ft.add(R.id.main_container_fl, mOrderFragment, TAG_PAGE_ORDER);
                }
                mLastClickTag = TAG_PAGE_ORDER;
                fragment = mOrderFragment;
                break;
            case R.id.tab_my_rb:
                setLightStatusBarMode();
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                    ft.add(R.id.main_container_fl, mMineFragment, TAG_PAGE_MINE);
                }
                mLastClickTag = TAG_PAGE_MINE;
                fragment = mMineFragment;
                break;
        }

        if (fragment != null) {
            // commitAllowingStateLoss lets the switch go ahead even after the state has been
            // saved, at the cost of losing the switch if the activity is then recreated.
            ft.show(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Maps a page tag to its radio button id; null, empty or unknown tags give the home tab.
     */
    private static int getTabIdByTag(String tag) {
        int id = R.id.tab_home_rb;
        if (TAG_PAGE_HOME.equals(tag)) {
            id = R.id.tab_home_rb;
        } else if (TAG_PAGE_CATEGORY.equals(tag)) {
            id = R.id.tab_class_rb;
        } else if (TAG_PAGE_ORDER.equals(tag)) {
            id = R.id.tab_order_rb;
        } else if (TAG_PAGE_MINE.equals(tag)) {
            id = R.id.tab_my_rb;
        }
        return id;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }


    /**
     * 设置statusbar的颜色为透明色，布局延伸到状态栏下方，并加上FLAG_LIGHT_STATUS_BAR标志
     */
    private void setChangeStatusBarColor() {
        //android 6.0以上才可以修改状态栏的字体颜色和背景颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //修改状态栏颜色为透明色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an activity, because starting
     * an activity from such a context needs a new task. CLEAR_TOP removes activities above an
     * existing MainActivity in its task.
     */
    private static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        if (!(context instanceof Activity)) {
            flag = flag | Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.setFlags(flag);
        return intent;
    }

    /**
     * 跳转到首页
     *
     * @param context
     */
    public static void gotoHome(Context context, String from) {
        if (context != null) {
            Intent intent = createIntent(context);
            intent.setAction(ACTION_GO_HOME);
            intent.putExtra(EXTRA_FROM, from);
            intent.putExtra(EXTRA_PAGE_TAG, TAG_PAGE_HOME);
            context.startActivity(intent);
        }
    }


    /**
     * 跳转到首页
     *
     * @param context
     */
    static void gotoHomeForSplash(Context context, Bundle bundle) {
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            intent = AppUtil.wrapIntent(context, intent);
            // The caller's extras are copied first, so the action, from and page tag set below
            // override any same-named values.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setAction(ACTION_GO_HOME);
            intent.putExtra(EXTRA_FROM, "splash");
            intent.putExtra(EXTRA_PAGE_TAG, TAG_PAGE_HOME);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到订单
     *
     * @param context
     */
    public static void gotoOrder(Context context, String from) {
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            intent = AppUtil.wrapIntent(context, intent);
            intent.putExtra(EXTRA_FROM, from);
            intent.putExtra(EXTRA_PAGE_TAG, TAG_PAGE_ORDER);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到指定订单
     *
     * @param context
     * @param orderType 订单类型
     */
    public static void gotoOrder(Context context, String from, int orderType) {
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            intent = AppUtil.wrapIntent(context, intent);
            // Unlike the other gotoOrder, this one ORs CLEAR_TOP into whatever flags wrapIntent
            // set.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(EXTRA_FROM, from);
            intent.putExtra(EXTRA_PAGE_TAG, TAG_PAGE_ORDER);
            // orderType 只接受 1 到 4
            if (orderType >= 1 && orderType <= 4) {
                // An out-of-range value leaves the extra absent, so handleIntent reads -1 and
                // keeps the current order selection.
                intent.putExtra(EXTRA_ORDER_TYPE, orderType);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到分类
     *
     * @param context
     */
    public static void gotoCategory(Context context, String from) {
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            intent = AppUtil.wrapIntent(context, intent);
            intent.putExtra(EXTRA_FROM, from);
            intent.putExtra(EXTRA_PAGE_TAG, TAG_PAGE_CATEGORY);
            context.startActivity(intent);
        }
    }


    /**
     * 如果StatusBar的颜色可以变成黑色，就设置成黑色透明，否则就设置成默认的透明的StatusBar
     */
    private void setDarkStatusBarMode() {
        // 如果可以将StatusBar变成黑色
        if (StatusBarUtil.setStatusBarDarkMode(this)) {
            StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        } else {    // 不能将StatusBar变成黑色
            StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        }
    }

    /**
     * 将StatusBar设置为light模式，再将StatusBar设置成透明
     */
    private void setLightStatusBarMode() {
        StatusBarUtil.setStatusBarLightMode(this);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
    }

    private long mExitTime = 0;

    @Override
    protected boolean onBackEvent() {
        boolean handled = true;
        // On a non-home tab, back returns to the home tab instead of leaving.
        if (mRadioGroup.getCheckedRadioButtonId() != R.id.tab_home_rb) {
            mRadioGroup.check(R.id.tab_home_rb);
        } else {
            long nowTime = System.currentTimeMillis();
            // Two presses within 2000 ms leave the event unhandled. For example, a press at 10000
            // ms with mExitTime 0 shows the toast and stores 10000; a press at 11500 gives 1500,
            // below 2000, so false is returned.
            if (nowTime - mExitTime >= 2000) {
                showToast("再按一次退出");
                mExitTime = nowTime;
            } else {
                handled = false;
            }
        }
        return handled;
    }

    /************************************/
    int notifyId = 100;
    /**
     * Only onMessageReceived acts; the other callbacks are empty.
     */
    EMMessageListener msgListener = new EMMessageListener() {

        // Only the first message of each received batch is turned into a notification.
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //收到消息
            createNotification(messages.get(0));
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            //收到透传消息
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            //收到已读回执
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
            //收到已送达回执
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            //消息状态变动
        }
    };


    private void initNotify() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // One builder is reused for every notification; each call overwrites its fields before
        // build.
        mBuilder = new NotificationCompat.Builder(this);
    }

    private void createNotification(EMMessage emMessage) {
        // Only a text message has text to show; an image, voice or file message shows the title alone.
        String text = emMessage.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) emMessage.getBody()).getMessage() : null;
        mBuilder.setAutoCancel(true)
                .setContentTitle("您有一条新消息")
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_launcher).setTicker(text);

        // Tapping opens the chat screen with the sender's user name as imid. Request code 0 with
        // FLAG_UPDATE_CURRENT keeps a single pending intent whose extras are replaced by the
        // latest message.
        Intent resultIntent = new Intent(this, CSChatActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.putExtra("imid", emMessage.getUserName());
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager.notify(notifyId, mBuilder.build());
    }
    /************************************/

    private void preloadSplashAd() {
        // The business object is loaded once and reused by the scheduled task.
        if (mGlobalBusiness == null) {
            mGlobalBusiness = loadBusiness(GlobalBusiness.class);
        }

        // Calls getCoopenInfo at once and then every 60 seconds on one background thread, until
        // actionFinish shuts the executor down.
        mExecutorService = Executors.newScheduledThreadPool(1);
        mExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                mGlobalBusiness.getCoopenInfo("background", true);
            }
        }, 0, 60L, TimeUnit.SECONDS);
    }

    @Override
    protected void actionFinish() {
        super.actionFinish();
        if (mExecutorService != null) {
            // shutdown lets a running poll finish but starts no further runs.
            mExecutorService.shutdown();
        }

        if (mPermissionBusiness != null) {
            mPermissionBusiness.unregisterListener(mPermissionListener);
        }
        // Removes the chat listener added in init, so messages no longer reach this screen.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
    }
}
