/*
 * Builds a black ViewPager in code and shows each URL from the image_urls extra as one fit-centred
 * page, opening on the index given by position. The pager creates and removes pages as it scrolls,
 * and tapping any page closes the activity.
 */
package com.ralbetor.taojin.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseActivity;

import java.util.ArrayList;

/**
 * The pictures of extra "image_urls" full screen, one a page, starting at extra "position"; a tap
 * closes the screen.
 */
public class FullScreenDisplayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing extra gives zero pages instead of an exception.
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The default image stands in both while loading and when the URL fails to load.
                Glide.with(FullScreenDisplayActivity.this).load(urls.get(position)).fitCenter()
                        .placeholder(R.drawable.default_img).error(R.drawable.default_img).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages that leave the pager's kept range are removed here, and instantiateItem
                // builds them again when they are scrolled back into view.
                container.removeView((View) object);
            }
        });
        // This is set after the adapter so that the index can apply; ViewPager clamps it, so
        // position 5 with 3 URLs opens the last page.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
