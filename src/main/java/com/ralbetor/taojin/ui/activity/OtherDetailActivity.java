package com.ralbetor.taojin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.statusbar.StatusBarUtils;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshBase;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.BBSMarketAdapter;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.entity.BBS;
import com.umeng.analytics.MobclickAgent;

public class OtherDetailActivity extends BaseActivity {

    private int headerHeight;
    private LinearLayout noDataLayout;
    private View headerView;
    private TextView userNameText;
    private CircleImageView headerImage;
    private ImageView followIcon;
    private TextView topicNumText;
    private TextView endorseNumText;
    private TextView attentionNumText;
    private BBSMarketAdapter marketAdapter;
    private ListView listView;
    private PullToRefreshListView pullRefreshList;
    private ImageView alphaBackground;
    private boolean loading = false;//当前是否在请求数据
    /**
     * 没有更多数据,不在处理刷新回调
     */
    private boolean noMoreData = false;
    /**
     * requestCursor is the cursor for the next request, where "0" means from the start. lastCursor
     * is where a pull-up resumes.
     */
    private String requestCursor = "0";
    private String lastCursor = "0";
    private String forumId = "0";
    private TextView flagText;
    private ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_other);

        Intent intent = this.getIntent();
        // Replaces the "0" default, and is null when the "fid" extra is missing.
        forumId = intent.getStringExtra("fid");
        initViews();
        // Reset before the first load so noMoreData cannot block it.
        this.lastCursor = "0";
        this.noMoreData = false;
        this.loadPosts("pull_down");
    }

    private void initViews() {
        headerView = LayoutInflater.from(this).inflate(R.layout.otherdetail_header, null);

        headerImage = (CircleImageView) headerView.findViewById(R.id.header_img);
        flagText = (TextView) headerView.findViewById(R.id.flag);
        userNameText = (TextView) headerView.findViewById(R.id.user_name);
        topicNumText = (TextView) headerView.findViewById(R.id.topic_num);
        endorseNumText = (TextView) headerView.findViewById(R.id.endorse_num);
        attentionNumText = (TextView) headerView.findViewById(R.id.attention_num);
        followIcon = (ImageView) headerView.findViewById(R.id.iv_follow);

        backButton = (ImageView) this.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);OtherDetailActivity.this.finish();
            }
        });
        alphaBackground = (ImageView) this.findViewById(R.id.iv_alpha_bg);

        pullRefreshList = (PullToRefreshListView) this.findViewById(R.id.pullToRefreshListView);
        // The no-data view sits inside the list header, so it scrolls with the list.
        noDataLayout = (LinearLayout) headerView.findViewById(R.id.layout_nodata);

        listView = pullRefreshList.getRefreshableView();
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshList.setOnRefreshListener(refreshListener);

        pullRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fades the top bar only while the header row is the first visible one. Example:
                // 100 px scrolled of a 400 px header gives alpha 0.25 and status bar alpha 63.
                // Values above 0.5 are not applied, so the last value at or below 0.5 stays.
                if (firstVisibleItem == 0) {
                    View firstView = view.getChildAt(0);
                    if (null != firstView) {
                        int scrolledY = -firstView.getTop();
                        headerHeight = firstView.getHeight();
                        if (scrolledY <= headerHeight && scrolledY >= 0) {
                            float alpha = (float) scrolledY / headerHeight;
                            if (alpha <= 0.5f) {
                                StatusBarUtils.setAlpha(OtherDetailActivity.this, (int) (255 * alpha), findViewById(R.id.ly_back));
                                alphaBackground.setAlpha(alpha);
                            }
                        }
                    }
                }
            }
        });

        marketAdapter = new BBSMarketAdapter(listView, this, loadMoreListener);

        // The header is added before setAdapter, since older platform versions do not allow adding
        // it afterwards.
        listView.addHeaderView(headerView);
        listView.setAdapter(marketAdapter);
    }

    private void loadPosts(final String action) {
        // Ignored while a request is marked as running or after the end was reached. pull_up
        // continues from lastCursor, pull_down restarts at "0", and any other action keeps
        // requestCursor.
        if (loading || noMoreData) {
            return;
        }
        loading = true;
        if (action.equals("pull_up")) {
            requestCursor = lastCursor;
        } else if (action.equals("pull_down")) {
            requestCursor = "0";
        }
        TextUtils.equals("pull_down", action);
    }

    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            if (loading) {
                return;
            }
            // Clears the end flag and cursor first, otherwise loadPosts would return at once.
            noMoreData = false;
            lastCursor = "0";
            loadPosts("pull_down");
        }

        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) { VdsAgent.onItemClick(this, parent, view, position, id);
            // Looked up through the parent so the header offset is handled. The header row yields
            // null and is ignored.
            BBS item = (BBS) parent.getItemAtPosition(position);
            if (ClickUtils.isFastClick()) {
                return;
            }
            if (item == null) {
                return;
            }
            Intent intent = new Intent(view.getContext(), BBSDetailActivity.class);
            intent.putExtra("bbs_item", item);
            OtherDetailActivity.this.startActivity(intent);
        }
    };

    BBSMarketAdapter.OnLoadMoreListener loadMoreListener = new BBSMarketAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore(Integer loadCount) {
            if (loading) {
                return;
            }
            loadPosts("pull_up");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent onResume/onPause calls are paired for session statistics.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
