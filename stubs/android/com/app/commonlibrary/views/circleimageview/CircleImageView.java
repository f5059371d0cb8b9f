// Stands in for the maker's common library (com.app.commonlibrary, not served anywhere):
// its round image view, which is hdodenhof's CircleImageView (served) under the library's name.
package com.app.commonlibrary.views.circleimageview;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
