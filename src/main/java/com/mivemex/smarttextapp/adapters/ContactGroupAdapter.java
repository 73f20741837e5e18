/*
 * Displays contacts as checkable rows and records the chosen numbers in static lists that other
 * classes can read. Each tap on a row's box sets the selected flag of the ContactListModel tagged
 * on that box. With the header select-all box unchecked, a check also records the number, group id
 * and position and snapshots the list; an uncheck removes the number. Comparing recorded counts
 * with list sizes then decides whether the header box is ticked. selectAll and dSelect flip
 * isSelectedAll, which decides on the next bind whether every row shows checked.
 */
package com.mivemex.smarttextapp.adapters;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;

public class ContactGroupAdapter extends RecyclerView.Adapter<ContactGroupAdapter.ViewHolder>
{
  /**
   * Static, so recorded numbers outlive a single adapter; entries are added on check and removed
   * by number on uncheck.
   */
  public   static  ArrayList<SelectedMobileModel> mobileContactArrayList = new ArrayList<>();
  /**
   * Static and replaced by each new adapter's constructor, so every static reader sees the latest
   * list.
   */
  public static ArrayList<ContactListModel> contactListModels;
    /**
     * Replaced by a shallow clone of contactListModels on each check made with select-all off; the
     * uncheck path compares its size with the recorded numbers.
     */
    public static ArrayList<ContactListModel> sortingArrayListGroup= new ArrayList<>();
    /**
     * Each check made with select-all off appends the row's position here, and nothing in this
     * class removes entries.
     */
    public static ArrayList<ArrayListPositionModel> ArrayListPosition= new ArrayList<>();
    /**
     * Each such check also appends a (group id, number) pair, which this class never removes.
     */
    public static ArrayList<ContactListModel> DeletedGrouparraylist= new ArrayList<>();



    Context context  ;
    ArrayList<String> selectedArrayList;
    private int mFieldId = 0;
    public static String categoryName;
    CheckBox checkBox;
    /**
     * Set to false by selectAll and true by dSelect.
     */
    public static boolean isChecking = true;
    ContactListModel selectedMobileModel;
    public static String selectedMessage;
    public static String senderId;
    public static int messageindex;
    SortingUtil sortingutils = new SortingUtil();
    private final Object mLock = new Object();
    /**
     * When true, onBindViewHolder shows every row checked regardless of its model's flag.
     */
    boolean isSelectedAll=false;
     public ContactGroupAdapter(Context context, ArrayList<ContactListModel> contactListModelArrayList, CheckBox checkBox) {
        this.contactListModels = contactListModelArrayList;
        this.context = context;
        selectedArrayList = new ArrayList<>();
        this.checkBox = checkBox;
        // Serves only until the first tap, which replaces it with the tapped row's model.
        selectedMobileModel = new ContactListModel();
   }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mtextViewContactNumber;
        TextView mtextviewMessageReciveCount;
        TextView mtextviewMessageSentCount;
        TextView mtextViewContactName;
        TextView mtextViewMessageSendTime;
        public CheckBox mcheckboxSend;
        LinearLayout mlinearSendTime;
        LinearLayout mlinearReciveLayout;



