/*
 * Tests the game screen's pop-ups across several starts of the game. earlier writes preferences to
 * a folder as a past session would, play builds a harness on that folder and quick-plays into the
 * game screen, and solve swipes the current level's stored solution until the next level loads. A
 * test starts again on the same folder to see what an answer stored, or on a new folder for a
 * fresh player. events reads back the logged answers of one pop-up by name.
 */
package com.miriro.oculux.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplicationLogger;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonReader;
import com.miriro.oculux.GameHarness;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.components.PlayerLevelState;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.enums.GDPRStatus;
import com.miriro.oculux.enums.MyBundle;
import com.miriro.oculux.enums.RateMeStatus;
import com.miriro.oculux.library.GDPRConsentDialog;
import com.miriro.oculux.screens.GameScreen;
import com.miriro.oculux.screens.StoreScreen;
import com.miriro.oculux.utils.Assets.RegionName;
import com.miriro.oculux.utils.GamePreferences;
import com.miriro.oculux.utils.Utils;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The game screen's pop-ups as a player meets them: consent, rate me, interstitials and remove ads. */
public class PopUpJobsTest {
    /**
     * Each test gets a new root folder. Subfolders from newFolder stand for other players.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    /** What earlier sessions left: consent answered, completed levels, the ad seconds left, a rate-me status. */
    private static void earlier(File folder, int completed, float adSeconds, RateMeStatus rateMe) {
        // Called before GamePreferences is created, so the preferences written below belong to
        // this folder.
        GameHarness.backend(folder);
        GamePreferences preferences = new GamePreferences(null);
        preferences.setGdprConsentStatus(GDPRStatus.NON_PERSONALIZED.value);
        ArrayMap<String, PlayerLevelState> states = Utils.playerLevelStatesFromString(preferences.getPlayerLevelStates());
        // Adds PARTIALLY_SOLVED levels from 1-50 upward until the map holds completed entries, and
        // stored entries count too. With completed 9 and nothing stored, 1-50 to 1-58 are added.
        for (int n = 50; states.size < completed; n++) {
            states.put("1-" + n, new PlayerLevelState.Builder("1-" + n).state(PlayerLevelState.State.PARTIALLY_SOLVED).build());
        }
        preferences.setPlayerLevelStates(Utils.playerLevelStatesToString(states), false);
        preferences.setTimeBeforeShowingAds(adSeconds);
        preferences.setRateMeStatus(rateMe.value);
    }

    /** A start of the game, through the main menu's quick play to the game screen. */
    private static GameHarness play(File folder) throws InterruptedException {
        GameHarness h = new GameHarness(folder);
        h.toMainMenu();
        h.quickPlay();
        return h;
    }

    private static GameScreen screen(GameHarness h) {
        return (GameScreen) h.screen();
    }

    private static void answer(GameHarness h, Group popUp, MyBundle text) throws InterruptedException {
        // The button is matched by the text it shows, looked up through the game's bundle.
        String wanted = MyGame.myBundle.get(text.value);
        h.tap(GameHarness.find(popUp, a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(wanted)));
    }

    private static String events(GameHarness h, String event) {
        StringBuilder found = new StringBuilder();
        // Collects the text after the event name and a space, each followed by ';'. For example,
        // "gdpr_popup payForAccess" and "gdpr_popup targetedAds" give "payForAccess;targetedAds;".
        for (String e : h.events) if (e.startsWith(event + " ")) found.append(e.substring(event.length() + 1)).append(';');
        return found.toString();
    }

    private static void waitFor(GameHarness h, BooleanSupplier condition) {
        h.waitFor(60, "the game", condition);
    }

    /** Swipes the level's own solution, then waits until the game has loaded the next level. */
    private static void solve(GameHarness h) throws InterruptedException {
        GameLevelController level = screen(h).getGameLevelController();
        String id = level.getLevelId();
        // The id is read first, so the wait at the end can tell the next level from this one.
        waitFor(h, level::isLevelLoaded);
        for (String move : new JsonReader().parse(Gdx.files.internal("levels/" + id + ".json")).get("solution").asStringArray()) {
            h.swipe(Direction.valueOf(move));
            waitFor(h, () -> !level.isInputProcessing());
        }
        // Waiting for a different id returns only once the game has moved on.
        waitFor(h, () -> level.isLevelLoaded() && !id.equals(level.getLevelId()));
    }

