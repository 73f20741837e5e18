/*
 * Exercises the sort-numbers flow under Robolectric. fileSender puts messages into the shadow
 * inbox and files their sender under a category through the inbox screen's dialog. sort() opens
 * that category and picks "Sort numbers" from its popup menu. The tests then read the sorted,
 * filtered, selected-sorted and history screens and the database rows behind them. Ticked rows
 * collect in static lists on SortestMessagesAdapter and SortingUtil, so @Before empties them, and
 * several tests check that select-all plus send passes each number only once. The incoming-SMS
 * tests install a job scheduler shadow that keeps the queued work intents, then call
 * SortingService.onHandleWork by reflection.
 */
package com.mivemex.smarttextapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivemex.smarttextapp.activites.AllMessageActivity;
import com.mivemex.smarttextapp.activites.FilterdMessgeActivity;
import com.mivemex.smarttextapp.activites.InboxMessageActivity;
import com.mivemex.smarttextapp.activites.LoginActivity;
import com.mivemex.smarttextapp.activites.MessageDetailsActivity;
import com.mivemex.smarttextapp.activites.MessagesSortedActivity;
import com.mivemex.smarttextapp.activites.SelectedMessageActivity;
import com.mivemex.smarttextapp.activites.SelectedSortedMessageActivity;
import com.mivemex.smarttextapp.activites.SendMessageActivity;
import com.mivemex.smarttextapp.activites.SortestMessageActivity;
import com.mivemex.smarttextapp.adapters.SortestMessagesAdapter;
import com.mivemex.smarttextapp.customviews.SlidingTabLayout;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.fragment.SortestDataFragment;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.utils.SortingService;
import com.mivemex.smarttextapp.utils.SortingUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.phone.Phone;

/** Sorting the numbers out of a category's messages and the screens that show them. */
public class SortTest extends JobTestBase {

    private static final String SHOP = "VM-SHOPIN"; // filed as "SHOPIN"

    /**
     * Each inbox message added by fileSender or a test first raises this by 60000 ms. The first
     * body is stored at 1700000060000 and the next at 1700000120000, so later bodies are newer.
     */
    private long date = 1700000000000L;

    @Before
    public void resetSelection() {
        // The shadow's work list is static and would otherwise keep intents queued in earlier
        // tests.
        WorkKeepingJobScheduler.work.clear();
        SortingUtil.mobileArrayList_sort.clear();
        // After this assignment both names point to one list, so numbers ticked through the
        // adapter land in SortingUtil's list, which was just emptied.
        SortestMessagesAdapter.mobileArrayList = SortingUtil.mobileArrayList_sort;
    }

    @Test
    public void sortNumbersListsTheNumbersWithCounts() throws Exception {
        // 9876543210 appears twice, once bare and once with the +91 prefix, and both count as the
        // same number, giving it a count of 2. The other two numbers appear once each.
        fileSender(SHOP, "Shop", "Old 9000000003", "Call 9876543210 or 9123456780", "Reach +919876543210");
        MessagesSortedActivity sorted = sort();

        RecyclerView list = loaded(sorted, R.id.recyclerview1);
        assertEquals("9876543210", text(list, 0, R.id.msg_body));
        assertEquals("2", text(list, 0, R.id.messageSendTextviewDateTimeCount));
        assertEquals("9123456780", text(list, 1, R.id.msg_body));
        assertEquals("1", text(list, 1, R.id.messageSendTextviewDateTimeCount));
        assertEquals("9000000003", text(list, 2, R.id.msg_body));
        // Each number's row holds the newest message that holds it.
        assertEquals(List.of("9876543210 in Reach +919876543210", "9123456780 in Call 9876543210 or 9123456780",
                "9000000003 in Old 9000000003"), sortRows("SHOPIN"));

        list.getChildAt(1).findViewById(R.id.check_box_send).performClick();
        sorted.findViewById(R.id.sendImage).performClick();
        // With a single row ticked, the "message" extra holds just that number.
        assertEquals("9123456780", nextStarted(SendMessageActivity.class).getStringExtra("message"));

        sorted.findViewById(R.id.selectAll_checkbox).performClick();
        sorted.findViewById(R.id.sendImage).performClick();
        Intent send = nextStarted(SendMessageActivity.class);
        // Select-all passes all three numbers, joined with ", " in row order. The row ticked
        // earlier is not repeated, and the parcelable list also holds three entries.
        assertEquals("9876543210, 9123456780, 9000000003", send.getStringExtra("message"));
        assertEquals(3, send.getParcelableArrayListExtra("numbersList").size());

        sorted.findViewById(R.id.sortvalue).performClick();
        assertEquals("SHOPIN", nextStarted(FilterdMessgeActivity.class).getStringExtra("category_number"));
    }

