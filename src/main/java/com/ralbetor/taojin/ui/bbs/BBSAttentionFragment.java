/*
 * Shows a pull-to-refresh list of forum posts under two kinds of header: one holding the daily
 * topic and notice entries, and one that shows either an unread-message tip or a divider line.
 * reloadAll fetches the topic header, the first list page and the unread count. Pull-down, lazy
 * loading, becoming visible and several bus messages each call reloadAll or parts of it. Each
 * loaded page goes into bbsList, the whole list is handed to BBSMarketAdapter, and the adapter
 * asks for the next page through the load-more listener. Follow and praise taps pass a login
 * check, send an encrypted JSON request, and on success update the adapter's state for that member
 * or post.
 */
package com.ralbetor.taojin.ui.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.EventSender;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshBase;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.BBSMarketAdapter;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.BBSArticleListBean;
import com.ralbetor.taojin.entity.BBSDetailCommentBean;
import com.ralbetor.taojin.entity.BBSListBean;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.ui.activity.ArticleDetailActivity;
import com.ralbetor.taojin.ui.activity.NewMessageActivity;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.UmengUtils;
import com.ralbetor.taojin.views.PagerFragment;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSAttentionFragment extends PagerFragment implements View.OnClickListener {
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View emptyRoot;
    private TextView emptyText;
    private View classifyTopView;

    /**
     * Written by setUserVisibleHint to mirror the current visibility hint.
     */
    protected boolean userVisible;
    /**
     * 1-based number of the last requested page, sent to the server as row.
     */
    private int page = 1;
    private BBSMarketAdapter marketAdapter;
    /**
     * Holds all posts loaded so far across pages. The adapter receives this same list on each
     * load.
     */
    private List<BBSListBean> bbsList = new ArrayList<>();

    private ImageView titleImage;
    private TextView descText;
    private TextView readNumText;
    /**
     * Keeps the last non-empty topic link. A later topic whose link is empty leaves the old value
     * in place.
     */
    private String h5Link = "";

    private LinearLayout messageRootLayout;
    private TextView messageNumText;
    private View messageTipView;
    private View messageTipLineView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bbs_newest;
    }

    @Override
    protected void initView(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        listView = pullToRefreshListView.getRefreshableView();
        // Only pull-down is enabled. Further pages are requested through the adapter's load-more
        // listener instead.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(getRefreshListener());
        emptyRoot = view.findViewById(R.id.empty_root);
        emptyText = (TextView) view.findViewById(R.id.empty_tv);

        // Inflated with no parent so it can be added as a list header.
        classifyTopView = LayoutInflater.from(getActivity()).inflate(R.layout.classify_top , null);
        initHeaderView(classifyTopView);
        // Added here, before any response arrives, so it stays above the message tip or divider
        // that loadMessageCount adds later.
        listView.addHeaderView(classifyTopView);

        messageTipView = LayoutInflater.from(getActivity()).inflate(R.layout.bbs_message_tip , null);
        initMessageTip(messageTipView);

        // The tip and this divider are each inflated once and reused. loadMessageCount keeps at
        // most one of the two in the list.
        messageTipLineView = LayoutInflater.from(getActivity()).inflate(R.layout.bbs_message_tip_line , null);

        marketAdapter = new BBSMarketAdapter(listView, getContext(), 23, getLoadMoreListener());
        marketAdapter.setFollowListener(new BBSMarketAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(final BBSListBean item) {
                AppUtils.checkLogin(getContext(), new AppUtils.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        // The guard runs after login, so a quick second tap does not send a second
                        // follow or unfollow request.
                        if (ClickUtils.isFastClick())
                            return;
                        // If the account id, the member id or the follow flag is empty, the tap is
                        // dropped without feedback.
                        if (!TextUtils.isEmpty(UserSession.UserData.accountId) && !TextUtils.isEmpty(item.memberId) && !TextUtils.isEmpty(item.isFollow)) {
                            // An isFollow of "0" follows, and any other non-empty value unfollows.
                            if ("0".equals(item.isFollow)) {
                                followUser(item.memberId);
                            } else {
                                unfollowUser(item.memberId);
                            }
                        }
                    }
                });
            }
        });
        marketAdapter.setPraiseListener(new BBSMarketAdapter.OnPraiseClickListener() {
            @Override
            public void onPraiseClick(final BBSListBean item, ImageView v, TextView tv) {
                AppUtils.checkLogin(getContext(), new AppUtils.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        if (!TextUtils.isEmpty(UserSession.UserData.accountId) && !TextUtils.isEmpty(item.id) && !TextUtils.isEmpty(item.isPraise)) {
                            // An isPraise of "0" praises. Any other non-empty value cancels the
                            // praise.
                            if ("0".equals(item.isPraise)) {
                                praiseArticle(item.id);
                            } else {
                                cancelPraise(item.id);
                            }
                        }
                    }
                });
            }
        });
        // An empty callback: none of its methods are overridden.
        marketAdapter.setCallback(new BBSMarketAdapter.BBSMarketCallback() {
        });
        listView.setAdapter(marketAdapter);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The first lazy load fills the topic header, the list and the message tip.
        reloadAll();
    }

    private void initHeaderView(View view) {
        view.findViewById(R.id.layout_invest).setOnClickListener(this);
        view.findViewById(R.id.layout_notice).setOnClickListener(this);
        view.findViewById(R.id.layout_daily_topic).setOnClickListener(this);
        titleImage = (ImageView) view.findViewById(R.id.img_title);
        descText = (TextView) view.findViewById(R.id.tv_desc);
        readNumText = (TextView) view.findViewById(R.id.tv_read_num);
    }

    private void initMessageTip(View view) {
        messageRootLayout = (LinearLayout) view.findViewById(R.id.root_message);
        messageNumText = (TextView) view.findViewById(R.id.tv_message_num);

        messageRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(NewMessageActivity.class);
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener getRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                if (pullToRefreshListView != null) {
                    // Ends the pull animation at once instead of waiting for the response.
                    // loadList also ends it when its result arrives.
                    pullToRefreshListView.onRefreshComplete();
                }
                reloadAll();
            }
        };
    }

    public BBSMarketAdapter.OnLoadMoreListener getLoadMoreListener() {
        return new BBSMarketAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(Integer lastId) {
                // page is raised before the request, so page 1 becomes 2 and row 2 is requested. A
                // failed load-more steps it back in onFailure.
                page++;
                loadList(false,page);
            }
        };
    }

    private void reloadAll(){
        loadTopic();
        // page is reset before loadList so that the next load-more asks for row 2.
        page = 1;
        loadList(true,page);
        loadMessageCount();
    }

    /**
     * Both start as empty beans, so a header tap before loadTopic succeeds opens the detail screen
     * with an empty article.
     */
    BBSArticleListBean dailyTopicArticle=new BBSArticleListBean();
    BBSArticleListBean noticeArticle=new BBSArticleListBean();
    private void loadTopic() {
        Map<String, String> map = new HashMap<String, String>();
        try {
            // Asks for the first page of two type-4 articles. The first fills the daily-topic
            // header and, when present, the second backs the notice entry.
            map.put("type", "4");
            map.put("row", "1");//页码
            map.put("pageSize", "2");
            Disposable disposable = RetrofitManager.getInstance().createApi().getArticleList(map)
                    .compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<List<BBSArticleListBean>>() {
                        @Override
                        public void onSuccess(List<BBSArticleListBean> result) {
                            // An empty result, or one whose first item is null, leaves the header
                            // and both stored articles as they were.
                            if (result!=null&&result.size()>0&&result.get(0)!=null){
                                if (!TextUtils.isEmpty(result.get(0).title)){
                                    descText.setText(result.get(0).title);
                                }else {
                                    // A blank replaces any earlier title, so a topic without a
                                    // title does not keep the previous one on screen.
                                    descText.setText(" ");
                                }
                                if (!TextUtils.isEmpty(result.get(0).visitNum)){
                                    readNumText.setText(String.format("%s人参与", result.get(0).visitNum));
                                }else {
                                    readNumText.setText("0人参与");
                                }
                                if (!TextUtils.isEmpty(result.get(0).h5link)){
                                    h5Link = result.get(0).h5link;
                                }

                                // Glide shows the same drawable while loading and when the image
                                // fails.
                                Glide.with(getActivity()).load(result.get(0).titleImg).diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.icon_bbs_roll).error(R.drawable.icon_bbs_roll).into(titleImage);
                                dailyTopicArticle = result.get(0);
                                if(result.size()>1)
                                noticeArticle = result.get(1);
                            }
                        }

                        // Failures are ignored, so the header keeps its previous content.
                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
            addDisposable(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadList(final boolean refresh ,int row) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            // Empty strings are sent for unused filters. memberId is the logged-in account, or
            // empty when signed out.
            map.put("mobile", "");
            map.put("row", String.valueOf(row));//页码
            map.put("pageSize", "10");
            if(!TextUtils.isEmpty(UserSession.UserData.accountId)){
                map.put("memberId", UserSession.UserData.accountId);
            }else{
                map.put("memberId", "");
            }

            map.put("bbsType", "");
            map.put("proTypeId", "");
            map.put("checkMbId", "");

            Disposable disposable = RetrofitManager.getInstance().createApi().getBbsList(map)
                    .compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<List<BBSListBean>>() {
                        @Override
                        public void onSuccess(List<BBSListBean> result) {
                            if(null != pullToRefreshListView){
                                pullToRefreshListView.onRefreshComplete();
                            }
                            // A refresh replaces the rows and a load-more appends them, and
                            // setData always gets the full list: for example, 10 loaded rows plus
                            // a 7-row page gives 17.
                            if (result != null && result.size() > 0) {
                                if (refresh){
                                    bbsList.clear();
                                    bbsList.addAll(result);
                                }else{
                                    bbsList.addAll(result);
                                }
                                listView.setVisibility(View.VISIBLE);
                                emptyRoot.setVisibility(View.GONE);
                                marketAdapter.setData(bbsList);
                            } else if (refresh) {
                                listView.setVisibility(View.GONE);
                                emptyRoot.setVisibility(View.VISIBLE);
                                emptyText.setText("你暂时还没有任何关注哦");
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // This checks the field page, not row. Only a failure on the first
                            // page clears the rows and shows the empty text, and later-page
                            // failures keep what is loaded and step page back for the next try.
                            if (page == 1){
                                marketAdapter.clear();
                                listView.setVisibility(View.GONE);
                                emptyRoot.setVisibility(View.VISIBLE);
                                emptyText.setText("你暂时还没有任何关注哦");
                            } else if (!refresh) {
                                page--;
                            }
                            if (null != pullToRefreshListView){
                                pullToRefreshListView.onRefreshComplete();
                            }
                        }
                    });
            addDisposable(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void followUser(final String id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mbId", UserSession.UserData.accountId);
            // The current account is sent as mbId and the tapped member as passiveMbId, both
            // encrypted as one JSON string.
            obj.put("passiveMbId", id);

            Disposable request = RetrofitManager.getInstance().createApi().addFollow(RequestEncrypter.encrypt(obj.toString())).compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean data) {
                            ToastUtil.show("关注成功");
                            // Marks the member as followed in the adapter without reloading. The
                            // arguments go state first, then id, which is the reverse of
                            // updatePraiseState.
                            marketAdapter.updateFollowState("1", id);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    });
            addDisposable(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void unfollowUser(final String id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mbId", UserSession.UserData.accountId);
            obj.put("passiveMbId", id);

            Disposable request = RetrofitManager.getInstance().createApi().cancelFollow(RequestEncrypter.encrypt(obj.toString())).compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean data) {
                            ToastUtil.show("取消关注");
                            // Unfollow does not patch the adapter. It reloads the first page and
                            // sends event 50 through refreshData.
                            refreshData();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    });
            addDisposable(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void praiseArticle(final String id){
        JSONObject obj = new JSONObject();
        try {
            obj.put("bbsId", id);
            obj.put("memberId", UserSession.UserData.accountId);

            Disposable request= RetrofitManager.getInstance().createApi().praiseBbs(RequestEncrypter.encrypt(obj.toString())).compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean data) {
                            // Success sets the post's praise state to "1", and cancelPraise sets
                            // "0". On failure the adapter is left unchanged.
                            marketAdapter.updatePraiseState(id, "1");
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
            addDisposable(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void cancelPraise(final String id){
        JSONObject obj = new JSONObject();
        try {
            obj.put("bbsId", id);
            obj.put("memberId", UserSession.UserData.accountId);

            Disposable request= RetrofitManager.getInstance().createApi().cancelPraiseBbs(RequestEncrypter.encrypt(obj.toString())).compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean data) {
                            marketAdapter.updatePraiseState(id, "0");
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
            addDisposable(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(int type, Bundle data) {
        super.onMessage(type, data);
        switch (type){
            // scroll back to the top and reload the first page
            case 7:{
                // Once headers are added, getAdapter returns a header-wrapping adapter whose count
                // includes them. This check therefore passes whenever a header is present.
                if (listView != null && listView.getAdapter().getCount() > 0) {
                    listView.setSelection(0);
                }
                page = 1;
                loadList(true,page);
            }
                break;
            // follow state changed elsewhere
            case 16: {
                String state = null;
                String id = null;
                // The state and the member id must both be present and non-empty, or the message
                // is ignored.
                if( data.containsKey("bbs_follow_state")){
                    state = data.getString("bbs_follow_state");
                }
                if(data.containsKey("bbs_follow_user_id")){
                    id = data.getString("bbs_follow_user_id");
                }
                if(!TextUtils.isEmpty(state) && !TextUtils.isEmpty(id)){
                    marketAdapter.updateFollowStateByMember(id, state);
                }
            }
            break;
            // praise state changed elsewhere
            case 9: {
                String state = null;
                String id = null;
                if( data.containsKey("bbs_praise_state")){
                    state = data.getString("bbs_praise_state");
                }
                if(data.containsKey("bbs_praise_id")){
                    id = data.getString("bbs_praise_id");
                }
                if(!TextUtils.isEmpty(state) && !TextUtils.isEmpty(id)){
                    marketAdapter.updatePraiseState(id, state);
                }
            }
            break;
            // Reads the post id from the praise key and raises that post's comment count by one in
            // the adapter.
            case 17 :{
                String id = "";
                if(data.containsKey("bbs_praise_id")){
                    id = data.getString("bbs_praise_id");
                }
                if(!TextUtils.isEmpty(id)){
                    marketAdapter.incrementCommentCount(id);
                }
            }
            break;
            case 18 :
                // Reloads the topic header, the first page and the unread count.
                reloadAll();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any running refresh indicator when the screen is left.
        if (pullToRefreshListView!=null){
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming refreshes the unread count and the topic header, but not the list.
        loadMessageCount();
        loadTopic();
        if (pullToRefreshListView!=null){
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, refreshData reloads the first page and sends
        // event 50.
        if (getUserVisibleHint()) {
            userVisible = true;
            refreshData();
        } else {
            userVisible = false;
        }
    }

    /**
     * Unlike reloadAll, this reloads only the list and skips the topic header and the unread
     * count.
     */
    protected void refreshData(){
        page = 1;
        loadList(true,page);
        EventSender.send(50);
    }

    private void loadMessageCount(){
        JSONObject obj = new JSONObject();
        try {
            // The account id is sent even when it is empty, for example when signed out.
            obj.put("myId", UserSession.UserData.accountId);
            Disposable disposable = RetrofitManager.getInstance().createApi().getUnreadNewsCount(RequestEncrypter.encrypt(obj.toString())).compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<Integer>() {
                @Override
                public void onSuccess(Integer data) {
                    if (messageNumText != null && listView!=null  && messageTipView!=null && messageTipLineView!=null) {
                        // show the new-message tip when there are unread messages, otherwise only the divider line
                        if(data > 0){
                            // Each header is removed before it is added, so at most one copy is in
                            // the list. Removing a view that is not a header does nothing. For
                            // example, a count of 3 shows the tip with 3 and removes the divider.
                            listView.removeHeaderView(messageTipView);
                            listView.addHeaderView(messageTipView);
                            listView.removeHeaderView(messageTipLineView);
                            messageNumText.setText(String.format("%s条新消息", data));
                        }else{
                            listView.removeHeaderView(messageTipView);
                            listView.removeHeaderView(messageTipLineView);
                            listView.addHeaderView(messageTipLineView);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failed request falls back to showing only the divider, the same as a zero
                    // count.
                    if(listView != null && messageTipView != null && messageTipLineView != null){
                        listView.removeHeaderView(messageTipView);
                        listView.removeHeaderView(messageTipLineView);
                        listView.addHeaderView(messageTipLineView);
                    }
                }
            });
            addDisposable(disposable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_invest:
                // The current account id is appended to the page as memberId, and an analytics
                // event is logged for the tap.
                AppUtils.openLink(getActivity(), "http://h.example/mobile/ionic1.0/html/novschool/index.html?memberId=" + UserSession.UserData.accountId );
                UmengUtils.onEvent(getContext(), UmengEnum.BBS_TALK_KNOWLEDGE,"自由讨论");
                break;

            case R.id.layout_notice:
                Intent noticeIntent = new Intent(v.getContext(), ArticleDetailActivity.class);
                Bundle noticeBundle = new Bundle();
                // The detail screen receives the stored article as a Serializable extra under
                // bbs_item.
                noticeBundle.putSerializable("bbs_item", noticeArticle);
                noticeIntent.putExtras(noticeBundle);
                startActivity(noticeIntent);
                break;

            case R.id.layout_daily_topic:
                Intent intent = new Intent(v.getContext(), ArticleDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bbs_item", dailyTopicArticle);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
