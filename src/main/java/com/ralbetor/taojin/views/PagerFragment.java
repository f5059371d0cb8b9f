/*
 * rootView and contentView are kept when the view is destroyed, so a recreated view returns the
 * same tree, and initView and register run once per instance. updateShown derives visibility from
 * two inputs that can arrive in either order: the resume state and the user-visible hint. The
 * shown field keeps the last result, so the hooks fire only on a change. Subclasses supply
 * getLayoutId and initView and override the empty hooks they need.
 */
package com.ralbetor.taojin.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.commonlibrary.utils.EventSender;
import com.ralbetor.taojin.base.LoadingCover;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the pages shown in a ViewPager. The view is inflated from getLayoutId() once per
 * fragment and handed to initView. A page is shown while it is resumed and its user-visible
 * hint is set: the first time, onLazyLoad() runs (by default loadData()), and each time onShow(),
 * and onHide() when it stops being shown. Events of EventSender arrive at onMessage once the view
 * exists; requests passed to addDisposable are disposed when the fragment is destroyed.
 */
public abstract class PagerFragment extends Fragment implements EventSender.EventReceiver {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private FrameLayout rootView;
    private View contentView;
    private View loadingView;
    private boolean resumed;
    private boolean shown;
    private boolean lazyLoaded;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onContextAttached(context);
    }

    protected void onContextAttached(Context context) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The content sits in a frame of its own, so that showLoading can take its place.
        if (rootView == null) {
            // The tree is built on the first call only. Later calls, after the ViewPager destroyed
            // and recreated the view, return the same frame, so views and loaded data are kept.
            rootView = new FrameLayout(inflater.getContext());
            // Inflating with rootView as parent but attachToRoot false lets the layout's own
            // layout_ params apply before addView.
            contentView = inflater.inflate(getLayoutId(), rootView, false);
            rootView.addView(contentView);
            initView(contentView);
            // Registering after initView means onMessage never runs before the views exist. It
            // lasts until onDestroy, not until the view is destroyed.
            EventSender.register(this);
        }
        return rootView;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateShown();
    }

    private void updateShown() {
        // Both must hold. An off-screen ViewPager neighbour is resumed but has the hint false, and
        // a visible page in a paused activity is not resumed.
        boolean show = resumed && getUserVisibleHint();
        // A call with no change returns here, so onShow and onHide strictly alternate.
        if (show == shown) {
            return;
        }
        shown = show;
        if (show) {
            // lazyLoaded is never reset, so onLazyLoad runs at most once per instance, while
            // onShow runs on every return.
            if (!lazyLoaded) {
                lazyLoaded = true;
                onLazyLoad();
            }
            onShow();
        } else {
            onHide();
        }
    }

    protected void onLazyLoad() {
        loadData();
    }

    protected void loadData() {
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    @Override
    public void onDestroy() {
        EventSender.unregister(this);
        // clear disposes every added request, so its callbacks no longer reach a destroyed
        // fragment.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onEvent(int id, Bundle data) {
        onMessage(id, data);
    }

    /**
     * Called with each event sent through EventSender (id and data).
     */
    public void onMessage(int what, Bundle data) {
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * Shows a progress indicator in place of the view with this id until hideLoading().
     */
    public void showLoading(int viewId) {
        // Any earlier cover is removed first, so at most one is shown and loadingView always
        // refers to it.
        hideLoading();
        loadingView = LoadingCover.show(contentView.findViewById(viewId));
    }

    public void hideLoading() {
        LoadingCover.hide(loadingView);
        loadingView = null;
    }
}
