/*
 * A dialog fragment with a single acknowledgement button. onCreateDialog inflates the layout,
 * wires the button through bindViews and wraps the view in an AlertDialog with a scale animation.
 * Tapping the button notifies the PermissionListener, if one is set, and then dismisses the
 * fragment.
 */
package com.ralbetor.taojin.views.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.util.DensityUtils;

/**
 * 首页权限弹窗
 */
public class HomePermissionWinDialog extends DialogFragment implements View.OnClickListener{

    private PermissionListener listener;

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.customDialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_home_win_permission, null);
        bindViews(view);
        // The view is placed with zero spacing on every side, so the layout's own padding decides
        // its inset.
        builder.setView(view, DensityUtils.dpToPx(getActivity(), 0),0, DensityUtils.dpToPx(getActivity(), 0),0);
        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.PopAnimScale;
        return dialog;
    }

    private void bindViews(View view) {
        view.findViewById(R.id.know).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.know:
                // The listener runs before dismissal; with no listener set, the button only closes
                // the dialog.
                if(listener != null){
                    listener.onConfirm();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface PermissionListener {
        /**
         * 确认
         */
        void onConfirm();
    }
}
