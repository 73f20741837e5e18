/*
 * Holds a mobile number with an optional name, count and selection flag, and can travel between
 * Android components as a Parcelable. Only the number and the count are written to and read back
 * from a Parcel. A copy rebuilt through CREATOR therefore has a null name and a false selection
 * flag.
 */
package com.mivemex.smarttextapp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedMobileModel implements Parcelable {
    String SMobileNo;
    /**
     * Starts at 0 and changes only through the int constructor, the number-and-size constructor or
     * setCount.
     */
    int count = 0;
    String SName;

    private boolean isSelected;

    public SelectedMobileModel(String mobileNo, String name, boolean isSelected) {
        this.SMobileNo = mobileNo;
        this.SName = name;
        this.isSelected = isSelected;
    }

    public String getSName() {
        return SName;
    }

    public void setSName(String name) {
        this.SName = name;
    }


    public SelectedMobileModel() {
    }

    public SelectedMobileModel(int count) {
        this.count = count;
    }

    /**
     * Reads the number and then the count, the same order writeToParcel writes them; changing one
     * order without the other puts values into the wrong fields.
     */
    protected SelectedMobileModel(Parcel in) {
        SMobileNo = in.readString();
        count = in.readInt();
    }

    public int getCount() {
        return count;
    }

    public static final Creator<SelectedMobileModel> CREATOR = new Creator<SelectedMobileModel>() {
        @Override
        public SelectedMobileModel createFromParcel(Parcel in) {
            return new SelectedMobileModel(in);
        }

        @Override
        public SelectedMobileModel[] newArray(int size) {
            return new SelectedMobileModel[size];
        }
    };

    public void setCount(int count) {
        this.count = count;
    }

    public SelectedMobileModel(String mobileNo) {
        SMobileNo = mobileNo;
    }

    public SelectedMobileModel(String mobileNo, int size) {
        SMobileNo = mobileNo;
        this.count = size;
    }

    public SelectedMobileModel(String mobileNo, boolean isSelected) {
        this.SMobileNo = mobileNo;
        this.isSelected = isSelected;
    }

    public String getSMobileNo() {
        return SMobileNo;
    }

    public void setSMobileNo(String mobileNo) {
        SMobileNo = mobileNo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name and the selection flag are not written, so they are lost when the object is
        // parcelled.
        dest.writeString(SMobileNo);
        dest.writeInt(count);
    }
}
