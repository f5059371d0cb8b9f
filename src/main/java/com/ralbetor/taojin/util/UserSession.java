/*
 * Holds the signed-in user's profile and coupons as static fields and mirrors them to persistent
 * storage. Scalar fields go to PreferenceUtils, and the coupon list goes to the Reservoir cache
 * under "user_couponlist". loadUserInfo copies the stored values into UserData on startup. The
 * UserData setters update memory and storage together, and clearUserInfo wipes both. Other classes
 * read the fields directly, for example CouponHintUtils reads couponList.
 */
package com.ralbetor.taojin.util;

import android.content.Context;
import android.text.TextUtils;

import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirPutCallback;
import com.google.gson.reflect.TypeToken;
import com.ralbetor.taojin.ApplicationEntrance;
import com.ralbetor.taojin.entity.CouponEntity;
import com.ralbetor.taojin.entity.LocalUserInfo;
import com.ralbetor.taojin.util.tools.PreferenceUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class UserSession {

    /**
     * This field is separate from UserData.loggedIn. saveUserInfo and clearUserInfo update only
     * the UserData one.
     */
    public static boolean loggedIn = false;

    public static void loadUserInfo(Context context) {
        Type type = new TypeToken<List<CouponEntity>>(){}.getType();
        // Missing keys fall back to "" for strings, 0 for the balance and false for the emulator
        // flag. After clearUserInfo the in-memory strings are null instead.
        UserData.phone = PreferenceUtils.get(context, "phoneNum", "");
        UserData.token = PreferenceUtils.get(context, "token", "");
        UserData.accountId = PreferenceUtils.get(context, "accountId", "");
        UserData.nickname = PreferenceUtils.get(context, "nickname", "");
        UserData.headIcon = PreferenceUtils.get(context, "head_icon", "");
        UserData.refreshToken = PreferenceUtils.get(context, "token_", "");
        UserData.password = PreferenceUtils.get(context, "user_pwd", "");
        UserData.level = PreferenceUtils.get(context, "level", "");
        UserData.balance = PreferenceUtils.get(context, "user_ballance", 0);
        UserData.emulator = PreferenceUtils.get(context, "is_emulator", false);
        // If the coupon entry is absent, couponList is set to null. An IOException is only
        // printed, and couponList keeps its previous value.
        try {
            if (Reservoir.contains("user_couponlist"))
                UserData.couponList = Reservoir.get("user_couponlist", type);
            else UserData.couponList = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static class UserData {

        public static boolean loggedIn = false;

        /**
         * 数据库id
         */
        public static String accountId;

        /**
         * 手机号码
         */
        public static String phone;

        /**
         * 登录票据
         */
        public static String token;

        /**
         * 昵称
         */
        public static String nickname;

        /**
         * 头像地址
         */
        public static String headIcon;

        public static String refreshToken;

        public static String password;

        public static String level;

        /**
         * Is either null or a non-empty list when set through setCouponList, because empty lists
         * are stored as null.
         */
        public static List<CouponEntity> couponList;

        public static int balance;

        public static boolean emulator;

        public static void setEmulator(boolean emulator) {
            UserData.emulator = emulator;
            PreferenceUtils.put(ApplicationEntrance.getInstance(), "is_emulator", emulator);
        }

        public static void saveUserInfo(LocalUserInfo user) {
            if (user != null) {
                loggedIn = true;
                // Each field is overwritten only when the new value is non-empty, so a partial
                // user object keeps the earlier values for the missing fields.
                if (!TextUtils.isEmpty(user.getToken())) {
                    token = user.getToken();
                    PreferenceUtils.put(ApplicationEntrance.getInstance(), "token", user.getToken());
                }
                if (!TextUtils.isEmpty(user.getMobile())) {
                    phone = user.getMobile();
                    PreferenceUtils.put(ApplicationEntrance.getInstance(), "phoneNum", user.getMobile());
                }
                if (!TextUtils.isEmpty(user.getId())) {
                    accountId = user.getId();
                    PreferenceUtils.put(ApplicationEntrance.getInstance(), "accountId", user.getId());
                }
                if (!TextUtils.isEmpty(user.getNickname())) {
                    nickname = user.getNickname();
                    PreferenceUtils.put(ApplicationEntrance.getInstance(), "nickname", user.getNickname());
                }
                if (!TextUtils.isEmpty(user.getHeadImg())) {
                    headIcon = user.getHeadImg();
                    PreferenceUtils.put(ApplicationEntrance.getInstance(), "head_icon", user.getHeadImg());
                }
            }
        }

        public static void setRefreshToken(String refreshToken) {
            if (!TextUtils.isEmpty(refreshToken)) {
                UserData.refreshToken = refreshToken;
                PreferenceUtils.put(ApplicationEntrance.getInstance(), "token_", refreshToken);
            }
        }

        public static void setLevel(String level) {
            if (!TextUtils.isEmpty(level)) {
                UserData.level = level;
                PreferenceUtils.put(ApplicationEntrance.getInstance(), "level", level);
            }
        }

        public static void setPassword(String password) {
            if (!TextUtils.isEmpty(password)) {
                UserData.password = password;
            }
        }

        public static void setCouponList(List<CouponEntity> couponList) {
            // A null or empty list clears the field and deletes the cached entry, so later loads
            // and the coupon prompt both see null.
            if (couponList != null && couponList.size() > 0) {
                UserData.couponList = couponList;
                saveCouponList(couponList);
            } else {
                UserData.couponList = null;
                saveCouponList((List<CouponEntity>)null);
            }
        }

        public static void setBalance(int balance) {
            UserData.balance = balance;
            PreferenceUtils.put(ApplicationEntrance.getInstance(), "user_ballance", balance);
        }

        /**
         * A null list deletes the entry synchronously. A non-empty list is written with putAsync,
         * so the write finishes after this method returns and its outcome is not acted on.
         */
        private static void saveCouponList(List<CouponEntity> couponList) {
            if (couponList == null) {
                try {
                    Reservoir.delete("user_couponlist");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else Reservoir.putAsync("user_couponlist", couponList, new ReservoirPutCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }

        public static boolean clearUserInfo() {
            // Resets the in-memory fields first and then removes the stored preference keys and
            // the coupon entry, so reads that follow in memory already see the cleared values.
            loggedIn = false;
            accountId = null;
            phone = null;
            token = null;
            nickname = null;
            headIcon = null;
            refreshToken = null;
            password = null;
            level = null;
            couponList = null;
            balance = 0;

            PreferenceUtils.remove(ApplicationEntrance.getInstance(), "phoneNum");
            PreferenceUtils.remove(ApplicationEntrance.getInstance(), "token");
            PreferenceUtils.remove(ApplicationEntrance.getInstance(), "token_");
            PreferenceUtils.remove(ApplicationEntrance.getInstance(), "accountId");
            PreferenceUtils.remove(ApplicationEntrance.getInstance(), "nickname");
            PreferenceUtils.remove(ApplicationEntrance.getInstance(), "head_icon");
            PreferenceUtils.remove(ApplicationEntrance.getInstance(), "user_pwd");
            PreferenceUtils.remove(ApplicationEntrance.getInstance(), "level");
            PreferenceUtils.remove(ApplicationEntrance.getInstance(), "user_ballance");
            PreferenceUtils.remove(ApplicationEntrance.getInstance(), "is_emulator");
            try {
                Reservoir.delete("user_couponlist");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Always returns true. A failure to delete the coupon entry is only printed.
            return true;
        }
    }

}
