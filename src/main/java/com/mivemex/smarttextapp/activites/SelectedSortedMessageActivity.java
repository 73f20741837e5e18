/*
 * Shows the stored messages of one category as a selectable list and sends the picked phone
 * numbers on to the send screen. The category is chosen by the "number" and "category" extras.
 * CategoryAsyncTask reads the rows from DatabaseHelper off the main thread, and each finished load
 * builds a fresh SortestMessagesAdapter, switches between the list and the empty view, and wires
 * the select-all checkbox. Loads start from onResume, from a one-second delayed run in
 * onPostResume, and from the "call.promocode.action" broadcast. Selection state is shared through
 * static lists on SortestMessagesAdapter and static fields here, which the send, select-all and
 * getModel paths clear and refill in turn.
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

public class SelectedSortedMessageActivity extends AppCompatActivity {

    public String mParam1;
    public String mParam2;
    ImageView mimageSort;
    CheckBox mCheckboxAll;
    RelativeLayout imageSend, mrelativeHeader;
    public String isNewCat;
    String category_name, category_number;
    TextView mtextempty, textViewMessageName;
    RelativeLayout mbacklayout;
    RecyclerView recyclerView;
    Cursor cursor;
    ContentResolver contentResolver;
    EditText editTextSearch;
    RecyclerView.LayoutManager recylerViewLayoutManager;
    SortestMessagesAdapter adapter;
    long current_time;
    ArrayList<SortSMSDataModel> messageArrayList;
    DatabaseHelper db;
    Context context = this;
    public String temp;
    public String isFirstLogin;
    ArrayList<CategoriesModel> checkarraylist;
    SearchMessagesAdapter searchMessagesAdapter;
    /**
     * Static so other classes can read whether select-all is active; the send click resets it to
     * false and the select-all click sets or clears it.
     */
    public static boolean SelectAllcheck;
    int postion;
    public String timeAndDate;
    public String number;
    public String body;
    Dialog customProgress;
    AdView adView;
    LinearLayout mLinearLayoutBanner;
    List<MessageModel> contactslist;
    List<SecondSMSDataModel> smsList = new ArrayList<>();
    boolean isnumber = false;
    public static boolean SingleCheckBoxCheck = true;
    private ArrayList<PickedMobileModel> modelArrayList;
    /**
     * Pieces of the last comma-joined selection, kept static and rebuilt on every send click.
     */
    public static String[] numbersArray;
    /**
     * Holds the numbers passed to SendMessageActivity as the "numbersList" parcelable extra; it is
     * recreated in onCreate and cleared before each rebuild.
     */
    public static ArrayList<SelectedMobileModel> arrayListMobile;
    SortingUtil sortingutils = new SortingUtil();

    @Override
    public void onBackPressed() {
        // The dialog belongs to SortestMessageActivity and is static, so it is dismissed here
        // before this screen closes.
        if (SortestMessageActivity.dialog != null)
            SortestMessageActivity.dialog.dismiss();
        finish();
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_sorted);

        // Sets the shared category-editing flag to false each time this screen is created.
        GlobalVariable.isCatEditable = false;

        mLinearLayoutBanner = findViewById(R.id.selectedsortedactivity_linearlayout_ad);
        LoadBannerAdUtil.loadBannerAd(context, mLinearLayoutBanner, adView, SaveValues.get_BannerAdvertismeant_id(context, "Add_bannerId"));
        // adView is read back as the banner container's first child so that onPause, onResume and
        // onDestroy can reach it; they all null-check it.
        adView = (AdView) mLinearLayoutBanner.getChildAt(0);

        textViewMessageName = findViewById(R.id.textview_selected_message_name);
        messageArrayList = new ArrayList<>();
        mCheckboxAll = (CheckBox) findViewById(R.id.selectAll_checkbox);
        messageArrayList = new ArrayList<>();
        arrayListMobile = new ArrayList<>();
        // Registered on the application context; onDestroy unregisters it from that same context.
        getApplicationContext().registerReceiver(mBroadcastReceiver_1, new IntentFilter("call.promocode.action"));
        mrelativeHeader = (RelativeLayout) findViewById(R.id.relative_selectAll);
        Intent intent1 = getIntent();
        // category_number is the key for the database query and is saved as the sender id on send;
        // category_name is the title shown here.
        category_number = intent1.getStringExtra("number");
        category_name = intent1.getStringExtra("category");
        // Defaults to 0 when the extra is absent.
        postion = intent1.getIntExtra("postion", 0);
        mbacklayout = (RelativeLayout) findViewById(R.id.backLayout);
        textViewMessageName.setText(category_name);
        searchMessagesAdapter.mSearchText = "";
        current_time = SaveValues.getAppInstallTime(this, "time");
        contentResolver = getContentResolver();
        isFirstLogin = SaveValues.getisFirst(this, "firstLogin");
        isNewCat = SaveValues.getCreateNewCat(this, "newcat");
        mtextempty = (TextView) findViewById(R.id.empty_view);
        editTextSearch = (EditText) findViewById(R.id.edit_search);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview1);
        imageSend = (RelativeLayout) findViewById(R.id.sendImage);
        recylerViewLayoutManager = new LinearLayoutManager(this);
        db = new DatabaseHelper(this);
        checkarraylist = new ArrayList<>();
        mimageSort = (ImageView) findViewById(R.id.sortvalue);


        imageSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Select-all is reset to false before leaving, so it does not carry over into the
                // next screen.
                SelectAllcheck = false;
                SaveValues.setSenderid(getApplicationContext(), "sender", category_number);
                SaveValues.setSCategory(getApplicationContext(), "category", category_name);
                StringBuilder stringBuilder = new StringBuilder();
                // Builds a ", "-joined string of the selected numbers from the adapter's shared
                // list, in list order.
                for (SelectedMobileModel model : SortestMessagesAdapter.mobileArrayList) {
                    if (model.getSMobileNo().contains(model.getSMobileNo())) {
                        if (model.isSelected()) {
                            if (stringBuilder.length() > 0)
                                stringBuilder.append(", ");
                            stringBuilder.append(model.getSMobileNo());
                        }
                    }
                }
                arrayListMobile.clear();
                // With nothing selected the string is empty, and "".split(",") gives one empty
                // piece; the check below drops it, so arrayListMobile stays empty.
                numbersArray = stringBuilder.toString().split(",");
                for (int i = 0; i < numbersArray.length; i++) {
                    if (!numbersArray[i].equals("")) {
                        arrayListMobile.add(new SelectedMobileModel(numbersArray[i]));
                    }
                }
                Intent intent = new Intent(getApplicationContext(), SendMessageActivity.class);
                intent.putExtra("message", stringBuilder.toString());
                intent.putExtra("id", "1");
                intent.putParcelableArrayListExtra("numbersList", arrayListMobile);
                startActivity(intent);
                // The extras already hold their own list (arrayListMobile) and the string, so
                // clearing the adapter's list after startActivity does not change what the send
                // screen receives.
                SortestMessagesAdapter.mobileArrayList.clear();
            }
        });

        mbacklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SortestMessageActivity.dialog != null)
                    SortestMessageActivity.dialog.dismiss();
                finish();
            }
        });

        mimageSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the filter screen opens, so further taps do nothing while
                // it stays true.
                if (!SortestMessagesAdapter.isOnDetail) {
                    SortestMessagesAdapter.isOnDetail = true;
                    Intent intent = new Intent(getApplicationContext(), FilterdMessgeActivity.class);
                    intent.putExtra("category_number", category_number);
                    intent.putExtra("category_name", category_name);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * On the promocode broadcast, closes any progress dialog and, after a one-second delay,
     * reloads the category's messages.
     */
    BroadcastReceiver mBroadcastReceiver_1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissCustomProgress();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    dismissCustomProgress();
                    // From Honeycomb on, the task runs on the thread pool so it is not queued
                    // behind other AsyncTasks on the serial executor; older versions use plain
                    // execute().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new CategoryAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    else
                        new CategoryAsyncTask().execute();

                }
            }, 1000);
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Each return to the screen unticks select-all and drops the old list before the delayed
        // reload.
        mCheckboxAll.setChecked(false);
        messageArrayList = new ArrayList<>();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dismissCustomProgress();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new CategoryAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    new CategoryAsyncTask().execute();
            }
        }, 1000);
    }

    /**
     * Attaches the select-all listener. It is called after each load because the listener uses the
     * current adapter. The adapter's isChecking flag picks the branch: it either selects
     * everything and rebuilds the shared lists via getModel(true), or deselects everything and
     * empties the three shared adapter lists.
     */
    public void onCheckAllClick() {

        mCheckboxAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SortestMessagesAdapter.isChecking) {
                    mCheckboxAll.setChecked(true);
                    adapter.selectAll();
                    SelectAllcheck = true;
                    SingleCheckBoxCheck = true;
                    modelArrayList = getModel(true);
                } else {
                    adapter.dSelect();
                    mCheckboxAll.setChecked(false);
                    SortestMessagesAdapter.mobileArrayList.clear();
                    SortestMessagesAdapter.ArrayListPosition.clear();
                    SortestMessagesAdapter.Deletedarraylist.clear();
                    SelectAllcheck = false;
                }
            }
        });

    }


    /**
     * Loads one category's messages in doInBackground, then swaps them onto the screen in
     * onPostExecute. onPreExecute shows the progress dialog and onPostExecute closes it.
     */
    public class CategoryAsyncTask extends AsyncTask<String, String, String> {
        File path;
        ArrayList<SortSMSDataModel> loaded;

        protected void onPreExecute() {
            super.onPreExecute();
            // Any exception while showing the dialog is swallowed, so the load still proceeds.
            try {
                displayCustomProgress();

            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The rows are loaded into the task; onPostExecute hands them to the screen on the main
            // thread, so the list the current adapter shows is never changed here.
            loaded = db.getMessage(category_number);
            return null;
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        protected void onPostExecute(String result) {
            dismissCustomProgress();
            messageArrayList = loaded;
            // An empty result hides both the list and the select-all header and shows the
            // empty-state text instead.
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
            // A new adapter is built on every load, bound to the freshly loaded list and the
            // select-all checkbox.
            adapter = new SortestMessagesAdapter(getApplicationContext(), messageArrayList, mCheckboxAll);
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
                // Clears view holders cached from the previous adapter so none of them are reused
                // with the new data.
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
            }
            onCheckAllClick();

        }
    }

    private void displayCustomProgress() {
        // Each call creates a new dialog and stores it in customProgress, which
        // dismissCustomProgress later closes.
        customProgress = new Dialog(this);
        customProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgress.setContentView(R.layout.loading_layout);
        customProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageView = customProgress.findViewById(R.id.loadingimage);

        LoginActivity.PackageName = getPackageName();
        // Ion animates the loader GIF from the app's own drawable resource, addressed by an
        // android.resource URI built from the package name and the resource id.
        Ion.with(imageView).animateGif(AnimateGifMode.ANIMATE).load("android.resource://" + LoginActivity.PackageName + "/" + R.drawable.loader_sms_sorted).withBitmapInfo();
        // Cancelable, so the user can close the loader with back.
        customProgress.setCancelable(true);
        customProgress.show();
    }

    private void dismissCustomProgress() {
        if (customProgress != null) {
            customProgress.dismiss();
        }
    }

    /**
     * Builds one PickedMobileModel per loaded message, each with selection flag isSelect. It also
     * fills the adapter's shared lists with positions and copies of every message.
     */
    public ArrayList<PickedMobileModel> getModel(boolean isSelect) {
        SortestMessagesAdapter.mobileArrayList.clear();
        ArrayList<PickedMobileModel> list = new ArrayList<>();
        for (int i = 0; i < messageArrayList.size(); i++) {
            PickedMobileModel model = new PickedMobileModel();
            model.setSelected(isSelect);
            model.setContact(messageArrayList.get(i).getSelectedMessages());
            list.add(model);
            String contact = messageArrayList.get(i).getSelectedMessages();
            // The adapter's sortingArrayList gets a shallow copy of the loaded list; it is
            // reassigned on every pass, so the last copy is the one that remains.
            SortestMessagesAdapter.sortingArrayList = (ArrayList<SortSMSDataModel>) messageArrayList.clone();
            // Positions are only appended here, never cleared. For three messages, one call adds
            // entries 0, 1 and 2; the deselect branch of onCheckAllClick is what empties the list.
            SortestMessagesAdapter.ArrayListPosition.add(new ArrayListPositionModel(i));
            // Every pass appends this message's numbers to the shared list that mobileArrayList
            // names, so after the loop it holds the numbers of every message.
            SortestMessagesAdapter.mobileArrayList = sortingutils.getSortedArray(contact, isSelect);
            // Adds a fresh SortSMSDataModel copy of every field of this message to the shared
            // deleted list.
            SortestMessagesAdapter.Deletedarraylist.add(new SortSMSDataModel(messageArrayList.get(i).getNumber(), messageArrayList.get(i).getBody(), messageArrayList.get(i).getTimeandDate(), messageArrayList.get(i).getCategory(), messageArrayList.get(i).getMessageCount(), messageArrayList.get(i).getSelectedMessages()));

        }
        return list;
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Pauses the banner while the screen is hidden; onResume resumes it.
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
        // Starts a load immediately. onPostResume also schedules one a second later.
        new CategoryAsyncTask().execute();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        // Android throws IllegalArgumentException when a receiver is not registered; it is caught
        // here so destruction still reaches super.onDestroy().
        try {
            // The receiver was registered on the application context, so it has to be unregistered there
            if (mBroadcastReceiver_1 != null)
                getApplicationContext().unregisterReceiver(mBroadcastReceiver_1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

}
