/*
 * Shows a paged list of fund records in a pull-to-refresh list, filtered by the fund type passed
 * in the fragment arguments. onShow and a pull-down both reset the page to 0 and reload with the
 * refresh flag set, while the adapter's load-more callback advances the page and appends. loadPage
 * sends an encrypted query and keeps every fetched record in allList. It then copies that list
 * into profitList or lossList by fund type and hands it to the adapter. The analytics page start
 * and end calls in onResume and onPause mark each span the page is visible.
 */
package com.ralbetor.taojin.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshBase;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.ProfitLossAdapter;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.FundDetailBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.views.PagerFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盈亏明细
 */
public class ProfitLossFragment extends PagerFragment {
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private ProfitLossAdapter adapter;
    private TextView emptyTextView;
    /**
     * Read from the "fund_key" argument in initView. 5 selects the first query and list and 6 the
     * second; any other value sends no type and leaves the adapter untouched on success.
     */
    private int fundType;
    private LinearLayout emptyLayout;

    /**
     * allList holds every record fetched since the last page-0 load. profitList and lossList are
     * rebuilt from it on each non-empty response, and only the one matching fundType is filled.
     */
    private List<FundDetailBean> profitList = new ArrayList<>();
    private List<FundDetailBean> lossList = new ArrayList<>();
    private List<FundDetailBean> allList = new ArrayList<>();

    // 当前页码
    private int currentPage = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profit_loss;
    }

    @Override
    protected void initView(View view) {
        // The loading overlay raised here is taken down by hideLoading in both callbacks of
        // loadPage.
        showLoading(R.id.root);
        // getArguments() must hold "fund_key"; a fragment created without arguments fails here on
        // the null Bundle.
        fundType = getArguments().getInt("fund_key");
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        emptyTextView = (TextView) view.findViewById(R.id.home_bottom_empty_tv);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_no_data);
        listView = refreshListView.getRefreshableView();
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(createRefreshListener());
        // The adapter receives the ListView and the load-more listener, so the adapter decides
        // when the next page is requested.
        adapter = new ProfitLossAdapter(getContext(), listView, loadMoreListener);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onShow() {
        super.onShow();

        // Each time the page is shown the list restarts from page 0, and the refresh flag replaces
        // whatever was appended before.
        currentPage = 0;
        loadPage(true, currentPage);
    }

    // 下拉刷新回调
    private PullToRefreshBase.OnRefreshListener createRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase base) {
                // The pull indicator is closed at once, before the reload's response arrives.
                refreshListView.onRefreshComplete();

                // 下拉刷新
                currentPage = 0;
                loadPage(true, currentPage);
            }
        };
    }
    private void loadPage(boolean refresh, int page) {
        JSONObject param = new JSONObject();
        try {
            param.put("page", page);
            if(fundType == 5){
                param.put("type", 0);
            }else if(fundType == 6){
                // Sent as a JSON string holding the bracketed codes, not as a JSON array.
                param.put("type", "[1,11,12,13]");
            }
            // 分页大小
            param.put("page_size", 30);

            RetrofitManager.getInstance().createApi().getOrderFund(RequestEncrypter.encrypt(param.toString()))
                    .compose(RxSchedulers.<List<FundDetailBean>>applySchedulers()).subscribe(new HttpCallback<List<FundDetailBean>>() {
                @Override
                public void onSuccess(List<FundDetailBean> fundDetailBeen) {
                    hideLoading();

                    // A null or empty page leaves allList and the adapter as they were; the empty
                    // view appears only if the adapter already holds nothing.
                    if (fundDetailBeen != null && fundDetailBeen.size() > 0) {
                        // Example: page 0 brings 30 records into allList; a load-more returns with
                        // refresh false, so allList grows to 60 and all 60 go to the adapter.
                        if (refresh) {
                            allList.clear();
                            allList.addAll(fundDetailBeen);
                        }else {
                            allList.addAll(fundDetailBeen);
                        }

                        profitList.clear();
                        lossList.clear();

                        if(fundType == 5){
                            profitList.addAll(allList);
                            if (profitList != null && profitList.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                // replaceItems gets the whole accumulated list, not just the newly
                                // fetched page.
                                adapter.replaceItems(profitList);
                            } else {
                                // 显示没有数据
                                if (adapter != null && adapter.getCount() == 0) {
                                    listView.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    emptyTextView.setText("暂时还没有记录哦~~");
                                }
                            }
                        }
                        if(fundType == 6){
                            lossList.addAll(allList);
                            if (lossList != null && lossList.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                adapter.replaceItems(lossList);
                            } else {
                                // 显示没有数据
                                if (adapter != null && adapter.getCount() == 0) {
                                    listView.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    emptyTextView.setText("暂时还没有记录哦~~");
                                }
                            }
                        }

                    } else {
                        // 显示没有数据
                        if (adapter != null && adapter.getCount() == 0) {
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyTextView.setText("暂时还没有记录哦~~");
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    hideLoading();
                    // A failed request only shows the message; the list and currentPage keep their
                    // state.
                    ToastUtil.show(message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 页码总是在递增
    ProfitLossAdapter.LoadMoreListener loadMoreListener = new ProfitLossAdapter.LoadMoreListener() {
        @Override
        public void onLoadMore(Integer position) {
            // The page number is raised before the request, so two quick triggers ask for two
            // successive pages.
            currentPage++;
            loadPage(false, currentPage);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd("ProfitLossFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProfitLossFragment");
    }

}
