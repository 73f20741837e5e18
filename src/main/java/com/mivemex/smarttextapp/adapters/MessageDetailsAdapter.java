/*
 * Shows a fixed ArrayList of SortSMSDataModel messages, each as its body and a day-month, 12-hour
 * timestamp in the msgdetails_recycler layout, with no paging or placeholder rows.
 */
package com.mivemex.smarttextapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.models.SortSMSDataModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageDetailsAdapter extends RecyclerView.Adapter<MessageDetailsAdapter.ViewHolder> {

    Context context;
    ArrayList<SortSMSDataModel> filterdMessagelist;

    public MessageDetailsAdapter(Context context, ArrayList<SortSMSDataModel> messages) {

        // The caller's list is kept by reference, so later changes to it show only after a notify
        // call.
        this.filterdMessagelist = messages;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View viewinflater = LayoutInflater.from(parent.getContext()).inflate(R.layout.msgdetails_recycler, parent, false);
        ViewHolder viewHolder = new ViewHolder(viewinflater);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        String timestamp = filterdMessagelist.get(position).getTimeandDate();

        // Unlike MessageAdapter.bindData there is no null check: a null or non-numeric timestamp
        // makes Long.valueOf throw NumberFormatException.
        long dv = Long.valueOf(timestamp);// its need to be in milisegunds

        Date df = new Date(dv);

        final String mdate = new SimpleDateFormat("dd MMM").format(df);
        final String date = new SimpleDateFormat("hh:mm a").format(df); // its where your format  is applied

        // Removing periods after upper-casing turns a marker written as "p.m." into "PM", matching
        // the format in the other adapters.
        holder.mtextViewDateTime.setText(mdate + "," + date.toUpperCase().replace(".",""));
        holder.mtextViewMessages.setText(filterdMessagelist.get(position).getBody());


    }

    @Override
    public int getItemCount() {
        return filterdMessagelist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mtextViewMessages;
        TextView mtextViewDateTime;


        public ViewHolder(View itemView) {
            super(itemView);

            mtextViewMessages = (TextView) itemView.findViewById(R.id.messageTextviewMessages);
            mtextViewDateTime = (TextView) itemView.findViewById(R.id.messageTextviewDateTime);



        }
    }
}
