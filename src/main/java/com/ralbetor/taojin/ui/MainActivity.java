package com.ralbetor.taojin.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseActivity;

/**
 * The main screen: hosts MainFragment with its four tabs. Launched single-task, so reopening it
 * (e.g. from the K-line screen) closes the screens above it and keeps its tabs.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MainFragment()).commit();
        }
    }
}
