/*
 * Shows or hides a coupon prompt bar from the coupon list cached in UserSession.UserData, which
 * UserSession fills from storage or from setCouponList. More than ten coupons always shows the
 * bar. One to ten coupons shows it only if some coupon's amount/100 matches a fixed set of values,
 * and the set depends on AppState.isSpecialType(productType). A null or empty list hides the bar.
 */
package com.ralbetor.taojin.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.entity.CouponEntity;

public class CouponHintUtils {

    public static void updateCouponVisibility(Context context, String productType, LinearLayout promptBackground, ImageView promptImage, ImageView closeImage) {
        if (UserSession.UserData.couponList != null) {
            // With more than ten coupons the amounts are never checked.
            if (UserSession.UserData.couponList.size() > 10) {
                promptBackground.setVisibility(View.VISIBLE);
            } else {
                if (UserSession.UserData.couponList.size() > 0 && UserSession.UserData.couponList.size() <= 10) {
                    boolean visible = false;
                    // The loop stops at the first match, so any single matching coupon makes the
                    // bar visible. A null or non-matching entry only clears the flag, and a later
                    // entry can still set it.
                    for (CouponEntity couponEntity : UserSession.UserData.couponList) {
                        if (couponEntity != null) {
                            if (AppState.isSpecialType(productType)) {
                                if (couponEntity.getAmount()/100 == 8 || couponEntity.getAmount()/100 == 200 || couponEntity.getAmount()/100 == 400) {
                                    visible = true;
                                    break;
                                } else {
                                    visible = false;
                                }
                            } else {
                                if (couponEntity.getAmount()/100 == 8 || couponEntity.getAmount()/100 == 100 || couponEntity.getAmount()/100 == 500) {
                                    visible = true;
                                    break;
                                } else {
                                    visible = false;
                                }
                            }
                        } else visible = false;
                    }
                    if (visible) promptBackground.setVisibility(View.VISIBLE);
                    else promptBackground.setVisibility(View.GONE);
                } else {
                    // An empty list lands here, and setCouponList stores empty lists as null
                    // anyway.
                    promptBackground.setVisibility(View.GONE);
                }
            }
        } else {
            promptBackground.setVisibility(View.GONE);
        }
    }

}
