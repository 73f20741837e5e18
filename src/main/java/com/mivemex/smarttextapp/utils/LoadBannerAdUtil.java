/*
 * Builds a smart-banner AdView for the given unit id, appends it to the container layout and
 * starts loading an ad into it.
 */
package com.mivemex.smarttextapp.utils;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class LoadBannerAdUtil {

    public static void loadBannerAd(Context context, LinearLayout adContainer, AdView mAdView,String AppAdid){
        MobileAds.initialize(context, "ca-app-pub-3940256099942544~3347511713");

        // Assigning to the parameter leaves the caller's mAdView reference unchanged, so the
        // created view cannot be reached through that argument.
        mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(AppAdid.trim());
        adContainer.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

}
