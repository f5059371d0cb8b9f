/*
 * Builds one Android Dialog from settings gathered in a fluent Builder, with all view setup done
 * once in the private constructor. The constructor reads the Builder's fields to set the window
 * size, gravity, dim and animation, the title and message, and up to three action buttons, then
 * attaches lifecycle listeners. PromptDialog wraps that Dialog and forwards cancel, dismiss and
 * show to it, and show also reports to the VdsAgent analytics SDK. The button handlers keep a
 * reference to the Builder and read its listener and autoDismiss fields at click time, not at
 * build time.
 */
package com.ralbetor.taojin.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;

/*常用提示对话框。支持设置标题，内容，按键等等属性*/
public class PromptDialog implements DialogInterface {
    private Dialog dialog;

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private PromptDialog(final Builder builder) {
        // A themeResId of 0 means none was set, so the dialog falls back to BaseDialogTheme.
        dialog = new Dialog(builder.context, builder.themeResId == 0 ? R.style.BaseDialogTheme : builder.themeResId);
        //创建提示框
        dialog.setContentView(R.layout.dialog_prompt_layout);

        // Both flags default to false in the Builder, so unless setCancelable(true) is called the
        // back key does not cancel the dialog.
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        //设置dialog宽高
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        // A positive width is taken as pixels; otherwise the dialog uses 80% of
        // ClickUtils.getScreenWidth, e.g. 1080 gives (int)(1080 * 0.8f) = 864.
        if (builder.width > 0) {
            params.width = builder.width;
        } else {
            params.width = (int) (ClickUtils.getScreenWidth(builder.context) * 0.8f);
        }
        // When height is zero or negative the window's existing height is left unchanged.
        if (builder.height > 0) {
            params.height = builder.height;
        }


        if (builder.windowAnimations != 0) {
            dialog.getWindow().setWindowAnimations(builder.windowAnimations);
        }

        // dimAmount starts at -1 as a "not set" mark, so dimming is only changed for values of 0
        // or more; 0 is valid and removes the dim.
        if (builder.dimAmount >= 0) {
            dialog.getWindow().setDimAmount(builder.dimAmount);
        }

        // Gravity 0 means unset and falls back to CENTER.
        if (builder.gravity != 0) {
            dialog.getWindow().setGravity(builder.gravity);
        } else {
            dialog.getWindow().setGravity(Gravity.CENTER);
        }

        // Hiding the whole title container, not only the text view, also removes whatever spacing
        // that container adds.
        dialog.findViewById(R.id.title_ly).setVisibility(builder.hideTitle ? View.GONE : View.VISIBLE);


        // The title is applied even when null, which leaves the text view empty.
        TextView tvTitle = dialog.findViewById(R.id.tv_prompt_title);
        //设置标题
        tvTitle.setText(builder.title);
        //字体颜色
        if (builder.titleColorRes != 0) {
            tvTitle.setTextColor(builder.getContext().getResources().getColorStateList(builder.titleColorRes));
        }

        //字体大小
        if (builder.titleSizeRes != 0) {
            // getDimensionPixelSize already returns pixels, so the unit must be PX; the default sp
            // unit would scale the size a second time.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getContext().getResources().getDimensionPixelSize(builder.titleSizeRes));
        }

        TextView tvMessage = dialog.findViewById(R.id.tv_prompt_message);
        tvMessage.setText(builder.message);

        if (builder.messageColorRes != 0) {
            tvMessage.setTextColor(builder.getContext().getResources().getColorStateList(builder.messageColorRes));
        }

        if (builder.messageSizeRes != 0) {
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getContext().getResources().getDimensionPixelSize(builder.messageSizeRes));
        }

