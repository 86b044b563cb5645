/*
 * Drives the game screen through a GameHarness the way a player would. Each test seeds
 * preferences, goes through the main menu and quick play into a level, then swipes, taps
 * bottom-menu buttons and steps time, and checks the GameLevelController, the stored preferences,
 * the logged events and the achievement steps. play sets the shared fields h, screen and level,
 * and the helpers move, orb, state and menu all read them, so play, or the same steps written
 * inline, must come first in each test. move counts each swipe as one accepted move and then waits
 * for the board to settle, so later checks see the settled state.
 */
package com.miriro.oculux.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonReader;
import com.miriro.oculux.GameHarness;
import com.miriro.oculux.components.PlayerLevelState;
import com.miriro.oculux.components.PlayerLevelState.State;
import com.miriro.oculux.customButtons.TwoColumnsButton;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.enums.GDPRStatus;
import com.miriro.oculux.enums.MyBundle;
import com.miriro.oculux.models.Orb;
import com.miriro.oculux.models.ParticlesExplosion;
import com.miriro.oculux.screens.GameCompleteScreen;
import com.miriro.oculux.screens.GameScreen;
import com.miriro.oculux.screens.StoreScreen;
import com.miriro.oculux.standins.StandInPurchaseManager;
import com.miriro.oculux.utils.Assets.RegionName;
import com.miriro.oculux.utils.Utils;
import com.miriro.oculux.utils.services.PlatformServices.AchievementName;

import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the game screen, from the start as a user runs them. */
public class GameJobsTest {
    /**
     * Each test gets a new folder for its harness. A second harness built on the same root, as in
     * the lock test, finds what the first one stored.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Null until play, or the inline version of it, assigns it.
     */
    private GameHarness h;
    private GameScreen screen;
    private GameLevelController level;

    /** Starts the game and opens the level by quick play, the consent asked at an earlier start. */
    private void play(String levelId) throws InterruptedException {
        h = new GameHarness(dir.getRoot());
        // The consent status is written before toMainMenu, so the game screen finds it already
        // answered.
        h.game.preferences.setGdprConsentStatus(GDPRStatus.NON_PERSONALIZED.value);
        // Quick play opens the stored last played level, so this choice decides which level the
        // test plays.
        h.game.preferences.setLastPlayedLevel(levelId);
        h.toMainMenu();
        h.quickPlay();
        screen = (GameScreen) h.screen();
        level = screen.getGameLevelController();
        // Checks the id as well as the loaded flag, so the test goes on only once the requested
        // level is the one loaded.
        waitFor(() -> level.isLevelLoaded() && levelId.equals(level.getLevelId()));
    }

    private void waitFor(BooleanSupplier condition) {
        // Every wait in this class uses the limit 20 and the label "the game".
        h.waitFor(20, "the game", condition);
    }

    private void move(Direction direction) throws InterruptedException {
        // The count is read before the swipe, so the assertion proves that the swipe was taken as
        // exactly one move; a refused swipe fails here and not later.
        int moves = level.getMoveCount();
        h.swipe(direction);
        assertEquals(moves + 1, level.getMoveCount());
        // Waiting until input processing ends lets the move finish before the next swipe or
        // assertion reads the board.
        waitFor(() -> !level.isInputProcessing());
    }

    private GridPoint2 orb() {
        // The copy keeps a saved start position fixed while the orb moves, and allows comparison
        // with equals.
        return new GridPoint2(level.orb.getGridPosBounded());
    }

    private State state(String levelId) {
        // Reads one level's stored state out of the serialized level states in preferences.
        return Utils.getPlayerLevelState(levelId, h.game.preferences.getPlayerLevelStates()).getState();
    }

    /** Opens the bottom menu, unless it is open, and taps the button. */
    private void menu(RegionName button) throws InterruptedException {
        h.seconds(0.7f);
        // The up arrow is touchable only while the menu is closed, as the closing test asserts, so
        // it is tapped only then; otherwise the menu is taken as already open.
        Actor arrow = h.button(RegionName.BUTTON_UP_ARROW);
        if (arrow.isTouchable()) {
            h.tap(arrow);
            h.seconds(0.5f);
        }
        h.tap(h.button(button));
    }

