/*
 * Lists the coupon rules fetched once in onCreate, one TextView per rule. It uses productName to
 * look up each rule's prodId in the product list that AppState already holds.
 */
package com.ralbetor.taojin.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.entity.CouponRuleBean;
import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;

import java.util.List;

/**
 * 交易券规则: for each coupon rule, the coupon amount and the product it buys into.
 */
public class VouchersRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vouchers_rule);
        RetrofitManager.getInstance().createApi().getCouponRules().compose(RxSchedulers.<List<CouponRuleBean>>applySchedulers())
                .subscribe(new HttpCallback<List<CouponRuleBean>>() {
                    @Override
                    public void onSuccess(List<CouponRuleBean> rules) {
                        LinearLayout list = (LinearLayout) findViewById(R.id.lin_rules);
                        for (CouponRuleBean rule : rules) {
                            TextView item = new TextView(VouchersRuleActivity.this);
                            // setPadding takes pixels, so this adds 8px above and below each line.
                            item.setPadding(0, 8, 0, 8);
                            // productName does not fetch anything; a null result drops the product
                            // part of the text.
                            String name = productName(rule.prodId);
                            // The coupon amount is shown divided by 100.
                            item.setText(name == null ? String.format("%s元交易券", rule.couponAmount / 100)
                                    : String.format("%s元交易券：可用于%s", rule.couponAmount / 100, name));
                            list.addView(item);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    /** The product's name from the loaded product list, or null before it is loaded. */
    private static String productName(String id) {
        // Also returns null when no loaded product has the given id.
        if (AppState.productList != null && AppState.productList.products != null) {
            for (ETProductEntity product : AppState.productList.products) {
                // Linear search in which the first product with a matching id wins.
                if (product.id.equals(id)) {
                    return product.name;
                }
            }
        }
        return null;
    }
}
