/*
 * Lists the stored messages for one category and narrows the list as the user types. onCreate
 * reads the category number and name from the launching intent, init binds the views and opens the
 * database, ClickOnSearch wires the text watcher and the show/hide buttons, and Category_Name
 * loads the rows and sets the first adapter. arrayListSms keeps the full loaded list, and each
 * keystroke builds a new adapter over a filtered copy of it. The static
 * SearchMessagesAdapter.mSearchText is reset when the screen opens, on each text change and on
 * back.
 */
package com.mivemex.smarttextapp.activites;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.adapters.SearchMessagesAdapter;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.CategoriesModel;
import com.mivemex.smarttextapp.models.SecondSMSDataModel;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.utils.SaveValues;
import com.mivemex.smarttextapp.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends AppCompatActivity {

    String adUnitId;
    LinearLayout mLinearLayoutSeachView;
    String category;
    RelativeLayout mRelativeLayoutSearch, mRelativeLayoutSearchBack,mreltiveFullSearch;
    TextView tv_category,mTextViewHeader;

    RecyclerView searchRecyclerview;
    RelativeLayout mrealtiveBack,mreltive_catName;
    EditText editsearch;
    Cursor cursor;
    DatabaseHelper db;
    SearchMessagesAdapter searchMessagesAdapter;
    long current_time;
    String stime;
    boolean isnumber = false;
    String searchKey = "";
    public String body,temp;
    public String mParam1,mParam2,contactNumber,categoryName,timeAndDate,isFirstLogin,isNewCat,number;
    /**
     * Holds every loaded row for the whole life of the screen; the text watcher only reads it, so
     * shortening the search term brings hidden rows back.
     */
    List<SecondSMSDataModel> smsList = new ArrayList<>();
    ArrayList<SortSMSDataModel> arrayListSms = new ArrayList<>();
    Context mcontext = this;

    private InterstitialAd mInterstitialAd;
    String mnumber,mbody;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // mSearchText is static and shared by every adapter instance, so it is cleared here so
        // that text from an earlier search does not carry over into this screen.
        SearchMessagesAdapter.mSearchText = "";
        Intent mintent = getIntent();
        number = mintent.getStringExtra("category_number");
        category = mintent.getStringExtra("category_name");
        // init must run before ClickOnSearch because the listeners are attached to views that init
        // binds, and it must run before Category_Name because it creates db.
        init();
        ClickOnSearch();
        adUnitId = SaveValues.get_Advertismeant_id(SearchActivity.this, "AddUnitId");



        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(adUnitId);

        // Runs last because it needs both number from the intent and the db that init opened.
        Category_Name();
    }


    /**
     * Starts a load only when no ad is loading or loaded, then hands off to loadtimer, which
     * re-checks after three seconds; with showInterstitial this repeats every three seconds until
     * an ad is ready.
     */
    private void startGame() {

        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);

        }
        loadtimer();
    }

    public void loadtimer(){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial();

            }
        }, 3000);
    }

    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            startGame();
        }
    }



    public void Category_Name(){

        // number comes straight from the intent extra and must be non-null, since toCharArray
        // would throw otherwise.
        char[] chars = number.toCharArray();

        // isnumber becomes true only when the last character is reached without a non-digit;
        // "5551234" gives true, "AD-BANK" stops at 'A' with false, and an empty string never
        // enters the loop, so it stays false.
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] < '0' || chars[i] > '9') {
                isnumber = false;
                break;
            } else {
                if (i == chars.length - 1) {
                    isnumber = true;
                }
            }
        }

        // Both branches make the same call, so the digit check does not change which rows are
        // loaded.
        if (isnumber) {
            getAllData(number);
        } else {
            getAllData(number);
        }
    }

    public void getAllData(String categoryNumber){

        // Each joined row is copied into a SortSMSDataModel built from sender id, body and time,
        // in that order. Rows are appended without clearing, so a second call would duplicate the
        // list.
        List<CategoriesModel> data = db.getJoinData(categoryNumber);

        for (int i = 0 ;i < data.size(); i++) {
            String senderId = data.get(i).getCatSenderId();
            String time = data.get(i).getCatSenderTimeandDate();
            String body = data.get(i).getCatSenderMessages();
            arrayListSms.add(new SortSMSDataModel(senderId, body, time));
        }
        searchRecyclerview.setLayoutManager(new WrapContentLinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false));
        searchMessagesAdapter = new SearchMessagesAdapter(SearchActivity.this, arrayListSms);
        if(searchMessagesAdapter!=null) {
            searchRecyclerview.setAdapter(searchMessagesAdapter);
            // Clearing the recycled view pool stops row views created for an earlier adapter from
            // being reused with this one.
            searchRecyclerview.getRecycledViewPool().clear();
            searchMessagesAdapter.notifyDataSetChanged();
        }
    }


    public void init() {
        mreltiveFullSearch = (RelativeLayout) findViewById(R.id.realtive_fullSearch);
        mRelativeLayoutSearch = (RelativeLayout) findViewById(R.id.rel_searchview);
        mRelativeLayoutSearchBack = (RelativeLayout) findViewById(R.id.searchview_back);
        mLinearLayoutSeachView = (LinearLayout) findViewById(R.id.searchviewlayout_searchlayout);
        mTextViewHeader = (TextView) findViewById(R.id.searchview_textview_header);
        editsearch = (EditText) findViewById(R.id.edit_search);
        searchRecyclerview = (RecyclerView) findViewById(R.id.search_recycleview);
        mrealtiveBack = (RelativeLayout) findViewById(R.id.rel_back);

        mrealtiveBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        db = new DatabaseHelper(getApplicationContext());

        current_time = SaveValues.getAppInstallTime(getApplicationContext(), "time");
        isFirstLogin = SaveValues.getisFirst(getApplicationContext(), "firstLogin");
        isNewCat = SaveValues.getCreateNewCat(getApplicationContext(), "newcat");
         mTextViewHeader.setText(category);

    }


    public void ClickOnSearch() {

        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The old adapter is filtered first, but it is replaced further down, so the list
                // that is shown comes from the new adapter built from mSubSearchSmodel.
                SearchMessagesAdapter.mSearchText = "";
                searchMessagesAdapter.getFilter().filter(s);
                // Both the term and each body are lowercased, so the match ignores case: "Bank"
                // matches a body that contains "your bank".
                String searchTerm = editsearch.getText().toString().toLowerCase();
                ArrayList<SortSMSDataModel> mSubSearchSmodel = new ArrayList<>();
                for (int i = 0; i < arrayListSms.size(); i++) {
                    try {
                        // If getBody throws, for example on a null body, the row is treated as
                        // having an empty body, so it appears only when the search term is also
                        // empty.
                        searchKey = arrayListSms.get(i).getBody().toLowerCase();

                    } catch (Exception e) {
                        searchKey = "";
                    }
                    if (searchKey.contains(searchTerm)) {
                        Spannable spanText = new SpannableStringBuilder(searchTerm);

                        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.RED);


                        // The search text is matched literally, not as a regular expression
                        Pattern pattern = Pattern.compile(Pattern.quote(spanText.toString()));
                        Matcher matcher = pattern.matcher(spanText.toString());
                        while (matcher.find()) {
                            spanText.setSpan(foregroundSpan, matcher.start(), matcher.end(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Adds the same object from arrayListSms, not a copy, so both lists share
                        // the message models.
                        mSubSearchSmodel.add(arrayListSms.get(i));
                    }
                }


                // A fresh adapter is built on every keystroke over just the matching rows, so the
                // full list is never changed by filtering.
                searchMessagesAdapter = new SearchMessagesAdapter(SearchActivity.this, mSubSearchSmodel);
                searchRecyclerview.setAdapter(searchMessagesAdapter);
                searchRecyclerview.getRecycledViewPool().clear();
                searchMessagesAdapter.notifyDataSetChanged();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mRelativeLayoutSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with an empty term, which matches every
                // row and restores the full list before the search bar is hidden.
                editsearch.setText("");
                mLinearLayoutSeachView.setVisibility(View.GONE);
            }
        });

        mRelativeLayoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows the search bar; the text watcher is already attached from onCreate.
                mLinearLayoutSeachView.setVisibility(View.VISIBLE);
            }
        });
    }



    @Override
    public void onBackPressed() {

            // Clears the shared highlight text before the activity closes, so the next screen that
            // uses SearchMessagesAdapter starts with an empty value.
            SearchMessagesAdapter.mSearchText = "";
            finish();
    }
}
