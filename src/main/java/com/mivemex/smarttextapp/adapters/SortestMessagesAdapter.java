/*
 * Binds each grouped message to a row showing its received and sent counts, times and a selection
 * checkbox, and opens MessageDetailsActivity on tap. Selecting a row updates the row model and the
 * static lists mobileArrayList, ArrayListPosition, Deletedarraylist and sortingArrayList, which
 * outlive the adapter. The header checkBox passed in is set checked when mobileArrayList covers
 * every row. selectAll and dSelect flip the isSelectedAll flag that binding uses to force or
 * restore each box. The tapped row reaches the detail screen through static fields set just before
 * the activity starts.
 */
package com.mivemex.smarttextapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.activites.MessageDetailsActivity;
import com.mivemex.smarttextapp.fragment.SortestDataFragment;
import com.mivemex.smarttextapp.models.ArrayListPositionModel;
import com.mivemex.smarttextapp.models.SelectedMobileModel;
import com.mivemex.smarttextapp.models.SortSMSDataModel;
import com.mivemex.smarttextapp.utils.SortingUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SortestMessagesAdapter extends RecyclerView.Adapter<SortestMessagesAdapter.ViewHolder> {
   public ArrayList<SortSMSDataModel> SortMessageslist;
    Context context;
    public static String selectedMessage;
    ArrayList<String> selectedArrayList;
    /**
     * isOnDetail blocks a second detail launch while it is true, and the constructor sets it
     * false.
     */
    public static boolean isChecking=true, isOnDetail;
    CheckBox checkBox;
    SortSMSDataModel selectedMobileModel;
    /**
     * Static, so it outlives this adapter. The constructor resets ArrayListPosition but leaves
     * this list, Deletedarraylist and sortingArrayList as they were.
     */
    public static ArrayList<SelectedMobileModel> mobileArrayList=new ArrayList<>();
    SortingUtil sortingutils=new SortingUtil();
    public static ArrayList<SortSMSDataModel> sortingArrayList=new ArrayList<>();
    /**
     * Kept index-aligned with mobileArrayList and ArrayListPosition, because unchecking a row
     * removes the same index from all three.
     */
    public static ArrayList<SortSMSDataModel> Deletedarraylist=new ArrayList<>();

   public static ArrayList<ArrayListPositionModel> ArrayListPosition=new ArrayList<>();
    public static int messageindex;
    public static String senderId,categoryName;
    private int mFieldId = 0;
    private final Object mLock = new Object();
    /**
     * When true, binding shows every box checked whatever its model says.
     */
    boolean isSelectedAll=false;

    public SortestMessagesAdapter(Context context, ArrayList<SortSMSDataModel> list, CheckBox checkBox) {
        this.SortMessageslist=list;
        this.context=context;
        selectedArrayList=new ArrayList<>();
        this.checkBox=checkBox;

        isChecking = true;
        isOnDetail = false;
        ArrayListPosition = new ArrayList<>();
        selectedMobileModel =new SortSMSDataModel();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.msgsecond_recycler,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // Epoch milliseconds as a string. Null clears the date and skips the receive count, and a
        // non-numeric value throws out of binding.
        String dateAndTime=SortMessageslist.get(position).getTimeandDate();

        if (dateAndTime !=null)
        {
            long dateval= Long.parseLong(dateAndTime);
            Date date = new Date(dateval);
            SimpleDateFormat dfDate = new SimpleDateFormat("dd MMM");
            String dateString = dfDate.format(date);
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            String timeString= timeFormat.format(date);
            holder.mtextviewMessageReciveCount.setText(""+ SortMessageslist.get(position).getMessageCount());
            holder.mtextViewDateTime.setText("RT:"+dateString+","+timeString.toUpperCase().replace(".", ""));


        } else {
            holder.mtextViewDateTime.setText("");
        }
       String sendTime= SortMessageslist.get(position).getMessageSendTime();
        // When the received and sent counts are equal, the receive block is hidden. Otherwise the
        // receive block shows the full count, and the send block and tick stay hidden unless a
        // send time reveals them below.
        if (SortMessageslist.get(position).getMessageSendCount()== SortMessageslist.get(position).getMessageCount()){
            holder.mlinearlayoutRecive.setVisibility(View.GONE);
        }else{
            holder.mlinearlayoutRecive.setVisibility(View.VISIBLE);
            holder.mlinearlayoutSend.setVisibility(View.GONE);
            holder.mimageMessageSentTick.setVisibility(View.GONE);
            holder.mtextviewMessageReciveCount.setText(""+ SortMessageslist.get(position).getMessageCount());
        }
        // With a send time, the receive figure becomes the unsent remainder. Count 5 and send
        // count 2 with send time "10:15 AM" show 3 received, 2 sent and "ST:10:15 AM".
        if (sendTime !=null && !sendTime.equalsIgnoreCase("")){

            int diff = SortMessageslist.get(position).getMessageCount()-SortMessageslist.get(position).getMessageSendCount();
            holder.mtextviewMessageReciveCount.setText(""+diff);
            holder.mlinearlayoutSend.setVisibility(View.VISIBLE);
            holder.mtextviewMessageSentCount.setVisibility(View.VISIBLE);
            holder.mtextviewMessageSentCount.setText(""+ SortMessageslist.get(position).getMessageSendCount());
            holder.mtextViewMessageSendTime.setVisibility(View.VISIBLE);
            holder.mimageMessageSentTick.setVisibility(View.VISIBLE);
            holder.mtextViewMessageSendTime.setText("ST:"+sendTime);

        }
        holder.mtextViewMessage.setText(SortMessageslist.get(position).getSelectedMessages());
        // The box state is set before the listener is attached. An OnClickListener fires only on
        // user taps, not on setChecked, so binding never runs the selection code.
        holder.mcheckboxSend.setChecked(SortMessageslist.get(position).isSelected());
        // The tag carries this row's model, so a click updates the right object.
        holder.mcheckboxSend.setTag(SortMessageslist.get(position));
        holder.mcheckboxSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                CheckBox cb = (CheckBox) view;

                // The tagged model takes the box's state. When the header checkbox is unchecked, a
                // null tag gets a fresh model instead.
                if (!checkBox.isChecked())
                { //CheckboxTitle will be checked only when individual checkbox is checked or unchecked.
                    selectedMobileModel = (SortSMSDataModel) cb.getTag();

                    try {
                        if (selectedMobileModel == null) {
                            selectedMobileModel = new SortSMSDataModel();
                            selectedMobileModel.setSelected(cb.isChecked());
                        } else {
                            selectedMobileModel.setSelected(cb.isChecked());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else{
                    selectedMobileModel = (SortSMSDataModel) cb.getTag();
                    selectedMobileModel.setSelected(cb.isChecked());
                }

                // The selection lists change on a check only while the header is unchecked. With
                // the header checked, a tick changes just the model.
                if (cb.isChecked())
                {
                 if (!checkBox.isChecked())
                 {
                     String messageString = SortMessageslist.get(position).getSelectedMessages();
                     Deletedarraylist.add(new SortSMSDataModel(SortMessageslist.get(position).getNumber(), SortMessageslist.get(position).getBody(), SortMessageslist.get(position).getTimeandDate(), SortMessageslist.get(position).getCategory(), SortMessageslist.get(position).getMessageCount(), SortMessageslist.get(position).getSelectedMessages()));
                     // Snapshot of the rows at the time of the check, compared against
                     // mobileArrayList when a row is later unchecked.
                     sortingArrayList =(ArrayList<SortSMSDataModel>) SortMessageslist.clone();
                     ArrayListPosition.add(new ArrayListPositionModel(position));
                     // mobileArrayList is rebuilt from SortingUtil.getSortedArray, and the result
                     // replaces it outright, until it holds as many entries as there are rows. At
                     // that point the header is checked to show that all rows are selected.
                     if (mobileArrayList.size() != SortMessageslist.size())
                     {
                         mobileArrayList = sortingutils.getSortedArray(messageString, cb.isChecked());
                     }
                     if (mobileArrayList.size() == SortMessageslist.size()) {
                         checkBox.setChecked(true);
                     }
                 }

                }
                else
                {
                     // Unchecking maps the row's message to a key with getCheckSortedArray and
                     // drops the first mobile entry that equals it, ignoring case. The same index
                     // j is removed from ArrayListPosition and Deletedarraylist.
                     if (mobileArrayList.size() > 0)
                    {
                        String messageString = SortMessageslist.get(position).getSelectedMessages();
                        String sortedString=sortingutils.getCheckSortedArray(messageString);
                        for (int j=0;j<mobileArrayList.size();j++)
                        {
                            if (mobileArrayList.get(j).getSMobileNo().equalsIgnoreCase(sortedString))
                            {
                                mobileArrayList.remove(j);
                                ArrayListPosition.remove(j);
                                Deletedarraylist.remove(j);
                                break;
                            }
                        }
                      }
                    // After an uncheck, the header is unchecked unless mobileArrayList matches
                    // sortingArrayList in size. In that case it is checked only when that size
                    // also equals the row count.
                    if (mobileArrayList.size()!=sortingArrayList.size())
                    {
                        checkBox.setChecked(false);
                    }
                    else if (mobileArrayList.size()== SortMessageslist.size()) {
                        checkBox.setChecked(true);
                    }
                }
            }
        });


        // With select-all off the row keeps its model's state; with it on, every row shows
        // checked.
        if (!isSelectedAll) {
            holder.mcheckboxSend.setChecked(SortMessageslist.get(position).isSelected());
        } else {
            holder.mcheckboxSend.setChecked(true);
        }


        holder.mLinearlayoutViewmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stops a double tap from opening two detail screens. The flag stays true
                    // afterwards, so later taps do nothing until it is set false again.
                    if (!isOnDetail) {
                        isOnDetail = true;
                        Intent intent = new Intent(context, MessageDetailsActivity.class);
                        // The detail screen gets the row through these static fields rather than
                        // intent extras, so they are set before startActivity.
                        senderId = SortMessageslist.get(position).getNumber();
                        messageindex = position;
                        categoryName= SortMessageslist.get(position).getCategory();
                        selectedMessage = SortMessageslist.get(position).getSelectedMessages();
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return SortMessageslist.size();
    }

    /**
     * Sets the flag that binding reads and rebinds, so every row shows checked. Row models and the
     * selection lists stay unchanged.
     */
    public void selectAll() {

        Log.e("onClickSelectAll", "yes");
        isSelectedAll = true;
        notifyDataSetChanged();
        isChecking = false;
    }
    /**
     * Every row's model is unselected, so it shows unchecked on its next bind, and the fragment's
     * select-all flag is reset. The selection lists are left as they are.
     */
    public void dSelect() {
        Log.e("onClickSelectAll", "yes");
        isSelectedAll = false;
        for (SortSMSDataModel model : SortMessageslist) model.setSelected(false);
        notifyDataSetChanged();
        SortestDataFragment.SelectAllcheck = false;
        isChecking = true;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mlinearlayoutRecive,mlinearlayoutSend,mLinearlayoutViewmsg;
        public CheckBox mcheckboxSend;
        TextView mtextViewMessage,mtextViewMessageSendTime,
                mtextviewMessageReciveCount,mtextviewMessageSentCount,mtextViewDateTime;
        CardView mcardViewSortMessage;
        ImageView mimageMessageSentTick;

        public ViewHolder(View itemView) {
            super(itemView);
            mLinearlayoutViewmsg = itemView.findViewById(R.id.msg_view_LinearLayout);
            mcheckboxSend = itemView.findViewById(R.id.check_box_send);
            mtextViewMessage=itemView.findViewById(R.id.msg_body);

            mtextViewDateTime=itemView.findViewById(R.id.messageSendTextviewDateTime);
            mtextViewMessageSendTime=itemView.findViewById(R.id.messageSendTextview_sendTime);
            mimageMessageSentTick=itemView.findViewById(R.id.message_senttick);
            mtextviewMessageReciveCount=itemView.findViewById(R.id.messageSendTextviewDateTimeCount);
            mtextviewMessageSentCount=itemView.findViewById(R.id.messageSendTextview_sendTimeCount);
            mcardViewSortMessage=itemView.findViewById(R.id.cardview_sort_message);
            mlinearlayoutSend=itemView.findViewById(R.id.linear_sendlayout);
            mlinearlayoutRecive=itemView.findViewById(R.id.linear_recivelayout);

        }
    }
}
