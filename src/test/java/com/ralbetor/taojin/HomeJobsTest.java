/*
 * Drives the real MainActivity under Robolectric against the test server and checks what a user of
 * the home tab sees and where each tap leads. Each test starts with a fresh server session and
 * reset AppState flags, builds the screen with start(), then polls with waitFor until server
 * replies reach the views. Started screens are checked through next(), dialogs through
 * dialogWith() and showing(), and server-side effects through direct api() calls. HomeRulesTest
 * imports these static helpers, so their behaviour is shared by both classes.
 */
package com.ralbetor.taojin;

import static com.ralbetor.taojin.TestSupport.api;
import static com.ralbetor.taojin.TestSupport.click;
import static com.ralbetor.taojin.TestSupport.enc;
import static com.ralbetor.taojin.TestSupport.text;
import static com.ralbetor.taojin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.BBSArticleListBean;
import com.ralbetor.taojin.entity.CouponEntity;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.ui.MainActivity;
import com.ralbetor.taojin.ui.MainFragment;
import com.ralbetor.taojin.ui.activity.HeadlineAndNoticeActivity;
import com.ralbetor.taojin.ui.activity.LeaderboardActivity;
import com.ralbetor.taojin.ui.activity.LoginActivity;
import com.ralbetor.taojin.ui.activity.ProfitSquareActivity;
import com.ralbetor.taojin.ui.activity.RegisterActivityNew;
import com.ralbetor.taojin.ui.activity.WebActivity;
import com.ralbetor.taojin.ui.kline.ProductDetailActivity_K;
import com.ralbetor.taojin.ui.trade.ArticleListBinder;
import com.ralbetor.taojin.ui.trade.DealFragment;
import com.ralbetor.taojin.ui.trade.HomeTradeFragment;
import com.ralbetor.taojin.ui.trade.NewestMessageFragment;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.views.dialog.FundSurveyDialog;
import com.ralbetor.taojin.views.mzbanner.MZBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The home tab and main-screen jobs (J1-J8, J40, J41), from MainActivity against the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * AppState holds static fields that outlive a single test in the same JVM, so the flags that
     * tests change are reset here before every test.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // Every test begins logged out; the tests that need a member call TestSupport.signIn
        // themselves.
        UserSession.UserData.clearUserInfo();
        // The survey (J40) comes up on every main screen until its guide image is closed.
        AppState.seatDialogShown = true;
        // The floating-banner test turns this flag off by closing the banner, so it must be turned
        // back on for the next test.
        AppState.activityBannerEnabled = true;
    }

    static MainActivity start() {
        // setup() runs the activity through create, start and resume, so its fragments and first
        // requests are already under way when it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static HomeTradeFragment home(FragmentActivity main) {
        // The tabs are child fragments of the MainFragment in main_container, and the home tab
        // carries the tag "tab0"; any other fragment there would fail the casts.
        MainFragment shell = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        return (HomeTradeFragment) shell.getChildFragmentManager().findFragmentByTag("tab0");
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Searches only the activity's own fragment manager, not child managers, and returns the
        // first instance of the type or null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent from the queue, so repeated calls check
        // launches in order; with nothing started the intent is null and getComponent throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps a list or grid row once the app's double-tap guard (500 ms) has passed. */
    static void tapItem(AdapterView<?> list, int position) {
        try {
            // 510 ms is just past the 500 ms guard, so the click below is not swallowed as a
            // double tap.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // No row view and id 0 are passed; only the position decides which item the listener sees.
        list.performItemClick(null, position, 0);
        // Runs the work the click posted, so a started activity is recorded before the caller
        // checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog showing the view with this id, once there is one (others may come up after it). */
    static Dialog dialogWith(int id) {
        // Asks again after the wait because a newer matching dialog may have come up in between.
        waitFor(() -> showing(id) != null);
        return showing(id);
    }

    static Dialog showing(int id) {
        Dialog found = null;
        // Keeps overwriting found, so the last showing match in shown order wins; dismissed
        // dialogs are skipped through isShowing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found = d;
        return found;
    }

    /**
     * Buys silver up and down with the member's two coupons and closes the winning one once the price
     * moved; gives its open price (points).
     */
    static String closeWinningOrder() throws Exception {
        // Needs at least two coupons: order flag 0 uses coupon 0 and flag 1 uses coupon 1.
        List<CouponEntity> coupons = api().getBalance().blockingFirst().getCoupons();
        for (int flag = 0; flag < 2; flag++) {
            // Flag 0 is the up order and flag 1 the down order, as the winner test below reads
            // them.
            api().placeOrder(enc("productId", "901", "typeId", "9", "quantity", "1", "flag", String.valueOf(flag),
                    "profitLimit", 100, "lossLimit", 75, "coupon_id", coupons.get(flag).getId())).blockingFirst();
        }
        // The first order's open price is the reference for the move; both orders are closed
        // against it.
        List<OrdersBean> orders = api().getOrderList().blockingFirst();
        Map<String, Object> now = new HashMap<>();
        now.put("type", "now");
        now.put("id", "9");
        // Prices are whole points here, so parseInt is enough.
        int open = Integer.parseInt(orders.get(0).getOpenPrice()), price = open;
        // Two points away, so that no tick before the close turns the winner into a loser.
        for (int i = 0; i < 150 && Math.abs(price - open) < 2; i++) {
            Thread.sleep(200);
            // Reads the third field of the first quote row as the current price.
            price = Integer.parseInt(api().getPrice(now).blockingFirst().getPrices().get(0).get(2));
        }
        String winner = null;
        for (OrdersBean o : orders) {
            // Example: open 4236 and price 4238 gives price > open, so the flag 0 order is closed;
            // at 4234 it is the flag 1 order. If the price never moved, price > open is false and
            // the flag 1 order is closed.
            if ((o.getFlag() == 0) == (price > open)) {
                api().removeOrder(enc("orderid", o.getOrderId(), "force", true)).blockingFirst();
                // The other order stays open; only the closed order's open price is returned.
                winner = o.getOpenPrice();
            }
        }
        return winner;
    }

    @Test
    public void productGridPagesThreeAndOpensTappedProduct() {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The pager has no adapter until the product list arrives from the server.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Six products, three a page: two pages and two dots.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.ll_dot)).getChildCount());
        pager.setCurrentItem(1);
        // Page 1 already exists as a child because the pager keeps the neighbour of the current
        // page.
        GridView page = (GridView) pager.getChildAt(1);
        assertEquals(3, page.getAdapter().getCount());
        tapItem(page, 0);
        Intent detail = next(main, ProductDetailActivity_K.class);
        // Page 1, row 0 with three products a page is product index 1 × 3 + 0 = 3.
        assertEquals(AppState.productList.products.get(3).id, detail.getStringExtra("product_id"));
    }

    @Test
    public void headerBannerAndShortcutsOpenTheirScreens() {
        MainActivity main = start();
        MZBannerView<?> banner = main.findViewById(R.id.banner_normal);
        // The banner's first child is the ViewPager that holds its pages.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2 && pages.getChildCount() > 0);
        // The server's banners come reversed: the first page is the last banner.
        click(pages.getChildAt(0));
        // Logged out, the missing member id is concatenated as the text "null".
        assertEquals("http://h5.example/rules/index.html?memberId=null", next(main, WebActivity.class).getStringExtra("url"));
        click(main.findViewById(R.id.tv_profit_list));
        next(main, LeaderboardActivity.class);
        // Logged out, the credit shop gets no account id.
        click(main.findViewById(R.id.tv_credit_shop));
        assertTrue(next(main, WebActivity.class).getStringExtra("url").endsWith("params=" + RequestEncrypter.encrypt("null")));
        click(main.findViewById(R.id.iv_message));
        // Logged out, the message icon leads to the login screen instead of the messages.
        next(main, LoginActivity.class);
        click(main.findViewById(R.id.tv_load_more));
        next(main, ProfitSquareActivity.class);
    }

    @Test
    public void calendarSubscribeThenUnsubscribe() throws Exception {
        TestSupport.signIn();
        MainActivity main = start();
        ImageView subscribe = main.findViewById(R.id.img_subscribe);
        // The calendar card becomes visible once the financial list has loaded.
        waitFor(() -> main.findViewById(R.id.layout_calender).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.icon_add_subscribe, shadowOf(subscribe.getDrawable()).getCreatedFromResId());
        click(subscribe);
        // A successful subscribe shows HomeSubscribeDialog in the home tab's own child manager.
        waitFor(() -> home(main).getChildFragmentManager().findFragmentByTag("HomeSubscribeDialog") != null);
        assertEquals(R.drawable.icon_subscribe, shadowOf(subscribe.getDrawable()).getCreatedFromResId());
        // Checks the server as well as the icon, so the tap really changed the subscription.
        assertEquals("1", api().getFinancialList().blockingFirst().isSubscribe);
        click(subscribe);
        // The second tap unsubscribes; the toast is the sign that the reply has been handled.
        waitFor(() -> "取消订阅成功".equals(TestSupport.toast()));
        assertEquals(R.drawable.icon_add_subscribe, shadowOf(subscribe.getDrawable()).getCreatedFromResId());
        assertEquals("0", api().getFinancialList().blockingFirst().isSubscribe);
    }

    @Test
    public void profitSquareFeedAndTradingChances() throws Exception {
        TestSupport.signIn();
        // The order is closed before the screen starts, so the feed's first load already contains
        // it.
        String openPrice = closeWinningOrder();
        MainActivity main = start();
        LinearLayout feed = main.findViewById(R.id.ll_newest);
        waitFor(() -> feed.getChildCount() > 0);
        // The newest feed row is the member's own closed order.
        assertEquals(UserSession.UserData.nickname, ((TextView) feed.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The check box opens the order's open/close rows.
        View openRow = feed.getChildAt(0).findViewById(R.id.layout_open_oder);
        click(feed.getChildAt(0).findViewById(R.id.checkbox));
        assertEquals(View.VISIBLE, openRow.getVisibility());
        // The open price is in points and is shown divided by ten with one decimal, e.g. "42365"
        // becomes 4236.5.
        assertEquals("建仓价：" + Integer.parseInt(openPrice) / 10.0, ((TextView) feed.getChildAt(0).findViewById(R.id.tv_open_price)).getText().toString());

        // Second sub-tab: the specialist remarks; "more" then opens them in full.
        ViewGroup tabs = main.findViewById(R.id.home_common_tab_layout);
        click(tabs.getChildAt(1));
        // Switching tabs hides the first sub-tab's fragment rather than removing it.
        assertTrue(fragment(main, NewestMessageFragment.class).isHidden());
        assertFalse(fragment(main, DealFragment.class).isHidden());
        LinearLayout chances = main.findViewById(R.id.ll_deal);
        // The server offers two specialist remarks.
        waitFor(() -> chances.getChildCount() == 2);
        assertEquals("看涨", ((TextView) chances.getChildAt(0).findViewById(R.id.tv_up_down)).getText().toString());
        // Remarks without a market view, bound into the same rows, show no direction.
        BBSArticleListBean plain = new BBSArticleListBean();
        // Binds straight into the rows already inside chances, so the rows are reused and not
        // rebuilt.
        ArticleListBinder.bindArticleList(Arrays.asList(plain, plain), chances);
        assertEquals(" ", text(chances.getChildAt(0), R.id.tv_up_down));
        click(main.findViewById(R.id.tv_load_more));
        assertEquals("to_specialist", next(main, HeadlineAndNoticeActivity.class).getStringExtra("to_headline_notice"));

        ProfitSquareActivity square = Robolectric.buildActivity(ProfitSquareActivity.class).setup().get();
        ListView list = ((com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView) square.findViewById(R.id.lv_profit_square)).getRefreshableView();
        // The profit-square list loads its own page on start; polling waits until its adapter
        // counts more than one row.
        waitFor(() -> list.getAdapter().getCount() > 1);
        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        ListView ranks = board.findViewById(R.id.lv_leaderboard);
        // The leaderboard also loads on start and must show at least one rank.
        waitFor(() -> ranks.getAdapter().getCount() > 0);
    }

    @Test
    public void newcomerPopupSwitchesTabAndRegistrationGuideOpensSilver() throws Exception {
        // The controller is kept so the activity can be paused and resumed after registration.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // Lets the newcomer popup, which comes up after a short delay, be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(popup.findViewById(R.id.image_content));
        // Tapping the popup image switches the main screen to the deal tab.
        assertFalse(fragment(main, DealFragment.class).isHidden());

        // A visitor registers, then comes back to the main screen.
        String phone = TestSupport.newPhone();
        // The code must be sent first so that TestSupport.smsCode can read it back for this phone.
        api().sendSmsCode(enc("userid", phone)).blockingFirst();
        RegisterActivityNew register = Robolectric.buildActivity(RegisterActivityNew.class).setup().get();
        ((EditText) register.findViewById(R.id.edit_mobile)).setText(phone);
        ((EditText) register.findViewById(R.id.edit_code)).setText(TestSupport.smsCode(phone));
        ((EditText) register.findViewById(R.id.edit_password)).setText(TestSupport.PASSWORD);
        click(register.findViewById(R.id.test_regist));
        // The register screen finishes itself once registration has succeeded.
        waitFor(register::isFinishing);
        ViewGroup content = main.findViewById(android.R.id.content);
        // Counts the content children so the guide's overlay can be seen as one extra view.
        int before = content.getChildCount();
        // The guide check runs on resume, after the new member's session exists.
        controller.pause().resume();
        // The guide waits for the next layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        // Forces a layout pass, which the guide waits for before it adds its overlay.
        content.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(before + 1, content.getChildCount());
        View mask = content.getChildAt(content.getChildCount() - 1);
        // A down and an up on the overlay make a tap, which removes the overlay and opens the
        // product.
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(before, content.getChildCount());
        Intent detail = next(main, ProductDetailActivity_K.class);
        // The product id is passed as a serializable extra, here the silver id "9".
        assertEquals("9", detail.getSerializableExtra("product_id"));
        assertTrue(detail.getBooleanExtra("register_show_guide", false));
        // Once only.
        controller.pause().resume();
        // A second resume and layout add no overlay, since the guide has already been shown.
        content.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void couponPushOffersTheFreeOrder() throws Exception {
        // A member with a coupon gets the free-order dialog on the home tab without any tap.
        TestSupport.signIn();
        MainActivity main = start();
        Dialog order = dialogWith(R.id.img_oder_buy);
        assertEquals("白银", text(order.getWindow().getDecorView(), R.id.tv_product_name));
        // Picks the up side before buying.
        click(order.findViewById(R.id.layout_up));
        click(order.findViewById(R.id.img_oder_buy));
        Dialog opened = dialogWith(R.id.img_to_havedwarehous);
        assertEquals("本单为体验券，每涨1点可赚0.80元", text(opened.getWindow().getDecorView(), R.id.tv_profit_loss));
        assertEquals("最高可赚8元", text(opened.getWindow().getDecorView(), R.id.txt_highest_income));
        // Exactly one order is placed, the free one.
        assertEquals(1, api().getOrderList().blockingFirst().size());
    }

    @Test
    public void tradeTabRefreshesBalanceAndCoupons() throws Exception {
        TestSupport.signIn();
        // Cleared so that the wait below can tell when the trade tab has reloaded the coupons.
        UserSession.UserData.couponList = null;
        MainActivity main = start();
        // The tab's clickable area is the icon's parent, not the icon itself.
        click((View) main.findViewById(R.id.iv_transaction).getParent());
        assertTrue(AppState.transactionTabActive);
        waitFor(() -> UserSession.UserData.couponList != null);
        // The signed-in member holds two coupons on the server.
        assertEquals(2, UserSession.UserData.couponList.size());
    }

    @Test
    public void floatingActivityBannerOpensAndCloses() {
        MainActivity main = start();
        View image = main.findViewById(R.id.img_activity);
        // Visible because setUp left activityBannerEnabled on.
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        click(image);
        assertEquals("http://h5.example/activity/index.html?memberId=null", next(main, WebActivity.class).getStringExtra("url"));
        click(main.findViewById(R.id.img_close));
        // Closing both hides the image and turns the flag off, which setUp turns back on.
        assertEquals(View.GONE, image.getVisibility());
        assertFalse(AppState.activityBannerEnabled);
    }

    @Test
    public void surveyThenGuideImageThenOneTapCouponOrder() throws Exception {
        TestSupport.signIn();
        // Lets the survey chain run, which setUp otherwise turns off.
        AppState.seatDialogShown = false;
        MainActivity main = start();
        // The daily grade image comes up with the home tab.
        Dialog grade = dialogWith(R.id.img_register);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FundSurveyDialog") != null);
        // FundSurveyDialog is a dialog fragment, so its Dialog has to be fetched to reach its
        // views.
        Dialog survey = ((FundSurveyDialog) main.getSupportFragmentManager().findFragmentByTag("FundSurveyDialog")).getDialog();
        click(survey.findViewById(R.id.img_old_hand));
        click(survey.findViewById(R.id.rb_two));
        click(survey.findViewById(R.id.confirm));
        // Answered: the server turns the survey off for this member, the guide image follows.
        waitFor(() -> showing(R.id.img_close) != grade);
        Dialog guide = showing(R.id.img_close);
        assertEquals("0", api().getOnOffSwitch().blockingFirst().onoffSwitch);
        click(guide.findViewById(R.id.img_close));
        // Closing the guide sets the flag that keeps the survey from coming back.
        assertTrue(AppState.seatDialogShown);
        Dialog order = dialogWith(R.id.img_oder_buy);
        // Picks the down side this time, so the order's text speaks of a fall.
        click(order.findViewById(R.id.layout_down));
        click(order.findViewById(R.id.img_oder_buy));
        Dialog opened = dialogWith(R.id.img_to_havedwarehous);
        assertEquals("本单为体验券，每跌1点可赚0.80元", text(opened.getWindow().getDecorView(), R.id.tv_profit_loss));
        assertNotNull(api().getOrderList().blockingFirst().get(0));
    }
}
