/*
 * The base ViewPager only ever sees inner positions of a wrapping adapter. One inner listener,
 * registered directly with the base pager, translates each event to a real position and passes it
 * to the listeners kept in this class's own list. Paging started by keys, arrow scrolling or
 * accessibility actions sets a flag, so the inner positions the base pager passes are not
 * translated a second time. With zero or one real page the wrapper adds no copies and every
 * position passes through unchanged.
 */
package cn.drasato.ispeaking.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager whose pages wrap around: swiping left from the first page shows the last one and
 * swiping right from the last shows the first. With n > 1 real pages the pager holds n + 2 pages,
 * a copy of the last page in front and a copy of the first at the end; when a copy settles the
 * pager jumps, without animation, to the real page it copies. Everything public speaks in real
 * positions: getAdapter, getCurrentItem, setCurrentItem and the page-change listeners.
 */
public class LoopViewPager extends ViewPager {

    /**
     * The wrapper handed to the base pager, or null when no adapter is set.
     */
    private LoopPagerAdapterWrapper mAdapter;
    /**
     * Callers' listeners are kept here instead of in the base pager, so they only ever receive the
     * real positions given out by mInnerListener.
     */
    private final List<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();
    private OnPageChangeListener mSetListener;
    /**
     * Last real position reported through onPageSelected. Settling on a copy and jumping to its
     * page selects two inner positions with the same real index; with 3 pages, inner 4 and inner 1
     * are both real 0, and the second is not reported again.
     */
    private int mLastReported = -1;
    // Set while the base pager pages by key or accessibility action, which pass inner positions.
    private boolean mInnerCall;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Calls super because this class's own addOnPageChangeListener only stores into mListeners
        // and never registers with the base pager.
        super.addOnPageChangeListener(mInnerListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            // Detaching stops the old real adapter's change notices from reaching the replaced
            // wrapper.
            mAdapter.detach();
        }
        // Reset so the next selection is reported even if it has the same real index as before the
        // swap.
        mLastReported = -1;
        mAdapter = adapter == null ? null : new LoopPagerAdapterWrapper(adapter);
        super.setAdapter(mAdapter);
        if (mAdapter != null) {
            // Starts on real page 0, which is inner position 1 when the pages loop.
            super.setCurrentItem(mAdapter.toInnerPosition(0), false);
        }
    }

    /** The adapter given to setAdapter (real pages). */
    @Override
    public PagerAdapter getAdapter() {
        return mAdapter == null ? null : mAdapter.getRealAdapter();
    }

    @Override
    public int getCurrentItem() {
        return mAdapter == null ? 0 : mAdapter.toRealPosition(super.getCurrentItem());
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // The base pager's own paging here passes inner positions, such as its current inner item
        // plus one. The flag tells setCurrentItem to pass those through untranslated, and finally
        // clears it even when no page change happened or an exception was thrown.
        mInnerCall = true;
        try {
            return super.executeKeyEvent(event);
        } finally {
            mInnerCall = false;
        }
    }

    @Override
    public boolean arrowScroll(int direction) {
        mInnerCall = true;
        try {
            return super.arrowScroll(direction);
        } finally {
            mInnerCall = false;
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        mInnerCall = true;
        try {
            return super.performAccessibilityAction(action, arguments);
        } finally {
            mInnerCall = false;
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Only the first call under the flag passes through; clearing the flag here makes any
        // later call translate again.
        if (mInnerCall) {
            mInnerCall = false;
            super.setCurrentItem(item);
            return;
        }
        // For example, with 3 real pages, setCurrentItem(2) moves the base pager to inner position
        // 3.
        super.setCurrentItem(mAdapter == null ? item : mAdapter.toInnerPosition(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Without an adapter there is nothing to translate, so the item is passed as given.
        if (mAdapter == null || mInnerCall) {
            mInnerCall = false;
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        super.setCurrentItem(mAdapter.toInnerPosition(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Not forwarded to super: mInnerListener calls every listener stored here, with real
        // positions.
        mListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        mListeners.clear();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // The single deprecated listener is kept apart from the list and is called after all the
        // listeners in it.
        mSetListener = listener;
    }

    private List<OnPageChangeListener> listeners() {
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        List<OnPageChangeListener> all = new ArrayList<OnPageChangeListener>(mListeners);
        if (mSetListener != null) {
            all.add(mSetListener);
        }
        return all;
    }

    private final OnPageChangeListener mInnerListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            int real = mAdapter == null ? position : mAdapter.toRealPosition(position);
            if (real != mLastReported) {
                mLastReported = real;
                for (OnPageChangeListener listener : listeners()) {
                    listener.onPageSelected(real);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int real = mAdapter == null ? position : mAdapter.toRealPosition(position);
            int realCount = mAdapter == null ? 0 : mAdapter.getRealCount();
            // Both wrapping gaps map to real position count-1: inner 0 (the copy of the last page)
            // and the last real page. With 3 pages, a scroll from inner 3 at offset 0.4 is
            // reported as real 2 at offset 0.
            if (realCount > 0 && real == realCount - 1 && positionOffset > 0) {
                // Between the last page and the copy of the first: report it as the last page
                // scrolled fully (indicators need not draw past the end).
                positionOffset = 0;
                positionOffsetPixels = 0;
            }
            for (OnPageChangeListener listener : listeners()) {
                listener.onPageScrolled(real, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mAdapter != null && state == SCROLL_STATE_IDLE) {
                // Settled on a copy: move to the page it copies.
                int inner = LoopViewPager.super.getCurrentItem();
                if (mAdapter.isCopy(inner)) {
                    // Uses LoopViewPager.super so the inner position skips the override's
                    // translation. The jump comes before the listeners hear of the idle state, and
                    // the selection it causes is filtered by mLastReported.
                    LoopViewPager.super.setCurrentItem(mAdapter.toInnerPosition(mAdapter.toRealPosition(inner)), false);
                }
            }
            for (OnPageChangeListener listener : listeners()) {
                listener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * Adds the two copy pages around the real ones. Copies are instantiated by the real adapter at
     * the copied position, so each gets its own view.
     */
    private static class LoopPagerAdapterWrapper extends PagerAdapter {

        private final PagerAdapter mRealAdapter;
        /**
         * Passes the real adapter's changes on, so the base pager recounts its pages, for example
         * 3 + 2 after a change to 3 real pages.
         */
        private final DataSetObserver mRealObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        };

        LoopPagerAdapterWrapper(PagerAdapter realAdapter) {
            mRealAdapter = realAdapter;
            mRealAdapter.registerDataSetObserver(mRealObserver);
        }

        /**
         * Must be called before the wrapper is dropped, or the real adapter keeps notifying it.
         */
        void detach() {
            mRealAdapter.unregisterDataSetObserver(mRealObserver);
        }

        PagerAdapter getRealAdapter() {
            return mRealAdapter;
        }

        int getRealCount() {
            return mRealAdapter.getCount();
        }

        private boolean loops() {
            // With one page or none there are no copies and no wrapping.
            return getRealCount() > 1;
        }

        int toRealPosition(int position) {
            int realCount = getRealCount();
            if (!loops()) {
                return position;
            }
            // With 3 real pages: inner 0 gives -1, corrected to 2; inner 1 gives 0; inner 3 gives
            // 2; inner 4 gives 3 % 3 = 0.
            int real = (position - 1) % realCount;
            return real < 0 ? real + realCount : real;
        }

        int toInnerPosition(int realPosition) {
            if (!loops()) {
                return realPosition;
            }
            int realCount = getRealCount();
            // The double modulo accepts out-of-range real positions: with 3 pages, -1 becomes 2
            // (inner 3) and 5 becomes 2 (inner 3).
            int real = ((realPosition % realCount) + realCount) % realCount;
            return real + 1;
        }

        boolean isCopy(int position) {
            // The first and last inner positions are copies only while the pages loop.
            return loops() && (position == 0 || position == getCount() - 1);
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            return realCount > 1 ? realCount + 2 : realCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mRealAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Destroying maps the same way as instantiating, so the real adapter is given the same
            // real position it created the view for.
            mRealAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mRealAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mRealAdapter.getItemPosition(object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mRealAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mRealAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mRealAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mRealAdapter.getPageTitle(toRealPosition(position));
        }

        @Override
        public Parcelable saveState() {
            return mRealAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mRealAdapter.restoreState(state, loader);
        }
    }
}
