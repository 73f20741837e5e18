/*
 * Lists SMS messages with their date, and lets a search query narrow the list and highlight the
 * match. getFilter hands out one ArrayFilter. Its performFiltering runs off the UI thread, as
 * android.widget.Filter does. It snapshots the first list it sees into mOriginalValues and filters
 * from that snapshot on every later query. publishResults then swaps SortMessageslist for the
 * result and rebinds. The query is kept in the static mSearchText, which onBindViewHolder reads to
 * bold and colour the first match in each body, so all instances share one highlight term.
 */
package com.mivemex.smarttextapp.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.models.SortSMSDataModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SearchMessagesAdapter extends RecyclerView.Adapter<SearchMessagesAdapter.ViewHolder> {
    Context context;
    /**
     * Static and lowercased by the filter, so every instance shares it, and each bind reads it.
     */
    public static String mSearchText = "";
    ArrayList<SortSMSDataModel> SortMessageslist;
    /**
     * Created on the first getFilter call and then reused.
     */
    private ArrayFilter mFilter;
    /**
     * The full list, captured at the first filter. Later queries filter this copy rather than the
     * list on screen, so clearing the query brings back every message.
     */
    private ArrayList<SortSMSDataModel> mOriginalValues;
    private int mFieldId = 0;
    private final Object mLock = new Object();

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                synchronized (mLock) {
                    // Copies under mLock, as do the reads below, because filtering runs on a
                    // worker thread.
                    mOriginalValues = new ArrayList<SortSMSDataModel>(SortMessageslist);
                }
            }
            // An empty query also clears mSearchText, so no old highlight stays.
            if (prefix == null || prefix.length() == 0) {
                mSearchText = "";
                ArrayList<SortSMSDataModel> list;
                synchronized (mLock) {
                    list = new ArrayList<>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();

                mSearchText = "";

                mSearchText = prefixString;

                ArrayList<SortSMSDataModel> values;
                synchronized (mLock) {
                    values = new ArrayList<SortSMSDataModel>(mOriginalValues);
                }

                final int count = values.size();
                final ArrayList<SortSMSDataModel> newValues = new ArrayList<SortSMSDataModel>();

                // A message is kept when its lowercased body starts with the query or any
                // space-separated word does. With query "pay", "Payment due" and "Your pay slip"
                // match, while "repay now" does not. The word loop stops at the first hit, so a
                // message is added once.
                for (int i = 0; i < count; i++) {
                    final String value = values.get(i).getBody();
                    final String valueText = value.toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(values.get(i));
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case valueText starts with space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(values.get(i));
                                break;
                            }
                        }
                    }
                }


                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filtered list replaces the bound list, while mOriginalValues keeps the full set
            // for later queries.
            SortMessageslist = ((ArrayList<SortSMSDataModel>) results.values);

            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    int lastPosition = -1;
    boolean isLoading = false, isMoreDataAvailable = true;

    public SearchMessagesAdapter(Context context, ArrayList<SortSMSDataModel> list) {
        SortMessageslist = list;
        this.context = context;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msgdetails_recycler, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {

            // getTimeandDate() holds epoch milliseconds as a decimal string. A non-numeric or null
            // value throws, and the catch shows the body with no date.
            long dateval=Long.parseLong(SortMessageslist.get(position).getTimeandDate());

            Date date = new Date(dateval);

            SimpleDateFormat dfDate = new SimpleDateFormat("dd MMM");

           SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            String dateString = dfDate.format(date);
            String timeString= timeFormat.format(date);

            // Shows, for example, "05 Mar,09:30 PM". The time is uppercased and any dots are
            // removed, so a marker such as "p.m." becomes "PM".
            holder.mtextViewDateTime.setText(dateString+","+timeString.toUpperCase().replace(".", ""));
            holder.mtextViewMessages.setText(SortMessageslist.get(position).getBody());

            String body = SortMessageslist.get(position).getBody();
            if (mSearchText != null && !mSearchText.isEmpty()) {

                // The highlight covers the first case-insensitive occurrence anywhere in the body,
                // even inside a word. For query "pay" on "Repay now, pay later" it lands inside
                // "Repay", covering positions 2 to 5.
                int startPos = body.toLowerCase(Locale.US).indexOf(mSearchText.toLowerCase(Locale.US));
                int endPos = startPos + mSearchText.length();

                if (startPos != -1) {
                    Spannable spannable = new SpannableString(body);
                    // A one-entry ColorStateList with an empty state set matches every state and
                    // carries colorPrimary. The span also makes the text bold, and size -1 leaves
                    // the text size unchanged.
                    ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{context.getResources().getColor(R.color.colorPrimary)});
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, android.graphics.Typeface.BOLD, -1, blueColor, null);
                    spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.mtextViewMessages.setText(spannable);
                } else {
                    holder.mtextViewMessages.setText(body);
                }

            } else {
                holder.mtextViewMessages.setText(body);
            }
        } catch (Exception e) {
            System.out.print(e.toString() + " 0000000");
            // A bad date leaves the date blank and shows the body plain, without a highlight.
            holder.mtextViewDateTime.setText("");
            holder.mtextViewMessages.setText(SortMessageslist.get(position).getBody());
        }
    }

    @Override
    public int getItemCount() {
        return SortMessageslist.size();
    }
    /**
     * Returns the same ArrayFilter on every call, so its snapshot of the full list survives
     * between queries.
     */
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mtextViewMessages,mtextViewDateTime;

        public ViewHolder(View itemView) {
            super(itemView);

            mtextViewMessages=itemView.findViewById(R.id.messageTextviewMessages);
            mtextViewDateTime=itemView.findViewById(R.id.messageTextviewDateTime);
        }
    }



}
