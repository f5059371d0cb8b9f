/*
 * Checks the narrower rules behind the home jobs, often by calling private methods of
 * HomeTradeFragment and MainFragment through reflection with product lists built here, and by
 * feeding adapters directly and reusing their rows. The screen helpers come from HomeJobsTest;
 * settle and quiet are added to wait for replies that change nothing visible. Whether a method
 * offered an order is read from the number of dialogs ShadowDialog has recorded, before and after
 * the call. setUp resets the server session and keeps the survey chain out of every test.
 */
package com.ralbetor.taojin;

import static com.ralbetor.taojin.TestSupport.api;
import static com.ralbetor.taojin.HomeJobsTest.dialogWith;
import static com.ralbetor.taojin.HomeJobsTest.home;
import static com.ralbetor.taojin.HomeJobsTest.next;
import static com.ralbetor.taojin.HomeJobsTest.showing;
import static com.ralbetor.taojin.HomeJobsTest.start;
import static com.ralbetor.taojin.TestSupport.click;
import static com.ralbetor.taojin.TestSupport.enc;
import static com.ralbetor.taojin.TestSupport.layout;
import static com.ralbetor.taojin.TestSupport.logIn;
import static com.ralbetor.taojin.TestSupport.started;
import static com.ralbetor.taojin.TestSupport.text;
import static com.ralbetor.taojin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralbetor.taojin.adapter.HomeArticleAdapter;
import com.ralbetor.taojin.adapter.HomeNewestAdapter;
import com.ralbetor.taojin.adapter.HomeProductGridViewAdapter;
import com.ralbetor.taojin.adapter.LeaderboardAdapter;
import com.ralbetor.taojin.entity.BBS;
import com.ralbetor.taojin.entity.BBSArticleListBean;
import com.ralbetor.taojin.entity.ETListResultEntity;
import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.entity.HomeCalenderBean;
import com.ralbetor.taojin.entity.LeaderBoarBean;
import com.ralbetor.taojin.entity.TradeQuota;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.ui.MainActivity;
import com.ralbetor.taojin.ui.MainFragment;
import com.ralbetor.taojin.ui.activity.BBSMessageActivity;
import com.ralbetor.taojin.ui.activity.WebActivity;
import com.ralbetor.taojin.ui.trade.HomeTradeFragment;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.DialogUtils;
import com.ralbetor.taojin.util.tools.PreferenceUtils;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the home jobs rest on: coupon search, daily image, calendar card, badges, reused grid cells. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    /**
     * Same reset as HomeJobsTest, except that the floating-banner flag is left as it is.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        UserSession.UserData.clearUserInfo();
        // Keeps the survey and guide image from adding dialogs that would upset the dialog counts.
        AppState.seatDialogShown = true;
    }

    /** Runs the main looper for about a second, for replies that change nothing visible. */
    private static void settle() {
        // 25 rounds of idling with 40 ms sleeps give about one second in which replies from
        // network threads are posted and handled.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no request is under way and its reply has been handled. */
    static void quiet() throws Exception {
        // Reads the private okHttpClient field of the RetrofitManager singleton; renaming that
        // field breaks every caller of quiet.
        Field client = RetrofitManager.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(RetrofitManager.getInstance())).dispatcher();
        // A running count of zero only says no call is in flight, so settle follows to run the
        // handlers the replies posted.
        waitFor(() -> dispatcher.runningCallsCount() == 0);
        settle();
    }

    /**
     * open true maps to is_close "0". Each price becomes a TradeQuota whose id is the product id
     * followed by the price, e.g. "9" and "800" give "9800".
     */
    private static ETProductEntity product(String id, boolean open, String delStatus, String... prices) {
        ETProductEntity p = new ETProductEntity();
        p.id = id;
        p.name = "P" + id;
        p.is_close = open ? "0" : "1";
        p.delStatus = delStatus;
        p.items = new ArrayList<>();
        for (String price : prices) {
            TradeQuota q = new TradeQuota();
            q.id = id + price;
            q.price = price;
            p.items.add(q);
        }
        return p;
    }

    /** Runs the home coupon search over these products: the product the order dialog offers, or null. */
    private static String couponSearch(HomeTradeFragment home, ETProductEntity... products) throws Exception {
        // Replaces the fragment's private product list with a mutable copy holding only these
        // products.
        Field field = HomeTradeFragment.class.getDeclaredField("products");
        field.setAccessible(true);
        field.set(home, new ArrayList<>(Arrays.asList(products)));
        // The private purchaseCoupon is invoked with "1" as its String argument.
        Method search = HomeTradeFragment.class.getDeclaredMethod("purchaseCoupon", String.class);
        search.setAccessible(true);
        // The count before the call lets a new dialog be told apart from ones already shown.
        int before = ShadowDialog.getShownDialogs().size();
        search.invoke(home, "1");
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // No new dialog means no product was offered; otherwise the newest dialog's product name
        // is returned.
        return shown.size() == before ? null : text(shown.get(shown.size() - 1).getWindow().getDecorView(), R.id.tv_product_name);
    }

    @Test
    public void couponSearchPicksTheOfferedProduct() throws Exception {
        TestSupport.signIn();
        // The coupon dialog the signed-in home tab shows on its own is already counted by
        // couponSearch's before value.
        HomeTradeFragment home = home(start());
        // A product marked delStatus "1" wins wherever it is.
        assertEquals("P11", couponSearch(home, product("10", true, "0", "800"), product("11", true, "1", "20000", "800")));
        // Otherwise open products in the order 9, 10, 11, 13, 12, 14; closed ones are passed over.
        assertEquals("P13", couponSearch(home, product("12", true, "0", "800"), product("13", true, "0", "800")));
        // Product 9 is closed, so the search moves on to 10, the next product of the chain.
        assertEquals("P10", couponSearch(home, product("9", false, "0", "800"), product("10", true, "0", "800")));
        // An open product of the chain without an 800 item ends the search; others are never offered.
        assertNull(couponSearch(home, product("9", true, "0", "20000"), product("10", true, "0", "800")));
        // Product 15 is outside the chain and is never offered, even though it is open and has an
        // 800 item.
        assertNull(couponSearch(home, product("15", true, "0", "800")));
        // An open product of the chain without an item list ends it the same way.
        ETProductEntity bare = product("9", true, "0");
        // Null, not empty, so the search meets a product with no item list at all.
        bare.items = null;
        assertNull(couponSearch(home, bare, product("10", true, "0", "800")));
    }

    @Test
    public void mainCouponSearchEndsAtAnOpenProductWithoutItems() throws Exception {
        MainFragment shell = (MainFragment) start().getSupportFragmentManager().findFragmentById(R.id.main_container);
        ETProductEntity bare = product("9", true, "0");
        bare.items = null;
        // MainFragment's search reads AppState.productList, so the list is set there instead of on
        // a field.
        AppState.productList = new ETListResultEntity();
        AppState.productList.products = Arrays.asList(bare, product("10", true, "0", "800"));
        Method search = MainFragment.class.getDeclaredMethod("openCouponProduct", String.class);
        search.setAccessible(true);
        int before = ShadowDialog.getShownDialogs().size();
        search.invoke(shell, "1");
        // An unchanged count means openCouponProduct showed no dialog.
        assertEquals(before, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void gradeImageAtMostOncePerDay() throws Exception {
        TestSupport.signIn();
        MainActivity main = start();
        // Shown by the home tab itself, once a day.
        Dialog image = dialogWith(R.id.img_register);
        // Dismissed, so that showing() below only finds a grade image shown after this one.
        image.dismiss();
        start();
        // The second start is expected to show nothing, so only a fixed wait can check it.
        settle();
        assertNull(showing(R.id.img_register));
        // Shown yesterday: shown again, and its tap opens the grade page.
        PreferenceUtils.put(main, "dialog_start_time", System.currentTimeMillis() - 24 * 3600 * 1000L);
        MainActivity later = start();
        Dialog again = dialogWith(R.id.img_register);
        assertNotSame(image, again);
        click(again.findViewById(R.id.img_register));
        // Logged in, the URL carries the member's account id instead of "null".
        assertEquals("http://h5.example/grade/index.html?memberId=" + UserSession.UserData.accountId,
                next(later, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void copperStakesPairWithTheHigherLimitAndGain() throws Exception {
        TestSupport.signIn();
        MainActivity main = start();
        // The home tab offers silver's free order first.
        dialogWith(R.id.img_oder_buy).dismiss();
        // Copper trades at 8/200/400 yuan: its order asks a 200% profit limit and can gain 16 yuan.
        DialogUtils.showOrderDialog(main, "铜", "10", "1001", api().getBalance().blockingFirst().getCoupons().get(0).getId());
        Dialog order = dialogWith(R.id.img_oder_buy);
        click(order.findViewById(R.id.layout_up));
        click(order.findViewById(R.id.img_oder_buy));
        assertEquals("最高可赚16元", text(dialogWith(R.id.img_to_havedwarehous).getWindow().getDecorView(), R.id.txt_highest_income));
        // The server stores the 200 percent profit limit sent with the copper order.
        assertEquals("200", api().getOrderList().blockingFirst().get(0).getProfitLimit());
    }

    @Test
    public void orderDialogBuysUpUntilDownIsChosen() throws Exception {
        TestSupport.signIn();
        start();
        // The dialog opens on the up side: buying at once places an up order.
        click(dialogWith(R.id.img_oder_buy).findViewById(R.id.img_oder_buy));
        String profit = text(dialogWith(R.id.img_to_havedwarehous).getWindow().getDecorView(), R.id.tv_profit_loss);
        assertTrue(profit, profit.startsWith("本单为体验券，每涨"));
        // Flag 0 is the up order.
        assertEquals(0, api().getOrderList().blockingFirst().get(0).getFlag());
    }

    private static HomeCalenderBean.FinancialListBean entry(String title, String unit, String previous, String consensus,
                                                            String actual, String status, long countDown) {
        HomeCalenderBean.FinancialListBean b = new HomeCalenderBean.FinancialListBean();
        b.title = title;
        b.unit = unit;
        b.previous = previous;
        b.consensus = consensus;
        b.actual = actual;
        b.status_name = status;
        // Every entry has the same publish time, which the published status line repeats.
        b.publictime = "2024-01-03 20:30:00";
        b.countDown = countDown;
        return b;
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void calendarCardUnitsAndCountdown() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        waitFor(() -> main.findViewById(R.id.layout_calender).getVisibility() == View.VISIBLE);
        // Waits out the screen's own requests so that a late calendar reply can't overwrite the
        // entries set below.
        quiet();
        HomeTradeFragment home = home(main);
        // showCalendar is private and takes the list of financial entries.
        Method show = HomeTradeFragment.class.getDeclaredMethod("showCalendar", List.class);
        show.setAccessible(true);

        // "%" units get a percent sign, except a "--" consensus.
        show.invoke(home, Arrays.asList(entry("CPI", "%", "3.1", "--", "3.2", "利空", 0)));
        assertEquals("前值：3.1%", shown(main, R.id.tv_advancing_value));
        assertEquals("预测：--", shown(main, R.id.tv_predicted_value));
        assertEquals("公布：3.2%", shown(main, R.id.tv_published_value));
        assertEquals("已公布:  2024-01-03 20:30:00", shown(main, R.id.tv_status));
        assertEquals("利空   金银", shown(main, R.id.tv_affect));
        // With a countdown of 0 the countdown block stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.layout_count_down).getVisibility());
        show.invoke(home, Arrays.asList(entry("GDP", "%", "0.1", "0.2", "", "影响较小", 0)));
        assertEquals("预测：0.2%", shown(main, R.id.tv_predicted_value));
        assertEquals("公布：--", shown(main, R.id.tv_published_value));

        // Not yet published: empty values and a countdown in two-digit fields...
        show.invoke(home, Arrays.asList(entry("NFP", "万", "", "", "", "未公布", 3725)));
        assertEquals("前值：--", shown(main, R.id.tv_advancing_value));
        assertEquals("--", shown(main, R.id.tv_predicted_value));
        assertEquals("公布倒计时", shown(main, R.id.tv_status));
        // Runs the first countdown tick, which fills the time fields.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:02", shown(main, R.id.tv_house) + ":" + shown(main, R.id.tv_minute));
        // The seconds depend on how many ticks have run, so only their width is checked.
        assertEquals(2, shown(main, R.id.tv_second).length());
        // ...that reloads the card on each 5th minute.
        show.invoke(home, Arrays.asList(entry("NFP", "万", "", "", "", "未公布", 301)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The server's entry replaces the NFP title set by reflection.
        waitFor(() -> !"NFP".equals(shown(main, R.id.tv_content)));
        // Leaving the screen stops the countdown.
        show.invoke(home, Arrays.asList(entry("NFP", "万", "", "", "", "未公布", 3725)));
        shadowOf(Looper.getMainLooper()).idle();
        String second = shown(main, R.id.tv_second);
        // Pausing the screen stops the ticks, so the seconds field keeps its value.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(second, shown(main, R.id.tv_second));
    }

    @Test
    public void badgesFollowTheCounts() throws Exception {
        // A visitor: the running activity counts, messages need a login.
        MainActivity visitor = start();
        // Logged out, the activity badge shows the server's count of running activities.
        TextView activities = visitor.findViewById(R.id.activity_num);
        waitFor(() -> activities.getVisibility() == View.VISIBLE && "1".equals(activities.getText().toString())
                && visitor.findViewById(R.id.tv_message_count).getVisibility() == View.GONE);

        // A member whose post another member commented on.
        TestSupport.signIn();
        // Kept so the test can log back in as the author after the comment.
        String phone = UserSession.UserData.phone;
        api().publishBbs(enc("content", "白银今晚怎么看？", "bbsType", "1", "proTypeId", "9", "marketView", "1")).blockingFirst();
        Map<String, String> mine = new HashMap<>();
        mine.put("checkMbId", UserSession.UserData.accountId);
        // The author's own post list is filtered by checkMbId; its first entry is the new post.
        String postId = api().getBbsList(mine).blockingFirst().get(0).id;
        TestSupport.signIn();
        api().addBbsComment(enc("bbsId", postId, "detail", "看涨")).blockingFirst();
        // Back as the post's author, who now has an unread comment.
        logIn(phone);
        MainActivity main = start();
        waitFor(() -> main.findViewById(R.id.tv_message_count).getVisibility() == View.VISIBLE);
        // Opening the activity list marks the activities as looked at.
        click(main.findViewById(R.id.layout_hot_activity));

        // Read messages and a looked-at activity list leave no badge.
        BBSMessageActivity messages = Robolectric.buildActivity(BBSMessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.rv_message);
        // Loading the message list marks the single comment as read.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        MainActivity again = start();
        waitFor(() -> again.findViewById(R.id.tv_message_count).getVisibility() == View.GONE
                && again.findViewById(R.id.activity_num).getVisibility() == View.GONE);
    }

    @Test
    public void reusedGridCellShowsNoPriceForAProductWithoutQuotes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(host);
        host.setContentView(grid);
        // A grid cell is first bound to product 9, which has a quote.
        HomeProductGridViewAdapter cells = new HomeProductGridViewAdapter(host, Arrays.asList(product("9", true, "0")), 0, 6);
        grid.setAdapter(cells);
        // Sets a quote for product 9 only; the finally block clears the static table for later
        // tests.
        AppState.marketData = TradeRulesTest.quote("9", 4236);
        try {
            layout();
            View cell = grid.getChildAt(0);
            // The same cell now shows a product the quote table has no row for.
            cells.setProducts(Arrays.asList(product("15", true, "0")));
            layout();
            // The grid hands the same view back, so every field must be rebound and not left from
            // product 9.
            assertSame(cell, grid.getChildAt(0));
            assertEquals("P15", text(cell, R.id.tv_market_name));
            // Product 15 has no quote row, so the price from product 9 must not stay in the cell.
            assertEquals("", text(cell, R.id.tv_market_current_price));
        } finally {
            AppState.marketData = null;
        }
    }

    private static BBS post(String announceTime) {
        // Only the announce time matters to the sorting below.
        BBS post = new BBS(0);
        post.announce_time = announceTime;
        return post;
    }

    @Test
    public void newestPostsSortNewestFirst() {
        HomeNewestAdapter newest = new HomeNewestAdapter();
        BBS older = post("1700000000000"), newer = post("1703000000000");
        // 35 days apart.
        newest.setData(Arrays.asList(older, newer));
        // The larger time, 1703000000000, is the newer post and comes first.
        assertEquals(newer, newest.getItem(0));
        // A page of 64 where every fifth post has no time sorts, those first.
        List<BBS> page = new ArrayList<>();
        // Posts with i divisible by 5 (0, 5, …, 60) get no time, 13 in all; the rest get i × 9 mod
        // 64, e.g. i = 7 gives "63".
        for (int i = 0; i < 64; i++) page.add(post(i % 5 == 0 ? "" : String.valueOf(i * 9 % 64)));
        newest.setData(page);
        // The 13 posts without a time fill positions 0 to 12.
        assertEquals("", newest.getItem(12).announce_time);
        // Times are compared as numbers: "63" comes before "9", which a text comparison would
        // reverse.
        assertEquals("63", newest.getItem(13).announce_time);
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnItem() {
        ListView list = new ListView(Robolectric.buildActivity(Activity.class).setup().get());
        // A post with a picture but no video, in a row that showed a video post: its picture opens nothing.
        HomeNewestAdapter newest = new HomeNewestAdapter();
        newest.setListView(list);
        BBS video = post("2"), picture = post("1");
        video.video_url = "http://h5.example/video.mp4";
        picture.images = "http://img.example/a.png";
        newest.setData(Arrays.asList(video, picture));
        // The row is first built for the video post.
        View row = newest.getView(0, null, list);
        // Rebinding the same row to the picture post must clear the video's click target.
        newest.getView(1, row, list);
        click(row.findViewById(R.id.newest_content_iv));
        // No WebActivity start was recorded for the picture tap.
        assertNull(started(WebActivity.class));

        // An article without a market view after a bullish one shows no view.
        HomeArticleAdapter articles = new HomeArticleAdapter(list, null);
        BBSArticleListBean bullish = new BBSArticleListBean();
        bullish.marketView = "1";
        // The second article has no marketView, so it must not keep the first one's bullish text.
        articles.setData(Arrays.asList(bullish, new BBSArticleListBean()));
        row = articles.getView(0, null, list);
        articles.getView(1, row, list);
        // A blank space, not the earlier direction, stays in the row.
        assertEquals(" ", text(row, R.id.tv_up_down));

        // A rank without a profit after one with a profit shows none.
        LeaderboardAdapter ranks = new LeaderboardAdapter(0);
        Gson gson = new Gson();
        // Gson accepts the unquoted field name; the second rank has no closeProfit at all.
        ranks.setData(Arrays.asList(gson.fromJson("{closeProfit:'1200'}", LeaderBoarBean.RankBean.class),
                gson.fromJson("{}", LeaderBoarBean.RankBean.class)));
        row = ranks.getView(0, null, list);
        ranks.getView(1, row, list);
        // The profit field of the reused row falls back to a blank space.
        assertEquals(" ", text(row, R.id.tv_profit));
    }
}
