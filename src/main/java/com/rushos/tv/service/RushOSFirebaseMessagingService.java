package com.rushos.tv.service;

import com.google.firebase.messaging.FirebaseMessagingService;

import functions.Callback;

/** Receives push-token changes and hands each new token to the callback the activity set. */
public class RushOSFirebaseMessagingService extends FirebaseMessagingService {
    public static volatile Callback tokenCallback;

    @Override
    public void onNewToken(String token) {
        Callback callback = tokenCallback;
        if (callback != null) {
            callback.invoke(token);
        }
    }
}
