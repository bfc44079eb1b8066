/*
 * Runs a payment in two steps: a server request that returns payment data, then a hand-off of that
 * data to the Alipay or WeChat SDK. request turns a generic PayParams into AlipayParams or
 * WechatPayParams by payType and keeps the original as extra data. When the server answers with a
 * failure, the result goes straight to onPayResult. A success fires onPreparePay and starts the
 * SDK, whose own callback sends the final onPayResult. Each result carries content.requestId of
 * the server request.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;

import com.lannedor.http.HttpClient;
import com.lannedor.pay.alipay.Alipay;
import com.lannedor.pay.alipay.AlipayConfig;
import com.lannedor.pay.alipay.PayCallback;
import com.lannedor.pay.alipay.PayInfo;
import com.lannedor.pay.wechat.WechatPay;
import com.lannedor.pay.wechat.WechatPayConfig;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.AlipayParams;
import com.selvato.zhaijugou.business.entity.request.BaseParams;
import com.selvato.zhaijugou.business.entity.request.PayParams;
import com.selvato.zhaijugou.business.entity.request.WechatPayParams;
import com.selvato.zhaijugou.business.entity.response.AlipayResult;
import com.selvato.zhaijugou.business.entity.response.PayResult;
import com.selvato.zhaijugou.business.entity.response.WechatPayResult;
import com.selvato.zhaijugou.business.listener.PayListener;

import java.util.HashSet;
import java.util.Set;

/**
 * 支付
 */
public class PayBusiness extends Business<PayListener> {


    /**
     * Values compared with PayParams.payType. Only the first two are put in the supported set and
     * handled by pay, so a payType of 2 returns 0 without sending anything.
     */
    public static final int PAY_TYPE_ALIPAY = 0;
    public static final int PAY_TYPE_WECHAT = 1;
    public static final int PAY_TYPE_JD = 2;

    /**
     * Filled in the constructor; isPaymentSupport only checks this set.
     */
    private Set<Integer> mSupportPayments = new HashSet<>();
    private Alipay mAlipay;
    private WechatPay mWechatPay;

    protected PayBusiness(Context context, HttpClient httpclient, DaoFactory daoFactory) {
        super(context, httpclient, daoFactory);
        mSupportPayments.add(PAY_TYPE_ALIPAY);
        mSupportPayments.add(PAY_TYPE_WECHAT);
    }

    public boolean isPaymentSupport(int payment) {
        return mSupportPayments.contains(payment);
    }

    /**
     * Lets callers submit PayParams through the usual request entry point; other parameters go to
     * the base class unchanged.
     */
    @Override
    public long request(Object group, BaseParams requestEntity) {
        if (requestEntity instanceof PayParams) {
            return pay(group, (PayParams) requestEntity);
        }
        return super.request(group, requestEntity);
    }

