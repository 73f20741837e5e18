/*
 * Drives registration, filing senders into categories, sync and paging of older messages through
 * the app's screens, against the backend from JobTestBase or, in the last tests, a NanoHTTPD
 * server built per test. Helpers act as a user or the phone would: file() files a sender from its
 * inbox row, sync() fires a connectivity broadcast and then runs SyncService's work directly, and
 * reinstall() drops the database and the helper singleton. registerAt() points LoginActivity.port1
 * at the one-off server; stopOneOff puts port1 back from the smarttext.port property and stops
 * that server after each test.
 */
package com.mivemex.smarttextapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivemex.smarttextapp.activites.AllMessageActivity;
import com.mivemex.smarttextapp.activites.InboxMessageActivity;
import com.mivemex.smarttextapp.activites.LoginActivity;
import com.mivemex.smarttextapp.activites.SelectedMessageActivity;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.utils.SaveValues;
import com.mivemex.smarttextapp.utils.SyncService;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import fi.iki.elonen.NanoHTTPD;
import standin.phone.Phone;

/** Registering, older messages and sync. */
public class RegisterTest extends JobTestBase {

    /**
     * Base time in milliseconds; messages sit at whole-minute offsets (60000 ms) from it, so their
     * order is fixed.
     */
    private static final long T0 = 1705314600000L;

    @Before
    public void resetStatics() throws Exception {
        // simCheckFlag is static, so a value left by an earlier test would carry into this one
        // without the reset.
        LoginActivity.simCheckFlag = 0;
    }

    @Test
    public void freshNumberOpensInbox() throws Exception {
        // With the backend reset there are no filed categories for the number, so registering
        // opens the inbox, not AllMessageActivity.
        Intent next = register(OWNER);
        assertEquals(InboxMessageActivity.class.getName(), next.getComponent().getClassName());
        // The OTP SMS came, so the SIM check at 20 s stays quiet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // errorShown scans every dialog shown, so the SIM error counts even if another dialog
        // covered it.
        assertFalse(errorShown(app.getString(R.string.dontHaveValidSimCard)));
    }

    @Test
    public void errorPathsShowTheirMessages() throws Exception {
        // Each click exercises one check on the number, in order: empty, nine digits, no network,
        // then ten characters the server refuses.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = login.findViewById(R.id.login_activity_edit_mobile);
        mobile.setText("");
        login.findViewById(R.id.login_activity_button_Register).performClick();
        assertEquals(app.getString(R.string.correctmobileno), latestDialogText());

        // Nine digits, one short of the ten required.
        mobile.setText("900000001");
        login.findViewById(R.id.login_activity_button_Register).performClick();
        assertEquals(app.getString(R.string.valid10digitnum), latestDialogText());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The active network is kept so it can be put back after the offline case.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        mobile.setText(OWNER);
        login.findViewById(R.id.login_activity_button_Register).performClick();
        assertEquals(app.getString(R.string.checkconnection), latestDialogText());

        // Ten characters that the server refuses: no SMS comes within 20 s.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        mobile.setText("90000abcde");
        login.findViewById(R.id.login_activity_button_Register).performClick();
        // idleFor moves the looper clock past the 20 s SIM check without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(app.getString(R.string.dontHaveValidSimCard), latestDialogText());
    }

