/*
 * Mutable holder for a single int position, set through the constructor and changeable through its
 * setter.
 */
package com.mivemex.smarttextapp.models;

public class ArrayListPositionModel {
    int tempPosition;

    public int getTempPosition() {
        return tempPosition;
    }

    public void setTempPosition(int tempPosition) {
        this.tempPosition = tempPosition;
    }

    public ArrayListPositionModel(int tempPosition) {
        this.tempPosition = tempPosition;
    }
}
