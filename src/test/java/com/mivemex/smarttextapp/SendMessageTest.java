/*
 * Drives the send-message screen under Robolectric. Each test either reaches SendMessageActivity
 * from the sorted-numbers screen or builds it with the same extras that screen passes. It then
 * types a text, taps send, and checks the dialog text and the "single" sends recorded in the
 * backend outbox. The @Before step empties the static selection lists on SortestMessagesAdapter
 * and SortingUtil and resets two static flags, because statics outlive each activity and would
 * carry picks into the next test. Helpers open the screen, add a number through its dialog, and
 * send while waiting for the reply dialog to replace the loading one.
 */
package com.mivemex.smarttextapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mivemex.smarttextapp.activites.MessagesSortedActivity;
import com.mivemex.smarttextapp.activites.SelectedMessageActivity;
import com.mivemex.smarttextapp.activites.SendMessageActivity;
import com.mivemex.smarttextapp.adapters.SortestMessagesAdapter;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.models.SelectedMobileModel;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.utils.SortingUtil;
import com.mivemex.smarttextapp.utils.SyncService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Sending one message to the numbers picked on a sorted-numbers screen. */
public class SendMessageTest extends JobTestBase {

    private static final String SENDER = "VM-SHOPS";
    /**
     * Five ten-digit numbers. A sixth added number goes past what the screen accepts, and four
     * sends to all five account for the 20 single sends counted in the allowance test.
     */
    private static final String[] FIVE = {"9811111111", "9822222222", "9833333333", "9844444444", "9855555555"};

    @Before
    public void clearSelection() {
        // These static lists hold the numbers ticked on earlier screens. Left full, a previous
        // test's picks would show up as selected numbers here.
        SortestMessagesAdapter.mobileArrayList.clear();
        SortestMessagesAdapter.sortingArrayList.clear();
        SortestMessagesAdapter.Deletedarraylist.clear();
        SortingUtil.mobileArrayList_sort.clear();
        // Both flags are static, so a value set by one test would change how the next test's
        // SendMessageActivity behaves.
        SendMessageActivity.isFromGroup = false;
        SelectedMessageActivity.isComingFromSelectedMessage = false;
    }

    @Test
    public void sendToTwoSortedNumbers() throws Exception {
        register(OWNER);
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // The sender is stored as a contact first, so that after the send it can be checked as the
        // first entry of getAllUpdateContacts.
        db.addContacts(new MessageModel("", SENDER, "Shops", "new"));
        // Two sorted rows under the same sender and category, with counts 2 and 1. The second
        // row's date is one second later, which makes it the newer row.
        db.addSendMessage(new SortSMSDataModel(SENDER, "Call 9876543210", "1700000000000", "Shops", "9876543210", 2, "", "old"));
        db.addSendMessage(new SortSMSDataModel(SENDER, "Call 9123456780", "1700000001000", "Shops", "9123456780", 1, "", "old"));
        MessagesSortedActivity sorted = Robolectric.buildActivity(MessagesSortedActivity.class,
                new Intent().putExtra("number", SENDER).putExtra("category", "Shops")).setup().get();
        RecyclerView rows = sorted.findViewById(R.id.recyclerview1);
        // Advancing the main looper's clock by a second lets the screen's delayed list load run
        // before the test waits for both rows to exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.check_box_send).performClick();
        rows.getChildAt(1).findViewById(R.id.check_box_send).performClick();
        // Tapping send starts SendMessageActivity. The shadow application only records that start,
        // so the activity is built from the recorded intent on the next line.
        sorted.findViewById(R.id.sendImage).performClick();

        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Selected Numbers = 2", text(send.getWindow().getDecorView(), R.id.selected_numbers));
        Dialog success = sendAndWait(send, "Offer ends today");
        assertEquals("Message is send successfully!", latestDialogText());
        // Only "single" sends are compared, and they are sorted so that the order in which the
        // numbers were sent does not matter.
        assertEquals(List.of("9123456780", "9876543210"),
                backend.outbox().stream().filter(s -> s.kind().equals("single")).map(s -> s.to()).sorted().toList());
        success.findViewById(R.id.success_dialog_relative_ok).performClick();
        assertTrue(send.isFinishing());
        // Tapping OK on the success dialog finishes the screen and starts SyncService. That start
        // is the next one the shadow recorded.
        assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(SENDER, db.getAllUpdateContacts().get(0).getPhone_number());

        // The sorted screen reloads on the app's broadcast; newest first: 9123456780, 9876543210.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first row shows an "ST:" send time only once the reload after the send has finished,
        // so this wait orders the checks after that reload.
        idleUntil(() -> text(rows.getChildAt(0), R.id.messageSendTextview_sendTime).startsWith("ST:"));
        // Row 0 is 9123456780, the newer row, which was seeded with count 1. Row 1 is 9876543210,
        // which was seeded with count 2.
        assertEquals("1", text(rows.getChildAt(0), R.id.messageSendTextview_sendTimeCount));
        assertEquals("2", text(rows.getChildAt(1), R.id.messageSendTextview_sendTimeCount));
        assertTrue(text(rows.getChildAt(1), R.id.messageSendTextview_sendTime).startsWith("ST:"));
    }

