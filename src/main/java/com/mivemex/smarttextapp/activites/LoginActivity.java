/*
 * Runs the phone-number login screen. The user enters a 10-digit mobile number, and the screen
 * posts it to the server's /add endpoint to request an OTP. When an SMS code is later passed to
 * recivedSms, it posts the code to /confirm_otp. The reply is parsed in parseNetworkResponse,
 * which saves the returned keys and ids through SaveValues and imports senders, messages, sort
 * data, contacts and categories into DatabaseHelper. getGroupData then loads contact groups and
 * opens the dashboard chosen during the import. The static fields mMobile, isSendOTP and
 * simCheckFlag carry state between these steps, so sendOTPService must run before a code is
 * accepted, and confirmOTPService must set db and dashboardIntent before getGroupData uses them.
 */
package com.mivemex.smarttextapp.activites;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.CategoriesModel;
import com.mivemex.smarttextapp.models.ContactListModel;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.models.SendersIdModel;
import com.mivemex.smarttextapp.models.ServerMessageModel;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.utils.AppStatus;
import com.mivemex.smarttextapp.utils.SaveValues;
import com.mivemex.smarttextapp.utils.SortingUtil;
import com.mivemex.smarttextapp.utils.TextViewLinkHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity  {

    /**
     * recivedSms replaces this with the caller's Context, and every later dialog, database, queue
     * and activity start uses whatever is stored here at that time.
     */
    Context context = this;

    private TextView mTextViewPrivacyPolicy;
    /**
     * Static, so every instance of this class shares the same two fields.
     */
    public static EditText medittextmobile, medittextFrom;
    ImageView mimageSmile;
    Button mbuttonDone;
    DatabaseHelper db;
    public static String port1 = System.getProperty("smarttext.port", "3025"), host1 = System.getProperty("smarttext.host", "https://api.example");
    /**
     * Static, so the number captured by the done button is still available when confirmOTPService
     * and getGroupData build their parameters, even on another instance.
     */
    static String mMobile = "";
    /**
     * Read by the 20-second check in clickDone. A value of 0 shows the no-SIM error, and any other
     * value is reset to 0, so this class only ever reads the flag or clears it.
     */
    public static int simCheckFlag;
    public static String PackageName;
    String messages, senderId;
    ArrayList<ServerMessageModel> arrayListMessage;
    RequestQueue sendOTPRequestQueue;
    RequestQueue conformOTPRequestQueue;
    RequestQueue groupRequestQueue;

    /**
     * Set to true by sendOTPService and back to false once a confirm reply is parsed, and
     * recivedSms only sends a code while it is true. onCreate also clears it, so a new screen
     * never accepts a code left over from an earlier request.
     */
    public static boolean isSendOTP;

    /**
     * Scratch values for parsing each sender's sortedContactMessage block. messageSelected keeps
     * its last value across senders.
     */
    String messageSendCount, messageSendTime, messageSelected, messageSorted;
    SortingUtil sortingUtil;

    /**
     * The selected, send-time and send-count lists are index-aligned and are rebuilt for each
     * sender during the confirm import.
     */
    ArrayList<String> arraylistSortedTime = new ArrayList<>();
    ArrayList<String> arraylistSortedSelected = new ArrayList<>();
    ArrayList<Integer> arraylistSortedSendCount = new ArrayList<>();
    int messageSCount;

    public boolean isInboxMessage = true;

    /**
     * Chosen while the confirm reply is parsed, then started by getGroupData, so it must be set
     * before getGroupData runs.
     */
    Intent dashboardIntent;
    boolean isNewLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        isSendOTP = false;

        // Runs before the views are bound because it only reads package data.
        appInsalledtime();
        // init must run before clickDone and onPrivacyClick, because both use views that init
        // looks up.
        init();
        clickDone();
        onPrivacyClick();

        sortingUtil = new SortingUtil();


    }


    public void onPrivacyClick() {
        // A link tap in the privacy text is not handled by the TextView itself. The handler
        // receives the URL and opens it with an ACTION_VIEW intent.
        mTextViewPrivacyPolicy.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    //stores the install time, taken from the APK file's modification time
    private void appInsalledtime() {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            // If the lookup fails, appInfo stays null and no time is saved. If the file can't be
            // read, File.lastModified gives 0, and 0 is saved.
            appInfo = pm.getApplicationInfo("com.mivemex.smarttextapp", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != appInfo) {
            String sourceDir = appInfo.sourceDir;
            long time = new File(sourceDir).lastModified();
            SaveValues.setAppInstallTime(context, "time", time);
        }

    }

    /**
     * Shows a modal message. Because it can't be cancelled, only the OK area closes it. The
     * transparent window background lets the layout's own shape show instead of the default frame.
     */
    public void errorDialog(String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_error_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_detail = (TextView) dialog.findViewById(R.id.okerror_dialog_detail_textview);
        final RelativeLayout yes = (RelativeLayout) dialog.findViewById(R.id.error_dialog_relative_ok);

        tv_detail.setText(message);

        //Perform action on click
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * Creates a fresh queue for each call and stops it in either listener, so each queue carries
     * exactly one request. The reply body is not acted on. Failures are swallowed, and isSendOTP
     * stays true, so an incoming code is still accepted.
     */
    public void sendOTPService(final String mobile) {
        isSendOTP = true;
        sendOTPRequestQueue = Volley.newRequestQueue(context);
        String url = host1 + ":" + port1 + "/add";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                sendOTPRequestQueue.stop();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse != null) {
                        jsonResponse.getString("ResponseMessage").equalsIgnoreCase("Otp no is send successfully");
                    }
                } catch (Exception e) {

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendOTPRequestQueue.stop();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // getParams runs when Volley builds the request body, so the number is saved only
                // once the request is actually being sent.
                SaveValues.setMObileNumber(context, "mobile", mobile);
                params.put("PhoneNumber", mobile);
                params.put("type", "1");
                return params;
            }
        };
        sendOTPRequestQueue.add(stringRequest);

    }


    /**
     * Only forwards the code if an OTP request is pending, and any exception is logged rather than
     * thrown. The stored context becomes the caller's, so later steps can run without this
     * activity's own context.
     */
    public void recivedSms(Context context, String smsCode) {

        this.context = context;
        // only confirm the code while an OTP request is pending
        try {

            if (isSendOTP) {
                confirmOTPService(smsCode);
            }

        } catch (Exception ex) {
            Log.d("error", ex.toString());
        }
    }

    /**
     * Posts the OTP with the shared mMobile. The real work happens in parseNetworkResponse, which
     * Volley runs on its network thread before delivery, so onResponse only has to stop the queue.
     * The error listener also dismisses the progress dialog.
     */
    public void confirmOTPService(final String smsCode) {

        db = new DatabaseHelper(context);
        conformOTPRequestQueue = Volley.newRequestQueue(context);
        arrayListMessage = new ArrayList<>();
        String url = host1 + ":" + port1 + "/confirm_otp";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                conformOTPRequestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                conformOTPRequestQueue.stop();
                SortingUtil.dismissCustomProgress(context);

            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Cleared before anything else, so once a reply arrives, later codes are
                    // ignored until sendOTPService runs again.
                    isSendOTP = false;
                    // JSON's own UTF-8 is the fallback when the headers name no charset.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    Map<String, String> responseHeaders = new HashMap<String, String>(response.headers);
                    // The header map is copied before lookup. A missing header gives null, and
                    // null is what gets saved as the refresh token.
                    String refreshToken = responseHeaders.get("authorization-key");

                    SaveValues.setRefreshToken(context, "refreshToken", refreshToken);
                    // If the body is not JSON, this throws JSONException, which goes to the outer
                    // catch. Nothing is imported, and the raw reply is still returned as a
                    // success.
                    JSONObject result = new JSONObject(jsonString);
                    result.put("headers", new JSONObject(response.headers));
                    // A failure while reading the body is logged and returned as a parse error, so
                    // the error listener dismisses the progress dialog. It also skips getGroupData,
                    // so the dashboard is not opened.
                    try {

                        // Starts as "true" and is changed to "false" only when the result array
                        // has entries.
                        SaveValues.setisFirst(context, "firstLogin", "true");
                        JSONObject jsonResponse = new JSONObject(jsonString);
                        if (jsonResponse != null) {
                            SaveValues.FirstLogin(context, "Id", "true");
                            // Each getString in this block throws if its key is missing. So
                            // status, Type, auth, message, Ad_unitId, Banner_ad_unitId and
                            // Video_id are all required, and a missing one aborts the import
                            // through the inner catch.
                            jsonResponse.getString("status");
                            String mobileType = jsonResponse.getString("Type");
                            String auth = jsonResponse.getString("auth");
                            String admEmail = jsonResponse.getString("message");
                            String addUnitId = jsonResponse.getString("Ad_unitId");
                            String banneradUnitID = jsonResponse.getString("Banner_ad_unitId");
                            SaveValues.set_Advertismeant_id(context, "AddUnitId", addUnitId);
                            SaveValues.set_BannerAdvertismeant_id(context, "Add_bannerId", banneradUnitID);
                            String rewardId=jsonResponse.getString("Video_id");
                            SaveValues.setRewardUnitId(context, "RewardUnitId", rewardId);
                            SaveValues.setAdmin_email(context, "adminemail", admEmail);
                            SaveValues.setAuth(context, "Auth", auth);
                            SaveValues.setUSerType(context, "type", mobileType);

                            // An empty result array skips the import and sends the user to
                            // InboxMessageActivity. A non-empty one imports every sender first.
                            JSONArray jsonResult = jsonResponse.getJSONArray("result");
                            if (jsonResult.length() != 0) {

                                SaveValues.setIsnewLogin(context, "isNewLogin", "true");
                                SaveValues.setisFirst(context, "firstLogin", "false");
                                isInboxMessage = false;
                                if (SaveValues.getIsnewLogin(context, "isNewLogin").equalsIgnoreCase("true")) {
                                    dashboardIntent = new Intent(context, AllMessageActivity.class);
                                } else {
                                    dashboardIntent = new Intent(context, InboxMessageActivity.class);
                                }

                                // Each result entry describes one sender, with its category,
                                // SenderId, a messages array and an optional sortedContactMessage
                                // block.
                                for (int i = 0; i < jsonResult.length(); i++) {
                                    JSONObject jsonResponse1 = jsonResult.getJSONObject(i);
                                    String messageCategory = jsonResponse1.getString("category");
                                    senderId = jsonResponse1.getString("SenderId");

                                    // A sender row is added only when checkSenderId returns 0, so
                                    // logging in again does not add it twice.
                                    if (db.checkSenderId(senderId) == 0) {
                                        db.addSenders_id(new SendersIdModel(senderId, messageCategory));
                                    }
                                    JSONArray jsonArray1 = jsonResponse1.getJSONArray("messages");
                                    // arrayListMessage is not cleared per sender, so it keeps
                                    // growing across the outer loop. Each message needs message,
                                    // time, msg_id and sendTime, or the import aborts.
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        String messageCategoryd = jsonResponse1.getString("category");
                                        String messageSenderId = jsonResponse1.getString("SenderId");
                                        JSONObject jsonResponse2 = jsonArray1.getJSONObject(j);
                                        messages = jsonResponse2.getString("message");

                                        String time = jsonResponse2.getString("time");
                                        jsonResponse2.getString("msg_id");
                                        String sendTime = jsonResponse2.getString("sendTime");
                                        arrayListMessage.add(new ServerMessageModel(messageSenderId, messages, messageCategoryd, time, sendTime));
                                    }

                                    jsonResponse1 = jsonResult.getJSONObject(i);

                                    // The block is optional, but once it is present all four
                                    // arrays inside it are required.
                                    if (jsonResponse1.has("sortedContactMessage")) {
                                        if (jsonResponse1 != null) {
                                            JSONObject jsonResponseSortMessage = jsonResponse1.getJSONObject("sortedContactMessage");
                                            JSONArray messageSendCounts = jsonResponseSortMessage.getJSONArray("messagesSendCount");
                                            JSONArray messageSendTimes = jsonResponseSortMessage.getJSONArray("messageSendtime");
                                            JSONArray messageSelecteds = jsonResponseSortMessage.getJSONArray("messageSelected");
                                            JSONArray messageSorteds = jsonResponseSortMessage.getJSONArray("messageSorted");

                                            // Each list is rebuilt for every sender, so values
                                            // from one sender are never paired with another's.
                                            arraylistSortedSelected = new ArrayList<>();
                                            if (messageSelecteds != null) {
                                                for (int j = 0; j < messageSelecteds.length(); j++) {
                                                    messageSelected = messageSelecteds.getString(j);
                                                    arraylistSortedSelected.add(messageSelected);
                                                }
                                            }

                                            arraylistSortedSendCount = new ArrayList<>();
                                            if (messageSendCounts != null) {
                                                for (int j = 0; j < messageSendCounts.length(); j++) {
                                                    messageSendCount = messageSendCounts.getString(j);
                                                    // An empty count string counts 0, so it keeps its
                                                    // position. A non-numeric count makes parseInt throw,
                                                    // which aborts the whole import through the outer catch.
                                                    messageSCount = messageSendCount.equalsIgnoreCase("") ? 0 : Integer.parseInt(messageSendCount);
                                                    arraylistSortedSendCount.add(messageSCount);
                                                }
                                            }
                                            arraylistSortedTime = new ArrayList<>();
                                            if (messageSendTimes != null) {
                                                for (int j = 0; j < messageSendTimes.length(); j++) {
                                                    messageSendTime = messageSendTimes.getString(j);
                                                    arraylistSortedTime.add(messageSendTime);
                                                }
                                            }
                                            if (messageSorteds != null) {
                                                for (int j = 0; j < messageSorteds.length(); j++) {
                                                    messageSorted = messageSorteds.getString(j);
                                                }
                                            }

                                            // messageSelected holds the last selected entry read
                                            // for any sender so far, so this is null only while no
                                            // selected array has had an entry.
                                            if (messageSelected != null) {
                                                // Entries are paired by position across the
                                                // selected, send-count and send-time lists, so only
                                                // indexes present in all three are stored. A selected
                                                // message is stored only if none is recorded yet for
                                                // this sender.
                                                for (int j = 0; j < arraylistSortedSelected.size() && j < arraylistSortedSendCount.size() && j < arraylistSortedTime.size(); j++) {
                                                    // For example, with 3 selected entries, 2 counts and
                                                    // 3 times, only indexes 0 and 1 are checked and
                                                    // stored.
                                                    if(db.getSendMessageCount(senderId,arraylistSortedSelected.get(j))==0) {
                                                        DatabaseHelper.getInstance(context).addSendMessage(new SortSMSDataModel(arraylistSortedSendCount.get(j), senderId, messageCategory, arraylistSortedSelected.get(j), arraylistSortedTime.get(j)));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // A contact row is created with an empty first field and
                                    // status "new", and only for a sender that has no contact yet.
                                    if (db.checkContact(senderId) == 0) {
                                        db.addContacts(new MessageModel("",senderId, messageCategory, "new"));
                                    }

                                    if (arrayListMessage != null) {
                                        // Because the list holds the messages of every sender seen
                                        // so far, earlier messages are checked again on each pass.
                                        // The checkCategory test on time and sender stops them
                                        // from being added twice.
                                        for (int j = 0; j < arrayListMessage.size(); j++) {
                                            String time = arrayListMessage.get(j).getTime();
                                            String sender = arrayListMessage.get(j).getSender();
                                            if (db.checkCategory(time, sender) == 0) {
                                                db.addCategories(new CategoriesModel(arrayListMessage.get(j).getTime(), arrayListMessage.get(j).getSender(), arrayListMessage.get(j).getCategory(), arrayListMessage.get(j).getMessages(),arrayListMessage.get(j).getMessageSendTime(), "new"));

                                            }
                                        }
                                    }
                                }
                            } else {
                                // With no server data, the dashboard falls back to
                                // InboxMessageActivity.
                                dashboardIntent = new Intent(context, InboxMessageActivity.class);
                            }
                           // Runs only when the whole import succeeded. It starts another network
                           // request from the thread that is parsing this reply.
                           getGroupData();

                        }
                    } catch (Exception e) {
                        Log.d("aaaaaaaa", "" + e);
                        return Response.error(new ParseError(e));
                    }

                    // On success, the body is returned unchanged for delivery to onResponse.
                    return super.parseNetworkResponse(response);
                } catch (UnsupportedEncodingException e) {
                    // A charset name that Java doesn't support becomes an error response, and the
                    // error listener then dismisses the progress dialog.
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("otp", smsCode);
                params.put("PhoneNumber", mMobile);
                return params;
            }


        };

        conformOTPRequestQueue.add(stringRequest);
        // 10 second timeout, no retries, default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * Posts tonumber and, on a successful reply, stores each group followed by its contacts. It
     * then dismisses the progress dialog, starts dashboardIntent and finishes this activity. It
     * relies on db and dashboardIntent already set by confirmOTPService.
     */
    public void getGroupData() {
        String url = host1 + ":" + port1 + "/GetGroupCategoryData";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                groupRequestQueue.stop();
                try {

                    //converting response to json object
                    JSONObject jsonResponse = new JSONObject(response);
                    // The error and Status keys are both required. When error is true or Status is
                    // not Success, nothing is stored, dismissed or started here.
                    boolean error = jsonResponse.getBoolean("error");
                    String status = jsonResponse.getString("Status");
                    if (!error && status.equalsIgnoreCase("Success")) {
                        JSONArray result = jsonResponse.getJSONArray("result");
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jsonObject1 = result.getJSONObject(i);
                            // groupid must be present as an int, though its value is not kept.
                            jsonObject1.getInt("groupid");
                            String groupName = jsonObject1.getString("gropuname");
                            JSONArray contactArray = jsonObject1.getJSONArray("contact");
                            db.addContactGroup(new ContactListModel(groupName, 1));
                            // Each contact in the group gets the selection id of the first entry
                            // returned by getGroupID. If that list is empty, get(0) throws, and
                            // the catch dismisses the progress dialog.
                            ArrayList<ContactListModel> contactList = db.getGroupID();
                            for (int j = 0; j < contactArray.length(); j++) {
                                JSONObject jsonObject2 = contactArray.getJSONObject(j);
                                String contactName = jsonObject2.getString("name");
                                String contactNumber = jsonObject2.getString("number");
                                String date = jsonObject2.getString("time");
                                db.addContactGroupNames(new ContactListModel(contactName, contactNumber, groupName, contactList.get(0).getContactGroupSelectionId(), date));
                            }

                        }
                        SortingUtil.dismissCustomProgress(context);
                        // NEW_TASK is required when the stored context is not an Activity, which
                        // can be the case after recivedSms replaced it.
                        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(dashboardIntent);
                        LoginActivity.this.finish();
                    }
                } catch (Exception e) {
                    SortingUtil.dismissCustomProgress(context);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                groupRequestQueue.stop();
                SortingUtil.dismissCustomProgress(context);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("tonumber", mMobile);
                return params;
            }

        };
        // The queue is created after the request is built and before it is added. The listeners
        // read the field only when they fire, so they stop this queue.
        groupRequestQueue = Volley.newRequestQueue(context);
        groupRequestQueue.add(stringRequest);
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the home screen, and the event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the OTP request only when AppStatus reports a connection. Otherwise it shows the
     * connection error instead.
     */
    private void getDataFromServer() {
        if (AppStatus.getInstance(context).isOnline()) {
            sendOTPService(mMobile);

        } else {
            errorDialog(getString(R.string.checkconnection));
        }
    }


    public void init() {
        medittextmobile = (EditText) findViewById(R.id.login_activity_edit_mobile);
        mimageSmile = (ImageView) findViewById(R.id.smile_image);
        medittextFrom = (EditText) findViewById(R.id.login_activity_edit_from);
        mTextViewPrivacyPolicy = (TextView) findViewById(R.id.loginactivity_textview_privacypolicy);
        mbuttonDone = (Button) findViewById(R.id.login_activity_button_Register);
        // Focus is turned on at the first touch. Returning false lets the EditText handle the
        // touch as usual.
        medittextmobile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        medittextFrom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        // The HTML link becomes the clickable URL that the handler set in onPrivacyClick opens.
        mTextViewPrivacyPolicy.setText(Html.fromHtml("<p>By registering I agreed to <a href=\"http://www.policy-site.example/privacy-policy.php\">Terms and conditions</></p>"));
    }

    /**
     * Validates the typed number by its length. Empty text shows correctmobileno, exactly 10
     * characters starts the request, and any other length shows valid10digitnum. For example,
     * "98765" has length 5 and gets valid10digitnum. Only the length is checked, not whether the
     * characters are digits.
     */
    public void clickDone() {
        mbuttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMobile = medittextmobile.getText().toString();
                if (mMobile == null || mMobile.isEmpty()) {
                    errorDialog(getString(R.string.correctmobileno));
                } else if (mMobile.length() == 10) {

                    // The progress dialog is shown and the button hidden only when online. When
                    // offline, getDataFromServer shows the connection error instead.
                    if (AppStatus.getInstance(context).isOnline()) {
                        SortingUtil.displayCustomProgress(context);
                        mbuttonDone.setVisibility(View.INVISIBLE);

                    }

                    // after 20 seconds, report a missing SIM unless the flag was set meanwhile
                    final Handler handlers = new Handler();
                    // Runs on this thread's handler 20000 ms later. Both online branches dismiss
                    // the progress dialog and show the button again. If the device is offline at
                    // that moment, nothing is done.
                    handlers.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AppStatus.getInstance(context).isOnline()) {
                                if (simCheckFlag == 0) {
                                    errorDialog(getString(R.string.dontHaveValidSimCard));
                                    SortingUtil.dismissCustomProgress(context);
                                    mbuttonDone.setVisibility(View.VISIBLE);

                                } else {
                                    simCheckFlag = 0;
                                    SortingUtil.dismissCustomProgress(context);
                                    mbuttonDone.setVisibility(View.VISIBLE);

                                }


                            }

                        }
                    }, 20000);
                    // Called right after the timer is scheduled, so the OTP request and the
                    // 20-second check run at the same time.
                    getDataFromServer();

                } else {
                    errorDialog(getString(R.string.valid10digitnum));
                }
            }
        });
    }
}
