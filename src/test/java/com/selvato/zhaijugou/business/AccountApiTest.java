package com.selvato.zhaijugou.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.entity.request.RegisterParams;
import com.selvato.zhaijugou.business.entity.request.SmsvcodeParams;
import com.selvato.zhaijugou.business.entity.request.UserinfoParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.LoginResult;
import com.selvato.zhaijugou.business.entity.response.UserinfoResult;
import com.selvato.zhaijugou.business.listener.GetSmsvcodeListener;
import com.selvato.zhaijugou.business.listener.LoginStateListener;
import com.selvato.zhaijugou.business.listener.RegisterListener;
import com.selvato.zhaijugou.business.listener.UserinfoListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Register with the SMS code, log in, then /user/info answers that user: the stand-in's path. */
public class AccountApiTest extends AppTestCase {

    private final List<Object> results = new ArrayList<>();
    // Businesses hold their listeners weakly, as screens keep theirs in fields.
    private final GetSmsvcodeListener smsListener = new GetSmsvcodeListener() {
        @Override
        public void onHandleGetSmsvcodeResult(BaseResult<SmsvcodeParams> result) {
            results.add(result);
        }
    };
    private final RegisterListener registerListener = new RegisterListener() {
        @Override
        public void onHandleRegisterResult(BaseResult<RegisterParams> result) {
            results.add(result);
        }
    };
    private final LoginStateListener loginListener = new LoginStateListener() {
        @Override
        public void onHandleLoginResult(LoginResult result) {
            results.add(result);
        }
    };
    private final UserinfoListener userinfoListener = new UserinfoListener() {
        @Override
        public void onHandleUserinfoResult(UserinfoResult result) {
            results.add(result);
        }
    };

    @Test
    public void registerLoginAndUserInfo() {
        BusinessFactory factory = BusinessFactory.get(app);
        String mobile = "137" + (10000000 + (int) (Math.random() * 89999999));
        factory.getBusiness(GetSmsvcodeBusiness.class).registerListener(smsListener);
        factory.getBusiness(RegisterBusiness.class).registerListener(registerListener);
        factory.getBusiness(LoginSateBusiness.class).registerListener(loginListener);
        factory.getBusiness(UserinfoBusiness.class).registerListener(userinfoListener);
                                
        SmsvcodeParams sms = new SmsvcodeParams();
        sms.mobile = mobile;
        sms.type = SmsvcodeParams.REGISTER;
        factory.getBusiness(GetSmsvcodeBusiness.class).request(this, sms);
        waitFor("sms code", () -> results.size() == 1);
        String code = api.lastSmsCode(mobile);

        RegisterParams register = new RegisterParams();
        register.mobile = mobile;
        register.password = "secret1";
        register.smsvcode = code.equals("000000") ? "111111" : "000000";
        factory.getBusiness(RegisterBusiness.class).request(this, register);
        waitFor("refusal", () -> results.size() == 2);
        assertFalse(((BaseResult<?>) results.get(1)).isSuccess());

        register.smsvcode = code;
        factory.getBusiness(RegisterBusiness.class).request(this, register);
        waitFor("register", () -> results.size() == 3);
        assertTrue(((BaseResult<?>) results.get(2)).isSuccess());
        assertEquals("secret1", api.store().users.get(mobile).password);

        factory.getBusiness(LoginSateBusiness.class).login(this, mobile, "secret1");
        waitFor("login", () -> results.size() == 4);
        assertTrue(((LoginResult) results.get(3)).isSuccess());

        factory.getBusiness(UserinfoBusiness.class).request(this, new UserinfoParams());
        waitFor("user info", () -> results.size() == 5);
        UserinfoResult info = (UserinfoResult) results.get(4);
        assertTrue(info.isSuccess());
        assertEquals(mobile, info.userInfo.mobile);
        assertEquals(mobile, factory.getBusiness(UserinfoBusiness.class).getUserInfo().mobile);
    }
}
