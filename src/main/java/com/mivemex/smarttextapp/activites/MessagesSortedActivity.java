/*
 * Lists the messages filed under one category and lets the user pick some of them to send to.
 * onCreate wires the views and click handlers. Each onPostResume shows a loading dialog and, one
 * second later, starts CategoryAsyncTask, which reads the category's rows from DatabaseHelper off
 * the main thread and rebuilds the SortestMessagesAdapter with them. Selection state lives in
 * static lists on SortestMessagesAdapter and is shared by that adapter, getModel and the send
 * handler, which gathers the selected numbers and passes them to SendMessageActivity. A broadcast
 * with action "call.promocode.action" triggers the same delayed reload, and the receiver is
 * unregistered in onDestroy.
 */
package com.mivemex.smarttextapp.activites;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.adapters.SearchMessagesAdapter;
import com.mivemex.smarttextapp.adapters.SortestMessagesAdapter;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.ArrayListPositionModel;
import com.mivemex.smarttextapp.models.CategoriesModel;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.models.PickedMobileModel;
import com.mivemex.smarttextapp.models.SecondSMSDataModel;
import com.mivemex.smarttextapp.models.SelectedMobileModel;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.utils.GlobalVariable;
import com.mivemex.smarttextapp.utils.LoadBannerAdUtil;
import com.mivemex.smarttextapp.utils.SaveValues;
import com.mivemex.smarttextapp.utils.SortingUtil;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessagesSortedActivity extends AppCompatActivity {
    /*Recycler View*/
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recylerViewLayoutManager;
    /**
     * Numbers chosen for sending; rebuilt on each send click and passed to SendMessageActivity as
     * a parcelable list under "numbersList".
     */
    public static ArrayList<SelectedMobileModel> arrayListMobile;
    DatabaseHelper db;
    EditText editTextSearch;
    SortestMessagesAdapter adapter;
    long current_time;
    RelativeLayout imageSend;
    private ArrayList<PickedMobileModel> modelArrayList;
    ContentResolver contentResolver;
    public String isFirstLogin;
    public String isNewCat;
    TextView mtextempty;
    /*Add Arraylist*/
    public static String[] numbersArray;
    /**
     * Set true when the select-all box selects every row; the send click and the deselect branch
     * reset it to false.
     */
    public static boolean SelectAllcheck = false;
    public static boolean SingleCheckBoxCheck = true;
    /**
     * Rows of the current category; replaced wholesale by each finished CategoryAsyncTask and read
     * by getModel.
     */
    ArrayList<SortSMSDataModel> messageArrayList;
    public String mParam1;
    public String mParam2;
    public String body;
    public String temp;
    public String timeAndDate;
    boolean isnumber = false;
    SortingUtil sortingutils = new SortingUtil();
    ImageView mimageSort;
    CheckBox mCheckboxAll;
    List<MessageModel> contactslist;
    /**
     * Category identifier and name, taken from the intent extras "number" and "category" or, when
     * arriving from SelectedMessageActivity, from its static fields.
     */
    String category_number;
    String category_name;
    ArrayList<CategoriesModel> checkarraylist;
    /**
     * Loading dialog; only the most recently created one is held, so dismissCustomProgress closes
     * that one.
     */
    Dialog customProgress;
    int postion;
    TextView textViewMessageName;
    RelativeLayout mrelativeHeader;
    /*Back Layout*/
    RelativeLayout mbacklayout;
    LinearLayout mLinearLayoutBanner;
    Cursor cursor;
    public String number;
    AdView adView;
    SearchMessagesAdapter searchMessagesAdapter;
    Context context = MessagesSortedActivity.this;
    List<SecondSMSDataModel> smsList = new ArrayList<>();

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_sorted);
        GlobalVariable.isCatEditable=false;
        mLinearLayoutBanner = (LinearLayout) findViewById(R.id.messagesortedactivity_linearlayout_ad);
        LoadBannerAdUtil.loadBannerAd(context, mLinearLayoutBanner, adView, SaveValues.get_BannerAdvertismeant_id(context, "Add_bannerId"));
        // The AdView is taken as the banner layout's first child after loading; it is null if the
        // layout has no child, hence the null checks in the lifecycle methods.
        adView = (AdView) mLinearLayoutBanner.getChildAt(0);

        textViewMessageName = (TextView) findViewById(R.id.textview_selected_message_name);
        messageArrayList = new ArrayList<>();

        mCheckboxAll = (CheckBox) findViewById(R.id.selectAll_checkbox);
        messageArrayList = new ArrayList<>();
        arrayListMobile = new ArrayList<>();

        /*Receiver reloading the messages*/
        getApplicationContext().registerReceiver(mBroadcastReceiver_1, new IntentFilter("call.promocode.action"));

        /*Intents*/
        Intent intent = getIntent();
        // Missing extras give null strings and a position of 0.
        category_number = intent.getStringExtra("number");
        category_name = intent.getStringExtra("category");
        postion = intent.getIntExtra("postion", 0);
        mbacklayout = (RelativeLayout)findViewById(R.id.backLayout);

        // When SelectedMessageActivity has set its flag, its static category values override the
        // intent extras.
        if (SelectedMessageActivity.isComingFromSelectedMessage) {
            category_name = SelectedMessageActivity.category_name;
            category_number = SelectedMessageActivity.category_number;

        }

        /*Header TextView*/
        mrelativeHeader=(RelativeLayout)findViewById(R.id.relative_selectAll);
        textViewMessageName.setText(category_name);
        searchMessagesAdapter.mSearchText="";

        /*SaveValues*/
        current_time = SaveValues.getAppInstallTime(MessagesSortedActivity.this, "time");
        contentResolver = getContentResolver();
        isFirstLogin = SaveValues.getisFirst(MessagesSortedActivity.this, "firstLogin");
        isNewCat = SaveValues.getCreateNewCat(MessagesSortedActivity.this, "newcat");

        /*Other Layout Ids*/
        mtextempty = (TextView)findViewById(R.id.empty_view);
        editTextSearch = (EditText) findViewById(R.id.edit_search);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview1);

        imageSend = (RelativeLayout) findViewById(R.id.sendImage);


        /*Implement Recycler View*/
        recylerViewLayoutManager = new LinearLayoutManager(MessagesSortedActivity.this);

        db = new DatabaseHelper(MessagesSortedActivity.this);

        /*ArrayList with SelectAll functionality*/
        checkarraylist = new ArrayList<>();
        mimageSort = (ImageView) findViewById(R.id.sortvalue);
        /*Send SMS*/
        imageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectAllcheck = false;
                // The category's identifier and name are saved in SaveValues before the send
                // screen starts.
                SaveValues.setSenderid(getApplicationContext(), "sender", category_number);
                SaveValues.setSCategory(getApplicationContext(), "category", category_name);


                StringBuilder addedNumbers = new StringBuilder();
                // Only entries whose isSelected is true are appended, joined with ", "; for
                // example selected numbers A and B give "A, B".
                for (SelectedMobileModel model : SortestMessagesAdapter.mobileArrayList) {
                    String contacts = model.getSMobileNo();
                    if (contacts.contains(model.getSMobileNo()) && model.isSelected()) {
                        if (addedNumbers.length() > 0) {
                            addedNumbers.append(", ");
                        }
                        addedNumbers.append(model.getSMobileNo());
                    }
                }
                arrayListMobile.clear();
                // With nothing selected the builder is empty, split yields a single empty string,
                // and the check below drops it, so an empty list is sent.
                numbersArray = addedNumbers.toString().split(",");
                for (int i = 0; i < numbersArray.length; i++) {
                    if (!numbersArray[i].equals("")) {
                        arrayListMobile.add(new SelectedMobileModel(numbersArray[i]));
                    }
                }

                Intent intent = new Intent(getApplicationContext(), SendMessageActivity.class);
                // The joined text travels as "message" alongside the parcelable list, with "id"
                // set to "1".
                intent.putExtra("message", addedNumbers.toString());
                intent.putExtra("id", "1");
                intent.putParcelableArrayListExtra("numbersList", arrayListMobile);
                startActivity(intent);

                // The shared selection is cleared once the send screen is started, so returning
                // here begins with no numbers picked.
                SortestMessagesAdapter.mobileArrayList.clear();
            }

        });
        mbacklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /*SelectAll and DeSelectAll Functionality*/
        mCheckboxAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's isChecking flag decides between select-all and deselect-all, not
                // the checkbox's own state. The checkbox is then forced to match.
                // Until the delayed load builds the adapter there are no rows to select.
                if (adapter == null) {
                    mCheckboxAll.setChecked(false);
                    return;
                }
                // Select-all branch: getModel(true) refills the adapter's static lists from
                // messageArrayList.
                if (SortestMessagesAdapter.isChecking) {
                    mCheckboxAll.setChecked(true);
                    adapter.selectAll();
                    SelectAllcheck = true;
                    SingleCheckBoxCheck = true;
                    modelArrayList = getModel(true);
                } else {
                    // Deselect branch: all three static selection lists are emptied, so no earlier
                    // pick survives.
                    adapter.dSelect();
                    mCheckboxAll.setChecked(false);
                    SortestMessagesAdapter.mobileArrayList.clear();
                    SortestMessagesAdapter.ArrayListPosition.clear();
                    SortestMessagesAdapter.Deletedarraylist.clear();
                    SelectAllcheck = false;
                }
            }
        });

        mimageSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared flag keeps repeated taps from starting the filter screen more than
                // once; the detail screen resets it on back.
                if(!SortestMessagesAdapter.isOnDetail) {
                    SortestMessagesAdapter.isOnDetail = true;
                    Intent intent=new Intent(getApplicationContext(),FilterdMessgeActivity.class);
                    intent.putExtra("category_number",category_number);
                    intent.putExtra("category_name",category_name);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // This runs on every return to the foreground, so the list is reloaded from the database
        // each time; the select-all box is unchecked straight away, before the reload finishes.
        displayCustomProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissCustomProgress();
                // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a serial
                // executor, so the thread pool is requested to let this load run alongside other
                // tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new CategoryAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new CategoryAsyncTask().execute();
                }
            }
        }, 1000);
        mCheckboxAll.setChecked(false);
    }

    private void displayCustomProgress() {
        // A new dialog is built on each call; the title bar is removed and the window made
        // transparent so only the loading image shows.
        customProgress = new Dialog(context);
        customProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgress.setContentView(R.layout.loading_layout);
        //Transparent Background
        customProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView loadingView = (ImageView) customProgress.findViewById(R.id.loadingimage);
        // load the loading gif from the app resources.
        LoginActivity.PackageName = context.getPackageName();
        // The gif is addressed as an android.resource URI built from the package name and the
        // drawable's resource id, and Ion animates it in the ImageView.
        Ion.with(loadingView).animateGif(AnimateGifMode.ANIMATE).load("android.resource://" + LoginActivity.PackageName + "/" + R.drawable.loading).withBitmapInfo();
        // Being cancelable, the dialog can be closed with the back key before the delayed
        // dismissal.
        customProgress.setCancelable(true);
        customProgress.show();
    }

    private void dismissCustomProgress() {
        if (customProgress != null) {
            customProgress.dismiss();
        }
    }

    /*SelectAll and Deselect Method*/
    public ArrayList<PickedMobileModel> getModel(boolean isSelect) {
        // Every loaded row is marked with isSelect and mirrored into the adapter's static lists.
        // For each row i, position i goes into ArrayListPosition and a copy of the row into
        // Deletedarraylist; sortingArrayList receives a clone of the whole list, and
        // mobileArrayList is replaced by what SortingUtil.getSortedArray returns for that row's
        // selected messages. These lists are appended to here and cleared by the deselect branch;
        // with three rows, ArrayListPosition gains 0, 1 and 2. One PickedMobileModel per row is
        // returned.
        SortestMessagesAdapter.mobileArrayList.clear();
        ArrayList<PickedMobileModel> list = new ArrayList<>();
        for (int i = 0; i < messageArrayList.size(); i++) {
            PickedMobileModel model = new PickedMobileModel();
            model.setSelected(isSelect);
            model.setContact(messageArrayList.get(i).getSelectedMessages());
            list.add(model);
            String contact = messageArrayList.get(i).getSelectedMessages();
            SortestMessagesAdapter.sortingArrayList = (ArrayList) messageArrayList.clone();
            SortestMessagesAdapter.ArrayListPosition.add(new ArrayListPositionModel(i));
            SortestMessagesAdapter.mobileArrayList = sortingutils.getSortedArray(contact, isSelect);
            SortestMessagesAdapter.Deletedarraylist.add(new SortSMSDataModel(messageArrayList.get(i).getNumber(), messageArrayList.get(i).getBody(), messageArrayList.get(i).getTimeandDate(), messageArrayList.get(i).getCategory(), messageArrayList.get(i).getMessageCount(), messageArrayList.get(i).getSelectedMessages()));
        }
        return list;
    }

    /*Loads the category's messages from the database in the background*/

    public class CategoryAsyncTask extends AsyncTask<String, String, String> {

        File path;
        /**
         * Rows fetched on the background thread and read by onPostExecute on the main thread.
         */
        ArrayList<SortSMSDataModel> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // The rows are loaded into the task; onPostExecute hands them to the screen on the main
            // thread, so the list the current adapter shows is never changed here.
            loaded = db.getMessage(category_number);

            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            // messageArrayList now refers to the freshly loaded rows, so later getModel calls work
            // on them.
            messageArrayList = loaded;
            // An empty result hides the list and the select-all header and shows the empty-text
            // view; otherwise the reverse.
            if (messageArrayList.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                mtextempty.setVisibility(View.VISIBLE);
                mrelativeHeader.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                mtextempty.setVisibility(View.GONE);
                mrelativeHeader.setVisibility(View.VISIBLE);
            }
            recyclerView.setLayoutManager(recylerViewLayoutManager);

            // A new adapter is made for every load and given the select-all checkbox; clearing the
            // recycled view pool keeps view holders from the previous adapter from being reused
            // for the new rows.
            adapter = new SortestMessagesAdapter(getApplicationContext(), messageArrayList, mCheckboxAll);
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }


    /*Receivers*/
    BroadcastReceiver mBroadcastReceiver_1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The reload after a broadcast waits one second and, like onPostResume, prefers the
            // thread pool executor, but no progress dialog is shown for it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new CategoryAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new CategoryAsyncTask().execute();
                    }

                }
            }, 1000);


        }
    };

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it only runs
        // while the activity is in the foreground.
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
        // The receiver was registered on the application context, so it is unregistered there;
        // IllegalArgumentException, which is thrown when the receiver is not registered, is caught
        // and printed.
        try {
            if (mBroadcastReceiver_1 != null)
                getApplicationContext().unregisterReceiver(mBroadcastReceiver_1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
