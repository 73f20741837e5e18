/*
 * Shows group contacts in a RecyclerView: each row has a name, a number, an optional reformatted
 * send time and a checkbox, and models with a nonzero loading value draw as a bare loading row.
 * Binding the last position asks the load-more listener for more data, and it asks only once until
 * setIsLoadingFalse reopens the gate. Row checkbox taps update the tapped model and several static
 * lists (selected numbers, group id records and a clone of the list), and set or clear the header
 * select-all checkbox from their sizes. selectAll and dSelect flip a static flag and redraw. The
 * static fields are shared by every instance and outlive any one adapter.
 */
package com.mivemex.smarttextapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.activites.ContactActivity;
import com.mivemex.smarttextapp.models.ArrayListPositionModel;
import com.mivemex.smarttextapp.models.ContactListModel;
import com.mivemex.smarttextapp.models.SelectedMobileModel;
import com.mivemex.smarttextapp.utils.SortingUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GroupMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    /**
     * Starts true; selectAll sets it false and dSelect sets it back to true.
     */
    public static boolean isChecking = true;
    public static String categoryName;
    private static boolean onBind;
    public static int messageindex;
    public static String selectedMessage;
    public static String senderId;
    SortingUtil sortingutils = new SortingUtil();
    static boolean isSelectedAll;
    Context context;
    private int mFieldId = 0;
    /**
     * Holds one number/name entry per checked row. A check appends an entry and an uncheck removes
     * the first entry with a matching number, so its size is what the header checkbox logic
     * compares against.
     */
    public static ArrayList<SelectedMobileModel> mobileContactArrayList = new ArrayList<SelectedMobileModel>();
    /**
     * Replaced by a shallow clone of the current list on every recorded check. Unchecking compares
     * the selected count against this clone's size.
     */
    public static ArrayList<ContactListModel> sortingArrayListGroup = new ArrayList<>();
    public static ArrayList<ArrayListPositionModel> ArrayListPosition = new ArrayList<>();
    /**
     * Gains one group id/number entry on each recorded check; this class only ever adds to it.
     */
    public static ArrayList<ContactListModel> DeletedGrouparraylist = new ArrayList<>();
    private final Object mLock = new Object();
    public ArrayList<ContactListModel> contactListModels;
    ArrayList<String> selectedArrayList;
    /**
     * isLoading stops repeated onLoadMore calls while a load is pending. Setting
     * isMoreDataAvailable false stops further requests altogether.
     */
    boolean isLoading = false, isMoreDataAvailable = true;

    ContactListModel selectedMobileModel;
    CheckBox checkBox;
    OnLoadMoreListener loadMoreListener;


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The list, header checkbox and context are this adapter's own. The constructor also resets
     * select-all to off.
     */
    public GroupMessageAdapter(Context context, ArrayList<ContactListModel> contactListModels, CheckBox checkBox) {
        this.contactListModels = contactListModels;
        this.context = context;
        selectedArrayList = new ArrayList<>();
        this.checkBox = checkBox;
        isSelectedAll = false;
        selectedMobileModel = new ContactListModel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (viewType == TYPE_DATA) {
            return new MovieHolder(layoutInflater.inflate(R.layout.group_recycler, parent, false));

        } else {

            return new LoadHolder(layoutInflater.inflate(R.layout.row_load, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Fires on the last position. With 20 items, binding position 19 sets isLoading and calls
        // onLoadMore once; binding 19 again does nothing until setIsLoadingFalse runs.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Loading rows have nothing to bind.
        if (getItemViewType(position) == TYPE_DATA) {
            ((MovieHolder) holder).bindData(contactListModels.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A loading value of 0 means a contact row, and any other value means a loading row.
        if (contactListModels.get(position).getLoading() == 0) {
            return TYPE_DATA;
        } else {
            return TYPE_LOAD;
        }
    }

    @Override
    public int getItemCount() {
        return contactListModels.size();
    }

    class MovieHolder extends RecyclerView.ViewHolder {
        TextView mtextViewContactName, mtextviewMessageSentCount, mtextviewMessageReciveCount, mtextViewMessageSendTime, mtextViewContactNumber;
        public CheckBox mcheckboxSend;
        LinearLayout mlinearSendTime, mlinearReciveLayout;


        public MovieHolder(View itemView) {
            super(itemView);
            mtextViewMessageSendTime = itemView.findViewById(R.id.messageSendTextviewDateTime);
            mcheckboxSend = itemView.findViewById(R.id.check_box_send);
            mtextViewContactName = itemView.findViewById(R.id.contact_Name);
            mtextViewContactNumber = itemView.findViewById(R.id.contact_number);
            mlinearSendTime = itemView.findViewById(R.id.linear_layout_sendtime);
            mlinearReciveLayout = itemView.findViewById(R.id.linear_recivelayout);

        }

        void bindData(ContactListModel contactListModel) {

            mtextViewContactName.setText(contactListModel.getContactName());
            mtextViewContactNumber.setText(contactListModel.getContactNumber());

            final Date dateFromString;
            String castTimeR;
            String inputPattern = "yyyy-MM-dd HH:mm";
            // The input is a 24-hour time with minute precision. The output spells out the month
            // and uses a 12-hour clock with AM/PM, and Locale.US keeps English month names
            // whatever the device locale.
            String outputPattern = "MMMM dd, yyyy hh:mm a";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
            String groupMessagetime = contactListModel.getContactGroupSendMessageTime();
            // A null or empty time hides the send-time row and clears the highlight, which a
            // recycled holder may still show from an earlier contact.
            if (groupMessagetime != null && !groupMessagetime.equalsIgnoreCase("")) {
                mlinearSendTime.setVisibility(View.VISIBLE);
                try {

                    dateFromString = inputFormat.parse(groupMessagetime);
                    castTimeR = outputFormat.format(dateFromString);
                } catch (ParseException e) {
                    // fall back to the unformatted time
                    castTimeR = groupMessagetime;
                    e.printStackTrace();
                }
                // The "ST:" prefix goes on both the formatted time and the raw fallback.
                mtextViewMessageSendTime.setText("ST:" + castTimeR);
                mlinearReciveLayout.setBackgroundColor(context.getResources().getColor(R.color.colour_sendTime));
            } else {
                mlinearSendTime.setVisibility(View.GONE);
                mlinearReciveLayout.setBackground(null);
            }
            mcheckboxSend.setChecked(contactListModel.isSelected());
            mcheckboxSend.setTag(contactListModel);
            mcheckboxSend.setChecked(contactListModel.isSelected());
            mcheckboxSend.setTag(contactListModel);

            // A new listener is set on each bind. It captures this bind's contactListModel, so a
            // recycled holder acts on the contact bound most recently.
            mcheckboxSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    final CheckBox cb = (CheckBox) view;
                    // On either header state, the tapped model's selected value follows the row
                    // checkbox. With the header unchecked and no tag, a new model takes the state
                    // instead.
                    if (!checkBox.isChecked()) {

                        selectedMobileModel = (ContactListModel) cb.getTag();

                        try {
                            if (selectedMobileModel == null) {
                                selectedMobileModel = new ContactListModel();
                                selectedMobileModel.setSelected(cb.isChecked());

                            } else {
                                selectedMobileModel.setSelected(cb.isChecked());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The tapped row's model follows its checkbox here too.
                        selectedMobileModel = (ContactListModel) cb.getTag();
                        selectedMobileModel.setSelected(cb.isChecked());
                    }

                    if (cb.isChecked()) {

                        // A check is recorded only while the selected list holds at most 100
                        // entries. Past that the box and model still change, but no list is
                        // updated.
                        if (mobileContactArrayList.size() <= 100) {
                            // Clearing the header first means the branch below runs. The header is
                            // then checked again only if the counts match.
                            checkBox.setChecked(false);
                            if (!checkBox.isChecked()) {
                                String contactNumber = contactListModel.getContactNumber();
                                String contactName = contactListModel.getContactName();
                                DeletedGrouparraylist.add(new ContactListModel(contactListModel.getContactGroupId(), contactListModel.getContactNumber()));
                                GroupMessageAdapter.sortingArrayListGroup = (ArrayList<ContactListModel>) contactListModels.clone();
                                ArrayListPosition.add(new ArrayListPositionModel(contactListModel.getContactGroupId()));

                                // Stops appending once the selected list is as long as the adapter
                                // list. Example: with 5 rows and 4 selected, checking the fifth
                                // makes 5 entries, and the next test checks the header.
                                if (mobileContactArrayList.size() != contactListModels.size()) {
                                    mobileContactArrayList.add(new SelectedMobileModel(contactNumber, contactName, cb.isChecked()));
                                }
                                if (mobileContactArrayList.size() == contactListModels.size()) {
                                    checkBox.setChecked(true);
                                }
                            }
                        }

                    } else if (!cb.isChecked()) {
                        // Only the first entry whose number equals the contact's number, ignoring
                        // case, is removed.
                        if (mobileContactArrayList.size() > 0) {
                            String contactNumber = contactListModel.getContactNumber();
                            for (int i = 0; i < mobileContactArrayList.size(); i++) {
                                if (mobileContactArrayList.get(i).getSMobileNo().contains(contactNumber) && mobileContactArrayList.get(i).getSMobileNo().equalsIgnoreCase(contactNumber)) {
                                    mobileContactArrayList.remove(i);
                                    break;
                                }
                            }

                        }
                        // The header is cleared when the selected count differs from the cloned
                        // list's size. It is checked only when the count equals both that size and
                        // the current list size.
                        if (mobileContactArrayList.size() != sortingArrayListGroup.size()) {
                            checkBox.setChecked(false);
                        } else if (mobileContactArrayList.size() == contactListModels.size()) {
                            checkBox.setChecked(true);
                        }


                    }
                }
            });
            // With select-all off, the row shows its model's state; with it on, every row shows
            // checked.
            if (!isSelectedAll) {
                mcheckboxSend.setChecked(contactListModel.isSelected());
            } else {
                mcheckboxSend.setChecked(true);
            }
        }
    }

    /**
     * Passing false stops onBindViewHolder from requesting more data.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }


    /**
     * Must be called after each load finishes. Otherwise isLoading stays true and reaching the end
     * never triggers another load.
     */
    public void setIsLoadingFalse() {
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Only the flag changes: each bound row draws checked, but the models' selected values and the
     * static selection lists are left as they are.
     */
    public void selectAll() {
        Log.e("onClickSelectAll", "yes");
        isSelectedAll = true;
        notifyDataSetChanged();
        isChecking = false;

    }

    /**
     * Sets the flag and every row's model off and redraws so that rows show unchecked. It also
     * clears the activity's select-all flag.
     */
    public void dSelect() {
        Log.e("onClickSelectAll", "yes");
        isSelectedAll = false;
        for (ContactListModel model : contactListModels) model.setSelected(false);
        notifyDataSetChanged();
        ContactActivity.SelectAllcheck = false;
        isChecking = true;
    }

}
