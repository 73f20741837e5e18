/*
 * Shows a list of message categories, one row per MessageModel, and reports a tapped row back
 * through PageSelectionInterface. The adapter holds the caller's list by reference, so the row
 * count and labels follow that list after each notify. Each popup_layout row supplies a clickable
 * category_layout and a category_text label, which ViewHolder looks up once per inflated view.
 */
package com.mivemex.smarttextapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.interfaces.PageSelectionInterface;
import com.mivemex.smarttextapp.models.MessageModel;

import java.util.ArrayList;

public class RecyclerViewPopupAdapetr extends RecyclerView.Adapter<RecyclerViewPopupAdapetr.ViewHolder>
{
    public static boolean isActive;
    Context context;

    PageSelectionInterface pageSelectionInterface;
    ArrayList<MessageModel> arrayList;

    /**
     * Keeps the list itself, not a copy, so changes the caller makes show up after a notify.
     */
    public RecyclerViewPopupAdapetr(Context context, ArrayList<MessageModel> arrayList, PageSelectionInterface pageSelectionInterface)
    {
        this.context=context;
        this.arrayList=arrayList;
        this.pageSelectionInterface=pageSelectionInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The category is uppercased for display, so "bills" shows as "BILLS".
        holder.mcategorytext.setText(arrayList.get(position).getCategory().toUpperCase());
        holder.mcategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The receiver gets the adapter index of the tapped row, which is its place in
                // arrayList.
                pageSelectionInterface.onPageSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout mcategoryLayout;
        TextView mcategorytext;


        public ViewHolder(View itemView)
        {
            super(itemView);
            mcategoryLayout=itemView.findViewById(R.id.category_layout);
            mcategorytext=itemView.findViewById(R.id.category_text);
        }
    }
}