    @Test
    public void aSwipeSolvesTheFirstLevelPerfectlyAndTheNextSlidesIn() throws InterruptedException {
        play("1-1");
        // The 2.5 seconds let the level start play out before the level_start event is checked and
        // the first swipe is made.
        h.seconds(2.5f);
        assertTrue(h.events.contains("level_start 1-1", false));
        // One swipe right solves 1-1 in the fewest moves. That gives COMPLETELY_SOLVED, a
        // level_complete event and the first INTRODUCTION step.
        move(Direction.RIGHT);
        assertTrue(level.isLevelComplete());
        assertEquals(State.COMPLETELY_SOLVED, state("1-1"));
        assertTrue(h.events.contains("level_complete 1-1", false));
        assertEquals(1, (int) h.achievementSteps.get(AchievementName.INTRODUCTION));
        // No tap is made here; after completion the game loads 1-2 by itself and stores it as the
        // last played level.
        waitFor(() -> level.isLevelLoaded() && "1-2".equals(level.getLevelId()));
        assertEquals("1-2", h.game.preferences.getLastPlayedLevel());

        // 1-2 wants DOWN, LEFT; a detour up first still solves it, partly.
        move(Direction.UP);
        move(Direction.DOWN);
        move(Direction.LEFT);
        // Three moves against a best of two give PARTIALLY_SOLVED.
        assertEquals(State.PARTIALLY_SOLVED, state("1-2"));
    }

    @Test
    public void undoCountsDownAndAtZeroAVideoGivesFiveAndUnlimitedLeadsToTheStore() throws InterruptedException {
        play("1-2");
        GridPoint2 start = orb();
        // The count starts at 5 here: the first undo leaves 4 and the fifth leaves 0, and each
        // undo returns the orb to start.
        for (int undos = 4; undos >= 0; undos--) {
            move(Direction.UP);
            menu(RegionName.BUTTOM_UNDO);
            assertEquals(start, orb());
            assertEquals(undos, h.game.preferences.getNumberOfUndos());
        }
        // A real-time sleep and one frame step come before the watch-ad button is tapped; that
        // button is offered once no undos are left.
        Thread.sleep(600);
        h.step(1);
        h.tap(h.button(MyBundle.WATCH_AD));
        assertEquals(5, h.game.preferences.getNumberOfUndos());

        // Set to zero directly, so the next undo meets the empty case again without another video.
        h.game.preferences.setNumberOfUndos(0);
        move(Direction.UP);
        menu(RegionName.BUTTOM_UNDO);
        // An undo with none left keeps the count at 0 and offers the unlimited button, which opens
        // the store.
        assertEquals(0, h.game.preferences.getNumberOfUndos());
        h.tap(h.button(MyBundle.UNDO_POP_UP_UNLIMITED_BUTTON));
        assertTrue(h.screen() instanceof StoreScreen);
    }

    @Test
    public void restartPutsTheLevelBack() throws InterruptedException {
        play("1-2");
        GridPoint2 start = orb();
        move(Direction.UP);
        menu(RegionName.BUTTON_RESTART);
        // Restart reloads the level, so the test waits for the load before it checks the move
        // count of 0 and the start position.
        waitFor(() -> level.isLevelLoaded());
        assertEquals(0, level.getMoveCount());
        assertEquals(start, orb());
    }

    @Test
    public void aVideoOnTheHintShowsEachNextMoveEvenAfterALongerPath() throws InterruptedException {
        play("1-2");
        move(Direction.UP);
        move(Direction.DOWN);
        // Up, down, up takes a longer path than 1-2's solution of DOWN then LEFT.
        move(Direction.UP);
        menu(RegionName.BUTTON_HINT);
        h.tap(h.button(MyBundle.WATCH_AD));
        // The video unlocks the solution in the stored level state and reloads the level in
        // solution mode, so the move count is back to 0.
        waitFor(() -> level.isLevelLoaded() && level.isShowingSolution);
        assertEquals(0, level.getMoveCount());
        assertTrue(Utils.getPlayerLevelState("1-2", h.game.preferences.getPlayerLevelStates()).isSolutionUnlocked());
        h.seconds(0.5f);
        // The arrow's rotation gives the next move: 270 before DOWN, then 180 for the LEFT that
        // follows.
        assertEquals(270f, level.solutionArrow.getRotation(), 0);
        move(Direction.DOWN);
        h.seconds(0.5f);
        assertEquals(180f, level.solutionArrow.getRotation(), 0);
        assertTrue(h.events.contains("solution_popup watchAd", false));
    }

