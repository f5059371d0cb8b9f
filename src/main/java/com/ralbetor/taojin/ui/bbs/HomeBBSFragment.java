/*
 * Builds the forum tab once. It makes a two-page pager titled from the bbs_arrays resource, links
 * it to the sliding tab strip and adds a publish button. The inflated root is cached in rootView,
 * so later onCreateView calls return the same view, pager and listener without inflating again.
 * Publishing passes a fast-click guard and then the login check, and only a logged-in user sees
 * the dialog of post kinds.
 */
package com.ralbetor.taojin.ui.bbs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.commonlibrary.utils.ClickUtils;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.TabAdapter;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.entity.PagerBean;
import com.ralbetor.taojin.util.resource.ResourceUtils;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.views.ViewPagerEx;
import com.ralbetor.taojin.views.dialog.SelectPublishBottomDialog;
import com.ralbetor.taojin.views.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum (circle) tab: the posts by product (BBSClassifyFragment) and the feed of followed
 * members (BBSAttentionFragment) as two pages, and a publish button that, once logged in, offers
 * the kinds of post (SelectPublishBottomDialog).
 */
public class HomeBBSFragment extends CommonFragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent and reused whenever the fragment's view is created again.
            rootView = inflater.inflate(R.layout.fragment_home_bbs, null);
            // The array must hold at least two titles; the first names the product page, the
            // second the followed-members page.
            String[] titles = ResourceUtils.getStringArray(R.array.bbs_arrays);
            List<PagerBean> pagerItems = new ArrayList<>();
            pagerItems.add(new PagerBean(titles[0], new BBSClassifyFragment()));
            pagerItems.add(new PagerBean(titles[1], new BBSAttentionFragment()));
            ViewPagerEx viewPager = (ViewPagerEx) rootView.findViewById(R.id.viewPager);
            // The child fragment manager owns the page fragments, which ties them to this
            // fragment's lifecycle.
            viewPager.setAdapter(new TabAdapter(getActivity(), getChildFragmentManager(), pagerItems));
            ((SlidingTabLayout) rootView.findViewById(R.id.tab_layout)).setViewPager(viewPager);
            rootView.findViewById(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early when ClickUtils.isFastClick reports the tap as too quick, so a
                    // double tap does not run the login check twice.
                    if (ClickUtils.isFastClick()) return;
                    AppUtils.checkLogin(getActivity(), new AppUtils.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            new SelectPublishBottomDialog.Builder(getActivity()).createAndShow();
                        }
                    });
                }
            });
        }
        return rootView;
    }
}
