package com.ralbetor.taojin.global;

import com.ralbetor.taojin.entity.ETListResultEntity;
import com.ralbetor.taojin.entity.ProductPrice;

/**
 * App-wide state shared between screens.
 */
public class AppState {

    /**
     * Values stored under the "is_recharge" preference.
     */
    public static final String recharged = "1";
    public static final String notRecharged = "0";

    /**
     * The product list (products with their stake items), from the product-list request.
     */
    public static ETListResultEntity instance;

    /**
     * The latest quote table: one row per product, [0] product id, [2] latest price, [3] open,
     * [4] previous close, [5] low, [6] high.
     */
    public static ProductPrice marketData;

    /**
     * The quote table before the latest one, to show each tick's rise or fall.
     */
    public static ProductPrice prevMarketData;

    public static String currentTime;
    public static String yesterdayPrice;
    public static String closeMessage;

    /**
     * Cleared for good once the user closes the activity banner.
     */
    public static boolean activityBannerEnabled = true;

    /**
     * The server switch (config request succeeded); the settings page opens only while it is on.
     */
    public static boolean configLoaded;

    public static boolean gradeDialogEnabled;
    public static boolean seatDialogShown;
    public static boolean isCouponPush;
    public static boolean isCouponReceived;
    public static boolean isInitialized;
    public static boolean isDataReady;
    public static boolean isPageVisible;
    public static boolean jumpToMarket;
    public static boolean transactionTabActive;
    public static boolean homeTabSelected;
    public static boolean tradeTipPending;
    public static boolean tabJumpPending;
    public static boolean refreshHomeFirstTab;
    public static boolean refreshHomeSecondTab;
    public static boolean orderPending;
    public static boolean orderDialogOpen;
    public static boolean positionsClosed;
    public static boolean guestMode;
    public static boolean registerSuccess;
    public static boolean loginStateChanged;
    public static boolean loggedOut;

    /**
     * Whether a product (given by id or by name) is quoted in whole numbers, as opposed to the
     * products quoted in tenths (integers x10). The code names no such product and no product
     * field tells it, so no product is.
     */
    public static boolean isIntegerPrice(String product) {
        return false;
    }

    /**
     * The name to show for a product name.
     */
    public static String getProductDisplayName(String productName) {
        return productName;
    }
}
