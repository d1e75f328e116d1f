/*
 * Drives the ship-dynamics screens under Robolectric: the status map, ship search, changing the
 * owner's shown ship, map resizing, the three-day track, camera live view and camera install
 * requests. Most tests log in through the base class, build ShipStatueActivity with statue(), then
 * follow the intents the screens actually fire, using open() for started activities and
 * receiveResult for results, so each hop checks real navigation. Asynchronous loads are awaited on
 * visible state with waitFor, chiefly through loaded(), which waits until the map's info window
 * names the expected ship. Server-side effects are read back from the base class's server tables.
 */
package com.zenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.babelstar.gviewer.NetClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.zenrorio.logic.ShipInquiryLogic;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.ui.activity.MainActivity;
import com.zenrorio.ui.activity.homepage.InstallCameraApplyActivity;
import com.zenrorio.ui.activity.homepage.MonitorActivity;
import com.zenrorio.ui.activity.homepage.SearchShipActivity;
import com.zenrorio.ui.activity.homepage.ShipStatueActivity;
import com.zenrorio.ui.activity.homepage.ShipTrajectoryActivity;
import com.zenrorio.ui.activity.homepage.ViewCameraListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

public class ShipDynamicsTest extends AppTestBase {

    @Test
    public void ownerSeesTrackerStatusOnMapOthersAreToldThereIsNoShip() {
        // This account owns no ship, so opening the status screen ends in the ship-name-null toast
        // instead of a map.
        login("13800000001");
        statue();
        assertToast(R.string.ship_name_null);

        login("13800000000");
        // Going through MainActivity's ship_dynamics button checks that the home page really
        // launches the status screen, because open() asserts the started component's class.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ship_dynamics).performClick();
        ShipStatueActivity a = open(main, ShipStatueActivity.class);
        BaiduMap map = loaded(a, "长江明珠/413000001");
        // The ship marker is the first overlay, and its position agrees with the info window to
        // within 1e-4 degrees.
        Marker m = (Marker) map.getOverlays().get(0);
        assertEquals(30.5910, m.getPosition().latitude, 1e-4);
        assertEquals(114.2966, m.getPosition().longitude, 1e-4);
        View w = map.getInfoWindow().getView();
        // Exact strings pin how each info-window row is formatted, including the "--" placeholder
        // for an unknown ship type.
        assertEquals("经纬度：东经114.2965，北纬30.5910", text(w, R.id.ship_la_lng));
        assertEquals("位置：北纬30.5910°，东经114.2966°", text(w, R.id.ship_address));
        assertEquals("船首向：86°  船速：8.5", text(w, R.id.ship_head_speed));
        assertEquals("船型：--  状态：在航", text(w, R.id.ship_statue_type));
        assertEquals("最后时间：2024-05-20 10:30", text(w, R.id.ship_time));
        assertEquals("长江明珠", text(a, R.id.title));
        assertEquals("3.2", text(a, R.id.ship_speed));
        assertEquals("90", text(a, R.id.ship_heading));
        assertEquals("东经114.2965", text(a, R.id.ship_mmsi));
        assertEquals("北纬30.5910", text(a, R.id.ship_upload_time));
        assertEquals("15.8", text(a, R.id.ship_navigation_statue));
    }

    @Test
    public void searchByChineseNameKeepsHistoryAndShowsThatShip() {
        login("13800000000");
        ShipStatueActivity a = statue();
        loaded(a, "长江明珠/413000001");
        // search_ll starts SearchShipActivity for a result; the captured request intent is used
        // both to build the search screen and to hand its result back to the status screen.
        a.findViewById(R.id.search_ll).performClick();
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        SearchShipActivity s = Robolectric.buildActivity(SearchShipActivity.class, req).setup().get();
        search(s, "金港顺风");
        waitFor(s::isFinishing);
        // 100 is the result code the status screen takes as a chosen ship;
        // cameraOfAShipNotOwnedIsRefused delivers the same code by hand.
        assertEquals(100, shadowOf(s).getResultCode());
        shadowOf(a).receiveResult(req, 100, shadowOf(s).getResultIntent());
        BaiduMap map = loaded(a, "金港顺风/413000004");
        assertEquals("金港顺风", text(a, R.id.title));
        // The map recentres on the newly chosen ship, not only the title and info window.
        assertEquals(29.7161, map.getMapStatus().target.latitude, 1e-4);

        // A second search screen built from the same request reads the stored history, where the
        // ship just found sits at position 1.
        SearchShipActivity again = Robolectric.buildActivity(SearchShipActivity.class, req).setup().get();
        ListView history = again.findViewById(R.id.search_result_list);
        assertEquals("金港顺风", ((ShipInfo) history.getItemAtPosition(1)).shipName);
        // Clicking a history entry finishes the screen with that ship as the result, with no new
        // search.
        history.performItemClick(null, 1, 1);
        waitFor(again::isFinishing);
        assertEquals("413000004", ((ShipInfo) shadowOf(again).getResultIntent().getSerializableExtra("shipInfo")).shipMmsi);
    }

