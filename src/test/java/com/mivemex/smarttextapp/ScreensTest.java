/*
 * Opens each listed screen in turn with the extras its starter would put, idling the main looper
 * after each so posted work runs and any failure surfaces. The last screen opened,
 * SendMessageActivity, then hosts the shared dialogs: its own success dialog, SortingUtil's custom
 * progress shown and dismissed, and SortingUtil's error dialog. Tapping that error dialog's Ok
 * must start SortestMessageActivity, which the test reads from the application's queue of started
 * activities.
 */
package com.mivemex.smarttextapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.mivemex.smarttextapp.activites.ContactActivity;
import com.mivemex.smarttextapp.activites.FilterdMessgeActivity;
import com.mivemex.smarttextapp.activites.GroupActivity;
import com.mivemex.smarttextapp.activites.GroupChatDetailsActivity;
import com.mivemex.smarttextapp.activites.LoginActivity;
import com.mivemex.smarttextapp.activites.MessageDetailsActivity;
import com.mivemex.smarttextapp.activites.MessagesSortedActivity;
import com.mivemex.smarttextapp.activites.SearchActivity;
import com.mivemex.smarttextapp.activites.SelectedMessageActivity;
import com.mivemex.smarttextapp.activites.SelectedSortedMessageActivity;
import com.mivemex.smarttextapp.activites.SendMessageActivity;
import com.mivemex.smarttextapp.activites.SortestMessageActivity;
import com.mivemex.smarttextapp.adapters.SortestMessagesAdapter;
import com.mivemex.smarttextapp.models.SelectedMobileModel;
import com.mivemex.smarttextapp.utils.SortingUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Each screen, with the extras its starter puts, and the shared dialogs open. */
public class ScreensTest extends JobTestBase {

    @Test
    public void everyScreenAndSharedDialogOpens() throws Exception {
        // Sender id, category name and position 0, shared by the three category screens below.
        Intent category = new Intent().putExtra("number", "HDFCBK").putExtra("category", "Bank").putExtra("postion", 0);
        // Search extras, shared by FilterdMessgeActivity and SearchActivity.
        Intent search = new Intent().putExtra("category_number", "HDFCBK").putExtra("category_name", "Bank");
        // Message text with a trailing comma, an id, and a one-entry list of numbers holding the
        // same number.
        Intent send = new Intent().putExtra("message", "9876543210,").putExtra("id", "1")
                .putParcelableArrayListExtra("numbersList", new ArrayList<>(List.of(new SelectedMobileModel("9876543210"))));
        // MessageDetailsActivity reads the row SortestMessagesAdapter tapped from its statics.
        SortestMessagesAdapter.senderId = "HDFCBK";
        SortestMessagesAdapter.selectedMessage = "9876543210";
        SortestMessagesAdapter.categoryName = "Bank";
        // LinkedHashMap keeps insertion order, so the screens open in this order and
        // SendMessageActivity, added last, is what screen holds after the loop.
        Map<Class<? extends Activity>, Intent> screens = new LinkedHashMap<>();
        screens.put(LoginActivity.class, new Intent());
        screens.put(ContactActivity.class, new Intent());
        screens.put(FilterdMessgeActivity.class, search);
        screens.put(GroupActivity.class, new Intent());
        // The group screen takes a group number and category name.
        screens.put(GroupChatDetailsActivity.class, new Intent().putExtra("number", "1").putExtra("category", "Family"));
        screens.put(MessageDetailsActivity.class, new Intent());
        screens.put(MessagesSortedActivity.class, category);
        screens.put(SearchActivity.class, search);
        screens.put(SelectedMessageActivity.class, category);
        screens.put(SelectedSortedMessageActivity.class, category);
        screens.put(SortestMessageActivity.class, new Intent());
        screens.put(SendMessageActivity.class, send);
        Activity screen = null;
        for (Map.Entry<Class<? extends Activity>, Intent> entry : screens.entrySet()) {
            // setup runs the activity through create, start and resume, so a screen that throws
            // with these extras fails the test here.
            screen = Robolectric.buildActivity(entry.getKey(), entry.getValue()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }

        ((SendMessageActivity) screen).SuccessDialog("Sent");
        assertEquals("Sent", latestDialogText());
        SortingUtil.displayCustomProgress(screen);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is found by its loading image and must be showing until dismissed.
        assertTrue(progress.findViewById(R.id.loadingimage) != null && progress.isShowing());
        SortingUtil.dismissCustomProgress(screen);
        assertFalse(progress.isShowing());
        SortingUtil.errorDialog(screen, "No numbers found", "Sorting");
        assertEquals("No numbers found", latestDialogText());
        // The queue is cleared so the next read gets only the activity that the Ok tap starts.
        shadowOf(app).clearNextStartedActivities();
        // The error dialog shown just above is the latest, and its Ok view is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_relative_ok).performClick();
        assertEquals(SortestMessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
