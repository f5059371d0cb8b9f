/*
 * Sets up process-wide services when the app starts. MultiDex is installed in attachBaseContext,
 * and onCreate then initializes crash reporting, the disk cache, toasts, address data, network and
 * receiver managers, the analytics and share SDKs, the user session, customer service, activity
 * tracking and GrowingIO. The static instance is assigned only after most of those steps, so
 * getInstance returns null while they run; the static SmartRefreshLayout factories read it later.
 * Two activity registries coexist: the lifecycle tracker answers current and top activity queries,
 * and a manual list serves the bulk finish methods.
 */
package com.ralbetor.taojin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;

import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.ralbetor.taojin.config.AppConfig;
import com.ralbetor.taojin.data.AddressDataLoader;
import com.ralbetor.taojin.receiver.ReceiverManager;
import com.ralbetor.taojin.receiver.lifecycle.ActivityLifecycleTracker;
import com.ralbetor.taojin.util.GlideImageLoader;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.network.NetworkMonitor;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.CrashReporter;
import com.qiyukf.unicorn.api.OnBotEventListener;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.MyRefreshAnimFooder;
import com.scwang.smartrefresh.layout.header.MyRefreshAnimHeader;
import com.anupcowkur.reservoir.Reservoir;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ApplicationEntrance extends Application {
    /**
     * Null until onCreate assigns it. Read by getInstance and by the refresh header and footer
     * factories.
     */
    private static ApplicationEntrance instance;
    /**
     * Entries enter through addActivity and leave through removeActivity.
     */
    private List<Activity> activities = new ArrayList<Activity>();//用于activity退出管理

    /**
     * Assigned in onCreate. getCurrentActivity and getTopActivity delegate to it and throw
     * NullPointerException if called before then.
     */
    private ActivityLifecycleTracker lifecycleCallbacks;

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex must be installed here, before onCreate runs and before any class from a
        // secondary dex file is loaded.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCreate() {
        super.onCreate();
        // Set up ahead of every other init step in onCreate.
        CrashReporter.init(this);
        initCache();
        ToastUtil.init(this, R.layout.toast, android.R.id.message);
        ToastUtil.initCornerToast(this, R.layout.tv_corner_toast, android.R.id.message);

        // Address data is loaded once per process, from the application context.
        AddressDataLoader.getInstance().loadData(this);

        NetworkMonitor.getInstance().init(this);

        ReceiverManager.init(this);

        initUmeng();

        UserSession.loadUserInfo(this);

        //七鱼客服初始化
        Unicorn.init(this, "YOUR_QIYU_APP_KEY", createYsfOptions(), new GlideImageLoader(this));

        // From here on, getInstance and the refresh header and footer factories get a non-null
        // application.
        instance = this;

        lifecycleCallbacks = new ActivityLifecycleTracker();
        // Activities created after this call are seen by the tracker. Any earlier ones are missed.
        instance.registerActivityLifecycleCallbacks(lifecycleCallbacks);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        initGrowingIO();
    }

    /**
     * Reservoir reads and writes elsewhere depend on this having run. A failed init is only
     * printed, so later cache calls fail instead of startup.
     */
    private void initCache(){
        try {
            Reservoir.init(this, 4124672L);
        } catch (IOException e) {
            // Without the disk cache the app goes on; its callers get an IOException.
            e.printStackTrace();
        }
    }

    private void initGrowingIO(){
        // Tracks all fragments and tags the data with the channel that AppUtils.getChannel reports
        // for this build.
        GrowingIO.startWithConfiguration(this,
                new Configuration()
                .trackAllFragments()
                        .setChannel(AppUtils.getChannel(this)));
    }

    /**
     * The share platform ids are registered before UMConfigure.init runs. UMShareAPI.get creates
     * the share API bound to this application.
     */
    private void initUmeng(){
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMShareAPI.get(this);
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        UMConfigure.init(this, 1, null);
    }

    static {
        // Runs once, when the class loads, before onCreate. The factories read instance only when
        // a SmartRefreshLayout first needs a header or footer, and they pass the application
        // rather than the given context.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new MyRefreshAnimHeader(instance);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new MyRefreshAnimFooder(instance);
            }
        });
    }

    /**
     * Returns null until onCreate has assigned instance.
     */
    public static ApplicationEntrance getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return lifecycleCallbacks.getCurrentActivity();
    }

    public Activity getTopActivity() {
        return lifecycleCallbacks.getTopActivity();
    }

    /**
     * The same options object is stored in AppConfig.ysfOptions, so later code such as
     * SplashActivityNew can set uiCustomization on the instance the SDK was given.
     */
    private YSFOptions createYsfOptions() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig.notificationSmallIconId = R.drawable.ic_launcher;
        options.onBotEventListener = new OnBotEventListener() {
            @Override
            public boolean onUrlClick(Context context, String url) {
                // Opens the bot's link in whichever app handles ACTION_VIEW for that URI. The true
                // result reports the click as handled.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        };
        AppConfig.ysfOptions = options;
        return options;
    }

    //添加Activity到容器中
    public void addActivity(Activity activity) {
        // Null is accepted; both finish loops skip null entries.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first entry equal to the argument and does nothing if there is none.
        activities.remove(activity);
    }

    //遍历所有Activity，除了MainActivity都finish
    public void finishOtherActivities() {
        // Activities are matched by simple class name, not type, so any class named exactly
        // MainActivity is kept, whatever its package.
        for (Activity activity : activities) {
            if (activity != null && !"MainActivity".equals(activity.getClass().getSimpleName())) {
                activity.finish();
            }
        }
    }

    //遍历所有Activity，所有都finish
    public void finishAllActivities() {
        // The list is not cleared here. Finished activities stay in it until removeActivity is
        // called for each one.
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
