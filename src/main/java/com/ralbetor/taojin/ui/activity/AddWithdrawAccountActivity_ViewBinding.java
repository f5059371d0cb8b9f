/*
 * Binds the activity's annotated view fields and its click handler to views under a given root,
 * and clears them again. The constructor looks up each required view by id, failing if one is
 * missing or of the wrong type. Taps on the complete button are routed to onViewClicked through a
 * debouncing listener. unbind nulls the fields and detaches the listener.
 */
package com.ralbetor.taojin.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;
import com.ralbetor.taojin.views.editview.SpaceEditText;

public class AddWithdrawAccountActivity_ViewBinding implements Unbinder
{
    private AddWithdrawAccountActivity target;

    /**
     * Kept so that unbind can remove the click listener.
     */
    private View viewTxtComplete;

    @UiThread
    public AddWithdrawAccountActivity_ViewBinding(final AddWithdrawAccountActivity target, View source)
    {
        this.target = target;

        target.mLinChannel = Utils.findRequiredViewAsType(source, R.id.lin_channel, "field 'mLinChannel'", LinearLayout.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mName'", EditText.class);
        target.mEtBankAccount = Utils.findRequiredViewAsType(source, R.id.et_bank_account, "field 'mEtBankAccount'", SpaceEditText.class);
        View view = Utils.findRequiredView(source, R.id.txt_complete, "field 'mTxtComplete' and method 'onViewClicked'");
        target.mTxtComplete = Utils.castView(view, R.id.txt_complete, "field 'mTxtComplete'", TextView.class);
        viewTxtComplete = view;
        // The debouncing listener filters rapid repeat taps before calling the activity's handler.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        AddWithdrawAccountActivity target = this.target;
        // A second unbind throws, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLinChannel = null;
        target.mName = null;
        target.mEtBankAccount = null;
        target.mTxtComplete = null;

        viewTxtComplete.setOnClickListener(null);
        viewTxtComplete = null;
    }
}
