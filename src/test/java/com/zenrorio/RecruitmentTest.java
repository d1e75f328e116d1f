package com.zenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrorio.base.TypeActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.RecruitLogic;
import com.zenrorio.model.CrewBean;
import com.zenrorio.model.DataTypeBean;
import com.zenrorio.ui.activity.MainActivity;
import com.zenrorio.ui.activity.homepage.ApplicationDetailActivity;
import com.zenrorio.ui.activity.homepage.PubStaffRecruitmentActivity;
import com.zenrorio.ui.activity.homepage.RecruitDetailActivity;
import com.zenrorio.ui.activity.homepage.StaffRecruitmentActivity;
import com.zenrorio.ui.activity.my.LoginActivity;
import com.zenrorio.ui.activity.my.MyRecruitActivity;
import com.zenrorio.ui.adapter.MainAdapter;
import com.zenrorio.ui.view.CustomViewPager;
import com.zenrorio.ui.view.selectbar.FilterView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

// The home tab's freight strip needs real text widths: its rows are narrower than the gallery's
// negative spacing in the default graphics mode, and it would fill without end.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecruitmentTest extends AppTestBase {

    @Test
    public void recruitAndJobSeekerTabsPageFilterAndRefresh() throws IOException {
        newUser("13900000101", 0, "赵船东");
        login("13900000101");
        for (int i = 0; i < 21; i++) addPost(8, 2, "5100");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.crew_recruitment);
        StaffRecruitmentActivity staff = next(main, StaffRecruitmentActivity.class).get();
        assertEquals(View.VISIBLE, staff.findViewById(R.id.right_btn).getVisibility());
        ListView list = page(staff, 0);
        waitFor(() -> rows(list) == 20);
        scrollToEnd(list);
        waitFor(() -> rows(list) > 20);
        assertEquals(rows(list), ids(list).size());
        pull(list);
        waitFor(() -> rows(list) == 20);

        View root = fragmentView(staff, 0);
        FilterView job = filter(root, 2);
        choose(job, "厨师");
        waitFor(() -> rows(list) == 20 && text(row(list, 1), R.id.recruit_name).startsWith("厨师("));
        assertEquals("厨师", ((TextView) ((ViewGroup) root.findViewById(R.id.expandtab_view)).getChildAt(2)).getText().toString());
        scrollToEnd(list);
        waitFor(() -> rows(list) == 21);
        assertEquals(21, ids(list).size());
        choose(filter(root, 0), "驾驶部");
        waitFor(() -> root.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        click(staff, R.id.applicant_btn);
        assertEquals(View.GONE, staff.findViewById(R.id.right_btn).getVisibility());
        ListView seekers = page(staff, 1);
        waitFor(() -> rows(seekers) > 0);
        View seekRoot = fragmentView(staff, 1);
        choose(filter(seekRoot, 1), "一级");
        waitFor(() -> seekRoot.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        choose(filter(seekRoot, 1), "二级");
        waitFor(() -> seekers.getVisibility() == View.VISIBLE && rows(seekers) > 0);
        assertTrue(ids(seekers).contains("1"));
    }

    @Test
    public void publishButtonFollowsLoginAndUserType() throws IOException {
        StaffRecruitmentActivity out = Robolectric.buildActivity(StaffRecruitmentActivity.class).setup().get();
        assertEquals(View.VISIBLE, out.findViewById(R.id.right_btn).getVisibility());
        click(out, R.id.applicant_btn);
        assertEquals(View.VISIBLE, out.findViewById(R.id.right_btn).getVisibility());
        click(out, R.id.right_btn);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        login("13800000001");
        StaffRecruitmentActivity crew = Robolectric.buildActivity(StaffRecruitmentActivity.class).setup().get();
        assertEquals(View.GONE, crew.findViewById(R.id.right_btn).getVisibility());
        click(crew, R.id.applicant_btn);
        assertEquals(View.GONE, crew.findViewById(R.id.right_btn).getVisibility());

        MyApplication.userBean = null;
        newUser("13900000106", 1, "钱船员");
        login("13900000106");
        StaffRecruitmentActivity noResume = Robolectric.buildActivity(StaffRecruitmentActivity.class).setup().get();
        click(noResume, R.id.applicant_btn);
        assertEquals(View.VISIBLE, noResume.findViewById(R.id.right_btn).getVisibility());
        click(noResume, R.id.right_btn);
        Intent pub = shadowOf(noResume).getNextStartedActivity();
        assertEquals(1, pub.getIntExtra("curType", -1));
    }

    @Test
    public void shipOwnerPublishesRecruitmentShownInListAndMine() throws IOException {
        newUser("13900000102", 0, "孙船东");
        login("13900000102");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.crew_recruitment);
        ActivityController<StaffRecruitmentActivity> staff = next(main, StaffRecruitmentActivity.class);
        click(staff.get(), R.id.right_btn);
        PubStaffRecruitmentActivity pub = next(staff.get(), PubStaffRecruitmentActivity.class).get();
        View form = fragmentView(pub, 0);
        assertEquals("13900000102", text(form, R.id.input_position_contact_way));
        pick(pub, form, R.id.input_recruit_position, "轮机长");
        pick(pub, form, R.id.input_ship_belongs, s(R.string.type_ship_belong1));
        pick(pub, form, R.id.input_transport_type, "砂石");
        pick(pub, form, R.id.input_crew_type, "轮机部");
        pick(pub, form, R.id.input_crew_level, "见习");
        pick(pub, form, R.id.input_ship_type, "拖船");
        pick(pub, form, R.id.input_work_hours, s(R.string.type_worktime1));
        type(form, R.id.input_ship_name, "江南号");
        type(form, R.id.input_salary, "7300");
        click(pub, R.id.right_btn);
        waitFor(pub::isFinishing);
        assertEquals(s(R.string.add_ship_success), ShadowToast.getTextOfLatestToast());
        JSONObject row = mine("recruitment", "江南号");
        assertEquals("4", row.optString("lv3"));
        assertEquals("5", row.optString("trafficType"));
        assertEquals("2", row.optString("lv1"));
        assertEquals("4", row.optString("lv2"));
        assertEquals("6", row.optString("shipType"));
        assertEquals(s(R.string.type_ship_belong1), row.optString("belong"));
        assertEquals(s(R.string.type_worktime1), row.optString("workTime"));

        staff.pause().resume();
        ListView list = page(staff.get(), 0);
        waitFor(() -> ids(list).contains(row.optString("id")));
        assertEquals("轮机长(砂石)", text(row(list, 1), R.id.recruit_name));

        MyRecruitActivity my = myRecruit(main).get();
        ListView mine = my.findViewById(R.id.list);
        waitFor(() -> rows(mine) == 1);
        assertEquals("7300元", text(row(mine, 1), R.id.recruit_salary));
    }

    @Test
    public void recruitDetailMasksPhoneCallsAndOwnPostIsEdited() throws IOException {
        login("13800000001");
        StaffRecruitmentActivity staff = Robolectric.buildActivity(StaffRecruitmentActivity.class).setup().get();
        ListView list = page(staff, 0);
        waitFor(() -> ids(list).contains("1"));
        RecruitDetailActivity other = open(staff, list, "1", RecruitDetailActivity.class).get();
        waitFor(() -> text(other, R.id.ship_contact_method).equals("138" + s(R.string.tel_hide) + "0000"));
        assertEquals(View.GONE, other.findViewById(R.id.right_btn).getVisibility());
        click(other, R.id.ship_contact_method);
        Intent call = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());

        MyApplication.userBean = null;
        newUser("13900000103", 0, "吴船东");
        login("13900000103");
        addPost(3, 1, "5000");
        MyRecruitActivity my = Robolectric.buildActivity(MyRecruitActivity.class).setup().get();
        ListView mine = my.findViewById(R.id.list);
        waitFor(() -> rows(mine) == 1);
        String id = ids(mine).iterator().next();
        ActivityController<RecruitDetailActivity> own = open(my, mine, id, RecruitDetailActivity.class);
        waitFor(() -> text(own.get(), R.id.salary).equals("5000元"));
        assertEquals("13900000103", text(own.get(), R.id.ship_contact_method));
        assertEquals(s(R.string.edit), text(own.get(), R.id.right_btn));
        click(own.get(), R.id.right_btn);
        PubStaffRecruitmentActivity edit = next(own.get(), PubStaffRecruitmentActivity.class).get();
        View form = fragmentView(edit, 0);
        assertEquals("二副", text(form, R.id.input_recruit_position));
        type(form, R.id.input_salary, "9900");
        click(edit, R.id.right_btn);
        waitFor(edit::isFinishing);
        assertEquals("9900", mine("recruitment", "船" + 3).optString("money"));
        assertEquals(id, mine("recruitment", "船" + 3).optString("id"));
        own.pause().resume();
        waitFor(() -> text(own.get(), R.id.salary).equals("9900元"));
        assertEquals("二副", text(own.get(), R.id.recruit_name));
    }

    @Test
    public void myRecruitmentSlideDeletesAndComingBackShowsEachPostOnce() throws IOException {
        newUser("13900000104", 0, "郑船东");
        login("13900000104");
        for (int i = 0; i < 21; i++) addPost(5, 1, "4800");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<MyRecruitActivity> c = myRecruit(main);
        ListView list = c.get().findViewById(R.id.list);
        waitFor(() -> rows(list) == 20);
        scrollToEnd(list);
        waitFor(() -> rows(list) == 21);
        c.pause().resume();
        waitFor(() -> rows(list) == 20);
        assertEquals(20, ids(list).size());

        View row = row(list, 1);
        String id = ((CrewBean) list.getAdapter().getItem(1)).id;
        View delete = row.findViewById(R.id.delete_action);
        assertEquals(View.GONE, delete.getVisibility());
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitFor(() -> s(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ids(list).contains(id));
        assertFalse(server.table("recruitment").toString().contains("\"id\":\"" + id + "\""));

        click(c.get(), R.id.right_btn);
        Intent pub = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(PubStaffRecruitmentActivity.class.getName(), pub.getComponent().getClassName());
        assertEquals(0, pub.getIntExtra("curType", -1));
        assertFalse(pub.getBooleanExtra("isEdit", true));
    }

    @Test
    public void crewPublishesResumeWithPhotoFromPersonalTabAndEditsIt() throws IOException {
        newUser("13900000105", 1, "周船员");
        login("13900000105");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_personal_center);
        View personal = ((MainAdapter) ((CustomViewPager) main.findViewById(R.id.customViewPager)).getAdapter()).getItem(3).getView();
        assertEquals(View.VISIBLE, personal.findViewById(R.id.my_resume_rl).getVisibility());
        click(personal, R.id.my_resume_rl);
        ActivityController<ApplicationDetailActivity> resume = next(main, ApplicationDetailActivity.class);
        waitFor(() -> resume.get().findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(s(R.string.add), text(resume.get(), R.id.right_btn));
        click(resume.get(), R.id.right_btn);
        PubStaffRecruitmentActivity pub = next(resume.get(), PubStaffRecruitmentActivity.class).get();
        View form = fragmentView(pub, 1);

        click(form, R.id.head_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_take).performClick();
        Intent camera = shadowOf(pub).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePhoto(shot);
        shadowOf(pub).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(((ImageView) form.findViewById(R.id.head_icon)).getDrawable() instanceof BitmapDrawable);

        type(form, R.id.input_work_life, "八年内河");
        pick(pub, form, R.id.input_transport_type, "集装箱");
        pick(pub, form, R.id.input_crew_type, "普通船员");
        pick(pub, form, R.id.input_crew_level, "见习");
        pick(pub, form, R.id.input_desired_position, "机工");
        pick(pub, form, R.id.input_ship_type, "油船");
        type(form, R.id.input_want_salary, "6600");
        click(pub, R.id.right_btn);
        waitFor(pub::isFinishing);
        assertEquals(s(R.string.add_ship_success), ShadowToast.getTextOfLatestToast());
        assertFalse(shot.exists());
        JSONObject row = mine("jobwanted", "周船员");
        assertTrue(row.optString("photo").startsWith(server.base() + "/files/"));
        assertEquals("7", row.optString("lv3"));

        StaffRecruitmentActivity staff = Robolectric.buildActivity(StaffRecruitmentActivity.class).setup().get();
        click(staff, R.id.applicant_btn);
        assertEquals(View.GONE, staff.findViewById(R.id.right_btn).getVisibility());
        ListView seekers = page(staff, 1);
        waitFor(() -> ids(seekers).contains(row.optString("id")));
        assertEquals("周船员(普通船员)", text(row(seekers, 1), R.id.job_hunter_name));

        resume.pause().resume();
        waitFor(() -> text(resume.get(), R.id.name).equals("周船员"));
        assertEquals(s(R.string.edit), text(resume.get(), R.id.right_btn));
        assertEquals("13900000105", text(resume.get(), R.id.tel));
        click(resume.get(), R.id.right_btn);
        PubStaffRecruitmentActivity edit = next(resume.get(), PubStaffRecruitmentActivity.class).get();
        View editForm = fragmentView(edit, 1);
        assertEquals("6600", text(editForm, R.id.input_want_salary));
        type(editForm, R.id.input_want_salary, "6900");
        click(edit, R.id.right_btn);
        waitFor(edit::isFinishing);
        assertEquals(s(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals("6900", mine("jobwanted", "周船员").optString("money"));
        assertEquals(row.optString("photo"), mine("jobwanted", "周船员").optString("photo"));
    }

    @Test
    public void jobSeekerDetailShowsPhotoMasksPhoneAndCalls() {
        StaffRecruitmentActivity staff = Robolectric.buildActivity(StaffRecruitmentActivity.class).setup().get();
        click(staff, R.id.applicant_btn);
        ListView seekers = page(staff, 1);
        waitFor(() -> ids(seekers).contains("1"));
        ApplicationDetailActivity d = open(staff, seekers, "1", ApplicationDetailActivity.class).get();
        waitFor(() -> text(d, R.id.tel).equals("138" + s(R.string.tel_hide) + "0001"));
        assertEquals("李船员", text(d, R.id.name));
        assertEquals(View.GONE, d.findViewById(R.id.right_btn).getVisibility());
        ImageView head = d.findViewById(R.id.head_icon);
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64);
        click(d, R.id.tel);
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }

    @Test
    public void formsCheckRequiredFieldsAndDetailsReportMissingData() {
        login("13800000000");
        PubStaffRecruitmentActivity recruit = Robolectric.buildActivity(PubStaffRecruitmentActivity.class,
                new Intent().putExtra("curType", 0).putExtra("from", 1)).setup().get();
        View form = fragmentView(recruit, 0);
        click(recruit, R.id.right_btn);
        assertEquals(s(R.string.add_recruit_tip1), ShadowToast.getTextOfLatestToast());
        pick(recruit, form, R.id.input_recruit_position, "水手");
        click(recruit, R.id.right_btn);
        assertEquals(s(R.string.add_recruit_tip3), ShadowToast.getTextOfLatestToast());

        PubStaffRecruitmentActivity resume = Robolectric.buildActivity(PubStaffRecruitmentActivity.class,
                new Intent().putExtra("curType", 1).putExtra("from", 1)).setup().get();
        View rf = fragmentView(resume, 1);
        type(rf, R.id.input_position_contacter, "");
        click(resume, R.id.right_btn);
        assertEquals(s(R.string.add_application_tip2), ShadowToast.getTextOfLatestToast());
        type(rf, R.id.input_position_contacter, "张三");
        type(rf, R.id.input_position_contact_way, "1380000");
        click(resume, R.id.right_btn);
        assertEquals(s(R.string.msg_send_toast_phone_error), ShadowToast.getTextOfLatestToast());
        type(rf, R.id.input_position_contact_way, "13800000000");
        click(resume, R.id.right_btn);
        assertEquals(s(R.string.add_application_tip3), ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(RecruitDetailActivity.class, new Intent().putExtra("recruitId", "99999")).setup();
        waitFor(() -> s(R.string.load_failed).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        Robolectric.buildActivity(ApplicationDetailActivity.class, new Intent().putExtra("applicationId", "99999")).setup();
        waitFor(() -> s(R.string.load_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    // --- helpers ---

    /** Registers an account straight at the server (password 123456). */
    private static void newUser(String phone, int type, String name) throws IOException {
        post("/regist/sendCode", "phone=" + phone);
        post("/regist/doRegist", "name=" + URLEncoder.encode(name, "UTF-8") + "&userType=" + type
                + "&password=123456&prePassword=123456&phone=" + phone + "&code=" + server.smsCode(phone));
    }

    private static void post(String action, String body) throws IOException {
        HttpURLConnection h = (HttpURLConnection) new URL(server.base() + "/Ship_Server/app" + action).openConnection();
        h.setDoOutput(true);
        try (OutputStream o = h.getOutputStream()) {
            o.write(body.getBytes("UTF-8"));
        }
        h.getInputStream().close();
    }

    /** A post of the logged-in ship owner through the app's logic; its ship is named "船" + job. */
    private static void addPost(int job, int crewType, String money) {
        boolean[] done = {false};
        RecruitLogic.getInstance().addRecruit(job, "船" + job, "个人", "长期", "", 1, crewType, 1, 1, "1000", money, "n",
                "13900000000", new ResponseInterface() {
                    @Override
                    public void onSuccess(Object result) {
                        done[0] = true;
                    }

                    @Override
                    public void onFailed(int errorCode, Object errorDescript) {
                    }
                });
        waitFor(() -> done[0]);
    }

    private static String userId() {
        return MyApplication.getIns().getUserDbUtil().queryUserInfo().userId;
    }

    /** The logged-in user's newest row of a server table that holds the value. */
    private static JSONObject mine(String table, String value) {
        JSONArray a = server.table(table);
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject o = a.optJSONObject(i);
            if (o.optString("userId").equals(userId()) && o.toString().contains("\"" + value + "\"")) return o;
        }
        throw new AssertionError(value + " not in " + table);
    }

    private static ActivityController<MyRecruitActivity> myRecruit(MainActivity main) {
        click(main, R.id.tv_personal_center);
        View personal = ((MainAdapter) ((CustomViewPager) main.findViewById(R.id.customViewPager)).getAdapter()).getItem(3).getView();
        click(personal, R.id.my_recruitment_rl);
        return next(main, MyRecruitActivity.class);
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    /** Taps the row of the list that shows the item with this id and follows the screen it opens. */
    private static <T extends Activity> ActivityController<T> open(Activity host, ListView list, String id, Class<T> cls) {
        for (int p = 1; p <= rows(list); p++) {
            if (((CrewBean) list.getAdapter().getItem(p)).id.equals(id)) {
                list.performItemClick(null, p, p);
                return next(host, cls);
            }
        }
        throw new AssertionError(id);
    }

    private static View fragmentView(FragmentActivity a, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        CustomViewPager pager = a.findViewById(R.id.customViewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static ListView page(FragmentActivity a, int i) {
        return fragmentView(a, i).findViewById(R.id.list);
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The shown view of list position p, once laid out. */
    private static View row(ListView list, int p) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(p - list.getFirstVisiblePosition());
    }

    private static Set<String> ids(ListView list) {
        Set<String> s = new HashSet<>();
        for (int p = 1; p <= rows(list); p++) s.add(((CrewBean) list.getAdapter().getItem(p)).id);
        return s;
    }

    private static void scrollToEnd(ListView list) {
        android.widget.AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        int total = list.getAdapter().getCount();
        l.onScroll(list, total - 5, 5, total);
        l.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls the list down from its top and lets go. */
    private static void pull(ListView list) {
        touch(list, MotionEvent.ACTION_DOWN, 50, 10);
        touch(list, MotionEvent.ACTION_MOVE, 50, 400);
        touch(list, MotionEvent.ACTION_UP, 50, 400);
    }

    private static void touch(ListView list, int action, float x, float y) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Opens filter column i of a list page and returns its options once loaded. */
    private static FilterView filter(View root, int i) {
        ((ViewGroup) root.findViewById(R.id.expandtab_view)).getChildAt(i).performClick();
        FilterView f = (FilterView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> f.getAdapter().getCount() > 1);
        assertEquals(s(R.string.type_all), ((DataTypeBean) f.getAdapter().getItem(0)).keyName);
        return f;
    }

    private static void choose(ListView options, String name) {
        for (int p = 0; ; p++) {
            if (((DataTypeBean) options.getAdapter().getItem(p)).keyName.equals(name)) {
                options.performItemClick(null, p, p);
                return;
            }
        }
    }

    /** Taps a picker field of the form, picks the named option in TypeActivity and hands its answer back. */
    private static void pick(Activity host, View form, int field, String name) {
        click(form, field);
        Intent i = shadowOf(host).getNextStartedActivityForResult().intent;
        TypeActivity t = Robolectric.buildActivity(TypeActivity.class, i).setup().get();
        ListView l = t.findViewById(R.id.type_list);
        waitFor(() -> l.getAdapter().getCount() > 0);
        choose(l, name);
        assertEquals(1001, shadowOf(t).getResultCode());
        shadowOf(host).receiveResult(i, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        assertEquals(name, text(form, field));
    }

    private static void writePhoto(File f) throws IOException {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        try (OutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static View find(Object root, int id) {
        return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
    }

    private static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void click(Object root, int id) {
        find(root, id).performClick();
    }
}
