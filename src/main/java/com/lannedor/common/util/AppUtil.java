package com.lannedor.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;

import java.security.MessageDigest;
import java.util.List;

public final class AppUtil {

    private static final String TAG = "AppUtil";

    private AppUtil() {
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the intent is started from a context that is not an
     * Activity.
     */
    public static Intent wrapIntent(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static List<ActivityManager.RunningAppProcessInfo> runningProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? null : am.getRunningAppProcesses();
    }

    /**
     * The name of the process this code runs in, null if the system does not list it.
     */
    public static String getCurProcessName(Context context) {
        List<ActivityManager.RunningAppProcessInfo> infos = runningProcesses(context);
        if (infos != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * True while the app's main process is the foreground process.
     */
    public static boolean isAppRunningOnForeground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> infos = runningProcesses(context);
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (context.getPackageName().equals(info.processName)) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * True when starting the intent leaves this app, i.e. it opens an activity of another app or
     * none at all, so this app's task goes to the back.
     */
    public static boolean isMoveTaskToBack(Context context, Intent intent) {
        ComponentName target = intent.resolveActivity(context.getPackageManager());
        return target == null || !context.getPackageName().equals(target.getPackageName());
    }

    /**
     * The SHA-1 of the app's signing certificate as colon-separated hex, null if it cannot be read.
     */
    public static String getCertificateSHA1Fingerprint(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "getCertificateSHA1Fingerprint", e);
            return null;
        }
    }
}
