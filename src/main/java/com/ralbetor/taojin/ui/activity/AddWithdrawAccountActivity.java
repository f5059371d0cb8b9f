/*
 * Lets the user add a withdrawal account. It fetches the server's withdrawal channels, keeps the
 * enabled ones and draws them as tappable rows, holding one channel code as the selection. Tapping
 * a row changes the selection and redraws every row. The complete button validates the channel,
 * name and account, then sends them encrypted. Success closes the screen, and a failure shows the
 * server's message.
 */
package com.ralbetor.taojin.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.input.InputFilterWatcher;
import com.ralbetor.taojin.entity.WithdrawChannelBean;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.views.editview.SpaceEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AddWithdrawAccountActivity extends BaseActivity
{
    @BindView(R.id.lin_channel)
    LinearLayout mLinChannel;
    @BindView(R.id.et_name)
    EditText mName;
    @BindView(R.id.et_bank_account)
    SpaceEditText mEtBankAccount;
    @BindView(R.id.txt_complete)
    TextView mTxtComplete;

    /**
     * Enabled channels from the server, filled by loadChannels and drawn by renderChannels.
     */
    private List<WithdrawChannelBean> channels = new ArrayList<>();
    /**
     * Channel code of the chosen row. It starts as "ebank", so that row shows as checked if the
     * server lists it. It changes only through a row tap, and it becomes empty only if the tapped
     * row has an empty code.
     */
    private String selectedChannel = "ebank";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_withdraw);
        ButterKnife.bind(this);
        // Views are bound by the line above, so the watchers can reference them.
        setupTextWatchers();
        loadInitialData();
    }

    private void setupTextWatchers()
    {
        // Each field's watcher is given the complete button and the other field.
        mName.addTextChangedListener(new InputFilterWatcher(0, mTxtComplete, mName, mEtBankAccount));
        mEtBankAccount.addTextChangedListener(new InputFilterWatcher(mTxtComplete, mEtBankAccount, new EditText[]{mName}));
    }

    private void loadInitialData() {
        loadChannels();
    }

    @OnClick(R.id.txt_complete)
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.txt_complete:
                submit();
                break;
        }
    }

    private void submit()
    {
        String name = mName.getText().toString().trim();
        // Strips all whitespace, so an account typed as "6222 0000 1111" is sent as
        // "622200001111".
        String bankAccount = mEtBankAccount.getText().toString().replaceAll("\\s*", "");
        // Checks run in the order channel, name, account. The first failure shows a prompt and
        // stops, so nothing is sent.
        if (TextUtils.isEmpty(selectedChannel))
        {
            ToastUtil.show("请选择提现方式");
            return;
        }
        if (TextUtils.isEmpty(name))
        {
            ToastUtil.show("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(bankAccount))
        {
            ToastUtil.show("请输入账号");
            return;
        }
        addAccount(name, bankAccount);
    }

    private void addAccount(String name, String bankAccount)
    {
        JSONObject param = new JSONObject();
        param.put("real_name", name);
        param.put("account", bankAccount);
        param.put("channel", selectedChannel);
        // The JSON text is encrypted before sending. The list in the response is ignored; only
        // success or failure matters.
        RetrofitManager.getInstance().createApi().addFundWithdraw(RequestEncrypter.encrypt(param.toString()))
                .compose(RxSchedulers.<List<String>>applySchedulers())
                .subscribe(new HttpCallback<List<String>>()
                {
                    @Override
                    public void onSuccess(List<String> response)
                    {
                        ToastUtil.show("添加成功");
                        finish();
                    }
                    @Override
                    public void onFailure(int errCode, String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    private void loadChannels() {
        RetrofitManager.getInstance().createApi().getWithdrawChannels().compose(RxSchedulers.<List<WithdrawChannelBean>>applySchedulers())
                .subscribe(new HttpCallback<List<WithdrawChannelBean>>() {
                    @Override
                    public void onSuccess(List<WithdrawChannelBean> data) {
                        // A null or empty list leaves the channel area unchanged and shows no
                        // message.
                        if (data != null && data.size() > 0) {
                            for (WithdrawChannelBean bean : data)
                            {
                                // Only channels whose is_disable is exactly "0" are kept; a
                                // missing or any other value drops the channel.
                                if (!TextUtils.isEmpty(bean.is_disable) && bean.is_disable.equals("0"))   // 0:可用
                                channels.add(bean);
                            }
                            renderChannels();
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    private void renderChannels() {
        // Rebuilds every row from scratch, so after a tap each check mark reflects the new
        // selectedChannel.
        mLinChannel.removeAllViews();
        for (final WithdrawChannelBean channel : channels)
        {
            View item = LayoutInflater.from(this).inflate(R.layout.item_channel_list, null);
            bindChannelItem(item, channel);
            mLinChannel.addView(item);
        }
    }

    private void bindChannelItem(View item, final WithdrawChannelBean channel) {

        ImageView bankImage = (ImageView) item.findViewById(R.id.icon_channel);
        TextView bankText = (TextView) item.findViewById(R.id.tv_recharge_channel);
        ImageView checked = (ImageView) item.findViewById(R.id.iv_check);
        if (!TextUtils.isEmpty(channel.name)) {
            bankText.setText(channel.name);
        }
        // Reset first, because a row is checked only when its code equals selectedChannel; rows
        // without a code are never checked.
        checked.setSelected(false);
        if (!TextUtils.isEmpty(channel.channel)) {
            if (TextUtils.equals(channel.channel, selectedChannel)) {
                checked.setSelected(true);
            }
            // Codes other than these four keep the layout's default icon.
            switch (channel.channel)
            {
                case "wx":
                    bankImage.setImageResource(R.drawable.icon_recharge_wechat);
                    break;
                case "qq":
                    bankImage.setImageResource(R.drawable.icon_recharge_qq);
                    break;
                case "alipay":
                    bankImage.setImageResource(R.drawable.icon_recharge_ali);
                    break;
                case "ebank":
                    bankImage.setImageResource(R.drawable.icon_recharge_unionpay);
                    break;
            }
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // May set an empty or null code, which submit then rejects.
                selectedChannel = channel.channel;
                renderChannels();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Analytics session tracking; the onResume and onPause calls must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
