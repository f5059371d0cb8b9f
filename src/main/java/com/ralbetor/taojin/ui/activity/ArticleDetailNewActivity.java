package com.ralbetor.taojin.ui.activity;

/**
 * The article screen as the home feed opens it: the same screen as ArticleDetailActivity.
 */
public class ArticleDetailNewActivity extends ArticleDetailActivity {
}
