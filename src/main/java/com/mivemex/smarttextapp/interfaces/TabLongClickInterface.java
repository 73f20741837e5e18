/*
 * Callbacks that report a category to delete, or an old-to-new category rename.
 */
package com.mivemex.smarttextapp.interfaces;

public interface TabLongClickInterface {
    public void onCatDelete(String oldCat);

    public void onCatEdit(String oldCat, String newCat);
}
