/*
 * Drives the app's web-backed screens under Robolectric and checks which URL each WebView loaded,
 * back-key history walking, tel: link handling, the no-network view, the favourites lists and the
 * group tab. Screens are reached the way the app reaches them: tab clicks, JavaScript bridge calls
 * and started intents. The helpers share one pattern: act, idle the main looper so posted work
 * runs, then read state through Robolectric shadows. next() takes each started intent from the
 * shadow, checks its target class and launches that class with the same intent.
 */
package com.zenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrorio.ui.activity.MainActivity;
import com.zenrorio.ui.activity.homepage.RepairMaintenanceActivity;
import com.zenrorio.ui.activity.homepage.ShipFittingsActivity;
import com.zenrorio.ui.activity.my.CollectDetailActivity;
import com.zenrorio.ui.activity.my.MyCollectActivity;
import com.zenrorio.ui.activity.shiphelper.AquaticLifeActivity;
import com.zenrorio.ui.activity.shiphelper.WaterLevelActivity;
import com.zenrorio.ui.activity.shiphelper.WeatherForecastActivity;
import com.zenrorio.ui.fragment.ShipAssitantFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WebPagesTest extends AppTestBase {
    /**
     * Each test appends the userId its login is expected to map to; for example, after
     * login("13800000000"), KEY + "1" ends in &deviceSystem=android&userId=1.
     */
    private static final String KEY = "?appKey=YOUR_APP_KEY&deviceSystem=android&userId=";

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs anything posted to the main looper during creation, so fragments and page loads are
        // in place before tests read views.
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the pager's page i on this screen. */
    private static View page(Activity a, int i) {
        // Index 1 is the assistant tab and 2 the group tab on MainActivity; 0 and 1 are the level
        // and trend tabs on WaterLevelActivity.
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.customViewPager)).getAdapter()).getItem(i).getView();
    }

    private static WebView web(View v) {
        return (WebView) v.findViewById(R.id.detail_wv);
    }

    private static String url(View v) {
        // The shadow records the last URL passed to loadUrl, so this is null when nothing was
        // loaded, which the no-network test relies on.
        return shadowOf(web(v)).getLastLoadedUrl();
    }

    /** The web view has walked through pages a, b and c. */
    private static void browse(View v) {
        // Leaves c as the current entry, so one back press lands on b and a second on a.
        for (String p : new String[]{"a", "b", "c"}) {
            shadowOf(web(v)).pushEntryToHistory("http://page/" + p);
        }
    }

    private static void back(Activity a) {
        // Both halves are sent, so the activity sees a full back press whichever key callback it
        // handles.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The shadow hands out each started intent once, so the next call reads the following one,
        // or null when none is left.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Building from the same intent passes its extras on to the new screen.
        T a = Robolectric.buildActivity(cls, i).setup().get();
        idle();
        return a;
    }

    private static ShipAssitantFragment.JavascriptInterface assistant(MainActivity main) {
        main.findViewById(R.id.tv_cb_assistant).performClick();
        idle();
        // The assistant page registers this bridge under titleListener; tests call getTitle
        // directly, as the page's JavaScript would.
        return (ShipAssitantFragment.JavascriptInterface) shadowOf(web(page(main, 1))).getJavascriptInterface("titleListener");
    }

    @Test
    public void shipAssistantPageOpensHelpersAndBackStepsOnePage() {
        login("13800000000");
        MainActivity main = main();
        ShipAssitantFragment.JavascriptInterface bridge = assistant(main);
        View tab = page(main, 1);
        assertEquals("https://www.shipportal.example/ship_wap/ship_assistant.html" + KEY + "1", url(tab));

        // Each known title starts its helper activity; next() checks that and builds it so its
        // page URL can be read.
        bridge.getTitle(main.getString(R.string.weather_forecast));
        assertEquals("https://www.shiphelper.example/ship_wap/ship_water_weather.html" + KEY + "1",
                url(next(main, WeatherForecastActivity.class).getWindow().getDecorView()));
        bridge.getTitle(main.getString(R.string.aquatic_life));
        AquaticLifeActivity life = next(main, AquaticLifeActivity.class);
        View lifeView = life.getWindow().getDecorView();
        assertEquals("https://www.shiphelper.example/ship_wap/ship_water_life.html" + KEY + "1", url(lifeView));
        ((AquaticLifeActivity.JavascriptInterface) shadowOf(web(lifeView)).getJavascriptInterface("titleListener")).getTitle("渔船补给");
        // Lets whatever the aquatic page's own bridge queued on the main looper run before the
        // title text is read.
        idle();
        assertEquals("渔船补给", ((TextView) life.findViewById(R.id.title)).getText().toString());
        bridge.getTitle(main.getString(R.string.water_level_info));
        assertEquals(WaterLevelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A title the bridge has no screen for starts nothing, so no intent is queued.
        bridge.getTitle("船舶导航");
        assertNull(shadowOf(main).getNextStartedActivity());

        browse(tab);
        // Back walks the WebView history first (c to b, then b to a), and only the third press,
        // with no history left, finishes MainActivity.
        back(main);
        assertEquals("http://page/b", web(tab).getOriginalUrl());
        back(main);
        assertEquals("http://page/a", web(tab).getOriginalUrl());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void waterLevelShowsLevelAndTrendTabsAndBackStepsOnePage() {
        login("13800000001");
        MainActivity main = main();
        assistant(main).getTitle(main.getString(R.string.water_level_info));
        WaterLevelActivity water = next(main, WaterLevelActivity.class);
        View level = page(water, 0);
        // After login("13800000001") the pages expect userId=2; page 0 is the level tab shown on
        // arrival.
        assertEquals("https://www.shipservice.example/ship_wap/ship_water_level.html" + KEY + "2", url(level));
        water.findViewById(R.id.water_regime_info_btn).performClick();
        idle();
        View trend = page(water, 1);
        assertEquals("https://www.shipservice.example/ship_wap/ship_water_trend.html" + KEY + "2", url(trend));

        browse(trend);
        back(water);
        assertEquals("http://page/b", web(trend).getOriginalUrl());
        // The screen's own back button steps the web history the same way the back key does.
        water.findViewById(R.id.back_btn).performClick();
        assertEquals("http://page/a", web(trend).getOriginalUrl());
        assertFalse(water.isFinishing());
        water.findViewById(R.id.water_level_info_btn).performClick();
        // The level tab was never browsed, so this press finishes the activity.
        back(water);
        assertTrue(water.isFinishing());
    }

    /** Taps the home tab's button, checks the page it opens and taps a tel: link on it. */
    private static void homePage(MainActivity main, int button, Class<? extends Activity> cls, String url) {
        main.findViewById(button).performClick();
        Activity a = next(main, cls);
        WebView wv = web(a.getWindow().getDecorView());
        assertEquals(url + KEY + "3", shadowOf(wv).getLastLoadedUrl());
        // True means the client handled the tel: link instead of loading it, by starting a VIEW
        // intent with the same URI, as checked below.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "tel:13900000007"));
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:13900000007", call.getDataString());
    }

    @Test
    public void repairAndPartsPagesLoadFromHomeAndTelLinksCall() {
        login("13800000002");
        MainActivity main = main();
        // The only caller logs in as 13800000002, for which the pages expect userId=3.
        homePage(main, R.id.repair_maintenance, RepairMaintenanceActivity.class, "https://www.shipservice.example/ship_wap/ship_repair.html");
        homePage(main, R.id.ship_fittings, ShipFittingsActivity.class, "https://www.shipportal.example/ship_wap/ship_parts.html");
    }

    @Test
    public void withoutNetworkEveryWebPageShowsTheNoNetworkView() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, every screen below must show no_net, hide its WebView and never
        // call loadUrl.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = main();
        assistant(main);
        // Built directly rather than through next(), since nothing on MainActivity starts it in
        // this test.
        Activity water = Robolectric.buildActivity(WaterLevelActivity.class).setup().get();
        water.findViewById(R.id.water_regime_info_btn).performClick();
        idle();
        View[] views = {page(main, 1), page(water, 0), page(water, 1),
                Robolectric.setupActivity(RepairMaintenanceActivity.class).getWindow().getDecorView(),
                Robolectric.setupActivity(ShipFittingsActivity.class).getWindow().getDecorView(),
                Robolectric.setupActivity(WeatherForecastActivity.class).getWindow().getDecorView(),
                Robolectric.setupActivity(AquaticLifeActivity.class).getWindow().getDecorView()};
        for (View v : views) {
            assertEquals(View.VISIBLE, v.findViewById(R.id.no_net).getVisibility());
            assertEquals(View.GONE, web(v).getVisibility());
            assertNull(url(v));
        }
    }

    /** Slides the list's first row to the left and taps the delete button it shows. */
    private static void slideAndDelete(ListView list) {
        View row = list.getChildAt(1);
        // Starts at 80% of the row width, at mid-height; on a 480 px row that is x = 384, and the
        // 150 px move ends at x = 234.
        float x = row.getWidth() * 0.8f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The three events share down time t, and their event times t, t+50 and t+100 make one
        // leftward swipe that should reveal the row's delete button.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 150, y, 0));
        View delete = row.findViewById(R.id.delete_action);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
    }

    private static ListView list(Activity a, int page) {
        ListView list = (ListView) page(a, page).findViewById(R.id.list);
        // Waits for more than two adapter entries or a visible no_data view, and returns either
        // way, so callers still assert on the rows.
        waitFor(() -> list.getAdapter().getCount() > 2 || page(a, page).findViewById(R.id.no_data).isShown());
        return list;
    }

    @Test
    public void favouritesListPartsAndShopsAndSlideDeletes() {
        login("13800000001");
        MainActivity main = main();
        main.findViewById(R.id.tv_personal_center).performClick();
        idle();
        main.findViewById(R.id.my_favorite_rl).performClick();
        MyCollectActivity collect = next(main, MyCollectActivity.class);

        ListView parts = list(collect, 0);
        failedLoads(parts);
        assertEquals("船用柴油机滤清器", ((TextView) parts.getChildAt(1).findViewById(R.id.parts_name)).getText().toString());
        slideAndDelete(parts);
        // The wait ends once the list has emptied and shows no_data, which marks the delete as
        // done.
        waitFor(() -> page(collect, 0).findViewById(R.id.no_data).isShown());
        assertEquals(collect.getString(R.string.cancel_collect_success), ShadowToast.getTextOfLatestToast());
        // Checks that the server's stored JSON no longer holds the deleted favourite's id 3.
        assertFalse(server.table("partsCollections").toString().contains("\"id\":\"3\""));

        collect.findViewById(R.id.shop_collect_btn).performClick();
        ListView shops = list(collect, 1);
        assertEquals("江城船舶修造厂", ((TextView) shops.getChildAt(1).findViewById(R.id.parts_name)).getText().toString());
        slideAndDelete(shops);
        waitFor(() -> page(collect, 1).findViewById(R.id.no_data).isShown());
        assertFalse(server.table("shopCollections").toString().contains("\"id\":\"3\""));
    }

    @Test
    public void tappingAFavouriteOpensItsDetailPage() {
        login("13800000000");
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView parts = list(collect, 0);
        parts.performItemClick(parts.getChildAt(1), 1, 0);
        CollectDetailActivity detail = next(collect, CollectDetailActivity.class);
        String site = "https://www.shipinfo.example/ship_wap/";
        // Detail URLs follow a different layout from KEY: the item id comes first, the key follows
        // after &, and deviceSystem is iOS.
        String tail = "&appKey=YOUR_APP_KEY&deviceSystem=iOS&userId=1";
        assertEquals(site + "ship_parts_detail.html?partsId=2" + tail, url(detail.getWindow().getDecorView()));
        assertEquals(collect.getString(R.string.parts_collect), ((TextView) detail.findViewById(R.id.title)).getText().toString());

        collect.findViewById(R.id.shop_collect_btn).performClick();
        ListView shops = list(collect, 1);
        shops.performItemClick(shops.getChildAt(1), 1, 0);
        assertEquals(site + "ship_parts_shop.html?partsCompanyId=2" + tail, url(next(collect, CollectDetailActivity.class).getWindow().getDecorView()));
        // The shop list also holds repair companies: row 2 opens the repair detail page by
        // companyId instead of a shop page.
        shops.performItemClick(shops.getChildAt(2), 2, 0);
        assertEquals(site + "ship_repair_detail.html?companyId=1" + tail, url(next(collect, CollectDetailActivity.class).getWindow().getDecorView()));
    }

    @Test
    public void shipGroupTabShowsItsPage() {
        MainActivity main = main();
        main.findViewById(R.id.tv_cb_group).performClick();
        idle();
        // Tapping the group tab selects pager page 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.customViewPager)).getCurrentItem());
        TextView title = (TextView) page(main, 2).findViewById(R.id.title);
        assertTrue(title.isShown());
        assertEquals("船货群", title.getText().toString());
    }
}
