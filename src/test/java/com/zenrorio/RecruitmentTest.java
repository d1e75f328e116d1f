/*
 * Exercises the crew-recruitment screens: the two-tab list of job posts and job seekers with its
 * filter columns, publishing and editing posts and resumes, the detail screens and the form
 * checks. Helpers reach into the ViewPager's fragment pages, open the filter popups and the
 * TypeActivity pickers, and feed results back the way the real screens would; `server.table` then
 * shows what each action stored. `newUser` registers an account over HTTP and logs it in, and
 * `addPost` and `mine` act for whoever is logged in at that moment, so the order of calls matters.
 * `ids()` collects row ids into a set, so comparing its size with `rows()` reveals any post shown
 * twice across pages.
 */
package com.zenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrorio.base.TypeActivity;
import com.zenrorio.logic.RecruitLogic;
import com.zenrorio.model.CrewBean;
import com.zenrorio.model.DataTypeBean;
import com.zenrorio.model.UserBean;
import com.zenrorio.ui.activity.MainActivity;
import com.zenrorio.ui.activity.homepage.ApplicationDetailActivity;
import com.zenrorio.ui.activity.homepage.PubStaffRecruitmentActivity;
import com.zenrorio.ui.activity.homepage.RecruitDetailActivity;
import com.zenrorio.ui.activity.homepage.StaffRecruitmentActivity;
import com.zenrorio.ui.activity.my.LoginActivity;
import com.zenrorio.ui.activity.my.MyRecruitActivity;
import com.zenrorio.ui.view.selectbar.FilterView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

public class RecruitmentTest extends AppTestBase {

    @Test
    public void tabsPageRefreshAndFilterShowingEachPostOnce() throws IOException {
        newUser("13900000101", 0, "赵船东");
        // Twenty-one posts fill the first page of 20 and leave one for a load-more.
        for (int i = 0; i < 21; i++) addPost(8, 2, "5100");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.crew_recruitment);
        StaffRecruitmentActivity staff = next(main, StaffRecruitmentActivity.class).get();
        ListView list = page(staff, 0);
        waitFor(() -> rows(list) == 20);
        failedLoads(list);
        scrollToEnd(list);
        waitFor(() -> rows(list) > 20);
        // Equal counts mean no post appears twice after the second page is appended.
        assertEquals(rows(list), ids(list).size());
        pull(list);
        waitFor(() -> rows(list) == 20);

