package com.miriro.oculux.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.miriro.oculux.GameHarness;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.customButtons.ColumnsButton;
import com.miriro.oculux.customButtons.LevelButton;
import com.miriro.oculux.enums.MyBundle;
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
        h = new GameHarness(dir.getRoot());
    }

    private BaseScreen screen() {
        return (BaseScreen) h.game.getScreen();
    }

    private static Actor find(Group group, Predicate<Actor> match) {
        for (Actor child : group.getChildren()) {
            if (match.test(child)) return child;
            Actor inner = child instanceof Group ? find((Group) child, match) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private Actor button(RegionName region) {
        Object wanted = screen().DEFAULT_ATLAS.findRegion(region.value);
        return find(screen().stage.getRoot(), a -> a instanceof ImageButton
                && ((TextureRegionDrawable) ((ImageButton) a).getStyle().imageUp).getRegion() == wanted);
    }

    /** Touches the actor's centre through the input processor the screen set, once its timer (real time) set it. */
    private void tap(Actor actor) throws InterruptedException {
        for (int i = 0; i < 100 && Gdx.input.getInputProcessor() == null; i++) {
            Thread.sleep(20);
            h.step(1);
        }
        Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(
                new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown((int) p.x, (int) p.y, 0, 0);
        input.touchUp((int) p.x, (int) p.y, 0, 0);
        h.step(1);
    }

    private void toMainMenu() throws InterruptedException {
        assertTrue(screen() instanceof AnimatedSplashScreen);
        h.seconds(5);
        String play = MyGame.myBundle.get(MyBundle.PLAY.value);
        tap(find(screen().stage.getRoot(), a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(play)));
        h.seconds(0.5f);
        assertTrue(screen() instanceof MainMenuScreen);
        h.seconds(2);
    }

    @Test
    public void splashPlaysItsEntrance() {
        assertTrue(screen() instanceof AnimatedSplashScreen);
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
        tap(button(RegionName.BUTTON_LEVELS_DIAMOND));
        assertTrue(screen() instanceof LevelsScreen);
        h.seconds(0.5f);
        Predicate<Actor> shownLevel = a -> a instanceof LevelButton && a.ascendantsVisible();
        assertNull(find(screen().stage.getRoot(), shownLevel));
        tap(find(screen().stage.getRoot(), a -> a instanceof ColumnsButton));
        h.seconds(1);
        assertNotNull(find(screen().stage.getRoot(), shownLevel));
    }

    @Test
    public void storeButtonOpensTheStore() throws InterruptedException {
        toMainMenu();
        tap(button(RegionName.BUTTON_STORE_DIAMOND));
        assertTrue(screen() instanceof StoreScreen);
        h.seconds(1);
    }

    @Test
    public void creditsButtonOpensTheCreditsAndBackReturns() throws InterruptedException {
        toMainMenu();
        tap(button(RegionName.BUTTON_SMALL_CREDITS));
        assertTrue(screen() instanceof CreditsScreen);
        h.seconds(1);
        tap(button(RegionName.BUTTON_LEFT_ARROW));
        assertTrue(screen() instanceof MainMenuScreen);
    }

    @Test
    public void gameCompleteScreenShowsAndItsMenuButtonReturns() throws InterruptedException {
        h.game.setScreen(new GameCompleteScreen(h.game));
        h.seconds(2);
        tap(button(RegionName.BUTTON_MENU));
        assertTrue(screen() instanceof MainMenuScreen);
        h.seconds(1);
    }
}
