/*
 * Builds a contact group in three steps: phone contacts are copied into the local phone-book
 * table, shown page by page through a GroupMessageAdapter, and turned into a named group when the
 * send button is tapped. onCreate loads the banner ad, then init binds views and the send and back
 * listeners, then getContactList fills the table and installs the adapter, whose load-more
 * callback calls loadMore with the current offset. The send handler needs at least one entry in
 * the adapter's shared static list and then opens the name dialog from CreateGroupContact. Its OK
 * button writes the group and its member rows to the database, then either posts them as JSON,
 * with GroupActivity started from the reply, or opens GroupActivity at once when offline; in both
 * cases this activity finishes.
 */
package com.mivemex.smarttextapp.activites;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdView;
import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.adapters.GroupMessageAdapter;
import com.mivemex.smarttextapp.adapters.SearchMessagesAdapter;
import com.mivemex.smarttextapp.adapters.SortestMessagesAdapter;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.CategoriesModel;
import com.mivemex.smarttextapp.models.ContactListModel;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.models.PickedMobileModel;
import com.mivemex.smarttextapp.models.SelectedMobileModel;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.utils.AppStatus;
import com.mivemex.smarttextapp.utils.LoadBannerAdUtil;
import com.mivemex.smarttextapp.utils.SaveValues;
import com.mivemex.smarttextapp.utils.SortingUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists phone-book contacts in pages of 15 and lets the user pick members. It then saves them as a
 * named group locally, and also posts the group to the server when online. Selection state lives
 * in static lists on GroupMessageAdapter; each start of this screen empties the selection.
 */