    @Test
    public void anOrbKilledAgainSoonAfterAnUndoBurstsInFull() throws InterruptedException {
        play("1-24");
        // The lock keeps the bottom menu open, so the undo button below can be tapped directly
        // without menu().
        menu(RegionName.BUTTOM_LOCK_LOCKED);
        move(Direction.LEFT);
        move(Direction.DOWN);
        // On 1-24, LEFT then DOWN kills the orb.
        assertFalse(level.orb.isAlive());
        // The burst from the first death is kept, so the same actor can be checked after the
        // second death.
        Actor burst = GameHarness.find(level.orb, a -> a instanceof ParticlesExplosion);
        h.seconds(0.2f);
        h.tap(h.button(RegionName.BUTTOM_UNDO));
        assertTrue(level.orb.isAlive());
        move(Direction.DOWN);
        assertFalse(level.orb.isAlive());
        // After the second death, every particle of that burst holds exactly two actions, and 0.9
        // seconds later the burst is still visible.
        for (Actor particle : ((ParticlesExplosion) burst).getChildren()) assertEquals(2, particle.getActions().size);
        h.seconds(0.9f);
        assertTrue(burst.isVisible());
    }

    @Test
    public void aMoveWhileTheOrbTurnsGoldenLeavesItGolden() throws InterruptedException {
        play("1-48");
        // On 1-48, DOWN then UP turns the orb golden; the third move comes while that change is
        // still running.
        move(Direction.DOWN);
        move(Direction.UP);
        assertTrue(level.orb.isGolden());
        move(Direction.DOWN);
        h.seconds(1);
        // Only Image children are checked, and one second later each of them must carry
        // Orb.COLOR_GOLDEN.
        for (Actor image : level.orb.getChildren()) {
            if (image instanceof Image) assertEquals(Orb.COLOR_GOLDEN, image.getColor());
        }
    }

    @Test
    public void arrowsOpenTheNextAndPreviousLevel() throws InterruptedException {
        play("1-2");
        Actor next = h.button(RegionName.BUTTON_RIGHT_ARROW);
        h.tap(next);
        waitFor(() -> level.isLevelLoaded() && "1-3".equals(level.getLevelId()));
        h.tap(h.button(RegionName.BUTTON_LEFT_ARROW));
        waitFor(() -> level.isLevelLoaded() && "1-2".equals(level.getLevelId()));
    }

    @Test
    public void aLevelArrowTappedAsTheMenuClosesLeavesItsArrowToComeBack() throws InterruptedException {
        play("1-2");
        Actor arrow = h.button(RegionName.BUTTON_UP_ARROW);
        // The hint button's stage y with the menu closed; menuHeight is larger when the menu is
        // open.
        float closed = menuHeight();
        h.tap(arrow);
        h.seconds(1);
        // A touch down and up at (540, 960) is sent straight to the input processor, not through
        // h.tap.
        Gdx.input.getInputProcessor().touchDown(540, 960, 0, 0);
        Gdx.input.getInputProcessor().touchUp(540, 960, 0, 0);
        h.step(1);
        // The next-level arrow is tapped while the menu closes. One second later the up arrow must
        // be touchable and fully opaque again, and the menu must be at its closed height within 1.
        h.tap(h.button(RegionName.BUTTON_RIGHT_ARROW));
        h.seconds(1);
        assertTrue(arrow.isTouchable() && arrow.getColor().a == 1);
        assertEquals(closed, menuHeight(), 1);
        h.tap(arrow);
        h.seconds(1);
        assertTrue(menuHeight() > closed);
    }

    /**
     * The hint button's y in stage coordinates, used as the menu's height: it is larger while the
     * menu is open.
     */
    private float menuHeight() {
        return h.button(RegionName.BUTTON_HINT).localToStageCoordinates(new Vector2()).y;
    }

