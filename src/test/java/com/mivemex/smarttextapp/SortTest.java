package com.mivemex.smarttextapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivemex.smarttextapp.activites.AllMessageActivity;
import com.mivemex.smarttextapp.activites.FilterdMessgeActivity;
import com.mivemex.smarttextapp.activites.InboxMessageActivity;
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
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.phone.Phone;

/** Jobs 8-11 and 17: sorting the numbers out of a category's messages and the screens that show them. */
public class SortTest extends JobTestBase {

    private static final String SHOP = "VM-SHOPIN"; // filed as "SHOPIN"

    private long date = 1700000000000L;

    @Before
    public void resetSelection() {
        SortingUtil.mobileArrayList_sort.clear();
        SortestMessagesAdapter.mobileArrayList = SortingUtil.mobileArrayList_sort;
    }

    @Test
    public void sortNumbersListsTheNumbersWithCounts() throws Exception {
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
        assertEquals("9123456780", nextStarted(SendMessageActivity.class).getStringExtra("message"));

        sorted.findViewById(R.id.selectAll_checkbox).performClick();
        sorted.findViewById(R.id.sendImage).performClick();
        Intent send = nextStarted(SendMessageActivity.class);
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
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(null).getAction());
        String[] asked = shadowOf(selected).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        shadowOf(app).grantPermissions(asked);
        selected.onRequestPermissionsResult(0, asked, new int[]{0, 0});

        Intent view = nextStarted(null);
        File file = new File(Environment.getExternalStorageDirectory(), "SmartText/CategoriesMessage.xlsx");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertTrue(file.length() > 0);
        assertEquals(2, backend.messageCount(OWNER, "SHOPIN"));

