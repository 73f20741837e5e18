/*
 * Shows the contacts of one group, whose id and name arrive as fragment arguments, and lets the
 * user pick some of them to message. Each onResume reloads the group's contacts from
 * DatabaseHelper through getData, which builds a new GroupMessageAdapter in a non-scrolling layout
 * manager. The select-all checkbox and the send button work through static state shared with other
 * classes, chiefly GroupMessageAdapter.mobileContactArrayList and the flags below. On send, the
 * selected numbers are collected from that list, the group id and name are written into static
 * fields of SendMessageActivity, and that activity is started with the numbers as an extra.
 */
package com.mivemex.smarttextapp.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.activites.LoginActivity;
import com.mivemex.smarttextapp.activites.SendMessageActivity;
import com.mivemex.smarttextapp.adapters.GroupMessageAdapter;
import com.mivemex.smarttextapp.adapters.SortestMessagesAdapter;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.CategoriesModel;
import com.mivemex.smarttextapp.models.ContactListModel;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.models.PickedMobileModel;
import com.mivemex.smarttextapp.models.SecondSMSDataModel;
import com.mivemex.smarttextapp.models.SelectedMobileModel;
import com.mivemex.smarttextapp.utils.CustomLayoutManager;
import com.mivemex.smarttextapp.utils.SortingUtil;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupDataFragment extends Fragment {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set true by select-all and false by deselect-all or by the send button; public static, so it
     * outlives this instance.
     */
    public static boolean SelectAllcheck ;

    String isNewCat;
    Cursor cursor;
    String mParam1;
    String mParam2;
    /**
     * Holds the split pieces of the last joined number string built by the send button.
     */
    public static String[] numbersArray;
    EditText editTextSearch;
    private OnFragmentInteractionListener mListener;
    String isFirstLogin;

    ProgressDialog pDialog;
    Dialog customProgress;
    Dialog dialog;
    RelativeLayout imageSend;
    RelativeLayout relativeLayoutSell;
    CheckBox mCheckboxAll;

    public static boolean SelectAllchecksent;
    /**
     * Starts true and is set true again on each select-all here.
     */
    public static boolean SingleCheckBoxCheck = true;
    TextView mtextempty;

    String contactGroupId;
    String contactGroupName;

    RecyclerView.LayoutManager recylerViewLayoutManager;
    RecyclerView mrecyclerviewreviewSendSort;
    GroupMessageAdapter adapter;
    String sendermessage;
    String number, senderId, senderTime, sendermessageLongTime, senderMessageSendTime;
    DatabaseHelper db;
    SortingUtil sortingutils = new SortingUtil();
    List<SecondSMSDataModel> smsList = new ArrayList<>();
    ArrayList<CategoriesModel> checkarraylist;
    String contactName;
    String body;
    boolean isnumber = false;
    List<MessageModel> contactList;

    /**
     * Recreated in every onCreateView and filled on send, then passed to SendMessageActivity as
     * the "numbersList" parcelable extra.
     */
    public static ArrayList<SelectedMobileModel> arrayListMobile;

    /**
     * getData and Category_Name replace this reference with the database result rather than
     * filling it, so an adapter built earlier keeps the list it was given.
     */
    ArrayList<ContactListModel> arrayListContactGroupDetails = new ArrayList<ContactListModel>();

    private ArrayList<PickedMobileModel> modelArrayList;

    /**
     * param1 becomes contactGroupId and param2 becomes contactGroupName in onCreate.
     */
    public static GroupDataFragment newInstancess(String param1, String param2) {
        GroupDataFragment fragment = new GroupDataFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);

        fragment.setArguments(args);
        return fragment;
    }

    public GroupDataFragment() {
        // Required empty public constructor

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, contactGroupId and contactGroupName stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            contactGroupId = mParam1;
            contactGroupName = mParam2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Created here so that dismissCustomProgress has a dialog to act on even before
        // displayCustomProgress replaces it.
        customProgress = new Dialog(getActivity());
        dialog = new Dialog(getActivity());
        arrayListMobile = new ArrayList<SelectedMobileModel>();
        View v = inflater.inflate(R.layout.fragment_sentmsgdata, container, false);
        editTextSearch = v.findViewById(R.id.edit_search);
        mrecyclerviewreviewSendSort = v.findViewById(R.id.rec_send_sort1);
        imageSend = v.findViewById(R.id.sendImage);
        imageSend.setClickable(true);
        imageSend.setEnabled(true);

        recylerViewLayoutManager = new LinearLayoutManager(getActivity());

        mtextempty = v.findViewById(R.id.empty_view);

        mCheckboxAll = v.findViewById(R.id.selectAll_checkbox);
        relativeLayoutSell = v.findViewById(R.id.relative_selectAll);

        // Both managers set here are replaced by the non-scrolling CustomLayoutManager that
        // getData installs on each resume.
        mrecyclerviewreviewSendSort.setLayoutManager(recylerViewLayoutManager);
        db = new DatabaseHelper(getContext());
        checkarraylist = new ArrayList<>();
        LinearLayoutManager managerSort = new LinearLayoutManager(getActivity());
        mrecyclerviewreviewSendSort.setLayoutManager(managerSort);


        mCheckboxAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The branch depends on the adapter's static isChecking flag, not on this
                // checkbox's own state. The true branch ticks every row and rebuilds
                // mobileContactArrayList through getModel with each contact selected; the false
                // branch clears every row and empties that list. adapter is set by getData in
                // onResume before the view can be tapped.
                if (GroupMessageAdapter.isChecking) {
                    mCheckboxAll.setChecked(true);
                    adapter.selectAll();
                    SelectAllcheck = true;
                    SingleCheckBoxCheck = true;
                    modelArrayList = getModel(true);
                } else {
                    adapter.dSelect();
                    mCheckboxAll.setChecked(false);
                    GroupMessageAdapter.mobileContactArrayList.clear();
                    SelectAllcheck = false;
                }
            }
        });


        imageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled so a second tap cannot start SendMessageActivity again; onResume
                // enables it on return.
                imageSend.setClickable(false);
                imageSend.setEnabled(false);

                SelectAllcheck = false;

                // SendMessageActivity gets the group context through these static fields, not
                // through the intent.
                SendMessageActivity.isFromGroup = true;
                SendMessageActivity.groupId = contactGroupId;
                SendMessageActivity.groupName = contactGroupName;


                StringBuilder buf = new StringBuilder();

                for (SelectedMobileModel item : GroupMessageAdapter.mobileContactArrayList) {
                    if (item.getSMobileNo().contains(item.getSMobileNo())) {

                        contactName = item.getSName();

                    }

                    // Only ticked entries go into the string; each has all spaces removed, so "98
                    // 76" becomes "9876".
                    if (item.isSelected()) {
                        if (buf.length() > 0) buf.append(", ");
                        buf.append(item.getSMobileNo().replace(" ", ""));

                    }

                }
                arrayListMobile.clear();
                // An empty selection leaves buf as "", which splits to a single empty string that
                // the check below skips, so arrayListMobile ends up empty. Each number has its
                // spaces removed, and each entry is trimmed of the space from the ", " separator,
                // e.g. "98" and "76" give "98, 76", which splits to "98" and "76".
                numbersArray = buf.toString().split(",");
                for (int i = 0; i < numbersArray.length; i++) {
                    if (!numbersArray[i].equals("")) {
                        arrayListMobile.add(new SelectedMobileModel(numbersArray[i].trim()));
                    }
                }
                // Emptied after the numbers are collected, so the next visit starts with no
                // entries left over.
                GroupMessageAdapter.mobileContactArrayList.clear();
                Intent i = new Intent(getActivity(), SendMessageActivity.class);
                // The "message" extra carries the joined number string, for example "98, 76", not
                // message text.
                i.putExtra("message", buf.toString());
                i.putParcelableArrayListExtra("numbersList", arrayListMobile);
                i.putExtra("sortestId", "2");
                getActivity().startActivity(i);


            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables send, unticks select-all and reloads the list; getData builds a fresh
        // adapter, so earlier row ticks are not shown.
        imageSend.setClickable(true);
        imageSend.setEnabled(true);
        mCheckboxAll.setChecked(false);
        arrayListContactGroupDetails.clear();
        getData();
    }

    /**
     * Forwards the uri to mListener when one is set and does nothing otherwise.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }



    /**
     * Replaces the list reference with the database result for contactGroupId; CategoryAsyncTask
     * calls it on its background thread.
     */
    public void Category_Name() {
        arrayListContactGroupDetails = db.getAllGroupDetails(contactGroupId);


    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Builds one PickedMobileModel per group contact with the given flag. It also empties
     * SortestMessagesAdapter.mobileArrayList and GroupMessageAdapter.mobileContactArrayList, then
     * adds each number to the latter, so a member ticked before select-all is listed once.
     */
    public ArrayList<PickedMobileModel> getModel(boolean isSelect) {
        SortestMessagesAdapter.mobileArrayList.clear();
        GroupMessageAdapter.mobileContactArrayList.clear();
        ArrayList<PickedMobileModel> list = new ArrayList<>();
        for (int i = 0; i < arrayListContactGroupDetails.size(); i++) {
            PickedMobileModel model = new PickedMobileModel();
            model.setSelected(isSelect);
            String mobile = arrayListContactGroupDetails.get(i).getContactNumber();
            model.setContact(mobile);
            list.add(model);
            String number = arrayListContactGroupDetails.get(i).getContactNumber();
            GroupMessageAdapter.mobileContactArrayList.add(new SelectedMobileModel(number, isSelect));

        }
        return list;
    }


    /**
     * Builds a new dialog on each call, so customProgress always refers to the most recently shown
     * one.
     */
    private void displayCustomProgress() {
        customProgress = new Dialog(getActivity());
        customProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgress.setContentView(R.layout.loading_layout);
        customProgress.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        ImageView loadingImaget = customProgress.findViewById(R.id.loadingimage);
        // Also writes the package name into the static LoginActivity.PackageName, which the
        // resource URI below is built from.
        LoginActivity.PackageName = getActivity().getPackageName();

        Ion.with(loadingImaget).animateGif(AnimateGifMode.ANIMATE).load(
                "android.resource://" + LoginActivity.PackageName + "/" + R.drawable.loading)
                .withBitmapInfo();

        // Cancelable, so the user can close it with back.
        customProgress.setCancelable(true);
        customProgress.show();
    }

    private void dismissCustomProgress() {
        if (customProgress != null) {
            customProgress.dismiss();
        }
    }

    /**
     * Runs the database query on the calling thread, which is the main thread when called from
     * onResume, between showing and dismissing the progress dialog.
     */
    public void getData() {
        displayCustomProgress();
        // Clearing before reassigning also empties the old list object the previous adapter still
        // holds, until the new adapter is set below.
        arrayListContactGroupDetails.clear();
        arrayListContactGroupDetails = db.getAllGroupDetails(contactGroupId);
        dismissCustomProgress();

        // With no contacts, the list and select-all row are hidden and the empty text is shown;
        // INVISIBLE keeps the row's space in the layout.
        if (arrayListContactGroupDetails.isEmpty()) {
            mrecyclerviewreviewSendSort.setVisibility(View.GONE);
            mtextempty.setVisibility(View.VISIBLE);
            relativeLayoutSell.setVisibility(View.INVISIBLE);
        } else {
            mrecyclerviewreviewSendSort.setVisibility(View.VISIBLE);
            mtextempty.setVisibility(View.GONE);
            relativeLayoutSell.setVisibility(View.VISIBLE);
            mrecyclerviewreviewSendSort.setNestedScrollingEnabled(true);
            // Only when contacts exist is SortestMessagesAdapter's static list emptied; the null
            // check guards that static field.
            if (SortestMessagesAdapter.mobileArrayList != null) {
                SortestMessagesAdapter.mobileArrayList.clear();
            }
        }
        // canScrollVertically returning false stops the RecyclerView from scrolling by itself.
        CustomLayoutManager customLayoutManager = new CustomLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mrecyclerviewreviewSendSort.setLayoutManager(customLayoutManager);
        // The adapter receives the select-all checkbox along with the freshly loaded contacts.
        adapter = new GroupMessageAdapter(getActivity(), arrayListContactGroupDetails, mCheckboxAll);

        mrecyclerviewreviewSendSort.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }


    /**
     * Does the same load as getData, but with the database query in doInBackground and the view
     * work in onPostExecute on the main thread.
     */
    class CategoryAsyncTask extends AsyncTask<String, String, String> {
        File path;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayCustomProgress();
        }

        /**
         * Loading the group details in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {

            // Category_Name sets arrayListContactGroupDetails here; onPostExecute reads it only
            // after this returns.
            Category_Name();
            return null;

        }

        protected void onProgressUpdate(String... progress) {

        }


        /**
         * After completing background task
         * Dismiss the progress dialog and show the group details
         **/
        @Override
        protected void onPostExecute(String file_url) {
            dismissCustomProgress();

            // The same visibility rules as getData: empty shows the empty text and hides the list
            // and select-all row.
            if (arrayListContactGroupDetails.isEmpty()) {
                mrecyclerviewreviewSendSort.setVisibility(View.GONE);
                mtextempty.setVisibility(View.VISIBLE);
                relativeLayoutSell.setVisibility(View.INVISIBLE);
            } else {
                mrecyclerviewreviewSendSort.setVisibility(View.VISIBLE);
                mtextempty.setVisibility(View.GONE);
                relativeLayoutSell.setVisibility(View.VISIBLE);
                mrecyclerviewreviewSendSort.setNestedScrollingEnabled(true);
                // Unlike getData, this clears GroupMessageAdapter's static list rather than
                // SortestMessagesAdapter's, so any earlier ticks are dropped.
                if (GroupMessageAdapter.mobileContactArrayList != null) {
                    GroupMessageAdapter.mobileContactArrayList.clear();
                }
            }
            CustomLayoutManager customLayoutManager = new CustomLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mrecyclerviewreviewSendSort.setLayoutManager(customLayoutManager);
            // A new adapter is built over the list loaded in the background, after the view work
            // above.
            adapter = new GroupMessageAdapter(getActivity(), arrayListContactGroupDetails, mCheckboxAll);

            mrecyclerviewreviewSendSort.setAdapter(adapter);
            adapter.notifyDataSetChanged();


        }
    }
}
