/*
 * Shows one forum post with its author, text and images, a pull-to-refresh list of comments with a
 * separate hot-comment section, and a bottom bar for writing a comment and praising the post.
 * onCreate binds the views, then initViews settles the post id (from a passed BBSListBean or from
 * id extras, fetching the detail when needed) and wires the list headers and listeners, and only
 * after that does loadData request comments, so both requests use the id already chosen. Picking a
 * comment in either list stores it in replyTarget, and the publish button reads that field to
 * choose between sending a reply and a new top-level comment. Follow, post-praise, comment-praise,
 * comment and reply requests send a JSON body encrypted by RequestEncrypter. On success they
 * update local state, icons and counters, and the follow, post-praise and new-comment paths also
 * send an EventSender bundle so other screens can follow the change.
 */
package com.ralbetor.taojin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.EventSender;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshBase;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.app.commonlibrary.views.titlebar.TitleBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.CommentDetailAdapter;
import com.ralbetor.taojin.adapter.CommentListAdapter2;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.BBSDetailCommentBean;
import com.ralbetor.taojin.entity.BBSListBean;
import com.ralbetor.taojin.entity.CommentConfig;
import com.ralbetor.taojin.entity.GrowingIOEnum;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.TimeUtils;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.text.ContentTextUtils;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.GrowingIOTracker;
import com.ralbetor.taojin.util.tools.ImageLoader;
import com.ralbetor.taojin.util.tools.UmengUtils;
import com.ralbetor.taojin.views.NoListView.NoListView;
import com.ralbetor.taojin.views.dialog.ShareBottomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BBS 详细activity
 */
