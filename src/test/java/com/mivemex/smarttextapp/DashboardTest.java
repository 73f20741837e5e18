/*
 * Drives the category dashboard through its screens with Robolectric. Before each test, three
 * inbox messages from two senders are seeded and the owner registers; senders are then filed into
 * named categories by tapping through an inbox row and the create-category dialog. file returns
 * the next started intent, and dashboard builds AllMessageActivity from it and waits until every
 * page's list has an adapter, so page and texts can read the rows. Rename and delete go through
 * the dialog shown on a long-pressed tab. The later tests bind MessageAdapter and
 * SearchMessagesAdapter directly to check recycled rows, the search highlight and row layout.
 */
package com.mivemex.smarttextapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivemex.smarttextapp.activites.AllMessageActivity;
import com.mivemex.smarttextapp.activites.ContactActivity;
import com.mivemex.smarttextapp.activites.GroupActivity;
import com.mivemex.smarttextapp.activites.InboxMessageActivity;
import com.mivemex.smarttextapp.activites.LoginActivity;
import com.mivemex.smarttextapp.activites.SearchActivity;
import com.mivemex.smarttextapp.activites.SelectedMessageActivity;
import com.mivemex.smarttextapp.activites.SortestMessageActivity;
import com.mivemex.smarttextapp.adapters.MessageAdapter;
import com.mivemex.smarttextapp.adapters.SearchMessagesAdapter;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.fragment.MessageDataFragment;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.utils.SaveValues;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.phone.Phone;

/** Filing an inbox sender, the category dashboard, searching a category. */
public class DashboardTest extends JobTestBase {

    /**
     * Intent returned by registration; add rebuilds the inbox screen from it on every call, so it
     * must be set before any add or file.
     */
    private Intent inboxIntent;
    /**
     * Reads back what filing, renaming and deleting left in the app's tables.
     */
    private DatabaseHelper db;

    /**
     * Runs before every test: one message from the first sender and two from the second, stamped
     * 1000, 2000 and 3000.
     */
    @Before
    public void fillInbox() throws Exception {
        Phone.addInboxSms(app, "VM-AMAZON", "Order shipped", 1000L);
        Phone.addInboxSms(app, "VM-HDFCBK", "Your OTP is 1234", 2000L);
        Phone.addInboxSms(app, "VM-HDFCBK", "Salary credited", 3000L);
        // The messages are seeded before registering, and add later rebuilds the inbox from this
        // intent.
        inboxIntent = register(OWNER);
        db = new DatabaseHelper(app);
    }

    @Test
    public void inboxFilesSenderAndOpensItsTab() throws Exception {
        // The first filed sender takes contact index 0, so the second one is read back at index 1
        // below.
        file("VM-AMAZON", "Shop");
        Intent next = file("VM-HDFCBK", "Bank");
        // A valid name starts the dashboard; a refused name makes file return null instead.
        assertEquals(AllMessageActivity.class.getName(), next.getComponent().getClassName());
        // The stored number is the sender address without its leading VM- part.
        assertEquals("HDFCBK", db.getAllContacts().get(1).getPhone_number());
        assertEquals("Bank", db.getAllContacts().get(1).getCategory());

        AllMessageActivity dashboard = dashboard(next);
        // The pager opens on page 1, the tab of the sender just filed, not on the first tab.
        assertEquals(1, ((ViewPager) dashboard.findViewById(R.id.swipePager)).getCurrentItem());
        // Messages come newest first: the one stamped 3000 before the one stamped 2000.
        assertEquals(List.of("Salary credited", "Your OTP is 1234"), texts(page(dashboard, "HDFCBK"), R.id.messageTextviewMessages));
    }

