/*
 * Opens the launcher screen and follows each started activity for up to five screens, idling the
 * main looper until a screen starts the next one. When a screen starts nothing and has a
 * start_main view, that view is clicked to continue. Each screen's visible texts are printed and
 * its decor view is drawn to a PNG.
 */
package com.zenrorio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The app's start as its users start it: the launcher activity under Robolectric, against the server
 * replacement on 127.0.0.1:8123 (started here unless one is running). It follows the screens the app
 * opens up to MainActivity, prints each screen's texts and saves a PNG of it under target/screens.
 * Not a test of its own: run it with `mvn -q test -Dtest=StartApp` (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = null;
        // A successful connect means a server is already listening, so StubServer is started only
        // when the connect fails.
        try {
            new Socket("127.0.0.1", 8123).close();
        } catch (Exception notRunning) {
            server = StubServer.start(8123);
        }
        System.setProperty("zenrorio.server", "http://127.0.0.1:8123");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenrorio");
        // At most five screens are followed, which stops a chain of screens that never ends.
        for (int i = 0; intent != null && i < 5; i++) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            intent = null;
            // Up to 100 rounds, each advancing looper time by 100 ms and sleeping 30 ms of real
            // time, which allows work off the main thread to finish.
            for (int t = 0; t < 100 && intent == null; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(30);
                intent = shadowOf(screen).getNextStartedActivity();
            }
            show(screen);
            View start = screen.findViewById(R.id.start_main);
            // A screen that starts nothing on its own is pushed on through its start_main view, if
            // it has one.
            if (intent == null && start != null) {
                System.out.println("点击: " + ((TextView) start).getText());
                start.performClick();
                intent = shadowOf(screen).getNextStartedActivity();
            }
        }
        // Only a server started here is stopped, and one that was already running is left alone.
        if (server != null) {
            server.stop();
        }
    }

    private static void show(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        System.out.println("== " + name);
        View root = screen.getWindow().getDecorView();
        texts(root);
        // The bitmap takes the decor view's measured size, so the screen must already be laid out
        // by setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view) {
        // A view that is not visible is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
