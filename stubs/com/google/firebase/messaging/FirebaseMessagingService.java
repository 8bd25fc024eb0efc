// Stand-in for Firebase Messaging's FirebaseMessagingService, which no registry serves. It takes
// the intents that the messaging server's side delivers: a message (MESSAGING_EVENT) goes to
// f, a new token (NEW_TOKEN) to h.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import b.b.b.u.i0;

public class FirebaseMessagingService extends Service {

    public void f(i0 message) {
    }

    public void h(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("com.google.firebase.MESSAGING_EVENT".equals(action)) {
            Bundle extras = intent.getExtras();
            f(new i0(extras == null ? new Bundle() : extras));
        } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
            h(intent.getStringExtra("token"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