    private long pay(Object group, PayParams payParams) {
        // Stays 0 when payType matches neither case, and then no request is sent.
        long requestId = 0;
        switch (payParams.payType) {
            case PAY_TYPE_ALIPAY: {
                AlipayParams params = new AlipayParams();
                params.orderId = payParams.orderId;
                params.addressId = payParams.addressId;
                params.name = payParams.name;
                params.mobile = payParams.mobile;
                params.address = payParams.address;
                // The original PayParams goes along as extra data, so the result handler can
                // recover the activity and report it back.
                params.setExtData(payParams);
                // This request gets AlipayParams, not PayParams, so it reaches super.request
                // instead of looping back into pay.
                requestId = request(group, params);
            }
            break;
            case PAY_TYPE_WECHAT:{
                WechatPayParams params = new WechatPayParams();
                params.orderId = payParams.orderId;
                params.addressId = payParams.addressId;
                params.name = payParams.name;
                params.mobile = payParams.mobile;
                params.address = payParams.address;
                params.setExtData(payParams);
                requestId = request(group, params);
            }
                break;
        }

        return requestId;
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);
        if (content.requestEntity instanceof AlipayParams) {
            handleAlipayResult(content);
        } else if(content.requestEntity instanceof WechatPayParams){
            handleWechcatPayResult(content);
        }
    }

    private PayResult fillPayFail(PayResult result , Content content, PayParams payParams){
        // A failed body with code 0 is mapped to -1, so a failure never carries the success code;
        // e.g. content.code 0 gives -1, while a non-zero code such as 500 is kept.
        if (content.code == 0) {
            result.code = -1;
        } else {
            result.code = content.code;
        }
        result.message = content.message;
        result.reqeustId = content.requestId;
        result.requestEntity = payParams;
        return result;
    }

    // 将支付SDK的结果码转换为业务结果码：0 成功，2 取消 -> -3，其余 -> -1
    private int convertPayCode(int payCode){
        int errorCode;
        switch(payCode){
            case 0:
                errorCode = 0;
                break;
            case 2:
                errorCode = -3;
                break;
            default:
                errorCode = -1;
                break;
        }

        return errorCode;
    }

    private void handleAlipayResult(final Content content) {
        final AlipayParams param = (AlipayParams) content.requestEntity;
        // Set by pay through setExtData, so this cast holds for requests that came through pay.
        final PayParams payParams = (PayParams) param.getExtData();
        AlipayResult alipayResult = parseResponseString(content, AlipayResult.class);
        if(!alipayResult.isSuccess()){
            PayResult result = fillPayFail(new PayResult(), content, payParams);
            notifyListeners("onPayResult", result);
        } else {
            // Sent before the SDK starts, so listeners learn that the payment is under way.
            notifyListeners("onPreparePay", payParams);
            PayInfo payInfo = new PayInfo();
            payInfo.orderInfo = alipayResult.data.payInfo;
            payInfo.activity = payParams.activity;
            payInfo.showLoading = false;
            // The SDK callback reuses content.requestId and the original PayParams, so the final
            // result matches the first request; e.g. an SDK code of 2 reaches listeners as -3.
            getAlipay().pay(payInfo, new PayCallback() {
                @Override
                public void onPayCallback(Alipay alipay, com.lannedor.pay.alipay.PayResult result) {
                    PayResult payResult = new PayResult();
                    payResult.code = convertPayCode(result.code);
                    payResult.reqeustId = content.requestId;
                    payResult.requestEntity = payParams;
                    notifyListeners("onPayResult", payResult);
                }
            });
        }
    }

    private void handleWechcatPayResult(final Content content){
        final WechatPayParams param = (WechatPayParams) content.requestEntity;
        final PayParams payParams = (PayParams) param.getExtData();
        WechatPayResult wechatResult = parseResponseString(content, WechatPayResult.class);
        if(!wechatResult.isSuccess()){
            PayResult result = fillPayFail(new PayResult(), content, payParams);
            notifyListeners("onPayResult", result);
        } else {
            // Follows the same flow as Alipay; the SDK pay info is filled from data.link, with the
            // timestamp turned into a string.
            notifyListeners("onPreparePay", payParams);
            com.lannedor.pay.wechat.PayInfo payInfo = new com.lannedor.pay.wechat.PayInfo();
            payInfo.sign = wechatResult.data.link.sign;
            payInfo.timestamp = String.valueOf(wechatResult.data.link.timestamp);
            payInfo.prepayid = wechatResult.data.link.prepayid;
            payInfo.partnerid = wechatResult.data.link.partnerid;
            payInfo.packageValue = wechatResult.data.link.pack;
            payInfo.noncestr = wechatResult.data.link.noncestr;
            getWechatPay().pay(payInfo, new com.lannedor.pay.wechat.PayCallback() {
                @Override
                public void onPayCallback(WechatPay pay, com.lannedor.pay.wechat.PayResult result) {
                    PayResult payResult = new PayResult();
                    payResult.code = convertPayCode(result.code);
                    payResult.reqeustId = content.requestId;
                    payResult.requestEntity = payParams;
                    notifyListeners("onPayResult", payResult);
                }
            });
        }
    }

    /**
     * Created once on first use with isSandboxEnv false, then reused for later payments.
     */
    private Alipay getAlipay() {
        if (mAlipay == null) {
            AlipayConfig config = new AlipayConfig();
            config.isSandboxEnv = false;
            mAlipay = new Alipay(getContext(), config);
        }
        return mAlipay;
    }

    /**
     * Created once on first use with the configured app id and partner key, then reused
     * afterwards.
     */
    private WechatPay getWechatPay(){
        if(mWechatPay == null){
            WechatPayConfig config = new WechatPayConfig();
            config.appid = "YOUR_WECHAT_APP_ID";
            config.partnerKey = "YOUR_WECHAT_PARTNER_KEY";
            mWechatPay = new WechatPay(getContext(), config);
        }
        return mWechatPay;
    }
}