    @Test
    public void theFirstGameScreenAsksForConsentAndStoresEachAnswer() throws Exception {
        GameHarness h = play(dir.getRoot());
        GDPRConsentDialog dialog = screen(h).gdprConsentDialog;
        // A fresh folder has no consent stored, so the dialog shows.
        assertTrue(dialog.isShown());
        // Paying opens the store and leaves the status UNKNOWN; going back to the game shows the
        // dialog again.
        answer(h, dialog, MyBundle.GDPR_PAY_FOR_APP);
        assertTrue(h.screen() instanceof StoreScreen);
        assertEquals(GDPRStatus.UNKNOWN.value, h.game.preferences.getGdprConsentStatus());
        h.seconds(1);
        h.tap(h.button(RegionName.BUTTON_LEFT_ARROW));
        assertTrue(h.screen() instanceof GameScreen && dialog.isShown());
        answer(h, dialog, MyBundle.GDPR_CONSENT_TARGETED_ADS);
        assertEquals(GDPRStatus.PERSONALIZED.value, h.game.preferences.getGdprConsentStatus());
        answer(h, dialog, MyBundle.CLOSE);
        assertFalse(dialog.isShown() || dialog.isVisible());
        assertEquals("payForAccess;targetedAds;", events(h, "gdpr_popup"));

        // A new folder is a new player who answers with non-targeted ads.
        GameHarness other = play(dir.newFolder("other"));
        answer(other, screen(other).gdprConsentDialog, MyBundle.GDPR_CONSENT_NON_TARGETED_ADS);
        assertEquals(GDPRStatus.NON_PERSONALIZED.value, other.game.preferences.getGdprConsentStatus());
        assertEquals("nonTargetedAds;", events(other, "gdpr_popup"));

        // A third start on the first folder, where PERSONALIZED is stored, creates no dialog at
        // all.
        assertNull(screen(play(dir.getRoot())).gdprConsentDialog);
    }

    @Test
    public void rateMeComesAfterEnoughCompletedLevelsAndStoresEachAnswer() throws Exception {
        File a = dir.getRoot();
        // Nine levels are stored, so the pop-up is absent at start and shown once one more level
        // is solved.
        earlier(a, 9, 180, RateMeStatus.NONE);
        GameHarness h = play(a);
        assertFalse(screen(h).getRateMePopUp().isShown());
        solve(h);
        assertTrue(screen(h).getRateMePopUp().isShown());
        answer(h, screen(h).getRateMePopUp(), MyBundle.RATE_LATER_OPTION);
        assertEquals(RateMeStatus.LATER.value, h.game.preferences.getRateMeStatus());
        assertFalse(screen(h).getRateMePopUp().isShown());

        // The next start asks again only once 35 levels are complete; that player says never.
        earlier(a, 34, 180, RateMeStatus.LATER);
        h = play(a);
        solve(h);
        answer(h, screen(h).getRateMePopUp(), MyBundle.RATE_NEVER_OPTION);
        assertEquals(RateMeStatus.NEVER.value, h.game.preferences.getRateMeStatus());
        assertEquals("never;", events(h, "rate_me_popup"));

        // A fresh player on folder b rates now, which stores RATED and logs "rate me".
        File b = dir.newFolder("b");
        earlier(b, 9, 180, RateMeStatus.NONE);
        GameHarness other = play(b);
        solve(other);
        answer(other, screen(other).getRateMePopUp(), MyBundle.RATE_NOW_OPTION);
        assertEquals(RateMeStatus.RATED.value, other.game.preferences.getRateMeStatus());
        assertEquals("rate me;", events(other, "rate_me_popup"));
    }

    @Test
    public void interstitialsComeAfter180SecondsOr4LevelsAndTheRemoveAdsOfferOnlyOnce() throws Exception {
        File a = dir.getRoot();
        // With 20 levels, 10 ad seconds left and rate me answered never, no rate-me pop-up gets in
        // the way.
        earlier(a, 20, 10, RateMeStatus.NEVER);
        GameHarness h = play(a);
        AtomicInteger interstitials = new AtomicInteger();
        // Replaces the application logger and counts interstitials by their log message.
        Gdx.app.setApplicationLogger(new HeadlessApplicationLogger() {
            @Override public void log(String tag, String message) {
                if (message.equals("Interstitial shown")) interstitials.incrementAndGet();
            }
        });
        // Three seconds and one level later, the first interstitial shows and the remove-ads offer
        // appears.
        h.seconds(3);
        solve(h);
        assertEquals(1, interstitials.get());
        assertTrue(screen(h).getRemoveAdsPopUp().isVisible());
        answer(h, screen(h).getRemoveAdsPopUp(), MyBundle.STORE_LABEL);
        assertTrue(h.screen() instanceof StoreScreen);
        h.seconds(1);
        h.tap(h.button(RegionName.BUTTON_LEFT_ARROW));
        // After the store visit, the count stays at 1 through three more levels and becomes 2 on
        // the fourth; the offer does not come back.
        for (int level = 1; level <= 4; level++) {
            solve(h);
            assertEquals(level < 4 ? 1 : 2, interstitials.get());
        }
        assertFalse(screen(h).getRemoveAdsPopUp().isVisible());
        assertEquals("remove;", events(h, "remove_ads_popup"));

        File b = dir.newFolder("b");
        // With 21 levels and 0 ad seconds, the offer shows on arrival, before any level is solved.
        earlier(b, 21, 0, RateMeStatus.NEVER);
        GameHarness other = play(b);
        assertTrue(screen(other).getRemoveAdsPopUp().isVisible());
        answer(other, screen(other).getRemoveAdsPopUp(), MyBundle.CLOSE);
        assertFalse(screen(other).getRemoveAdsPopUp().isVisible());
        assertEquals("close;", events(other, "remove_ads_popup"));
    }
}
