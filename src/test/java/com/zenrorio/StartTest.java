/*
 * Starts the app from its splash screen and checks each branch of start. A first launch goes
 * through the three-page guide to the main screen, and a second launch goes straight to the main
 * screen. The tests also cover the update offer and its download, the automatic login of a stored
 * account with push id registration, an offline start and refused stored accounts, tab switching
 * with the personal tab gated by login, and the home tab's banner and freight strip. next advances
 * looper time so the splash's timed step runs, and the helpers check tabs by pager position,
 * drawable resource ids and text colors.
 */
package com.zenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrorio.logic.HomePageLogic;
import com.zenrorio.model.LogisticsBean;
import com.zenrorio.model.UserBean;
import com.zenrorio.ui.activity.GuidePageActivity;
import com.zenrorio.ui.activity.MainActivity;
import com.zenrorio.ui.activity.SplashActivity;
import com.zenrorio.ui.activity.my.LoginActivity;
import com.zenrorio.ui.fragment.HomePageFragment;
import com.zenrorio.ui.fragment.PersonalFragment;
import com.zenrorio.ui.view.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

public class StartTest extends AppTestBase {

    /** Starts the app: its launcher screen. */
    private static SplashActivity splash() {
        // The reset clears earlier dialogs, so offer sees only a dialog raised by this start.
        ShadowAlertDialog.reset();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Runs the splash until it opens the next screen, as its one-second wait passes. */
    private static Intent next(Activity screen) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each poll advances main-looper time by 200 ms so the timed step comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return (next[0] = shadowOf(screen).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    private static int res(ImageView v) {
        // Drawables are compared by the resource id they were made from.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** Swipes the guide one page on (to the left) or back. */
    private static void swipe(View v, boolean on) {
        long t = SystemClock.uptimeMillis();
        // Forward runs x 300, then 200, then 20, a 280 px drag to the left. Back runs 20, then
        // 120, then 300.
        int[] x = on ? new int[]{300, 200, 20} : new int[]{20, 120, 300};
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x[0], 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x[1], 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x[2], 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x[2], 100, 0));
    }

    /** Waits for the splash's update dialog. */
    private static AlertDialog offer() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.has_new_version), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Fragment page(MainActivity main, int tab) {
        // The tab's fragment is read from the pager's FragmentPagerAdapter by position.
        return ((FragmentPagerAdapter) ((CustomViewPager) main.findViewById(R.id.customViewPager)).getAdapter()).getItem(tab);
    }

    private static void assertTab(MainActivity main, int tab) {
        int[] ids = {R.id.tv_home_page, R.id.tv_cb_assistant, R.id.tv_cb_group, R.id.tv_personal_center};
        int[] icons = {R.drawable.firstpage, R.drawable.chuanbiaozhushou, R.drawable.chuanlianqunzu, R.drawable.my};
        int[] pressed = {R.drawable.firstpage_press, R.drawable.chuanbiaozhushou_press, R.drawable.chuanlianqunzu_press, R.drawable.my_press};
        assertEquals(tab, ((CustomViewPager) main.findViewById(R.id.customViewPager)).getCurrentItem());
        assertTrue(page(main, tab).isAdded() && page(main, tab).getUserVisibleHint());
        for (int i = 0; i < 4; i++) {
            TextView tv = main.findViewById(ids[i]);
            // Index 1 of getCompoundDrawables is the top drawable, and only the selected tab must
            // show its pressed icon.
            assertEquals(i == tab ? pressed[i] : icons[i], shadowOf(tv.getCompoundDrawables()[1]).getCreatedFromResId());
            assertEquals(main.getResources().getColor(i == tab ? R.color.main_color : R.color.text_dark_gray), tv.getCurrentTextColor());
        }
    }

