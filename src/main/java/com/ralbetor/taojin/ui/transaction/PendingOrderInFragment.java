/*
 * Shows the logged-in user's waiting pending orders in a list and lets a tap on any child view of
 * a row revoke that order. The view tree is built once and kept in rootView, so the adapter, the
 * empty label and the click listener are set up only once. loadOrders fills the list from the
 * server on every resume, after every successful revoke and on the two tab messages. Both requests
 * are handed to addDisposable, and their results arrive on the main thread through RxSchedulers.
 */
package com.ralbetor.taojin.ui.transaction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.PendingOrderHistoryAdapterNew;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.PendingOrderInBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.tools.AppUtils;

import java.util.List;

/**
 * The current (waiting) pending orders; each can be revoked, which refunds its stake and fee.
 * Reloaded on every resume and when the pending tab (72) or this sub-tab (73) is selected.
 */
public class PendingOrderInFragment extends CommonFragment {

    /**
     * Cached across onCreateView calls so that the adapter, its data and the row listener persist.
     */
    private View rootView;
    private TextView txtEmptyContent;
    private PendingOrderHistoryAdapterNew adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the view, and later calls return the cached tree unchanged.
        if (rootView == null) {
            // Inflated with a null parent, so the container's layout params are not applied here.
            rootView = inflater.inflate(R.layout.fragment_pendingorder_in, null);
            txtEmptyContent = rootView.findViewById(R.id.txt_empty_content);
            RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new PendingOrderHistoryAdapterNew(R.layout.list_pendingorder_history);
            recyclerView.setAdapter(adapter);
            // Any child click in a row counts as a revoke, and the position picks the order from
            // the adapter's current data.
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                    // isFastClick filters rapid repeat taps so that one tap sends one revoke
                    // request.
                    if (!ClickUtils.isFastClick()) {
                        revokeOrder(adapter.getItem(position));
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that orders changed elsewhere show when the user returns.
        loadOrders();
    }

    private void loadOrders() {
        // Without a login token nothing is requested, and the list keeps whatever it last showed.
        if (!AppUtils.isLogin()) return;
        addDisposable(RetrofitManager.getInstance().createApi()
                .getSuspendList()
                .compose(RxSchedulers.<List<PendingOrderInBean>>applySchedulers())
                .subscribeWith(new HttpCallback<List<PendingOrderInBean>>() {
                    @Override
                    public void onSuccess(List<PendingOrderInBean> data) {
                        // Replaces the whole list; a null or empty result clears it and shows the
                        // empty label.
                        adapter.setNewData(data);
                        txtEmptyContent.setVisibility(data == null || data.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // On failure the list and the empty label stay as they were, and only the
                        // server message is shown.
                        ToastUtil.show(msg);
                    }
                }));
    }

    /**
     * The request body is the JSON object {"id": ...}, encrypted before it is sent.
     */
    private void revokeOrder(PendingOrderInBean order) {
        JSONObject json = new JSONObject();
        json.put("id", order.id);
        addDisposable(RetrofitManager.getInstance().createApi()
                .revokeOrder(RequestEncrypter.encrypt(json.toString()))
                .compose(RxSchedulers.<String>applySchedulers())
                .subscribeWith(new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.show("撤单成功");
                        // Refetches the list instead of removing the row locally, so the rows
                        // match what the server reports after the revoke.
                        loadOrders();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        ToastUtil.show(msg);
                    }
                }));
    }

    @Override
    public void onMessage(int requestCode, Bundle data) {
        super.onMessage(requestCode, data);
        if (requestCode == 72 || requestCode == 73) {
            loadOrders();
        }
    }
}