    @Test
    public void numbersAndTextAreCheckedBeforeSending() throws Exception {
        register(OWNER);
        // With no numbers, open() builds an empty list: join gives "", split gives [""], and the
        // empty piece is skipped. Tapping send then shows the writeNofirst prompt.
        SendMessageActivity send = open();
        send.findViewById(R.id.chat_send_relativelayout).performClick();
        assertEquals(app.getString(R.string.writeNofirst), latestDialogText());

        send = open(FIVE);
        // A five-digit entry is refused by the add dialog, so the count stays at five.
        addMore(send, "98765");
        assertEquals(app.getString(R.string.enter_your_mobile_number), latestDialogText());
        addMore(send, "9866666666");
        assertEquals("Selected Numbers = 6", text(send.getWindow().getDecorView(), R.id.selected_numbers));
        GridView grid = send.findViewById(R.id.gridView_selectedNumbers);
        // The added number shows in the grid at once.
        assertEquals("9866666666", text(grid.getChildAt(5), R.id.receviers_mobileNumber));
        ((EditText) send.findViewById(R.id.chat_entermessage_edittext)).setText("Hello");
        // With six numbers and a text, the send is refused. After one delete below, five numbers
        // go through, so six is over the screen's limit.
        send.findViewById(R.id.chat_send_relativelayout).performClick();
        assertEquals(app.getString(R.string.only_select_limited_number), latestDialogText());

        // This deletes grid item 0, which is 9811111111, so that number is absent from the outbox
        // checked at the end.
        grid.getChildAt(0).findViewById(R.id.linear_layout_grid_delete).performClick();
        assertEquals("Selected Numbers = 5", text(send.getWindow().getDecorView(), R.id.selected_numbers));
        ((EditText) send.findViewById(R.id.chat_entermessage_edittext)).setText("");
        send.findViewById(R.id.chat_send_relativelayout).performClick();
        // An empty text is refused even with an allowed number of recipients, so nothing has been
        // sent at this point.
        assertEquals(app.getString(R.string.writemsg_first), latestDialogText());
        assertTrue(backend.outbox().stream().noneMatch(s -> s.kind().equals("single")));

        // Only the numbers left in the grid get the message.
        sendAndWait(send, "Hello");
        assertEquals(List.of("9822222222", "9833333333", "9844444444", "9855555555", "9866666666"),
                backend.outbox().stream().filter(s -> s.kind().equals("single")).map(s -> s.to()).sorted().toList());
    }

    @Test
    public void serverRefusalsShowTheirMessages() throws Exception {
        register(OWNER);
        SendMessageActivity send = open(FIVE[0]);
        // The dashed number is accepted into the grid, but the send then ends with the
        // messSendFaild dialog.
        addMore(send, "98765-43210");
        sendAndWait(send, "Hello");
        assertEquals(app.getString(R.string.messSendFaild), latestDialogText());

        // After backend.reset() the same send is answered with "Invalid authorization", and the
        // outbox shows that nothing was sent.
        backend.reset();
        sendAndWait(open(FIVE[0]), "Hello");
        assertEquals("Invalid authorization", latestDialogText());
        assertTrue(backend.outbox().isEmpty());
    }

    @Test
    public void usedUpAllowanceOffersPurchaseAndSendsNothing() throws Exception {
        register(OWNER);
        // Each pass sends to all five numbers and taps OK on the success dialog. Four passes make
        // 20 single sends and bring the owner's credits to 0.
        for (int i = 0; i < 4; i++) {
            sendAndWait(open(FIVE), "Sale " + i).findViewById(R.id.success_dialog_relative_ok).performClick();
        }
        assertEquals(0, backend.credits(OWNER));

        Dialog limit = sendAndWait(open(FIVE[0]), "One more");
        assertEquals(app.getString(R.string.messLimitFinish), latestDialogText());
        limit.findViewById(R.id.error_dialog_relative_ok).performClick();
        // Idling lets the dismiss posted by the OK tap run before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(limit.isShowing());
        assertEquals(0, backend.credits(OWNER));
        // The count is still 20 from the four earlier passes, so the refused fifth send added
        // nothing.
        assertEquals(20, backend.outbox().stream().filter(s -> s.kind().equals("single")).count());
    }

    /** Opens the send screen as MessagesSortedActivity does for the picked numbers. */
    private SendMessageActivity open(String... numbers) {
        ArrayList<SelectedMobileModel> list = new ArrayList<>();
        // Joining with ", " and splitting on "," leaves a leading space on every number after the
        // first. For example, FIVE gives "9811111111", then " 9822222222", and so on. The
        // "message" extra keeps the joined text.
        for (String n : String.join(", ", numbers).split(",")) {
            if (!n.equals("")) {
                list.add(new SelectedMobileModel(n));
            }
        }
        Intent intent = new Intent(app, SendMessageActivity.class).putExtra("message", String.join(", ", numbers))
                .putExtra("id", "1").putParcelableArrayListExtra("numbersList", list);
        return Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
    }

    private static void addMore(SendMessageActivity send, String number) {
        send.findViewById(R.id.linear_layout_add_more_contact).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_addMore_contact_edittext_enterNumber)).setText(number);
        dialog.findViewById(R.id.linear_layout_dialog_addMore_contact_Ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text, taps send (the rewarded ad plays through) and waits for the answer's dialog. */
    private static Dialog sendAndWait(SendMessageActivity send, String text) throws InterruptedException {
        // The dialog shown before the tap is remembered, so the wait can tell a newly shown dialog
        // apart from an old one.
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.chat_entermessage_edittext)).setText(text);
        send.findViewById(R.id.chat_send_relativelayout).performClick();
        // The wait goes on while the latest dialog is still the old one, or while it holds the
        // loadingimage view, which marks the loading dialog rather than the answer.
        idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.loadingimage) == null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
