/*
 * Pages a fixed list of prebuilt ImageViews in a pager and forwards a tap on any page to one
 * optional listener. instantiateItem attaches the image to the container and returns the view
 * itself as the page key, so isViewFromObject is an identity check and destroyItem removes that
 * same view.
 */
package com.ralbetor.taojin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class GuideAdapter extends PagerAdapter {

    private List<ImageView> images;

    /**
     * Read at click time, so it can be set before or after pages are created; while it is null,
     * taps do nothing.
     */
    private OnGuideClickListener listener;

    public void setOnGuideClickListener(OnGuideClickListener listener) {
        this.listener = listener;
    }

    public GuideAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView image = images.get(position);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null)
                    listener.onGuideClick();
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnGuideClickListener {
        void onGuideClick();
    }
}
