package com.miriro.oculux.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.miriro.oculux.GameHarness;
import com.miriro.oculux.components.PlayerLevelState;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.enums.GDPRStatus;
import com.miriro.oculux.screens.GameScreen;
import com.miriro.oculux.utils.Utils;

import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Plays all 200 levels in order on one game screen, as a player who owns the level packs would:
 * each level's solution, swiped move by move, solves it perfectly, and the game then moves on by
 * itself (the special levels through their pop-up, once the pack's 96 stars are earned).
 */
public class LevelsTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    private GameHarness game;

    @Test
    public void everySolutionSolvesItsLevelPerfectly() throws Exception {
        game = new GameHarness(dir.getRoot());
        Gdx.app.setLogLevel(Application.LOG_ERROR);
        // What the level packs purchase stores, and an ad consent answered at an earlier start.
        game.game.preferences.setAllLevelPacksUnlockedActivated(true);
        game.game.preferences.setGdprConsentStatus(GDPRStatus.NON_PERSONALIZED.value);
        game.toMainMenu();
        game.quickPlay();
        GameScreen screen = (GameScreen) game.screen();
        GameLevelController level = screen.getGameLevelController();

        for (int pack = 1; pack <= 2; pack++) {
            for (int n = 1; n <= 100; n++) {
                String id = pack + "-" + n;
                if (n == 97) {
                    // 96 stars open the special levels; the pop-up's button starts the first one.
                    waitFor(id, () -> screen.getSpecialLevelsPopUp().isVisible());
                    game.tap(GameHarness.find(screen.getSpecialLevelsPopUp(), a -> a instanceof TextButton));
                }
                waitFor(id, () -> level.isLevelLoaded() && id.equals(level.getLevelId()));

                JsonValue json = new JsonReader().parse(Gdx.files.internal("levels/" + id + ".json"));
                String[] solution = json.get("solution").asStringArray();
                assertEquals(id, solution.length, json.getInt("bestMoveCount"));
                for (String move : solution) {
                    assertFalse(id + " is complete before its last move", level.isLevelComplete());
                    level.notifyDrag(Direction.valueOf(move));
                    assertTrue(id + " refused " + move, level.isInputProcessing());
                    waitFor(id, () -> !level.isInputProcessing());
                }
                assertTrue(id + " is not complete", level.isLevelComplete());
                assertEquals(id, PlayerLevelState.State.COMPLETELY_SOLVED,
                        Utils.getPlayerLevelState(id, game.game.preferences.getPlayerLevelStates()).getState());
            }
        }
    }

    private void waitFor(String id, BooleanSupplier condition) {
        game.waitFor(60, id, condition);
    }
}
