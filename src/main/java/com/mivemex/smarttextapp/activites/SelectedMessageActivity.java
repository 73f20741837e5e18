/*
 * Shows the SMS messages of one sender, passed in as the "number" and "category" extras, and
 * drives the export and sorting of stored messages. Each onPostResume runs CategoryAsyncTask,
 * which on a worker thread reads matching inbox rows, stores any the database lacks, then reads
 * the sender's joined rows back for MessageAdapter on the UI thread. The popup menu opens the
 * inbox screen, uploads every contact's stored messages and opens the returned spreadsheet, or
 * counts selected values in messages before opening MessagesSortedActivity. isClick carries a
 * pending action through permission requests, and scrolling to the end pages older messages in
 * through loadMore.
 */
package com.mivemex.smarttextapp.activites;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdView;
import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.adapters.MessageAdapter;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.CategoriesModel;
import com.mivemex.smarttextapp.models.ContactListModel;
import com.mivemex.smarttextapp.models.FilterdModel;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.models.SecondSMSDataModel;
import com.mivemex.smarttextapp.models.SelectedMobileModel;
import com.mivemex.smarttextapp.models.SendersIdModel;
import com.mivemex.smarttextapp.models.ServerMessageModel;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.models.SortedSendToServerModel;
import com.mivemex.smarttextapp.utils.AppStatus;
import com.mivemex.smarttextapp.utils.GlobalVariable;
import com.mivemex.smarttextapp.utils.LoadBannerAdUtil;
import com.mivemex.smarttextapp.utils.SaveValues;
import com.mivemex.smarttextapp.utils.SimpleUtility;
import com.mivemex.smarttextapp.utils.SortingUtil;
import com.mivemex.smarttextapp.utils.SyncService;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields are public static, so their values are shared with other classes and outlive this
 * instance; each onCreate overwrites category_number and category_name, and SendMesssagesTask
 * rewrites numbersArray and clears arrayListMobile.
 */
public class SelectedMessageActivity extends AppCompatActivity {
    String categoryName;
    DatabaseHelper db;
    String message;


    CardView imagesearch;

    /**
     * senderId is reused as scratch by SendMesssagesTask and by the loadMore response, so it holds
     * whichever sender was handled last.
     */
    String senderId;

    String sendermessage, senderName;

    Context context = this;

    List<MessageModel> contacts;

    public static ArrayList<SelectedMobileModel> arrayListMobile;

    public static String[] numbersArray;

    private String mobile;
    /**
     * Set from the "category" extra; it is shown as the title and stored as the name with every
     * sender, category and sort-server row that getAllData adds.
     */
    public static String category_name;
    TextView textViewMessageName;
    /**
     * Set from the "number" extra; it is the address suffix for the inbox query, the sender key
     * for database reads and writes here, and the SenderId sent by loadMore.
     */
    public static String category_number;
    RelativeLayout mbacklayout;
    RecyclerView.LayoutManager recylerViewLayoutManager;

    List<MessageModel> contact_list = new ArrayList<>();
    public String timeAndDate;
    private String mcategory;
    List<MessageModel> contactslist;
    private String mbody;
    private String mnumber;
    private String mcontact;
    /**
     * One request code covers both permissions; onRequestPermissionsResult reacts only to this
     * value.
     */
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 0;
    ContentResolver contentResolver;


    /**
     * sendMessage sets this to true just before starting MessagesSortedActivity.
     */
    public  static boolean isComingFromSelectedMessage =false;

    ArrayList<CategoriesModel> checkarraylist;
    public String isFirstLogin;
    public String temp;
    /**
     * loadMore builds a new Volley queue on each call and stores it here.
     */
    RequestQueue lazyloadingDataRequestQueue;
    long current_time;
    long currentTime;
    RecyclerView recyclerView;
    public String isNewCat;
    RelativeLayout mRelativeLayoutPopupMenu;
    private String stime;
    List<MessageModel> contactList;
    EditText editTextSearch;
    TextView mtextempty;
    int postion;
    String messageSendTime,messageSendCount,messageSelected,messageSorted;
    public String number;
    public String body;
    public static Dialog dialog;
    String refreshToken;
    String senderTime;
    String senderMessageSendTime;
    /**
     * Filled by every loadMore response and not cleared in this class, so each page re-checks
     * earlier pages' messages with checkCategory before adding any.
     */
    ArrayList<ServerMessageModel> arrayListMessage = new ArrayList<ServerMessageModel>();
    /**
     * mobileNumbersCountArrayList and mobileArrayListSelected are parallel: index i holds a
     * distinct selected value and how many rows carried it, as built in SendMesssagesTask.
     */
    ArrayList<Integer> mobileNumbersCountArrayList;
    ArrayList<Integer> arraylistSortedSendCount=new ArrayList<>();
    ArrayList<String> mobileArrayListSelected;
    /**
     * arraylistSortedSelected, arraylistSortedSendCount and arraylistSortedTime are rebuilt for
     * each category object in a loadMore response and read together by index.
     */
    ArrayList<String> arraylistSortedSelected= new ArrayList<>();
    ArrayList<String> arraylistSortedTime= new ArrayList<>();
    ArrayList<SortSMSDataModel> messageArrayList;
    private String strSuccess;
    public String mParam2;
    public String mUserType;

    /**
     * The adapter's backing list. Its contents are replaced in CategoryAsyncTask.onPostExecute and
     * in the loadMore response, the search button empties it, and loadMore appends an extra
     * loading row while a page is in flight.
     */
    ArrayList<SortSMSDataModel> arrayListsms;

    /**
     * Filled by getAllData on CategoryAsyncTask's worker thread. onPostExecute copies it into
     * arrayListsms, which the shown adapter holds, on the UI thread.
     */
    ArrayList<SortSMSDataModel> arrayListLoaded = new ArrayList<>();

    /**
     * Per-sender scratch in SendMesssagesTask: messages whose extracted digits are at least 10
     * characters long, each with its comma-separated selected values.
     */
    ArrayList<SortSMSDataModel> arrayListsorted ;

