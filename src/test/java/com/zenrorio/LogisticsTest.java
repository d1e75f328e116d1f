package com.zenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrorio.base.TypeActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.HomePageLogic;
import com.zenrorio.logic.RegisterLogic;
import com.zenrorio.model.DataTypeBean;
import com.zenrorio.model.LogisticsBean;
import com.zenrorio.model.ShipAnchoredBean;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.ui.activity.MainActivity;
import com.zenrorio.ui.activity.homepage.BaseCompanyDetailActivity;
import com.zenrorio.ui.activity.homepage.EuropeanShipActivity;
import com.zenrorio.ui.activity.homepage.LogisticsDetailActivity;
import com.zenrorio.ui.activity.homepage.LogisticsTipActivity;
import com.zenrorio.ui.activity.homepage.MyGoodsActivity;
import com.zenrorio.ui.activity.homepage.ShipOwnerJionActivity;
import com.zenrorio.ui.activity.my.AddMyCompanyInfoActivity;
import com.zenrorio.ui.activity.my.AddShipAnchoredShipActivity;
import com.zenrorio.ui.activity.my.AddSupplyInformationActivity;
import com.zenrorio.ui.activity.my.MyCargoShipActivity;
import com.zenrorio.ui.activity.my.MyCompanyInfoActivity;
import com.zenrorio.ui.activity.my.MyShipAnchoredActivity;
import com.zenrorio.ui.activity.my.MySupplyInformationActivity;
import com.zenrorio.ui.activity.my.SearchMyCargoShipActivity;
import com.zenrorio.ui.view.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

