package com.hx.hxcloud.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.hx.hxcloud.smack.service.ChatService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

import stubserver.ChatServer;

/** Plays the system's part for the app's chat service: runs each start the app asked for. */
public class ChatServices {

    private ServiceController<ChatService> service;
    private int startId;

    /** Makes the device trust the chat server's certificate, as a device takes its CAs. */
    public static void trust(ChatServer chat) {
        System.setProperty("javax.net.ssl.trustStore", chat.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "chatserver");
    }

    public void runStarted() {
        Intent next;
        while ((next = shadowOf(AppDriver.app()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(ChatService.class, next).create();
            }
            service.withIntent(next).startCommand(0, ++startId);
        }
    }

    /** Waits, running the asked-for service starts, until the condition holds. */
    public boolean waitFor(BooleanSupplier condition) {
        return AppDriver.waitUntil(() -> {
            runStarted();
            return condition.getAsBoolean();
        }, 15000);
    }

    /** Logs the mobile out (if the service ran), stops the chat server and forgets its certificate. */
    public void stop(ChatServer chat, String mobile) {
        if (service != null) {
            AppDriver.app().startService(new Intent(AppDriver.app(), ChatService.class).setAction("com.xmpp.action_logout"));
            runStarted();
            if (chat != null) {
                AppDriver.waitUntil(() -> !chat.isOnline(mobile), 5000);
            }
            service.destroy();
        }
        if (chat != null) {
            chat.stop();
        }
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }
}
