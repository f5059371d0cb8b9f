package com.ralbetor.taojin.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.entity.CouponEntity;

public class CouponHintUtils {

    public static void updateCouponVisibility(Context mContext, String productType, LinearLayout mLlPromptBg, ImageView mIvPrompt, ImageView mIvClose) {
        if (UserSession.UserData.couponList != null) {
            if (UserSession.UserData.couponList.size() > 10) {
                mLlPromptBg.setVisibility(View.VISIBLE);
            } else {
                if (UserSession.UserData.couponList.size() > 0 && UserSession.UserData.couponList.size() <= 10) {
                    boolean visiable = false;
                    for (CouponEntity couponEntity : UserSession.UserData.couponList) {
                        if (couponEntity != null) {
                            if (AppState.isSpecialType(productType)) {
                                if (couponEntity.getAmount()/100 == 8 || couponEntity.getAmount()/100 == 200 || couponEntity.getAmount()/100 == 400) {
                                    visiable = true;
                                    break;
                                } else {
                                    visiable = false;
                                }
                            } else {
                                if (couponEntity.getAmount()/100 == 8 || couponEntity.getAmount()/100 == 100 || couponEntity.getAmount()/100 == 500) {
                                    visiable = true;
                                    break;
                                } else {
                                    visiable = false;
                                }
                            }
                        } else visiable = false;
                    }
                    if (visiable) mLlPromptBg.setVisibility(View.VISIBLE);
                    else mLlPromptBg.setVisibility(View.GONE);
                } else {
                    mLlPromptBg.setVisibility(View.GONE);
                }
            }
        } else {
            mLlPromptBg.setVisibility(View.GONE);
        }
    }

}