    @Test
    public void filedCategoriesSyncAndComeBackOnNextRegistration() throws Exception {
        // Three senders: the bank with two messages a minute apart, a phone number with one, and a
        // shop with one; the senders are looked up below without the two-letter prefix and dash.
        Phone.addInboxSms(app, "VM-HDFCBK", "A/c XX12 credited", T0);
        Phone.addInboxSms(app, "VM-HDFCBK", "A/c XX12 debited", T0 + 60000);
        Phone.addInboxSms(app, "9876543210", "Call me back", T0 + 120000);
        Phone.addInboxSms(app, "AD-SHOPPY", "Sale today", T0 + 180000);
        register(OWNER);
        file("VM-HDFCBK", "Bank");
        file("9876543210", "Friend");
        file("AD-SHOPPY", "Shop");
        AllMessageActivity dashboard = Robolectric.buildActivity(AllMessageActivity.class).setup().get();
        DatabaseHelper db = new DatabaseHelper(app);
        // Waits for all three filed messages to be stored: 2 under HDFCBK and 1 under the number.
        idleUntil(() -> db.getJoinData("HDFCBK").size() == 2 && db.getJoinData("9876543210").size() == 1);

        // Sync is done when no contact is left waiting to sync; the server then holds each
        // category and the bank's message count.
        sync(() -> db.getAllSyncContacts().isEmpty());
        assertEquals("Bank", backend.categoryOf(OWNER, "HDFCBK"));
        assertEquals(2, backend.messageCount(OWNER, "HDFCBK"));
        assertEquals("Shop", backend.categoryOf(OWNER, "SHOPPY"));

        // Deleted offline from the tab's long-press menu; the next sync takes it off the server.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The tab layout's first child is its strip of tab views; child 2 is the third tab, the
        // one for Shop, as the SHOPPY assertion after the next sync confirms.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) dashboard.findViewById(R.id.tabs)).getChildAt(0);
        tabStrip.getChildAt(2).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling while still offline lets the delete finish offline, so it lands in SaveValues'
        // offline-delete list instead of reaching the server.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The sync is done once the offline-delete list is empty.
        sync(() -> SaveValues.getOfflineDeleteCat(app).isEmpty());
        assertNull(backend.categoryOf(OWNER, "SHOPPY"));

        // After reinstalling, the server still has two categories (three filed, Shop deleted), so
        // registering opens AllMessageActivity and restores Bank with 2 messages and Friend with
        // 1.
        reinstall();
        Intent next = register(OWNER);
        assertEquals(AllMessageActivity.class.getName(), next.getComponent().getClassName());
        DatabaseHelper restored = new DatabaseHelper(app);
        assertEquals(2, restored.getAllContacts().size());
        assertEquals("Bank", restored.getAllContacts().get(0).getCategory());
        assertEquals("Friend", restored.getAllContacts().get(1).getCategory());
        assertEquals(2, restored.getJoinData("HDFCBK").size());
        assertEquals(1, restored.getJoinData("9876543210").size());
    }

    @Test
    public void olderMessagesPageInFromTheServerAndStop() throws Exception {
        // 45 messages a minute apart, "Statement 0" to "Statement 44".
        for (int i = 0; i < 45; i++) {
            Phone.addInboxSms(app, "VM-HDFCBK", "Statement " + i, T0 + i * 60000L);
        }
        register(OWNER);
        file("VM-HDFCBK", "Bank");
        Robolectric.buildActivity(AllMessageActivity.class).setup();
        DatabaseHelper db = new DatabaseHelper(app);
        idleUntil(() -> db.getJoinData("HDFCBK").size() == 45);
        // All 45 reach the server before the reinstall.
        sync(() -> db.getAllSyncContacts().isEmpty());

        // A new phone: no app data and an empty inbox; registering brings the newest 20.
        reinstall();
        // With the inbox emptied too, the server is the only place these messages can come from.
        app.getContentResolver().delete(Uri.parse("content://sms/inbox"), null, null);
        register(OWNER);
        AllMessageActivity dashboard = Robolectric.buildActivity(AllMessageActivity.class).setup().get();
        idleUntil(() -> rows(dashboard) == 20);
        // Starting from 20 rows, pageToEnd scrolls until all 45 are in, then checks that reaching
        // the end asks for no more.
        pageToEnd(dashboard, 45);
        assertEquals(45, new DatabaseHelper(app).getJoinData("HDFCBK").size());

        // The same sender, category and position extras that ScreensTest gives the category
        // screens.
        Intent intent = new Intent(app, SelectedMessageActivity.class)
                .putExtra("number", "HDFCBK").putExtra("category", "Bank").putExtra("postion", 0);
        SelectedMessageActivity selected = Robolectric.buildActivity(SelectedMessageActivity.class, intent).setup().get();
        // All 45 messages are now stored locally, so this screen reaches 45 before pageToEnd
        // checks it adds no loading row.
        idleUntil(() -> rows(selected) == 45);
        pageToEnd(selected, 45);
    }

    /** Files the sender under the category from its inbox row, as a user does on InboxMessageActivity. */
    private void file(String address, String category) {
        // A fresh inbox screen each call; idling binds its rows so view holders exist for the
        // search below.
        InboxMessageActivity inbox = Robolectric.buildActivity(InboxMessageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = inbox.findViewById(R.id.inbox_recyclerview);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Walks rows from position 0 until the sender text matches; the sender must be on a bound
        // row, since findViewHolderForAdapterPosition gives null for one that is not.
        for (int i = 1; !((TextView) row.findViewById(R.id.smsNumberText)).getText().toString().equals(address); i++) {
            row = list.findViewHolderForAdapterPosition(i).itemView;
        }
        // The add button opens the create-category dialog, and its Ok files the sender under the
        // typed category.
        row.findViewById(R.id.add_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cat_edittext)).setText(category);
        dialog.findViewById(R.id.linear_layout_dialogCreateCat_Ok).performClick();
        // The dashboard it opens is started by the test where it needs it.
        shadowOf(app).clearNextStartedActivities();
    }

