/*
 * Opens each screen through a harness that is created fresh before every test and starts on the
 * animated splash screen. toMainMenu checks the splash before the harness step and the main menu
 * after it. Each test that passes through it then taps a main menu button, asserts the screen
 * type, and steps time so the screen renders with the real assets.
 */
package com.miriro.oculux.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.miriro.oculux.GameHarness;
import com.miriro.oculux.customButtons.ColumnsButton;
import com.miriro.oculux.customButtons.LevelButton;
import com.miriro.oculux.utils.Assets.RegionName;

import java.util.function.Predicate;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Opens each screen the way the game does, through the real assets, and renders it. */
public class ScreensTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    private GameHarness h;

    @Before
    public void start() {
        // A new harness per test, so every test begins on the splash.
        h = new GameHarness(dir.getRoot());
    }

    private BaseScreen screen() {
        return h.screen();
    }

    private void tap(Actor actor) throws InterruptedException {
        h.tap(actor);
    }

    private void toMainMenu() throws InterruptedException {
        assertTrue(screen() instanceof AnimatedSplashScreen);
        h.toMainMenu();
        assertTrue(screen() instanceof MainMenuScreen);
    }

    @Test
    public void splashPlaysItsEntrance() {
        assertTrue(screen() instanceof AnimatedSplashScreen);
        // Four seconds later the splash is still shown; leaving it takes toMainMenu.
        h.seconds(4);
        assertTrue(screen() instanceof AnimatedSplashScreen);
    }

    @Test
    public void playOnTheSplashOpensTheMainMenu() throws InterruptedException {
        toMainMenu();
    }

    @Test
    public void levelsButtonOpensThePacksAndAPack() throws InterruptedException {
        toMainMenu();
        tap(h.button(RegionName.BUTTON_LEVELS_DIAMOND));
        assertTrue(screen() instanceof LevelsScreen);
        h.seconds(0.5f);
        // ascendantsVisible skips level buttons inside a hidden parent; none is shown until a pack
        // is tapped.
        Predicate<Actor> shownLevel = a -> a instanceof LevelButton && a.ascendantsVisible();
        assertNull(h.find(shownLevel));
        tap(h.find(a -> a instanceof ColumnsButton));
        h.seconds(1);
        assertNotNull(h.find(shownLevel));
    }

    @Test
    public void storeButtonOpensTheStore() throws InterruptedException {
        toMainMenu();
        tap(h.button(RegionName.BUTTON_STORE_DIAMOND));
        assertTrue(screen() instanceof StoreScreen);
        h.seconds(1);
    }

    @Test
    public void creditsButtonOpensTheCreditsAndBackReturns() throws InterruptedException {
        toMainMenu();
        tap(h.button(RegionName.BUTTON_SMALL_CREDITS));
        assertTrue(screen() instanceof CreditsScreen);
        h.seconds(1);
        tap(h.button(RegionName.BUTTON_LEFT_ARROW));
        assertTrue(screen() instanceof MainMenuScreen);
    }

    @Test
    public void gameCompleteScreenShowsAndItsMenuButtonReturns() throws InterruptedException {
        // Set directly, without going through the splash or the main menu.
        h.game.setScreen(new GameCompleteScreen(h.game));
        h.seconds(2);
        tap(h.button(RegionName.BUTTON_MENU));
        assertTrue(screen() instanceof MainMenuScreen);
        h.seconds(1);
    }
}
