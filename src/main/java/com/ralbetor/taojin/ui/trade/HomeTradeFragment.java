/*
 * Builds and refreshes the trading home screen: a pull-to-refresh list whose header holds an image
 * banner, a paged product grid with three products per page, shortcut entries, an
 * economic-calendar card with a live countdown, and two tabs that host child fragments. The view
 * tree is built once in onCreateView and reused after that. onResume and pull-to-refresh fire
 * independent network loads, and each callback updates only its own views and fields. Product data
 * comes from the network, or from a local cache on failure, into the shared products list, which
 * the grid adapters, item clicks, guide dismissal and the automatic coupon chain all read. That
 * chain runs loadBalance, useCoupons, purchaseCoupon and then purchaseByProductId, each step
 * starting only after the previous request succeeds.
 */
package com.ralbetor.taojin.ui.trade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirPutCallback;
import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.EventSender;
import com.google.gson.reflect.TypeToken;
import com.app.commonlibrary.views.LoadingDialog;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshBase;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.HomeNewestAdapter;
import com.ralbetor.taojin.adapter.HomeProductGridViewAdapter;
import com.ralbetor.taojin.adapter.HomeProductViewPagerAdapter;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.AdvertisementBean;
import com.ralbetor.taojin.entity.CouponEntity;
import com.ralbetor.taojin.entity.DoingsCouponBean;
import com.ralbetor.taojin.entity.ETListResultEntity;
import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.entity.GradeShowBean;
import com.ralbetor.taojin.entity.HomeActivityBean;
import com.ralbetor.taojin.entity.HomeBannerBean;
import com.ralbetor.taojin.entity.HomeCalenderBean;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.entity.UserBalanceBean;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.ui.activity.BBSMessageActivity;
import com.ralbetor.taojin.ui.activity.HeadlineAndNoticeActivity;
import com.ralbetor.taojin.ui.activity.LeaderboardActivity;
import com.ralbetor.taojin.ui.activity.ProfitSquareActivity;
import com.ralbetor.taojin.ui.kline.ProductDetailActivity_K;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.TimeUtils;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.DialogUtils;
import com.ralbetor.taojin.util.tools.ImageLoader;
import com.ralbetor.taojin.util.tools.PreferenceUtils;
import com.ralbetor.taojin.util.tools.UmengUtils;
import com.ralbetor.taojin.util.widget.HomeActivityHelper;
import com.ralbetor.taojin.util.widget.guideview.Guide;
import com.ralbetor.taojin.util.widget.guideview.GuideBuilder;
import com.ralbetor.taojin.util.widget.guideview.GuideComponent;
import com.ralbetor.taojin.views.PopupDialog;
import com.ralbetor.taojin.views.dialog.HomeSubscribeDialog;
import com.ralbetor.taojin.views.mzbanner.MZBannerView;
import com.ralbetor.taojin.views.mzbanner.holder.BannerViewHolderCreator;
import com.ralbetor.taojin.views.mzbanner.holder.BannerViewHolderFactory;
import com.ralbetor.taojin.views.tablayout.CommonTabLayout;
import com.ralbetor.taojin.views.tablayout.base.TabEntity;
import com.ralbetor.taojin.views.tablayout.base.TabItem;
import com.ralbetor.taojin.views.tablayout.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页-交易
 */
public class HomeTradeFragment extends CommonFragment implements View.OnClickListener, MZBannerView.BannerPageClickListener {

    /**
     * Static, so it is shared by every instance: set true when message 52 schedules the newcomer
     * guide, and reset to false only when the guide overlay is dismissed.
     */
    public static boolean guideShowing = false;
    /**
     * Tracks the resumed state between onResume and onPause, so message 19 refreshes the product
     * grid only while the page is in front.
     */
    private boolean isResumed;
    private PullToRefreshListView listView;
    private LinearLayout activityLayout;
    private ImageView activityImage;
    private int tabIndex;                                                   //tab 下标
    private HomeActivityHelper tradeHelper;
    View headerView;
    View footerView;
    CommonTabLayout tabLayout;
    /**
     * Newcomer popup anchored under the tab layout; kept as a field so onPause and the popup's own
     * buttons can dismiss it.
     */
    PopupDialog popupWindow;

