/*
 * Keeps each activity subscribed to EventSender from onCreate to onDestroy and forwards every
 * event to the onMessage hook that subclasses override. It also starts activities with optional
 * extras, and holds at most one LoadingCover at a time: showLoading replaces it and hideLoading
 * removes it.
 */
package com.ralbetor.taojin.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.app.commonlibrary.utils.EventSender;

/**
 * Base of the app's activities: receives the EventSender events while it exists (onMessage),
 * starts activities and covers a view with a loading indicator.
 */
public class BaseActivity extends AppCompatActivity implements EventSender.EventReceiver {

    private View loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventSender.register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so events stop before the superclass teardown runs.
        EventSender.unregister(this);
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

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * Shows a progress indicator in place of the view with this id until hideLoading().
     */
    public void showLoading(int viewId) {
        // Removes any earlier cover first, so repeated calls leave only one cover. The view id
        // must be in this activity's layout.
        hideLoading();
        loadingView = LoadingCover.show(findViewById(viewId));
    }

    public void hideLoading() {
        LoadingCover.hide(loadingView);
        loadingView = null;
    }
}
