/*
 * Shows a voucher list fetched whole, with no paging, every time the fragment resumes. The view is
 * built once, and the adapter is given the fragment's own voucher list. Each successful fetch
 * empties and refills that list before telling the adapter to redraw. Taps on an item's action
 * views open a link, but only when the relevant coupon status is "1" or "2".
 */
package com.ralbetor.taojin.ui.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.InactivatedVouchersAdapter;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.entity.InactivatedVouchersBean;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:未生效的代金券
 */

public class InactivatedVouchersFragment extends CommonFragment {

    @BindView(R.id.recycleView)
    RecyclerView mRecyclerView;
    @BindView(R.id.SmartRefreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.empty_root)
    LinearLayout mLayoutEmpty;

    private List<InactivatedVouchersBean> vouchers = new ArrayList<>();
    private InactivatedVouchersAdapter adapter;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so inflation, binding and adapter setup run once per fragment
        // instance.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vouchers, null);
            ButterKnife.bind(this, rootView);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading sits here rather than in onCreateView. The list is refetched each time the
        // screen comes back, while the view itself is built only once.
        loadVouchers();
    }

    private void initViews() {
        // Both pull gestures are off. The request takes no page parameter, so the whole list
        // arrives in one response.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        adapter = new InactivatedVouchersAdapter(vouchers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The plain and top action views use the item's own status and link, and the
                // bottom one uses those of its extObj. Any other id is ignored.
                switch (view.getId()) {
                    case R.id.txt_doing:
                    case R.id.txt_doing_top:
                        // TextUtils.equals accepts null, so a missing status fails both
                        // comparisons and nothing opens.
                        if(!TextUtils.isEmpty(vouchers.get(position).getCouponStatus()) && (TextUtils.equals("1", vouchers.get(position).getCouponStatus()) || TextUtils.equals("2", vouchers.get(position).getCouponStatus()))) {
                            AppUtils.openLink(getActivity(), vouchers.get(position).getLinkAddress());
                        }
                        break;
                    case R.id.txt_doing_buttom:
                        // Each step is guarded because an item or its extObj may be null. If
                        // either is missing, the tap does nothing.
                        if(vouchers.get(position) != null && vouchers.get(position).getExtObj() != null && !TextUtils.isEmpty(vouchers.get(position).getExtObj().getCouponStatus()) && (TextUtils.equals("1", vouchers.get(position).getExtObj().getCouponStatus()) || TextUtils.equals("2", vouchers.get(position).getExtObj().getCouponStatus()))) {
                            AppUtils.openLink(getActivity(), vouchers.get(position).getExtObj().getLinkAddress());
                        }
                        break;
                }
            }
        });
    }
    private void loadVouchers() {
        RetrofitManager.getInstance().createApi().getNoviceRecords().compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpCallback<List<InactivatedVouchersBean>>() {

                    @Override
                    public void onSuccess(List<InactivatedVouchersBean> vouchers) {
                        if(vouchers != null && vouchers.size() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mLayoutEmpty.setVisibility(View.GONE);
                            // The callback parameter shadows the field, hence the qualified name.
                            // The field list is cleared and refilled in place rather than
                            // reassigned because it is the same object the adapter was built with.
                            InactivatedVouchersFragment.this.vouchers.clear();
                            InactivatedVouchersFragment.this.vouchers.addAll(vouchers);
                            adapter.notifyDataSetChanged();
                        }else {
                            // A null or empty response hides the list and shows the empty layout,
                            // even when an earlier load had shown items.
                            mRecyclerView.setVisibility(View.GONE);
                            mLayoutEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        // A failure only shows the message. List contents and visibility stay as
                        // the last load left them.
                        ToastUtil.show(msg);
                    }
                });
    }
}
