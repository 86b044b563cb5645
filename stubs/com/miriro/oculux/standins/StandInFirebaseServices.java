/*
 * Stand-in for the analytics service (Firebase), which is not to be had here: each event is logged.
 */
package com.miriro.oculux.standins;

import com.badlogic.gdx.Gdx;
import com.miriro.oculux.components.PlayerLevelState;
import com.miriro.oculux.utils.services.FirebaseServices;

public class StandInFirebaseServices implements FirebaseServices {
    private static final String TAG = "Analytics";

    @Override
    public void logLevelStart(String levelQueryString) {
        Gdx.app.log(TAG, "level_start " + levelQueryString);
    }

    @Override
    public void logLevelComplete(PlayerLevelState state, boolean isSolutionUnlocked, String personalBestMoves) {
        Gdx.app.log(TAG, String.format("level_complete %s %s %s %s", state.getLevelFilename(), state.getState(), isSolutionUnlocked, personalBestMoves));
    }

    @Override
    public void logSingleStringParamEvent(String eventName, String paramValue) {
        Gdx.app.log(TAG, eventName + " " + paramValue);
    }
}