        // Nothing on the phone opens the workbook.
        shadowOf(app).checkActivities(true);
        clickMenu(selected, "Excel export");
        String missing = app.getString(R.string.excelAppNotAvailble);
        idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog.findViewById(R.id.okerror_dialog_detail_textview) != null && missing.equals(latestDialogText());
        });
        // Its OK opens the message history.
        ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_relative_ok).performClick();
        nextStarted(SortestMessageActivity.class);
    }

    @Test
    public void historyHasATabPerCategoryAndOpensDetails() throws Exception {
        fileSender(SHOP, "Shop", "Call 9876543210 or 9123456780", "Reach +919876543210");
        fileSender("VM-BANKIN", "Bank", "Pay 9000000002 today");
        openCategory("BANKIN", "Bank", "Pay 9000000002 today");
        sort();
        SortestMessageActivity history = Robolectric.buildActivity(SortestMessageActivity.class).setup().get();
        ViewPager pager = history.findViewById(R.id.swipePager);

        assertEquals(List.of("Shop", "Bank"), tabTitles(history));
        assertEquals("Bank", pager.getAdapter().getPageTitle(1).toString());
        tab(history, 1).performClick();
        assertEquals(1, pager.getCurrentItem());

        history.findViewById(R.id.image_add).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.message_detail),
                ((TextView) help.findViewById(R.id.mesage_detail_text)).getText().toString());
        help.findViewById(R.id.rename_dialog_cancel_layout).performClick();

        history.findViewById(R.id.view_allCategoryName).performClick();
        RecyclerView popup = SortestMessageActivity.dialog.findViewById(R.id.recyclerview);
        layOut(popup);
        assertEquals("SHOP", text(popup, 0, R.id.category_text));
        popup.getChildAt(0).findViewById(R.id.category_layout).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Each tab lists its own category's numbers, and a row opens that number's details.
        String[] numbers = {"9876543210", "9000000002"};
        for (int page = 0; page < 2; page++) {
            RecyclerView rows = ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView().findViewById(R.id.rec_send_sort1);
            idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
            layOut(rows);
            assertEquals(numbers[page], text(rows, 0, R.id.msg_body));
            rows.getChildAt(0).findViewById(R.id.msg_view_LinearLayout).performClick();
            Activity details = Robolectric.buildActivity(MessageDetailsActivity.class,
                    nextStarted(MessageDetailsActivity.class)).setup().get();
            assertEquals(2 - page, ((RecyclerView) details.findViewById(R.id.filterd_activity_recyclerview)).getAdapter().getItemCount());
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
        assertEquals("9123456780", text(rows, 1, R.id.msg_body));
        filtered.findViewById(R.id.selectAll_checkbox).performClick();
        filtered.findViewById(R.id.sendImage).performClick();
        assertEquals("9876543210, 9123456780", nextStarted(SendMessageActivity.class).getStringExtra("message"));
    }

    @Test
    public void incomingSmsFromAFiledSenderIsSortedOnceSortingWasDone() throws Exception {
        fileSender(SHOP, "Shop", "Call 9876543210 or 9123456780", "Reach +919876543210");
        Phone.deliverSms(app, SHOP, "Before 9111111111", 1600000000000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextService(SortingService.class));

        sort();
        Phone.deliverSms(app, SHOP, "Now 9988776655");
        shadowOf(Looper.getMainLooper()).idle();
        Intent work = nextService(SortingService.class);
        assertEquals("SHOPIN", work.getStringExtra("selectedNumber"));
        // Robolectric records the start but runs no JobIntentService work: hand it over as the job would.
        SortingService service = Robolectric.buildService(SortingService.class, work).create().get();
        Method handle = SortingService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, work);
        idleUntil(() -> sortRows("SHOPIN").contains("9988776655 in Now 9988776655"));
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
        tab.callSaprateThread();
        idleUntil(() -> rows.getAdapter() != shown);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** Puts the messages in the inbox and files their sender under the category from the inbox screen. */
    private void fileSender(String address, String category, String... bodies) throws Exception {
        for (String body : bodies) {
            Phone.addInboxSms(app, address, body, date += 60000);
        }
        InboxMessageActivity inbox = Robolectric.buildActivity(InboxMessageActivity.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.inbox_recyclerview);
        layOut(list);
        int row = 0;
        while (!address.equals(text(list, row, R.id.smsNumberText))) {
            row++;
        }
        list.getChildAt(row).findViewById(R.id.add_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cat_edittext)).setText(category);
        dialog.findViewById(R.id.linear_layout_dialogCreateCat_Ok).performClick();
        nextStarted(AllMessageActivity.class);
    }

    /** Opens a category as AllMessageActivity's category popup does; waits for its messages, newest first. */
    private SelectedMessageActivity openCategory(String number, String category, String newest) throws Exception {
        Intent intent = new Intent(app, SelectedMessageActivity.class)
                .putExtra("number", number).putExtra("category", category).putExtra("postion", 0);
        SelectedMessageActivity selected = Robolectric.buildActivity(SelectedMessageActivity.class, intent).setup().get();
        RecyclerView list = selected.findViewById(R.id.recyclerview1);
        idleUntil(() -> list.getAdapter() != null);
        layOut(list);
        assertEquals(newest, text(list, 0, R.id.messageTextviewMessages));
        return selected;
    }

    /** Sort numbers on the Shop category, with the permissions granted; returns the screen it opens. */
    private MessagesSortedActivity sort() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickMenu(openCategory("SHOPIN", "Shop", "Reach +919876543210"), "Sort numbers");
        return Robolectric.buildActivity(MessagesSortedActivity.class, nextStarted(MessagesSortedActivity.class)).setup().get();
    }

    private static void clickMenu(Activity activity, String title) {
        activity.findViewById(R.id.popup_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                items.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Waits for the next started activity; checks its class unless null. */
    private Intent nextStarted(Class<?> type) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (type != null) {
            assertEquals(type.getName(), next[0].getComponent().getClassName());
        }
        return next[0];
    }

    private Intent nextService(Class<?> type) {
        Intent next;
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
            rows.add(row.getSelectedMessages() + " in " + row.getBody());
        }
        return rows;
    }

    /** The list once its delayed load has filled it and laid it out. */
    private static RecyclerView loaded(Activity activity, int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> (list[0] = activity.findViewById(id)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0);
        layOut(list[0]);
        return list[0];
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static View tab(Activity activity, int position) {
        SlidingTabLayout tabs = activity.findViewById(R.id.tabs);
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
}
