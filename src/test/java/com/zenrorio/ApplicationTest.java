package com.zenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.widget.EditText;

import com.zenrorio.model.UserBean;
import com.zenrorio.ui.activity.my.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ApplicationTest extends AppTestBase {

    @Test
    public void applicationFromManifestKeepsTheLoggedInUser() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getIns());
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.account_input)).setText("13800000000");
        ((EditText) login.findViewById(R.id.pwd_input)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);

        UserBean stored = MyApplication.getIns().getUserDbUtil().queryUserInfo();
        assertEquals("13800000000", stored.account);
        assertEquals("123456", stored.pwd);
        assertEquals("0", stored.userType);
        assertFalse(stored.userSign.isEmpty());
    }
}
