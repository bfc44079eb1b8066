/*
 * Application base that records the running process name before onCreate and does per-process
 * setup, with extra work only in the main process: a weakly held list of BaseActivity instances,
 * lifecycle callback registration, initInMainProcess and DensityUtil. Subclasses supply init,
 * which runs in every process. Activities enter and leave the list through package-private calls.
 * exitApp finishes the still-listed activities and unregisters the callback. killSelfAllProcess
 * ends the package's other named processes and then the calling one.
 */
package com.selvato.zhaijugou.client.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.lannedor.common.util.AppUtil;
import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.DensityUtil;
import com.lannedor.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application {
    private static final String TAG = "BaseFrame.Application";
    /**
     * Set in onCreate, so getInstance returns null before the application's onCreate has run.
     */
    private static BaseApplication sInstance;
    /**
     * Weak references keep the list from holding finished activities alive. The list is created
     * only in the main process, so the methods using it do nothing in other processes.
     */
    private List<WeakReference<BaseActivity>> mActivites;
    private BaseActivityLifecycleCallback mActivityLifecycleCallback;
    private String mCurProcessName;//当前进程名称

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init so subclass init code can already reach getInstance.
        sInstance = this;
        init();
        // mCurProcessName was filled in attachBaseContext, which the framework calls before
        // onCreate, so this check sees the real process name.
        if (isMainProcess()) {
            mActivites = new ArrayList<WeakReference<BaseActivity>>(8);
            registerLifecycleCallbacks(getActivityLifecycleCallback());
            initInMainProcess();
            DensityUtil.init(this);
        }
    }

    protected void initInMainProcess() {
        //主进程需要处理的逻辑
    }

    /**
     * 初始化操作
     */
    protected abstract void init();

    /**
     * 获取当前进程名称
     *
     * @return 当前进程名称
     */
    public final String getCurProcessName() {
        return mCurProcessName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must be set here rather than in onCreate, because isMainProcess, which onCreate relies
        // on, reads it.
        mCurProcessName = AppUtil.getCurProcessName(this);
        LogUtil.d(TAG, "current process name = ", mCurProcessName);
    }

    /**
     * Hook for subclasses; the default null makes registerLifecycleCallbacks install a plain
     * BaseActivityLifecycleCallback.
     */
    protected BaseActivityLifecycleCallback getActivityLifecycleCallback() {
        return null;
    }

    private void registerLifecycleCallbacks(BaseActivityLifecycleCallback callback) {
        if (callback == null) {
            mActivityLifecycleCallback = new BaseActivityLifecycleCallback();
        } else {
            mActivityLifecycleCallback = callback;
        }
        registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtil.d(TAG, "onTerminate");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtil.d(TAG, "onTrimMemory level=", level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.d(TAG, "onLowMemory");
    }

    /**
     * 是否是主进程
     *
     * @return 是则返回true,否则返回false
     */
    public final boolean isMainProcess() {
        // The main process is the one named exactly as the package; a secondary process such as
        // "com.example:remote" for package "com.example" gives false.
        return getPackageName().equals(mCurProcessName);
    }

    final void addActivity(BaseActivity activity) {
        if (mActivites == null || activity == null) {
            return;
        }

        WeakReference<BaseActivity> wrf = new WeakReference<BaseActivity>(activity);
        if (!mActivites.contains(wrf)) {
            mActivites.add(new WeakReference<BaseActivity>(activity));
        }
    }

    final void removeActivity(BaseActivity activity) {
        if (mActivites == null || activity == null || mActivites.isEmpty()) {
            return;
        }

        // Only the entry of this very activity is removed.
        for (WeakReference<BaseActivity> wrf : mActivites) {
            if (wrf != null && wrf.get() != null) {
                BaseActivity item = wrf.get();
                if (item == activity) {
                    // The break right after remove is required, since continuing a for-each over
                    // an ArrayList after removing from it throws ConcurrentModificationException.
                    mActivites.remove(wrf);
                    break;
                }
            }
        }
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        LogUtil.d(TAG, "exitApp");
        closeAllActivities();
        // The callback is registered only in the main process, so only there is it unregistered.
        if (isMainProcess() && mActivityLifecycleCallback != null) {
            unregisterActivityLifecycleCallbacks(mActivityLifecycleCallback);
        }
    }

    protected final void closeAllActivities() {
        if (mActivites == null || mActivites.isEmpty()) {
            return;
        }

        LogUtil.d(TAG, "activity size=", mActivites.size());
        for (int i = 0, length = mActivites.size(); i < length; i++) {
            WeakReference<BaseActivity> wrf = mActivites.get(i);
            if (wrf == null) {
                continue;
            }

            BaseActivity activity = wrf.get();
            // Entries whose activity was collected or is already finishing are skipped rather than
            // finished again.
            if (activity == null || activity.isFinishing()) {
                continue;
            }

            activity.finish();
        }
        // Emptied after finishing so later calls see no stale entries.
        mActivites.clear();
    }

    /**
     * 杀死本应用所有进程
     */
    protected final void killSelfAllProcess() {
        String pkgName = getPackageName();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos =
                am.getRunningAppProcesses();
        if (!CollectionUtil.isEmptyOrNull(processInfos)) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                // Matches secondary processes whose names begin with the package name, e.g.
                // "com.example:push" for package "com.example". The process named exactly as the
                // package is excluded here and ends only through the final killProcess when it is
                // the caller.
                if (!pkgName.equals(processInfo.processName) &&
                        processInfo.processName.startsWith(pkgName)) {
                    LogUtil.d(TAG, "processName=", processInfo.processName, " ,pid=",
                            processInfo.pid);
                    Process.killProcess(processInfo.pid);
                }
            }
        }

        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public boolean isActivityInStack(Class clazz) {
        if (clazz == null || mActivites == null || mActivites.isEmpty()) {
            return false;
        }

        for (WeakReference<BaseActivity> wrf : mActivites) {
            if (wrf != null && wrf.get() != null) {
                BaseActivity item = wrf.get();
                // True when clazz is the listed activity's own class or a subclass of it; passing
                // a superclass of the activity does not match.
                if (item.getClass().isAssignableFrom(clazz)) {
                    return true;
                }
            }
        }

        return false;
    }
}
