/*
 * Lets the user place a pending order for the product passed in the intent. onCreate builds the
 * stake buttons from product.items and a lot-size grid of 1 to 10. It selects buy up and the first
 * stake, then asks the server for the current price to prefill the price field. The direction
 * (flag), the selected stake (quota) and the adapter's selected size are shared state that submit
 * reads; submit checks them, sends the encrypted order and finishes on success.
 */
package com.ralbetor.taojin.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.EventSender;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.app.commonlibrary.views.NoScrollGridView.NoScrollGridView;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.PendingOrderBuySizeAdapter;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.entity.PendingOrderSuccess;
import com.ralbetor.taojin.entity.ProductPrice;
import com.ralbetor.taojin.entity.TradeQuota;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.RxSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A pending (limit) order for the product it is handed ("product_item"): the price to fill at,
 * buy up or down, the stake item and 1-10 lots, placed with suspendOrder. On success the trade
 * tab's pending orders are shown (message 70).
 */
public class PendingOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Required: when it is missing, onCreate closes the screen before any view is set up.
     */
    private ETProductEntity product;
    private EditText priceEdit;
    private TextView buyUpView;
    private TextView buyDownView;
    private TextView submitView;
    private final List<TextView> stakeViews = new ArrayList<>();
    private PendingOrderBuySizeAdapter sizeAdapter;
    /**
     * Direction sent as flag, where "0" is buy up and "1" is buy down; selectFlag is the only
     * writer.
     */
    private String flag = "0";
    /**
     * Selected stake item. It stays null unless product.items is non-empty, and submit refuses to
     * send while it is null.
     */
    private TradeQuota quota;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        product = (ETProductEntity) getIntent().getSerializableExtra("product_item");
        // Finishing here returns before setContentView, so none of the view fields are assigned.
        if (product == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_pending_order);
        ((TextView) findViewById(R.id.txt_product_name)).setText(product.name);
        priceEdit = (EditText) findViewById(R.id.edit_price);
        buyUpView = (TextView) findViewById(R.id.txt_buy_up);
        buyDownView = (TextView) findViewById(R.id.txt_buy_low);
        submitView = (TextView) findViewById(R.id.txt_submit);
        findViewById(R.id.iv_back).setOnClickListener(this);
        buyUpView.setOnClickListener(this);
        buyDownView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        LinearLayout stakeLayout = (LinearLayout) findViewById(R.id.lin_stakes);
        if (product.items != null) {
            for (final TradeQuota item : product.items) {
                TextView stakeView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_buy_size, stakeLayout, false);
                // The label is the price divided by 100 in integer arithmetic, so "800" shows 8元
                // and "850" also shows 8元; a non-numeric price throws here.
                stakeView.setText(Integer.parseInt(item.price) / 100 + "元");
                stakeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectStake(item);
                    }
                });
                stakeLayout.addView(stakeView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                // stakeViews is filled in the same order as product.items, which lets selectStake
                // match view i to item i.
                stakeViews.add(stakeView);
            }
        }
        sizeAdapter = new PendingOrderBuySizeAdapter();
        List<Integer> sizes = new ArrayList<>();
        // Lot sizes run from 1 to 10, and 1 is preselected so submit always has a quantity.
        for (int i = 1; i < 11; i++) sizes.add(i);
        sizeAdapter.setSizeList(sizes);
        sizeAdapter.setSelectSize(1);
        NoScrollGridView sizeGrid = (NoScrollGridView) findViewById(R.id.noGridView);
        sizeGrid.setAdapter(sizeAdapter);
        sizeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped size in the adapter, where submit later reads it through
                // getSelectSize.
                sizeAdapter.setSelectSize(sizeAdapter.getSizeList().get(position));
            }
        });
        // Must run after sizeAdapter is created, because selectFlag hands the flag to it; quota is
        // still null here, so no stake is recolored yet.
        selectFlag("0");
        // Preselects the first stake, which is then drawn in the buy-up style.
        if (product.items != null && !product.items.isEmpty()) selectStake(product.items.get(0));
        loadPrice();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.txt_buy_up:
                selectFlag("0");
                break;
            case R.id.txt_buy_low:
                selectFlag("1");
                break;
            case R.id.txt_submit:
                // isFastClick filters repeated taps so that one press does not send two orders.
                if (!ClickUtils.isFastClick()) submit();
                break;
        }
    }

    private void selectFlag(String flag) {
        this.flag = flag;
        buyUpView.setBackgroundResource("0".equals(flag) ? R.drawable.shape_solid_f74f54_leftradius_4dp : R.drawable.shape_solid_f1f1f1_leftradius_4dp);
        buyDownView.setBackgroundResource("1".equals(flag) ? R.drawable.shape_solid_0cb46a_rightradius_4dp : R.drawable.shape_solid_f1f1f1_rightradius_4dp);
        buyUpView.setTextColor(getResources().getColor("0".equals(flag) ? R.color.white : R.color.color_333333));
        buyDownView.setTextColor(getResources().getColor("1".equals(flag) ? R.color.white : R.color.color_333333));
        sizeAdapter.setBuyType(flag);
        // Re-applies the current stake so its highlight switches to the style of the new
        // direction.
        if (quota != null) selectStake(quota);
    }

    private void selectStake(TradeQuota item) {
        quota = item;
        for (int i = 0; i < stakeViews.size(); i++) {
            // Identity comparison: the item must be the same object taken from product.items,
            // which is what onCreate and the click listeners pass.
            boolean selected = product.items.get(i) == item;
            // Unselected stakes get a plain background; the selected one gets the up or down style
            // that matches flag.
            stakeViews.get(i).setBackgroundResource(!selected ? R.drawable.white : "0".equals(flag)
                    ? R.drawable.shape_solid_0df74f54_stroke_f74f54_4dp : R.drawable.shape_solid_0d0cb46a_stroke_0cb46a_4dp);
        }
    }

    /** The latest price of the product, shown and offered as the order price. */
    private void loadPrice() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "now");
        params.put("", product.id);
        RetrofitManager.getInstance().createApi().getPrice(params).compose(RxSchedulers.<ProductPrice>applySchedulers())
                .subscribe(new HttpCallback<ProductPrice>() {
                    @Override
                    public void onSuccess(ProductPrice price) {
                        // Skips an empty response or a short row; only rows with at least seven
                        // fields are used, and the value at index 2 is the one displayed.
                        if (price != null && price.getPrices() != null && !price.getPrices().isEmpty()
                                && price.getPrices().get(0).size() >= 7) {
                            String now = price.getPrices().get(0).get(2);
                            // Products for which AppState.isIntegerPrice holds show the raw
                            // string; others are parsed and formatted by PriceFormatter.
                            String shown = AppState.isIntegerPrice(product.id) ? now
                                    : PriceFormatter.formatPrice(Float.parseFloat(now));
                            ((TextView) findViewById(R.id.txt_current_price)).setText(shown);
                            // Fills the input only while it is still empty, so a late response
                            // does not overwrite a price the user already typed.
                            if (TextUtils.isEmpty(priceEdit.getText())) priceEdit.setText(shown);
                        }
                    }
                });
    }

    private void submit() {
        String text = priceEdit.getText().toString().trim();
        float price;
        try {
            price = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            // Unparseable text becomes 0, so it falls into the same prompt as an empty or
            // non-positive price.
            price = 0;
        }
        if (price <= 0) {
            ToastUtil.show("请输入挂单价格");
            return;
        }
        if (quota == null) {
            ToastUtil.show("请选择建仓金额");
            return;
        }
        boolean integerPrice = AppState.isIntegerPrice(product.id);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("productId", quota.id);
        jsonObject.put("typeId", product.id);
        jsonObject.put("quantity", sizeAdapter.getSelectSize());
        jsonObject.put("flag", flag);
        // Integer-price products send the rounded price; others send the price times 10, rounded.
        // For example, 1234.5 is sent as 12345 and 1234.56 as 12346.
        jsonObject.put("price", Math.round(integerPrice ? price : price * 10));
        // profitLimit is 200 for integer-price products and 100 otherwise, and lossLimit is 75 for
        // all products.
        jsonObject.put("profitLimit", integerPrice ? 200 : 100);
        jsonObject.put("lossLimit", 75);
        // The button stays disabled while the request runs. It is enabled again only on failure,
        // because success closes the screen.
        submitView.setEnabled(false);
        RetrofitManager.getInstance().createApi().suspendOrder(RequestEncrypter.encrypt(jsonObject.toString()))
                .compose(RxSchedulers.<PendingOrderSuccess>applySchedulers())
                .subscribe(new HttpCallback<PendingOrderSuccess>() {
                    @Override
                    public void onSuccess(PendingOrderSuccess result) {
                        ToastUtil.show("挂单成功");
                        EventSender.send(70);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        submitView.setEnabled(true);
                        ToastUtil.show(message);
                    }
                });
    }
}
