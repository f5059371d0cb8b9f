/*
 * Holds at most one K-line listener in a process-wide singleton, through which KLineBean updates
 * and resets reach whichever listener was set last. Setting a new one replaces the old, and
 * getListener returns null until one is set.
 */
package com.ralbetor.taojin.data;

import com.ralbetor.taojin.views.ckchart.entity.KLineBean;

public class KLineListenerHolder {

    private static KLineListenerHolder instance = new KLineListenerHolder();

    public static KLineListenerHolder getInstance() {
        return instance;
    }

    private KLineListenerHolder() {
    }

    private KLineListener listener;

    public void setListener(KLineListener listener) {
        this.listener = listener;
    }

    public KLineListener getListener() {
        return listener;
    }

    public interface KLineListener {
        void onKLineUpdate(KLineBean klineBean);

        void onReset();
    }
}