    @Test
    public void firstStartShowsTheGuideThenMainSecondStartGoesToMain() {
        Intent intent = next(splash());
        assertEquals(GuidePageActivity.class.getName(), intent.getComponent().getClassName());
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, intent).setup().get();
        ImageView[] dots = {guide.findViewById(R.id.dot1), guide.findViewById(R.id.dot2), guide.findViewById(R.id.dot3)};
        View start = guide.findViewById(R.id.start_main);
        // This covers pages 1 and 2 (counting from 0). After each forward swipe only that page's
        // dot is selected, and the start button stays hidden until the last page.
        for (int page = 1; page < 3; page++) {
            assertEquals(View.GONE, start.getVisibility());
            swipe(guide.findViewById(R.id.scroll_view), true);
            for (int i = 0; i < 3; i++) {
                assertEquals(i == page ? R.drawable.splash_dot_select : R.drawable.splash_dot_unselect, res(dots[i]));
            }
        }
        assertEquals(View.VISIBLE, start.getVisibility());
        // Swiping back from the last page selects the middle dot again and hides start.
        swipe(guide.findViewById(R.id.scroll_view), false);
        assertEquals(R.drawable.splash_dot_select, res(dots[1]));
        assertEquals(R.drawable.splash_dot_unselect, res(dots[2]));
        assertEquals(View.GONE, start.getVisibility());
        // The start button is only visible on the last page, so the guide must return there before
        // the click.
        swipe(guide.findViewById(R.id.scroll_view), true);
        start.performClick();
        assertTrue(guide.isFinishing());
        intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTab(main, 0);
        assertTrue(page(main, 0) instanceof HomePageFragment);

        // The guide has been seen, so a second start is expected to go straight to MainActivity
        // and finish the splash.
        SplashActivity again = splash();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aNewVersionIsOfferedAndDownloadedAnImportantOneCannotBePutOff() throws Exception {
        // The server reports a newer version. A normal update can be put off, after which the
        // start goes on.
        server.setVersion("2.0", "normal");
        try {
            SplashActivity splash = splash();
            AlertDialog dialog = offer();
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            assertNotNull(next(splash));

            splash = splash();
            offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            byte[] apk;
            // The file is fetched directly from the server so that the download on external
            // storage can be compared byte for byte.
            try (InputStream in = new URL(server.base() + "/files/app.apk").openStream()) {
                apk = in.readAllBytes();
            }
            File file = new File(Environment.getExternalStorageDirectory(), "ZenroRio/ZenroRio.apk");
            // The download is complete once the file reaches the served length.
            waitFor(() -> file.length() == apk.length);
            assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
            // the stand-in package is not signed like the app: it is not installed and the start goes on
            assertNotNull(next(splash));

            server.setVersion("2.0", "important");
            splash();
            dialog = offer();
            // An important update hides the put-off button and cannot be cancelled.
            assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
            assertFalse(shadowOf(dialog).isCancelable());
        } finally {
            // The server's version is set back to its earlier value so that later tests get no
            // offer.
            server.setVersion("1.0", "normal");
        }
    }

    @Test
    public void aStoredAccountLogsInAtStartAndRegistersItsPushId() {
        UserBean stored = new UserBean();
        stored.account = "13800000001";
        stored.pwd = "123456";
        MyApplication.getIns().getUserDbUtil().saveUserInfo(stored);
        // Idling lets any work the save queued on the main looper finish.
        shadowOf(Looper.getMainLooper()).idle();
        String registerId = MyApplication.getIns().getRegisterIdUtil().getRegisterId();
        assertFalse(registerId.isEmpty());

        splash();
        // The stored account logs in as user "2", and the server must record this device's push id
        // for that user.
        waitFor(() -> registerId.equals(server.jpushId("2")));
        assertEquals("2", MyApplication.userBean.userId);
        assertEquals("2", MyApplication.getIns().getUserDbUtil().queryUserInfo().userId);
    }

