/*
 * Loads one of two article lists page by page into a ListView and switches lists when a tab is
 * tapped. Each switch builds a fresh adapter and requests page 1. The adapter's load-more callback
 * then asks for the following page, while a flag blocks overlapping requests and the size of the
 * last page decides whether more exist. Replies meant for an adapter that has since been replaced
 * are ignored.
 */
package com.ralbetor.taojin.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.HomeArticleAdapter;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.entity.BBSArticleListBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 头条与公告: two article lists, headlines and notices (type "4") and the specialist remarks
 * (type "2"), a page at a time as the list nears its end. The extra to_headline_notice =
 * "to_specialist" opens the specialist list.
 */
public class HeadlineAndNoticeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A page that comes back with exactly this many rows counts as possibly not the last.
     */
    private static final int PAGE_SIZE = 20;

    private ListView listView;
    private TextView headlineTab;
    private TextView specialistTab;
    private HomeArticleAdapter adapter;
    private String type;
    /**
     * The last page loaded successfully, starting from 1; only onSuccess advances it.
     */
    private int row;
    /**
     * True from the moment a request is sent until its reply or failure, so onLoadMore cannot
     * start a second request.
     */
    private boolean loading;
    private boolean hasMore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headline_notice);
        listView = findViewById(R.id.lv_article);
        headlineTab = findViewById(R.id.tv_headline);
        specialistTab = findViewById(R.id.tv_specialist);
        headlineTab.setOnClickListener(this);
        specialistTab.setOnClickListener(this);
        showList("to_specialist".equals(getIntent().getStringExtra("to_headline_notice")) ? "2" : "4");
    }

    @Override
    public void onClick(View v) {
        // Any click other than the specialist tab selects the headline list, and tapping the
        // current tab reloads it.
        showList(v.getId() == R.id.tv_specialist ? "2" : "4");
    }

    private void showList(String type) {
        this.type = type;
        headlineTab.setTextColor(getResources().getColor("4".equals(type) ? R.color.color_ff6500 : R.color.color_333333));
        specialistTab.setTextColor(getResources().getColor("2".equals(type) ? R.color.color_ff6500 : R.color.color_333333));
        adapter = new HomeArticleAdapter(listView, new HomeArticleAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(Integer pos) {
                // Because load(1) sets loading first, values left over from the previous list
                // cannot trigger a page load before page 1 answers.
                if (hasMore && !loading) load(row + 1);
            }
        });
        listView.setAdapter(adapter);
        load(1);
    }

    private void load(final int page) {
        loading = true;
        final HomeArticleAdapter target = adapter;
        Map<String, String> params = new HashMap<>(3);
        params.put("type", type);
        params.put("row", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        RetrofitManager.getInstance().createApi().getArticleList(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<List<BBSArticleListBean>>() {
                    @Override
                    public void onSuccess(List<BBSArticleListBean> list) {
                        // A reply for a list no longer shown is dropped.
                        if (target != adapter) return;
                        loading = false;
                        row = page;
                        // For example, 20 rows sets hasMore and the next scroll asks for page 2; 7
                        // rows ends paging.
                        hasMore = list.size() == PAGE_SIZE;
                        // addData appends, so pages accumulate in the order they arrive.
                        target.addData(list);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        loading = false;
                        ToastUtil.show(message);
                    }
                });
    }
}
