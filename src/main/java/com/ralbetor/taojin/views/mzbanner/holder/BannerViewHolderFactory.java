/*
 * Returns raw holders, which MZBannerView casts to its item type.
 */
package com.ralbetor.taojin.views.mzbanner.holder;

/**
 * Gives the banner a new holder for each page.
 */
public interface BannerViewHolderFactory {

    BannerViewHolderCreator createViewHolder();
}
