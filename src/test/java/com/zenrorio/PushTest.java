/*
 * Exercises the app's push handling, its camera-access request dialogs and its message list under
 * Robolectric, against the `server` inherited from AppTestBase. Broadcasts built by `push()` carry
 * the same actions and extras the receiver expects. `openLastPush` replays the "extra" the server
 * recorded for a user's latest push and returns the activity intent the app starts in reply.
 * `request` and `answer` create and answer viewMonitor rows through the logic singletons, and they
 * switch the logged-in user as they go, so the order of logins in each test matters. Replies
 * arrive asynchronously, so dialogs, toasts and started activities are awaited with `waitFor`
 * instead of being read at once.
 */
package com.zenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.logic.ShipStatueLogic;
import com.zenrorio.model.MsgBean;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.ui.activity.MainActivity;
import com.zenrorio.ui.activity.homepage.MsgListActivity;
import com.zenrorio.ui.activity.homepage.NotificationMsgActivity;
import com.zenrorio.ui.activity.homepage.ShipStatueActivity;
import com.zenrorio.ui.activity.homepage.ViewCameraListActivity;
import com.zenrorio.ui.activity.my.LoginActivity;
import com.zenrorio.ui.view.PullRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Push (played here by sending the broadcasts MyReceiver handles), camera-access requests and the message list. */
public class PushTest extends AppTestBase {
    /**
     * Callback that ignores both outcomes; tests that pass it check the server's tables or
     * recorded pushes instead.
     */
    private static final ResponseInterface NONE = new ResponseInterface() {
        public void onSuccess(Object o) {
        }

        public void onFailed(int code, Object o) {
        }
    };

    /**
     * Runs before every test, so requests and pushes made by an earlier test do not change what
     * the next one sees.
     */
    @Before
    public void freshServer() {
        // the requests change who may see the camera: each test starts from the seed
        server.stop();
        startServer();
    }

