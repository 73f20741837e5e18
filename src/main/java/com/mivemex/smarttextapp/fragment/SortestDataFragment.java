/*
 * Shows the messages stored for one contact number under one category and lets the user pick
 * numbers from them to pass to the send screen. newInstances puts the number and category into the
 * arguments, onCreate reads them back, and onResume calls getData to query DatabaseHelper and
 * attach a fresh SortestMessagesAdapter. Selection state lives in static lists on
 * SortestMessagesAdapter: the select-all box fills them through getModel or clears them, and the
 * send button reads them to build the number list for SendMessageActivity. onStart and onResume
 * touch views, so they depend on onCreateView having bound them first.
 */
package com.mivemex.smarttextapp.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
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
import com.mivemex.smarttextapp.activites.FilterdMessgeActivity;
import com.mivemex.smarttextapp.activites.LoginActivity;
import com.mivemex.smarttextapp.activites.SendMessageActivity;
import com.mivemex.smarttextapp.activites.SortestMessageActivity;
import com.mivemex.smarttextapp.adapters.SortestMessagesAdapter;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.ArrayListPositionModel;
import com.mivemex.smarttextapp.models.CategoriesModel;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.models.PickedMobileModel;
import com.mivemex.smarttextapp.models.SelectedMobileModel;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.utils.CustomLayoutManager;
import com.mivemex.smarttextapp.utils.SaveValues;
import com.mivemex.smarttextapp.utils.SortingUtil;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import java.util.ArrayList;
import java.util.List;

public class SortestDataFragment extends Fragment {
    /**
     * Filled by each send click with the joined selection split on commas; static, so it outlives
     * the fragment instance.
     */
    public static String[] numbersArray = null;
    /**
     * Set true by select-all and false by deselect or by a send click.
     */
    public static boolean SelectAllcheck;
    EditText editTextSearch;
    /**
     * Recreated in onCreateView and refilled on each send, then passed to SendMessageActivity as a
     * parcelable list extra.
     */
    public static ArrayList<SelectedMobileModel> arrayListMobile;
    CheckBox mCheckboxAll;

    String categoryName;


    RecyclerView.Adapter recyclerViewAdapter;
    RelativeLayout mManiRelativeLayout;
    List<MessageModel> contacts;
    RecyclerView.LayoutManager recylerViewLayoutManager;
    private ArrayList<PickedMobileModel> modelArrayList;
    TextView mtextempty;
    String number, body;

    String isFirstLogin;

    long current_time;
    String isNewCat;
    Dialog customProgress;

    /**
     * Starts true and is set true again by select-all; nothing in this class sets it false.
     */
    public static boolean SingleCheckBoxCheck = true;
    /**
     * getData and the async task replace this reference with the list from db.getMessage, and the
     * adapter is built on that list.
     */
    ArrayList<SortSMSDataModel>
            messageArrayList;


