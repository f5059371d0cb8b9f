/*
 * Draws an intraday price chart for the product whose id is stored in preferences, and overlays
 * short-lived price markers on it. loadTimeline first shows the cached series, then asks the
 * server for today's series and falls back to loadHistory when that series is empty. updateChart
 * appends or replaces the newest point from ProductDetailActivity_K.latestQuoteRow, then passes
 * the series and the cached yesterday price through MinuteHourLoader into the chart. A handler
 * repeats the load every ten seconds between onResume and onPause. EventBus events, received only
 * between onShow and onHide, feed markers, rest state and live prices.
 */
package com.ralbetor.taojin.ui.trade.minute_hour.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirPutCallback;
import com.google.gson.reflect.TypeToken;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.config.AppConfig;
import com.ralbetor.taojin.entity.LightRestEvent;
import com.ralbetor.taojin.entity.TimelineBean;
import com.ralbetor.taojin.event.BoltEvent;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.ui.kline.ProductDetailActivity_K;
import com.ralbetor.taojin.ui.trade.minute_hour.calc.MinuteHourLoader;
import com.ralbetor.taojin.ui.trade.minute_hour.views.CrossView;
import com.ralbetor.taojin.ui.trade.minute_hour.views.LightSpotMarkerView;
import com.ralbetor.taojin.ui.trade.minute_hour.views.MinuteHourView;
import com.ralbetor.taojin.util.DateUtils;
import com.ralbetor.taojin.util.Logger;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.tools.PreferenceUtils;
import com.ralbetor.taojin.views.PagerFragment;
import com.ralbetor.taojin.views.lightning.LightningView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MinuteHourFragment extends PagerFragment {


    private MinuteHourView chartView;
    private CrossView crossView;
    /**
     * Converts the raw timeline plus the yesterday price into the hour beans and time labels the
     * chart draws; its hour beans are also read when placing a marker.
     */
    private MinuteHourLoader dataHelper;//数据来源

    /**
     * Created on the thread that builds the fragment, so refreshTask runs there; it posts to chart
     * views, so that thread must be the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Re-read from preferences on every load, so switching products takes effect on the next
     * refresh without rebuilding the fragment.
     */
    String productId;//当前商品的id
    /**
     * Set to 1 after a non-empty today series and to 2 after a history response; until either
     * arrives it stays 0, and updateChart then merges no live quote.
     */
    private int dataSource; //数据来源

    private String typeCode;
    private TimelineBean timeline;
    /**
     * Becomes true once a price list event arrives; until then BoltEvent prices are not forwarded
     * to the lightning view.
     */
    private boolean realtimeReady;
    private LightningView lightningView;

    //-------------------------- 光点相关 -------------------------
    private RelativeLayout lightSpotLayout;
    private String yesterdayPrice;

    //-------------- 断网相关 ------------
    private RelativeLayout disconnectLayout;
    private ProgressBar loadingBar;

    /**
     * Reloads now and reschedules itself, so it repeats every 10000 ms until onPause removes it;
     * posting it twice would run two overlapping cycles.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadTimeline();
            handler.postDelayed(this, 10000);
        }
    };

    /**
     * Both types are handed to Reservoir.get so that cached entries come back as a TimelineBean
     * or a String.
     */
    Type timelineType = new TypeToken<TimelineBean>() {
    }.getType();
    Type stringType = new TypeToken<String>() {
    }.getType();
    /**
     * Guard that stops updateChart from re-entering while it is already merging quotes and
     * redrawing.
     */
    private boolean loading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_minute_line;
    }

    @Override
    protected void initView(View view) {
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            typeCode = getArguments().getString("typeCode");
        }
        if (TextUtils.isEmpty(typeCode)) {
            typeCode = AppConfig.defaultMarket;
        }
    }

    private void initViews() {
        dataHelper = new MinuteHourLoader();
        chartView = getContentView().findViewById(R.id.minute_hour_view);
        lightningView = getContentView().findViewById(R.id.anim_line_view);
        lightningView.setTypeCode(typeCode);
        chartView.setLightingView(lightningView);
        crossView = getContentView().findViewById(R.id.cross_view);
        // The chart receives both the lightning view and the cross view here, so it can drive them
        // while drawing; this must happen before the first setData.
        chartView.bindCrossView(crossView, typeCode);
        lightSpotLayout = getContentView().findViewById(R.id.light_spot_ly);//光点容器

        //--------------------- 断网加载 ----------------
        disconnectLayout = getContentView().findViewById(R.id.rl_internet_disconnection);
        loadingBar = getContentView().findViewById(R.id.loading_progress);


        TextView netErrorView = getContentView().findViewById(R.id.tv_net_error);
        netErrorView.setText("网络无法连接,点击重新加载");
        // Tapping the disconnection layout retries the same load path as the periodic refresh.
        disconnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadTimeline();
            }
        });

        // Loads once here, and onResume loads again through refreshTask, so on first display two
        // loads may be in flight.
        loadTimeline();

    }


    @Override
    protected void onShow() {
        super.onShow();
        // Registration happens in onShow and undoing it in onHide, so markers and prices arrive
        // only while this page is visible.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if (lightSpotLayout != null) {
            // Clears any marker left from a previous showing, because onEventMainThread refuses to
            // add a new one while the layout has a child.
            lightSpotLayout.removeAllViews();
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    private void loadTimeline() {
        // An empty product id skips both the cache and the network, leaving the chart as it was.
        productId = PreferenceUtils.getString(getActivity(), "product_activity_id", "");
        if (!TextUtils.isEmpty(productId)) {

            try {
                // The cached series is drawn before the request so the chart shows the last known
                // data at once; an IOException from the cache only skips this step.
                if (Reservoir.contains(productId + "timeline_today")) {
                    timeline = Reservoir.get(productId + "timeline_today", timelineType);
                    if (timeline != null) {
                        updateChart(true);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            Map<String, Object> map = new HashMap<>();
            map.put("type", "timeline_today");
            map.put("id", productId);
            RetrofitManager.getInstance().createApi().getTimeline(map)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<TimelineBean>() {

                        @Override
                        public void onSuccess(TimelineBean data) {
                            // Only a non-empty series counts as success; an empty one falls back
                            // to loadHistory rather than clearing the chart.
                            if (data != null && data.getArraydata() != null && data.getArraydata().size() > 0) {
                                dataSource = 1;
                                saveTimeline(data, productId + "timeline_today");
                                timeline = data;
                                updateChart(true);
                            } else {
                                loadHistory();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            ToastUtil.show(msg);
                            // On error the chart is redrawn from whatever timeline already holds,
                            // which may be the cached copy or nothing.
                            updateChart(true);
                        }
                    });

        }

    }


    private void loadHistory() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", productId);
        RetrofitManager.getInstance().createApi().getTimelinePrice(map)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<TimelineBean>() {


                    @Override
                    public void onSuccess(TimelineBean data) {
                        // Unlike the today path, timeline is replaced even when the response is
                        // null or empty; updateChart then shows the loading bar.
                        dataSource = 2;
                        timeline = data;
                        updateChart(true);
                        if (data != null && data.getArraydata() != null && data.getArraydata().size() > 0) {
                            // History data is cached under the today key, so the next loadTimeline
                            // shows it first from the cache.
                            saveTimeline(data, productId + "timeline_today");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        ToastUtil.show(msg);
                        updateChart(true);
                    }
                });
    }


    private void saveTimeline(TimelineBean timeline, String id) {
        // Writes in the background; both results are ignored, so a failed write only means the
        // next start shows no cached series.
        Reservoir.putAsync(id, timeline, new ReservoirPutCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }


    /**
     * anim asks for a redraw; a live quote merge forces it to true, while onMessage passes false
     * so that only a merge causes a redraw.
     */
    private void updateChart(boolean anim) {
        if (timeline == null || timeline.getArraydata() == null || timeline.getArraydata().size() == 0) {
            // An empty series shows the loading bar and clears the guard before returning, so a
            // later call is not blocked.
            loadingBar.setVisibility(View.VISIBLE);
            loading = false;
            return;
        }
        if (loading) return;
        loading = true;

        // Index 0 of the quote row must match the timeline id for the today series, and index 2
        // supplies the price; the row needs at least 7 entries to be used.
        if (dataSource == 1 && ProductDetailActivity_K.latestQuoteRow != null && ProductDetailActivity_K.latestQuoteRow.size() >= 7
                && timeline != null && timeline.getArraydata() != null && timeline.getArraydata().size() != 0) {
            if (ProductDetailActivity_K.latestQuoteRow.get(0).equals(timeline.getId() + "")) {
                long mils = System.currentTimeMillis();
                // If the last point carries the same formatted current time, the point is
                // replaced, for example last "10:31" and now "10:31" keeps the size; otherwise a
                // new point is appended and the size grows by one.
                if (timeline.getArraydata().get(timeline.getArraydata().size() - 1).get(0).equals(DateUtils.formatMillisTime(mils + ""))) {

                    List<String> list = new ArrayList();

                    String format = DateUtils.formatMillisTime(mils + "");
                    list.add(format);
                    list.add(ProductDetailActivity_K.latestQuoteRow.get(2));

                    // The series is changed in memory only; the cached copy keeps the server
                    // version until the next successful response.
                    timeline.getArraydata().remove(timeline.getArraydata().size() - 1);
                    timeline.getArraydata().add(list);

                } else {
                    List<String> list = new ArrayList();

                    String format = DateUtils.formatMillisTime(mils + "");
                    list.add(format);
                    list.add(ProductDetailActivity_K.latestQuoteRow.get(2));
                    timeline.getArraydata().add(list);

                }
                anim = true;
            }

        } else if (dataSource == 2 && ProductDetailActivity_K.latestQuoteRow != null && ProductDetailActivity_K.latestQuoteRow.size() >= 7
                && timeline != null && timeline.getArraydata() != null && timeline.getArraydata().size() != 0) {


            // Same replace-or-append rule for history data, keyed on the current minute.
            String format = DateUtils.formatMillisTime(System.currentTimeMillis() + "");
            // History data is not checked against the quote's product id, so any quote row of the
            // right size is merged.
            if (timeline.getArraydata().get(timeline.getArraydata().size() - 1).get(0).equals(format)) {
                List<String> list = new ArrayList();
                list.add(format);
                list.add(ProductDetailActivity_K.latestQuoteRow.get(2));
                timeline.getArraydata().remove(timeline.getArraydata().size() - 1);
                timeline.getArraydata().add(list);
            } else {
                List<String> list = new ArrayList();
                list.add(format);
                list.add(ProductDetailActivity_K.latestQuoteRow.get(2));

                timeline.getArraydata().add(list);
            }
            anim = true;
        }
        if (anim) {

            loadingBar.setVisibility(View.GONE);
            try {
                // Without a cached yesterday price nothing is drawn and the guard is released,
                // because the loader and the chart both need that price as their baseline.
                if (Reservoir.contains(productId + "YesterdayPrice")) {
                    yesterdayPrice = Reservoir.get(productId + "YesterdayPrice", stringType);
                    dataHelper.load(timeline, typeCode, yesterdayPrice);
                    chartView.setProductId(productId);
                    // Double.parseDouble throws on a malformed price; the catch below logs it and
                    // the method still clears the guard.
                    chartView.setData(dataHelper.getHourBeans(), typeCode, dataHelper.getTimeLabels(), Double.parseDouble(yesterdayPrice));
                    disconnectLayout.setVisibility(View.GONE);
                } else {
                    loading = false;
                    return;
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }

        }
        loading = false;
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final JSONObject event) {
        try {
            if (event != null) {
                String key;
                String message;
                // A non-empty plain "msg" is shown only when typeCode is "XAG1"; otherwise the key
                // is typeCode plus "msg", for example typeCode "ABC" reads "ABCmsg".
                if (event.has("msg") && !TextUtils.isEmpty(event.getString("msg"))) {
                    key = "msg";
                    if (TextUtils.equals("XAG1", typeCode)) {
                        message = event.getString(key);
                    } else {
                        message = "";
                    }
                } else {
                    key = typeCode + "msg";
                    if (event.has(key)) {
                        message = event.getString(key);
                    } else {
                        message = "";
                    }
                }
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                // The marker's position comes from the last hour bean, so nothing is placed before
                // the chart has data.
                if (dataHelper.getHourBeans() == null || dataHelper.getHourBeans().size() <= 0) {
                    return;
                }

                if (chartView != null) {

                    //判断MinuteHourView是否处于绑定状态
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !chartView.isAttachedToWindow()) {
                        return;
                    }

                    //判断光点中是否有正在显示的数据
                    if (lightSpotLayout.getChildCount() != 0) {
                        return;
                    }

                    if (getContentView() == null) {
                        return;
                    }

                    float rectWidth = chartView.getTrueWidth();
                    float rectHeight = chartView.getExcludeTimeHeight();
                    float xUnit = chartView.getxUnit();

                    // Zero sizes mean the chart has not been measured yet, and the center split
                    // below would then be meaningless.
                    if (xUnit == 0 || rectWidth == 0 || rectHeight == 0) {
                        return;
                    }

                    float widthCenter = rectWidth / 2f;
                    float heightCenter = rectHeight / 2f;
                    // x is the right end of the drawn series and y is the last price mapped to the
                    // chart's vertical scale, so the marker anchors on the newest point.
                    float x = xUnit * dataHelper.getHourBeans().size();
                    float y = chartView.getPriceY(dataHelper.getHourBeans().get(dataHelper.getHourBeans().size() - 1).getPrice());

                    final LightSpotMarkerView marker = new LightSpotMarkerView(getContentView().getContext(), message);
                    // Picks one of four layouts by quadrant so the marker stays inside the chart:
                    // for width 600 and height 300, x 400 and y 100 give type 1, shifted left by
                    // its width minus half its height and up by half its height.
                    if (x >= widthCenter && y <= heightCenter) {
                        marker.setScaleType(1);
                        // The half-height offsets place the point at the middle of the marker's
                        // end rather than at its corner.
                        x = x - marker.getMeasuredWidth() + (marker.getMeasuredHeight() >> 1);
                        y = y - (marker.getMeasuredHeight() >> 1);
                    } else if (x < widthCenter && y <= heightCenter) {
                        marker.setScaleType(2);
                        x = x - (marker.getMeasuredHeight() >> 1);
                        y = y - (marker.getMeasuredHeight() >> 1);
                    } else if (x <= widthCenter && y > heightCenter) {
                        marker.setScaleType(3);
                        x = x - (marker.getMeasuredHeight() >> 1);
                        y = y - marker.getMeasuredHeight() + (marker.getMeasuredHeight() >> 1);
                    } else if (x >= widthCenter && y > heightCenter) {
                        marker.setScaleType(4);
                        x = x - marker.getMeasuredWidth() + (marker.getMeasuredHeight() >> 1);
                        y = y - marker.getMeasuredHeight() + (marker.getMeasuredHeight() >> 1);
                    }

                    //加上左边坐标轴的实际宽度
                    x += chartView.getmLeftPriceTextWidth();

                    // A missing "direction" key throws here, and the empty catch below drops the
                    // whole event.
                    marker.setData(message, event.getString("direction"));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins((int) x, (int) y, 0, 0);
                    lightSpotLayout.addView(marker, layoutParams);
                    // Removes this marker after four seconds, which also allows the next marker
                    // through the child-count check.
                    lightSpotLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lightSpotLayout.removeView(marker);
                        }
                    }, 4 * 1000);
                }
            }
        } catch (Exception e) {
        }
    }

    //停盘
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LightRestEvent event) {
        if (null == chartView || event == null)
            return;
        // Only forwards the rest flag to the chart; markers and the lightning view are left
        // unchanged.
        chartView.setIsRest(event.isRest());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BoltEvent event) {
        if (chartView != null && event != null) {
            chartView.setIsRest(event.isRest());
            // A rest state also hides the lightning animation if it is visible; it is not shown
            // again here when the state ends.
            if (event.isRest()) {
                if (lightningView != null && lightningView.getVisibility() == View.VISIBLE) {
                    lightningView.setVisibility(View.GONE);
                }
            }
        }
        // The price is forwarded only after a price list event has arrived, so the lightning view
        // has a list before it gets single prices.
        if (realtimeReady && event != null && lightningView != null)
            lightningView.setPrice(event.getCurrentPrice());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<String> list) {
        // Marks realtime data as ready even when the list is empty, so later BoltEvent prices are
        // forwarded either way.
        realtimeReady = true;
        if (list != null && list.size() > 0 && lightningView != null)
            lightningView.setPriceList(list);
    }


    @Override
    public void onMessage(int type, Bundle data) {
        super.onMessage(type, data);
        switch (type) {
            case 21:
                // Type 21 resets the chart and reloads from cache and network; type 33 redraws
                // only if a live quote can be merged, since anim is false.
                if (chartView != null) {
                    chartView.refresh();
                }
                loadTimeline();
                break;
            case 33:
                updateChart(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPageEnd("MinuteHourFragment");
        // Stops the ten-second reload while the page is paused; onResume restarts it with an
        // immediate load.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(refreshTask);
        //友盟页面统计
        MobclickAgent.onPageStart("MinuteHourFragment");
    }


}
