/*
 * Changes the status bar through the Activity's Window. setColor darkens a colour by a black
 * overlay and paints the bar. The translucent methods let content run under the bar and can push
 * one view down by the bar's height. The dark and light mode methods set or clear the
 * light-status-bar flag. Each public method does nothing on versions too old for what it needs,
 * and all painting goes through setStatusBarColor.
 */
package com.selvato.zhaijugou.client.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lannedor.common.util.DensityUtil;

/**
 * 状态栏的颜色、透明（内容延伸到状态栏下方）和文字图标的深浅，全部通过 Window 的标志位实现：
 * 颜色需要 API 21，深色文字图标（SYSTEM_UI_FLAG_LIGHT_STATUS_BAR）需要 API 23，低版本不做改动。
 */
public class StatusBarUtil {
    /** 默认叠加在状态栏上的黑色透明度（0~255），让白色图标在浅色背景上也能看清 */
    private static final int DEFAULT_STATUS_BAR_ALPHA = 112;

    public static void setColor(Activity activity, @ColorInt int color) {
        setColor(activity, color, DEFAULT_STATUS_BAR_ALPHA);
    }

    /**
     * 状态栏设为 color，并叠加 statusBarAlpha（0~255）的黑色；0 即原色。
     */
    public static void setColor(Activity activity, @ColorInt int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // keep is the share of each channel left after blending with black. Alpha 112 gives
            // keep ≈ 0.561, so red 200 becomes (int)(200 × 0.561 + 0.5) = 112. The + 0.5 rounds
            // instead of truncating.
            float keep = 1 - statusBarAlpha / 255f;
            setStatusBarColor(activity.getWindow(), Color.rgb((int) (Color.red(color) * keep + 0.5),
                    (int) (Color.green(color) * keep + 0.5), (int) (Color.blue(color) * keep + 0.5)));
        }
    }

    public static void setTranslucentForImageViewInFragment(Activity activity, View needOffsetView) {
        setTranslucentForImageViewInFragment(activity, DEFAULT_STATUS_BAR_ALPHA, needOffsetView);
    }

    /**
     * 状态栏透明（叠加 statusBarAlpha 的黑色），页面内容延伸到状态栏下方；needOffsetView 不为空时，
     * 它的上边距设为状态栏高度，以免被状态栏盖住。
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int statusBarAlpha, View needOffsetView) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The bar itself is black at statusBarAlpha, so the content drawn under it shows
            // through.
            setStatusBarColor(window, Color.argb(statusBarAlpha, 0, 0, 0));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            // Below KitKat nothing changes, not even the offset view.
            return;
        }
        View decorView = window.getDecorView();
        // These flags are ORed into the existing flags, so earlier bits such as the
        // light-status-bar flag survive.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null) {
            // The cast needs the parent to give margin layout params. The margin is set, not
            // added, so repeated calls do not stack.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            lp.topMargin = DensityUtil.getStatusBarHeight();
            needOffsetView.setLayoutParams(lp);
        }
    }

    /**
     * 状态栏文字图标变为深色（白底黑字）。
     *
     * @return 系统支持（API 23 及以上）并已设置时为 true
     */
    public static boolean setStatusBarDarkMode(Activity activity) {
        return setLightStatusBarFlag(activity, true);
    }

    /**
     * 状态栏文字图标恢复为浅色（白色）。
     */
    public static void setStatusBarLightMode(Activity activity) {
        setLightStatusBarFlag(activity, false);
    }

    private static boolean setLightStatusBarFlag(Activity activity, boolean on) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Only the light-status-bar bit changes; all other visibility bits stay as they were.
        decorView.setSystemUiVisibility(on ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    private static void setStatusBarColor(Window window, int color) {
        // The translucent flag is cleared first because while it is set it overrides the colour.
        // The background flag is needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
