/*
 * Hosts four bottom tabs in a FragmentHostTabGroup and runs the follow-up work for tab switches
 * and resumes. Each tab change records the index, sets AppState.transactionTabActive and the
 * sign-tip dot, re-requests the config, refreshes the balance on tabs 1 and 3 when an account id
 * is set, then redraws the tab icons and re-requests the floating activity banner. Until
 * AppState.seatDialogShown is true, onResume starts a chain: a server switch opens
 * FundSurveyDialog, the answer is submitted, and a guide image dialog follows. Closing that dialog
 * checks 800-amount coupons with the server and may open an order dialog for an 800-priced product
 * item. Results are kept in shared static state in UserSession.UserData and AppState.
 */
package com.ralbetor.taojin.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.EventSender;
import com.app.commonlibrary.utils.statusbar.StatusBarUtils;
import com.app.commonlibrary.views.tab.BaseTabGroup;
import com.app.commonlibrary.views.tab.FragmentHostTabGroup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.entity.CouponEntity;
import com.ralbetor.taojin.entity.DoingsCouponBean;
import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.entity.GradeShowBean;
import com.ralbetor.taojin.entity.TabImgBean;
import com.ralbetor.taojin.entity.UserBalanceBean;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.ui.bbs.HomeBBSFragment;
import com.ralbetor.taojin.ui.trade.HomeTradeFragment;
import com.ralbetor.taojin.ui.transaction.HomeTransactionFragment;
import com.ralbetor.taojin.ui.usercenter.UserMeFragment;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.DialogUtils;
import com.ralbetor.taojin.util.tools.ImageLoader;
import com.ralbetor.taojin.util.tools.PreferenceUtils;
import com.ralbetor.taojin.views.dialog.FundSurveyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainFragment extends CommonFragment {

    /**
     * Assigned in initViews, so it stays null until onCreateView has run; several onMessage cases
     * check for that.
     */
    private FragmentHostTabGroup tabGroup;
    private ImageView tradeIcon;  //首页icon
    private ImageView transactionIcon; //交易icon
    private ImageView circleIcon; //圈子icon
    private ImageView mineIcon; //我的icon
    /**
     * Visible on every tab except index 2, where onTabChanged hides it.
     */
    private ImageView signTipImage;//签约小红点
    /**
     * Last index reported by the tab change listener; onResume redraws the icons for it. Its
     * default of 0 matches the tab selected in initViews, before the listener exists.
     */
    private int currentTab;
    /**
     * Guard for loadConfig so at most one config request is in flight; both callbacks clear it.
     */
    private boolean requestingConfig;
    /**
     * Holds the remote icon URLs. onResume replaces it from preferences; if that lookup yields
     * null, updateTabIcons uses only the bundled drawables.
     */
    private TabImgBean tabImages = new TabImgBean();
    private ImageView activityImage;
    /**
     * Click target of the activity image. It starts empty and is only ever assigned non-null
     * strings, so the click handler can call contains on it directly.
     */
    private String activityUrl = "";
    private ImageView closeImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params declared in XML are not applied.
        View view = inflater.inflate(R.layout.fragment_main, null);
        // Status bar styling is applied before the views are built; tab switches later change only
        // the text colour.
        StatusBarUtils.setStatusBar(getActivity(), false, true);
        StatusBarUtils.setStatusBarTextDark(true, getActivity());
        initViews(view);
        return view;
    }


    /**
     * Event ids 23, 41, 64 and 70 all select tab 1, 69 selects tab 0, and 87 reloads the banner.
     * Cases 64 and 70 then send 65 and 71 respectively. Ids not listed are passed only to the
     * superclass.
     */
    @Override
    public void onMessage(int id, Bundle data) {
        super.onMessage(id, data);
        switch (id) {
            case 23:
            case 41:
                tabGroup.setCurrentTab(1);
                break;
            case 64:
                if (tabGroup != null) {
                    tabGroup.setCurrentTab(1);
                    EventSender.send(65);
                }
                break;
            case 69:
                if (tabGroup != null) {
                    tabGroup.setCurrentTab(0);
                }
                break;
            case 70:
                if (tabGroup != null) {
                    tabGroup.setCurrentTab(1);
                    EventSender.send(71);
                }
                break;
            case 87://加载活动Banner
                loadActivityBanner();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the activity banner, its close button and the tabs, then attaches the tab listener
     * last.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        // The config request starts here. The listener is attached only after setCurrentTab(0)
        // below, so that first selection does not repeat this call through onTabChanged.
        loadConfig();

        tabGroup = view.findViewById(R.id.main_tabgroup);
        activityImage = view.findViewById(R.id.img_activity);
        // Height of a strip as wide as the screen minus 30dp, at a 330:60 ratio. For example, a
        // 1080px screen at density 3 gives (1080 - 90) * 60 / 330 = 180px.
        int height = (int) ((ClickUtils.getScreenWidth(getActivity()) - ClickUtils.dip2px(getActivity(), 30)) * 60f / 330f);
        // The activity image is a 60dp square, 15dp from the left, that sits height + 53dp above
        // the bottom. At density 3 that is 180 + 159 = 339px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ClickUtils.dip2px(getActivity(), 60), ClickUtils.dip2px(getActivity(), 60));
        layoutParams.bottomMargin = height + ClickUtils.dip2px(getActivity(), 53);
        layoutParams.leftMargin = ClickUtils.dip2px(getActivity(), 15);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        activityImage.setLayoutParams(layoutParams);
        activityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the link already has a query, the member id is joined with '&'; otherwise it
                // starts one with '?'. For example, "page?a=1" becomes "page?a=1&memberId=<id>"
                // and "page" becomes "page?memberId=<id>".
                if (activityUrl.contains("?")) {
//                    活动链接追加memberId
                    AppUtils.openLink(getActivity(), activityUrl + "&memberId=" + UserSession.UserData.accountId);
                } else {
                    AppUtils.openLink(getActivity(), activityUrl + "?memberId=" + UserSession.UserData.accountId);
                }
            }
        });

        closeImage = view.findViewById(R.id.img_close);
        // The close button is a 20dp square. Its 75dp left margin equals 15dp + 60dp, so its left
        // edge lines up with the activity image's right edge.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ClickUtils.dip2px(getActivity(), 20), ClickUtils.dip2px(getActivity(), 20));
        layoutParams2.bottomMargin = ClickUtils.dip2px(getActivity(), 167);
        layoutParams2.leftMargin = ClickUtils.dip2px(getActivity(), 75);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        closeImage.setLayoutParams(layoutParams2);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With this flag false, loadActivityBanner no longer makes either view visible, so
                // the banner stays hidden through later tab switches and resumes.
                AppState.activityBannerEnabled = false;
                activityImage.setVisibility(View.GONE);
                closeImage.setVisibility(View.GONE);
            }
        });

        tradeIcon = view.findViewById(R.id.iv_trade);
        transactionIcon = view.findViewById(R.id.iv_transaction);
        circleIcon = view.findViewById(R.id.iv_niu_circle);
        mineIcon = view.findViewById(R.id.iv_mys);
        signTipImage = view.findViewById(R.id.img_sign_tip);

        // Tabs are added in index order 0 to 3, matching the indexes used by setCurrentTab,
        // onMessage, onTabChanged and updateTabIcons.
        tabGroup.setup(this, 0);
        Bundle args = new Bundle();
        args.putInt("position", 0);
        tabGroup.addTab(HomeTradeFragment.class, args);
        args.putInt("position", 1);
        tabGroup.addTab(HomeTransactionFragment.class, args);
        args.putInt("position", 2);
        tabGroup.addTab(HomeBBSFragment.class, args);
        args.putInt("position", 3);
        tabGroup.addTab(UserMeFragment.class, args);
        // No listener is attached yet, so onTabChanged does not run for this first selection;
        // onResume draws the initial icons instead.
        tabGroup.setCurrentTab(0);
        //选项卡切换监听
        setTabChangeListener();
    }

    /**
     * The index-dependent work lives here, so switches made by the user, by onMessage or by
     * selectTab all go through it.
     */
    private void setTabChangeListener() {
        tabGroup.setOnTabChangeListener(new BaseTabGroup.OnTabChangeListener() {
            @Override
            public void onTabChanged(int index) {
                // Stored so onResume can redraw the icons for the tab that is still selected.
                currentTab = index;
                // Every case calls loadConfig, which requestingConfig deduplicates. Status-bar
                // text is dark on tabs 1 and 2 and light on tabs 0 and 3, and only tab 1 sets
                // transactionTabActive.
                switch (index) {
                    case 0://首页
                        loadConfig();
                        AppState.transactionTabActive = false;
                        signTipImage.setVisibility(View.VISIBLE);

                        StatusBarUtils.setStatusBarTextDark(false, getActivity());
                        break;
                    case 1://交易
                        AppState.transactionTabActive = true;
                        loadConfig();

                        // With no account id there is nothing to fetch, so the balance request is
                        // skipped.
                        if (!TextUtils.isEmpty(UserSession.UserData.accountId)) {
                            loadUserBalance();
                        }
                        signTipImage.setVisibility(View.VISIBLE);
                        StatusBarUtils.setStatusBarTextDark(true, getActivity());
                        break;
                    case 2://圈子
                        loadConfig();
                        AppState.transactionTabActive = false;
                        if (signTipImage != null) {
                            signTipImage.setVisibility(View.GONE);
                        }
                        // Event 35 is sent each time tab 2 becomes current.
                        EventSender.send(35);
                        StatusBarUtils.setStatusBarTextDark(true, getActivity());
                        break;
                    case 3://我的
                        AppState.transactionTabActive = false;

                        if (!TextUtils.isEmpty(UserSession.UserData.accountId)) {
                            loadUserBalance();
                        }

                        loadConfig();
                        signTipImage.setVisibility(View.VISIBLE);
                        StatusBarUtils.setStatusBarTextDark(false, getActivity());
                        break;
                }
                // Runs after the switch for every index. An index outside 0-3 skips the switch but
                // still redraws icons, which leaves them unchanged, and still reloads the banner.
                updateTabIcons(index);
                loadActivityBanner();
            }
        });
    }

    /**
     * Index follows the 0-3 order used in initViews. It must be called only after onCreateView,
     * because tabGroup is assigned there.
     */
    public void selectTab(int index) {
        tabGroup.setCurrentTab(index);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * 用户资金余额请求
     */
    private void loadUserBalance() {
        // Stores the balance and coupons in UserSession.UserData for other screens and for
        // loadCouponOrders. Failures are ignored and leave the previous values in place.
        RetrofitManager.getInstance().createApi()
                .getBalance().compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpCallback<UserBalanceBean>() {
                    @Override
                    public void onSuccess(UserBalanceBean entity) {
                        if (entity != null) {
                            UserSession.UserData.setBalance(entity.getBalance());
                            // A missing or empty coupon list is stored as null, which
                            // loadCouponOrders treats as having no coupons.
                            if (entity.getCoupons() != null && entity.getCoupons().size() > 0) {
                                UserSession.UserData.setCouponList(entity.getCoupons());
                            } else {
                                UserSession.UserData.setCouponList(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
    }


    /**
     * Refreshes icons and banner on every return to this screen and, until the guide dialog has
     * been closed once, restarts the survey chain.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so icon URLs saved to preferences elsewhere take effect without
        // recreating the view.
        tabImages = PreferenceUtils.getObject(getActivity(), "tab_image");
        updateTabIcons(currentTab);
        loadActivityBanner();
        // seatDialogShown becomes true only in the guide dialog's close callback. Until then, each
        // resume asks the server switch again and may show the survey again.
        if (!AppState.seatDialogShown) {
            showFundSurvey();
        }
    }


    /**
     * The first step of the survey chain. The answer goes to submitSurvey, which leads to
     * showSeatImageDialog.
     */
    private void showFundSurvey() {
        RetrofitManager.getInstance().createApi().getOnOffSwitch()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<GradeShowBean>() {
                    @Override
                    public void onSuccess(GradeShowBean gradeShowBean) {
//                        开关开启时弹出调查问卷
                        if (gradeShowBean != null && !TextUtils.isEmpty(gradeShowBean.onoffSwitch) && "1".equals(gradeShowBean.onoffSwitch)) {
                            // The dialog opens only when the switch value is exactly "1". A new
                            // instance is created for each response.
                            final FundSurveyDialog fundSurveyDialog = FundSurveyDialog.newInstance();
                            if (!fundSurveyDialog.isDialogShowing()) {
                                fundSurveyDialog.showIfNotShowing(getFragmentManager());
                            }
                            // The listener is attached after the dialog is shown. Both confirm and
                            // skip submit an answer and then dismiss the dialog.
                            fundSurveyDialog.setSurveyListener(new FundSurveyDialog.OnSurveyListener() {
                                @Override
                                public void onConfirm(String code, String experDes) {
//                                    选择保存
                                    submitSurvey(code, experDes);
                                    // dismissAllowingStateLoss lets the dismissal happen even
                                    // after the host's state has been saved.
                                    if (fundSurveyDialog.isDialogShowing()) {
                                        fundSurveyDialog.dismissAllowingStateLoss();
                                    }
                                }

                                @Override
                                public void onSkip() {
//                                    选择跳过
                                    submitSurvey("0", null);
                                    // Skipping is submitted as code "0" with no description.
                                    if (fundSurveyDialog.isDialogShowing()) {
                                        fundSurveyDialog.dismissAllowingStateLoss();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
    }

    /**
     * Submits the survey answer and, whatever the outcome, continues to the guide image dialog.
     */
    private void submitSurvey(String code, String experDes) {
        // Passing 1 only refreshes the stored balance and coupons. The coupon check runs later,
        // when the guide dialog closes.
        loadBalanceAndCoupons(1);
        JSONObject jsonObject = new JSONObject();
        // The code goes under "experDes" and the description under "experBear". The description
        // key is left out when it is null or empty, so a skip sends only {"experDes":"0"} before
        // encryption.
        jsonObject.put("experDes", code);
        if (!TextUtils.isEmpty(experDes)) {
            jsonObject.put("experBear", experDes);
        }

        addDisposable(RetrofitManager.getInstance()
                .createApi().addNewPlan(RequestEncrypter.encrypt(jsonObject.toJSONString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // The guide dialog follows both success and failure, so a failed
                        // submission does not stop the chain.
                        showSeatImageDialog();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showSeatImageDialog();
                    }
                }));
    }

    /**
     * Requests the advertisement for seat "21" and shows its image as a guide dialog. If the reply
     * has no image or the request fails, seatDialogShown stays false and the chain repeats on the
     * next resume.
     */
    private void showSeatImageDialog() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("seatId", "21");
        addDisposable(RetrofitManager.getInstance().createApi().getGradeAdvertisement(RequestEncrypter.encrypt(jsonObject.toJSONString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpCallback<GradeShowBean>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onSuccess(GradeShowBean gradeShowBean) {
//                        引导图
                        if (gradeShowBean != null && !TextUtils.isEmpty(gradeShowBean.images)) {
                            DialogUtils.showRegisterGuideDialog(getActivity(), gradeShowBean.images, new DialogUtils.GuideCallback() {
                                @Override
                                public void onClose() {
                                    // Set on close, so later resumes skip the survey chain for as
                                    // long as AppState keeps this value.
                                    AppState.seatDialogShown = true;
                                    if (AppUtils.isLogin()) {
                                        loadCouponOrders();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                }));
    }

    /**
     * 加载用户资金余额及优惠券信息
     */
    private void loadBalanceAndCoupons(final int toOpenProduct) {
        // Does nothing when no user is logged in. The request is registered with addDisposable.
        if (AppUtils.isLogin()) {
            addDisposable(RetrofitManager.getInstance().createApi()
                    .getBalance().compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<UserBalanceBean>() {
                        @Override
                        public void onSuccess(UserBalanceBean entity) {
                            if (entity != null) {
                                UserSession.UserData.setBalance(entity.getBalance());
                                if (entity.getCoupons() != null && entity.getCoupons().size() > 0) {
                                    UserSession.UserData.setCouponList(entity.getCoupons());
                                } else {
                                    UserSession.UserData.setCouponList(null);
                                }
                                // 0 chains straight into the coupon check. Any other value, as
                                // used by submitSurvey, only stores the results.
                                if (toOpenProduct == 0) {
                                    loadCouponOrders();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                        }
                    }));
        }
    }

    /**
     * 查询金额为800的优惠券
     */
    private void loadCouponOrders() {
        // Works from the coupon list stored by the balance requests. It sends nothing when that
        // list is null or empty, or when it has no coupon with amount exactly 800.
        if (UserSession.UserData.couponList != null && UserSession.UserData.couponList.size() > 0) {
            List<String> couponList = new ArrayList<>();
            for (CouponEntity c : UserSession.UserData.couponList) {
                // For example, coupons (id 5, 800), (id 6, 500) and (id 9, 800) produce ["5",
                // "9"].
                if (c.getAmount() == 800) {
                    couponList.add(c.getId() + "");
                }
            }
            if (couponList != null && couponList.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("couponList", couponList);
                addDisposable(RetrofitManager.getInstance()
                        .createApi().checkCoupon(RequestEncrypter.encrypt(jsonObject.toString()))
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new HttpCallback<DoingsCouponBean>() {
                            @Override
                            public void onSuccess(DoingsCouponBean doingsCouponBean) {
                                // A non-empty couponId in the reply is the only thing that leads
                                // on to opening a product.
                                if (doingsCouponBean != null && !TextUtils.isEmpty(doingsCouponBean.getCouponId())) {
                                    openCouponProduct(doingsCouponBean.getCouponId());
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) {

                            }
                        }));
            }

        }
    }


    /**
     * 用优惠券打开产品中价格为800的条目
     */
    private void openCouponProduct(String couponId) {
        // Uses the shared product list in AppState. The first product whose delStatus is "1"
        // counts as already opened and is used directly. If there is none, the open-product search
        // starts at id "9".
        List<ETProductEntity> productList = AppState.productList.products;
        if (productList != null && productList.size() > 0) {
            boolean haveOpen = false;
            ETProductEntity etProductEntity = null;
            for (int i = 0; i < productList.size(); i++) {
                // Only the first matching product is used, because the loop breaks on the first
                // match.
                if (productList.get(i) != null && !TextUtils.isEmpty(productList.get(i).delStatus) && TextUtils.equals("1", productList.get(i).delStatus)) {
                    haveOpen = true;
                    etProductEntity = productList.get(i);
                    break;
                }
            }
//            产品均未开通
            if (!haveOpen) {
//                productId=9,10,11,13,12,14
                findOpenProductItem(productList, "9", couponId);
            } else {
                // The opened product needs an id, a name and at least one item before any dialog
                // can be shown. For example, items priced "500" and "800" (id "x") open the order
                // dialog with item "x".
                if (etProductEntity != null && !TextUtils.isEmpty(etProductEntity.id) && !TextUtils.isEmpty(etProductEntity.name)
                        && etProductEntity.items != null && etProductEntity.items.size() > 0) {
                    for (int i = 0; i < etProductEntity.items.size(); i++) {
                        if (!TextUtils.isEmpty(etProductEntity.items.get(i).price)) {
                            if ("800".equals(etProductEntity.items.get(i).price)) {
                                if (!TextUtils.isEmpty(etProductEntity.items.get(i).id)) {
                                    if (AppUtils.isLogin()) {
                                        DialogUtils.showOrderDialog(getActivity(), etProductEntity.name, etProductEntity.id, etProductEntity.items.get(i).id, couponId);
                                    }
                                    // The search stops at the first 800-priced item that has an
                                    // id, even when nobody is logged in and no dialog was shown.
                                    break;
                                }

                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Searches the open products (is_close "0") for productId and shows the order dialog for the
     * first item priced "800" with a non-empty id. If no open product has that id, it retries
     * along the fixed chain 9, 10, 11, 13, 12, 14 and stops after 14. An open match with no such
     * item also ends the search, because matchCount is then above zero.
     */
    private void findOpenProductItem(List<ETProductEntity> productList, String productId, String couponId) {
        // Counts open products whose id equals productId. The fixed chain makes at most six calls
        // in a row.
        int matchCount = 0;
        for (ETProductEntity etProductEntity : productList) {
            // Only products with is_close exactly "0" are considered; others never count as a
            // match.
            if (etProductEntity != null && !TextUtils.isEmpty(etProductEntity.id)
                    && !TextUtils.isEmpty(etProductEntity.is_close) && TextUtils.equals("0", etProductEntity.is_close)) {
                if (TextUtils.equals(productId, etProductEntity.id)) {
//                        需找到product对应item，且800条目
                    matchCount++;
                    // The items null check is part of the loop condition. A product without items
                    // still increases matchCount but shows nothing.
                    for (int i = 0; etProductEntity.items != null && i < etProductEntity.items.size(); i++) {
                        if (!TextUtils.isEmpty(etProductEntity.items.get(i).price)) {
                            if ("800".equals(etProductEntity.items.get(i).price)) {
                                if (!TextUtils.isEmpty(etProductEntity.items.get(i).id)) {
                                    DialogUtils.showOrderDialog(getActivity(), etProductEntity.name, etProductEntity.id, etProductEntity.items.get(i).id, couponId);
                                    return;
                                }

                            }
                        }
                    }
                }
            }
        }
        // For example, if the only open product has id "13", the calls for "9", "10" and "11" each
        // find nothing, and the call for "13" shows that product's 800 item. An id outside the
        // chain, such as "14", ends the search.
        if (matchCount == 0) {
            if (TextUtils.equals("9", productId)) {
                findOpenProductItem(productList, "10", couponId);
            } else if (TextUtils.equals("10", productId)) {
                findOpenProductItem(productList, "11", couponId);
            } else if (TextUtils.equals("11", productId)) {
                findOpenProductItem(productList, "13", couponId);
            } else if (TextUtils.equals("13", productId)) {
                findOpenProductItem(productList, "12", couponId);
            } else if (TextUtils.equals("12", productId)) {
                findOpenProductItem(productList, "14", couponId);
            }
        }
    }

    /**
     * 拉取配置，同一时间只发起一次请求
     */
    private void loadConfig() {
        if (!requestingConfig) {
            requestingConfig = true;
            RetrofitManager.getInstance().createApi().checkHao()
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String entity) {
                            // The flag is cleared in both callbacks so the next tab switch can
                            // request again. Only the outcome is kept, in AppState.configLoaded;
                            // the response body is not read.
                            requestingConfig = false;
                            AppState.configLoaded = true;
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            requestingConfig = false;
                            AppState.configLoaded = false;
                        }
                    });
        }
    }

    private void updateTabIcons(int index) {
        // URLs come in pairs per icon: tabUrl1/2 for the first tab (selected/unselected), 3/4 for
        // the second, 5/6 for the third and 7/8 for the fourth. Only the icon at index gets its
        // selected URL and drawable.
        if (tabImages != null) {
            switch (index) {
                case 0:
                    ImageLoader.load(getActivity(), tabImages.tabUrl1, tradeIcon, R.drawable.home_tab_icon_home_select);
                    ImageLoader.load(getActivity(), tabImages.tabUrl4, transactionIcon, R.drawable.home_tab_icon_money_default);
                    ImageLoader.load(getActivity(), tabImages.tabUrl6, circleIcon, R.drawable.home_tab_icon_bbs_default);
                    ImageLoader.load(getActivity(), tabImages.tabUrl8, mineIcon, R.drawable.home_tab_icon_mine_default);
                    break;
                case 1:
                    ImageLoader.load(getActivity(), tabImages.tabUrl2, tradeIcon, R.drawable.home_tab_icon_home_default);
                    ImageLoader.load(getActivity(), tabImages.tabUrl3, transactionIcon, R.drawable.home_tab_icon_money_select);
                    ImageLoader.load(getActivity(), tabImages.tabUrl6, circleIcon, R.drawable.home_tab_icon_bbs_default);
                    ImageLoader.load(getActivity(), tabImages.tabUrl8, mineIcon, R.drawable.home_tab_icon_mine_default);
                    break;
                case 2:
                    ImageLoader.load(getActivity(), tabImages.tabUrl2, tradeIcon, R.drawable.home_tab_icon_home_default);
                    ImageLoader.load(getActivity(), tabImages.tabUrl4, transactionIcon, R.drawable.home_tab_icon_money_default);
                    ImageLoader.load(getActivity(), tabImages.tabUrl5, circleIcon, R.drawable.home_tab_icon_bbs_select);
                    ImageLoader.load(getActivity(), tabImages.tabUrl8, mineIcon, R.drawable.home_tab_icon_mine_default);
                    break;
                case 3:
                    ImageLoader.load(getActivity(), tabImages.tabUrl2, tradeIcon, R.drawable.home_tab_icon_home_default);
                    ImageLoader.load(getActivity(), tabImages.tabUrl4, transactionIcon, R.drawable.home_tab_icon_money_default);
                    ImageLoader.load(getActivity(), tabImages.tabUrl6, circleIcon, R.drawable.home_tab_icon_bbs_default);
                    ImageLoader.load(getActivity(), tabImages.tabUrl7, mineIcon, R.drawable.home_tab_icon_mine_select);
                    break;
            }
        } else {
            // Without saved tab images, the same selected and unselected drawables are chosen,
            // with no remote URL.
            switch (index) {
                case 0:
                    ImageLoader.load(getActivity(), "", tradeIcon, R.drawable.home_tab_icon_home_select);
                    ImageLoader.load(getActivity(), "", transactionIcon, R.drawable.home_tab_icon_money_default);
                    ImageLoader.load(getActivity(), "", circleIcon, R.drawable.home_tab_icon_bbs_default);
                    ImageLoader.load(getActivity(), "", mineIcon, R.drawable.home_tab_icon_mine_default);
                    break;
                case 1:
                    ImageLoader.load(getActivity(), "", tradeIcon, R.drawable.home_tab_icon_home_default);
                    ImageLoader.load(getActivity(), "", transactionIcon, R.drawable.home_tab_icon_money_select);
                    ImageLoader.load(getActivity(), "", circleIcon, R.drawable.home_tab_icon_bbs_default);
                    ImageLoader.load(getActivity(), "", mineIcon, R.drawable.home_tab_icon_mine_default);
                    break;
                case 2:
                    ImageLoader.load(getActivity(), "", tradeIcon, R.drawable.home_tab_icon_home_default);
                    ImageLoader.load(getActivity(), "", transactionIcon, R.drawable.home_tab_icon_money_default);
                    ImageLoader.load(getActivity(), "", circleIcon, R.drawable.home_tab_icon_bbs_select);
                    ImageLoader.load(getActivity(), "", mineIcon, R.drawable.home_tab_icon_mine_default);
                    break;
                case 3:
                    ImageLoader.load(getActivity(), "", tradeIcon, R.drawable.home_tab_icon_home_default);
                    ImageLoader.load(getActivity(), "", transactionIcon, R.drawable.home_tab_icon_money_default);
                    ImageLoader.load(getActivity(), "", circleIcon, R.drawable.home_tab_icon_bbs_default);
                    ImageLoader.load(getActivity(), "", mineIcon, R.drawable.home_tab_icon_mine_select);
                    break;
            }
        }
    }

    private void loadActivityBanner() {
        JSONObject jsonObject = new JSONObject();
        // Seat "4" identifies the floating banner request. It is called from onMessage, from every
        // tab change and from every resume.
        jsonObject.put("seatId", "4");
        RetrofitManager.getInstance().createApi().getGradeAdvertisement(RequestEncrypter.encrypt(jsonObject.toJSONString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<GradeShowBean>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onSuccess(GradeShowBean gradeShowBean) {
                        if (gradeShowBean != null) {
                            if (!TextUtils.isEmpty(gradeShowBean.images)) {
                                // The image and the close button are shown only while the close
                                // button has not turned activityBannerEnabled off.
                                if (activityImage != null && AppState.activityBannerEnabled) {
                                    activityImage.setVisibility(View.VISIBLE);
                                    // The image load is skipped once the activity is gone or
                                    // destroyed. DiskCacheStrategy.NONE makes Glide skip its disk
                                    // cache for this image.
                                    if (getActivity() != null && !getActivity().isDestroyed() && activityImage != null) {
                                        Glide.with(getActivity())
                                                .load(gradeShowBean.images)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .dontAnimate().into(activityImage);
                                    }
                                }
                                if (closeImage != null && AppState.activityBannerEnabled) {
                                    closeImage.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A reply without an image hides both views, whatever the flag
                                // says.
                                if (activityImage != null) {
                                    activityImage.setVisibility(View.GONE);
                                }
                                if (closeImage != null) {
                                    closeImage.setVisibility(View.GONE);
                                }
                            }
                            // The URL is updated independently of visibility, so it can change
                            // while the banner is hidden by the close flag.
                            if (!TextUtils.isEmpty(gradeShowBean.url)) {
                                activityUrl = gradeShowBean.url;
                            } else {
                                activityUrl = "";
                            }

                        } else {
                            // A null reply clears the banner the same way a failed request does,
                            // below.
                            if (activityImage != null) {
                                activityImage.setVisibility(View.GONE);
                            }
                            if (closeImage != null) {
                                closeImage.setVisibility(View.GONE);
                            }
                            activityUrl = "";
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // On failure both views are hidden and the URL is cleared, so nothing
                        // stale stays clickable.
                        if (activityImage != null) {
                            activityImage.setVisibility(View.GONE);
                        }
                        if (closeImage != null) {
                            closeImage.setVisibility(View.GONE);
                        }
                        activityUrl = "";
                    }
                });
    }
}
