/*
 * Shows a list of MessageModel entries as RecyclerView rows, each displaying the entry's category.
 * Tapping a row's text opens FilterdMessgeActivity with that entry's phone number and category as
 * extras. The static SortestMessagesAdapter.isOnDetail flag gates the tap: it must be false to
 * open the screen, and opening sets it to true.
 */
package com.mivemex.smarttextapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.activites.FilterdMessgeActivity;
import com.mivemex.smarttextapp.models.MessageModel;

import java.util.List;

public class CategoryAdapter extends  RecyclerView.Adapter<CategoryAdapter.ViewHolder>
        {

            /**
             * Held by reference, not copied; getItemCount reads its size on every layout pass, so
             * caller edits show once the adapter is notified.
             */
            List<MessageModel>  categorylist;
            Context context;

            public CategoryAdapter(Context context, List<MessageModel> phone_number_list) {
                this.categorylist = phone_number_list;
                this.context = context;
            }


            public class ViewHolder extends RecyclerView.ViewHolder {
                TextView mtextViewMessages;
                TextView mtextViewDateTime;




                public ViewHolder(View itemView)
                {
                    super(itemView);
                    // The category_recycler layout must contain R.id.categoryName, or this field
                    // is null and binding throws.
                    mtextViewMessages = (TextView) itemView.findViewById(R.id.categoryName);

                }


            }



            @Override
            public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                // attachToRoot is false because RecyclerView attaches the row itself; parent is
                // passed only so the layout params resolve.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_recycler, parent, false);
                CategoryAdapter.ViewHolder vh = new CategoryAdapter.ViewHolder(v);
                return vh;
            }

            @Override
            public void onBindViewHolder(CategoryAdapter.ViewHolder holder, final int position)
            {
                holder.mtextViewMessages.setText(categorylist.get(position).getCategory());

                holder.mtextViewMessages.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The static flag is set before the activity starts, so while it stays
                        // true, further taps on any row open nothing.
                        if (!SortestMessagesAdapter.isOnDetail)
                        {
                            SortestMessagesAdapter.isOnDetail=true;
                            Intent intent = new Intent(context, FilterdMessgeActivity.class);
                            // position is the index captured at bind time, so a tap reads whatever
                            // entry sits at that index in the list.
                            intent.putExtra("number", categorylist.get(position).getPhone_number());
                            intent.putExtra("category", categorylist.get(position).getCategory());
                            context.startActivity(intent);
                        }

                    }
                });

            }




            @Override
            public int getItemCount()
            {
                return categorylist.size();
            }
        }
