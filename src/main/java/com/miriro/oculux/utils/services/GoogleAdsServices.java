/*
 * Ad and consent contract. Callers register video, banner and consent listeners through setters.
 * The interface then offers separate load and show steps for rewarded video, interstitial and
 * banner ads, and a remove step for banners. Banner height depends on orientation. The tryToShow
 * methods return a boolean result.
 */
package com.miriro.oculux.utils.services;

import com.miriro.oculux.utils.listeners.BannerEventListener;
import com.miriro.oculux.utils.listeners.ConsentEventListener;
import com.miriro.oculux.utils.listeners.VideoEventListener;

public interface GoogleAdsServices {

    /**
     * Chooses which reward a rewarded video is for. The same value is passed to both loading and
     * showing.
     */
    enum RewardType {
        UNDO, SOLUTION
    }

    int getBannerAdsHeightInPixels(boolean isLandscape);

    boolean isConsentAnswerRequiredOnPlatformLevel();

    void showPlatformConsentDialog();

    boolean isPlatformConsentSupported();

    void setConsentAnswerEventListener(ConsentEventListener consentEventListener);

    void setPersonalizedStatus(boolean isPersonalizedRequired);

    void setVideoEventListener(VideoEventListener videoEventListener);

    void setBannerEventListener(BannerEventListener bannerEventListener);

    void loadRewardedVideoAd(RewardType rewardType);

    void loadInterstitialAd();

    void loadBannerAds();

    void showBannerAds();

    void hideBannerAds();

    void removeBannerAds();

    boolean tryToShowRewardedVideoAd(RewardType rewardType);

    boolean tryToShowInterstitialAd();
}
