/*
 * Checks the rules the K-line screens follow: the buy window's checks of login, coupon, stake size
 * and balance; the prompts when the market is closed; the detail screen finishing for an unknown
 * product; and K-line pages reloading when the product changes and following new quotes. It uses
 * the same setUp and the helpers from ProductDetailJobsTest. The closed-market test changes
 * trading hours on the shared server and restores them in a finally block, so later tests see the
 * normal hours.
 */
package com.ralbetor.taojin;

import static com.ralbetor.taojin.TestSupport.api;
import static com.ralbetor.taojin.ProductDetailJobsTest.candles;
import static com.ralbetor.taojin.ProductDetailJobsTest.open;
import static com.ralbetor.taojin.ProductDetailJobsTest.popup;
import static com.ralbetor.taojin.TestSupport.click;
import static com.ralbetor.taojin.TestSupport.paidRecharge;
import static com.ralbetor.taojin.TestSupport.text;
import static com.ralbetor.taojin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetor.taojin.adapter.PendingOrderBuySizeAdapter;
import com.ralbetor.taojin.entity.KlineBean;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.ui.activity.LoginActivity;
import com.ralbetor.taojin.ui.activity.PendingOrderActivity;
import com.ralbetor.taojin.ui.kline.ProductDetailActivity_K;
import com.ralbetor.taojin.ui.trade.minute_hour.entity.MinuteHourBean;
import com.ralbetor.taojin.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** The rules the K-line jobs rest on: the buy window's checks, the closed market, the K-line periods. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailRulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        UserSession.UserData.clearUserInfo();
        AppState.productList = api().getEtList().blockingFirst();
    }

    /**
     * The buy window shows the state of each stake option only by text colour, so this helper
     * reads that colour.
     */
    static int color(View view) {
        return ((TextView) view).getCurrentTextColor();
    }

    @Test
    public void buyWindowChecksLoginStakeCouponAndBalance() throws Exception {
        // Logged out: to the login screen.
        ProductDetailActivity_K loggedOut = open("9");
        click(loggedOut.findViewById(R.id.lin_buy_low));
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        TestSupport.signIn();
        // paidRecharge(10) shows up below as a balance of 1000, so the balance counts in
        // hundredths of a yuan.
        paidRecharge(10);
        // Blanking the fee of the product's third stake item makes that item one that cannot be
        // chosen. setUp reloads the list for every test, so this change does not carry over.
        AppState.productList.products.get(0).items.get(2).fee = "";
        ProductDetailActivity_K activity = open("9");
        waitFor(() -> UserSession.UserData.couponList != null && UserSession.UserData.balance == 1000);
        click(activity.findViewById(R.id.lin_buy_up));
        View buy = popup();
        GridView sizes = buy.findViewById(R.id.noGridView);
        PendingOrderBuySizeAdapter adapter = (PendingOrderBuySizeAdapter) sizes.getAdapter();
        // The 8-yuan stake has 8-yuan coupons: offered, and with a coupon only 1 lot.
        assertTrue(((CheckBox) buy.findViewById(R.id.checkbox_coupon)).isChecked());
        // While a coupon is in use, choosing another size is refused with a toast and the size
        // stays at 1.
        sizes.performItemClick(null, 3, 3);
        assertEquals("当前使用优惠券，不能更改建仓大小", TestSupport.toast());
        assertEquals(1, adapter.getSelectSize());
        // With the balance (10 yuan): 1 lot of 8 yuan can be bought, 2 cannot.
        click(buy.findViewById(R.id.lin_use_balance));
        assertFalse(((CheckBox) buy.findViewById(R.id.checkbox_coupon)).isChecked());
        assertTrue(buy.findViewById(R.id.txt_start_buy).isEnabled());
        // Grid position 1 is 2 lots. At 8 yuan a lot that needs 16 yuan, more than the 10 yuan of
        // balance, so buying is disabled.
        sizes.performItemClick(null, 1, 1);
        assertEquals(2, adapter.getSelectSize());
        assertEquals("16", text(buy, R.id.txt_allneed_money));
        assertFalse(buy.findViewById(R.id.txt_start_buy).isEnabled());
        // The 200-yuan stake: no coupon of that amount.
        click(buy.findViewById(R.id.lin_buysize_two));
        assertEquals("无可用优惠券", text(buy, R.id.txt_coupon_size));
        assertEquals("400", text(buy, R.id.txt_allneed_money));
        // A stake item with a field missing cannot be chosen.
        int red = activity.getResources().getColor(R.color.color_f74f54);
        // The selection stays on the second stake, which is shown red, and the third stake, with
        // its blank fee, is shown grey.
        click(buy.findViewById(R.id.lin_buysize_three));
        assertEquals(red, color(buy.findViewById(R.id.txt_buy_size_two)));
        assertEquals(activity.getResources().getColor(R.color.color_A3A3A3), color(buy.findViewById(R.id.txt_buy_size_three)));
    }

    /** Sets a product's trading hours on the server (close before open: closed between them). */
    static void hours(String id, String open, String close) throws Exception {
        // Times are sent as HH:mm strings, the form LocalTime.toString gives when seconds and
        // nanos are zero.
        String url = TestSupport.server() + "/market/hours?id=" + id + "&open=" + open + "&close=" + close;
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter makes the whole stream one token, so next() returns the full
            // answer.
            String answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(answer, answer.contains("\"code\":\"0\""));
        }
    }

    @Test
    public void closedMarketPromptsBeforePendingOrdersAndRefusesBuying() throws Exception {
        TestSupport.signIn();
        paidRecharge(100);
        // Seconds and nanos are cut off so that toString gives HH:mm for the hours endpoint.
        LocalTime now = LocalTime.now().withSecond(0).withNano(0);
        // The test server's session runs round the clock from its open time, which close_msg gives.
        String restoreAt = AppState.productList.products.get(0).close_msg.split(";")[1];
        // Opening two hours from now and closing a minute ago makes the market closed at this
        // moment. LocalTime wraps around midnight, so this also holds late in the day.
        hours("9", now.plusHours(2).toString(), now.minusMinutes(1).toString());
        try {
            ProductDetailActivity_K activity = open("9");
            waitFor(() -> UserSession.UserData.couponList != null);
            // The minute chart shows the last session, then each quote as a point of the current minute.
            waitFor(() -> activity.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Map<String, Object> query = new HashMap<>();
            query.put("id", "9");
            int session = api().getTimelinePrice(query).blockingFirst().getArraydata().size();
            List<MinuteHourBean> points = ProductDetailJobsTest.points(activity.findViewById(R.id.minute_hour_view));
            // The points are the last session's minutes plus one point for the current minute,
            // which holds the latest quote.
            assertEquals(session + 1, points.size());
            assertEquals(ProductDetailActivity_K.latestQuoteRow.get(2), points.get(session).price);
            click(activity.findViewById(R.id.txt_goto_pendingorder));
            waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                    && popup().findViewById(R.id.dialog_btn_right) != null);
            assertEquals("当前已休市", text(popup(), R.id.txt_content));
            click(popup().findViewById(R.id.dialog_btn_right));
            // Confirming the prompt still opens PendingOrderActivity: the closed market warns
            // before a pending order but does not block it.
            assertEquals(PendingOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            click(activity.findViewById(R.id.lin_buy_up));
            click(popup().findViewById(R.id.txt_start_buy));
            waitFor(() -> "白银休市中，暂不能交易".equals(TestSupport.toast()));
        } finally {
            // Setting open and close to the same time restores the session that runs round the
            // clock.
            hours("9", restoreAt, restoreAt);
        }
    }

    @Test
    public void detailOfAnUnknownProductCloses() {
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity_K.class).putExtra("product_id", "99");
        // The screen finishes in onCreate both for a product id that is not in the list and for an
        // intent with no product id at all.
        assertTrue(Robolectric.buildActivity(ProductDetailActivity_K.class, unknown).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(ProductDetailActivity_K.class).create().get().isFinishing());
    }

    @Test
    public void klinePagesLoadTheirPeriodAndFollowProductAndPrice() throws Exception {
        TestSupport.signIn();
        ProductDetailActivity_K activity = open("9");
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(3);
        waitFor(() -> candles(activity) != null && !candles(activity).getData().isEmpty());
        Map<String, Object> query = new HashMap<>();
        // The same query with an empty type must return what page 3 shows.
        query.put("type", "");
        query.put("id", "9");
        KlineBean days = api().getKline(query).blockingFirst();
        assertEquals(days.getArraydata().size(), candles(activity).getData().size());
        // Server prices are ten times the chart values; for example, an open of "50000" is drawn
        // as 5000.0.
        assertEquals(Float.parseFloat(days.getArraydata().get(0).get(1)) / 10, candles(activity).getData().get(0).open, 0.001);

        click(activity.findViewById(R.id.lin_change_product));
        LinearLayout list = popup().findViewById(R.id.lin_product_list);
        // The second entry in the product list is product 10; the wait below checks the quote row
        // and the candles for it.
        click(list.getChildAt(1));
        waitFor(() -> "10".equals(ProductDetailActivity_K.latestQuoteRow.get(0)) && !candles(activity).getData().isEmpty());
        query.put("id", "10");
        days = api().getKline(query).blockingFirst();
        assertEquals(Float.parseFloat(days.getArraydata().get(0).get(1)) / 10, candles(activity).getData().get(0).open, 0.001);
        // The next quote moves the last candle.
        List<String> before = ProductDetailActivity_K.latestQuoteRow;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> ProductDetailActivity_K.latestQuoteRow != before);
        float last = candles(activity).getData().get(candles(activity).getData().size() - 1).close;
        // The last candle's close follows the new quote, again at a tenth of the server price.
        assertEquals(Float.parseFloat(ProductDetailActivity_K.latestQuoteRow.get(2)) / 10, last, 0.001);
    }
}
