// Stand-in for the Getui push SDK (com.igexin, no registry serves it): there is no Getui server, so
// push registers and delivers only what is handed to it (receiveClientId / receiveMessage, e.g. from a
// test). Each is handed to the app's registered GTIntentService once push is initialized and on.
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> serviceClass;
    private boolean initialized;
    private boolean pushOn = true;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        serviceClass = service;
    }

    public synchronized void initialize(Context context) {
        initialized = true;
        if (clientId != null) {
            GTIntentService service = service();
            if (service != null) service.onReceiveClientId(context, clientId);
        }
    }

    /** Checks that a push intent service was registered before initializing. */
    public void checkManifest(Context context) {
        if (serviceClass == null) {
            throw new IllegalStateException("no GTIntentService registered");
        }
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    /** The client id handed to push, or null before one arrives. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /** Hands push its client id (what Getui's server would assign); the service hears of it once initialized. */
    public synchronized void receiveClientId(Context context, String clientId) {
        this.clientId = clientId;
        if (initialized) {
            GTIntentService service = service();
            if (service != null) service.onReceiveClientId(context, clientId);
        }
    }

    /** Hands push a transmitted message; it reaches the service when push is initialized and on. Returns whether it did. */
    public synchronized boolean receiveMessage(Context context, GTTransmitMessage message) {
        if (!initialized || !pushOn) return false;
        GTIntentService service = service();
        if (service == null) return false;
        service.onReceiveMessageData(context, message);
        return true;
    }

    private GTIntentService service() {
        if (serviceClass == null) return null;
        try {
            return serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create " + serviceClass.getName(), e);
        }
    }
}