        // A button is made visible and wired only when its text is non-empty; with null or empty
        // text it keeps the layout's own visibility and gets no listener or style.
        Button btnPositive = dialog.findViewById(R.id.btn_positive);
        if (!TextUtils.isEmpty(builder.positiveText)) {
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setText(builder.positiveText);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the GrowingIO agent before the dialog's own handling
                    // runs.
                    VdsAgent.onClick(this, v);
                    if (builder.positiveListener != null) {
                        // The listener receives the wrapped Dialog, not this PromptDialog,
                        // together with BUTTON_POSITIVE as the "which" value.
                        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    // autoDismiss defaults to false, so without setAutoDismiss(true) the dialog
                    // stays open after a click and the listener has to dismiss it.
                    if (builder.autoDismiss) {
                        dialog.dismiss();
                    }
                }
            });
            //字体大小
            if (builder.positiveSizeRes != 0) {
                btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getContext().getResources().getDimensionPixelSize(builder.positiveSizeRes));
            }
            //字体颜色
            if (builder.positiveColorRes != 0) {
                btnPositive.setTextColor(builder.getContext().getResources().getColorStateList(builder.positiveColorRes));
            }
            //字体背景
            if (builder.positiveBackgroundRes != 0) {
                btnPositive.setBackgroundResource(builder.positiveBackgroundRes);
            }
        }
        // The neutral button follows the same pattern as the positive one, using neutralText, its
        // own style fields and BUTTON_NEUTRAL.
        Button btnNeutral = dialog.findViewById(R.id.btn_neutral);
        if (!TextUtils.isEmpty(builder.neutralText)) {
            btnNeutral.setVisibility(View.VISIBLE);
            btnNeutral.setText(builder.neutralText);
            btnNeutral.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (builder.neutralListener != null) {
                        builder.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                    if (builder.autoDismiss) {
                        dialog.dismiss();
                    }
                }
            });
            //字体大小
            if (builder.neutralSizeRes != 0) {
                btnNeutral.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getContext().getResources().getDimensionPixelSize(builder.neutralSizeRes));
            }
            //字体颜色
            if (builder.neutralColorRes != 0) {
                btnNeutral.setTextColor(builder.getContext().getResources().getColorStateList(builder.neutralColorRes));
            }
            //字体背景
            if (builder.neutralBackgroundRes != 0) {
                btnNeutral.setBackgroundResource(builder.neutralBackgroundRes);
            }
        }
        // The negative button follows the same pattern, using BUTTON_NEGATIVE.
        Button btnNegative = dialog.findViewById(R.id.btn_negative);
        if (!TextUtils.isEmpty(builder.negativeText)) {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setText(builder.negativeText);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (builder.negativeListener != null) {
                        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    if (builder.autoDismiss) {
                        dialog.dismiss();
                    }
                }
            });
            //字体大小
            if (builder.negativeSizeRes != 0) {
                btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getContext().getResources().getDimensionPixelSize(builder.negativeSizeRes));
            }
            //字体颜色
            if (builder.negativeColorRes != 0) {
                btnNegative.setTextColor(builder.getContext().getResources().getColorStateList(builder.negativeColorRes));
            }
            //字体背景
            if (builder.negativeBackgroundRes != 0) {
                btnNegative.setBackgroundResource(builder.negativeBackgroundRes);
            }
        }
        //dialog的生命周期监听
        if (builder.cancelListener != null) {
            // Listeners that are null are skipped, so the Dialog keeps whatever listeners it
            // already has.
            dialog.setOnCancelListener(builder.cancelListener);
        }
        if (builder.dismissListener != null) {
            dialog.setOnDismissListener(builder.dismissListener);
        }
        if (builder.showListener != null) {
            dialog.setOnShowListener(builder.showListener);
        }
        LinearLayout llActionButtonContainer = dialog.findViewById(R.id.ly_action_btn_container);
        //设置按钮排列方向
        llActionButtonContainer.setOrientation(builder.orientation);
        if (builder.dividerDrawableRes != 0) {
            llActionButtonContainer.setDividerDrawable(builder.getContext().getResources().getDrawable(builder.dividerDrawableRes));
            // SHOW_DIVIDER_MIDDLE draws the divider only between visible buttons, not before the
            // first one or after the last.
            llActionButtonContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
    }

    /**
     * Returns the same Dialog that the constructor created, for the whole life of this object.
     */
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void cancel() {
        // Dialog.cancel calls the cancel listener and then dismisses, so the dismiss listener also
        // runs.
        getDialog().cancel();
    }

    @Override
    public void dismiss() {
        getDialog().dismiss();
    }

    /**
     * Shows the dialog first, then notifies VdsAgent only when its class check for Dialog.show
     * passes.
     */
    public void show() {
        Dialog dialog = getDialog();
        dialog.show();
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "()V", "android/app/Dialog")) {
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * Holds the settings that the PromptDialog constructor reads; in each int resource field, 0
     * means "not set" and keeps the layout's default.
     */
    public static final class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnShowListener showListener;

        private boolean autoDismiss;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        private boolean hideTitle;


        @ColorRes
        private int titleColorRes;
        @ColorRes
        private int messageColorRes;
        @ColorRes
        private int positiveColorRes;
        @ColorRes
        private int negativeColorRes;
        @ColorRes
        private int neutralColorRes;

        @DimenRes
        private int titleSizeRes;
        @DimenRes
        private int messageSizeRes;
        @DimenRes
        private int positiveSizeRes;
        @DimenRes
        private int negativeSizeRes;
        @DimenRes
        private int neutralSizeRes;

        @DrawableRes
        private int positiveBackgroundRes;
        @DrawableRes
        private int negativeBackgroundRes;
        @DrawableRes
        private int neutralBackgroundRes;

        private int width;
        private int height;
        private int gravity;
        /**
         * -1 marks the dim amount as unset; see the check in the constructor.
         */
        private float dimAmount = -1;
        private int themeResId;
        private int windowAnimations;

        private int orientation;

        private int dividerDrawableRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        /**
         * This overload only replaces the text; a color or size set earlier stays in effect.
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Passing 0 for the color or size keeps the layout's default for that attribute.
         */
        public Builder setTitle(CharSequence title, @ColorRes int titleColorRes, @DimenRes int titleSizeRes) {
            this.title = title;
            this.titleColorRes = titleColorRes;
            this.titleSizeRes = titleSizeRes;
            return this;
        }


        /**
         * As with the title, a color or size of 0 leaves the layout default in place.
         */
        public Builder setMessage(CharSequence message, @ColorRes int messageColorRes, @DimenRes int messageSizeRes) {
            this.message = message;
            this.messageColorRes = messageColorRes;
            this.messageSizeRes = messageSizeRes;
            return this;
        }


        /**
         * The listener may be null; the button still appears when the text is non-empty, and a
         * click then only dismisses if autoDismiss is true.
         */
        public Builder setPositiveButton(CharSequence positiveText, DialogInterface.OnClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }

        /**
         * The arguments are size, then color, then background, which is a different order from
         * setTitle's color-then-size.
         */
        public Builder setPositiveButtonStyle(@DimenRes int positiveSizeRes, @ColorRes int positiveColorRes, @DrawableRes int positiveBackgroundRes) {
            this.positiveSizeRes = positiveSizeRes;
            this.positiveColorRes = positiveColorRes;
            this.positiveBackgroundRes = positiveBackgroundRes;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeText, DialogInterface.OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setNegativeButtonStyle(@DimenRes int negativeSizeRes, @ColorRes int negativeColorRes, @DrawableRes int negativeBackgroundRes) {
            this.negativeSizeRes = negativeSizeRes;
            this.negativeColorRes = negativeColorRes;
            this.negativeBackgroundRes = negativeBackgroundRes;
            return this;
        }

        /**
         * When true, every visible button dismisses the dialog after calling its listener.
         */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setHideTitle(boolean hideTitle) {
            this.hideTitle = hideTitle;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }



        /**
         * The Dialog and its views are created here; changing the Builder afterwards only affects
         * values read at click time, namely the button listeners and autoDismiss.
         */
        public PromptDialog build() {
            return new PromptDialog(this);
        }
    }
}
