/*
 * A bottom-sheet share panel. ShareDialogBuilder collects the link, title and description, and
 * build creates and immediately shows the dialog. ButterKnife binds the panel's five buttons to
 * onClickShare, which picks a SHARE_MEDIA target by view id and checks through UMShareAPI that the
 * target app is installed. It then starts a ShareAction with a UMWeb page whose callbacks come
 * back to this dialog. The sheet closes when sharing starts, when the target app is missing, or
 * when the close image is tapped.
 */
package com.ralbetor.taojin.views.dialog;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.ralbetor.taojin.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 对分享的行为进行操作
 */

public class ShareBottomDialog extends BottomSheetDialog implements UMShareListener{
    private ShareDialogBuilder builder;
    private Activity activity;

    /**
     * The context must be an Activity, because it is cast both here and in isInstalled; any other
     * context throws ClassCastException.
     */
    protected ShareBottomDialog(Context context, ShareDialogBuilder builder) {
        super(context);
        this.activity = (Activity)context;
        this.builder = builder;
        setupView(context);
    }
    private void setupView(Context context) {

        View view = View.inflate(context, R.layout.dialog_share, null);
        // ButterKnife.bind attaches click handlers to the inflated view's buttons, and each
        // handler routes to onClickShare.
        ButterKnife.bind(this, view);
        setContentView(view);
        /**
         * -----集中对dialog的布局进行初始化------
         */
        init();
    }

    /**
     * A fluent holder for share content: each setter returns the builder for chaining, and build
     * turns the builder into a dialog that is already showing.
     */
    public static class ShareDialogBuilder {
        private Context context;
        private String thumbUrl;
        private String url;
        private String title;
        private String description;

        public ShareDialogBuilder(Context context) {
            this.context = context;
        }

        public ShareDialogBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ShareDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public String getThumbUrl(){
            return thumbUrl;
        }

        public Context getContext() {
            return context;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        /**
         * The dialog is constructed and shown before it is returned, so callers do not call show
         * themselves. The handled flag lets at most one of the VdsAgent reports below run, checked
         * in the order shown.
         */
        public ShareBottomDialog build() {
            ShareBottomDialog dialog = new ShareBottomDialog(context, this);
            dialog.show();
            boolean handled = false;
            if (VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/ShareBottomDialog", "show", "",
                    "android/app/Dialog")) {
                VdsAgent.showDialog(dialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/ShareBottomDialog", "show", "",
                    "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/ShareBottomDialog", "show", "",
                    "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/ShareBottomDialog", "show", "",
                    "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
            }
            return dialog;
        }
    }
    private void init(){
    }

    /**
     * 对view的点击事件进行集中处理
     */
    @OnClick({R.id.text_wx, R.id.text_wxq, R.id.text_qq, R.id.text_kongjian, R.id.image_lose})
    public void onClickShare(View view){
        //初始化图片内容。
        UMImage image;
        //判断是否设置了缩略图地址
        if(TextUtils.isEmpty(builder.getThumbUrl())){
            // An empty or null thumbnail address falls back to the bundled share_logo drawable.
            image = new UMImage(activity, R.drawable.share_logo);
        } else {
            image = new UMImage(activity,builder.getThumbUrl());
        }
        //根据view的id进行不同的处理。
        switch (view.getId()){
            // Both WEIXIN targets check for the same installed app and then share a UMWeb page
            // with title, thumbnail and description. If the app is missing, a toast is shown and
            // the sheet closes.
            case R.id.text_wx:{
                //要判断分享的品牌是否安装，如果没有安装可进行toststr
                if(isInstalled(SHARE_MEDIA.WEIXIN)){
                    UMWeb web = new UMWeb(builder.getUrl());
                    web.setTitle(builder.getTitle());
                    web.setThumb(image);
                    web.setDescription(builder.getDescription());
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(this).withMedia(web).share();
                }else {
                    ToastUtil.show("");
                    dismiss();
                }
                break;
            }
            case R.id.text_wxq:{
                //判断是否安装微信
                if(isInstalled(SHARE_MEDIA.WEIXIN)) {
                    UMWeb web = new UMWeb(builder.getUrl());
                    web.setTitle(builder.getTitle());
                    web.setDescription(builder.getDescription());
                    web.setThumb(image);
                    // Same content as above, but sent to WEIXIN_CIRCLE.
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this).withMedia(web).share();
                }else{
                    ToastUtil.show("");
                    dismiss();
                }
                break;
            }
            case R.id.text_qq:{
                //判断是否安装qq
                if(isInstalled(SHARE_MEDIA.QQ)) {
                    // The QQ and QZONE pages set a title and description but no thumbnail.
                    UMWeb web = new UMWeb(builder.getUrl());
                    web.setTitle(builder.getTitle());//标题
                    web.setDescription(builder.getDescription());//描述
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(this).withMedia(web).share();
                }else{
                    ToastUtil.show("");
                    dismiss();
                }
                break;
            }
            case R.id.text_kongjian:{
                //判断是qq是否存在
                if(isInstalled(SHARE_MEDIA.QQ)) {
                    UMWeb web = new UMWeb(builder.getUrl());
                    web.setTitle(builder.getTitle());//标题
                    web.setDescription(builder.getDescription());//描述
                    // QZONE sharing requires QQ to be installed.
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).setCallback(this).withMedia(web).share();
                }else{
                    ToastUtil.show("");
                    dismiss();
                }
                break;
            }
            case R.id.image_lose:{
                dismiss();
                break;
            }
        }
    }
    /**判断应用是否安装*/
    private boolean isInstalled(SHARE_MEDIA media){
        // Uses the builder's context, which must be an Activity for this cast to succeed.
        return UMShareAPI.get(builder.getContext()).isInstall((Activity)builder.getContext(),media);
    }
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // The sheet is dismissed as soon as sharing starts, before any result arrives.
        dismiss();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Concatenating with a string keeps a null message from failing; the toast then shows the
        // text null.
        ToastUtil.show(""+throwable.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtil.show("");
    }
}
