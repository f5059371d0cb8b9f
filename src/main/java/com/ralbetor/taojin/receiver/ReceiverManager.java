/*
 * Runs a self-rescheduling poll on a main-thread Handler. Each tick asks for the full price table,
 * stores it in AppState, sends message 19, and then derives chart events for the product whose id
 * is stored under "product_activity_id". The state for those events lives in the single instance:
 * the last 60 prices, the product they belong to and the last pause flag. That state is reset
 * whenever the stored product changes. getInstance returns null until init has run.
 */
package com.ralbetor.taojin.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.commonlibrary.utils.EventSender;
import com.ralbetor.taojin.ApplicationEntrance;
import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.entity.LightRestEvent;
import com.ralbetor.taojin.entity.ProductPrice;
import com.ralbetor.taojin.event.BoltEvent;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.tools.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The live price feed: from the start of the app it asks the quote host for the prices of all
 * products once a second, keeps the table in AppState.marketData (the one before it in
 * prevMarketData) and sends message 19, on which the screens redraw their prices.
 */
public class ReceiverManager {

    private static ReceiverManager instance;
    /**
     * Because it uses the main looper, pollTask and the requests it starts are posted from the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            refresh();
            // The next run is scheduled right after the request is fired, not after its answer. So
            // requests start about a second apart however slow the server is.
            handler.postDelayed(this, 1000);
        }
    };

    public static void init(Context context) {
        instance = new ReceiverManager();
        // Posted: the HTTP client needs the application, which is set later in onCreate.
        instance.handler.post(instance.pollTask);
    }

    public static ReceiverManager getInstance() {
        return instance;
    }

    /**
     * Asks for the prices now.
     */
    public void refresh() {
        RetrofitManager.getInstance().createApi().getPrice(new HashMap<String, Object>())
                .compose(RxSchedulers.<ProductPrice>applySchedulers())
                .subscribe(new HttpCallback<ProductPrice>() {
                    @Override
                    public void onSuccess(ProductPrice productPrice) {
                        // A null table, or one without rows, is dropped. Failures reach
                        // HttpCallback's default onError, which does nothing. Either way the
                        // screens keep the last prices.
                        if (productPrice != null && productPrice.getPrices() != null) {
                            // The old table moves to prevMarketData before the new one is stored.
                            // Both are then in place when message 19 goes out.
                            AppState.prevMarketData = AppState.marketData;
                            AppState.marketData = productPrice;
                            EventSender.send(19);
                            postChartEvents(productPrice);
                        }
                    }
                });
    }

    /**
     * The latest prices of tickProductId, oldest first, at most 60 of them.
     */
    private final ArrayList<String> ticks = new ArrayList<>();
    private String tickProductId;
    /**
     * The pause state last posted. It is null until the first LightRestEvent for the current
     * product.
     */
    private Boolean lastRest;

    /**
     * The minute charts' EventBus events for the product last opened: its trading pause when it
     * changes (LightRestEvent), each tick (BoltEvent) and the recent ticks (for the lightning
     * line), and when the price moved, the new price with its direction ("0" up, "1" down).
     */
    private void postChartEvents(ProductPrice productPrice) {
        // The preference is read on every tick, so a product opened in between takes effect at the
        // next poll.
        String productId = PreferenceUtils.get(ApplicationEntrance.getInstance(), "product_activity_id", "");
        // A new product starts an empty tick window and forces a LightRestEvent on its first tick.
        if (!productId.equals(tickProductId)) {
            tickProductId = productId;
            ticks.clear();
            lastRest = null;
        }
        List<String> row = null;
        for (List<String> r : productPrice.getPrices()) {
            // Rows shorter than 7 columns are skipped. If several rows match, the last one wins.
            if (r.size() >= 7 && productId.equals(r.get(0))) row = r;
        }
        // With no row for the product, no event is sent and the window does not advance.
        if (row == null) return;
        // The product counts as paused unless productList lists it with is_close "0". With no
        // product list loaded, it stays paused.
        boolean rest = true;
        if (AppState.productList != null && AppState.productList.products != null) {
            for (ETProductEntity product : AppState.productList.products) {
                if (productId.equals(product.id)) rest = !"0".equals(product.is_close);
            }
        }
        // last is read before the new price is appended, so it holds the previous tick.
        String price = row.get(2), last = ticks.isEmpty() ? null : ticks.get(ticks.size() - 1);
        ticks.add(price);
        // The 61st tick drops the oldest, keeping a window of 60.
        if (ticks.size() > 60) ticks.remove(0);
        // Posted on a product's first tick and afterwards only when the pause state flips.
        if (lastRest == null || lastRest != rest) EventBus.getDefault().post(new LightRestEvent(rest));
        lastRest = rest;
        EventBus.getDefault().post(new BoltEvent(price, rest));
        // A copy is posted, so receivers don't see prices added later.
        EventBus.getDefault().post(new ArrayList<>(ticks));
        // The strings are compared, so an unchanged price posts nothing. With last "3455.0" and
        // price "3456.7" the direction is "0"; the reverse gives "1". With "3455" and "3455.0",
        // which differ as text but not as numbers, the direction is "1".
        if (last != null && !last.equals(price)) {
            try {
                JSONObject message = new JSONObject();
                // isIntegerPrice is false for every product, so the price always goes through
                // PriceFormatter.formatPrice.
                message.put("msg", AppState.isIntegerPrice(productId) ? price : PriceFormatter.formatPrice(Float.parseFloat(price)));
                message.put("direction", Float.parseFloat(price) > Float.parseFloat(last) ? "0" : "1");
                EventBus.getDefault().post(message);
                // The same object is posted on both EventBus libraries, so subscribers registered
                // on either one get it.
                de.greenrobot.event.EventBus.getDefault().post(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A member logged in: the screens get fresh prices at once.
     */
    public void onLogin() {
        // The same request as a poll tick; the regular poll keeps running beside it.
        refresh();
    }
}
