/*
 * Tests the shipping union's freight and repair company lists, their detail pages and my goods,
 * and holds the static helpers that LogisticsPersonalTest imports. The helpers find views in an
 * activity, dialog or view; click and type; take the Intent a screen started and build the next
 * activity from it; count the data rows of pull-refresh lists; and simulate finger drags. Server
 * data is created through the app's own logic classes via call, so each request has finished
 * before the test reads the screens.
 */
package com.zenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrorio.logic.HomePageLogic;
import com.zenrorio.logic.RegisterLogic;
import com.zenrorio.model.LogisticsBean;
import com.zenrorio.model.ShipAnchoredBean;
import com.zenrorio.ui.activity.MainActivity;
import com.zenrorio.ui.activity.homepage.BaseCompanyDetailActivity;
import com.zenrorio.ui.activity.homepage.EuropeanShipActivity;
import com.zenrorio.ui.activity.homepage.LogisticsDetailActivity;
import com.zenrorio.ui.activity.homepage.LogisticsTipActivity;
import com.zenrorio.ui.activity.homepage.MyGoodsActivity;
import com.zenrorio.ui.activity.homepage.ShipOwnerJionActivity;
import com.zenrorio.ui.activity.my.AddMyCompanyInfoActivity;
import com.zenrorio.ui.activity.my.AddSupplyInformationActivity;
import com.zenrorio.ui.activity.my.MyShipAnchoredActivity;
import com.zenrorio.ui.view.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/**
 * The shipping union and its freight (issue 9); the helpers serve LogisticsPersonalTest too.
 */
public class LogisticsTest extends AppTestBase {

    /**
     * A logistics user's union lists freights 20 to a page, survives failed loads, loads the rest,
     * and refreshes to a new first page. Its right button follows the current page and the user's
     * company type.
     */
    @Test
    public void unionPagesFreightAndRepairCompaniesWithRightButtonByType() {
        login("13800000002");
        // Adding 21 freights makes sure there is more than one 20-row page, whatever the seed data
        // holds.
        for (int i = 0; i < 21; i++) addFreight("联运物流", "煤炭" + i, "武汉", "南京", "99");
        EuropeanShipActivity union = union();
        ListView freight = page(union, 0);
        waitFor(() -> rows(freight) > 0);
        assertEquals(20, rows(freight));
        TextView right = union.findViewById(R.id.my_goods_btn);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(str(R.string.my_goods), right.getText().toString());

        // After failedLoads the list's indicators have ended, so this scroll's load-more goes out
        // and every freight in the server's table ends up listed.
        failedLoads(freight);
        scrollToEnd(freight);
        waitFor(() -> rows(freight) > 20);
        assertEquals(server.table("freight").length(), rows(freight));

        addFreight("联运物流", "新到货物", "武汉", "南京", "99");
        // A drag from y 10 to 400 near the top is a pull that refreshes. It replaces the loaded
        // pages with a first page of 20, headed by the newest freight.
        touch(freight, 100, 10, 100, 400);
        waitFor(() -> "新到货物".equals(((LogisticsBean) freight.getItemAtPosition(1)).goodsName));
        assertEquals(20, rows(freight));

        click(union, R.id.base_company_btn);
        ListView shops = page(union, 1);
        waitFor(() -> rows(shops) >= 2);
        // On the company page, a logistics user gets no right button.
        assertEquals(View.GONE, right.getVisibility());
        failedLoads(shops);

        login("13800000003");
        EuropeanShipActivity repair = union();
        TextView anchored = repair.findViewById(R.id.my_goods_btn);
        // A repair user sees no button on the freight page, but on the company page it becomes the
        // anchored-ships button, and clicking it starts MyShipAnchoredActivity.
        assertEquals(View.GONE, anchored.getVisibility());
        click(repair, R.id.base_company_btn);
        assertEquals(str(R.string.home_bottom_text4), anchored.getText().toString());
        anchored.performClick();
        assertEquals(MyShipAnchoredActivity.class.getName(), next(repair).getComponent().getClassName());
    }