    /** The phone comes online: SyncServerReceiver enqueues SyncService, whose work runs as the job scheduler would. */
    private void sync(BooleanSupplier done) throws Exception {
        // The connectivity broadcast is what starts a sync; idling delivers it, so the receiver
        // enqueues its job.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Checks that a job is pending and that the first one is SyncService's.
        assertEquals(SyncService.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());
        // Clearing the pending job means the next sync() checks a job enqueued by its own
        // broadcast, not one left from here.
        scheduler.cancelAll();
        SyncService service = Robolectric.setupService(SyncService.class);
        // onHandleWork is protected in JobIntentService, so reflection is used; the call runs the
        // job's body on the test thread.
        Method work = SyncService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent(app, SyncService.class));
        // Work handed to other threads may still be running, so the caller's condition is awaited.
        idleUntil(done);
    }

    /** A new install: the app's database is gone. */
    private void reinstall() throws Exception {
        // Besides the database files, the singleton is cleared as in JobTestBase, so the next
        // helper opens a new database instead of reusing the open one.
        app.deleteDatabase(DatabaseHelper.DATABASE_NAME);
        Field instance = DatabaseHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Rows in the activity's message list, -1 before it is shown. */
    private static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview1);
        // -1 tells a screen with no list or adapter yet apart from a list with zero rows.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Scrolls to the last row, as a user reaching the end does, until the list holds all rows and
     * reaching the end adds no loading row (asks for no more).
     */
    private static void pageToEnd(Activity activity, int all) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerview1);
        // Each round scrolls to the current last row, which is how more rows get asked for, until
        // the count reaches all.
        idleUntil(() -> {
            list.scrollToPosition(rows(activity) - 1);
            shadowOf(Looper.getMainLooper()).idle();
            return rows(activity) == all;
        });
        // Three more scrolls to the end, each with a pause for worker threads, must leave the
        // count at all; an added loading row would make it all + 1.
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(all - 1);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(all, rows(activity));
        }
    }

    private static boolean errorShown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only ok_error_dialog layouts have this view; other dialogs give null and are
            // skipped.
            TextView detail = dialog.findViewById(R.id.okerror_dialog_detail_textview);
            if (detail != null && text.equals(detail.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void syncWorkReturnsOnceTheUploadIsDone() throws Exception {
        Phone.addInboxSms(app, "VM-HDFCBK", "A/c XX12 credited", T0);
        register(OWNER);
        file("VM-HDFCBK", "Bank");
        Robolectric.buildActivity(AllMessageActivity.class).setup();
        DatabaseHelper db = new DatabaseHelper(app);
        idleUntil(() -> db.getJoinData("HDFCBK").size() == 1);

        // The job, and its wake lock, ends when onHandleWork returns: by then the upload is done.
        SyncService service = Robolectric.setupService(SyncService.class);
        Method work = SyncService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent(app, SyncService.class));
        // Checked straight after the call with no idling or waiting, so both hold only if
        // onHandleWork returns after the upload ends.
        assertEquals("Bank", backend.categoryOf(OWNER, "HDFCBK"));
        assertTrue(db.getAllSyncContacts().isEmpty());
    }

    /**
     * Content type with a charset; the first one-off test uses plain application/json instead.
     */
    private static final String JSON = "application/json; charset=utf-8";
    /**
     * The answer to every request other than /confirm_otp: success with an empty result.
     */
    private static final String NO_GROUPS = "{\"error\":false,\"Status\":\"Success\",\"result\":[]}";
    /**
     * Set by registerAt and stopped in stopOneOff after each test.
     */
    private NanoHTTPD oneOff;

    @Test
    public void confirmationWithoutCharsetStillLogsIn() throws Exception {
        // An empty result means no filed categories, so login goes to the inbox; the auth value a1
        // from the body must be saved.
        registerAt("application/json", confirm("[]"), NanoHTTPD.Response.Status.OK);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(InboxMessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("a1", SaveValues.getAuth(app, "Auth"));
    }

    @Test
    public void historyImportKeepsEachCountAndSendersWithoutSortData() throws Exception {
        // Sort data for the bank: counts "2", "" and "3", two send times and three numbers; the
        // assertion expects two rows, the empty count read as 0 and the third number, which has no
        // send time, not stored.
        String sort = "\"sortedContactMessage\":{\"messagesSendCount\":[\"2\",\"\",\"3\"],\"messageSendtime\":[\"t1\",\"t2\"],"
                + "\"messageSelected\":[\"9811111111\",\"9822222222\",\"9833333333\"],\"messageSorted\":[\"\",\"\",\"\"]}";
        // The shop entry has no sort data but must still be imported with its one message.
        registerAt(JSON, confirm("[" + sender("Bank", "HDFCBK", "1", "," + sort) + "," + sender("Shop", "SHOPPY", "2", "") + "]"),
                NanoHTTPD.Response.Status.OK);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(AllMessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        DatabaseHelper db = new DatabaseHelper(app);
        Map<String, Integer> counts = new HashMap<>();
        for (SortSMSDataModel row : db.getMessage("HDFCBK")) {
            counts.put(row.getSelectedMessages(), row.getMessageCount());
        }
        assertEquals(Map.of("9811111111", 2, "9822222222", 0), counts);
        assertEquals(1, db.getJoinData("SHOPPY").size());
        assertEquals("Shop", db.getAllContacts().get(1).getCategory());
    }

    @Test
    public void confirmationMissingAFieldLetsTheUserTryAgain() throws Exception {
        // The confirmation is sent without its Ad_unitId field.
        LoginActivity login = registerAt(JSON, confirm("[]").replace("\"Ad_unitId\":\"ad\",", ""), NanoHTTPD.Response.Status.OK);
        assertReleased(login);
    }

    @Test
    public void failedGroupFetchLetsTheUserTryAgain() throws Exception {
        // The confirmation is valid, but the group fetch answers BAD_REQUEST.
        assertReleased(registerAt(JSON, confirm("[]"), NanoHTTPD.Response.Status.BAD_REQUEST));
    }

    @After
    public void stopOneOff() {
        // The property holds the port of the backend that JobTestBase starts, so later tests reach
        // it again.
        LoginActivity.port1 = System.getProperty("smarttext.port");
        if (oneOff != null) {
            oneOff.stop();
        }
    }

    /** The progress closes without a dashboard, and Done shows again after the 20 s check. */
    private void assertReleased(LoginActivity login) throws Exception {
        // The latest dialog right after tapping Done is the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> !progress.isShowing());
        // Past the 20 s SIM check, Done must show again and no dashboard may have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_activity_button_Register).getVisibility());
    }

    /**
     * The result text is spliced in as it is, so callers pass a JSON array.
     */
    private static String confirm(String result) {
        return "{\"status\":\"200\",\"Type\":\"1\",\"auth\":\"a1\",\"message\":\"admin@example.com\",\"Ad_unitId\":\"ad\","
                + "\"Banner_ad_unitId\":\"banner\",\"Video_id\":\"video\",\"result\":" + result + "}";
    }

    /**
     * One result entry with one message whose time and msg_id both take the time argument; more is
     * added raw before the closing brace, so when not empty it must start with a comma.
     */
    private static String sender(String category, String id, String time, String more) {
        return "{\"category\":\"" + category + "\",\"SenderId\":\"" + id + "\",\"messages\":[{\"message\":\"Hi\",\"time\":\"" + time
                + "\",\"msg_id\":\"" + time + "\",\"sendTime\":\"\"}]" + more + "}";
    }

    /**
     * Taps Done for OWNER against a one-off server that answers /confirm_otp with the content type
     * and body given and /GetGroupCategoryData with the status given, then delivers the code.
     */
    private LoginActivity registerAt(String type, String confirm, NanoHTTPD.Response.Status groups) throws Exception {
        // Port 0 lets the system choose a free port, read back with getListeningPort.
        oneOff = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    // The body is read and not used; a parse failure is ignored because the answer
                    // depends only on the URI.
                    session.parseBody(new HashMap<>());
                } catch (Exception ignored) {
                }
                boolean confirming = session.getUri().equals("/confirm_otp");
                byte[] body = (confirming ? confirm : NO_GROUPS).getBytes(StandardCharsets.UTF_8);
                // The given status applies only to /GetGroupCategoryData and the given content
                // type only to /confirm_otp; everything else is 200 with JSON.
                Response answer = newFixedLengthResponse(session.getUri().equals("/GetGroupCategoryData") ? groups : Response.Status.OK,
                        confirming ? type : JSON, new ByteArrayInputStream(body), body.length);
                // Each answer carries an authorization-key header.
                answer.addHeader("authorization-key", "t1");
                return answer;
            }
        };
        oneOff.start();
        // port1 is a string, so the chosen port number is turned into text.
        LoginActivity.port1 = "" + oneOff.getListeningPort();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_activity_edit_mobile)).setText(OWNER);
        login.findViewById(R.id.login_activity_button_Register).performClick();
        // The code SMS comes after the tap, as it would from the network once registration has
        // asked for it.
        Phone.deliverSms(app, "VM-DATAVL", "Your OTP is 482193");
        return login;
    }
}
