/*
 * Draws one K-line period. initView reads the period, the product and the night flag from the
 * arguments, and loadData fetches that period's candles for the product and hands them to the
 * chart. Each server row becomes a candle from its fields 1 to 4 (open, high, low, close), scaled
 * by toPrice, which depends on the current productId. Live quotes come through the static
 * ProductDetailActivity_K.latestQuoteRow and only move the last candle in place. A product change
 * clears the chart and loads again.
 */
package com.ralbetor.taojin.ui.trade;

import android.os.Bundle;
import android.view.View;

import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.entity.KlineBean;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.ui.kline.ProductDetailActivity_K;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.views.PagerFragment;
import com.ralbetor.taojin.views.ckchart.KLineChartView;
import com.ralbetor.taojin.views.ckchart.entity.KLineBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One K-line period of the product detail screen (arguments "type", "is_night", "product_id"):
 * loads the product's candles of that period and draws them. Follows the night toggle (34), a
 * change of product (68) and the live price, which moves the last candle (33).
 */
public class KLineFragment extends PagerFragment {

    private KLineChartView chartView;
    private String type;
    private String productId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kline;
    }

    @Override
    protected void initView(View view) {
        chartView = view.findViewById(R.id.kline_chart_view);
        // A missing type becomes an empty string, which loadData still sends.
        type = getArguments().getString("type", "");
        productId = getArguments().getString("product_id");
        chartView.setNight(getArguments().getBoolean("is_night"));
    }

    @Override
    protected void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        // Uses the current productId, so after message 68 the reload asks for the new product.
        params.put("id", productId);
        addDisposable(RetrofitManager.getInstance().createApi().getKline(params)
                .compose(RxSchedulers.<KlineBean>applySchedulers())
                .subscribeWith(new HttpCallback<KlineBean>() {
                    @Override
                    public void onSuccess(KlineBean bean) {
                        List<KLineBean> candles = new ArrayList<>();
                        // A null body or missing rows give an empty chart rather than an error.
                        if (bean != null && bean.getArraydata() != null) {
                            for (List<String> row : bean.getArraydata()) {
                                // Rows shorter than five fields are skipped; field 0 is never
                                // read.
                                if (row.size() >= 5) {
                                    KLineBean candle = new KLineBean();
                                    candle.open = toPrice(row.get(1));
                                    candle.high = toPrice(row.get(2));
                                    candle.low = toPrice(row.get(3));
                                    candle.close = toPrice(row.get(4));
                                    candles.add(candle);
                                }
                            }
                        }
                        // Replaces the whole series, even with an empty list.
                        chartView.setData(candles);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ToastUtil.show(message);
                    }
                }));
    }

    /** Quotes of products not priced in whole numbers are tenths, shown divided by 10. */
    private float toPrice(String value) {
        // For example "35215" gives 3521.5 when the product is not whole-priced and 35215.0 when
        // it is; text that is not a number throws NumberFormatException.
        return Float.parseFloat(value) / (AppState.isIntegerPrice(productId) ? 1 : 10);
    }

    @Override
    public void onMessage(int what, Bundle data) {
        super.onMessage(what, data);
        switch (what) {
            case 33:
                List<String> row = ProductDetailActivity_K.latestQuoteRow;
                List<KLineBean> candles = chartView.getData();
                // Updates only when the quote has at least seven fields, its field 0 names this
                // fragment's product and the chart already holds candles.
                if (row != null && row.size() >= 7 && row.get(0).equals(productId) && !candles.isEmpty()) {
                    KLineBean last = candles.get(candles.size() - 1);
                    // Field 2 is the price, and high and low widen to include it: high 3525 and
                    // low 3510 with a close of 3530 become high 3530 and low 3510.
                    last.close = toPrice(row.get(2));
                    last.high = Math.max(last.high, last.close);
                    last.low = Math.min(last.low, last.close);
                    // The candle was changed in place in the chart's own list, so a redraw is
                    // enough and setData is not needed.
                    chartView.invalidate();
                }
                break;
            case 34:
                // The new mode arrives in the bundle under "IS_NIGHT"; the candles stay.
                chartView.setNight(data.getBoolean("IS_NIGHT"));
                break;
            case 68:
                productId = data.getString("product_id");
                // Clears the old product's candles at once so they are not shown while the new
                // ones load.
                chartView.setData(new ArrayList<KLineBean>());
                loadData();
                break;
        }
    }
}
