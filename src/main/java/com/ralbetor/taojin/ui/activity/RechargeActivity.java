/*
 * Runs the recharge flow. loadConfig and loadActivity start together and either may finish first,
 * so both call renderAmounts, which waits until config has arrived. config supplies the amount
 * buttons, the channel list and the message, and the activity response marks some of the amounts.
 * Tapping an amount fills the input, and tapping a usable channel sets selectedChannel. submit
 * sends the amount and channel, gets an order back, and passes its number and channel to the pay
 * call, closing the screen once payment reports success.
 */
package com.ralbetor.taojin.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.DepositConfigBean;
import com.ralbetor.taojin.entity.GrowingIOEnum;
import com.ralbetor.taojin.entity.RechargeBean;
import com.ralbetor.taojin.entity.RechargeMoneyOptionBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.GrowingIOTracker;

import java.util.ArrayList;
import java.util.List;

import standin.billing.PaymentStandIn;

/**
 * 充值: amounts and channels from the recharge config, the running activity's amounts marked; an
 * order is made on the server and paid through the payment SDK. The balance changes only once the
 * payment host reports the order paid to the server.
 */
public class RechargeActivity extends BaseActivity {
    private EditText mAmount;
    private LinearLayout mAmounts;
    private LinearLayout mChannels;
    private DepositConfigBean config;
    /**
     * Starts empty, so amounts render unmarked if the activity response is late or carries no
     * amount list.
     */
    private List<Integer> activityAmounts = new ArrayList<>();
    /**
     * Channel code sent with the order. It is null until config arrives and stays null if every
     * channel is disabled, which blocks submit.
     */
    private String selectedChannel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        mAmount = (EditText) findViewById(R.id.et_amount);
        mAmounts = (LinearLayout) findViewById(R.id.lin_amounts);
        mChannels = (LinearLayout) findViewById(R.id.lin_channel);
        ((TextView) findViewById(R.id.tv_balance)).setText(String.format("可用余额：%s元", PriceFormatter.formatAmount(UserSession.UserData.balance)));
        findViewById(R.id.tv_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Both requests run in parallel, and rendering copes with either order of arrival.
        loadConfig();
        loadActivity();
    }

    private void loadConfig() {
        RetrofitManager.getInstance().createApi().getFundRechargeConfig().compose(RxSchedulers.<DepositConfigBean>applySchedulers())
                .subscribe(new HttpCallback<DepositConfigBean>() {
                    @Override
                    public void onSuccess(DepositConfigBean data) {
                        config = data;
                        ((TextView) findViewById(R.id.tv_recharge_message)).setText(data.message);
                        // The first usable channel is selected to begin with.
                        for (DepositConfigBean.ChannelsBean channel : data.channels) {
                            // The null check keeps the first usable channel so later ones do not
                            // replace it; a channel counts as usable only when is_disable is 0.
                            if (selectedChannel == null && channel.is_disable == 0) {
                                selectedChannel = channel.channel;
                            }
                        }
                        // renderAmounts also runs after the activity response, so whichever
                        // response arrives last produces the final marks.
                        renderAmounts();
                        renderChannels();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    private void loadActivity() {
        RetrofitManager.getInstance().createApi().activityRecharge().compose(RxSchedulers.<RechargeMoneyOptionBean>applySchedulers())
                .subscribe(new HttpCallback<RechargeMoneyOptionBean>() {
                    @Override
                    public void onSuccess(RechargeMoneyOptionBean data) {
                        ((TextView) findViewById(R.id.tv_activity)).setText(data.message);
                        if (data.amount != null) {
                            activityAmounts = data.amount;
                        }
                        renderAmounts();
                    }
                });
    }

    private void renderAmounts() {
        // Returns until config has loaded; an early activity response therefore only stores its
        // amounts.
        if (config == null || config.amount == null) {
            return;
        }
        // The row is rebuilt from scratch on each call, so a second render does not duplicate
        // buttons.
        mAmounts.removeAllViews();
        for (final Integer amount : config.amount) {
            TextView item = new TextView(this);
            item.setGravity(Gravity.CENTER);
            // Amounts that the activity also lists get a second line reading 活动.
            item.setText(activityAmounts.contains(amount) ? amount + "元\n活动" : amount + "元");
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only fills the input; submit sends whatever text the input then holds.
                    mAmount.setText(String.valueOf(amount));
                }
            });
            mAmounts.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void renderChannels() {
        mChannels.removeAllViews();
        for (final DepositConfigBean.ChannelsBean channel : config.channels) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_channel_list, mChannels, false);
            ((TextView) item.findViewById(R.id.tv_recharge_channel)).setText(channel.is_disable == 0
                    ? channel.name : channel.name + "（" + channel.disable_msg + "）");
            item.findViewById(R.id.iv_check).setSelected(TextUtils.equals(channel.channel, selectedChannel));
            ImageView icon = (ImageView) item.findViewById(R.id.icon_channel);
            // Known channel codes choose an icon; any other code keeps the icon from
            // item_channel_list.
            if ("wx".equals(channel.channel)) {
                icon.setImageResource(R.drawable.icon_recharge_wechat);
            } else if ("alipay".equals(channel.channel)) {
                icon.setImageResource(R.drawable.icon_recharge_ali);
            } else if ("qq".equals(channel.channel)) {
                icon.setImageResource(R.drawable.icon_recharge_qq);
            } else if ("ebank".equals(channel.channel)) {
                icon.setImageResource(R.drawable.icon_recharge_unionpay);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A disabled channel cannot be chosen; its disable_msg is shown instead.
                    if (channel.is_disable != 0) {
                        ToastUtil.show(channel.disable_msg);
                        return;
                    }
                    selectedChannel = channel.channel;
                    // The whole list is redrawn so the check mark moves to the new channel.
                    renderChannels();
                }
            });
            mChannels.addView(item);
        }
    }

    private void submit() {
        String text = mAmount.getText().toString().trim();
        // Only emptiness is checked here; the amount goes to the server as the typed string.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show("请输入充值金额");
            return;
        }
        if (TextUtils.isEmpty(selectedChannel)) {
            ToastUtil.show("请选择充值方式");
            return;
        }
        final JSONObject param = new JSONObject();
        param.put("amount", text);
        param.put("channel", selectedChannel);
        RetrofitManager.getInstance().createApi().rechargeGold(RequestEncrypter.encrypt(param.toJSONString()))
                .compose(RxSchedulers.<RechargeBean>applySchedulers())
                .subscribe(new HttpCallback<RechargeBean>() {
                    @Override
                    public void onSuccess(RechargeBean order) {
                        // The order number and channel come from the server's reply, not from the
                        // local selection.
                        PaymentStandIn.pay(RechargeActivity.this, order.orderNo, order.channel, new PaymentStandIn.PayCallback() {
                            @Override
                            public void onResult(boolean paid, String message) {
                                // An unpaid result shows the message and keeps the screen open so
                                // the user can try again.
                                if (!paid) {
                                    ToastUtil.show(message);
                                    return;
                                }
                                // The recharge event is tracked only after payment reports
                                // success.
                                GrowingIOTracker.track(GrowingIOEnum.RECHARGE);
                                ToastUtil.show("充值成功");
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }
}
