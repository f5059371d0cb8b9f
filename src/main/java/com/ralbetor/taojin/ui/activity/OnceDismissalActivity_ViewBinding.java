/*
 * Connects OnceDismissalActivity to its layout. The constructor looks up the list, checkbox and
 * confirm text in source, stores them in the activity's fields, and routes clicks on txt_next and
 * lin_check to the activity's onClick. unbind undoes all of this once.
 */
package com.ralbetor.taojin.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.ralbetor.taojin.R;

public class OnceDismissalActivity_ViewBinding implements Unbinder {
	private OnceDismissalActivity target;

	private View viewLinCheck;

	private View viewTxtNext;

	@UiThread
	public OnceDismissalActivity_ViewBinding(final OnceDismissalActivity target, View source) {
		this.target = target;

		View view;
		target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pullToRefreshListView, "field 'pullToRefreshListView'", PullToRefreshListView.class);
		target.checkboxOnce = Utils.findRequiredViewAsType(source, R.id.checkbox_once, "field 'checkboxOnce'", CheckBox.class);
		// txt_next is both a field and a click target, so one lookup serves both.
		view = Utils.findRequiredView(source, R.id.txt_next, "field 'txtNext' and method 'onClick'");
		target.txtNext = Utils.castView(view, R.id.txt_next, "field 'txtNext'", TextView.class);
		viewTxtNext = view;
		// The debouncing listener filters out quick repeat clicks before they reach onClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.lin_check, "method 'onClick'");
		viewLinCheck = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		OnceDismissalActivity target = this.target;
		// A second unbind throws, because target is cleared on the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.pullToRefreshListView = null;
		target.checkboxOnce = null;
		target.txtNext = null;

		// The listeners are removed so the views no longer hold the activity.
		viewTxtNext.setOnClickListener(null);
		viewTxtNext = null;
		viewLinCheck.setOnClickListener(null);
		viewLinCheck = null;
	}
}
