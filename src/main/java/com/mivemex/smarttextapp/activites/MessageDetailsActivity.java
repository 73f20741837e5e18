/*
 * Shows the individual messages behind one entry picked in the sorted list. A banner ad is loaded
 * into the top layout. init reads the selection that SortestMessagesAdapter keeps in static
 * fields, queries DatabaseHelper.getSortMessage with it and hands the rows to a
 * MessageDetailsAdapter in a vertical list, so those static fields must be set before this screen
 * starts. Both ways out, the system back key and the header back layout, reset
 * SortestMessagesAdapter.isOnDetail to false, and the ad view follows the activity's pause, resume
 * and destroy callbacks.
 */
package com.mivemex.smarttextapp.activites;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.adapters.MessageDetailsAdapter;
import com.mivemex.smarttextapp.adapters.SortestMessagesAdapter;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.utils.LoadBannerAdUtil;
import com.mivemex.smarttextapp.utils.SaveValues;

import java.util.ArrayList;

public class MessageDetailsActivity extends AppCompatActivity {
    Context context = this;
    RecyclerView messageDetailsRecyclerview;
    RecyclerView.LayoutManager recylerViewLayoutManager;
    ArrayList<SortSMSDataModel> messageDetailsArraylist;
    DatabaseHelper databaseHelper;
    TextView mtextviewTitle;
    RelativeLayout mrelativeBack;
    LinearLayout mLinearLayoutBanner;
    AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filterd_message);

        mLinearLayoutBanner = (LinearLayout) findViewById(R.id.filtermessageactivity_linearlayout_ad);
        LoadBannerAdUtil.loadBannerAd(context, mLinearLayoutBanner, adView, SaveValues.get_BannerAdvertismeant_id(context, "Add_bannerId"));
        // The banner is built inside mLinearLayoutBanner, so the AdView is fetched afterward as
        // that layout's first child; getChildAt returns null when the layout has no child, which
        // the null checks in the lifecycle methods allow for.
        adView = (AdView) mLinearLayoutBanner.getChildAt(0);
        init();

    }

    @Override
    public void onBackPressed() {
        // Clearing the shared flag before finishing lets the sorted list's sort button start a
        // detail screen again.
        SortestMessagesAdapter.isOnDetail = false;
        finish();
    }

    private void init() {
        messageDetailsRecyclerview = (RecyclerView)findViewById(R.id.filterd_activity_recyclerview);
        recylerViewLayoutManager = new LinearLayoutManager(MessageDetailsActivity.this);
        messageDetailsRecyclerview.setLayoutManager(recylerViewLayoutManager);
        messageDetailsArraylist = new ArrayList<>();
        databaseHelper = new DatabaseHelper(getApplicationContext());
        mtextviewTitle = (TextView)findViewById(R.id.activity_header_textview);
        mrelativeBack = (RelativeLayout)findViewById(R.id.relative_back);
        mrelativeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SortestMessagesAdapter.isOnDetail = false;
                finish();
            }
        });
        // The title, sender, message and index all come from static state on
        // SortestMessagesAdapter rather than from intent extras.
        mtextviewTitle.setText(SortestMessagesAdapter.categoryName);

        messageDetailsArraylist.clear();
        // The numeric index is turned into a String by concatenation because the query takes it as
        // text; for example index 3 becomes "3".
        messageDetailsArraylist = databaseHelper.getSortMessage(SortestMessagesAdapter.senderId,SortestMessagesAdapter.selectedMessage,SortestMessagesAdapter.messageindex+"");
        MessageDetailsAdapter adapter = new MessageDetailsAdapter(getApplicationContext(),messageDetailsArraylist);
        messageDetailsRecyclerview.setAdapter(adapter);

    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, resumed after super.onResume and destroyed before
        // super.onDestroy, so it only runs while the activity is in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
