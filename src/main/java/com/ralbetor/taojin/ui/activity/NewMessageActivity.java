/*
 * Shows three lists of the member's forum messages in one RecyclerView, chosen by radio tabs:
 * messages received, the member's own comments and the member's own replies. Each tab change
 * clears and attaches the matching adapter, then requests page 1 of that list with the same
 * encrypted body. Rows lead to the post through openPost. On the received list, a reply action
 * opens a dialog whose text is posted as a comment reply.
 */
package com.ralbetor.taojin.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.BaseHeaderFooterAdapter;
import com.ralbetor.taojin.adapter.MessageCommentAdapter;
import com.ralbetor.taojin.adapter.MyCommentAdapter;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.BBSDetailCommentBean;
import com.ralbetor.taojin.entity.CommentReplyConfig;
import com.ralbetor.taojin.entity.NewMessageBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;

import java.util.List;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's forum messages in three lists: what others did on their posts and comments (read
 * once shown), their own comments and their own replies. A row opens the post; a received
 * comment can be answered here.
 */
public class NewMessageActivity extends BaseActivity {
    /**
     * One view serves all tabs; loadMessages swaps its adapter.
     */
    private RecyclerView recyclerView;
    private TextView emptyText;
    private MessageCommentAdapter messageAdapter;
    /**
     * Shared by the my-comments and my-replies tabs, so switching between them reuses and clears
     * the same adapter.
     */
    private MyCommentAdapter myCommentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyText = (TextView) findViewById(R.id.tv_empty);
        // Only the received list offers a reply action; both adapters open the post on a row tap.
        messageAdapter = new MessageCommentAdapter(this);
        messageAdapter.setOnMessageClickListener(new MessageCommentAdapter.OnMessageClickListener() {
            @Override
            public void onMessageClick(NewMessageBean messageInfo) {
                openPost(messageInfo);
            }
        });
        messageAdapter.setOnReplyClickListener(new MessageCommentAdapter.OnReplyClickListener() {
            @Override
            public void onReplyClick(CommentReplyConfig replyConfig) {
                showReply(replyConfig);
            }
        });
        myCommentAdapter = new MyCommentAdapter(this);
        myCommentAdapter.setOnMyCommentClickListener(new MyCommentAdapter.OnMyCommentClickListener() {
            @Override
            public void onMyCommentClick(NewMessageBean messageInfo) {
                openPost(messageInfo);
            }
        });
        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_tab);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                loadMessages(checkedId);
            }
        });
        // The listener is attached before this call, so the check reaches loadMessages when it
        // changes the selection.
        tabs.check(R.id.rb_received);
    }

    /**
     * Each call asks for page 1 with 20 rows, so older messages beyond that never show.
     */
    private void loadMessages(int tab) {
        JSONObject json = new JSONObject();
        try {
            json.put("memberId", UserSession.UserData.accountId);
            json.put("page", 1);
            json.put("pageSize", 20);
            // All three endpoints take the same encrypted body of member id, page and page size.
            String data = RequestEncrypter.encrypt(json.toString());
            Observable<List<NewMessageBean>> request;
            final BaseHeaderFooterAdapter<NewMessageBean> adapter;
            if (tab == R.id.rb_received) {
                request = RetrofitManager.getInstance().createApi().getNewsMessages(data);
                adapter = messageAdapter;
            } else if (tab == R.id.rb_my_comment) {
                request = RetrofitManager.getInstance().createApi().getMyComments(data);
                adapter = myCommentAdapter;
            } else {
                request = RetrofitManager.getInstance().createApi().getMyCommentReplies(data);
                adapter = myCommentAdapter;
            }
            // Emptying the adapter before attaching it keeps the previous tab's rows from showing
            // while the request runs.
            adapter.replaceItems(null);
            recyclerView.setAdapter(adapter);
            request.compose(RxSchedulers.<List<NewMessageBean>>applySchedulers())
                    .subscribe(new HttpCallback<List<NewMessageBean>>() {
                        @Override
                        public void onSuccess(List<NewMessageBean> list) {
                            adapter.replaceItems(list);
                            // The empty label is updated only on success, from the size of the
                            // list just received.
                            emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            ToastUtil.show(msg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openPost(NewMessageBean messageInfo) {
        // A null or empty bbsId makes the tap do nothing.
        if (!TextUtils.isEmpty(messageInfo.bbsId)) {
            Intent intent = new Intent(this, BBSDetailActivity.class);
            intent.putExtra("bbs_message_id", messageInfo.bbsId);
            startActivity(intent);
        }
    }

    /**
     * Answers the member who commented or replied, under the same comment of the post.
     */
    private void showReply(final CommentReplyConfig config) {
        // The input box is built in code and serves as the whole dialog body.
        final EditText edit = new EditText(this);
        edit.setHint("回复:" + config.nickname + ":");
        new AlertDialog.Builder(this).setView(edit).setNegativeButton("取消", null)
                .setPositiveButton("发表", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = edit.getText().toString().trim();
                        // The dialog closes on the publish button even when the text is empty, so
                        // after the prompt the member must open it again.
                        if (TextUtils.isEmpty(text)) {
                            ToastUtil.show("请填写评论内容");
                        } else {
                            reply(config, text);
                        }
                    }
                }).show();
    }

    private void reply(CommentReplyConfig config, String text) {
        JSONObject json = new JSONObject();
        try {
            // replyContent, bbsId and commentId come from the row's config; replyMemberId is the
            // member being answered, and memberId is the current session's account.
            json.put("replyContent", config.replyContent);
            json.put("bbsId", config.bbsId);
            json.put("memberId", UserSession.UserData.accountId);
            json.put("commentId", config.commentId);
            // content is the trimmed text from the dialog.
            json.put("content", text);
            json.put("replyMemberId", config.memberId);
            RetrofitManager.getInstance().createApi().addBbsCommentReply(RequestEncrypter.encrypt(json.toString()))
                    .compose(RxSchedulers.<BBSDetailCommentBean>applySchedulers())
                    .subscribe(new HttpCallback<BBSDetailCommentBean>() {
                        @Override
                        public void onSuccess(BBSDetailCommentBean data) {
                            // Success only shows a toast; the received list is not reloaded.
                            ToastUtil.show("回复成功!");
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // On failure the typed text is gone along with the dialog, and only
                            // the server message is shown.
                            ToastUtil.show(msg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