    @Test
    public void selectedSortedScreenSendsTheSelectedNumbers() throws Exception {
        fileSender(SHOP, "Shop", "Call 9876543210 or 9123456780", "Reach +919876543210");
        sort();
        Intent intent = new Intent(app, SelectedSortedMessageActivity.class)
                .putExtra("number", "SHOPIN").putExtra("category", "Shop").putExtra("postion", 0);
        Activity screen = Robolectric.buildActivity(SelectedSortedMessageActivity.class, intent).setup().get();

        RecyclerView list = loaded(screen, R.id.recyclerview1);
        assertEquals("2", text(list, 0, R.id.messageSendTextviewDateTimeCount));
        screen.findViewById(R.id.selectAll_checkbox).performClick();
        screen.findViewById(R.id.sendImage).performClick();
        assertEquals("9876543210, 9123456780", nextStarted(SendMessageActivity.class).getStringExtra("message"));
    }

    @Test
    public void excelExportPostsDownloadsAndOpensTheFile() throws Exception {
        register(OWNER);
        fileSender(SHOP, "Shop", "Call 9876543210 or 9123456780", "Reach +919876543210");
        SelectedMessageActivity selected = openCategory("SHOPIN", "Shop", "Reach +919876543210");

        // Without the permissions the app asks for them; the export goes on once they are granted.
        clickMenu(selected, "Excel export");
        // Without the two permissions, the screen asks for them. Robolectric records that request
        // as an activity started with the REQUEST_PERMISSIONS action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(null).getAction());
        String[] asked = shadowOf(selected).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        shadowOf(app).grantPermissions(asked);
        // Robolectric does not deliver the permission result by itself, so the callback is made by
        // hand. The two zeros are PERMISSION_GRANTED for both asked permissions.
        selected.onRequestPermissionsResult(0, asked, new int[]{0, 0});

        Intent view = nextStarted(null);
        File file = new File(Environment.getExternalStorageDirectory(), "SmartText/CategoriesMessage.xlsx");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        // The workbook must exist with some content at the path the VIEW intent points to.
        assertTrue(file.length() > 0);
        // Two messages uploaded for SHOPIN shows that the export posted both filed Shop messages
        // before opening the file.
        assertEquals(2, backend.messageCount(OWNER, "SHOPIN"));

        // Nothing on the phone opens the workbook.
        shadowOf(app).checkActivities(true);
        clickMenu(selected, "Excel export");
        String missing = app.getString(R.string.excelAppNotAvailble);
        idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The wait needs both the error dialog's detail view and the expected text, so it
            // cannot match a dialog left over from earlier.
            return dialog.findViewById(R.id.okerror_dialog_detail_textview) != null && missing.equals(latestDialogText());
        });
        // Its OK opens the message history.
        ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_relative_ok).performClick();
        nextStarted(SortestMessageActivity.class);
    }

    @Test
    public void historyHasATabPerCategoryAndOpensDetails() throws Exception {
        fileSender(SHOP, "Shop", "Call 9876543210 or 9123456780", "Reach +919876543210");
        // The Bank category is opened once before sort() runs on Shop, so the history has a second
        // category to show as a tab.
        fileSender("VM-BANKIN", "Bank", "Pay 9000000002 today");
        openCategory("BANKIN", "Bank", "Pay 9000000002 today");
        sort();
        SortestMessageActivity history = Robolectric.buildActivity(SortestMessageActivity.class).setup().get();
        ViewPager pager = history.findViewById(R.id.swipePager);

        assertEquals(List.of("Shop", "Bank"), tabTitles(history));
        assertEquals("Bank", pager.getAdapter().getPageTitle(1).toString());
        tab(history, 1).performClick();
        // Clicking tab 1 moves the pager to that page, matching the "Bank" title read from the
        // adapter.
        assertEquals(1, pager.getCurrentItem());

        history.findViewById(R.id.image_add).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.message_detail),
                ((TextView) help.findViewById(R.id.mesage_detail_text)).getText().toString());
        help.findViewById(R.id.rename_dialog_cancel_layout).performClick();

        history.findViewById(R.id.view_allCategoryName).performClick();
        // The category popup is reached through a static field on the activity, and is laid out by
        // hand so its rows exist.
        RecyclerView popup = SortestMessageActivity.dialog.findViewById(R.id.recyclerview);
        layOut(popup);
        // The popup lists the category as "SHOP", in capitals, and choosing that row returns the
        // pager to page 0.
        assertEquals("SHOP", text(popup, 0, R.id.category_text));
        popup.getChildAt(0).findViewById(R.id.category_layout).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Each tab lists its own category's numbers, and a row opens that number's details.
        String[] numbers = {"9876543210", "9000000002"};
        for (int page = 0; page < 2; page++) {
            // instantiateItem returns the fragment for the page. Its view holds that tab's list,
            // which fills later, so the loop waits for it.
            RecyclerView rows = ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView().findViewById(R.id.rec_send_sort1);
            idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
            layOut(rows);
            assertEquals(numbers[page], text(rows, 0, R.id.msg_body));
            rows.getChildAt(0).findViewById(R.id.msg_view_LinearLayout).performClick();
            Activity details = Robolectric.buildActivity(MessageDetailsActivity.class,
                    nextStarted(MessageDetailsActivity.class)).setup().get();
            // 9876543210 is found in two Shop messages and 9000000002 in one Bank message, so the
            // details list holds 2 - page items: 2 on page 0 and 1 on page 1.
            assertEquals(2 - page, ((RecyclerView) details.findViewById(R.id.filterd_activity_recyclerview)).getAdapter().getItemCount());
            // Going back after each details screen keeps the started-activity queue in step for
            // the next page's nextStarted.
            details.onBackPressed();
        }
    }

    @Test
    public void filteredHistoryShowsTheSendersNumbersNewestFirst() throws Exception {
        fileSender(SHOP, "Shop", "Call 9876543210 or 9123456780", "Reach +919876543210");
        MessagesSortedActivity sorted = sort();
        sorted.findViewById(R.id.sortvalue).performClick();
        Activity filtered = Robolectric.buildActivity(FilterdMessgeActivity.class,
                nextStarted(FilterdMessgeActivity.class)).setup().get();

        assertEquals(List.of("Shop"), tabTitles(filtered));
        RecyclerView rows = loaded(filtered, R.id.rec_send_sort1);
        assertEquals("9876543210", text(rows, 0, R.id.msg_body));
        // Rows are newest first: 9876543210 was last seen in "Reach +919876543210", the newest
        // message, so it comes before 9123456780.
        assertEquals("9123456780", text(rows, 1, R.id.msg_body));
        filtered.findViewById(R.id.selectAll_checkbox).performClick();
        filtered.findViewById(R.id.sendImage).performClick();
        assertEquals("9876543210, 9123456780", nextStarted(SendMessageActivity.class).getStringExtra("message"));
    }

    @Test
    @Config(shadows = WorkKeepingJobScheduler.class)
    public void incomingSmsFromAFiledSenderIsSortedOnceSortingWasDone() throws Exception {
        fileSender(SHOP, "Shop", "Call 9876543210 or 9123456780", "Reach +919876543210");
        // This SMS arrives before any sort was done for the sender, so no SortingService work is
        // queued for it.
        Phone.deliverSms(app, SHOP, "Before 9111111111", 1600000000000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WorkKeepingJobScheduler.queued(SortingService.class).isEmpty());

        sort();
        Phone.deliverSms(app, SHOP, "Now 9988776655");
        shadowOf(Looper.getMainLooper()).idle();
        Intent work = WorkKeepingJobScheduler.queued(SortingService.class).get(0);
        assertEquals("SHOPIN", work.getStringExtra("selectedNumber"));
        // Robolectric queues the job but runs no JobIntentService work: hand it over as the job would.
        SortingService service = Robolectric.buildService(SortingService.class, work).create().get();
        Method handle = SortingService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, work);
        idleUntil(() -> sortRows("SHOPIN").contains("9988776655 in Now 9988776655"));
        // The new SMS's number comes first as the newest row. 9111111111 comes from the message
        // delivered before sorting, and it sits last.
        assertEquals(List.of("9988776655 in Now 9988776655", "9876543210 in Reach +919876543210",
                "9123456780 in Call 9876543210 or 9123456780", "9111111111 in Before 9111111111"), sortRows("SHOPIN"));
        // The details list each message that holds the number once.
        assertEquals(2, DatabaseHelper.getInstance(app).getSortMessage("SHOPIN", "9876543210", null).size());
    }

    @Test
    public void filteredSelectAllSendsOnlyTheFilteredNumbers() throws Exception {
        fileSender(SHOP, "Shop", "Call 9876543210 or 9123456780", "Reach +919876543210");
        MessagesSortedActivity sorted = sort();
        // A number checked on the sorted screen but not sent, then the filtered screen.
        loaded(sorted, R.id.recyclerview1).getChildAt(1).findViewById(R.id.check_box_send).performClick();
        sorted.findViewById(R.id.sortvalue).performClick();
        Activity filtered = Robolectric.buildActivity(FilterdMessgeActivity.class,
                nextStarted(FilterdMessgeActivity.class)).setup().get();
        loaded(filtered, R.id.rec_send_sort1);
        filtered.findViewById(R.id.selectAll_checkbox).performClick();
        filtered.findViewById(R.id.sendImage).performClick();
        // Select-all on the filtered screen still yields each number once, even though 9123456780
        // was already in the shared list.
        assertEquals("9876543210, 9123456780", nextStarted(SendMessageActivity.class).getStringExtra("message"));
    }

    @Test
    public void historySelectAllAfterTheFilteredScreenSendsTheTabsNumbers() throws Exception {
        fileSender(SHOP, "Shop", "Call 9876543210 or 9123456780", "Reach +919876543210");
        sort();
        ActivityController<SortestMessageActivity> history = Robolectric.buildActivity(SortestMessageActivity.class).setup();
        ViewPager pager = history.get().findViewById(R.id.swipePager);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        RecyclerView rows = page.findViewById(R.id.rec_send_sort1);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        layOut(rows);
        rows.getChildAt(1).findViewById(R.id.check_box_send).performClick();
        page.findViewById(R.id.sortvalue).performClick();
        Robolectric.buildActivity(FilterdMessgeActivity.class, nextStarted(FilterdMessgeActivity.class)).setup();
        // Pausing and resuming the history runs its resume handling after the filtered screen,
        // before select-all on the same page is tapped.
        history.pause().resume();
        page.findViewById(R.id.selectAll_checkbox).performClick();
        page.findViewById(R.id.sendImage).performClick();
        assertEquals("9876543210, 9123456780", nextStarted(SendMessageActivity.class).getStringExtra("message"));
    }

    @Test
    public void historyTabReloadsFromASeparateThread() throws Exception {
        fileSender(SHOP, "Shop", "Call 9876543210 or 9123456780", "Reach +919876543210");
        sort();
        ViewPager pager = Robolectric.buildActivity(SortestMessageActivity.class).setup().get().findViewById(R.id.swipePager);
        SortestDataFragment tab = (SortestDataFragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView rows = tab.getView().findViewById(R.id.rec_send_sort1);
        idleUntil(() -> rows.getAdapter() != null);
        RecyclerView.Adapter<?> shown = rows.getAdapter();
        // callSaprateThread reloads the tab's rows off the main thread. The test waits until the
        // list holds a different adapter instance, then checks that the new one has both numbers.
        tab.callSaprateThread();
        idleUntil(() -> rows.getAdapter() != shown);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** Puts the messages in the inbox and files their sender under the category from the inbox screen. */
    private void fileSender(String address, String category, String... bodies) throws Exception {
        // Each body is stored 60 s after the previous one, so bodies listed later are newer.
        for (String body : bodies) {
            Phone.addInboxSms(app, address, body, date += 60000);
        }
        InboxMessageActivity inbox = Robolectric.buildActivity(InboxMessageActivity.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.inbox_recyclerview);
        layOut(list);
        int row = 0;
        // Rows are scanned until one shows the exact sender address. The list must already be laid
        // out, which layOut does just above.
        while (!address.equals(text(list, row, R.id.smsNumberText))) {
            row++;
        }
        list.getChildAt(row).findViewById(R.id.add_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cat_edittext)).setText(category);
        dialog.findViewById(R.id.linear_layout_dialogCreateCat_Ok).performClick();
        // Confirming the dialog starts AllMessageActivity. Taking it from the queue here keeps a
        // later nextStarted from reading it instead of the activity it waits for.
        nextStarted(AllMessageActivity.class);
    }

    /** Opens a category as AllMessageActivity's category popup does; waits for its messages, newest first. */
    private SelectedMessageActivity openCategory(String number, String category, String newest) throws Exception {
        // The keys "number", "category" and "postion" are the ones the category screens are given
        // throughout this class.
        Intent intent = new Intent(app, SelectedMessageActivity.class)
                .putExtra("number", number).putExtra("category", category).putExtra("postion", 0);
        SelectedMessageActivity selected = Robolectric.buildActivity(SelectedMessageActivity.class, intent).setup().get();
        RecyclerView list = selected.findViewById(R.id.recyclerview1);
        idleUntil(() -> list.getAdapter() != null);
        layOut(list);
        // The first row must hold the newest filed body. That confirms the right category opened
        // and its list has loaded.
        assertEquals(newest, text(list, 0, R.id.messageTextviewMessages));
        return selected;
    }

    /** Sort numbers on the Shop category, with the permissions granted; returns the screen it opens. */
    private MessagesSortedActivity sort() throws Exception {
        // Granting both permissions first lets the menu action go ahead without stopping at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickMenu(openCategory("SHOPIN", "Shop", "Reach +919876543210"), "Sort numbers");
        return Robolectric.buildActivity(MessagesSortedActivity.class, nextStarted(MessagesSortedActivity.class)).setup().get();
    }

    private static void clickMenu(Activity activity, String title) {
        activity.findViewById(R.id.popup_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup menu is the latest popup window, and its content is a ListView whose items are
        // matched by their title text.
        ListView items = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                items.performItemClick(null, i, 0);
                return;
            }
        }
        // If no item has the title, the test fails here rather than going on silently.
        throw new AssertionError("no menu item " + title);
    }

    /** Waits for the next started activity; checks its class unless null. */
    private Intent nextStarted(Class<?> type) throws Exception {
        Intent[] next = new Intent[1];
        // A one-slot array carries the result out of the lambda, because the lambda may only read
        // effectively final locals. idleUntil keeps calling it until an activity start has been
        // recorded.
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (type != null) {
            assertEquals(type.getName(), next[0].getComponent().getClassName());
        }
        return next[0];
    }

    private Intent nextService(Class<?> type) {
        Intent next;
        // Started services are taken from the queue until one matches the class. Entries that do
        // not match are used up along the way, and null means none matched.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    /** The sender's sorted numbers, each with the message its row holds, newest first. */
    private List<String> sortRows(String sender) {
        List<String> rows = new ArrayList<>();
        for (SortSMSDataModel row : DatabaseHelper.getInstance(app).getMessage(sender)) {
            // Each entry joins the row's number with the body of the message that row holds,
            // giving the "number in body" form the assertions compare.
            rows.add(row.getSelectedMessages() + " in " + row.getBody());
        }
        return rows;
    }

    /** The list once its delayed load has filled it and laid it out. */
    private static RecyclerView loaded(Activity activity, int id) throws Exception {
        // The one-second advance lets a load posted with a delay run. The lambda then finds the
        // list and waits until its adapter has rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> (list[0] = activity.findViewById(id)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0);
        layOut(list[0]);
        return list[0];
    }

    private static void layOut(View view) {
        // An exact 480 by 800 measure and layout makes the list create child views for its visible
        // rows, so getChildAt returns them.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static View tab(Activity activity, int position) {
        SlidingTabLayout tabs = activity.findViewById(R.id.tabs);
        // The tab strip is the first child of SlidingTabLayout, and each tab is a child of that
        // strip in page order.
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(position);
    }

    private static List<String> tabTitles(Activity activity) {
        SlidingTabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) tabs.getChildAt(0)).getChildCount(); i++) {
            titles.add(((TextView) tab(activity, i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void reboundHistoryRowsShowTheirOwnTickAndTime() {
        // The second row has a null date. After the holders are swapped, the holder showing it
        // must display an empty date instead of keeping the first row's time.
        ArrayList<SortSMSDataModel> rows = new ArrayList<>(Arrays.asList(
                new SortSMSDataModel(SHOP, "Call 9876543210", "" + date, "SHOPIN", 1, "9876543210"),
                new SortSMSDataModel(SHOP, "Call 9123456780", null, "SHOPIN", 1, "9123456780")));
        CheckBox all = new CheckBox(app);
        SortestMessagesAdapter adapter = new SortestMessagesAdapter(app, rows, all);
        SortestMessagesAdapter.ViewHolder first = adapter.createViewHolder(new FrameLayout(app), 0);
        SortestMessagesAdapter.ViewHolder second = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(first, 0);
        first.mcheckboxSend.performClick();
        adapter.bindViewHolder(second, 1);
        second.mcheckboxSend.performClick();
        // Ticking both rows one by one also ticks the select-all box passed to the adapter.
        assertTrue(all.isChecked());
        // The second row unticked again once all were ticked: only the first stays picked.
        second.mcheckboxSend.performClick();
        // The holders are bound again to the opposite rows. The tick must follow the row: row 0
        // stays picked, and row 1 was unticked.
        adapter.bindViewHolder(first, 1);
        adapter.bindViewHolder(second, 0);
        assertEquals("", ((TextView) first.itemView.findViewById(R.id.messageSendTextviewDateTime)).getText().toString());
        assertFalse(first.mcheckboxSend.isChecked());
        assertTrue(second.mcheckboxSend.isChecked());
    }

    @Test
    @Config(shadows = WorkKeepingJobScheduler.class)
    public void incomingSmsFromTwoSendersIsQueuedOnceEachAndSortedInTurn() throws Exception {
        fileSender(SHOP, "Shop", "Reach +919876543210");
        fileSender("VM-BANKIN", "Bank", "Pay 9000000002 today");
        sort();
        Phone.deliverSms(app, SHOP, "Now 9988776655");
        Phone.deliverSms(app, "VM-BANKIN", "Due 9000000004");
        shadowOf(Looper.getMainLooper()).idle();
        // Each message's work is queued once, not also started as a plain service; the sync the
        // sort queued stays queued beside it.
        assertNull(nextService(SortingService.class));
        List<Intent> work = WorkKeepingJobScheduler.queued(SortingService.class);
        assertEquals(List.of("SHOPIN", "BANKIN"), List.of(work.get(0).getStringExtra("selectedNumber"),
                work.get(1).getStringExtra("selectedNumber")));
        // Two jobs are pending: the one the sort queued and the SortingService job that holds both
        // work items.
        assertEquals(2, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());

        // The job hands one service its work items in turn, each once the one before has returned.
        SortingService service = Robolectric.buildService(SortingService.class).create().get();
        Method handle = SortingService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        // One service takes both items in order, each after the previous call has returned, as the
        // job does.
        handle.invoke(service, work.get(0));
        handle.invoke(service, work.get(1));
        idleUntil(() -> sortRows("BANKIN").contains("9000000004 in Due 9000000004"));
        // SHOPIN gets only its own new number, ahead of its earlier row, so Bank's item did not
        // land under Shop.
        assertEquals(List.of("9988776655 in Now 9988776655", "9876543210 in Reach +919876543210"), sortRows("SHOPIN"));
    }

    @Test
    public void progressShownAgainLeavesNoEarlierOneOpen() {
        Activity screen = Robolectric.buildActivity(SortestMessageActivity.class).setup().get();
        SortingUtil.displayCustomProgress(screen);
        Dialog first = ShadowDialog.getLatestDialog();
        // The progress dialog is shown twice, then dismissed once. Neither dialog may stay open
        // afterwards.
        SortingUtil.displayCustomProgress(screen);
        SortingUtil.dismissCustomProgress(screen);
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Robolectric's job scheduler keeps the job but drops its work; this keeps the work too. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The intent is kept before the call goes on to the normal shadow enqueue, so the job
            // is still recorded as pending.
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }

        static List<Intent> queued(Class<?> type) {
            List<Intent> queued = new ArrayList<>();
            for (Intent intent : work) {
                // Only intents aimed at the given component class are returned, in the order they
                // were queued.
                if (intent.getComponent().getClassName().equals(type.getName())) {
                    queued.add(intent);
                }
            }
            return queued;
        }
    }

    @Test
    public void selectAllBeforeTheRowsLoadSelectsNothing() throws Exception {
        fileSender(SHOP, "Shop", "Reach +919876543210");
        android.widget.CheckBox all = sort().findViewById(R.id.selectAll_checkbox);
        // sort() returns right after setup, before the delayed row load runs. A select-all tap at
        // that point leaves the box unticked.
        all.performClick();
        assertEquals(false, all.isChecked());
    }

    @Test
    public void aReloadLeavesTheShownRowsAloneUntilItsRowsArrive() throws Exception {
        fileSender(SHOP, "Shop", "Call 9876543210 or 9123456780", "Reach +919876543210");
        RecyclerView sorted = loaded(sort(), R.id.recyclerview1);
        Intent intent = new Intent(app, SelectedSortedMessageActivity.class).putExtra("number", "SHOPIN").putExtra("category", "Shop");
        RecyclerView selected = loaded(Robolectric.buildActivity(SelectedSortedMessageActivity.class, intent).setup().get(), R.id.recyclerview1);
        RecyclerView.Adapter<?>[] shown = {sorted.getAdapter(), selected.getAdapter()};
        // This broadcast makes both screens reload their rows.
        app.sendBroadcast(new Intent("call.promocode.action"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> sorted.getAdapter() != shown[0] && selected.getAdapter() != shown[1]);
        // The replaced adapters still hold their two rows. The reload put new adapters in place
        // rather than emptying the ones being shown.
        assertEquals(2, shown[0].getItemCount());
        assertEquals(2, shown[1].getItemCount());
    }

    @Test
    public void selectAllSendsEachNumberOnceAfterTheFilteredScreen() throws Exception {
        fileSender(SHOP, "Shop", "Call 9876543210 or 9123456780", "Reach +919876543210");
        MessagesSortedActivity sorted = sort();
        loaded(sorted, R.id.recyclerview1).getChildAt(1).findViewById(R.id.check_box_send).performClick();
        sorted.findViewById(R.id.sortvalue).performClick();
        loaded(Robolectric.buildActivity(FilterdMessgeActivity.class, nextStarted(FilterdMessgeActivity.class)).setup().get(), R.id.rec_send_sort1);
        Intent intent = new Intent(app, SelectedSortedMessageActivity.class).putExtra("number", "SHOPIN").putExtra("category", "Shop");
        Activity screen = Robolectric.buildActivity(SelectedSortedMessageActivity.class, intent).setup().get();
        loaded(screen, R.id.recyclerview1);
        screen.findViewById(R.id.selectAll_checkbox).performClick();
        screen.findViewById(R.id.sendImage).performClick();
        // After a tick on the sorted screen and a visit to the filtered screen, select-all here
        // still passes each number once.
        assertEquals("9876543210, 9123456780", nextStarted(SendMessageActivity.class).getStringExtra("message"));
    }

    @Test
    public void singleCategoryHistoryShowsTheCategoryPickedInItsPopup() throws Exception {
        fileSender(SHOP, "Shop", "Call 9876543210");
        fileSender("VM-BANKIN", "Bank", "Pay 9000000002 today");
        Intent intent = new Intent(app, SortestMessageActivity.class).putExtra("position", 0).putExtra("category_name", "Shop");
        SortestMessageActivity history = Robolectric.buildActivity(SortestMessageActivity.class, intent).setup().get();
        history.findViewById(R.id.view_allCategoryName).performClick();
        RecyclerView popup = SortestMessageActivity.dialog.findViewById(R.id.recyclerview);
        layOut(popup);
        // Row 1 of the popup is the Bank category. Picking it must make the current page's title
        // "Bank".
        popup.getChildAt(1).findViewById(R.id.category_layout).performClick();
        ViewPager pager = history.findViewById(R.id.swipePager);
        assertEquals("Bank", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
    }

    @Test
    public void excelExportUploadsTheMessagesOfEachOpenedCategory() throws Exception {
        register(OWNER);
        fileSender(SHOP, "Shop", "Reach +919876543210");
        fileSender("VM-BANKIN", "Bank", "Pay 9000000002 today");
        // Opening Bank before exporting from Shop means both categories' messages are uploaded,
        // one message each.
        openCategory("BANKIN", "Bank", "Pay 9000000002 today");
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickMenu(openCategory("SHOPIN", "Shop", "Reach +919876543210"), "Excel export");
        assertEquals(Intent.ACTION_VIEW, nextStarted(null).getAction());
        assertEquals(1, backend.messageCount(OWNER, "BANKIN"));
        assertEquals(1, backend.messageCount(OWNER, "SHOPIN"));
    }

    @Test
    public void failedExportDownloadOpensNothing() throws Exception {
        register(OWNER);
        fileSender(SHOP, "Shop", "Reach +919876543210");
        // A file named SmartText on the storage: the workbook cannot be written there.
        File folder = new File(Environment.getExternalStorageDirectory(), "SmartText");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickMenu(openCategory("SHOPIN", "Shop", "Reach +919876543210"), "Excel export");
        // The wait ends once an error has been logged under the "Error: " tag. The short sleep and
        // idle then let any follow-up posted to the main thread run before the check that nothing
        // was started.
        idleUntil(() -> !ShadowLog.getLogsForTag("Error: ").isEmpty());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void reloadOnResumeChangesTheShownListOnlyOnTheUiThread() throws Exception {
        fileSender(SHOP, "Shop", "Reach +919876543210");
        Intent intent = new Intent(app, SelectedMessageActivity.class)
                .putExtra("number", "SHOPIN").putExtra("category", "Shop").putExtra("postion", 0);
        ActivityController<SelectedMessageActivity> screen = Robolectric.buildActivity(SelectedMessageActivity.class, intent).setup();
        RecyclerView list = loaded(screen.get(), R.id.recyclerview1);
        // The count of 1 shows the screen's older-messages request has been answered, so its reply
        // cannot change the list later in the test.
        idleUntil(() -> list.getAdapter().getItemCount() == 1); // its older-messages request answered
        Phone.addInboxSms(app, SHOP, "New 9000000004", date += 60000);
        List<Runnable> loads = new ArrayList<>();
        // The AsyncTask's background work is captured instead of run, so the test can run that
        // part alone on this thread.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        screen.pause().resume();
        ShadowPausedAsyncTask.overrideExecutor(null);
        loads.get(0).run(); // the load's work, before its result reaches the UI thread
        // After the background part alone, the shown list still has one item, because its result
        // has not yet been delivered on the UI thread.
        assertEquals(1, list.getAdapter().getItemCount());
        // Idling delivers the result, and the new message then shows first.
        shadowOf(Looper.getMainLooper()).idle();
        layOut(list);
        assertEquals("New 9000000004", text(list, 0, R.id.messageTextviewMessages));
    }

    @Test
    public void categoryOlderMessagesThatCannotBeFetchedLeaveNoLoadingRow() throws Exception {
        fileSender(SHOP, "Shop", "Reach +919876543210");
        String port = LoginActivity.port1;
        // The static port is changed so the older-messages request fails. The finally block puts
        // it back so later tests reach the server.
        LoginActivity.port1 = "1"; // nothing listens there
        try {
            RecyclerView list = openCategory("SHOPIN", "Shop", "Reach +919876543210").findViewById(R.id.recyclerview1);
            idleUntil(() -> "Could not load older messages".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure toast the list holds only the filed message, with no extra loading
            // row left behind.
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            LoginActivity.port1 = port;
        }
    }
}
