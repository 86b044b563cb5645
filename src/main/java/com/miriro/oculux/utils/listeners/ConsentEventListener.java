/*
 * Marker type with no methods, passed to GoogleAdsServices as the consent answer listener.
 */
package com.miriro.oculux.utils.listeners;

public interface ConsentEventListener {
}
