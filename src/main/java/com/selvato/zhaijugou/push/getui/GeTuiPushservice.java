package com.selvato.zhaijugou.push.getui;

import com.igexin.sdk.PushService;

/**
 * The app's own GeTui push service, which PushManager.initialize starts.
 */
public class GeTuiPushservice extends PushService {
}
