// Stands in for SmartRefreshLayout 1.0.x's api.DefaultRefreshFooterCreater (com.scwang.smartrefresh),
// which no registry serves.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreater {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
