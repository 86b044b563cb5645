/*
 * Game-platform contract covering sign-in, saving and loading raw bytes, review prompts and
 * achievements. Login outcomes reach the PlatformEventsListener registered here.
 */
package com.miriro.oculux.utils.services;

import com.badlogic.gdx.utils.ArrayMap;
import com.miriro.oculux.utils.listeners.PlatformEventsListener;

public interface PlatformServices {
    void login();
    void loginSilently();
    void logout();
    boolean isLoggedIn();
    void save(byte[] data);
    byte[] getLoadedData();
    boolean tryToRequestReview();
    /**
     * Maps each achievement to an integer step count.
     */
    void setStepsAchievements(ArrayMap<AchievementName, Integer> stepsAchievements);
    void showAchievementsView();
    boolean isInstant();
    void setPlatformEventsListener(PlatformEventsListener platformEventsListener);

    /**
     * Together with finishedFirstLoad, lets callers check the state of the first load.
     */
    boolean failedFirstLoad();

    boolean finishedFirstLoad();

    enum AchievementName {
        INTRODUCTION,
        APPRENTICE,
        PACK_1,
        PACK_2,
        PACK_1_MASTERY,
        PACK_2_MASTERY,
    }
}
