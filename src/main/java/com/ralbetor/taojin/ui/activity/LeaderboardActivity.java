/*
 * Shows a member ranking in a ListView, either by profit or by profit rate, chosen by two tabs
 * with the profit ranking shown first. Every tab tap recolours the tabs, attaches a new empty
 * adapter and requests that ranking again.
 */
package com.ralbetor.taojin.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.LeaderboardAdapter;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.LeaderBoarBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;

/**
 * 排行榜: the members ranked by profit (type 0) or by profit rate (type 1).
 */
public class LeaderboardActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private TextView profitTab;
    private TextView rateTab;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        listView = findViewById(R.id.lv_leaderboard);
        profitTab = findViewById(R.id.tv_profit_rank);
        rateTab = findViewById(R.id.tv_rate_rank);
        profitTab.setOnClickListener(this);
        rateTab.setOnClickListener(this);
        showRank(0);
    }

    @Override
    public void onClick(View v) {
        // Anything but the rate tab maps to type 0, so the profit tab selects the profit ranking.
        showRank(v.getId() == R.id.tv_rate_rank ? 1 : 0);
    }

    private void showRank(int type) {
        profitTab.setTextColor(getResources().getColor(type == 0 ? R.color.color_ff6500 : R.color.color_333333));
        rateTab.setTextColor(getResources().getColor(type == 1 ? R.color.color_ff6500 : R.color.color_333333));
        // The adapter's mode is fixed per row view, so each ranking gets its own adapter.
        final LeaderboardAdapter adapter = new LeaderboardAdapter(type);
        // Attaching the empty adapter at once clears the previous ranking while the request is
        // pending.
        listView.setAdapter(adapter);
        JSONObject object = new JSONObject();
        // The type travels as a number inside the encrypted JSON body.
        object.put("type", type);
        RetrofitManager.getInstance().createApi().getLeaderBoard(RequestEncrypter.encrypt(object.toJSONString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<LeaderBoarBean>() {
                    @Override
                    public void onSuccess(LeaderBoarBean bean) {
                        // The callback fills the adapter it was created with, so a late reply for
                        // a tab no longer shown lands in a detached adapter and leaves the visible
                        // list untouched.
                        adapter.setData(bean.list);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // On failure the new adapter stays empty.
                        ToastUtil.show(message);
                    }
                });
    }
}
