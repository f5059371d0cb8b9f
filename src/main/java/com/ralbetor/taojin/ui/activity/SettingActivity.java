/*
 * Shows the current nickname and offers two actions: tapping the nickname row opens
 * ModifyUserNameActivity with the current name, and the other registered view logs out.
 */
package com.ralbetor.taojin.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.ui.usercenter.ModifyUserNameActivity;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.PreferenceUtils;

/**
 * 设置: the nickname (tap to change it) and logging out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView mNickname;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mNickname = (TextView) findViewById(R.id.tv_nickname);
        findViewById(R.id.ll_nickname).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume so that a name changed in ModifyUserNameActivity shows on return.
        mNickname.setText(UserSession.UserData.nickname);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_nickname) {
            Bundle bundle = new Bundle();
            bundle.putString("username", UserSession.UserData.nickname);
            openActivity(ModifyUserNameActivity.class, bundle);
        } else {
            // Clears the in-memory user data, the stored login data, the verStatus preference and
            // the Unicorn session before closing.
            UserSession.UserData.clearUserInfo();
            AppUtils.clearLoginData(this);
            PreferenceUtils.remove(this, "verStatus");
            Unicorn.logout();
            finish();
        }
    }
}
