/*
 * Drives the ship screens under Robolectric and checks what they show against the server's ship
 * table, which the tests read back through server.table("ships"). The tests cover paging and
 * filtering of the ship list, the detail screen's masked number and call limit, the add and edit
 * form with its pickers and checks, paging and swipe delete in my ships, and the free-status
 * screen. Each test builds activities directly. When a screen starts another, it takes the started
 * intent with next and builds the target from it, so the chain of screens follows the intents the
 * app really sends. The helpers at the end compare what a ListView holds (ships, ids) with server
 * rows chosen by a predicate (ids, row). assertOnce requires the same count and the same set, so a
 * row shown twice fails.
 */
package com.zenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenrorio.base.TypeActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.ShipInquiryLogic;
import com.zenrorio.model.DataTypeBean;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.model.UserBean;
import com.zenrorio.ui.activity.homepage.ShipDetailActivity;
import com.zenrorio.ui.activity.homepage.ShipListActivity;
import com.zenrorio.ui.activity.homepage.ShipOwnerJionActivity;
import com.zenrorio.ui.activity.my.LoginActivity;
import com.zenrorio.ui.activity.my.MyShipActivity;
import com.zenrorio.ui.activity.my.MyShipStatueActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * login, waitFor, offline, call and server are not declared here, so they come from AppTestBase
 * and are shared by every test below.
 */
public class ShipTest extends AppTestBase {

