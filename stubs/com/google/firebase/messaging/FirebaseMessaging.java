// Stand-in for Firebase Cloud Messaging: keeps the subscribed topics.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new ConcurrentSkipListSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Only records the topic locally; the real call subscribes through the server.
     */
    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        Log.d("Stub", "FirebaseMessaging.subscribeToTopic " + topic + " -> " + topics);
        return new Task<>(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        Log.d("Stub", "FirebaseMessaging.unsubscribeFromTopic " + topic + " -> " + topics);
        return new Task<>(null);
    }
}
