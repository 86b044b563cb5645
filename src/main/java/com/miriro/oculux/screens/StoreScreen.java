/*
 * Builds and runs an in-game store with three areas: a title and back button at the top, four
 * product buttons plus a restore button in the middle, and a fading message label at the bottom.
 * Prices come from the purchase manager when the middle group is built. If any price is missing,
 * every product is shown as N/A and disabled. Clicking a product disables input, shows a
 * persistent processing message and starts a purchase or restore. The overridden purchase and
 * restore handlers then turn input back on, apply the unlock through the base screen, and call
 * updateStoreState to disable owned items and mark them with checkmarks.
 */
package com.miriro.oculux.screens;

import static com.miriro.oculux.enums.StoreIdentifier.UNLOCK_LEVEL_PACKS;
import static com.miriro.oculux.enums.StoreIdentifier.UNLOCK_NO_ADS;
import static com.miriro.oculux.enums.StoreIdentifier.UNLOCK_PREMIUM;
import static com.miriro.oculux.enums.StoreIdentifier.UNLOCK_UNLIMITED_SOLUTIONS_AND_UNDOS;
import static com.miriro.oculux.utils.Assets.SOUND_CLICK;
import static com.miriro.oculux.utils.Utils.DARKEN_50;
import static com.miriro.oculux.utils.Utils.OPACITY_60;
import static com.miriro.oculux.utils.Utils.WHITE;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.pay.ItemAlreadyOwnedException;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.customButtons.ColumnsButton;
import com.miriro.oculux.customButtons.TwoColumnsButton;
import com.miriro.oculux.enums.MyBundle;
import com.miriro.oculux.utils.Assets.RegionName;

/**
 * Store screen whose buttons reflect the owned flags in MY_GAME.preferences; it is rebuilt from
 * those flags each time it is constructed.
 */
public class StoreScreen extends BaseScreen {

    // front end
    private Label title, bottomGroupInfoMessage;
    /**
     * Returns to goBackTo, or to a new main menu when goBackTo is null.
     */
    private ImageButton backButton;
    /**
     * Starts a restore request; it stays enabled when item information fails to load and is
     * disabled only once everything is owned.
     */
    private TextButton restorePurchaseButton;
    /**
     * Each row shows an item name on the left and, on the right, either a price string or a
     * checkmark once the item is owned.
     */
    private TwoColumnsButton removeAdsButton, unlockSolutionsAndUndosButton, unlockLevelPacksButton, premiumButton;

    // constants
    public final float BUTTON_LEFT_OFFSET = 72;
    /**
     * Width and height of the back button; it is also used to centre the button vertically against
     * the title.
     */
    public final float BACK_BUTTON_SIZE = 100;
    /**
     * Localised strings are looked up once per instance when the fields initialise, which runs
     * after the BaseScreen constructor returns and before the constructor body, so MY_GAME and its
     * bundle must already be usable then.
     */
    public final String TITLE = MY_GAME.myBundle.get(MyBundle.STORE_LABEL.value),
            NOTHING_TO_RESTORE = MY_GAME.myBundle.get(MyBundle.NOTHING_TO_RESTORE.value),
            RESTORE_SUCCESSFUL = MY_GAME.myBundle.get(MyBundle.RESTORE_SUCCESSFUL.value),
            TRANSACTION_FAILED = MY_GAME.myBundle.get(MyBundle.TRANSACTION_FAILED.value),
            TRANSACTION_CANCELED = MY_GAME.myBundle.get(MyBundle.TRANSACTION_CANCELED.value),
            TRANSACTION_SUCCESSFUL = MY_GAME.myBundle.get(MyBundle.TRANSACTION_SUCCESSFUL.value),
            PROCESSING = MY_GAME.myBundle.get(MyBundle.PROCESSING.value);

    // other
    private boolean failedToLoadItemsInformation = false, noInternetConnection = false, isPersistMessage = false;
    /**
     * May be null; backAction treats null as a request to go to a new MainMenuScreen.
     */
    private BaseScreen goBackTo;

