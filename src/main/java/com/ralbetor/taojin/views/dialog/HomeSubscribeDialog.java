/*
 * A dialog fragment that shows a notice with one button, which simply dismisses it. onCreateDialog
 * inflates the layout to fill its parent and wraps it in an AlertDialog without spacing. onStart
 * then sets the window to three quarters of the screen width. showIfNotShowing displays the dialog
 * under the class's simple name and reports the show to VdsAgent.
 */
package com.ralbetor.taojin.views.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.util.DensityUtils;

/**
 * 首页订阅弹窗
 */
public class HomeSubscribeDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Attaches an empty argument bundle; this class reads no arguments from it.
     */
    public static HomeSubscribeDialog newInstance() {
        HomeSubscribeDialog fragment = new HomeSubscribeDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.customDialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_home_subscribe, null);
        // The root was inflated without a parent, so these explicit match-parent params give it a
        // size to fill.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bindViews(view);
        builder.setView(view, DensityUtils.dpToPx(getActivity(), 0),0, DensityUtils.dpToPx(getActivity(), 0),0);
        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.PopAnimScale;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog can be null when the fragment is not shown as a dialog, and in that case
        // there is no window to size.
        if(dialog == null) return;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 1080px-wide screen gives an 810px-wide window, and the cast truncates any
        // fraction. The height wraps its content.
        int width = (int) (dm.widthPixels * 0.75);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
    }

    private void bindViews(View view) {
        view.findViewById(R.id.know).setOnClickListener(this);
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void showIfNotShowing(FragmentManager manager) {
        // Showing is skipped while the dialog is already on screen; before the dialog is created,
        // isDialogShowing returns false.
        if (!isDialogShowing()) {
            String tag = HomeSubscribeDialog.class.getSimpleName();
            show(manager, tag);
            // The show is reported to VdsAgent only when VdsAgent.isRightClass accepts the class,
            // method name and signature passed to it.
            if (VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/HomeSubscribeDialog", "show",
                    "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                    "android/support/v4/app/DialogFragment")) {
                VdsAgent.showDialogFragment(this, manager, tag);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.know:
                dismiss();
                break;
            default:
                break;
        }
    }
}
