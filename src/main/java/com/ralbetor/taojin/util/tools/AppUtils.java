/*
 * Static helpers shared across screens: whether a session exists (a non-empty token in
 * UserSession), gating actions on it and sending the user to the login screen, routing app links
 * to native screens or the web screen, and reading device, version and channel facts. Login state
 * is read from UserSession on each call and is not cached here. clearLoginData removes only the
 * member saved in preferences. exitToLogin posts its screen changes to the main thread, so it can
 * be called from any thread.
 */
package com.ralbetor.taojin.util.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.ralbetor.taojin.ApplicationEntrance;
import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.ui.MainActivity;
import com.ralbetor.taojin.ui.activity.LoginActivity;
import com.ralbetor.taojin.ui.activity.RechargeActivity;
import com.ralbetor.taojin.ui.activity.WebActivity;
import com.ralbetor.taojin.util.UserSession;

/**
 * App-wide helpers: login state, opening links and screens, device and version facts.
 */
public class AppUtils {

    /**
     * Created lazily by the first applyFont call and shared by every later view.
     */
    private static Typeface numberTypeface;

    /**
     * Runs once the user is known to be logged in.
     */
    public interface LoginCallback {
        void onLoggedIn();
    }

    /**
     * Logged in while the session holds a token (restored from preferences at start).
     */
    public static boolean isLogin() {
        // A null token and an empty token both count as logged out.
        return !TextUtils.isEmpty(UserSession.UserData.token);
    }

    /**
     * Runs the callback when logged in; otherwise opens the login screen.
     */
    public static void checkLogin(Context context, LoginCallback callback) {
        if (isLogin()) {
            // Runs on the caller's thread; when the user is not logged in the callback is dropped,
            // not kept for after login.
            callback.onLoggedIn();
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Removes the cached member ("local_user_info") that would restore the session on the next start.
     */
    public static void clearLoginData(Context context) {
        // Only the preference entry is removed; UserSession's token is not changed here.
        PreferenceUtils.remove(context, "local_user_info");
    }

    /**
     * Ends the session's cached login, closes every screen but the main one and opens the login
     * screen (also from a non-activity context or a network thread).
     */
    public static void exitToLogin(final Context context) {
        // Cleared before posting, so the saved member is already gone when the screen switch runs.
        clearLoginData(context);
        // Posting to the main looper lets this be called from a network callback thread, while the
        // activity changes run on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ApplicationEntrance.getInstance().finishOtherActivities();
                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK lets the login screen start from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Opens a web page in the app's web screen. An app link (any scheme, path /native) opens its
     * screen instead: name=recharge the recharge screen, name=home the main screen on tab "index".
     */
    public static void openLink(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent;
        // Only the path is checked, so any scheme or host with path /native routes natively; for
        // example, name=home with index=2 opens the main screen with index 2.
        if ("/native".equals(uri.getPath())) {
            boolean recharge = "recharge".equals(uri.getQueryParameter("name"));
            intent = new Intent(context, recharge ? RechargeActivity.class : MainActivity.class);
            // Any name other than recharge goes to the main screen and needs an integer index; a
            // missing index makes parseInt throw NumberFormatException.
            if (!recharge) intent.putExtra("index", Integer.parseInt(uri.getQueryParameter("index")));
            // CLEAR_TOP together with SINGLE_TOP reuses a running instance of the target and
            // finishes the screens above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            // Every other link, including other paths on the same host, opens in the in-app web
            // screen under the "url" extra.
            intent = new Intent(context, WebActivity.class).putExtra("url", url);
        }
        context.startActivity(intent);
    }

    /**
     * Opens a web page in the system browser.
     */
    public static void openBrowser(Context context, String url) {
        // Handled by whichever app claims ACTION_VIEW for the URI; when none does, startActivity
        // throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 在线客服
     */
    public static void openOnlineService(Context context) {
        // The same title labels both the service screen and the consult source, and the source's
        // other two fields are null.
        Unicorn.openServiceActivity(context, "在线客服", new ConsultSource(null, "在线客服", null));
    }

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * True while at least one product is open for trading (is_close "0").
     */
    public static boolean isMarketOpen() {
        // Before the product list first loads, the list or its products may be null, and that
        // counts as closed.
        if (AppState.productList != null && AppState.productList.products != null) {
            for (ETProductEntity product : AppState.productList.products) {
                // is_close is compared as text, so a null entry or any value other than "0" counts
                // as closed.
                if (product != null && "0".equals(product.is_close)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 中国大陆手机号：1 开头的 11 位数字
     */
    public static boolean isValidPhone(String phone) {
        // The whole string must match: 1, then a digit from 3 to 9, then nine more digits, so
        // eleven digits starting 13 pass and eleven starting 12 fail.
        return phone.matches("1[3-9]\\d{9}");
    }

    /**
     * Shows prices and amounts in the number typeface.
     */
    public static void applyFont(TextView textView, Context context) {
        if (numberTypeface == null) {
            // Loaded by family name from the system fonts, not from the app's assets.
            numberTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        }
        textView.setTypeface(numberTypeface);
    }

    /**
     * Keeps emoji and other symbol characters out of the field.
     */
    public static void configureEditText(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A single surrogate (half of a character beyond the BMP, such as most emoji) or
                // OTHER_SYMBOL character rejects the whole inserted chunk by returning empty text,
                // while null keeps the input as typed.
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }
                return null;
            }
        }});
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to an empty name, and getVersionCode falls back to 0 in the same case.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The release channel, from the manifest meta-data UMENG_CHANNEL ("" when there is none).
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data and a missing key both give empty text.
            return info.metaData == null ? "" : info.metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        // Reads ANDROID_ID, which needs no runtime permission.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Needs READ_PHONE_STATE, which the caller checks.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // Without READ_PHONE_STATE the call throws SecurityException.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * The app's User-Agent header, e.g. "com.ralbetor.taojin/3.4.3 (Android 9; Pixel)".
     */
    public static String getUserAgent(Context context) {
        // Joins the package name, version name, Android release and device model, so an empty
        // version name leaves nothing after the slash.
        return context.getPackageName() + "/" + getVersionName(context)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
