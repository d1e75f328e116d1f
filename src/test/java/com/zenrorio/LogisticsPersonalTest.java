/*
 * Drives the personal tab's screens for logistics and repair company users against the stub
 * server: supply information, the company record, anchored ships, cargo ships and form checks.
 * Each test logs in, reaches a screen through MainActivity and the helpers statically imported
 * from LogisticsTest, and waits on the main looper for the server's answers. Screens started for a
 * result are built from the captured Intent, and their result is handed back by receiveResult so
 * that the caller reloads. Load-more paths go through loadMore, which changes the server address
 * the app reads between tries and restores it before the last two scrolls.
 */
package com.zenrorio;

import static com.zenrorio.LogisticsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrorio.base.TypeActivity;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.logic.ShipInquiryLogic;
import com.zenrorio.model.DataTypeBean;
import com.zenrorio.model.ShipAnchoredBean;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.ui.activity.MainActivity;
import com.zenrorio.ui.activity.my.AddMyCompanyInfoActivity;
import com.zenrorio.ui.activity.my.AddShipAnchoredShipActivity;
import com.zenrorio.ui.activity.my.AddSupplyInformationActivity;
import com.zenrorio.ui.activity.my.MyCargoShipActivity;
import com.zenrorio.ui.activity.my.MyCompanyInfoActivity;
import com.zenrorio.ui.activity.my.MyShipAnchoredActivity;
import com.zenrorio.ui.activity.my.MySupplyInformationActivity;
import com.zenrorio.ui.activity.my.SearchMyCargoShipActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The personal tab's rows of a logistics or repair company. Helpers, and why graphics are native: LogisticsTest. */
public class LogisticsPersonalTest extends AppTestBase {