        View root = view(staff, 0);
        choose(filter(root, 2), "厨师");
        // Taken right after the choice, while the filter's loading dialog is the latest one.
        Dialog loading = ShadowDialog.getLatestDialog();
        // the first page showed these posts already, so the filter's answer is awaited by its dialog
        waitFor(() -> !loading.isShowing() && rows(list) == 20 && text(row(list, 1), R.id.recruit_name).startsWith("厨师("));
        // Column 2's label now shows the chosen option instead of its default.
        assertEquals("厨师", ((TextView) ((ViewGroup) root.findViewById(R.id.expandtab_view)).getChildAt(2)).getText().toString());
        scrollToEnd(list);
        // The filtered list pages as well: its load-more brings it to 21 rows with no repeats.
        waitFor(() -> rows(list) >= 21);
        assertEquals(21, rows(list));
        assertEquals(21, ids(list).size());
        choose(filter(root, 0), "驾驶部");
        // Column 0 set to this value matches no post, so the empty view replaces the list.
        waitFor(() -> root.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        click(staff, R.id.applicant_btn);
        ListView seekers = page(staff, 1);
        waitFor(() -> rows(seekers) > 0);
        failedLoads(seekers);
        View seekRoot = view(staff, 1);
        // On the job-seeker tab the level filter first finds nobody, then finds seeker 1 at the
        // other level.
        choose(filter(seekRoot, 1), "一级");
        waitFor(() -> seekRoot.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        choose(filter(seekRoot, 1), "二级");
        waitFor(() -> seekers.getVisibility() == View.VISIBLE && ids(seekers).contains("1"));
    }

    @Test
    public void publishButtonFollowsLoginAndUserType() throws IOException {
        StaffRecruitmentActivity out = Robolectric.buildActivity(StaffRecruitmentActivity.class).setup().get();
        // When logged out, the publish button shows on both tabs and leads to login.
        assertEquals(View.VISIBLE, visibility(out));
        click(out, R.id.applicant_btn);
        assertEquals(View.VISIBLE, visibility(out));
        click(out, R.id.right_btn);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        login("13800000000");
        StaffRecruitmentActivity owner = Robolectric.buildActivity(StaffRecruitmentActivity.class).setup().get();
        assertEquals(View.VISIBLE, visibility(owner));
        click(owner, R.id.right_btn);
        // For a ship owner the button opens the post form (curType 0) and is hidden on the
        // job-seeker tab.
        assertEquals(0, shadowOf(owner).getNextStartedActivity().getIntExtra("curType", -1));
        click(owner, R.id.applicant_btn);
        assertEquals(View.GONE, visibility(owner));

        login("13800000001");
        StaffRecruitmentActivity crew = Robolectric.buildActivity(StaffRecruitmentActivity.class).setup().get();
        // The seeded crew account …0001 sees no publish button on either tab.
        assertEquals(View.GONE, visibility(crew));
        click(crew, R.id.applicant_btn);
        assertEquals(View.GONE, visibility(crew));

        newUser("13900000106", 1, "钱船员");
        StaffRecruitmentActivity noResume = Robolectric.buildActivity(StaffRecruitmentActivity.class).setup().get();
        click(noResume, R.id.applicant_btn);
        // A freshly registered crew account, which has published nothing, gets the button on the
        // job-seeker tab, opening the resume form (curType 1).
        assertEquals(View.VISIBLE, visibility(noResume));
        click(noResume, R.id.right_btn);
        assertEquals(1, shadowOf(noResume).getNextStartedActivity().getIntExtra("curType", -1));
    }

    @Test
    public void shipOwnerPublishesRecruitmentShownInListAndMine() throws IOException {
        newUser("13900000102", 0, "孙船东");
        ActivityController<StaffRecruitmentActivity> staff = Robolectric.buildActivity(StaffRecruitmentActivity.class).setup();
        click(staff.get(), R.id.right_btn);
        PubStaffRecruitmentActivity pub = next(staff.get(), PubStaffRecruitmentActivity.class).get();
        View form = view(pub, 0);
        // The form's contact field starts with the logged-in phone.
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
        JSONObject post = mine("recruitment", "江南号");
        // The picks are stored as codes (position 4, transport 5, department 2, level 4, ship type
        // 6) next to the belong text.
        assertEquals("4 5 2 4 6 " + s(R.string.type_ship_belong1), post.optString("lv3") + " " + post.optString("trafficType")
                + " " + post.optString("lv1") + " " + post.optString("lv2") + " " + post.optString("shipType") + " " + post.optString("belong"));

        // Pausing and resuming reloads the list, so the new post appears.
        staff.pause().resume();
        ListView list = page(staff.get(), 0);
        waitFor(() -> ids(list).contains(post.optString("id")));
        // A post's title is built as position(transport type).
        assertEquals("轮机长(砂石)", text(row(list, 1), R.id.recruit_name));
        MyRecruitActivity my = Robolectric.buildActivity(MyRecruitActivity.class).setup().get();
        ListView mine = my.findViewById(R.id.list);
        waitFor(() -> rows(mine) == 1);
        assertEquals("7300元", text(row(mine, 1), R.id.recruit_salary));
    }

    @Test
    public void recruitDetailMasksPhoneCallsAndOwnPostIsEdited() throws IOException {
        StaffRecruitmentActivity staff = Robolectric.buildActivity(StaffRecruitmentActivity.class).setup().get();
        ListView list = page(staff, 0);
        choose(filter(view(staff, 0), 2), "大副");
        waitFor(() -> ids(list).contains("1"));
        RecruitDetailActivity other = open(staff, list, "1", RecruitDetailActivity.class).get();
        // Another user's phone shows only its first three and last four digits around the hide
        // text, and no edit button shows.
        waitFor(() -> text(other, R.id.ship_contact_method).equals("138" + s(R.string.tel_hide) + "0000"));
        assertEquals(View.GONE, visibility(other));
        click(other, R.id.ship_contact_method);
        // Tapping the number still dials the full number through an ACTION_VIEW tel: intent.
        assertEquals("tel:13800000000", called(other));

        newUser("13900000103", 0, "吴船东");
        addPost(3, 1, "5000");
        MyRecruitActivity my = Robolectric.buildActivity(MyRecruitActivity.class).setup().get();
        ListView mine = my.findViewById(R.id.list);
        waitFor(() -> rows(mine) == 1);
        String id = ids(mine).iterator().next();
        ActivityController<RecruitDetailActivity> own = open(my, mine, id, RecruitDetailActivity.class);
        waitFor(() -> text(own.get(), R.id.salary).equals("5000元"));
        // On the viewer's own post the number shows in full and the right button becomes edit.
        assertEquals("13900000103", text(own.get(), R.id.ship_contact_method));
        assertEquals(s(R.string.edit), text(own.get(), R.id.right_btn));
        click(own.get(), R.id.right_btn);
        PubStaffRecruitmentActivity edit = next(own.get(), PubStaffRecruitmentActivity.class).get();
        View form = view(edit, 0);
        assertEquals("二副", text(form, R.id.input_recruit_position));
        type(form, R.id.input_salary, "9900");
        click(edit, R.id.right_btn);
        waitFor(edit::isFinishing);
        // Editing keeps the post's id and updates its salary in place.
        assertEquals(id, mine("recruitment", "9900").optString("id"));
        own.pause().resume();
        waitFor(() -> text(own.get(), R.id.salary).equals("9900元"));

        // a post with no contact number, opened as from the list, shows none
        call(r -> RecruitLogic.getInstance().addRecruit(3, "船", "个人", "长期", "", 1, 1, 1, 1, "1000", "6100", "n", "", r));
        Intent none = new Intent().putExtra("recruitId", mine("recruitment", "6100").optString("id"));
        RecruitDetailActivity n = Robolectric.buildActivity(RecruitDetailActivity.class, none).setup().get();
        waitFor(() -> text(n, R.id.salary).equals("6100元"));
        assertEquals("", text(n, R.id.ship_contact_method));
    }

    @Test
    public void myRecruitmentSlideDeletesAndComingBackShowsEachPostOnce() throws IOException {
        newUser("13900000104", 0, "郑船东");
        // Twenty-one posts give a first page of 20 and a second page of one.
        for (int i = 0; i < 21; i++) addPost(5, 1, "4800");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_personal_center);
        click(view(main, 3), R.id.my_recruitment_rl);
        ActivityController<MyRecruitActivity> c = next(main, MyRecruitActivity.class);
        ListView list = c.get().findViewById(R.id.list);
        waitFor(() -> rows(list) == 20);
        // a load-more while offline is not sent, and the next one back online loads the page
        offline(() -> scrollToEnd(list));
        scrollToEnd(list);
        waitFor(() -> rows(list) == 21);
        c.pause().resume();
        // Resuming reloads from the first page, replacing rows instead of adding to them.
        waitFor(() -> rows(list) == 20);
        assertEquals(20, ids(list).size());

        View row = row(list, 1);
        // Position 1 is the first post, because position 0 is the list header.
        String id = ((CrewBean) list.getAdapter().getItem(1)).id;
        View delete = row.findViewById(R.id.delete_action);
        assertEquals(View.GONE, delete.getVisibility());
        // A swipe from x 300 to x 100 through the middle of the row reveals its hidden delete
        // action.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitFor(() -> s(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ids(list).contains(id));
        // The deleted id is gone from the server's table as well as from the list.
        assertFalse(server.table("recruitment").toString().contains("\"id\":\"" + id + "\""));

        click(c.get(), R.id.right_btn);
        Intent pub = next(c.get(), PubStaffRecruitmentActivity.class).get().getIntent();
        // The button opens a new post form, not an edit of the current one.
        assertEquals(0, pub.getIntExtra("curType", -1));
        assertFalse(pub.getBooleanExtra("isEdit", true));
    }

