/*
 * Binds incoming comment and reply notifications to item_message_comment rows. Each row shows the
 * sender's avatar and name, the time, the sender's message, the user's original content and a line
 * that describes the event, chosen from msgType and contentType. A row tap hands the
 * NewMessageBean to OnMessageClickListener. The reply button packs the notification's ids, message
 * text, sender and the row's adapter position into a CommentReplyConfig for OnReplyClickListener.
 */
package com.ralbetor.taojin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.entity.CommentReplyConfig;
import com.ralbetor.taojin.entity.NewMessageBean;
import com.ralbetor.taojin.util.TimeUtils;
import com.ralbetor.taojin.util.tools.ImageLoader;

public class MessageCommentAdapter extends BaseHeaderFooterAdapter<NewMessageBean> {

    /**
     * Both listeners are optional; each tap checks for null before calling.
     */
    private OnMessageClickListener listener;
    private OnReplyClickListener replyListener;
    public interface OnMessageClickListener{
        void onMessageClick(NewMessageBean messageInfo);
    }
    public void setOnMessageClickListener(OnMessageClickListener listener){
        this.listener = listener;
    }

    public interface OnReplyClickListener{
        void onReplyClick(CommentReplyConfig replyConfig);
    }
    public void setOnReplyClickListener(OnReplyClickListener replyListener){
        this.replyListener = replyListener;
    }

    public MessageCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(BaseViewHolder2 viewHolder, final int position,final NewMessageBean messageInfo) {
            // All binding sits inside the null check, so a null item leaves the recycled row
            // unchanged.
            if(messageInfo!=null){
                CircleImageView img_icon = viewHolder.getView(R.id.img_icon);
                TextView tv_nickname = viewHolder.getView(R.id.tv_nickname);
                TextView tv_date = viewHolder.getView(R.id.tv_date);
                TextView tv_describe = viewHolder.getView(R.id.tv_describe);
                TextView tv_reply = viewHolder.getView(R.id.tv_reply);
                TextView tv_comment = viewHolder.getView(R.id.tv_comment);
                TextView tv_content = viewHolder.getView(R.id.tv_content);
                // Empty fields get blank text so a recycled row never keeps the previous
                // notification's values.
                if(!TextUtils.isEmpty(messageInfo.sendMemberNickName)){
                    tv_nickname.setText(messageInfo.sendMemberNickName);
                }else{
                    tv_nickname.setText(" ");
                }
                ImageLoader.load(messageInfo.sendMemberHeadImg,img_icon,R.drawable.icon_morentouxiang);
                if(!TextUtils.isEmpty(messageInfo.createTime)){
                    TimeUtils.setTimeText(messageInfo.createTime,tv_date,false);
                }else{
                    tv_date.setText(" ");
                }
                // receiveMsg, the sender's message, goes into tv_comment; the same field later
                // becomes replyContent in the reply config.
                if(!TextUtils.isEmpty(messageInfo.receiveMsg)){
                    tv_comment.setText(messageInfo.receiveMsg);
                }else{
                    tv_comment.setText(" ");
                }
                if(!TextUtils.isEmpty(messageInfo.content)){
                    tv_content.setText(messageInfo.content);
                }else{
                    tv_content.setText(" ");
                }
                if(!TextUtils.isEmpty(messageInfo.msgType)){
                    // msgType "1" is a comment on the user's content, worded by contentType ("1"
                    // is a post, "2" is an article). msgType "2" is a reply to the user's comment.
                    // Other values show no wording.
                    tv_describe.setText("  ");
                    switch (messageInfo.msgType){
                        case "1": {//对你发的信息评论了
                            // With msgType "1" and a contentType that is empty or neither "1" nor
                            // "2", the blank set above stays.
                            if (!TextUtils.isEmpty(messageInfo.contentType)) {
                                if ("1".equals(messageInfo.contentType)) {
                                    tv_describe.setText("评论了您的帖子");
                                }
                                if ("2".equals(messageInfo.contentType)) {
                                    tv_describe.setText("评论了您的文章");
                                }
                            }
                            break;
                        }
                        case "2":{//对你的评论回复了
                            tv_describe.setText("回复了您的评论");
                            break;
                        }

                    }
                }else{
                    tv_describe.setText("  ");
                }
                // Row taps that ClickUtils.isFastClick flags are dropped, after being reported to
                // GrowingIO.
                viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if(!ClickUtils.isFastClick() && listener!=null){
                            listener.onMessageClick(messageInfo);
                        }
                    }
                });
                tv_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Each field is copied only when non-empty, so missing ones keep
                        // CommentReplyConfig's defaults. position is the value captured when this
                        // row was bound.
                        CommentReplyConfig replyConfig = new CommentReplyConfig();
                        replyConfig.position = position;
                        if(!TextUtils.isEmpty(messageInfo.contentType)){
                            replyConfig.contentType = messageInfo.contentType;
                        }
                        if(!TextUtils.isEmpty(messageInfo.bbsId)){
                            replyConfig.bbsId = messageInfo.bbsId;
                        }
                        if(!TextUtils.isEmpty(messageInfo.articleId)){
                            replyConfig.articleId = messageInfo.articleId;
                        }
                        if(!TextUtils.isEmpty(messageInfo.commentId)){
                            replyConfig.commentId = messageInfo.commentId;
                        }
                        if(!TextUtils.isEmpty(messageInfo.receiveMsg)){
                            replyConfig.replyContent = messageInfo.receiveMsg;
                        }
                        if(!TextUtils.isEmpty(messageInfo.sendMemberId)){
                            replyConfig.memberId = messageInfo.sendMemberId;
                        }
                        if(!TextUtils.isEmpty(messageInfo.sendMemberNickName)){
                            replyConfig.nickname = messageInfo.sendMemberNickName;
                        }
                        if(replyListener!=null){
                            replyListener.onReplyClick(replyConfig);
                        }
                    }
                });
            }


    }


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_message_comment;
    }
}
