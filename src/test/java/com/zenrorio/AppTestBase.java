package com.zenrorio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.ui.activity.my.LoginActivity;
import com.zenrorio.utils.http.HttpUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

/** Runs each test class against its own server replacement, the app pointed at it by HttpUtils' setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("zenrorio.server", server.base());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearStatics() {
        // the sandbox keeps static fields from one test to the next
        MyApplication.userBean = null;
        MyApplication.isHasNewMsg = false;
        MyApplication.isOtherLogin = false;
        failing(false);
    }

    @After
    public void cancelRequests() throws ReflectiveOperationException, InterruptedException {
        // an answer still on its way would reach the next test's main looper and a window that is gone,
        // so the requests and their JSON parsers end here, while what they post is cleared with this test's looper
        Field client = HttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        ((AsyncHttpClient) client.get(null)).cancelAllRequests(true);
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && inHttp(); ) {
            Thread.sleep(10);
        }
    }

    private static boolean inHttp() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith("com.loopj.android.http.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Logs in through the login screen, as a user does; the seed accounts' password is 123456. */
    protected static void login(String phone) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.account_input)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_input)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
    }

    /** Runs one request of the app's logic and waits for its answer. */
    protected static void call(Consumer<ResponseInterface> req) {
        boolean[] done = {false};
        req.accept(new ResponseInterface() {
            @Override
            public void onSuccess(Object result) {
                done[0] = true;
            }

            @Override
            public void onFailed(int statusCode, Object errorResponse) {
                fail("HTTP " + statusCode);
            }
        });
        waitFor(() -> done[0]);
    }

    /** Posts a form to the server replacement as another device would. */
    protected static void post(String action, String body) throws IOException {
        HttpURLConnection h = (HttpURLConnection) new URL(server.base() + "/Ship_Server/app" + action).openConnection();
        h.setDoOutput(true);
        try (OutputStream o = h.getOutputStream()) {
            o.write(body.getBytes("UTF-8"));
        }
        h.getInputStream().close();
    }

    /** A 64 px square photo of one colour, 0xff336699, as the camera or gallery would hand it over. */
    protected static void writePhoto(File f) throws IOException {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        try (OutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** Runs the step with the network gone, as in a tunnel, and gives it back after. */
    protected static void offline(Runnable step) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        step.run();
        shadowOf(cm).setActiveNetworkInfo(net);
    }

    /** While on, every request fails: the server answers with a picture where JSON belongs. */
    protected static void failing(boolean on) {
        System.setProperty("zenrorio.server", server.base() + (on ? "/files/placeholder.png?" : ""));
    }

    /** Scrolls a list to its last row and lets it come to rest there. */
    protected static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        int total = list.getAdapter().getCount();
        l.onScroll(list, total - 5, 5, total);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls a pull-refresh list down from its top and lets go. */
    protected static void pull(ListView list) {
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 50, a == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
        }
    }

    /** Whether a pull-refresh list still shows its refreshing header. */
    protected static boolean refreshing(ListView list) {
        return list.getAdapter().getView(0, null, list).getPaddingTop() >= 0;
    }

    /** Whether a pull-refresh list still shows its loading footer. */
    protected static boolean loading(ListView list) {
        View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((ViewGroup) foot).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /**
     * Pulls and scrolls the list to its end with no network, then scrolls to its end while the
     * server fails: each time the list's indicator ends, so that the next try goes out.
     */
    protected static void failedLoads(ListView list) {
        offline(() -> {
            pull(list);
            assertFalse(refreshing(list));
            scrollToEnd(list);
            assertFalse(loading(list));
        });
        failing(true);
        scrollToEnd(list);
        waitFor(() -> !loading(list));
        failing(false);
    }

    /** Lets the main looper run, as the server's answers come back, until cond holds. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }
}
