/*
 * Shows one message-history tab for the category and number passed in the launching intent, inside
 * a FilterdViewPagerAdapter pager with a SlidingTabLayout strip. onCreate clears
 * GlobalVariable.isCatEditable, then init binds views and opens the database, then Category_Name
 * fills one-element tab arrays and the static Sent arrays from the intent and calls buildUI with a
 * count of 1. The help icon opens a dialog explaining the ST and RT times. Both the back layout
 * and the back key clear SortestMessagesAdapter.isOnDetail before finishing.
 */
package com.mivemex.smarttextapp.activites;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.adapters.CustomViewPager;
import com.mivemex.smarttextapp.adapters.FilterdViewPagerAdapter;
import com.mivemex.smarttextapp.adapters.SortestMessagesAdapter;
import com.mivemex.smarttextapp.customviews.SlidingTabLayout;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.utils.GlobalVariable;
import com.mivemex.smarttextapp.utils.SaveValues;

import java.util.List;

public class FilterdMessgeActivity extends AppCompatActivity {
    /**
     * Static one-element arrays filled in Category_Name, where the extra each one holds is set.
     */
    public static String[] SentdescriptionArray = null;
    public static String[] SentdnumberArray = null;
    public static RelativeLayout mrealative_sort = null;
    FilterdViewPagerAdapter adapter;
    String banneradUnitId;
    String category;
    List<MessageModel> contacts;
    DatabaseHelper db;
    ImageView helpIconImageView;
    private AdView mAdView;
    CustomViewPager mViewPager;
    String mobile;
    RelativeLayout mrelativeBack;
    TextView mtextheader;
    String number;
    CharSequence[] tabTitles;
    CharSequence[] tabnumber;
    SlidingTabLayout tabs;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filtered_message);
        GlobalVariable.isCatEditable = false;
        // init creates db, which Category_Name reads, so init has to run first.
        init();
        Category_Name();
        this.helpIconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(FilterdMessgeActivity.this.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.message_detail_dialog);
                // Not cancelable, so only the OK layout closes it.
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView dilaogST_text = (TextView) dialog.findViewById(R.id.st_mesage_detail_text);
                TextView dilaogRT_text = (TextView) dialog.findViewById(R.id.rt_mesage_detail_text);
                TextView dilaog_text = (TextView) dialog.findViewById(R.id.mesage_detail_text);
                RelativeLayout okButton = (RelativeLayout) dialog.findViewById(R.id.rename_dialog_cancel_layout);
                // Html.fromHtml treats the \n here as ordinary whitespace, so the line breaks come
                // from the view's wrapping.
                String STtext = "<b><font color='#EE5361'>  # ST- Message Sent Time : </b> " + " ST shows your date and time of\nlast message you sent to your contact/customer.";
                String RTtext = "<b><font color='#29b2fa'>  # RT- Message Recieve Time : </b> " + "RT shows latest date and time\nof your contact/customer.";
                dilaogST_text.setText(Html.fromHtml(STtext));
                dilaogRT_text.setText(Html.fromHtml(RTtext));
                dilaog_text.setText(R.string.message_detail);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Logs every stored message, then reads both extras; a missing extra comes back null and
     * leaves that tab entry null.
     */
    public void Category_Name() {
        Log.d("Reading: ", "Reading all Mesages..");
        List<MessageModel> allContacts = this.db.getAllContacts();
        for (MessageModel cn : allContacts) {
            Log.d("Name: ", " ,Name: " + cn.getDescription() + " ,Phone: " + cn.getPhone_number() + " ,category_name: " + cn.getCategory());
        }
        Intent i1 = getIntent();
        this.number = i1.getStringExtra("category_number");
        this.category = i1.getStringExtra("category_name");
        this.tabTitles = new CharSequence[1];
        SentdescriptionArray = new String[1];
        this.tabnumber = new CharSequence[1];
        SentdnumberArray = new String[1];
        this.tabTitles[0] = this.category;
        this.tabnumber[0] = this.number;
        // SentdescriptionArray gets the number extra and SentdnumberArray the category extra.
        SentdescriptionArray[0] = this.number;
        SentdnumberArray[0] = this.category;
        // A count of 1 gives the pager adapter one tab.
        buildUI(this.tabTitles, this.tabnumber, 1);
    }

    public void init() {
        this.helpIconImageView = (ImageView) findViewById(R.id.image_add);
        this.mViewPager = (CustomViewPager) findViewById(R.id.swipePager);
        this.mViewPager.setOffscreenPageLimit(0);
        this.tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        this.mtextheader = (TextView) findViewById(R.id.activity_header_textview);
        this.mrelativeBack = (RelativeLayout) findViewById(R.id.relative_mback);
        this.mrelativeBack.setVisibility(View.VISIBLE);
        this.db = new DatabaseHelper(this.context);
        this.contacts = this.db.getAllContacts();
        this.mobile = SaveValues.getMobileNumber(this.context, "mobile");
        this.banneradUnitId = SaveValues.get_BannerAdvertismeant_id(this, "Add_bannerId");
        this.mtextheader.setText(getString(R.string.message_history));
        this.mrelativeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before finishing, the same as on the back key.
                SortestMessagesAdapter.isOnDetail = false;
                FilterdMessgeActivity.this.finish();
            }
        });
    }

    /**
     * Creates the pager adapter from the title and number arrays, then binds the tab strip with
     * even widths and the primary colour as the indicator for every tab.
     */
    public void buildUI(CharSequence[] tabTitles, CharSequence[] tabnumber, int count) {
        this.adapter = new FilterdViewPagerAdapter(getSupportFragmentManager(), tabTitles, tabnumber, count);
        this.mViewPager.setAdapter(this.adapter);
        this.tabs.setDistributeEvenly(true);
        this.tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return FilterdMessgeActivity.this.getResources().getColor(R.color.colorPrimary);
            }
        });
        // Bound after setAdapter, so the strip is attached to a pager that already has its pages.
        this.tabs.setCustomViewPager(this.mViewPager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish is called and the key still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SortestMessagesAdapter.isOnDetail = false;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
