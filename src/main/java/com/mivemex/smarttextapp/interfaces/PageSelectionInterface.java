/*
 * Callback contract that passes a selected page position to its implementer.
 */
package com.mivemex.smarttextapp.interfaces;

public interface PageSelectionInterface {
    public void onPageSelected(int position);
}
