/*
 * Stand-in for Firebase Cloud Messaging's client (tokens and topics are Firebase's servers' work,
 * which these machines can't reach): keeps the topics this installation subscribes to and issues
 * its push token, with no network. Delivering messages is the push host's work: it calls
 * FirebaseMessagingService.onMessageReceived.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = Collections.synchronizedSet(new TreeSet<>());
    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(token);
    }

    /** The topics subscribed now, as the push service knows them (read by tests). */
    public Set<String> getSubscribedTopics() {
        return topics;
    }

    /** Called by FirebaseInstallations.delete: the next getToken issues a new token. */
    public synchronized void dropToken() {
        token = null;
    }
}
