// Stands in for SmartRefreshLayout 1.0.x's api.DefaultRefreshHeaderCreater (com.scwang.smartrefresh),
// which no registry serves.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