    @Test
    public void shipListPagesAndFiltersFromTheCachedDictionary() {
        // The list is expected to show only free ships, so the expected set below is every free
        // row on the server, not only the 21 added here.
        login("13800000000");
        addShips("待租船", 21);
        // the home tab's ship_info opens it with a plain intent
        ActivityController<ShipListActivity> c = Robolectric.buildActivity(ShipListActivity.class).setup();
        ShipListActivity a = c.get();
        ListView list = a.findViewById(R.id.ship_list);
        waitFor(() -> !ships(list).isEmpty());
        // The first page holds 20 ships, so the 21 added ships force at least one load-more.
        assertEquals(20, ships(list).size());
        // This is read from the server after the first page has loaded, and it is the total that
        // loadAll must reach.
        Set<String> free = ids(s -> s.optString("freeStatus").equals("0"));
        // a load-more that can't go out gives its page back
        offline(() -> {
            list.setSelection(list.getCount() - 2);
            waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
            // AbsListView keeps its listener in the private mOnScrollListener field, so it is read
            // by reflection and given an idle state once the last row is visible.
            ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener").onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        });
        // This only reaches every free ship if the offline attempt left its page to be loaded
        // again.
        loadAll(list, free.size());
        assertOnce(free, list);

        // back from adding a ship after a load more: reloaded from the first page, each ship once
        a.findViewById(R.id.right_btn).performClick();
        assertEquals(ShipOwnerJionActivity.class.getName(), next(a).getComponent().getClassName());
        // Pausing and resuming acts as the return from the add screen, and the list is then
        // expected to reload from its first page.
        c.pause().resume();
        waitFor(() -> ships(list).size() == 20);
        // A set of the same size as the list proves that no ship id repeats after the reload.
        assertEquals(20, new HashSet<>(ids(list)).size());

        // ship type tab: values from the server, "all" first, cached in the database
        ViewGroup tabs = a.findViewById(R.id.expandtab_view);
        // Child 1 of the tab strip is the ship-type tab, and its dropdown is the second entry of
        // the activity's private mViewArray.
        tabs.getChildAt(1).performClick();
        ListView filter = (ListView) ReflectionHelpers.<List<View>>getField(a, "mViewArray").get(1);
        waitFor(() -> filter.getAdapter().getCount() == 7);
        DataTypeBean cached = MyApplication.getIns().getShipTypeUtil().queryType();
        assertEquals(7, cached.dataTypeBeans.size());
        assertEquals(0, cached.dataTypeBeans.get(0).keyId);
        assertEquals("全部", cached.dataTypeBeans.get(0).keyName);
        // Position 2 is expected to select ship type "2". The filter keeps the free-status
        // condition, so the expected rows must be both free and of that type.
        filter.performItemClick(null, 2, 2);
        waitFor(() -> ships(list).size() == ids(s -> s.optString("freeStatus").equals("0") && s.optString("shipType").equals("2")).size());
        assertOnce(ids(s -> s.optString("freeStatus").equals("0") && s.optString("shipType").equals("2")), list);
        // The tab's label is expected to change to the name of the picked entry.
        assertEquals("散货船", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void shipDetailMasksThePhoneAndLimitsCalls() {
        // No login here, so the first taps on the number meet the logged-out path.
        ShipListActivity list = Robolectric.buildActivity(ShipListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.ship_list);
        waitFor(() -> !ships(lv).isEmpty());
        JSONObject s = row(x -> x.optString("id").equals(ids(lv).get(0)));
        String phone = s.optString("tel");
        // Position 1 is taken as the row whose id is ids(lv).get(0), which holds when one header
        // view sits ahead of the ships.
        lv.performItemClick(null, 1, 1);
        ShipDetailActivity d = Robolectric.buildActivity(ShipDetailActivity.class, next(list)).setup().get();
        TextView tel = d.findViewById(R.id.ship_contact_method);
        waitFor(() -> tel.getText().length() > 0);
        assertEquals(s.optString("shipName"), ((TextView) d.findViewById(R.id.ship_name)).getText().toString());
        // The first 3 digits are kept, indices 3 to 6 become four asterisks, and the rest is kept
        // from index 7 on. An 11-digit number stays 11 characters long (3 + 4 + 4).
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), tel.getText().toString());

        tel.performClick();
        // Logged out, tapping the number opens login instead of placing a call.
        assertEquals(LoginActivity.class.getName(), next(d).getComponent().getClassName());
        login("13800000002");
        for (int i = 0; i < 10; i++) {
            tel.performClick();
            Intent[] call = new Intent[1];
            // A one-element array holds the intent because a lambda can only capture effectively
            // final locals.
            waitFor(() -> (call[0] = shadowOf(d).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_CALL, call[0].getAction());
            // Each call carries the full number, not the masked text.
            assertEquals("tel:" + phone, call[0].getDataString());
        }
        // The eleventh tap in a row must show the limit toast and start nothing.
        tel.performClick();
        waitFor(() -> d.getString(R.string.phone_upper_limit).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(d).getNextStartedActivity());

        // a ship with no contact number shows none
        call(r -> ShipInquiryLogic.getInstance().addShip("无号船", 4, "900", "芜湖", "芜湖", "南京", 3, "周", "", "", "", "2024-6-1", "", "", "", r));
        // Only a shipId extra is passed. The row is found by name because addShip's result is not
        // used.
        Intent none = new Intent().putExtra("shipId", row(x -> x.optString("shipName").equals("无号船")).optString("id"));
        ShipDetailActivity n = Robolectric.buildActivity(ShipDetailActivity.class, none).setup().get();
        waitFor(() -> ((TextView) n.findViewById(R.id.ship_name)).getText().toString().equals("无号船"));
        assertEquals("", ((TextView) n.findViewById(R.id.ship_contact_method)).getText().toString());
    }

    @Test
    public void addShipThroughPickersBecomesMyShip() {
        login("13800000000");
        ShipListActivity list = Robolectric.buildActivity(ShipListActivity.class).setup().get();
        list.findViewById(R.id.right_btn).performClick();
        ShipOwnerJionActivity a = Robolectric.buildActivity(ShipOwnerJionActivity.class, next(list)).setup().get();
        // The text fields are filled directly, while the type fields go through pick because they
        // are chosen in TypeActivity.
        type(a, R.id.input_ship_name, "金港顺风");
        pick(a, R.id.input_transport_type, "集装箱");
        pick(a, R.id.input_ship_type, "集装箱船");
        type(a, R.id.input_ship_start_place, "九江");
        type(a, R.id.input_ship_end_place, "上海");
        type(a, R.id.input_ship_tonnage, "2600");
        type(a, R.id.input_ship_idling_palce, "九江");
        a.findViewById(R.id.input_ship_idling_time).performClick();
        setDate(2024, 6, 9);
        type(a, R.id.input_ship_contacter, "周船东");
        type(a, R.id.input_ship_contact_way, "13700000009");
        type(a, R.id.input_wechat_numb, "jgsf88");
        type(a, R.id.input_ship_link_company, "九江船务");
        a.findViewById(R.id.right_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.add_ship_success), ShadowToast.getTextOfLatestToast());
        // 1020 is the result code the form is expected to hand back to the screen that opened it.
        assertEquals(1020, shadowOf(a).getResultCode());

        JSONObject s = row(x -> x.optString("shipName").equals("金港顺风"));
        assertEquals("jgsf88", s.optString("weChatNo"));
        assertEquals("413000004", s.optString("shipNo"));
        // The picked names are stored as their ids, "3" for the ship type and "2" for the
        // transport type.
        assertEquals("3", s.optString("shipType"));
        assertEquals("2", s.optString("transportType"));
        assertEquals("2024-7-9", s.optString("freeTime"));
        assertEquals("1", s.optString("userId"));
        UserBean user = MyApplication.getIns().getUserDbUtil().queryUserInfo();
        // After adding a ship, the logged-in user's companyId is expected to be the new ship's id.
        assertEquals(s.optString("id"), user.companyId);
        assertEquals("413000004", user.shipMmsi);

        MyShipActivity mine = Robolectric.buildActivity(MyShipActivity.class).setup().get();
        ListView ml = mine.findViewById(R.id.list);
        waitFor(() -> !ships(ml).isEmpty());
        assertTrue(ids(ml).contains(s.optString("id")));
    }

    @Test
    public void shipFormChecksNamesAndFields() {
        login("13800000000");
        // Each pair holds a ship name and the name of the string resource for the toast expected
        // when that name is rejected. The first name already exists in the ships table.
        String[][] names = {{"汉江货运8号", "ship_exsit"}, {"无名船", "ship_name_error"}};
        for (String[] n : names) {
            ShipOwnerJionActivity a = Robolectric.buildActivity(ShipOwnerJionActivity.class).setup().get();
            type(a, R.id.input_ship_name, n[0]);
            a.findViewById(R.id.right_btn).performClick();
            // The toast is looked up by resource name at run time, since the pairs hold names and
            // not R ids.
            int msg = a.getResources().getIdentifier(n[1], "string", a.getPackageName());
            waitFor(() -> a.getString(msg).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(a.isFinishing());
        }
        // The row count taken here must not change, which shows that none of the rejected saves
        // below reached the server.
        int before = server.table("ships").length();

        ShipOwnerJionActivity e = editForm();
        // A start place in Latin letters is rejected with start_input_chinese.
        type(e, R.id.input_ship_start_place, "Wuhan");
        e.findViewById(R.id.right_btn).performClick();
        waitFor(() -> e.getString(R.string.start_input_chinese).equals(ShadowToast.getTextOfLatestToast()));
        type(e, R.id.input_ship_start_place, "武汉");
        type(e, R.id.input_ship_contact_way, "1380000");
        e.findViewById(R.id.right_btn).performClick();
        // This is asserted right after the click without waiting, so the number check is expected
        // to fail before any request goes out.
        assertEquals(e.getString(R.string.msg_send_toast_phone_error), ShadowToast.getTextOfLatestToast());
        type(e, R.id.input_ship_contact_way, "");
        e.findViewById(R.id.right_btn).performClick();
        assertEquals(e.getString(R.string.add_ship_tip9), ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        assertEquals(before, server.table("ships").length());
        // Ship 1's number is unchanged after the bad edits.
        assertEquals("13800000000", row(x -> x.optString("id").equals("1")).optString("tel"));
    }

    @Test
    public void editShipComesFilledAndSaves() {
        login("13800000000");
        ShipOwnerJionActivity a = editForm();
        // The form comes filled from ship 1, and the type fields show names while the server
        // stores ids.
        assertEquals("长江明珠", ((EditText) a.findViewById(R.id.input_ship_name)).getText().toString());
        assertEquals("干货船", ((TextView) a.findViewById(R.id.input_ship_type)).getText().toString());
        assertEquals("干散货", ((TextView) a.findViewById(R.id.input_transport_type)).getText().toString());
        assertEquals("zcd001", ((EditText) a.findViewById(R.id.input_wechat_numb)).getText().toString());
        type(a, R.id.input_ship_tonnage, "2100");
        type(a, R.id.input_wechat_numb, "zcd002");
        a.findViewById(R.id.right_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.edit_success), ShadowToast.getTextOfLatestToast());
        JSONObject s = row(x -> x.optString("id").equals("1"));
        assertEquals("2100", s.optString("tonnage"));
        assertEquals("zcd002", s.optString("weChatNo"));
        // The fields that were not touched (the type ids and shipNo) must keep their stored values
        // after the save.
        assertEquals("1", s.optString("shipType"));
        assertEquals("1", s.optString("transportType"));
        assertEquals("413000001", s.optString("shipNo"));
    }

    @Test
    public void myShipsSlideDeleteAndEachShipOnceAfterLoadMore() {
        login("13800000000");
        // The 20 ships are added after logging in as user 1, so they all count among that user's
        // ships.
        addShips("我的船", 20);
        // the personal tab's my_ship_rl opens it with a plain intent
        ActivityController<MyShipActivity> c = Robolectric.buildActivity(MyShipActivity.class).setup();
        MyShipActivity a = c.get();
        ListView list = a.findViewById(R.id.list);
        waitFor(() -> !ships(list).isEmpty());
        // The set holds all of user 1's rows, including any that existed before the 20 added here.
        Set<String> mine = ids(s -> s.optString("userId").equals("1"));
        // a load-more while offline is not sent, and the next one back online loads the page
        offline(() -> {
            // Reporting the whole list as visible and then an idle state is what triggers a
            // load-more, and it happens here while offline.
            shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        });
        loadAll(list, mine.size());
        assertOnce(mine, list);

        // This resume must reload to exactly one page of 20 with no repeats, even after pages were
        // appended.
        c.pause().resume();
        waitFor(() -> ships(list).size() == 20);
        assertEquals(20, new HashSet<>(ids(list)).size());

        list.setSelection(0);
        waitFor(() -> list.getChildCount() > 2);
        String first = ids(list).get(0);
        // Adapter position 1 is turned into a child index by subtracting the first visible
        // position, because only visible rows exist as child views.
        View rowView = list.getChildAt(1 - list.getFirstVisiblePosition());
        View delete = rowView.findViewById(R.id.delete_action);
        assertEquals(View.GONE, delete.getVisibility());
        // The drag runs leftward from 80% of the width to a third of that point. On a 1000 px list
        // this is 800 to about 267 px, mid-height on the row.
        float x = list.getWidth() * 0.8f, y = rowView.getTop() + rowView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x / 3, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x / 3, y, 0));
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitFor(() -> !ids(list).contains(first));
        assertEquals(a.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(ids(s -> s.optString("id").equals(first)).isEmpty());

        // After the delete, position 1 holds the new first ship, and the status screen receives
        // its id as shipId.
        list.performItemClick(null, 1, 1);
        Intent statue = next(a);
        assertEquals(MyShipStatueActivity.class.getName(), statue.getComponent().getClassName());
        assertEquals(ids(list).get(0), statue.getStringExtra("shipId"));
    }

    @Test
    public void shipFreeStatusIdleTakesPlaceAndDate() {
        login("13800000000");
        MyShipStatueActivity a = statue();
        // Marking the ship full needs no place or time, and the saved freeStatus is "1".
        a.findViewById(R.id.full).performClick();
        a.findViewById(R.id.statue_confirm_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals("1", row(x -> x.optString("id").equals("1")).optString("freeStatus"));

        MyShipStatueActivity b = statue();
        // A fresh status screen must show the saved state of the ship.
        assertTrue(((RadioButton) b.findViewById(R.id.full)).isChecked());
        b.findViewById(R.id.free).performClick();
        b.findViewById(R.id.statue_confirm_btn).performClick();
        // Choosing free checks the place first and then the time, showing one toast per missing
        // field on each confirm.
        assertEquals(b.getString(R.string.add_ship_select_idling_palce), ShadowToast.getTextOfLatestToast());
        pick(b, R.id.input_free_place, "宜昌");
        b.findViewById(R.id.statue_confirm_btn).performClick();
        assertEquals(b.getString(R.string.add_ship_select_idling_time), ShadowToast.getTextOfLatestToast());
        b.findViewById(R.id.input_free_time).performClick();
        // Month 7 counts from 0, so the saved freeTime has month 8.
        setDate(2024, 7, 20);
        b.findViewById(R.id.statue_confirm_btn).performClick();
        waitFor(b::isFinishing);
        assertEquals(b.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        JSONObject s = row(x -> x.optString("id").equals("1"));
        assertEquals("0", s.optString("freeStatus"));
        assertEquals("宜昌", s.optString("freePalce"));
        assertEquals("2024-8-20", s.optString("freeTime"));

        MyShipStatueActivity shown = statue();
        assertTrue(((RadioButton) shown.findViewById(R.id.free)).isChecked());
        assertEquals("宜昌", ((TextView) shown.findViewById(R.id.input_free_place)).getText().toString());
        assertEquals("2024-8-20", ((TextView) shown.findViewById(R.id.input_free_time)).getText().toString());
    }

    @Test
    public void shipStatusButtonsDoNothingBeforeTheDetailLoaded() {
        login("13800000000");
        Intent i = new Intent(MyApplication.getIns(), MyShipStatueActivity.class).putExtra("shipId", "1");
        // Offline, the detail never loads, so both buttons must neither start a screen nor finish
        // the activity.
        offline(() -> {
            MyShipStatueActivity a = Robolectric.buildActivity(MyShipStatueActivity.class, i).setup().get();
            a.findViewById(R.id.right_btn).performClick();
            a.findViewById(R.id.statue_confirm_btn).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
            assertFalse(a.isFinishing());
        });
    }

    // --- helpers ---

    /** The status screen of ship 1 (长江明珠), as a row of my ships opens it, once loaded. */
    private static MyShipStatueActivity statue() {
        Intent i = new Intent(MyApplication.getIns(), MyShipStatueActivity.class).putExtra("shipId", "1");
        MyShipStatueActivity a = Robolectric.buildActivity(MyShipStatueActivity.class, i).setup().get();
        TextView name = a.findViewById(R.id.ship_name);
        // The ship name being filled marks that the detail has loaded, so buttons that need it can
        // act.
        waitFor(() -> name.getText().length() > 0);
        return a;
    }

    /** The edit form of ship 1, opened from its status screen's right button, once filled. */
    private static ShipOwnerJionActivity editForm() {
        MyShipStatueActivity s = statue();
        s.findViewById(R.id.right_btn).performClick();
        // The edit form is built from the intent that the status screen's right button started, so
        // the ship reaches it the same way as in the app.
        ShipOwnerJionActivity a = Robolectric.buildActivity(ShipOwnerJionActivity.class, next(s)).setup().get();
        EditText name = a.findViewById(R.id.input_ship_name);
        // The name being filled marks that the form has received ship 1's data.
        waitFor(() -> name.getText().length() > 0);
        return a;
    }

    private static void addShips(String prefix, int n) {
        AtomicInteger done = new AtomicInteger();
        // Only onSuccess counts, so the wait below ends once all n adds have succeeded.
        ResponseInterface r = new ResponseInterface() {
            @Override
            public void onSuccess(Object object) {
                done.incrementAndGet();
            }

            @Override
            public void onFailed(int errorCode, Object errorDescript) {
            }
        };
        // Each ship gets the prefix plus its index as its name and shares every other field.
        for (int i = 0; i < n; i++) {
            ShipInquiryLogic.getInstance().addShip(prefix + i, 4, "900", "芜湖", "芜湖", "南京", 3, "周", "13700000000",
                    "", "", "2024-6-1", "", "", "", r);
        }
        waitFor(() -> done.get() == n);
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start,
        // and null means none happened.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the TypeActivity picker from the field and picks the row named name. */
    private static void pick(Activity a, int field, String name) {
        a.findViewById(field).performClick();
        Intent i = next(a);
        // The picker is built from the intent the field started.
        TypeActivity t = Robolectric.buildActivity(TypeActivity.class, i).setup().get();
        ListView l = t.findViewById(R.id.type_list);
        waitFor(() -> l.getAdapter().getCount() > 0);
        for (int p = 0; p < l.getAdapter().getCount(); p++) {
            if (((DataTypeBean) l.getAdapter().getItem(p)).keyName.equals(name)) {
                l.performItemClick(null, p, p);
            }
        }
        assertTrue(t.isFinishing());
        // The original intent is passed back with the picker's result code and data, so the form
        // gets the pick as onActivityResult would.
        shadowOf(a).receiveResult(i, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
    }

    private static void setDate(int year, int month, int day) {
        // The latest dialog must be the date picker that the last click opened.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date callback update the field before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<ShipInfo> ships(ListView l) {
        List<ShipInfo> s = new ArrayList<>();
        // Header and footer views are skipped so that only ShipInfo items are cast.
        for (int i = l.getHeaderViewsCount(); i < l.getCount() - l.getFooterViewsCount(); i++) {
            s.add((ShipInfo) l.getItemAtPosition(i));
        }
        return s;
    }

    private static List<String> ids(ListView l) {
        List<String> ids = new ArrayList<>();
        // List order is kept here, unlike the Set returned by the predicate overload.
        for (ShipInfo s : ships(l)) ids.add(s.shipId);
        return ids;
    }

    /** Scrolls to the end and lets the scroll settle until total ships are held. */
    private static void loadAll(ListView l, int total) {
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(l, "mOnScrollListener");
        // Each round must add ships or waitFor stalls, and there are at most 5 rounds. With 20
        // held and 25 expected, one round that adds 5 ends the loop.
        for (int i = 0; i < 5 && ships(l).size() < total; i++) {
            int held = ships(l).size();
            l.setSelection(l.getCount() - 2);
            waitFor(() -> l.getLastVisiblePosition() == l.getCount() - 1);
            scroll.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(() -> ships(l).size() > held);
        }
    }

    private static void assertOnce(Set<String> expected, ListView l) {
        List<String> shown = ids(l);
        // The size check catches repeats that the set comparison hides. A list showing 22 ids for
        // 21 expected, one of them twice, matches as a set but fails here.
        assertEquals(expected.size(), shown.size());
        assertEquals(expected, new HashSet<>(shown));
    }

    private static Set<String> ids(Predicate<JSONObject> f) {
        Set<String> ids = new HashSet<>();
        JSONArray a = server.table("ships");
        // optJSONObject is read again for each match, because the row only passed the predicate.
        for (int i = 0; i < a.length(); i++) if (f.test(a.optJSONObject(i))) ids.add(a.optJSONObject(i).optString("id"));
        return ids;
    }

    private static JSONObject row(Predicate<JSONObject> f) {
        JSONArray a = server.table("ships");
        // Returns the first matching row, or null when none matches.
        for (int i = 0; i < a.length(); i++) if (f.test(a.optJSONObject(i))) return a.optJSONObject(i);
        return null;
    }
}
