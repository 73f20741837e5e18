/*
 * Builds a tabbed screen from the local contacts table, one page per filed sender showing its
 * messages, with header links to the inbox, contacts, groups and history screens. onCreate finds
 * the views, wires the header and popup listeners, and then calls getCategoryName. That method
 * loads the rows into three parallel arrays, which MessageViewPagerAdapter reads by position and
 * buildUI attaches to the pager and tab strip. The contacts list is shared: the popup,
 * onPageSelected and the rename and delete callbacks all index or scan it. Each rename or delete
 * writes the database and then calls getCategoryName to rebuild every tab from the fresh rows.
 */
package com.mivemex.smarttextapp.activites;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.adapters.CustomViewPager;
import com.mivemex.smarttextapp.adapters.RecyclerViewPopupAdapetr;
import com.mivemex.smarttextapp.customviews.SlidingTabLayout;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.fragment.MessageDataFragment;
import com.mivemex.smarttextapp.interfaces.PageSelectionInterface;
import com.mivemex.smarttextapp.interfaces.TabLongClickInterface;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.utils.AppStatus;
import com.mivemex.smarttextapp.utils.GlobalVariable;
import com.mivemex.smarttextapp.utils.LoadBannerAdUtil;
import com.mivemex.smarttextapp.utils.SaveValues;

import java.util.ArrayList;
import java.util.List;

/**
 * The category dashboard: one tab per row of the contacts table, each page the sender's messages
 * (MessageDataFragment). Categories can be renamed or deleted from a long-press on their tab.
 */
