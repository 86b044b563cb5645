/*
 * Holds a screen's layout settings: how much height each of the top, center and bottom groups
 * gets, extra-height and banner-ad offset ratios, whether banner ads are allowed, a fade-in time,
 * and a safe-zone offset. Instances come only from Builder.build, because the constructor is
 * private. build copies the builder's current values into a new object each time, so one builder
 * can produce several configurations. The safe-zone offset is computed when an object is created
 * and not set through the builder: it is 75 on iOS when the target ratio is at least 2.0, and 0
 * otherwise.
 */
package com.miriro.oculux.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.miriro.oculux.MyGame;

class ScreenProperties {
    float TOP_GROUP_RATIO, CENTER_GROUP_RATIO, BOTTOM_GROUP_RATIO;
    float TOP_GROUP_EXTRA_HEIGHT_RATIO, CENTER_GROUP_EXTRA_HEIGHT_RATIO, BOTTOM_GROUP_EXTRA_HEIGHT_RATIO;
    /**
     * No builder setter exists for these three, so every instance gets the defaults 0.2, 0.6 and
     * 0.2.
     */
    float TOP_GROUP_BANNER_AD_OFFSET_RATIO, CENTER_GROUP_BANNER_AD_OFFSET_RATIO, BOTTOM_GROUP_BANNER_AD_OFFSET_RATIO;
    float SAFE_ZONE_OFFSET = Gdx.app.getType() == Application.ApplicationType.iOS && MyGame.TARGET_RATIO >= 2.0 ? 75 : 0;
    boolean SCREEN_ALLOWS_BANNER_ADS = false;
    float FADE_IN_TIME = 0.0f;

    private ScreenProperties() {

    }

    public static class Builder {
        /**
         * Defaults give the center group 70% and the top and bottom groups 15% each, which add up
         * to 1; the setters do not check that custom values still add up to 1.
         */
        private float topGroupRatio = 0.15f;
        private float centerGroupRatio = 0.7f;
        private float bottomGroupRatio = 0.15f;

        private float topGroupExtraHeightRatio = 0.15f;
        private float centerGroupExtraHeightRatio = 0.7f;
        private float bottomGroupExtraHeightRatio = 0.15f;

        private float topGroupBannerAdOffsetRatio = 0.2f;
        private float centerGroupBannerAdOffsetRatio = 0.6f;
        private float bottomGroupBannerAdOffsetRatio = 0.2f;

        private float fadeInTime = 0.0f;

        private boolean screenAllowsBannerAd = false;

        public Builder() {

        }

        public Builder setTopGroupRatio(float topGroupRatio) {
            this.topGroupRatio = topGroupRatio;
            return this;
        }

        public Builder setCenterGroupRatio(float centerGroupRatio) {
            this.centerGroupRatio = centerGroupRatio;
            return this;
        }

        public Builder setBottomGroupRatio(float bottomGroupRatio) {
            this.bottomGroupRatio = bottomGroupRatio;
            return this;
        }

        public Builder setTopGroupExtraHeightRatio(float topGroupExtraHeightRatio) {
            this.topGroupExtraHeightRatio = topGroupExtraHeightRatio;
            return this;
        }

        public Builder setCenterGroupExtraHeightRatio(float centerGroupExtraHeightRatio) {
            this.centerGroupExtraHeightRatio = centerGroupExtraHeightRatio;
            return this;
        }

        public Builder setBottomGroupExtraHeightRatio(float bottomGroupExtraHeightRatio) {
            this.bottomGroupExtraHeightRatio = bottomGroupExtraHeightRatio;
            return this;
        }

        public Builder setScreenAllowsBannerAds(boolean screenAllowsBannerAd) {
            this.screenAllowsBannerAd = screenAllowsBannerAd;
            return this;
        }

        public Builder setFadeInTime(float fadeInTime) {
            this.fadeInTime = fadeInTime;
            return this;
        }

        /**
         * Each call returns a new instance holding the values set so far, and unset fields keep
         * the defaults declared above.
         */
        public ScreenProperties build() {
            ScreenProperties screenProperties = new ScreenProperties();

            screenProperties.TOP_GROUP_RATIO = this.topGroupRatio;
            screenProperties.CENTER_GROUP_RATIO = this.centerGroupRatio;
            screenProperties.BOTTOM_GROUP_RATIO = this.bottomGroupRatio;

            screenProperties.TOP_GROUP_EXTRA_HEIGHT_RATIO = this.topGroupExtraHeightRatio;
            screenProperties.CENTER_GROUP_EXTRA_HEIGHT_RATIO = this.centerGroupExtraHeightRatio;
            screenProperties.BOTTOM_GROUP_EXTRA_HEIGHT_RATIO = this.bottomGroupExtraHeightRatio;

            screenProperties.TOP_GROUP_BANNER_AD_OFFSET_RATIO = this.topGroupBannerAdOffsetRatio;
            screenProperties.CENTER_GROUP_BANNER_AD_OFFSET_RATIO = this.centerGroupBannerAdOffsetRatio;
            screenProperties.BOTTOM_GROUP_BANNER_AD_OFFSET_RATIO = this.bottomGroupBannerAdOffsetRatio;

            screenProperties.SCREEN_ALLOWS_BANNER_ADS = this.screenAllowsBannerAd;

            screenProperties.FADE_IN_TIME = this.fadeInTime;

            return screenProperties;
        }
    }
}
