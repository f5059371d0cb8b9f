/*
 * Lets the user write and post a forum entry. An intent extra decides market mode, which shows the
 * market section and loads one radio button per product. The title bar's right button checks login
 * and non-empty content. publish then builds the JSON body, encrypts it, sends it, and closes the
 * screen on success.
 */
package com.ralbetor.taojin.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.EventSender;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.app.commonlibrary.views.titlebar.TitleBar;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.ProductBean;
import com.ralbetor.taojin.entity.PublishBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.tools.AppUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a post. Extra "publish_type" 3 is a market view (bbsType "1": a product and up or
 * down), 4 a free talk (bbsType "2"). A published post makes the forum lists reload (event 18).
 */
public class PublishActivity extends BaseActivity {
    /**
     * True only when publish_type is 3; a missing extra defaults to 4, which is a free talk.
     */
    private boolean market;
    private EditText contentEdit;
    private RadioGroup productGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        market = getIntent().getIntExtra("publish_type", 4) == 3;
        contentEdit = (EditText) findViewById(R.id.edt_content);
        productGroup = (RadioGroup) findViewById(R.id.rg_product);
        findViewById(R.id.layout_market).setVisibility(market ? View.VISIBLE : View.GONE);
        ((TitleBar) findViewById(R.id.title_bar)).setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Rapid repeat taps are dropped so that a post is not sent twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The content check and publish run only inside the logged-in callback.
                AppUtils.checkLogin(PublishActivity.this, new AppUtils.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        // Content made only of whitespace counts as empty.
                        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                            ToastUtil.show("请输入内容");
                        } else {
                            publish();
                        }
                    }
                });
            }
        });
        if (market) {
            loadProducts();
        }
    }

    /**
     * One button a product; the first is picked.
     */
    private void loadProducts() {
        RetrofitManager.getInstance().createApi().getProductList()
                .compose(RxSchedulers.<List<ProductBean>>applySchedulers())
                .subscribe(new HttpCallback<List<ProductBean>>() {
                    @Override
                    public void onSuccess(List<ProductBean> list) {
                        for (ProductBean bean : list) {
                            RadioButton button = new RadioButton(PublishActivity.this);
                            button.setText(bean.typeName);
                            // The product id is kept in the tag, and publish reads it back as
                            // proTypeId.
                            button.setTag(bean.id);
                            productGroup.addView(button);
                            // The group has nothing checked (-1) only before the first button is
                            // added, so only the first product gets checked.
                            if (productGroup.getCheckedRadioButtonId() == -1) {
                                productGroup.check(button.getId());
                            }
                        }
                    }
                });
    }

    private void publish() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", contentEdit.getText().toString().trim());
            // images is always sent as an empty string.
            json.put("images", "");
            json.put("bbsType", market ? "1" : "2");
            View product = productGroup.findViewById(productGroup.getCheckedRadioButtonId());
            // Free talks, and market posts with no product checked (for example, before the list
            // loads), send an empty proTypeId.
            json.put("proTypeId", market && product != null ? product.getTag() : "");
            // marketView is "1" when rb_up is checked and "2" otherwise, including when nothing is
            // checked; it is sent for both post types.
            json.put("marketView", ((RadioGroup) findViewById(R.id.rg_view)).getCheckedRadioButtonId() == R.id.rb_up ? "1" : "2");
            RetrofitManager.getInstance().createApi().publishBbs(RequestEncrypter.encrypt(json.toString()))
                    .compose(RxSchedulers.<PublishBean>applySchedulers())
                    .subscribe(new HttpCallback<PublishBean>() {
                        @Override
                        public void onSuccess(PublishBean result) {
                            ToastUtil.show("发布成功");
                            EventSender.send(18);
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            ToastUtil.show(msg);
                        }
                    });
        } catch (JSONException e) {
            // A JSON error is only logged: no request is sent and the screen stays open.
            e.printStackTrace();
        }
    }
}
