/*
 * Callback that decides whether push registration should go ahead for one platform, named by one
 * of the codes 101 to 104 declared below.
 */
package com.lannedor.push.core;

import android.support.annotation.IntRange;

public interface OnPushRegisterListener {
    int platform_miui = 101;
    int platform_huawei = 102;
    int platform_umeng = 103;
    int platform_getui = 104;

    /**
     * Register Push
     *
     * @param platform platform
     */
    boolean onRegisterPush(@IntRange(from = platform_miui, to = platform_getui) int platform);

}