public class ContactActivity extends AppCompatActivity {
    /**
     * Static, so its value outlives this screen; the send handler sets it back to false before the
     * group dialog opens.
     */
    public static boolean SelectAllcheck = false;
    public static boolean SingleCheckBoxCheck = true;
    /**
     * Rebuilt on each send from the split number string, with one entry per non-empty piece.
     */
    public static ArrayList<SelectedMobileModel> arrayListMobile = null;
    /**
     * The first page read from the phone-book table, handed to the adapter as its starting list.
     */
    public static ArrayList<ContactListModel> contactListData;
    /**
     * Emptied in init; getModel builds one entry per element of it.
     */
    public static ArrayList<ContactListModel> contactListModels = null;
    /**
     * Pieces of the comma-joined selected numbers; the send handler shows how the split keeps
     * spaces.
     */
    public static String[] numbersArray = null;
    private static final String TAG = "";
    AdView adView;
    RequestQueue groupRequestQueue;
    public String body;
    /**
     * Set when the instance is built, so listeners and dialogs can use it as the activity context.
     */
    Context context = this;
    String contactName;
    List<MessageModel> contactslist;
    Cursor cursor;
    DatabaseHelper databaseHelper;
    DatabaseHelper db;
    EditText editTextSearch;
    GroupMessageAdapter groupMessageAdapter;
    String groupName;
    RelativeLayout imageSend;
    CheckBox mCheckboxAll;
    LinearLayout mLinearLayoutBanner;
    RelativeLayout mbacklayout;
    ArrayList<SortSMSDataModel> messageArrayList;
    ImageView mimageSort;
    RelativeLayout mrelativeHeader;
    TextView mtextempty;
    public String number;
    /**
     * Row offset of the next page to read: 0 before the first page, and 15 higher after each page
     * that returned rows.
     */
    int offset;
    String phoneNo;
    int postion;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recylerViewLayoutManager;
    SearchMessagesAdapter searchMessagesAdapter;
    TextView textViewMessageName;
    ArrayList<SortSMSDataModel> arrayListsms = new ArrayList<>();
    boolean isnumber = false;
    SortingUtil sortingutils = new SortingUtil();
    private ArrayList<PickedMobileModel> modelArrayList = null;
    ArrayList<CategoriesModel> checkarraylist = null;
    String category_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        this.offset = 0;
        this.mLinearLayoutBanner = (LinearLayout) findViewById(R.id.contactsactivity_linearlayout_ad);
        LoadBannerAdUtil.loadBannerAd(this.context, this.mLinearLayoutBanner, this.adView, SaveValues.get_BannerAdvertismeant_id(this.context, "Add_bannerId"));
        // adView is still null when passed above, and the call can't assign this field, so the
        // view is taken as the banner layout's first child. getChildAt gives null when the layout
        // has no child, which the lifecycle methods check for.
        this.adView = (AdView) this.mLinearLayoutBanner.getChildAt(0);
        // init must come first: it creates databaseHelper and finds the RecyclerView that
        // getContactList uses.
        init();
        getContactList();
    }

    /**
     * Binds views, resets the shared selection and search state, and wires the send and back
     * buttons. It creates databaseHelper, so it runs before any database read.
     */
    public void init() {
        arrayListMobile = new ArrayList<>();
        GroupMessageAdapter.mobileContactArrayList.clear();
        this.databaseHelper = new DatabaseHelper(getApplicationContext());
        this.textViewMessageName = (TextView) findViewById(R.id.textview_selected_message_name);
        this.messageArrayList = new ArrayList<>();
        this.mCheckboxAll = (CheckBox) findViewById(R.id.contact_selectAll_checkbox);
        this.messageArrayList = new ArrayList<>();
        contactListModels = new ArrayList<>();
        this.mbacklayout = (RelativeLayout) findViewById(R.id.backLayout);
        this.mrelativeHeader = (RelativeLayout) findViewById(R.id.relative_selectAll);
        this.textViewMessageName.setText(this.category_name);
        // Clears the search term kept statically on SearchMessagesAdapter, so a term left by an
        // earlier screen is dropped.
        SearchMessagesAdapter.mSearchText = "";
        this.mtextempty = (TextView) findViewById(R.id.empty_view);
        this.editTextSearch = (EditText) findViewById(R.id.edit_search);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview_contact_Numbers);
        this.imageSend = (RelativeLayout) findViewById(R.id.sendImage);
        this.recylerViewLayoutManager = new LinearLayoutManager(this);
        this.checkarraylist = new ArrayList<>();
        this.mimageSort = (ImageView) findViewById(R.id.sortvalue);
        // This text replaces the category_name set above, so the header reads the contactHeader
        // string.
        this.textViewMessageName.setText(R.string.contactHeader);
        this.imageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty shared list only shows a toast; no dialog opens.
                if (GroupMessageAdapter.mobileContactArrayList.size() > 0) {
                    ContactActivity.SelectAllcheck = false;
                    StringBuilder stringBuilder = new StringBuilder();
                    Iterator<SelectedMobileModel> it = GroupMessageAdapter.mobileContactArrayList.iterator();
                    while (it.hasNext()) {
                        SelectedMobileModel pickedModel = it.next();
                        // A string contains itself, so this test holds for every entry and
                        // contactName ends up as the name of the last entry in the list.
                        if (pickedModel.getSMobileNo().contains(pickedModel.getSMobileNo())) {
                            ContactActivity.this.contactName = pickedModel.getSName();
                        }
                        // Only selected entries join the string, separated by ", ".
                        if (pickedModel.isSelected()) {
                            if (stringBuilder.length() > 0) {
                                stringBuilder.append(", ");
                            }
                            stringBuilder.append(pickedModel.getSMobileNo());
                        }
                    }
                    ContactActivity.arrayListMobile.clear();
                    // Splitting on "," keeps the space after each comma: "111, 222" gives "111"
                    // and " 222". With no selected entry the string is empty, and split returns
                    // one "" piece, which the check below drops, leaving arrayListMobile empty.
                    ContactActivity.numbersArray = stringBuilder.toString().split(",");
                    for (int i = 0; i < ContactActivity.numbersArray.length; i++) {
                        if (!ContactActivity.numbersArray[i].equals("")) {
                            ContactActivity.arrayListMobile.add(new SelectedMobileModel(ContactActivity.numbersArray[i]));
                        }
                    }
                    // The dialog stores members from GroupMessageAdapter.mobileContactArrayList
                    // itself, not from arrayListMobile.
                    ContactActivity.this.CreateGroupContact();
                    return;
                }
                Toast.makeText(ContactActivity.this.context, "Please select member for group.", Toast.LENGTH_SHORT).show();
            }
        });
        this.mbacklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen without saving anything.
                ContactActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Fills the phone-book table, reads its first page, advances offset and installs the adapter,
     * whose load-more callback pages on through loadMore.
     */
    private void getContactList() {
        // Copies the phone's contacts into the phone-book table first, each number once.
        this.cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (this.cursor.moveToNext()) {
            this.phoneNo = this.cursor.getString(this.cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Only a result of 0 leads to an insert, so a number already in the table is not added
            // again, either here or on later starts.
            if (this.databaseHelper.check_PhoneBookContact(this.phoneNo) == 0) {
                this.databaseHelper.addPhoneBookContact(new ContactListModel(this.cursor.getString(this.cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)), this.phoneNo));
            }
        }
        // Closed before the page read; the cursor field is not used after this.
        this.cursor.close();
        contactListData = this.databaseHelper.getPhoneBookContact(this.offset);
        // Now 15, so the first load-more asks for rows from 15 on.
        this.offset += 15;
        this.recyclerView.setLayoutManager(this.recylerViewLayoutManager);
        this.groupMessageAdapter = new GroupMessageAdapter(this.context, contactListData, this.mCheckboxAll);
        this.groupMessageAdapter.setLoadMoreListener(new GroupMessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Reads offset at call time, so each call gets the page after the last one
                // appended.
                ContactActivity.this.loadMore(ContactActivity.this.offset);
            }
        });
        this.recyclerView.setAdapter(this.groupMessageAdapter);
        if (this.groupMessageAdapter != null) {
            // Dropping cached row views makes the list rebind every visible row from the new data.
            this.recyclerView.getRecycledViewPool().clear();
            this.groupMessageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends the next page to the adapter's list. An empty page leaves offset and the
     * more-data flag unchanged.
     */
    private void loadMore(int offset) {
        ArrayList<ContactListModel> contactListModelsnew = new ArrayList<>();
        contactListModelsnew = this.databaseHelper.getPhoneBookContact(offset);
        if (contactListModelsnew.size() != 0) {
            // The table's last contact marks the end. If the page's final number matches it,
            // ignoring case, the adapter is told no more data exists. Example: with last contact
            // "999", a page ending in "999" stops further loading.
            ContactListModel ltdContactNumber = this.databaseHelper.getlastContact();
            // Advanced only for a non-empty page, so an empty read is retried from the same offset
            // on the next request.
            this.offset += 15;
            for (int i = 0; i < contactListModelsnew.size(); i++) {
                // Rows go straight into the adapter's list; the view learns of them only at the
                // delayed refresh below.
                this.groupMessageAdapter.contactListModels.add(contactListModelsnew.get(i));
            }
            if (ltdContactNumber.getContactNumber().equalsIgnoreCase(contactListModelsnew.get(contactListModelsnew.size() - 1).getContactNumber())) {
                this.groupMessageAdapter.setMoreDataAvailable(false);
            } else {
                this.groupMessageAdapter.setMoreDataAvailable(true);
            }
            if (this.groupMessageAdapter != null) {
                // After 500 ms the list is refreshed and the adapter's loading flag is cleared,
                // both on the thread that created this Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ContactActivity.this.groupMessageAdapter.notifyDataSetChanged();
                        ContactActivity.this.groupMessageAdapter.setIsLoadingFalse();
                    }
                }, 500L);
            }
        }
    }

    /**
     * Returns one PickedMobileModel per element of contactListModels, all with the given selected
     * state, and appends a matching SelectedMobileModel to the shared selection list. Only
     * SortestMessagesAdapter's list is cleared first, so a second call adds each number to the
     * selection list again.
     */
    public ArrayList<PickedMobileModel> getModel(boolean isSelect) {
        SortestMessagesAdapter.mobileArrayList.clear();
        ArrayList<PickedMobileModel> list = new ArrayList<>();
        for (int i = 0; i < contactListModels.size(); i++) {
            PickedMobileModel model = new PickedMobileModel();
            model.setSelected(isSelect);
            model.setContact(contactListModels.get(i).getContactNumber());
            list.add(model);
            String phno = contactListModels.get(i).getContactNumber();
            GroupMessageAdapter.mobileContactArrayList.add(new SelectedMobileModel(phno, isSelect));
        }
        return list;
    }

    /**
     * Shows the group-name dialog. Its OK handler saves the group and one member row per
     * shared-list entry, then posts to the server when online; Cancel only closes the dialog.
     */
    public void CreateGroupContact() {
        final Dialog dialog = new Dialog(this.context);
        // It has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.create_group_dialog);
        // Not cancelable, so only the OK or Cancel layouts close it.
        dialog.setCancelable(false);
        // Transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText editTextCatName = (EditText) dialog.findViewById(R.id.cat_edittext);
        LinearLayout okButton = (LinearLayout) dialog.findViewById(R.id.linear_layout_dialogCreateCat_Ok);
        LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.linear_layout_dialogCreateCat_Cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActivity.this.groupName = editTextCatName.getText().toString();
                // Only an empty name fails here; a name made of spaces passes.
                if (ContactActivity.this.groupName.length() <= 0) {
                    ContactActivity.this.errorDialog(ContactActivity.this.context.getString(R.string.enter_valid_group_name));
                    return;
                } else if (AppStatus.getInstance(ContactActivity.this.context).isOnline()) {
                    // The group row gets 1 in this branch and 0 in the offline branch.
                    ContactActivity.this.databaseHelper.addContactGroup(new ContactListModel(ContactActivity.this.groupName, 1));
                    // The first entry of getGroupID supplies the id used for every member row and
                    // sent as "gropuid".
                    ArrayList<ContactListModel> groupIds = ContactActivity.this.databaseHelper.getGroupID();
                    for (int i = 0; i < GroupMessageAdapter.mobileContactArrayList.size(); i++) {
                        // Each shared-list entry, selected or not, becomes a member row with this
                        // group's name and id and an empty last value.
                        ContactActivity.this.databaseHelper.addContactGroupNames(new ContactListModel(GroupMessageAdapter.mobileContactArrayList.get(i).getSName(), GroupMessageAdapter.mobileContactArrayList.get(i).getSMobileNo(), ContactActivity.this.groupName, groupIds.get(0).getContactGroupSelectionId(), ""));
                    }
                    // The body carries the group name and id, a Name/Number/Time array with empty
                    // times, and the stored auth and mobile values.
                    JSONObject jobject = new JSONObject();
                    try {
                        jobject.put("groupname", ContactActivity.this.groupName);
                        jobject.put("gropuid", groupIds.get(0).getContactGroupSelectionId());
                        JSONArray group_array = new JSONArray();
                        for (int i = 0; i < GroupMessageAdapter.mobileContactArrayList.size(); i++) {
                            JSONObject group_object = new JSONObject();
                            group_object.put("Name", GroupMessageAdapter.mobileContactArrayList.get(i).getSName());
                            group_object.put("Number", GroupMessageAdapter.mobileContactArrayList.get(i).getSMobileNo());
                            group_object.put("Time", "");
                            group_array.put(group_object);
                        }
                        jobject.put("number", group_array);
                        jobject.put("auth", SaveValues.getAuth(ContactActivity.this.context, "Auth"));
                        jobject.put("tonumber", SaveValues.getMobileNumber(ContactActivity.this.context, "mobile"));
                    } catch (Exception e) {
                    }
                    // The URL is built from LoginActivity's host1 and port1.
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, LoginActivity.host1 + ":" + LoginActivity.port1 + "/AddGroupCategory", jobject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // On success the queue stops, the selection is cleared and
                            // GroupActivity opens.
                            ContactActivity.this.groupRequestQueue.stop();
                            GroupMessageAdapter.mobileContactArrayList.clear();
                            Intent intent = new Intent(ContactActivity.this.getApplicationContext(), GroupActivity.class);
                            ContactActivity.this.startActivity(intent);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On error the locally saved group stays and the selection is not
                            // cleared.
                            ContactActivity.this.groupRequestQueue.stop();
                            Toast.makeText(ContactActivity.this.context, "Somwthing went wrong", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // A new request queue is made on each send and stopped once it has answered.
                    ContactActivity.this.groupRequestQueue = Volley.newRequestQueue(ContactActivity.this.context);
                    ContactActivity.this.groupRequestQueue.add(jsObjRequest);
                } else {
                    // Offline, the group is kept only locally with flag 0, and GroupActivity opens
                    // at once.
                    ContactActivity.this.databaseHelper.addContactGroup(new ContactListModel(ContactActivity.this.groupName, 0));
                    ArrayList<ContactListModel> groupIds = ContactActivity.this.databaseHelper.getGroupID();
                    for (int i = 0; i < GroupMessageAdapter.mobileContactArrayList.size(); i++) {
                        ContactActivity.this.databaseHelper.addContactGroupNames(new ContactListModel(GroupMessageAdapter.mobileContactArrayList.get(i).getSName(), GroupMessageAdapter.mobileContactArrayList.get(i).getSMobileNo(), ContactActivity.this.groupName, groupIds.get(0).getContactGroupSelectionId(), ""));
                    }
                    GroupMessageAdapter.mobileContactArrayList.clear();
                    Intent intent = new Intent(ContactActivity.this.getApplicationContext(), GroupActivity.class);
                    ContactActivity.this.startActivity(intent);
                }
                // Runs once the group is stored; the empty-name error returns above and keeps the
                // name dialog open. The activity closes before any server response arrives.
                ContactActivity.this.finish();
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel keeps this screen and its selection as they are.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows mDetail in a non-cancelable dialog that only its OK layout dismisses.
     */
    public void errorDialog(String mDetail) {
        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_error_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView detailTextview = (TextView) dialog.findViewById(R.id.okerror_dialog_detail_textview);
        detailTextview.setText(mDetail);
        RelativeLayout okButton = (RelativeLayout) dialog.findViewById(R.id.error_dialog_relative_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        // Paused before super here and resumed after super in onResume, so the ad pauses and
        // resumes with the activity.
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Destroyed before super, while the activity still exists.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }
}
