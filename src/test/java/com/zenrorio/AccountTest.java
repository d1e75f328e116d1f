/*
 * Drives the account screens under Robolectric. Each test builds activities, types into and clicks
 * their views, follows started intents with next, and checks toasts, view visibility, the local
 * user record and rows in the server's tables. server, login, post, call, waitFor and writePhoto
 * are not declared here and come from the parent AppTestBase. Phones ending in 0 to 3 are preset
 * users of types 0 to 3, and several tests log one in before building MainActivity. Many steps end
 * in waitFor or toast because the screens answer after a request returns.
 */
package com.zenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrorio.logic.ShipStatueLogic;
import com.zenrorio.ui.activity.MainActivity;
import com.zenrorio.ui.activity.homepage.ApplicationDetailActivity;
import com.zenrorio.ui.activity.homepage.MsgListActivity;
import com.zenrorio.ui.activity.my.AboutActivity;
import com.zenrorio.ui.activity.my.FeedBackActivity;
import com.zenrorio.ui.activity.my.ForgetPwdActivity;
import com.zenrorio.ui.activity.my.LoginActivity;
import com.zenrorio.ui.activity.my.ModifyNameActivity;
import com.zenrorio.ui.activity.my.ModifyPwdActivity;
import com.zenrorio.ui.activity.my.MyCargoShipActivity;
import com.zenrorio.ui.activity.my.MyCollectActivity;
import com.zenrorio.ui.activity.my.MyCompanyInfoActivity;
import com.zenrorio.ui.activity.my.MyInfoActivity;
import com.zenrorio.ui.activity.my.MyRecruitActivity;
import com.zenrorio.ui.activity.my.MyShipActivity;
import com.zenrorio.ui.activity.my.MyShipAnchoredActivity;
import com.zenrorio.ui.activity.my.MySupplyInformationActivity;
import com.zenrorio.ui.activity.my.ProtocalActivity;
import com.zenrorio.ui.activity.my.RegisteActivity;
import com.zenrorio.ui.activity.my.SettingActivity;
import com.zenrorio.utils.bitmap.BitmapCommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

public class AccountTest extends AppTestBase {

