/*
 * Shows the SMS messages from one sender, stored under one category, and pages in older messages
 * from a server. Each onResume starts a CategoryAsyncTask, which shows a loading dialog and reads
 * inbox messages whose address ends with contactNumber. It saves the sender and any unseen
 * messages to DatabaseHelper, then rebuilds the list from db.getJoinData(contactNumber).
 * onPostExecute binds that list to a new MessageAdapter. The adapter's load-more callback calls
 * loadMore, which posts to /getLazyloadData, stores the returned senders, messages and send data,
 * and refills the same arrayListsms in place. That field is the one list shared by the background
 * build, the adapter and the Volley callbacks.
 */
package com.mivemex.smarttextapp.fragment;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.activites.LoginActivity;
import com.mivemex.smarttextapp.activites.SearchActivity;
import com.mivemex.smarttextapp.adapters.MessageAdapter;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.CategoriesModel;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.models.SecondSMSDataModel;
import com.mivemex.smarttextapp.models.SendersIdModel;
import com.mivemex.smarttextapp.models.ServerMessageModel;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.utils.SaveValues;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Needs its arguments set through newInstance: onCreate copies them into contactNumber and
 * categoryName, and every query and request below is keyed on those two values.
 */
public class MessageDataFragment extends Fragment {

    /**
     * Bundle keys; param1 carries the sender number and param2 the category name.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Dialog customProgress;
    /**
     * number, body and timeAndDate are scratch values overwritten for each inbox row in
     * getAllData; isNewCat and isFirstLogin are read from SaveValues each time the view is
     * created.
     */
    public String temp, number, body, timeAndDate, contactNumber, categoryName, isNewCat, isFirstLogin;
    public String mParam1;
    public String mParam2;
    TextView mtextempty;
    DatabaseHelper db;
    long current_time;
    EditText editTextSearch;
    CardView imagesearch;
    List<MessageModel> contactslist;
    String message,messageSelected,messageSorted,messageSendCount,messageSendTime;
    /**
     * smsList holds the raw inbox rows and is cleared at the start of every getAllData call.
     */
    List<SecondSMSDataModel> smsList = new ArrayList<>();
    /**
     * Collects the server messages from every loadMore response. Nothing in this class clears it,
     * so each response walks all messages received so far, and checkCategory keeps rows from being
     * stored twice.
     */
    ArrayList<ServerMessageModel> arrayListMessage = new ArrayList<>();
    /**
     * The list the adapter displays. getAllData replaces it with a new list, while loadMore and
     * the search click change it in place.
     */
    ArrayList<SortSMSDataModel> arrayListsms = new ArrayList<>();

    ContentResolver contentResolver;
    Cursor cursor;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recylerViewLayoutManager;
    MessageAdapter messageAdapter;
    /**
     * The three sorted lists are parallel: index k of the selected, send-count and send-time lists
     * describe the same message, and loadMore reads them with one shared index.
     */
    ArrayList<String> arraylistSortedSelected = new ArrayList<>();
    ArrayList<String> arraylistSortedTime = new ArrayList<>();
    ArrayList<Integer>arraylistSortedSendCount = new ArrayList<>();
    String senderId;
    int messageSCount;
    ArrayList<CategoriesModel> checkarraylist;

    public MessageDataFragment() {
        // Required empty public constructor
    }

    /**
     * Kept as a field, so an empty contactNumber leaves it at whatever the previous scan set.
     */
    boolean isnumber = false;

    RequestQueue lazyloadingDataRequestQueue;


