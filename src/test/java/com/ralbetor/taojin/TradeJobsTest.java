/*
 * Robolectric tests that drive the main screen's trade tab against the test server started in
 * setUp. Each test first seeds server state through api(): coupon or cash orders, pending orders
 * and recharges. It then navigates with tradeTab, tradeTab(int) or holdingsTab, waits for
 * asynchronous loads with waitFor, and checks views, dialogs and server state. The main field is
 * set only by tradeTab(), and fragment() reads it, so a test must open the tab before it looks up
 * any page. The static helpers buy, pend, orders and pullUp are also used by TradeRulesTest.
 */
package com.ralbetor.taojin;

import static com.ralbetor.taojin.TestSupport.api;
import static com.ralbetor.taojin.TestSupport.enc;
import static com.ralbetor.taojin.TestSupport.click;
import static com.ralbetor.taojin.TestSupport.find;
import static com.ralbetor.taojin.TestSupport.layout;
import static com.ralbetor.taojin.TestSupport.paidRecharge;
import static com.ralbetor.taojin.TestSupport.started;
import static com.ralbetor.taojin.TestSupport.text;
import static com.ralbetor.taojin.TestSupport.waitFor;
import static com.ralbetor.taojin.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralbetor.taojin.adapter.TransactionHavedWarehouseAdapter;
import com.app.commonlibrary.utils.EventSender;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.entity.PendingOrderInBean;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.ui.MainActivity;
import com.ralbetor.taojin.ui.activity.LoginActivity;
import com.ralbetor.taojin.ui.activity.OnceDismissalActivity;
import com.ralbetor.taojin.ui.kline.ProductDetailActivity_K;
import com.ralbetor.taojin.ui.transaction.HomeTransactionFragment;
import com.ralbetor.taojin.ui.transaction.PendingOrderFragment;
import com.ralbetor.taojin.ui.transaction.PendingOrderHistoryFragment;
import com.ralbetor.taojin.ui.transaction.PendingOrderInFragment;
import com.ralbetor.taojin.ui.transaction.TransactionDealFragmentNew;
import com.ralbetor.taojin.ui.transaction.TransactionHavedWarehouseFragmentNew;
import com.ralbetor.taojin.ui.transaction.TransactionQuotesFragment;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.views.tablayout.SlidingTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** The trade tab's jobs (J13-J22), each from the main screen's trade tab, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {

    /**
     * Null until tradeTab() builds the activity, so fragment() throws if it is called before a tab
     * has been opened.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // The server must be up before any api() call, including the ones in buy and pend.
        TestSupport.server();
        // These AppState flags are static, so each test starts from known values; J17 asserts
        // positionsClosed turns true, which only means something if it starts false.
        AppState.seatDialogShown = true;
        AppState.positionsClosed = false;
    }

    /** One lot of the product's 8-yuan stake item (id product + "01"), paid by a coupon or in cash. */
    static void buy(String product, int flag, boolean coupon) throws Exception {
        // With a coupon, the first coupon in the balance reply pays, and an empty coupon list
        // throws here; a cash order sends an empty coupon id instead.
        String couponId = coupon ? api().getBalance().blockingFirst().getCoupons().get(0).getId() : "";
        // For example, buy("9", 0, true) orders item "901" of type "9" with flag 0, which profit()
        // treats as the positive direction. The 200/75 limits are the values J18 finds at its seek
        // bars' ends, and blockingFirst returns only after the reply, so the order exists before
        // any screen loads.
        api().placeOrder(enc("productId", product + "01", "typeId", product, "quantity", 1, "flag", flag,
                "profitLimit", 200, "lossLimit", 75, "coupon_id", couponId)).blockingFirst();
    }

    /** A buy-up pending order of one 8-yuan lot of silver at the price (points). */
    static void pend(int price) throws Exception {
        // Flag 0 is a buy-up, so per J21's comment a price at or below the market fills at once;
        // pend(1) stays pending and pend(1000000) fills.
        api().suspendOrder(enc("productId", "901", "typeId", "9", "quantity", 1, "flag", 0, "price", price,
                "profitLimit", 100, "lossLimit", 75)).blockingFirst();
    }

    static List<OrdersBean> orders() {
        // Blocking read of the server's open orders, used to check what a UI action really
        // changed.
        return api().getOrderList().blockingFirst();
    }

    /** The main screen on its trade tab. */
    HomeTransactionFragment tradeTab() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The click goes to the parent of the trade icon, the tab item itself, not the icon.
        click((View) main.get().findViewById(R.id.iv_transaction).getParent());
        layout();
        // The trade fragment is looked up only after the layout pass that follows the tab switch.
        return fragment(HomeTransactionFragment.class);
    }

    /** The trade tab on its sub-tab (0 quotes, 1 holdings, 2 pending orders, 3 deal records). */
    void tradeTab(int tab) {
        // Child index equals the sub-tab number listed above, so tradeTab(1) clicks the second tab
        // item.
        SlidingTabLayout tabs = tradeTab().getView().findViewById(R.id.tab_layout);
        click(tabs.getChildAt(tab));
        layout();
    }

    /** The holdings page of the trade tab. */
    View holdingsTab() {
        tradeTab(1);
        // The holdings page is a separate fragment found through the activity's fragment manager,
        // not a child of the trade view.
        return fragment(TransactionHavedWarehouseFragmentNew.class).getView();
    }

    <T extends Fragment> T fragment(Class<T> cls) {
        // find searches the support fragment manager of the activity built in tradeTab().
        return find(main.get().getSupportFragmentManager(), cls);
    }

    /** The holdings list's adapter, the list being behind the pull-to-refresh header. */
    static TransactionHavedWarehouseAdapter holdings(View root) {
        // The ListView's adapter is a HeaderViewListAdapter because headers were added (J15
        // expects two), so the app's adapter is reached by unwrapping it; the casts assume that
        // wrapping.
        return (TransactionHavedWarehouseAdapter) ((HeaderViewListAdapter) ((ListView) root.findViewById(android.R.id.list))
                .getAdapter()).getWrappedAdapter();
    }

    /** Floating profit in yuan as the holdings compute it: price move × profit per point × lots, signed by direction. */
    static float profit(OrdersBean o) {
        // The price move is multiplied by profit per point and lots. For example, current 105,
        // open 100, fluPrice 8 and one lot give 40.
        float moved = (o.getmCurrentPrice() - Float.parseFloat(o.getOpenPrice())) * o.getFluPrice() * o.getQuantity();
        // Rounding before dividing by 100 keeps two decimals: 40 becomes 0.40, and a flag other
        // than 0 flips it to -0.40.
        return Math.round(moved) / 100f * (o.getFlag() == 0 ? 1 : -1);
    }

    /** Drags a SmartRefreshLayout up past its footer: load more. */
    static void pullUp(View layout) {
        // All four events share one timestamp; only their y positions differ.
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=400 and ends at y=0, an upward drag of 400 pixels.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // A short first move starts the drag before the long move to the top.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 0, 0));
        // Lifting the finger at the top releases the drag, which is what asks the list for its
        // next page.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    // J13
    @Test
    public void tradeTabSendsVisitorsToLoginThenShowsTheTipAndJumpsToHoldings() throws Exception {
        // The tab is opened before signIn, so the user is still a visitor.
        View trade = tradeTab().getView();
        SlidingTabLayout tabs = trade.findViewById(R.id.tab_layout);
        ViewPager pager = trade.findViewById(R.id.viewPager);
        assertEquals("持仓", ((TextView) tabs.getChildAt(1)).getText().toString());
        click(tabs.getChildAt(1));
        // As a visitor, tapping holdings opens the login screen and leaves both the tab strip and
        // the pager on quotes.
        assertNotNull(started(LoginActivity.class));
        assertEquals(0, tabs.getCurrentTab());
        assertEquals(0, pager.getCurrentItem());

        // Sign-in alone does not move the tab; the two pending flags plus a pause and resume make
        // the main screen act.
        TestSupport.signIn();
        AppState.tradeTipPending = true;
        AppState.tabJumpPending = true;
        main.pause().resume();
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip dialog is the latest one shown, and it clears tradeTipPending once it appears.
        assertNotNull(tip.findViewById(R.id.dialog_btn_right));
        assertFalse(AppState.tradeTipPending);
        // The main looper is advanced by 100 ms before the switch to holdings is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(1, pager.getCurrentItem());
    }

    // J14
    @Test
    public void quoteListMarksHeldProductsAndOpensTheTappedOne() throws Exception {
        TestSupport.signIn();
        // Copper (type 10) is bought so that exactly one quote row should carry the held marker.
        buy("10", 0, true);
        tradeTab(0);
        View quotes = fragment(TransactionQuotesFragment.class).getView();
        View holdings = fragment(TransactionHavedWarehouseFragmentNew.class).getView();
        RecyclerView list = quotes.findViewById(R.id.recyclerView);
        // The holdings page is loaded beside the quotes page, so both lists can be awaited
        // together: six products and one position.
        waitFor(() -> list.getAdapter().getItemCount() == 6 && holdings(holdings).getCount() == 1);
        layout();
        // Position 1 is copper and position 0 is silver; tapping silver below opens product "9".
        View held = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("铜", text(held, R.id.txt_product_name));
        assertEquals("持", text(held, R.id.txt_add_type));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_add_type).getVisibility());
        // Available money is 0.00 because the order used a coupon and nothing was recharged.
        assertEquals("0.00", text(quotes, R.id.txt_Available_money));
        // Both pages must show the same floating total text.
        assertEquals(text(holdings, R.id.txt_all_floating_money), text(quotes, R.id.txt_all_floating_money));

        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("9", started(ProductDetailActivity_K.class).getSerializableExtra("product_id"));
    }

    // J15
    @Test
    public void holdingsShowLiveProfitGroupedByProductWithTotals() throws Exception {
        TestSupport.signIn();
        buy("9", 0, true);
        // One buy-up silver position and one buy-down copper position, so both signs of profit()
        // are exercised.
        buy("10", 1, true);
        View root = holdingsTab();
        TransactionHavedWarehouseAdapter rows = holdings(root);
        ListView list = root.findViewById(android.R.id.list);
        // No fund records: the recharge advert goes above the positions.
        waitFor(() -> rows.getCount() == 2 && list.getHeaderViewsCount() == 2);
        float floating = 0, value = 0;
        // Each row is checked against profit() and then summed, so the totals below depend on the
        // same per-row values.
        for (OrdersBean o : rows.getData()) {
            assertTrue(o.isShowHeader);
            assertNotNull(o.getmCurrentPrice());
            // A 0.001 tolerance absorbs float rounding between the app's value and profit().
            assertEquals(profit(o), o.getStrQuoteChange(), 0.001f);
            // A coupon position is worth only its gain.
            assertEquals(Math.max(profit(o), 0), o.getStrAllValue(), 0.001f);
            floating += o.getStrQuoteChange();
            value += o.getStrAllValue();
        }
        // Silver (type 9) is listed before copper.
        assertEquals(9, rows.getData().get(0).getTypeId());
        // The totals are the rows' summed values formatted to two decimals, as the header shows
        // them.
        assertEquals(String.format("%.2f", floating), text(root, R.id.txt_all_floating_money));
        assertEquals(String.format("%.2f", value), text(root, R.id.txt_all_money));
        // The close-all entry is shown while positions exist.
        assertEquals(View.VISIBLE, root.findViewById(R.id.txt_once_dismissal).getVisibility());
    }

    // J16
    @Test
    public void closingOnePositionShowsItsResult() throws Exception {
        TestSupport.signIn();
        buy("9", 0, true);
        // The order id is taken before closing, since afterwards the order list is empty.
        int orderId = orders().get(0).getOrderId();
        View root = holdingsTab();
        // The deal records beside it (sub-tab 3) have loaded: none yet.
        View deals = fragment(TransactionDealFragmentNew.class).getView();
        // Waiting for the empty deal text too means the single deal record counted later can only
        // come from this close.
        waitFor(() -> holdings(root).getCount() == 1 && "暂无成交记录~".equals(text(deals, R.id.home_bottom_empty_tv)));
        layout();
        click(root.findViewById(R.id.lin_sell_havedwarehouse));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog shows a latest price before anything is sent.
        assertFalse(text(confirm.getWindow().getDecorView(), R.id.txt_latest_price).isEmpty());
        // The close is sent through btn_negative.
        click(confirm.findViewById(R.id.btn_negative));
        // The result dialog is the first new dialog that holds tv_money.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.tv_money) != null);
        // The real close profit is read from the server, because the price at close time is not
        // known in advance.
        float profit = Float.parseFloat(api().getOrderDetail(enc("orderId", orderId)).blockingFirst().getCloseProfit());
        View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A gain is shown as a percentage of the 8-yuan stake: for example, 0.40 yuan gives 0.40 ×
        // 100 / 8 = 5.
        if (profit > 0) {
            assertTrue(text(result, R.id.txt_profit_content).contains(PriceFormatter.formatAmount(profit * 100 / 8)));
        } else {
            // A loss or zero result is shown as the plain amount in tv_money.
            assertEquals(PriceFormatter.formatAmount(profit), text(result, R.id.tv_money));
        }
        waitFor(() -> holdings(root).getCount() == 0);
        assertTrue(orders().isEmpty());
        // The closed position is a deal record now.
        RecyclerView dealList = deals.findViewById(R.id.recyclerView);
        // The deal records page reloads with the closed position.
        waitFor(() -> dealList.getAdapter().getItemCount() == 1);
    }

    // J17
    @Test
    public void closingAllPositionsAtOnce() throws Exception {
        TestSupport.signIn();
        buy("9", 0, true);
        buy("10", 1, true);
        View root = holdingsTab();
        waitFor(() -> holdings(root).getCount() == 2);
        click(root.findViewById(R.id.txt_once_dismissal));
        // The started intent is built into a real activity by hand, because Robolectric only
        // records the launch.
        OnceDismissalActivity once = Robolectric.buildActivity(OnceDismissalActivity.class, started(OnceDismissalActivity.class)).setup().get();
        ListView list = once.findViewById(android.R.id.list);
        TextView next = once.findViewById(R.id.txt_next);
        // Two positions give three items, so positions start at index 1, which is why the tap
        // below uses index 1.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertFalse(next.isEnabled());
        // The first tap comes only after 510 ms have passed.
        Thread.sleep(510);
        list.performItemClick(null, 1, 0);
        assertTrue(next.isEnabled());
        // The button counts the selected positions: one after the single tap, two after
        // select-all.
        assertEquals("确定(1)", next.getText().toString());
        click(once.findViewById(R.id.lin_check));
        assertEquals("确定(2)", next.getText().toString());
        click(next);
        // The confirmation appears in a popup window that lists the two checked positions.
        View confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, ((ListView) confirm.findViewById(R.id.listview_checked)).getAdapter().getCount());
        click(confirm.findViewById(R.id.dialog_btn_right));
        waitFor(once::isFinishing);
        // A close-all sets this flag, which setUp reset to false.
        assertTrue(AppState.positionsClosed);
        assertTrue(orders().isEmpty());
    }

    // J18
    @Test
    public void stopProfitAndStopLossAreSetWithinTheirRanges() throws Exception {
        TestSupport.signIn();
        buy("9", 0, true);
        // The open price arrives as a string of whole points.
        int open = Integer.parseInt(orders().get(0).getOpenPrice());
        View root = holdingsTab();
        waitFor(() -> holdings(root).getCount() == 1);
        layout();
        click(root.findViewById(R.id.lin_setlimit));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        SeekBar loss = popup.findViewById(R.id.seekBar_less);
        SeekBar gain = popup.findViewById(R.id.seekBar_add);
        // Stop-loss 10..75 % (the last step is clamped), stop-profit 10..100 %; the stored 75/200 % sit at the ends.
        assertEquals(7, loss.getMax());
        assertEquals(7, loss.getProgress());
        assertEquals(9, gain.getMax());
        // Moving off the end and back fires the change listener, so the 75 % label is checked as
        // set by a change.
        loss.setProgress(6);
        loss.setProgress(7);
        assertEquals("止损比例：75%", text(popup, R.id.old_losslimit_size));
        // 30 % of the 8-yuan stake is 2.40 yuan, 240 cents / 8 cents a point = 30 points under the open price.
        loss.setProgress(2);
        // Progress 4 means 50 % of the 8-yuan stake, 4.00 yuan; at 8 cents a point that is 50
        // points above the open price.
        gain.setProgress(4);
        assertEquals("(-2.40)", text(popup, R.id.txt_loss_money));
        assertEquals(PriceFormatter.formatPrice(open - 30), text(popup, R.id.txt_stoploss_price));
        assertEquals(PriceFormatter.formatPrice(open + 50), text(popup, R.id.txt_stopprofit_price));
        click(popup.findViewById(R.id.txt_determine));
        // The server's reply is awaited through its toast before the order is read back.
        waitForToast("修改成功");
        OrdersBean order = orders().get(0);
        // The server stores the limits as percentage strings and also the prices they imply.
        assertEquals("50", order.getProfitLimit());
        assertEquals("30", order.getLossLimit());
        assertEquals(open + 50, order.getProfitLimitPrice(), 0);
        assertEquals(open - 30, order.getLossLimitPrice(), 0);
    }

    // J19
    @Test
    public void holdOvernightTogglesOnACashPosition() throws Exception {
        TestSupport.signIn();
        // The balance is in cents, so 100 yuan is 10000 and 9136 is 91.36 yuan.
        paidRecharge(100);
        buy("9", 0, false);
        View root = holdingsTab();
        // A cash position is worth its stake and its profit, next to the balance (100 - 8.64 yuan).
        waitFor(() -> UserSession.UserData.balance == 9136);
        // Event 2 is sent only once the new balance has arrived.
        EventSender.send(2);
        waitFor(() -> holdings(root).getCount() == 1 && holdings(root).getData().get(0).getmCurrentPrice() != null
                && text(root, R.id.txt_all_money).equals(String.format("%.2f", 8 + profit(holdings(root).getData().get(0)) + 91.36f)));
        layout();
        // The night toggle is tapped twice, and each tap is confirmed by its own toast and by the
        // server's holdNight value.
        click(root.findViewById(R.id.lin_night));
        waitForToast("开启过夜");
        assertEquals(1, orders().get(0).getHoldNight());
        // Another layout pass follows the first toggle before the row is tapped again.
        layout();
        click(root.findViewById(R.id.lin_night));
        waitForToast("关闭过夜，当日收盘平仓");
        assertEquals(0, orders().get(0).getHoldNight());
    }

    // J20
    @Test
    public void currentPendingOrderIsRevoked() throws Exception {
        TestSupport.signIn();
        paidRecharge(100);
        // A buy-up at 1 point stays pending, so it shows in the current list.
        pend(1);
        tradeTab(2);
        View in = fragment(PendingOrderInFragment.class).getView();
        RecyclerView list = in.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        layout();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row states stake per lot and lots.
        assertEquals("8元/手×1手", text(row, R.id.txt_buy_size));
        click(row.findViewById(R.id.txt_revoke));
        waitForToast("撤单成功");
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, in.findViewById(R.id.txt_empty_content).getVisibility());
        // After the revoke the balance is back to the full 10000 cents recharged.
        assertEquals(10000, api().getBalance().blockingFirst().getBalance());
    }

    // J21
    @Test
    public void pendingOrderHistoryPagesTenAtATime() throws Exception {
        TestSupport.signIn();
        paidRecharge(100);
        // The oldest fills at once (a buy-up at or above the price); ten more are revoked.
        pend(1000000);
        // The first order has filled once it has left the pending list.
        waitFor(() -> api().getSuspendList().blockingFirst().isEmpty());
        // Each round pends one order and revokes every pending one, so history ends with ten
        // revoked orders and one filled order.
        for (int i = 0; i < 10; i++) {
            pend(1);
            for (PendingOrderInBean w : api().getSuspendList().blockingFirst()) api().revokeOrder(enc("id", w.id)).blockingFirst();
        }
        tradeTab(2);
        SlidingTabLayout tabs = fragment(PendingOrderFragment.class).getView().findViewById(R.id.tab_layout);
        click(tabs.getChildAt(1));
        View history = fragment(PendingOrderHistoryFragment.class).getView();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // The first page holds ten entries, the newest first.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The list is scrolled to its last row before the pull.
        list.scrollToPosition(9);
        layout();
        pullUp(history.findViewById(R.id.SmartRefreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        layout();
        // The eleventh and oldest entry, shown on the second page, is the filled one.
        assertEquals("已成交", text(list.findViewHolderForAdapterPosition(10).itemView, R.id.txt_status));
        assertEquals("已撤单", text(list.findViewHolderForAdapterPosition(9).itemView, R.id.txt_status));
        pullUp(history.findViewById(R.id.SmartRefreshLayout));
        // A third pull finds nothing and says so in a toast.
        waitForToast("没有更多数据");
        // Only the filled order remains open on the server.
        assertEquals(1, orders().size());
    }

    // J22
    @Test
    public void dealRecordsListClosedPositionsBetweenTheChosenDates() throws Exception {
        TestSupport.signIn();
        buy("9", 0, true);
        // A forced remove closes the position at once, leaving one deal record.
        api().removeOrder(enc("orderid", orders().get(0).getOrderId(), "force", true)).blockingFirst();
        tradeTab(3);
        View deals = fragment(TransactionDealFragmentNew.class).getView();
        RecyclerView list = deals.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        layout();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("白银", text(row, R.id.txt_product_name));
        assertEquals("8元/手×1手", text(row, R.id.txt_buy_size));

        click(deals.findViewById(R.id.txt_start_data));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A start date of tomorrow excludes a position closed today.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no records in range, the list empties and the empty view and the recharge tip are
        // shown.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, deals.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals("暂无成交记录~", text(deals, R.id.home_bottom_empty_tv));
        assertEquals(View.VISIBLE, deals.findViewById(R.id.layout_recharge_tip).getVisibility());
    }
}