    @Test
    public void withoutNetworkTheStartGoesOnAndARefusedStoredAccountIsForgotten() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the splash shows check_net_failed and still moves on to the
        // guide.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity offline = splash();
        assertEquals(str(R.string.check_net_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(GuidePageActivity.class.getName(), next(offline).getComponent().getClassName());
        shadowOf(cm).setActiveNetworkInfo(network);

        String[] accounts = {"13800000000", "13900000000"};
        // The first account gets a wrong password and the second is not registered, and each case
        // expects its own toast.
        int[] toasts = {R.string.loging_failed_pwd_error, R.string.loging_failed_not_register};
        for (int i = 0; i < 2; i++) {
            UserBean stored = new UserBean();
            stored.account = accounts[i];
            stored.pwd = i == 0 ? "654321" : "123456";
            MyApplication.getIns().getUserDbUtil().saveUserInfo(stored);
            // The toast is reset so the wait below sees only the toast from this start.
            ShadowToast.reset();
            splash();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(str(toasts[i]), ShadowToast.getTextOfLatestToast());
            // A refused account is cleared both from the database and from the static
            // MyApplication.userBean.
            assertNull(MyApplication.getIns().getUserDbUtil().queryUserInfo());
            assertNull(MyApplication.userBean);
        }
    }

    @Test
    public void theTabsSwitchAndThePersonalTabWantsALogin() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        int[] ids = {R.id.tv_home_page, R.id.tv_cb_assistant, R.id.tv_cb_group};
        // The order 2, 1, 0 makes each click leave the tab that was selected before it.
        for (int i : new int[]{2, 1, 0}) {
            main.findViewById(ids[i]).performClick();
            assertTab(main, i);
        }
        // Logged out, the personal tab opens login and the pager stays on tab 0, also after a
        // resume.
        main.findViewById(R.id.tv_personal_center).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTab(main, 0);
        c.pause().resume();
        assertTab(main, 0);

        c.pause();
        // The login happens while the activity is paused, and on resume the personal tab is
        // expected to be selected.
        login("13800000003");
        c.resume();
        assertTab(main, 3);
        assertTrue(page(main, 3) instanceof PersonalFragment);
        main.findViewById(R.id.tv_home_page).performClick();
        main.findViewById(R.id.tv_personal_center).performClick();
        assertTab(main, 3);
        // Once logged in, the personal tab switches directly and starts no login screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theHomeTabShowsBannersFreightAndTheCity() {
        // curCity is set before the screen is built, yet the label is expected to show another
        // city, so the label is not read straight from curCity.
        MyApplication.curCity = "武汉市";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout dots = main.findViewById(R.id.frame_dian);
        Gallery freight = main.findViewById(R.id.logistics_gallery);
        // Two children in the dots row match two banners, and the first dot is the focused one.
        waitFor(() -> dots.getChildCount() == 2 && freight.getAdapter().getCount() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.default_iv).getVisibility());
        assertEquals(R.drawable.dot_focus, res((ImageView) dots.getChildAt(0)));
        assertEquals(R.drawable.dot_unfocus, res((ImageView) dots.getChildAt(1)));
        assertEquals("钢材", ((LogisticsBean) freight.getAdapter().getItem(0)).goodsName);
        assertEquals("南京市", ((TextView) main.findViewById(R.id.current_location)).getText().toString());

        // the home tab made anew shows the banner again; with no freight left the strip is hidden
        login("13800000002");
        // Deleting supply information 1 and 2 as the logged-in user leaves the freight strip with
        // nothing to show when the tab is built again.
        for (int id : new int[]{1, 2}) call(r -> HomePageLogic.getInstance().deleteSupplyInformation(id, r));
        main.findViewById(R.id.tv_personal_center).performClick();
        // the slide to that tab ends in the frames drawn meanwhile, and the home tab's view is let go
        CustomViewPager pager = main.findViewById(R.id.customViewPager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        main.findViewById(R.id.tv_home_page).performClick();
        Gallery banner = main.findViewById(R.id.gallery);
        Gallery strip = main.findViewById(R.id.logistics_gallery);
        // The rebuilt home tab's banner must load again and its freight strip must be hidden.
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0 && strip.getVisibility() == View.GONE);
    }
}
