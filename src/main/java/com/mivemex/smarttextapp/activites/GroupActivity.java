/*
 * Shows one tab per contact group read from the database, using a ViewPager, a sliding tab strip
 * and a banner ad. onCreate loads the ad, then init binds the views and opens the DatabaseHelper,
 * then Category_Name turns the groups into tab titles and ids and builds the pager adapter from
 * them. init must run before Category_Name because Category_Name reads db. Tapping the category
 * icon opens a popup list of groups, kept in the static dialog, whose adapter gets this activity
 * as its PageSelectionInterface. onPageSelected closes that popup and moves the tab strip and the
 * pager to the chosen position.
 */
package com.mivemex.smarttextapp.activites;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.adapters.CustomViewPager;
import com.mivemex.smarttextapp.adapters.GroupListAdapter;
import com.mivemex.smarttextapp.adapters.GroupViewPagerAdapter;
import com.mivemex.smarttextapp.adapters.RecyclerViewPopupAdapetr;
import com.mivemex.smarttextapp.customviews.SlidingTabLayoutGroup;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.interfaces.PageSelectionInterface;
import com.mivemex.smarttextapp.models.ContactListModel;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.utils.GlobalVariable;
import com.mivemex.smarttextapp.utils.LoadBannerAdUtil;
import com.mivemex.smarttextapp.utils.SaveValues;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends AppCompatActivity implements PageSelectionInterface {
    private AdView mAdView;
    Context context = this;
    PageSelectionInterface pageSelectionInterface;
    GroupViewPagerAdapter adapter;

    CharSequence[] tabTitles;
    CharSequence[] tabnumber;
    String banneradUnitId;
    DatabaseHelper db;
    List<MessageModel> contacts;
    SlidingTabLayoutGroup tabs;
    CustomViewPager mViewPager;
    TextView mtextheader;
    String mobile;
    public static RelativeLayout mrealative_sort;
    RelativeLayout mrelativeBack;
    LinearLayout mLinearLayoutBanner;

    ArrayList<MessageModel> categoryNameList;
    /**
     * Filled by Category_Name and index-aligned with the tabs: descriptionArray holds each group's
     * selection id as text and numberArray holds the group name. Being static, they keep the
     * values from the last Category_Name call.
     */
    public static String[] descriptionArray;
    public static String[] numberArray;
    ImageView mImageViewCategory;
    /**
     * Holds the group popup opened by the category icon. onPageSelected and
     * GroupChatDetailsActivity both dismiss it through this static field.
     */
    public static Dialog dialog;

    public static String[] SentdescriptionArray;
    public static String[] SentdnumberArray;
    ImageView helpIconImageView;
    String number, category;

    AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);

        GlobalVariable.isCatEditable = false;
        pageSelectionInterface = this;
        mLinearLayoutBanner = findViewById(R.id.groupchatactivity_linearlayout_ad);
        // Java passes adView by value, so this call does not set the adView field; it is taken
        // from the container the banner was added to.
        LoadBannerAdUtil.loadBannerAd(context,mLinearLayoutBanner,adView,SaveValues.get_BannerAdvertismeant_id(context,"Add_bannerId"));
        adView = (AdView) mLinearLayoutBanner.getChildAt(0);
        // init has to come first because it creates db, which Category_Name queries.
        init();
        Category_Name();

        helpIconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local dialog hides the static field, so onPageSelected never dismisses the
                // help dialog.
                final Dialog dialog = new Dialog(context );
                // It must be requested before setContentView or the call throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.message_detail_dialog);
                // Because it is not cancelable, back or a tap outside leaves it open, and only the
                // cancel layout below closes it.
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView st_mesage_detail_text = (TextView) dialog.findViewById(R.id.st_mesage_detail_text);
                TextView rt_mesage_detail_text = (TextView) dialog.findViewById(R.id.rt_mesage_detail_text);
                TextView mesage_detail_text = (TextView) dialog.findViewById(R.id.mesage_detail_text);
                RelativeLayout Rename_Dialog_Cancel_Layout = (RelativeLayout) dialog.findViewById(R.id.rename_dialog_cancel_layout);

                // Html.fromHtml renders the label bold and colored, and it treats the \n inside
                // the text as plain whitespace, not as a line break.
                String st_msg = "<b><font color='#EE5361'>" + "  # ST" + "- Message Sent Time : " + "</b> " + " ST shows your date and time of\nlast message you sent to your contact/customer.";
                String rt_msg = "<b><font color='#29b2fa'>" + "  # RT" + "- Message Recieve Time : " + "</b> " + "RT shows latest date and time\nof your contact/customer.";
                st_mesage_detail_text.setText(Html.fromHtml(st_msg));
                rt_mesage_detail_text.setText(Html.fromHtml(rt_msg));
                mesage_detail_text.setText(R.string.message_detail);

                Rename_Dialog_Cancel_Layout.setOnClickListener(new View.OnClickListener() {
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
     * For two groups, each of the four arrays gets length 2, and index i holds group i's name or
     * its selection id as text. buildUI runs once per loop pass, so the adapter is replaced each
     * time. The last adapter, built after every index is filled, is the one left on the pager.
     * With no groups the loop body never runs and the pager gets no adapter.
     */
    public void Category_Name() {
        Log.d("Reading: ", "Reading all Mesages..");
        List<ContactListModel> contacts = db.getAllGroup();
        int count = contacts.size();
        tabTitles = new CharSequence[contacts.size()];
        descriptionArray = new String[contacts.size()];
        tabnumber = new CharSequence[contacts.size()];
        numberArray = new String[contacts.size()];
        for (int i = 0; i < contacts.size(); i++) {
            tabTitles[i] = contacts.get(i).getContactGroupName();
            // Appending "" turns the numeric id into its string form.
            tabnumber[i] = contacts.get(i).getContactGroupSelectionId() + "";
            descriptionArray[i] = contacts.get(i).getContactGroupSelectionId() + "";
            numberArray[i] = contacts.get(i).getContactGroupName();
            buildUI(tabTitles, tabnumber, count);
        }
    }

    public void init() {
        categoryNameList = new ArrayList<>();
        helpIconImageView = (ImageView) findViewById(R.id.image_add);

        helpIconImageView.setVisibility(View.GONE);
        mViewPager = (CustomViewPager) findViewById(R.id.swipePager);
        mViewPager.setOffscreenPageLimit(0);
        tabs = (SlidingTabLayoutGroup) findViewById(R.id.tabs);
        mtextheader = (TextView) findViewById(R.id.activity_header_textview);
        mrelativeBack = (RelativeLayout) findViewById(R.id.relative_mback);
        mImageViewCategory = (ImageView) findViewById(R.id.view_allCategoryName);
        mrelativeBack.setVisibility(View.VISIBLE);
        db = new DatabaseHelper(context);
        contacts = db.getAllContacts();

        mobile = SaveValues.getMobileNumber(context, "mobile");

        banneradUnitId = SaveValues.get_BannerAdvertismeant_id(this,"Add_bannerId");

        mtextheader.setText(getString(R.string.contact_chat));
        mrelativeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only wires up the category icon's click, and the popup itself opens later.
        getMoreCategory();
    }


    /**
     * Each call creates a new GroupViewPagerAdapter, sets it on the pager in place of any previous
     * one, and rebinds the tab strip to the pager.
     */
    public void buildUI(CharSequence tabTitles[], CharSequence[] tabnumber, int count) {
        adapter = new GroupViewPagerAdapter(getSupportFragmentManager(), tabTitles, tabnumber, count);
        mViewPager.setAdapter(adapter);

        tabs.setDistributeEvenly(false);
        tabs.setCustomViewPager(mViewPager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens AllMessageActivity instead of returning to the previous screen and
        // closes this one. The event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(getApplicationContext(), AllMessageActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each tap opens a fresh DatabaseHelper and reads the groups again, so the popup shows the
     * current list. The new dialog replaces the one held in the static field.
     */
    public void getMoreCategory() {
        mImageViewCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerViewPopupAdapetr.isActive = false;
                db = new DatabaseHelper(context);
                categoryNameList = new ArrayList<>();
                ArrayList<ContactListModel> arrayListContactGroupDetails = db.getAllGroup();
                dialog = new Dialog(context, R.style.CustomDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_popup);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Show the group list as a popup in the top-end corner
                dialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.END;
                RecyclerView mRecyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerview);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                // This activity is passed as the PageSelectionInterface, which is how a pick in
                // the list reaches onPageSelected.
                mRecyclerView.setAdapter(new GroupListAdapter(context, arrayListContactGroupDetails, pageSelectionInterface));
                dialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPause() {
        // adView is null when the banner container had no child, because getChildAt returns null
        // for a missing index. That is why every ad lifecycle call is guarded.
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

    @Override
    public void onPageSelected(int position) {

        // Closes the popup stored by the category icon's click, then scrolls the strip to the tab
        // with offset 0 and switches the pager to the same page.
        dialog.dismiss();
        tabs.scrollToTab(position, 0);
        mViewPager.setCurrentItem(position);

    }

}