        public ViewHolder(View itemView)
        {
            super(itemView);

            mtextViewMessageSendTime = (TextView) itemView.findViewById(R.id.messageSendTextviewDateTime);
            mcheckboxSend = (CheckBox) itemView.findViewById(R.id.check_box_send);
            mtextViewContactName = (TextView) itemView.findViewById(R.id.contact_Name);

            mtextViewContactNumber = (TextView) itemView.findViewById(R.id.contact_number);
            mlinearSendTime = (LinearLayout) itemView.findViewById(R.id.linear_layout_sendtime);
            mlinearReciveLayout = (LinearLayout) itemView.findViewById(R.id.linear_recivelayout);

        }



    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_recycler, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(ViewHolder holder, final int position)
    {


        holder.mtextViewContactName.setText(contactListModels.get(position).getContactName());
        holder.mtextViewContactNumber.setText(contactListModels.get(position).getContactNumber());
        String sendTime = contactListModels.get(position).getContactGroupSendMessageTime();
        // Rows are recycled, so the else branch must hide the label and clear the tint, or a
        // previous binding's send time would show on this row.
        if (sendTime != null && !sendTime.equalsIgnoreCase("")) {
            holder.mlinearSendTime.setVisibility(View.VISIBLE);
            holder.mtextViewMessageSendTime.setText("ST:" + sendTime);
            holder.mlinearReciveLayout.setBackgroundColor(context.getResources().getColor(R.color.colour_sendTime));
        } else {
            holder.mlinearSendTime.setVisibility(View.GONE);
            holder.mlinearReciveLayout.setBackground(null);
        }

        holder.mcheckboxSend.setChecked(contactListModels.get(position).isSelected());
        // The model travels on the tag so the click handler can update the row's own model object
        // rather than look it up again.
        holder.mcheckboxSend.setTag(contactListModels.get(position));

        holder.mcheckboxSend.setChecked(contactListModels.get(position).isSelected());
        holder.mcheckboxSend.setTag(contactListModels.get(position));
        holder.mcheckboxSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                CheckBox cb = (CheckBox) v;
                // The tapped row's model flag follows its box. With the select-all box unchecked,
                // a null tag gets a fresh model that is attached to no row.
                if (!checkBox.isChecked()) {
                    selectedMobileModel = (ContactListModel) cb.getTag();
                    try{
                        if (selectedMobileModel == null) {
                            selectedMobileModel = new ContactListModel();
                            selectedMobileModel.setSelected(cb.isChecked());
                        } else {
                            selectedMobileModel.setSelected(cb.isChecked());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    selectedMobileModel = (ContactListModel) cb.getTag();
                    selectedMobileModel.setSelected(cb.isChecked());

                }



                        // Recording happens only with select-all unchecked; checking a row while
                        // it is ticked changes just the model flag.
                        if (cb.isChecked())
                        {
                           if (!checkBox.isChecked())
                           {
                               String mobile_Number = contactListModels.get(position).getContactNumber();
                               String contactName = contactListModels.get(position).getContactName();
                               DeletedGrouparraylist.add(new ContactListModel(contactListModels.get(position).getContactGroupId(),contactListModels.get(position).getContactNumber()));
                               // ArrayList.clone copies the list but shares the model objects, so
                               // later flag changes show in the snapshot too.
                               sortingArrayListGroup = (ArrayList<ContactListModel>)contactListModels.clone();
                               ArrayListPosition.add(new ArrayListPositionModel(position));
                               // Caps the recorded numbers at the row count; for example, with 3
                               // rows and 3 numbers, a further check records nothing.
                               if (mobileContactArrayList.size()!=contactListModels.size())
                               {
                                   mobileContactArrayList.add(new SelectedMobileModel(mobile_Number,contactName,cb.isChecked()));

                               }


                               // The check that brings the count up to the row count ticks the
                               // header box, e.g. the 5th check among 5 rows.
                               if(mobileContactArrayList.size() == contactListModels.size())
                               {

                                   checkBox.setChecked(true);
                               }
                           }
                        }
                        else
                            {

                            // removing existing model objects
                            if (mobileContactArrayList.size()>0) {
                                String mobile_Numberss = contactListModels.get(position).getContactNumber();
                                // Only the first entry whose number matches, ignoring case, is
                                // removed, because the loop breaks after it.
                                for (int i = 0; i < mobileContactArrayList.size(); i++) {
                                    if (mobileContactArrayList.get(i).getSMobileNo().contains(mobile_Numberss) && mobileContactArrayList.get(i).getSMobileNo().equalsIgnoreCase(mobile_Numberss)) {
                                        mobileContactArrayList.remove(i);
                                        break;

                                    }
                                }
                            }

                                // Compares against the snapshot size, not the live list: with a
                                // 4-row snapshot and 3 numbers left, the header box is unticked;
                                // the else branch runs only when the sizes are equal.
                                if(mobileContactArrayList.size() != sortingArrayListGroup.size())
                                {

                                    checkBox.setChecked(false);
                                }
                                else if (mobileContactArrayList.size() == contactListModels.size())
                                {


                                    checkBox.setChecked(true);
                                }



                        }

            }
        });
        // With select-all off, the row shows its model's isSelected value; with it on, every
        // bound row shows checked.
        if (!isSelectedAll)
        {
            holder.mcheckboxSend.setChecked(contactListModels.get(position).isSelected());
        }else {
            holder.mcheckboxSend.setChecked(true);
        }
    }




    @Override
    public int getItemCount()
    {
        // Reads the static list, so the count follows whichever adapter assigned it last.
        return contactListModels.size();
    }

    /**
     * Unlike dSelect, this leaves each model's isSelected unchanged; rows only display checked,
     * and the click handler still reads the box's own state.
     */
    public void  selectAll()
    {
        Log.e("onClickSelectAll","yes");
        isSelectedAll=true;
        notifyDataSetChanged();
        isChecking = false;

    }
    /**
     * Also clears every row's model flag and ContactActivity.SelectAllcheck, so the screen's flag
     * matches the deselected rows.
     */
    public void dSelect()
    {
        Log.e("onClickSelectAll","yes");
        // Clearing the flag before refreshing lets the rebind show each model's now-false
        // isSelected.
        isSelectedAll=false;
        for (ContactListModel model : contactListModels) model.setSelected(false);
        notifyDataSetChanged();
        ContactActivity.SelectAllcheck = false;
        isChecking = true;
    }



        static class LoadHolder extends RecyclerView.ViewHolder
        {
            public LoadHolder(View v)
            {
                super(v);

            }
        }



        boolean isLoading = false, isMoreDataAvailable = true;
        public interface OnLoadMoreListener
        {
            void onLoadMore();
        }

    OnLoadMoreListener loadMoreListener;

    public void setMoreDataAvailable(boolean moreDataAvailable)
    {
        isMoreDataAvailable = moreDataAvailable;
    }


    /**
     * Refreshes every row and then clears isLoading.
     */
    public void notifyDataChanged()
    {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener)
    {
        this.loadMoreListener = loadMoreListener;
    }

}
