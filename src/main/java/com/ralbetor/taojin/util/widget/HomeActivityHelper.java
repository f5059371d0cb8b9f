package com.ralbetor.taojin.util.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralbetor.taojin.R;
import com.ralbetor.taojin.entity.GoodNewsStoryBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;

import java.util.List;

/**
 * The good-news strip of the home header: one story per line, flipping while the page is shown.
 */
public class HomeActivityHelper {

    private final ViewFlipper flipper;

    public HomeActivityHelper(View headerView) {
        flipper = (ViewFlipper) headerView.findViewById(R.id.flipper_good_news);
    }

    public void load(final Context context) {
        RetrofitManager.getInstance().createApi().getGoodNewsList()
                .compose(RxSchedulers.<List<GoodNewsStoryBean>>applySchedulers())
                .subscribe(new HttpCallback<List<GoodNewsStoryBean>>() {
                    @Override
                    public void onSuccess(List<GoodNewsStoryBean> stories) {
                        flipper.removeAllViews();
                        for (GoodNewsStoryBean story : stories) {
                            TextView line = new TextView(context);
                            line.setSingleLine();
                            line.setText(story.desc);
                            flipper.addView(line);
                        }
                        flipper.setVisibility(stories.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                });
    }

    public void pause() {
        flipper.stopFlipping();
    }

    public void resume() {
        flipper.startFlipping();
    }
}
