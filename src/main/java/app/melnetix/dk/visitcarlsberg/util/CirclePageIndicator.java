/*
 * Draws a row of dots for a ViewPager. setViewPager makes this view the pager's page-change
 * listener and records the current page; onPageSelected updates that page and redraws. onDraw
 * centers one circle per adapter item, filling the current one. The pager's callbacks are passed
 * on to the listener given to setOnPageChangeListener, because this view takes the pager's own
 * listener slot.
 */
package app.melnetix.dk.visitcarlsberg.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import app.melnetix.dk.visitcarlsberg.R;

/**
 * Draws one circle a page of the pager it follows, the current page's circle filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPaintStroke.setStyle(Paint.Style.STROKE);
        // One density unit wide, i.e. a 1dp outline.
        mPaintStroke.setStrokeWidth(density);
        mPaintStroke.setColor(getResources().getColor(R.color.text_carlsberg_brown));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(getResources().getColor(R.color.carlsberg_dark_green));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager that has an adapter is attached.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        // With density 2, radius is 8px and spacing is 24px. For 3 pages in a 200px-wide view,
        // left = (200 - 48) / 2 = 76, so the centers are at 76, 100 and 124.
        float radius = getResources().getDisplayMetrics().density * 4;
        float spacing = radius * 3;
        float left = (getWidth() - (count - 1) * spacing) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, y, radius, i == mCurrentPage ? mPaintFill : mPaintStroke);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // This replaces any listener already on the pager. Other code should register through this
        // view's setOnPageChangeListener instead.
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // setCurrentItem uses mViewPager, so setViewPager has to come first.
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        // The pager is moved first, and then the dot is updated directly and redrawn.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // This is where swipes change the filled dot.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
