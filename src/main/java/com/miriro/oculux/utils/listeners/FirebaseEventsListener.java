/*
 * Callbacks for remote config being fetched and activated, and for a forced advertise popup.
 */
package com.miriro.oculux.utils.listeners;

public interface FirebaseEventsListener {

    void onRemoteConfigFetchedAndActivated();

    void onMyAdvertisePopupForceShow();

}