    /**
     * The call order is required: updateStoreState reads the buttons and the
     * failedToLoadItemsInformation flag set by initializeMiddleGroup, and it may write to the
     * label created by initializeBottomGroup. Passing false lets it post a persistent status
     * message on first display.
     */
    public StoreScreen(final MyGame game, BaseScreen goBackTo) {
        super(game);
        this.goBackTo = goBackTo;
        initializeTopGroup();
        initializeMiddleGroup();
        initializeBottomGroup();
        updateStoreState(false);
    }

    /**
     * Centres the title inside topMenuGroup and places the back button at the left offset.
     */
    public void initializeTopGroup() {
        // title label
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = MY_GAME.mediumFont;
        labelStyle.fontColor = WHITE;
        title = new Label(TITLE, labelStyle);
        title.setPosition((topMenuGroup.getWidth() - title.getWidth()) / 2, (topMenuGroup.getHeight() - title.getHeight()) / 2);

        // back button
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(RegionName.BUTTON_LEFT_ARROW.value));
        // The pressed state uses a 60% opacity tint of the same arrow, so the button visibly dims
        // while it is held.
        backButton = new ImageButton(textureRegionDrawable, textureRegionDrawable.tint(OPACITY_60));
        backButton.setSize(BACK_BUTTON_SIZE, BACK_BUTTON_SIZE);
        // Aligns the centre of the button with the centre of the title. For example, a title 60
        // high at y 20 with a button 100 high gives y = 20 + (60 - 100) / 2 = 0.
        backButton.setPosition(BUTTON_LEFT_OFFSET, title.getY() + (title.getHeight() - backButton.getHeight()) / 2);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(SOUND_CLICK);
                backAction();
            }
        });

        topMenuGroup.addActor(title);
        topMenuGroup.addActor(backButton);
    }

    /**
     * Reads the prices, creates the five buttons with a shared style, stacks them in a table and
     * attaches the click handlers that start purchases.
     */
    private void initializeMiddleGroup() {

        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(new TextureRegion(MY_GAME.assets.storeButtonTexture));

        // One style object serves all four product buttons and the restore TextButton; its
        // disabled look (darkened 50%) is what disableButton later triggers.
        ColumnsButton.ColumnsButtonStyle twoColumnsButtonStyle = new ColumnsButton.ColumnsButtonStyle();
        twoColumnsButtonStyle.font = MY_GAME.smallFont;
        twoColumnsButtonStyle.fontColor = WHITE;
        twoColumnsButtonStyle.up = textureRegionDrawable;
        twoColumnsButtonStyle.down = textureRegionDrawable.tint(OPACITY_60);
        twoColumnsButtonStyle.downFontColor = OPACITY_60;
        twoColumnsButtonStyle.disabled = textureRegionDrawable.tint(DARKEN_50);
        twoColumnsButtonStyle.disabledFontColor = DARKEN_50;

        // Concatenation turns a null price or currency code into the text "null". For example, a
        // missing local price with code "USD" yields "null USD", which is why the check below
        // searches for that word.
        String noAdsPrice = MY_GAME.purchaseManager.getInformation(UNLOCK_NO_ADS.value).getLocalPricing() + " " + MY_GAME.purchaseManager.getInformation(UNLOCK_NO_ADS.value).getPriceCurrencyCode();
        String unlockSolutionsAndUndosPrice = MY_GAME.purchaseManager.getInformation(UNLOCK_UNLIMITED_SOLUTIONS_AND_UNDOS.value).getLocalPricing() + " " + MY_GAME.purchaseManager.getInformation(UNLOCK_UNLIMITED_SOLUTIONS_AND_UNDOS.value).getPriceCurrencyCode();
        String unlockLevelPacksPrice = MY_GAME.purchaseManager.getInformation(UNLOCK_LEVEL_PACKS.value).getLocalPricing() + " " + MY_GAME.purchaseManager.getInformation(UNLOCK_LEVEL_PACKS.value).getPriceCurrencyCode();
        String premiumPrice = MY_GAME.purchaseManager.getInformation(UNLOCK_PREMIUM.value).getLocalPricing() + " " + MY_GAME.purchaseManager.getInformation(UNLOCK_PREMIUM.value).getPriceCurrencyCode();

        // A single bad price marks the whole store as failed and replaces all four prices with
        // N/A, so updateStoreState disables every product button.
        if (unlockSolutionsAndUndosPrice.contains("null") || noAdsPrice.contains("null") || unlockLevelPacksPrice.contains("null") || premiumPrice.contains("null")) {
            failedToLoadItemsInformation = true;
            noAdsPrice = "N/A";
            premiumPrice = "N/A";
            unlockSolutionsAndUndosPrice = "N/A";
            unlockLevelPacksPrice = "N/A";
        }

        // An item already owned gets a checkmark instead of a price from the start, so its price
        // is never shown even if it loaded.
        if (MY_GAME.preferences.isNoAdsActivated()) {
            removeAdsButton = new TwoColumnsButton(MY_GAME.myBundle.get(MyBundle.NO_ADS_ITEM.value), new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(RegionName.CHECKMARK.value)), twoColumnsButtonStyle, 0.85f);
        } else {
            removeAdsButton = new TwoColumnsButton(MY_GAME.myBundle.get(MyBundle.NO_ADS_ITEM.value), noAdsPrice, twoColumnsButtonStyle, 0.85f);
        }
        if (MY_GAME.preferences.isUnlimitedUndosAndSolutionsActivated()) {
            unlockSolutionsAndUndosButton = new TwoColumnsButton(MY_GAME.myBundle.get(MyBundle.UNLIMITED_SOLUTIONS_AND_UNDOS_ITEM.value), new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(RegionName.CHECKMARK.value)), twoColumnsButtonStyle, 0.85f);
        } else {
            unlockSolutionsAndUndosButton = new TwoColumnsButton(MY_GAME.myBundle.get(MyBundle.UNLIMITED_SOLUTIONS_AND_UNDOS_ITEM.value), unlockSolutionsAndUndosPrice, twoColumnsButtonStyle, 0.85f);
        }
        if (MY_GAME.preferences.isAllLevelPackUnlockedActivated()) {
            unlockLevelPacksButton = new TwoColumnsButton(MY_GAME.myBundle.get(MyBundle.LEVEL_PACKS_ITEM.value), new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(RegionName.CHECKMARK.value)), twoColumnsButtonStyle, 0.85f);
        } else {
            unlockLevelPacksButton = new TwoColumnsButton(MY_GAME.myBundle.get(MyBundle.LEVEL_PACKS_ITEM.value), unlockLevelPacksPrice, twoColumnsButtonStyle, 0.85f);
        }
        // Premium has no flag of its own: it counts as owned only when all three separate unlocks
        // are active.
        if (MY_GAME.preferences.isUnlimitedUndosAndSolutionsActivated() && MY_GAME.preferences.isNoAdsActivated() && MY_GAME.preferences.isAllLevelPackUnlockedActivated()) {
            premiumButton = new TwoColumnsButton(MY_GAME.myBundle.get(MyBundle.PREMIUM_ITEM.value), new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(RegionName.CHECKMARK.value)), twoColumnsButtonStyle, 0.85f);
        } else {
            premiumButton = new TwoColumnsButton(MY_GAME.myBundle.get(MyBundle.PREMIUM_ITEM.value), premiumPrice, twoColumnsButtonStyle, 0.85f);
        }

        restorePurchaseButton = new TextButton(MY_GAME.myBundle.get(MyBundle.RESTORE_PURCHASE.value), twoColumnsButtonStyle);
        // The text tint sets this button apart from the product rows while keeping the shared
        // style.
        restorePurchaseButton.setColor(Color.SCARLET);

        Table table = new Table();
        table.add(removeAdsButton).pad(25, 0, 25, 0);
        table.row();
        table.add(unlockLevelPacksButton).pad(25, 0, 25, 0);
        table.row();
        table.add(unlockSolutionsAndUndosButton).pad(25, 0, 25, 0);
        table.row();
        table.add(premiumButton).pad(25, 0, 25, 0);
        table.row();
        // A larger top pad (50 instead of 25) separates the restore button from the product rows.
        table.add(restorePurchaseButton).pad(50, 0, 25, 0);
        table.row();

        // The table is placed at the centre point of centerGroup.
        table.setPosition(centerGroup.getWidth() / 2, centerGroup.getHeight() / 2);
        centerGroup.addActor(table);

        // Each product listener follows the same sequence: block input so a second purchase cannot
        // start, show a PROCESSING message that does not fade, then request the item. Input is
        // enabled again only in the handle* result methods.
        removeAdsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                disableInputs();
                updateBottomGroupInfoMessagePersist(PROCESSING);
                MY_GAME.purchaseManager.purchase(UNLOCK_NO_ADS.value);
            }
        });

        unlockSolutionsAndUndosButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                disableInputs();
                updateBottomGroupInfoMessagePersist(PROCESSING);
                MY_GAME.purchaseManager.purchase(UNLOCK_UNLIMITED_SOLUTIONS_AND_UNDOS.value);
            }
        });

        unlockLevelPacksButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                disableInputs();
                updateBottomGroupInfoMessagePersist(PROCESSING);
                MY_GAME.purchaseManager.purchase(UNLOCK_LEVEL_PACKS.value);
            }
        });

        premiumButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                disableInputs();
                updateBottomGroupInfoMessagePersist(PROCESSING);
                MY_GAME.purchaseManager.purchase(UNLOCK_PREMIUM.value);
            }
        });

        // A restore reports back through handleRestore or handleRestoreError, which clear the
        // processing state.
        restorePurchaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                disableInputs();
                updateBottomGroupInfoMessagePersist(PROCESSING);
                MY_GAME.purchaseManager.purchaseRestore();
            }
        });
    }

    /**
     * Creates the status label, 90% of the bottom group's width, with wrapping and centred text.
     * It ignores touches so it never blocks input.
     */
    public void initializeBottomGroup() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = MY_GAME.smallFont;
        labelStyle.fontColor = WHITE;
        bottomGroupInfoMessage = new Label("", labelStyle);
        bottomGroupInfoMessage.setWidth(0.9f * bottomMenuGroup.getWidth());
        bottomGroupInfoMessage.setWrap(true);
        bottomGroupInfoMessage.setAlignment(Align.center);
        bottomGroupInfoMessage.setTouchable(Touchable.disabled);
        // A zero-length fade-out makes the label start invisible until the first message fades it
        // in.
        bottomGroupInfoMessage.addAction(Actions.fadeOut(0));

        bottomGroupInfoMessage.setPosition((bottomMenuGroup.getWidth() - bottomGroupInfoMessage.getWidth()) / 2, (bottomMenuGroup.getHeight() - bottomGroupInfoMessage.getHeight()) / 2);
        bottomMenuGroup.addActor(bottomGroupInfoMessage);
    }

    /**
     * Shows a transient message: it fades in over 0.2 s, and in parallel a sequence waits 5 s and
     * then fades it out over 0.2 s. clearActions first cancels any pending fade from an earlier
     * message, so that fade cannot hide the new text early.
     */
    public void updateBottomGroupInfoMessage(String message) {
        isPersistMessage = false;
        bottomGroupInfoMessage.clearActions();
        bottomGroupInfoMessage.setText(message);
        bottomGroupInfoMessage.addAction(Actions.fadeIn(0.2f));
        // The label is re-centred after its text changes, using the current width and height.
        bottomGroupInfoMessage.setPosition((bottomMenuGroup.getWidth() - bottomGroupInfoMessage.getWidth()) / 2, (bottomMenuGroup.getHeight() - bottomGroupInfoMessage.getHeight()) / 2);
        bottomGroupInfoMessage.addAction(Actions.sequence(Actions.delay(5), Actions.fadeOut(0.2f)));
    }

    /**
     * Same as updateBottomGroupInfoMessage but schedules no fade-out. Clearing actions also
     * cancels any pending fade-out, so the text stays until another message replaces it.
     */
    public void updateBottomGroupInfoMessagePersist(String message) {
        isPersistMessage = true;
        bottomGroupInfoMessage.clearActions();
        bottomGroupInfoMessage.setText(message);
        bottomGroupInfoMessage.addAction(Actions.fadeIn(0.2f));
        bottomGroupInfoMessage.setPosition((bottomMenuGroup.getWidth() - bottomGroupInfoMessage.getWidth()) / 2, (bottomMenuGroup.getHeight() - bottomGroupInfoMessage.getHeight()) / 2);
    }

    /**
     * Input is enabled first, so later messages are shown with the screen usable again. An empty
     * array reports that there is nothing to restore.
     */
    @Override
    public void handleRestore(Transaction[] transactions) {
        enableInputs();
        if (transactions.length == 0) {
            System.out.println("nothing to restore");
            updateBottomGroupInfoMessage(NOTHING_TO_RESTORE);
        } else {
            // Each known identifier applies its unlock and refreshes the buttons. Unknown
            // identifiers are skipped, and the success message still appears after the loop even
            // when none of them matched.
            for (Transaction transaction : transactions) {
                System.out.println("RESTORING ID: " + transaction.getIdentifier());
                if (transaction.getIdentifier().equals(UNLOCK_NO_ADS.value)) {
                    handleNoAdsPurchase();
                } else if (transaction.getIdentifier().equals(UNLOCK_UNLIMITED_SOLUTIONS_AND_UNDOS.value)) {
                    handleUnlimitedSolutionsAndUndosPurchase();
                } else if (transaction.getIdentifier().equals(UNLOCK_LEVEL_PACKS.value)) {
                    handleAllLevelPacksUnlockedPurchase();
                } else if (transaction.getIdentifier().equals(UNLOCK_PREMIUM.value)) {
                    handlePremiumPurchase();
                }
            }
            updateBottomGroupInfoMessage(RESTORE_SUCCESSFUL);
        }
    }

    /**
     * Every restore error is reported with the same generic transaction-failed text; the Throwable
     * is not inspected.
     */
    @Override
    public void handleRestoreError(Throwable t) {
        enableInputs();
        updateBottomGroupInfoMessage(TRANSACTION_FAILED);
    }

    /**
     * Each known item applies its unlock and then shows its own message. An identifier matching
     * none of the four leaves the persistent processing message in place.
     */
    @Override
    public void handlePurchase(Transaction transaction) {
        enableInputs();
        if (transaction.getIdentifier().equals(UNLOCK_NO_ADS.value)) {
            handleNoAdsPurchase();
            updateBottomGroupInfoMessage(MY_GAME.myBundle.get(MyBundle.NO_ADS_MESSAGE.value));
        } else if (transaction.getIdentifier().equals(UNLOCK_UNLIMITED_SOLUTIONS_AND_UNDOS.value)) {
            handleUnlimitedSolutionsAndUndosPurchase();
            updateBottomGroupInfoMessage(MY_GAME.myBundle.get(MyBundle.SOLUTIONS_AND_UNDOS_UNLOCKED_MESSAGE.value));
        } else if (transaction.getIdentifier().equals(UNLOCK_LEVEL_PACKS.value)) {
            handleAllLevelPacksUnlockedPurchase();
            updateBottomGroupInfoMessage(MY_GAME.myBundle.get(MyBundle.LEVEL_PACKS_UNLOCKED_MESSAGE.value));
        } else if (transaction.getIdentifier().equals(UNLOCK_PREMIUM.value)) {
            handlePremiumPurchase();
            updateBottomGroupInfoMessage(MY_GAME.myBundle.get(MyBundle.PREMIUM_MESSAGE.value));
        }
    }

    @Override
    public void handlePurchaseError(Throwable t) {
        enableInputs();
        // On Android, a purchase of an item the store already considers owned starts a restore
        // instead, so the ownership is picked up through handleRestore. Until that answers, the
        // processing message stays up.
        if (Gdx.app.getType() == Application.ApplicationType.Android && t instanceof ItemAlreadyOwnedException) {
            MY_GAME.purchaseManager.purchaseRestore();
        } else {
            updateBottomGroupInfoMessage(TRANSACTION_FAILED);
        }
    }

    /**
     * A cancelled purchase re-enables input and replaces the processing message with a transient
     * cancelled notice.
     */
    @Override
    public void handlePurchaseCanceled() {
        enableInputs();
        updateBottomGroupInfoMessage(TRANSACTION_CANCELED);
    }

    /**
     * Each of these four overrides lets the base screen apply the unlock and then refreshes the
     * buttons. Passing true stops updateStoreState from posting its persistent summary over the
     * caller's message.
     */
    @Override
    protected void handleNoAdsPurchase() {
        super.handleNoAdsPurchase();
        updateStoreState(true);
    }

    @Override
    protected void handleUnlimitedSolutionsAndUndosPurchase() {
        super.handleUnlimitedSolutionsAndUndosPurchase();
        updateStoreState(true);
    }

    @Override
    protected void handleAllLevelPacksUnlockedPurchase() {
        super.handleAllLevelPacksUnlockedPurchase();
        updateStoreState(true);
    }

    @Override
    protected void handlePremiumPurchase() {
        super.handlePremiumPurchase();
        updateStoreState(true);
    }

    /**
     * This method only ever disables buttons or switches them to checkmarks, and never re-enables
     * any. The branches are checked in order: everything owned, then failed item information, then
     * individual items. For example, owning only no-ads takes the third branch and disables just
     * removeAdsButton, leaving premium purchasable.
     */
    private void updateStoreState(boolean purchasedFromPopup) {
        if (MY_GAME.preferences.isUnlimitedUndosAndSolutionsActivated() && MY_GAME.preferences.isNoAdsActivated() && MY_GAME.preferences.isAllLevelPackUnlockedActivated()) {   // everything is unlocked
            disableButton(removeAdsButton);
            disableButton(unlockSolutionsAndUndosButton);
            disableButton(unlockLevelPacksButton);
            disableButton(premiumButton);
            // With everything owned, restore is disabled too, since there is nothing left to
            // recover.
            disableButton(restorePurchaseButton);
            setButtonToOwned(removeAdsButton);
            setButtonToOwned(unlockSolutionsAndUndosButton);
            setButtonToOwned(unlockLevelPacksButton);
            setButtonToOwned(premiumButton);
            // The persistent notice is shown only on construction; after a purchase the caller's
            // own message takes priority.
            if (!purchasedFromPopup) {
                updateBottomGroupInfoMessagePersist(MY_GAME.myBundle.get(MyBundle.NOTHING_ELSE_TO_PURCHASE.value));
            }
        } else if (failedToLoadItemsInformation) {
            disableButton(removeAdsButton);
            disableButton(unlockSolutionsAndUndosButton);
            disableButton(unlockLevelPacksButton);
            disableButton(premiumButton);
            if (!purchasedFromPopup) {
                updateBottomGroupInfoMessagePersist(MY_GAME.myBundle.get(MyBundle.FAILED_TO_LOAD_ITEMS_INFORMATION.value));
            }
        } else {  // some items may be unlocked
            if (MY_GAME.preferences.isNoAdsActivated()) {
                disableButton(removeAdsButton);
                setButtonToOwned(removeAdsButton);
            }

            if (MY_GAME.preferences.isUnlimitedUndosAndSolutionsActivated()) {
                disableButton(unlockSolutionsAndUndosButton);
                setButtonToOwned(unlockSolutionsAndUndosButton);
            }

            if (MY_GAME.preferences.isAllLevelPackUnlockedActivated()) {
                disableButton(unlockLevelPacksButton);
                setButtonToOwned(unlockLevelPacksButton);
            }
        }
    }

    /**
     * setDisabled switches the button to its darkened disabled style. A ClickListener still fires
     * on a disabled button, so touch input is also turned off to stop the purchase handlers from
     * running.
     */
    private void disableButton(Button button) {
        button.setDisabled(true);
        button.setTouchable(Touchable.disabled);
    }

    /**
     * Replaces the price column with a checkmark drawable from the default atlas.
     */
    private void setButtonToOwned(TwoColumnsButton button) {
        button.setRightSide(new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(RegionName.CHECKMARK.value)));
    }

    /**
     * Does nothing and does not call super, so layout is not adjusted when the window size
     * changes.
     */
    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    /**
     * Blocks input, switches to the stored screen or to a fresh main menu, and then disposes this
     * screen, so this instance must not be shown again.
     */
    @Override
    public void backAction() {
        disableInputs();
        if (goBackTo != null) {
            MY_GAME.setScreen(goBackTo);
        } else {
            MY_GAME.setScreen(new MainMenuScreen(MY_GAME));
        }
        dispose();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Clears the ad video listener when the screen is hidden; dispose does the same so the
     * listener is removed on either path.
     */
    @Override
    public void hide() {
        super.hide();
        MY_GAME.googleAdsServices.setVideoEventListener(null);
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void dispose() {
        super.dispose();
        MY_GAME.googleAdsServices.setVideoEventListener(null);
    }
}
