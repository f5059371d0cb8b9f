/*
 * Lists the user's closed deals between the two date fields, fetched page by page, with
 * pull-to-refresh and load-more. The date text views hold the filter's state and are also the
 * request's input, because loadDeals reads their text as startTime and endTime. pageNumber is
 * shared by every loader: a fresh load (resume, refresh, date change, messages 2 and 65) resets it
 * to 1, and each non-empty page advances it so that load-more asks for the next page. Page 1
 * replaces the adapter's data and ends the refresh indicator, while later pages append and end the
 * load-more indicator.
 */
package com.ralbetor.taojin.ui.transaction;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.DealCloseWareHouseAdapterNew;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.DealCloseWareHouseEntity;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.ui.activity.RechargeActivity;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Deal records: the positions closed between the chosen start and end dates (by default the last
 * month up to today), ten a page, newest first, with pull-to-refresh and load-more. Without any
 * record the empty view and the recharge tip show.
 */
public class TransactionDealFragmentNew extends CommonFragment {

    @BindView(R.id.txt_data_goto)
    TextView txtDataGoto;
    @BindView(R.id.txt_start_data)
    TextView txtStartData;
    @BindView(R.id.txt_end_data)
    TextView txtEndData;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.SmartRefreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.home_bottom_empty_tv)
    TextView mEmpty;
    @BindView(R.id.ll_no_data)
    LinearLayout mEmptyLayout;
    @BindView(R.id.layout_recharge_tip)
    LinearLayout mRechargeTip;

    /**
     * One pattern both writes the date fields and parses them back in pickDate, and the same text
     * is sent as startTime and endTime, so changing it changes the request.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private View rootView;
    private DealCloseWareHouseAdapterNew adapter;
    /** The next page to request, from 1. */
    private int pageNumber = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once, so a recreated view keeps its bindings, its chosen dates and its listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_transaction_deal_new, null);
            ButterKnife.bind(this, rootView);
            // Default range: the end is today and the start is the same day one month earlier;
            // Calendar clamps the day when the earlier month is shorter.
            Calendar day = Calendar.getInstance();
            txtEndData.setText(dayFormat.format(day.getTime()));
            day.add(Calendar.MONTH, -1);
            txtStartData.setText(dayFormat.format(day.getTime()));
            adapter = new DealCloseWareHouseAdapterNew(R.layout.item_deal_close_warehouse);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // A pull restarts from page 1, which replaces the list.
                    pageNumber = 1;
                    loadDeals(pageNumber);
                }
            });
            refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshLayout) {
                    // Load-more asks for pageNumber, which moves on only after a non-empty page,
                    // so a failed or empty page is asked for again on the next pull-up.
                    loadDeals(pageNumber);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 with the dates currently shown.
        pageNumber = 1;
        loadDeals(pageNumber);
    }

    @Override
    public void onMessage(int requestCode, Bundle data) {
        super.onMessage(requestCode, data);
        switch (requestCode) {
            case 2:// 刷新成交记录
            case 65:// 跳转到成交记录
                pageNumber = 1;
                loadDeals(pageNumber);
                break;
        }
    }

    private void loadDeals(final int page) {
        if (!AppUtils.isLogin()) return;
        JSONObject json = new JSONObject();
        // The body is {page, page_size 10, startTime, endTime}, with the dates as yyyy-MM-dd text,
        // encrypted before sending.
        json.put("page", page);
        json.put("page_size", 10);
        json.put("startTime", txtStartData.getText().toString());
        json.put("endTime", txtEndData.getText().toString());
        addDisposable(RetrofitManager.getInstance().createApi()
                .getOrderBill(RequestEncrypter.encrypt(json.toString()))
                .compose(RxSchedulers.<List<DealCloseWareHouseEntity>>applySchedulers())
                .subscribeWith(new HttpCallback<List<DealCloseWareHouseEntity>>() {
                    @Override
                    public void onSuccess(List<DealCloseWareHouseEntity> data) {
                        // The captured page argument, not pageNumber, decides which indicator to
                        // finish, because pageNumber may have changed before the reply arrives.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                        // An empty first page clears the list and shows the empty view and the
                        // recharge tip; an empty later page only tells the user there is no more
                        // data.
                        if (data == null || data.isEmpty()) {
                            if (page == 1) {
                                adapter.setNewData(null);
                                mEmptyLayout.setVisibility(View.VISIBLE);
                                mRechargeTip.setVisibility(View.VISIBLE);
                                mEmpty.setText("暂无成交记录~");
                            } else {
                                ToastUtil.show("没有更多数据");
                            }
                            return;
                        }
                        mEmptyLayout.setVisibility(View.GONE);
                        mRechargeTip.setVisibility(View.GONE);
                        // Advanced only here, after a non-empty page: once page 1 loads,
                        // pageNumber is 2, so the next load-more requests page 2.
                        pageNumber++;
                        if (page == 1) {
                            adapter.setNewData(data);
                        } else {
                            adapter.addData(data);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        ToastUtil.show(msg);
                        // The failed page's indicator still finishes, and pageNumber stays
                        // unchanged, so a retry asks for the same page.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }
                }));
    }

    @OnClick({R.id.txt_start_data, R.id.txt_end_data, R.id.layout_recharge_tip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_start_data:
            case R.id.txt_end_data:
                // Both date fields share one picker, and only the tapped view is updated.
                pickDate((TextView) view);
                break;
            case R.id.layout_recharge_tip:
                openActivity(RechargeActivity.class);
                break;
        }
    }

    /** Shows the date of the view; a chosen date replaces it and the list reloads from page 1. */
    private void pickDate(final TextView dateView) {
        Calendar day = Calendar.getInstance();
        try {
            // Opens on the field's current date; if the text does not parse, the picker opens on
            // today.
            day.setTime(dayFormat.parse(dateView.getText().toString()));
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                // Calendar months are 0-based, the same as DatePickerDialog passes them, so month
                // goes in unchanged; the time of day is dropped because only yyyy-MM-dd is
                // written.
                chosen.set(year, month, dayOfMonth);
                dateView.setText(dayFormat.format(chosen.getTime()));
                pageNumber = 1;
                loadDeals(pageNumber);
            }
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
    }
}
