/*
 * Shows each SMSDataModel as a collapsible row with sender number, body and formatted time, and
 * lets the user turn a sender into a saved category. At most one row is expanded at a time,
 * tracked by openIndex and isOpen, which onBindViewHolder and the row click listener share.
 * Tapping the add image removes every "+91" from the sender. If what remains is all digits it is
 * used as is; otherwise its first three characters are dropped. That value is looked up in the
 * DatabaseHelper contacts, and the code shows ConfirmCatDialog when it is already stored or
 * CreateCatClick to name a new category. CreateCatClick stores the contact, sets SaveValues flags,
 * starts AllMessageActivity and finishes the hosting Activity.
 */
package com.mivemex.smarttextapp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.activites.AllMessageActivity;
import com.mivemex.smarttextapp.activites.InboxMessageActivity;
import com.mivemex.smarttextapp.database.DatabaseHelper;
import com.mivemex.smarttextapp.models.MessageModel;
import com.mivemex.smarttextapp.models.SMSDataModel;
import com.mivemex.smarttextapp.utils.SaveValues;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InboxMessagesAdapter extends RecyclerView.Adapter<InboxMessagesAdapter.ViewHolder> {
    private final Context context;
    /**
     * Replaced by a new DatabaseHelper on every bind; the click handlers and CreateCatClick use
     * whichever instance the latest bind left here, so they rely on at least one row having been
     * bound.
     */
    DatabaseHelper db;
    private List<SMSDataModel> Messageslist;
    private String mNumbers;
    private String mDescription;
    private String categoryName;
    /**
     * full, Date_Time and mgetnumber hold the body, raw timestamp and "+91"-stripped sender of the
     * row whose add image was tapped last.
     */
    private String full;
    private String Date_Time;
    private String log;
    private String mgetnumber;
    /**
     * The sender with its first three characters removed, used instead of mgetnumber when the
     * sender is not all digits.
     */
    private String selectedNumbers;
    /**
     * Ends as 1 when a lookup loop finds the sender among stored contacts and 0 otherwise; the
     * dialog choice depends on it.
     */
    private int addOne = 0;
    String temp = "";
    private int addtwo;
    /**
     * Set by the digit scan in the add-image handler; as a field it is not reset between clicks.
     */
    private boolean isnumber = false;
    private boolean isCreateNewCategory = false;
    /**
     * Position of the last row whose add image was tapped; CreateCatClick reads that row's raw
     * sender when launching AllMessageActivity.
     */
    private int listposition = 0;
    private int lastPosition = -1;
    /**
     * isOpen tells whether the row at openIndex is currently showing its content; openIndex is
     * that row's position, or -1 when no row is expanded.
     */
    private boolean isOpen = false;
    private int openIndex;
    /**
     * Used only to reach the holders of other on-screen rows so they can be collapsed when a new
     * row opens.
     */
    private RecyclerView mRecyclerView;




    public InboxMessagesAdapter(Context context, List<SMSDataModel> Messages, RecyclerView mRecyclerView) {

        this.Messageslist = Messages;
        this.context = context;
        // Starting at -1 makes every row bind collapsed until one is tapped.
        openIndex = -1;
        this.mRecyclerView = mRecyclerView;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout; viewType is ignored.
        View viewinflater = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main, parent, false);
        ViewHolder viewHolder = new ViewHolder(viewinflater);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        db = new DatabaseHelper(context);

        // getDateAndTime must be a decimal string of epoch milliseconds; anything else makes
        // parseLong throw NumberFormatException and the bind fails.
        Long tsLong = Long.parseLong(Messageslist.get(position).getDateAndTime());
        Calendar calender = Calendar.getInstance();
        calender.setTimeInMillis(tsLong);
        String toDate = calender.getTime().toString();
        Log.d(InboxMessageActivity
                .class.getName(), toDate);
        Calendar calender2 = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "E, MMM d, yyyy HH:mm:ss");
        String start_date = dateFormat.format(calender2.getTime());

        holder.mtextmumber.setText(Messageslist.get(position).getNumber());
        holder.mtextBody.setText(Messageslist.get(position).getBody());

        long dv = Long.valueOf(Messageslist.get(position).getDateAndTime());// its need to be in milisegunds

        Date df = new Date(dv);
        final String mdate = new SimpleDateFormat("dd MMM").format(df);
        calender = Calendar.getInstance();
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
        final String date = time.format(df); // its where your format  is applied

        // Produces day and short month name, a comma, then 12-hour time; upper-casing and removing
        // periods turns an AM/PM marker written as "p.m." into "PM".
        holder.mtextDateTime.setText(mdate + "," + date.toUpperCase().replace(".",""));


        // Both branches set visibility explicitly because holders are recycled and would otherwise
        // keep the expanded or collapsed state of the row they showed before.
        if (openIndex == position) {
            // This item is the open one, so keep it expanded
            openIndex = position;

            isOpen = true;
            holder.messagecontain_ly.setVisibility(View.VISIBLE);
            holder.mimageminus.setVisibility(View.GONE);
            holder.mimageadd.setVisibility(View.VISIBLE);
        } else {
            holder.messagecontain_ly.setVisibility(View.GONE);
            holder.mimageminus.setVisibility(View.GONE);
            holder.mimageadd.setVisibility(View.VISIBLE);
        }

        // The listeners capture this bind's position, so they act on that index of Messageslist
        // until the row is bound again.
        holder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the already-open row toggles it: collapsing also resets openIndex to -1,
                // so the next bind of this position draws it closed.
                if (openIndex == position) {
                    //Its already open, so close
                    if (isOpen) {
                        isOpen = false;
                        openIndex = -1;
                        holder.messagecontain_ly.setVisibility(View.GONE);
                        holder.mimageminus.setVisibility(View.GONE);
                        holder.mimageadd.setVisibility(View.VISIBLE);
                    } else {
                        openIndex = position;

                        isOpen = true;
                        holder.messagecontain_ly.setVisibility(View.VISIBLE);
                        holder.mimageminus.setVisibility(View.GONE);
                        holder.mimageadd.setVisibility(View.VISIBLE);
                    }

                } else {
                    //It's not currently open, so open for this item position
                    openIndex = position;

                    isOpen = true;

                    // Collapse every visible item before expanding this one
                    for (int i = 0; i < Messageslist.size(); i++) {
                        try {
                            LinearLayout mlylayout = ((LinearLayout) mRecyclerView.findViewHolderForLayoutPosition(i).itemView.findViewById(R.id.ly_messContain));
                            ImageView mmin = ((ImageView) mRecyclerView.findViewHolderForLayoutPosition(i).itemView.findViewById(R.id.minus_button));
                            ImageView madd = ((ImageView) mRecyclerView.findViewHolderForLayoutPosition(i).itemView.findViewById(R.id.add_button));

                            mlylayout.setVisibility(View.GONE);
                            mmin.setVisibility(View.GONE);
                            madd.setVisibility(View.VISIBLE);
                        } catch (Exception e) {


                        }
                    }

                    // Runs after the loop, so this row ends expanded even though the loop
                    // collapsed it along with the others.
                    holder.messagecontain_ly.setVisibility(View.VISIBLE);
                    holder.mimageminus.setVisibility(View.GONE);
                    holder.mimageadd.setVisibility(View.VISIBLE);
                }

            }
        });

        // Hides only this row's content; openIndex and isOpen keep their values, so a later bind
        // of this position can show it expanded again.
        holder.mimageminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.messagecontain_ly.setVisibility(View.GONE);
                holder.mimageadd.setVisibility(View.VISIBLE);
                holder.mimageminus.setVisibility(View.GONE);
            }
        });

        holder.mimageadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listposition = position;
                Date_Time = Messageslist.get(position).getDateAndTime();
                full = Messageslist.get(position).getBody();

                mgetnumber = Messageslist.get(position).getNumber();
                // String.replace removes every occurrence of "+91", not only a leading one.
                mgetnumber = mgetnumber.replace("+91", "");

                char[] number = mgetnumber.toCharArray();

                // isnumber becomes true only when the last index is reached without meeting a
                // non-digit: "9876543210" sets it true, while "AX-BANK" stops at index 0 with
                // false. On an empty string the loop does not run and isnumber keeps its previous
                // value.
                for (int i = 0; i < number.length; i++) {

                    if ((number[i] >= '0') && (number[i] <= '9')) {

                        if (i == number.length - 1)
                            isnumber = true;

                        continue;
                    } else {
                        isnumber = false;
                        break;
                    }
                }

                if (isnumber) {
                    List<MessageModel> Selectedlist = db.getAllContacts();
                    if (!Selectedlist.isEmpty()) {
                        addOne = 0;
                        // Stops at the first stored number equal to the sender, ignoring case,
                        // with addOne at 1; each mismatch before that resets it to 0.
                        for (int cn = 0; cn < Selectedlist.size(); cn++) {
                            String storedNumber = Selectedlist.get(cn).getPhone_number();

                            if (storedNumber.equalsIgnoreCase(mgetnumber)) {
                                addOne++;
                                break;
                            } else {
                                addOne = 0;
                            }

                        }

                        // Example: stored numbers "111" and "9876543210" with sender "9876543210"
                        // stop the loop at index 1 with addOne 1, so the exists dialog appears
                        // instead of the naming dialog.
                        if (addOne == 1) {
                            String msg = context.getString(R.string.dialog_categoryExists);
                            ConfirmCatDialog(msg);
                            addOne = 1;
                        } else if (addOne == 0) {
                            CreateCatClick(mgetnumber, full, Date_Time);
                        }
                    } else {
                        // With no stored contacts there is nothing to match, so the naming dialog
                        // opens directly.
                        CreateCatClick(mgetnumber, full, Date_Time);
                    }

                } else {
                    // Both API-level branches do the same thing, deleting characters 0 to 2:
                    // "AX-BANKX" becomes "BANKX". A sender shorter than three characters becomes
                    // empty because StringBuilder.replace clamps the end index to the length.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        StringBuilder trimmed = new StringBuilder(mgetnumber);
                        trimmed.replace(0, 3, "");
                        selectedNumbers = trimmed.toString();

                        System.out.println("substring is digit = " + selectedNumbers);
                    } else {
                        StringBuilder trimmed = new StringBuilder(mgetnumber);
                        trimmed.replace(0, 3, "");
                        selectedNumbers = trimmed.toString();

                        System.out.println("substring is digit = " + selectedNumbers);
                    }

                    // Same lookup as above, compared against the trimmed sender.
                    List<MessageModel> Selectedlist = db.getAllContacts();
                    if (!Selectedlist.isEmpty()) {
                        addOne = 0;
                        for (int cn = 0; cn < Selectedlist.size(); cn++) {
                            String storedNumber = Selectedlist.get(cn).getPhone_number();

                            if (storedNumber.equalsIgnoreCase(selectedNumbers)) {
                                addOne++;
                                break;
                            } else {
                                addOne = 0;
                            }

                        }

                        if (addOne == 1) {
                            String msg = context.getString(R.string.dialog_categoryExists);
                            ConfirmCatDialog(msg);
                            addOne = 1;
                        } else if (addOne == 0) {
                            CreateCatClick(selectedNumbers, full, Date_Time);
                        }
                    } else {
                        CreateCatClick(selectedNumbers, full, Date_Time);
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The adapter keeps the caller's list reference, so changes to that list appear after a
        // notify call.
        return Messageslist.size();
    }

    /**
     * Builds a non-cancelable naming dialog; numbers and description are kept in mNumbers and
     * mDescription so the OK handler can insert them later.
     */
    public void CreateCatClick(String numbers, String description, String datetime) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cat_user_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText CatNameEdittext = (EditText) dialog.findViewById(R.id.cat_edittext);
        mNumbers = numbers;
        mDescription = description;
        final LinearLayout mcreatelayout = (LinearLayout) dialog.findViewById(R.id.linear_layout_dialogCreateCat_Ok);
        final LinearLayout mcancelayout = (LinearLayout) dialog.findViewById(R.id.linear_layout_dialogCreateCat_Cancel);

        mcreatelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryName = CatNameEdittext.getText().toString();

                // Accepts names of 1 to 15 characters: "Work" passes, while an empty name or a
                // 16-character one shows the error dialog.
                if (categoryName.length() > 0 && categoryName.length() < 16) {
                    // Inserting Contacts
                    SaveValues.setID(context, "clientId", "1");
                    Log.d("Insert: ", "Inserting ..");
                    // A MessageModel marked "new" is added only when checkContact returns 0 for
                    // mNumbers; either way the rest of the flow runs.
                    int i = db.checkContact(mNumbers);
                    if (i == 0) {
                        db.addContacts(new MessageModel(mDescription, mNumbers, categoryName, "new"));
                    }

                    // Reading all contacts
                    Log.d("Reading: ", "Reading all contacts..");
                    // Reads back every contact only to write it to the log.
                    List<MessageModel> contacts = db.getAllContacts();

                    for (MessageModel cn : contacts) {
                        log = "Name: " + cn.getDescription() + " ," + "Phone: " + cn.getPhone_number() + " ," + "category: " + cn.getCategory();

                        Log.d("Name: ", log);
                    }

                    SaveValues.setCreateNewCat(context, "newcat", "true");
                    // Passes the raw sender of row listposition as the "sender" extra, not the
                    // stripped or trimmed value saved in mNumbers.
                    String number = Messageslist.get(listposition).getNumber();
                    Intent intent = new Intent(context, AllMessageActivity.class);
                    intent.putExtra("sender", number);
                    // The cast on the next line needs context to be an Activity; any other Context
                    // throws ClassCastException after the new screen has been started.
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else {
                    String msg = context.getString(R.string.enetrCategoryNameorValidcatname);
                    // The naming dialog is still dismissed below, so after this error the user
                    // must tap the add image again to retry.
                    errorDialog(msg);
                }

                dialog.dismiss();
            }
        });

        mcancelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Non-cancelable message dialog with one button, which only dismisses it.
     */
    public void errorDialog(String details) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_error_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView mDetailsTextview = (TextView) dialog.findViewById(R.id.okerror_dialog_detail_textview);
        mDetailsTextview.setText(details);
        RelativeLayout mOkbutton = (RelativeLayout) dialog.findViewById(R.id.error_dialog_relative_ok);

        mOkbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown when the sender is already stored: OK opens AllMessageActivity with no extras and
     * finishes the host Activity, while Cancel only closes the dialog.
     */
    public void ConfirmCatDialog(String details) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cat_exists);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView mDetailsTextview = (TextView) dialog.findViewById(R.id.dialogCatExist_textview_details);
        mDetailsTextview.setText(details);
        LinearLayout mOkbutton = (LinearLayout) dialog.findViewById(R.id.dialogCatExist_linearLayout_ok);
        LinearLayout mCancelbutton = (LinearLayout) dialog.findViewById(R.id.dialogCatExist_linearLayout_cancel);

        mOkbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AllMessageActivity.class);
                context.startActivity(intent);
                ((Activity) context).finish();

                dialog.dismiss();
            }
        });

        mCancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Looks up the row's views once so binding and the click listeners reuse them; each id must
     * exist in the activity_main layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mimageadd, mimageminus;
        LinearLayout messagecontain_ly,addLayout;
        TextView mtextmumber, mtextBody, mtextDateTime;


        public ViewHolder(final View itemView) {
            super(itemView);
            messagecontain_ly = (LinearLayout) itemView.findViewById(R.id.ly_messContain);
            mimageminus = (ImageView) itemView.findViewById(R.id.minus_button);
            mtextmumber = (TextView) itemView.findViewById(R.id.smsNumberText);
            mtextBody = (TextView) itemView.findViewById(R.id.tv_messageContain);
            mimageadd = (ImageView) itemView.findViewById(R.id.add_button);
            addLayout = (LinearLayout) itemView.findViewById(R.id.layout_addCat);
            mtextDateTime = (TextView) itemView.findViewById(R.id.smsDatetime);
        }
    }
}
