package com.mivemex.smarttextapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.JobIntentService;
import android.widget.EditText;
import android.widget.TextView;

import com.mivemex.smarttextapp.activites.LoginActivity;
import com.mivemex.smarttextapp.database.DatabaseHelper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;
import standin.host.Host;

/** Runs each job against the backend and phone stand-ins, from a fresh app. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected static final String OWNER = "9000000001";

    protected BackendServer backend;
    protected Application app;

    @Before
    public void startStandIns() throws Exception {
        backend = Host.start();
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        // The app keeps one DatabaseHelper per process; each test has a new process's files.
        Field instance = DatabaseHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // JobIntentService keeps each service's enqueuer, with the job scheduler of an earlier test.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    /** Idles the main looper, letting the app's worker threads run, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Registers the number on LoginActivity as a user does; returns the screen the app opens. */
    protected Intent register(String number) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_activity_edit_mobile)).setText(number);
        login.findViewById(R.id.login_activity_button_Register).performClick();
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The message of the newest ok_error_dialog (or success_dialog) shown. */
    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.okerror_dialog_detail_textview);
        if (text == null) {
            text = dialog.findViewById(R.id.ok_success_dialog_detail_textview);
        }
        return text.getText().toString();
    }
}
