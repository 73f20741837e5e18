/*
 * Opens LoginActivity with native graphics, finds the screen point of a character inside the word
 * "Terms" in the privacy-policy text, and sends a touch down and up there. The link then starts a
 * view intent, which the test reads from the application's queue of started activities and checks
 * for action and URI.
 */
package com.mivemex.smarttextapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mivemex.smarttextapp.activites.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The policy link on LoginActivity. Native graphics give real text metrics, so a tap finds
 * the link; it needs no backend, so it does not start the stand-ins (their server lives in one
 * graphics mode's sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PolicyLinkTest {

    @Test
    public void tappingTheLinkViewsItsUrl() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs posted work first so the text view is laid out; getLayout is needed below to map a
        // character offset to pixels.
        shadowOf(Looper.getMainLooper()).idle();
        TextView policy = login.findViewById(R.id.loginactivity_textview_privacypolicy);
        Layout layout = policy.getLayout();
        // Two characters into "Terms" puts the tap inside the word rather than on its first
        // letter's edge.
        int offset = policy.getText().toString().indexOf("Terms") + 2;
        // Layout positions are relative to the text area, so the view's total left padding is
        // added to reach view coordinates.
        float x = policy.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        // The baseline of the character's line, less one pixel, keeps the point just above the
        // baseline and so inside that line's box.
        float y = policy.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(offset)) - 1;
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so they form a plain tap and not a long press.
        policy.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        policy.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));

        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://www.policy-site.example/privacy-policy.php"), view.getData());
    }
}
