/*
 * Shows a paged list of vouchers that grows ten at a time. The first page is requested once, when
 * the view is first built. Each load-more pull then raises the shared page counter and asks for
 * the next page through the same request method. Results are appended to the adapter, and the
 * callbacks use the page number to choose between closing the load-more spinner, showing the empty
 * layout, and a toast. The page counter is rolled back when a later page fails.
 */
package com.ralbetor.taojin.ui.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.VouchersHistoryAdapter;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.VouchersHistoryListBean;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.util.RxSchedulers;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:已失效的优惠券
 */

public class ExpiredVouchersFragment extends CommonFragment {

    @BindView(R.id.recycleView)
    RecyclerView mRecyclerView;
    @BindView(R.id.SmartRefreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.empty_root)
    LinearLayout mLayoutEmpty;

    private List<VouchersHistoryListBean> vouchers = new ArrayList<>();
    private VouchersHistoryAdapter adapter;
    private int page = 1;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Once the root view is cached, it is returned as is. Inflation, binding and the first
        // request therefore run once per fragment instance, not each time the view is asked for.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vouchers, null);
            ButterKnife.bind(this, rootView);
            initRecyclerView();
            loadData();
        }
        return rootView;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        adapter = new VouchersHistoryAdapter(getActivity(), 2);
        mRecyclerView.setAdapter(adapter);
        // Pull-to-refresh is off and only load-more is on, so the list can only grow and page 1 is
        // never fetched again.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The counter is raised before the request. Page 1 from creation is followed by 2,
                // then 3, as long as requests succeed.
                page++;
                requestVouchers();
            }
        });
    }
    private void loadData() {
        requestVouchers();
    }

    private void requestVouchers() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("page", page);
        jsonObject.put("pageSize", 10);
        jsonObject.put("type", 2);
        // The request carries only this encrypted string, and the page in it is whatever the
        // counter holds when the call is made.
        String paramsData = RequestEncrypter.encrypt(jsonObject.toJSONString());

            RetrofitManager.getInstance().createApi().getUsedOrInvalidCoupons(paramsData)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<List<VouchersHistoryListBean>>() {
                    @Override
                    public void onSuccess(List<VouchersHistoryListBean> vouchers) {
                        // The first page is loaded from onCreateView, not by a pull, so there is
                        // no load-more spinner to close for it.
                        if(page != 1) {
                            refreshLayout.finishLoadmore();
                        }
                        // A non-empty page is appended and never replaces what is already shown.
                        if(vouchers != null && vouchers.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            mLayoutEmpty.setVisibility(View.GONE);
                            adapter.addItems(vouchers);
                        }else {
                            // An empty first page means there is nothing to list, so the empty
                            // layout replaces the list. An empty later page only ends the paging:
                            // the list stays and a toast says there is no more data.
                            if (page == 1) {
                                refreshLayout.setVisibility(View.GONE);
                                mLayoutEmpty.setVisibility(View.VISIBLE);
                            }else {
                                ToastUtil.show("没有更多数据了");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if(page != 1) {
                            refreshLayout.finishLoadmore();
                            // The failed page is asked for again on the next pull.
                            page--;
                        }
                        // On failure the empty layout is shown only when nothing was loaded
                        // before, so a failed later page keeps the items already on screen.
                        if(adapter.getItems() == null || adapter.getItems().size() == 0){
                            refreshLayout.setVisibility(View.GONE);
                            mLayoutEmpty.setVisibility(View.VISIBLE);
                        }
                        ToastUtil.show(msg);
                    }
                });

    }

}
