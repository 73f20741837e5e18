/*
 * Scans message text for runs of digits and pulls out ten-digit numbers or short codes from them.
 * It also shows the app's modal dialogs and formats message times. getSortedArray and
 * getCheckSortedArray both walk the text one character at a time, treat each run of at least ten
 * digits as a number, keep its last ten digits and join the results with commas. The first appends
 * the joined string as a SelectedMobileModel to a static list shared by every instance, while the
 * second only returns it. GetSortDigit and GetOTP return the first run of at least ten or four
 * digits. The dialog helpers keep one progress dialog in a static field, so displayCustomProgress
 * and dismissCustomProgress act on the same dialog.
 */
package com.mivemex.smarttextapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivemex.smarttextapp.R;
import com.mivemex.smarttextapp.activites.SortestMessageActivity;
import com.mivemex.smarttextapp.models.SelectedMobileModel;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SortingUtil {

    /**
     * Last ten digits of the most recently closed digit run of ten or more digits; overwritten by
     * each such run.
     */
    String fin;
    /**
     * Digits that came before the last ten, then '#', then the last ten, for a long run that ends
     * the text; e.g. the run 919876543210 gives 91#9876543210.
     */
    String full;
    /**
     * True while the next number to join is the first one, so it is written without a leading
     * comma; set back to true once getSortedArray has added its entry, so the next call starts
     * without a comma.
     */
    boolean iscomma = true;


    /**
     * Set only on the last character of the text, so getSortedArray adds exactly one entry per
     * call on non-empty text.
     */
    boolean isCheck = false;

   /**
    * Shared by every instance and not cleared in this class: each getSortedArray call on non-empty
    * text appends one entry, so entries pile up across calls.
    */
   public static ArrayList<SelectedMobileModel> mobileArrayList_sort = new ArrayList<>();

    /**
     * The dialog that displayCustomProgress opened most recently; dismissCustomProgress closes it
     * but leaves the reference set.
     */
    static Dialog customProgress;

    /**
     * Package name of the last context given to displayCustomProgress, used to build the loading
     * image's resource URI.
     */
    static String PackageName;
    /**
     * Index in the text where the current digit run began; reset to 0 when a run ends with fewer
     * than ten digits.
     */
    private int mFieldId = 0;

    //Get Sorted ArrayList here

    public ArrayList<SelectedMobileModel> getSortedArray(String laststring, boolean isChecked) {

        // Each run of ten or more digits adds its last ten digits to joinedNumbers,
        // comma-separated, and shorter runs are dropped. For "Call 9876543210 or +910123456789"
        // the runs give 9876543210 and 0123456789, so the entry "9876543210,0123456789" is
        // appended. Empty text adds nothing, and text with no long run adds an entry holding an
        // empty string.
        char[] characters = laststring.toCharArray();
        String joinedNumbers = "";
        String number = "";
        int size = 0;
        for (int i = 0; i < characters.length; i++) {

            // Only ASCII 0-9 extend a run, and any other character ends it, so "98765 43210" is
            // two five-digit runs and is dropped.
            if ((characters[i]) >= '0' && (characters[i]) <= '9') {
                size++;
                number = number + characters[i];

                //This value Use for Select Substring any Word
                if (number.length() == 1) {
                    mFieldId = i;
                }

                // A run that reaches the end of the text has no later non-digit to close it, so it
                // is closed here instead.
                if (i == characters.length - 1) {
                    isCheck = true;
                    if (size < 10) {
                        number = "";
                        mFieldId = 0;

                    } else {
                        if (iscomma) {
                            System.out.print("value=" + number);
                            // Reversing, taking the first ten characters and reversing back keeps
                            // the last ten digits, e.g. 919876543210 becomes 9876543210.
                            String reversenumber = new StringBuilder(number).reverse()
                                    .toString();
                            String frist = (reversenumber.substring(0, 10));

                            fin = ((new StringBuilder(frist).reverse()).toString());
                            joinedNumbers = joinedNumbers + fin;
                            iscomma = false;

                        } else {
                            System.out.print("value=" + number);
                            String reversenumber = new StringBuilder(number).reverse()
                                    .toString();
                            String frist = (reversenumber.substring(0, 10));

                            fin = ((new StringBuilder(frist).reverse()).toString());
                             joinedNumbers = joinedNumbers + "," + fin ;
                            iscomma = false;

                        }

                        System.out.print("value=" + number);
                        String reversenumber = new StringBuilder(number).reverse()
                                .toString();
                        String last = (reversenumber.substring(10));
                        String frist = (reversenumber.substring(0, 10));

                        fin = ((new StringBuilder(frist).reverse()).toString());
                        // Keeps the leading digits beyond ten apart from the last ten, split by
                        // '#'; a run of exactly ten gives an empty prefix, as in #9876543210.
                        full = ((new StringBuilder(last).reverse()).toString()).concat("#" + fin);

                        number = "";
                    }
                    // size counts only the current run and is cleared whenever a run is closed, so
                    // it never spans two runs.
                    size = 0;
                }


            } else {
                // The text ends on a non-digit, so the entry is still added once, after the run
                // before it is closed.
                if (i == characters.length - 1) {
                    isCheck = true;
                }


                // A non-digit closes the current run: with fewer than ten digits it is discarded,
                // otherwise its last ten digits are joined.
                if (size < 10) {
                    number = "";
                    mFieldId = 0 ;

                } else {

                    if (iscomma) {
                        System.out.print("value=" + number);
                        String reversenumber = new StringBuilder(number).reverse()
                                .toString();
                        String frist = (reversenumber.substring(0, 10));

                        fin = ((new StringBuilder(frist).reverse()).toString());
                        joinedNumbers = joinedNumbers + fin;
                        iscomma = false;

                    } else {
                        System.out.print("value=" + number);
                        String reversenumber = new StringBuilder(number).reverse()
                                .toString();
                        String frist = (reversenumber.substring(0, 10));

                        fin = ((new StringBuilder(frist).reverse()).toString());
                        joinedNumbers = joinedNumbers + "," + fin;
                        iscomma = false;

                    }


                    System.out.print("value=" + number);
                    String reversenumber = new StringBuilder(number).reverse()
                            .toString();
                    String frist = (reversenumber.substring(0, 10));

                    fin = ((new StringBuilder(frist).reverse()).toString());
                    number = "";

                }
                size = 0;
            }
            // The entry holds every number joined during this call; iscomma is reset so the next
            // call's first number gets no leading comma.
            if(isCheck){
                iscomma = true ;
                mobileArrayList_sort.add(new SelectedMobileModel(joinedNumbers));
                isCheck = false ;
            }

        }

        if (number.length() >= 10) {
            System.out.print("value=" + number);
            String reversenumber = new StringBuilder(number).reverse()
                    .toString();
            String last = (reversenumber.substring(10));
            String frist = (reversenumber.substring(0, 10));

            fin = ((new StringBuilder(frist).reverse()).toString());
            String fin1 = ((new StringBuilder(last).reverse()).toString());

            System.out.println("substring is digit = " + reversenumber.substring(0, 9));
            System.out.println("substring is = " + reversenumber.substring(10));
            System.out.println("New String = " + fin1.concat("~" + fin));
            full = fin1.concat("#" + fin);


            laststring.substring(mFieldId, (mFieldId + 10));

        }

        // Sets the flag on every entry in the shared list, including entries added by earlier
        // calls.
        for(int i = 0 ; i < mobileArrayList_sort.size();i++){
            mobileArrayList_sort.get(i).setSelected(isChecked);
        }

        // Returns the static list itself, not a copy, so a caller's changes to it show up in later
        // results.
        return mobileArrayList_sort;

    }


    public String getCheckSortedArray(String laststring) {

        // Same scan as getSortedArray, but with local flags: it leaves the shared list and the
        // instance's iscomma alone and returns the comma-joined last ten digits of each long run.
        // It overwrites full when a long run ends the text. E.g. "a 12345678901 b 0987654321"
        // returns "2345678901,0987654321", and text without a ten-digit run returns "".
        char[] characters = laststring.toCharArray();
        String joinedNumbers = "";
        String number = "";
        int size = 0;
        boolean iscomma = true;
        boolean check = false;
        for (int i = 0; i < characters.length; i++) {

            if ((characters[i]) >= '0' && (characters[i]) <= '9') {
                size++;
                number = number + characters[i];

                if (i == characters.length - 1) {
                    check = true;
                    if (size < 10) {
                        number = "";
                        size = 0;

                    } else {
                        if (iscomma) {
                            System.out.print("value=" + number);
                            String reversenumber = new StringBuilder(number).reverse()
                                    .toString();
                            String frist = (reversenumber.substring(0, 10));

                            String fin = ((new StringBuilder(frist).reverse()).toString());
                            joinedNumbers = joinedNumbers + fin;
                            iscomma = false;

                        } else {
                            System.out.print("value=" + number);
                            String reversenumber = new StringBuilder(number).reverse()
                                    .toString();
                            String frist = (reversenumber.substring(0, 10));

                            String fin = ((new StringBuilder(frist).reverse()).toString());
                            joinedNumbers = joinedNumbers + "," + fin;
                            iscomma = false;

                        }


                        System.out.print("value=" + number);
                        String reversenumber = new StringBuilder(number).reverse()
                                .toString();
                        String last = (reversenumber.substring(10));
                        String frist = (reversenumber.substring(0, 10));

                        String fin = ((new StringBuilder(frist).reverse()).toString());
                        full = ((new StringBuilder(last).reverse()).toString()).concat("#" + fin);

                        number = "";
                        size = 0;
                        iscomma = false;

                    }

                }


            } else {
                if (i == characters.length - 1) {
                    check = true;
                }


                if (size < 10) {
                    number = "";
                    size = 0;

                } else {

                    if (iscomma) {
                        System.out.print("value=" + number);
                        String reversenumber = new StringBuilder(number).reverse()
                                .toString();
                        String frist = (reversenumber.substring(0, 10));

                        String fin = ((new StringBuilder(frist).reverse()).toString());
                        joinedNumbers = joinedNumbers + fin;
                        iscomma = false;

                    } else {
                        System.out.print("value=" + number);
                        String reversenumber = new StringBuilder(number).reverse()
                                .toString();
                        String frist = (reversenumber.substring(0, 10));

                        String fin = ((new StringBuilder(frist).reverse()).toString());
                        joinedNumbers = joinedNumbers + "," + fin;
                        iscomma = false;

                    }


                    System.out.print("value=" + number);
                    String reversenumber = new StringBuilder(number).reverse()
                            .toString();
                    String frist = (reversenumber.substring(0, 10));

                    String fin = ((new StringBuilder(frist).reverse()).toString());
                    number = "";
                    size = 0;
                    iscomma = false;

                }
            }
            if (check) {
                iscomma = true;
                check = false;

            }

        }

        return joinedNumbers;

    }

    public String GetSortDigit(String laststring) {

        // Returns the first run of ten or more digits in full, not trimmed to ten, e.g. "To
        // +919876543210." gives "919876543210". A run that ends the text is returned whatever its
        // length, so "ref 123" gives "123", and text without digits gives "".
        char[] characters = laststring.toCharArray();

        int i, size;
        String number = "";
        size = 0;
        for (i = 0; i < characters.length; i++) {

            if ((characters[i]) >= '0' && (characters[i]) <= '9') {
                size++;
                number = number + characters[i];

            } else if (size >= 10) {
                break;
            } else {
                number = "";
                size = 0;

            }

        }

        return number;
    }

    public String GetOTP(String laststring) {

        // Same scan with a four-digit threshold: "Your code 4821 expires" gives "4821", and a
        // longer run such as 123456 is returned whole. A shorter run that ends the text, as in
        // "ab12", is also returned as it is.
        char[] characters = laststring.toCharArray();

        int i, size;
        String number = "";
        size = 0;
        for (i = 0; i < characters.length; i++) {
            if ((characters[i]) >= '0' && (characters[i]) <= '9') {
                size++;
                number = number + characters[i];

            } else if (size >= 4) {
                break;
            } else {
                number = "";
                size = 0;

            }

        }

        return number;
    }


    public static void dismissCustomProgress(Context context) {
        // Only the dialog held in customProgress is affected; the reference stays set after
        // dismissing.
        if (customProgress != null) {
            customProgress.dismiss();
        }
    }

    /**
     * Shows a dialog that back presses and outside taps cannot close. Its only exit is the OK
     * area, which opens SortestMessageActivity and then dismisses the dialog. context must be able
     * to show a dialog window and start an activity, as an Activity can.
     */
    public static void errorDialog(final Context context, String strMsg, String strInfo){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ok_error_dialog);
        dialog.setCancelable(false);
        // A transparent window background lets only the layout's own shapes show around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // set the custom dialog components
        TextView detail = (TextView) dialog.findViewById(R.id.okerror_dialog_detail_textview);
        TextView infoDialaog = (TextView) dialog.findViewById(R.id.infoDialaog);
        infoDialaog.setText(strInfo);
        detail.setText(strMsg);

        RelativeLayout tapToContinue = (RelativeLayout) dialog.findViewById(R.id.error_dialog_relative_ok);
        // on click, open the sorted message screen and close the dialog
        tapToContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(context, SortestMessageActivity.class);
                context.startActivity(mainIntent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void displayCustomProgress(Context context) {
        // A dialog still showing from an earlier call is closed before the static reference is
        // replaced, as dismissCustomProgress can reach only the latest one.
        dismissCustomProgress(context);
        customProgress = new Dialog(context);

        customProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgress.setContentView(R.layout.loading_layout);
        customProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView loading_image = (ImageView) customProgress.findViewById(R.id.loadingimage);

        // Stored statically so the resource URI below names this app's package.
        PackageName = context.getPackageName();

        // The loading GIF is addressed by an android.resource URI built from its drawable id, so
        // Ion can load and animate it into loadingimage.
        Uri imageUri = Uri.parse("android.resource://" + PackageName + "/" + R.drawable.loading);
        Ion.with(loading_image).animateGif(AnimateGifMode.ANIMATE).load(imageUri.toString()).withBitmapInfo();

        // Not cancelable, so the dialog stays until dismissCustomProgress or the next
        // displayCustomProgress closes it.
        customProgress.setCancelable(false);
        customProgress.show();
    }
    /**
     * Formats a millisecond timestamp as day, short month, a comma and 12-hour time, in the
     * default time zone and locale. For example, 0 with UTC and an English locale gives "01
     * Jan,12:00 AM". Uppercasing and dropping dots turn markers such as "p.m." into "PM".
     */
    public static String getCurrentTime(long milliseconds) {
        Date date = new Date(milliseconds);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");

        SimpleDateFormat sdf_ = new SimpleDateFormat("hh:mm aa");
        String newtime = sdf_.format(date).toUpperCase().replace(".", "");

        return sdf.format(date) + "," + newtime;
    }


}
