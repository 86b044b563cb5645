/*
 * Callbacks for login success, logout, and login failure with a status code and message.
 */
package com.miriro.oculux.utils.listeners;

public interface PlatformEventsListener {
    void onSucceededToLogIn();
    void onLoggedOut();
    void onFailedToLogIn(int statusCode, String message);
}
