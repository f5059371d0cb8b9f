/*
 * Fetches the member's stored certification by member id and writes the returned real name and ID
 * number into two labels.
 */
package com.ralbetor.taojin.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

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

/**
 * Certified: the name and masked ID number of the member's certification record.
 */
public class CertifiedSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certified_success);
        JSONObject param = new JSONObject();
        // Only memberId is sent; the record shown is whatever the server holds for the current
        // session's account.
        param.put("memberId", UserSession.UserData.accountId);
        RetrofitManager.getInstance().createApi().findAuthMember(RequestEncrypter.encrypt(param.toJSONString()))
                .compose(RxSchedulers.<CertifiedInfoBean>applySchedulers())
                .subscribe(new HttpCallback<CertifiedInfoBean>() {
                    // The labels keep their layout text until this reply arrives, and the ID
                    // number is shown exactly as the server returns it.
                    @Override
                    public void onSuccess(CertifiedInfoBean data) {
                        ((TextView) findViewById(R.id.tv_real_name)).setText(String.format("姓名：%s", data.getRealName()));
                        ((TextView) findViewById(R.id.tv_id_card)).setText(String.format("身份证号：%s", data.getIdCard()));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed lookup only toasts its message; the labels are left unfilled
                        // and nothing retries.
                        ToastUtil.show(msg);
                    }
                });
    }
}