    @Test
    public void categoryNameMustBe1To15CharsAndSenderFiledOnce() throws Exception {
        // An empty name and a 16-character name are both refused with the same error text, and
        // file returns null because no screen is started.
        for (String name : new String[]{"", "Sixteen chars!!!"}) {
            assertNull(file("VM-HDFCBK", name));
            assertEquals(app.getString(R.string.enetrCategoryNameorValidcatname), latestDialogText());
        }
        // Neither refused attempt stored a contact.
        assertEquals(0, db.getAllContacts().size());
        // Exactly 15 characters is still accepted, so names must be 1 to 15 characters long.
        file("VM-HDFCBK", "Fifteen chars!!");
        assertEquals("Fifteen chars!!", db.getAllContacts().get(0).getCategory());

        // Adding an already-filed sender shows the category-exists dialog instead of the create
        // dialog.
        add("VM-HDFCBK");
        Dialog exists = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_categoryExists),
                ((TextView) exists.findViewById(R.id.dialogCatExist_textview_details)).getText().toString());
        // OK on that dialog goes to the dashboard, and the sender still has a single contact row.
        exists.findViewById(R.id.dialogCatExist_linearLayout_ok).performClick();
        assertEquals(AllMessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, db.getAllContacts().size());
    }

    @Test
    public void dashboardPopupRenameDeleteAndHeader() throws Exception {
        file("VM-AMAZON", "Shop");
        AllMessageActivity dashboard = dashboard(file("VM-HDFCBK", "Bank"));

        // The all-categories view opens a popup that lists each category in upper case, in filing
        // order.
        dashboard.findViewById(R.id.view_allCategoryName).performClick();
        // Idling the main looper lets the popup's list lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView popup = AllMessageActivity.dialog.findViewById(R.id.recyclerview);
        assertEquals(List.of("SHOP", "BANK"), texts(popup, R.id.category_text));
        // Tapping the second row opens SelectedMessageActivity with that category's number, its
        // name, and position 1 under the postion key.
        popup.getChildAt(1).performClick();
        Intent selected = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectedMessageActivity.class.getName(), selected.getComponent().getClassName());
        assertEquals("HDFCBK", selected.getStringExtra("number"));
        assertEquals("Bank", selected.getStringExtra("category"));
        assertEquals(1, selected.getIntExtra("postion", -1));

        // The long-press dialog has a single EditText, found by walking its decor view; the
        // positive button renames and the neutral button deletes.
        AlertDialog edit = longPressTab(dashboard, 1);
        ((EditText) find(edit.getWindow().getDecorView(), EditText.class)).setText("Salary");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Shop", "Salary"), tabTitles(dashboard));
        assertEquals("Salary", db.getAllContacts().get(1).getCategory());
        // The rename reaches both the contact row and the joined message data returned by
        // getJoinData.
        assertEquals("Salary", db.getJoinData("HDFCBK").get(0).getCatSenderName());

        // Deleting the first tab while online leaves the offline-delete list empty, unlike the
        // offline delete in the next test.
        longPressTab(dashboard, 0).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Salary"), tabTitles(dashboard));
        assertEquals(1, db.getAllContacts().size());
        assertEquals("", SaveValues.getOfflineDeleteCat(app));

        // Each header view is paired by index with the screen it should start, so both arrays must
        // keep the same length and order.
        int[] header = {R.id.allmessage_textview_inbox, R.id.allmessage_textview_contacts,
                R.id.allmessage_textview_groups, R.id.allmessage_textview_history};
        Class<?>[] screens = {InboxMessageActivity.class, ContactActivity.class, GroupActivity.class, SortestMessageActivity.class};
        for (int i = 0; i < header.length; i++) {
            dashboard.findViewById(header[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void emptyDashboardLeadsToInboxAndOfflineDeleteIsKeptForSync() throws Exception {
        AllMessageActivity dashboard = dashboard(file("VM-HDFCBK", "Bank"));
        // With no active network, the delete below is handled as an offline delete.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        longPressTab(dashboard, 0).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, db.getAllContacts().size());
        // Offline, the deleted number is appended to the offline-delete list with a trailing
        // comma.
        assertEquals("HDFCBK,", SaveValues.getOfflineDeleteCat(app));

        // With no categories left, the empty view is shown, and tapping it leads to the inbox.
        View empty = dashboard.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        assertEquals(InboxMessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFiltersTheSendersRowsIgnoringCase() throws Exception {
        AllMessageActivity dashboard = dashboard(file("VM-HDFCBK", "Bank"));
        // The search icon is not inside the list, so it is looked up from the page's root view; it
        // starts SearchActivity with the sender number as category_number.
        page(dashboard, "HDFCBK").getRootView().findViewById(R.id.serarch_img).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("HDFCBK", intent.getStringExtra("category_number"));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView results = search.findViewById(R.id.search_recycleview);
        // Before any query, search lists both of the sender's messages.
        assertEquals(2, results.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.edit_search)).setText("oTp");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the one message containing the query remains shown.
        assertEquals(List.of("Your OTP is 1234"), texts(results, R.id.messageTextviewMessages));
    }

    @Test
    public void olderMessagesThatCannotBeFetchedLeaveNoLoadingRow() throws Exception {
        Intent next = file("VM-HDFCBK", "Bank");
        // port1 is static, so it is saved here and restored in finally; otherwise later tests
        // would inherit the unreachable port.
        String port = LoginActivity.port1;
        LoginActivity.port1 = "1"; // nothing listens there
        try {
            RecyclerView list = page(dashboard(next), "HDFCBK");
            // Waits for the toast that reports the failed fetch of older messages.
            idleUntil(() -> "Could not load older messages".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure the list holds only the two stored messages and no extra loading
            // row.
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            LoginActivity.port1 = port;
        }
    }

    /** Opens the inbox as registration leaves it and taps add on the sender's row. */
    private void add(String address) {
        // The inbox is rebuilt from the registration intent on each call, so every add starts from
        // a fresh screen.
        Activity inbox = Robolectric.buildActivity(InboxMessageActivity.class, inboxIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = inbox.findViewById(R.id.inbox_recyclerview);
        // The address must be among the shown rows, since the row is picked by the index of the
        // address in the rows' number texts.
        View row = list.getChildAt(texts(list, R.id.smsNumberText).indexOf(address));
        // Tapping the add area expands the row; that is checked before its add button is tapped.
        row.findViewById(R.id.layout_addCat).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ly_messContain).getVisibility());
        row.findViewById(R.id.add_button).performClick();
    }

    /** Files the sender under the name; returns the screen opened, or null. */
    private Intent file(String address, String name) {
        // add leaves either the create-category dialog or, for an already-filed sender, the
        // category-exists dialog as the latest dialog; file expects the create dialog.
        add(address);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cat_edittext)).setText(name);
        dialog.findViewById(R.id.linear_layout_dialogCreateCat_Ok).performClick();
        // Idling lets the OK click's work finish before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the queue and returns null when nothing was
        // started, which is how a refused name shows.
        return shadowOf(app).getNextStartedActivity();
    }

    private AllMessageActivity dashboard(Intent intent) throws InterruptedException {
        AllMessageActivity dashboard = Robolectric.buildActivity(AllMessageActivity.class, intent).setup().get();
        // allMatch is true on an empty fragment list, so a dashboard without pages returns at
        // once.
        idleUntil(() -> dashboard.getSupportFragmentManager().getFragments().stream()
                .allMatch(f -> ((RecyclerView) f.getView().findViewById(R.id.recyclerview1)).getAdapter() != null));
        return dashboard;
    }

    private static RecyclerView page(AppCompatActivity dashboard, String sender) {
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            // Every fragment is cast to MessageDataFragment and matched on its contactNumber
            // field.
            if (sender.equals(((MessageDataFragment) f).contactNumber)) {
                return f.getView().findViewById(R.id.recyclerview1);
            }
        }
        // The failure message names the sender that had no page.
        throw new AssertionError("no page for " + sender);
    }

    private static AlertDialog longPressTab(Activity dashboard, int index) {
        // The tab strip is the first child of the tabs view, and its children are the tabs in
        // order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) dashboard.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(index).performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> tabTitles(Activity dashboard) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) dashboard.findViewById(R.id.tabs)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Each tab child is read as a TextView to get its title.
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The texts of the view with this id in each shown row. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a view of this id are skipped rather than causing a failure.
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Depth-first search that returns the first view of the given type, the view itself included,
     * or null when there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        // For a view that is not a ViewGroup, the loop condition is false at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void messageWithoutTimeShowsItsOwnBodyInARecycledRow() {
        // The second row has a null time and is bound after a row that has one.
        ArrayList<SortSMSDataModel> rows = new ArrayList<>(List.of(new SortSMSDataModel("HDFCBK", "Salary credited", "3000"),
                new SortSMSDataModel("HDFCBK", "Your OTP is 1234", null)));
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[] {new MessageAdapter(app, rows), new SearchMessagesAdapter(app, rows)}) {
            // One holder is bound to row 0 and then to row 1, as recycling would do; the text must
            // be row 1's, and the time must be cleared rather than left from row 0.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), 0);
            adapter.bindViewHolder(holder, 0);
            adapter.bindViewHolder(holder, 1);
            assertEquals("Your OTP is 1234", ((TextView) holder.itemView.findViewById(R.id.messageTextviewMessages)).getText().toString());
            assertEquals("", ((TextView) holder.itemView.findViewById(R.id.messageTextviewDateTime)).getText().toString());
        }
    }

    @Test
    public void clearedSearchLeavesNoHighlight() throws Exception {
        SearchMessagesAdapter adapter = new SearchMessagesAdapter(app, new ArrayList<>(List.of(new SortSMSDataModel("HDFCBK", "Your OTP is 1234", "2000"))));
        // Filters with a query and then with an empty one, waiting for each run through its
        // completion callback because filtering does not finish inside the call.
        for (String query : new String[] {"otp", ""}) {
            boolean[] done = {false};
            // The one-element array lets the lambda set a flag that the waiting loop can read.
            adapter.getFilter().filter(query, count -> done[0] = true);
            idleUntil(() -> done[0]);
        }
        SearchMessagesAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(holder, 0);
        SpannableString body = new SpannableString(((TextView) holder.itemView.findViewById(R.id.messageTextviewMessages)).getText());
        // After the empty query, no TextAppearanceSpan highlight is left in the body.
        assertEquals(0, body.getSpans(0, body.length(), TextAppearanceSpan.class).length);
    }

    @Test
    public void searchListsTheRowsOneBelowAnother() throws Exception {
        // Only the effects of opening the dashboard are needed before search, so the returned
        // activity is not kept.
        dashboard(file("VM-HDFCBK", "Bank"));
        Intent intent = new Intent(app, SearchActivity.class).putExtra("category_number", "HDFCBK").putExtra("category_name", "Bank");
        RecyclerView results = Robolectric.buildActivity(SearchActivity.class, intent).setup().get().findViewById(R.id.search_recycleview);
        // Measuring and laying out at 480 by 800 gives the rows real positions; without this step
        // every top and bottom would be zero.
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
        // The second row must start at or below the first row's bottom, so the rows stack
        // vertically.
        org.junit.Assert.assertTrue(results.getChildAt(1).getTop() >= results.getChildAt(0).getBottom());
    }
}
