/*
 * Lets the user write one text message for a list of selected phone numbers and post it to the app
 * server with Volley, either to /SendMessage or, when isFromGroup is set, to /SendGroupMessage.
 * onCreate reads the recipients and routing ids from the launching intent, fills the grid and
 * wires the back, send and add-number clicks. A send click only validates and shows a rewarded
 * video ad; onRewarded sets isRewarded, and onRewardedVideoAdClosed then makes the request. A
 * success dialog updates database times, trims the adapters' static lists and restarts
 * SyncService. A "401" status opens the billing flow, whose verified purchase is reported to
 * /addSubscription.
 */
package com.mivemex.smarttextapp.activites;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.adapters.GroupMessageAdapter;
import com.mivemex.smarttextapp.adapters.SelectedNumbersAdapter;
import com.mivemex.smarttextapp.adapters.SortestMessagesAdapter;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.FilterdModel;
import com.mivemex.smarttextapp.models.SelectedMobileModel;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.utils.AppStatus;
import com.mivemex.smarttextapp.utils.SaveValues;
import com.mivemex.smarttextapp.utils.Security;
import com.mivemex.smarttextapp.utils.SortingUtil;
import com.mivemex.smarttextapp.utils.SyncService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the billing client's purchase listener and the rewarded ad's listener, so purchase
 * results and ad events come back to this activity.
 */
public class SendMessageActivity extends AppCompatActivity implements PurchasesUpdatedListener, RewardedVideoAdListener {

