/*
 * Shows a minute chart for the selected product and refreshes it every 5 seconds while the
 * fragment is resumed. Each refresh fetches the timeline, finds the product's previous close in
 * the shared market prices, loads both into MinuteHourLoader and hands the result to
 * MinuteHourView. JSONObject events from EventBus add a short-lived marker next to the last price
 * point, one at a time, removed after 4 seconds.
 */
package com.ralbetor.taojin.ui.trade.minute_hour.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralbetor.taojin.R;
import com.ralbetor.taojin.config.AppConfig;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.entity.TimelineBean;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.ui.trade.minute_hour.calc.MinuteHourLoader;
import com.ralbetor.taojin.ui.trade.minute_hour.views.LightSpotMarkerView;
import com.ralbetor.taojin.ui.trade.minute_hour.views.MinuteHourView;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.tools.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeMinuteHourFragment extends CommonFragment {

    private View rootView;

    private MinuteHourView chartView;

    private RelativeLayout lightSpotLayout;

    private RelativeLayout disconnectLayout;
    private ProgressBar loadingBar;

    private String marketCode;
    private String productId;

    private MinuteHourLoader dataHolder;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, so initViews runs once for this fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_minute_line, null);
            initViews();
        }
        return rootView;
    }


    private void initViews() {
        // marketCode is set only here, so the HG_NI and XAG1 branches downstream follow this
        // config value.
        marketCode = AppConfig.defaultMarket;
        dataHolder = new MinuteHourLoader();
        chartView = rootView.findViewById(R.id.minute_hour_view);

        lightSpotLayout = rootView.findViewById(R.id.light_spot_ly);

        disconnectLayout = rootView.findViewById(R.id.rl_internet_disconnection);
        loadingBar = rootView.findViewById(R.id.loading_progress);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Drops markers left from before the pause, so the one-marker check starts clear.
        if (lightSpotLayout != null) lightSpotLayout.removeAllViews();

        // Pairs with the unregister in onPause, so events only arrive while resumed.
        EventBus.getDefault().register(this);
        handler.post(refreshTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Removing the pending task ends the polling loop until onResume posts it again.
        handler.removeCallbacks(refreshTask);
    }

    private Handler handler = new Handler();
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
           refreshData();
            // Re-posting itself after each refresh keeps polling every 5000 ms.
            handler.postDelayed(this, 5 * 1000);
        }
    };

    public void refreshData() {
        // The spinner shows only while nothing has loaded yet, so later polls refresh without it.
        if (dataHolder.getHourBeans() != null && dataHolder.getHourBeans().size() == 0) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        // The product last opened, else the first of the list.
        productId = PreferenceUtils.get(getActivity(), "product_activity_id", "");
        if (TextUtils.isEmpty(productId) && AppState.productList != null && AppState.productList.products != null
                && !AppState.productList.products.isEmpty()) {
            productId = AppState.productList.products.get(0).id;
        }
        // With no stored or listed product, no request is sent this round.
        if (TextUtils.isEmpty(productId)) return;
        Map<String, Object> params = new HashMap<>();
        params.put("type", "timeline");
        params.put("id", productId);
        params.put("quantity", 100);
        addDisposable(RetrofitManager.getInstance().createApi().getTimeline(params)
                .compose(RxSchedulers.<TimelineBean>applySchedulers())
                .subscribeWith(new HttpCallback<TimelineBean>() {
                    @Override
                    public void onSuccess(TimelineBean timeline) {
                        // The baseline is the previous close in the price feed's row of the product.
                        String yesterdayPrice = null;
                        if (AppState.marketData != null && AppState.marketData.getPrices() != null) {
                            for (List<String> row : AppState.marketData.getPrices()) {
                                // A row needs at least seven columns and productId in column 0;
                                // column 4 is the baseline, and the last matching row wins.
                                if (row.size() >= 7 && productId.equals(row.get(0))) yesterdayPrice = row.get(4);
                            }
                        }
                        // Without a baseline the chart and spinner are left as they are.
                        if (yesterdayPrice == null) return;
                        dataHolder.load(timeline, marketCode, yesterdayPrice);
                        disconnectLayout.setVisibility(View.GONE);
                        // The spinner stays visible when the response gave no points.
                        loadingBar.setVisibility(dataHolder.getHourBeans().isEmpty() ? View.VISIBLE : View.GONE);
                        chartView.setProductId(productId);
                        chartView.setData(dataHolder.getHourBeans(), marketCode, dataHolder.getTimeLabels(), Double.parseDouble(yesterdayPrice));
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // A failed request hides the spinner and shows the disconnection panel
                        // instead.
                        loadingBar.setVisibility(View.GONE);
                        disconnectLayout.setVisibility(View.VISIBLE);
                    }
                }));
    }


    /**
     * Receives JSONObject events, which greenrobot EventBus delivers on the main thread by this
     * method name.
     */
    public void onEventMainThread(JSONObject data) {
        try {
            if (data == null) return;
            String msg = "";
            // A non-empty "msg" is used only for XAG1; otherwise the key marketCode + "msg" is
            // read, e.g. "XAG1msg". When "msg" is set but the market differs, msg stays empty even
            // if the prefixed key exists.
            if (data.has("msg") && !TextUtils.isEmpty(data.getString("msg"))) {
                if (TextUtils.equals("XAG1", marketCode)) {
                    msg = data.getString("msg");
                }
            } else {
                if (data.has(marketCode + "msg")) {
                    msg = data.getString(marketCode + "msg");
                }
            }

            // Skips when there is no message, no data or no attached chart; isAttachedToWindow
            // exists from KitKat on, so older devices skip that check.
            if (TextUtils.isEmpty(msg) || dataHolder.getHourBeans() == null || dataHolder.getHourBeans().size() <= 0 || chartView == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !chartView.isAttachedToWindow())) {
                return;
            }

            // Only one marker shows at a time; the timed removal below frees the slot.
            if (lightSpotLayout.getChildCount() != 0) return;

            float trueWidth = chartView.getTrueWidth();
            float excludeTimeHeight = chartView.getExcludeTimeHeight();
            float xUnit = chartView.getxUnit();

            // Zero geometry means the chart has not been laid out or given data yet.
            if (xUnit == 0 || trueWidth == 0 || excludeTimeHeight == 0) {
                return;
            }

            float widthCenter = trueWidth / 2;
            float heightCenter = excludeTimeHeight / 2;
            // The anchor is the last point: x from its count times the unit width, y from the
            // pixel row of its price.
            float pointX = xUnit * dataHolder.getHourBeans().size();

            float pointY = chartView.getPriceY(dataHolder.getHourBeans().get(dataHolder.getHourBeans().size() - 1).getPrice());


            final LightSpotMarkerView marker = new LightSpotMarkerView(rootView.getContext(), msg);

            // Picks a scale type by the anchor's quadrant and shifts the marker to extend leftward
            // on the right half and rightward on the left half, centred vertically; a 200x40
            // marker at (300, 50) in a 400x300 chart is type 1 at (120, 30). Points on the
            // vertical centre go to type 1 or 3.
            if (pointX >= widthCenter && pointY <= heightCenter) {
                marker.setScaleType(1);
                pointX = pointX - marker.getMeasuredWidth() + (marker.getMeasuredHeight() >> 1);
                pointY = pointY - (marker.getMeasuredHeight() >> 1);
            } else if (pointX < widthCenter && pointY <= heightCenter) {
                marker.setScaleType(2);
                pointX = pointX - (marker.getMeasuredHeight() >> 1);
                pointY = pointY - (marker.getMeasuredHeight() >> 1);
            } else if (pointX <= widthCenter && pointY > heightCenter) {
                marker.setScaleType(3);
                pointX = pointX - (marker.getMeasuredHeight() >> 1);
                pointY = pointY - marker.getMeasuredHeight() + (marker.getMeasuredHeight() >> 1);
            } else if (pointX >= widthCenter && pointY > heightCenter) {
                marker.setScaleType(4);
                pointX = pointX - marker.getMeasuredWidth() + (marker.getMeasuredHeight() >> 1);
                pointY = pointY - marker.getMeasuredHeight() + (marker.getMeasuredHeight() >> 1);
            }

            // Adds the left price-text width so the overlay margins line up with the chart's x
            // origin.
            pointX += chartView.getmLeftPriceTextWidth();

            // A missing "direction" throws JSONException; the empty catch absorbs it and no marker
            // is added.
            marker.setData(msg, data.getString("direction"));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins truncate the float position to whole pixels.
            layoutParams.setMargins((int) pointX, (int) pointY, 0, 0);

            lightSpotLayout.addView(marker, layoutParams);

            // Removing the marker after 4 seconds lets the next event add another.
            lightSpotLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lightSpotLayout.removeView(marker);
                }
            }, 4000);

        } catch (Exception e) {

        }


    }

}
