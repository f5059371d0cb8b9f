/*
 * Drives phone-number sign-up: the user enters an 11-digit number, a 6-character SMS code and a
 * 6-character password, and the screen chains network calls that each send an encrypted JSON body
 * through RetrofitManager. Tapping the code button first asks whether the number is registered
 * and, only when the answer does not parse as true, requests an SMS code and starts a 60-second
 * countdown on the shared Handler. Submitting checks the fields and the agreement box, calls
 * register, then on success logs straight in, stores the session, records the recharge state and
 * closes the screen. An advertisement image is fetched once at start and hidden when the response
 * is unusable.
 */
package com.ralbetor.taojin.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.EventSender;
import com.app.commonlibrary.views.titlebar.TitleBar;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.growingio.android.sdk.collection.GrowingIO;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.AdvertisementBean;
import com.ralbetor.taojin.entity.FundDetailBean;
import com.ralbetor.taojin.entity.GrowingIOEnum;
import com.ralbetor.taojin.entity.LoginEntity;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.input.InputFilterWatcher;
import com.ralbetor.taojin.receiver.ReceiverManager;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.DialogUtils;
import com.ralbetor.taojin.util.tools.GrowingIOTracker;
import com.ralbetor.taojin.util.tools.ImageLoader;
import com.ralbetor.taojin.util.tools.PreferenceUtils;
import com.ralbetor.taojin.util.tools.UmengUtils;
import com.ralbetor.taojin.views.ScrollRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class RegisterActivityNew extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleBar mTitleBar;

    @BindView(R.id.edit_mobile)
    EditText mPhoneNumET;

    @BindView(R.id.image_cancel)
    ImageView mImageCancel;

    @BindView(R.id.edit_code)
    EditText mVerifyCodeET;

    @BindView(R.id.test_sendVoice)
    TextView mObtainVerifyCdTV;

    @BindView(R.id.image_ad)
    ImageView mImgActivity;

    @BindView(R.id.edit_password)
    EditText mEdit_password;

    @BindView(R.id.cb_agreement)
    CheckBox mAgreementCB;

    @BindView(R.id.test_regist)
    TextView mStepNextBtn;

    @BindView(R.id.txt_direct_login)
    TextView mTxtDirectLogin;

    @BindView(R.id.checkbox_textview_hide_show)
    CheckBox mCheckBoxTextViewHideShow;

    @BindView(R.id.root)
    ScrollRelativeLayout scrollRelativeLayout;

    /**
     * Read once in initViews to choose the title bar's visibility.
     */
    private boolean hideTitleBar = false;
    /**
     * Filled from the "dialog_to_register" intent extra; when true, a successful login after
     * registration also reports a Umeng conversion event.
     */
    private boolean fromDialog;
    /**
     * Created with the activity on the main thread, so the countdown runnable posted to it runs on
     * the UI thread and may update views directly.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left on the SMS resend countdown; a successful send sets it to 60 and a failed send
     * resets it to 0.
     */
    private int countdownSeconds;
    /**
     * Ticks once a second. Starting from 60, the first tick shows "59s" and the tick that finds 1
     * re-enables the button with the retry text, so the button stays disabled for about 60
     * seconds.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Both 0 and 1 end the chain, so the label never shows "0s"; 0 is also the value left
            // after a failed send.
            if (countdownSeconds == 0 || countdownSeconds == 1) {
                mObtainVerifyCdTV.setEnabled(true);
                mObtainVerifyCdTV.setText("重新获取");
            } else {
                countdownSeconds--;
                mObtainVerifyCdTV.setText(countdownSeconds + "s");
                // Reposting itself keeps the chain alive; only handler.removeCallbacks stops it
                // early, as done before a new countdown and in onDestroy.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_new);
        // Binding must come before initViews touches the fields, and before initData, whose
        // request callbacks write to mImgActivity.
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    private void initViews() {
        //设置广告图片的显示
        int imageWidth = ClickUtils.getScreenWidth(this) - ClickUtils.dip2px(this, 30);
        // Width is the screen width minus 30dp, and height keeps a 60:360 ratio; for example a
        // 1080px screen at density 3 gives 1080 - 90 = 990 wide and 990 * 60 / 360 = 165 high.
        int imageHeight = (int) (imageWidth * 60.0F / 360.0F);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        imageLayoutParams.gravity = Gravity.CENTER;
        mImgActivity.setLayoutParams(imageLayoutParams);
        //判断是否来自弹窗，来自弹窗要友盟统计转化数据
        Intent intent = getIntent();
        // Without the extra, fromDialog keeps its default false.
        if (intent.hasExtra("dialog_to_register")) {
            fromDialog = intent.getBooleanExtra("dialog_to_register", false);
        }

        // Renders the prompt in grey and the login word in orange inside one TextView.
        mTxtDirectLogin.setText(Html.fromHtml("<font color=\"#666666\">" + "已有账号，" + "</font>"
                + "<font color=\"#ff8a00\">" + "登录" + "</font>"));
        // One InputFilterWatcher per field, each given the submit button, the field it watches and
        // the other two fields, so all three inputs are covered.
        InputFilterWatcher filterWatcher_number = new InputFilterWatcher(mStepNextBtn, mPhoneNumET, new EditText[]{mEdit_password, mVerifyCodeET});
        InputFilterWatcher filterWatcher_password = new InputFilterWatcher(mStepNextBtn, mEdit_password, new EditText[]{mPhoneNumET, mVerifyCodeET});
        InputFilterWatcher filterWatcher_code = new InputFilterWatcher(mStepNextBtn, mVerifyCodeET, new EditText[]{mPhoneNumET, mEdit_password});
        mPhoneNumET.addTextChangedListener(filterWatcher_number);
        mEdit_password.addTextChangedListener(filterWatcher_password);
        mVerifyCodeET.addTextChangedListener(filterWatcher_code);
        mPhoneNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears only while the number field holds text.
                mImageCancel.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                // The code button is enabled only at exactly 11 characters; the real format check
                // happens in OnClick through AppUtils.isValidPhone.
                mObtainVerifyCdTV.setEnabled(s.length() == 11);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //显示隐藏密码
        mCheckBoxTextViewHideShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password as plain text, unchecked masks it; both branches then
                // move the cursor to the end after the transformation changes.
                if (isChecked) {
                    mEdit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // The trimmed length never exceeds the text length, so the selection index is
                    // always in range.
                    mEdit_password.setSelection(mEdit_password.getText().toString().trim().length());
                } else {
                    mEdit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEdit_password.setSelection(mEdit_password.getText().toString().trim().length());
                }
            }
        });
        mEdit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The show/hide toggle is visible only while the password field holds text.
                mCheckBoxTextViewHideShow.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAgreementCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                String phone = mPhoneNumET.getText().toString().trim();
                //验证码获取
                String code = mVerifyCodeET.getText().toString().trim();
                if (phone.length() == 11 && code.length() == 6) {
                    if (isChecked) {
                    } else {
                    }
                }
            }
        });

        // Starts ticked, so submitRegistration passes the agreement check unless the user unticks
        // it.
        mAgreementCB.setChecked(true);

        mTitleBar.setVisibility(hideTitleBar ? View.GONE : View.VISIBLE);
        scrollRelativeLayout.setAnchor(mStepNextBtn);

    }

    private void initData() {
        // The advertisement request is the only data loaded when the screen opens.
        loadAdvertisement();
    }


    @OnClick({R.id.image_cancel, R.id.test_sendVoice, R.id.test_regist, R.id.txt_direct_login, R.id.tv_agreement, R.id.ly_online_service})
    public void OnClick(View view) {
        // When ClickUtils.isFastClick returns true the tap is ignored, whichever bound view it
        // came from.
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.image_cancel://清空手机号
                mPhoneNumET.setText("");
                break;
            case R.id.test_sendVoice://获取验证码
                String phone = mPhoneNumET.getText().toString().trim();
                // An invalid number shows a toast and sends no request, so the registered check
                // and SMS send run only for numbers AppUtils accepts.
                if (!AppUtils.isValidPhone(phone)) {
                    ToastUtil.show(getResources().getString(R.string.txt_phone_error));
                    return;
                }
                checkPhoneRegistered(phone);
                break;
            case R.id.test_regist://注册
                submitRegistration();
                break;
            case R.id.txt_direct_login:
                // Finishing after opening login keeps the back button from returning to this
                // screen.
                openActivity(LoginActivity.class);
                finish();
                break;
            case R.id.tv_agreement:
                AppUtils.openLink(this, "http://www.service.example/mobile/source/html/cvrp.html");
                break;
            case R.id.ly_online_service:
                AppUtils.openOnlineService(this);
                break;
        }
    }

    /**
     * Sends the number with a fixed invite code and reads the reply as a boolean string.
     * Boolean.parseBoolean returns true only for "true" in any letter case, so any other non-empty
     * reply counts as not registered and goes on to request an SMS code; an empty reply does
     * nothing.
     */
    public void checkPhoneRegistered(final String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", phone);
            jsonObject.put("invitecode", "10530");
            String encrypt = RequestEncrypter.encrypt(jsonObject.toString());
            RetrofitManager.getInstance()
                    .createApi().checkRegistered(encrypt)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            if (!TextUtils.isEmpty(response)) {
                                boolean isRegister = Boolean.parseBoolean(response);
                                if (isRegister) {
                                    ToastUtil.show("此账号已经注册");
                                } else {
                                    requestVerifyCode(phone);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            ToastUtil.show(errMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取短信验证码
     */
    private void requestVerifyCode(String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", phone);
            String encrypt = RequestEncrypter.encrypt(jsonObject.toString());
            final Dialog dialog = DialogUtils.createLoadingDialog(this);
            dialog.show();
            RetrofitManager.getInstance()
                    .createApi().sendSmsCode(encrypt)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            dialog.dismiss();
                            //启动倒计时
                            handler.removeCallbacks(countdownRunnable);
                            countdownSeconds = 60;
                            mObtainVerifyCdTV.setEnabled(false);
                            handler.postDelayed(countdownRunnable, 1000);
                            ToastUtil.show("发送成功");
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            dialog.dismiss();
                            ToastUtil.show(errMsg);
                            // Failure restores the button and zeroes the count, so the user can
                            // ask again at once.
                            mObtainVerifyCdTV.setEnabled(true);
                            mObtainVerifyCdTV.setText("重新获取");
                            handler.removeCallbacks(countdownRunnable);
                            countdownSeconds = 0;
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the registration body and, on success, logs in with the same phone and password; the
     * register response itself is ignored. A JSONException while building the body is only
     * printed, so no request is sent and the user sees nothing.
     */
    public void registerAccount(final String phone, String code, final String password, String inviteCode, String username) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", phone);
            jsonObject.put("smsCode", code);
            jsonObject.put("password", password);
            jsonObject.put("invitecode", inviteCode);
            jsonObject.put("username", username);
            jsonObject.put("channel", AppUtils.getChannel(this));

            jsonObject.put("appVersion", AppUtils.getVersionName(this));
            //采取8个随机字符，插入长度，插入设备码,这样每次设备码是不一样的。
            jsonObject.put("deviceIdCode", padWithRandomChars(AppUtils.getDeviceId(this)));
            // The IMEI field is added only when READ_PHONE_STATE is granted; otherwise the body
            // carries no imeiCode key.
            if (hasPhonePermission()) {
                jsonObject.put("imeiCode", padWithRandomChars(AppUtils.getImei(this)));
            }
            String encrypt = RequestEncrypter.encrypt(jsonObject.toString());
            RetrofitManager.getInstance()
                    .createApi().register(encrypt)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<Object>() {
                        @Override
                        public void onSuccess(Object response) {
                            loginAfterRegister(phone, password);
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            ToastUtil.show(errMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in straight after registering and fills the session. Unlike registration, the device id
     * goes unpadded under extra.imeiCode. A null response returns with no toast and no state
     * change.
     */
    private void loginAfterRegister(final String userId, final String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("password", password);
            JSONObject extra = new JSONObject();
            extra.put("imeiCode", AppUtils.getDeviceId(this));
            jsonObject.put("extra", extra);
            jsonObject.put("channel", AppUtils.getChannel(this));
            jsonObject.put("appVersion", AppUtils.getVersionName(this));
            String encrypt = RequestEncrypter.encrypt(jsonObject.toString());
            RetrofitManager.getInstance()
                    .createApi().login(encrypt)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<LoginEntity>() {
                        @Override
                        public void onSuccess(LoginEntity response) {
                            if (response == null) {
                                return;
                            }
                            // Token and level are stored only when non-empty, so blank values
                            // never overwrite what UserSession already holds.
                            if (!TextUtils.isEmpty(response.getToken())) {
                                UserSession.UserData.setRefreshToken(response.getToken());
                            }
                            if (!TextUtils.isEmpty(response.getLevel())) {
                                UserSession.UserData.setLevel(response.getLevel());
                            }
                            //查询是否充值
                            updateRechargeStatus();

                            EventSender.send(88);
                            AppState.guestMode = false;
                            UserSession.UserData.setPassword(password);
                            ToastUtil.show("注册成功");
                            AppState.registerSuccess = true;

                            if (fromDialog) {
                                UmengUtils.onEvent(RegisterActivityNew.this, UmengEnum.REGWINDOW_REGISTER_SUCCESS);
                            }
                            EventSender.send(38);
                            EventSender.send(69);
                            AppState.loginStateChanged = true;
                            AppState.loggedOut = false;
                            // Every flag and toast above is already applied, but user info, the
                            // login broadcast and finish happen only when the response carries
                            // local user info; without it the screen stays open.
                            if (response.getLocalUserInfo() != null) {
                                if (!TextUtils.isEmpty(response.getLocalUserInfo().getId())) {
                                    GrowingIO.getInstance().setUserId(response.getLocalUserInfo().getId());
                                }
                                UserSession.UserData.saveUserInfo(response.getLocalUserInfo());
                                ReceiverManager.getInstance().onLogin();
                                PreferenceUtils.put(RegisterActivityNew.this, "local_user_info", response.getLocalUserInfo());
                                GrowingIOTracker.track(GrowingIOEnum.REGISTER_SUCCESS);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            ToastUtil.show(errMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the first page of fund records (page 0, five per page, type 0) and stores recharged
     * if any record comes back. An empty or null list and a failed request all store notRecharged.
     * The fastjson JSONObject throws no checked JSONException, so no try block is needed.
     */
    private void updateRechargeStatus() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("page", 0);
        jsonObject.put("page_size", 5);
        jsonObject.put("type", 0);
        String encrypt = RequestEncrypter.encrypt(jsonObject.toString());
        RetrofitManager.getInstance()
                .createApi()
                .getOrderFund(encrypt)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<List<FundDetailBean>>() {
                    @Override
                    public void onSuccess(List<FundDetailBean> response) {
                        if (response != null && response.size() > 0) {
                            PreferenceUtils.put(RegisterActivityNew.this, "is_recharge", AppState.recharged);
                        } else {
                            PreferenceUtils.put(RegisterActivityNew.this, "is_recharge", AppState.notRecharged);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        PreferenceUtils.put(RegisterActivityNew.this, "is_recharge", AppState.notRecharged);
                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure: phone length exactly 11, code at least 6
     * characters (longer codes pass), password exactly 6 characters, then the agreement box.
     */
    private void submitRegistration() {
        //提交注册信息
        //验证手机号
        String phone = mPhoneNumET.getText().toString().trim();
        String code = mVerifyCodeET.getText().toString().trim();
        if (phone.length() != 11) {
            ToastUtil.show("请输入正确格式的手机号码");
            return;
        }
        if (code.length() < 6) {
            ToastUtil.show("请输入六位验证码");
            return;
        }
        //注册密码
        String password = mEdit_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请设置密码");
        } else if (password.length() != 6) {
            ToastUtil.show("请输入6位密码");
        } else {
            //注册协议
            if (!mAgreementCB.isChecked()) {
                ToastUtil.show("您未勾选相关协议");
                return;
            } else {
                // The username is a fixed prefix plus phone.substring(8, 10) for an 11-digit
                // number; for "13812345678" that is the characters at indexes 8 and 9, "67".
                registerAccount(phone, code, password, "10530", "用户" + phone.substring(phone.length() - 3, phone.length() - 1));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be called in pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick runs against the views after the activity is destroyed.
        handler.removeCallbacks(countdownRunnable);
    }

    String[] readPhoneStatePermission = {
            Manifest.permission.READ_PHONE_STATE
    };

    private boolean hasPhonePermission() {
        // True only when READ_PHONE_STATE is granted; registerAccount uses it to decide whether to
        // add the IMEI.
        return EasyPermissions.hasPermissions(this, readPhoneStatePermission);
    }

    /**
     * 获取广告
     */
    private void loadAdvertisement() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("seatId", "12");
            String encrypt = RequestEncrypter.encrypt(jsonObject.toString());
            RetrofitManager.getInstance()
                    .createApi()
                    .getAdvertisement(encrypt)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<AdvertisementBean>() {
                        @Override
                        public void onSuccess(AdvertisementBean response) {
                            if (response == null || TextUtils.isEmpty(response.images)
                                    || TextUtils.isEmpty(response.status) || !"0".equals(response.status)) {
                                mImgActivity.setVisibility(View.GONE);
                                return;
                            }
                            mImgActivity.setVisibility(View.VISIBLE);
                            //设置显示图片
                            ImageLoader.load(RegisterActivityNew.this, response.images,
                                    mImgActivity, R.drawable.home_activity_register);
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            mImgActivity.setVisibility(View.GONE);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param s 目标字符串
     * @return 随机字符前段，目标字符，随机字符后段，前段随机字符的个数
     */
    public String padWithRandomChars(String s) {
        // nextInt(8) yields 0 to 7, so the prefix never uses all eight pad characters and the
        // count fits in one trailing digit.
        int getLengthPadNum = new Random().nextInt(8);// 长度必须在8位以内
        int totalLength = 8;
        StringBuilder padNum = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < totalLength; i++) {
            // Each pad character is an uppercase letter A to Z or a digit 0 to 9, with even odds
            // between the two kinds.
            if (random.nextBoolean()) {
                // 生成26内随机数的大写字母
                padNum.append((char) (random.nextInt(26) + 'A'));
            } else {
                padNum.append(String.valueOf((random.nextInt(10))));
            }
        }
        // With pad "Q3X7B2M9", count 3 and s = "abc", the result is "Q3X" + "abc" + "7B2M9" + "3"
        // = "Q3Xabc7B2M93"; reading the last digit gives the index where s starts.
        return padNum.substring(0, getLengthPadNum) + s
                + padNum.substring(getLengthPadNum, padNum.length())
                + String.valueOf(getLengthPadNum);
    }
}
