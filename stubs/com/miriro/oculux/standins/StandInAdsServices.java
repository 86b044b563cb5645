/*
 * Stand-in for the ad services (AdMob), which are not to be had here. No ad is shown: loads report
 * loaded, a rewarded show reports opened, the reward and closed to the listener set at that moment,
 * and an interstitial show succeeds once one has loaded; the next one is then ready at once, as the
 * ad service loads it when an ad closes. Platform consent is not supported, so the game's own
 * consent dialog is used.
 */
package com.miriro.oculux.standins;

import com.badlogic.gdx.Gdx;
import com.miriro.oculux.utils.listeners.BannerEventListener;
import com.miriro.oculux.utils.listeners.ConsentEventListener;
import com.miriro.oculux.utils.listeners.VideoEventListener;
import com.miriro.oculux.utils.services.GoogleAdsServices;

public class StandInAdsServices implements GoogleAdsServices {
    private static final String TAG = "Ads";

    private VideoEventListener videoEventListener;
    private BannerEventListener bannerEventListener;
    private boolean interstitialLoaded;

    @Override
    public int getBannerAdsHeightInPixels(boolean isLandscape) {
        return 0;
    }

    @Override
    public boolean isConsentAnswerRequiredOnPlatformLevel() {
        return false;
    }

    @Override
    public void showPlatformConsentDialog() {
        Gdx.app.log(TAG, "Platform consent is not supported");
    }

    @Override
    public boolean isPlatformConsentSupported() {
        return false;
    }

    @Override
    public void setConsentAnswerEventListener(ConsentEventListener consentEventListener) {
    }

    @Override
    public void setPersonalizedStatus(boolean isPersonalizedRequired) {
        Gdx.app.log(TAG, "Personalized ads: " + isPersonalizedRequired);
    }

    @Override
    public void setVideoEventListener(VideoEventListener videoEventListener) {
        this.videoEventListener = videoEventListener;
    }

    @Override
    public void setBannerEventListener(BannerEventListener bannerEventListener) {
        this.bannerEventListener = bannerEventListener;
    }

    @Override
    public void loadRewardedVideoAd(RewardType rewardType) {
        if (videoEventListener != null) videoEventListener.onRewardedVideoAdLoadedEvent();
    }

    @Override
    public void loadInterstitialAd() {
        interstitialLoaded = true;
    }

    @Override
    public void loadBannerAds() {
        if (bannerEventListener != null) bannerEventListener.onAdLoaded();
    }

    @Override
    public void showBannerAds() {
        Gdx.app.log(TAG, "Banner shown");
    }

    @Override
    public void hideBannerAds() {
        Gdx.app.log(TAG, "Banner hidden");
    }

    @Override
    public void removeBannerAds() {
        Gdx.app.log(TAG, "Banner removed");
    }

    @Override
    public boolean tryToShowRewardedVideoAd(RewardType rewardType) {
        VideoEventListener listener = videoEventListener;
        if (listener == null) return false;
        Gdx.app.log(TAG, "Rewarded video shown: " + rewardType);
        listener.onRewardedAdOpened();
        listener.onUserDidEarnReward(rewardType.name(), 1);
        listener.onRewardedAdClosed();
        return true;
    }

    @Override
    public boolean tryToShowInterstitialAd() {
        if (!interstitialLoaded) return false;
        Gdx.app.log(TAG, "Interstitial shown");
        return true;
    }
}