// With the legacy 1 px per character text, the home tab's freight Gallery (spacing -25dip) never fills.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogisticsTest extends AppTestBase {

    @Test
    public void unionPagesFreightAndRepairCompaniesWithRightButtonByType() {
        login("13800000002");
        for (int i = 0; i < 21; i++) {
            String goods = "煤炭" + i;
            call(r -> HomePageLogic.getInstance().addSupplyInformation("联运物流", goods, "100", "武汉", "南京", "2024-7-1", "99", r));
        }
        EuropeanShipActivity union = union();
        ListView freight = page(union, 0);
        waitFor(() -> rows(freight) > 0);
        assertEquals(20, rows(freight));
        TextView right = union.findViewById(R.id.my_goods_btn);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(str(R.string.my_goods), right.getText().toString());

        AbsListView.OnScrollListener scroll = shadowOf(freight).getOnScrollListener();
        scroll.onScroll(freight, 16, 6, 22);
        scroll.onScrollStateChanged(freight, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(freight) > 20);

        call(r -> HomePageLogic.getInstance().addSupplyInformation("联运物流", "新到货物", "100", "武汉", "南京", "2024-7-1", "99", r));
        touch(freight, 100, 10, 100, 400);
        waitFor(() -> "新到货物".equals(((LogisticsBean) freight.getItemAtPosition(1)).goodsName));
        assertEquals(20, rows(freight));

        union.findViewById(R.id.base_company_btn).performClick();
        ListView shops = page(union, 1);
        waitFor(() -> rows(shops) >= 2);
        assertEquals(View.GONE, right.getVisibility());
    }

    @Test
    public void userWithoutCompanyIsSentToBindOneFirst() {
        register("13800000100", "0");
        login("13800000100");
        LogisticsTipActivity tip = follow(clickHome(R.id.shipping_union), LogisticsTipActivity.class);
        assertEquals(str(R.string.logistics_tip3), text(tip, R.id.bind_ship));
        tip.findViewById(R.id.bind_ship).performClick();
        Intent bindShip = shadowOf(tip).getNextStartedActivity();
        assertEquals(ShipOwnerJionActivity.class.getName(), bindShip.getComponent().getClassName());
        assertEquals(1, bindShip.getIntExtra("from", 0));

        register("13800000102", "2");
        login("13800000102");
        ActivityController<LogisticsTipActivity> c = start(clickHome(R.id.shipping_union), LogisticsTipActivity.class);
        tip = c.get();
        assertEquals(str(R.string.logistics_tip5), text(tip, R.id.bind_ship));
        tip.findViewById(R.id.browse).performClick();
        EuropeanShipActivity union = follow(tip, EuropeanShipActivity.class);
        union.findViewById(R.id.my_goods_btn).performClick();
        assertEquals(str(R.string.company_id_null), ShadowToast.getTextOfLatestToast());

        tip.findViewById(R.id.bind_ship).performClick();
        AddMyCompanyInfoActivity add = follow(tip, AddMyCompanyInfoActivity.class);
        fillCompany(add, "长风物流", "13912340002");
        add.findViewById(R.id.right_btn).performClick();
        waitFor(add::isFinishing);
        c.pause().resume();
        follow(tip, EuropeanShipActivity.class);
        assertTrue(tip.isFinishing());
    }

    @Test
    public void freightDetailShowsItsCompany() {
        login("13800000002");
        call(r -> HomePageLogic.getInstance().addSupplyInformation("顺达物流有限公司", "玉米", "800", "岳阳", "上海", "2024-7-2", "1", r));
        EuropeanShipActivity union = union();
        ListView freight = page(union, 0);
        waitFor(() -> rows(freight) > 0);
        assertEquals("玉米", ((LogisticsBean) freight.getItemAtPosition(1)).goodsName);
        freight.performItemClick(null, 1, 0);
        LogisticsDetailActivity detail = follow(union, LogisticsDetailActivity.class);
        waitFor(() -> text(detail, R.id.goods_name).equals("玉米"));
        assertEquals("顺达物流有限公司", text(detail, R.id.logistics_name));
        assertEquals("岳阳/上海", text(detail, R.id.goods_start_end));
        assertEquals("长江沿线散货、钢材运输", text(detail, R.id.goods_logistics_description));
        assertEquals("shunda56", text(detail, R.id.goods_logistics_chatnumb));
        assertEquals("武汉市江岸区沿江大道1号", text(detail, R.id.goods_logistics_address));
    }

    @Test
    public void repairCompanyDetailShowsItsLogoAndCallsIt() {
        EuropeanShipActivity union = union();
        union.findViewById(R.id.base_company_btn).performClick();
        ListView shops = page(union, 1);
        waitFor(() -> rows(shops) >= 2);
        int pos = 1;
        while (!"华通船舶配件商行".equals(((LogisticsBean) shops.getItemAtPosition(pos)).companyName)) pos++;
        shops.performItemClick(null, pos, 0);
        BaseCompanyDetailActivity detail = follow(union, BaseCompanyDetailActivity.class);
        waitFor(() -> text(detail, R.id.company_name).equals("华通船舶配件商行"));
        assertEquals("联系人：孙老板", text(detail, R.id.contacter));
        assertEquals("地址：南京市下关区江边路8号", text(detail, R.id.address));
        ImageView logo = detail.findViewById(R.id.company_icon);
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64);

        detail.findViewById(R.id.tel_btn).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:13900000007", call.getDataString());
    }

    @Test
    public void myGoodsShowsTheShipsUnderAFreightAndReloadsAfterAdding() {
        login("13800000002");
        EuropeanShipActivity union = union();
        union.findViewById(R.id.my_goods_btn).performClick();
        MyGoodsActivity goods = follow(union, MyGoodsActivity.class);
        ExpandableListView list = goods.findViewById(R.id.list);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        waitFor(() -> a.getGroupCount() > 0 && ((LogisticsBean) a.getGroup(0)).logisticsBeans != null);
        int g = group(a, "黄沙");
        list.expandGroup(g);
        waitFor(() -> ((LogisticsBean) a.getGroup(g)).logisticsBeans != null);
        View child = a.getChildView(g, 0, true, null, list);
        assertEquals("汉江货运8号", text(child, R.id.company_name));

        goods.findViewById(R.id.right_btn).performClick();
        Intent req = shadowOf(goods).getNextStartedActivity();
        AddSupplyInformationActivity add = Robolectric.buildActivity(AddSupplyInformationActivity.class, req).setup().get();
        fillSupply(add, "大豆", "600", "九江", "武汉", "2024-8-1");
        add.findViewById(R.id.right_btn).performClick();
        waitFor(add::isFinishing);
        assertEquals(1099, shadowOf(add).getResultCode());
        shadowOf(goods).receiveResult(req, 1099, shadowOf(add).getResultIntent());
        waitFor(() -> group(a, "大豆") >= 0);
    }

    @Test
    public void addedSupplyInformationShowsInMineWhereSlidingDeletesIt() {
        login("13800000002");
        MySupplyInformationActivity mine = follow(clickPersonal(R.id.my_supply_information_rl), MySupplyInformationActivity.class);
        ListView list = mine.findViewById(R.id.list);
        waitFor(() -> rows(list) > 0);
        mine.findViewById(R.id.right_btn).performClick();
        Intent req = shadowOf(mine).getNextStartedActivity();
        AddSupplyInformationActivity add = Robolectric.buildActivity(AddSupplyInformationActivity.class, req).setup().get();
        ((EditText) add.findViewById(R.id.input_goods_name)).setText("化肥");
        ((EditText) add.findViewById(R.id.input_goods_tonnage)).setText("300");
        add.findViewById(R.id.input_load_place).performClick();
        pick(add, "宜昌");
        add.findViewById(R.id.input_unload_place).performClick();
        pick(add, "芜湖");
        add.findViewById(R.id.input_load_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 7, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("宜昌", text(add, R.id.input_load_place));
        assertEquals("芜湖", text(add, R.id.input_unload_place));
        assertEquals("2024-8-20", text(add, R.id.input_load_time));
        add.findViewById(R.id.right_btn).performClick();
        waitFor(add::isFinishing);
        shadowOf(mine).receiveResult(req, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> position(list, "化肥") > 0);

        int pos = position(list, "化肥");
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        View delete = row.findViewById(R.id.delete_action);
        assertEquals(View.GONE, delete.getVisibility());
        int y = row.getTop() + row.getHeight() / 2;
        touch(list, list.getWidth() - 10, y, 10, y);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitFor(() -> str(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, position(list, "化肥"));
        assertFalse(server.table("freight").toString().contains("化肥"));
    }

    @Test
    public void myCompanyIsShownAddedWhenMissingAndEditedWithItsPhoneChecked() {
        login("13800000002");
        MyCompanyInfoActivity logistics = follow(clickPersonal(R.id.my_company_info_rl), MyCompanyInfoActivity.class);
        waitFor(() -> text(logistics, R.id.company_name).equals("顺达物流有限公司"));

        register("13800000103", "3");
        login("13800000103");
        MainActivity main = clickPersonal(R.id.my_ship_anchored_rl);
        MyShipAnchoredActivity anchored = follow(main, MyShipAnchoredActivity.class);
        assertTrue(anchored.isFinishing());
        assertEquals(str(R.string.company_id_null), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.my_company_info_rl).performClick();
        ActivityController<MyCompanyInfoActivity> c = start(main, MyCompanyInfoActivity.class);
        MyCompanyInfoActivity info = c.get();
        TextView right = info.findViewById(R.id.right_btn);
        waitFor(() -> str(R.string.add).equals(right.getText().toString()));
        assertEquals(View.VISIBLE, info.findViewById(R.id.no_data).getVisibility());
        right.performClick();
        AddMyCompanyInfoActivity add = follow(info, AddMyCompanyInfoActivity.class);
        fillCompany(add, "江汉船舶修理厂", "12345");
        add.findViewById(R.id.right_btn).performClick();
        assertEquals(str(R.string.msg_send_toast_phone_error), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.input_contact_tel)).setText("13912340003");
        add.findViewById(R.id.right_btn).performClick();
        waitFor(add::isFinishing);
        c.pause().resume();
        waitFor(() -> text(info, R.id.company_name).equals("江汉船舶修理厂"));
        assertEquals(str(R.string.edit), right.getText().toString());

        right.performClick();
        AddMyCompanyInfoActivity edit = follow(info, AddMyCompanyInfoActivity.class);
        assertEquals("13912340003", text(edit, R.id.input_contact_tel));
        ((EditText) edit.findViewById(R.id.input_company_address)).setText("汉阳区江堤路10号");
        edit.findViewById(R.id.right_btn).performClick();
        waitFor(edit::isFinishing);
        assertEquals(str(R.string.edit_success), ShadowToast.getTextOfLatestToast());
        c.pause().resume();
        waitFor(() -> text(info, R.id.address).equals("汉阳区江堤路10号"));
    }

    @Test
    public void anchoredShipsAreListedAddedAndSentAMessage() {
        login("13800000003");
        ActivityController<MyShipAnchoredActivity> c = start(clickPersonal(R.id.my_ship_anchored_rl), MyShipAnchoredActivity.class);
        MyShipAnchoredActivity anchored = c.get();
        ListView list = anchored.findViewById(R.id.list);
        waitFor(() -> rows(list) == 1);
        assertEquals("长江明珠", ((ShipAnchoredBean) list.getItemAtPosition(1)).shipName);

        anchored.findViewById(R.id.ship_anchored_add_ship).performClick();
        AddShipAnchoredShipActivity add = follow(anchored, AddShipAnchoredShipActivity.class);
        ((EditText) add.findViewById(R.id.input_ship_name)).setText("汉江货运8号");
        ((EditText) add.findViewById(R.id.input_contacter_name)).setText("陈师傅");
        ((EditText) add.findViewById(R.id.input_contacter_tel)).setText("13900000005");
        add.findViewById(R.id.right_btn).performClick();
        waitFor(add::isFinishing);
        c.pause().resume();
        waitFor(() -> rows(list) == 2);

        // only the new ship, which no user owns, is picked: nobody gets the message
        anchored.findViewById(R.id.right_btn).performClick();
        assertEquals(View.VISIBLE, anchored.findViewById(R.id.select_rl).getVisibility());
        list.performItemClick(null, position(list, "汉江货运8号"), 0);
        send(anchored, "明早八点检修");
        assertEquals(0, server.pushes("1").size());
        anchored.findViewById(R.id.selelct_all_btn).performClick();
        send(anchored, "明早八点检修");
        assertEquals(1, server.pushes("1").size());
        assertEquals("明早八点检修", server.pushes("1").get(0).optString("message"));
    }

    @Test
    public void cargoShipsCountACooperationFromRecentHistoryAndSearch() {
        login("13800000002");
        MyCargoShipActivity cargo = follow(clickPersonal(R.id.my_cargo_ship_rl), MyCargoShipActivity.class);
        ListView recent = cargo.findViewById(R.id.recent_list);
        waitFor(() -> recent.getAdapter().getCount() == 3);
        ShipInfo first = (ShipInfo) recent.getItemAtPosition(0);
        assertEquals("汉江货运8号", first.shipName);
        int n = first.cooperationCount;
        recent.performItemClick(null, 0, 0);
        assertEquals("汉江货运8号/所属人：陈师傅", text(ShadowDialog.getLatestDialog().findViewById(R.id.ship_name_numb)));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> str(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(n + 1, first.cooperationCount);

        cargo.findViewById(R.id.history).performClick();
        ListView history = cargo.findViewById(R.id.history_list);
        waitFor(() -> rows(history) == 3);
        assertEquals(n + 1, ((ShipInfo) history.getItemAtPosition(1)).cooperationCount);

        cargo.findViewById(R.id.search_ll).performClick();
        SearchMyCargoShipActivity search = follow(cargo, SearchMyCargoShipActivity.class);
        EditText key = search.findViewById(R.id.search_et);
        key.requestFocus();
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(str(R.string.search_key_null), ShadowToast.getTextOfLatestToast());
        key.setText("没有的船");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.search_failed_ll).getVisibility() == View.VISIBLE);
        assertEquals("没有找到与“没有的船”相关的船舶", text(search, R.id.search_key));
        key.setText("江海");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.search_result_list);
        waitFor(() -> rows(found) == 1);
        ShipInfo ship = (ShipInfo) found.getItemAtPosition(1);
        assertEquals("江海通达", ship.shipName);
        found.performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> ship.cooperationCount == 1);
        assertTrue(server.table("logisticsShip").toString().contains("\"cooperationNum\":\"1\""));
    }

    @Test
    public void formsCheckTheirFieldsInOrder() {
        login("13800000002");
        AddSupplyInformationActivity supply = Robolectric.buildActivity(AddSupplyInformationActivity.class).setup().get();
        String[][] cases = {{"", "", "", "", "", "add_supply_info_tip1"}, {"铁矿", "", "", "", "", "add_supply_info_tip2"},
                {"铁矿", "50", "", "", "", "add_requirement_hint3"}, {"铁矿", "50", "wuhan", "", "", "add_requirement_hint6"},
                {"铁矿", "50", "武汉", "", "", "add_requirement_hint4"}, {"铁矿", "50", "武汉", "nanjing", "", "add_requirement_hint7"},
                {"铁矿", "50", "武汉", "南京", "", "add_requirement_hint5"}};
        for (String[] k : cases) {
            fillSupply(supply, k[0], k[1], k[2], k[3], k[4]);
            supply.findViewById(R.id.right_btn).performClick();
            assertEquals(k[5], str(string(k[5])), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(supply.isFinishing());

        AddShipAnchoredShipActivity ship = Robolectric.buildActivity(AddShipAnchoredShipActivity.class).setup().get();
        ship.findViewById(R.id.right_btn).performClick();
        assertEquals(str(R.string.add_ship_tip1), ShadowToast.getTextOfLatestToast());
        ((EditText) ship.findViewById(R.id.input_ship_name)).setText("江城1号");
        ship.findViewById(R.id.right_btn).performClick();
        assertEquals(str(R.string.add_company_hint5), ShadowToast.getTextOfLatestToast());
        ((EditText) ship.findViewById(R.id.input_contacter_name)).setText("周师傅");
        ship.findViewById(R.id.right_btn).performClick();
        assertEquals(str(R.string.add_company_hint4), ShadowToast.getTextOfLatestToast());

        AddMyCompanyInfoActivity company = Robolectric.buildActivity(AddMyCompanyInfoActivity.class).setup().get();
        company.findViewById(R.id.right_btn).performClick();
        assertEquals(str(R.string.add_company_hint1), ShadowToast.getTextOfLatestToast());
        fillCompany(company, "某公司", "");
        company.findViewById(R.id.right_btn).performClick();
        assertEquals(str(R.string.add_company_hint4), ShadowToast.getTextOfLatestToast());
    }

    // --- helpers ---

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static int string(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "string", "com.zenrorio");
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static MainActivity clickHome(int id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(id).performClick();
        return main;
    }

    private static MainActivity clickPersonal(int id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_personal_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
        return main;
    }

    private static EuropeanShipActivity union() {
        return follow(clickHome(R.id.shipping_union), EuropeanShipActivity.class);
    }

    private static ListView page(EuropeanShipActivity union, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        CustomViewPager pager = union.findViewById(R.id.customViewPager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.list);
    }

    /** Data rows of a pull-refresh list (its header and footer are not counted). */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list position of the supply row with these goods, or -1. */
    private static int position(ListView list, String name) {
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
            Object o = list.getItemAtPosition(i);
            if (name.equals(o instanceof LogisticsBean ? ((LogisticsBean) o).goodsName : ((ShipAnchoredBean) o).shipName)) return i;
        }
        return -1;
    }

    private static int group(ExpandableListAdapter a, String goods) {
        for (int i = 0; i < a.getGroupCount(); i++) if (goods.equals(((LogisticsBean) a.getGroup(i)).goodsName)) return i;
        return -1;
    }

    /** A finger drag on the view, from (x0, y0) to (x1, y1). */
    private static void touch(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a place in the TypeActivity the form started and hands the choice back. */
    private static void pick(AddSupplyInformationActivity add, String place) {
        Intent req = shadowOf(add).getNextStartedActivity();
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class, req).setup().get();
        ListView l = type.findViewById(R.id.type_list);
        waitFor(() -> l.getAdapter().getCount() > 0);
        int i = 0;
        while (!place.equals(((DataTypeBean) l.getItemAtPosition(i)).keyName)) i++;
        l.performItemClick(null, i, 0);
        shadowOf(add).receiveResult(req, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
    }

    private static void fillSupply(Activity a, String goods, String tonnage, String load, String unload, String date) {
        ((TextView) a.findViewById(R.id.input_goods_name)).setText(goods);
        ((TextView) a.findViewById(R.id.input_goods_tonnage)).setText(tonnage);
        ((TextView) a.findViewById(R.id.input_load_place)).setText(load);
        ((TextView) a.findViewById(R.id.input_unload_place)).setText(unload);
        ((TextView) a.findViewById(R.id.input_load_time)).setText(date);
    }

    private static void fillCompany(Activity a, String name, String tel) {
        ((EditText) a.findViewById(R.id.input_company_name)).setText(name);
        ((EditText) a.findViewById(R.id.input_company_info)).setText("货运与修船");
        ((EditText) a.findViewById(R.id.input_company_address)).setText("汉阳区江堤路9号");
        ((EditText) a.findViewById(R.id.input_contact_tel)).setText(tel);
        ((EditText) a.findViewById(R.id.input_contacter)).setText("钱经理");
    }

    private static void send(MyShipAnchoredActivity anchored, String msg) {
        anchored.findViewById(R.id.send_msg_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.msg_content)).setText(msg);
        d.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> !d.isShowing());
        assertEquals(str(R.string.send_msg_success), ShadowToast.getTextOfLatestToast());
    }

    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return start(from, cls).get();
    }

    private static void register(String phone, String type) {
        call(r -> RegisterLogic.getInstance().registerGetCode(phone, r));
        call(r -> RegisterLogic.getInstance().register("新用户", phone, server.smsCode(phone), "123456", "123456", type, r));
    }

    /** Runs one request of the app's logic and waits for its answer. */
    private static void call(Consumer<ResponseInterface> req) {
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
}
