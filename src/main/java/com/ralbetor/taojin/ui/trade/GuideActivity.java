/*
 * Shows the guide pictures in a ViewPager built in code, one full-page ImageView per drawable in
 * PAGES. Every tap goes through the adapter's click listener, which either turns one page or, on
 * the last page, starts MainActivity.
 */
package com.ralbetor.taojin.ui.trade;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.GuideAdapter;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide shown on the first launch: pages of pictures; a tap turns to the next page, a tap on
 * the last one opens the main screen.
 */
public class GuideActivity extends BaseActivity {

    /**
     * Order of the pages; adding a drawable here adds a page and moves the tap that leaves the
     * guide.
     */
    private static final int[] PAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ViewPager viewPager = new ViewPager(this);
        List<ImageView> images = new ArrayList<>();
        for (int page : PAGES) {
            ImageView image = new ImageView(this);
            // FIT_XY stretches each picture to fill the page whatever its aspect ratio.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(page);
            images.add(image);
        }
        GuideAdapter adapter = new GuideAdapter(images);
        adapter.setOnGuideClickListener(new GuideAdapter.OnGuideClickListener() {
            @Override
            public void onGuideClick() {
                // With three pages, taps on pages 0 and 1 turn the page; on page 2 the test fails
                // and the guide is left.
                if (viewPager.getCurrentItem() < PAGES.length - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    openActivity(MainActivity.class);
                    // Finishing removes the guide, so Back from the main screen does not return to
                    // it.
                    finish();
                }
            }
        });
        viewPager.setAdapter(adapter);
        setContentView(viewPager);
    }
}