    /**
     * A type 0 user is sent to bind a ship, with from set to 1, and a crew member gets nothing. A
     * type 2 user without a company can browse but must add a company, after which the tip screen
     * forwards to the union and finishes.
     */
    @Test
    public void userWithoutCompanyIsSentToBindOneFirst() {
        register("13800000100", "0");
        login("13800000100");
        LogisticsTipActivity tip = follow(clickHome(R.id.shipping_union), LogisticsTipActivity.class);
        assertEquals(str(R.string.logistics_tip3), text(tip, R.id.bind_ship));
        click(tip, R.id.bind_ship);
        Intent bindShip = next(tip);
        assertEquals(ShipOwnerJionActivity.class.getName(), bindShip.getComponent().getClassName());
        assertEquals(1, bindShip.getIntExtra("from", 0));
        // a crew member, logged in meanwhile, has nothing to bind: nothing starts
        login("13800000001");
        click(tip, R.id.bind_ship);
        // next returns null when the click started no activity.
        assertNull(next(tip));

        register("13800000102", "2");
        login("13800000102");
        ActivityController<LogisticsTipActivity> c = start(clickHome(R.id.shipping_union), LogisticsTipActivity.class);
        tip = c.get();
        assertEquals(str(R.string.logistics_tip5), text(tip, R.id.bind_ship));
        click(tip, R.id.browse);
        EuropeanShipActivity union = follow(tip, EuropeanShipActivity.class);
        click(union, R.id.my_goods_btn);
        // Without a company, the my goods button only shows the company_id_null toast.
        toastIs(R.string.company_id_null);

        click(tip, R.id.bind_ship);
        AddMyCompanyInfoActivity add = follow(tip, AddMyCompanyInfoActivity.class);
        fillCompany(add, "长风物流", "13912340002");
        click(add, R.id.right_btn);
        waitFor(add::isFinishing);
        // Resuming the tip screen checks the user again; now that there is a company, it starts
        // the union and finishes itself.
        c.pause().resume();
        follow(tip, EuropeanShipActivity.class);
        assertTrue(tip.isFinishing());
    }

