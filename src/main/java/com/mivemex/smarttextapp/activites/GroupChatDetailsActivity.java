/*
 * Lists the members of one contact group and lets the user pick numbers to message. onCreate loads
 * the banner, runs init to bind views and listeners, then reads the group id and name from the
 * intent. onPostResume runs after every resume; it unchecks select-all and calls getData, which
 * reloads the members from the database into a new GroupMessageAdapter. Selection state is shared
 * through the static GroupMessageAdapter.mobileContactArrayList. Select-all fills that list
 * through getModel, and the send click reads it to build arrayListMobile for SendMessageActivity,
 * then clears it. Leaving the screen also closes GroupActivity's static popup.
 */
package com.mivemex.smarttextapp.activites;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.mivemex.smarttextapp.adapters.GroupMessageAdapter;
import com.mivemex.smarttextapp.adapters.SortestMessagesAdapter;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.fragment.GroupDataFragment;
import com.mivemex.smarttextapp.models.CategoriesModel;
import com.mivemex.smarttextapp.models.ContactListModel;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.models.PickedMobileModel;
import com.mivemex.smarttextapp.models.SecondSMSDataModel;
import com.mivemex.smarttextapp.models.SelectedMobileModel;
import com.mivemex.smarttextapp.utils.CustomLayoutManager;
import com.mivemex.smarttextapp.utils.LoadBannerAdUtil;
import com.mivemex.smarttextapp.utils.SaveValues;
import com.mivemex.smarttextapp.utils.SortingUtil;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import java.util.ArrayList;
import java.util.List;

public class GroupChatDetailsActivity extends AppCompatActivity {
    TextView mtextHeader;
    ArrayList<CategoriesModel> checkarraylist;
    Context context = this;
    String category_name, contactGroupId, contactName;
    EditText editTextSearch;
    RecyclerView mrecyclerviewreviewSendSort;
    RecyclerView.LayoutManager recylerViewLayoutManager;
    DatabaseHelper db;
    ProgressDialog pDialog;
    List<MessageModel> contactList;
    List<SecondSMSDataModel> smsList = new ArrayList<>();
    RelativeLayout mbacklayout;
    private ArrayList<PickedMobileModel> modelArrayList;
    String mParam1;
    String mParam2;
    SortingUtil sortingutils = new SortingUtil();
    TextView mtextempty;
    RelativeLayout imageSend;
    GroupMessageAdapter adapter;
    String number;
    /**
     * The select-all click sets both flags to true, and the send click resets SelectAllcheck to
     * false.
     */
    public static boolean SelectAllcheck;
    public static boolean SingleCheckBoxCheck = true;
    CheckBox mCheckboxAll;
    Dialog dialog;
    /**
     * Set by the send click from the joined selected numbers. arrayListMobile then holds only the
     * non-empty entries.
     */
    public static String[] numbersArray;
    public static ArrayList<SelectedMobileModel> arrayListMobile;
    Dialog customProgress;
    private GroupDataFragment.OnFragmentInteractionListener mListener;
    ArrayList<ContactListModel> arrayListContactGroupDetails;
    LinearLayout mLinearLayoutBanner;
    RelativeLayout relativeLayoutSell;


    AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_details);

        arrayListContactGroupDetails= new ArrayList<>();

        mLinearLayoutBanner = findViewById(R.id.groupchatdetailactivity_linearlayout_ad);
        // adView is passed by value, so the banner the util adds to the container is taken back
        // from it for the lifecycle calls below.
        LoadBannerAdUtil.loadBannerAd(context,mLinearLayoutBanner,adView,SaveValues.get_BannerAdvertismeant_id(context,"Add_bannerId"));
        adView = (AdView) mLinearLayoutBanner.getChildAt(0);
        init();
        Intent intent = getIntent();
        // Read after init but before getData uses it, because onPostResume always follows
        // onCreate.
        contactGroupId = intent.getStringExtra("number");
        category_name = intent.getStringExtra("category");
        mtextHeader.setText(category_name);
   }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Every return to this screen, for example back from SendMessageActivity, clears
        // select-all and reloads the members from the database.
        mCheckboxAll.setChecked(false);
        getData();
    }

    public void init() {
        customProgress = new Dialog(context);
        dialog = new Dialog(context);

        arrayListMobile = new ArrayList<>();
        editTextSearch    = (EditText) findViewById(R.id.edit_search);
        mrecyclerviewreviewSendSort = (RecyclerView) findViewById(R.id.recyclerview_chatDetails);
        imageSend = (RelativeLayout) findViewById(R.id.sendImage);
        mtextHeader = (TextView) findViewById(R.id.textview_selected_message_name);

        recylerViewLayoutManager = new LinearLayoutManager(context);
        mtextempty = (TextView) findViewById(R.id.empty_view);
        mCheckboxAll = (CheckBox) findViewById(R.id.selectAll_checkbox);
        relativeLayoutSell = (RelativeLayout) findViewById(R.id.relative_selectAll);
        mrecyclerviewreviewSendSort.setLayoutManager(recylerViewLayoutManager);
        db = new DatabaseHelper(context);
        checkarraylist = new ArrayList<>();
        mbacklayout = (RelativeLayout) findViewById(R.id.backLayout);

        mbacklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes GroupActivity's group popup if one was opened, so it is not still showing
                // after this screen finishes.
                if (GroupActivity.dialog != null) {
                    GroupActivity.dialog.dismiss();
                }
                finish();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(context);

        mrecyclerviewreviewSendSort.setLayoutManager(manager);
        mCheckboxAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch depends on GroupMessageAdapter.isChecking, not on this box's own
                // state, and the box is then forced to match. adapter is assigned by getData,
                // which runs in onPostResume before the screen takes taps.
                if (GroupMessageAdapter.isChecking) {
                    mCheckboxAll.setChecked(true);
                    adapter.selectAll();
                    SelectAllcheck = true;
                    SingleCheckBoxCheck = true;
                    // Marks every member as selected and appends each number to
                    // GroupMessageAdapter.mobileContactArrayList.
                    modelArrayList = getModel(true);
                } else {
                    adapter.dSelect();
                    mCheckboxAll.setChecked(false);
                    SelectAllcheck = false;
                }
            }
        });


        imageSend.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                SelectAllcheck = false;
                StringBuilder stringBuilder = new StringBuilder();

                // Joins the selected numbers with ", " after removing spaces. For example,
                // selected "98 76" and "12 34" give "9876, 1234".
                for (SelectedMobileModel bean : GroupMessageAdapter.mobileContactArrayList) {
                    if (bean.getSMobileNo().contains(bean.getSMobileNo())) {
                        contactName = bean.getSName();
                    }
                    if (bean.isSelected()) {
                        if (stringBuilder.length() > 0)
                            stringBuilder.append(", ");
                        stringBuilder.append(bean.getSMobileNo().replace(" ", ""));
                    }
                }

                arrayListMobile.clear();
                // Splits on the same separator. With nothing selected the string is empty and
                // split returns one empty entry, which the check below skips, so arrayListMobile
                // ends up empty.
                numbersArray = stringBuilder.toString().split(", ");

                for (int i = 0; i < numbersArray.length; i++) {
                    if (!numbersArray[i].equals("")) {
                        arrayListMobile.add(new SelectedMobileModel(numbersArray[i]));
                    }
                }
                // Cleared before leaving so the adapter's shared selection starts over, and
                // onPostResume rebuilds the list on return.
                GroupMessageAdapter.mobileContactArrayList.clear();
                Intent intent = new Intent(context, SendMessageActivity.class);
                // "message" carries the joined numbers, "numbersList" the parcelable list, and
                // "sortestId" the fixed value "2".
                intent.putExtra("message", stringBuilder.toString());
                intent.putParcelableArrayListExtra("numbersList", arrayListMobile);
                intent.putExtra("sortestId","2");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Builds one PickedMobileModel per group member, all with the same selected flag. It appends
     * matching SelectedMobileModel entries to GroupMessageAdapter.mobileContactArrayList without
     * clearing that list first, while SortestMessagesAdapter.mobileArrayList is emptied.
     */
    public ArrayList<PickedMobileModel> getModel(boolean isSelect) {
        SortestMessagesAdapter.mobileArrayList.clear();
        ArrayList<PickedMobileModel> list = new ArrayList<>();

        for (int i = 0; i < arrayListContactGroupDetails.size(); i++) {
            PickedMobileModel model = new PickedMobileModel();
            model.setSelected(isSelect);
            model.setContact(arrayListContactGroupDetails.get(i).getContactNumber());
            list.add(model);
            String num = arrayListContactGroupDetails.get(i).getContactNumber();
            GroupMessageAdapter.mobileContactArrayList.add(new SelectedMobileModel(num,isSelect));

        }
        return list;
    }



    /**
     * The query runs synchronously on this thread, so the progress dialog is shown and dismissed
     * within the same call.
     */
    public void getData() {
        displayCustomProgress();
        // Empties the list the current adapter still holds, before the field is pointed at the
        // fresh query result.
        arrayListContactGroupDetails.clear();
        arrayListContactGroupDetails = db.getAllGroupDetails(contactGroupId);
        dismissCustomProgress();
        if (arrayListContactGroupDetails.isEmpty()) {
            mrecyclerviewreviewSendSort.setVisibility(View.GONE);
            mtextempty.setVisibility(View.VISIBLE);
            // INVISIBLE hides the select-all row but keeps its space in the layout.
            relativeLayoutSell.setVisibility(View.INVISIBLE);
        } else {
            mrecyclerviewreviewSendSort.setVisibility(View.VISIBLE);
            mtextempty.setVisibility(View.GONE);
            relativeLayoutSell.setVisibility(View.VISIBLE);
            mrecyclerviewreviewSendSort.setNestedScrollingEnabled(true);
            if (SortestMessagesAdapter.mobileArrayList != null) {
                SortestMessagesAdapter.mobileArrayList.clear();
            }
        }
        // This layout manager reports that it cannot scroll vertically, so the list does not
        // scroll on its own.
        final RecyclerView.LayoutManager mLayoutManager = new CustomLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mrecyclerviewreviewSendSort.setLayoutManager(mLayoutManager);
        // A new adapter is created on every load, and the select-all checkbox is handed to it.
        adapter =new GroupMessageAdapter(context,arrayListContactGroupDetails,mCheckboxAll);
        mrecyclerviewreviewSendSort.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a new dialog on every call, replacing the one made in init. It also sets the static
     * LoginActivity.PackageName and animates the loading GIF with Ion from an android.resource URI
     * built from the package name and the drawable's id.
     */
    private void displayCustomProgress() {
        customProgress = new Dialog(context);
        customProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgress.setContentView(R.layout.loading_layout);
        customProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView loadingImage = (ImageView) customProgress.findViewById(R.id.loadingimage);
        LoginActivity.PackageName = context.getPackageName();
        Ion.with(loadingImage).animateGif(AnimateGifMode.ANIMATE).load("android.resource://" + LoginActivity.PackageName + "/" + R.drawable.loading).withBitmapInfo();
        // The user can cancel it with back or an outside tap.
        customProgress.setCancelable(true);
        customProgress.show();
    }

    private void dismissCustomProgress() {
        if (customProgress != null)
            customProgress.dismiss();
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Like the back layout, this also closes GroupActivity's popup if one was opened.
        if (GroupActivity.dialog != null) {
            GroupActivity.dialog.dismiss();
        }
        finish();
    }


    @Override
    public void onPause() {
        // Guarded because adView is null when the banner container had no child.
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
        // Destroyed before super so the banner is released while the activity still exists.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


}