    /**
     * Builds the fragment with the sender number as param1 and the category name as param2.
     */
    public static MessageDataFragment newInstance(String param1, String param2) {
        MessageDataFragment fragment = new MessageDataFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, contactNumber stays null and the later toCharArray call in
        // Category_Name throws inside the background task.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            contactNumber = mParam1;
            categoryName = mParam2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_data, container, false);
        current_time = SaveValues.getAppInstallTime(getActivity(), "time");
        contentResolver = getActivity().getContentResolver();
        isFirstLogin = SaveValues.getisFirst(getActivity(),"firstLogin");
        isNewCat = SaveValues.getCreateNewCat(getActivity(), "newcat");
        mtextempty = (TextView) view.findViewById(R.id.empty_view);
        editTextSearch = (EditText) view.findViewById(R.id.edit_search);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview1);
        imagesearch = (CardView) view.findViewById(R.id.serarch_img);
        // One layout manager is made per view and set on the RecyclerView again after every load.
        recylerViewLayoutManager = new LinearLayoutManager(getActivity());
        db = new DatabaseHelper(getContext());
        checkarraylist = new ArrayList<>();
        imagesearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("category_number",contactNumber);
                intent.putExtra("category_name",categoryName);
                // Empties the shown list before opening search; the next onResume rebuilds it from
                // the inbox and the database.
                arrayListsms.clear();
                getActivity().startActivity(intent);
            }
        });
        // loadMore replaces this queue with a fresh one before each request.
        lazyloadingDataRequestQueue = Volley.newRequestQueue(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // From Honeycomb on, execute runs tasks one after another, so executeOnExecutor is used to
        // put this task on the thread pool; older platforms already run execute in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new CategoryAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new CategoryAsyncTask().execute();
        }
    }

    /**
     * Runs on the background thread. It sets isnumber from the digit scan and passes contactNumber
     * to getAllData on both paths.
     */
    public void Category_Name() {

        // isnumber turns true only when the scan reaches the last character with all digits, such
        // as "12345". It turns false at the first non-digit, such as "AD-BANK".
        char[] chars = contactNumber.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                if (i == chars.length - 1) {
                    isnumber = true;
                }
            } else {
                isnumber = false;
                break;
            }
        }
        if (isnumber) {
            getAllData(contactNumber);
        } else {
            getAllData(contactNumber);
        }

    }

    /**
     * Runs on the CategoryAsyncTask background thread, one task at a time. The argument filters the
     * inbox query, while the database rows are keyed by the contactNumber field. The rows are built
     * in a new list, so the list the shown adapter reads is never changed on this thread;
     * onPostExecute hands the new one to a new adapter.
     */
    public synchronized void getAllData(String mcontactNumber) {

        // Needs the READ_SMS permission. The LIKE pattern has a leading wildcard, so "12345"
        // matches any address ending in it, for example "+9112345".
        Uri uri = Uri.parse("content://sms/inbox");
        String[] projection = new String[]{"_id", "address", "body", "date"};
        cursor = contentResolver.query(uri,
                projection, "address Like ?", new String[]{"%" + mcontactNumber}, null);

        smsList.clear();
        // The hosting activity takes over the cursor and closes it with its own lifecycle, so it
        // is not closed here.
        getActivity().startManagingCursor(cursor);
        // An empty result makes moveToFirst false, so nothing is added. Otherwise the loop steps
        // through getCount rows one by one.
        if (cursor.moveToFirst()) for (int i = 0; i < cursor.getCount(); i++) {
            SecondSMSDataModel data = new SecondSMSDataModel();
            // The provider's date column is the message time in milliseconds since the epoch, kept
            // as a string. The same string later keys checkCategory.
            data.setDateAndTime(cursor.getString(cursor.getColumnIndexOrThrow("date")).toString());
            data.setBody(cursor.getString(cursor.getColumnIndexOrThrow("body")).toString());
            data.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("address")).toString());
            smsList.add(data);
            cursor.moveToNext();
        }

        // A local list that shadows the field, so the adapter's current list is untouched while
        // this one is filled.
        ArrayList<SortSMSDataModel> arrayListsms = new ArrayList<>();

        for (int i = 0; i < smsList.size(); i++) {
            body = smsList.get(i).getBody();
            number = smsList.get(i).getNumber();
            timeAndDate = smsList.get(i).getDateAndTime();

            arrayListsms.add(new SortSMSDataModel(number, body, timeAndDate));

        }

        // The sender row is added only when checkSenderId reports none. Each message row, keyed by
        // its date and contactNumber, is inserted only when checkCategory finds no match, so
        // re-reading the inbox on every resume adds nothing twice.
        for (int i = 0; i < arrayListsms.size(); i++) {
            if (db.checkSenderId(contactNumber) == 0) {
                db.addSenders_id(new SendersIdModel(contactNumber, categoryName));
            }

            String tsmp = arrayListsms.get(i).getTimeandDate();

            if (db.checkCategory(tsmp,contactNumber) == 0) {
                db.addCategories(new CategoriesModel(arrayListsms.get(i).getTimeandDate(), contactNumber, categoryName, arrayListsms.get(i).getBody(), "new"));
            }
            db.close();
        }
        arrayListsms.clear();
        // The shown list comes from the joined database rows rather than the inbox, so messages
        // stored earlier by loadMore appear too.
        List<CategoriesModel> checkdata = db.getJoinData(contactNumber);
        for (int i = 0;i<checkdata.size();i++){
            String cateSenderId = checkdata.get(i).getCatSenderId();
            String cateDate = checkdata.get(i).getCatSenderTimeandDate();
            String cateBody = checkdata.get(i).getCatSenderMessages();


            // The trailing 0 is the value this constructor takes for a normal message row;
            // loadMore's placeholder uses the one-argument constructor with 1.
            arrayListsms.add(new SortSMSDataModel(cateSenderId,cateBody,cateDate,0));
        }
        // Publishes the finished list; onPostExecute reads this field on the UI thread.
        this.arrayListsms = arrayListsms;

    }


    /**
     * Takes no parameters and returns nothing. Its result is left in arrayListsms for
     * onPostExecute.
     */
    public class CategoryAsyncTask extends AsyncTask<String, String, String> {
        File path;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is up while the inbox and
            // database are read.
            displayCustomProgress();

        }


        @Override
        protected String doInBackground(String... params) {
            Category_Name();
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            dismissCustomProgress();
            // Shows the empty-view text in place of the RecyclerView when the sender has no stored
            // messages.
            if (arrayListsms.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                mtextempty.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                mtextempty.setVisibility(View.GONE);
            }

            recyclerView.setLayoutManager(recylerViewLayoutManager);
            // The adapter keeps a reference to this list object, which is why loadMore can refill
            // it in place and only needs to notify.
            messageAdapter = new MessageAdapter(getActivity(), arrayListsms);
            messageAdapter.setLoadMoreListener(new MessageAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    // The offset is the last index of the current list. For example, 20 shown rows
                    // send offset 19. It is taken before loadMore appends its placeholder.
                    if (arrayListsms != null && arrayListsms.size() > 0) {
                        final int index = arrayListsms.size() - 1;
                        loadMore(index);
                    }

                }
            });
            recyclerView.setAdapter(messageAdapter);
            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
                load(0);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }
    }

    private void load(int index) {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * A new dialog is built on each call and replaces the previous reference, so
     * dismissCustomProgress closes only the latest one.
     */
    private void displayCustomProgress() {

        customProgress = new Dialog(getActivity());
        customProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgress.setContentView(R.layout.loading_layout);
        customProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView loadingimage = (ImageView) customProgress.findViewById(R.id.loadingimage);
        LoginActivity.PackageName = getActivity().getPackageName();
        // Ion plays the loading GIF from an android.resource URI built from the package name and
        // the drawable's resource id.
        Ion.with(loadingimage).animateGif(AnimateGifMode.ANIMATE).load("android.resource://" + LoginActivity.PackageName + "/" + R.drawable.loading).withBitmapInfo();
        // Cancelable, so the user can close the dialog with back while the task keeps running.
        customProgress.setCancelable(true);
        customProgress.show();
    }

    /**
     * Safe to call before any dialog has been shown, since a null reference is skipped.
     */
    private void dismissCustomProgress() {
        if (customProgress != null) {
            customProgress.dismiss();
        }
    }

    /**
     * Appends a placeholder row for the adapter to draw while the request runs. It leaves through
     * the removal on a non-empty result, the clear on success, or the remove calls in the catch
     * and error paths.
     */
    private void loadMore(final int offset) {
        final SortSMSDataModel loading = new SortSMSDataModel(1);
        arrayListsms.add(loading);
        lazyloadingDataRequestQueue = Volley.newRequestQueue(getActivity());
        // The endpoint is built from the host and port held in LoginActivity's static fields.
        String sendUrl = LoginActivity.host1 + ":" + LoginActivity.port1 + "/getLazyloadData";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,sendUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectMain = new JSONObject(response);
                    if (jsonObjectMain != null) {

                        JSONArray jsonArray = jsonObjectMain.getJSONArray("result");
                        if (jsonArray.length() != 0) {
                            // Drops the placeholder, which is still the last row because only this
                            // request appends to the list.
                            arrayListsms.remove(arrayListsms.size() - 1);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                 String category_name = jsonObject.getString("category");
                                 senderId = jsonObject.getString("SenderId");

                                // Set for each sender object in the result, so the last object's
                                // messageRemain decides whether the adapter asks for more.
                                messageAdapter.setMoreDataAvailable(jsonObject.getBoolean("messageRemain"));

                                if (db.checkSenderId(senderId) == 0) {
                                    db.addSenders_id(new SendersIdModel(senderId, category_name));
                                }

                                // Each nested message inherits its sender id and category from the
                                // enclosing object before it is queued in arrayListMessage.
                                JSONArray jsonArrayNew = jsonObject.getJSONArray("messages");
                                for (int j = 0; j < jsonArrayNew.length(); j++) {

                                    String categoryName = jsonObject.getString("category");
                                    String number = jsonObject.getString("SenderId");

                                    JSONObject jsonObjectNew = jsonArrayNew.getJSONObject(j);
                                    message = jsonObjectNew.getString("message");
                                    String time = jsonObjectNew.getString("time");
                                    String msg_id = jsonObjectNew.getString("msg_id");
                                    String sendTime = jsonObjectNew.getString("sendTime");

                                    arrayListMessage.add(new ServerMessageModel(number, message, categoryName, time,sendTime));

                                }
                                // Holds four parallel arrays for this sender. Their lists are
                                // rebuilt for each sender object.
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i).getJSONObject("sortedContactMessage");
                                 JSONArray sendCountJson = jsonObject1.getJSONArray("messagesSendCount");
                                 JSONArray sendTimeJson = jsonObject1.getJSONArray("messageSendtime");
                                 JSONArray sendSelectedJson = jsonObject1.getJSONArray("messageSelected");
                                 JSONArray sendSortedJson = jsonObject1.getJSONArray("messageSorted");
                                arraylistSortedSelected = new ArrayList<>();

                                if (sendSelectedJson != null) {
                                    for (int z = 0; z < sendSelectedJson.length(); z++) {
                                        messageSelected = sendSelectedJson.getString(z);
                                        arraylistSortedSelected.add(messageSelected);
                                    }
                                }
                                arraylistSortedSendCount = new ArrayList<>();
                                if (sendCountJson != null) {
                                    for (int x = 0; x < sendCountJson.length(); x++) {
                                        // The count keeps its slot by index, so
                                        // arraylistSortedSendCount lines up with
                                        // arraylistSortedSelected.
                                        messageSendCount = sendCountJson.getString(x);
                                        // Empty count strings count as 0, so each count keeps
                                        // its index. Any other non-numeric value throws
                                        // NumberFormatException into the catch.
                                        if (!messageSendCount.equalsIgnoreCase("")) {
                                            messageSCount = Integer.parseInt(messageSendCount);
                                            arraylistSortedSendCount.add(messageSCount);
                                        } else {
                                            arraylistSortedSendCount.add(0);
                                        }

                                    }
                                }
                                arraylistSortedTime = new ArrayList<>();
                                if (sendTimeJson != null) {
                                    for (int y = 0; y < sendTimeJson.length(); y++) {
                                        messageSendTime = sendTimeJson.getString(y);
                                        arraylistSortedTime.add(messageSendTime);
                                    }
                                }
                                if (sendSortedJson != null) {
                                    for (int j = 0; j < sendSortedJson.length(); j++) {
                                        messageSorted = sendSortedJson.getString(j);
                                    }
                                }


                                // For each selected message k, a send record is stored only if the
                                // database has none for this sender and text. The count and time
                                // arrays must be at least as long as the selected array, or get(k)
                                // throws into the catch.
                                if (messageSelected != null) {
                                    for (int k = 0; k < arraylistSortedSelected.size(); k++) {
                                        if (db.getSendMessageCount(senderId,arraylistSortedSelected.get(k)) == 0) {
                                            db.addSendMessage(new SortSMSDataModel(arraylistSortedSendCount.get(k),senderId, category_name,arraylistSortedSelected.get(k),arraylistSortedTime.get(k)));
                                        }
                                    }
                                }

                                // Creates a contact row with an empty first field for a sender not
                                // seen before.
                                if (db.checkContact(senderId) == 0) {
                                    db.addContacts(new MessageModel("", senderId, category_name,"new"));

                                }


                            }

                            // Writes every queued server message into the categories table, using
                            // the same time and sender check as getAllData.
                            if (arrayListMessage != null) {
                                for (int j = 0; j < arrayListMessage.size(); j++) {
                                    String timeCheck = arrayListMessage.get(j).getTime();
                                    String senderCheck = arrayListMessage.get(j).getSender();
                                    if (db.checkCategory(timeCheck,senderCheck) == 0) {
                                        db.addCategories(new CategoriesModel(arrayListMessage.get(j).getTime(), arrayListMessage.get(j).getSender(), arrayListMessage.get(j).getCategory(), arrayListMessage.get(j).getMessages(),arrayListMessage.get(j).getMessageSendTime(),"new"));
                                    }
                                }
                            }
                        } else {
                            // An empty result means no older messages are left.
                            messageAdapter.setMoreDataAvailable(false);
                            Toast.makeText(getActivity(), "No More Data Available", Toast.LENGTH_LONG).show();
                        }

                        // Clears and refills the very list object the adapter holds, which also
                        // removes the placeholder when the result was empty.
                        arrayListsms.clear();
                        List<CategoriesModel> checkdata = db.getJoinData(contactNumber);
                        for (int k = 0;k<checkdata.size();k++){
                            String cateSenderId = checkdata.get(k).getCatSenderId();
                            String cateDate = checkdata.get(k).getCatSenderTimeandDate();
                            String cateBody = checkdata.get(k).getCatSenderMessages();


                            // Uses the three-argument constructor, unlike the four-argument one in
                            // getAllData.
                            arrayListsms.add(new SortSMSDataModel(cateSenderId,cateBody,cateDate));
                            messageAdapter.notifyDataChanged();
                        }

                    } else {
                        messageAdapter.setMoreDataAvailable(false);
                        Toast.makeText(getActivity(), "No More Data Available", Toast.LENGTH_LONG).show();
                        messageAdapter.notifyDataChanged();
                    }
                } catch (Exception e) {
                    // Any parse or database exception ends handling here and is logged; the
                    // loading row goes and the list is redrawn.
                    Log.d("aaaaaaaa", "" + e);
                    arrayListsms.remove(loading);
                    messageAdapter.notifyDataSetChanged();


                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading row goes and the user is told. isLoading stays set, so no request
                // repeats until the list is loaded again on resume.
                arrayListsms.remove(loading);
                messageAdapter.notifyDataSetChanged();
                Toast.makeText(recyclerView.getContext(), "Could not load older messages", Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls this when it sends the POST to build the form body. offset goes out as
            // its decimal string, such as "19".
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The user's own number, read from SaveValues under the "mobile" key.
                String mobileNumber = SaveValues.getMobileNumber(getActivity(), "mobile");

                Map<String, String> params = new HashMap<String, String>();
                params.put("PhoneNumber", mobileNumber);
                params.put("SenderId", contactNumber);
                params.put("offset", "" + offset);


                return params;
            }
        };
    // Volley runs the request off the main thread and delivers both listeners on the main thread,
    // so they may touch the views and the adapter's list.
    lazyloadingDataRequestQueue.add(stringRequest);

    }

}