    ArrayList<CategoriesModel> checkarraylist;
    DatabaseHelper db;
    ImageView mimageSort;
    String contactNumber;
    Cursor cursor;
    RecyclerView mrecyclerviewreviewSendSort;
    SortestMessagesAdapter adapter;
    RelativeLayout imageSend;
    SortingUtil sortingutils = new SortingUtil();
    /**
     * Bundle keys shared by newInstances and onCreate; the first carries the contact number and
     * the second the category name.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ArrayList<Integer> mobileNumbersCountArrayList;
    ArrayList<String> mobileArrayListSelected;


    String senderId;
    String sendermessage;
    String senderTime;
    String senderMessageSendTime;
    boolean isnumber = false;
    boolean isFirst = false;
    ArrayList<String> stringArrayList;


    String sendermessageLongTime;
    private String mParam1;
    RelativeLayout relativeLayoutSell;

    private String mParam2;


    private OnFragmentInteractionListener mListener;

    public SortestDataFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into the arguments Bundle rather than fields, so onCreate can recover them
     * when the system recreates the fragment.
     */
    public static SortestDataFragment newInstances(String param1, String param2) {
        SortestDataFragment fragment = new SortestDataFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fragment lifecycle runs onStart after onCreateView, so mCheckboxAll is bound by now; the
        // box comes back unchecked on every start.
        mCheckboxAll.setChecked(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // Without arguments, contactNumber and categoryName stay null and are still used later
            // for the query and the header text.
            contactNumber = mParam1;
            categoryName = mParam2;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is only built and wired here; the list is loaded in onResume so it refreshes on
        // every return to this screen.
        isFirst = true;
        isFirstLogin = SaveValues.getisFirst(getActivity(), "firstLogin");
        current_time = SaveValues.getAppInstallTime(getActivity(), "time");
        isNewCat = SaveValues.getCreateNewCat(getActivity(), "newcat");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_send_sortdata, container, false);
        editTextSearch = (EditText) view.findViewById(R.id.edit_search);
        mrecyclerviewreviewSendSort = (RecyclerView) view.findViewById(R.id.rec_send_sort1);
        imageSend = (RelativeLayout) view.findViewById(R.id.sendImage);
        imageSend.setClickable(true);
        imageSend.setEnabled(true);
        stringArrayList = new ArrayList<>();
        mobileNumbersCountArrayList = new ArrayList<>();
        mobileArrayListSelected = new ArrayList<>();


        mManiRelativeLayout = (RelativeLayout) view.findViewById(R.id.relative_main_layout);
        messageArrayList = new ArrayList<>();
        arrayListMobile = new ArrayList<>();


        recylerViewLayoutManager = new LinearLayoutManager(getActivity());
        mtextempty = (TextView) view.findViewById(R.id.empty_view);
        mCheckboxAll = (CheckBox) view.findViewById(R.id.selectAll_checkbox);
        mimageSort = (ImageView) view.findViewById(R.id.sortvalue);

        relativeLayoutSell = (RelativeLayout) view.findViewById(R.id.relative_selectAll);
        // Vertical scrolling is turned off in this manager, but the LinearLayoutManager set a few
        // lines below is the one the RecyclerView keeps, because the last setLayoutManager call
        // wins.
        CustomLayoutManager customLayoutManager = new CustomLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mrecyclerviewreviewSendSort.setNestedScrollingEnabled(false);
        mrecyclerviewreviewSendSort.setLayoutManager(customLayoutManager);
        mrecyclerviewreviewSendSort.setHasFixedSize(false);
        mrecyclerviewreviewSendSort.setLayoutManager(recylerViewLayoutManager);

        db = new DatabaseHelper(getContext());
        checkarraylist = new ArrayList<>();
        // Branches on the adapter's static isChecking flag, not on the box's own checked state,
        // and forces the box to match the branch taken.
        mCheckboxAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SortestMessagesAdapter.isChecking) {
                    mCheckboxAll.setChecked(true);
                    adapter.selectAll();
                    SelectAllcheck = true;
                    SingleCheckBoxCheck = true;
                    // getModel(true) rebuilds the adapter's static selection lists from every
                    // loaded message.
                    modelArrayList =   getModel(true);
                } else {
                    adapter.dSelect();
                    mCheckboxAll.setChecked(false);
                    // All three shared lists are emptied, so a later send finds no selected
                    // numbers.
                    SortestMessagesAdapter.mobileArrayList.clear();
                    SortestMessagesAdapter.ArrayListPosition.clear();
                    SortestMessagesAdapter.Deletedarraylist.clear();
                    SelectAllcheck = false;
                }

            }
        });
        imageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button stays disabled until onResume re-enables it, so repeated taps cannot
                // start the send screen twice.
                imageSend.setClickable(false);
                imageSend.setEnabled(false);
                SelectAllcheck = false;
                SaveValues.setSenderid(getContext(), "sender", mParam1);
                SaveValues.setSCategory(getContext(), "category", mParam2);
                // Selected numbers are joined with ", ", e.g. selected "111" and "222" give "111,
                // 222"; unselected entries are skipped.
                StringBuilder stringBuilder = new StringBuilder();
                for (SelectedMobileModel mobileModel : SortestMessagesAdapter.mobileArrayList) {
                    if (mobileModel.getSMobileNo().contains(mobileModel.getSMobileNo())) {
                        if (mobileModel.isSelected()) {
                            if (stringBuilder.length() > 0)
                                stringBuilder.append(", ");
                            stringBuilder.append(mobileModel.getSMobileNo());
                        }
                    }
                }
                arrayListMobile.clear();
                // Entries are joined with ", " and split on ",", then trimmed, so "111, 222" gives
                // "111" and "222". An empty builder splits to a single "", which the check below
                // drops, so arrayListMobile stays empty when nothing is selected.
                numbersArray = stringBuilder.toString().split(",");
                for (int i = 0; i < numbersArray.length; i++) {
                    if (!numbersArray[i].equals("")) {
                        arrayListMobile.add(new SelectedMobileModel(numbersArray[i].trim()));
                    }
                }
                Intent intent = new Intent(getActivity(), SendMessageActivity.class);
                // The "message" extra carries the joined number string, not a message body.
                intent.putExtra("message", stringBuilder.toString());
                intent.putParcelableArrayListExtra("numbersList", arrayListMobile);
                intent.putExtra("sortestId", "2");
                getActivity().startActivity(intent);
                // Cleared after the intent is built, because arrayListMobile already holds its own
                // copies of the numbers.
                SortestMessagesAdapter.mobileArrayList.clear();

            }
        });
        mimageSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isOnDetail is set true before starting, so further taps start nothing while it
                // stays true.
                if (!SortestMessagesAdapter.isOnDetail) {

                    SortestMessagesAdapter.isOnDetail = true;
                    Intent sIntent = new Intent(getActivity(), FilterdMessgeActivity.class);
                    sIntent.putExtra("category_number", contactNumber);
                    sIntent.putExtra("category_name", categoryName);
                    getActivity().startActivity(sIntent);
                }

            }
        });

        // Writes to a static view of SortestMessageActivity, so that activity must have assigned
        // its header before this runs.
        SortestMessageActivity.mtextheader.setText(categoryName);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the disable done by the send click when the user comes back from
        // SendMessageActivity.
        imageSend.setClickable(true);
        imageSend.setEnabled(true);
        getData();

    }

    /**
     * Forwards the uri only when a listener is set and does nothing otherwise.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Builds one PickedMobileModel per loaded message, each carrying isSelect and the message's
     * selected-messages string, e.g. three messages give three models. ArrayListPosition and
     * Deletedarraylist are not cleared here, so each call appends indexes 0, 1, 2 and copies of
     * the messages after whatever they already hold.
     */
    public ArrayList<PickedMobileModel> getModel(boolean isSelect) {
        // Cleared once at the start. Each pass then sets mobileArrayList to the shared list that
        // getSortedArray appends the message's numbers to, so afterwards it holds one per message.
        SortestMessagesAdapter.mobileArrayList.clear();
        ArrayList<PickedMobileModel> list = new ArrayList<>();
        for (int i = 0; i < messageArrayList.size(); i++) {
            PickedMobileModel model = new PickedMobileModel();
            model.setSelected(isSelect);
            model.setContact(messageArrayList.get(i).getSelectedMessages());
            list.add(model);
            String tmp = messageArrayList.get(i).getSelectedMessages();
            // ArrayList.clone is shallow, so the adapter shares the same message objects; each
            // pass stores an equal copy because messageArrayList does not change in the loop.
            SortestMessagesAdapter.sortingArrayList =(ArrayList) messageArrayList.clone();
            SortestMessagesAdapter.ArrayListPosition.add(new ArrayListPositionModel(i));
            SortestMessagesAdapter.mobileArrayList = sortingutils.getSortedArray(tmp, isSelect);
            SortestMessagesAdapter.Deletedarraylist.add(new SortSMSDataModel(messageArrayList.get(i).getNumber(),messageArrayList.get(i).getBody()
            ,messageArrayList.get(i).getTimeandDate(),messageArrayList.get(i).getCategory(),messageArrayList.get(i).getMessageCount()
            ,messageArrayList.get(i).getSelectedMessages()));
        }

        return list;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Does the same load as getData but runs the database query off the main thread; onPreExecute
     * and onPostExecute run on the main thread, so the dialog and view changes stay there.
     */
    class CategoryAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Empties the old list before the query replaces the reference in doInBackground.
            messageArrayList.clear();
            displayCustomProgress();

        }


        @Override
        protected String doInBackground(String... strings) {
            messageArrayList = db.getMessage(contactNumber);
            // The result is not needed; the work is done through the messageArrayList field.
            return null;
        }


        @Override
        protected void onPostExecute(String s) {

            if (messageArrayList.isEmpty()) {
                mrecyclerviewreviewSendSort.setVisibility(View.GONE);
                mtextempty.setVisibility(View.VISIBLE);
                relativeLayoutSell.setVisibility(View.INVISIBLE);
            } else {
                mrecyclerviewreviewSendSort.setVisibility(View.VISIBLE);
                mtextempty.setVisibility(View.GONE);
                relativeLayoutSell.setVisibility(View.VISIBLE);
            }
            if (SortestMessagesAdapter.mobileArrayList != null) {
                SortestMessagesAdapter.mobileArrayList.clear();
            }
            dismissCustomProgress();
            adapter = new SortestMessagesAdapter(getActivity(), messageArrayList, mCheckboxAll);
            mrecyclerviewreviewSendSort.setAdapter(adapter);

        }

        @Override
        protected void onProgressUpdate(String... values) {

        }
    }

    /**
     * Each call creates a new dialog and overwrites customProgress, so dismissCustomProgress can
     * close only the most recent one.
     */
    private void displayCustomProgress() {
        customProgress = new Dialog(getActivity());
        customProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgress.setContentView(R.layout.loading_layout);
        customProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageView = (ImageView) customProgress.findViewById(R.id.loadingimage);
        // The static package name is set here because the resource URI below is built from it.
        LoginActivity.PackageName = getActivity().getPackageName();
        // Animated loading GIF shipped as an app resource
        Ion.with(imageView)
                .animateGif(AnimateGifMode.ANIMATE)
                .load("android.resource://" + LoginActivity.PackageName + "/" + R.drawable.loading)
                .withBitmapInfo();
        // Cancelable, so the user can close the dialog with back before loading finishes.
        customProgress.setCancelable(true);
        customProgress.show();

    }

    private void dismissCustomProgress() {
        // Guards against a dismiss call before any dialog was created.
        if (customProgress != null) {
            customProgress.dismiss();
        }
    }

    /**
     * The new thread only posts getData back to the UI thread, and getActivity() must still return
     * an activity when it runs.
     */
    public void callSaprateThread() {

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {

                // getData builds a dialog and changes views, which only the main thread may do.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                });
            }
        });
        th.start();
    }

    /**
     * Runs the query synchronously on the calling thread, so the dialog is shown and dismissed
     * within the same call.
     */
    public void getData() {
        displayCustomProgress();
        messageArrayList = db.getMessage(contactNumber);

        // An empty result hides the list and shows the empty text; the select-all row goes
        // INVISIBLE rather than GONE, so it keeps its layout space.
        if (messageArrayList.isEmpty()) {
            mrecyclerviewreviewSendSort.setVisibility(View.GONE);
            mtextempty.setVisibility(View.VISIBLE);
            relativeLayoutSell.setVisibility(View.INVISIBLE);
        } else {
            mrecyclerviewreviewSendSort.setVisibility(View.VISIBLE);
            mtextempty.setVisibility(View.GONE);
            relativeLayoutSell.setVisibility(View.VISIBLE);
        }
        // Clears selections left over from the previous adapter, so the new one starts with
        // nothing selected.
        if (SortestMessagesAdapter.mobileArrayList != null) {
            SortestMessagesAdapter.mobileArrayList.clear();
        }
        dismissCustomProgress();
        // A new adapter is built on each load and given the select-all box so it can change its
        // state.
        adapter = new SortestMessagesAdapter(getActivity(), messageArrayList, mCheckboxAll);
        mrecyclerviewreviewSendSort.setAdapter(adapter);
    }
}
