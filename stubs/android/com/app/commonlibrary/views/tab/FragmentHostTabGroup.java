// Stands in for the maker's common library (com.app.commonlibrary, not served anywhere):
// a tab group whose tabs are fragments, each created on first selection and then shown or hidden.
package com.app.commonlibrary.views.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentHostTabGroup extends BaseTabGroup {

    private final List<Class<? extends Fragment>> tabClasses = new ArrayList<>();
    private final List<Bundle> tabArgs = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int containerId;

    public FragmentHostTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The tab fragments become children of host and go in the view containerId; 0 puts them in
     * a content area this group adds above its tab bar.
     */
    public void setup(Fragment host, int containerId) {
        fragmentManager = host.getChildFragmentManager();
        if (containerId == 0) {
            FrameLayout content = new FrameLayout(getContext());
            content.setId(ViewCompat.generateViewId());
            addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            containerId = content.getId();
        }
        this.containerId = containerId;
    }

    /**
     * Adds the next tab; its fragment gets a copy of args.
     */
    public void addTab(Class<? extends Fragment> fragmentClass, Bundle args) {
        tabClasses.add(fragmentClass);
        tabArgs.add(new Bundle(args));
    }

    @Override
    protected void onTabSelected(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < tabClasses.size(); i++) {
            Fragment fragment = fragmentManager.findFragmentByTag("tab" + i);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(containerId, Fragment.instantiate(getContext(), tabClasses.get(i).getName(), tabArgs.get(i)), "tab" + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }
}
