/*
 * Shows the main layout and adds MainFragment only on a fresh start. It then reacts to two
 * signals: the registration flag in AppState on each resume, and a tab index carried by an intent
 * delivered to the running screen.
 */
package com.ralbetor.taojin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.app.commonlibrary.utils.EventSender;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.global.AppState;

/**
 * The main screen: hosts MainFragment with its four tabs. Launched single-task, so reopening it
 * (e.g. from the K-line screen) closes the screens above it and keeps its tabs.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager restores MainFragment by itself. Adding it again
        // would stack a second copy in main_container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MainFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from registration (which selects the home tab): the home tab's new-member guide, once.
        if (AppState.registerSuccess) {
            // The flag is cleared before sending, so the message goes out once per registration
            // even if onResume runs again.
            AppState.registerSuccess = false;
            EventSender.send(52);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent without "index" leaves the current tab alone. The cast expects MainFragment to
        // sit in main_container, which onCreate guarantees.
        super.onNewIntent(intent);
        // The app's "native?name=home&index=N" links bring this screen back on tab N (AppUtils.openLink).
        if (intent.hasExtra("index")) {
            ((MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_container)).selectTab(intent.getIntExtra("index", 0));
        }
    }
}
