/*
 * Tests GamePreferences on a fresh temporary folder with a StandInPlatformServices whose cloud
 * save is the file "cloud" in that folder. Before each test, GameHarness.backend runs on the
 * folder and the platform signs in. The tests check defaults and stored values across a recreated
 * GamePreferences. They check when a change of level states reaches the cloud file, and how
 * progress read back from the cloud merges with local progress.
 */
package com.miriro.oculux.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.ArrayMap;
import com.miriro.oculux.GameHarness;
import com.miriro.oculux.components.PlayerLevelState;
import com.miriro.oculux.standins.StandInPlatformServices;

import java.io.File;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GamePreferencesTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    private File cloud;
    private StandInPlatformServices platform;

    @Before
    public void signIn() {
        GameHarness.backend(dir.getRoot());
        cloud = new File(dir.getRoot(), "cloud");
        platform = new StandInPlatformServices(cloud);
        // The sign-in is needed: StandInPlatformServices.save returns without writing while logged
        // out, so the cloud file would never appear.
        platform.login();
    }

    /**
     * Builds the stored string form of a map holding the single level "1-1", so each test can
     * choose its moves, state and unlock flag.
     */
    private static String states(int moves, PlayerLevelState.State state, boolean solutionUnlocked) {
        ArrayMap<String, PlayerLevelState> map = new ArrayMap<>();
        map.put("1-1", new PlayerLevelState.Builder("1-1").personalBestMoveCount(moves).state(state).solutionUnlocked(solutionUnlocked).build());
        return Utils.playerLevelStatesToString(map);
    }

    @Test
    public void defaultsAndValuesSurviveARestart() {
        GamePreferences preferences = new GamePreferences(platform);
        assertEquals(1, preferences.getMusicOn());
        assertEquals("1-1", preferences.getLastPlayedLevel());
        assertEquals(5, preferences.getNumberOfUndos());
        preferences.setMusicOn(0);
        preferences.setLastPlayedLevel("1-7");
        preferences.setGameScreenBottomMenuLocked(true);

        // Running backend again and making a new GamePreferences acts as a restart, so the
        // asserted values must come from what the first instance stored.
        GameHarness.backend(dir.getRoot());
        GamePreferences restarted = new GamePreferences(platform);
        assertEquals(0, restarted.getMusicOn());
        assertEquals("1-7", restarted.getLastPlayedLevel());
        assertTrue(restarted.isGameScreenBottomMenuLocked());
    }

    @Test
    public void completedLevelIsSavedAtOnceAndUnlockAfterTheTimer() {
        GamePreferences preferences = new GamePreferences(platform);
        // Passing true asks for an immediate cloud save, which the file's existence confirms.
        preferences.setPlayerLevelStates(states(3, PlayerLevelState.State.COMPLETELY_SOLVED, false), true);
        assertTrue(cloud.exists());

        // Deleting the file lets the later checks tell whether a new save happened.
        assertTrue(cloud.delete());
        preferences.setPlayerLevelStates(states(3, PlayerLevelState.State.COMPLETELY_SOLVED, true), false);
        // After 5 seconds no save has happened; after a further 6 seconds the unlock has reached
        // the cloud.
        preferences.updateCloudSaveTimer(5f);
        assertFalse(cloud.exists());
        preferences.updateCloudSaveTimer(6f);
        assertTrue(cloud.exists());
    }

    @Test
    public void cloudProgressMergesKeepingTheBestOfBoth() {
        GamePreferences preferences = new GamePreferences(platform);
        preferences.setPlayerLevelStates(states(9, PlayerLevelState.State.PARTIALLY_SOLVED, true), true);
        preferences.setSpecialLevelsUnlockedMessageShown("{1=true}");
        // The timer writes 9 moves, PARTIALLY_SOLVED, unlocked and {1=true} to the cloud; the
        // later local changes pass false, so the cloud keeps the earlier copy.
        preferences.updateCloudSaveTimer(11f);
        preferences.setPlayerLevelStates(states(4, PlayerLevelState.State.COMPLETELY_SOLVED, false), false);
        preferences.setSpecialLevelsUnlockedMessageShown("{2=true}");

        // Signing in again reads the cloud file into getLoadedData.
        platform.login();
        preferences.loadPreferencesFromBytes(platform.getLoadedData());
        PlayerLevelState merged = Utils.playerLevelStatesFromString(preferences.getPlayerLevelStates()).get("1-1");
        // Merged: 4 moves beats 9, COMPLETELY_SOLVED beats PARTIALLY_SOLVED, and the unlock from
        // the cloud copy is kept.
        assertEquals(4, merged.getPersonalBestMoveCount());
        assertEquals(PlayerLevelState.State.COMPLETELY_SOLVED, merged.getState());
        assertTrue(merged.isSolutionUnlocked());
        ArrayMap<String, Boolean> shown = Utils.specialLevelsMessageFromString(preferences.getSpecialLevelsUnlockedMessageShown());
        assertTrue(shown.get("1") && shown.get("2"));

        // Loading null bytes must leave the merged local progress as it is.
        preferences.loadPreferencesFromBytes(null);
        assertEquals(4, Utils.playerLevelStatesFromString(preferences.getPlayerLevelStates()).get("1-1").getPersonalBestMoveCount());
    }
}