    private View rootView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only when none is cached, so when the fragment's view is requested
        // again the same tree comes back and initViews and loadData run once per fragment
        // instance; later refreshes come from onResume and pull-to-refresh.
        if (this.rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_trade, null);
            initViews();
            loadData();
        }
        return this.rootView;
    }

    /**
     * Loads that run once, at view creation: the calendar and the banners, then the grade dialog,
     * but only for a logged-in user while AppState.gradeDialogEnabled is set.
     */
    private void loadData() {
        loadCalendar();
        loadBanners();

        if (AppUtils.isLogin()) {
            if (AppState.gradeDialogEnabled) {
                showGradeDialog();
                AppState.gradeDialogEnabled = true;
            }
        }
    }

    @Override
    public void onMessage(int msgType, Bundle bundle) {
        super.onMessage(msgType, bundle);
        switch (msgType) {
            case 19:
                // currentPage indexes gridAdapters directly, so only the page now on screen is
                // redrawn; the size check guards the time before the first product load has built
                // any adapters.
                if (isResumed && gridAdapters != null && gridAdapters.size() > 0) {
                    //取到当前的gridadapter 通知刷新
                    gridAdapters.get(currentPage).notifyDataSetChanged();
                }
                break;
            case 52:
                guideShowing = true;
                // Posting to the product pager defers showGuide to a later pass of the UI thread's
                // queue, after the message handling in progress has returned.
                productPager.post(new Runnable() {
                    @Override
                    public void run() {
                        showGuide(rootLayout);
                    }
                });
                break;
            case 81:
                // Hides both the bottom spacer in the list footer and the floating activity strip
                // it makes room for; the two are always toggled together.
                bottomView.setVisibility(View.GONE);
                activityLayout.setVisibility(View.GONE);
                break;
            case 20:
                // tradeHelper is created in initBannerViews, so the null check covers messages
                // that arrive before the views exist.
                if (tradeHelper != null) tradeHelper.load(rootView.getContext());
                break;
            case 87:
                // Shows the grade dialog and reloads the banners; code 88 below reloads only the
                // banners.
                showGradeDialog();
                loadBanners();
                break;
            case 88:
                loadBanners();
                break;
            default:
                break;
        }
    }


    //日历hot view
    private TextView calendarTitleView, calendarAffectView;

    /**
     * Order matters here: initBannerViews creates tradeHelper, so it must run before the
     * unconditional tradeHelper.load at the end, and the header and footer must be inflated before
     * they are wired into the list.
     */
    private void initViews() {
        LoadingDialog.setup(false, getActivity());
        listView = rootView.findViewById(R.id.home_trade_listview);

        headerView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.trade_home_header, null);

        footerView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.home_foot, null);
        // Footer inflated with a null parent; setupLoadMore sizes its spacer and wires the
        // load-more link.
        setupLoadMore(footerView);

        //活动图片
        activityLayout = rootView.findViewById(R.id.layout_activity);
        //活动图片
        activityImage = rootView.findViewById(R.id.activity_img);
        // A tap opens activityLink, which loadActivity fills in; when that is empty the tap does
        // nothing.
        activityImage.setOnClickListener(this);
        // The activity strip keeps a 330:60 ratio to its width, which is the screen width less 30
        // dp. On a 1080 px screen at density 3: width 1080 − 90 = 990, height 60 × 990 / 330 = 180
        // px.
        int imageHeight = (int) (60 * (ClickUtils.getScreenWidth(getActivity()) - ClickUtils.dip2px(getActivity(), 30)) / 330f);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ClickUtils.getScreenWidth(getActivity()) - ClickUtils.dip2px(getActivity(), 30), imageHeight);
        // Pinned to the bottom centre of the root, floating over the list; the footer's bottomView
        // has the same height, so the last list rows can scroll clear of it.
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        activityLayout.setLayoutParams(relativeParams);

        //banner
        initBannerViews(headerView);
        //
        initHeaderViews(headerView);

        // onRefreshComplete is called at once, so the pull indicator closes right away instead of
        // waiting; each load below updates its own views when its response arrives.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (null != listView) listView.onRefreshComplete();
                loadMessageCount();
                loadBanners();
                loadProducts();
                if (tradeHelper != null) tradeHelper.load(rootView.getContext());
                loadActivity();
                loadCalendar();
                loadActivityCount();
                // Broadcasts event 6, as onResume does, so other listeners refresh along with this
                // page.
                EventSender.send(6);
            }
        });
        // The pull-to-refresh widget wraps a plain ListView; the header, footer and adapter all go
        // on that inner view.
        ListView lv = listView.getRefreshableView();
        HomeNewestAdapter homeNewestAdapter = new HomeNewestAdapter();
        homeNewestAdapter.setListView(lv);

        // Header and footer are added before setAdapter, which older Android versions require for
        // list headers and footers.
        lv.addHeaderView(headerView);
        lv.addFooterView(footerView);
        lv.setAdapter(homeNewestAdapter);

        // Depends on tradeHelper having been created by initBannerViews earlier in this method.
        tradeHelper.load(rootView.getContext());
    }

    /**
     * Binds the calendar card's views. The card starts hidden and loadCalendar shows it only after
     * a response with at least one entry.
     */
    private void initHeaderViews(final View headerView) {

        calendarTitleView = headerView.findViewById(R.id.tv_content);
        calendarAffectView = headerView.findViewById(R.id.tv_affect);
        advancingValueView = headerView.findViewById(R.id.tv_advancing_value);
        predictedValueView = headerView.findViewById(R.id.tv_predicted_value);
        publishedValueView = headerView.findViewById(R.id.tv_published_value);
        hourView = headerView.findViewById(R.id.tv_house);
        minuteView = headerView.findViewById(R.id.tv_minute);
        secondView = headerView.findViewById(R.id.tv_second);
        subscribeImage = headerView.findViewById(R.id.img_subscribe);
        subscribeImage.setOnClickListener(this);
        countDownLayout = headerView.findViewById(R.id.layout_count_down);
        statusView = headerView.findViewById(R.id.tv_status);
        calendarLayout = headerView.findViewById(R.id.layout_calender);
        calendarLayout.setOnClickListener(this);
        calendarLayout.setVisibility(View.GONE);
    }

    /**
     * Sets up the list footer: a bottom spacer sized like the activity strip, and the load-more
     * link that depends on the selected tab.
     */
    private void setupLoadMore(View footView) {
        bottomView = footView.findViewById(R.id.view_bottom);
        // Same height formula as the activity strip in initViews (width minus 30 dp, scaled by
        // 60/330), but the spacer spans the full screen width.
        int imageHeight = (int) (60 * (ClickUtils.getScreenWidth(getActivity()) - ClickUtils.dip2px(getActivity(), 30)) / 330f);
        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(ClickUtils.getScreenWidth(getActivity()), imageHeight);
        bottomView.setLayoutParams(footerParams);
        // The link follows the selected tab: index 0 opens the profit square list, and any other
        // index opens the headline screen with an extra that asks for its specialist section.
        footView.findViewById(R.id.tv_load_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabIndex == 0) {
                    openActivity(ProfitSquareActivity.class);
                } else {
                    Intent intent = new Intent(getContext(), HeadlineAndNoticeActivity.class);
                    intent.putExtra("to_headline_notice", "to_specialist");
                    startActivity(intent);
                }
            }
        });
    }


    private TextView messageCountView;

    /**
     * Binds the header's top half: message icon and badge, banner, product pager and dots,
     * shortcut entries, the activity helper and the two tabs.
     */
    private void initBannerViews(View headerView) {
        messageCountView = headerView.findViewById(R.id.tv_message_count);

        // The message icon ignores rapid repeat taps and then requires login before it opens the
        // message list.
        headerView.findViewById(R.id.iv_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    AppUtils.checkLogin(getActivity(), new AppUtils.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            openActivity(BBSMessageActivity.class);
                        }
                    });
                }
            }
        });

        //头部banner
        banner = headerView.findViewById(R.id.banner_normal);
        //设置比例
        int bannerHeight = (int) (116 * ClickUtils.getScreenWidth(getActivity()) / 360f);
        // Banner height keeps a 116:360 ratio to the screen width; on a 1080 px screen it is 116 ×
        // 1080 / 360 = 348 px.
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(ClickUtils.getScreenWidth(getActivity()), bannerHeight);
        banner.setLayoutParams(bannerParams);
        banner.setIndicatorVisible(true);
        // Banner taps go to onPageClick on this fragment.
        banner.setBannerPageClickListener(this);

        //交易 view
        productPager = headerView.findViewById(R.id.viewpager);
        dotsLayout = headerView.findViewById(R.id.ll_dot);

        rootLayout = headerView.findViewById(R.id.root);

        // One grid cell is a third of the screen width less 6 dp. The cast applies before the
        // division by 3, so it is integer division: at 1080 px and density 3, (1080 − 18) / 3 =
        // 354.
        int itemHeight = (int) (ClickUtils.getScreenWidth(getActivity()) - ClickUtils.dip2px(getActivity(), 6)) / 3;
        // The pager is one cell tall plus 10 dp of spacing, 354 + 30 = 384 px in the example
        // above, because each page shows a single row of three products.
        RelativeLayout.LayoutParams productParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight + ClickUtils.dip2px(getActivity(), 10));
        productPager.setLayoutParams(productParams);


        //盈利广场、在线客服、新学校、热门活动、积分商城
        headerView.findViewById(R.id.tv_profit_list).setOnClickListener(this);
        headerView.findViewById(R.id.tv_online_service).setOnClickListener(this);
        headerView.findViewById(R.id.tv_new_school).setOnClickListener(this);
        headerView.findViewById(R.id.layout_hot_activity).setOnClickListener(this);
        headerView.findViewById(R.id.tv_credit_shop).setOnClickListener(this);
        activityNumView = headerView.findViewById(R.id.activity_num);

        // The helper takes the header view and is driven by load, resume and pause calls from this
        // fragment.
        tradeHelper = new HomeActivityHelper(headerView);

        tabLayout = headerView.findViewById(R.id.home_common_tab_layout);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only the index is recorded; the footer's load-more link reads it to choose its
                // target.
                tabIndex = position;
            }

            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabUnselect(int position) {
            }
        });
        tabLayout.setIndicatorWidth(ClickUtils.dip2px(getActivity(), 10));
        // Titles and fragments are added in the same order, so tab 0 hosts NewestMessageFragment
        // and tab 1 DealFragment; the newcomer popup relies on index 1 being the second tab.
        ArrayList<TabEntity> list = new ArrayList<>();
        list.add(new TabItem("盈利广场"));
        list.add(new TabItem("交易机会"));
        fragments.add(new NewestMessageFragment());
        fragments.add(new DealFragment());
        // The tab layout switches the child fragments inside the R.id.fragment_container view.
        tabLayout.setTabData(list, getActivity(), R.id.fragment_container, fragments);

        if (tabLayout != null) {
            // The 10 ms delay lets the tab layout be laid out first, since the popup's horizontal
            // offset is computed from its width.
            tabLayout.postDelayed(new Runnable() {
                public void run() {
                    //显示新手引导提示
                    showNewcomerPopup(tabLayout);
                }
            }, 10);
        }
    }

    private RelativeLayout rootLayout;
    /**
     * Child fragments for the two tabs, filled once in initBannerViews in tab order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onPageClick(View view, int position) {
        if (bannerList != null && bannerList.get(position) != null && !TextUtils.isEmpty(bannerList.get(position).url)) {
            if (bannerList.get(position).url.contains("?")) {
                AppUtils.openLink(getActivity(), bannerList.get(position).url + "&memberId=" + UserSession.UserData.accountId);
            } else {
                AppUtils.openLink(getActivity(), bannerList.get(position).url + "?memberId=" + UserSession.UserData.accountId);
            }
            UmengUtils.onEvent(getActivity(), UmengEnum.HOME_BANNER_CLICK);
        }
    }

    //交易 view
    private List<View> gridViews = new ArrayList<>();
    private ViewPager productPager;
    private LinearLayout dotsLayout;
    /**
     * Pages needed for the current products at pageSize per page; setupDots creates one dot for
     * each.
     */
    private int pageCount;
    private int pageSize = 3;
    /**
     * Page shown in the pager; the page listener updates it, and it is used for the clicked item's
     * index, the selected dot and message 19's refresh.
     */
    private int currentPage = 0;
    /**
     * Shared product list, replaced on each non-empty load and read by the grid click handler, the
     * guide dismissal and the coupon chain.
     */
    private List<ETProductEntity> products = new ArrayList<>();
    /**
     * One adapter per page, in page order, each given its page index and pageSize so that it shows
     * its own slice of products.
     */
    private List<HomeProductGridViewAdapter> gridAdapters = new ArrayList<>();

    /**
     * Fetches the product list. On success the result becomes the current list and is cached; on
     * failure the cached copy, if there is one, is shown instead.
     */
    private void loadProducts() {
        addDisposable(RetrofitManager.getInstance().createApi().getEtList().compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<ETListResultEntity>() {
            @Override
            public void onSuccess(ETListResultEntity result) {
                // An empty or missing list is ignored, so the products already on screen stay as
                // they were.
                if (result != null && result.products != null && result.products.size() > 0) {
                    AppState.productList = result;
                    products = result.products;
                    // Type 1 marks network data, which is the only kind allowed to start the
                    // automatic coupon check in showProducts.
                    showProducts(1);
                    cacheProducts(result);                //缓存 合约列表
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // The error is shown first, and then the last cached list is tried as a fallback.
                ToastUtil.show(error);
                try {
                    if (Reservoir.contains("reservoir_key_products")) {
                        // Reads the list back through listType, the Gson type token for
                        // ETListResultEntity.
                        AppState.productList = Reservoir.get("reservoir_key_products", listType);
                        if (AppState.productList != null && AppState.productList.products != null && AppState.productList.products.size() > 0) {
                            products = AppState.productList.products;
                            // Type 0 marks cached data, so the coupon check is skipped for this
                            // list.
                            showProducts(0);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }));
    }
    /**
     * Generic type handed to Reservoir so that the cached JSON is read back as an
     * ETListResultEntity.
     */
    Type listType = new TypeToken<ETListResultEntity>() {}.getType();

    private void cacheProducts(final ETListResultEntity result){
        // The write runs asynchronously and both callbacks are empty, so a failed write leaves the
        // previous cached list for the next network failure to fall back on.
        Reservoir.putAsync("reservoir_key_products", result, new ReservoirPutCallback() {
            @Override
            public void onSuccess() {//缓存成功
            }
            @Override
            public void onFailure(Exception e) { //缓存失败
            }
        });
    }


    /**
     * type： 0：缓存数据，1：网络数据
     * **/
    private void showProducts(int type) {
        // Does nothing until the pager exists and there is at least one product.
        if (products != null && products.size() > 0 && null != productPager) {
            //计算页数
            // Rounded up so a partial last page still gets a page. For example, 7 products / 3
            // gives 2.33, which becomes 3 pages.
            pageCount = (int) Math.ceil(products.size() * 1.0 / pageSize);
            // Once adapters exist, each just receives the new list, and the page views built on
            // the first call are reused.
            if (gridAdapters != null && gridAdapters.size() > 0) {
                for (HomeProductGridViewAdapter adapter : gridAdapters) {
                    if (null != adapter)
                        adapter.setProducts(products);
                }
            } else {
                // Each page gets its own inflated GridView and adapter, and the click listener is
                // attached per page.
                for (int i = 0; i < pageCount; i++) {
                    //每个页面都是inflate出一个新实例
                    GridView gridView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.home_product_gridview, null);
                    final HomeProductGridViewAdapter adapter = new HomeProductGridViewAdapter(getActivity(), products, i, pageSize);
                    gridAdapters.add(adapter);
                    gridView.setAdapter(adapter);
                    gridViews.add(gridView);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (!ClickUtils.isFastClick()) {
                                // Maps a cell on the current page to its index in products: on
                                // page 1, cell 2 is 2 + 1 × 3 = 5.
                                int itemIndex = position + currentPage * pageSize;
                                UmengUtils.onEvent(getContext(), UmengEnum.HOME_PRODUCT_CLICK, products.get(itemIndex).name);
                                Bundle bundle = new Bundle();
                                bundle.putString("product_id", products.get(itemIndex).id);
                                openActivity(ProductDetailActivity_K.class, bundle);
                            }
                        }
                    });
                }
            }
            // A fresh pager adapter is set on each call over the same gridViews list, so the pager
            // re-reads its pages.
            productPager.setAdapter(new HomeProductViewPagerAdapter(gridViews));
            setupDots();

            // The automatic coupon check runs only for network data, only while AppState says no
            // coupon has been received yet, and only when coupon push is enabled.
            if (!AppState.isCouponReceived && type != 0 && AppState.isCouponPush) {
                // Stored recharge marker, read with an empty-string default when nothing has been
                // saved.
                String is_recharge = PreferenceUtils.get(getActivity(), "is_recharge", "");
                // The check also requires the stored "is_recharge" value to be empty or different
                // from AppState.recharged.
                if (TextUtils.isEmpty(is_recharge) || (!TextUtils.isEmpty(is_recharge) && !TextUtils.equals(is_recharge, AppState.recharged))) {
                    //查询优惠券
                    loadBalance(0);
                }
            }
        }
    }

    /**
     * Rebuilds the page dots from pageCount, marks the current page's dot and keeps the marking in
     * step as the user swipes.
     */
    private void setupDots() {
        dotsLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            //每个页面都inflate一个dot的layout出来
            View dot = LayoutInflater.from(rootView.getContext()).inflate(R.layout.dot, null);
            dotsLayout.addView(dot);
        }
        //选中当前页的dot
        View curDot = dotsLayout.getChildAt(currentPage);
        // Only the current page's dot is switched to the selected drawable; the others keep the
        // layout's default background.
        curDot.findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);

        productPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //重置上一个dot
                View preDot = dotsLayout.getChildAt(currentPage);
                preDot.findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_normal);
                //选中当前dot
                View curDot = dotsLayout.getChildAt(position);
                curDot.findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Returns the pager to the page that was showing before the rebuild.
        productPager.setCurrentItem(currentPage);
    }

    //banner view
    private MZBannerView<HomeBannerBean> banner;
    private List<HomeBannerBean> bannerList = new ArrayList<>();

    /**
     * Loads the banner images and either starts the carousel or hides the banner when none come
     * back or the request fails.
     */
    private void loadBanners() {
        JSONObject object = new JSONObject();
        try {
            // The request body is the JSON object with "position" set to "1", encrypted before it
            // is sent.
            object.put("position", "1");
            addDisposable(RetrofitManager.getInstance().createApi().getBannerList(RequestEncrypter.encrypt(object.toString())).compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<List<HomeBannerBean>>() {
                @Override
                public void onSuccess(List<HomeBannerBean> homeBannerBeans) {
                    if (homeBannerBeans != null && homeBannerBeans.size() > 0) {
                        // The list is reversed before it is shown, so the server's last item
                        // appears first.
                        Collections.reverse(homeBannerBeans);
                        banner.setVisibility(View.VISIBLE);
                        // bannerList is cleared and refilled rather than replaced, since
                        // onPageClick reads the same list object by position.
                        bannerList.clear();
                        bannerList.addAll(homeBannerBeans);
                        banner.setPages(bannerList, new BannerViewHolderFactory() {
                            @Override
                            public BannerViewHolderCreator createViewHolder() {
                                return createHolder();
                            }

                            // Returns a new holder on each call, because each holder keeps the
                            // image view of the single page it created.
                            public BannerHolder createHolder() {
                                return new BannerHolder();
                            }
                        });
                        banner.start();
                    } else {
                        banner.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int code, String error) {
                    banner.setVisibility(View.GONE);
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (banner != null) banner.start();
        // Closes any pull indicator left open from before the pause.
        if (null != listView) listView.onRefreshComplete();

        // With no account id the activity views are hidden and the registration advert is
        // requested; closing that dialog shows them again.
        if (TextUtils.isEmpty(UserSession.UserData.accountId)) {
            activityLayout.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            loadAdvertisement();
        }

        // Analytics page tracking, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("HomeTradeFragment");
        loadProducts();
        loadActivityCount();
        loadMessageCount();
        loadCalendar();
        if (tradeHelper != null) {
            // The helper is resumed before load, matching the pause call in onPause.
            tradeHelper.resume();
            tradeHelper.load(rootView.getContext());
        }
        loadActivity();

        // For a logged-in user the strip and spacer are shown here, but loadActivity's later
        // callback hides them again when no activity image comes back.
        if (AppUtils.isLogin()) {
            bottomView.setVisibility(View.VISIBLE);
            activityLayout.setVisibility(View.VISIBLE);
        }

        EventSender.send(6);
    }

    /**
     * 获取广告位的推广图片
     */
    private void loadAdvertisement() {
        // Asks for ad seat "11" with an encrypted JSON body; the dialog appears only for a
        // complete response.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("seatId", "11");
            String params = RequestEncrypter.encrypt(jsonObject.toString());
            addDisposable(RetrofitManager.getInstance().createApi().getAdvertisement(params).compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<AdvertisementBean>() {

                @Override
                public void onSuccess(AdvertisementBean advertisementBean) {

                    // All three fields must be non-empty and status must equal "0"; anything else
                    // shows nothing and leaves the activity views as they are.
                    if (advertisementBean != null && !TextUtils.isEmpty(advertisementBean.images) && !TextUtils.isEmpty(advertisementBean.url)
                            && !TextUtils.isEmpty(advertisementBean.status) && "0".equals(advertisementBean.status)) {

                        DialogUtils.showRegisterGuideDialog(getActivity(), advertisementBean.images, new DialogUtils.GuideCallback() {
                            @Override
                            public void onClose() {
                                // Closing the dialog brings back the activity strip and spacer
                                // that onResume hid for a logged-out user.
                                bottomView.setVisibility(View.VISIBLE);
                                activityLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int code, String error) {

                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Spacer at the bottom of the list footer, toggled together with the activity image and sized
     * to match it.
     */
    private View bottomView;
    /**
     * Target of the activity image tap; reset to empty whenever loadActivity gets no link, so a
     * stale link is never opened.
     */
    private String activityLink = "";

    private void loadActivity() {

        // The HashMap is sized for its single entry; type "1" is the only query parameter.
        Map<String, String> params = new HashMap<>(1);
        try {
            params.put("type", "1");
            addDisposable(RetrofitManager.getInstance().createApi().getActivityDetail(params).compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<HomeActivityBean>() {
                @Override
                public void onSuccess(HomeActivityBean bean) {
                    if (bean != null) {
                        // ext holds the activity image URL; when it is present the image and the
                        // spacer are shown together, and when it is empty both are hidden.
                        if (!TextUtils.isEmpty(bean.ext)) {
                            activityImage.setVisibility(View.VISIBLE);
                            bottomView.setVisibility(View.VISIBLE);
                            ImageLoader.load(getActivity(), bean.ext, activityImage, R.drawable.default_img);
                        } else {
                            bottomView.setVisibility(View.GONE);
                            activityImage.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(bean.link)) {
                            activityLink = bean.link;
                        } else {
                            activityLink = "";
                        }
                    } else {
                        activityLink = "";
                        bottomView.setVisibility(View.GONE);
                        activityImage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failed request hides the image and clears the link, the same as an empty
                    // response.
                    activityLink = "";
                    bottomView.setVisibility(View.GONE);
                    activityImage.setVisibility(View.GONE);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Stops everything onResume started: analytics page tracking, the helper, banner autoplay,
        // the popup and the countdown.
        super.onPause();
        MobclickAgent.onPageEnd("HomeTradeFragment");
        isResumed = false;
        tradeHelper.pause();
        if (banner != null) banner.pause();
        // An open newcomer popup is dismissed; it does not return, because the "guide_one" flag
        // was stored when it was shown.
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        // The calendar countdown stops too; onResume reloads the calendar, which starts it again.
        cancelCountDown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    //变量
    private LinearLayout calendarLayout;
    private TextView statusView;
    private LinearLayout countDownLayout;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private TextView predictedValueView;
    private TextView publishedValueView;
    private TextView advancingValueView;
    private ImageView subscribeImage;
    /**
     * Subscription state from the calendar response: "0" means not subscribed, any other non-empty
     * value means subscribed, and it stays empty until the first response.
     */
    private String subscribeStatus = "";
    /**
     * Holds at most one timer, the calendar countdown; showCalendar allocates the array and
     * cancelCountDown clears it.
     */
    private CountDownTimer[] countDownTimers;
    private TextView activityNumView;
    /**
     * Set by showCalendar from the entry's url or from a dated fallback address; the calendar card
     * tap opens it in the browser.
     */
    private String calendarUrl = "";


    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.activity_img:
                    if (!TextUtils.isEmpty(activityLink)) {
                        if (activityLink.contains("?")) {
                            // Same memberId joining as onPageClick: "&" when the link already has
                            // a query, "?" otherwise.
                            AppUtils.openLink(getActivity(), activityLink + "&memberId=" + UserSession.UserData.accountId);
                        } else {
                            AppUtils.openLink(getActivity(), activityLink + "?memberId=" + UserSession.UserData.accountId);
                        }

                    }
                    break;
                case R.id.tv_new_school:            //新手学校
                    AppUtils.openLink(getContext(), "http://h5.app.example/mobile/ionic1.0/html/novschool/index.html?memberId=" + UserSession.UserData.accountId);
                    UmengUtils.onEvent(getContext(), UmengEnum.HOME_SCHOOL_CLICK);
                    break;
                case R.id.layout_hot_activity:          //热门活动
                    // Reports the tap to the server without waiting for it; the result is ignored
                    // and the list page opens either way.
                    recordActivityClick();
                    String url = "";
                    // A logged-in user's account id is appended; a logged-out user gets an empty
                    // memberId value.
                    if (AppUtils.isLogin()) {
                        url = "http://h5.app.example/mobile/source/html/activity/list.html?memberId=" + UserSession.UserData.accountId;
                    } else {
                        url = "http://h5.app.example/mobile/source/html/activity/list.html?memberId=";
                    }
                    AppUtils.openLink(getContext(), url);
                    UmengUtils.onEvent(getContext(), UmengEnum.HOME_HOT_ACTIVITY_CLICK);
                    break;
                case R.id.tv_online_service:            //在线客服
                    UmengUtils.onEvent(getContext(), UmengEnum.HOME_ONLINE_SERVICE);
                    AppUtils.openOnlineService(getContext());
                    break;
                case R.id.tv_profit_list:              //排行榜
                    openActivity(LeaderboardActivity.class);
                    break;
                case R.id.tv_credit_shop:               //积分商城
                    // The account id is passed encrypted, as the value of the params query
                    // parameter.
                    AppUtils.openLink(getActivity(), "http://h5.app.example/mobile/ionic1.0/html/integralmall/integIndexPro.html?" + "params=" + RequestEncrypter.encrypt(UserSession.UserData.accountId));
                    break;
                case R.id.layout_calender:
                    // Nothing happens until showCalendar has set calendarUrl.
                    if (!TextUtils.isEmpty(calendarUrl)) {
                        AppUtils.openBrowser(getActivity(), calendarUrl);
                    }
                    break;
                case R.id.img_subscribe:
                    // After login the tap is ignored while subscribeStatus is empty. Otherwise the
                    // image is disabled until the request's callback enables it again, which
                    // blocks duplicate requests; "0" subscribes and any other value unsubscribes.
                    AppUtils.checkLogin(getActivity(), new AppUtils.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            if (!TextUtils.isEmpty(subscribeStatus)) {
                                subscribeImage.setEnabled(false);
                                if ("0".equals(subscribeStatus)) {
                                    subscribe();
                                } else {
                                    unsubscribe();
                                }
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    //查询消息数量
    private void loadMessageCount() {

        // The request body carries the account id as "myId", encrypted; the badge is shown only
        // for a count above zero and is hidden on failure.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("myId", UserSession.UserData.accountId);
            addDisposable(RetrofitManager.getInstance().createApi().getUnreadNewsCount(RequestEncrypter.encrypt(jsonObject.toString())).compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<Integer>() {
                @Override
                public void onSuccess(Integer count) {
                    if (messageCountView != null) {
                        if (count > 0) {
                            messageCountView.setVisibility(View.VISIBLE);
                        } else {
                            messageCountView.setVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void onFailure(int code, String error) {
                    if (messageCountView != null) {
                        messageCountView.setVisibility(View.GONE);
                    }
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //新手指引
    public void showGuide(final View target) {//注册成功后进行新手引导
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on first use so the overlay shows once;
                // removeOnGlobalLayoutListener exists from API 16, and older versions use the
                // older method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                showGuideOverlay(target);
            }
        });
    }

    //新手引导
    private void showGuideOverlay(View view) {
        // Configures a dimmed overlay that highlights the target with rounded corners and no
        // padding, and that cannot be dismissed by touching outside it.
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view)
                .setAlpha(150)
                .setHighlightCorner(20)
                .setHighlightPadding(0).setOverlayTarget(false).setOutsideTouchable(false);

        builder.setListener(new GuideBuilder.GuideListener() {
            @Override
            public void onShown() {
                UmengUtils.onEvent(getActivity(), UmengEnum.REGISTER_SUCCESS_GUIDE_01);
            }

            @Override
            public void onDismiss() {
                // Dismissing the guide opens the detail page for product "9" with a flag asking
                // that page to continue the registration guide, but only once products have
                // loaded.
                if (products != null && products.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("product_id", "9");
                    bundle.putBoolean("register_show_guide", true);
                    openActivity(ProductDetailActivity_K.class, bundle);
                }
                // Cleared on every dismissal, whether or not the detail page was opened.
                guideShowing = false;
            }
        });
        builder.addComponent(new GuideComponent(1));
        Guide guide = builder.createGuide();  //返回新的GUIDE
        guide.setCheckLocation(false);
        guide.show(getActivity());
    }


    private List<HomeCalenderBean.FinancialListBean> financialList = new ArrayList<>();

    /**
     * Loads the calendar. Each response updates the subscribe icon and either shows the first
     * entry or cancels the countdown when the list is empty.
     */
    public void loadCalendar() {
        addDisposable(RetrofitManager.getInstance().createApi().getFinancialList().compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<HomeCalenderBean>() {
            @Override
            public void onSuccess(HomeCalenderBean homeCalenderBean) {

                if (homeCalenderBean != null && !TextUtils.isEmpty(homeCalenderBean.isSubscribe)) {
                    // The status is stored only when the response carries one, so the subscribe
                    // tap stays inactive until the first response that does.
                    subscribeStatus = homeCalenderBean.isSubscribe;
                    if ("0".equals(homeCalenderBean.isSubscribe)) {
                        subscribeImage.setImageResource(R.drawable.icon_add_subscribe);
                    } else {
                        subscribeImage.setImageResource(R.drawable.icon_subscribe);
                    }
                }

                if (homeCalenderBean != null && homeCalenderBean.financialList != null && homeCalenderBean.financialList.size() > 0) {
                    financialList.addAll(homeCalenderBean.financialList);
                    // The card becomes visible only when at least one entry arrived; showCalendar
                    // then draws entry 0.
                    if (calendarLayout != null) calendarLayout.setVisibility(View.VISIBLE);
                    showCalendar(homeCalenderBean.financialList);
                } else {
                    cancelCountDown();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed request hides the card; any countdown already running keeps its timer.
                if (calendarLayout != null) calendarLayout.setVisibility(View.GONE);
            }
        }));
    }


    /**
     * Draws the first calendar entry into the card and, while it is unpublished, starts a
     * one-second countdown to its release.
     */
    private void showCalendar(List<HomeCalenderBean.FinancialListBean> financialList) {
        // Any running timer is cancelled first, so each reload replaces the countdown and no more
        // than one timer ticks at a time.
        cancelCountDown();

        if (financialList == null || financialList.size() <= 0) return;

        countDownTimers = new CountDownTimer[1];
        HomeCalenderBean.FinancialListBean financialListBean = financialList.get(0);
        if (financialListBean != null) {
            if (!TextUtils.isEmpty(financialListBean.title)) {
                calendarTitleView.setText(financialListBean.title);
            } else {
                calendarTitleView.setText(" ");
            }

            // Without an entry URL, a fallback address is built with today's date in yyyyMMdd
            // form, for example 20240305.
            if (!TextUtils.isEmpty(financialListBean.url)) {
                calendarUrl = financialListBean.url;
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                String time = format.format(new Date(System.currentTimeMillis()));
                calendarUrl = "https://rili-d.jin10.com/open.php/" + time;
            }

            //advancing value
            if (!TextUtils.isEmpty(financialListBean.previous)) {
                // When the unit contains "%", a percent sign is appended through "%%": a previous
                // value of "3.5" shows as "前值：3.5%".
                if (!TextUtils.isEmpty(financialListBean.unit) && financialListBean.unit.contains("%")) {
                    advancingValueView.setText(String.format("前值：%s%%", financialListBean.previous));
                } else {
                    advancingValueView.setText(String.format("前值：%s", financialListBean.previous));
                }
            } else {
                advancingValueView.setText("前值：--");
            }
            //predicted value
            if (!TextUtils.isEmpty(financialListBean.consensus)) {

                // A consensus containing "--" is a placeholder, so it is shown as it is without
                // the unit.
                if (!financialListBean.consensus.contains("--")) {
                    if (!TextUtils.isEmpty(financialListBean.unit) && financialListBean.unit.contains("%")) {
                        predictedValueView.setText(String.format("预测：%s%%", financialListBean.consensus));
                    } else {
                        predictedValueView.setText(String.format("预测：%s", financialListBean.consensus));
                    }
                } else {
                    predictedValueView.setText(String.format("预测：%s", financialListBean.consensus));
                }

            } else {
                predictedValueView.setText("--");
            }
            //published value
            if (!TextUtils.isEmpty(financialListBean.actual)) {
                if (!TextUtils.isEmpty(financialListBean.unit) && financialListBean.unit.contains("%")) {
                    publishedValueView.setText(String.format("公布：%s%%", financialListBean.actual));
                } else {
                    publishedValueView.setText(String.format("公布：%s", financialListBean.actual));
                }
            } else {
                publishedValueView.setText("公布：--");
            }


            if (!TextUtils.isEmpty(financialListBean.status_name)) {
                // An unpublished entry shows the countdown row with a grey "未公布" label; any other
                // status is treated as published.
                if (financialListBean.status_name.contains("未公布")) {
                    statusView.setText("公布倒计时");
                    calendarAffectView.setText("未公布");
                    calendarAffectView.setTextColor(Color.parseColor("#333333"));
                    calendarAffectView.setBackgroundResource(R.drawable.shape_f6f6f6_13dp);
                    if (!countDownLayout.isShown()) {
                        countDownLayout.setVisibility(View.VISIBLE);
                    }
                    // countDown is in seconds; when it is zero or negative no timer starts and the
                    // countdown row keeps whatever digits it showed before.
                    if (financialListBean.countDown > 0) {
                        // Runs for countDown × 1000 ms with a tick every 1000 ms, so 3725 seconds
                        // counts down from about 01:02:05.
                        countDownTimers[0] = new CountDownTimer(financialListBean.countDown * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                                // Splits the remaining time into fields: 3725 s gives hour 3725 /
                                // 3600 = 1, minutes (3725 − 3600) / 60 = 2 and seconds 125 % 60 =
                                // 5.
                                int totalSeconds = (int) (millisUntilFinished / 1000);
                                int hour = totalSeconds / 3600;
                                // Single-digit values get a leading "0", so 1, 2 and 5 display as
                                // "01", "02" and "05"; values of 100 hours or more keep all their
                                // digits.
                                hourView.setText(String.valueOf(String.valueOf(hour).length() == 1 ? ("0" + hour) : hour));
                                int minutes = (totalSeconds - 3600 * hour) / 60;
                                minuteView.setText(String.valueOf(String.valueOf(minutes).length() == 1 ? ("0" + minutes) : minutes));
                                int seconds = (totalSeconds - 3600 * hour) % 60;
                                secondView.setText(String.valueOf(String.valueOf(seconds).length() == 1 ? ("0" + seconds) : seconds));

                                //每300秒刷新一次
                                if (minutes % 5 == 0 && seconds == 0) {
                                    // Reloads at every five-minute mark of the remaining time,
                                    // such as 00:15:00, and also on whole hours, since hours are
                                    // not checked. The reload goes through showCalendar, which
                                    // cancels this timer and starts a new one from the server's
                                    // countDown.
                                    loadCalendar();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // At zero the fields are shown as "00" and the calendar reloads to
                                // fetch the published result.
                                hourView.setText("00");
                                minuteView.setText("00");
                                secondView.setText("00");
                                loadCalendar();
                                this.cancel();
                            }
                        };
                        countDownTimers[0].start();
                    } else {
                        if (countDownTimers[0] != null) {
                            countDownTimers[0].cancel();
                            countDownTimers[0] = null;
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(financialListBean.publictime)) {
                        // The published time, when present, is shown after the label.
                        statusView.setText(String.format("已公布:  %s", financialListBean.publictime));
                    } else {
                        statusView.setText("已公布");
                    }

                    //利多   利空  影响较小
                    if (financialListBean.status_name.contains("利多")) {
                        // The three labels are checked one after another, not as alternatives, so
                        // a status containing none of them keeps the label text and style from the
                        // previous drawing.
                        calendarAffectView.setText(financialListBean.status_name + "   金银");
                        calendarAffectView.setTextColor(Color.parseColor("#FFFFFF"));
                        calendarAffectView.setBackgroundResource(R.drawable.shape_f74f54_13dp);
                    }
                    if (financialListBean.status_name.contains("利空")) {
                        calendarAffectView.setText(financialListBean.status_name + "   金银");
                        calendarAffectView.setTextColor(Color.parseColor("#FFFFFF"));
                        calendarAffectView.setBackgroundResource(R.drawable.shape_0cb46a_13dp);
                    }
                    if (financialListBean.status_name.contains("影响较小")) {
                        calendarAffectView.setText(financialListBean.status_name);
                        calendarAffectView.setTextColor(Color.parseColor("#333333"));
                        calendarAffectView.setBackgroundResource(R.drawable.shape_f6f6f6_13dp);
                    }
                    // A published entry needs no countdown, so the row is hidden and its timer
                    // cancelled.
                    countDownLayout.setVisibility(View.GONE);
                    if (countDownTimers[0] != null) {
                        countDownTimers[0].cancel();
                        countDownTimers[0] = null;
                    }
                }
            }
        }
    }

    private void cancelCountDown() {
        // Copes with a null or empty array, so onPause and loadCalendar can call it at any time;
        // afterwards the array is null and showCalendar allocates a new one.
        if (null != countDownTimers && countDownTimers.length > 0) {
            for (int i = 0; i < countDownTimers.length; i++) {
                if (null != countDownTimers[i]) {
                    countDownTimers[i].cancel();
                    countDownTimers[i] = null;
                }
            }
            countDownTimers = null;
        }
    }

    private void subscribe() {
        // On success the status is "1" and the icon shows subscribed; either way the image is
        // enabled again for the next tap.
        addDisposable(RetrofitManager.getInstance().createApi().subscribe().compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                subscribeStatus = "1";
                subscribeImage.setEnabled(true);
                subscribeImage.setImageResource(R.drawable.icon_subscribe);
                // The confirmation dialog goes through the child fragment manager and is added
                // only if it is not already showing.
                HomeSubscribeDialog.newInstance().showIfNotShowing(getChildFragmentManager());
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.show(msg);
                subscribeImage.setEnabled(true);
            }
        }));
    }

    //取消订阅
    private void unsubscribe() {
        // On success the status returns to "0" and the icon to add-subscribe; on failure only the
        // server message is shown and the state stays as it was.
        addDisposable(RetrofitManager.getInstance().createApi().cancelSubscribe().compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                subscribeStatus = "0";
                subscribeImage.setImageResource(R.drawable.icon_add_subscribe);
                ToastUtil.show("取消订阅成功");
                subscribeImage.setEnabled(true);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.show(msg);
                subscribeImage.setEnabled(true);
            }
        }));
    }


    private void recordActivityClick() {
        // Reports the hot-activity tap; both callbacks are empty, so the response has no effect on
        // the screen.
        addDisposable(RetrofitManager.getInstance().createApi().checkActivityTime().compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }));
    }

    private void loadActivityCount() {
        // The count comes back as a string: empty or "0" hides the badge, and any other value is
        // shown as it is.
        addDisposable(RetrofitManager.getInstance().createApi().getActivityNum().compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<String>() {
            @Override
            public void onSuccess(String count) {
                if (null != activityNumView) {
                    if (!TextUtils.isEmpty(count)) {
                        if ("0".equals(count)) {
                            activityNumView.setVisibility(View.GONE);
                        } else {
                            activityNumView.setVisibility(View.VISIBLE);
                            activityNumView.setText(count);
                        }
                    } else {
                        activityNumView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                activityNumView.setVisibility(View.GONE);
            }
        }));
    }

    //---------------------查询优惠券-------------------------

    private void loadBalance(final int type) {        //type 为 0 时查询后自动领取优惠券
        // Does nothing when logged out. On success the balance and coupon list are stored in the
        // user session, an empty coupon list is stored as null, and type 0 continues to
        // useCoupons.
        if (AppUtils.isLogin()) {
            addDisposable(RetrofitManager.getInstance().createApi().getBalance().compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<UserBalanceBean>() {
                @Override
                public void onSuccess(UserBalanceBean userBalanceBean) {
                    if (userBalanceBean != null) {
                        UserSession.UserData.setBalance(userBalanceBean.getBalance());
                        if (userBalanceBean.getCoupons() != null && userBalanceBean.getCoupons().size() > 0) {
                            //有优惠券
                            UserSession.UserData.setCouponList(userBalanceBean.getCoupons());
                        } else {
                            //没有优惠券
                            UserSession.UserData.setCouponList(null);
                        }
                        if (type == 0) {
                            useCoupons();
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            }));
        }
    }

    //自动领取优惠券
    private void useCoupons() {
        // Collects the ids of stored coupons whose amount equals 800 and asks the server to check
        // them; a coupon id in the reply starts purchaseCoupon.
        if (UserSession.UserData.couponList != null && UserSession.UserData.couponList.size() > 0) {
            List<String> ids = new ArrayList<>();
            for (CouponEntity entity : UserSession.UserData.couponList) {
                if (entity.getAmount() == 800) {
                    ids.add("" + entity.getId());
                }
            }
            if (ids != null && ids.size() > 0) {
                // The request body is a JSON object whose "couponList" holds the collected ids as
                // strings, encrypted before it is sent.
                com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                object.put("couponList", ids);
                addDisposable(RetrofitManager.getInstance().createApi().checkCoupon(RequestEncrypter.encrypt(object.toString())).compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<DoingsCouponBean>() {
                    @Override
                    public void onSuccess(DoingsCouponBean doingsCouponBean) {
                        if (doingsCouponBean != null && !TextUtils.isEmpty(doingsCouponBean.getCouponId())) {
                            purchaseCoupon(doingsCouponBean.getCouponId());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                }));
            }
        }
    }


    //根据优惠券查询product
    private void purchaseCoupon(String couponId) {
        // Finds a product for the coupon: the first product with delStatus "1" is used if there is
        // one; otherwise the search moves to purchaseByProductId starting at id "9".
        if (products != null && products.size() > 0) {
            boolean isOpenProduct = false;
            int openProductIndex = 0;
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i) != null && !TextUtils.isEmpty(products.get(i).delStatus) && TextUtils.equals("1", products.get(i).delStatus)) {
                    isOpenProduct = true;
                    openProductIndex = i;
                    break;
                }
            }

            if (isOpenProduct) {
                ETProductEntity entity = products.get(openProductIndex);
                if (entity != null && !TextUtils.isEmpty(entity.id) && !TextUtils.isEmpty(entity.name)) {
                    // Only the first item priced "800" with a non-empty id opens the order dialog,
                    // and only for a logged-in user.
                    if (entity.items != null && entity.items.size() > 0) {
                        for (int i = 0; i < entity.items.size(); i++) {
                            if (!TextUtils.isEmpty(entity.items.get(i).price) && "800".equals(entity.items.get(i).price) && !TextUtils.isEmpty(entity.items.get(i).id)) {
                                //弹出dialog
                                if (AppUtils.isLogin()) {
                                    DialogUtils.showOrderDialog(getActivity(), entity.name, entity.id, entity.items.get(i).id, couponId);
                                }
                                // Returns after the first matching item whether or not the dialog
                                // was shown, so at most one dialog opens.
                                return;
                            }
                        }
                    }
                }
            } else {
                // No product has delStatus "1", so the search goes through the fixed id chain
                // instead.
                purchaseByProductId(products, "9", couponId);
            }
        }
    }

    /**
     * Looks for an open product with the given id (is_close "0") and opens the order dialog for
     * its first item priced "800". When no open product has that id, the next id is tried in the
     * order 9, 10, 11, 13, 12, 14, and the chain ends after 14.
     */
    private void purchaseByProductId(List<ETProductEntity> products, String productId, String couponId) {
        int targetCount = 0;
        for (ETProductEntity entity : products) {
            if (entity != null && !TextUtils.isEmpty(entity.id) && !TextUtils.isEmpty(entity.is_close) && TextUtils.equals("0", entity.is_close)) {
                if (TextUtils.equals(productId, entity.id)) {
                    // targetCount counts open products with this id; once one is found, the chain
                    // stops even if none of its items matched.
                    targetCount++;
                    for (int i = 0; entity.items != null && i < entity.items.size(); i++) {
                        if (!TextUtils.isEmpty(entity.items.get(i).price) && "800".equals(entity.items.get(i).price) && !TextUtils.isEmpty(entity.items.get(i).id)) {
                            //弹出dialog
                            DialogUtils.showOrderDialog(getActivity(), entity.name, entity.id, entity.items.get(i).id, couponId);
                            return;
                        }
                    }
                }
            }
        }
        // Example: with no open product "9" and an open product "10" that has an "800" item, the
        // second call opens the dialog for product "10".
        if (targetCount == 0) {
            if (TextUtils.equals("9", productId)) {
                purchaseByProductId(products, "10", couponId);
            } else if (TextUtils.equals("10", productId)) {
                purchaseByProductId(products, "11", couponId);
            } else if (TextUtils.equals("11", productId)) {
                purchaseByProductId(products, "13", couponId);
            } else if (TextUtils.equals("13", productId)) {
                purchaseByProductId(products, "12", couponId);
            } else if (TextUtils.equals("12", productId)) {
                purchaseByProductId(products, "14", couponId);
            }
        }
    }

    /**
     * Shows the newcomer popup under the tabs at most once per install: the "guide_one" preference
     * is set as soon as it is shown, and a popup already showing is never shown twice.
     */
    private void showNewcomerPopup(View anchor) {
        if ((null == popupWindow || !popupWindow.isShowing())
                && !PreferenceUtils.get(getActivity(), "guide_one", false)) { //只创建一次
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_newcomerguide_go_kline, null);
            initPopupViews(popView);

            popupWindow = new PopupDialog.PopupBuilder(getActivity())
                    .setView(popView)
                    .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .setTouchable(true)
                    .build();

            // Centres the popup on the three-quarter point of the tab bar, the middle of the
            // second of the two tabs, plus 15 px: with an anchor 1000 px wide and a popup 400 px
            // wide, x = 1000 / 4 × 3 + 15 − 200 = 565.
            popupWindow.showAsDropDown(getActivity(), anchor, anchor.getWidth() / 4 * 3 + 15 - popupWindow.getWidth() / 2, 0);
            PreferenceUtils.put(getActivity(), "guide_one", true);
        }
    }

    /**
     * Wires the popup: tapping its image dismisses it and switches to the second tab, and the
     * close button only dismisses it.
     */
    private void initPopupViews(View popView) {
        ImageView imgContent = popView.findViewById(R.id.image_content);
        imgContent.setImageResource(R.drawable.ic_newcomerguide_trading_opportunity);

        imgContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Switches tabs only when a second tab exists, since index 1 is addressed
                    // directly.
                    if (tabLayout != null && tabLayout.getTabCount() >= 2) {
                        tabLayout.setCurrentTab(1);
                    }
                }
            }
        });

        popView.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    //变量
    private String gradeUrl = "";

    /**
     * 获取等级显示dialog接口
     */
    private void showGradeDialog() {
        // Requests the grade dialog content for seat "3" with an encrypted fastjson body; an image
        // in the reply is shown in a dialog at most once per calendar day.
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("seatId", "3");
        String params = RequestEncrypter.encrypt(object.toJSONString());
        addDisposable(RetrofitManager.getInstance().createApi().getGradeShow(params).compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<GradeShowBean>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onSuccess(GradeShowBean gradeShowBean) {
                if (gradeShowBean != null) {
                    // gradeUrl becomes the dialog's tap target and is reset to empty when the
                    // reply has no URL.
                    if (!TextUtils.isEmpty(gradeShowBean.url)) {
                        gradeUrl = gradeShowBean.url;
                    } else {
                        gradeUrl = "";
                    }

                    if (!TextUtils.isEmpty(gradeShowBean.images)) {

                        // The time of the last showing is kept in the "dialog_start_time"
                        // preference, with 0 as the default when nothing was stored.
                        long lastShownTime = PreferenceUtils.get(getActivity(), "dialog_start_time", 0L);
                        if (TextUtils.isEmpty(lastShownTime + "")) {
                            DialogUtils.showNewActivityDialogByUrl(getActivity(), gradeShowBean.images, gradeUrl);
                            PreferenceUtils.put(getActivity(), "dialog_start_time", System.currentTimeMillis());
                        } else {
                            //当天未显示过时才弹出
                            if (!TimeUtils.isToday(PreferenceUtils.get(getActivity(), "dialog_start_time", 0L))) {
                                // Shown only when TimeUtils says the stored time is not today, and
                                // the new showing time is stored at once so a second call on the
                                // same day shows nothing.
                                DialogUtils.showNewActivityDialogByUrl(getActivity(), gradeShowBean.images, gradeUrl);
                                PreferenceUtils.put(getActivity(), "dialog_start_time", System.currentTimeMillis());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }));
    }

    /**
     * Static holder with no reference to the fragment; it inflates one banner page and keeps that
     * page's image view so onBind can load into it.
     */
    private static class BannerHolder implements BannerViewHolderCreator<HomeBannerBean> {

        private ImageView bannerImage;

        @Override
        public View createView(Context context) {
            // Inflated with a null parent, so the banner widget sets the page's layout parameters
            // itself.
            View item = LayoutInflater.from(context).inflate(R.layout.banner_item_padding, null);
            bannerImage = item.findViewById(R.id.banner_image);
            return item;
        }

        @Override
        public void onBind(Context context, int position, HomeBannerBean data) {
            // Loads the bean's image URL into the view kept by createView, showing the default
            // image until it arrives or if loading fails.
            ImageLoader.load(context, data.images, bannerImage, R.drawable.default_img);
        }
    }
}
