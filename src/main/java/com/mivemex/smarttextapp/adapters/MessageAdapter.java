/*
 * Feeds SortSMSDataModel rows to a RecyclerView in pages. A row whose getLoading() is non-zero is
 * drawn as a loading placeholder and any other row as body plus date. Binding the last position
 * asks the OnLoadMoreListener for more rows once per load. isLoading stays true until the caller
 * refills the list and calls notifyDataChanged, and setMoreDataAvailable(false) stops further
 * requests.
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
import java.util.Date;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int TYPE_DATA = 0, TYPE_LOAD = 1;
    Context context;
    List<SortSMSDataModel> messageDataList;
    OnLoadMoreListener loadMoreListener;
    boolean isLoading = false, isMoreDataAvailable = true;

    public MessageAdapter(Context context, List<SortSMSDataModel> messageDataList) {
        this.context = context;
        this.messageDataList = messageDataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == TYPE_DATA)
            return new MovieHolder(inflater.inflate(R.layout.msgdetails_recycler, parent, false));
        else
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with 20 items, binding position 19 calls onLoadMore, and binding 19 again
        // before notifyDataChanged does nothing because isLoading is already true.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        if (getItemViewType(position) == TYPE_DATA)
            ((MovieHolder) holder).bindData(messageDataList.get(position));

    }

    @Override
    public int getItemViewType(int position) {
        return (messageDataList.get(position).getLoading() == 0 ? TYPE_DATA : TYPE_LOAD);
    }

    @Override
    public int getItemCount() {
        return messageDataList.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Clears isLoading after the refresh, so callers must use this rather than
     * notifyDataSetChanged alone; otherwise no further load is ever requested.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Placeholder row with nothing to bind; onBindViewHolder skips it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    static class MovieHolder extends RecyclerView.ViewHolder {

        TextView mtextViewMessages;
        TextView mtextViewDateTime;


        public MovieHolder(View itemView) {
            super(itemView);

            mtextViewMessages = (TextView) itemView.findViewById(R.id.messageTextviewMessages);
            mtextViewDateTime = (TextView) itemView.findViewById(R.id.messageTextviewDateTime);

        }

        /**
         * The placeholder check in getItemViewType keeps load rows out of this method.
         */
        void bindData(SortSMSDataModel message) {
            String timestamp = message.getTimeandDate();

            // A null timestamp shows the body with no date, so a recycled holder does not keep
            // its previous row.
            if (timestamp != null) {

                // A non-numeric timestamp throws NumberFormatException here.
                long dv = Long.valueOf(timestamp);// its need to be in milisegunds

                Date df = new Date(dv);

                final String mdate = new SimpleDateFormat("dd MMM").format(df);

                final String date = new SimpleDateFormat("hh:mm a").format(df);

                // Shows day and short month, a comma, then upper-cased 12-hour time with periods
                // removed from the AM/PM marker.
                mtextViewDateTime.setText(mdate + "," + date.toUpperCase().replace(".", ""));

                mtextViewMessages.setText(message.getBody());


            } else {
                mtextViewDateTime.setText("");
                mtextViewMessages.setText(message.getBody());
            }
        }
    }
}
