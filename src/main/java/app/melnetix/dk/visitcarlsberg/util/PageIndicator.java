package app.melnetix.dk.visitcarlsberg.util;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * and the current view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Attaches the indicator to a pager; the second overload also selects a starting page.
     */
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
