/*
 * Collects a real name and an ID number and sends them with the session's member id as an
 * encrypted certification request. On success it records the returned verification status and
 * moves to the success screen. The only check here is that both trimmed fields are non-empty; any
 * format check is left to the server.
 */
package com.ralbetor.taojin.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.CertifiedInfoBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.PreferenceUtils;

/**
 * 实名认证: real name and ID number; once the server certifies the member, the stored verStatus is
 * updated and the success screen replaces this one.
 */
public class CertifiedActivity extends BaseActivity {
    private EditText mName;
    private EditText mIdCard;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certified);
        mName = (EditText) findViewById(R.id.et_real_name);
        mIdCard = (EditText) findViewById(R.id.et_id_card);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The name is checked before the ID number, so with both empty only the name prompt is shown.
     */
    private void submit() {
        String name = mName.getText().toString().trim();
        String idCard = mIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtil.show("请输入身份证号码");
            return;
        }
        JSONObject param = new JSONObject();
        // The keys are memberId, real_name and id_card; the member id comes from UserSession, not
        // from the form.
        param.put("memberId", UserSession.UserData.accountId);
        param.put("real_name", name);
        param.put("id_card", idCard);
        RetrofitManager.getInstance().createApi().addAuthMember(RequestEncrypter.encrypt(param.toJSONString()))
                .compose(RxSchedulers.<CertifiedInfoBean>applySchedulers())
                .subscribe(new HttpCallback<CertifiedInfoBean>() {
                    @Override
                    public void onSuccess(CertifiedInfoBean data) {
                        // verStatus is written to preferences under that key before navigation, so
                        // screens opened afterwards read the new status.
                        PreferenceUtils.put(CertifiedActivity.this, "verStatus", data.getVerStatus());
                        openActivity(CertifiedSuccessActivity.class);
                        // Finishing removes the form from the back stack, so going back from the
                        // success screen skips it.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the form stays filled, so the member can correct it and
                        // submit again.
                        ToastUtil.show(msg);
                    }
                });
    }
}
