/*
 * Tests making a contact group from the phone's contacts and the screens that show groups. Before
 * each test, three phone contacts are added through Phone.addContact. openContacts builds
 * ContactActivity, nameGroup ticks rows and submits a name through the create dialog, and
 * nextStarted waits for the screen that follows. Groups are checked in the backend, in the local
 * tables used for offline sync, and on GroupActivity tabs and GroupChatDetailsActivity rows. The
 * last tests bind the adapters directly to check recycled rows and the select-all box.
 */
package com.mivemex.smarttextapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivemex.smarttextapp.activites.ContactActivity;
import com.mivemex.smarttextapp.activites.GroupActivity;
import com.mivemex.smarttextapp.activites.GroupChatDetailsActivity;
import com.mivemex.smarttextapp.activites.SendMessageActivity;
import com.mivemex.smarttextapp.adapters.ContactGroupAdapter;
import com.mivemex.smarttextapp.adapters.GroupMessageAdapter;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.ContactListModel;
import com.mivemex.smarttextapp.utils.SyncService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.phone.Phone;

/** A contact group made from the phone's contacts, and the group screens. */
public class GroupTest extends JobTestBase {

    @Before
    public void threeContacts() {
        // The selection is static in the app and outlives a test.
        GroupMessageAdapter.mobileContactArrayList.clear();
        // Contacts are added in a fixed order, so row indexes 0, 1 and 2 passed to nameGroup refer
        // to them in this order.
        Phone.addContact("Ann", "9000000011");
        Phone.addContact("Bob", "9000000012");
        Phone.addContact("Cid", "9000000013");
    }

