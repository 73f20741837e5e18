/*
 * Shows message history as swipeable tabs built from the contact records in DatabaseHelper: one
 * tab per record, or a single tab when a position and category name arrive in the intent extras.
 * onCreate loads the banner ad, binds views and reads contacts in init, wires the help, back and
 * category-popup listeners, then getCategoryName fills the tab arrays and buildUI attaches the
 * pager adapter and tab strip. The category popup reports a choice through onPageSelected, which
 * dismisses the popup, widens a single-tab screen to all tabs and moves the pager. Several views,
 * arrays and flags are static fields, shared beyond this instance.
 */
package com.mivemex.smarttextapp.activites;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.mivemex.smarttextapp.adapters.RecyclerViewPopupAdapetr;
import com.mivemex.smarttextapp.adapters.SortestMessageViewPagerAdapter;
import com.mivemex.smarttextapp.customviews.SlidingTabLayout;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.interfaces.PageSelectionInterface;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.utils.GlobalVariable;
import com.mivemex.smarttextapp.utils.LoadBannerAdUtil;
import com.mivemex.smarttextapp.utils.SaveValues;
import com.mivemex.smarttextapp.utils.SortingUtil;

import java.util.ArrayList;
import java.util.List;

public class SortestMessageActivity extends AppCompatActivity implements PageSelectionInterface {
    Context context = this;
    public static Dialog dialog;
    CustomViewPager mViewPager;
    SortestMessageViewPagerAdapter adapter;
    /**
     * tabTitles holds category names and tabnumber holds phone numbers, index-aligned with
     * contacts, and both go to the pager adapter.
     */
    CharSequence tabTitles[], tabnumber[];
    /**
     * Despite the names, getCategoryName stores categories in SecondnumberArray and phone numbers
     * in SeconddescriptionArray.
     */
    public static String[] SecondnumberArray;
    public static String[] SeconddescriptionArray;
    ImageView helpIconImageView, mImageViewViewCategory;
    SlidingTabLayout tabs;
    ArrayList<MessageModel> categoryName;
    RecyclerView.LayoutManager recylerViewLayoutManager;
    RecyclerView mRecyclerviewpopup;
    public static TextView mtextheader;
    Dialog customProgress;
    public static int clickPosition;
    private AdView mAdView;
    SortingUtil sortingutils = new SortingUtil();
    public static RelativeLayout mrealative_sort;
    public static boolean comingfromSortestMessageActivity;
    public static RelativeLayout mfragmentrelativeLayout;
    public static boolean returnbackPosition;
    AdView adView;
    int postion;
    String title;
    /**
     * True means all tabs are shown; onCreate clears it when extras exist, and onPageSelected sets
     * it back once the full tab set is built.
     */
    boolean istrue = true;
    RelativeLayout mrelativeBack;
    String banneradUnitId, mobile;
    LinearLayout mLinearLayoutBanner;
    /**
     * Holds this activity so the popup adapter can report a chosen category back to
     * onPageSelected.
     */
    PageSelectionInterface pageSelectionInterface;
    DatabaseHelper db;
    /**
     * Loaded in init and reloaded every time the category popup opens, so later rebuilds use the
     * newest list.
     */
    List<MessageModel> contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sortest_message);
        GlobalVariable.isCatEditable=false;
        pageSelectionInterface = this;
        Bundle bundle = getIntent().getExtras();
        // Any non-null extras switch to single-tab mode; a missing "position" reads as 0 and a
        // missing "category_name" as null.
        if (bundle != null) {
            istrue = false;
            postion = bundle.getInt("position");
            clickPosition = postion;
            title = bundle.getString("category_name");

        }

        mLinearLayoutBanner = (LinearLayout) findViewById(R.id.sortestmessageactivity_linearlayout_ad);
        // The ad unit id is the value saved under "Add_bannerId", and the ad goes into the banner
        // layout.
        LoadBannerAdUtil.loadBannerAd(context, mLinearLayoutBanner, adView, SaveValues.get_BannerAdvertismeant_id(context, "Add_bannerId"));
        // init must run first, since the listener setup and getCategoryName below use the views
        // and contacts it assigns.
        init();
        onHelpClick();
        onBackClick();
        onMoreCategoryClick();
        getCategoryName();
    }

    public void onMoreCategoryClick() {
        mImageViewViewCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerViewPopupAdapetr.isActive=true;
                // Re-reads the database on each click, so the popup lists current categories and
                // the contacts field is refreshed for onPageSelected.
                db = new DatabaseHelper(context);
                categoryName = new ArrayList<MessageModel>();
                contacts = db.getAllContacts();
                for (int i = 0; i < contacts.size(); i++) {
                    categoryName.add(new MessageModel(contacts.get(i).getCategory(), contacts.get(i).getPhone_number()));
                }
                // Kept in the static field so onPageSelected can dismiss it after a choice.
                dialog = new Dialog(context, R.style.CustomDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_popup);
                dialog.setCancelable(true);
                // Anchors the popup to the top end corner of the screen.
                dialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.END;
                mRecyclerviewpopup = (RecyclerView) dialog.findViewById(R.id.recyclerview);
                recylerViewLayoutManager = new LinearLayoutManager(context);
                mRecyclerviewpopup.setLayoutManager(recylerViewLayoutManager);
                mRecyclerviewpopup.setAdapter(new RecyclerViewPopupAdapetr(context, categoryName, pageSelectionInterface));
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
    }

    public void onBackClick() {
        mrelativeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void onHelpClick() {
        helpIconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This local dialog shadows the static one; since it is not cancelable, only the
                // cancel layout closes it.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.message_detail_dialog);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView st_mesage_detail_text = (TextView) dialog.findViewById(R.id.st_mesage_detail_text);
                TextView rt_mesage_detail_text = (TextView) dialog.findViewById(R.id.rt_mesage_detail_text);
                TextView mesage_detail_text = (TextView) dialog.findViewById(R.id.mesage_detail_text);
                RelativeLayout rename_dialog_cancel_layout = (RelativeLayout) dialog.findViewById(R.id.rename_dialog_cancel_layout);
                // Html.fromHtml renders the bold, coloured label; the rest stays plain text.
                String text = "<b><font color='#EE5361'>" + "  # ST- Message Sent Time : </b> " + " ST shows your date and time of\nlast message you sent to your contact/customer.";
                String text1 = "<b><font color='#29b2fa'>" + "  # RT- Message Recieve Time : </b> " + "RT shows latest date and time\nof your contact/customer.";
                st_mesage_detail_text.setText(Html.fromHtml(text));
                rt_mesage_detail_text.setText(Html.fromHtml(text1));
                mesage_detail_text.setText(R.string.message_detail);
                rename_dialog_cancel_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    public void getCategoryName() {
        // The arrays always get one slot per contact, even in single-tab mode where only index 0
        // is filled; Numboftabs decides how many the adapter shows.
        int Numboftabs = contacts.size();
        tabTitles = new CharSequence[contacts.size()];
        SeconddescriptionArray = new String[contacts.size()];
        tabnumber = new CharSequence[contacts.size()];
        SecondnumberArray = new String[contacts.size()];
        if (istrue) {
            for (int i = 0; i < contacts.size(); i++) {
                tabTitles[i] = contacts.get(i).getCategory();
                tabnumber[i] = contacts.get(i).getPhone_number();
                SeconddescriptionArray[i] = contacts.get(i).getPhone_number();
                SecondnumberArray[i] = contacts.get(i).getCategory();
            }
        } else {
            // A category was passed in: show only its tab
            Numboftabs = 1;
            // Example: 5 contacts, position 2, title "Work": tabTitles becomes ["Work", null,
            // null, null, null], tabnumber[0] is contact 2's phone number, and one tab is shown.
            // postion must index an existing contact.
            tabTitles[0] = title;
            SeconddescriptionArray[0] = contacts.get(postion).getPhone_number();
            SecondnumberArray[0] = title;
            tabnumber[0] = contacts.get(postion).getPhone_number();
        }
        // Passes the local count, not the array length, so single-tab mode shows one page.
        buildUI(tabTitles, tabnumber, Numboftabs);
    }

    public void init() {
        mfragmentrelativeLayout = (RelativeLayout) findViewById(R.id.fragmentRelative);
        helpIconImageView = (ImageView) findViewById(R.id.image_add);
        mViewPager = (CustomViewPager) findViewById(R.id.swipePager);
        mViewPager.setOffscreenPageLimit(0);
        mImageViewViewCategory = (ImageView) findViewById(R.id.view_allCategoryName);
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        // Static so other classes can change the header text.
        mtextheader = (TextView) findViewById(R.id.activity_header_textview);
        mtextheader.setAllCaps(true);
        mrelativeBack = (RelativeLayout) findViewById(R.id.relative_mback);
        mrelativeBack.setVisibility(View.VISIBLE);
        db = new DatabaseHelper(context);
        // These are the contacts getCategoryName reads when the screen is first built.
        contacts = db.getAllContacts();
        banneradUnitId = SaveValues.get_BannerAdvertismeant_id(this, "Add_bannerId");
        mobile = SaveValues.getMobileNumber(context, "mobile");
        mtextheader.setText(getString(R.string.message_history));
    }

    public void buildUI(CharSequence tabTitles[], CharSequence tabnumber[], int Numbboftabs) {
        // A new adapter replaces any earlier one, which is how onPageSelected swaps one tab for
        // the full set.
        adapter = new SortestMessageViewPagerAdapter(getSupportFragmentManager(), tabTitles, tabnumber, Numbboftabs);
        mViewPager.setAdapter(adapter);
        // Tabs are spread evenly only when a single tab is shown; the full set keeps natural
        // widths.
        if (istrue) {
            tabs.setDistributeEvenly(false);
        } else {
            tabs.setDistributeEvenly(true);
        }
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every tab uses the same indicator colour, whatever its position.
                return getResources().getColor(R.color.colorPrimary);
            }
        });
        // Links the strip to the pager so tab taps and swipes stay in step.
        tabs.setCustomViewPager(mViewPager);
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes the activity on back, then still passes the key to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageSelected(int position) {
        // Expects the popup to exist, since this runs after a choice is made in it.
        dialog.dismiss();
        // The popup lists every category, so a single-tab screen first gets one tab per category.
        if (!istrue) {
            istrue = true;
            // The rebuild uses contacts as last loaded by the popup, so popup positions match the
            // new tab indexes.
            getCategoryName();
        }
        // Scrolls the strip to the chosen tab with no offset, then shows the matching page.
        tabs.scrollToTab(position, 0);
        mViewPager.setCurrentItem(position);
    }
}
