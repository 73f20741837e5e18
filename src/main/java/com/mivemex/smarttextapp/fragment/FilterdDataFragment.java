/*
 * Shows the stored messages for one contact number as a checkable list, and passes the ticked
 * numbers on to SendMessageActivity. The number and category come in as arguments from
 * newInstancess and are read in onCreate. onCreateView builds the views and resets the adapter's
 * static selection lists. onResume reloads the rows through getData each time the fragment comes
 * back. The select-all box, the send button and the adapter share selection state through public
 * static fields on this class and on SortestMessagesAdapter, so any class can read or change that
 * state.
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
import com.mivemex.smarttextapp.adapters.SortestMessagesAdapter;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.ArrayListPositionModel;
import com.mivemex.smarttextapp.models.CategoriesModel;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.models.PickedMobileModel;
import com.mivemex.smarttextapp.models.SecondSMSDataModel;
import com.mivemex.smarttextapp.models.SelectedMobileModel;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.utils.CustomLayoutManager;
import com.mivemex.smarttextapp.utils.SaveValues;
import com.mivemex.smarttextapp.utils.SortingUtil;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilterdDataFragment extends Fragment {
    /**
     * Bundle keys: newInstancess writes them and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Rebuilt as a new list in each onCreateView and refilled on each send tap with the trimmed
     * selected numbers. It is passed to SendMessageActivity as the "numbersList" extra.
     */
    public static ArrayList<SelectedMobileModel> arrayListMobile;
    /**
     * Raw result of splitting the joined selection on the last send tap. Entries may still have a
     * leading space.
     */
    public static String[] numbersArray;
    /**
     * Set to true when select-all ticks every row. Nothing in this class sets it back to false.
     */
    public static boolean SingleCheckBoxCheck = true;
    /**
     * True after select-all ticks every row. A deselect through the box or any send tap sets it to
     * false.
     */
    public static boolean SelectAllcheck;
    public static boolean SelectAllchecksent;
    String body;
    boolean isnumber = false;
    String contactNumber;
    String categoryName;
    RecyclerView mrecyclerviewreviewSendSort;
    RelativeLayout imageSend;
    EditText editTextSearch;
    CheckBox mCheckboxAll;
    TextView mtextempty;
    RelativeLayout relativeLayoutSell;
    /**
     * Rows for the current contact. getData replaces it on every call, so the adapter and getModel
     * always work from the latest load.
     */
    ArrayList<SortSMSDataModel> arrayListsms = new ArrayList<>();
    ArrayList<CategoriesModel> checkarraylist;
    SortingUtil sortingutils = new SortingUtil();
    List<SecondSMSDataModel> smsList = new ArrayList<>();
    List<MessageModel> contactList;
    SortestMessagesAdapter adapter;
    Cursor cursor;
    DatabaseHelper db;
    RecyclerView.LayoutManager recylerViewLayoutManager;
    String mParam1;
    String mParam2;
    Dialog dialog;
    private OnFragmentInteractionListener mListener;
    private ArrayList<PickedMobileModel> modelArrayList;

    /**
     * displayCustomProgress assigns a new dialog here on each call, so dismissCustomProgress
     * closes only the most recent one.
     */
    Dialog customProgress;
    String isFirstLogin;
    ProgressDialog pDialog;
    String number;
    String senderId;
    String senderTime;
    String senderMessageSendTime;
    String sendermessage;
    String sendermessageLongTime;
    String isNewCat;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1, the contact number.
     * @param param2 Parameter 2, the category name.
     * @return A new instance of fragment FilterdDataFragment.
     */

    public static FilterdDataFragment newInstancess(String param1, String param2) {
        // The values go into the arguments bundle rather than fields because the system re-creates
        // fragments through the empty constructor and keeps only the bundle.
        FilterdDataFragment fragment = new FilterdDataFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FilterdDataFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments contactNumber stays null, and getData then passes null to
        // db.getMessageDesc.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            contactNumber = mParam1;
            categoryName = mParam2;
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        customProgress = new Dialog(getActivity());
        // These adapter lists are static and shared, so each new view starts them empty instead of
        // keeping picks from an earlier screen. The number list is emptied, not replaced: it is the
        // list SortingUtil.getSortedArray appends to and returns, which select-all builds on.
        SortestMessagesAdapter.mobileArrayList.clear();
        SortestMessagesAdapter.ArrayListPosition = new ArrayList<>();
        SortestMessagesAdapter.Deletedarraylist = new ArrayList<>();

        dialog = new Dialog(getActivity());

        arrayListMobile = new ArrayList<>();

        View view = inflater.inflate(R.layout.fragment_sentmsgdata, container, false);
        editTextSearch = (EditText) view.findViewById(R.id.edit_search);
        mrecyclerviewreviewSendSort = (RecyclerView) view.findViewById(R.id.rec_send_sort1);
        imageSend = (RelativeLayout) view.findViewById(R.id.sendImage);
        // The send button is enabled here and again in onResume. Its click handler disables it, so
        // it stays off until the fragment resumes, and a repeated tap does nothing.
        imageSend.setClickable(true);
        imageSend.setEnabled(true);
        imageSend.setVisibility(View.VISIBLE);
        recylerViewLayoutManager = new LinearLayoutManager(getActivity());
        mtextempty = (TextView) view.findViewById(R.id.empty_view);
        mCheckboxAll = (CheckBox) view.findViewById(R.id.selectAll_checkbox);
        relativeLayoutSell = (RelativeLayout) view.findViewById(R.id.relative_selectAll);
        mrecyclerviewreviewSendSort.setLayoutManager(recylerViewLayoutManager);
        db = new DatabaseHelper(getContext());
        checkarraylist = new ArrayList<>();



        mCheckboxAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the adapter's static isChecking flag, not the box's own
                // state, and then forces the box to match it. True ticks every row and rebuilds
                // the static lists through getModel(true). False unticks every row and empties all
                // three static lists.
                if (SortestMessagesAdapter.isChecking) {
                    mCheckboxAll.setChecked(true);
                    // adapter is assigned only in getData. onResume runs getData before the user
                    // can tap, so adapter is set by the time this runs.
                    adapter.selectAll();
                    SelectAllcheck = true;
                    SingleCheckBoxCheck = true;
                    // getModel rebuilds the adapter's static lists as a side effect. Only its
                    // return value is kept here.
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

        imageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding and disabling the button first keeps a second tap from starting the send
                // screen twice.
                imageSend.setVisibility(View.GONE);
                imageSend.setClickable(false);
                imageSend.setEnabled(false);
                SelectAllcheck = false;
                // Stores the contact number and category through SaveValues under the keys
                // "sender" and "category".
                SaveValues.setSenderid(getContext(), "sender", mParam1);
                SaveValues.setSCategory(getContext(), "category", mParam2);
                StringBuilder sb = new StringBuilder();
                // Only entries whose isSelected is true are joined. For example, entries 111, 222
                // and 333 with 222 unticked give "111, 333".
                for (SelectedMobileModel s : SortestMessagesAdapter.mobileArrayList) {
                    if (s.isSelected()) {
                        if (sb.length() > 0) sb.append(", ");
                        sb.append(s.getSMobileNo());
                    }
                }
                arrayListMobile.clear();
                // Joined with ", " but split on ",", so each number is trimmed of the space after
                // the comma: "111, 222" gives ["111", "222"]. With nothing selected the builder is
                // empty and split yields one "" element.
                numbersArray = sb.toString().split(",");
                for (int i = 0; i < numbersArray.length; i++) {
                    // Drops only the single empty element that an empty selection produces.
                    if (!numbersArray[i].equals("")) {
                        arrayListMobile.add(new SelectedMobileModel(numbersArray[i].trim()));
                    }
                }
                Intent i = new Intent(getActivity(), SendMessageActivity.class);
                // The "message" extra carries the joined number string, not a message body.
                i.putExtra("message", sb.toString());
                i.putParcelableArrayListExtra("numbersList", arrayListMobile);
                getActivity().startActivity(i);
                // Emptied once the activity has been started, so the next pick begins from an
                // empty list.
                SortestMessagesAdapter.mobileArrayList.clear();
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView and again each time the user comes back, for example from
        // SendMessageActivity. It resets select-all and the send button before reloading.
        mCheckboxAll.setChecked(false);
        // getData replaces this reference anyway. Clearing it first leaves the old list object
        // empty as well.
        arrayListsms.clear();
        imageSend.setVisibility(View.VISIBLE);
        imageSend.setClickable(true);
        imageSend.setEnabled(true);
        getData();
    }



    /**
     * Forwards the uri only when mListener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public void Category_Name() {
        // The same query getData runs, but it only assigns the field. CategoryAsyncTask calls this
        // on its background thread.
        arrayListsms = db.getMessageDesc(contactNumber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Builds one PickedMobileModel per loaded row, all with the given selection flag. In the same
     * loop it refills the adapter's static lists: one position entry per row index and one copy of
     * each row in Deletedarraylist. For two rows the loop adds positions 0 and 1 and two copies.
     * With no rows it returns an empty list and leaves mobileArrayList empty.
     */
    private ArrayList<PickedMobileModel> getModel(boolean isSelect) {
        ArrayList<PickedMobileModel> list = new ArrayList<>();
        SortestMessagesAdapter.mobileArrayList.clear();
        for (int i = 0; i < arrayListsms.size(); i++) {
            PickedMobileModel model = new PickedMobileModel();
            model.setSelected(isSelect);
            model.setContact(arrayListsms.get(i).getSelectedMessages());
            list.add(model);
            String s = arrayListsms.get(i).getSelectedMessages();
            // A shallow clone of the whole row list, made again on each pass. Every pass assigns
            // the same content, so after the loop sortingArrayList matches arrayListsms.
            SortestMessagesAdapter.sortingArrayList = (ArrayList<SortSMSDataModel>) arrayListsms.clone();
            SortestMessagesAdapter.ArrayListPosition.add(new ArrayListPositionModel(i));
            // getSortedArray appends this row's numbers to its shared list and returns that list,
            // so after the loop it holds one entry per row.
            SortestMessagesAdapter.mobileArrayList = sortingutils.getSortedArray(s, isSelect);
            SortestMessagesAdapter.Deletedarraylist.add(new SortSMSDataModel(arrayListsms.get(i).getNumber(),
                    arrayListsms.get(i).getBody(),
                    arrayListsms.get(i).getTimeandDate(),
                    arrayListsms.get(i).getCategory(),
                    arrayListsms.get(i).getMessageCount(),
                    arrayListsms.get(i).getSelectedMessages()));

        }
        return list;

    }

    /**
     * Builds a new dialog with no title and a transparent background, and animates the loading GIF
     * in it with Ion. It shows the dialog and lets the back key cancel it.
     */
    private void displayCustomProgress() {
        customProgress = new Dialog(getActivity());
        customProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgress.setContentView(R.layout.loading_layout);
        customProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView loaderImage = (ImageView) customProgress.findViewById(R.id.loadingimage);

        LoginActivity.PackageName = getActivity().getPackageName();
        Ion.with(loaderImage)
                .animateGif(AnimateGifMode.ANIMATE)
                .load("android.resource://" + LoginActivity.PackageName + "/" + R.drawable.loading)
                .withBitmapInfo();
        customProgress.setCancelable(true);
        customProgress.show();
    }

    private void dismissCustomProgress() {
        // The null check covers a call made before any dialog has been created.
        if (customProgress != null) {
            customProgress.dismiss();
        }
    }

    /**
     * Loads the rows on the calling thread, with the loading dialog shown only while the query
     * runs. It then switches between the list and the empty view and always attaches a new adapter
     * over the fresh rows.
     */
    public void getData() {
        displayCustomProgress();
        arrayListsms = db.getMessageDesc(contactNumber);
        dismissCustomProgress();
        // With no rows the list is removed, the empty text shows, and the select-all row is made
        // invisible while keeping its space.
        if (arrayListsms.isEmpty()) {
            mrecyclerviewreviewSendSort.setVisibility(View.GONE);
            mtextempty.setVisibility(View.VISIBLE);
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
        // Turns off vertical scrolling and replaces the LinearLayoutManager set in onCreateView.
        RecyclerView.LayoutManager mLayoutManager = new CustomLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mrecyclerviewreviewSendSort.setLayoutManager(mLayoutManager);
        // The adapter is given mCheckboxAll, so it holds a reference to the select-all box.
        adapter = new SortestMessagesAdapter(getActivity(), arrayListsms, mCheckboxAll);
        mrecyclerviewreviewSendSort.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Callback for passing interactions from this fragment on.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Does the same load as getData, but runs the query in doInBackground. All view updates happen
     * in onPostExecute, which runs on the main thread after the background step finishes.
     */
    class CategoryAsyncTask extends AsyncTask<String, String, String> {
        File path;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayCustomProgress();
        }

        @Override
        protected String doInBackground(String... f_url) {
            Category_Name();
            // The result string is not used. The loaded rows reach onPostExecute through the
            // arrayListsms field.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(final String file_url) {
            // Same display steps as getData, applied to the rows that Category_Name loaded.
            dismissCustomProgress();
            if (arrayListsms.isEmpty()) {
                mrecyclerviewreviewSendSort.setVisibility(View.GONE);
                mtextempty.setVisibility(View.VISIBLE);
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
            RecyclerView.LayoutManager mLayoutManager = new CustomLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mrecyclerviewreviewSendSort.setLayoutManager(mLayoutManager);
            adapter = new SortestMessagesAdapter(getActivity(), arrayListsms, mCheckboxAll);
            mrecyclerviewreviewSendSort.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
