/*
 * Inflates dialog_common in the dangerDialog style and keeps its title, message and yes views. The
 * setters change only those views, so they can be called before or after the dialog is shown. A
 * tap outside does not close it.
 */
package com.ralbetor.taojin.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralbetor.taojin.R;

/**
 * A dialog with a title, a message and one button (the risk tip of the buy window). An empty title
 * is not shown; an empty button text keeps the layout's own.
 */
public class CommonDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private TextView yesView;

    public CommonDialog(Context context) {
        super(context, R.style.dangerDialog);
        setContentView(R.layout.dialog_common);
        setCanceledOnTouchOutside(false);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.message);
        yesView = (TextView) findViewById(R.id.yes);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // Hides the title view for null or empty text, so no blank gap is left.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setYesButton(String text, final OnYesListener listener) {
        // A null or empty label keeps whatever text the layout gave the button.
        if (!TextUtils.isEmpty(text)) {
            yesView.setText(text);
        }
        // The click only calls the listener. Nothing here dismisses the dialog, and with a null
        // listener the button does nothing.
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onYesClick();
                }
            }
        });
    }

    public interface OnYesListener {
        void onYesClick();
    }
}
