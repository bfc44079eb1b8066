/*
 * Presents the WeChat payment entry screen, taking every behavior from WechatActivity.
 */
package com.selvato.zhaijugou.client.wxapi;

import com.lannedor.pay.wechat.WechatActivity;

public class WXPayEntryActivity extends WechatActivity {
    //包名需要改成微信需要的 wxapi
}
