// Stand-in for the legacy Firebase client (com.firebase:firebase-client-android), which opens a
// websocket in Firebase's own protocol that no server here speaks. Only the members this app calls:
// a reference is a URL of the Firebase REST tree (<url>.json), served here by stubs/server.
package com.firebase.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class Firebase {
    /** One writer thread, so that writes reach the server in the order they were made. */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();
    /** One daemon thread that re-reads the watched nodes. */
    private static final ScheduledExecutorService WATCHER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "firebase-watcher");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** The running watch of each listener. */
    private static final Map<ChildEventListener, ScheduledFuture<?>> WATCHES = new ConcurrentHashMap<>();
    private static long lastPushTime;
    private static int pushCount;
    private final String url;

    public Firebase(String url) {
        this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The real client keeps the context for its disk cache; this one has none. */
    public static void setAndroidContext(Context context) {
    }

    public Firebase child(String path) {
        try {
            return new Firebase(url + "/" + URLEncoder.encode(path, "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A child under a new key; keys made later sort after keys made earlier. */
    public Firebase push() {
        return child(nextPushId());
    }

    private static synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        return String.format("-%013d%04d", now, pushCount);
    }

    /** Replaces the node with the value's JSON (PUT <url>.json), off the calling thread. */
    public void setValue(Object value) {
        final String json = new Gson().toJson(value);
        WRITER.execute(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + ".json").openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(json.getBytes("UTF-8"));
                    out.close();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Watches the node's children by re-reading <url>.json every second: onChildAdded for each
     * child in key order, first the existing ones, then each new one, on the main thread. A read
     * that fails ends the watch with onCancelled.
     */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        WATCHES.put(listener, WATCHER.scheduleWithFixedDelay(new Runnable() {
            private final Set<String> seen = new HashSet<>();
            private String previous;

            public void run() {
                final JsonElement node;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + ".json").openConnection();
                    InputStream in = connection.getInputStream();
                    node = new JsonParser().parse(new String(in.readAllBytes(), "UTF-8"));
                    in.close();
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() {
                            listener.onCancelled(new FirebaseError(e.toString()));
                        }
                    });
                    throw new IllegalStateException(e);
                }
                if (!node.isJsonObject()) return;
                for (String key : new TreeSet<>(node.getAsJsonObject().keySet())) {
                    if (!seen.add(key)) continue;
                    final DataSnapshot snapshot = new DataSnapshot(node.getAsJsonObject().get(key));
                    final String previousKey = previous;
                    main.post(new Runnable() {
                        public void run() {
                            listener.onChildAdded(snapshot, previousKey);
                        }
                    });
                    previous = key;
                }
            }
        }, 0, 1, TimeUnit.SECONDS));
        return listener;
    }

    /** Ends the listener's watch; what it has already read may still arrive once. */
    public void removeEventListener(ChildEventListener listener) {
        ScheduledFuture<?> watch = WATCHES.remove(listener);
        if (watch != null) watch.cancel(false);
    }
}