    @Test
    public void bottomMenuClosesAfterInactivityUnlessLockedAndTheLockPersists() throws InterruptedException {
        play("1-2");
        float closed = menuHeight();
        h.tap(h.button(RegionName.BUTTON_UP_ARROW));
        h.seconds(1);
        float open = menuHeight();
        assertTrue(open > closed);
        // Five seconds without input close the open menu.
        h.seconds(5);
        assertEquals(closed, menuHeight(), 1);

        // Locked, the menu stays open through six seconds. play on the same folder then starts a
        // new harness that finds the lock stored.
        menu(RegionName.BUTTOM_LOCK_LOCKED);
        h.seconds(6);
        assertEquals(open, menuHeight(), 1);
        play("1-2");
        h.seconds(6);
        assertEquals(open, menuHeight(), 1);
    }

    @Test
    public void specialLevelsStayLockedUntilNinetySixStars() throws InterruptedException {
        // play's steps are written out because play would wait for a loaded level, and here none
        // loads. Without 96 stars, 1-97 shows the special levels pop-up instead.
        h = new GameHarness(dir.getRoot());
        h.game.preferences.setGdprConsentStatus(GDPRStatus.NON_PERSONALIZED.value);
        h.game.preferences.setLastPlayedLevel("1-97");
        h.toMainMenu();
        h.quickPlay();
        screen = (GameScreen) h.screen();
        h.seconds(1);
        assertTrue(screen.getSpecialLevelsPopUp().isVisible());
        assertFalse(screen.getGameLevelController().isLevelLoaded());
    }

    @Test
    public void buyingEverythingThenSolvingTheLastLevelCompletesTheGame() throws Exception {
        // This purchase manager gives every item one price and completes any purchase at once by
        // handing a transaction to the observer.
        h = new GameHarness(dir.getRoot(), new StandInPurchaseManager() {
            @Override
            public Information getInformation(String identifier) {
                return Information.newBuilder().localPricing("1.99").priceCurrencyCode("EUR").build();
            }

            @Override
            public void purchase(String identifier) {
                Transaction transaction = new Transaction();
                transaction.setIdentifier(identifier);
                observer.handlePurchase(transaction);
            }
        });
        ArrayMap<String, PlayerLevelState> stars = new ArrayMap<>();
        // Pack 2's levels 1 to 96 are stored as completely solved with a best of 1, the 96 stars
        // that open the special levels.
        for (int n = 1; n <= 96; n++) {
            stars.put("2-" + n, new PlayerLevelState.Builder("2-" + n).personalBestMoveCount(1).state(State.COMPLETELY_SOLVED).build());
        }
        h.game.preferences.setPlayerLevelStates(Utils.playerLevelStatesToString(stars), false);
        h.game.preferences.setLastPlayedLevel("2-100");
        h.toMainMenu();
        h.tap(h.button(RegionName.BUTTON_STORE_DIAMOND));
        // The TwoColumnsButton at index 3 among its siblings buys all level packs and no ads, as
        // the next assertion checks.
        h.tap(h.find(a -> a instanceof TwoColumnsButton && a.getParent().getChildren().indexOf(a, true) == 3));
        assertTrue(h.game.preferences.isAllLevelPackUnlockedActivated() && h.game.preferences.isNoAdsActivated());
        h.tap(h.button(RegionName.BUTTON_LEFT_ARROW));
        h.seconds(1);
        h.quickPlay();
        screen = (GameScreen) h.screen();
        level = screen.getGameLevelController();
        h.seconds(1);
        // A pop-up shown on entering the game is shut with its CLOSE button before the level
        // loads.
        h.tap(h.button(MyBundle.CLOSE));
        waitFor(() -> level.isLevelLoaded());
        // The level's own solution from its JSON file is swiped move by move; solving 2-100 leads
        // to the game complete screen.
        for (String move : new JsonReader().parse(Gdx.files.internal("levels/2-100.json")).get("solution").asStringArray()) {
            move(Direction.valueOf(move));
        }
        waitFor(() -> h.screen() instanceof GameCompleteScreen);
    }
}
