/*
 * Binds the user's own comments and replies to item_my_comment rows. Each row shows the time, the
 * user's message, the content it was made on, and a line naming whose post or comment it was, with
 * that name coloured color_ff7900 by a span. A row tap passes the bean to
 * OnMyCommentClickListener.
 */
package com.ralbetor.taojin.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.entity.NewMessageBean;
import com.ralbetor.taojin.util.TimeUtils;

public class MyCommentAdapter extends BaseHeaderFooterAdapter<NewMessageBean> {

    private OnMyCommentClickListener listener;

    public interface OnMyCommentClickListener{
        void onMyCommentClick(NewMessageBean messageInfo);
    }

    public void setOnMyCommentClickListener(OnMyCommentClickListener listener){
        this.listener = listener;
    }

    public MyCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(BaseViewHolder2 viewHolder, int position, final NewMessageBean messageInfo) {
        // A null item leaves the recycled row as it was last bound.
        if(messageInfo!=null){
            TextView tv_describe = viewHolder.getView(R.id.tv_describe);
            TextView tv_date = viewHolder.getView(R.id.tv_date);
            TextView tv_comment = viewHolder.getView(R.id.tv_comment);
            TextView tv_content = viewHolder.getView(R.id.tv_content);
            if(!TextUtils.isEmpty(messageInfo.createTime)){
                TimeUtils.setTimeText(messageInfo.createTime,tv_date,false);
            }else{
                tv_date.setText(" ");
            }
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
            // The description is reset first, so a msgType other than "1" or "2", or an empty
            // receiver nickname, leaves it blank.
            tv_describe.setText(" ");
            if(!TextUtils.isEmpty(messageInfo.msgType)) {
                switch (messageInfo.msgType) {
                    case "1": {//我评论了别人的帖子
                        if(!TextUtils.isEmpty(messageInfo.receiveMemberNickName)){
                            // The span skips the 4-character prefix and the 3-character suffix so
                            // that it covers only the name. For example, the name "Tom" gives a
                            // 10-character string and a span from 4 to 7. The reply template below
                            // has the same prefix and suffix lengths.
                            String str =  String.format("您评论了%s的帖子", messageInfo.receiveMemberNickName);
                            SpannableString spannableString = new SpannableString(str);
                            // context is the adapter's field from the base class, used to resolve
                            // the colour resource.
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.
                                    getResources().getColor(R.color.color_ff7900));
                            spannableString.setSpan(foregroundColorSpan, 4, str.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_describe.setText(spannableString);
                        }
                        break;
                    }
                    case "2": {//我回复了别人的评论
                        if(!TextUtils.isEmpty(messageInfo.receiveMemberNickName)){
                            String str =  String.format("您回复了%s的评论", messageInfo.receiveMemberNickName);
                            SpannableString spannableString = new SpannableString(str);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.
                                    getResources().getColor(R.color.color_ff7900));
                            spannableString.setSpan(foregroundColorSpan, 4, str.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_describe.setText(spannableString);
                        }
                        break;
                    }

                }
            }
            // Taps that ClickUtils.isFastClick flags are dropped after the GrowingIO report.
            viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(!ClickUtils.isFastClick() && listener!=null){
                        listener.onMyCommentClick(messageInfo);
                    }
                }
            });
        }

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_my_comment;
    }
}
