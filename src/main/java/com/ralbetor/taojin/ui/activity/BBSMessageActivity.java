/*
 * Shows the first page of new forum messages in a list and opens the related post when a row is
 * tapped. The adapter is attached empty and filled once the encrypted page request answers;
 * nothing more is loaded after that.
 */
package com.ralbetor.taojin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.MessageCommentAdapter;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.NewMessageBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;

import java.util.List;

/**
 * 消息: the comments and replies others left on the member's posts and comments (reading them
 * clears the unread badge of the home page). A row opens its post.
 */
public class BBSMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_message);
        RecyclerView recyclerView = findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final MessageCommentAdapter adapter = new MessageCommentAdapter(this);
        adapter.setOnMessageClickListener(new MessageCommentAdapter.OnMessageClickListener() {
            @Override
            public void onMessageClick(NewMessageBean messageInfo) {
                // The post id travels to BBSDetailActivity under the extra key bbs_message_id, the
                // same key NewMessageActivity uses.
                Intent intent = new Intent(BBSMessageActivity.this, BBSDetailActivity.class);
                intent.putExtra("bbs_message_id", messageInfo.bbsId);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // Only page 1 with 20 rows is ever requested, so messages beyond the twentieth do not
        // appear.
        JSONObject object = new JSONObject();
        object.put("page", 1);
        object.put("pageSize", 20);
        // The request body is the JSON text run through RequestEncrypter; the reply replaces the
        // whole adapter content rather than appending to it.
        RetrofitManager.getInstance().createApi().getNewsMessages(RequestEncrypter.encrypt(object.toJSONString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<List<NewMessageBean>>() {
                    @Override
                    public void onSuccess(List<NewMessageBean> list) {
                        adapter.replaceItems(list);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // On failure the server message is toasted and the list stays empty.
                        ToastUtil.show(message);
                    }
                });
    }
}
