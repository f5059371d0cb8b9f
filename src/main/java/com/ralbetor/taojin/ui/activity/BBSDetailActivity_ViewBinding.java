/*
 * Binds the views of a BBSDetailActivity layout to the activity's fields and sends clicks on the
 * heart icon and the publish button to its onViewClicked; unbind undoes both. The constructor
 * needs a source view that already holds every listed id, because each required lookup fails with
 * the quoted field description when one is absent. The activity's fields stay null until
 * construction, and they are null again after unbind.
 */
package com.ralbetor.taojin.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.app.commonlibrary.views.titlebar.TitleBar;
import com.ralbetor.taojin.R;

public class BBSDetailActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a second unbind call fails.
     */
    private BBSDetailActivity target;

    /**
     * The two clickable views are kept only so that unbind can remove their listeners.
     */
    private View viewBtnPublish;

    private View viewIvHeart;

    @UiThread
    public BBSDetailActivity_ViewBinding(final BBSDetailActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mTvCommentNum = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'mTvCommentNum'", TextView.class);
        // One lookup serves both the mHeart field and the click handler, so the view is found once
        // and then cast.
        view = Utils.findRequiredView(source, R.id.iv_heart, "field 'mHeart' and method 'onViewClicked'");
        target.mHeart = Utils.castView(view, R.id.iv_heart, "field 'mHeart'", ImageView.class);
        viewIvHeart = view;
        // Heart and publish share onViewClicked, which must tell them apart by the view it
        // receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mInputEdit = Utils.findRequiredViewAsType(source, R.id.edt_comment, "field 'mInputEdit'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_publish, "field 'mPublishBtn' and method 'onViewClicked'");
        target.mPublishBtn = Utils.castView(view, R.id.btn_publish, "field 'mPublishBtn'", TextView.class);
        viewBtnPublish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mPullToRefreshView = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_view, "field 'mPullToRefreshView'", PullToRefreshListView.class);
        target.mDetailLoading = Utils.findRequiredViewAsType(source, R.id.rl_detail_loading, "field 'mDetailLoading'", RelativeLayout.class);
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.main_bottom, "field 'mBottomLayout'", LinearLayout.class);
        target.praiseNum = Utils.findRequiredViewAsType(source, R.id.tv_praise_num, "field 'praiseNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BBSDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are nulled, so the check above rejects any later
        // call.
        this.target = null;

        target.mTitleBar = null;
        target.mTvCommentNum = null;
        target.mHeart = null;
        target.mInputEdit = null;
        target.mPublishBtn = null;
        target.mPullToRefreshView = null;
        target.mDetailLoading = null;
        target.mBottomLayout = null;
        target.praiseNum = null;

        // Detaching the listeners stops the views from keeping the activity reachable through the
        // anonymous callbacks.
        viewIvHeart.setOnClickListener(null);
        viewIvHeart = null;
        viewBtnPublish.setOnClickListener(null);
        viewBtnPublish = null;
    }
}
