/*
 * Counts down to the next interstitial ad both in seconds and in finished levels, and holds back
 * banners for 60 seconds on instant builds. The starting values are read from preferences.
 * updateTimer ticks every countdown each frame, decrementLevelCounter counts levels down, and
 * reset restores 180 seconds and 4 levels and saves both.
 */
package com.miriro.oculux.utils;

import com.badlogic.gdx.Gdx;
import com.miriro.oculux.MyGame;

public class AdTimer {
    final String TAG = AdTimer.class.getSimpleName();

    private float timeBeforeShowingBannerAds;
    private float interstitialAdTimer;
    private int levelCountBeforeShowingAds;
    private float writeTimer = 10;
    public MyGame game;

    public AdTimer(MyGame game) {
        this.game = game;
        interstitialAdTimer = game.preferences.getTimeBeforeShowingAds();
        levelCountBeforeShowingAds = game.preferences.getLevelsCountBeforeShowingAds();
        // Instant builds wait 60 seconds before showing banners; other builds may show them at
        // once.
        timeBeforeShowingBannerAds = game.platformServices.isInstant() ? 60 : 0;
    }

    public void updateTimer(float delta) {
        interstitialAdTimer -= delta;
        writeTimer -= delta;
        timeBeforeShowingBannerAds -= delta;

        // Every 10 seconds the remaining interstitial time is saved, so a new AdTimer resumes from
        // it; only reset saves the level count.
        if (writeTimer < 0) {
            Gdx.app.log(TAG, String.format("Writing ad timer info to preferences (time, level): (%s, %s)",
                    interstitialAdTimer, levelCountBeforeShowingAds));
            writeTimer = 10;
            game.preferences.setTimeBeforeShowingAds(interstitialAdTimer);
        }
    }

    public void decrementLevelCounter() {
        levelCountBeforeShowingAds--;
    }

    public boolean isTimeToShowInterstitialAd() {
        // The level count fires only at exactly 0; once it drops below 0, only the timer can fire.
        boolean showAd = interstitialAdTimer < 0 || levelCountBeforeShowingAds == 0;
        if(showAd)
            Gdx.app.log(TAG, "Time to show interstitial ads");
        return showAd;
    }

    public void reset() {
        Gdx.app.log(TAG, String.format("Ad timer reset to (time, level): (%s, %s)",
                180f, 4));
        interstitialAdTimer = 180f;
        levelCountBeforeShowingAds = 4;
        game.preferences.setTimeBeforeShowingAds(interstitialAdTimer);
        game.preferences.setLevelCountBeforeShowingAds(levelCountBeforeShowingAds);
    }

    public boolean canShowBannerAds() {
        return timeBeforeShowingBannerAds <= 0;
    }
}