    /**
     * Adds a supply record through the form, with both places chosen in TypeActivity and the date
     * set in the picker. It then swipes the record's row to reveal its delete action, uses it, and
     * checks that the server's freight table no longer holds the record.
     */
    @Test
    public void addedSupplyInformationShowsInMineWhereSlidingDeletesIt() {
        login("13800000002");
        MySupplyInformationActivity mine = follow(clickPersonal(R.id.my_supply_information_rl), MySupplyInformationActivity.class);
        ListView list = mine.findViewById(R.id.list);
        waitFor(() -> rows(list) > 0);
        click(mine, R.id.right_btn);
        Intent req = next(mine);
        AddSupplyInformationActivity add = build(AddSupplyInformationActivity.class, req);
        type(add, R.id.input_goods_name, "化肥");
        type(add, R.id.input_goods_tonnage, "300");
        click(add, R.id.input_load_place);
        pick(add, "宜昌");
        click(add, R.id.input_unload_place);
        pick(add, "芜湖");
        click(add, R.id.input_load_time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 7 is shown as 8, and the form writes month
        // and day without zero padding, as the assertion below expects.
        date.updateDate(2024, 7, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the picker's posted callbacks write the chosen date into
        // the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("宜昌", text(add, R.id.input_load_place));
        assertEquals("芜湖", text(add, R.id.input_unload_place));
        assertEquals("2024-8-20", text(add, R.id.input_load_time));
        click(add, R.id.right_btn);
        waitFor(add::isFinishing);
        // Activities built separately are not linked, so the form's result code and Intent are
        // handed to the list screen here; this is what makes the screen reload and show the new
        // row.
        shadowOf(mine).receiveResult(req, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> position(list, "化肥") > 0);

        int pos = position(list, "化肥");
        // getChildAt counts from the first visible row, so the list position is shifted by
        // getFirstVisiblePosition to reach the row's view.
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        View delete = row.findViewById(R.id.delete_action);
        assertEquals(View.GONE, delete.getVisibility());
        int y = row.getTop() + row.getHeight() / 2;
        // A drag at the row's vertical middle, from 10 px inside the right edge to x 10, is a
        // leftward swipe across the whole row, and it reveals the hidden delete action.
        touch(list, list.getWidth() - 10, y, 10, y);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The toast signals that the delete answer has been handled, so the list and the server
        // table are checked only after it appears.
        waitFor(() -> str(R.string.delete_success).equals(toast()));
        assertEquals(-1, position(list, "化肥"));
        assertFalse(server.table("freight").toString().contains("化肥"));
    }

    /**
     * The first logistics account sees its own company. A new type 3 account with no company is
     * turned away from anchored ships and cannot submit one. That account then adds a company,
     * where a five-digit phone is refused, and edits the company's address.
     */
    @Test
    public void myCompanyIsShownAddedWhenMissingAndEditedWithItsPhoneChecked() {
        login("13800000002");
        MyCompanyInfoActivity logistics = follow(clickPersonal(R.id.my_company_info_rl), MyCompanyInfoActivity.class);
        waitFor(() -> text(logistics, R.id.company_name).equals("顺达物流有限公司"));

        register("13800000103", "3");
        login("13800000103");
        MainActivity main = clickPersonal(R.id.my_ship_anchored_rl);
        MyShipAnchoredActivity anchored = follow(main, MyShipAnchoredActivity.class);
        // With no company id, the anchored screen finishes at once and says so in a toast.
        assertTrue(anchored.isFinishing());
        toastIs(R.string.company_id_null);
        AddShipAnchoredShipActivity noCompany = build(AddShipAnchoredShipActivity.class, null);
        type(noCompany, R.id.input_ship_name, "江城1号");
        type(noCompany, R.id.input_contacter_name, "周师傅");
        type(noCompany, R.id.input_contacter_tel, "13900000006");
        click(noCompany, R.id.right_btn);
        // Submitting without a company must not leave a progress dialog on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(main, R.id.my_company_info_rl);
        // The controller is kept so that pause and resume can rerun the screen's loading after the
        // add and edit forms close.
        ActivityController<MyCompanyInfoActivity> c = start(main, MyCompanyInfoActivity.class);
        MyCompanyInfoActivity info = c.get();
        TextView right = info.findViewById(R.id.right_btn);
        // The right button reads add only once the load has found no company, so waiting on its
        // text also waits for the server's answer.
        waitFor(() -> str(R.string.add).equals(right.getText().toString()));
        assertEquals(View.VISIBLE, info.findViewById(R.id.no_data).getVisibility());
        right.performClick();
        AddMyCompanyInfoActivity add = follow(info, AddMyCompanyInfoActivity.class);
        // The phone 12345 fails the form's phone check, so the form stays open until a full number
        // is typed.
        fillCompany(add, "江汉船舶修理厂", "12345");
        check(add, R.string.msg_send_toast_phone_error);
        assertFalse(add.isFinishing());
        type(add, R.id.input_contact_tel, "13912340003");
        click(add, R.id.right_btn);
        waitFor(add::isFinishing);
        // Pausing and resuming makes the screen fetch the company again, now with the new name,
        // and its button switches to edit.
        c.pause().resume();
        waitFor(() -> text(info, R.id.company_name).equals("江汉船舶修理厂"));
        assertEquals(str(R.string.edit), right.getText().toString());

        right.performClick();
        AddMyCompanyInfoActivity edit = follow(info, AddMyCompanyInfoActivity.class);
        // The edit form is filled from the stored company, so the phone typed earlier is shown.
        assertEquals("13912340003", text(edit, R.id.input_contact_tel));
        type(edit, R.id.input_company_address, "汉阳区江堤路10号");
        click(edit, R.id.right_btn);
        waitFor(edit::isFinishing);
        toastIs(R.string.edit_success);
        c.pause().resume();
        waitFor(() -> text(info, R.id.address).equals("汉阳区江堤路10号"));
    }

    /**
     * Covers a repair company's anchored ships. The seeded ship is listed, a new one is added, and
     * a message reaches only the owners of the ships selected. Paging past 20 rows keeps or resets
     * the pages as the comments below describe.
     */
    @Test
    public void anchoredShipsAreListedAddedAndSentAMessage() {
        login("13800000003");
        ActivityController<MyShipAnchoredActivity> c = start(clickPersonal(R.id.my_ship_anchored_rl), MyShipAnchoredActivity.class);
        MyShipAnchoredActivity anchored = c.get();
        ListView list = anchored.findViewById(R.id.list);
        // Position 0 is the pull-refresh header, so the single data row sits at position 1.
        waitFor(() -> rows(list) == 1);
        assertEquals("长江明珠", ((ShipAnchoredBean) list.getItemAtPosition(1)).shipName);

        click(anchored, R.id.ship_anchored_add_ship);
        AddShipAnchoredShipActivity add = follow(anchored, AddShipAnchoredShipActivity.class);
        type(add, R.id.input_ship_name, "汉江货运8号");
        type(add, R.id.input_contacter_name, "陈师傅");
        type(add, R.id.input_contacter_tel, "13900000005");
        click(add, R.id.right_btn);
        waitFor(add::isFinishing);
        c.pause().resume();
        waitFor(() -> rows(list) == 2);

        // only the new ship, which no user owns, is picked: nobody gets the message
        click(anchored, R.id.right_btn);
        // The right button switches the list into selection mode, which shows the bar holding
        // select-all and send.
        assertEquals(View.VISIBLE, anchored.findViewById(R.id.select_rl).getVisibility());
        // An item click at a list position toggles that row's selection.
        list.performItemClick(null, position(list, "汉江货运8号"), 0);
        send(anchored, "明早八点检修");
        assertEquals(0, server.pushes("1").size());
        // Select-all adds the seeded ship, so the server's push list under "1" gains exactly one
        // entry, and its message field holds the typed text.
        click(anchored, R.id.selelct_all_btn);
        send(anchored, "明早八点检修");
        assertEquals(1, server.pushes("1").size());
        assertEquals("明早八点检修", server.pushes("1").get(0).optString("message"));

        // past one page: a load-more that fails or is not sent keeps its page, and coming back shows the first page again
        String shop = MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId;
        // The two ships already listed plus these 19 make 21, one more than the 20 rows the screen
        // loads at first.
        for (int i = 0; i < 19; i++) call(r -> MyLogic.getInstance().addMyShipAnchored(shop, "挂靠船", "周师傅", "13900000008", r));
        c.pause().resume();
        // Resuming reloads the first page, which holds 20 of the 21 ships.
        waitFor(() -> rows(list) == 20);
        loadMore(list);
        // The last scroll in loadMore goes out normally and brings the 21st ship.
        waitFor(() -> rows(list) == 21);
        c.pause().resume();
        // Resuming again reloads from the first page and drops the row that the load-more added.
        waitFor(() -> rows(list) == 20);
    }

    /**
     * Counts a cooperation with a ship from the recent list, the history list and search, and
     * checks each count in the logisticsShip table. It then shows that a logistics user with no
     * company sends nothing, and that a history longer than one page loads its next page.
     */
    @Test
    public void cargoShipsCountACooperationFromRecentHistoryAndSearch() {
        login("13800000002");
        MyCargoShipActivity cargo = follow(clickPersonal(R.id.my_cargo_ship_rl), MyCargoShipActivity.class);
        ListView recent = cargo.findViewById(R.id.recent_list);
        // The recent list is read from position 0, with no refresh header in front of it.
        waitFor(() -> recent.getAdapter().getCount() == 3);
        ShipInfo first = (ShipInfo) recent.getItemAtPosition(0);
        assertEquals("汉江货运8号", first.shipName);
        int n = first.cooperationCount;
        recent.performItemClick(null, 0, 0);
        assertEquals("汉江货运8号/所属人：陈师傅", text(ShadowDialog.getLatestDialog(), R.id.ship_name_numb));
        // Offline, the confirm sends nothing and the count stays at n; only the second confirm
        // reaches the server.
        offline(() -> click(ShadowDialog.getLatestDialog(), R.id.confirm_btn));
        click(ShadowDialog.getLatestDialog(), R.id.confirm_btn);
        waitFor(() -> str(R.string.setting_success).equals(toast()));
        // The shown ship object itself is updated, so the same reference now holds n + 1.
        assertEquals(n + 1, first.cooperationCount);
        // The table's JSON holds the count as a quoted string, hence the quotes around the number.
        assertTrue(server.table("logisticsShip").toString().contains("\"cooperationNum\":\"" + (n + 1) + "\""));

        offline(() -> click(cargo, R.id.history));
        // A history tap without a network must not leave a progress dialog up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(cargo, R.id.history);
        click(cargo, R.id.history);
        ListView history = cargo.findViewById(R.id.history_list);
        waitFor(() -> rows(history) == 3);
        assertEquals(n + 1, ((ShipInfo) history.getItemAtPosition(1)).cooperationCount);

        click(cargo, R.id.search_ll);
        SearchMyCargoShipActivity search = follow(cargo, SearchMyCargoShipActivity.class);
        TextView key = search.findViewById(R.id.search_et);
        shadowOf(search).setCurrentFocus(key); // the user taps the field
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        toastIs(R.string.search_key_null);
        key.setText("没有的船");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.search_failed_ll).getVisibility() == View.VISIBLE);
        // The failed layout repeats the key inside its message.
        assertEquals("没有找到与“没有的船”相关的船舶", text(search, R.id.search_key));
        key.setText("江海");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.search_result_list);
        waitFor(() -> rows(found) == 1);
        ShipInfo ship = (ShipInfo) found.getItemAtPosition(1);
        assertEquals("江海通达", ship.shipName);
        found.performItemClick(null, 1, 0);
        offline(() -> click(ShadowDialog.getLatestDialog(), R.id.confirm_btn));
        click(ShadowDialog.getLatestDialog(), R.id.confirm_btn);
        // The found ship had no cooperations, so the online confirm raises its count to 1, both on
        // the object and in the table.
        waitFor(() -> ship.cooperationCount == 1);
        assertTrue(server.table("logisticsShip").toString().contains("\"cooperationNum\":\"1\""));

