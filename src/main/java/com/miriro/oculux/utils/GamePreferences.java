/*
 * Every setter here writes and flushes at once, and every getter supplies a default when its key
 * is absent. Player level states and the special levels message flags also feed a cloud save.
 * setPlayerLevelStates either saves now or arms a countdown, which updateCloudSaveTimer runs down
 * with frame deltas until saveToCloud fires. The saved data is a UTF-8 JSON object holding those
 * two strings. loadPreferencesFromBytes parses the same shape and merges it into the local values
 * rather than replacing them.
 */
package com.miriro.oculux.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.enums.GDPRStatus;
import com.miriro.oculux.enums.RateMeStatus;
import com.miriro.oculux.utils.services.PlatformServices;

import java.nio.charset.StandardCharsets;

/**
 * The player's progress and settings, kept in the platform's preferences. The progress (player level
 * states and the special levels message flags) is also saved to the cloud: at once when a level is
 * completed, otherwise once the cloud save timer has run down.
 */
public class GamePreferences {
    private static final String PREFERENCES_NAME = "com.miriro.oculux.preferences";
    /**
     * Arming sets the timer to this many seconds, so with deltas of 1/60 s a save fires about 600
     * frames after the first unsaved change.
     */
    private static final float CLOUD_SAVE_DELAY_IN_SECONDS = 10f;

    /**
     * Each key names a stored entry, and renaming one drops the value saved under the old key.
     */
    private static final String MUSIC_ON = "musicOn";
    private static final String SOUND_ON = "soundOn";
    private static final String GDPR_CONSENT_STATUS = "gdprConsentStatus";
    private static final String RATE_ME_STATUS = "rateMeStatus";
    private static final String RATE_ME_REQUIRED_LEVEL_COMPLETE_COUNT = "rateMeRequiredLevelCompleteCountToDisplay";
    private static final String NUMBER_OF_UNDOS = "numberOfUndos";
    private static final String TIME_BEFORE_SHOWING_ADS = "timeBeforeShowingAds";
    private static final String LEVEL_COUNT_BEFORE_SHOWING_ADS = "levelCountBeforeShowingAds";
    private static final String LAST_PLAYED_LEVEL = "lastPlayedLevel";
    /**
     * This key is also a JSON field name in the cloud save, like
     * SPECIAL_LEVELS_UNLOCKED_MESSAGE_SHOWN. If it were changed, an older cloud save would read as
     * empty for that field.
     */
    private static final String PLAYER_LEVEL_STATES = "playerLevelStates";
    private static final String SPECIAL_LEVELS_UNLOCKED_MESSAGE_SHOWN = "specialLevelsUnlockedMessageShown";
    private static final String NO_ADS_ACTIVATED = "noAdsActivated";
    private static final String UNLIMITED_UNDOS_AND_SOLUTIONS_ACTIVATED = "unlimitedUndosAndSolutionsActivated";
    private static final String ALL_LEVEL_PACKS_UNLOCKED_ACTIVATED = "allLevelPacksUnlockedActivated";
    private static final String REMOVE_ADS_POP_UP_SHOWN_ONCE = "removeAdsPopUpShownOnce";
    private static final String GAME_SCREEN_BOTTOM_MENU_LOCKED = "gameScreenBottomMenuLocked";
    private static final String USER_SIGNED_OUT_EXPLICITLY = "userSignedOutExplicitly";

    private final Preferences preferences;
    private final PlatformServices platformServices;
    /**
     * Seconds left before the pending progress goes to the cloud; below zero when nothing is pending.
     */
    private float cloudSaveTimer = -1;

    public GamePreferences(PlatformServices platformServices) {
        this.platformServices = platformServices;
        // Gdx.app must exist before construction. The store is fetched once and shared by every
        // accessor.
        preferences = Gdx.app.getPreferences(PREFERENCES_NAME);
    }

    /**
     * Music and sound are stored as ints, each 1 by default, so both are on for a new install.
     */
    public int getMusicOn() { return preferences.getInteger(MUSIC_ON, 1); }

    public void setMusicOn(int musicOn) { preferences.putInteger(MUSIC_ON, musicOn).flush(); }

    public int getSoundOn() { return preferences.getInteger(SOUND_ON, 1); }

    public void setSoundOn(int soundOn) { preferences.putInteger(SOUND_ON, soundOn).flush(); }

