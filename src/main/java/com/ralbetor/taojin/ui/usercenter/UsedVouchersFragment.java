/*
 * Shows the used-coupon history, loading it ten records at a time and appending each page to the
 * adapter as the user pulls up. ButterKnife binds the three view fields through the generated
 * binding before initViews uses them. The view and its first load are built only on the first
 * onCreateView. loadVouchers reads the shared page field to build the request, and its callbacks
 * read it again to choose between first-load and load-more handling.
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
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class UsedVouchersFragment extends CommonFragment {

    private View rootView;
    /**
     * The page is 1-based. A load-more increments it and a failed one steps it back; nothing here
     * resets it to 1.
     */
    private int page = 1;
    private VouchersHistoryAdapter adapter;

    @BindView(R.id.recycleView)
    RecyclerView mRecyclerView;
    @BindView(R.id.SmartRefreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.empty_root)
    LinearLayout mLayoutEmpty;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vouchers, null);
            // Must come before initViews, which dereferences the bound fields.
            ButterKnife.bind(this, rootView);
            initViews();
            loadData();
        }

        return rootView;
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        adapter = new VouchersHistoryAdapter(getActivity(), 1);
        mRecyclerView.setAdapter(adapter);

        // Pull-down refresh is off, so only the load-more gesture issues further requests.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page is raised before the request so loadVouchers sends the new number; after
                // page 1, the first pull sends page 2.
                page++;
                loadVouchers();
            }
        });

    }

    private void loadData() {
        loadVouchers();
    }

    private void loadVouchers() {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("pageSize", 10);
        object.put("type", 1);
        RetrofitManager.getInstance().createApi()
                .getUsedOrInvalidCoupons(RequestEncrypter.encrypt(object.toJSONString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<List<VouchersHistoryListBean>>() {
                    @Override
                    public void onSuccess(List<VouchersHistoryListBean> vouchersHistoryListBeens) {
                        // Any request after page 1 came from that callback, so finishLoadmore()
                        // is called here and in onError.
                        if (page != 1) {
                            refreshLayout.finishLoadmore();
                        }

                        // addItems appends, so each page's records land after the earlier ones.
                        if (vouchersHistoryListBeens != null && vouchersHistoryListBeens.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            mLayoutEmpty.setVisibility(View.GONE);
                            adapter.addItems(vouchersHistoryListBeens);
                        } else {
                            // On page 1 an empty result means there is no history at all. On later
                            // pages it only marks the end, and page keeps that number, so the next
                            // pull asks one page further.
                            if (page == 1) {
                                refreshLayout.setVisibility(View.GONE);
                                mLayoutEmpty.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.show("没有更多数据了");
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (page != 1) {
                            refreshLayout.finishLoadmore();
                            // The failed page is asked for again on the next pull.
                            page--;
                        }

                        // The empty view replaces the list only when nothing has been shown yet; a
                        // failed later page leaves the loaded items visible.
                        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                            refreshLayout.setVisibility(View.GONE);
                            mLayoutEmpty.setVisibility(View.VISIBLE);
                        }
                        ToastUtil.show(message);
                    }
                });
    }

}
