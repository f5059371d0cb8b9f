/*
 * Shows the web page whose address arrives in the intent extra "url", with JavaScript on and an
 * ImageJsInterface bridge registered under the name "imagelistener". Each time a page finishes
 * loading, the client injects IMAGE_SCRIPT. The script reports every picture's address to the
 * bridge and makes a tap on a picture call the bridge's openImage with that address.
 */
package com.ralbetor.taojin.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.util.ImageJsInterface;

/**
 * The in-app web page (extra "url"). The page's pictures open full screen when tapped
 * (ImageJsInterface).
 */
public class WebActivity extends BaseActivity {

    /**
     * Hands every picture of the loaded page to the bridge and opens the tapped one.
     */
    private static final String IMAGE_SCRIPT = "javascript:(function(){var imgs=document.getElementsByTagName('img');"
            + "for(var i=0;i<imgs.length;i++){imagelistener.readImageUrl(imgs[i].src);"
            + "imgs[i].onclick=function(){imagelistener.openImage(this.src);};}})()";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.web_view);
        // The injected script needs JavaScript, and the bridge name below must match the
        // "imagelistener" object that IMAGE_SCRIPT calls.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ImageJsInterface(this), "imagelistener");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, including links followed inside the page, so the
                // pictures of each new page are wired up too.
                view.loadUrl(IMAGE_SCRIPT);
            }
        });
        webView.loadUrl(getUrl());
    }

    /**
     * Subclasses can override this to supply the address; by default it reads the "url" extra,
     * which is null when the extra is absent.
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }
}
