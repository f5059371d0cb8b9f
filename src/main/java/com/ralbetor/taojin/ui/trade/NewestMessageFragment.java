/*
 * Shows the newest profit-square entries in the ll_newest container. On first view creation it
 * requests page 1 with 20 entries, stores a non-empty result in newestList, caches it with
 * Reservoir and binds it through ProfitSquareListBinder. When the request fails, the cached list
 * is bound instead. Message 6 arriving through onMessage runs the same request again.
 */
package com.ralbetor.taojin.ui.trade;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.anupcowkur.reservoir.Reservoir;
import com.google.gson.reflect.TypeToken;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.entity.ProfitSquareBean;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.util.RxSchedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewestMessageFragment extends CommonFragment {
    private View rootView;
    private LinearLayout container;

    /**
     * newestList holds the last non-empty response and is what gets cached. listType gives
     * Reservoir the generic element type it needs to read the list back.
     */
    List<ProfitSquareBean> newestList = new ArrayList<>();
    Type listType = new TypeToken<List<ProfitSquareBean>>() {
    }.getType();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so views are looked up and data
        // requested only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_newest_message, null);
            initViews();
            initData();
        }
        return rootView;
    }

    private void initViews() {
        container = rootView.findViewById(R.id.ll_newest);
    }

    private void initData() {
        loadNewest();
    }

    private void loadNewest() {
        Map<String, String> params = new HashMap<>(2);
        try {
            params.put("row", "1");
            params.put("pageSize", "20");
            RetrofitManager.getInstance().createApi().getProfitSquareList(params)
                    .compose(RxSchedulers.applySchedulers()).subscribe(new HttpCallback<List<ProfitSquareBean>>() {
                @Override
                public void onSuccess(List<ProfitSquareBean> list) {
                    // A null or empty response leaves the list, the cache and the rows as they
                    // were.
                    if (list != null && list.size() > 0) {
                        newestList.clear();
                        newestList.addAll(list);
                        try {
                            // An IOException here only skips the cache write; the rows are still
                            // bound.
                            Reservoir.put("reservoir_newest", newestList);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ProfitSquareListBinder.bindProfitSquareList(newestList, container);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // fall back to the cached list when the request fails
                    try {
                        // With no cache entry, a failure changes nothing on screen.
                        if (Reservoir.contains("reservoir_newest"))
                            ProfitSquareListBinder.bindProfitSquareList(
                                    Reservoir.get("reservoir_newest", listType), container);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(int what, Bundle data) {
        super.onMessage(what, data);
        switch (what) {
            // Only what 6 triggers a reload; every code is first passed to the superclass.
            case 6:
                loadNewest();
                break;
        }
    }
}
