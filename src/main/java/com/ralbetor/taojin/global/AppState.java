/*
 * Static fields that outlive any one screen. They hold the product list, the two latest quote
 * tables, and flags that screens set and clear to hand work to each other. Everything here resets
 * when the process dies. The helper methods find a product in productList by id or by name and
 * judge its stake prices.
 */
package com.ralbetor.taojin.global;

import android.text.TextUtils;

import com.ralbetor.taojin.entity.ETListResultEntity;
import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.entity.ProductPrice;
import com.ralbetor.taojin.entity.TradeQuota;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    public static ETListResultEntity productList;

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

    /** The home tab's daily grade image (HomeTradeFragment.loadData); on from the start. */
    public static boolean gradeDialogEnabled = true;
    public static boolean seatDialogShown;
    /** The home tab's coupon offer check (HomeTradeFragment); on from the start. */
    public static boolean isCouponPush = true;
    /**
     * These remaining flags start false. This class never reads or writes them, so their meaning
     * lies with the screens that set and read them.
     */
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
     * Whether a product (given by id or by name) among the products held trades at the stakes
     * 8/200/400 yuan, as opposed to 8/100/500: its coupons, profit limit and highest gain differ.
     */
    public static boolean isSpecialType(String product) {
        // With no product list loaded, every product counts as ordinary. The same holds when no
        // product matches.
        if (productList == null || productList.products == null) return false;
        for (ETProductEntity entity : productList.products) {
            // Only the first product that matches by id or name and has items is judged. A match
            // with null items is passed over, so a later product can still match.
            if (entity.items != null && (TextUtils.equals(product, entity.id) || TextUtils.equals(product, entity.name))) {
                List<Integer> stakes = new ArrayList<>();
                // The cast applies to the parsed float before the integer division. So "20000"
                // gives 20000 / 100 = 200, and "850" gives 8, dropping the half yuan.
                for (TradeQuota quota : entity.items) stakes.add((int) Float.parseFloat(quota.price) / 100);
                // List equality needs the same count and order. Stakes 8, 200, 400 match, but 200,
                // 8, 400 or 8, 200, 400, 800 do not.
                return stakes.equals(Arrays.asList(8, 200, 400));
            }
        }
        return false;
    }

    /**
     * Returns exactly isSpecialType(product), so changing the stake rule there changes this answer
     * too.
     */
    public static boolean isSpecialProduct(String product) {
        return isSpecialType(product);
    }

    /**
     * Returns exactly isSpecialType(product), so coupon eligibility follows the same stake rule.
     */
    public static boolean isCouponProduct(String product) {
        return isSpecialType(product);
    }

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
        // Returns its argument unchanged, null included.
        return productName;
    }
}
