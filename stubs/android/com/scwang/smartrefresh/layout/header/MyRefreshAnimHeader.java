// The app's own refresh header, placed in SmartRefreshLayout's package (the original is not part
// of the library and is not in the first commit): a progress circle and a state text.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class MyRefreshAnimHeader extends LinearLayout implements RefreshHeader {
    private final ProgressBar progressBar;
    private final TextView textView;
    private final String pullText;
    private final String releaseText;
    private final String workingText;

    public MyRefreshAnimHeader(Context context) {
        this(context, "下拉刷新", "释放立即刷新", "正在刷新...");
    }

    protected MyRefreshAnimHeader(Context context, String pullText, String releaseText, String workingText) {
        super(context);
        this.pullText = pullText;
        this.releaseText = releaseText;
        this.workingText = workingText;
        setGravity(Gravity.CENTER);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(padding / 2, 0, 0, 0);
        textView.setText(pullText);
        addView(textView);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float percent, int offset, int headerHeight) {
        textView.setText(percent >= 1 ? releaseText : pullText);
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int headerHeight) {
        progressBar.setVisibility(VISIBLE);
        textView.setText(workingText);
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        progressBar.setVisibility(GONE);
        textView.setText(pullText);
        return 0;
    }
}
