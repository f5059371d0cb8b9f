/*
 * Signs a member in with an 11-digit phone number and a password. The encrypted login request
 * carries the device id, channel and app version along with the credentials. When the reply holds
 * user info, the token, level, password and user info go into UserSession and preferences, the
 * global AppState flags switch to a logged-in state, an event is sent and the screen closes.
 * Choosing register swaps this screen for RegisterActivityNew.
 */
package com.ralbetor.taojin.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.EventSender;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.growingio.android.sdk.collection.GrowingIO;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.LoginEntity;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.input.InputFilterWatcher;
import com.ralbetor.taojin.receiver.ReceiverManager;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with phone and password. Saves what a login brings (token, level, password, user info)
 * the way RegisterActivityNew does after registering, then closes.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhoneNumET;
    private EditText mPasswordET;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mPhoneNumET = (EditText) findViewById(R.id.edit_mobile);
        mPasswordET = (EditText) findViewById(R.id.edit_password);
        TextView loginBtn = (TextView) findViewById(R.id.tv_login);
        // The login button is enabled only while both fields hold text (spaces and CJK stripped).
        mPhoneNumET.addTextChangedListener(new InputFilterWatcher(loginBtn, mPhoneNumET, mPasswordET));
        mPasswordET.addTextChangedListener(new InputFilterWatcher(loginBtn, mPasswordET, mPhoneNumET));
        loginBtn.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtils.isFastClick reports are ignored for both buttons before any other
        // work is done.
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.tv_login:
                String phone = mPhoneNumET.getText().toString().trim();
                // Only the phone number is trimmed; the password is sent and stored exactly as
                // entered.
                String password = mPasswordET.getText().toString();
                // Both fields hold text here (the button is enabled only then).
                if (phone.length() != 11) {
                    ToastUtil.show("请输入正确格式的手机号码");
                } else {
                    login(phone, password);
                }
                break;
            case R.id.tv_register:
                openActivity(RegisterActivityNew.class);
                // Finishing means that going back from registration does not return to this
                // screen.
                finish();
                break;
        }
    }

    private void login(String phone, final String password) {
        JSONObject jsonObject = new JSONObject();
        // put declares JSONException; if one is thrown, no request is sent.
        try {
            jsonObject.put("userid", phone);
            jsonObject.put("password", password);
            // The device id goes in a nested extra object rather than at the top level.
            JSONObject extra = new JSONObject();
            extra.put("imeiCode", AppUtils.getDeviceId(this));
            jsonObject.put("extra", extra);
            jsonObject.put("channel", AppUtils.getChannel(this));
            jsonObject.put("appVersion", AppUtils.getVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        RetrofitManager.getInstance()
                .createApi().login(RequestEncrypter.encrypt(jsonObject.toString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity response) {
                        // A reply without user info saves nothing and leaves the screen open
                        // without a message.
                        if (response == null || response.getLocalUserInfo() == null) {
                            return;
                        }
                        UserSession.UserData.setRefreshToken(response.getToken());
                        UserSession.UserData.setLevel(response.getLevel());
                        // The password kept in the session is the one that was typed, not anything
                        // taken from the reply.
                        UserSession.UserData.setPassword(password);
                        // The analytics user id is set only when the reply carries a non-empty id.
                        if (!TextUtils.isEmpty(response.getLocalUserInfo().getId())) {
                            GrowingIO.getInstance().setUserId(response.getLocalUserInfo().getId());
                        }
                        // User info is stored twice: in UserSession and in preferences under
                        // local_user_info.
                        UserSession.UserData.saveUserInfo(response.getLocalUserInfo());
                        PreferenceUtils.put(LoginActivity.this, "local_user_info", response.getLocalUserInfo());
                        ReceiverManager.getInstance().onLogin();
                        // These flags are set before the event and finish, so whatever reacts to
                        // them sees the logged-in state.
                        AppState.guestMode = false;
                        AppState.loginStateChanged = true;
                        AppState.loggedOut = false;
                        EventSender.send(88);
                        ToastUtil.show("登录成功");
                        finish();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // A failure leaves both fields as typed for another attempt.
                        ToastUtil.show(errMsg);
                    }
                });
    }
}
