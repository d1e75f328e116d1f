/*
 * Sends the two password-reset requests as form posts through HttpUtils.post. One sends a phone
 * number so the server texts a code to it. The other sends that code with the new password and its
 * confirmation. Both pass a handler built by resultCodeHandler from the caller's
 * ResponseInterface.
 */
package com.zenrorio.logic;

import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.utils.http.HttpUtils;
import com.loopj.android.http.RequestParams;

public class FindPwdLogic extends SuperLogic {

    private static FindPwdLogic instance;

    /**
     * Creates the shared instance on first use. The method is synchronized, so two threads calling
     * at the same moment still get the same object.
     */
    public synchronized static FindPwdLogic getInstance() {
        if (instance == null) {
            instance = new FindPwdLogic();
        }
        return instance;

    }

    /**
     * 找回密码获取验证码
     */
    public void findPwdGetCode(String phone, ResponseInterface responseInterface) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);

        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/findpwd/sendCode", params, resultCodeHandler(responseInterface));
    }

    /**
     * 重置密码
     */
    public void findPwd(String phone, String msgCode, String newPwd, String confirmPwd, ResponseInterface responseInterface) {
        // The confirmation is sent as prePassword next to password. No field is checked or
        // compared before sending.
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("code", msgCode);
        params.put("password", newPwd);
        params.put("prePassword", confirmPwd);

        HttpUtils.post("https://www.shipping-app.example/Ship_Server/app/findpwd/reset", params, resultCodeHandler(responseInterface));
    }
}
