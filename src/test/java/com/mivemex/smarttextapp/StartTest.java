/*
 * Checks under Robolectric that the package's launch intent names LoginActivity, and that this
 * activity, once set up, shows a mobile EditText, a register Button and non-empty privacy-policy
 * text.
 */
package com.mivemex.smarttextapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivemex.smarttextapp.activites.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher starts the login screen. */
public class StartTest extends JobTestBase {

    @Test
    public void launcherShowsLoginScreen() throws Exception {
        // This is null when no launcher activity is declared, so the next line would then fail
        // with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs the activity through its lifecycle to the resumed, visible state, so its
        // views exist before the lookups.
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.login_activity_edit_mobile) instanceof EditText);
        assertTrue(login.findViewById(R.id.login_activity_button_Register) instanceof Button);
        TextView policy = login.findViewById(R.id.loginactivity_textview_privacypolicy);
        assertTrue(policy.getText().length() > 0);
    }
}
