/*
 * Keeps a fragment subscribed to EventSender and tracks its running RxJava requests from onCreate
 * to onDestroy. Events go to the onMessage hook, and every Disposable passed to addDisposable is
 * disposed in onDestroy. It also starts activities from the host activity with optional extras.
 */
package com.ralbetor.taojin.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.app.commonlibrary.utils.EventSender;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's fragments that build their own view: receives the EventSender events while
 * it exists (onMessage), keeps the requests it starts until it is destroyed and starts
 * activities.
 */
public class CommonFragment extends Fragment implements EventSender.EventReceiver {

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventSender.register(this);
    }

    @Override
    public void onDestroy() {
        EventSender.unregister(this);
        // clear disposes every held request and empties the set, but unlike dispose it leaves the
        // set usable.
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

    /**
     * The request is disposed when the fragment is destroyed.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        // getActivity() is the context, so the fragment must be attached when this is called.
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
