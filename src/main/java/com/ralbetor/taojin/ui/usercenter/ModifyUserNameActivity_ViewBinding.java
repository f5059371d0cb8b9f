/*
 * Fills the activity's save button and edit box fields with views found by id in the given root,
 * and clears them on unbind.
 */
package com.ralbetor.taojin.ui.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbetor.taojin.R;

public class ModifyUserNameActivity_ViewBinding implements Unbinder {
    private ModifyUserNameActivity target;

    @UiThread
    public ModifyUserNameActivity_ViewBinding(ModifyUserNameActivity target, View source) {
        this.target = target;

        // Both lookups are required and typed, so a missing view or a wrong type throws at bind
        // time.
        target.modifyNickname = Utils.findRequiredViewAsType(source, R.id.modify_nickname, "field 'modifyNickname'", TextView.class);
        target.edit_username = Utils.findRequiredViewAsType(source, R.id.username, "field 'edit_username'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ModifyUserNameActivity target = this.target;
        // A second unbind throws, because the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.modifyNickname = null;
        target.edit_username = null;
    }
}