    /**
     * A freight added under company id 1 is listed first, and its detail page shows that company's
     * fields from the seed data.
     */
    @Test
    public void freightDetailShowsItsCompany() {
        login("13800000002");
        addFreight("顺达物流有限公司", "玉米", "岳阳", "上海", "1");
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

    /**
     * Without logging in, browses the repair company list to one company, whose detail page shows
     * its contacts, loads its logo and dials its phone.
     */
    @Test
    public void repairCompanyDetailShowsItsLogoAndCallsIt() {
        EuropeanShipActivity union = union();
        click(union, R.id.base_company_btn);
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

        click(detail, R.id.tel_btn);
        Intent call = next(detail);
        // The call button opens a tel: URI with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:13900000007", call.getDataString());
    }

    /**
     * My goods lists this user's freights as groups whose ships load when a group is expanded. An
     * offline pull ends cleanly, an online pull brings in a new freight, and a freight added
     * through the form appears once the result is handed back.
     */
    @Test
    public void myGoodsShowsTheShipsUnderAFreightAndReloadsAfterAdding() {
        login("13800000002");
        EuropeanShipActivity union = union();
        click(union, R.id.my_goods_btn);
        MyGoodsActivity goods = follow(union, MyGoodsActivity.class);
        ExpandableListView list = goods.findViewById(R.id.list);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // The wait also needs the first group's ship list, not only the groups.
        waitFor(() -> a.getGroupCount() > 0 && ((LogisticsBean) a.getGroup(0)).logisticsBeans != null);
        int g = group(a, "黄沙");
        list.expandGroup(g);
        waitFor(() -> ((LogisticsBean) a.getGroup(g)).logisticsBeans != null);
        View child = a.getChildView(g, 0, true, null, list);
        assertEquals("汉江货运8号", text(child, R.id.company_name));
        // a pull that can't go out ends, so the next pull refreshes
        offline(() -> touch(list, 50, 10, 50, 400));
        addFreight("顺达物流有限公司", "棉花", "岳阳", "上海", "1");
        touch(list, 50, 10, 50, 400);
        waitFor(() -> group(a, "棉花") >= 0);

        click(goods, R.id.right_btn);
        Intent req = next(goods);
        AddSupplyInformationActivity add = build(AddSupplyInformationActivity.class, req);
        fillSupply(add, "大豆", "600", "九江", "武汉", "2024-8-1");
        click(add, R.id.right_btn);
        waitFor(add::isFinishing);
        // The form's result code, 1099, is passed on unchanged so that the screen reloads and
        // lists the new freight.
        assertEquals(1099, shadowOf(add).getResultCode());
        shadowOf(goods).receiveResult(req, 1099, shadowOf(add).getResultIntent());
        waitFor(() -> group(a, "大豆") >= 0);
    }

    // --- helpers ---

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Compares against the latest toast only, so an earlier toast with the right text does not
     * pass.
     */
    static void toastIs(int id) {
        assertEquals(str(id), toast());
    }

    /** The view with this id in an activity, a dialog or a view. */
    static View v(Object in, int id) {
        // Activities, dialogs and views share no findViewById type, so the object's kind picks the
        // call, and anything else is cast to View.
        return in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
    }

    static String text(Object in, int id) {
        return ((TextView) v(in, id)).getText().toString();
    }

    static void type(Object in, int id, String s) {
        ((TextView) v(in, id)).setText(s);
    }

    static void click(Object in, int id) {
        v(in, id).performClick();
    }

    /** Submits a form and expects its check's toast. */
    static void check(Activity form, int toast) {
        // Every form here submits from right_btn, so a refused field shows up as the latest toast.
        click(form, R.id.right_btn);
        toastIs(toast);
    }

    static MainActivity clickHome(int id) {
        // Builds a fresh MainActivity each time, and the home row is clicked on that new instance.
        MainActivity main = build(MainActivity.class, null);
        click(main, id);
        return main;
    }

    static MainActivity clickPersonal(int id) {
        MainActivity main = clickHome(R.id.tv_personal_center);
        // Running the main looper lets the switch to the personal tab finish before its row is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, id);
        return main;
    }

    static EuropeanShipActivity union() {
        return follow(clickHome(R.id.shipping_union), EuropeanShipActivity.class);
    }

    static ListView page(EuropeanShipActivity union, int i) {
        // Running the main looper lets the pager's fragments create their views, and the list is
        // then found inside the view of fragment i.
        shadowOf(Looper.getMainLooper()).idle();
        CustomViewPager pager = union.findViewById(R.id.customViewPager);
        return (ListView) v(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView(), R.id.list);
    }

    /** Data rows of a pull-refresh list (its header and footer are not counted). */
    static int rows(ListView list) {
        // For example, with one header, 20 freights and one footer, the adapter counts 22 and this
        // returns 20.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list position of the row with these goods or this ship, or -1. */
    static int position(ListView list, String name) {
        // Starts at 1 to skip the refresh header and stops at rows(list), before the footer. An
        // item that is not a LogisticsBean is read as a ShipAnchoredBean.
        for (int i = 1; i <= rows(list); i++) {
            Object o = list.getItemAtPosition(i);
            if (name.equals(o instanceof LogisticsBean ? ((LogisticsBean) o).goodsName : ((ShipAnchoredBean) o).shipName)) return i;
        }
        return -1;
    }

    static int group(ExpandableListAdapter a, String goods) {
        // Returns -1 when no group matches, and the waits above poll on that.
        for (int i = 0; i < a.getGroupCount(); i++) if (goods.equals(((LogisticsBean) a.getGroup(i)).goodsName)) return i;
        return -1;
    }

    /** A finger drag on the view, from (x0, y0) to (x1, y1). */
    static void touch(View v, float x0, float y0, float x1, float y1) {
        // All the events share the down time t, so the view sees them as one gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Five moves, 10 ms apart, cover the distance in equal steps; for example, from y 10 to
        // 400 each step adds 78 px.
        for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void fillSupply(Activity a, String goods, String tonnage, String load, String unload, String date) {
        type(a, R.id.input_goods_name, goods);
        type(a, R.id.input_goods_tonnage, tonnage);
        type(a, R.id.input_load_place, load);
        type(a, R.id.input_unload_place, unload);
        type(a, R.id.input_load_time, date);
    }

    static void fillCompany(Activity a, String name, String tel) {
        type(a, R.id.input_company_name, name);
        type(a, R.id.input_company_info, "货运与修船");
        type(a, R.id.input_company_address, "汉阳区江堤路9号");
        type(a, R.id.input_contact_tel, tel);
        type(a, R.id.input_contacter, "钱经理");
    }

    static Intent next(Activity from) {
        // The shadow removes the Intent it returns, so each started activity can be taken only
        // once, and the next call gives the following one or null.
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> T build(Class<T> cls, Intent i) {
        // setup takes the activity through create, start and resume and makes it visible, so the
        // screen is ready to be clicked.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        Intent i = next(from);
        // Fails the test if the screen started something other than cls.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // The controller is returned so that callers can pause and resume the screen later.
        return Robolectric.buildActivity(cls, i).setup();
    }

    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return start(from, cls).get();
    }

    static void register(String phone, String type) {
        // The first call asks the server for a code, which smsCode then reads back for the
        // registration. The password is passed twice, once more as its confirmation.
        call(r -> RegisterLogic.getInstance().registerGetCode(phone, r));
        call(r -> RegisterLogic.getInstance().register("新用户", phone, server.smsCode(phone), "123456", "123456", type, r));
    }

    static void addFreight(String shipper, String goods, String start, String end, String companyId) {
        // Every freight gets a tonnage of 100 and the same load date, and companyId ties it to a
        // company, as the detail test shows.
        call(r -> HomePageLogic.getInstance().addSupplyInformation(shipper, goods, "100", start, end, "2024-7-1", companyId, r));
    }
}
