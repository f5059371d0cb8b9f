/*
 * A confirmation dialog with a title, a message, confirm and cancel controls and a tappable
 * risk-notice line. Callers set the texts and the confirm listener before the dialog is first
 * created, because onCreate copies them into the views only once: findViews, then updateViews,
 * then bindClickListeners. Setter calls made afterwards change the fields but not views that are
 * already built. Confirm only forwards to its listener and leaves the dialog open, while cancel
 * notifies its listener and then dismisses.
 */
package com.ralbetor.taojin.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.util.tools.AppUtils;

public class DangerDialog extends Dialog {

    private TextView yesView;
    private Button noView;
    private TextView titleView;
    private TextView messageView;
    private TextView riskTipView;

    private String yesText;
    private String noText;
    private String titleText;
    private String messageText;
    private boolean riskTipVisible;

    private OnYesListener yesListener;
    private OnNoListener noListener;

    private Context context;

    /**
     * A null text keeps the current label, either the layout's own or one set earlier. The
     * listener is stored as given, so passing null makes the confirm control do nothing.
     */
    public void setYesAction(String text, OnYesListener listener) {
        if (text != null) {
            this.yesText = text;
        }
        this.yesListener = listener;
    }

    public DangerDialog(Context context) {
        // R.style.dangerDialog supplies the window theme, and the context is kept so the risk link
        // can be opened later.
        super(context, R.style.dangerDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.danger_dialog_layout);
        // Only taps outside the window are blocked here, so the user has to answer with one of the
        // controls.
        setCanceledOnTouchOutside(false);

        // Order matters here: the views must be looked up before updateViews and
        // bindClickListeners dereference them.
        findViews();

        updateViews();

        bindClickListeners();
    }

    private void bindClickListeners() {
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Confirm does not dismiss, so the dialog stays open unless the listener closes
                // it.
                if (yesListener != null) {
                    yesListener.onYes();
                }
            }
        });
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (noListener != null) {
                    noListener.onNo();
                }
                // Dismissal runs after onNo, and it also runs when no listener is set.
                dismiss();
            }
        });
    }

    /**
     * Each null field leaves the layout's default text in place. The risk line is shown only when
     * riskTipVisible is true; otherwise it is hidden with GONE, so it takes up no space.
     */
    private void updateViews() {
        if (titleText != null) {
            titleView.setText(titleText);
        }
        if (messageText != null) {
            messageView.setText(messageText);
        }
        if (yesText != null) {
            yesView.setText(yesText);
        }
        if (noText != null) {
            noView.setText(noText);
        }
        if (riskTipView != null) {
            if (riskTipVisible) {
                riskTipView.setVisibility(View.VISIBLE);
            } else {
                riskTipView.setVisibility(View.GONE);
            }
        }
    }

    private void findViews() {
        yesView = (TextView) findViewById(R.id.yes);
        noView = (Button) findViewById(R.id.no);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        riskTipView = (TextView) findViewById(R.id.tv_risk_tip);

        // The notice is built from HTML font tags so that its middle segment gets a different
        // colour from the text around it.
        riskTipView.setText(Html.fromHtml("<font color=\"#2E2E2E\">* 确认即同意</font>" +
                "<font color=\"#ff9300\">【风险书】，</font>" +
                "<font color=\"#2E2E2E\">投资风险将由我本人承担</font>"));

        riskTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tapping the notice opens a fixed page through AppUtils, using the context kept
                // by the constructor.
                AppUtils.openLink(context, "http://risk.example/mobile/source/html/july/julyRiskIden.html");
            }
        });
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public interface OnYesListener {
        void onYes();
    }

    public interface OnNoListener {
        void onNo();
    }

}