        // a logistics user with no company yet: confirming sends nothing and leaves no progress dialog up
        register("13800000102", "2");
        login("13800000102");
        SearchMyCargoShipActivity bare = build(SearchMyCargoShipActivity.class, null);
        TextView bareKey = bare.findViewById(R.id.search_et);
        shadowOf(bare).setCurrentFocus(bareKey);
        bareKey.setText("江海");
        bareKey.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView bareFound = bare.findViewById(R.id.search_result_list);
        waitFor(() -> rows(bareFound) == 1);
        bareFound.performItemClick(null, 1, 0);
        click(ShadowDialog.getLatestDialog(), R.id.confirm_btn);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // past one page of history: a load-more that fails keeps its page
        for (int i = 0; i < 18; i++) call(r -> ShipInquiryLogic.getInstance().addShip("货船", 4, "900", "芜湖", "芜湖", "南京", 3, "周", "13700000000", "", "", "2024-6-1", "", "", "", r));
        MyCargoShipActivity more = build(MyCargoShipActivity.class, null);
        click(more, R.id.history);
        ListView moreHistory = more.findViewById(R.id.history_list);
        waitFor(() -> rows(moreHistory) == 20);
        loadMore(moreHistory);
        waitFor(() -> rows(moreHistory) == 21);
    }

    /**
     * Submits each form with its fields filled in one at a time. Each missing or malformed field
     * must show its own toast before the next field is looked at.
     */
    @Test
    public void formsCheckTheirFieldsInOrder() {
        login("13800000002");
        AddSupplyInformationActivity supply = build(AddSupplyInformationActivity.class, null);
        String[][] cases = {{"", "", "", ""}, {"铁矿", "", "", ""}, {"铁矿", "50", "", ""}, {"铁矿", "50", "wuhan", ""},
                {"铁矿", "50", "武汉", ""}, {"铁矿", "50", "武汉", "nanjing"}, {"铁矿", "50", "武汉", "南京"}};
        int[] toasts = {R.string.add_supply_info_tip1, R.string.add_supply_info_tip2, R.string.add_requirement_hint3,
                R.string.add_requirement_hint6, R.string.add_requirement_hint4, R.string.add_requirement_hint7, R.string.add_requirement_hint5};
        // Case i fills one more field than case i - 1, or replaces a place typed in Latin letters
        // with one in Chinese characters, and toast i is the check that must fire. For example,
        // case 3, with "wuhan" as the load place, gives add_requirement_hint6, while case 4, with
        // 武汉, moves on to hint4.
        for (int i = 0; i < toasts.length; i++) {
            fillSupply(supply, cases[i][0], cases[i][1], cases[i][2], cases[i][3], "");
            check(supply, toasts[i]);
        }
        // No case passes every check, because the last one still has no date, so the form never
        // finishes.
        assertFalse(supply.isFinishing());

        AddShipAnchoredShipActivity ship = build(AddShipAnchoredShipActivity.class, null);
        // The anchored-ship form checks the ship name, then the contact name, then the phone, and
        // each refusal shows its own toast.
        check(ship, R.string.add_ship_tip1);
        type(ship, R.id.input_ship_name, "江城1号");
        check(ship, R.string.add_company_hint5);
        type(ship, R.id.input_contacter_name, "周师傅");
        check(ship, R.string.add_company_hint4);

        AddMyCompanyInfoActivity company = build(AddMyCompanyInfoActivity.class, null);
        // The company form first refuses an empty name. With the other fields filled but the phone
        // empty, it refuses with add_company_hint4, the same toast the ship form shows for an
        // empty phone.
        check(company, R.string.add_company_hint1);
        fillCompany(company, "某公司", "");
        check(company, R.string.add_company_hint4);
    }

    /** Picks a place in the TypeActivity the form started and hands the choice back. */
    private static void pick(AddSupplyInformationActivity add, String place) {
        // next takes the Intent that tapping the place field started, and TypeActivity is built
        // from it so that it gets the same extras the form sent.
        Intent req = next(add);
        TypeActivity type = build(TypeActivity.class, req);
        ListView l = type.findViewById(R.id.type_list);
        waitFor(() -> l.getAdapter().getCount() > 0);
        int i = 0;
        while (!place.equals(((DataTypeBean) l.getItemAtPosition(i)).keyName)) i++;
        l.performItemClick(null, i, 0);
        // The picked place comes back as TypeActivity's result, which is handed to the form by
        // hand.
        shadowOf(add).receiveResult(req, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
    }

    /**
     * Scrolls the list to its end four times: with the server gone (its port closed) until that
     * load-more has failed, with the server answering an error, offline, and then as usual.
     */
    private static void loadMore(ListView list) {
        // The scroll listener is taken from the shadow so that scrolls can be reported without
        // laying out real rows.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        Runnable toEnd = () -> {
            // Reporting every item as visible, with the last visible one at the end, makes the
            // list treat this as reaching its end; going idle then starts the load-more.
            scroll.onScroll(list, 0, list.getCount(), list.getCount());
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        };
        // Port 1 on the loopback address takes no connection, so the request fails and the
        // error_time_out toast shows.
        System.setProperty("zenrorio.server", "http://127.0.0.1:1");
        toEnd.run();
        waitFor(() -> str(R.string.error_time_out).equals(toast()));
        // A path under the server that it does not serve gives an error answer, which is shown as
        // get_failed.
        System.setProperty("zenrorio.server", server.base() + "/gone");
        toEnd.run();
        waitFor(() -> str(R.string.get_failed).equals(toast()));
        System.setProperty("zenrorio.server", server.base());
        // Offline, the load-more does not go out; the final scroll, with the real address back in
        // place, loads the next page.
        offline(toEnd);
        toEnd.run();
    }

    /**
     * Opens the send dialog from the selection bar, types the message and confirms. Waiting for
     * the dialog to close ensures the server has answered before the success toast is checked.
     */
    private static void send(MyShipAnchoredActivity anchored, String msg) {
        click(anchored, R.id.send_msg_btn);
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.msg_content, msg);
        click(d, R.id.confirm_btn);
        waitFor(() -> !d.isShowing());
        toastIs(R.string.send_msg_success);
    }
}
