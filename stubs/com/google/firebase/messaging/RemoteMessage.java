// Stand-in for Firebase Messaging's RemoteMessage: bundle holds the message's extras, data its
// data map, null until built.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public class RemoteMessage {
    public Bundle bundle;
    public Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        // Firebase builds getData() from this bundle; this constructor does not.
        this.bundle = bundle;
    }
}
