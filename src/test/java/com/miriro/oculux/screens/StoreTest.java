/*
 * Drives the store screen through GameHarness with billing that never charges, and checks what the
 * player sees. openStore builds a harness over a temporary folder, goes to the main menu, taps the
 * store button and waits before the screen is inspected. message finds a visible label by its
 * bundle text. One test uses the default billing and expects no item information and nothing to
 * restore. The other gives the item a price and expects the purchase to fail while ads stay on.
 */
package com.miriro.oculux.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.miriro.oculux.GameHarness;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.customButtons.TwoColumnsButton;
import com.miriro.oculux.enums.MyBundle;
import com.miriro.oculux.standins.StandInPurchaseManager;
import com.miriro.oculux.utils.Assets.RegionName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The store on the billing stand-in: nothing is ever paid. */
public class StoreTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    private GameHarness openStore(StandInPurchaseManager billing) throws InterruptedException {
        GameHarness h = new GameHarness(dir.getRoot(), billing);
        h.toMainMenu();
        h.tap(h.button(RegionName.BUTTON_STORE_DIAMOND));
        // Lets the tap take effect and the store show before a test looks at its actors.
        h.seconds(1);
        return h;
    }

    private static Actor message(GameHarness h, MyBundle text) {
        String wanted = MyGame.myBundle.get(text.value);
        // The alpha check skips labels that have faded out, so a message counts only while it is
        // showing.
        return h.find(a -> a instanceof Label && ((Label) a).getText().toString().equals(wanted) && a.getColor().a > 0);
    }

    @Test
    public void itemsAreNotAvailableAndRestoreFindsNothing() throws InterruptedException {
        GameHarness h = openStore(new StandInPurchaseManager());
        Actor removeAds = h.find(a -> a instanceof TwoColumnsButton);
        assertTrue(((TwoColumnsButton) removeAds).isDisabled());
        // The button must be both disabled and untouchable, so a tap cannot reach it by either
        // path.
        assertTrue(removeAds.getTouchable() == Touchable.disabled);
        assertNotNull(message(h, MyBundle.FAILED_TO_LOAD_ITEMS_INFORMATION));

        h.tap(h.button(MyBundle.RESTORE_PURCHASE));
        h.seconds(0.5f);
        assertNotNull(message(h, MyBundle.NOTHING_TO_RESTORE));
        assertFalse(h.game.preferences.isNoAdsActivated());
    }

    @Test
    public void buyingReportsTheFailureAndLeavesTheItemLocked() throws InterruptedException {
        // Overriding getInformation gives the item a price, so the store has information and its
        // button can be tapped.
        GameHarness h = openStore(new StandInPurchaseManager() {
            @Override
            public Information getInformation(String identifier) {
                return Information.newBuilder().localPricing("1.99").priceCurrencyCode("EUR").build();
            }
        });
        h.tap(h.find(a -> a instanceof TwoColumnsButton));
        h.seconds(0.5f);
        assertNotNull(message(h, MyBundle.TRANSACTION_FAILED));
        assertFalse(h.game.preferences.isNoAdsActivated());
        // A failed purchase keeps the player on the store screen.
        assertTrue(h.screen() instanceof StoreScreen);
    }
}