public class BBSDetailActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.tv_comment_num)
    TextView mTvCommentNum;
    @BindView(R.id.iv_heart)
    ImageView mHeart;
    @BindView(R.id.edt_comment)
    EditText mInputEdit;
    @BindView(R.id.btn_publish)
    TextView mPublishBtn;
    @BindView(R.id.pull_to_refresh_view)
    PullToRefreshListView mPullToRefreshView;
    @BindView(R.id.rl_detail_loading)
    RelativeLayout mDetailLoading;
    @BindView(R.id.main_bottom)
    LinearLayout mBottomLayout;
    @BindView(R.id.tv_praise_num)
    TextView praiseNum;

    /**
     * The views from here to picsLayout live in the post header inflated in initViews, not in the
     * activity layout, so they are looked up by hand instead of being bound by ButterKnife.
     */
    private CircleImageView headerImage;
    private TextView userNameText;
    private TextView hotTitleText;
    private TextView announceTimeText;
    private ImageView followIcon;
    private TextView contentText;
    private LinearLayout picsLayout;
    /**
     * Root of the hot-comment section; it stays hidden until loadHotComments receives at least one
     * comment.
     */
    private LinearLayout hotRootLayout;
    /**
     * Adapter for the hot-comment list; it shares the praise and reply handling of the main list,
     * and praise results are written to both adapters.
     */
    private CommentListAdapter2 commentAdapter;
    private TextView hotLabel;
    private View hotTopView;
    private NoListView hotCommentList;
    private ListView mainListView;
    /**
     * Adapter for the paged comment list; it also raises the load-more callback that advances
     * pageIndex.
     */
    private CommentDetailAdapter mainAdapter;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayout emptyLayout;

    /**
     * Post id used by every request; initViews may replace it with the "bbsId" extra after
     * choosing it from the other sources.
     */
    private String bbsId = "";
    private BBSListBean bbsItem;
    private String extraText = "";
    /**
     * The author's follow flag as text: "0" makes the follow icon call followUser, any other
     * non-empty value calls unfollowUser, and an empty value makes the tap do nothing. Successful
     * calls set it to "1" or "0".
     */
    private String followState = "";
    /**
     * The post's praise flag as text: "0" makes a heart tap call praiseBbs and any other non-empty
     * value calls cancelPraiseBbs; praiseBbs sets it to "1" and cancelPraiseBbs to "0".
     */
    private String praiseState = "";
    /**
     * Member id of the post's author, sent as passiveMbId by the follow calls and in their event
     * bundles; it stays empty when the post carries no memberId.
     */
    private String authorId = "";
    /**
     * Backing list for mainAdapter: a refresh with data replaces its contents, a load-more
     * appends, and a newly published top-level comment is inserted at index 0.
     */
    private List<BBSDetailCommentBean> commentList = new ArrayList<>();
    /**
     * Last page requested from the comment API. Load-more raises it before requesting, so after
     * page 1 the next request asks for row 2; a refresh that returns data sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Parsed from the post's praiseNum. If that text is not an integer, the label still shows the
     * raw text but this stays at 0. With praiseNum "12" it holds 12 and a successful praise shows
     * 13.
     */
    private int praiseCount = 0;
    /**
     * Parsed from the post's commentNum in the same way; publishComment increments it and writes
     * it to the counter label.
     */
    private int commentCount = 0;
    private String draftText = "";
    /**
     * Comment being replied to. While it is non-null the publish button sends a reply instead of a
     * new comment; a successful reply sets it back to null.
     */
    private BBSDetailCommentBean replyTarget;
    /**
     * Used as both title and description of the share dialog; it holds two spaces until post
     * content is bound.
     */
    private String shareDesc = "  ";
    /**
     * Link used for sharing; while it is empty the share action shows a toast instead of opening
     * the dialog.
     */
    private String shareUrl = "";
    /**
     * Text of the comment being replied to, sent as replyContent. It is only overwritten when the
     * newly picked comment has non-empty text, so otherwise the previous value is kept.
     */
    private String replyContent = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_detail);
        // ButterKnife.bind must come before initViews, which uses bound fields such as
        // mPublishBtn; loadData comes after initViews so bbsId is already settled.
        ButterKnife.bind(this);
        initViews();
        loadData();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // The publish button starts hidden; the text watcher below shows it once the input holds
        // any text.
        mPublishBtn.setVisibility(View.GONE);
        Intent intent = getIntent();
        bbsItem = (BBSListBean) intent.getSerializableExtra("bbs_item");
        mTitleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Sharing only reacts for logged-in users; for anyone else the tap does nothing.
                if (AppUtils.isLogin()) {
                    if (!TextUtils.isEmpty(shareUrl)) {
                        UmengUtils.onEvent(BBSDetailActivity.this, UmengEnum.BBS_DETAIL_SHARE_CLICK, "");
                        //显示分享面板
                        new ShareBottomDialog.ShareDialogBuilder(BBSDetailActivity.this).setTitle(shareDesc)
                                .setDescription(shareDesc).setUrl(shareUrl)
                                .build();
                    } else {
                        ToastUtil.show("此篇文章暂时不能分享哦");
                    }
                }
            }
        });

        // Inflated with no parent so it can be added to the list as a header view further down.
        View headerView = LayoutInflater.from(this).inflate(R.layout.bbs_detail_header, null);
        headerImage = (CircleImageView) headerView.findViewById(R.id.header_img);
        userNameText = (TextView) headerView.findViewById(R.id.user_name);
        hotTitleText = (TextView) headerView.findViewById(R.id.hot_title);
        announceTimeText = (TextView) headerView.findViewById(R.id.announce_time);
        followIcon = (ImageView) headerView.findViewById(R.id.iv_follow);
        contentText = (TextView) headerView.findViewById(R.id.content);
        picsLayout = (LinearLayout) headerView.findViewById(R.id.pics_linear);
        // Lets a multi-line comment scroll inside the input box.
        mInputEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any input swaps the comment count, praise count and heart for the publish
                // button. Clearing the input, including the setText("") after a send, swaps them
                // back.
                if (s.length() > 0) {
                    mPublishBtn.setVisibility(View.VISIBLE);
                    mTvCommentNum.setVisibility(View.GONE);
                    praiseNum.setVisibility(View.GONE);
                    mHeart.setVisibility(View.GONE);
                } else {
                    mPublishBtn.setVisibility(View.GONE);
                    mTvCommentNum.setVisibility(View.VISIBLE);
                    praiseNum.setVisibility(View.VISIBLE);
                    mHeart.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A passed bbs_item is bound at once without a network call and supplies the id and share
        // link. Without it, the id comes from the "bbs_message_id" extra and the detail is
        // fetched.
        if (bbsItem != null) {
            if (!TextUtils.isEmpty(bbsItem.id)) {
                bbsId = bbsItem.id;
                GrowingIOTracker.trackEvent(BBSDetailActivity.this, GrowingIOEnum.BBS_DETAIL_ID, bbsId);
            }
            if (!TextUtils.isEmpty(bbsItem.h5link)) {
                shareUrl = bbsItem.h5link;
            }
            bindBbsDetail(bbsItem);
        } else {
            bbsId = intent.getStringExtra("bbs_message_id");
            GrowingIOTracker.trackEvent(BBSDetailActivity.this, GrowingIOEnum.BBS_DETAIL_ID, bbsId);
            loadBbsDetail();
        }
        // A "bbsId" extra overrides the id chosen above and triggers a detail fetch for it, even
        // when bbs_item was already bound.
        if (intent.hasExtra("bbsId")) {
            bbsId = intent.getStringExtra("bbsId");
            loadBbsDetail();
        }
        mPullToRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only when the list sits exactly at the top, meaning
                // the first visible row is position 0 and its top edge is at 0. Elsewhere it is
                // disabled, so a downward drag mid-list scrolls instead of refreshing.
                boolean atTop = mainListView.getFirstVisiblePosition() == 0 && mainListView.getChildAt(0).getTop() == 0;
                if (atTop) {
                    mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mPullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
        mainListView = mPullToRefreshView.getRefreshableView();
        // Four headers are stacked in this order: post, hot comments, the total-comment label and
        // the empty placeholder. Because addHeaderView(View) gives header rows null data, the row
        // click handler below gets null for them and only resets the hint.
        mainListView.addHeaderView(headerView);
        hotTopView = LayoutInflater.from(this).inflate(R.layout.bbs_detail_hot_top, null);
        initHotHeader(hotTopView);
        mainListView.addHeaderView(hotTopView);
        View totalCommentView = LayoutInflater.from(this).inflate(R.layout.bbs_detail_total_comment, null);
        mainListView.addHeaderView(totalCommentView);
        // The placeholder is a header rather than the ListView empty view, so the post header
        // stays visible when there are no comments; loadComments and the publish callbacks toggle
        // its children.
        emptyView = LayoutInflater.from(this).inflate(R.layout.bbs_detail_empty, null);
        emptyImage = (ImageView) emptyView.findViewById(R.id.img_empty);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
        emptyLayout = (LinearLayout) emptyView.findViewById(R.id.empty_ll);
        mainListView.addHeaderView(emptyView);

        mainAdapter = new CommentDetailAdapter(mainListView, new CommentDetailAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(Integer currentPage) {
                // The page is advanced before the request, so the failure path in loadComments can
                // step it back.
                pageIndex++;
                loadComments(false, pageIndex);
            }
        });
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh indicator is closed at once instead of after the data arrives. The
                // first page and the hot comments are then requested independently.
                mPullToRefreshView.onRefreshComplete();
                loadComments(true, 1);
                loadHotComments();
            }
        });
        // Tapping a comment or reply inside an item builds a fresh replyTarget from the
        // CommentConfig, copying only its non-empty ids. The input is cleared and its hint names
        // the user being answered, for example "回复:Tom:".
        mainAdapter.setCommentListener(new CommentDetailAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(CommentConfig config) {
                if (config != null) {
                    replyTarget = new BBSDetailCommentBean();
                    if (!TextUtils.isEmpty(config.commentId)) {
                        replyTarget.id = config.commentId;
                    }
                    if (!TextUtils.isEmpty(config.bbsId)) {
                        replyTarget.bbsId = config.bbsId;
                    }
                    if (!TextUtils.isEmpty(config.replyMemberId)) {
                        replyTarget.memberId = config.replyMemberId;
                    }
                    if (!TextUtils.isEmpty(config.replyContent)) {
                        replyContent = config.replyContent;
                    }
                    // Focus is granted and requested before showSoftInput, because the input
                    // method only opens for the focused view; the keyboard is hidden first and
                    // then shown again for the input box.
                    mInputEdit.setFocusable(true);
                    mInputEdit.setFocusableInTouchMode(true);
                    mInputEdit.requestFocus();
                    mInputEdit.setText("");
                    ClickUtils.hideSoftKeyboard(BBSDetailActivity.this, mInputEdit.getWindowToken());
                    String replyColon = "回复:" + config.nickname + ":";
                    mInputEdit.setHint(replyColon);
                    // 打开输入法
                    InputMethodManager imm = (InputMethodManager) mInputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    assert imm != null;
                    imm.showSoftInput(mInputEdit, 0);
                } else {
                    // A null config resets the hint only; any earlier replyTarget is left in
                    // place.
                    mInputEdit.setHint("说点什么吧~");
                }
            }
        });
        // Tapping a whole row makes that row's own comment bean the reply target, so a successful
        // reply can append to its replyRsultVos list. Header rows give null and fall to the
        // default hint.
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                BBSDetailCommentBean detailCommentBean = (BBSDetailCommentBean) parent.getItemAtPosition(position);
                if (detailCommentBean != null) {
                    replyTarget = detailCommentBean;
                    if (!TextUtils.isEmpty(detailCommentBean.detail)) {
                        replyContent = detailCommentBean.detail;
                    }
                    mInputEdit.setFocusable(true);
                    mInputEdit.setFocusableInTouchMode(true);
                    mInputEdit.requestFocus();
                    mInputEdit.setText("");
                    ClickUtils.hideSoftKeyboard(BBSDetailActivity.this, mInputEdit.getWindowToken());
                    String replyColon = "回复:" + detailCommentBean.nickname + ":";
                    mInputEdit.setHint(replyColon);
                    // 打开输入法
                    InputMethodManager imm = (InputMethodManager) mInputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    assert imm != null;
                    imm.showSoftInput(mInputEdit, 0);
                } else {
                    mInputEdit.setHint("说点什么吧~");
                }
            }
        });
        // A comment whose isPraise is "0" gets a praise request, and any other non-empty value
        // gets a cancel; if the id, bbsId or isPraise is empty, nothing is sent.
        mainAdapter.setPraiseListener(new CommentDetailAdapter.OnPraiseClickListener() {
            @Override
            public void onPraiseClick(final BBSDetailCommentBean comment) {
                AppUtils.checkLogin(BBSDetailActivity.this, new AppUtils.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        if (!TextUtils.isEmpty(comment.id) && !TextUtils.isEmpty(comment.bbsId) && !TextUtils.isEmpty(comment.isPraise)) {
                            if ("0".equals(comment.isPraise)) {
                                praiseComment(comment.id, comment.bbsId);
                            } else {
                                cancelCommentPraise(comment.id, comment.bbsId);
                            }
                        }
                    }
                });
            }
        });
        mainListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppUtils.isLogin()) {
                }
                return false;
            }
        });
        mainAdapter.setCommentLongClickListener(new CommentDetailAdapter.OnCommentLongClickListener() {
            @Override
            public void onCommentLongClick(CommentConfig config) {

            }
        });
        // Every header is added before setAdapter, which older Android versions require for header
        // views.
        mainListView.setAdapter(mainAdapter);
    }

    /**
     * 初始化Hot评论
     */
    private void initHotHeader(View headerView) {
        // The hot section and its label start hidden, so a post without hot comments shows no
        // empty block.
        hotRootLayout = (LinearLayout) headerView.findViewById(R.id.root);
        hotLabel = (TextView) headerView.findViewById(R.id.tv_hot);
        hotLabel.setVisibility(View.GONE);
        hotRootLayout.setVisibility(View.GONE);
        hotCommentList = (NoListView) headerView.findViewById(R.id.list_view);
        // One-pixel dividers between hot comments.
        hotCommentList.setDividerHeight(1);
        commentAdapter = new CommentListAdapter2();
        hotCommentList.setAdapter(commentAdapter);
        // Same praise toggling as the main list; the success callbacks update both adapters, so a
        // comment shown in both places stays in step.
        commentAdapter.setPraiseListener(new CommentListAdapter2.OnPraiseClickListener() {
            @Override
            public void onPraiseClick(final BBSDetailCommentBean comment) {
                AppUtils.checkLogin(BBSDetailActivity.this, new AppUtils.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        if (!TextUtils.isEmpty(comment.id) && !TextUtils.isEmpty(comment.bbsId) && !TextUtils.isEmpty(comment.isPraise)) {
                            if ("0".equals(comment.isPraise)) {
                                praiseComment(comment.id, comment.bbsId);
                            } else {
                                cancelCommentPraise(comment.id, comment.bbsId);
                            }
                        }
                    }
                });
            }
        });
        // Same reply selection as the main list's comment callback: it builds a new replyTarget
        // from the config and points the input at that user.
        commentAdapter.setCommentListener(new CommentListAdapter2.OnCommentClickListener() {
            @Override
            public void onCommentClick(CommentConfig config) {
                if (config != null) {
                    replyTarget = new BBSDetailCommentBean();
                    if (!TextUtils.isEmpty(config.commentId)) {
                        replyTarget.id = config.commentId;
                    }
                    if (!TextUtils.isEmpty(config.bbsId)) {
                        replyTarget.bbsId = config.bbsId;
                    }
                    if (!TextUtils.isEmpty(config.replyMemberId)) {
                        replyTarget.memberId = config.replyMemberId;
                    }
                    if (!TextUtils.isEmpty(config.replyContent)) {
                        replyContent = config.replyContent;
                    }
                    mInputEdit.setFocusable(true);
                    mInputEdit.setFocusableInTouchMode(true);
                    mInputEdit.requestFocus();
                    mInputEdit.setText("");
                    ClickUtils.hideSoftKeyboard(BBSDetailActivity.this, mInputEdit.getWindowToken());
                    String replyColon = "回复:" + config.nickname + ":";
                    mInputEdit.setHint(replyColon);
                    // 打开输入法
                    InputMethodManager imm = (InputMethodManager) mInputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    assert imm != null;
                    imm.showSoftInput(mInputEdit, 0);
                } else {
                    mInputEdit.setHint("说点什么吧~");
                }
            }
        });
        // A row tap in the hot list makes that comment bean the reply target, as in the main list.
        hotCommentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                BBSDetailCommentBean item = (BBSDetailCommentBean) parent.getItemAtPosition(position);
                if (item != null) {
                    replyTarget = item;
                    if (!TextUtils.isEmpty(item.detail)) {
                        replyContent = item.detail;
                    }
                    mInputEdit.setFocusable(true);
                    mInputEdit.setFocusableInTouchMode(true);
                    mInputEdit.requestFocus();
                    mInputEdit.setText("");
                    ClickUtils.hideSoftKeyboard(BBSDetailActivity.this, mInputEdit.getWindowToken());
                    String replyColon = "回复:" + item.nickname + ":";
                    mInputEdit.setHint(replyColon);
                    // 打开输入法
                    InputMethodManager imm = (InputMethodManager) mInputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    assert imm != null;
                    imm.showSoftInput(mInputEdit, 0);
                } else {
                    mInputEdit.setHint("说点什么吧~");
                }
            }
        });
    }

    /**
     * 加载评论数据
     */
    private void loadData() {
        // Both requests start independently; neither waits for the other or for the post detail.
        loadComments(true, 1);
        loadHotComments();
    }

    /**
     * 绑定BBS详情
     */
    private void bindBbsDetail(final BBSListBean bbs) {
        // A null bean leaves the header as it was.
        if (bbs != null) {
            if (!TextUtils.isEmpty(bbs.memberId)) {
                authorId = bbs.memberId;
            }
            // If commentNum is not a number, the label shows the raw text and commentCount keeps
            // its previous value, which is 0 unless set earlier.
            if (!TextUtils.isEmpty(bbs.commentNum)) {
                try {
                    commentCount = Integer.valueOf(bbs.commentNum);
                } catch (Exception e) {
                }
                mTvCommentNum.setText(bbs.commentNum);
            } else {
                mTvCommentNum.setText("0");
            }
            if (!TextUtils.isEmpty(bbs.praiseNum)) {
                try {
                    praiseCount = Integer.valueOf(bbs.praiseNum);
                } catch (Exception e) {
                }
                praiseNum.setText(bbs.praiseNum);
            } else {
                praiseNum.setText("0");
            }
            // A flag of "0" shows ic_support_done and any other value shows ic_support. A missing
            // flag shows ic_support_done and leaves praiseState empty.
            if (!TextUtils.isEmpty(bbs.isPraise)) {
                praiseState = bbs.isPraise;
                mHeart.setImageResource(bbs.isPraise.equals("0") ? R.drawable.ic_support_done : R.drawable.ic_support);
            } else {
                mHeart.setImageResource(R.drawable.ic_support_done);
            }
            // Loads the author's avatar, with icon_morentouxiang as the fallback image.
            ImageLoader.load(bbs.memberHeadImg, headerImage, R.drawable.icon_morentouxiang);
            userNameText.setText(bbs.nickname);
            // Without a creation time the label gets a single space instead of being left with
            // older text.
            if (!TextUtils.isEmpty(bbs.createTime)) {
                TimeUtils.setTimeText(bbs.createTime, announceTimeText, false);
            } else {
                announceTimeText.setText(" ");
            }
            // A flag of "0" shows add_recommend and any other value already_recommend. A missing
            // flag shows add_recommend and leaves followState empty, so follow taps do nothing.
            if (!TextUtils.isEmpty(bbs.isFollow)) {
                followState = bbs.isFollow;
                followIcon.setImageResource(bbs.isFollow.equals("0") ? R.drawable.add_recommend : R.drawable.already_recommend);
            } else {
                followIcon.setImageResource(R.drawable.add_recommend);
            }
            // The follow icon is hidden when the signed-in account wrote the post; if either id is
            // empty, its visibility is left unchanged.
            if (!TextUtils.isEmpty(UserSession.UserData.accountId) && !TextUtils.isEmpty(bbs.memberId)) {
                if (UserSession.UserData.accountId.equals(bbs.memberId)) {
                    followIcon.setVisibility(View.GONE);
                } else {
                    followIcon.setVisibility(View.VISIBLE);
                }
            }

            // The avatar opens the author's profile only for a logged-in user who is not the
            // author; otherwise the tap does nothing.
            headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!AppUtils.isLogin()) {
                    } else {
                        if (!TextUtils.isEmpty(bbs.memberId) && !bbs.memberId.equals(UserSession.UserData.accountId)) {
                            Intent intent = new Intent(BBSDetailActivity.this, OtherDetailActivity.class);
                            intent.putExtra("accountId", bbs.memberId);
                            startActivity(intent);
                        }
                    }
                }
            });
            followIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!AppUtils.isLogin()) {
                    } else {
                        // The tap acts only when isLogin already holds, and it still goes through
                        // checkLogin before followState picks between follow and unfollow.
                        AppUtils.checkLogin(BBSDetailActivity.this, new AppUtils.LoginCallback() {
                            @Override
                            public void onLoggedIn() {
                                if (!TextUtils.isEmpty(followState)) {
                                    if (followState.equals("0")) {
                                        followUser();
                                    } else {
                                        unfollowUser();
                                    }
                                }
                            }
                        });
                    }
                }
            });
            // Line spacing of 1.2 times the normal height for the post body.
            contentText.setLineSpacing(0, 1.2f);
            contentText.setGravity(Gravity.START);
            if (!TextUtils.isEmpty(bbs.content)) {
                // 绑定BBS内容
                contentText.setText(bbs.content);
                // The post text also becomes the share title and description.
                shareDesc = bbs.content;
            }
            // 绑定BBS图片包含在一个LinearLayout中
            picsLayout.setVisibility(View.VISIBLE);
            // Clearing first means a second bind, such as the fetch caused by the "bbsId" extra,
            // replaces the images instead of adding more.
            picsLayout.removeAllViews();
            if (!TextUtils.isEmpty(bbs.images)) {
                final String[] image_bank;
                // The images field is a comma-separated URL list. "a.jpg,b.jpg" yields two
                // ImageViews with indexes 0 and 1, and a single URL without a comma becomes a
                // one-element array.
                if (bbs.images.contains(",")) {
                    image_bank = bbs.images.split(",");
                } else {
                    image_bank = new String[]{bbs.images};
                }
                // This one list is captured by every image's click handler, so the full-screen
                // viewer always gets all URLs plus the tapped index.
                final ArrayList<String> list = new ArrayList<>();
                list.addAll(Arrays.asList(image_bank));
                for (int n = 0; n < image_bank.length; n++) {
                    ImageView imageView = new ImageView(this);
                    final int index = n;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            Intent intent = new Intent(view.getContext(), FullScreenDisplayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("image_urls", list);
                            bundle.putInt("position", index);
                            // The viewer also receives the tapped view's on-screen position and
                            // size.
                            int[] locations = new int[2];
                            view.getLocationOnScreen(locations);
                            intent.putExtra("locationX", locations[0]);
                            intent.putExtra("locationY", locations[1]);
                            intent.putExtra("width", view.getWidth());
                            intent.putExtra("height", view.getHeight());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    });
                    LayoutParams params = new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // A placeholder is shown until Glide delivers the bitmap.
                    imageView.setImageResource(R.drawable.default_img);
                    params.topMargin = ClickUtils.dip2px(this, 4);
                    // No params are passed here, so picsLayout gives the child its own generated
                    // LinearLayout.LayoutParams. The cast in onResourceReady depends on that, since
                    // the params object built above is never attached.
                    picsLayout.addView(imageView);
                    // Display width is the screen width minus 24dp, computed again for each image.
                    final int finalWidth = ClickUtils.getScreenWidth(this) - ClickUtils.dip2px(this, 24);
                    Glide.with(this)
                            .load(image_bank[n])
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    int bw = bitmap.getWidth();
                                    int bh = bitmap.getHeight();
                                    // The height keeps the bitmap's aspect ratio at the display
                                    // width; the float cast keeps the division from truncating
                                    // early. With finalWidth 1000 and a 500x300 bitmap, the height
                                    // is 300*1000/500 = 600.
                                    int height = (int) ((float) bh * finalWidth / bw);
                                    LayoutParams params = (LayoutParams) imageView
                                            .getLayoutParams();
                                    params.width = finalWidth;
                                    params.height = height;
                                    params.topMargin = ClickUtils.dip2px(BBSDetailActivity.this, 4);
                                    imageView.setImageBitmap(bitmap);
                                    // requestLayout applies the new width and height that were
                                    // written into the existing params.
                                    imageView.requestLayout();
                                }
                            });
                }
            }
        }
    }

    /**
     * 加载BBS评论
     */
    private void loadComments(final boolean refresh, int page) {
        Map<String, String> params = new HashMap<>();
        try {
            // Asks for one page of 10 comments, with the page number sent as "row".
            params.put("bbsId", bbsId);
            params.put("row", String.valueOf(page));
            params.put("pageSize", "10");
            RetrofitManager.getInstance().createApi().getBbsComments(params)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<List<BBSDetailCommentBean>>() {
                        @Override
                        public void onSuccess(List<BBSDetailCommentBean> data) {
                            // A refresh that returns data resets pageIndex to 1 and replaces the
                            // list, while a load-more appends. Either way the placeholder is
                            // hidden and the adapter receives the whole list.
                            if (data != null && data.size() > 0) {
                                if (refresh) {
                                    pageIndex = 1;
                                    commentList.clear();
                                    commentList.addAll(data);
                                } else {
                                    commentList.addAll(data);
                                }
                                emptyImage.setVisibility(View.GONE);
                                emptyText.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.GONE);
                                mainAdapter.setData(commentList);

                            } else {
                                // An empty result shows the placeholder only when the adapter
                                // holds nothing, so an empty later page keeps the loaded comments
                                // on screen.
                                if (mainAdapter != null && mainAdapter.getCount() == 0) {
                                    emptyImage.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            // A failed load-more steps the page back, so the next one asks for it again.
                            if (!refresh) {
                                pageIndex--;
                            }
                            // After a failure the placeholder appears only when no comments are
                            // loaded.
                            if (mainAdapter != null && mainAdapter.getCount() == 0) {
                                emptyImage.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载Hot评论
     */
    private void loadHotComments() {
        // Hot comments are requested by post id alone, with no paging.
        RetrofitManager.getInstance().createApi().getHotComments(bbsId).compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<List<BBSDetailCommentBean>>() {
                    @Override
                    public void onSuccess(List<BBSDetailCommentBean> data) {
                        if (data != null && data.size() > 0) {
                            // Clearing before adding makes a refresh replace the hot list instead
                            // of growing it.
                            commentAdapter.clear();
                            commentAdapter.addData(data);
                            hotRootLayout.setVisibility(View.VISIBLE);
                            hotLabel.setVisibility(View.VISIBLE);
                            hotCommentList.setVisibility(View.VISIBLE);
                            // The height fix runs after the adapter holds the new rows, since it
                            // depends on them.
                            ContentTextUtils.fixListHeight(hotCommentList);
                        } else {
                            // With no data, and also on failure, the whole hot section is hidden.
                            hotRootLayout.setVisibility(View.GONE);
                            hotLabel.setVisibility(View.GONE);
                            hotCommentList.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        hotRootLayout.setVisibility(View.GONE);
                        hotLabel.setVisibility(View.GONE);
                        hotCommentList.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 发布BBS评论
     */
    private void publishComment() {
        // The body carries the post id, the signed-in account and the trimmed input; the JSON
        // string is encrypted before it is sent.
        JSONObject obj = new JSONObject();
        try {
            obj.put("bbsId", bbsId);
            obj.put("memberId", UserSession.UserData.accountId);
            obj.put("detail", mInputEdit.getText().toString().trim());
            RetrofitManager.getInstance().createApi().addBbsComment(RequestEncrypter.encrypt(obj.toString()))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean data) {
                            ToastUtil.show("回复成功!");
                            // Restores the publish button that onViewClicked put into its busy
                            // state.
                            mPublishBtn.setText("发表");
                            mPublishBtn.setClickable(true);
                            mPublishBtn.setBackgroundResource(R.drawable.shape_solid_ff7900_3dp);
                            mInputEdit.setText("");
                            // The count is raised locally, so a post that showed 5 comments now
                            // shows 6 without a reload.
                            commentCount++;
                            // 广播评论事件
                            Bundle bundle = new Bundle();
                            bundle.putString("bbs_praise_id", bbsId);
                            EventSender.send(17, bundle);
                            mTvCommentNum.setText(String.valueOf(commentCount));
                            // The returned comment is filled with the current user's nickname and
                            // avatar, its replies are set to null, and it is inserted at the top.
                            // It appears at once, and the placeholder is hidden.
                            if (commentList != null && data != null) {
                                data.nickname = UserSession.UserData.nickname;
                                data.memberHeadImg = UserSession.UserData.headIcon;
                                data.replyRsultVos = null;
                                commentList.add(0, data);
                                mainAdapter.setData(commentList);
                                emptyImage.setVisibility(View.GONE);
                                emptyText.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            // On failure the server message is shown and the button re-enabled;
                            // the input text is kept so the user can send again.
                            ToastUtil.show(errorMessage);
                            mPublishBtn.setText("发表");
                            mPublishBtn.setClickable(true);
                            mPublishBtn.setBackgroundResource(R.drawable.shape_solid_ff7900_3dp);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 回复BBS评论
     */
    private void replyComment() {
        // A reply needs a target with both an id and a member id; otherwise no request is sent.
        if (replyTarget == null || TextUtils.isEmpty(replyTarget.id) || TextUtils.isEmpty(replyTarget.memberId)) {
        } else {
            JSONObject obj = new JSONObject();
            try {
                // The reply body carries the replied-to text, the post, the signed-in account, the
                // target comment, the trimmed new text and the replied-to member.
                obj.put("replyContent", replyContent);
                obj.put("bbsId", bbsId);
                obj.put("memberId", UserSession.UserData.accountId);
                obj.put("commentId", replyTarget.id);
                obj.put("content", mInputEdit.getText().toString().trim());
                obj.put("replyMemberId", replyTarget.memberId);
                RetrofitManager.getInstance().createApi().addBbsCommentReply(RequestEncrypter.encrypt(obj.toString()))
                        .compose(RxSchedulers.applySchedulers()).subscribe(new HttpCallback<BBSDetailCommentBean>() {
                    @Override
                    public void onSuccess(BBSDetailCommentBean data) {
                        ToastUtil.show("回复成功!");
                        mPublishBtn.setText("发表");
                        mPublishBtn.setClickable(true);
                        mPublishBtn.setBackgroundResource(R.drawable.shape_solid_ff7900_3dp);
                        ClickUtils.hideSoftKeyboard(BBSDetailActivity.this);
                        mInputEdit.setText("");
                        mInputEdit.setHint("说点什么吧");
                        if (replyTarget != null && data != null) {
                            // A local reply record is built from the response's content and
                            // replied-to member, with the current user as its author.
                            BBSDetailCommentBean.ReplyRsultVosBean replyInfo = new BBSDetailCommentBean.ReplyRsultVosBean();
                            if (!TextUtils.isEmpty(data.content)) {
                                replyInfo.replyContent = data.content;
                            }
                            replyInfo.replynickname = UserSession.UserData.nickname;
                            replyInfo.replymemberId = UserSession.UserData.accountId;
                            // 被回复人ID
                            if (!TextUtils.isEmpty(data.replyMemberId)) {
                                replyInfo.replyToMemberId = data.replyMemberId;
                            }
                            // 被回复人昵称
                            if (!TextUtils.isEmpty(data.replyMemberNikeName)) {
                                replyInfo.replyToNickname = data.replyMemberNikeName;
                            }
                            // The record is appended and pushed to the adapter only when the
                            // target bean already has a reply list, as beans picked by a row tap
                            // do; beans built from a CommentConfig are new objects.
                            if (replyTarget.replyRsultVos != null) {
                                replyTarget.replyRsultVos.add(replyInfo);
                                mainAdapter.updateComment(replyTarget);
                            }
                            // The first page is reloaded after any successful reply, which
                            // replaces the list and resets pageIndex when data returns.
                            loadComments(true, 1);
                            emptyImage.setVisibility(View.GONE);
                            emptyText.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.GONE);
                            // Clearing the target and text makes the next publish a new top-level
                            // comment.
                            replyTarget = null;
                            replyContent = "";
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        ToastUtil.show(errorMessage);
                        mPublishBtn.setText("发表");
                        mPublishBtn.setClickable(true);
                        mPublishBtn.setBackgroundResource(R.drawable.shape_solid_ff7900_3dp);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关注用户
     */
    private void followUser() {
        JSONObject obj = new JSONObject();
        try {
            // mbId is the signed-in account and passiveMbId is the post author.
            obj.put("mbId", UserSession.UserData.accountId);
            obj.put("passiveMbId", authorId);
            RetrofitManager.getInstance().createApi().addFollow(RequestEncrypter.encrypt(obj.toString()))
                    .compose(RxSchedulers.applySchedulers()).subscribe(new HttpCallback<BBSDetailCommentBean>() {
                @Override
                public void onSuccess(BBSDetailCommentBean data) {
                    ToastUtil.show("关注成功");
                    // On success followState becomes "1", the new state and author id are sent
                    // with event 16, and the icon switches to already_recommend. Failure leaves
                    // everything as it was.
                    followState = "1";
                    // 广播关注状态
                    Bundle bundle = new Bundle();
                    bundle.putString("bbs_follow_state", followState);
                    bundle.putString("bbs_follow_user_id", authorId);
                    EventSender.send(16, bundle);
                    followIcon.setImageResource(R.drawable.already_recommend);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消关注用户
     */
    private void unfollowUser() {
        JSONObject obj = new JSONObject();
        try {
            // Same body as followUser, sent to the cancel endpoint.
            obj.put("mbId", UserSession.UserData.accountId);
            obj.put("passiveMbId", authorId);
            RetrofitManager.getInstance().createApi().cancelFollow(RequestEncrypter.encrypt(obj.toString())).compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean data) {
                            ToastUtil.show("取消关注");
                            // On success followState becomes "0", the change is sent with event 16
                            // as when following, and the icon returns to add_recommend.
                            followState = "0";
                            // 广播关注状态
                            Bundle bundle = new Bundle();
                            bundle.putString("bbs_follow_state", followState);
                            bundle.putString("bbs_follow_user_id", authorId);
                            EventSender.send(16, bundle);
                            followIcon.setImageResource(R.drawable.add_recommend);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 赞BBS
     */
    private void praiseBbs() {
        JSONObject obj = new JSONObject();
        try {
            // The body identifies the post and the signed-in account.
            obj.put("bbsId", bbsId);
            obj.put("memberId", UserSession.UserData.accountId);
            RetrofitManager.getInstance().createApi().praiseBbs(RequestEncrypter.encrypt(obj.toString())).compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean data) {
                            // On success praiseState becomes "1" and the state and post id are
                            // sent with event 9; failure changes nothing.
                            praiseState = "1";
                            // 广播点赞状态
                            Bundle bundle = new Bundle();
                            bundle.putString("bbs_praise_state", praiseState);
                            bundle.putString("bbs_praise_id", bbsId);
                            EventSender.send(9, bundle);
                            try {
                                // The label shows count plus one before the field is raised, so 12
                                // becomes 13 in both places.
                                praiseNum.setText(String.valueOf(praiseCount + 1));
                                praiseCount++;
                            } catch (Exception exception) {
                            }
                            mHeart.setImageResource(R.drawable.ic_support);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消赞BBS
     */
    private void cancelPraiseBbs() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("bbsId", bbsId);
            obj.put("memberId", UserSession.UserData.accountId);
            RetrofitManager.getInstance().createApi().cancelPraiseBbs(RequestEncrypter.encrypt(obj.toString())).compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean data) {
                            // On success praiseState becomes "0" and the change is sent with event
                            // 9 as when praising.
                            praiseState = "0";
                            // 广播点赞状态
                            Bundle bundle = new Bundle();
                            bundle.putString("bbs_praise_state", praiseState);
                            bundle.putString("bbs_praise_id", bbsId);
                            EventSender.send(9, bundle);
                            try {
                                // The mirror of praiseBbs: 13 becomes 12 in the label and in
                                // praiseCount.
                                praiseNum.setText(String.valueOf(praiseCount - 1));
                                praiseCount--;
                            } catch (Exception exception) {
                            }
                            mHeart.setImageResource(R.drawable.ic_support_done);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 赞评论
     */
    private void praiseComment(final String commentId, String bbsId) {
        JSONObject obj = new JSONObject();
        try {
            // The comment id and its post id come from the tapped comment rather than from this
            // screen's bbsId.
            obj.put("commentId", commentId);
            obj.put("bbsId", bbsId);
            RetrofitManager.getInstance().createApi().praiseBbsComment(RequestEncrypter.encrypt(obj.toString())).compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean data) {
                            // Both adapters are told the comment is now praised, so it agrees in
                            // the hot and main lists; failure leaves both unchanged.
                            mainAdapter.updatePraise(commentId, "1");
                            commentAdapter.updatePraise(commentId, "1");
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消赞评论
     */
    private void cancelCommentPraise(final String commentId, String bbsId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("commentId", commentId);
            obj.put("bbsId", bbsId);
            RetrofitManager.getInstance().createApi().cancelPraiseBbsComment(RequestEncrypter.encrypt(obj.toString())).compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean data) {
                            // Both adapters mark the comment as not praised.
                            mainAdapter.updatePraise(commentId, "0");
                            commentAdapter.updatePraise(commentId, "0");
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载BBS详情
     */
    private void loadBbsDetail() {
        // With an empty id no request is made and the header stays as it is.
        if (!TextUtils.isEmpty(bbsId)) {
            Map<String, String> params = new HashMap<>();
            try {
                params.put("id", bbsId);
                RetrofitManager.getInstance().createApi().getBbsDetail(params).compose(RxSchedulers.applySchedulers())
                        .subscribe(new HttpCallback<BBSListBean>() {
                            @Override
                            public void onSuccess(BBSListBean data) {
                                if (data != null) {
                                    if (!TextUtils.isEmpty(data.h5link)) {
                                        // The share link is updated before binding, so the share
                                        // action uses the fetched link.
                                        shareUrl = data.h5link;
                                    }
                                    bindBbsDetail(data);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @OnClick({R.id.btn_publish, R.id.iv_heart})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_publish:
                // When isFastClick(1000) reports a repeat tap, the click is dropped.
                if (ClickUtils.isFastClick(1000)) {
                } else {
                    AppUtils.checkLogin(this, new AppUtils.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            // Input that is empty after trimming gets a toast and sends nothing.
                            if (!TextUtils.isEmpty(mInputEdit.getText().toString().trim())) {
                                // A pending replyTarget sends a reply; otherwise a new top-level
                                // comment is posted.
                                if (replyTarget != null) {
                                    replyComment();
                                } else {
                                    publishComment();
                                }
                                // The button is disabled and greyed right after the request is
                                // issued; the success and failure callbacks restore it.
                                mPublishBtn.setText("发表中");
                                mPublishBtn.setClickable(false);
                                mPublishBtn.setBackgroundResource(R.drawable.shape_solid_9b9b9b_3dp);
                                UmengUtils.onEvent(BBSDetailActivity.this, UmengEnum.BBS_DETAIL_COMMENT_NUM, "");
                            } else {
                                ToastUtil.show("请填写评论内容");
                            }
                        }
                    });
                }
                break;
            case R.id.iv_heart:
                // Praise toggles only when praiseState is known; an empty state ignores the tap.
                // A second tap within the double-tap window is dropped.
                if (AppUtils.isLogin() && !ClickUtils.isFastClick()) {
                    AppUtils.checkLogin(BBSDetailActivity.this, new AppUtils.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            if (!TextUtils.isEmpty(praiseState)) {
                                // The Umeng praise event is logged only when praising, not when
                                // cancelling.
                                if ("0".equals(praiseState)) {
                                    praiseBbs();
                                    UmengUtils.onEvent(BBSDetailActivity.this, UmengEnum.BBS_DETAIL_PRAISE_NUM, "");
                                } else {
                                    cancelPraiseBbs();
                                }
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the Umeng page session, which the MobclickAgent.onPause call in onPause closes.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
