/*
 * Runs the withdrawal screen. onCreate binds the views, shows the session's nickname and avatar,
 * and fetches the fee text once; onResume refreshes the balance and the withdraw account whenever
 * the screen comes back. The loaded account, kept in the account field, gates submit and supplies
 * the account number and channel. sendCode asks for an SMS code and, on success, starts a
 * one-second countdown on the same Handler that onDestroy clears. submit checks the inputs in
 * order and sends them encrypted; on success it stores the new balance in UserSession and closes.
 */
package com.ralbetor.taojin.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.app.commonlibrary.views.titlebar.TitleBar;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.CertifiedInfoBean;
import com.ralbetor.taojin.entity.FeeDescriptionBean;
import com.ralbetor.taojin.entity.UserBalanceBean;
import com.ralbetor.taojin.entity.WithdrawBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.ImageLoader;

import java.util.List;

/**
 * 提现: the available money, the linked withdraw account (the last one added) or an "add account"
 * block, the fee description, and the amount, login password and SMS code that the withdrawal
 * (confirmed with the bottom button) needs. The server takes the amount off the balance.
 */
public class WithdrawActivity extends BaseActivity {
    TextView mMoney;
    EditText mEtMoney;
    EditText mPwd;
    EditText mVerify;
    TextView mObtainVerifyCdTV;
    CircleImageView mIcon;
    TextView mNickname;
    TitleBar mTitleBar;
    TextView tvRechargeMoney;
    RelativeLayout relHavedBankcard;
    LinearLayout linNoBindBankCard;
    TextView txtBankCardNum;
    TextView txtFeeDescription;

