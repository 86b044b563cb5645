/*
 * A single callback raised when an interstitial ad opens.
 */
package com.miriro.oculux.utils.listeners;

public interface InterstitialEventListener {
    void onInterstitialOpened();
}
