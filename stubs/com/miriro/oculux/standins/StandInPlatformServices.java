/*
 * Stand-in for Play Games on the desktop, which is not to be had here. Sign-in always succeeds and
 * is reported to the listener; the cloud save is a small file, whose bytes the next sign-in loads
 * back; achievement steps and the achievements view are logged.
 */
package com.miriro.oculux.standins;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.miriro.oculux.utils.listeners.PlatformEventsListener;
import com.miriro.oculux.utils.services.PlatformServices;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class StandInPlatformServices implements PlatformServices {
    private static final String TAG = "PlayGames";

    private final File saveFile;
    private PlatformEventsListener platformEventsListener;
    private boolean loggedIn;
    private boolean finishedFirstLoad;
    private boolean failedFirstLoad;
    private byte[] loadedData;

    public StandInPlatformServices(File saveFile) {
        this.saveFile = saveFile;
    }

    /**
     * Reads the file and tells the listener before returning, whereas a Play Games sign-in
     * completes later on a task.
     */
    @Override
    public void login() {
        loggedIn = true;
        try {
            loadedData = saveFile.exists() ? Files.readAllBytes(saveFile.toPath()) : null;
            finishedFirstLoad = true;
        } catch (IOException e) {
            Gdx.app.error(TAG, "Cloud load failed", e);
            failedFirstLoad = true;
        }
        if (platformEventsListener != null) platformEventsListener.onSucceededToLogIn();
    }

    /**
     * Same as login here; with Play Games a silent sign-in fails unless an account has signed in
     * before.
     */
    @Override
    public void loginSilently() {
        login();
    }

    @Override
    public void logout() {
        loggedIn = false;
        if (platformEventsListener != null) platformEventsListener.onLoggedOut();
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void save(byte[] data) {
        if (!loggedIn) return;
        try {
            Files.write(saveFile.toPath(), data);
            Gdx.app.log(TAG, "Saved to the cloud: " + data.length + " bytes");
        } catch (IOException e) {
            Gdx.app.error(TAG, "Cloud save failed", e);
        }
    }

    @Override
    public byte[] getLoadedData() {
        return loadedData;
    }

    @Override
    public boolean tryToRequestReview() {
        return false;
    }

    @Override
    public void setStepsAchievements(ArrayMap<AchievementName, Integer> stepsAchievements) {
        Gdx.app.log(TAG, "Achievement steps: " + stepsAchievements);
    }

    @Override
    public void showAchievementsView() {
        Gdx.app.log(TAG, "Achievements view");
    }

    @Override
    public boolean isInstant() {
        return false;
    }

    @Override
    public void setPlatformEventsListener(PlatformEventsListener platformEventsListener) {
        this.platformEventsListener = platformEventsListener;
    }

    @Override
    public boolean failedFirstLoad() {
        return failedFirstLoad;
    }

    @Override
    public boolean finishedFirstLoad() {
        return finishedFirstLoad;
    }
}
