/*
 * The constructor builds the pager and a row of dots laid over its bottom edge. A page-change
 * listener keeps the dots in step with the pager. setPages fills a list of page views that a plain
 * PagerAdapter hands out by position. Turning is driven by one Runnable posted on this view: start
 * arms it, it reposts itself while running, and pause clears the flag and removes any pending
 * post. setPages pauses the banner, so start has to be called again after new pages.
 */
package com.ralbetor.taojin.views.mzbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.commonlibrary.utils.ClickUtils;
import com.ralbetor.taojin.views.mzbanner.holder.BannerViewHolderCreator;
import com.ralbetor.taojin.views.mzbanner.holder.BannerViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged banner: one page per item, built by the holders of a factory, turning to the next page
 * every few seconds between start() and pause(), with a row of dots for the current page.
 */
public class MZBannerView<T> extends FrameLayout {

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    /**
     * Milliseconds between page turns.
     */
    private static final long DELAY = 3000;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final List<View> pages = new ArrayList<>();
    private BannerPageClickListener clickListener;
    /**
     * Read by the Runnable, so a post that still runs after pause does not reschedule itself.
     */
    private boolean running;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once paused or with fewer than two pages. The modulo wraps the
            // last page back to the first; for example, with 3 pages, page 2 goes to 0.
            if (running && pages.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
                postDelayed(this, DELAY);
            }
        }
    };

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        int pad = ClickUtils.dip2px(context, 6);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        clickListener = listener;
    }

    /**
     * Replaces the pages with one per item, each built and bound by a new holder of the factory.
     */
    @SuppressWarnings("unchecked")
    public void setPages(List<T> items, BannerViewHolderFactory factory) {
        // Pausing first keeps a pending turn from moving the pager while its pages are being
        // replaced.
        pause();
        pages.clear();
        indicator.removeAllViews();
        int size = ClickUtils.dip2px(getContext(), 6);
        for (int i = 0; i < items.size(); i++) {
            // Each page gets a fresh holder, since one holder builds one view.
            BannerViewHolderCreator<T> holder = factory.createViewHolder();
            View page = holder.createView(getContext());
            holder.onBind(getContext(), i, items.get(i));
            // The position is fixed per page, so the click listener reports the item's index in
            // items.
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onPageClick(v, position);
                }
            });
            pages.add(page);
            // Each dot is 6 dp square with 3 dp on either side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicator.addView(new View(getContext()), params);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built once and only added to or removed from the container as the
                // pager needs them. The view itself is the page key, compared by identity in
                // isViewFromObject.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Marks the first dot. The page-change listener moves the mark from then on.
        showDot(0);
    }

    /**
     * Starts turning the pages (again).
     */
    public void start() {
        // Pausing first means repeated start calls never queue two turns at once.
        pause();
        running = true;
        postDelayed(turn, DELAY);
    }

    public void pause() {
        running = false;
        removeCallbacks(turn);
    }

    private void showDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Each dot gets a fresh oval drawable, opaque white for the current page and
            // half-transparent for the others.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }
}