    @Test
    public void groupMadeOnlineReachesBackendAndOpensGroups() throws Exception {
        register(OWNER);
        // Refused for want of a name: the next screen starts with nothing ticked.
        nameGroup(openContacts(), "", 0, 1);
        ContactActivity contacts = openContacts();
        RecyclerView list = contacts.findViewById(R.id.recyclerview_contact_Numbers);
        // Contacts are listed by name in the order they were added.
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), texts(list, R.id.contact_Name));
        nameGroup(contacts, "Family", 0, 1);
        Intent next = nextStarted();
        assertEquals(GroupActivity.class.getName(), next.getComponent().getClassName());
        // While online, the group name and its two members reach the backend at once.
        assertEquals(Arrays.asList("Family"), backend.groupNames(OWNER));
        assertEquals(Arrays.asList("9000000011", "9000000012"), backend.groupMembers(OWNER, "Family"));

        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab strip is the first child of the tabs view.
        ViewGroup strip = (ViewGroup) ((ViewGroup) groups.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Family", ((TextView) strip.getChildAt(0)).getText().toString());
        // The group page lists only the two ticked contacts.
        assertEquals(Arrays.asList("Ann", "Bob"), texts(groups.findViewById(R.id.rec_send_sort1), R.id.contact_Name));
    }

    @Test
    public void groupMadeOfflineIsStoredThenSentBySync() throws Exception {
        register(OWNER);
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // The current network info is saved so it can be restored before sync runs.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the group is stored locally instead of being sent.
        shadowOf(network).setActiveNetworkInfo(null);
        nameGroup(openContacts(), "Family", 0, 1);
        assertEquals(GroupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // One group waits in the sync table, and nothing has reached the backend yet.
        assertEquals(1, DatabaseHelper.getInstance(app).getGroupForSync().size());
        assertTrue(backend.groupNames(OWNER).isEmpty());

        shadowOf(network).setActiveNetworkInfo(online);
        SyncService sync = Robolectric.buildService(SyncService.class).create().get();
        // onHandleWork is not public, so it is called through reflection directly on the created
        // service.
        Method work = SyncService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(sync, new Intent(app, SyncService.class));
        // Waits until the backend reports the synced group.
        idleUntil(() -> !backend.groupNames(OWNER).isEmpty());
        assertEquals(Arrays.asList("9000000011", "9000000012"), backend.groupMembers(OWNER, "Family"));
    }

    @Test
    public void contactsListedOnceInPagesAndGroupNeedsMembersAndName() throws Exception {
        // Thirteen more contacts, numbered 14 to 26, make 16 distinct numbers before the repeated
        // one.
        for (int i = 14; i <= 26; i++) {
            Phone.addContact("Zed" + i, "90000000" + i);
        }
        // Ann's number twice in the phone, and the screen opened twice: each number is listed once.
        Phone.addContact("Ann", "9000000011");
        openContacts();
        ContactActivity contacts = openContacts();
        RecyclerView list = contacts.findViewById(R.id.recyclerview_contact_Numbers);
        // The first page holds 15 entries even though 16 distinct numbers exist.
        assertEquals(15, list.getAdapter().getItemCount());
        // Scrolling to the last shown row loads the next page; afterwards only the 16th number is
        // added, so the repeated contact and the second open add nothing.
        list.scrollToPosition(14);
        // idleFor lets the delayed page load run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(16, list.getAdapter().getItemCount());

        // Tapping create with nothing ticked shows a toast instead of the name dialog.
        contacts.findViewById(R.id.sendImage).performClick();
        assertEquals("Please select member for group.", ShadowToast.getTextOfLatestToast());
        // An empty name with one row ticked shows the invalid-name error, and no group is stored.
        nameGroup(contacts, "", 0);
        assertEquals(app.getString(R.string.enter_valid_group_name), latestDialogText());
        assertTrue(DatabaseHelper.getInstance(app).getAllGroup().isEmpty());
    }

    @Test
    public void restoredGroupsShowAsTabsWithMembersAndSendTimes() throws Exception {
        register(OWNER);
        nameGroup(openContacts(), "Family", 0, 1);
        nextStarted();
        // The second group holds only the third contact.
        nameGroup(openContacts(), "Work", 2);
        nextStarted();
        // A new install: the app's tables are gone, the backend keeps the groups.
        app.deleteDatabase(DatabaseHelper.DATABASE_NAME);
        Field instance = DatabaseHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Registering again fills the fresh tables with the groups kept by the backend.
        register(OWNER);

        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup strip = (ViewGroup) ((ViewGroup) groups.findViewById(R.id.tabs)).getChildAt(0);
        // The second tab shows the second group.
        assertEquals("Work", ((TextView) strip.getChildAt(1)).getText().toString());
        // Each tab lists its own group's members.
        View familyPage = groups.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(Arrays.asList("Ann", "Bob"), texts(familyPage.findViewById(R.id.rec_send_sort1), R.id.contact_Name));
        groups.findViewById(R.id.view_allCategoryName).performClick();
        RecyclerView popup = GroupActivity.dialog.findViewById(R.id.recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        // The popup lists the group names in upper case.
        assertEquals(Arrays.asList("FAMILY", "WORK"), texts(popup, R.id.category_text));
        // Tapping the second entry's layout switches the pager to page 1.
        popup.getChildAt(1).findViewById(R.id.category_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View work = groups.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(1, ((ViewPager) groups.findViewById(R.id.swipePager)).getCurrentItem());
        RecyclerView members = work.findViewById(R.id.rec_send_sort1);
        assertEquals(Arrays.asList("Cid"), texts(members, R.id.contact_Name));
        members.getChildAt(0).findViewById(R.id.check_box_send).performClick();
        work.findViewById(R.id.sendImage).performClick();
        Intent send = nextStarted();
        assertEquals(SendMessageActivity.class.getName(), send.getComponent().getClassName());
        // The picked member's number goes into the message extra, and the group name is left in
        // the static SendMessageActivity.groupName.
        assertEquals("9000000013", send.getStringExtra("message"));
        assertEquals("Work", SendMessageActivity.groupName);

        // A group send records each member's send time; the members list shows it.
        DatabaseHelper.getInstance(app).updateTimeContactGroup("2024-01-02 14:05", "9000000011", 1);
        // The group id is passed as a string under number.
        Intent family = new Intent(app, GroupChatDetailsActivity.class).putExtra("number", "1").putExtra("category", "Family");
        GroupChatDetailsActivity details = Robolectric.buildActivity(GroupChatDetailsActivity.class, family).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = details.findViewById(R.id.recyclerview_chatDetails);
        assertEquals(Arrays.asList("Ann", "Bob"), texts(list, R.id.contact_Name));
        // The stored time is shown with an ST: prefix, as month name, day, year and 12-hour time.
        assertEquals("ST:January 02, 2024 02:05 PM", texts(list, R.id.messageSendTextviewDateTime).get(0));
    }

    private ContactActivity openContacts() {
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return contacts;
    }

    /** Ticks the rows, taps create group, types the name and taps OK. */
    private void nameGroup(ContactActivity contacts, String name, int... rows) {
        RecyclerView list = contacts.findViewById(R.id.recyclerview_contact_Numbers);
        for (int row : rows) {
            // Ticks each given row by index; those rows must be on screen.
            list.getChildAt(row).findViewById(R.id.check_box_send).performClick();
        }
        contacts.findViewById(R.id.sendImage).performClick();
        // The create-group dialog must be the latest dialog so the name can be typed into it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cat_edittext)).setText(name);
        dialog.findViewById(R.id.linear_layout_dialogCreateCat_Ok).performClick();
    }

    /** The next screen the app starts, once it has started one. */
    private Intent nextStarted() throws InterruptedException {
        // peek leaves the intent queued, so the following get can take it off the queue and return
        // it.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The text of view id in each row the list shows. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every shown row must contain a view with this id.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void reboundContactRowsShowTheirOwnTickAndSendTime() {
        // ContactGroupAdapter also keeps its selection statically, so it is cleared first.
        ContactGroupAdapter.mobileContactArrayList.clear();
        // Runs the same checks once for ContactGroupAdapter and once for GroupMessageAdapter.
        for (int kind = 0; kind < 2; kind++) {
            ArrayList<ContactListModel> rows = new ArrayList<>(Arrays.asList(
                    new ContactListModel("Ann", "9000000011", "Family", 1, "2024-01-02 14:05"),
                    new ContactListModel("Bob", "9000000012", "Family", 1, "")));
            CheckBox all = new CheckBox(app);
            RecyclerView.Adapter adapter = kind == 0 ? new ContactGroupAdapter(app, rows, all) : new GroupMessageAdapter(app, rows, all);
            RecyclerView.ViewHolder first = adapter.createViewHolder(new FrameLayout(app), 0);
            RecyclerView.ViewHolder second = adapter.createViewHolder(new FrameLayout(app), 0);
            // Binding row 0 and then row 1 into one holder mimics recycling: the empty send time
            // hides the send-time view, and no background is left over from row 0.
            adapter.bindViewHolder(first, 0);
            adapter.bindViewHolder(first, 1);
            assertEquals(View.GONE, first.itemView.findViewById(R.id.linear_layout_sendtime).getVisibility());
            assertNull(first.itemView.getBackground());
            // This ticks the second row through the first holder.
            first.itemView.findViewById(R.id.check_box_send).performClick();
            adapter.bindViewHolder(second, 0);
            second.itemView.findViewById(R.id.check_box_send).performClick();
            // With both rows ticked, the select-all box becomes checked.
            assertTrue(all.isChecked());
            // Ann unticked again once all were ticked: only Bob stays picked.
            second.itemView.findViewById(R.id.check_box_send).performClick();
            // Rebinding each holder to its own row checks that the ticks come from the selection
            // and not from the holder's earlier state.
            adapter.bindViewHolder(first, 0);
            adapter.bindViewHolder(second, 1);
            assertFalse(((CheckBox) first.itemView.findViewById(R.id.check_box_send)).isChecked());
            assertTrue(((CheckBox) second.itemView.findViewById(R.id.check_box_send)).isChecked());
        }
    }

    @Test
    public void emptyGroupNameLeavesTheNameDialogToCorrect() throws Exception {
        register(OWNER);
        ContactActivity contacts = openContacts();
        nameGroup(contacts, "", 0);
        // The name dialog is second to last among the shown dialogs, because the error dialog was
        // shown after it.
        Dialog named = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        // The empty name leaves the contacts screen open and the name dialog still showing, so the
        // name can be corrected.
        assertFalse(contacts.isFinishing());
        assertTrue(named.isShowing());
        // The error is dismissed, and the name is then typed into the same dialog, which completes
        // the group.
        ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_relative_ok).performClick();
        ((EditText) named.findViewById(R.id.cat_edittext)).setText("Family");
        named.findViewById(R.id.linear_layout_dialogCreateCat_Ok).performClick();
        assertEquals(GroupActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Only the one ticked contact becomes a member.
        assertEquals(Arrays.asList("9000000011"), backend.groupMembers(OWNER, "Family"));
    }
}