    // The resume row's screen is started as the personal tab starts it (AccountTest follows the row).
    @Test
    public void crewPublishesResumeWithPhotoShownAmongJobSeekersAndEditsIt() throws IOException {
        newUser("13900000105", 1, "周船员");
        ActivityController<ApplicationDetailActivity> resume = Robolectric.buildActivity(ApplicationDetailActivity.class,
                new Intent().putExtra("from", 2)).setup();
        // This account has no resume yet, so the screen shows its empty view and an add button.
        waitFor(() -> resume.get().findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(s(R.string.add), text(resume.get(), R.id.right_btn));
        click(resume.get(), R.id.right_btn);
        PubStaffRecruitmentActivity pub = next(resume.get(), PubStaffRecruitmentActivity.class).get();
        View form = view(pub, 1);

        click(form, R.id.head_icon);
        // The photo dialog's pick action launches an ACTION_PICK intent for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_pick).performClick();
        Intent gallery = shadowOf(pub).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        writePhoto(picked);
        // Returning the picked file's Uri sets the head icon, whose bitmap is 64 pixels wide.
        shadowOf(pub).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(64, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.head_icon)).getDrawable()).getBitmap().getWidth());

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
        JSONObject row = mine("jobwanted", "周船员");
        // The uploaded photo is stored as a URL under the server's /files/ path.
        assertTrue(row.optString("photo").startsWith(server.base() + "/files/"));
        assertEquals("7", row.optString("lv3"));

        StaffRecruitmentActivity staff = Robolectric.buildActivity(StaffRecruitmentActivity.class).setup().get();
        click(staff, R.id.applicant_btn);
        assertEquals(View.GONE, visibility(staff));
        ListView seekers = page(staff, 1);
        waitFor(() -> ids(seekers).contains(row.optString("id")));
        // A seeker's row is titled name(crew type).
        assertEquals("周船员(普通船员)", text(row(seekers, 1), R.id.job_hunter_name));

        resume.pause().resume();
        // After a resume, the screen shows the stored resume with the full phone and an edit
        // button.
        waitFor(() -> text(resume.get(), R.id.name).equals("周船员"));
        assertEquals(s(R.string.edit), text(resume.get(), R.id.right_btn));
        assertEquals("13900000105", text(resume.get(), R.id.tel));
        click(resume.get(), R.id.right_btn);
        PubStaffRecruitmentActivity edit = next(resume.get(), PubStaffRecruitmentActivity.class).get();
        View editForm = view(edit, 1);
        assertEquals("6600", text(editForm, R.id.input_want_salary));
        type(editForm, R.id.input_want_salary, "6900");
        click(edit, R.id.right_btn);
        waitFor(edit::isFinishing);
        assertEquals(s(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        // Editing the salary keeps the stored photo URL.
        assertEquals(row.optString("photo"), mine("jobwanted", "6900").optString("photo"));
    }

    @Test
    public void jobSeekerDetailShowsPhotoMasksPhoneAndCalls() {
        StaffRecruitmentActivity staff = Robolectric.buildActivity(StaffRecruitmentActivity.class).setup().get();
        click(staff, R.id.applicant_btn);
        ListView seekers = page(staff, 1);
        waitFor(() -> ids(seekers).contains("1"));
        ApplicationDetailActivity d = open(staff, seekers, "1", ApplicationDetailActivity.class).get();
        // A seeker's phone is masked to its first three and last four digits.
        waitFor(() -> text(d, R.id.tel).equals("138" + s(R.string.tel_hide) + "0001"));
        assertEquals("李船员", text(d, R.id.name));
        assertEquals(View.GONE, visibility(d));
        ImageView head = d.findViewById(R.id.head_icon);
        // The head icon is loaded from the stored photo and ends up 64 pixels wide.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64);
        click(d, R.id.tel);
        assertEquals("tel:13800000001", called(d));
    }

    @Test
    public void formsCheckTheirFieldsAndDetailReportsMissingPost() {
        login("13800000000");
        PubStaffRecruitmentActivity recruit = Robolectric.buildActivity(PubStaffRecruitmentActivity.class,
                new Intent().putExtra("curType", 0).putExtra("from", 1)).setup().get();
        // Moves focus off the fields before sending, so nothing typed is half-applied.
        scrollUp(recruit, view(recruit, 0));
        click(recruit, R.id.right_btn);
        assertEquals(s(R.string.add_recruit_tip1), ShadowToast.getTextOfLatestToast());
        pick(recruit, view(recruit, 0), R.id.input_recruit_position, "水手");
        click(recruit, R.id.right_btn);
        // With only the position picked, sending stops at the next missing field's tip.
        assertEquals(s(R.string.add_recruit_tip3), ShadowToast.getTextOfLatestToast());

        PubStaffRecruitmentActivity resume = Robolectric.buildActivity(PubStaffRecruitmentActivity.class,
                new Intent().putExtra("curType", 1).putExtra("from", 1)).setup().get();
        View form = view(resume, 1);
        scrollUp(resume, form);
        type(form, R.id.input_position_contacter, "");
        click(resume, R.id.right_btn);
        // An emptied contact name is refused first.
        assertEquals(s(R.string.add_application_tip2), ShadowToast.getTextOfLatestToast());
        type(form, R.id.input_position_contacter, "张三");
        type(form, R.id.input_position_contact_way, "1380000");
        click(resume, R.id.right_btn);
        // A seven-digit phone is rejected as malformed before the remaining fields are checked.
        assertEquals(s(R.string.msg_send_toast_phone_error), ShadowToast.getTextOfLatestToast());
        type(form, R.id.input_position_contact_way, "13800000000");
        click(resume, R.id.right_btn);
        assertEquals(s(R.string.add_application_tip3), ShadowToast.getTextOfLatestToast());

        // A post id with no server row ends in the load-failed toast.
        Robolectric.buildActivity(RecruitDetailActivity.class, new Intent().putExtra("recruitId", "99999")).setup();
        waitFor(() -> s(R.string.load_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers an account at the server and logs it in. */
    private static void newUser(String phone, int type, String name) throws IOException {
        // sendCode makes the server issue a code, which `server.smsCode` then returns for
        // doRegist; the name is URL-encoded as UTF-8, and each response body is discarded.
        String app = server.base() + "/Ship_Server/app/regist/";
        new URL(app + "sendCode?phone=" + phone).openStream().close();
        new URL(app + "doRegist?password=123456&prePassword=123456&userType=" + type + "&name=" + URLEncoder.encode(name, "UTF-8")
                + "&phone=" + phone + "&code=" + server.smsCode(phone)).openStream().close();
        login(phone);
    }

    /** A post of the logged-in ship owner, sent through the app's logic. */
    private static void addPost(int job, int crewType, String money) {
        // Uses fixed values and the logged-in user's account as contact; `job` and `crewType` vary
        // so filters can tell posts apart.
        call(r -> RecruitLogic.getInstance().addRecruit(job, "船", "个人", "长期", "", 1, crewType, 1, 1, "1000", money, "n", user().account, r));
    }

    private static UserBean user() {
        return MyApplication.getIns().getUserDbUtil().queryUserInfo();
    }

    private static JSONObject mine(String table, String value) {
        JSONArray a = server.table(table);
        // Searches from the newest row back, so the most recent match wins; value must equal a
        // whole quoted JSON string in the row, and the row must belong to the logged-in user.
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject o = a.optJSONObject(i);
            if (o.optString("userId").equals(user().userId) && o.toString().contains("\"" + value + "\"")) return o;
        }
        // Fails the test when no row of the current user contains the value.
        throw new AssertionError(value + " not in " + table);
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // Takes the activity's next recorded start and requires it to target the given class
        // before building it.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    private static String called(Activity a) {
        // A dial shows up as an ACTION_VIEW intent; its data string is the tel: URI.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    /** Taps the row showing the item with this id and follows the screen it opens. */
    private static <T extends Activity> ActivityController<T> open(Activity host, ListView list, String id, Class<T> cls) {
        // Starts at position 1 to skip the header and has no upper bound, so the id must be
        // present in the adapter.
        for (int p = 1; ; p++) {
            if (((CrewBean) list.getAdapter().getItem(p)).id.equals(id)) {
                list.performItemClick(null, p, p);
                return next(host, cls);
            }
        }
    }

    private static View view(FragmentActivity a, int page) {
        // Idles first so pending fragment work finishes and the page's view exists.
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.customViewPager)).getAdapter())
                .getItem(page).getView();
    }

    private static ListView page(FragmentActivity a, int page) {
        return view(a, page).findViewById(R.id.list);
    }

    private static int rows(ListView list) {
        // Leaves only data rows, whatever headers and footers the list has.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int p) {
        // Lets layout settle, then turns the adapter position into a child index by subtracting
        // the first visible position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(p - list.getFirstVisiblePosition());
    }

    /**
     * A set, so a post listed twice counts once.
     */
    private static Set<String> ids(ListView list) {
        Set<String> s = new HashSet<>();
        for (int p = 1; p <= rows(list); p++) s.add(((CrewBean) list.getAdapter().getItem(p)).id);
        return s;
    }

    /** Scrolls a form down and back up while none of its fields has the focus. */
    private static void scrollUp(Activity a, View form) {
        if (a.getCurrentFocus() != null) a.getCurrentFocus().clearFocus();
        ScrollView sv = form.findViewById(R.id.content_sv);
        sv.scrollTo(0, 100);
        sv.scrollTo(0, 0);
    }

    private static void touch(ListView list, int action, float x, float y) {
        // Down and event times of 0 and no meta state; the list only needs the action and
        // coordinates.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Opens filter column i of a list page and returns its options once loaded. */
    private static FilterView filter(View root, int i) {
        ((ViewGroup) root.findViewById(R.id.expandtab_view)).getChildAt(i).performClick();
        // The column's options open in the app's latest popup window, which is awaited until more
        // than the leading "all" option is loaded.
        FilterView f = (FilterView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> f.getAdapter().getCount() > 1);
        assertEquals(s(R.string.type_all), ((DataTypeBean) f.getAdapter().getItem(0)).keyName);
        return f;
    }

    private static void choose(ListView options, String name) {
        // Linear search from position 0; the name must be among the options.
        int p = 0;
        while (!((DataTypeBean) options.getAdapter().getItem(p)).keyName.equals(name)) p++;
        options.performItemClick(null, p, p);
    }

    /** Taps a picker field, picks the named option in TypeActivity and hands its answer back. */
    private static void pick(Activity host, View form, int field, String name) {
        click(form, field);
        Intent i = shadowOf(host).getNextStartedActivityForResult().intent;
        // Builds the picker from the requested intent so it loads the same type list.
        TypeActivity t = Robolectric.buildActivity(TypeActivity.class, i).setup().get();
        ListView l = t.findViewById(R.id.type_list);
        waitFor(() -> l.getAdapter().getCount() > 0);
        choose(l, name);
        // The picker reports code 1001, which is handed back to the host along with its result
        // intent.
        assertEquals(1001, shadowOf(t).getResultCode());
        shadowOf(host).receiveResult(i, 1001, shadowOf(t).getResultIntent());
        assertEquals(name, text(form, field));
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static int visibility(Activity a) {
        return a.findViewById(R.id.right_btn).getVisibility();
    }

    private static View find(Object root, int id) {
        // Lets the helpers take either an Activity or a View as the root.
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