    @Test
    public void registrationIdFromPushIsSentAtLogin() {
        // The registration broadcast stores the id in the app's register-id util; the later login
        // is what carries it to the server.
        Intent reg = push(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-7f3a");
        app().sendBroadcast(reg);
        // Runs the receiver's main-looper work before the stored id is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reg-7f3a", MyApplication.getIns().getRegisterIdUtil().getRegisterId());

        login("13800000002");
        // Account "3" is the one this phone logs into, as the userId checked in the next test
        // shows; login's request completes asynchronously, hence the wait.
        waitFor(() -> "reg-7f3a".equals(server.jpushId("3")));
    }

    @Test
    public void logisticsCompanyRequestsCameraAccessAndWaits() {
        login("13800000002");
        ShipStatueActivity a = statusOf("长江明珠");
        a.findViewById(R.id.view_monitor_btn).performClick();
        Dialog d = waitForDialog(R.id.input_msg_et);
        EditText et = d.findViewById(R.id.input_msg_et);
        // With the field still empty, sending only shows the empty-content toast.
        d.findViewById(R.id.send_req_btn).performClick();
        assertEquals(a.getString(R.string.req_send_content_null), ShadowToast.getTextOfLatestToast());
        // The typed text is exactly 25 characters; appending one more makes 26, which the field
        // cuts back to 25, so the counter reads "25/25" and the max-length toast appears.
        type(et, "请让我看看船上货舱的情况谢谢您了船东我们是顺达物流");
        type(et, "多");
        assertEquals(25, et.length());
        assertEquals("25/25", text(d, R.id.input_msg_num));
        assertEquals(a.getString(R.string.send_request_tip_max), ShadowToast.getTextOfLatestToast());

        // The stored row ties asker 3 to owner 1 and ship 1, and owner 1 gets exactly one push.
        d.findViewById(R.id.send_req_btn).performClick();
        waitFor(() -> a.getString(R.string.req_send_success).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject req = last(server.table("viewMonitor"));
        assertEquals("1", req.optString("replyUserId"));
        assertEquals("1", req.optString("shipId"));
        assertEquals("3", req.optString("userId"));
        assertEquals(et.getText().toString(), req.optString("content"));
        assertEquals(1, server.pushes("1").size());
        // After a successful send the dialog swaps the input area for the waiting view and
        // disables the button until the wait ends.
        assertEquals(View.VISIBLE, d.findViewById(R.id.send_request_wait_ll).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.input_msg_rl).getVisibility());
        assertFalse(d.findViewById(R.id.send_req_btn).isEnabled());
        assertEquals(a.getString(R.string.send_request_wait_tip), text(d, R.id.send_request_tip));

        // One second into the countdown it reads 4 min 59 s, so the wait starts at 300 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4分59秒", text(d, R.id.send_request_remainder_time));
        // here each tick also runs a 15 ms frame, so the 300 ticks take a little over five minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        // Once the countdown runs out, the input area and the send button come back with the
        // too-long tip.
        assertEquals(a.getString(R.string.send_request_too_long_tip), text(d, R.id.send_request_tip));
        assertEquals(View.VISIBLE, d.findViewById(R.id.input_msg_rl).getVisibility());
        assertTrue(d.findViewById(R.id.send_req_btn).isEnabled());
    }

    @Test
    public void pendingAndRefusedRequestsShowTheirState() {
        login("13800000002");
        request("看一下");
        ShipStatueActivity a = statusOf("长江明珠");
        a.findViewById(R.id.view_monitor_btn).performClick();
        Dialog d = waitForDialog(R.id.input_msg_et);
        // A request still pending on the server makes the dialog open straight in its waiting
        // state.
        assertEquals(a.getString(R.string.send_request_wait_tip), text(d, R.id.send_request_tip));
        assertEquals(View.GONE, d.findViewById(R.id.input_msg_rl).getVisibility());
        assertFalse(d.findViewById(R.id.send_req_btn).isEnabled());

        // `answer` logs in as the owner, so the asker must log in again before reopening the
        // dialog.
        answer("false", 10);
        login("13800000002");
        a.findViewById(R.id.view_monitor_btn).performClick();
        Dialog r = waitForDialog(R.id.input_msg_et);
        assertEquals(a.getString(R.string.retry), text(r, R.id.send_req_btn));
        assertEquals(a.getString(R.string.send_request_refuse_tip), text(r, R.id.send_request_tip));
        // Tapping retry brings back the input area and restores the button's send label.
        r.findViewById(R.id.send_req_btn).performClick();
        assertEquals(View.VISIBLE, r.findViewById(R.id.input_msg_rl).getVisibility());
        assertEquals(a.getString(R.string.send_request), text(r, R.id.send_req_btn));
    }

    @Test
    public void ownerAnswersRequestFromPush() {
        login("13800000002");
        request("想看看货舱");
        login("13800000000");
        // The owner's push opens the notification screen, whose dialog shows the asker's name and
        // message.
        Intent i = openLastPush("1");
        assertEquals(NotificationMsgActivity.class.getName(), i.getComponent().getClassName());
        Robolectric.buildActivity(NotificationMsgActivity.class, i).setup();
        Dialog d = waitForDialog(R.id.request_agree_btn);
        assertEquals("王物流", text(d, R.id.request_phone));
        assertEquals("留言：想看看货舱", text(d, R.id.msg_content));
        // Ten taps on the decrease button end at 1 day; the two increases that follow make 3 days.
        for (int n = 0; n < 10; n++) d.findViewById(R.id.splus_iv).performClick();
        assertEquals("1天", text(d, R.id.days));
        d.findViewById(R.id.add_iv).performClick();
        d.findViewById(R.id.add_iv).performClick();
        assertEquals("3天", text(d, R.id.days));

        d.findViewById(R.id.request_agree_btn).performClick();
        waitFor(() -> d.getContext().getString(R.string.reply_success).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject vm = last(server.table("viewMonitor"));
        assertEquals("1", vm.optString("status"));
        // "until" is in epoch milliseconds: (until − now) / 86,400,000 ≈ 3.0, which rounds to the
        // 3 days chosen.
        assertEquals(3, Math.round((vm.optLong("until") - System.currentTimeMillis()) / 86400000.0));
        JSONObject p = server.pushes("3").get(0);
        assertEquals("船主同意您查看摄像头3天", p.optString("message"));
    }

    @Test
    public void requestDialogClosesWithItsScreen() {
        // Built without extras and not logged in, the screen still shows its answer dialog;
        // destroying the activity must dismiss it.
        ActivityController<NotificationMsgActivity> c = Robolectric.buildActivity(NotificationMsgActivity.class).setup();
        Dialog d = waitForDialog(R.id.request_agree_btn);
        c.pause().stop().destroy();
        assertFalse(d.isShowing());
    }

    @Test
    public void openedPushNeedsLoginAndFallsBackToTheList() {
        app().sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgId\":\"1000\"}"));
        // Opening a push while logged out starts the login screen first.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("13800000002");
        request("看一下");
        // the owner's message is not this user's: the server refuses it and the list opens
        app().sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA,
                server.pushes("1").get(0).optString("extra")));
        assertEquals(MsgListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void askerGetsTheAnswerByPush() {
        login("13800000002");
        request("想看看");
        answer("false", 5);
        login("13800000002");
        Intent i = openLastPush("3");
        // A refusal reaches the asker with isAccept false, and the status screen built from that
        // intent opens on the refused state.
        assertFalse(i.getBooleanExtra("isAccept", true));
        ShipStatueActivity a = Robolectric.buildActivity(ShipStatueActivity.class, i).setup().get();
        Dialog d = waitForDialog(R.id.input_msg_et);
        assertEquals(a.getString(R.string.send_request_refuse_tip), text(d, R.id.send_request_tip));
        d.findViewById(R.id.send_req_btn).performClick();
        type(d.findViewById(R.id.input_msg_et), "再请看一下");
        d.findViewById(R.id.send_req_btn).performClick();
        // The second request is a second push to owner 1.
        waitFor(() -> server.pushes("1").size() == 2);
        assertEquals("1", last(server.table("viewMonitor")).optString("replyUserId"));

        answer("true", 10);
        login("13800000002");
        i = openLastPush("3");
        // An accepted answer makes the status screen go straight on to the camera list, passing
        // the device number.
        assertTrue(i.getBooleanExtra("isAccept", false));
        Robolectric.buildActivity(ShipStatueActivity.class, i).setup();
        Intent cams = nextStarted();
        assertEquals(ViewCameraListActivity.class.getName(), cams.getComponent().getClassName());
        assertEquals("50001", cams.getStringExtra("deviceNumb"));
    }

    @Test
    public void messageListPagesRefreshesAndDeletes() {
        login("13800000001");
        // Account …0001 sends 21 requests to user 4 about ship 2, which is one more than the 20
        // rows the list's first page shows.
        for (int n = 0; n < 21; n++) ShipStatueLogic.getInstance().applyViewMonitor("4", "2", "留言" + n, NONE);
        waitFor(() -> server.pushes("4").size() == 21);
        login("13800000003");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View mark = main.get().findViewById(R.id.msg_new);
        assertEquals(View.GONE, mark.getVisibility());
        // A received-notification broadcast raises the new-message mark on the main screen.
        app().sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mark.getVisibility());

        main.get().findViewById(R.id.msg_fm).performClick();
        MsgListActivity m = Robolectric.buildActivity(MsgListActivity.class, nextStarted()).setup().get();
        // Opening the list clears the app-wide new-message flag.
        assertFalse(MyApplication.isHasNewMsg);
        PullRefreshListView list = m.findViewById(R.id.list);
        waitFor(() -> rows(list) == 20);
        // a load-more that fails (a closed port), then one that can't go out, give their page back
        System.setProperty("zenrorio.server", "http://127.0.0.1:1");
        scrollToEnd(list);
        waitFor(() -> m.getString(R.string.error_time_out).equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("zenrorio.server", server.base());
        offline(() -> scrollToEnd(list));
        // After the failed and the unsent load-more, this scroll loads the 21st row.
        scrollToEnd(list);
        waitFor(() -> rows(list) == 21);

        // a pull that can't go out ends, so the next pull refreshes
        offline(() -> pull(list));
        pull(list);
        waitFor(() -> rows(list) == 20);
        String newest = last(server.table("pushMsg")).optString("content");
        // Position 0 is the list header, so position 1 holds the newest message after a refresh.
        assertEquals(newest, ((MsgBean) list.getItemAtPosition(1)).content);

        list.performItemClick(list.getChildAt(1), 1, 0);
        // Tapping a row opens a dialog with a delete action; deleting drops one row in the list
        // (20→19) and one on the server (21→20).
        waitForDialog(R.id.delete_rl).findViewById(R.id.delete_rl).performClick();
        waitFor(() -> m.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(19, rows(list));
        assertEquals(20, server.table("pushMsg").length());
        assertFalse(server.table("pushMsg").toString().contains(newest));

        // Resuming re-reads the cleared flag, so the mark is hidden again.
        main.pause().resume();
        assertEquals(View.GONE, mark.getVisibility());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A broadcast as the push service sends it to this app. */
    private static Intent push(String action) {
        // Category and package are both the app's, so only this app's receiver gets the broadcast.
        return new Intent(action).addCategory("com.zenrorio").setPackage("com.zenrorio");
    }

    /** Opens the user's latest push as its notification would; returns the screen MyReceiver starts. */
    private static Intent openLastPush(String userId) {
        // The "extra" of the user's last recorded push is what the real notification would carry
        // when opened.
        List<JSONObject> l = server.pushes(userId);
        app().sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA,
                l.get(l.size() - 1).optString("extra")));
        return nextStarted();
    }

    private static Intent nextStarted() {
        // Uses a one-slot array so the lambda can hand back the intent; each call takes the next
        // recorded start off the shadow's queue.
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return i[0];
    }

    /** The logged-in user asks owner 1 to see 长江明珠's camera. */
    private static void request(String content) {
        // Counts the rows first, so the wait ends only when this request's row has been added.
        int n = server.table("viewMonitor").length();
        ShipStatueLogic.getInstance().applyViewMonitor("1", "1", content, NONE);
        waitFor(() -> server.table("viewMonitor").length() == n + 1);
    }

    /** The owner answers the latest request. */
    private static void answer(String agree, int days) {
        // Logs in as the owner 1 and leaves that login in place; status "0" marks an unanswered
        // request, so the wait ends once the reply is stored.
        login("13800000000");
        JSONObject vm = last(server.table("viewMonitor"));
        MyLogic.getInstance().replyMsg(vm.optString("id"), agree, days, NONE);
        waitFor(() -> !last(server.table("viewMonitor")).optString("status").equals("0"));
    }

    /** The home tab's ship status screen; the ship comes back from the search screen as it returns it. */
    private static ShipStatueActivity statusOf(String shipName) {
        // With isMsg false and no ship chosen yet, the screen shows the ship-name-missing toast on
        // start.
        ShipStatueActivity a = Robolectric.buildActivity(ShipStatueActivity.class,
                new Intent(app(), ShipStatueActivity.class).putExtra("isMsg", false)).setup().get();
        assertEquals(a.getString(R.string.ship_name_null), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.search_ll).performClick();
        ShipInfo found = new ShipInfo();
        found.shipName = shipName;
        found.shipMmsi = "413000001";
        // Hands back the search screen's result with request code 100 and the chosen ship, as the
        // search screen would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 100, new Intent().putExtra("shipInfo", found));
        return a;
    }

    private static Dialog waitForDialog(int id) {
        Dialog[] d = new Dialog[1];
        // Only a dialog that is showing and contains the given view counts, so an older dialog on
        // top of the shadow's record is not taken by mistake.
        waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && d[0].findViewById(id) != null);
        return d[0];
    }

    private static void type(EditText et, String s) {
        et.requestFocus();
        // Puts the cursor at the end and appends, so the field's length limit and counter react as
        // they would to typing.
        et.setSelection(et.length());
        et.getText().append(s);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static int rows(PullRefreshListView list) {
        // The two extra adapter entries are the header at position 0 and the footer, leaving only
        // message rows.
        return list.getAdapter().getCount() - 2;
    }

    private static JSONObject last(JSONArray a) {
        // Returns null for an empty array, because index −1 is out of range for `optJSONObject`.
        return a.optJSONObject(a.length() - 1);
    }
}
