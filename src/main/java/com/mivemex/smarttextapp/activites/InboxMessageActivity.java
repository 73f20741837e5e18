/*
 * Reads the device SMS inbox through the content provider into SMSDataModel rows and shows them in
 * a RecyclerView, or shows an empty-state text when there are none. onCreate loads the banner,
 * finds the views and sets the layout manager before getInboxMessages runs, because that method
 * sets the adapter on the same RecyclerView.
 */
package com.mivemex.smarttextapp.activites;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.adapters.InboxMessagesAdapter;
import com.mivemex.smarttextapp.models.SMSDataModel;
import com.mivemex.smarttextapp.utils.LoadBannerAdUtil;
import com.mivemex.smarttextapp.utils.SaveValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's SMS inbox, newest first. Filing a sender from a row (InboxMessagesAdapter)
 * opens AllMessageActivity on that sender and finishes this screen.
 */
public class InboxMessageActivity extends AppCompatActivity {
    Context context = this;
    RecyclerView recyclerView;
    TextView mtextempty;
    List<SMSDataModel> smsList;
    LinearLayout mLinearLayoutBanner;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_message);
        mLinearLayoutBanner = (LinearLayout) findViewById(R.id.inboxmessageactivity_linearlayout_ad);
        LoadBannerAdUtil.loadBannerAd(context, mLinearLayoutBanner, adView, SaveValues.get_BannerAdvertismeant_id(context, "Add_bannerId"));
        recyclerView = (RecyclerView) findViewById(R.id.inbox_recyclerview);
        mtextempty = (TextView) findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        getInboxMessages();
    }

    public void getInboxMessages() {
        // A fresh list is made on each call, so rows are never appended twice.
        smsList = new ArrayList<>();
        Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"address", "body", "date"}, null, null, "date DESC");
        // The date is kept as the provider returns it, epoch milliseconds as text, which is what
        // InboxMessagesAdapter parses.
        while (cursor.moveToNext()) {
            SMSDataModel data = new SMSDataModel();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent
            // instead of returning -1.
            data.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("address")));
            data.setBody(cursor.getString(cursor.getColumnIndexOrThrow("body")));
            data.setDateAndTime(cursor.getString(cursor.getColumnIndexOrThrow("date")));
            smsList.add(data);
        }
        // The cursor is closed after every row is copied, so the list no longer depends on it.
        cursor.close();

        if (smsList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            mtextempty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            mtextempty.setVisibility(View.GONE);
        }
        // The adapter collapses other rows through this RecyclerView, so it gets the same one.
        recyclerView.setAdapter(new InboxMessagesAdapter(context, smsList, recyclerView));
    }
}
