// The app's own load-more footer, placed in SmartRefreshLayout's package (the original is not part
// of the library and is not in the first commit): the header's view with load-more texts.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class MyRefreshAnimFooder extends MyRefreshAnimHeader implements RefreshFooter {

    public MyRefreshAnimFooder(Context context) {
        super(context, "上拉加载更多", "释放立即加载", "正在加载...");
    }

    @Override
    public void onPullingUp(float percent, int offset, int footerHeight) {
        onPullingDown(percent, offset, footerHeight);
    }
}
