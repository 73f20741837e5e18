package com.mivemex.smarttextapp.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the group screen; it behaves exactly like SlidingTabLayout.
 */
public class SlidingTabLayoutGroup extends SlidingTabLayout {

    public SlidingTabLayoutGroup(Context context) {
        super(context);
    }

    public SlidingTabLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
