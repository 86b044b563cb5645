/*
 * Tests the menus through a harness: cloud progress merged at start, level buttons showing each
 * stored state, paging to the special levels, locked packs leading to the store, and settings that
 * last across a restart. states builds a serialized one-level map with a best of 3 to seed
 * preferences. level finds a LevelButton by its text, and stateImage reads the region of its first
 * visible Image, so that assertSame can compare it with atlas regions.
 */
package com.miriro.oculux.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ArrayMap;
import com.miriro.oculux.GameHarness;
import com.miriro.oculux.components.PlayerLevelState;
import com.miriro.oculux.components.PlayerLevelState.State;
import com.miriro.oculux.customButtons.ColumnsButton;
import com.miriro.oculux.customButtons.LevelButton;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.utils.Assets.RegionName;
import com.miriro.oculux.utils.Utils;
import com.miriro.oculux.utils.services.PlatformServices.AchievementName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the menus, from the start as a user runs them. */
public class MenuJobsTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Serializes a map that holds only the given level, with a personal best of 3.
     */
    private static String states(String level, State state) {
        ArrayMap<String, PlayerLevelState> map = new ArrayMap<>();
        map.put(level, new PlayerLevelState.Builder(level).personalBestMoveCount(3).state(state).build());
        return Utils.playerLevelStatesToString(map);
    }

    @Test
    public void playWaitsForTheCloudAndMergesItsProgressThenReportsAchievements() throws Exception {
        GameHarness other = new GameHarness(dir.newFolder("other"));
        // Stored with the flag true, which the copy below expects to have written
        // other/cloud-save.
        other.game.preferences.setPlayerLevelStates(states("1-2", State.COMPLETELY_SOLVED), true);
        // The other player's cloud save is copied to the main folder, where the next harness finds
        // it.
        java.nio.file.Files.copy(dir.getRoot().toPath().resolve("other/cloud-save"), dir.getRoot().toPath().resolve("cloud-save"));

        GameHarness h = new GameHarness(dir.getRoot());
        // Only 1-1 is stored locally, with the flag false; after the main menu, both levels are in
        // the merged states.
        h.game.preferences.setPlayerLevelStates(states("1-1", State.PARTIALLY_SOLVED), false);
        h.toMainMenu();
        assertTrue(h.screen() instanceof MainMenuScreen);
        ArrayMap<String, PlayerLevelState> merged = Utils.playerLevelStatesFromString(h.game.preferences.getPlayerLevelStates());
        assertEquals(State.COMPLETELY_SOLVED, merged.get("1-2").getState());
        assertEquals(State.PARTIALLY_SOLVED, merged.get("1-1").getState());
        // The counts fit two played levels for INTRODUCTION and one completely solved level for
        // PACK_1_MASTERY.
        assertEquals(2, (int) h.achievementSteps.get(AchievementName.INTRODUCTION));
        assertEquals(1, (int) h.achievementSteps.get(AchievementName.PACK_1_MASTERY));
    }

    private LevelButton level(GameHarness h, String name) {
        return (LevelButton) h.find(a -> a instanceof LevelButton && ((LevelButton) a).getText().toString().equals(name));
    }

    /**
     * Returns the region of the first visible Image, or the drawable itself when it is not a
     * TextureRegionDrawable, or null when no Image is visible.
     */
    private Object stateImage(LevelButton button) {
        for (Actor child : button.getChildren()) {
            if (child instanceof Image && child.isVisible()) {
                Object drawable = ((Image) child).getDrawable();
                return drawable instanceof TextureRegionDrawable ? ((TextureRegionDrawable) drawable).getRegion() : drawable;
            }
        }
        return null;
    }

    @Test
    public void levelsShowTheStatesAndPagesAndALockedPackLeadsToTheStore() throws Exception {
        GameHarness h = new GameHarness(dir.getRoot());
        ArrayMap<String, PlayerLevelState> map = Utils.playerLevelStatesFromString(states("1-1", State.COMPLETELY_SOLVED));
        map.put("1-2", new PlayerLevelState.Builder("1-2").personalBestMoveCount(9).state(State.PARTIALLY_SOLVED).build());
        h.game.preferences.setPlayerLevelStates(Utils.playerLevelStatesToString(map), false);
        h.toMainMenu();
        h.tap(h.button(RegionName.BUTTON_LEVELS_DIAMOND));
        h.seconds(0.5f);
        // The first ColumnsButton opens pack 1.
        h.tap(h.find(a -> a instanceof ColumnsButton));
        h.seconds(1);
        // Star for completely solved, checkmark for partly solved, and no image for an unplayed
        // level.
        assertSame(h.screen().DEFAULT_ATLAS.findRegion(RegionName.STAR.value), stateImage(level(h, "1-1")));
        assertSame(h.screen().DEFAULT_ATLAS.findRegion(RegionName.CHECKMARK.value), stateImage(level(h, "1-2")));
        assertEquals(null, stateImage(level(h, "1-3")));

        // Six left swipes, 0.6 seconds apart, bring in the page where 1-97 lies inside the
        // 1080-wide stage.
        for (int page = 1; page < 7; page++) {
            h.swipe(Direction.LEFT);
            h.seconds(0.6f);
        }
        LevelButton special = level(h, "1-97");
        float x = special.localToStageCoordinates(new Vector2()).x;
        assertTrue(x > 0 && x < 1080);
        assertNotNull(stateImage(special));
        // Tapping the locked special level keeps the LevelsScreen.
        h.tap(special);
        assertTrue(h.screen() instanceof LevelsScreen);

        h.tap(h.button(RegionName.BUTTON_LEFT_ARROW));
        h.seconds(0.6f);
        // A ColumnsButton that is not its parent's first child is the locked pack, and it opens
        // the store.
        h.tap(h.find(a -> a instanceof ColumnsButton && !a.getParent().getChildren().first().equals(a) ));
        assertTrue(h.screen() instanceof StoreScreen);
    }

    @Test
    public void settingsTogglesAndTheLastPlayedLevelSurviveARestart() throws Exception {
        GameHarness h = new GameHarness(dir.getRoot());
        h.game.preferences.setLastPlayedLevel("2-5");
        h.toMainMenu();
        h.tap(h.button(RegionName.BUTTON_SETTINGS_WHEEL));
        h.seconds(1);
        // Each toggle is tapped once from its starting state.
        h.tap(h.button(RegionName.BUTTON_SOUND_ON));
        h.tap(h.button(RegionName.BUTTON_MUSIC_ON));
        h.tap(h.button(RegionName.BUTTON_CONTROLLER_ON));
        assertFalse(h.platform.isLoggedIn());

        // A new harness on the same folder reads the stored settings: sound 0 and the toggles
        // checked.
        GameHarness restarted = new GameHarness(dir.getRoot());
        assertEquals(0, restarted.game.preferences.getSoundOn());
        assertFalse(restarted.platform.isLoggedIn());
        restarted.toMainMenu();
        assertTrue(((ImageButton) restarted.button(RegionName.BUTTON_SOUND_ON)).isChecked());
        assertTrue(((ImageButton) restarted.button(RegionName.BUTTON_CONTROLLER_ON)).isChecked());

        // With 2-5 as the last played level, quick play opens the LevelsScreen, not the game.
        restarted.quickPlay();
        assertTrue(restarted.screen() instanceof LevelsScreen);
    }
}
