/*
 * Shows a bottom sheet with two publishing choices. Tapping either one logs a Umeng event, opens
 * PublishActivity with a "publish_type" extra (3 for tv_market, 4 for tv_free) and closes the
 * sheet. Instances are made through Builder.createAndShow, which builds and shows the sheet and
 * reports the show to the VdsAgent analytics SDK.
 */
package com.ralbetor.taojin.views.dialog;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.ui.activity.PublishActivity;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.UmengUtils;

/**
 * 选择发布
 */

public class  SelectPublishBottomDialog extends BottomSheetDialog implements View.OnClickListener {

    private Activity activity;
    private Builder builder;

    /**
     * The context is cast to Activity, so any other Context type throws ClassCastException here.
     */
    SelectPublishBottomDialog(Context context, Builder builder) {
        super(context);
        this.activity = (Activity) context;
        this.builder = builder;
        initView();
    }

    /**
     * Both option views share this dialog as their click listener, so onClick chooses the action
     * by view id.
     */
    private void initView() {
        View view = View.inflate(activity, R.layout.dialog_select_publish, null);
        setContentView(view);
        view.findViewById(R.id.tv_market).setOnClickListener(this);
        view.findViewById(R.id.tv_free).setOnClickListener(this);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent = new Intent(activity, PublishActivity.class);
        switch (v.getId()) {
            case R.id.tv_market://发布市场
                UmengUtils.onEvent(activity, UmengEnum.BBS_PUBLISH_MARKET);
                intent.putExtra("publish_type", 3);
                break;
            case R.id.tv_free://闲聊
                UmengUtils.onEvent(activity, UmengEnum.BBS_PUBLISH_TALK);
                intent.putExtra("publish_type", 4);
                break;

        }
        // The activity is started through the dialog's own context, and the sheet is dismissed
        // only after the launch call returns.
        AppUtils.startActivity(getContext(), intent);
        dismiss();

    }

    public static class Builder {

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The sheet is shown before any reporting, and each VdsAgent class check runs only while
         * no earlier check has matched, so at most one report is made per show.
         */
        public SelectPublishBottomDialog createAndShow() {
            SelectPublishBottomDialog dialog = new SelectPublishBottomDialog(context, this);
            dialog.show();
            boolean handled = false;
            if (VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/SelectPublishBottomDialog", "show", "()V",
                    "android/app/Dialog")) {
                VdsAgent.showDialog(dialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/SelectPublishBottomDialog", "show",
                    "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/SelectPublishBottomDialog", "show",
                    "()V", "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/SelectPublishBottomDialog", "show",
                    "()V", "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
            }
            return dialog;
        }
    }
}
