// Stands in for the maker's common library (com.app.commonlibrary, not served anywhere):
// its in-process event bus of int-coded events with an optional Bundle.
package com.app.commonlibrary.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventSender {

    /**
     * Receives every event sent while registered.
     */
    public interface EventReceiver {
        void onEvent(int id, Bundle data);
    }

    private static final List<EventReceiver> receivers = new CopyOnWriteArrayList<>();

    public static void register(EventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void unregister(EventReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Sends the event with an empty Bundle.
     */
    public static void send(int id) {
        send(id, new Bundle());
    }

    /**
     * Delivers the event to every registered receiver on the main thread: at once when called
     * there, otherwise posted to it.
     */
    public static void send(final int id, final Bundle data) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    send(id, data);
                }
            });
            return;
        }
        for (EventReceiver receiver : receivers) {
            receiver.onEvent(id, data);
        }
    }
}