    /**
     * Logged out, the personal tab opens LoginActivity. After a login the pager stays on page 3
     * and the tab shows the account's name and phone instead of the logged-out view.
     */
    @Test
    public void logInFromThePersonalTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.tv_personal_center);
        LoginActivity login = logIn(next(c.get(), LoginActivity.class), "13800000001", "123456");
        waitFor(login::isFinishing);
        // Pausing and resuming runs MainActivity's lifecycle again before the tab is read, after
        // the login screen has closed.
        c.pause().resume();
        assertEquals(3, pager(c.get()).getCurrentItem());
        View tab = personal(c.get());
        assertEquals("李船员", text(tab, R.id.name));
        assertEquals("13800000001", text(tab, R.id.phone));
        assertEquals(View.GONE, tab.findViewById(R.id.unlogin).getVisibility());
    }

    @Test
    public void loginChecksAndServerErrors() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Each row holds a phone, a password and the expected toast: empty phone, 5-digit phone,
        // empty password, 5-character password, unregistered number, and wrong password.
        String[][] cases = {{"", "123456", s(R.string.tel_is_null)}, {"12345", "123456", s(R.string.illegal_tel)},
                {"13800000001", "", s(R.string.pwd_null_toast)}, {"13800000001", "12345", s(R.string.pwd_short)},
                {"13899999999", "123456", s(R.string.loging_failed_not_register)}, {"13800000001", "654321", s(R.string.loging_failed_pwd_error)}};
        for (String[] k : cases) {
            // Clearing the toasts means the wait can only match a toast shown by this attempt, not
            // one left over from the previous case.
            ShadowToast.reset();
            logIn(login, k[0], k[1]);
            waitFor(() -> k[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        // After all six failures the screen is still open and no user is stored locally.
        assertFalse(login.isFinishing());
        assertNull(MyApplication.getIns().getUserDbUtil().queryUserInfo());
    }

    /**
     * Registers a new account through the screens and then logs in with it. The registration
     * result carries the phone back to the login screen, and the chosen role decides the stored
     * user type.
     */
    @Test
    public void registerThenLogIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.right_btn);
        // The register screen is opened for a result, so its intent is kept and later used to
        // deliver the result back.
        Intent regIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisteActivity reg = Robolectric.buildActivity(RegisteActivity.class, regIntent).setup().get();
        click(reg, R.id.protocal_detail_btn);
        assertEquals(s(R.string.protocal_title), text(next(reg, ProtocalActivity.class).getWindow().getDecorView(), R.id.title));

        type(reg, R.id.phone_input, "13900000001");
        click(reg, R.id.get_code);
        toast(R.string.msg_send_toast);
        // Right after the code is sent, the button shows the countdown at 89.
        assertEquals(String.format(s(R.string.get_code_new), 89), text(reg, R.id.get_code));
        // Moving the main looper clock forward 100 seconds runs the whole countdown, after which
        // the button shows its normal label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertEquals(s(R.string.get_code), text(reg, R.id.get_code));

        type(reg, R.id.name_input, "新用户");
        type(reg, R.id.input_code, server.smsCode("13900000001"));
        type(reg, R.id.pwd_input, "abcdef");
        type(reg, R.id.pwd_confirm_input, "abcdef");
        click(reg, R.id.user_role3_btn);
        click(reg, R.id.next_btn);
        waitFor(reg::isFinishing);
        assertEquals(s(R.string.register_success), ShadowToast.getTextOfLatestToast());
        // A successful registration finishes with result code 1100, and passing that result to the
        // login screen fills in the account field.
        assertEquals(1100, shadowOf(reg).getResultCode());

        shadowOf(login).receiveResult(regIntent, 1100, shadowOf(reg).getResultIntent());
        assertEquals("13900000001", ((EditText) login.findViewById(R.id.account_input)).getText().toString());
        type(login, R.id.pwd_input, "abcdef");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        // The third role button gives the stored user type "2".
        assertEquals("2", MyApplication.getIns().getUserDbUtil().queryUserInfo().userType);
    }

    /**
     * A number that is already registered is refused when asking for a code. The form then reports
     * its checks in order: passwords that do not match, no role chosen, protocol not accepted, and
     * finally the server rejecting a wrong code.
     */
    @Test
    public void registerChecksAndServerErrors() {
        RegisteActivity reg = Robolectric.setupActivity(RegisteActivity.class);
        type(reg, R.id.phone_input, "13800000000");
        click(reg, R.id.get_code);
        toast(R.string.msg_send_toast_phone_registered);

        type(reg, R.id.name_input, "某人");
        type(reg, R.id.phone_input, "13900000009");
        type(reg, R.id.input_code, "000000");
        type(reg, R.id.pwd_input, "abcdef");
        type(reg, R.id.pwd_confirm_input, "abcdeg");
        click(reg, R.id.next_btn);
        toast(R.string.pwd_not_equal_toast);
        type(reg, R.id.pwd_confirm_input, "abcdef");
        click(reg, R.id.next_btn);
        toast(R.string.no_role);
        click(reg, R.id.user_role1_btn);
        // The first click on the protocol row leaves it not accepted, as the next toast shows; the
        // second click accepts it again.
        click(reg, R.id.protocal_btn_ll);
        click(reg, R.id.next_btn);
        toast(R.string.register_protocal);
        click(reg, R.id.protocal_btn_ll);
        click(reg, R.id.next_btn);
        toast(R.string.register_failed_code_error);
        assertFalse(reg.isFinishing());
    }

    /**
     * Resetting a password takes two steps. An unknown number gets an error toast. A wrong code
     * still moves to the password step, and the code is only rejected when the new password is
     * submitted. Going back and entering the real code then succeeds, and the new password works
     * for login.
     */
    @Test
    public void forgotPasswordThenLogIn() throws IOException {
        newUser("13900000002");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.forget_pwd);
        ForgetPwdActivity f = next(login, ForgetPwdActivity.class);
        type(f, R.id.account_input, "13900000099");
        click(f, R.id.get_code);
        toast(R.string.msg_send_toast_phone_error);
        type(f, R.id.account_input, "13900000002");
        click(f, R.id.get_code);
        toast(R.string.msg_send_toast);
        type(f, R.id.input_code, "000000");
        click(f, R.id.next_btn);
        // The password step is visible even though "000000" is not the real code.
        assertEquals(View.VISIBLE, f.findViewById(R.id.pwd_ll).getVisibility());
        type(f, R.id.new_pwd_input, "654321");
        type(f, R.id.confirm_pwd_input, "654321");
        click(f, R.id.next_btn);
        toast(R.string.register_failed_code_error);
        click(f, R.id.back_btn);
        assertEquals(View.VISIBLE, f.findViewById(R.id.phone_ll).getVisibility());
        type(f, R.id.input_code, server.smsCode("13900000002"));
        click(f, R.id.next_btn);
        // The first click leaves the phone step and the second submits the new password, which is
        // still typed in from before.
        click(f, R.id.next_btn);
        waitFor(f::isFinishing);
        assertEquals(s(R.string.find_pwd_success), ShadowToast.getTextOfLatestToast());
        waitFor(logIn(Robolectric.setupActivity(LoginActivity.class), "13900000002", "654321")::isFinishing);
    }

    /**
     * Each of the three bad cases shows its toast. A successful change logs the user out locally,
     * the personal tab switches to the logged-out view, and the change screen opens LoginActivity,
     * where the new password works.
     */
    @Test
    public void changePassword() throws IOException {
        newUser("13900000003");
        login("13900000003");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.tv_personal_center);
        c.pause();
        ModifyPwdActivity m = Robolectric.setupActivity(ModifyPwdActivity.class);
        // Rows hold the old, new and confirm passwords and the expected toast: an old password
        // that is too short, new passwords that differ, and a wrong old password rejected by the
        // server.
        String[][] cases = {{"123", "abcdef", "abcdef", s(R.string.pwd_short)}, {"123456", "abcdef", "abcdeg", s(R.string.modify_pwd_tip2)},
                {"000000", "abcdef", "abcdef", s(R.string.modify_failed)}};
        for (String[] k : cases) {
            ShadowToast.reset();
            type(m, R.id.original_pwd, k[0]);
            type(m, R.id.new_pwd, k[1]);
            type(m, R.id.confirm_new_pwd, k[2]);
            click(m, R.id.right_btn);
            waitFor(() -> k[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Only the old password is retyped; the new and confirm fields still hold "abcdef" from
        // the last case.
        type(m, R.id.original_pwd, "123456");
        click(m, R.id.right_btn);
        waitFor(m::isFinishing);
        assertEquals(s(R.string.modify_pwd_success), ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.getIns().getUserDbUtil().queryUserInfo());
        c.resume();
        assertEquals(View.VISIBLE, personal(c.get()).findViewById(R.id.unlogin).getVisibility());
        assertEquals(View.GONE, personal(c.get()).findViewById(R.id.login_ll).getVisibility());
        waitFor(logIn(next(m, LoginActivity.class), "13900000003", "abcdef")::isFinishing);
    }

    @Test
    public void changeNameShowsOnThePersonalTab() {
        login("13800000000");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.tv_personal_center);
        click(personal(c.get()), R.id.head_rl);
        MyInfoActivity info = next(c.get(), MyInfoActivity.class);
        click(info, R.id.modify_name);
        ModifyNameActivity m = next(info, ModifyNameActivity.class);
        assertEquals("张船东", ((EditText) m.findViewById(R.id.modify_name)).getText().toString());
        // A name of a single space is rejected like an empty one.
        type(m, R.id.modify_name, " ");
        click(m, R.id.right_btn);
        toast(R.string.modify_name_tip);
        type(m, R.id.modify_name, "张新名");
        click(m, R.id.right_btn);
        waitFor(m::isFinishing);
        c.pause().resume();
        assertEquals("张新名", text(personal(c.get()), R.id.name));
    }

    // The camera's file:// output goes through the MediaStore that Robolectric lacks: the gallery plays the part.
    @Test
    public void changeHeadPhotoFromTheGallery() throws IOException {
        login("13800000002");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.tv_personal_center);
        click(personal(c.get()), R.id.head_rl);
        MyInfoActivity info = next(c.get(), MyInfoActivity.class);
        click(info, R.id.head_rl);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_pick).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // The picture is written to the app's cache directory and handed back as a file Uri, as if
        // the gallery had picked it.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        writePhoto(picked);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        toast(R.string.modify_success);
        String photo = userRow("13800000002").optString("photo");
        // The server stores the upload under its /files/ path, and the local user record keeps the
        // same URL as the head icon.
        assertTrue(photo.startsWith(server.base() + "/files/"));
        assertEquals(photo, MyApplication.getIns().getUserDbUtil().queryUserInfo().headIcon);

        c.pause().resume();
        ImageView head = (ImageView) personal(c.get()).findViewById(R.id.head_icon);
        // the uploaded photo, rounded: its colour in the middle, a transparent corner
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(32, 32) == 0xff336699);
        assertEquals(0, Color.alpha(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0)));
    }

    @Test
    public void logoutFromSettings() {
        login("13800000003");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        click(main, R.id.tv_personal_center);
        click(personal(main), R.id.setting_rl);
        Intent settingIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settingIntent).setup().get();
        assertEquals("4", alias());
        click(setting, R.id.logout_rl);
        waitFor(setting::isFinishing);
        assertEquals(s(R.string.logout_success), ShadowToast.getTextOfLatestToast());
        // The alias is set to an empty string rather than removed, so alias() returns "" and not
        // null.
        assertEquals("", alias());
        assertEquals("", userRow("13800000003").optString("userSign"));
        // a request after logout carries no identity of the user who left
        call(r -> ShipStatueLogic.getInstance().applyInstallCamera("13912345678", "周船东", "", r));
        // The test reads the first applyMonitor row, so no earlier row is expected in that table.
        assertEquals("", server.table("applyMonitor").optJSONObject(0).optString("userId"));
        assertEquals(1088, shadowOf(setting).getResultCode());
        shadowOf(main).receiveResult(settingIntent, 1088, shadowOf(setting).getResultIntent());
        assertEquals(0, pager(main).getCurrentItem());
        click(main, R.id.tv_personal_center);
        next(main, LoginActivity.class);
    }

    @Test
    public void clearCacheEmptiesTheImageDiskCache() throws IOException {
        File dir = new File(BitmapCommonUtils.getDiskCacheDir(RuntimeEnvironment.getApplication(), "xBitmapCache"));
        dir.mkdirs();
        new FileOutputStream(new File(dir, "cached")).close();
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        click(setting, R.id.clear_cache);
        toast(R.string.setting_clear_cache_success);
        assertFalse(dir.exists());
    }

    @Test
    public void sendFeedback() {
        login("13800000001");
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        click(setting, R.id.feedback_rl);
        FeedBackActivity f = next(setting, FeedBackActivity.class);
        click(f, R.id.confirm_btn);
        toast(R.string.feedback_content_null);
        EditText et = (EditText) f.findViewById(R.id.feedback_content);
        String text = "航".repeat(150);
        et.setText(text);
        assertEquals("150/150", text(f, R.id.input_msg_num));
        // The cursor is placed at the end so the extra character is appended after the 150 already
        // there.
        et.setSelection(150);
        et.getText().append("多");
        assertEquals(text, et.getText().toString());
        assertEquals("150/150", text(f, R.id.input_msg_num));
        click(f, R.id.confirm_btn);
        waitFor(f::isFinishing);
        assertEquals(s(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        JSONArray fb = server.table("feedback");
        JSONObject last = fb.optJSONObject(fb.length() - 1);
        assertEquals(text, last.optString("content"));
        assertEquals("13800000001", last.optString("mobile"));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        login("13800000001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.tv_personal_center);
        click(personal(c.get()), R.id.about_rl);
        View about = next(c.get(), AboutActivity.class).getWindow().getDecorView();
        // The version label is the string resource with %s replaced by 1.0.
        assertEquals(s(R.string.about_version).replace("%s", "1.0"), text(about, R.id.about_version));
        ArrayList<View> name = new ArrayList<>();
        about.findViewsWithText(name, s(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
        // The app name must appear in exactly one view of the About screen.
        assertEquals(1, name.size());
    }

    @Test
    public void personalRowsByUserTypeAndSessionLostElsewhere() throws IOException {
        // per user type 0..3: the rows shown (logistics_ll holds the cargo ship and supply rows), then rows and the screens they open
        int[] rows = {R.id.my_ship_rl, R.id.my_recruitment_rl, R.id.my_resume_rl, R.id.logistics_ll, R.id.my_ship_anchored_rl, R.id.my_company_info_rl};
        // Character r of shown[t] gives row r's visibility for user type t. For example, "000101"
        // shows only logistics_ll and my_company_info_rl for type 2.
        String[] shown = {"110000", "001000", "000101", "000011"};
        // Each entry lists pairs of a clicked view id and the activity class that the click must
        // start.
        Object[][] opens = {{R.id.my_ship_rl, MyShipActivity.class, R.id.my_recruitment_rl, MyRecruitActivity.class},
                {R.id.my_resume_rl, ApplicationDetailActivity.class},
                {R.id.my_cargo_ship_rl, MyCargoShipActivity.class, R.id.my_supply_information_rl, MySupplyInformationActivity.class,
                        R.id.my_company_info_rl, MyCompanyInfoActivity.class},
                {R.id.my_ship_anchored_rl, MyShipAnchoredActivity.class, R.id.my_company_info_rl, MyCompanyInfoActivity.class,
                        R.id.my_msg_rl, MsgListActivity.class, R.id.my_favorite_rl, MyCollectActivity.class, R.id.head_rl, MyInfoActivity.class}};
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        View tab = null;
        for (int t = 0; t < 4; t++) {
            // Logging in as type t replaces the previous user, and pausing and resuming rebuilds
            // the tab for that user.
            login("1380000000" + t);
            c.pause().resume();
            click(main, R.id.tv_personal_center);
            tab = personal(main);
            for (int r = 0; r < rows.length; r++) {
                assertEquals(t + ":" + r, shown[t].charAt(r) == '1' ? View.VISIBLE : View.GONE, tab.findViewById(rows[r]).getVisibility());
            }
            for (int i = 0; i < opens[t].length; i += 2) {
                click(tab, (Integer) opens[t][i]);
                // getNextStartedActivity takes the intent off the queue, so each click is checked
                // against its own started activity.
                assertEquals(((Class<?>) opens[t][i + 1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }

        // the same account logs in on another device: the next request here gets 1216
        post("/login/doLogin", "userName=13800000003&password=123456");
        // The tab still belongs to type 3, the user whose session was just taken over.
        click(tab, R.id.my_ship_anchored_rl);
        Activity ships = next(main, MyShipAnchoredActivity.class);
        waitFor(ships::isFinishing);
        assertEquals(s(R.string.account_exist_other), ShadowToast.getTextOfLatestToast());
        next(ships, LoginActivity.class);
        // Losing the session clears the local user, and the main screen goes back to page 0 when
        // it resumes.
        assertNull(MyApplication.getIns().getUserDbUtil().queryUserInfo());
        c.pause().resume();
        assertEquals(0, pager(main).getCurrentItem());
    }

    // --- helpers ---

    private static LoginActivity logIn(LoginActivity login, String phone, String pwd) {
        type(login, R.id.account_input, phone);
        type(login, R.id.pwd_input, pwd);
        click(login, R.id.login_btn);
        return login;
    }

    /** Registers an account (type 1, password 123456) straight at the server. */
    private static void newUser(String phone) throws IOException {
        // The code is requested first so that smsCode has a code to return for the registration.
        post("/regist/sendCode", "phone=" + phone);
        post("/regist/doRegist", "name=u&userType=1&password=123456&prePassword=123456&phone=" + phone + "&code=" + server.smsCode(phone));
    }

    /**
     * The phone must be in the users table. The loop has no bound, so past the end optJSONObject
     * returns null and the call throws NullPointerException.
     */
    private static JSONObject userRow(String phone) {
        JSONArray u = server.table("users");
        for (int i = 0; ; i++) if (u.optJSONObject(i).optString("phone").equals(phone)) return u.optJSONObject(i);
    }

    /**
     * Returns null when the alias key has never been written.
     */
    private static String alias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", 0).getString("alias", null);
    }

    private static ViewPager pager(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.customViewPager);
    }

    /**
     * The root view of the pager adapter's item at position 3, which is the personal tab.
     */
    private static View personal(MainActivity main) {
        return ((com.zenrorio.ui.adapter.MainAdapter) pager(main).getAdapter()).getItem(3).getView();
    }

    /**
     * Takes the next started intent, asserts that it targets cls, and builds and sets up that
     * activity from it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void toast(int id) {
        waitFor(() -> s(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Accepts either an Activity or a View as the root to search.
     */
    private static View find(Object root, int id) {
        return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
    }

    private static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events, so length limits that only react to edits may
     * not apply.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Object root, int id) {
        find(root, id).performClick();
    }
}
