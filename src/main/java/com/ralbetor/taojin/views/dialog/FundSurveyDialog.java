/*
 * A non-cancelable survey dialog fragment that asks the user to pick an experience type through
 * two images and one of four radio options. Image clicks and radio changes only record state in
 * userType and answer. Confirm hands both values to the OnSurveyListener, and the skip link calls
 * onSkip. The confirmed flag links these buttons to onPause, so any pause before either button is
 * tapped is reported as a skip. The window is sized in onStart, once the dialog built in
 * onCreateDialog exists, and showIfNotShowing adds the fragment through a transaction.
 */
package com.ralbetor.taojin.views.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;

/**
 * 问卷调查 Dialog
 */

public class FundSurveyDialog extends DialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView newHandImage;
    private ImageView oldHandImage;
    private TextView confirmView;
    private TextView jumpOverView;
    private RadioButton rbOne;
    private RadioButton rbTwo;
    private RadioButton rbThree;
    private RadioButton rbFour;
    private RadioGroup radioGroup;

    private OnSurveyListener listener;

    /**
     * userType holds "0" or "1" from the image taps and answer holds "0" to "3" from the radio
     * group; both are passed to onConfirm as strings.
     */
    private String userType;
    private String answer;
    /**
     * Both confirm and skip set this flag, so onPause stops reporting skips after either is
     * tapped.
     */
    private boolean confirmed;

    /**
     * With these defaults, a confirm made without any taps reports type "0" together with the
     * unset answer.
     */
    public FundSurveyDialog() {
        userType = "0";
        answer = "";
        confirmed = false;
    }

    public static FundSurveyDialog newInstance() {
        return new FundSurveyDialog();
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The gap is 40dp (20dp on each side) as converted by ClickUtils.dip2px. At 3px per dp on
        // a 1080px-wide screen it is 120px, which gives a 960px-wide window.
        int gap = ClickUtils.dip2px(getActivity(), 20 * 2);
        Window dialogWindow = getDialog().getWindow();
        assert dialogWindow != null;
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width changes; the height is kept from the current window attributes.
        dialogWindow.setLayout(width - gap, lp.height);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This fires on every pause until confirm or skip has been tapped, so leaving the screen
        // mid-survey counts as skipping. The listener must be set before the first pause to
        // receive it.
        if (!confirmed && listener != null)
            listener.onSkip();
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.customDialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fund_survey, null);
        bindViews(view);
        builder.setView(view);
        // Back presses and outside taps are disabled on both the builder and the dialog, so the
        // dialog closes only when it is dismissed from code.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The dialog uses the scale animation style for entry and exit.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PopAnimScale;
        return dialog;
    }

    private void bindViews(View view) {
        newHandImage = (ImageView) view.findViewById(R.id.img_new_hand);
        oldHandImage = (ImageView) view.findViewById(R.id.img_old_hand);
        rbOne = (RadioButton) view.findViewById(R.id.rb_one);
        rbTwo = (RadioButton) view.findViewById(R.id.rb_two);
        rbThree = (RadioButton) view.findViewById(R.id.rb_three);
        rbFour = (RadioButton) view.findViewById(R.id.rb_four);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        confirmView = (TextView) view.findViewById(R.id.confirm);
        jumpOverView = (TextView) view.findViewById(R.id.txt_jumpover);

        newHandImage.setOnClickListener(this);
        oldHandImage.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        jumpOverView.setOnClickListener(this);

        int width = ClickUtils.getScreenWidth(getActivity()); // 屏幕宽度
        int textWidth = ClickUtils.dip2px(getActivity(), 340); // 文案宽度
        // The four buttons share six gaps of this size: right of the first, both sides of the
        // middle two, and left of the last. The gaps therefore add up to roughly the screen width
        // minus 340dp. Example: 1080px wide at 3px per dp gives (1080 - 1020) / 6 = 10px per gap.
        // A screen narrower than 340dp makes the margin negative.
        int margin = (width - textWidth) / 6; //整体外边距

        // The outer two buttons are 50dp wide and the inner two are 80dp wide.
        RadioGroup.LayoutParams params1 = new RadioGroup.LayoutParams(ClickUtils.dip2px(getActivity(),50), WindowManager.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, margin, 0);
        rbOne.setLayoutParams(params1);
        RadioGroup.LayoutParams params2 = new RadioGroup.LayoutParams(ClickUtils.dip2px(getActivity(),80), WindowManager.LayoutParams.WRAP_CONTENT);
        params2.setMargins(margin, 0, margin, 0);
        rbTwo.setLayoutParams(params2);
        RadioGroup.LayoutParams params3 = new RadioGroup.LayoutParams(ClickUtils.dip2px(getActivity(),80), WindowManager.LayoutParams.WRAP_CONTENT);
        params3.setMargins(margin, 0, margin, 0);
        rbThree.setLayoutParams(params3);
        RadioGroup.LayoutParams params4 = new RadioGroup.LayoutParams(ClickUtils.dip2px(getActivity(),50), WindowManager.LayoutParams.WRAP_CONTENT);
        params4.setMargins(margin, 0, 0, 0);
        rbFour.setLayoutParams(params4);
    }

    public boolean isDialogShowing() {
        // Returns false before the dialog has been created, as well as while it is hidden.
        return getDialog() != null && getDialog().isShowing();
    }

    public void showIfNotShowing(FragmentManager manager) {
        if (!isDialogShowing()) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, FundSurveyDialog.class.getSimpleName());
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, but then the addition is not restored with that state.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        VdsAgent.onCheckedChanged(this, group, checkedId);
        // Maps the checked button id to answers "0" to "3" in layout order. Any other id, such as
        // -1 when the group is cleared, leaves answer unchanged.
        switch (checkedId) {
            case R.id.rb_one:
                // Makes sure the reported button shows as checked before its answer is recorded.
                if(!rbOne.isChecked()) {
                    rbOne.setChecked(true);
                }
                answer = "0";
                break;
            case R.id.rb_two:
                if(!rbTwo.isChecked()) {
                    rbTwo.setChecked(true);
                }
                answer = "1";
                break;
            case R.id.rb_three:
                if(!rbThree.isChecked()) {
                    rbThree.setChecked(true);
                }
                answer = "2";
                break;
            case R.id.rb_four:
                if(!rbFour.isChecked()) {
                    rbFour.setChecked(true);
                }
                answer = "3";
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.txt_jumpover: // 跳过
                // Setting confirmed stops onPause from sending a second skip; the dialog itself is
                // not dismissed here.
                confirmed = true;
                if(listener != null){
                    listener.onSkip();
                }
                break;
            case R.id.img_new_hand:
                // The two images act as a pair: selecting one deselects the other, and userType
                // follows the selection.
                newHandImage.setSelected(true);
                oldHandImage.setSelected(false);
                userType = "0";
                break;
            case R.id.img_old_hand:
                oldHandImage.setSelected(true);
                newHandImage.setSelected(false);
                userType = "1";
                break;
            case R.id.confirm:
                confirmed = true;
                if(listener != null){
                    // Confirm also leaves the dialog open; the listener receives the current
                    // userType and answer.
                    listener.onConfirm(userType, answer);
                }
                break;
            default:
                break;
        }
    }

    public interface OnSurveyListener {

        void onSkip();

        void onConfirm(String type, String answer);
    }

    public void setSurveyListener(OnSurveyListener listener) {
        // A null argument is ignored, so a listener that is already set cannot be cleared through
        // this method.
        if(listener == null)
            return;
        this.listener = listener;
    }
}