public class AllMessageActivity extends AppCompatActivity implements PageSelectionInterface, TabLongClickInterface {
    Context context = this;
    // Kept static so SelectedMessageActivity can dismiss the category popup on its back.
    public static Dialog dialog;
    CustomViewPager mViewPager;
    SlidingTabLayout tabs;
    CharSequence tabTitles[];
    String numberArray[], categoryArray[];
    ImageView mImageViewViewCategory;
    TextView mtextempty, mtextInbox, mtextContacts, mtextGroups, mtextHistory;
    LinearLayout mLinearLayoutBanner;
    AdView adView;
    String sender;
    PageSelectionInterface pageSelectionInterface;
    DatabaseHelper db;
    /**
     * Rows last loaded by getCategoryName; the popup, onPageSelected, onCatEdit and onCatDelete
     * all read this same list, so its order is the tab order.
     */
    List<MessageModel> contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_message);
        // The popup adapter is given this reference, so the activity itself receives taps on popup
        // rows.
        pageSelectionInterface = this;
        // Set by InboxMessagesAdapter after a sender is filed: the inbox address, which ends with
        // the number stored in contacts ("+91" or a "VM-" prefix is cut off there); its tab is selected.
        sender = getIntent().getStringExtra("sender");

        mLinearLayoutBanner = (LinearLayout) findViewById(R.id.allmessageactivity_linearlayout_ad);
        LoadBannerAdUtil.loadBannerAd(context, mLinearLayoutBanner, adView, SaveValues.get_BannerAdvertismeant_id(context, "Add_bannerId"));
        // init must run first because the listener setup and getCategoryName use the views and
        // database helper it assigns; getCategoryName runs last so the sender extra has already
        // been read.
        init();
        onHeaderClick();
        onMoreCategoryClick();
        getCategoryName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every other tabbed screen resets the flag when it is created, so it is set again on each
        // return here.
        GlobalVariable.isCatEditable = true;
    }

    public void init() {
        mViewPager = (CustomViewPager) findViewById(R.id.swipePager);
        mViewPager.setOffscreenPageLimit(0);
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        mImageViewViewCategory = (ImageView) findViewById(R.id.view_allCategoryName);
        mtextempty = (TextView) findViewById(R.id.empty_view);
        mtextInbox = (TextView) findViewById(R.id.allmessage_textview_inbox);
        mtextContacts = (TextView) findViewById(R.id.allmessage_textview_contacts);
        mtextGroups = (TextView) findViewById(R.id.allmessage_textview_groups);
        mtextHistory = (TextView) findViewById(R.id.allmessage_textview_history);
        // One helper serves every database read and write on this screen.
        db = new DatabaseHelper(context);
    }

    public void onHeaderClick() {
        // The inbox header and the empty-state text share this listener, so with no categories a
        // tap on the empty view also opens the inbox.
        View.OnClickListener inboxClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, InboxMessageActivity.class));
            }
        };
        mtextInbox.setOnClickListener(inboxClick);
        mtextempty.setOnClickListener(inboxClick);
        mtextContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ContactActivity.class));
            }
        });
        mtextGroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GroupActivity's back opens a new AllMessageActivity, so this one is closed.
                startActivity(new Intent(context, GroupActivity.class));
                finish();
            }
        });
        mtextHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SortestMessageActivity.class));
            }
        });
    }

    public void onMoreCategoryClick() {
        mImageViewViewCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerViewPopupAdapetr.isActive = true;
                // The popup gets a copy of each row's category and number in contacts order, so a
                // row index in the popup is the same index in contacts for onPageSelected.
                ArrayList<MessageModel> categoryName = new ArrayList<MessageModel>();
                for (int i = 0; i < contacts.size(); i++) {
                    categoryName.add(new MessageModel(contacts.get(i).getCategory(), contacts.get(i).getPhone_number()));
                }
                dialog = new Dialog(context, R.style.CustomDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_popup);
                dialog.setCancelable(true);
                // TOP | END places the dialog at the top corner on the end side, which is the
                // right side in left-to-right layouts.
                dialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.END;
                RecyclerView mRecyclerviewpopup = (RecyclerView) dialog.findViewById(R.id.recyclerview);
                mRecyclerviewpopup.setLayoutManager(new LinearLayoutManager(context));
                mRecyclerviewpopup.setAdapter(new RecyclerViewPopupAdapetr(context, categoryName, pageSelectionInterface));
                // A transparent window background leaves only the dialog_popup layout visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
    }

    /**
     * Reloads the contacts table and builds one tab per row, in database order. With no rows the
     * empty state (leading to the inbox) is shown instead.
     */
    public void getCategoryName() {
        // This is called again after each rename or delete, so contacts and the arrays are
        // replaced wholesale rather than patched.
        contacts = db.getAllContacts();
        int count = contacts.size();
        tabTitles = new CharSequence[count];
        numberArray = new String[count];
        categoryArray = new String[count];
        int selected = 0;
        for (int i = 0; i < count; i++) {
            tabTitles[i] = contacts.get(i).getCategory();
            numberArray[i] = contacts.get(i).getPhone_number();
            categoryArray[i] = contacts.get(i).getCategory();
            // Example: sender "+919876543210" ends with the stored "9876543210", so that row's
            // index is chosen; when several rows match, the last one wins.
            if (sender != null && sender.endsWith(numberArray[i])) {
                selected = i;
            }
        }
        if (count == 0) {
            tabs.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mtextempty.setVisibility(View.VISIBLE);
        } else {
            tabs.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            mtextempty.setVisibility(View.GONE);
        }
        buildUI(count);
        // The pager starts on index 0, so only a later tab needs an explicit scroll and page
        // change.
        if (selected > 0) {
            tabs.scrollToTab(selected, 0);
            mViewPager.setCurrentItem(selected);
        }
    }

    public void buildUI(int count) {
        // A new adapter is built each time, sized to the arrays just filled, so getItem never
        // indexes past them.
        mViewPager.setAdapter(new MessageViewPagerAdapter(getSupportFragmentManager(), count));
        // setDistributeEvenly must come before setCustomViewPager, which builds the tabs, and
        // setCustomViewPager must come after setAdapter; with either order swapped the tabs fall
        // out of step with the pager.
        tabs.setDistributeEvenly(false);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.colorPrimary);
            }
        });
        tabs.setCustomViewPager(mViewPager);
    }

    @Override
    public void onPageSelected(int position) {
        // Called from the category popup. The popup stays open; SelectedMessageActivity dismisses
        // it on its back.
        Intent intent = new Intent(context, SelectedMessageActivity.class);
        // position is a popup row index, which matches contacts because the popup list was copied
        // from it in order. The extra key is spelled "postion", and any reader must use that
        // spelling.
        intent.putExtra("number", contacts.get(position).getPhone_number());
        intent.putExtra("category", contacts.get(position).getCategory());
        intent.putExtra("postion", position);
        startActivity(intent);
    }

    /**
     * Renames the category of every sender filed under oldCat, in the contacts, categories and
     * sendMessage tables.
     */
    @Override
    public void onCatEdit(String oldCat, String newCat) {
        // Every row is scanned because several senders can share one category name, each with its
        // own tab, and each match is updated in all three tables.
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getCategory().equals(oldCat)) {
                String number = contacts.get(i).getPhone_number();
                db.getUpdateContacts(number, newCat);
                db.updateCategoryName(number, newCat);
                db.updateCategoryNameSenderId(number, newCat);
            }
        }
        // Clearing sender stops the rebuild from jumping back to the tab chosen on arrival;
        // getCategoryName then reloads the renamed rows.
        sender = null;
        getCategoryName();
    }

    /**
     * Removes every sender filed under oldCat from the contacts table. Offline, the sender ids are
     * appended to the OfflineDeleteCat list, which SyncService sends as DeletesynchCategory.
     */
    @Override
    public void onCatDelete(String oldCat) {
        // Checked once, so every matching row in this call takes the same online or offline path.
        boolean isOnline = AppStatus.getInstance(context).isOnline();
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getCategory().equals(oldCat)) {
                String number = contacts.get(i).getPhone_number();
                if (isOnline) {
                    db.deleteContacts(number);
                } else {
                    db.deleteContactsOffline(number);
                    // The pending list is comma-terminated: a stored "111," becomes "111,222,"
                    // after number 222 is deleted.
                    SaveValues.setOfflineDeleteCat(context, SaveValues.getOfflineDeleteCat(context) + number + ",");
                }
            }
        }
        // As in onCatEdit, the arrival sender is dropped before the tabs are rebuilt from the
        // smaller table.
        sender = null;
        getCategoryName();
    }

    /**
     * One MessageDataFragment per tab, for the sender and category at that index.
     */
    public class MessageViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fixed at construction; buildUI passes the array length, so it matches numberArray,
         * categoryArray and tabTitles.
         */
        int NumbOfTabs;

        public MessageViewPagerAdapter(FragmentManager fm, int mNumbOfTabs) {
            // FragmentStatePagerAdapter drops fragments for pages far from the current one and
            // recreates them through getItem when they come back.
            super(fm);
            this.NumbOfTabs = mNumbOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the outer activity's arrays, which getCategoryName replaces just before
            // buildUI installs a fresh adapter sized to them.
            return MessageDataFragment.newInstance(numberArray[position], categoryArray[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return NumbOfTabs;
        }
    }
}