    Dialog customProgress;
    boolean isnumber = false;
    /**
     * Pending menu action: "Excel" or "send" while permissions are being asked for, then "" once
     * onRequestPermissionsResult has run it.
     */
    String isClick = "";
    SortingUtil sortingutils;
    Cursor cursor;
    ArrayList<SortSMSDataModel> arrayListSms;
    /**
     * Rows from the sort-server table, rebuilt at the start of PostDataFromServerTask and of
     * SendMesssagesTask.
     */
    ArrayList<SortSMSDataModel> arrayListServerSort = new ArrayList<>();
    List<SecondSMSDataModel> smsList;
    MessageAdapter messageAdapter;
    /**
     * arraySmslist has one row per message and selected value; selectedSmslist has one row per
     * distinct value with its count.
     */
    ArrayList<SortSMSDataModel> arraySmslist;
    ArrayList<SortSMSDataModel> selectedSmslist;
    ArrayList<ContactListModel> contactGrouplist;
    ArrayList<FilterdModel> arrayList;
    int messageSCount;
    LinearLayout mLinearLayoutBanner;
    AdView adView;

    /**
     * Runs after every resume, including the first start and returns from SearchActivity or
     * MessagesSortedActivity, so the list is reloaded from the inbox and database each time.
     * THREAD_POOL_EXECUTOR lets it run alongside tasks started with execute(), which share the
     * serial executor.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        CategoryAsyncTask categoryAsyncTask = new CategoryAsyncTask();
        categoryAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Reads the extras, creates the lists the tasks reuse and wires the listeners; messages are
     * loaded by onPostResume, not here. contactList is read once here, so contacts that loadMore
     * adds later are left out of both tasks until the activity is created again.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_message);
        smsList = new ArrayList<>();
        checkarraylist = new ArrayList<>();
        sortingutils = new SortingUtil();
        arrayListSms = new ArrayList<>();
        contactGrouplist = new ArrayList<>();
        arrayList= new ArrayList<>();
        arrayListsorted= new ArrayList<>();
        arrayListsms = new ArrayList<>();
        arraySmslist=new ArrayList<>();
        selectedSmslist=new ArrayList<>();
        // Resets the shared isCatEditable flag every time this screen is created.
        GlobalVariable.isCatEditable = false;

        mLinearLayoutBanner = (LinearLayout) findViewById(R.id.selectedmessageactivity_linearlayout_ad);
        // Fills the banner container using the banner id saved under "Add_bannerId".
        LoadBannerAdUtil.loadBannerAd(context,mLinearLayoutBanner, adView, SaveValues.get_BannerAdvertismeant_id(context, "Add_bannerId"));

        textViewMessageName = (TextView) findViewById(R.id.textview_selected_message_name);

        Intent intent = getIntent();
        // Callers must pass "number", since Category_Name calls toCharArray on it; a missing
        // "postion" gives 0.
        category_number = intent.getStringExtra("number");
        category_name = intent.getStringExtra("category");
        postion = intent.getIntExtra("postion", 0);
        mbacklayout = (RelativeLayout) findViewById(R.id.backLayout);




        textViewMessageName.setText(category_name);
        SaveValues.getAdmin_email(context, "adminemail");

        refreshToken = SaveValues.getRefreshToken(SelectedMessageActivity.this, "refreshToken");

        // The saved install time and the first-login and new-category values are read once here.
        current_time = SaveValues.getAppInstallTime(SelectedMessageActivity.this, "time");
        contentResolver = getContentResolver();
        isFirstLogin = SaveValues.getisFirst(SelectedMessageActivity.this, "firstLogin");
        isNewCat = SaveValues.getCreateNewCat(SelectedMessageActivity.this, "newcat");

        mtextempty = (TextView) findViewById(R.id.empty_view);
        mRelativeLayoutPopupMenu = (RelativeLayout) findViewById(R.id.popup_menu);
        editTextSearch = (EditText) findViewById(R.id.edit_search);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview1);
        imagesearch =(CardView) findViewById(R.id.serarch_img);
        recylerViewLayoutManager = new LinearLayoutManager(this);
        db = new DatabaseHelper(this);
        mUserType = SaveValues.getsetUSerType(context, "type");
        mobile = SaveValues.getMobileNumber(context, "mobile");
        mobileNumbersCountArrayList = new ArrayList<>();
        mobileArrayListSelected = new ArrayList<>();
        messageArrayList = new ArrayList<SortSMSDataModel>();
        arrayListMobile = new ArrayList<SelectedMobileModel>();
        db=new DatabaseHelper(context);
        // The contacts list that drives both the export and the send tasks, one entry per stored
        // sender.
        contactList= db.getAllContacts();

        onPopupMenuClick();
        onBackClick();
        onSearchListener();

    }

    /**
     * Opens SearchActivity for this category. arrayListsms is emptied first, and onPostResume
     * fills it again when the user comes back.
     */
    public void onSearchListener(){
        imagesearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent =new Intent(SelectedMessageActivity.this,SearchActivity.class);
                intent.putExtra("category_number", category_number);
                intent.putExtra("category_name", category_name);
                arrayListsms.clear();
                startActivity(intent);

            }
        });
    }

    /**
     * Back also dismisses AllMessageActivity's static dialog if it exists, then closes this
     * screen.
     */
    public void onBackClick() {
        mbacklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AllMessageActivity.dialog != null) {
                    AllMessageActivity.dialog.dismiss();
                }
                finish();
            }
        });
    }

    /**
     * A new PopupMenu is built on every tap, anchored to the menu view.
     */
    public void onPopupMenuClick() {

        mRelativeLayoutPopupMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PopupMenu popupMenu = new PopupMenu(context, mRelativeLayoutPopupMenu);
                popupMenu.getMenuInflater().inflate(R.menu.option_menu, popupMenu.getMenu());


                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.menu1:
                                // Finishing here keeps this screen off the back stack once the
                                // inbox screen is open.
                                Intent intent = new Intent(getApplicationContext(), InboxMessageActivity.class);
                                startActivity(intent);
                                finish();
                                break;

                            case R.id.menu2:
                                // isClick is set before the permission check so a granted request
                                // can resume the export. Below API 23 permissions are granted at
                                // install, so the check is skipped.
                                isClick = "Excel";
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkAndRequestPermissions()) {
                                    getDataFromServer();
                                }
                                break;

                            case R.id.menu3:
                                isClick = "send";
                                // SendMesssagesTask saves "true" under is_Sort after processing
                                // the table, so any non-empty value goes straight to sendMessage;
                                // otherwise the task runs first and calls sendMessage when done.
                                // Both version branches apply the same rule.
                                String is_sort=SaveValues.get_Is_Sort(SelectedMessageActivity.this,"is_Sort");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (checkAndRequestPermissions()) {
                                        if(!is_sort.equalsIgnoreCase("")){
                                            sendMessage();
                                        }else{
                                            new SendMesssagesTask().execute();
                                         }
                                    }
                                } else {
                                    if(!is_sort.equalsIgnoreCase("")){
                                        sendMessage();
                                    }else{
                                        new SendMesssagesTask().execute();
                                    }
                                }
                                break;

                        }
                        // Returning true marks every item click as handled, even an unmatched id.
                        return true;
                    }
                });

                popupMenu.show();


            }
        });

    }

    // Checks whether the category number is purely numeric, then loads its messages
    public void Category_Name() {

        // isnumber ends true only when every character is a digit, codes 48 to 57. Example
        // "56767": each character passes and the last index sets true; "AD-BANK": 'A' is 65, so it
        // sets false and stops. An empty string skips the loop and leaves isnumber as it was. Runs
        // on CategoryAsyncTask's worker thread.
        char[] ch = category_number.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            int ascii = ch[i];
            if (ascii >= 48 && ascii <= 57) {
                if (i == ch.length - 1) {
                    isnumber = true;
                }
            } else {
                isnumber = false;
                break;
            }
        }
        // The messages are loaded whatever the digit check found.
        getAllData(category_number);

    }

    /**
     * Runs on the worker thread. It reads the inbox rows for the address, stores any that the
     * database lacks, then leaves the sender's joined database rows in arrayListLoaded for
     * onPostExecute.
     */
    public void getAllData(String address) {

        Uri uri = Uri.parse("content://sms/inbox");
        String[] reqCols = new String[]{"_id", "address", "body", "date"};
        // The pattern "%" + address matches any sender ending with the value, so "12345" also
        // matches "+9112345", and a % or _ inside the value acts as a wildcard.
        cursor = contentResolver.query(uri, reqCols, "address Like ?", new String[]{"%" + address}, null);
        // Cleared first so repeated resumes do not stack rows.
        smsList.clear();

        // A managed cursor has its lifecycle tied to the activity.
        startManagingCursor(cursor);

        if (cursor.moveToFirst()) { // must check the result to prevent exception

            // Walks exactly getCount rows from the first. The date column is kept as the
            // provider's text form, epoch milliseconds, and later serves as the message key.
            for (int i = 0; i < cursor.getCount(); i++) {
                SecondSMSDataModel obj = new SecondSMSDataModel();
                obj.setDateAndTime(cursor.getString(cursor.getColumnIndexOrThrow("date")).toString());
                obj.setBody(cursor.getString(cursor.getColumnIndexOrThrow("body")).toString());
                obj.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("address")).toString());
                smsList.add(obj);
                cursor.moveToNext();

            }

        }
        // arrayListLoaded is first used as a scratch copy of the inbox rows. It is cleared again
        // once they are stored, and what is shown comes from the database join instead.
        arrayListLoaded.clear();
        // The fields body, number and timeAndDate end holding the last inbox row.
        for (int a = 0; a < smsList.size(); a++) {
            body = smsList.get(a).getBody();
            number = smsList.get(a).getNumber();
            timeAndDate = smsList.get(a).getDateAndTime();
            arrayListLoaded.add(new SortSMSDataModel(number, body, timeAndDate));

        }

        for (int j = 0; j < arrayListLoaded.size(); j++) {

            // The check uses only category_number, not the row, so the same test repeats for every
            // row.
            if (db.checkSenderId(category_number) == 0) {
                db.addSenders_id(new SendersIdModel(category_number, category_name));
            }

           String cTime = arrayListLoaded.get(j).getTimeandDate();
            // A category row is keyed by receive time and sender and starts with status "new"; the
            // check keeps repeated resumes from inserting it again.
            if (db.checkCategory(cTime, category_number) == 0) {

                db.addCategories(new CategoriesModel(arrayListLoaded.get(j).getTimeandDate(), category_number, category_name, arrayListLoaded.get(j).getBody(), "new"));

            }
            // The sort-server row is checked by receive time alone; these rows feed the export and
            // the send task.
            if (db.check_Sorted_SendersServer(cTime) == 0) {
                db.addSenderSortServer(new SortedSendToServerModel(cTime, category_number, category_name, arrayListLoaded.get(j).getBody()));
            }
            db.close();
        }
        arrayListLoaded.clear();
        // The displayed list comes from the join for this sender, so it also holds messages that
        // loadMore stored from the server. This local list hides the contactslist field.
        List<CategoriesModel> contactslist = db.getJoinData(category_number);
        for (int k = 0; k < contactslist.size(); k++) {

            String mCatSenderId = contactslist.get(k).getCatSenderId();
            String mCatSenderTimeandDate = contactslist.get(k).getCatSenderTimeandDate();
            String mCatSenderMessages = contactslist.get(k).getCatSenderMessages();

            arrayListLoaded.add(new SortSMSDataModel(mCatSenderId, mCatSenderMessages, mCatSenderTimeandDate));


        }


    }

    /**
     * Asks only for the permissions still missing and returns true only when SEND_SMS and
     * WRITE_EXTERNAL_STORAGE are both held. Example: SMS granted, storage not: the request array
     * is just WRITE_EXTERNAL_STORAGE and the method returns false, so the caller stops and
     * onRequestPermissionsResult continues the action. The cast works because context is this
     * activity.
     */
    public boolean checkAndRequestPermissions() {
        int sendSMSPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS);
        int writeExternelPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (sendSMSPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }

        if (writeExternelPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(((Activity) context), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUEST_SEND_SMS);
            return false;
        }

        return true;
    }

    /**
     * Resumes the action in isClick once both permissions are held. For "send" it always runs
     * SendMesssagesTask, even when is_Sort is already set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSIONS_REQUEST_SEND_SMS) {
            Map<String, Integer> perms = new HashMap<>();

            // Seeding both entries with PERMISSION_GRANTED makes a permission that was not part of
            // this request count as granted. Example: storage was already granted, only SEND_SMS
            // was asked for, the result arrays hold one entry, and the storage check still passes.
            perms.put(Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // An empty result means the request was interrupted; nothing happens and isClick keeps
            // its value.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    // permissions and grantResults are parallel arrays.
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    if (isClick.equalsIgnoreCase("send")) {
                        new SendMesssagesTask().execute();
                        isClick = "";
                    } else if (isClick.equalsIgnoreCase("Excel")) {
                        getDataFromServer();
                        isClick = "";
                    }

                } else {
                    // The rationale dialog appears only while the system still allows asking;
                    // after a permanent refusal nothing is shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context), Manifest.permission.SEND_SMS) || ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showDialogOK(getString(R.string.permissionforreadingandsendingmess),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // OK asks again, and a later grant still finds
                                                // isClick set.
                                                checkAndRequestPermissions();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:

                                                break;
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }


    /**
     * Static, so it needs a context to show in. It is not cancelable and its window background is
     * transparent, so only the OK area in the layout closes it.
     */
    public static void errorDialog(Context context, String errorMessage) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_error_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView errorText = (TextView) dialog.findViewById(R.id.okerror_dialog_detail_textview);
        errorText.setText(errorMessage);
        RelativeLayout okAction = (RelativeLayout) dialog.findViewById(R.id.error_dialog_relative_ok);
        okAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Each call creates a new dialog and overwrites customProgress, so dismissCustomProgress
     * closes only the latest one. The animated GIF is loaded by Ion from an android.resource URI
     * built from the package name and drawable id, and Back cancels the dialog.
     */
    private void displayCustomProgress(){
        customProgress = new Dialog(context);
        customProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgress.setContentView(R.layout.loading_layout);
        customProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imageview =(ImageView) customProgress.findViewById(R.id.loadingimage);

        // Also stores the package name in LoginActivity's static field.
        LoginActivity.PackageName = context.getPackageName();
        Ion.with(imageview).animateGif(AnimateGifMode.ANIMATE).load("android.resource://"+LoginActivity.PackageName+"/"+R.drawable.loading3).withBitmapInfo();
        customProgress.setCancelable(true);
        customProgress.show();
    }
    /**
     * The null check covers calls made before any progress dialog was shown.
     */
    private void dismissCustomProgress(){
        if(customProgress!=null){
            customProgress.dismiss();
        }
    }
    /**
     * Uploads only when AppStatus reports a connection; otherwise an error dialog is shown and
     * nothing is sent.
     */
    private void getDataFromServer() {
        if (AppStatus.getInstance(context).isOnline()) {
            PostDataFromServerTask postdatafromserver = new PostDataFromServerTask();
            postdatafromserver.execute();
        } else {
            SortingUtil.errorDialog(context, getString(R.string.checkconnection), "Error");
        }

    }

    /**
     * Sets both static flags before the launch so MessagesSortedActivity can read them; this
     * screen stays open underneath.
     */
    public void sendMessage() {
        SortestMessageActivity.comingfromSortestMessageActivity = true;
        Intent intent = new Intent(context, MessagesSortedActivity.class);
        isComingFromSelectedMessage =true;
        context.startActivity(intent);

    }

    /**
     * Uploads every contact's stored messages and, on the expected reply, opens the spreadsheet at
     * the returned url. onPreExecute shows nothing, and onPostExecute closes SortingUtil's
     * progress dialog.
     */
    class PostDataFromServerTask extends AsyncTask<String, String, String> {

        /**
         * The field initializer runs when the task is created in getDataFromServer, so the auth
         * value is read on the UI thread.
         */
        final String Auth = SaveValues.getAuth(context, "Auth");


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected void onProgressUpdate(String... values) {
        }


        File path;

        String  methodName="/add_to_excel";

        @Override
        protected String doInBackground(String... args) {

            // With an empty sort-server table nothing is uploaded and the task returns directly.
            int sortestMessageSize = db.getAllSortedSendToServer().size();
            if (sortestMessageSize > 0) {
                arrayListServerSort.clear();
                // arrayListServerSort collects the rows of each contact in contactList order.
                for (int i = 0; i < contactList.size(); i++) {
                    String mSenderId = contactList.get(i).getPhone_number();
                    List<SortedSendToServerModel> contactslist = db.getServerSortedData(mSenderId);
                    for (int j = 0; j < contactslist.size(); j++) {

                        String mSendToServerSenderId = contactslist.get(j).getSendToServer_sender_id();
                        String mSendToServerSenderName = contactslist.get(j).getSendToServer_sender_name();
                        String mSendToServerSenderMessage = contactslist.get(j).getSendToServer_sender_messages();
                        String mSendToServerSenderTimeandDate = contactslist.get(j).getSendToServer_Sender_TimeandDate();

                        arrayListServerSort.add(new SortSMSDataModel(mSendToServerSenderId, mSendToServerSenderMessage, mSendToServerSenderTimeandDate, mSendToServerSenderName));
                        String msgDigit = sortingutils.GetSortDigit(mSendToServerSenderMessage);
                    }
                }


                // One object per contact, with messages and time filled in the same order so index
                // i of both arrays is one message. Example: contacts X1 and Y2 with rows X1 m1 t1,
                // Y2 m2 t2 and X1 m3 t3 give X1 messages [m1, m3] and time [t1, t3], and Y2 [m2]
                // and [t2].
                JSONArray multipleCategories = new JSONArray();

                for (int i = 0; i < contactList.size(); i++)
                {

                    JSONObject jsonObject_1 = new JSONObject();
                    try {

                        jsonObject_1.put("Name", contactList.get(i).getCategory());
                        jsonObject_1.put("SenderId", contactList.get(i).getPhone_number());

                        JSONArray multipleMessages = new JSONArray();

                        JSONArray multipleTimes = new JSONArray();

                        for (int j = 0; j < arrayListServerSort.size(); j++)
                        {
                            try {

                                // Sender ids are matched ignoring case.
                                if (arrayListServerSort.get(j).getNumber().equalsIgnoreCase(contactList.get(i).getPhone_number())) {
                                    multipleMessages.put(arrayListServerSort.get(j).getBody());

                                    multipleTimes.put(arrayListServerSort.get(j).getTimeandDate());

                                }

                            } catch (Exception e) {

                            }

                        }
                        jsonObject_1.put("messages", multipleMessages);

                        jsonObject_1.put("time", multipleTimes);

                    } catch (Exception e) {
                    }

                    // An object whose put failed is still appended with the keys set so far.
                    multipleCategories.put(jsonObject_1);

                }
                // Sent as form pairs; "" + multipleCategories gives the array's JSON text.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("PhoneNumber", mobile));
                params.add(new BasicNameValuePair("auth", Auth));
                params.add(new BasicNameValuePair("MessageData", "" + multipleCategories));

                // A null result is taken as no reply, and the task ends without opening anything.
                String json = SimpleUtility.postParamsAndfindJSON(methodName, params, refreshToken);
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String statusCode = jsonObject.getString("ResponseMessage");
                        // Only this exact success message, ignoring case, leads to a download;
                        // other replies get no action.
                        if (statusCode.equalsIgnoreCase("Cat Details successfully added !!!")) {

                            final String url = jsonObject.getString("url");
                            // startDownload opens the file or shows a dialog, so it runs on the
                            // UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startDownload(url);
                                }
                            });

                        } else if (statusCode.equals("User doesn't exist.")) {


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
            // The result, always "true", is also stored in strSuccess; onPostExecute does not read
            // it.
            return strSuccess = "true";
        }

        @Override
        protected void onPostExecute(String file_url) {
            SortingUtil.dismissCustomProgress(context);
        }

    }

    /**
     * Called on the UI thread with the url from the export reply; the url is used only when no
     * file exists at the path below.
     */
    private void startDownload(String url) {

        // Looks for the workbook in the SmartText folder, where DownloadFile writes it. If it is
        // there, it is opened instead of downloaded.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SmartText/CategoriesMessage.xlsx");

        if (!file.exists()) {
            new DownloadFile().execute(url, "CategoriesMessage.xlsx");
        } else {
            /**
             * Now Opening the downloaded file
             */

            Uri selectedUri = Uri.fromFile(file);

            // The viewer is found by MIME type; if no app handles it, startActivity throws
            // ActivityNotFoundException and an error dialog is shown.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(selectedUri, "application/vnd.ms-excel");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                SortingUtil.errorDialog(context, getString(R.string.excelAppNotAvailble), "Error");
            }
        }

    }

    /**
     * Takes a url and a file name, writes the file under SmartText in external storage and opens
     * it when done. path is left null on failure, which onPostExecute checks.
     */
    class DownloadFile extends AsyncTask<String, String, String> {
        File path;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {

                String fileURL = f_url[0];
                String fileName = f_url[1];
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root, "SmartText");
                // mkdir's result is not checked, and an existing folder is kept.
                myDir.mkdir();
                path = new File(myDir, fileName);

                // Surrounding spaces in the url are trimmed before it is parsed.
                URL url = new URL(fileURL.trim());
                // This connection only supplies the length; url.openStream opens a second one for
                // the data.
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                OutputStream output = new FileOutputStream(path);

                // Copies in 1024-byte chunks. Example: a 40960-byte file reports 25 after 10
                // chunks, since 10240 * 100 / 40960 = 25; onProgressUpdate is empty, so the values
                // are not shown.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // A failure is logged and the partial file removed, so onPostExecute opens nothing.
                path.delete();
                path = null;
                Log.e("Error: ", e.getMessage());
            }

            // The return value is unused; onPostExecute reads the path field.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Closes SortingUtil's progress dialog, then opens the file with a spreadsheet viewer when
         * the download succeeded.
         */
        @Override
        protected void onPostExecute(String file_url) {
            SortingUtil.dismissCustomProgress(context);
            if (path == null) {
                return;
            }

            Uri selectedUri = Uri.fromFile(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(selectedUri, "application/vnd.ms-excel");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {


                SortingUtil.errorDialog(context, getString(R.string.excelAppNotAvailble), "Error");
            }


        }


    }

    /**
     * Extracts the selected values from each contact's stored messages, saves one sort row per
     * message and value and one send row per distinct value with its count, marks sorting as done,
     * then opens MessagesSortedActivity and starts SyncService.
     */
    class SendMesssagesTask extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Exceptions while showing the progress dialog are ignored, so the task still runs.
            try{
                displayCustomProgress();

            }catch (Exception e){

            }
        }


        @Override
        protected void onProgressUpdate(String... values) {
        }


        File path;


        @Override
        protected String doInBackground(String... args) {

            // Runs only when the sort-server table has rows; otherwise nothing is stored, but
            // onPostExecute still opens the sorted screen.
            if (DatabaseHelper.getInstance(context).getAllSortedSendToServer().size() > 0) {
                arrayListServerSort.clear();
                selectedSmslist.clear();
                // Each contact is processed on its own: the scratch lists are cleared in every
                // pass, so counts are per sender.
                for (int i = 0; i < contactList.size(); i++) {
                    String mSenderId = contactList.get(i).getPhone_number();
                    arrayListMobile.clear();
                    arraySmslist.clear();
                    arrayListsorted.clear();
                    contacts = db.getAllContacts();
                    List<CategoriesModel> contactslist = DatabaseHelper.getInstance(context).getJoinData(mSenderId);
                    for (int j = 0; j < contactslist.size(); j++) {

                        senderId = contactslist.get(j).getCatSenderId();
                        senderTime = contactslist.get(j).getCatSenderTimeandDate();
                        senderMessageSendTime= contactslist.get(j).getCatSenderMessageSendTime();
                        categoryName = contactslist.get(j).getCatSenderName();
                        sendermessage = contactslist.get(j).getCatSenderMessages();

                        String sortDigit = sortingutils.GetSortDigit(sendermessage);
                        // Only messages whose extracted digits reach 10 characters are kept;
                        // shorter ones produce no sort rows.
                        if (sortDigit.length()>= 10) {
                            String arraySorted = sortingutils.getCheckSortedArray(contactslist.get(j).getCatSenderMessages());
                            arrayListsorted.add(new SortSMSDataModel(senderId,sendermessage,senderTime, categoryName,senderMessageSendTime, arraySorted));

                        }
                    }
                    int totalSmsCount = arrayListsorted.size();

                    arrayListMobile.clear();
                    arraySmslist.clear();
                    for (int a = 0; a < arrayListsorted.size(); a++) {
                        // Splits the comma-separated values. Example: "P,,Q," gives ["P", "",
                        // "Q"], since split drops trailing empty strings, and the empty middle
                        // entry is skipped, so two rows are added, each with send count 0.
                        numbersArray = arrayListsorted.get(a).getSelectedMessages().toString().split(",");
                        for (int b = 0; b < numbersArray.length; b++) {
                            if (!numbersArray[b].equals("")) {
                                arraySmslist.add(new SortSMSDataModel(arrayListsorted.get(a).getNumber(), arrayListsorted.get(a).getBody(), arrayListsorted.get(a).getTimeandDate(), arrayListsorted.get(a).getCategory(), 0, numbersArray[b]));
                            }
                        }
                    }
                    selectedSmslist.clear();
                    // Each row is inserted when absent or updated when present, with the value
                    // trimmed and the receive time given as both time arguments.
                    for(int c = 0; c < arraySmslist.size(); c++)
                    {
                        String bodyArraySmslist  = arraySmslist.get(c).getBody();
                        // Sort-message rows are keyed by number, selected value and the message's
                        // receive time, so a new message at the top of the list adds a row.
                        if (DatabaseHelper.getInstance(context).getSortMessageCount(arraySmslist.get(c).getNumber(), arraySmslist.get(c).getSelectedMessages(), arraySmslist.get(c).getTimeandDate()) == 0) {
                            DatabaseHelper.getInstance(context).addSortMessage(new SortSMSDataModel(arraySmslist.get(c).getNumber(), arraySmslist.get(c).getBody(),  arraySmslist.get(c).getTimeandDate(), arraySmslist.get(c).getCategory(),arraySmslist.get(c).getMessageSendCount(),arraySmslist.get(c).getSelectedMessages().trim(),arraySmslist.get(c).getTimeandDate()));

                        } else {
                            DatabaseHelper.getInstance(context).updateSortMessage(arraySmslist.get(c).getNumber(), arraySmslist.get(c).getBody(),  arraySmslist.get(c).getTimeandDate(), arraySmslist.get(c).getCategory(), arraySmslist.get(c).getMessageSendCount(), arraySmslist.get(c).getSelectedMessages().trim(),arraySmslist.get(c).getTimeandDate());

                        }
                    }
                    // Count how often each selected number occurs
                    mobileArrayListSelected.clear();
                    mobileNumbersCountArrayList.clear();
                    // Each outer pass records at most one new value: the first one not yet in
                    // mobileArrayListSelected, with its first index and count. Example: values [P,
                    // Q, P] give P with 2 from index 0, then Q with 1 from index 1; the third pass
                    // finds nothing new. With as many passes as rows, every distinct value gets
                    // recorded.
                    for (int k = 0; k < arraySmslist.size(); k++) {
                        int count1 = 0, first = 0;
                        String number = "";
                        for (int j = 0; j < arraySmslist.size(); j++) {

                            if (!mobileArrayListSelected.contains(arraySmslist.get(j).getSelectedMessages())) {

                                if (arraySmslist.get(j).getSelectedMessages().equals(number)) {
                                    count1++;
                                } else if (number.equals("")) {
                                    number = arraySmslist.get(j).getSelectedMessages();
                                    first = j;
                                    count1++;
                                } else if (arraySmslist.get(j).getSelectedMessages().equals(number)) {
                                    count1++;
                                }
                            }
                            // At the last index the value found in this pass is stored; an empty
                            // number means every value was already counted.
                            if (j == arraySmslist.size() - 1) {
                                if (!number.equals("")) {
                                    mobileArrayListSelected.add(number);
                                    mobileNumbersCountArrayList.add(count1);
                                    selectedSmslist.add(new SortSMSDataModel( arraySmslist.get(first).getNumber(), arraySmslist.get(first).getBody(), arraySmslist.get(first).getTimeandDate(),arraySmslist.get(first).getCategory(), count1, number));
                                    count1 = 0;
                                    number = "";
                                }
                            }
                        }

                    }

                    // selectedSmslist, mobileArrayListSelected and mobileNumbersCountArrayList
                    // grow together, one entry per distinct value, each row holding the newest
                    // message with that value, so index d lines up across the three lists.
                    for (int d = 0; d < selectedSmslist.size(); d++) {

                        // A new sender and value pair is stored with an empty send time, status
                        // "old" and its count.
                        if (DatabaseHelper.getInstance(context).getSendMessageCount(selectedSmslist.get(d).getNumber(), mobileArrayListSelected.get(d)) == 0) {
                            DatabaseHelper.getInstance(context).addSendMessage(new SortSMSDataModel(selectedSmslist.get(d).getNumber(), selectedSmslist.get(d).getBody(),selectedSmslist.get(d).getTimeandDate(), selectedSmslist.get(d).getCategory(), mobileArrayListSelected.get(d), mobileNumbersCountArrayList.get(d), "","old"));

                        } else {
                            // When a row exists, an empty stored send time is overwritten with
                            // this row's send time; otherwise updateSendTimeLogin updates the row
                            // without being given a send time.
                            String msgSendTime=DatabaseHelper.getInstance(context).getSendMessageSendTime(selectedSmslist.get(d).getNumber(), mobileArrayListSelected.get(d));
                            if(msgSendTime.equalsIgnoreCase("")) {
                                DatabaseHelper.getInstance(context).updateSendTime(selectedSmslist.get(d).getNumber(),selectedSmslist.get(d).getMessageSendTime(), selectedSmslist.get(d).getBody(), selectedSmslist.get(d).getTimeandDate(), selectedSmslist.get(d).getCategory(), mobileNumbersCountArrayList.get(d), mobileArrayListSelected.get(d));
                            }else{
                                DatabaseHelper.getInstance(context).updateSendTimeLogin(selectedSmslist.get(d).getNumber(),selectedSmslist.get(d).getBody(), selectedSmslist.get(d).getTimeandDate(), selectedSmslist.get(d).getCategory(), mobileNumbersCountArrayList.get(d), mobileArrayListSelected.get(d));
                            }

                        }

                    }


                }

                // Setting the flag makes later "send" taps skip this task, except after a
                // permission request.
                SaveValues.set_Is_Sort(context, "is_Sort", "true");


            }

            return null;
        }

        /**
         * sendMessage runs whether or not rows were processed. The same intent goes to
         * SyncService.enqueueWork and then to startService.
         */
        @Override
        protected void onPostExecute(String file_url) {

            dismissCustomProgress();
            sendMessage();

            Intent intent = new Intent(context, SyncService.class);
                SyncService.enqueueWork(context, intent);
            context.startService(intent);

        }

    }


    /**
     * Requests the page at offset for this sender. A loading row built with SortSMSDataModel(1) is
     * appended first, and the reply removes it or rebuilds the list. The offset is the list size
     * minus one before that row, so 20 rows give 19.
     */
    private void loadMore(final int offset) {

        final SortSMSDataModel loading = new SortSMSDataModel(1);
        arrayListsms.add(loading);
        lazyloadingDataRequestQueue = Volley.newRequestQueue(getApplicationContext());
        String  methodName="/getLazyloadData";
        final String host=LoginActivity.host1;
        final String port=LoginActivity.port1;

        // The address is host and port from LoginActivity's static fields plus the method path.
        final String url=""+host+":"+port+""+methodName;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                if (jsonArray.length() != 0) {
                                    // The loading row is last because it was appended in this
                                    // call.
                                    arrayListsms.remove(arrayListsms.size() - 1);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject_1 = jsonArray.getJSONObject(i);

                                        String category = jsonObject_1.getString("category");
                                        senderId = jsonObject_1.getString("SenderId");
                                        // Set from each category object, so the last object's
                                        // messageRemain decides whether more pages are asked for.
                                        messageAdapter.setMoreDataAvailable(jsonObject_1.getBoolean("messageRemain"));

                                        if (db.checkSenderId(senderId) == 0) {
                                            db.addSenders_id(new SendersIdModel(senderId, category));
                                        }

                                        // Messages are collected here and written to the database
                                        // after all objects are read.
                                        JSONArray jsArray = jsonObject_1.getJSONArray("messages");
                                        for (int j = 0; j < jsArray.length(); j++) {

                                            String category2 = jsonObject_1.getString("category");
                                            String sender = jsonObject_1.getString("SenderId");
                                            JSONObject messageObject = jsArray.getJSONObject(j);

                                            message = messageObject.getString("message");
                                            String time = messageObject.getString("time");
                                            String msg_id = messageObject.getString("msg_id");
                                            String sendTime = messageObject.getString("sendTime");

                                            arrayListMessage.add(new ServerMessageModel(sender,
                                                    message, category2, time, sendTime));

                                        }



                                        // getJSONObject and getJSONArray throw when a key is
                                        // missing; the catch below then redraws the list and the
                                        // rest of this reply is skipped.
                                        JSONObject jsonObjectSorted = jsonArray.getJSONObject(i).getJSONObject("sortedContactMessage");
                                        JSONArray mss = jsonObjectSorted.getJSONArray("messagesSendCount");
                                        JSONArray mssTime = jsonObjectSorted.getJSONArray("messageSendtime");
                                        JSONArray selctedMobile = jsonObjectSorted.getJSONArray("messageSelected");
                                        JSONArray messagesorted = jsonObjectSorted.getJSONArray("messageSorted");

                                        arraylistSortedSelected=new ArrayList<>();
                                        if(selctedMobile!=null){
                                            for (int f = 0; f < selctedMobile.length(); f++) {
                                                messageSelected = selctedMobile.getString(f);
                                                arraylistSortedSelected.add(messageSelected);
                                            }
                                        }

                                        arraylistSortedSendCount=new ArrayList<>();
                                        if(mss!=null){
                                            for (int j = 0; j < mss.length(); j++) {
                                                messageSendCount = mss.getString(j);
                                                if(!messageSendCount.equalsIgnoreCase("")) {
                                                    // A count that is not a number throws
                                                    // NumberFormatException, also handled by the catch
                                                    // below.
                                                    messageSCount = Integer.parseInt(messageSendCount);
                                                    arraylistSortedSendCount.add(messageSCount);
                                                } else {
                                                    // An empty count is stored as 0, so each
                                                    // count keeps its record's position.
                                                    arraylistSortedSendCount.add(0);
                                                }
                                            }
                                        }

                                        arraylistSortedTime=new ArrayList<>();
                                        if(mssTime!=null){
                                            for (int k = 0; k < mssTime.length(); k++) {
                                                messageSendTime= mssTime.getString(k);
                                                arraylistSortedTime.add(messageSendTime);

                                            }
                                        }

                                        // messageSorted ends holding the last entry.
                                        if(messagesorted!=null){
                                            for (int l = 0; l < messagesorted.length(); l++) {
                                                messageSorted = messagesorted.getString(l);

                                            }
                                        }




                                        // messageSelected is a field, so this runs once any page
                                        // has had a selected entry. Index t reads the same
                                        // position in the count and time lists, so those arrays
                                        // must be at least as long as the selected one.
                                        if (messageSelected != null) {
                                            for (int t = 0; t < arraylistSortedSelected.size(); t++) {
                                                if (db.getSendMessageCount(senderId, arraylistSortedSelected.get(t)) == 0) {

                                                    db.addSendMessage(new SortSMSDataModel(
                                                            arraylistSortedSendCount.get(t),
                                                            senderId,
                                                            category,
                                                            arraylistSortedSelected.get(t),
                                                            arraylistSortedTime.get(t)));
                                                }
                                            }
                                        }
                                        //categories
                                        if (db.checkContact(senderId) == 0) {
                                            // A sender first seen in a reply is stored as a
                                            // contact with status "new" and an empty first field.
                                            db.addContacts(new MessageModel("", senderId, category, "new"));
                                        }
                                    }




                                    if (arrayListMessage != null) {
                                        for (int k = 0; k < arrayListMessage.size(); k++) {
                                            String cTimeAndDate = arrayListMessage.get(k).getTime();
                                            String sender = arrayListMessage.get(k).getSender();


                                            // Messages are stored only when the time and sender
                                            // pair is absent, as in getAllData, here with the
                                            // server's send time as well.
                                            if (db.checkCategory(cTimeAndDate, sender) == 0) {
                                                db.addCategories(new CategoriesModel(arrayListMessage.get(k).getTime(),
                                                        arrayListMessage.get(k).getSender(),
                                                        arrayListMessage.get(k).getCategory(),
                                                        arrayListMessage.get(k).getMessages(),
                                                        arrayListMessage.get(k).getMessageSendTime(),
                                                        "new"));
                                            }

                                        }

                                    }
                                } else {
                                    // An empty page means the server has no more messages.
                                    messageAdapter.setMoreDataAvailable(false);
                                }
                                // Rebuilding from the join also drops the loading row in the
                                // empty-page case, where it was not removed above.
                                arrayListsms.clear();
                                List<CategoriesModel> contactslist = db.getJoinData(category_number);

                                for (int k = 0; k < contactslist.size(); k++) {

                                    String mCatSenderId = contactslist.get(k).getCatSenderId();
                                    String mCatSenderTimeandDate = contactslist.get(k).getCatSenderTimeandDate();
                                    String mCatSenderMessages = contactslist.get(k).getCatSenderMessages();

                                    arrayListsms.add(new SortSMSDataModel(mCatSenderId, mCatSenderMessages, mCatSenderTimeandDate));
                                    messageAdapter.notifyDataChanged();


                                }

                            } else {

                                //if no more data statement
                                messageAdapter.setMoreDataAvailable(false);

                                Toast.makeText(getApplicationContext(), "No More Data Available", Toast.LENGTH_LONG).show();
                                messageAdapter.notifyDataChanged();
                            }



                        } catch (Exception e) {
                            // The loading row goes and the list is redrawn.
                            Log.d("aaaaaaaa", "" + e);
                            // Removing by object does nothing if the loading row was already
                            // removed.
                            arrayListsms.remove(loading);
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The loading row goes and the user is told. isLoading stays set, so no
                        // request repeats until the list is loaded again on resume.
                        arrayListsms.remove(loading);
                        messageAdapter.notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(), "Could not load older messages", Toast.LENGTH_LONG).show();
                    }
                }

        ) {

            // Volley sends these as the POST form body; the mobile number is read again here and
            // the offset goes as text.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                String mobile = SaveValues.getMobileNumber(getApplicationContext(), "mobile");
                Map<String, String> params = new HashMap<String, String>();
                params.put("PhoneNumber", mobile);
                params.put("SenderId", category_number);
                params.put("offset", offset + "");
                return params;
            }


        };

        // Volley runs the request off the UI thread and delivers the listeners on it.
        lazyloadingDataRequestQueue.add(request);
    }


    @Override
    public void onPause() {
        // The ad view is paused before super.onPause, resumed after super.onResume and destroyed
        // before super.onDestroy, each call guarded for a missing view.
        if(adView !=null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView != null){
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if(adView != null){
            adView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Loads this sender's messages: shows progress, runs Category_Name on a worker thread, then
     * installs the result in the list on the UI thread.
     */
    public class CategoryAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the worker starts; onPostExecute closes it.
            displayCustomProgress();
        }

        @Override
        protected String doInBackground(String... params) {
            Category_Name();

            return null;
        }


        @Override
        protected void onPostExecute(String result) {

            dismissCustomProgress();

            // Copying into arrayListsms here keeps the adapter's list from being changed off the
            // UI thread.
            arrayListsms.clear();
            arrayListsms.addAll(arrayListLoaded);

            // An empty result hides the list and shows the empty view.
            if (arrayListsms.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                mtextempty.setVisibility(View.VISIBLE);


            } else {
                recyclerView.setVisibility(View.VISIBLE);
                mtextempty.setVisibility(View.GONE);

            }

            recyclerView.setLayoutManager(recylerViewLayoutManager);
            // A new adapter is made on every load, so the load-more listener is attached again
            // each time.
            messageAdapter = new MessageAdapter(SelectedMessageActivity.this, arrayListsms);

            messageAdapter.setLoadMoreListener(new MessageAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // At least one row is needed; with none, no page is requested. Example: 15
                    // rows give offset 14.
                    if ((arrayListsms != null) && (arrayListsms.size() > 0)) {
                        int offset = 0;
                        offset = arrayListsms.size() - 1;
                        loadMore(offset);
                    }
                }
            });

            if (messageAdapter != null) {

                load(0);
                recyclerView.setAdapter(messageAdapter);
                // Clearing the pool keeps view holders from the previous adapter from being
                // reused.
                recyclerView.getRecycledViewPool().clear();
                messageAdapter.notifyDataSetChanged();
            }

        }

        @Override
        protected void onProgressUpdate(String... values) {

        }
    }

    // No-op
    private void load(int offset) {
    }

}
