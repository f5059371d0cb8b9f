/*
 * Shows another member's profile: a header with avatar, level, post, follower and following counts
 * and a follow icon, above a list of that member's posts. onCreate takes the member id from the
 * "accountId" extra, then loads the header and the first page of posts. Posts arrive ten per page.
 * The loading and noMoreData flags gate each request, and lastCursor remembers the last page
 * received. Pull-down reloads from page 1, the adapter's load-more callback asks for the next
 * page, and scrolling the header fades the status bar and the background image.
 */
package com.ralbetor.taojin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.app.commonlibrary.utils.EventSender;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.app.commonlibrary.utils.statusbar.StatusBarUtils;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshBase;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.BBSMarketAdapter;
import com.ralbetor.taojin.adapter.FansAttentionAdapter;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.BBSDetailCommentBean;
import com.ralbetor.taojin.entity.BBSListBean;
import com.ralbetor.taojin.entity.BBSUserInfoBean;
import com.ralbetor.taojin.entity.FansAttentionBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherDetailActivity extends BaseActivity {

    /**
     * Height of the header row, taken from the scroll listener and used to turn the scroll offset
     * into an alpha.
     */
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
    /**
     * Set for the whole of a posts request. While it is set, loadPosts, pull-down and load-more
     * all return at once.
     */
    private boolean loading = false;//当前是否在请求数据
    /**
     * 没有更多数据,不在处理刷新回调
     */
    private boolean noMoreData = false;
    /**
     * Page numbers kept as strings. The next request asks for requestCursor plus 1, and lastCursor
     * is the page of the last successful response.
     */
    private String requestCursor = "0";
    private String lastCursor = "0";
    private String otherMemberId = "0";
    private TextView flagText;
    private ImageView backButton;
    private List<BBSListBean> posts = new ArrayList<>();
    /**
     * Follow state from the server: empty hides the follow icon, "0" means not followed, and any
     * other value shows the followed icon.
     */
    private String isFollow = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_other);

        Intent intent = this.getIntent();
        // Replaces the "0" default, and is null when the "accountId" extra is missing.
        otherMemberId = intent.getStringExtra("accountId");
        initViews();
        loadMemberDetail();
        // Resets paging before the first load, so loadPosts is neither blocked nor left on a stale
        // page.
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
                // Fading only applies while the header is the first visible row. Its negative top
                // is how far it has scrolled.
                if (firstVisibleItem == 0) {
                    View firstView = view.getChildAt(0);
                    if (null != firstView) {
                        int scrolledY = -firstView.getTop();
                        headerHeight = firstView.getHeight();
                        if (scrolledY <= headerHeight && scrolledY >= 0) {
                            // Example: a 400 px header scrolled by 100 px gives alpha 0.25 and
                            // status bar alpha 63. Changes stop above 0.5, so past half the header
                            // the last value applied stays.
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

        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(marketAdapter);
        listView.setOnItemClickListener(itemClickListener);
        followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.checkLogin(OtherDetailActivity.this, new AppUtils.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        // Fast repeat taps, and taps before the header has loaded, do nothing. "0"
                        // means the member isn't followed yet, so the tap follows; otherwise it
                        // unfollows.
                        if (!ClickUtils.isFastClick() && !TextUtils.isEmpty(isFollow)) {
                            follow(otherMemberId, "0".equals(isFollow), null);
                        }
                    }
                });
            }
        });
        endorseNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follower count opens the followers sheet ("2"), and the following count
                // opens the following sheet ("1").
                showMembers("2");
            }
        });
        attentionNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMembers("1");
            }
        });
    }

    /**
     * The header: name, level, counts and, for another member, the follow icon.
     */
    private void loadMemberDetail() {
        JSONObject json = new JSONObject();
        try {
            json.put("memberId", otherMemberId);
            // Sends the viewer's id with the request, because the follow state in the reply is
            // relative to the viewer.
            json.put("myId", UserSession.UserData.accountId);
            RetrofitManager.getInstance().createApi().getBbsMemberDetail(RequestEncrypter.encrypt(json.toString()))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<BBSUserInfoBean>() {
                        @Override
                        public void onSuccess(BBSUserInfoBean info) {
                            ImageLoader.load(info.headImg, headerImage, R.drawable.icon_morentouxiang);
                            userNameText.setText(info.nickname);
                            flagText.setText(String.format("Lv%s", info.level));
                            topicNumText.setText(String.format("发帖 %s", info.publishTotal));
                            endorseNumText.setText(String.format("粉丝 %s", info.followPassiveNum));
                            attentionNumText.setText(String.format("关注 %s", info.followNum));
                            isFollow = info.isFollow == null ? "" : info.isFollow;
                            // The icon is hidden when the reply has no follow state.
                            followIcon.setVisibility(TextUtils.isEmpty(isFollow) ? View.GONE : View.VISIBLE);
                            followIcon.setImageResource("0".equals(isFollow) ? R.drawable.add_recommend : R.drawable.already_recommend);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows or unfollows a member, tells the other screens (event 16) and reloads the header.
     */
    private void follow(final String memberId, final boolean add, final FansAttentionAdapter members) {
        // Both calls send the same payload: the viewer as mbId and the target as passiveMbId. add
        // chooses addFollow or cancelFollow.
        JSONObject json = new JSONObject();
        try {
            json.put("mbId", UserSession.UserData.accountId);
            json.put("passiveMbId", memberId);
            String data = RequestEncrypter.encrypt(json.toString());
            (add ? RetrofitManager.getInstance().createApi().addFollow(data) : RetrofitManager.getInstance().createApi().cancelFollow(data))
                    .compose(RxSchedulers.<BBSDetailCommentBean>applySchedulers())
                    .subscribe(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean result) {
                            ToastUtil.show(add ? "关注成功" : "取消关注");
                            Bundle bundle = new Bundle();
                            bundle.putString("bbs_follow_state", add ? "1" : "0");
                            bundle.putString("bbs_follow_user_id", memberId);
                            // Event 16 carries the new state ("1" followed, "0" not) and the
                            // member id, so other screens can update.
                            EventSender.send(16, bundle);
                            if (members != null) {
                                // Called from the members sheet, add is always true, so the row is
                                // set to "1".
                                members.updateFollowStatus("1", memberId);
                            }
                            // Reloads the header so the counts and the icon match the new state.
                            loadMemberDetail();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The members this one follows (followType "1") or its followers ("2"), in a sheet.
     */
    private void showMembers(String followType) {
        // Each call builds a new adapter and bottom sheet. The sheet is shown at once and its rows
        // fill in when the response arrives.
        final FansAttentionAdapter adapter = new FansAttentionAdapter(this, followType);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(recyclerView);
        adapter.setItemClickListener(new FansAttentionAdapter.OnFansItemClickListener() {
            @Override
            public void onFansItemClick(FansAttentionBean.ListBean bean) {
                // Tapping a member closes the sheet and opens a new profile screen for that member
                // on top of this one.
                dialog.dismiss();
                Intent intent = new Intent(OtherDetailActivity.this, OtherDetailActivity.class);
                intent.putExtra("accountId", bean.memberId);
                startActivity(intent);
            }
        });
        adapter.setAttentionClickListener(new FansAttentionAdapter.OnAttentionClickListener() {
            @Override
            public void onAttentionClick(final FansAttentionBean.ListBean bean) {
                AppUtils.checkLogin(OtherDetailActivity.this, new AppUtils.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        follow(bean.memberId, true, adapter);
                    }
                });
            }
        });
        JSONObject json = new JSONObject();
        try {
            json.put("memberId", otherMemberId);
            String data = RequestEncrypter.encrypt(json.toString());
            ("1".equals(followType) ? RetrofitManager.getInstance().createApi().getFollowingMembers(data)
                    : RetrofitManager.getInstance().createApi().getFollowerMembers(data))
                    .compose(RxSchedulers.<FansAttentionBean>applySchedulers())
                    .subscribe(new HttpCallback<FansAttentionBean>() {
                        @Override
                        public void onSuccess(FansAttentionBean result) {
                            adapter.replaceItems(result.list);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    private void loadPosts(final String action) {
        // Only one request runs at a time, and nothing is requested after a short page until
        // pull-down resets noMoreData.
        if (loading || noMoreData) {
            return;
        }
        loading = true;
        // pull_up asks for the page after the last one received, pull_down restarts at page 1, and
        // any other action reuses requestCursor. Example: after page 1, lastCursor is "1", so
        // pull_up requests row 2.
        if (action.equals("pull_up")) {
            requestCursor = lastCursor;
        } else if (action.equals("pull_down")) {
            requestCursor = "0";
        }
        final boolean refresh = TextUtils.equals("pull_down", action);
        final int row = Integer.parseInt(requestCursor) + 1;
        Map<String, String> map = new HashMap<>();
        map.put("mobile", "");
        map.put("row", String.valueOf(row));
        map.put("pageSize", "10");
        // memberId is the viewer's id, or empty when not logged in. checkMbId picks whose posts
        // are listed.
        map.put("memberId", TextUtils.isEmpty(UserSession.UserData.accountId) ? "" : UserSession.UserData.accountId);
        map.put("bbsType", "");
        map.put("proTypeId", "");
        map.put("checkMbId", otherMemberId);
        RetrofitManager.getInstance().createApi().getBbsList(map)
                .compose(RxSchedulers.<List<BBSListBean>>applySchedulers())
                .subscribe(new HttpCallback<List<BBSListBean>>() {
                    @Override
                    public void onSuccess(List<BBSListBean> list) {
                        loading = false;
                        pullRefreshList.onRefreshComplete();
                        if (refresh) {
                            posts.clear();
                        }
                        posts.addAll(list);
                        // lastCursor only moves forward on success, so a failed page is asked for
                        // again on the next load-more.
                        lastCursor = String.valueOf(row);
                        // A page with fewer than 10 posts, for example 7, is the last page, and
                        // load-more stops.
                        noMoreData = list.size() < 10;
                        // The no-data view lives in the header, so it shows inside the list when
                        // nothing has been posted.
                        noDataLayout.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
                        marketAdapter.setData(posts);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failure only clears the flags; the posts and the cursor stay as they
                        // were.
                        loading = false;
                        pullRefreshList.onRefreshComplete();
                    }
                });
    }

    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            if (loading) {
                return;
            }
            // Resetting noMoreData and the cursor lets pull-down reload even after the last page
            // was reached.
            noMoreData = false;
            lastCursor = "0";
            loadPosts("pull_down");
        }

        // Left empty; the mode is PULL_FROM_START and more posts come through the adapter's
        // loadMoreListener.
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) { VdsAgent.onItemClick(this, parent, view, position, id);
            // The header row has no data item, so its position gives null and returns below.
            BBSListBean item = (BBSListBean) parent.getItemAtPosition(position);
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
            // Only asks for the next page when no posts request is running.
            if (loading) {
                return;
            }
            loadPosts("pull_up");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Starts and stops the analytics session along with the screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
