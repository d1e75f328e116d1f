/*
 * Sends the two registration requests as form posts through HttpUtils.post. The first sends a
 * phone number to get a text code. The second sends the name, phone, that code, the password twice
 * and the user type. Each passes a handler built by resultCodeHandler from the caller's
 * ResponseInterface.
 */
package com.zenrorio.logic;

import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.utils.http.HttpUtils;
import com.loopj.android.http.RequestParams;

public class RegisterLogic extends SuperLogic {

    private static RegisterLogic instance;

    /**
     * Creates the shared instance on first use. The method is synchronized, so concurrent callers
     * still get the same object.
     */
    public synchronized static RegisterLogic getInstance() {
        if (instance == null) {
            instance = new RegisterLogic();
        }
        return instance;

    }

    /**
     * 注册获取验证码
     */
    public void registerGetCode(String tel, ResponseInterface responseInterface) {
        RequestParams params = new RequestParams();
        params.put("phone", tel);

        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/regist/sendCode", params, resultCodeHandler(responseInterface));
    }

    /**
     * 注册
     */
    public void register(String name, String tel, String msgCode, String pwd, String confirmPwd, String role, ResponseInterface responseInterface) {
        // Every value is put in unchanged, and role goes out as userType. Nothing is checked here,
        // including whether password and prePassword match.
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("phone", tel);
        params.put("code", msgCode);
        params.put("password", pwd);
        params.put("prePassword", confirmPwd);
        params.put("userType", role);

        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/regist/doRegist", params, resultCodeHandler(responseInterface));
    }
}
