/*
 * Callbacks that follow a rewarded video through loading, showing, granting a reward and closing,
 * plus failed load or show and a show attempt made while the video is still loading.
 */
package com.miriro.oculux.utils.listeners;

public interface VideoEventListener {
    void onRewardedVideoAdLoadedEvent();
    void onRewardedVideoAdFailedToLoadEvent();
    void onRewardedAdOpened();
    void onRewardedAdClosed();
    void onUserDidEarnReward(String rewardType, int rewardNumItems);
    void onTriedToShowAdButVideoIsLoading();
    void onRewardedAdFailedToShow();
}