    public String getGdprConsentStatus() { return preferences.getString(GDPR_CONSENT_STATUS, GDPRStatus.UNKNOWN.value); }

    public void setGdprConsentStatus(String status) { preferences.putString(GDPR_CONSENT_STATUS, status).flush(); }

    public String getRateMeStatus() { return preferences.getString(RATE_ME_STATUS, RateMeStatus.NONE.value); }

    public void setRateMeStatus(String status) { preferences.putString(RATE_ME_STATUS, status).flush(); }

    public int getRateMeRequiredLevelCompleteCountToDisplay() { return preferences.getInteger(RATE_ME_REQUIRED_LEVEL_COMPLETE_COUNT, 10); }

    public void setRateMeRequiredLevelCompleteCountToDisplay(int count) { preferences.putInteger(RATE_ME_REQUIRED_LEVEL_COMPLETE_COUNT, count).flush(); }

    public int getNumberOfUndos() { return preferences.getInteger(NUMBER_OF_UNDOS, MyGame.NUMBER_OF_UNDOS_DEFAULT); }

    public void setNumberOfUndos(int numberOfUndos) { preferences.putInteger(NUMBER_OF_UNDOS, numberOfUndos).flush(); }

    public float getTimeBeforeShowingAds() { return preferences.getFloat(TIME_BEFORE_SHOWING_ADS, 180f); }

    public void setTimeBeforeShowingAds(float seconds) { preferences.putFloat(TIME_BEFORE_SHOWING_ADS, seconds).flush(); }

    public int getLevelsCountBeforeShowingAds() { return preferences.getInteger(LEVEL_COUNT_BEFORE_SHOWING_ADS, 4); }

    public void setLevelCountBeforeShowingAds(int count) { preferences.putInteger(LEVEL_COUNT_BEFORE_SHOWING_ADS, count).flush(); }

    /**
     * "1-1" is returned until a level has been recorded.
     */
    public String getLastPlayedLevel() { return preferences.getString(LAST_PLAYED_LEVEL, "1-1"); }

    public void setLastPlayedLevel(String level) { preferences.putString(LAST_PLAYED_LEVEL, level).flush(); }

    public boolean isNoAdsActivated() { return preferences.getBoolean(NO_ADS_ACTIVATED, false); }

    public void setNoAdsActivated(boolean activated) { preferences.putBoolean(NO_ADS_ACTIVATED, activated).flush(); }

    public boolean isUnlimitedUndosAndSolutionsActivated() { return preferences.getBoolean(UNLIMITED_UNDOS_AND_SOLUTIONS_ACTIVATED, false); }

    public void setUnlimitedUndosAndSolutionsActivated(boolean activated) { preferences.putBoolean(UNLIMITED_UNDOS_AND_SOLUTIONS_ACTIVATED, activated).flush(); }

    public boolean isAllLevelPackUnlockedActivated() { return preferences.getBoolean(ALL_LEVEL_PACKS_UNLOCKED_ACTIVATED, false); }

    public void setAllLevelPacksUnlockedActivated(boolean activated) { preferences.putBoolean(ALL_LEVEL_PACKS_UNLOCKED_ACTIVATED, activated).flush(); }

    public boolean isRemoveAdsPopUpShownOnce() { return preferences.getBoolean(REMOVE_ADS_POP_UP_SHOWN_ONCE, false); }

    public void setRemoveAdsPopUpShownOnce(boolean shown) { preferences.putBoolean(REMOVE_ADS_POP_UP_SHOWN_ONCE, shown).flush(); }

    public boolean isGameScreenBottomMenuLocked() { return preferences.getBoolean(GAME_SCREEN_BOTTOM_MENU_LOCKED, false); }

    public void setGameScreenBottomMenuLocked(boolean locked) { preferences.putBoolean(GAME_SCREEN_BOTTOM_MENU_LOCKED, locked).flush(); }

    public boolean isUserSignedOutExplicitly() { return preferences.getBoolean(USER_SIGNED_OUT_EXPLICITLY, false); }

    public void setIsUserSignedOutExplicitly(boolean signedOut) { preferences.putBoolean(USER_SIGNED_OUT_EXPLICITLY, signedOut).flush(); }

