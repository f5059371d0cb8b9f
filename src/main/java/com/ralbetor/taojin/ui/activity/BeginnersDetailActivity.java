/*
 * Gives WebActivity the h5link of the BBSArticleListBean passed as the serializable extra
 * bbs_item.
 */
package com.ralbetor.taojin.ui.activity;

import com.ralbetor.taojin.entity.BBSArticleListBean;

/**
 * 新手学校文章: the article passed as "bbs_item", shown as its web page.
 */
public class BeginnersDetailActivity extends WebActivity {

    @Override
    protected String getUrl() {
        // A missing extra throws a NullPointerException here.
        return ((BBSArticleListBean) getIntent().getSerializableExtra("bbs_item")).h5link;
    }
}
