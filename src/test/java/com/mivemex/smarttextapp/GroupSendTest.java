/*
 * Checks sending one message to members picked on a contact group's screens. team registers the
 * owner and stores a group with its members. GroupActivity or GroupChatDetailsActivity shows the
 * members, and the send image starts SendMessageActivity for the ticked rows. send then types the
 * text, taps send and confirms the success dialog. Results are read from the backend outbox and
 * from each member's stored send time.
 */
package com.mivemex.smarttextapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.mivemex.smarttextapp.activites.GroupActivity;
import com.mivemex.smarttextapp.activites.GroupChatDetailsActivity;
import com.mivemex.smarttextapp.activites.SendMessageActivity;
import com.mivemex.smarttextapp.adapters.GroupMessageAdapter;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.ContactListModel;
import com.mivemex.smarttextapp.models.SelectedMobileModel;
import com.mivemex.smarttextapp.utils.SyncService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Sending one message to members picked on a group page. */
public class GroupSendTest extends JobTestBase {

    /**
     * GroupMessageAdapter keeps the selection in static lists and isFromGroup is static, so both
     * are reset here or one test's picks would carry into the next.
     */
    @Before
    public void clearSelection() {
        GroupMessageAdapter.mobileContactArrayList.clear();
        GroupMessageAdapter.sortingArrayListGroup.clear();
        GroupMessageAdapter.DeletedGrouparraylist.clear();
        GroupMessageAdapter.ArrayListPosition.clear();
        SendMessageActivity.isFromGroup = false;
    }

    @Test
    public void groupSendStoresMembersSendTimes() throws Exception {
        // Members are given as name and number pairs, and the returned id is the group's stored
        // id.
        int id = team("Asha", "9811111111", "Ravi", "9822222222", "Meena", "9833333333");
        DatabaseHelper db = DatabaseHelper.getInstance(app);

        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        RecyclerView members = groups.findViewById(R.id.rec_send_sort1);
        // Waits until all three member rows are bound before any is ticked.
        idleUntil(() -> members.getChildCount() == 3);
        members.getChildAt(0).findViewById(R.id.check_box_send).performClick();
        members.getChildAt(1).findViewById(R.id.check_box_send).performClick();
        groups.findViewById(R.id.sendImage).performClick();
        send(shadowOf(app).getNextStartedActivity(), "Meeting at 5");
        // Two ticked members give two outbox entries of kind group.
        assertEquals(2, backend.outbox().stream().filter(s -> s.kind().equals("group")).count());
        // Sending also starts SyncService.
        assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        List<ContactListModel> stored = db.getAllGroupDetails("" + id);
        assertFalse(stored.get(0).getContactGroupSendMessageTime().isEmpty());
        assertFalse(stored.get(1).getContactGroupSendMessageTime().isEmpty());
        // The unticked third member keeps an empty send time.
        assertEquals("", stored.get(2).getContactGroupSendMessageTime());
        // Kept so the second send can be shown to leave the first two members' times unchanged.
        String groupSendTime = stored.get(0).getContactGroupSendMessageTime();

        // The group's own screen sends through /SendMessage; its OK stamps the ticked member.
        Activity details = Robolectric.buildActivity(GroupChatDetailsActivity.class,
                new Intent().putExtra("number", "" + id).putExtra("category", "Team")).setup().get();
        RecyclerView rows = details.findViewById(R.id.recyclerview_chatDetails);
        idleUntil(() -> rows.getChildCount() == 3);
        // Only the third member is ticked on the details screen.
        rows.getChildAt(2).findViewById(R.id.check_box_send).performClick();
        details.findViewById(R.id.sendImage).performClick();
        send(shadowOf(app).getNextStartedActivity(), "Agenda attached");
        // The most recent outbox entry goes to the third member's number.
        assertEquals("9833333333", backend.outbox().get(backend.outbox().size() - 1).to());
        stored = db.getAllGroupDetails("" + id);
        assertFalse(stored.get(2).getContactGroupSendMessageTime().isEmpty());
        // The members of the group send keep the time of their own send.
        assertEquals(groupSendTime, stored.get(0).getContactGroupSendMessageTime());
        assertEquals(groupSendTime, stored.get(1).getContactGroupSendMessageTime());
    }

    @Test
    public void selectAllAfterATickedMemberListsEachMemberOnce() throws Exception {
        team("Asha", "9811111111", "Ravi", "9822222222");
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        RecyclerView members = groups.findViewById(R.id.rec_send_sort1);
        idleUntil(() -> members.getChildCount() == 2);
        members.getChildAt(0).findViewById(R.id.check_box_send).performClick();
        // Select all after one member was already ticked must not list that member a second time.
        groups.findViewById(R.id.selectAll_checkbox).performClick();
        groups.findViewById(R.id.sendImage).performClick();
        // The message extra carries the picked numbers joined by a comma and a space, each one
        // once.
        assertEquals("9811111111, 9822222222", shadowOf(app).getNextStartedActivity().getStringExtra("message"));
    }

    /** Sends from the started SendMessageActivity and taps OK on its success dialog. */
    /** Registers, then stores group "Team" as registration imports it: the group row, then its members (name, number) under its id. */
    private int team(String... members) throws Exception {
        register(OWNER);
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        db.addContactGroup(new ContactListModel("Team", 1));
        // Reads the generated id of the first group row; this group is the only one stored at this
        // point.
        int id = db.getGroupID().get(0).getContactGroupSelectionId();
        // members holds name and number pairs, so the loop steps by 2 and needs an even count.
        for (int i = 0; i < members.length; i += 2) {
            db.addContactGroupNames(new ContactListModel(members[i], members[i + 1], "Team", id, ""));
        }
        return id;
    }

    private static void send(Intent intent, String text) throws InterruptedException {
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.chat_entermessage_edittext)).setText(text);
        send.findViewById(R.id.chat_send_relativelayout).performClick();
        // Waits until the latest dialog is the success dialog with its OK button.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.success_dialog_relative_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.success_dialog_relative_ok).performClick();
        // OK on the success dialog finishes SendMessageActivity.
        assertTrue(send.isFinishing());
    }

    @Test
    public void detailsSendPassesEveryNumberWithoutSpace() throws Exception {
        // This test stores the group directly, without registering first.
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        db.addContactGroup(new ContactListModel("Team", 1));
        int id = db.getGroupID().get(0).getContactGroupSelectionId();
        db.addContactGroupNames(new ContactListModel("Asha", "9811111111", "Team", id, ""));
        db.addContactGroupNames(new ContactListModel("Ravi", "9822222222", "Team", id, ""));
        Activity details = Robolectric.buildActivity(GroupChatDetailsActivity.class,
                new Intent().putExtra("number", "" + id).putExtra("category", "Team")).setup().get();
        RecyclerView rows = details.findViewById(R.id.recyclerview_chatDetails);
        idleUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.check_box_send).performClick();
        rows.getChildAt(1).findViewById(R.id.check_box_send).performClick();
        details.findViewById(R.id.sendImage).performClick();
        // The details screen passes the picked members as a parcelable list under numbersList.
        ArrayList<SelectedMobileModel> numbers = shadowOf(app).getNextStartedActivity().getParcelableArrayListExtra("numbersList");
        // The second number arrives exactly as stored, with no added space.
        assertEquals("9822222222", numbers.get(1).getSMobileNo());
    }
}