    /**
     * An empty string means no progress is stored, and loadPreferencesFromBytes then merges
     * against that empty local side.
     */
    public String getPlayerLevelStates() { return preferences.getString(PLAYER_LEVEL_STATES, ""); }

    /**
     * @param saveToCloudNow true when a level was completed: the progress goes to the cloud at once.
     */
    public void setPlayerLevelStates(String playerLevelStates, boolean saveToCloudNow) {
        // The local copy is flushed before any cloud step, so progress persists even when cloud
        // saving is disabled.
        preferences.putString(PLAYER_LEVEL_STATES, playerLevelStates).flush();
        if (saveToCloudNow) {
            // saveToCloud resets the timer, so a countdown armed by an earlier change does not
            // fire a second upload.
            saveToCloud();
        } else {
            scheduleCloudSave();
        }
    }

    /**
     * The default is an empty JSON object, the same default used for the cloud field during a
     * merge.
     */
    public String getSpecialLevelsUnlockedMessageShown() { return preferences.getString(SPECIAL_LEVELS_UNLOCKED_MESSAGE_SHOWN, "{}"); }

    public void setSpecialLevelsUnlockedMessageShown(String messageShown) {
        preferences.putString(SPECIAL_LEVELS_UNLOCKED_MESSAGE_SHOWN, messageShown).flush();
        // This never saves at once. The flags go out with the next save, whether it comes from
        // either setter or from the timer.
        scheduleCloudSave();
    }

    private void scheduleCloudSave() {
        // The timer is armed only when idle, so further changes during a countdown do not push it
        // back. A steady stream of edits still saves within 10 seconds of the first.
        if (cloudSaveTimer < 0) cloudSaveTimer = CLOUD_SAVE_DELAY_IN_SECONDS;
    }

    public void updateCloudSaveTimer(float delta) {
        // A negative value means idle, so frames with nothing pending return here at once.
        if (cloudSaveTimer < 0) return;
        cloudSaveTimer -= delta;
        // Example: a timer of 0.01 minus a delta of 1/60 gives about -0.0067, which triggers the
        // save.
        if (cloudSaveTimer < 0) saveToCloud();
    }

    private void saveToCloud() {
        // The timer is cleared before the enabled check, so with cloud saving disabled the pending
        // request is dropped instead of retried every frame.
        cloudSaveTimer = -1;
        if (!MyGame.isCloudSavingEnabled()) return;
        // Both values are read back from preferences as plain JSON string children, e.g.
        // {"playerLevelStates":"...","specialLevelsUnlockedMessageShown":"{}"}. The flags JSON is
        // therefore nested as a string, not as an object.
        JsonValue progress = new JsonValue(JsonValue.ValueType.object);
        progress.addChild(PLAYER_LEVEL_STATES, new JsonValue(getPlayerLevelStates()));
        progress.addChild(SPECIAL_LEVELS_UNLOCKED_MESSAGE_SHOWN, new JsonValue(getSpecialLevelsUnlockedMessageShown()));
        // UTF-8 here matches the decoding in loadPreferencesFromBytes.
        platformServices.save(progress.toJson(JsonWriter.OutputType.json).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Merges the progress loaded from the cloud into the local one, keeping the best of both.
     *
     * @param bytes the cloud save, or null when nothing was loaded.
     */
    public void loadPreferencesFromBytes(byte[] bytes) {
        // Null or empty input leaves local progress untouched.
        if (bytes == null || bytes.length == 0) return;
        JsonValue progress = new JsonReader().parse(new String(bytes, StandardCharsets.UTF_8));
        // Missing fields fall back to "" and "{}", the same defaults the local getters use. No
        // cloud save is scheduled here, so the merged result reaches the cloud only with the next
        // change.
        preferences.putString(PLAYER_LEVEL_STATES, Utils.mergePlayerLevelStates(getPlayerLevelStates(), progress.getString(PLAYER_LEVEL_STATES, "")));
        preferences.putString(SPECIAL_LEVELS_UNLOCKED_MESSAGE_SHOWN, Utils.mergeSpecialLevelsUnlockedMessageShown(getSpecialLevelsUnlockedMessageShown(), progress.getString(SPECIAL_LEVELS_UNLOCKED_MESSAGE_SHOWN, "{}")));
        // A single flush commits both merged values together.
        preferences.flush();
    }
}
