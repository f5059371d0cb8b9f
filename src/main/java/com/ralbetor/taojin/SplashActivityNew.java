/*
 * Launch screen that prepares state and then forwards to the guide or the main screen. onCreate
 * starts two background requests: the recharge status, only when logged in, and the splash image.
 * It then clears login data once for one version code, sets the analytics user id on the first
 * run, and applies the chat UI to the options object ApplicationEntrance stored in AppConfig. It
 * also asks for READ_PHONE_STATE. Whether the permission is already held, granted or denied,
 * navigateNext schedules a single delayed jump, guarded by hasNavigated. isFirstLaunch picks the
 * target.
 */
package com.ralbetor.taojin;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.collection.GrowingIO;
import com.ralbetor.taojin.config.AppConfig;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.FundDetailBean;
import com.ralbetor.taojin.entity.TabImgBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.receiver.ReceiverManager;
import com.ralbetor.taojin.ui.MainActivity;
import com.ralbetor.taojin.ui.trade.GuideActivity;
import com.ralbetor.taojin.util.ConfigLoader;
import com.ralbetor.taojin.util.Logger;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.ImageLoader;
import com.ralbetor.taojin.util.tools.PreferenceUtils;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivityNew extends BaseActivity implements EasyPermissions.PermissionCallbacks{
    @BindView(R.id.iv_splash)
    ImageView iv_splash;
    /**
     * Milliseconds between the permission outcome and leaving the splash.
     */
    private final int splashDelay = 3000; //启动延时
    /**
     * Set on the first navigateNext call so later calls schedule nothing.
     */
    private boolean hasNavigated;

    /**
     * Shared by the permission check and the permission request, so both use the same list.
     */
    String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};


    private ComponentName componentName;
    private ComponentName testComponentName;
    private PackageManager packageManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on every splash start.
        AppState.isInitialized = false;
        if(AppUtils.isLogin()){
            // Asynchronous; the outcome lands in the "is_recharge" preference, not in this
            // activity.
            queryRechargeStatus();
        }
        // Both requests start before the view is bound below. Only this one's callback touches
        // iv_splash.
        loadTabImage();
        setContentView(R.layout.activity_splash_new);
        ButterKnife.bind(this);
        // One-time wipe. It runs only on version code 40 while "clear_login_41" is unset. Example:
        // the first launch on 40 clears the session, login data and chat cache and sets the flag;
        // the next launch skips the block. Other version codes never enter it.
        if (AppUtils.getVersionCode(this) == 40 && !PreferenceUtils.getBoolean(this, "clear_login_41", false)) {
            UserSession.UserData.clearUserInfo();
            AppUtils.clearLoginData(this);

            Unicorn.clearCache();
            Unicorn.logout(); //客服退出登录
            PreferenceUtils.putBoolean(this, "clear_login_41", true);
        }
        // "app_is_update" holds a version code as text. Example: stored "39", running 40 and
        // logged in, so the user id is set. This branch never rewrites the stored value, so the
        // comparison stays against the first version saved.
        String is_updated = PreferenceUtils.getString(this, "app_is_update", "");
        if (!TextUtils.isEmpty(is_updated)) {
            if (AppUtils.isLogin()) {
                if (!is_updated.equals("" + AppUtils.getVersionCode(this))) {
                    GrowingIO.getInstance().setUserId(UserSession.UserData.accountId);
                }
            }
        } else {
            //之前没有存过
            if (AppUtils.isLogin()) {
                GrowingIO.getInstance().setUserId(UserSession.UserData.accountId);
            }
            // The first run stores the current version code as text, such as 40 becoming "40".
            PreferenceUtils.putString(this, "app_is_update", AppUtils.getVersionCode(this) + "");
        }
        //申请获取读取手机状态的权限
        methodRequiresOnePermission();
        // Depends on ApplicationEntrance.createYsfOptions having filled AppConfig.ysfOptions; a
        // null there throws here.
        AppConfig.ysfOptions.uiCustomization = buildUICustomization(); //聊天界面定制
        componentName = getComponentName();
        testComponentName  = new ComponentName(getBaseContext(), "com.ralbetor.taojin.Test");
        packageManager = getApplicationContext().getPackageManager();
        // Whatever ConfigLoader returns for this context, with a null second argument, is saved
        // into UserData.
        UserSession.UserData.saveUserInfo(ConfigLoader.getInstance().load(this, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receivers are refreshed on every resume. MobclickAgent onResume and onPause are paired
        // so the analytics session spans the visible period.
        ReceiverManager.getInstance().refresh();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Asks for page 0 with 5 items of type 0, encrypted by RequestEncrypter. A non-empty list
     * marks the user recharged. A null or empty list, or any error, marks them not recharged.
     * Example: 2 items gives recharged.
     */
    private void queryRechargeStatus(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("page", 0);
        jsonObject.put("page_size", 5);
        jsonObject.put("type", 0);
        RetrofitManager.getInstance().createApi()
                .getOrderFund(RequestEncrypter.encrypt(jsonObject.toString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<List<FundDetailBean>>() {
                    @Override
                    public void onSuccess(List<FundDetailBean> fundDetailBeans) {
                        if(fundDetailBeans != null && fundDetailBeans.size() > 0){
                            PreferenceUtils.putString(SplashActivityNew.this, "is_recharge",AppState.recharged);
                        }else{
                            PreferenceUtils.putString(SplashActivityNew.this, "is_recharge",AppState.notRecharged);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        PreferenceUtils.putString(SplashActivityNew.this, "is_recharge",AppState.notRecharged);
                    }
                });
    }

    /**
     * Colors are ARGB ints with full alpha. Avatars are android.resource URIs built from the
     * package name and drawable id. The right avatar falls back to the default drawable when
     * headIcon is null or empty, since TextUtils.isEmpty covers both.
     */
    private UICustomization buildUICustomization() {
        UICustomization uiCustomization = new UICustomization();
        uiCustomization.titleBarStyle = 0;
        uiCustomization.titleCenter = true;
        uiCustomization.topTipBarBackgroundColor = 0xffdcf2f5;
        uiCustomization.topTipBarTextColor = 0xff4e97d9;
        uiCustomization.leftAvatar = "android.resource://" + getPackageName() + "/" + R.drawable.ic_service_avatar;
        if (!TextUtils.isEmpty(UserSession.UserData.headIcon)) {
            uiCustomization.rightAvatar = UserSession.UserData.headIcon;
        } else {
            uiCustomization.rightAvatar = "android.resource://" + getPackageName() + "/" + R.drawable.ic_user_default_avatar;
        }
        uiCustomization.msgItemBackgroundLeft = R.drawable.ic_receive_msg;
        uiCustomization.msgItemBackgroundRight = R.drawable.ic_send_msg;
        uiCustomization.textMsgColorLeft = getResources().getColor(R.color.color_494A4B);
        uiCustomization.textMsgColorRight = getResources().getColor(R.color.color_323232);
        uiCustomization.audioMsgAnimationLeft = R.drawable.my_audio_animation_list_left;
        uiCustomization.audioMsgAnimationRight = R.drawable.my_audio_animation_list_right;
        uiCustomization.tipsTextColor = 0xff76838f;
        uiCustomization.buttonBackgroundColorList = R.color.my_button_color_state_list;
        return uiCustomization;
    }

    /**
     * Returns true only when "app_version" is unset and the user is logged out. That call also
     * writes the key, so every later call returns false. Logged-in users never get true, and their
     * key stays unwritten. Example: on a fresh logged-out install the first call returns true and
     * the second false.
     */
    private boolean isFirstLaunch() {
        String version = PreferenceUtils.getString(this, "app_version", "");
        if (TextUtils.isEmpty(version) && !AppUtils.isLogin()) {
            //还未保存app版本号
            PreferenceUtils.putString(this, "app_version", "3.4.3");
            return true;
        } else {
            return false;
        }
    }

    /**
     * On success with a non-null body, shows startUrl in the splash view with R.drawable.splash as
     * placeholder and caches the bean under "tab_image". Errors are ignored, so the layout's own
     * image stays.
     */
    private void loadTabImage(){
        RetrofitManager.getInstance().createApi()
                .getNationalBanner()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<TabImgBean>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onSuccess(TabImgBean tabImgBean) {
                        if(tabImgBean != null){
                            ImageLoader.load(SplashActivityNew.this, tabImgBean.startUrl, iv_splash, R.drawable.splash);
                            PreferenceUtils.put(SplashActivityNew.this, "tab_image", tabImgBean);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });
    }


    /**
     * EasyPermissions calls this again after request code 156 is granted, while
     * onPermissionsGranted also calls navigateNext. The hasNavigated flag stops the second call
     * from scheduling again.
     */
    @AfterPermissionGranted(156)
    private void methodRequiresOnePermission() {
        Logger.error( "methodRequiresTwoPermission");
        if (hasPhonePermission()) {
            navigateNext();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_read_phonestate),
                    156, permissions);
        }
    }


    private boolean hasPhonePermission() {
        return EasyPermissions.hasPermissions(this, permissions);
    }

    /**
     * Forwarding lets EasyPermissions dispatch to onPermissionsGranted or onPermissionsDenied and
     * to the annotated method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Both outcomes continue to the next screen, so the permission is never required to get past
     * the splash.
     */
    @Override
    public void onPermissionsGranted(int requestCode,  @NonNull List<String> perms) {
        navigateNext();
    }

    @Override
    public void onPermissionsDenied(int requestCode,  @NonNull List<String> perms) {
        navigateNext();
    }


    /**
     * Reached from the first permission check, the granted and denied callbacks, and the
     * re-invoked annotated method. Only the first call posts the Runnable.
     */
    private void navigateNext(){
        if(!hasNavigated){
            hasNavigated = true;
            // Posted to the view so it runs on the main thread after splashDelay, unless the user
            // has left the splash by then. finish() then drops the splash from the back stack.
            iv_splash.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    // Evaluated when the delay ends, not when scheduled, and on a first launch it
                    // writes "app_version" as a side effect.
                    if (isFirstLaunch()) {
                        startActivity(new Intent(SplashActivityNew.this, GuideActivity.class));
                    } else {
                        startActivity(new Intent(SplashActivityNew.this, MainActivity.class));
                    }
                    finish();
                }
            }, splashDelay);
        }
    }
}
