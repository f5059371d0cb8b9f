/*
 * Shows the profit square as a paged list. load fetches one page of PAGE_SIZE entries, replacing
 * the adapter data for page 1 and appending for later pages. The first load and pull-to-refresh
 * request page 1, and the scroll listener requests row + 1 when the end of the list comes into
 * view. row, loading and hasMore are shared between the request callbacks and the scroll listener,
 * which keeps requests one at a time and stops paging at the last page.
 */
package com.ralbetor.taojin.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.AbsListView;
import android.widget.ListView;

import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshBase;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.HomeProfitSquareAdapter;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.entity.ProfitSquareBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 盈利广场: the members' profitable closed orders, newest first, a page at a time as the list
 * scrolls to its end; pull down to reload.
 */
public class ProfitSquareActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView listView;
    private final HomeProfitSquareAdapter adapter = new HomeProfitSquareAdapter();
    /**
     * Last page that loaded successfully; a failed request leaves it unchanged, so the next scroll
     * retries the same page.
     */
    private int row;
    /**
     * Set while a request runs so that the scroll callbacks, which fire many times, do not start
     * duplicate loads.
     */
    private boolean loading;
    /**
     * Stays false until the first page arrives, so scrolling cannot request page 2 early.
     */
    private boolean hasMore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_square);
        listView = findViewById(R.id.lv_profit_square);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                load(1);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Triggers when the last row comes into view; for example, first 10 plus visible
                // 10 reaches a total of 20.
                if (hasMore && !loading && first + visible >= total) load(row + 1);
            }
        });
        load(1);
    }

    private void load(final int page) {
        loading = true;
        Map<String, String> params = new HashMap<>(2);
        params.put("row", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        RetrofitManager.getInstance().createApi().getProfitSquareList(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<List<ProfitSquareBean>>() {
                    @Override
                    public void onSuccess(List<ProfitSquareBean> list) {
                        loading = false;
                        listView.onRefreshComplete();
                        row = page;
                        // A full page means more may follow: 20 items keeps paging, while 13 stops
                        // it.
                        hasMore = list.size() == PAGE_SIZE;
                        if (page == 1) adapter.setData(list);
                        else adapter.addData(list);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        loading = false;
                        listView.onRefreshComplete();
                        ToastUtil.show(message);
                    }
                });
    }
}