    /**
     * Loaded in onCreate, after every ad close and after a group send succeeds, so a loaded ad is
     * usually ready when the user taps send.
     */
    private RewardedVideoAd mRewardedVideoAd;
    EditText edit_messageBox;
    RelativeLayout relative_send;
    LinearLayout linearlayoutAddMoreContact;
    Context mcontext = this;
    String Numbers;
    LinearLayout linearlayoutBack;
    String messageText;
    /**
     * Comma-separated recipient text. It is seeded from the "message" extra and appended to by
     * AddMoreContact. SendMessage's getParams clears it and rebuilds it from arrayListmobile.
     */
    StringBuilder selectedNumbersBuilder = new StringBuilder();
    GridView mGridViewNumbers;
    /**
     * Static, so it can be reached without a reference to this activity. It shows "Selected
     * Numbers = N", and N is kept equal to arrayListmobile.size() whenever the list changes here.
     */
    public static TextView mtextviewSelectedNumbers;
    ProgressDialog progressDialog;
    String refreshToken;
    RequestQueue sendmsgRequestQueue;
    DatabaseHelper db;
    ArrayList<FilterdModel> arrayList = new ArrayList<>();
    /**
     * Recipient list that every send path reads: the size checks, the "tonumber" form field, the
     * group JSON array and the group time update. It is assigned only when the launching intent
     * carries extras, and the click handlers rely on that.
     */
    ArrayList<SelectedMobileModel> arrayListmobile;
    /**
     * Static flag set here (on back, and when sortestId is "2") and left for other screens to
     * read.
     */
    public static boolean AllowRefresh;
    ArrayList<SortSMSDataModel> messageArrayList;
    /**
     * Static group id, set outside this class. It is sent as "groupCategoryId" and parsed with
     * Integer.parseInt in SuccessDialog, so it must be a numeric string whenever isFromGroup is
     * true.
     */
    public static String groupId;
    public static String groupName;
    /**
     * True only between onRewarded and a successful send. Every send path checks it before calling
     * the server, so each message costs one watched ad.
     */
    boolean isRewarded = false;
    /**
     * Static switch between the group endpoint and the single endpoint. SuccessDialog resets it to
     * false after a group send.
     */
    public static boolean isFromGroup;
    /**
     * Routing extras read after a dialog is dismissed: id "1" broadcasts "call.promocode.action"
     * before finishing, and sortestId "2" sets AllowRefresh instead of finishing early.
     */
    String id, sortestId;
    /**
     * Minute-precision send time, set by sendMessageToGroup and reused by SuccessDialog, so the
     * database records the same time that was sent to the server.
     */
    public static String sendTime;
    //////////subscription///////
    String TAG;
    private BillingClient mBillingClient;
    /**
     * Filled by handlePurchase from the purchase JSON. AddSubscriptionsService sends only
     * purchaseToken and orderId.
     */
    String purchaseToken, orderId, packageName, productId, purchaseTime;
    RequestQueue addSubscriptionRequetQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        // Cleared on every create, so a reward earned in an earlier instance never carries over.
        isRewarded = false;
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is registered before loadRewardedVideoAd runs at the end of onCreate, so no
        // load or reward event is missed.
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        mBillingClient = BillingClient.newBuilder( this ).setListener(this ).build();
        // The setup callbacks are empty, so no connection state is tracked. subscribeForMessage
        // later uses the client as it is.
        mBillingClient.startConnection( new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int i) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        } );

        progressDialog = new ProgressDialog( mcontext );
        relative_send = ( RelativeLayout ) findViewById( R.id.chat_send_relativelayout );
        edit_messageBox = ( EditText ) findViewById( R.id.chat_entermessage_edittext );
        linearlayoutBack = ( LinearLayout ) findViewById( R.id.chat_back_relativelayout );
        // Read once and sent as the Bearer value in SendMessage's header. AddSubscriptionsService
        // reads its own copy when it runs.
        refreshToken = SaveValues.getRefreshToken( this, "refreshToken" );
        mtextviewSelectedNumbers = ( TextView ) findViewById( R.id.selected_numbers );
        mGridViewNumbers = ( GridView ) findViewById( R.id.gridView_selectedNumbers );
        linearlayoutAddMoreContact = ( LinearLayout ) findViewById( R.id.linear_layout_add_more_contact );
        db = new DatabaseHelper( getApplicationContext() );

        linearlayoutBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back discards the selection and sets AllowRefresh. With id "1" the
                // promo-code broadcast is sent before the activity finishes.
                Numbers = "";
                arrayListmobile.clear();
                AllowRefresh = true;
                if (id != null) {
                    if (id.equals( "1" )) {
                        sendBroadcast( new Intent( "call.promocode.action" ) );
                        finish();
                    }
                }
                finish();
            }
        } );


        // Without extras none of the recipient state is set, and the list and the routing ids stay
        // null.
        if (getIntent().getExtras() != null) {
            Numbers = ( String ) ( Object ) getIntent().getParcelableExtra( "message" );
            id = getIntent().getStringExtra( "id" );
            sortestId = getIntent().getStringExtra( "sortestId" );
            arrayListmobile = getIntent().getParcelableArrayListExtra( "numbersList" );
            // The "message" extra becomes the start of selectedNumbersBuilder. SendMessage
            // rebuilds it from the numbers left in the grid and sends it as the "tonumber" field.
            Numbers = getIntent().getStringExtra( "message" );
            for (int i = 0; i < arrayListmobile.size(); i++) {
                TextView textView = new TextView( mcontext );
                String num = arrayListmobile.get( i ).getSMobileNo();
                textView.setText( num );
            }
            // The count shown is the list size. The list is what the non-group limit, the
            // "tonumber" field and the group send use.
            mtextviewSelectedNumbers.setText( "Selected Numbers = " + arrayListmobile.size() );
            // The seed text lets AddMoreContact decide whether to prepend ", " before a new
            // number.
            selectedNumbersBuilder.append( Numbers );

            // The adapter is given the same list instance, so numbers added by AddMoreContact
            // appear after notifyDataSetChanged without a new adapter.
            SelectedNumbersAdapter selectedNumbersAdapter = new SelectedNumbersAdapter( getApplicationContext(), arrayListmobile );
            mGridViewNumbers.setAdapter( selectedNumbersAdapter );
        }

        onSendClick();
        loadRewardedVideoAd();
        onAddMoreNumberClick();
    }

    public void onAddMoreNumberClick() {
        linearlayoutAddMoreContact.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddMoreContact();
            }
        } );
    }

    /**
     * Checks run in this order: a non-empty list, then (for non-group sends) at most 5 numbers,
     * then non-empty text, then the reward. For example, 6 numbers fail with the limit error on a
     * single send, but a group send with 6 passes. Without a reward only the ad is shown. The
     * request itself is started from onRewardedVideoAdClosed.
     */
    public void onSendClick() {
        relative_send.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageText = edit_messageBox.getText().toString();
                if (arrayListmobile.size() > 0) {
                    if (!isFromGroup) {
                        if (arrayListmobile.size() <= 5) {
                            if (messageText.length() > 0) {
                                if (isRewarded) {
                                    SortingUtil.displayCustomProgress( mcontext );
                                    if (isFromGroup) {
                                        if (AppStatus.getInstance( mcontext ).isOnline()) {
                                            sendMessageToGroup( messageText );
                                        } else {
                                            SortingUtil.errorDialog( mcontext, getString( R.string.checkconnection ), "Error" );
                                        }
                                    } else {
                                        getDataFromServer();
                                    }
                                } else {
                                    // If the ad has not loaded yet, nothing happens and the user
                                    // has to tap again later.
                                    loadAd();
                                }
                            } else {
                                errorDialog( getString( R.string.writemsg_first ) );
                            }
                        } else {
                            errorDialog( getString( R.string.only_select_limited_number ) );
                        }
                    } else {
                        // Group sends have no recipient limit but still need text and a reward.
                        // Connectivity is checked before the request.
                        if (messageText.length() > 0) {
                            if (isRewarded) {
                                SortingUtil.displayCustomProgress( mcontext );
                                if (AppStatus.getInstance( mcontext ).isOnline()) {
                                    sendMessageToGroup( messageText );
                                } else {
                                    SortingUtil.errorDialog( mcontext, getString( R.string.checkconnection ), "Error" );
                                }
                            } else {
                                loadAd();
                            }
                        } else {
                            errorDialog( getString( R.string.writemsg_first ) );
                        }
                    }

                } else {
                    errorDialog( getString( R.string.writeNofirst ) );
                }
            }
        } );
    }

    /**
     * Posts a JSON body to host1:port1/SendGroupMessage with the group id, the message, the send
     * time, the sender's stored mobile number, every recipient as a JSON array in "tonumber", and
     * the stored auth value. A fresh RequestQueue is created for each call.
     */
    public void sendMessageToGroup(String messageText) {
        // Locale.US keeps the digits and separators of "yyyy-MM-dd HH:mm" the same on every device
        // locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.US );
        sendTime = simpleDateFormat.format( new Date() );
        String url = LoginActivity.host1 + ":" + LoginActivity.port1 + "/SendGroupMessage";
        String Auth = SaveValues.getAuth( this, "Auth" );
        String user_login = SaveValues.getMobileNumber( this, "mobile" );
        JSONObject postParam = new JSONObject();
        // Any JSONException here is swallowed, and the request is still sent with whatever fields
        // were added before the failure.
        try {
            postParam.put( "groupCategoryId", groupId );
            postParam.put( "groupMessage", messageText );
            postParam.put( "time", sendTime );
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < arrayListmobile.size(); i++) {
                jsonArray.put( arrayListmobile.get( i ).getSMobileNo() );
            }
            postParam.put( "number", user_login );
            postParam.put( "tonumber", jsonArray );
            postParam.put( "auth", Auth );
        } catch (Exception ignored) {

        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest( Request.Method.POST, url, postParam
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Clearing the reward first means the next message needs another ad. If
                    // "ResponseMessage" is missing, getString throws after the progress is
                    // dismissed, and no dialog appears.
                    isRewarded = false;
                    SortingUtil.dismissCustomProgress( mcontext );
                    SuccessDialog( response.getString( "ResponseMessage" ) );
                    loadRewardedVideoAd();
                    Log.d( "a", "aaa" + response.toString() );
                } catch (Exception ignored) {


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the progress is dismissed. isRewarded stays true, so the next
                // tap sends again without showing an ad.
                SortingUtil.dismissCustomProgress( mcontext );
            }
        } );
        RequestQueue requestQueue = Volley.newRequestQueue( mcontext );
        requestQueue.add( jsonObjectRequest );
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd( SaveValues.getRewardUnitId( mcontext, "RewardUnitId" )
                , new AdRequest.Builder().build() );
    }

    /**
     * Shows the ad only when it has finished loading. The reward and the send then follow through
     * the listener callbacks.
     */
    public void loadAd() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    /**
     * Posts a form-encoded request to host1:port1/SendMessage. The header is built by getHeaders
     * and the body by getParams. The response is parsed as JSON and routed by "StatusCode" and
     * "ResponseMessage".
     */
    public void SendMessage(final String messageText) {

        sendmsgRequestQueue = Volley.newRequestQueue( this );
        final String Auth = SaveValues.getAuth( this, "Auth" );
        final String user_login = SaveValues.getMobileNumber( this, "mobile" );
        String url = LoginActivity.host1 + ":" + LoginActivity.port1 + "/SendMessage";
        StringRequest sendMessageRequest = new StringRequest( Request.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    SortingUtil.dismissCustomProgress( mcontext );
                    JSONObject jsonObject = new JSONObject( response );
                    if (jsonObject != null) {
                        // The three codes are distinct, so at most one error dialog opens. "401"
                        // leads to the subscription offer. The success check below runs separately
                        // on the message text.
                        String statusCode = jsonObject.getString( "StatusCode" );
                        if (statusCode.equalsIgnoreCase( "301" )) {
                            ShowerrorDialog( getString( R.string.messSendFaild ) );
                        } else if (statusCode.equalsIgnoreCase( "401" )) {
                            ShowerrorSubscriptionDialog( getString( R.string.messLimitFinish ) );
                        }
                        if (statusCode.equalsIgnoreCase( "402" )) {
                            ShowerrorDialog( jsonObject.getString( "ResponseMessage" ) );
                        }

                        // Success is recognised only by this exact message, ignoring case.
                        // isRewarded is cleared only here, so it stays true after a 301, 401 or
                        // 402 response.
                        if (jsonObject.getString( "ResponseMessage" ).equalsIgnoreCase( "Message is send successfully!" )) {
                            isRewarded = false;
                            SuccessDialog( "Message is send successfully!" );
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                SortingUtil.dismissCustomProgress( mcontext );
                // A NoConnectionError whose text matches this unreachable-network message, built
                // from host1 and port1, gets a plain no-internet dialog. Every other error gets a
                // Retry dialog.
                if (error.toString().equals( "com.android.volley.NoConnectionError: java.net.ConnectException: failed to connect to /" + LoginActivity.host1 + " (port " + LoginActivity.port1 + ") after 2500ms: connect failed: ENETUNREACH (Network is unreachable)" )) {

                    final Dialog dialog = new Dialog( mcontext );
                    dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
                    dialog.setContentView( R.layout.ok_error_dialog );
                    dialog.setCancelable( false );
                    TextView textView = ( TextView ) dialog.findViewById( R.id.okerror_dialog_detail_textview );
                    textView.setText( "No internet connection available\n" +
                            "Please connect to internet & try again." );

                    RelativeLayout relativeLayout = ( RelativeLayout ) dialog.findViewById( R.id.error_dialog_relative_ok );
                    relativeLayout.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            SortingUtil.dismissCustomProgress( mcontext );
                        }
                    } );
                    dialog.show();
                } else {

                    final Dialog dialog = new Dialog( mcontext );
                    dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
                    dialog.setContentView( R.layout.ok_error_dialog );
                    dialog.setCancelable( false );
                    dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
                    TextView textView = ( TextView ) dialog.findViewById( R.id.okerror_dialog_detail_textview );
                    TextView cancel = ( TextView ) dialog.findViewById( R.id.ok_error );
                    cancel.setText( "Retry" );
                    textView.setText( "Something went wrong\n" +
                            "Please try agian." );

                    RelativeLayout relativeLayout = ( RelativeLayout ) dialog.findViewById( R.id.error_dialog_relative_ok );
                    relativeLayout.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Retry resends the activity's messageText field. In the normal flow
                            // this is the same text, because getDataFromServer passes that field.
                            SendMessage( SendMessageActivity.this.messageText );
                            SortingUtil.dismissCustomProgress( mcontext );
                        }
                    } );
                    dialog.show();
                }


            }
        } ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                // The token from onCreate is sent under the "authorization-key" header with a
                // "Bearer " prefix.
                params.put( "authorization-key", "Bearer " + refreshToken );
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put( "number", user_login );
                // The builder is cleared and rebuilt from the list on each call, so the seeded
                // "message" text is replaced. For example, " 111 " and "222" become "111, 222",
                // because each number is trimmed and the separator is added only after the first.
                selectedNumbersBuilder.setLength( 0 );
                for (SelectedMobileModel mobile : arrayListmobile) {
                    selectedNumbersBuilder.append( selectedNumbersBuilder.length() > 0 ? ", " : "" ).append( mobile.getSMobileNo().trim() );
                }
                jsonParams.put( "tonumber", selectedNumbersBuilder.toString().trim() );
                jsonParams.put( "message", messageText );
                jsonParams.put( "auth", Auth );
                return jsonParams;
            }
        };
        // A 10 second timeout with 0 retries, so a slow server goes straight to the error
        // listener, where the Retry dialog is the only resend.
        sendMessageRequest.setRetryPolicy( new DefaultRetryPolicy( 10000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );
        sendmsgRequestQueue.add( sendMessageRequest );

    }

    /**
     * The success dialog cannot be cancelled. Its OK button does all the bookkeeping after a send.
     */
    public void SuccessDialog(String message) {
        final Dialog dialog = new Dialog( mcontext );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.success_dialog );
        dialog.setCancelable( false );
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        RelativeLayout relativeLayout = ( RelativeLayout ) dialog.findViewById( R.id.success_dialog_relative_ok );
        TextView textView = ( TextView ) dialog.findViewById( R.id.ok_success_dialog_detail_textview );
        textView.setText( message );
        relativeLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a single send, the rows each adapter marked as deleted get a new time and
                // are flagged "sync" in the database, and the sent items are removed from the
                // adapters' static lists. The sortest lists are then cleared.
                if (!isFromGroup) {
                    String Senderid = SaveValues.getSenderid( getApplicationContext(), "sender" );
                    String SCategory = SaveValues.getSCategory( getApplicationContext(), "category" );
                    if (SortestMessagesAdapter.sortingArrayList.size() > 0) {
                        for (int c = 0; c < SortestMessagesAdapter.Deletedarraylist.size(); c++) {
                            String time = SortingUtil.getCurrentTime( System.currentTimeMillis() );
                            db.getInstance( mcontext ).updateTime( time, SortestMessagesAdapter.Deletedarraylist.get( c ).getNumber(), SortestMessagesAdapter.Deletedarraylist.get( c ).getMessageCount(),
                                    SortestMessagesAdapter.Deletedarraylist.get( c ).getSelectedMessages() );
                            db.getInstance( mcontext ).updateContact( SortestMessagesAdapter.Deletedarraylist.get( c ).getNumber(), "sync" );
                        }
                        try {
                            // Indexes are visited from the end, so a removal never shifts an index
                            // that is still to be checked. For example, with positions {1, 3} in a
                            // list of 5, index 3 is removed first and index 1 is still the right
                            // item.
                            for (int i = SortestMessagesAdapter.sortingArrayList.size() - 1; i >= 0; i--) {
                                for (int j = 0; j < SortestMessagesAdapter.ArrayListPosition.size(); j++) {
                                    if (i == SortestMessagesAdapter.ArrayListPosition.get( j ).getTempPosition()) {
                                        SortestMessagesAdapter.sortingArrayList.remove( SortestMessagesAdapter.ArrayListPosition.get( j ).getTempPosition() );
                                    }

                                }
                            }
                        } catch (Exception ex) {

                        }


                        // finish() does not end this handler. Code after it still runs, including
                        // the clearing of the static lists and sync().
                        if (id != null) {
                            if (id.equals( "1" )) {
                                sendBroadcast( new Intent( "call.promocode.action" ) );
                                dialog.dismiss();
                                finish();
                            } else {
                                dialog.dismiss();
                                finish();
                            }
                        }
                        if (sortestId != null) {
                            if (sortestId.equals( "2" )) {
                                AllowRefresh = true;
                            } else {
                                dialog.dismiss();
                                finish();
                            }
                        }
                        dialog.dismiss();
                        finish();
                    }

                    if (GroupMessageAdapter.sortingArrayListGroup.size() > 0) {
                        for (int c = 0; c < GroupMessageAdapter.DeletedGrouparraylist.size(); c++) {
                            String time = SortingUtil.getCurrentTime( System.currentTimeMillis() );
                            db.getInstance( mcontext ).updateTimeContactGroup( time, GroupMessageAdapter.DeletedGrouparraylist.get( c ).getContactNumber(),
                                    GroupMessageAdapter.DeletedGrouparraylist.get( c ).getContactGroupId() );
                            db.updateContact( GroupMessageAdapter.DeletedGrouparraylist.get( c ).getContactNumber(), "sync" );
                        }
                        try {
                            for (int i = GroupMessageAdapter.sortingArrayListGroup.size() - 1; i >= 0; i--) {
                                for (int j = 0; j < GroupMessageAdapter.ArrayListPosition.size(); j++) {
                                    if (i == GroupMessageAdapter.ArrayListPosition.get( j ).getTempPosition()) {
                                        GroupMessageAdapter.sortingArrayListGroup.remove( GroupMessageAdapter.ArrayListPosition.get( j ).getTempPosition() );
                                    }

                                }
                            }
                        } catch (Exception ex) {

                        }
                        // The group adapter's static lists are cleared so the next screen starts
                        // with no pending selection.
                        GroupMessageAdapter.DeletedGrouparraylist.clear();
                        GroupMessageAdapter.sortingArrayListGroup.clear();
                        GroupMessageAdapter.ArrayListPosition.clear();
                        if (id != null) {
                            if (id.equals( "1" )) {
                                sendBroadcast( new Intent( "call.promocode.action" ) );
                                dialog.dismiss();
                                finish();
                            } else {
                                dialog.dismiss();
                                finish();
                            }
                        }
                        if (sortestId != null) {
                            if (sortestId.equals( "2" )) {
                                AllowRefresh = true;
                            } else {
                                dialog.dismiss();
                                finish();
                            }
                        }
                        dialog.dismiss();
                        finish();
                    }

                    SortestMessagesAdapter.Deletedarraylist.clear();
                    SortestMessagesAdapter.sortingArrayList.clear();
                    SortestMessagesAdapter.ArrayListPosition.clear();

                } else {
                    // For a group send, the static flag is reset before the group lists are
                    // cleared. Each recipient's group contact time is set to sendTime, and
                    // parseInt throws if groupId is not numeric.
                    isFromGroup = false;
                    GroupMessageAdapter.DeletedGrouparraylist.clear();
                    GroupMessageAdapter.sortingArrayListGroup.clear();
                    GroupMessageAdapter.ArrayListPosition.clear();
                    for (int i = 0; i < arrayListmobile.size(); i++) {
                        db.updateTimeContactGroup( sendTime, arrayListmobile.get( i ).getSMobileNo(), Integer.parseInt( groupId ) );
                    }
                }
                // Restarts SyncService after the database updates above, so it picks up the rows
                // flagged "sync".
                sync();
                dialog.dismiss();
                finish();
                db = new DatabaseHelper( mcontext );
                arrayList = new ArrayList<>();
                messageArrayList = new ArrayList<>();
            }
        } );
        dialog.show();
    }

    private void getDataFromServer() {
        // Uses the application context for the connectivity check. When offline, an error dialog
        // is shown and nothing is sent.
        if (AppStatus.getInstance( getApplicationContext() ).isOnline()) {
            SendMessage( messageText );
        } else {
            SortingUtil.errorDialog( mcontext, getString( R.string.checkconnection ), "Error" );
        }
    }

    /**
     * Adds one typed number to the recipients. Input of at least 10 characters is accepted, and
     * nothing else about it is checked. For example, "12345" shows the error dialog, while any
     * 10-character entry is added. The 5-number limit for single sends is enforced only when
     * sending.
     */
    public void AddMoreContact() {
        final Dialog dialog = new Dialog( mcontext );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.add_more_contact );
        dialog.setCancelable( false );
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );

        final EditText mEdittextContact = ( EditText ) dialog.findViewById( R.id.dialog_addMore_contact_edittext_enterNumber );
        LinearLayout linearlayout_dialog_addMore_contact_Ok = ( LinearLayout ) dialog.findViewById( R.id.linear_layout_dialog_addMore_contact_Ok );
        LinearLayout linearlayout_dialog_addMore_contact_Cancel = ( LinearLayout ) dialog.findViewById( R.id.linear_layout_dialog_addMore_contact_Cancel );


        linearlayout_dialog_addMore_contact_Ok.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNumber = mEdittextContact.getText().toString();
                if (mobileNumber.length() >= 10) {
                    // The two branches differ only in the ", " separator. Both append to the list,
                    // refresh the count label, and then notify the grid adapter.
                    if (selectedNumbersBuilder.length() > 0) {
                        selectedNumbersBuilder.append( ", " );
                        selectedNumbersBuilder.append( mobileNumber );
                        arrayListmobile.add( new SelectedMobileModel( mobileNumber ) );
                        mtextviewSelectedNumbers.setText( "Selected Numbers = " + arrayListmobile.size() );
                    } else {
                        selectedNumbersBuilder.append( mobileNumber );
                        arrayListmobile.add( new SelectedMobileModel( mobileNumber ) );
                        mtextviewSelectedNumbers.setText( "Selected Numbers = " + arrayListmobile.size() );
                    }
                    (( SelectedNumbersAdapter ) mGridViewNumbers.getAdapter()).notifyDataSetChanged();
                    dialog.dismiss();
                } else {
                    errorDialog( getString( R.string.enter_your_mobile_number ) );
                }
            }
        } );
        linearlayout_dialog_addMore_contact_Cancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        } );
        dialog.show();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // Only a successful update with a purchase list is processed. Every purchase in it goes
        // through signature verification in handlePurchase.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            Log.d( "purchaseupdate", "purchaseupdatecall" );
            for (final Purchase purchase : purchases) {
                handlePurchase( purchase );
            }
        } else if (responseCode == 1) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.d( TAG, "User has canceled his transaction." );
        } else {
            // Handle any other error codes.
            Log.d( TAG, "Something went wrong with this transaction." );
        }
    }

    private void handlePurchase(Purchase purchase) {
        // An unverified purchase is dropped silently, and nothing is reported to the server.
        if (!verifyValidSignature( purchase.getOriginalJson(), purchase.getSignature() )) {

            return;
        }
        try {


            // The purchase fields are stored in member fields because AddSubscriptionsService's
            // getParams reads them later, when Volley builds the request. A missing key throws
            // JSONException and skips the server call.
            JSONObject jsonObject = new JSONObject( purchase.getOriginalJson() );

            orderId = jsonObject.getString( "orderId" );
            packageName = jsonObject.getString( "packageName" );
            productId = jsonObject.getString( "productId" );
            purchaseTime = jsonObject.getString( "purchaseTime" );
            purchaseToken = jsonObject.getString( "purchaseToken" );

            AddSubscriptionsService( getApplicationContext() );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void subscribeForMessage() {
        // Starts the purchase flow for the "smarttext_subscribe" item as an in-app product. The
        // result arrives in onPurchasesUpdated.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku( "smarttext_subscribe" )
                .setType( BillingClient.SkuType.INAPP )
                .build();
        mBillingClient.launchBillingFlow( this, flowParams );
    }

    /**
     * Shown for a "401" status. Its OK button is the only way to reach the billing flow from this
     * screen.
     */
    public void ShowerrorSubscriptionDialog(String message) {
        final Dialog errordialog = new Dialog( mcontext );
        errordialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        errordialog.setContentView( R.layout.ok_error_dialog );
        errordialog.setCancelable( false );
        errordialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        TextView textView = ( TextView ) errordialog.findViewById( R.id.okerror_dialog_detail_textview );
        textView.setText( message );

        RelativeLayout relativeLayout = ( RelativeLayout ) errordialog.findViewById( R.id.error_dialog_relative_ok );
        relativeLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeForMessage();
                errordialog.dismiss();
            }
        } );
        errordialog.show();
    }

    /**
     * Reports a verified purchase by posting the stored mobile number, purchaseToken and orderId
     * to host1:port1/addSubscription. It must run after handlePurchase has set those fields.
     * Status "200" shows the server's message in a success dialog. Network errors are ignored.
     */
    public void AddSubscriptionsService(final Context context) {
        final String AuthorizationToken;
        addSubscriptionRequetQueue = Volley.newRequestQueue( context );
        AuthorizationToken = SaveValues.getRefreshToken( this, "refreshToken" );
        String url = LoginActivity.host1 + ":" + LoginActivity.port1 + "/addSubscription";
        StringRequest RegisterationRequest = new StringRequest( Request.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject( response );
                    if (jsonObject != null) {
                        String message = jsonObject.getString( "status" );
                        if (message.equalsIgnoreCase( "200" )) {
                            String ResponseMessage = jsonObject.getString( "ResponseMessage" );
                            SubscriptionSuccessDialog( ResponseMessage );
                        } else if (message.equalsIgnoreCase( "200" )) {
                            String ResponseMessage = jsonObject.getString( "ResponseMessage" );
                            SortingUtil.errorDialog( context, ResponseMessage, "Error" );
                        }
                    }
                } catch (Exception e) {
                    Log.d( "aaaaaaaa", "" + e );
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put( "authorization-key", "Bearer " + AuthorizationToken );
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The mobile number is read from the given context when the body is built, not
                // when the request is queued.
                String user_logins = SaveValues.getMobileNumber( context, "mobile" );
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put( "number", user_logins );
                jsonParams.put( "purchaseToken", purchaseToken );
                jsonParams.put( "orderId", orderId );
                return jsonParams;
            }
        };
        addSubscriptionRequetQueue.add( RegisterationRequest );

    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // Fails fast while the placeholder public key is still in place.
        if (SaveValues.base64EncodedPublicKey.contains( "CONSTRUCT_YOUR" )) {
            throw new RuntimeException( "Please update your app's public key at: "
                    + "BASE_64_ENCODED_PUBLIC_KEY" );
        }

        try {
            // The result is whatever Security.verifyPurchase returns for the stored key. An
            // IOException counts as not verified, so handlePurchase drops that purchase.
            return Security.verifyPurchase( SaveValues.base64EncodedPublicKey, signedData, signature );
        } catch (IOException e) {
            Log.e( TAG, "Got an exception trying to validate a purchase: " + e );
            return false;
        }
    }

    /**
     * Unlike SuccessDialog, OK only dismisses this dialog and leaves the activity open, so the
     * user can send again.
     */
    public void SubscriptionSuccessDialog(String message) {
        final Dialog dialog = new Dialog( mcontext );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.success_dialog );
        dialog.setCancelable( false );
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        RelativeLayout relativeLayout = ( RelativeLayout ) dialog.findViewById( R.id.success_dialog_relative_ok );
        TextView textView = ( TextView ) dialog.findViewById( R.id.ok_success_dialog_detail_textview );
        textView.setText( message );
        relativeLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        } );

        dialog.show();
    }


    /////video ad////
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * This is where a reward becomes a request. If onRewarded fired before the close, the progress
     * is shown and the message is sent. A group send is started here without a connectivity check.
     * An ad closed early leaves isRewarded false, and nothing is sent. Either way a new ad is
     * loaded.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (isRewarded) {
            SortingUtil.displayCustomProgress( mcontext );
            if (isFromGroup) {
                sendMessageToGroup( messageText );
            } else {
                getDataFromServer();
            }
        }
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Only sets the flag. The send waits for the ad to close, so no dialog opens over the ad.
        isRewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    /////video ad////
    @Override
    public void onResume() {
        // The ad is paused, resumed and destroyed along with the activity lifecycle.
        mRewardedVideoAd.resume( this );
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause( this );
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy( this );
        super.onDestroy();
    }

    /**
     * Validation and input errors leave the activity open. OK dismisses the dialog and the custom
     * progress indicator.
     */
    public void errorDialog(String message) {
        final Dialog dialog = new Dialog( mcontext );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.ok_error_dialog );
        dialog.setCancelable( false );
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );

        TextView textView = ( TextView ) dialog.findViewById( R.id.okerror_dialog_detail_textview );
        textView.setText( message );

        RelativeLayout relativeLayout = ( RelativeLayout ) dialog.findViewById( R.id.error_dialog_relative_ok );
        relativeLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SortingUtil.dismissCustomProgress( mcontext );
            }
        } );
        dialog.show();
    }

    /**
     * Used for server failure codes. OK finishes the activity, after the promo-code broadcast when
     * id is "1". When sortestId is "2", AllowRefresh is set, and the final finish() still runs.
     */
    public void ShowerrorDialog(String message) {
        final Dialog errordialog = new Dialog( mcontext );
        errordialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        errordialog.setContentView( R.layout.ok_error_dialog );
        errordialog.setCancelable( false );
        errordialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        TextView textView = ( TextView ) errordialog.findViewById( R.id.okerror_dialog_detail_textview );
        textView.setText( message );

        RelativeLayout relativeLayout = ( RelativeLayout ) errordialog.findViewById( R.id.error_dialog_relative_ok );
        relativeLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id != null) {
                    if (id.equals( "1" )) {
                        sendBroadcast( new Intent( "call.promocode.action" ) );
                        errordialog.dismiss();
                        finish();
                    } else {
                        errordialog.dismiss();
                        finish();
                    }
                }
                if (sortestId != null) {
                    if (sortestId.equals( "2" )) {
                        AllowRefresh = true;
                    } else {
                        errordialog.dismiss();
                        finish();
                    }
                }

                errordialog.dismiss();
                finish();
            }
        } );
        errordialog.show();
    }

    /**
     * A running SyncService is stopped first, so the new work always starts from a fresh start
     * request. Both branches queue the same intent with enqueueWork and also pass it to
     * startService.
     */
    public void sync() {
        if (isServiceRunning()) {
            stopService( new Intent( mcontext, SyncService.class ) );
            Intent serviceIntent = new Intent( mcontext, SyncService.class );
            SyncService.enqueueWork( mcontext, serviceIntent );
            mcontext.startService( serviceIntent );
        } else {
            Intent serviceIntent = new Intent( mcontext, SyncService.class );
            SyncService.enqueueWork( mcontext, serviceIntent );
            mcontext.startService( serviceIntent );
        }
    }

    /**
     * Scans every running service for this fully qualified class name string. A renamed or moved
     * SyncService would no longer match.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE );
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices( Integer.MAX_VALUE )) {
            if ("com.mivemex.smarttextapp.utils.SyncService".equals( service.service.getClassName() )) {
                return true;
            }
        }
        return false;
    }
}
