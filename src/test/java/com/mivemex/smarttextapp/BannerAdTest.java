/*
 * Checks that a screen puts a banner ad into its ad container once an ad unit id has been saved.
 * The id is stored through SaveValues first; MessagesSortedActivity is then built, and its
 * container must hold exactly one AdView whose text is Advertisement.
 */
package com.mivemex.smarttextapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.mivemex.smarttextapp.activites.MessagesSortedActivity;
import com.mivemex.smarttextapp.utils.SaveValues;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A screen's banner container gets the banner ad. */
public class BannerAdTest extends JobTestBase {

    @Test
    public void bannerContainerHoldsTheAd() {
        // Stored as registration stores the answer's Banner_ad_unitId.
        SaveValues.set_BannerAdvertismeant_id(app, "Add_bannerId", "ca-app-pub-3940256099942544/6300978111");
        // setup() runs the activity up to resumed, so the id has to be saved before this call.
        MessagesSortedActivity screen = Robolectric.buildActivity(MessagesSortedActivity.class).setup().get();
        LinearLayout banner = screen.findViewById(R.id.messagesortedactivity_linearlayout_ad);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals("Advertisement", ((AdView) banner.getChildAt(0)).getText().toString());
    }
}
