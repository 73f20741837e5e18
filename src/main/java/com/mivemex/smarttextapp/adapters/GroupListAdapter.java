/*
 * Lists contact groups as RecyclerView rows, each showing the group name in upper case. Tapping a
 * row passes its index to the PageSelectionInterface given to the constructor, and that receiver
 * decides what the index selects.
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
import com.mivemex.smarttextapp.models.ContactListModel;

import java.util.ArrayList;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder>{

    Context mContext;
    /**
     * Held by reference; getItemCount reads its size on each layout pass.
     */
    ArrayList<ContactListModel> mArrayListGroup ;
    PageSelectionInterface pageSelectionInterface;


    public GroupListAdapter(Context mContext , ArrayList<ContactListModel> mArray, PageSelectionInterface pageSelectionInterface){
        this.mContext = mContext;
        this.mArrayListGroup= mArray;
        this.pageSelectionInterface = pageSelectionInterface;


    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout mCategoryLayout;
        TextView mCategoryText;

        public ViewHolder(View itemView) {
            super(itemView);
            mCategoryLayout = itemView.findViewById(R.id.category_layout);
            mCategoryText = itemView.findViewById(R.id.category_text);

        }
    }
    @NonNull
    @Override
    public GroupListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_layout,
                parent,false);
        GroupListAdapter.ViewHolder vh = new GroupListAdapter.ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(@NonNull GroupListAdapter.ViewHolder holder, final int position) {
        // Each group must have a non-null name; toUpperCase uses the default locale, so "family"
        // shows as "FAMILY".
        holder.mCategoryText.setText(mArrayListGroup.get(position).getContactGroupName().toUpperCase());


        holder.mCategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the bind-time index, not the group object: tapping the third row sends 2.
                pageSelectionInterface.onPageSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayListGroup.size();

    }
}