    @Test
    public void searchRejectsEmptyAndLettersShowsNotFoundUnlessOneHitAndReadsByWords() {
        // No login is needed here, because these checks happen on the input before any lookup.
        SearchShipActivity s = Robolectric.buildActivity(SearchShipActivity.class).setup().get();
        search(s, "");
        assertToast(R.string.search_key_null);
        // Latin letters are refused: the key must be Chinese characters or digits.
        search(s, "浙A001");
        assertToast(R.string.china_or_numb);
        TextView failed = s.findViewById(R.id.search_key);
        search(s, "不存在");
        // A failed lookup puts the key into the not-found sentence, shows the failure panel and
        // hides the result list.
        waitFor(() -> failed.getText().toString().equals("没有找到与“不存在”相关的船舶"));
        assertEquals(View.VISIBLE, s.findViewById(R.id.search_failed_ll).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.search_result_list).getVisibility());
        // 汉 is HAN, found in two ships' pinyin: not one hit
        search(s, "汉");
        waitFor(() -> failed.getText().toString().equals("没有找到与“汉”相关的船舶"));
        // The screen stays open, since it only finishes on exactly one match.
        assertFalse(s.isFinishing());
        // 长 reads CHANG in 长江, not its first reading ZHANG: the one ship is found
        search(s, "长江明珠");
        waitFor(s::isFinishing);
        assertEquals("413000001", ((ShipInfo) shadowOf(s).getResultIntent().getSerializableExtra("shipInfo")).shipMmsi);
    }

    @Test
    public void ownerChangesTheShownShip() throws IOException {
        // A fresh owner gets two ships, added in order; the status screen then opens on the second
        // one added.
        newOwner("13800000010", "金港顺风", "413000004", "江海通达", "413000003");
        ShipStatueActivity a = statue();
        loaded(a, "江海通达/413000003");
        // The ship-switch button is shown for this owner, and its dialog lists both ships.
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_btn).getVisibility());
        a.findViewById(R.id.right_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ship_list) != null);
        ListView ships = ShadowDialog.getLatestDialog().findViewById(R.id.ship_list);
        assertEquals(2, ships.getCount());
        assertEquals("金港顺风", ((ShipInfo) ships.getItemAtPosition(1)).shipName);
        // Picking the other ship reloads the map and moves its centre to that ship's longitude.
        ships.performItemClick(null, 1, 1);
        BaiduMap map = loaded(a, "金港顺风/413000004");
        assertEquals("金港顺风", text(a, R.id.title));
        assertEquals(116.0215, map.getMapStatus().target.longitude, 1e-4);
    }

    @Test
    public void mapEnlargesShrinksAndRecentres() {
        login("13800000000");
        ShipStatueActivity a = statue();
        BaiduMap map = loaded(a, "长江明珠/413000001");
        ImageView btn = a.findViewById(R.id.map_btn);
        View fl = a.findViewById(R.id.map_fl), ll = a.findViewById(R.id.map_ll);
        // Moving the map to (0, 0) first means the latitude check after the click can only pass if
        // the click recentres on the ship.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(0, 0)));
        // The first click enlarges the map: both containers fill the parent and the icon changes
        // to map_big.
        btn.performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, fl.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ll.getLayoutParams().height);
        assertEquals(R.drawable.map_big, shadowOf(btn.getDrawable()).getCreatedFromResId());
        assertEquals(30.5910, map.getMapStatus().target.latitude, 1e-4);
        // The second click restores wrap_content and the fixed map height, and the icon goes back
        // to map_small.
        btn.performClick();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, fl.getLayoutParams().height);
        // getDimension returns a float in pixels, so it is cast to int to match the layout
        // parameter.
        assertEquals((int) a.getResources().getDimension(R.dimen.ship_statue_map_height), ll.getLayoutParams().height);
        assertEquals(R.drawable.map_small, shadowOf(btn.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void trackOfThreeDaysIsALineWithStartAndEndFewerPointsClose() {
        login("13800000000");
        // offline the status never loads: without its time the track button opens nothing
        offline(() -> {
            // The status screen is built inside offline() so its status request cannot succeed.
            ShipStatueActivity off = statue();
            off.findViewById(R.id.view_ship_track_btn).performClick();
            assertNull(shadowOf(off).getNextStartedActivity());
        });
        ShipStatueActivity a = statue();
        loaded(a, "长江明珠/413000001");
        a.findViewById(R.id.view_ship_track_btn).performClick();
        ShipTrajectoryActivity t = open(a, ShipTrajectoryActivity.class);
        BaiduMap map = ((MapView) t.findViewById(R.id.bmapView)).getMap();
        // The track map is done once it holds three overlays: the line, then a start marker and an
        // end marker.
        waitFor(() -> map.getOverlays().size() == 3);
        Polyline line = (Polyline) map.getOverlays().get(0);
        assertEquals(3, line.getPoints().size());
        assertEquals(30.4688, line.getPoints().get(0).latitude, 1e-4);
        // A delta of 0 requires the markers to sit exactly on the line's first and last points.
        assertEquals(line.getPoints().get(0).longitude, ((Marker) map.getOverlays().get(1)).getPosition().longitude, 0);
        assertEquals(line.getPoints().get(2).longitude, ((Marker) map.getOverlays().get(2)).getPosition().longitude, 0);

        // 金港顺风 has one point in the three days up to 05-19 11:00
        Intent one = new Intent(t, ShipTrajectoryActivity.class).putExtra("shipId", "413000004").putExtra("endDate", "2024-05-19 11:00");
        // The shipId and endDate extras drive the track screen directly, with no status screen in
        // between; too few points make it finish with the track_null toast.
        ShipTrajectoryActivity few = Robolectric.buildActivity(ShipTrajectoryActivity.class, one).setup().get();
        waitFor(few::isFinishing);
        assertToast(R.string.track_null);
    }

    @Test
    public void ownCameraChannelPlaysLiveUntilLeft() {
        login("13800000000");
        ShipStatueActivity a = statue();
        a.findViewById(R.id.view_monitor_btn).performClick();
        // The camera list starts after an asynchronous load; peeking leaves the intent in place,
        // so open() can still take it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        ViewCameraListActivity cams = open(a, ViewCameraListActivity.class);
        ListView list = cams.findViewById(R.id.camera_list);
        // Four channels are listed, and the item at position 1 opens the screen titled with camera
        // number 2.
        assertEquals(4, list.getCount());
        list.performItemClick(null, 1, 1);
        Intent i = shadowOf(cams).getNextStartedActivity();
        ActivityController<MonitorActivity> c = Robolectric.buildActivity(MonitorActivity.class, i).setup();
        assertEquals("摄像头2", text(c.get(), R.id.title));
        // its one window alone is laid out, the other eight slots are hidden
        ViewGroup group = c.get().findViewById(R.id.videogroup);
        // Idling the main looper for 200 ms lets delayed work lay out the video slots before their
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int k = 0; k < 9; k++) assertEquals(k == 0 ? View.VISIBLE : View.GONE, group.getChildAt(k).getVisibility());
        // Live play is checked on the device id and channel passed here; pausing the activity
        // stops it.
        assertTrue(NetClient.IsRealPlaying("50001", 1));
        c.pause();
        assertFalse(NetClient.IsRealPlaying("50001", 1));
    }

    @Test
    public void ownerWithoutCameraIsOfferedInstallOrCall() throws IOException {
        newOwner("13800000011", "金港顺风", "413000004");
        ShipStatueActivity a = statue();
        a.findViewById(R.id.view_monitor_btn).performClick();
        // The no-camera dialog shows up asynchronously, so the test waits until the latest dialog
        // holds the tip view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.camera_statue_tip) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.ship_camera_tip), text(d, R.id.camera_statue_tip));
        assertEquals(View.VISIBLE, d.findViewById(R.id.camera_statue_want_btn).getVisibility());
        // The service-phone row starts an ACTION_VIEW intent on a tel: URI.
        d.findViewById(R.id.camera_statue_service_phone).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        d.findViewById(R.id.camera_statue_want_btn).performClick();
        // The install button starts InstallCameraApplyActivity, which open() confirms.
        open(a, InstallCameraApplyActivity.class);
    }

    @Test
    public void cameraOfAShipNotOwnedIsRefused() {
        login("13800000000");
        ShipStatueActivity a = statue();
        a.findViewById(R.id.search_ll).performClick();
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        // A hand-made ShipInfo for a ship this account does not own is delivered as if it were
        // picked in search, skipping the search screen.
        ShipInfo other = new ShipInfo();
        other.shipName = "汉江货运8号";
        other.shipMmsi = "413000002";
        shadowOf(a).receiveResult(req, 100, new Intent().putExtra("shipInfo", other));
        a.findViewById(R.id.view_monitor_btn).performClick();
        // The refusal comes as a toast once the ownership check answers.
        waitFor(() -> a.getString(R.string.ship_not_owner).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void installRequestNeedsCheckedPhoneAndNameAndReachesServer() throws Exception {
        InstallCameraApplyActivity a = Robolectric.buildActivity(InstallCameraApplyActivity.class).setup().get();
        // right_btn acts as the send button; each press below fills one more field to reach the
        // next check.
        View send = a.findViewById(R.id.right_btn);
        send.performClick();
        assertToast(R.string.install_camera_input_phone);
        ((EditText) a.findViewById(R.id.install_camera_input_phone)).setText("1391234");
        send.performClick();
        assertToast(R.string.illegal_tel);
        ((EditText) a.findViewById(R.id.install_camera_input_phone)).setText("13912345678");
        send.performClick();
        assertToast(R.string.modify_name_tip);
        ((EditText) a.findViewById(R.id.install_camera_input_name)).setText("周船东");
        ((EditText) a.findViewById(R.id.install_camera_input_other)).setText("装两个摄像头");
        send.performClick();
        waitFor(a::isFinishing);
        assertToast(R.string.apply_send_success);
        // The first row of the server's applyMonitor table holds the submitted request; its three
        // fields are joined so one assertion compares them all.
        JSONObject r = server.table("applyMonitor").getJSONObject(0);
        assertEquals("13912345678 周船东 装两个摄像头", r.getString("tel") + " " + r.getString("name") + " " + r.getString("applyDesc"));
    }

    // --- helpers ---

    private static ShipStatueActivity statue() {
        // No activity exists yet, so the intent is built on the application instance; isMsg false
        // selects the normal status view.
        Intent i = new Intent(MyApplication.getIns(), ShipStatueActivity.class).putExtra("isMsg", false);
        return Robolectric.buildActivity(ShipStatueActivity.class, i).setup().get();
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // If nothing was started, the null intent makes the test fail here; otherwise the class
        // name must match before the screen is built.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Waits until the status screen's info window names this ship/MMSI. */
    private static BaiduMap loaded(ShipStatueActivity a, String nameMmsi) {
        // The map view is taken as the first child of map_ll.
        BaiduMap map = ((MapView) ((ViewGroup) a.findViewById(R.id.map_ll)).getChildAt(0)).getMap();
        // The info window's ship_name reads "name/MMSI", so a match proves the right ship has
        // finished loading.
        waitFor(() -> map.getInfoWindow() != null && text(map.getInfoWindow().getView(), R.id.ship_name).equals(nameMmsi));
        return map;
    }

    private static void search(SearchShipActivity s, String key) {
        EditText et = s.findViewById(R.id.search_et);
        shadowOf(s).setCurrentFocus(et); // the shadow keeps its own focus
        et.setText(key);
        // Firing IME_ACTION_SEARCH runs the screen's editor-action handler, just as the keyboard's
        // search key would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String text(Object root, int id) {
        // The root may be an Activity, a Dialog or a View; anything else fails on the cast to
        // View.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void assertToast(int res) {
        // Only the latest toast is compared, so an earlier toast cannot satisfy a later check.
        assertEquals(MyApplication.getIns().getString(res), ShadowToast.getTextOfLatestToast());
    }

    /** A new ship owner, registered at the server and logged in; its ships (name, MMSI) are added in turn. */
    private static void newOwner(String phone, String... ships) throws IOException {
        // Registration needs the SMS code, which the test reads from the server before signing up
        // and logging in.
        post("/regist/sendCode", "phone=" + phone);
        post("/regist/doRegist", "name=n&userType=0&password=123456&prePassword=123456&phone=" + phone + "&code=" + server.smsCode(phone));
        login(phone);
        // The ships are given as name/MMSI pairs, read two entries at a time; an odd count would
        // run past the array.
        for (int n = 0; n < ships.length; n += 2) {
            // The pair is copied into an effectively final array because the lambda cannot capture
            // the changing loop index.
            String[] ship = {ships[n], ships[n + 1]};
            // Each addShip call goes through call(), which hands it the callback r; the other
            // arguments are fixed test data.
            call(r -> ShipInquiryLogic.getInstance().addShip(ship[0], 1, "900", "武汉", "武汉", "上海", 1, "周", phone, "", "", "2024-6-1",
                    "", "", ship[1], r));
        }
    }
}
