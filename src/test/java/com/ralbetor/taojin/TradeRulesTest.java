/*
 * Robolectric tests of the rules beneath the trade tab. They host single fragments with host(),
 * bind adapters directly, and replace AppState.marketData and AppState.productList with values
 * parsed by Gson. Each test starts with the server up and a signed-in user. tearDown clears both
 * AppState fields so that later tests load them from the server again. It reuses buy, orders, pend
 * and pullUp from TradeJobsTest.
 */
package com.ralbetor.taojin;

import static com.ralbetor.taojin.TestSupport.click;
import static com.ralbetor.taojin.TestSupport.text;
import static com.ralbetor.taojin.TestSupport.find;
import static com.ralbetor.taojin.TestSupport.layout;
import static com.ralbetor.taojin.TestSupport.waitFor;
import static com.ralbetor.taojin.TestSupport.api;
import static com.ralbetor.taojin.TradeJobsTest.buy;
import static com.ralbetor.taojin.TestSupport.enc;
import static com.ralbetor.taojin.TradeJobsTest.orders;
import static com.ralbetor.taojin.TradeJobsTest.pullUp;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.anupcowkur.reservoir.Reservoir;
import com.app.commonlibrary.utils.EventSender;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.ralbetor.taojin.adapter.DealCloseWareHouseAdapterNew;
import com.ralbetor.taojin.adapter.TransactionHavedWarehouseAdapter;
import com.ralbetor.taojin.adapter.TransactionHavedWarehouseAdapterNew;
import com.ralbetor.taojin.entity.DealCloseWareHouseEntity;
import com.ralbetor.taojin.entity.ETListResultEntity;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.entity.PendingOrderInBean;
import com.ralbetor.taojin.entity.ProductPrice;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.ui.activity.OnceDismissalActivity;
import com.ralbetor.taojin.ui.transaction.PendingOrderFragment;
import com.ralbetor.taojin.ui.transaction.PendingOrderHistoryFragment;
import com.ralbetor.taojin.ui.transaction.TransactionJianCangFragment;
import com.ralbetor.taojin.ui.transaction.TransactionQuotesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules under the trade tab's jobs: the close-all screen's own stop trigger, market-open gating, reused rows, the lists' data. */
@RunWith(RobolectricTestRunner.class)
public class TradeRulesTest {

    /**
     * The server starts before signIn, which needs it.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        // App-wide state these tests replace: later tests get both from the server again.
        AppState.marketData = null;
        // Both fields are nulled even when a test never set them.
        AppState.productList = null;
    }

    /** A quote table with one product at the price (its other fields the same). */
    static ProductPrice quote(String product, int price) {
        // The price becomes a quoted string used five times. For example, quote("9", 5) gives the
        // row ["9","","5","5","5","5","5"], and one test later overwrites index 4.
        String p = "\"" + price + "\"";
        return new Gson().fromJson("{\"prices\":[[\"" + product + "\",\"\"," + p + "," + p + "," + p + "," + p + "," + p + "]]}", ProductPrice.class);
    }

    /** Waits long enough for a reply to any request just sent (the server answers in milliseconds). */
    static void settle() throws InterruptedException {
        // A fixed one-second wait, then the main looper is idled so callbacks posted by the reply
        // run before the assertions.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closeAllScreenAsksToCloseOnlyPositionsOutsideTheirLimitBand() throws Exception {
        buy("9", 0, true);
        OrdersBean order = orders().get(0);
        // The app's own table must have loaded before it is replaced below.
        waitFor(() -> AppState.marketData != null);
        int[] closes = {0};
        // Only events with id 2 are counted.
        EventSender.EventReceiver counter = (id, data) -> closes[0] += id == 2 ? 1 : 0;
        EventSender.register(counter);
        try {
            // Paused at once, the screen's price poll never runs: its holdings load reads this table.
            int inside = (int) (order.getLossLimitPrice() + order.getProfitLimitPrice()) / 2;
            AppState.marketData = quote("9", inside);
            ActivityController<OnceDismissalActivity> screen = Robolectric.buildActivity(OnceDismissalActivity.class)
                    .create().start().postCreate(null).resume().pause();
            ListView list = screen.get().findViewById(android.R.id.list);
            // One position yields two items, with the position at index 1; its price must come
            // from the replaced table.
            waitFor(() -> list.getAdapter().getCount() == 2
                    && ((OrdersBean) list.getAdapter().getItem(1)).getmCurrentPrice() == inside);
            // Enough time passes for any close request to show up as an event before the count is
            // checked.
            settle();
            assertEquals(0, closes[0]);

            // Past the stop-profit price it sends a close without force; the server, whose own
            // price has not reached the limit, keeps the position.
            AppState.marketData = quote("9", (int) order.getProfitLimitPrice() + 1);
            // A resume and pause again reloads the holdings against the new table.
            screen.resume().pause();
            waitFor(() -> closes[0] > 0);
            // The server still holds the order, so the event was only a request.
            assertEquals(1, orders().size());
        } finally {
            // The receiver is unregistered even on failure, so it cannot count events in other
            // tests.
            EventSender.unregister(counter);
        }
    }

