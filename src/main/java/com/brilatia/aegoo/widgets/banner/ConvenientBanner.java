/*
 * A ViewPager fills the layout and a row of dot ImageViews sits at the bottom centre over it,
 * recoloured whenever a page is selected. setPages installs an adapter that asks the creator for a
 * new holder for each page it instantiates. If indicator drawables were already given, setPages
 * rebuilds the dots, so it can be called before or after setPageIndicator. Auto-turning is a
 * Runnable that reposts itself, advancing one page and wrapping to the first, until turning stops
 * or the view is detached.
 */
package com.brilatia.aegoo.widgets.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** Banner pager: one page per item built by a holder, dot indicators, and timed auto-turning. */
public class ConvenientBanner<T> extends RelativeLayout {
    /** Builds and fills the view of one banner page. */
    public interface Holder<T> {
        /**
         * Called for each instantiated page before updateUI fills it; the returned view is added
         * to the pager unchanged.
         */
        View createView(Context context);

        void updateUI(Context context, int position, T data);
    }

    /**
     * Its result is cast to Holder<T>, so it must build holders for this banner's item type.
     */
    public interface CBViewHolderCreator {
        Holder<?> createHolder();
    }

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final List<ImageView> dots = new ArrayList<>();
    private List<T> data = new ArrayList<>();
    /**
     * Unselected and selected dot drawables, kept so that setPages can rebuild the dots for new
     * data.
     */
    private int[] indicatorRes;
    private boolean turning;
    private long turningTime;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // The loop ends by not reposting once turning is off or there are no pages.
            if (!turning || data.isEmpty()) return;
            // Wraps at the end; e.g. with 3 pages, page 2 goes to (2+1)%3 = 0.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size(), true);
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        lp.setMargins(margin, margin, margin, margin);
        addView(indicator, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> data) {
        // A null list becomes an empty one, so getCount and the turning loop never see null; a
        // non-null list is kept as given.
        this.data = data == null ? new ArrayList<>() : data;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ConvenientBanner.this.data.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A new holder and view are built for every page the pager instantiates.
                Holder<T> holder = (Holder<T>) creator.createHolder();
                View view = holder.createView(getContext());
                holder.updateUI(getContext(), position, ConvenientBanner.this.data.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        if (indicatorRes != null) setPageIndicator(indicatorRes);
        return this;
    }

    /** Two drawables: a dot for the other pages, then the dot of the page shown. */
    public ConvenientBanner<T> setPageIndicator(int[] res) {
        indicatorRes = res;
        indicator.removeAllViews();
        dots.clear();
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        // One dot per item, so a call before setPages makes no dots until setPages calls it again.
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, 0, pad, 0);
            indicator.addView(dot);
            dots.add(dot);
        }
        updateDots(pager.getCurrentItem());
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.removeRule(ALIGN_PARENT_LEFT);
        lp.removeRule(ALIGN_PARENT_RIGHT);
        lp.removeRule(CENTER_HORIZONTAL);
        // All three horizontal rules are cleared first so that only one applies; any value other
        // than the two side values centres the row.
        lp.addRule(align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? ALIGN_PARENT_LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        indicator.setLayoutParams(lp);
        return this;
    }

    public boolean isTurning() {
        return turning;
    }

    public ConvenientBanner<T> startTurning(long time) {
        // A pending turn is removed first, so repeated calls never run two loops that each post
        // their own next turn.
        removeCallbacks(turn);
        turning = true;
        turningTime = time;
        postDelayed(turn, time);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the loop; after reattaching, it runs again only if startTurning is
        // called.
        removeCallbacks(turn);
        turning = false;
        super.onDetachedFromWindow();
    }

    private void updateDots(int selected) {
        // Both drawables are needed; with fewer, the dots keep whatever image they had.
        if (indicatorRes == null || indicatorRes.length < 2) return;
        for (int i = 0; i < dots.size(); i++) {
            // Index 1 for the selected page, index 0 for all others.
            dots.get(i).setImageResource(indicatorRes[i == selected ? 1 : 0]);
        }
    }
}
