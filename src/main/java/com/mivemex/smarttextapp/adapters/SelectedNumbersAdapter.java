/*
 * Shows the selected mobile numbers in a grid, each cell with a delete control. Deleting removes
 * the entry from the caller's own list, rebinds the grid and shows a confirmation Snackbar. It
 * also rewrites the static count label in SendMessageActivity, keeping that label in step with the
 * list.
 */
package com.mivemex.smarttextapp.adapters;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.activites.SendMessageActivity;
import com.mivemex.smarttextapp.models.SelectedMobileModel;

import java.util.ArrayList;

public class SelectedNumbersAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SelectedMobileModel> selectedNumberslist=new ArrayList<>();

    public SelectedNumbersAdapter(Context context, ArrayList<SelectedMobileModel> selectedNumberslist) {
        this.mContext = context;
        this.selectedNumberslist = selectedNumberslist;
    }

    @Override
    public int getCount() {
        return selectedNumberslist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a model, so callers that want the number must
        // read the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call, so each cell gets a fresh delete listener for its
        // position.
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.selectd_grid_layout,parent,false);

        final TextView mTextViewNumber=(TextView) itemView.findViewById(R.id.receviers_mobileNumber);
        final LinearLayout mlinearLayoutGridDelete=(LinearLayout) itemView.findViewById(R.id.linear_layout_grid_delete);

        mTextViewNumber.setText(selectedNumberslist.get(position).getSMobileNo());


        final RelativeLayout mrelativeMain=(RelativeLayout) itemView.findViewById(R.id.relative_main);

        mlinearLayoutGridDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removing an entry shrinks the shared list and the count shown below: with three
                // numbers, deleting one shows "Selected Numbers = 2". notifyDataSetChanged then
                // redraws the cells against the shortened list.
                selectedNumberslist.remove(position);
                notifyDataSetChanged();
                Snackbar.make(mrelativeMain, "Delete Successfully", Snackbar.LENGTH_SHORT).show();
                SendMessageActivity.mtextviewSelectedNumbers.setText("Selected Numbers = "+selectedNumberslist.size());
            }
        });


        return itemView;
    }
}
