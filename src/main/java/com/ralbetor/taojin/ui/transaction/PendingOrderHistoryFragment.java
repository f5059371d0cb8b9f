/*
 * Shows the user's pending-order history in a paged RecyclerView under a SmartRefreshLayout. Page
 * 1 is loaded on every onResume, on pull-to-refresh and on message codes 72 or 80; load-more
 * requests pageNumber, which onSuccess increments only when a page returns rows. Each response
 * either replaces the list (page 1) or appends to it, switches between the list container and the
 * empty view, and stops the spinner that matches the page. Requests are sent only while
 * AppUtils.isMarketOpen() is true.
 */
package com.ralbetor.taojin.ui.transaction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.PendingOrderHistoryAdapterNew;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.PendingOrderInBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class PendingOrderHistoryFragment extends CommonFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.txt_empty_content)
    TextView txtEmptyContent;
    @BindView(R.id.lin_empty)
    LinearLayout linEmpty;
    @BindView(R.id.lin_recyclerView)
    LinearLayout linRecyclerView;
    @BindView(R.id.SmartRefreshLayout)
    SmartRefreshLayout refreshLayout;

    private View rootView;
    /**
     * Created once in setupList; page 1 results replace its data and later pages are appended.
     */
    private PendingOrderHistoryAdapterNew adapter;

    private int pageNumber = 1; // 下一次要加载的页码

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pendingorder_history, null);
            ButterKnife.bind(this, rootView);
            setupList();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets paging so that each return to the screen reloads from the first page and drops
        // any appended pages.
        pageNumber = 1;
        loadOrders(pageNumber);
    }

    private void setupList() {
        adapter = new PendingOrderHistoryAdapterNew(R.layout.list_pendingorder_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        //为SmartRefreshLayout设置刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNumber = 1;
                // 刷新数据
                loadOrders(pageNumber);
            }
        });
        //上拉加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // 加载更多，页码在加载成功后递增
                loadOrders(pageNumber);
            }
        });
    }

    /**
     * No request is sent while the market is closed; the refresh or load-more spinner is only
     * stopped. Page 1 replaces the list and later pages append to it.
     */
    private void loadOrders(final int page) {
        if (AppUtils.isMarketOpen()) {
            JSONObject json = new JSONObject();
            // The page number is sent as a number but pageSize as the string "10", and the JSON
            // text goes through RequestEncrypter.encrypt before the call.
            json.put("page", page);
            json.put("pageSize", "10");
            addDisposable(RetrofitManager.getInstance().createApi()
                    .getSuspendHistory(RequestEncrypter.encrypt(json.toString()))
                    .compose(RxSchedulers.<List<PendingOrderInBean>>applySchedulers())
                    .subscribeWith(new HttpCallback<List<PendingOrderInBean>>() {
                        @Override
                        public void onSuccess(List<PendingOrderInBean> data) {
                            // The captured page, not pageNumber, decides which spinner stops,
                            // because pageNumber can change before the response arrives.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadmore();
                            }

                            // A null or empty page 1 shows the empty view; an empty later page
                            // keeps the list and only shows a toast, leaving pageNumber unchanged
                            // so the next load-more asks for the same page.
                            if (data == null || data.size() <= 0) {
                                if (page == 1) {
                                    linEmpty.setVisibility(View.VISIBLE);
                                    linRecyclerView.setVisibility(View.GONE);

                                    txtEmptyContent.setText("暂无历史挂单记录~");
                                } else {
                                    ToastUtil.show("没有更多数据");
                                }
                            } else {
                                linEmpty.setVisibility(View.GONE);
                                linRecyclerView.setVisibility(View.VISIBLE);
                                // Advanced only here: for example, a refresh that returns rows
                                // sets pageNumber to 2, so the next load-more asks for page 2.
                                pageNumber++;
                                if (page == 1) {
                                    adapter.setNewData(data);
                                } else {
                                    adapter.addData(data);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            ToastUtil.show(msg);

                            // Failure stops the spinner the same way; only a page-1 failure
                            // switches to the empty view, while a failed load-more keeps the rows
                            // already shown and pageNumber.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadmore();
                            }

                            if (page == 1) {
                                linEmpty.setVisibility(View.VISIBLE);
                                linRecyclerView.setVisibility(View.GONE);

                                txtEmptyContent.setText("暂无历史挂单记录~");
                            }
                        }
                    }));
        } else {
            // Both spinners are stopped because the caller may be either a refresh or a load-more.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onMessage(int requestCode, Bundle data) {
        super.onMessage(requestCode, data);
        // Codes 72 and 80 both restart from page 1; HomeTransactionFragment sends 72 and
        // PendingOrderFragment sends 80 when their tabs are selected during market hours.
        switch (requestCode) {
            case 72:// 重新加载历史挂单
                pageNumber = 1;
                loadOrders(pageNumber);
                break;
            case 80:// 重新加载历史挂单
                pageNumber = 1;
                loadOrders(pageNumber);
                break;
        }
    }
}