    @Test
    public void pendingOrderHistoryIsAskedForOnlyWhileAMarketIsOpen() throws Exception {
        TestSupport.paidRecharge(10);
        TradeJobsTest.pend(1);
        for (PendingOrderInBean w : api().getSuspendList().blockingFirst()) api().revokeOrder(enc("id", w.id)).blockingFirst();
        // Products 9 and 10 get is_close values "1" and "2".
        AppState.productList = new Gson().fromJson("{\"products\":[{\"id\":\"9\",\"is_close\":\"1\"},{\"id\":\"10\",\"is_close\":\"2\"}]}",
                ETListResultEntity.class);
        PendingOrderHistoryFragment history = host(new PendingOrderHistoryFragment());
        RecyclerView list = history.getView().findViewById(R.id.recyclerView);
        // Event 80 is sent to prompt the fragment to ask for its history.
        EventSender.send(80);
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        // With nothing asked for, the empty view stays hidden as well.
        assertEquals(View.GONE, history.getView().findViewById(R.id.lin_empty).getVisibility());
        // A pull asks for nothing either, but its spinner stops.
        ViewGroup pull = history.getView().findViewById(R.id.SmartRefreshLayout);
        pullUp(pull);
        // Content translated back to 0 means the load-more spinner has retracted.
        assertEquals(0f, pull.getChildAt(0).getTranslationY(), 0f);

        // Once product 10's is_close is set to "0", the same event loads the one revoked order.
        AppState.productList.products.get(1).is_close = "0";
        EventSender.send(80);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void reusedRowsKeepNothingOfTheOrderBoundBefore() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        // Deal records, each expanded in turn: one closed at its stop-profit (code 3), then one closed by hand (code 1).
        String deal = "{amount:800,quantity:1,close_profit:'0',open_price:'1',close_price:'1',order_no:";
        DealCloseWareHouseAdapterNew deals = new DealCloseWareHouseAdapterNew(R.layout.item_deal_close_warehouse);
        deals.setNewData(Arrays.asList(new Gson().fromJson(deal + "'A',type:3}", DealCloseWareHouseEntity.class),
                new Gson().fromJson(deal + "'B',type:1}", DealCloseWareHouseEntity.class)));
        // A single holder is bound to both records, the same way a recycled row is reused.
        BaseViewHolder row = deals.createViewHolder(parent, 0);
        for (int i = 0; i < 2; i++) {
            deals.bindViewHolder(row, i);
            click(row.getView(R.id.txt_look_detailed));
            // Binding again after the expand click shows the row in its expanded state before the
            // next record is bound.
            deals.bindViewHolder(row, i);
        }
        // After the hand-closed record, the close-type text from the stop-profit record must be
        // gone.
        assertEquals("", text(row.itemView, R.id.tv_close_type));

        // Holdings in both lists: a position without limits after one with them.
        OrdersBean limited = new OrdersBean(), plain = new OrdersBean();
        limited.setProfitLimit("200");
        limited.setLossLimit("75");
        TransactionHavedWarehouseAdapter held = new TransactionHavedWarehouseAdapter(host, null);
        held.setData(Arrays.asList(limited, plain));
        // The view built for position 0 is passed back as the convertView for position 1.
        View reused = held.getView(1, held.getView(0, null, parent), parent);
        // Joining the two texts means a single check covers both labels.
        assertEquals("", text(reused, R.id.txt_profit_limit) + text(reused, R.id.txt_loss_limit));
        TransactionHavedWarehouseAdapterNew heldNew = new TransactionHavedWarehouseAdapterNew(host, R.layout.list_transaction_havedwarehouse);
        heldNew.setNewData(Arrays.asList(limited, plain));
        BaseViewHolder holder = heldNew.createViewHolder(parent, 0);
        heldNew.bindViewHolder(holder, 0);
        heldNew.bindViewHolder(holder, 1);
        assertEquals("", text(holder.itemView, R.id.txt_profit_limit) + text(holder.itemView, R.id.txt_loss_limit));
    }

    /** Hosts a fragment alone, as its tab would. */
    static <T extends Fragment> T host(T fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists when host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        layout();
        return fragment;
    }

    @Test
    public void pendingOrderPagesGoWithTheirTab() {
        PendingOrderFragment pending = host(new PendingOrderFragment());
        // The pending fragment's manager is the host activity's, where its history page is
        // registered.
        FragmentManager fm = pending.getFragmentManager();
        assertNotNull(find(fm, PendingOrderHistoryFragment.class));
        // Removing the parent fragment must also remove its pages.
        fm.beginTransaction().remove(pending).commitNow();
        assertNull(find(fm, PendingOrderHistoryFragment.class));
    }

    @Test
    public void quoteListShowsTheFreshListAfterTheCachedOne() throws Exception {
        ETListResultEntity cached = api().getEtList().blockingFirst();
        int all = cached.products.size();
        // The cache is cut to the first product, so a full count can only come from the fresh
        // list.
        cached.products = new ArrayList<>(cached.products.subList(0, 1));
        Reservoir.put("reservoir_key_products", cached);
        RecyclerView list = host(new TransactionQuotesFragment()).getView().findViewById(R.id.recyclerView);
        // The list must end at the server's full product count after first showing the cached one.
        waitFor(() -> list.getAdapter().getItemCount() == all);
    }

    @Test
    public void productStripShowsAProductWhosePriceFieldIsNotANumber() {
        AppState.productList = new Gson().fromJson("{\"products\":[{\"id\":\"9\",\"name\":\"白银\"}]}", ETListResultEntity.class);
        AppState.marketData = quote("9", 5);
        // The price at index 4 is replaced with a non-numeric value; the strip must still show the
        // product.
        AppState.marketData.getPrices().get(0).set(4, "--");
        RecyclerView strip = host(new TransactionJianCangFragment()).getView().findViewById(R.id.recycleView_product_list);
        waitFor(() -> strip.getAdapter().getItemCount() == 1);
    }
}
