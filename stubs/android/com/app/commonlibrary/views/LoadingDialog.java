// Stands in for the maker's common library (com.app.commonlibrary, not served anywhere):
// its loading dialog (a spinner over the activity) and, nested, its toast helper.
package com.app.commonlibrary.views;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class LoadingDialog extends Dialog {

    private static LoadingDialog dialog;

    public LoadingDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        setContentView(new ProgressBar(activity));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * show true shows the loading dialog over the activity; false dismisses the one showing.
     */
    public static void setup(boolean show, Activity activity) {
        if (show) {
            if (dialog == null || dialog.getOwnerActivity() != activity) {
                dialog = new LoadingDialog(activity);
            }
            dialog.show();
        } else if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public static class ToastUtil {

        private static Application app;
        private static int layoutId;
        private static int textViewId;

        /**
         * Toasts show the given layout with their text in its TextView textViewId.
         */
        public static void init(Application application, int layout, int textId) {
            app = application;
            layoutId = layout;
            textViewId = textId;
        }

        /**
         * The layout and text view of the corner-style toast; nothing shows one, so they are not kept.
         */
        public static void initCornerToast(Application application, int layout, int textId) {
        }

        /**
         * Shows a short toast; from another thread it is posted to the main thread.
         */
        public static void show(final CharSequence text) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show(text);
                    }
                });
                return;
            }
            View view = LayoutInflater.from(app).inflate(layoutId, null);
            ((TextView) view.findViewById(textViewId)).setText(text);
            Toast toast = new Toast(app);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
