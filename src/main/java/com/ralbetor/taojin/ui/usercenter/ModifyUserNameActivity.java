/*
 * Lets the user edit their nickname and send it to the server. The box is filled from the
 * "username" intent extra, and a text watcher keeps the save button enabled only while the trimmed
 * text is non-empty. On click the trimmed name is checked for length and against reserved words,
 * and only a name that passes both is sent. It goes out with the stored platform uid and the
 * session phone as an encrypted JSON string. On success the returned user info replaces both the
 * in-memory session data and the cached copy, and the screen closes.
 */
package com.ralbetor.taojin.ui.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.LocalUserInfo;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */

public class ModifyUserNameActivity extends BaseActivity {

    @BindView(R.id.modify_nickname)
    TextView modifyNickname;
    @BindView(R.id.username)
    EditText edit_username;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_username);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setupSaveButton();
        String userName = getIntent().getStringExtra("username");
        // Only the enable case is handled here. A blank starting name leaves the button in its
        // layout state until the user types.
        if (userName.trim().length() > 0) {
            modifyNickname.setEnabled(true);
        }
        edit_username.setText(userName);
        // Puts the caret at the end of the prefilled name, so typing appends to it.
        edit_username.setSelection(edit_username.getText().length());
        AppUtils.configureEditText(edit_username);
        edit_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //changed start
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //changing
                if (s.toString().trim().length() > 0) {
                    // Whitespace alone leaves the button off, so an empty name is never sent. The
                    // click handler trims too before checking.
                    modifyNickname.setEnabled(true);
                } else {
                    modifyNickname.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //changed end
            }
        });
    }

    public void setupSaveButton() {
        findViewById(R.id.modify_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String nickname_input = edit_username.getText().toString().trim();
                // Length is counted in chars of the trimmed input, so six is the most allowed:
                // "abcdef" passes and "abcdefg" is refused.
                if (nickname_input.length() >= 7) {
                    ToastUtil.show("昵称最多为6位！");
                } else if (nickname_input.equals("星河官方福利")
                        || nickname_input.equals("星河资讯")
                        || nickname_input.equals("管理员")
                        || nickname_input.equals("客服")
                        || nickname_input.contains("客服")
                        || nickname_input.contains("管理员")
                        || nickname_input.contains("分析师")
                        || nickname_input.contains("专家")
                        || nickname_input.contains("星河财富")
                        || nickname_input.contains("星河")
                        ) {
                    // Because most tests use contains, a reserved word anywhere in the name, not
                    // only the whole name, gets it refused without any request.
                    ToastUtil.show("昵称被占用或者非法");
                } else {
                    saveNickname();
                }
            }
        });
    }

    private void saveNickname() {
        LocalUserInfo userInfo = PreferenceUtils.getObject(this, "local_user_info");
        // Without cached user info, a session phone or a platform uid, the method returns quietly,
        // with no loading view and no message.
        if(userInfo == null || TextUtils.isEmpty(UserSession.UserData.phone) || TextUtils.isEmpty(userInfo.getPlatformUid())) {
            return;
        }
        // The loading view is hidden again in both the success and the failure callback.
        showLoading(R.id.LinearLayout1);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platformUid", userInfo.getPlatformUid());
            jsonObject.put("mobile", UserSession.UserData.phone);
            // The name is read and trimmed again here, so the text sent is the same text the click
            // handler checked.
            jsonObject.put("nickName", edit_username.getText().toString().trim());
            String updateUserInfoData = RequestEncrypter.encrypt(jsonObject.toString());
            RetrofitManager.getInstance().createApi().syncMemberInfo(updateUserInfoData).compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<LocalUserInfo>() {
                        @Override
                        public void onSuccess(LocalUserInfo localUserInfo) {
                            hideLoading();
                            ToastUtil.show("修改成功");
                            // The server's reply, not the typed name, becomes the new session data
                            // and the cached copy, so both hold what the server returned.
                            UserSession.UserData.saveUserInfo(localUserInfo);
                            //保存到缓存
                            PreferenceUtils.put(ModifyUserNameActivity.this, "local_user_info", localUserInfo);
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            hideLoading();
                            ToastUtil.show(msg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session follows the activity: it is opened on resume and closed on pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
