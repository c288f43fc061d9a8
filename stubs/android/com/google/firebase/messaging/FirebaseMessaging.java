/*
 * Stand-in for Firebase Cloud Messaging's client, which no registry here serves: a token made on
 * this device and the set of subscribed topics, with no messaging server behind them.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    /** The names that the messaging server takes for a topic. */
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();
    private final Set<String> topics = new TreeSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    /**
     * Returns nothing and takes effect at once; the real client returns a Task<Void> that the
     * server completes.
     */
    public synchronized void subscribeToTopic(String topic) {
        topics.add(valida(topic));
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(valida(topic));
    }

    private static String valida(String topic) {
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        return topic;
    }

    /** The topics subscribed so far, as the messaging server would see them. */
    public synchronized Set<String> getTopics() {
        return new TreeSet<>(topics);
    }
}
