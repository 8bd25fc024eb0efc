// Stand-in for Firebase Messaging's FirebaseMessaging. It keeps this install's token, a random id
// made when there is none, in place of the messaging server's.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> deleteToken() {
        // Only the field is cleared here, whereas Firebase also deletes the token on the messaging
        // server.
        token = null;
        return Tasks.forResult(null);
    }
}
