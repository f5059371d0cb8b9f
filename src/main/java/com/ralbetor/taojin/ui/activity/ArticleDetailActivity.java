/*
 * Builds a comment list whose header holds the article's title, time and a WebView for its body,
 * and fills them with two requests made at the end of onCreate. Comments load ten per page: the
 * adapter reports when the list nears its end, and the next page is fetched unless a request is
 * running or the last page came back short. Tapping a comment, or the adapter's reply callback,
 * points the input box at that comment. Publishing sends an encrypted JSON body and then reloads
 * page 1.
 */
package com.ralbetor.taojin.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.CommentListAdapter;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.ArticleDetailBean;
import com.ralbetor.taojin.entity.BBSArticleListBean;
import com.ralbetor.taojin.entity.CommentConfig;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.ImageJsInterface;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An article (extra "bbs_item", a BBSArticleListBean): its detail from getArticleDetail, its
 * comments page by page, and a box to comment on it or to reply to a comment.
 */
public class ArticleDetailActivity extends BaseActivity {
    private TextView titleText;
    private TextView timeText;
    private WebView webView;
    private EditText inputEdit;
    private CommentListAdapter adapter;
    /**
     * Stays empty when the extra or its id is missing. Both loaders then return without a request,
     * so the screen stays blank.
     */
    private String articleId = "";
    /**
     * The last page that loaded; the next request asks for page + 1.
     */
    private int page = 1;
    /**
     * Set while a page request runs, so repeated near-end callbacks can't ask for the same page
     * twice.
     */
    private boolean loading;
    /**
     * True once a page came back with fewer than 10 comments. Publishing clears it, because page 1
     * is loaded again.
     */
    private boolean noMoreData;
    /**
     * The comment being answered; null for a new comment on the article.
     */
    private CommentConfig replyConfig;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        BBSArticleListBean article = (BBSArticleListBean) getIntent().getSerializableExtra("bbs_item");
        if (article != null && article.id != null) {
            articleId = article.id;
        }
        ListView listView = (ListView) findViewById(R.id.list_view);
        inputEdit = (EditText) findViewById(R.id.edt_comment);
        View header = LayoutInflater.from(this).inflate(R.layout.article_detail_header, null);
        titleText = (TextView) header.findViewById(R.id.tv_title);
        timeText = (TextView) header.findViewById(R.id.tv_time);
        webView = (WebView) header.findViewById(R.id.web_view);
        // JavaScript must be on for the script injected in onPageFinished to run. The interface
        // name "imagelistener" must match the name that script calls.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ImageJsInterface(this), "imagelistener");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hands every picture to ImageJsInterface, which opens them full screen on a tap.
                view.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
                        + "for(var i=0;i<imgs.length;i++){window.imagelistener.readImageUrl(imgs[i].src);"
                        + "imgs[i].onclick=function(){window.imagelistener.openImage(this.src);}}})()");
            }
        });
        // The header is added before setAdapter, which older platform versions require. It also
        // shifts every list position by one.
        listView.addHeaderView(header);
        adapter = new CommentListAdapter(listView, new CommentListAdapter.OnNearEndListener() {
            @Override
            public void onNearEnd(Integer position) {
                if (!loading && !noMoreData) {
                    loadComments(page + 1);
                }
            }
        });
        adapter.setReplyListener(new CommentListAdapter.ReplyListener() {
            @Override
            public void onReply(CommentConfig config, ArticleDetailBean comment) {
                setReplyTarget(config);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For the header row this returns null, since the header was added without data.
                // So tapping the article itself does nothing.
                ArticleDetailBean comment = (ArticleDetailBean) parent.getItemAtPosition(position);
                if (comment != null) {
                    // Builds the reply target from the tapped comment's id, author, nickname and
                    // text.
                    CommentConfig config = new CommentConfig();
                    config.commentId = comment.id;
                    config.replyMemberId = comment.memberId;
                    config.nickname = comment.memberNickName;
                    config.replyContent = comment.detail;
                    setReplyTarget(config);
                }
            }
        });
        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last one are ignored.
                if (ClickUtils.isFastClick(1000)) {
                    return;
                }
                AppUtils.checkLogin(ArticleDetailActivity.this, new AppUtils.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        // Runs only from the login callback. Blank or whitespace-only text shows a
                        // toast and sends nothing.
                        if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                            ToastUtil.show("请填写评论内容");
                        } else {
                            publishComment();
                        }
                    }
                });
            }
        });
        loadDetail();
        loadComments(1);
    }

    /**
     * The target stays set until a publish succeeds or another comment is picked. Switching
     * targets also drops any text typed so far.
     */
    private void setReplyTarget(CommentConfig config) {
        replyConfig = config;
        inputEdit.setText("");
        inputEdit.setHint("回复:" + config.nickname + ":");
        inputEdit.requestFocus();
    }

    private void loadDetail() {
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", articleId);
        RetrofitManager.getInstance().createApi().getArticleDetail(map)
                .compose(RxSchedulers.<BBSArticleListBean>applySchedulers())
                .subscribe(new HttpCallback<BBSArticleListBean>() {
                    @Override
                    public void onSuccess(BBSArticleListBean article) {
                        titleText.setText(article.title);
                        timeText.setText(article.createTime);
                        // Inline HTML wins over the link, and h5link then serves as the base URL
                        // so relative image and link paths resolve against it. With neither set,
                        // the WebView stays empty.
                        if (!TextUtils.isEmpty(article.content)) {
                            webView.loadDataWithBaseURL(article.h5link, article.content, "text/html", "utf-8", null);
                        } else if (!TextUtils.isEmpty(article.h5link)) {
                            webView.loadUrl(article.h5link);
                        }
                    }
                });
    }

    /**
     * row is the page number, starting at 1. pageSize is fixed at 10, and the noMoreData check
     * relies on that size.
     */
    private void loadComments(final int row) {
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        loading = true;
        Map<String, String> map = new HashMap<>();
        map.put("articleId", articleId);
        map.put("row", String.valueOf(row));
        map.put("pageSize", "10");
        RetrofitManager.getInstance().createApi().getArticleComments(map)
                .compose(RxSchedulers.<List<ArticleDetailBean>>applySchedulers())
                .subscribe(new HttpCallback<List<ArticleDetailBean>>() {
                    @Override
                    public void onSuccess(List<ArticleDetailBean> list) {
                        loading = false;
                        // page moves only on success. After a failed request for page 3, the next
                        // near-end callback asks for page 3 again.
                        page = row;
                        // For example, 10 comments back leaves paging open, while 7 back stops it
                        // until page 1 is reloaded.
                        noMoreData = list.size() < 10;
                        // Page 1 replaces the list, which is how a reload after publishing drops
                        // the old rows.
                        if (row == 1) {
                            adapter.clear();
                        }
                        adapter.addData(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Only the in-flight guard is reset; the list and page stay as they were.
                        loading = false;
                    }
                });
    }

    /**
     * Sends a comment on the article, or a reply when a comment was picked; then shows page 1
     * again.
     */
    private void publishComment() {
        JSONObject json = new JSONObject();
        try {
            json.put("articleId", articleId);
            json.put("memberId", UserSession.UserData.accountId);
            String text = inputEdit.getText().toString().trim();
            // A picked comment makes this a reply: the text goes under "content" along with the
            // target's id, author and text. A new comment sends the text as "detail" instead.
            if (replyConfig != null) {
                json.put("commentId", replyConfig.commentId);
                json.put("content", text);
                json.put("replyMemberId", replyConfig.replyMemberId);
                json.put("replyContent", replyConfig.replyContent);
            } else {
                json.put("detail", text);
            }
            // The whole JSON is encrypted into one string, and that string is the only argument
            // for either endpoint.
            String data = RequestEncrypter.encrypt(json.toString());
            (replyConfig != null ? RetrofitManager.getInstance().createApi().addArticleCommentReply(data)
                    : RetrofitManager.getInstance().createApi().addArticleComment(data))
                    .compose(RxSchedulers.<ArticleDetailBean>applySchedulers())
                    .subscribe(new HttpCallback<ArticleDetailBean>() {
                        @Override
                        public void onSuccess(ArticleDetailBean comment) {
                            ToastUtil.show("回复成功!");
                            // Success drops the reply target and resets the box, so the next
                            // publish is a new comment on the article.
                            replyConfig = null;
                            inputEdit.setText("");
                            inputEdit.setHint("说点什么吧~");
                            // Paging is reopened before page 1 reloads, since an earlier short
                            // page may have closed it.
                            noMoreData = false;
                            loadComments(1);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // Shows the server's message for an ApiException, or HttpCallback's
                            // generic text for any other error. The typed text is kept so the user
                            // can try again.
                            ToastUtil.show(msg);
                        }
                    });
        } catch (JSONException e) {
            // Reached only if building the JSON fails; nothing is sent and the box keeps its text.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, so its resources are released together
        // with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
