/*
 * Maps a 1-based step number to a drawable in HINTS and wraps it in a new ImageView each time
 * Guide.show asks for one.
 */
package com.ralbetor.taojin.util.widget.guideview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralbetor.taojin.R;

/**
 * The hint picture of a newcomer-guide step, shown below the highlighted view. Step 1 points at
 * the products: tap to open the K-line.
 */
public class GuideComponent {

    private static final int[] HINTS = {R.drawable.ic_newcomerguide_gokline};

    private final int step;

    public GuideComponent(int step) {
        this.step = step;
    }

    View getView(Context context) {
        ImageView image = new ImageView(context);
        // Step 1 reads index 0. A step below 1 or above HINTS.length throws
        // ArrayIndexOutOfBoundsException when the guide is shown.
        image.setImageResource(HINTS[step - 1]);
        return image;
    }
}
