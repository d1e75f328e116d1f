/*
 * Checks that the manifest's application is the object MyApplication hands out, and that logging
 * in through the login screen stores the account, password, user type and a non-empty sign in its
 * user database.
 */
package com.zenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.zenrorio.model.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ApplicationTest extends AppTestBase {

    @Test
    public void applicationFromManifestKeepsTheLoggedInUser() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getIns());
        login("13800000000");

        UserBean stored = MyApplication.getIns().getUserDbUtil().queryUserInfo();
        assertEquals("13800000000", stored.account);
        assertEquals("123456", stored.pwd);
        assertEquals("0", stored.userType);
        assertFalse(stored.userSign.isEmpty());
    }
}
