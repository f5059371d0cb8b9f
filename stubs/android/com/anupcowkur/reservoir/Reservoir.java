// Stands in for Reservoir (com.anupcowkur:reservoir), which no registry serves: objects kept on
// disk as Gson JSON, one DiskLruCache entry per key (key hashed with MD5). Called members only.
package com.anupcowkur.reservoir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Reservoir {
    private static final Gson gson = new Gson();
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private static DiskLruCache cache;

    public static synchronized void init(Context context, long maxSize) throws IOException {
        cache = DiskLruCache.open(new File(context.getCacheDir(), "Reservoir"), 1, 1, maxSize);
    }

    public static synchronized boolean contains(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = cache().get(hash(key));
        if (snapshot == null) return false;
        snapshot.close();
        return true;
    }

    /** Returns null when nothing is stored under the key. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(String key, Type typeOfT) throws IOException {
        DiskLruCache.Snapshot snapshot = cache().get(hash(key));
        if (snapshot == null) return null;
        try {
            return (T) gson.fromJson(snapshot.getString(0), typeOfT);
        } finally {
            snapshot.close();
        }
    }

    public static void put(String key, Object object) throws IOException {
        write(key, gson.toJson(object));
    }

    /** Writes on a background thread; the callback runs on the main thread. */
    public static void putAsync(final String key, Object object, final ReservoirPutCallback callback) {
        final String json = gson.toJson(object);
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    write(key, json);
                } catch (Exception e) {
                    error = e;
                }
                final Exception result = error;
                if (callback != null) handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) callback.onSuccess();
                        else callback.onFailure(result);
                    }
                });
            }
        });
    }

    public static synchronized void delete(String key) throws IOException {
        cache().remove(hash(key));
    }

    private static synchronized void write(String key, String json) throws IOException {
        DiskLruCache.Editor editor = cache().edit(hash(key));
        editor.set(0, json);
        editor.commit();
    }

    private static DiskLruCache cache() throws IOException {
        if (cache == null)
            throw new IOException("the disk cache is not open");
        return cache;
    }

    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
