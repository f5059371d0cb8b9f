/*
 * createView is called once per page, before onBind, which then gets that page's position and item
 * from MZBannerView.setPages.
 */
package com.ralbetor.taojin.views.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: builds its view once, then binds the item shown on it.
 */
public interface BannerViewHolderCreator<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
