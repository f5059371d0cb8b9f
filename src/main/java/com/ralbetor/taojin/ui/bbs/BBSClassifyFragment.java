/*
 * Shows a paged list of forum posts filtered by product, with a horizontal strip of product
 * filters above it. For the chosen product it also shows a summary row with the live price, the
 * change and the summed profit or loss of the user's open orders. initView wires the views and the
 * adapter. refreshData runs from loadData, pull-to-refresh and event 18, and reloads the filter
 * products, the first page of posts and the unread-message count; the adapter's load-more callback
 * fetches later pages into the shared bbsList. filterId and typeId hold the shared selection:
 * filterId is sent to the post query, and typeId picks the price row and the orders that are
 * summed. EventSender events reach onMessage between onViewCreated and onDestroyView and update
 * the filter, praise, follow, comment-count and price state.
 */
package com.ralbetor.taojin.ui.bbs;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.EventSender;
import com.app.commonlibrary.views.LoadingDialog;
import com.app.commonlibrary.views.hlistview.HListView;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshBase;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.BBSFilterAdapter;
import com.ralbetor.taojin.adapter.BBSMarketAdapter;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.BBSDetailCommentBean;
import com.ralbetor.taojin.entity.BBSListBean;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.entity.ProductBean;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.ui.activity.NewMessageActivity;
import com.ralbetor.taojin.ui.kline.ProductDetailActivity_K;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.UmengUtils;
import com.ralbetor.taojin.views.PagerFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSClassifyFragment extends PagerFragment {

    /**
     * Shown in place of listView when a post query returns nothing and the adapter holds no rows
     * yet.
     */
    private View emptyRoot;
    private ListView listView;
    /**
     * Wrapper that owns listView; a pull from the top calls refreshData through
     * createRefreshListener.
     */
    private PullToRefreshListView refreshListView;
    private BBSMarketAdapter marketAdapter;
    private TextView emptyText;
    private HListView filterList;
    private BBSFilterAdapter filterAdapter;
    /**
     * Holds the selected filter's name; its initial text also seeds the filter adapter's
     * selection.
     */
    private TextView tagText;
    private LinearLayout messageRoot;
    /**
     * Inflated once in initView, then attached to or removed from listView as a header by
     * loadMessageCount, depending on the unread count.
     */
    private View messageTipView;
    /**
     * Alternative header used when the unread count is zero or the count request fails; after any
     * count result only one of the two headers is attached.
     */
    private View messageTipLine;
    private TextView messageNumText;



    /**
     * Price summary row for the selected product; it is visible only while a specific product is
     * selected, and a click on it opens the product detail screen.
     */
    private LinearLayout marketLayout;
    private TextView productNameText;
    private TextView currentPriceText;
    private TextView profitLossText;
    private TextView upsDownsText;
    /**
     * Shows the summed profit or loss of the matching orders, or "--" when orders is empty.
     */
    private TextView moneyText;
    /**
     * Product filter sent as proTypeId, where empty asks for every product. The sentinel
     * "home_bbs_filtrate_all" is turned back into empty on both selection paths before the query
     * is sent.
     */
    private String filterId = "";
    /**
     * Page index of the last requested page, starting at 1; refreshes reset it and the load-more
     * listener advances it.
     */
    private int pageNumber = 1;
    /**
     * Posts accumulated across pages: a refresh replaces the contents, a load-more appends, and
     * the whole list goes to the adapter after each non-empty result.
     */
    private List<BBSListBean> bbsList = new ArrayList<>();
    /**
     * Filter entries in the same order as the strip: a synthetic "最新" entry at index 0, then the
     * server products, so a tapped position indexes this list directly.
     */
    private List<ProductBean> productList = new ArrayList<>();

    /**
     * Product type of the selected filter. It is compared with the first column of the market
     * price rows and with each order's type id; empty hides the price row.
     */
    private String typeId = "";
    /**
     * Open orders of the selected type whose values refreshProfitLoss sums; cleared whenever the
     * filter changes or loadOrders starts.
     */
    private List<OrdersBean> orders = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bbs_classic;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is paired with onDestroyView, because onMessage writes to views that
        // exist only between these two calls.
        EventSender.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventSender.unregister(this);
    }

    /**
     * Looks up the views, installs the refresh, scroll and click listeners, builds the filter
     * strip and the two header views, and finally sets the adapter. The headers are inflated here
     * so that loadMessageCount has views to add.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView(View convertView) {
        refreshListView = (PullToRefreshListView) convertView
                .findViewById(R.id.pullToRefreshListView);
        tagText = (TextView) convertView.findViewById(R.id.tv_tag);
        // getRefreshableView yields the inner ListView; the headers and the adapter are attached
        // to it, not to the wrapper.
        listView = refreshListView.getRefreshableView();
        // Only pull-down refresh is enabled; later pages come from the adapter's load-more
        // callback instead.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(createRefreshListener());
        emptyRoot = convertView.findViewById(R.id.empty_root);
        emptyText = (TextView) convertView.findViewById(R.id.empty_tv);

        marketLayout = (LinearLayout) convertView.findViewById(R.id.layout_market);
        productNameText = (TextView) convertView.findViewById(R.id.tv_product_name);
        currentPriceText = (TextView) convertView.findViewById(R.id.tv_current_price);
        profitLossText = (TextView) convertView.findViewById(R.id.tv_profit_loss);
        upsDownsText = (TextView) convertView.findViewById(R.id.tv_ups_downs);
        moneyText = (TextView) convertView.findViewById(R.id.tv_money);

        marketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Fast repeat clicks are dropped, and when typeId is empty (the "最新" entry or no
                // selection) nothing opens.
                if (!ClickUtils.isFastClick()) {
                    if (!TextUtils.isEmpty(typeId)) {
                        UmengUtils.onEvent(getActivity(), UmengEnum.BBS_MARKET_DEAL);
                        Bundle bundle = new Bundle();
                        // The detail screen receives typeId, not filterId, as product_id.
                        bundle.putString("product_id", typeId);
                        openActivity(ProductDetailActivity_K.class, bundle);
                    }
                }
            }
        });

        AppUtils.applyFont(currentPriceText, getActivity());
        AppUtils.applyFont(profitLossText, getActivity());
        AppUtils.applyFont(upsDownsText, getActivity());
        AppUtils.applyFont(moneyText, getActivity());


        //监听滑动停止加载图片
        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Each branch checks getContext first, because the fragment may no longer be
                // attached when a scroll callback fires; Glide exceptions are only printed.
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        try {//判断目前滚动状态停止时
                            if (getContext() != null) {
                                Glide.with(getContext()).resumeRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        try {//由于用户的操作，屏幕产生惯性滑动停止加载图片
                            if (getContext() != null) {
                                Glide.with(getContext()).pauseRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
         initFilterList(convertView);


        // Inflated with a null parent so the views can later be added as list headers; nothing is
        // attached until a message count result arrives.
        messageTipView = LayoutInflater.from(getActivity()).inflate(
                R.layout.bbs_message_tip, null);
        initMessageTip(messageTipView);
        messageTipLine = LayoutInflater.from(getActivity()).inflate(
                R.layout.bbs_message_tip_line, null);

        // The adapter calls back into createLoadMoreListener's listener to request the next page,
        // so paging state stays in this fragment.
        marketAdapter = new BBSMarketAdapter(listView, getContext(), 21,
                createLoadMoreListener());

        marketAdapter.setFollowListener(new BBSMarketAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(final BBSListBean bean) {
                // Inside the login callback, the action follows the bean's current isFollow flag:
                // "0" sends a follow, and any other non-empty value sends an unfollow.
                AppUtils.checkLogin(getContext(), new AppUtils.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        if (!ClickUtils.isFastClick()) {
                            // All three values must be non-empty: the request needs the current
                            // account, the target member and a known follow state.
                            if (!TextUtils.isEmpty(UserSession.UserData.accountId) && !TextUtils.isEmpty(bean.memberId) &&
                                    !TextUtils.isEmpty(bean.isFollow)) {
                                if ("0".equals(bean.isFollow)) {
                                    followUser(bean.memberId);
                                } else {
                                    unfollowUser(bean.memberId);
                                }
                            }
                        }
                    }

                });
            }

        });
        marketAdapter.setPraiseListener(new BBSMarketAdapter.OnPraiseClickListener() {
            @Override
            public void onPraiseClick(final BBSListBean bean, ImageView praiseImage, TextView praiseCount) {
                AppUtils.checkLogin(getContext(), new AppUtils.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        // Unlike follow, praise has no fast-click guard here; isPraise "0" sends a
                        // praise, and any other non-empty value cancels it. The adapter changes
                        // only after the server reports success.
                        if (!TextUtils.isEmpty(UserSession.UserData.accountId) && !TextUtils.isEmpty(bean.id) &&
                                !TextUtils.isEmpty(bean.isPraise)) {
                            if ("0".equals(bean.isPraise)) {
                                praiseBbs(bean.id);
                            } else {
                                cancelPraise(bean.id);
                            }
                        }
                    }

                });
            }

        });
        marketAdapter.setCallback(new BBSMarketAdapter.BBSMarketCallback() {
        });

        listView.setAdapter(marketAdapter);
    }


    /**
     * Sets up the horizontal product filter. A tap at position p reads productList at p, so the
     * adapter must show entries in the same order; loadProducts ensures this by handing it the
     * same list.
     */
    private void initFilterList(View convertView) {
        tagText.setText("最新");
        filterList = (HListView) convertView.findViewById(R.id.filter_list);
        filterList.setVisibility(View.VISIBLE);
        filterAdapter = new BBSFilterAdapter();

        filterList.setAdapter(filterAdapter);
        // The initial selection is the "最新" label set just above, which matches the synthetic
        // first entry that loadProducts adds.
        filterAdapter.setSelectedTypeName(tagText.
                getText().toString().trim());
        filterAdapter.setItemClickListener(new BBSFilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onItemClick(int position) {

                // Clearing orders before refreshProfitLoss makes moneyText show "--" until orders
                // for the new type are loaded again.
                orders.clear();
                refreshProfitLoss();
                // Taps that arrive before loadProducts has filled the list do nothing.
                if (productList != null && productList.size() > 0) {

                    if (!TextUtils.isEmpty(productList.get(position).typeName)) {
                        tagText.setText(productList.get(position).typeName);
                        productNameText.setText(productList.get(position).typeName);
                        UmengUtils.onEvent(getContext(), UmengEnum.BBS_MARKET_PRODUCT,
                                productList.get(position).typeName);

                    }
                    if (!TextUtils.isEmpty(productList.get(position).id)) {
                        filterId = productList.get(position).id;
                    }
                    // The synthetic first entry has no typeId, so typeId keeps its old value here
                    // and is cleared by the sentinel check below.
                    if (!TextUtils.isEmpty(productList.get(position).typeId)) {
                        typeId = productList.get(position).typeId;
                    }
                    if (!TextUtils.isEmpty(productList.get(position).typeName)) {
                        filterAdapter.setSelectedTypeName(productList.get(position).typeName);
                    }
                    // The price texts are blanked to a space, so the previous product's figures
                    // don't linger until updatePriceColors runs again.
                    currentPriceText.setText(" ");
                    profitLossText.setText(" ");
                    upsDownsText.setText(" ");

                    if (!TextUtils.isEmpty(filterId)) {
                        // Example: tapping index 0 sets filterId to "home_bbs_filtrate_all". That
                        // becomes an empty filterId and typeId, hides the price row and queries
                        // posts of all products.
                        if ("home_bbs_filtrate_all".equals(filterId)) {
                            filterId = "";
                            typeId = "";
                            marketLayout.setVisibility(View.GONE);
                        } else {
                            marketLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        marketLayout.setVisibility(View.GONE);
                    }
                    filterAdapter.notifyDataSetChanged();
                    // A new filter restarts paging at page 1 with refresh=true, so the old posts
                    // are replaced rather than appended.
                    pageNumber = 1;
                    loadBbsList(true, pageNumber);
                    // The list is moved back to the top only when its adapter reports rows.
                    if (listView != null && listView
                            .getAdapter().getCount() > 0) {
                        listView.smoothScrollToPosition(0);
                    }
                }
            }
        });

    }

    @Override
    protected void loadData() {
        // Runs the base class handling first, then a full reload through refreshData.
        super.loadData();
        refreshData();

    }

    private void initMessageTip(View view) {
        // Binds the unread-message header; loadMessageCount fills messageNumText, and a tap opens
        // the message screen.
        messageRoot = (LinearLayout) view.findViewById(R.id.root_message);
        messageNumText = (TextView) view.findViewById(R.id.tv_message_num);
        messageRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                openActivity(NewMessageActivity.class);
            }
        });
    }



    private PullToRefreshBase.OnRefreshListener createRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                if (refreshListView != null) {
                    // The spinner is ended at once rather than when the requests finish; the
                    // reload then continues without it.
                    refreshListView.onRefreshComplete();
                }
                refreshData();
            }
        };
    }

    private void refreshData() {
        // Starts three independent requests (filter products, the first page of posts with
        // refresh=true, and the unread count); they may complete in any order.
        loadProducts();
        pageNumber = 1;
        loadBbsList(true, pageNumber);//一进入该页面就加载数据
        loadMessageCount();
    }

    public BBSMarketAdapter.OnLoadMoreListener createLoadMoreListener() {
        return new BBSMarketAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(Integer count) {
                // pageNumber advances before the request is sent; loadBbsList's failure handler
                // steps it back if that page fails.
                pageNumber++;
                loadBbsList(false, pageNumber);
            }
        };
    }


    @Override
    protected void onContextAttached(Context context) {
        super.onContextAttached(context);
    }

    /**
     * 分页查询主贴列表
     */
    private void loadBbsList(final boolean refresh, int page) {
        // Fetches one page of posts for the current filterId. With refresh=true the result
        // replaces bbsList, otherwise it is appended; an empty result leaves bbsList as it was.
        Map<String, String> map = new HashMap<String, String>(7);
        try {
            map.put("mobile", "");
            map.put("row", String.valueOf(page));
            // Pages hold 10 posts, and row is sent the page number. Example: after a refresh and
            // three load-mores, pageNumber is 4 and row=4 is sent.
            map.put("pageSize", "10");
            // A logged-out user sends an empty memberId rather than leaving the key out.
            if (!TextUtils.isEmpty(UserSession.UserData.accountId)) {
                map.put("memberId", UserSession.UserData.accountId);
            } else {
                map.put("memberId", "");
            }
            map.put("bbsType", "1");
            // An empty filterId asks for posts of every product.
            map.put("proTypeId", filterId);
            map.put("checkMbId", "");
            addDisposable(RetrofitManager.getInstance().createApi().getBbsList(map)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<List<BBSListBean>>() {
                        @Override
                        public void onSuccess(List<BBSListBean> list) {
                            // Null or empty results go to the else branch, so a page past the end
                            // leaves the rows already shown on screen.
                            if (list != null && list.size() > 0) {
                                if (refresh) {
                                    bbsList.clear();
                                    bbsList.addAll(list);
                                } else {
                                    bbsList.addAll(list);
                                }
                                listView.setVisibility(View.VISIBLE);
                                emptyRoot.setVisibility(View.GONE);
                                // The whole accumulated bbsList is handed to the adapter each
                                // time, not just the new page.
                                marketAdapter.setData(bbsList);
                            } else {
                                // The empty view appears only when the adapter has no rows; rows
                                // already present stay on screen.
                                if (marketAdapter != null && marketAdapter.getCount() == 0) {
                                    listView.setVisibility(View.GONE);
                                    emptyRoot.setVisibility(View.VISIBLE);
                                    emptyText.setText("请稍后再试哦~_~");
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            // This tests the pageNumber field, not the page argument of this
                            // request. A failed load-more steps pageNumber back for the next try.
                            if (pageNumber == 1) {
                                // A failure while pageNumber is 1 clears the adapter's rows.
                                marketAdapter.clear();
                            } else if (!refresh) {
                                pageNumber--;
                            }
                        }
                    })
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void followUser(final String passiveMemberId) {
        // Sends an encrypted JSON body with the current account as mbId and the target as
        // passiveMbId. On success it shows a toast and passes state "1" with the member id to the
        // adapter; a failure changes nothing.
        JSONObject json = new JSONObject();
        try {
            json.put("mbId", UserSession.UserData.accountId);
            json.put("passiveMbId", passiveMemberId);
            addDisposable(RetrofitManager.getInstance().createApi().addFollow(RequestEncrypter.encrypt(json.toString()))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean data) {
                            LoadingDialog.ToastUtil.show("关注成功");
                            marketAdapter.updateFollowState("1", passiveMemberId);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                        }
                    })
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 取消关注个人
     */
    private void unfollowUser(final String passiveMemberId) {
        // Mirror of followUser against the cancel endpoint; on success the adapter receives state
        // "0" for the member.
        JSONObject json = new JSONObject();
        try {
            json.put("mbId", UserSession.UserData.accountId);
            json.put("passiveMbId", passiveMemberId);
            addDisposable(RetrofitManager.getInstance().createApi().cancelFollow(RequestEncrypter.encrypt(json.toString()))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean data) {
                            LoadingDialog.ToastUtil.show("取消关注");
                            marketAdapter.updateFollowState("0", passiveMemberId);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                        }
                    })
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     */
    private void praiseBbs(final String bbsId) {
        // On success the adapter marks the post with "1". The argument order here is (bbsId,
        // state), the reverse of updateFollowState's (state, memberId).
        JSONObject json = new JSONObject();
        try {
            json.put("bbsId", bbsId);
            json.put("memberId", UserSession.UserData.accountId);
            addDisposable(RetrofitManager.getInstance().createApi().praiseBbs(RequestEncrypter.encrypt(json.toString()))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean data) {
                            marketAdapter.updatePraiseState(bbsId, "1");
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                        }
                    })
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消点赞
     */
    private void cancelPraise(final String bbsId) {
        // Mirror of praiseBbs against the cancel endpoint; on success the post's state becomes
        // "0".
        JSONObject json = new JSONObject();
        try {
            json.put("bbsId", bbsId);
            json.put("memberId", UserSession.UserData.accountId);
            addDisposable(RetrofitManager.getInstance().createApi().cancelPraiseBbs(RequestEncrypter.encrypt(json.toString()))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean data) {
                            marketAdapter.updatePraiseState(bbsId, "0");
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                        }
                    })
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载所有产品
     */
    private void loadProducts() {
        // Rebuilds productList as the synthetic "最新" entry followed by the server products. An
        // empty or failed response leaves the previous list, so the strip keeps its last entries.
        addDisposable(RetrofitManager.getInstance().createApi().getProductList()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpCallback<List<ProductBean>>() {
                    @Override
                    public void onSuccess(List<ProductBean> list) {
                        if (list != null && list.size() > 0) {
                            // The synthetic entry lets the user return to the unfiltered view; its
                            // id is the sentinel that onItemClick and onMessage turn into an empty
                            // filterId.
                            ProductBean bean = new ProductBean();
                            bean.typeName = "最新";
                            bean.id = "home_bbs_filtrate_all";
                            productList.clear();
                            productList.add(bean);
                            productList.addAll(list);
                            filterAdapter.setData(productList);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                    }
                })
        );
    }

    /**
     * Dispatches EventSender events by code. Code 7 switches the filter from the bundle, and codes
     * 9, 16 and 17 patch single adapter rows from bundle values. Code 18 reloads everything, and
     * 19 refreshes the price row and the orders.
     */
    @Override
    public void onMessage(int eventCode, Bundle bundle) {
        super.onMessage(eventCode, bundle);
        switch (eventCode) {
            case 7:
                // The label and strip selection go back to "最新" whatever id arrives; typeId
                // changes only when the id is the sentinel.
                if (bundle.containsKey("home_bbs_filtrate")) {
                    filterId = bundle.getString("home_bbs_filtrate");
                    tagText.setText("最新");
                    filterAdapter.setSelectedTypeName("最新");
                    filterAdapter.notifyDataSetChanged();
                    if (!TextUtils.isEmpty(filterId)) {
                        if ("home_bbs_filtrate_all".equals(filterId)) {
                            filterId = "";//空字符串，查询全部
                            typeId = "";
                            marketLayout.setVisibility(View.GONE);
                        } else {
                            marketLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        marketLayout.setVisibility(View.GONE);
                    }

                    // setSelection jumps to the top without the animation used for filter taps.
                    if (listView != null && listView
                            .getAdapter().getCount() > 0) {
                        listView.setSelection(0);
                    }
                    pageNumber = 1;
                    loadBbsList(true, pageNumber);
                }
                break;
            case 9:
                // Both values must be present and non-empty, or the event is ignored.
                String praiseState = null;
                if (bundle.containsKey("bbs_praise_state")) {
                    praiseState = bundle.getString("bbs_praise_state");
                }
                String praiseId = null;
                if (bundle.containsKey("bbs_praise_id")) {
                    praiseId = bundle.getString("bbs_praise_id");
                }
                if (!TextUtils.isEmpty(praiseState) && !TextUtils.isEmpty(praiseId)) {
                    marketAdapter.updatePraiseState(praiseId, praiseState);
                }
                break;
            case 16:
                String followState = null;
                if (bundle.containsKey("bbs_follow_state")) {
                    followState = bundle.getString("bbs_follow_state");
                }
                String followMemeber = null;
                if (bundle.containsKey("bbs_follow_user_id")) {
                    followMemeber = bundle.getString("bbs_follow_user_id");
                }
                if (!TextUtils.isEmpty(followState) && !TextUtils.isEmpty(followMemeber)) {
                    // This uses updateFollowStateByMember with (member, state), a different method
                    // and argument order from the updateFollowState call after follow requests.
                    marketAdapter.updateFollowStateByMember(followMemeber, followState);
                }
                break;
            case 17:
                String bbsId = "";
                // The bbs_praise_id value is used as the id of the post whose comment count the
                // adapter increments by one.
                if (bundle.containsKey("bbs_praise_id")) {
                    bbsId = bundle.getString("bbs_praise_id");
                }
                if ((!TextUtils.isEmpty(bbsId))) {
                    marketAdapter.incrementCommentCount(bbsId);
                }
                break;
            case 18:
                refreshData();
                break;
            case 19:
                // The price row is filled only for a selected product. Orders are reloaded in both
                // cases, and with an empty typeId none of them is kept.
                if (!TextUtils.isEmpty(typeId)) {
                    marketLayout.setVisibility(View.VISIBLE);
                    updatePriceColors();
                } else {
                    marketLayout.setVisibility(View.GONE);
                }
                loadOrders();// 更新盈亏和涨跌
                break;
            default:
                break;
        }
    }

    private void loadOrders() {
        // Reloads the user's orders and computes a current price and a signed profit for each one
        // from the live price rows in AppState.marketData. Only orders whose type equals typeId
        // are kept and summed. When logged out, orders is cleared but no request is sent and
        // moneyText is not redrawn.
        orders.clear();
        if (AppUtils.isLogin()) {//已经登录成功
            addDisposable(RetrofitManager.getInstance().createApi().getOrderList()
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<List<OrdersBean>>() {
                        @Override
                        public void onSuccess(List<OrdersBean> list) {
                            if (list != null && list.size() > 0) { //开始遍历交易列表
                                for (OrdersBean bean : list) {//遍历当前交易
                                    //AppState.marketData.getPrices() 是实时数据
                                    if (AppState.marketData != null && AppState.marketData.getPrices() != null && AppState.marketData.getPrices().size() > 0) {

                                        // Rows with fewer than 7 columns or a null first column
                                        // are skipped; a row matches when its first column equals
                                        // the order's type id as text.
                                        for (List<String> priceInfo : AppState.marketData.getPrices()) {
                                            //如果委托单的产品id与实时数据的prduct id相等
                                            if (priceInfo != null && priceInfo.size() >= 7 && priceInfo.get(0) != null && (priceInfo.get(0).equals("" + bean.getTypeId()))) {
                                                float currentPrice = 0;
                                                //最新价(当前价)  list.get(2)最新价。 list.get(3)买价 list.get(4)卖价
                                                if (!TextUtils.isEmpty(priceInfo.get(2))) {
                                                    currentPrice = Float.parseFloat(priceInfo.get(2));
                                                }
                                                bean.setmCurrentPrice(currentPrice);
                                                //盈亏 = （最新价 - 开仓价） * 产品的每点波动对应的money * 产品的交易量（手）
                                                Float loss = (currentPrice - Float.parseFloat(bean.getOpenPrice())) * bean.getFluPrice() * bean.getQuantity();

                                                // Only the magnitude of the converted amount is kept
                                                // below; the sign is then set from the price
                                                // direction.
                                                Float strQuoteChange = PriceFormatter.convertMoney(
                                                        getContext(), loss);

                                                //对于买入
                                                if (bean.getFlag() == 0) {
                                                    // Example: a buy opened at 100 with current 101 gets
                                                    // +|value|, while a sell opened at 100 with current
                                                    // 101 gets -|value|. Equal prices count as positive
                                                    // for both sides.
                                                    bean.setStrQuoteChange(currentPrice >= Float.parseFloat(bean.getOpenPrice()) ? Math.abs(strQuoteChange) : -Math.abs(strQuoteChange));
                                                } else {//对于卖出
                                                    bean.setStrQuoteChange(currentPrice <= Float.parseFloat(bean.getOpenPrice()) ? Math.abs(strQuoteChange) : -Math.abs(strQuoteChange));
                                                }

                                                // Every matched order gets its computed values, but
                                                // only orders of the selected type are collected for
                                                // the sum.
                                                if (!TextUtils.isEmpty(typeId) && typeId.equals(bean.getTypeId() + "")) {
                                                    orders.add(bean);
                                                }
                                            }
                                        }
                                    }
                                }
                                // This runs only for a non-empty response; an empty list leaves
                                // moneyText as it was.
                                refreshProfitLoss();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                        }
                    })
            );
        }
    }

    private void refreshProfitLoss() {
        // Sums the signed values of orders, skipping null values, and colours moneyText by sign
        // with three colour resources; an empty list shows "--". Example: values 30 and -12.5 sum
        // to 17.5, which takes the color_ff5050 branch.
        float profitLoss = 0;//累计盈亏
        if (orders != null && orders.size() > 0) {
            for (OrdersBean bean : orders) {
                if (bean != null && bean.getStrQuoteChange() != null) {
                    profitLoss += bean.getStrQuoteChange();
                }
            }
            if (moneyText != null) {
                if (profitLoss > 0) {
                    PriceFormatter.setFloatingText(getActivity(), moneyText,
                            R.color.color_ff5050, profitLoss);
                } else if (profitLoss < 0) {
                    PriceFormatter.setFloatingText(getActivity(), moneyText,
                            R.color.color_00B928, profitLoss);
                } else {
                    PriceFormatter.setFloatingText(getActivity(), moneyText,
                            R.color.color_212122, profitLoss);
                }
            }
        } else {
            if (getActivity() != null) {
                moneyText.setTextColor(getActivity().getResources().
                        getColor(R.color.color_212122));
            }
            moneyText.setText("--");
        }
    }

    @Override
    public void onPause() {
        // Ends the analytics page and any refresh spinner that is still showing.
        super.onPause();
        MobclickAgent.onPageEnd("BBSClassifyFragment");
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        // Starts the analytics page and asks for the unread count again on each resume.
        super.onResume();
        MobclickAgent.onPageStart("BBSClassifyFragment");
        loadMessageCount();
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    /**
     * 查询未读评论数量
     */
    private void loadMessageCount() {
        // Asks for the current account's unread message count and swaps the list header: the tip
        // header with the count when it is positive, the plain line header otherwise or on
        // failure. Each header is removed before it is added, so repeated calls don't stack
        // duplicates.
        JSONObject json = new JSONObject();
        try {
            json.put("myId", UserSession.UserData.accountId);

            addDisposable(RetrofitManager.getInstance().createApi().getUnreadNewsCount(RequestEncrypter.encrypt(json.toString()))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer count) {
                            // These checks cover calls made before initView has created the views,
                            // such as a visibility change.
                            if (messageNumText != null && listView != null && messageTipView != null && messageTipLine != null) {
                                if (count > 0) {
                                    listView.removeHeaderView(messageTipView);
                                    listView.addHeaderView(messageTipView);
                                    listView.removeHeaderView(messageTipLine);
                                    // Example: a count of 3 gives "3条新消息".
                                    messageNumText.setText(String.format("%s条新消息", count));
                                } else {
                                    listView.removeHeaderView(messageTipView);
                                    listView.removeHeaderView(messageTipLine);
                                    listView.addHeaderView(messageTipLine);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            if (listView != null && messageTipView != null && messageTipLine != null) {
                                listView.removeHeaderView(messageTipView);
                                listView.removeHeaderView(messageTipLine);
                                listView.addHeaderView(messageTipLine);
                            }
                        }
                    })
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否可见
     */
    protected boolean userVisible;

    /**
     * 与ViewPager结合使用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // userVisible copies the hint; each time the page becomes visible, loadOnVisible runs
        // again.
        if (getUserVisibleHint()) {
            userVisible = true;
            loadOnVisible();
        } else {
            userVisible = false;
        }
    }

    /**
     * 可见
     */
    protected void loadOnVisible() {
        // Re-queries the unread count and sends event 50 through EventSender.
        loadMessageCount();
        EventSender.send(50);
    }


    /**
     * 更新当前价和涨跌
     */
    private void updatePriceColors() {
        // Finds the market price row for typeId and shows the current price, the change against a
        // reference price and the percentage change, all in one colour chosen by direction. The
        // reference is column 4, or column 3 when column 4 is empty. If either price is 0, the
        // three texts are blanked instead.
        if(AppState.marketData!=null){
            // Every matching row is processed, and each one writes the same three views.
            for (List<String> priceInfo : AppState.marketData.getPrices()) {
                if (priceInfo != null && priceInfo.size() >= 7 && priceInfo.get(0) != null && !TextUtils.isEmpty(typeId)) {
                    if (priceInfo.get(0).equals(typeId)) {
                        //当前价
                        float currentPrice = 0;
                        if(!(TextUtils.isEmpty(priceInfo.get(2)))){
                            currentPrice = Float.parseFloat(priceInfo.get(2));
                        }

                        //参考价
                        float referencePrice = 0;
                        if(TextUtils.isEmpty(priceInfo.get(4))){//卖价为空时才用买价
                            if(!(TextUtils.isEmpty(priceInfo.get(3)))){
                                referencePrice = Float.parseFloat(priceInfo.get(3));
                            }
                        }else{
                            referencePrice = Float.parseFloat(priceInfo.get(4));//如果有卖价
                        }

                        //比较不同产品的当前价颜色变化
                        int textColor = R.color.color_666666;
                        if (currentPrice > referencePrice) {
                            textColor = R.color.color_f74f54;
                        } else if (currentPrice < referencePrice) {
                            textColor = R.color.color_0cb46a;
                        }
                        if(currentPrice!=0&&referencePrice!=0) {
                            if(!TextUtils.isEmpty(typeId)) {
                                // For products that AppState.isIntegerPrice reports as
                                // integer-priced, both prices are truncated to int before
                                // formatting, so 101.7 shows as 101.
                                if (AppState.isIntegerPrice(typeId)) {
                                    PriceFormatter.setChangeSize(getActivity(), profitLossText, textColor,
                                            (int) currentPrice, (int) referencePrice);
                                    PriceFormatter.setPriceText(getActivity(), currentPriceText,
                                            textColor, "" + (int) currentPrice);
                                } else {
                                    PriceFormatter.setChangeSize(getActivity(), profitLossText,
                                            textColor, currentPrice, referencePrice);
                                    PriceFormatter.setPriceText(getActivity(), currentPriceText,
                                            textColor, currentPrice);
                                }
                                PriceFormatter.setChangePercent(getActivity(), upsDownsText,
                                        textColor, currentPrice, referencePrice);
                            }
                        }else{
                            profitLossText.setText("");
                            currentPriceText.setText("");
                            upsDownsText.setText("");
                        }
                    }
                }
            }
        }
    }

}