    /**
     * The last entry of the server's account list, or null when the list is empty; submit refuses
     * to go on while it is null.
     */
    private CertifiedInfoBean account;
    private Handler handler = new Handler();
    /**
     * Seconds left before the code button is enabled again; set to 60 when a code is sent.
     */
    private int countdownSeconds;
    /**
     * Counts down once per second. Starting at 60, the label reads 59s after the first tick and 1s
     * after the 59th. The 60th tick finds 1 and re-enables the button as 重新获取, so a new request is
     * possible 60 seconds after sending.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds <= 1) {
                mObtainVerifyCdTV.setEnabled(true);
                mObtainVerifyCdTV.setText("重新获取");
            } else {
                countdownSeconds--;
                mObtainVerifyCdTV.setText(countdownSeconds + "s");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ButterKnife.bind(this);
        mNickname.setText(UserSession.UserData.nickname);
        ImageLoader.load(this, UserSession.UserData.headIcon, mIcon, R.drawable.icon_morentouxiang);
        RetrofitManager.getInstance().createApi().getCashShowFee().compose(RxSchedulers.<FeeDescriptionBean>applySchedulers())
                .subscribe(new HttpCallback<FeeDescriptionBean>() {
                    @Override
                    public void onSuccess(FeeDescriptionBean data) {
                        txtFeeDescription.setText(data.getCashShow());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Again after adding an account or recharging.
        loadBalance();
        loadAccount();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending countdown tick so it does not fire after the activity is gone.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    private void loadBalance() {
        RetrofitManager.getInstance().createApi().getBalance().compose(RxSchedulers.<UserBalanceBean>applySchedulers())
                .subscribe(new HttpCallback<UserBalanceBean>() {
                    @Override
                    public void onSuccess(UserBalanceBean data) {
                        // Keeps the session balance in step with the server before showing it.
                        UserSession.UserData.setBalance(data.getBalance());
                        mMoney.setText(String.format("可提现金额：%s元", PriceFormatter.formatAmount(data.getBalance())));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    private void loadAccount() {
        RetrofitManager.getInstance().createApi().getWithdrawAccounts().compose(RxSchedulers.<List<CertifiedInfoBean>>applySchedulers())
                .subscribe(new HttpCallback<List<CertifiedInfoBean>>() {
                    @Override
                    public void onSuccess(List<CertifiedInfoBean> data) {
                        // Takes the last account of the list, so a newly added account replaces
                        // the shown one when the screen resumes.
                        account = data.isEmpty() ? null : data.get(data.size() - 1);
                        // Exactly one of the two blocks is visible: the account row when an
                        // account exists, the add-account block otherwise.
                        relHavedBankcard.setVisibility(account != null ? View.VISIBLE : View.GONE);
                        linNoBindBankCard.setVisibility(account != null ? View.GONE : View.VISIBLE);
                        if (account != null) {
                            String number = account.getAccount();
                            // Shows the name and the last four characters of the account, e.g.
                            // 6222021234 gives 尾号1234; an account shorter than four characters is
                            // shown whole.
                            txtBankCardNum.setText(String.format("%s  尾号%s", account.getRealName(),
                                    number.substring(Math.max(0, number.length() - 4))));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * Click handler for the code button, the add and modify account views and the bottom confirm
     * button; other ids are ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.test_sendVoice:
                sendCode();
                break;
            case R.id.tv_add_account:
            case R.id.image_go_modify:
                openActivity(AddWithdrawAccountActivity.class);
                break;
            case R.id.to_recharge_btn:
                submit();
                break;
        }
    }

    private void sendCode() {
        // The code is requested for the session's phone number, sent as an encrypted JSON body.
        JSONObject param = new JSONObject();
        param.put("userid", UserSession.UserData.phone);
        // Disabled before the request so repeated taps cannot send several codes. A failure
        // re-enables it; a success leaves that to the countdown.
        mObtainVerifyCdTV.setEnabled(false);
        RetrofitManager.getInstance().createApi().sendSmsCode(RequestEncrypter.encrypt(param.toJSONString()))
                .compose(RxSchedulers.<String>applySchedulers())
                .subscribe(new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        countdownSeconds = 60;
                        mObtainVerifyCdTV.setText(countdownSeconds + "s");
                        // The first tick comes after one second, and countdownRunnable reposts
                        // itself until it re-enables the button.
                        handler.postDelayed(countdownRunnable, 1000);
                        ToastUtil.show("发送成功");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mObtainVerifyCdTV.setEnabled(true);
                        ToastUtil.show(msg);
                    }
                });
    }

    private void submit() {
        String amount = mEtMoney.getText().toString().trim();
        // The checks run in this order and only the first failing one is reported: account,
        // amount, password, SMS code.
        if (account == null) {
            ToastUtil.show("请先添加提现账号");
        } else if (TextUtils.isEmpty(amount)) {
            ToastUtil.show("请输入提现金额");
        } else if (TextUtils.isEmpty(mPwd.getText().toString())) {
            ToastUtil.show("请输入密码");
        } else if (TextUtils.isEmpty(mVerify.getText().toString().trim())) {
            ToastUtil.show("请输入验证码");
        } else {
            JSONObject param = new JSONObject();
            param.put("amount", amount);
            // The password is sent as typed, spaces included, while the amount and the code are
            // trimmed.
            param.put("password", mPwd.getText().toString());
            param.put("smsCode", mVerify.getText().toString().trim());
            // Account number and channel come from the account shown on screen, the last one
            // loaded.
            param.put("account", account.getAccount());
            param.put("channel", account.getChannel());
            RetrofitManager.getInstance().createApi().getWithdrawAccount(RequestEncrypter.encrypt(param.toJSONString()))
                    .compose(RxSchedulers.<WithdrawBean>applySchedulers())
                    .subscribe(new HttpCallback<WithdrawBean>() {
                        @Override
                        public void onSuccess(WithdrawBean data) {
                            // Stores the balance the server returns after the withdrawal; the
                            // toast shows the amount from the response, not the typed one.
                            UserSession.UserData.setBalance(data.balance);
                            ToastUtil.show(String.format("提现申请已提交，预计到账%s元", PriceFormatter.formatAmount(data.amount)));
                            // Closes only on success; a failure keeps every input for another try.
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            ToastUtil.show(msg);
                        }
                    });
        }
    }
}
