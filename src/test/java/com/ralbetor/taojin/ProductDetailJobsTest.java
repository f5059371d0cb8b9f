/*
 * Runs the product detail screen and the pending-order screen end to end under Robolectric,
 * against the test server that TestSupport starts. After each action the test checks the result
 * through the server API. setUp starts the server, clears the session and loads the product list
 * into AppState.productList, which the screens read. The open, popup, points and candles helpers
 * are also used by ProductDetailRulesTest. The tests read the static
 * ProductDetailActivity_K.latestQuoteRow, where index 0 holds the product id, 2 the current price
 * and 4 the previous close.
 */
package com.ralbetor.taojin;

import static com.ralbetor.taojin.TestSupport.api;
import static com.ralbetor.taojin.TestSupport.enc;
import static com.ralbetor.taojin.TestSupport.click;
import static com.ralbetor.taojin.TestSupport.paidRecharge;
import static com.ralbetor.taojin.TestSupport.text;
import static com.ralbetor.taojin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralbetor.taojin.entity.DealCloseWareHouseEntity;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.entity.PendingOrderInBean;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.ui.MainActivity;
import com.ralbetor.taojin.ui.activity.PendingOrderActivity;
import com.ralbetor.taojin.ui.kline.ProductDetailActivity_K;
import com.ralbetor.taojin.ui.trade.KLineFragment;
import com.ralbetor.taojin.ui.trade.minute_hour.entity.MinuteHourBean;
import com.ralbetor.taojin.ui.trade.minute_hour.views.MinuteHourView;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.views.ckchart.KLineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The product detail (K-line) jobs J9-J12, from ProductDetailActivity_K against the server. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailJobsTest {

    @Before
    public void setUp() throws Exception {
        // server() is called here only for its side effect of making sure the test server is
        // running.
        TestSupport.server();
        UserSession.UserData.clearUserInfo();
        // blockingFirst waits for the first emission, so the product list is in place before any
        // activity is created.
        AppState.productList = api().getEtList().blockingFirst();
    }

    /** The detail screen of a product, once its first quote is shown. */
    static ProductDetailActivity_K open(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity_K.class).putExtra("product_id", productId);
        // setup() takes the activity through create, start and resume. The first quote can arrive
        // later than that, which is why the method waits.
        ProductDetailActivity_K activity = Robolectric.buildActivity(ProductDetailActivity_K.class, intent).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.txt_current_price)).length() > 0);
        return activity;
    }

    /** The content of the popup shown last (buy window, holdings, closed-market prompt). */
    static View popup() {
        // This returns only the popup shown most recently, so callers must use it right after the
        // action that shows the popup they want.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void detailShowsLiveQuoteMinuteChartCandlesAndSentiment() {
        ProductDetailActivity_K activity = open("9");
        List<String> row = ProductDetailActivity_K.latestQuoteRow;
        assertEquals("9", row.get(0));
        // The header shows the price after PriceFormatter.formatPrice, so the raw quote is put
        // through the same formatting before the compare.
        assertEquals(PriceFormatter.formatPrice(Float.parseFloat(row.get(2))), text(activity.getWindow().getDecorView(), R.id.txt_current_price));
        assertEquals(PriceFormatter.formatPrice(Float.parseFloat(row.get(4))), text(activity.getWindow().getDecorView(), R.id.txt_yesterday_close_price));
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.txt_buy_up_num_percentage).endsWith("%用户"));
        // The minute chart is drawn once the timeline and the previous close are there.
        waitFor(() -> activity.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        // Its price labels are in the app's unit: the middle one is the previous close as the header shows it.
        Canvas canvas = new Canvas();
        // The canvas is not backed by a bitmap; Robolectric's shadow only records the text drawn
        // on it. The third text drawn, at index 2, is the middle price label.
        activity.findViewById(R.id.minute_hour_view).draw(canvas);
        assertEquals(text(activity.getWindow().getDecorView(), R.id.txt_yesterday_close_price), shadowOf(canvas).getDrawnTextEvent(2).text);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the pager is a K-line page. candles returns null until that page's fragment is
        // visible and has a view.
        waitFor(() -> candles(activity) != null && !candles(activity).getData().isEmpty());
        assertEquals(60, candles(activity).getData().size());
    }

    @Test
    public void homeMinuteChartDrawsTheTimelineItRequests() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment chart = main.getSupportFragmentManager().findFragmentById(R.id.home_minute_hour);
        // Waits for the price feed to fill AppState.marketData. The chart's next request needs
        // this data.
        waitFor(() -> AppState.marketData != null);
        // The chart asks every 5 s; the next time, the previous close is in the price feed's table.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> chart.getView().findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, chart.getView().findViewById(R.id.rl_internet_disconnection).getVisibility());
        List<MinuteHourBean> points = points(chart.getView().findViewById(R.id.minute_hour_view));
        assertTrue("nothing drawn", points.size() > 0);
        // Silver's whole session so far; the chart asked for its last 100 minutes up to its last point.
        Map<String, Object> query = new HashMap<>();
        query.put("id", "9");
        // Fetches the same timeline straight from the API, so the rows the chart should have drawn
        // can be rebuilt.
        List<List<String>> rows = api().getTimeline(query).blockingFirst().getArraydata();
        int end = 0;
        while (end < rows.size() && !rows.get(end).get(0).equals(points.get(points.size() - 1).time)) end++;
        // Takes a window of up to 100 rows that ends at the chart's last point. With end = 150 it
        // holds rows 51 to 150, which is 100 rows. With end = 30 it holds rows 0 to 30, which is
        // 31 rows.
        List<List<String>> asked = rows.subList(Math.max(0, end - 99), end + 1);
        assertEquals(asked.size(), points.size());
        // The last minute was still moving when the chart asked.
        for (int i = 0; i < points.size() - 1; i++) {
            assertEquals(asked.get(i).get(0), points.get(i).time);
            assertEquals(asked.get(i).get(1), points.get(i).price);
        }
    }

    /** The points a minute chart draws. */
    @SuppressWarnings("unchecked")
    static List<MinuteHourBean> points(View chart) throws ReflectiveOperationException {
        // Reads the private hourBeans list by reflection, so renaming that field breaks this
        // helper.
        Field data = MinuteHourView.class.getDeclaredField("hourBeans");
        data.setAccessible(true);
        return (List<MinuteHourBean>) data.get(chart);
    }

    /** The chart of the K-line page shown. */
    static KLineChartView candles(ProductDetailActivity_K activity) {
        // Several K-line fragments can be in the pager at once, but only the visible one that has
        // a view is the page on screen.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KLineFragment && fragment.getUserVisibleHint() && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.kline_chart_view);
            }
        }
        return null;
    }

    @Test
    public void buyUpWithTheOfferedCouponOpensOnePosition() throws Exception {
        TestSupport.signIn();
        ProductDetailActivity_K activity = open("9");
        // The buy window offers a coupon from UserSession.UserData.couponList, so the list must be
        // loaded before the window opens.
        waitFor(() -> UserSession.UserData.couponList != null);
        click(activity.findViewById(R.id.lin_buy_up));
        View buy = popup();
        assertTrue(((android.widget.CheckBox) buy.findViewById(R.id.checkbox_coupon)).isChecked());
        click(buy.findViewById(R.id.txt_start_buy));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("白银", ((TextView) success.findViewById(R.id.tv_product_name)).getText().toString());
        // The server must now hold one order with flag 0, one lot and a coupon id, and the balance
        // afterwards reads 0.
        List<OrdersBean> orders = api().getOrderList().blockingFirst();
        assertEquals(1, orders.size());
        assertEquals(0, orders.get(0).getFlag());
        assertEquals(1, orders.get(0).getQuantity());
        assertTrue(orders.get(0).getCouponId().length() > 0);
        assertEquals(0, api().getBalance().blockingFirst().getBalance());
    }

    @Test
    public void holdingsShowFloatingProfitAndCloseToTheTradeTab() throws Exception {
        TestSupport.signIn();
        String coupon = api().getBalance().blockingFirst().getCoupons().get(0).getId();
        // The order is placed directly through the API with flag "1", a buy-down order, so the
        // detail screen opens with an existing holding.
        api().placeOrder(enc("productId", "901", "quantity", 1, "flag", "1", "profitLimit", 100, "lossLimit", 75,
                "typeId", "9", "coupon_id", coupon)).blockingFirst();
        ProductDetailActivity_K activity = open("9");
        waitFor(() -> activity.findViewById(R.id.lin_haved_warehouse).getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.lin_warehouse));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && popup().findViewById(R.id.txt_all_floating_money) != null && ((TextView) popup().findViewById(R.id.txt_all_floating_money)).length() > 0);
        View holdings = popup();
        // Buy down: (open - now) x points value x lots, in yuan.
        OrdersBean order = api().getOrderList().blockingFirst().get(0);
        float now = Float.parseFloat(ProductDetailActivity_K.latestQuoteRow.get(2));
        // Worked example: open 5000, current price 4990, fluPrice 1 and one lot give (5000 − 4990)
        // × 1 × 1 = 10.
        float profit = (Float.parseFloat(order.getOpenPrice()) - now) * order.getFluPrice() * order.getQuantity();
        // The expected text is built on a throwaway TextView with the same PriceFormatter calls,
        // so unit conversion, sign and formatting match exactly.
        TextView expected = new TextView(activity);
        PriceFormatter.setFloatingText(activity, expected, R.color.white, PriceFormatter.convertMoney(activity, profit));
        assertEquals(expected.getText().toString(), text(holdings, R.id.txt_all_floating_money));
        click(holdings.findViewById(R.id.checkbox_haved_all));
        click(holdings.findViewById(R.id.txt_close));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_update));
        // Closing the position goes back to MainActivity and finishes the detail screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(api().getOrderList().blockingFirst().isEmpty());
        DealCloseWareHouseEntity bill = api().getOrderBill(enc("page", 1, "page_size", 10)).blockingFirst().get(0);
        // For this one-lot buy-down, the stored profit must equal (open − close) × fluPrice
        // exactly, which is why the delta is 0.
        assertEquals((Integer.parseInt(bill.open_price) - Integer.parseInt(bill.close_price)) * order.getFluPrice(),
                Float.parseFloat(bill.close_profit), 0);
    }

    @Test
    public void pendingOrderIsPlacedForTheProductItWasHanded() throws Exception {
        TestSupport.signIn();
        paidRecharge(100);
        ProductDetailActivity_K detail = open("9");
        click(detail.findViewById(R.id.txt_goto_pendingorder));
        // peekNextStartedActivity waits without consuming the intent, and the next line then
        // consumes it to get the intent.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PendingOrderActivity.class.getName(), intent.getComponent().getClassName());
        // The pending-order screen is started with the same intent, so it receives the product
        // that the detail screen passed to it.
        PendingOrderActivity activity = Robolectric.buildActivity(PendingOrderActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.txt_current_price)).length() > 0);
        ((EditText) activity.findViewById(R.id.edit_price)).setText("9999.9");
        // txt_buy_low makes the order flag 1, and grid position 1 chooses a quantity of 2, as the
        // assertions below confirm.
        click(activity.findViewById(R.id.txt_buy_low));
        ((GridView) activity.findViewById(R.id.noGridView)).performItemClick(null, 1, 1);
        click(activity.findViewById(R.id.txt_submit));
        waitFor(activity::isFinishing);
        assertEquals("挂单成功", TestSupport.toast());
        PendingOrderInBean pending = api().getSuspendList().blockingFirst().get(0);
        // The price entered as 9999.9 is stored as "99999", ten times the shown value.
        assertEquals("99999", pending.price);
        assertEquals(1, pending.flag);
        assertEquals(2, pending.quantity);
        // After paidRecharge(100) the balance is 10000, and each of the two lots holds 800 + 64 of
        // it: 10000 − 1728 = 8272.
        assertEquals(10000 - (800 + 64) * 2, api().getBalance().blockingFirst().getBalance());
    }
}
