/*
 * Drives the signed-in user's account screen: it shows login state, balance, coupon count, credit
 * points, an update badge and a promotional banner, and routes taps to the matching screens. Each
 * onResume first redraws from the cached UserSession data, then fires independent network requests
 * whose callbacks update the views or SharedPreferences. The balance request chains the
 * certification and novice requests and is the only path that refreshes the session balance and
 * coupons. Values stored in preferences here ("verStatus", "show_inactivatedvouchers") are read
 * later by click handlers and other screens. Every request is registered through addDisposable so
 * the base class owns its subscription.
 */
package com.ralbetor.taojin.ui.usercenter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.CertifiedInfoBean;
import com.ralbetor.taojin.entity.GradeShowBean;
import com.ralbetor.taojin.entity.IsNovice;
import com.ralbetor.taojin.entity.LocalUserInfo;
import com.ralbetor.taojin.entity.SignBean;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.entity.UserBalanceBean;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.ui.activity.OtherDetailActivity;
import com.ralbetor.taojin.ui.activity.CertifiedActivity;
import com.ralbetor.taojin.ui.activity.CertifiedSuccessActivity;
import com.ralbetor.taojin.ui.activity.FullScreenDisplayActivity;
import com.ralbetor.taojin.ui.activity.LoginActivity;
import com.ralbetor.taojin.ui.activity.RechargeActivity;
import com.ralbetor.taojin.ui.activity.SettingActivity;
import com.ralbetor.taojin.ui.activity.WithdrawActivity;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.DialogUtils;
import com.ralbetor.taojin.util.tools.ImageLoader;
import com.ralbetor.taojin.util.tools.PreferenceUtils;
import com.ralbetor.taojin.util.tools.UmengUtils;
import com.ralbetor.taojin.util.update.checker.UpdateChecker;
import com.ralbetor.taojin.util.update.entity.UpdateEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMeFragment extends CommonFragment {

    @BindView(R.id.tv_identity)
    TextView txtLoginName;
    @BindView(R.id.image_setting)
    ImageView imageSetting;
    @BindView(R.id.imageCheckVersionRed)
    ImageView imageCheckVersionRed;
    @BindView(R.id.me_user_icon)
    CircleImageView meUserIcon;
    @BindView(R.id.txt_available_balance)
    TextView txtAvailableBalance;
    @BindView(R.id.unlogin_layout)
    RelativeLayout unloginLayout;
    @BindView(R.id.login_layout)
    RelativeLayout loginLayout;
    @BindView(R.id.unme_user_icon)
    CircleImageView unmeUserIcon;
    @BindView(R.id.tv_version_name)
    TextView mTvVersionName;
    @BindView(R.id.rl_top_layout)
    RelativeLayout layoutTop;
    @BindView(R.id.rl_money_layout)
    RelativeLayout layoutMoney;
    @BindView(R.id.iv_grade_background)
    ImageView mBackground;
    @BindView(R.id.img_activity)
    ImageView imgActivity;
    @BindView(R.id.tv_grade)
    TextView mCreditNum;
    private String pendingValue = "";
    private View rootView;
    /**
     * Filled from the "local_user_info" preference only inside loadCertifiedInfo; it stays null
     * until that method has run while logged in.
     */
    LocalUserInfo userInfo;
    @BindView(R.id.txt_vouchers_num)
    TextView vouchersNum;
    /**
     * Set only by loadActivityBanner callbacks and read when the banner image is tapped; it holds
     * "" whenever there is no banner link.
     */
    private String activityUrl = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in rootView, so later calls return the same view tree, and
        // binding plus initViews run only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_usercenter, null);
            ButterKnife.bind(this, rootView);
            initViews();
        }
        return rootView;
    }

    /**
     * One-time view setup run right after binding; it loads the avatar from the session before any
     * network data exists.
     */
    private void initViews() {
        mTvVersionName.setText(AppUtils.getVersionName(getActivity()));

        ImageLoader.load(UserSession.UserData.headIcon, meUserIcon, R.drawable.icon_morentouxiang);

        AppUtils.applyFont(txtAvailableBalance, getActivity());

        // Registers layout listeners that size the gradient background once real heights are
        // known.
        adjustBackgroundHeight();
        // The banner fills the screen width minus 32 dp and keeps a 330:70 shape; for a 1080 px
        // screen where 32 dp is 96 px, the width is 984 and the height is 984 * 70 / 330 = 208
        // after truncation.
        int imageHeight = (int) (((float) (ClickUtils.getScreenWidth(getActivity())
                - ClickUtils.dip2px(getActivity(), 32.0F)) * 70) / 330);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ClickUtils.getScreenWidth(getActivity()) - ClickUtils.dip2px(getActivity(), 32.0F), imageHeight);
        imgActivity.setLayoutParams(params);
    }

    /**
     * Skipped entirely when logged out. On a non-null response it updates the session balance and
     * coupons, redraws, and only then starts the certification and novice requests.
     */
    private void loadUserBalance() {
        if (AppUtils.isLogin()) {
            addDisposable(RetrofitManager.getInstance().createApi().getBalance()
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<UserBalanceBean>() {
                        @Override
                        public void onSuccess(UserBalanceBean userBalance) {
                            if (userBalance != null) {
                                UserSession.UserData.setBalance(userBalance.getBalance());
                                // An empty coupon list is stored as null, so refreshUserInfo sees
                                // the same "no coupons" case for both null and empty.
                                if (userBalance.getCoupons() != null && userBalance.getCoupons().size() > 0) {
                                    UserSession.UserData.setCouponList(userBalance.getCoupons());
                                } else {
                                    UserSession.UserData.setCouponList(null);
                                }
                                // Redraw runs before the follow-up requests so the new balance and
                                // coupon count appear without waiting for them.
                                refreshUserInfo();

                                loadCertifiedInfo();
                                loadNoviceState();
                            } else {
                                refreshUserInfo();
                            }
                        }

                        // Even on failure the view is redrawn from whatever balance the session
                        // already holds.
                        @Override
                        public void onError(int status, String msg) {
                            refreshUserInfo();
                        }
                    }));
        }
    }

    /**
     * Order matters: refreshUserInfo paints cached data at once, then each request updates its own
     * views when it returns, in no fixed order.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserMeFragment");

        refreshUserInfo();
        loadUserBalance();
        loadCreditScore();

        checkAppVersion();

        loadActivityBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserMeFragment");
    }


    /**
     * Stores the member's certification status for the identity click handler; nothing happens
     * when logged out or when the stored user info has no id.
     */
    private void loadCertifiedInfo() {

        if (AppUtils.isLogin()) {
            JSONObject jsonData = new JSONObject();
            try {
                // The member id comes from the saved LocalUserInfo object rather than UserSession.
                userInfo = PreferenceUtils.getObject(getActivity(), "local_user_info");
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getId())) {

                    jsonData.put("memberId", userInfo.getId());

                    addDisposable(RetrofitManager.getInstance().createApi()
                            .findAuthMember(RequestEncrypter.encrypt(jsonData.toString()))
                            .compose(RxSchedulers.applySchedulers())
                            .subscribeWith(new HttpCallback<CertifiedInfoBean>() {

                                @Override
                                public void onSuccess(CertifiedInfoBean certifiedInfoBean) {
                                    if (certifiedInfoBean != null) {
                                        // An empty status on success leaves any previously stored
                                        // "verStatus" unchanged.
                                        if (!TextUtils.isEmpty(certifiedInfoBean.getVerStatus())) {
                                            PreferenceUtils.putString(getActivity(), "verStatus", certifiedInfoBean.getVerStatus());
                                        }
                                    }
                                }

                                // Removing the key on error makes the identity tap fall back to
                                // the certification form.
                                @Override
                                public void onError(int status, String msg) {
                                    PreferenceUtils.remove(getActivity(), "verStatus");
                                }
                            }));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Whether the member still has novice benefits: the vouchers screen's 新人券 tab shows then. */
    private void loadNoviceState() {
        // Runs only from the balance success path, so it never starts without a logged-in balance
        // response.
        addDisposable(RetrofitManager.getInstance().createApi().checkNovice()
                .compose(RxSchedulers.<IsNovice>applySchedulers())
                .subscribeWith(new HttpCallback<IsNovice>() {
                    @Override
                    public void onSuccess(IsNovice data) {
                        // A null response is stored as false.
                        PreferenceUtils.putBoolean(getActivity(), "show_inactivatedvouchers", data != null && data.isNovice);
                    }
                }));
    }

    /**
     * Sends the installed version code and channel, encrypted, and uses the reply only to toggle
     * the red badge on the version row.
     */
    private void checkAppVersion() {
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("versionNo", AppUtils.getVersionCode(getContext()));
        params.put("channelNumber", AppUtils.getChannel(getContext()));
        addDisposable(RetrofitManager.getInstance()
                .createApi()
                .checkAppVersion(RequestEncrypter.encrypt(params.toString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpCallback<UpdateEntity>() {
                    @Override
                    public void onSuccess(UpdateEntity data) {
                        // The badge shows only when the server's code is strictly greater: local
                        // 12 with server 13 shows it, server 12 hides it.
                        if (data != null && data.v_code > AppUtils.getVersionCode(getContext())) {
                            imageCheckVersionRed.setVisibility(View.VISIBLE);
                        } else {
                            imageCheckVersionRed.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int status, String msg) {
                        imageCheckVersionRed.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * Redraws from UserSession alone, with no network access; it is called from onResume and from
     * every balance callback.
     */
    private void refreshUserInfo() {
        if (AppUtils.isLogin()) {
            unloginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            // The balance goes through string concatenation before Float.parseFloat, then
            // PriceFormatter renders it in the given color.
            PriceFormatter.setMoneyText(getContext(), txtAvailableBalance, R.color.color_ff6500, Float.parseFloat(UserSession.UserData.balance + ""));
        } else {
            // When logged out the balance is replaced by a dashed placeholder.
            txtAvailableBalance.setText(" - - - - - -");
            unloginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        }
        // update common info
        if(!TextUtils.isEmpty(UserSession.UserData.nickname)){
            // An empty nickname leaves whatever text the view already had.
            txtLoginName.setText(UserSession.UserData.nickname);
        }
        ImageLoader.load(getActivity(), UserSession.UserData.headIcon, meUserIcon, R.drawable.icon_morentouxiang);

        // The badge reads "x" plus the count, for example "x3" for three coupons, and hides when
        // the list is null or empty.
        if (UserSession.UserData.couponList != null && UserSession.UserData.couponList.size() > 0) {
            vouchersNum.setVisibility(View.VISIBLE);
            vouchersNum.setText(String.format("x%s", UserSession.UserData.couponList.size()));
        } else {
            vouchersNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * One handler for every tappable item on the screen, dispatched by view id.
     */
    @OnClick({R.id.ly_online_service, R.id.img_sign, R.id.txt_my_center,
            R.id.ly_check_version, R.id.img_activity,
            R.id.layout_invite_friends, R.id.image_setting, R.id.unlogin_layout, R.id.me_user_icon, R.id.txt_available_balance, R.id.img_withdraw
            , R.id.img_recharge, R.id.tv_identity, R.id.ll_assets, R.id.ll_Vouchers, R.id.tv_shopping})
    public void onViewClicked(View view) {
        // Taps that ClickUtils counts as too fast after the previous one are dropped for every
        // item.
        if (!ClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.ly_online_service: //在线客服
                    AppUtils.openOnlineService(getContext());
                    UmengUtils.onEvent(getContext(), UmengEnum.ME_ONLINE_SERVICE_CLICK);
                    break;

                case R.id.img_sign: //签到
                    // Actions needing an account run inside the LoginCallback passed to checkLogin
                    // rather than directly.
                    AppUtils.checkLogin(getActivity(), new AppUtils.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            DialogUtils.showSignDialog(getActivity());
                        }
                    });
                    break;

                case R.id.img_activity: {//活动图片
                    // memberId is appended with "&" when the URL already has a query, otherwise
                    // with "?": "page?x=1" becomes "page?x=1&memberId=…".
                    if (activityUrl.contains("?")) {
                        AppUtils.openLink(getActivity(), activityUrl + "&memberId=" + UserSession.UserData.accountId);
                    } else {
                        AppUtils.openLink(getActivity(), activityUrl + "?memberId=" + UserSession.UserData.accountId);
                    }
                    break;
                }

                case R.id.image_setting: {//设置
                    AppUtils.checkLogin(getContext(), new AppUtils.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            // Even when logged in, settings open only while
                            // AppState.configLoaded is true. Otherwise a toast is shown.
                            if (AppState.configLoaded) {
                                openActivity(SettingActivity.class);
                            } else {
                                ToastUtil.show("设置功能暂停使用");
                            }
                        }
                    });
                    // The analytics event sits outside the callback, so it is sent on every
                    // accepted tap whether or not the settings screen opens.
                    UmengUtils.onEvent(getContext(), UmengEnum.ME_SETTING_CLICK);

                    break;
                }
                case R.id.unlogin_layout: {//登录

                    openActivity(LoginActivity.class);
                    break;
                }
                case R.id.me_user_icon: {//用户图标
                    // Opens the full-screen viewer with a one-item list holding the avatar URL,
                    // starting at index 0.
                    Intent intent = new Intent(view.getContext(), FullScreenDisplayActivity.class);
                    Bundle bundle = new Bundle();
                    ArrayList<String> iamges = new ArrayList<>();
                    iamges.clear();
                    iamges.add(UserSession.UserData.headIcon);
                    bundle.putStringArrayList("image_urls", iamges);
                    bundle.putInt("position", 0);
                    intent.putExtras(bundle);
                    // 传递当前图片在屏幕上的位置大小
                    int[] location = new int[2];
                    // The viewer also gets the avatar's on-screen coordinates and its width and
                    // height.
                    view.getLocationOnScreen(location);
                    intent.putExtra("locationX", location[0]);
                    intent.putExtra("locationY", location[1]);

                    intent.putExtra("width", view.getWidth());
                    intent.putExtra("height", view.getHeight());

                    startActivity(intent);
                    break;
                }
                case R.id.img_withdraw: {//提现
                    AppUtils.checkLogin(getContext(), new AppUtils.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            openActivity(WithdrawActivity.class);
                        }
                    });
                    UmengUtils.onEvent(getContext(), UmengEnum.ME_WITHDRAW_CLICK);
                    break;
                }
                case R.id.img_recharge: {//充值
                    AppUtils.checkLogin(getContext(), new AppUtils.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            Bundle b = new Bundle();
                            // The "to_recharge" extra tells RechargeActivity the request came from
                            // this screen.
                            b.putString("to_recharge", "from_myself");
                            openActivity(RechargeActivity.class, b);
                        }
                    });
                    UmengUtils.onEvent(getContext(), UmengEnum.ME_RECHARGE_CLICK);
                    break;
                }
                case R.id.tv_identity: {//认证

                    AppUtils.checkLogin(getActivity(), new AppUtils.LoginCallback() {
                        @Override
                        public void onLoggedIn() {

                            // Reads the status saved by loadCertifiedInfo, defaulting to empty.
                            String verStatus = PreferenceUtils.getString(getActivity(), "verStatus", "");

                            // Only the stored value "0" opens the success screen; an empty,
                            // missing or any other value opens the certification form.
                            if (!TextUtils.isEmpty(verStatus) && verStatus.equals("0")) {

                                openActivity(CertifiedSuccessActivity.class);
                            } else {

                                openActivity(CertifiedActivity.class);
                            }
                        }
                    });
                    break;
                }

                case R.id.ll_assets: {//资产

                    AppUtils.checkLogin(getContext(), new AppUtils.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            openActivity(ProfitLossActivity.class);
                        }
                    });
                    UmengUtils.onEvent(getContext(), UmengEnum.ME_PROFIT_LOSS_CLICK);
                    break;
                }

                case R.id.ll_Vouchers: {//优惠券


                    AppUtils.checkLogin(getContext(), new AppUtils.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            openActivity(VouchersActivity.class);
                        }
                    });

                    UmengUtils.onEvent(getContext(), UmengEnum.ME_VOUCHER_CLICK);
                    break;
                }
                case R.id.tv_shopping:
                    // The account id is encrypted with RequestEncrypter before being placed in the
                    // link's query.
                    AppUtils.openLink(getActivity(), "http://h5.example/hltjmobile/ionic1.0/html/integralmall/integIndexPro.html?params=" + RequestEncrypter.encrypt(UserSession.UserData.accountId));
                    break;
                case R.id.txt_my_center: //我的主页
                    AppUtils.checkLogin(getContext(), new AppUtils.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            Intent in = new Intent(getContext(), OtherDetailActivity.class);
                            // The profile screen is keyed by the session accountId passed as
                            // "accountId".
                            in.putExtra("accountId", UserSession.UserData.accountId);
                            startActivity(in);
                        }
                    });
                    break;
                case R.id.layout_invite_friends: //邀请好友
                    AppUtils.openLink(getContext(), "http://h5.example/hltjmobile/source/html/activity/inviteFriend.html?memberId=" + UserSession.UserData.accountId);
                    break;
                case R.id.ly_check_version: { //应用升级
                    // Passes true to UpdateChecker, unlike the silent badge check in
                    // checkAppVersion.
                    checkVersionUpdate();
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void checkVersionUpdate() {
        UpdateChecker.checkUpdate(getActivity(), true);
    }

    /**
     * Shows the current points from the sign-in info; it has no login check and sends whatever
     * accountId the session holds.
     */
    private void loadCreditScore() {
        JSONObject js = new JSONObject();
        try {
            js.put("memberId", UserSession.UserData.accountId);
            addDisposable(RetrofitManager.getInstance()
                    .createApi()
                    .getSignInfo(RequestEncrypter.encrypt(js.toString()))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<SignBean>() {
                        @Override
                        public void onSuccess(SignBean bean) {
                            // The null check keeps a late response from writing to a view that is
                            // no longer bound.
                            if (mCreditNum != null) {
                                if (bean != null && !TextUtils.isEmpty(bean.currIntegral)) {
                                    mCreditNum.setText(String.format("积分   %s", bean.currIntegral));
                                } else {
                                    // An empty or null response shows "--" in place of the number,
                                    // the same text used on error.
                                    mCreditNum.setText(String.format("积分   %s", "--"));
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (mCreditNum != null) {
                                mCreditNum.setText(String.format("积分   %s", "--"));
                            }
                        }
                    }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message code 39 reloads the credit points and 87 reloads the banner; other codes reach only
     * the superclass handler.
     */
    @Override
    public void onMessage(int what, Bundle result) {
        super.onMessage(what, result);

        switch (what) {
            case 39:
                loadCreditScore();
                break;
            case 87:
                loadActivityBanner();
                break;
            default:
                break;
        }
    }

    /**
     * 调整背景高度
     */
    private void adjustBackgroundHeight() {
        // On API 16 and above the height is computed from measured sizes; older versions just wrap
        // the background's content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layoutTop.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (layoutTop != null) {
                                // The top block's height is read after the first global layout,
                                // when measurement has happened.
                                final int topHeight = layoutTop.getMeasuredHeight();
                                // A pre-draw listener is used so the money block's height is read
                                // once it too has been measured.
                                layoutMoney.getViewTreeObserver().addOnPreDrawListener(
                                        new ViewTreeObserver.OnPreDrawListener() {
                                            @Override
                                            public boolean onPreDraw() {
                                                if (layoutMoney != null) {
                                                    int moneyHeight = layoutMoney.getMeasuredHeight();
                                                    // The gradient reaches halfway into the money block:
                                                    // with money 300 px, top 400 px and 20 dp as 60 px,
                                                    // the height is 150 + 460 = 610 px.
                                                    float gradientHeight =
                                                            (moneyHeight + 0f) / 2f + (topHeight + ClickUtils.dip2px(getContext(), 20.0F));
                                                    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                                                            RelativeLayout.LayoutParams.MATCH_PARENT, (int) gradientHeight
                                                    );
                                                    mBackground.setLayoutParams(layout);
                                                }
                                                // Each listener removes itself after its first run,
                                                // so the resize happens once per registration
                                                // instead of on every frame or layout pass.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                    if (layoutMoney != null && layoutMoney.getViewTreeObserver().isAlive())
                                                        layoutMoney.getViewTreeObserver()
                                                                .removeOnPreDrawListener(this);
                                                }
                                                // Returning true lets the current frame draw.
                                                return true;
                                            }
                                        }
                                );
                                // Removed inside the null check, so this listener stays registered
                                // on any pass where layoutTop is null.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    layoutTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        }
                    }
            );
        } else {
            // Fallback for versions below API 16: full width and wrap-content height.
            RelativeLayout.LayoutParams layout =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mBackground.setLayoutParams(layout);
        }
    }

    /**
     * 加载活动banner
     */
    private void loadActivityBanner() {
        // Requests the banner for seat "5", encrypted; the reply sets both the banner image and
        // the link used by the banner click.
        com.alibaba.fastjson.JSONObject js = new com.alibaba.fastjson.JSONObject();
        js.put("seatId", "5");
        addDisposable(RetrofitManager.getInstance()
                .createApi()
                .getGradeShow(RequestEncrypter.encrypt(js.toJSONString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpCallback<GradeShowBean>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onSuccess(GradeShowBean bean) {
                        // A null bean, like an error, hides the banner and clears the link so a
                        // tap cannot use an old URL.
                        if (bean != null) {
                            // 设置图片
                            if (!TextUtils.isEmpty(bean.images)) {
                                imgActivity.setVisibility(View.VISIBLE);
                                // Glide loads only while the host activity is not destroyed; the
                                // image skips the disk cache and the fade-in.
                                if (!getActivity().isDestroyed() && imgActivity != null) {
                                    Glide.with(getActivity())
                                            .load(bean.images)//指定图片的URL
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
                                            .dontAnimate()//禁用淡入动画
                                            .into(imgActivity);//加载一个图片到ImageView上
                                }
                            } else {
                                imgActivity.setVisibility(View.GONE);
                            }
                            // 设置跳转链接
                            if (!TextUtils.isEmpty(bean.url)) {
                                // A banner with an image but no URL keeps the image visible while
                                // the link is empty.
                                activityUrl = bean.url;
                            } else {
                                activityUrl = "";
                            }
                        } else {
                            imgActivity.setVisibility(View.GONE);
                            activityUrl = "";
                        }
                    }

                    // Failure hides the banner and clears the link, the same as a null response.
                    @Override
                    public void onError(int status, String msg) {
                        imgActivity.setVisibility(View.GONE);
                        activityUrl = "";
                    }
                }));
    }
}
