/*
 * Lists the first 20 articles of type "2" in a linear layout. The request is sent when the view is
 * first inflated and again on message 6, and ArticleListBinder fills the cached root with the
 * results. The request's disposable goes through addDisposable, tying it to the fragment's
 * cleanup.
 */
package com.ralbetor.taojin.ui.trade;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.entity.BBSArticleListBean;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页-交易机会: the latest specialist remarks (articles of type "2"), one row each.
 */
public class DealFragment extends CommonFragment {
    private LinearLayout rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and loads only once; later calls return the cached layout with its rows.
        if (rootView == null) {
            rootView = (LinearLayout) inflater.inflate(R.layout.fragment_deal, null);
            loadArticles();
        }
        return rootView;
    }

    private void loadArticles() {
        Map<String, String> params = new HashMap<>(3);
        params.put("type", "2");
        // Fixed query of "row" "1" with pageSize 20, so one page of up to 20 articles is fetched.
        params.put("row", "1");
        params.put("pageSize", "20");
        addDisposable(RetrofitManager.getInstance().createApi().getArticleList(params)
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new HttpCallback<List<BBSArticleListBean>>() {
                    @Override
                    public void onSuccess(List<BBSArticleListBean> list) {
                        ArticleListBinder.bindArticleList(list, rootView);
                    }
                }));
    }

    @Override
    public void onMessage(int what, Bundle data) {
        super.onMessage(what, data);
        // Message 6 (home refresh) reloads the list.
        if (what == 6 && rootView != null) {
            loadArticles();
        }
    }
}
