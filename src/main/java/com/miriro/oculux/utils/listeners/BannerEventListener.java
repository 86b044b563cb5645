/*
 * Callbacks for a banner ad's load success or failure (with an error code) and its open, close and
 * leave-app events.
 */
package com.miriro.oculux.utils.listeners;

public interface BannerEventListener {
    void onAdFailedToLoad(int errorCode);
    void onAdLoaded();
    void onAdClosed();
    void onAdOpened();
    void onAdLeftApplication();
}
