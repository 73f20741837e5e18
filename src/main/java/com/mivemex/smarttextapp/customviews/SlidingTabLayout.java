/*
 * Tab strip that mirrors a pager. setCustomViewPager turns the adapter's titles into TextViews
 * inside a LinearLayout and registers pageListener, which writes selectedPosition and
 * selectionOffset as the pager moves. dispatchDraw reads those two fields to paint the indicator,
 * and scrollToTab keeps the current tab near the left edge. Category edits leave this view through
 * the TabLongClickInterface host, which in AllMessageActivity rebuilds the tabs by calling
 * setCustomViewPager again.
 */
package com.mivemex.smarttextapp.customviews;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivemex.smarttextapp.adapters.CustomViewPager;
import com.mivemex.smarttextapp.interfaces.TabLongClickInterface;
import com.mivemex.smarttextapp.utils.GlobalVariable;

/**
 * Scrollable strip with one text tab per page title of the pager it is given. It follows the
 * pager, draws an indicator under the selected tab and selects a page when its tab is tapped.
 * A long press on a tab offers rename/delete of that category, but only while
 * GlobalVariable.isCatEditable is true and the hosting context implements TabLongClickInterface.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private static final int DEFAULT_INDICATOR_COLOR = 0xFF29B2FA;

    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight, titleOffset, tabPadding;
    private CustomViewPager viewPager;
    private TabColorizer tabColorizer;
    private boolean distributeEvenly;
    /**
     * selectedPosition and selectionOffset together say where the indicator sits; scrollState is
     * the pager's last reported scroll state.
     */
    private int selectedPosition, scrollState;
    private float selectionOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are dp values scaled by screen density: at density 2.0 the indicator is 6 px tall,
        // the title offset is 48 px, and tab padding is 32 px across and 16 px down.
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        titleOffset = (int) (24 * density);
        tabPadding = (int) (16 * density);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least this view's width, so evenly distributed
        // tabs can share the full width.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Takes effect for tabs built by the next setCustomViewPager call.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    /**
     * Builds the tabs from the pager's current adapter, so call it after setAdapter.
     */
    public void setCustomViewPager(CustomViewPager viewPager) {
        // Detaching from the previous pager first keeps a single listener registration.
        // AllMessageActivity calls this again with the same pager after each rename or delete, and
        // a second registration would run every callback twice.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        // Old tabs are cleared so a rebuild never leaves tabs for pages that no longer exist.
        tabStrip.removeAllViews();
        viewPager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, tabPadding / 2, tabPadding, tabPadding / 2);
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            tab.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so nothing happens on
                    // screens where editing is off.
                    if (!GlobalVariable.isCatEditable || !(getContext() instanceof TabLongClickInterface)) {
                        return false;
                    }
                    showCategoryDialog(((TextView) v).getText().toString());
                    return true;
                }
            });
            if (distributeEvenly) {
                // Zero width with weight 1 gives every tab an equal share of the strip.
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            } else {
                tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        // The indicator starts on the pager's current page with no offset.
        selectedPosition = viewPager.getCurrentItem();
        selectionOffset = 0f;
        invalidate();
    }

    /**
     * Scrolls so that the tab, moved on by positionOffset pixels, starts just after the left edge.
     */
    public void scrollToTab(int tabIndex, int positionOffset) {
        View tab = tabStrip.getChildAt(tabIndex);
        if (tab != null) {
            // Example: a tab whose left edge is at 300 px, with a 48 px title offset, scrolls to
            // 252. HorizontalScrollView clamps the value, so the first tab scrolls to 0.
            scrollTo(tab.getLeft() + positionOffset - titleOffset, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Tab positions are known only after layout, so the first scroll to the current tab
        // happens here when the bounds change.
        if (changed && viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabStrip.getChildAt(selectedPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft(), right = tab.getRight();
        View next = tabStrip.getChildAt(selectedPosition + 1);
        // Mid-swipe, the indicator slides toward the next tab: with the tab at 100–200, the next
        // tab at 200–350 and an offset of 0.5, it spans 150–275.
        if (selectionOffset > 0f && next != null) {
            left += selectionOffset * (next.getLeft() - left);
            right += selectionOffset * (next.getRight() - right);
        }
        indicatorPaint.setColor(tabColorizer != null ? tabColorizer.getIndicatorColor(selectedPosition) : DEFAULT_INDICATOR_COLOR);
        // The bar is drawn in this view's coordinates, so the strip's left edge is added; it
        // covers the bottom indicatorHeight pixels.
        canvas.drawRect(tabStrip.getLeft() + left, getHeight() - indicatorHeight, tabStrip.getLeft() + right, getHeight(), indicatorPaint);
    }

    /**
     * Rename passes a new name of 1 to 15 characters, as when a category is first filed; other
     * lengths change nothing.
     */
    private void showCategoryDialog(final String oldTitle) {
        // The cast holds because the long-press handler calls this only when the context
        // implements TabLongClickInterface.
        final TabLongClickInterface listener = (TabLongClickInterface) getContext();
        final EditText editText = new EditText(getContext());
        // The field starts with the current name; oldTitle is the tab's text, which the host
        // matches against stored category names.
        editText.setText(oldTitle);
        new AlertDialog.Builder(getContext())
                .setView(editText)
                .setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newTitle = editText.getText().toString();
                        if (newTitle.length() > 0 && newTitle.length() < 16) {
                            listener.onCatEdit(oldTitle, newTitle);
                        }
                    }
                })
                .setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete acts at once, with no second confirmation.
                        listener.onCatDelete(oldTitle);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
            View tab = tabStrip.getChildAt(position);
            // The strip scrolls by the same fraction of the tab's width: an offset of 0.25 on a
            // 200 px tab scrolls 50 px past the tab's start.
            scrollToTab(position, tab != null ? (int) (positionOffset * tab.getWidth()) : 0);
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager is moving, onPageScrolled already places the indicator.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                selectedPosition = position;
                selectionOffset = 0f;
                invalidate();
                scrollToTab(position, 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored for onPageSelected, which moves the indicator itself only while the pager is
            // idle.
            scrollState = state;
        }
    };
}
