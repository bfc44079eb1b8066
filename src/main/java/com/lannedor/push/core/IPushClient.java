/*
 * Contract for a push client: give it a Context, switch pushing on or off, register or unregister,
 * and bind aliases or manage tags.
 */
package com.lannedor.push.core;

import android.content.Context;

public interface IPushClient {
    /*初始化Context*/
    void initContext(Context context);

    void enable();

    void disable();

    boolean isEnable();

    void register();

    void unRegister();

    /*设置别名*/
    void bindAlias(String alias);

    void unBindAlias(String alias);

    /*设置标签*/
    void addTag(String tag);

    void deleteTag(String tag);
}
