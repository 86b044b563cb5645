/*
 * Provides an abstract libGDX screen that splits the stage into three stacked groups (bottom,
 * center, top), whose heights come from ScreenProperties ratios, spare screen height and the
 * banner ad height. The constructor fetches the atlases, registers the screen for banner and
 * consent callbacks, builds the groups, stage and input multiplexer, and can fade the groups in
 * while input is locked. Input reaches the stage only after enableInputs installs the multiplexer,
 * and a timer-driven permission flag can block that. Banner load events and show() call
 * refreshLayout to add or remove the banner offset. Purchase and restore callbacks map store
 * identifiers to preference flags.
 */
package com.miriro.oculux.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.pay.ItemAlreadyOwnedException;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Timer;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.components.PlayerLevelState;
import com.miriro.oculux.enums.GDPRStatus;
import com.miriro.oculux.enums.StoreIdentifier;
import com.miriro.oculux.library.GDPRConsentDialog;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.DisableMultiTouchProcessor;
import com.miriro.oculux.utils.Utils;
import com.miriro.oculux.utils.listeners.BannerEventListener;
import com.miriro.oculux.utils.listeners.ConsentEventListener;
import com.miriro.oculux.utils.services.PlatformServices;

/**
 * Subclasses must implement backAction, which the stage calls on the back key, and may override
 * onRefreshLayout to reposition children after the group bounds change.
 */
public abstract class BaseScreen extends ScreenAdapter implements BannerEventListener, ConsentEventListener {
    /**
     * Uses the runtime class name, so log lines name the concrete subclass rather than BaseScreen.
     */
    private final String TAG = getClass().getSimpleName();

    public final MyGame MY_GAME;
    public ScreenProperties sp;
    public Stage stage;
    public InputMultiplexer multiplexer;

    /**
     * Heights in world units, stacked upward from y = 0 in the order bottom, center, top.
     */
    public float CENTER_GROUP_WORLD_HEIGHT;
    public float BOTTOM_GROUP_WORLD_HEIGHT;
    public float TOP_GROUP_WORLD_HEIGHT;
    public float GROUPS_WORLD_WIDTH;
    public Group topMenuGroup, centerGroup, bottomMenuGroup;
    public GDPRConsentDialog gdprConsentDialog;

    public final TextureAtlas DEFAULT_ATLAS, WALL_ATLAS;
    /**
     * False while a disableInputsFor timer is pending; enableInputs refuses to install the
     * multiplexer until it is true again.
     */
    private boolean inputEnablePermitted = true;
    /**
     * Records whether the current group heights already subtract the banner height, so
     * refreshLayout can skip rebuilding when nothing would change.
     */
    private boolean layoutIncludesBannerAdOffset = false;

    public BaseScreen(MyGame MY_GAME) {
        this(MY_GAME, new ScreenProperties.Builder().build());
    }

    public BaseScreen(MyGame MY_GAME, ScreenProperties sp) {
        // The 1080-unit design width plus X_OFFSET on each side; for example, an offset of 60
        // gives 1200.
        GROUPS_WORLD_WIDTH = 1080 + MyGame.X_OFFSET * 2;
        this.MY_GAME = MY_GAME;
        this.sp = sp;
        // Both atlases must already be loaded in the asset manager, since AssetManager.get throws
        // for assets that are not loaded.
        this.DEFAULT_ATLAS = MY_GAME.assets.manager.get(Assets.DEFAULT_ATLAS);
        this.WALL_ATLAS = MY_GAME.assets.manager.get(Assets.WALLS_ATLAS);

        // Registers this screen so banner load events reach onAdLoaded and can add the banner
        // offset to the layout.
        MY_GAME.googleAdsServices.setBannerEventListener(this);
        MY_GAME.googleAdsServices.setConsentAnswerEventListener(this);
        initGroups(sp.SCREEN_ALLOWS_BANNER_ADS);

        // With a fade, every group starts fully transparent and fades over FADE_IN_TIME, while
        // input stays locked for a fixed 0.5 s whatever the fade length.
        if(sp.FADE_IN_TIME > 0) {
            disableInputsFor(0.5f);

            topMenuGroup.setColor(1,1,1,0);
            centerGroup.setColor(1,1,1,0);
            bottomMenuGroup.setColor(1,1,1,0);

            topMenuGroup.addAction(Actions.fadeIn(sp.FADE_IN_TIME));
            centerGroup.addAction(Actions.fadeIn(sp.FADE_IN_TIME));
            bottomMenuGroup.addAction(Actions.fadeIn(sp.FADE_IN_TIME));
        }

        MY_GAME.tryToInstallPurchaseManager();
    }

    private void initGroups(boolean allowsBannerAds) {
        // Converts the screen height beyond the 1620-unit design height into world units; for
        // example, height 2400 at SCALE 1.25 gives (2400 - 2025) / 1.25 = 300.
        float vp_extra = MathUtils.round( (Gdx.graphics.getHeight() - 1620 * MyGame.SCALE) / MyGame.SCALE );
        // Clamps shorter screens to 0; the negated comparison also resets NaN to 0, because every
        // comparison with NaN is false.
        if(!(vp_extra >= 0)) vp_extra = 0;

        float bannerAdOffset = getBannerAdOffset();
        // True only when a banner has a nonzero height and this screen allows banners.
        layoutIncludesBannerAdOffset = bannerAdOffset != 0 && allowsBannerAds;

        // Each group gets its share of the spare height minus its share of the banner; for
        // example, a ratio of 0.5 with vp_extra 300 gives 150, and a banner ratio of 1 with a
        // 50-unit banner leaves 100.
        float top_extra_y = sp.TOP_GROUP_EXTRA_HEIGHT_RATIO * vp_extra
                - sp.TOP_GROUP_BANNER_AD_OFFSET_RATIO * (allowsBannerAds ? bannerAdOffset : 0);
        float center_extra_y = sp.CENTER_GROUP_EXTRA_HEIGHT_RATIO * vp_extra
                -  sp.CENTER_GROUP_BANNER_AD_OFFSET_RATIO * (allowsBannerAds ? bannerAdOffset : 0);
        float bottom_extra_y = sp.BOTTOM_GROUP_EXTRA_HEIGHT_RATIO * vp_extra
                - sp.BOTTOM_GROUP_BANNER_AD_OFFSET_RATIO * (allowsBannerAds ? bannerAdOffset : 0);

        // Base height is 1620 times the group ratio plus the extra; with a ratio of 0.2 and an
        // extra of 100 this gives 324 + 100 = 424.
        TOP_GROUP_WORLD_HEIGHT = 1620 * sp.TOP_GROUP_RATIO + top_extra_y;
        CENTER_GROUP_WORLD_HEIGHT = 1620 * sp.CENTER_GROUP_RATIO + center_extra_y;
        BOTTOM_GROUP_WORLD_HEIGHT = 1620 * sp.BOTTOM_GROUP_RATIO + bottom_extra_y;

        // The bottom group sits at y = 0, the center starts where the bottom ends, and the top
        // starts above both.
        bottomMenuGroup = new Group();
        bottomMenuGroup.setBounds(0, 0, GROUPS_WORLD_WIDTH, BOTTOM_GROUP_WORLD_HEIGHT);

        centerGroup = new Group();
        centerGroup.setBounds(0, BOTTOM_GROUP_WORLD_HEIGHT, GROUPS_WORLD_WIDTH, CENTER_GROUP_WORLD_HEIGHT);

        topMenuGroup = new Group();
        topMenuGroup.setBounds(0, BOTTOM_GROUP_WORLD_HEIGHT + CENTER_GROUP_WORLD_HEIGHT, GROUPS_WORLD_WIDTH, TOP_GROUP_WORLD_HEIGHT);

        // Back-key presses run backAction and are still passed on to the normal stage handling.
        stage = new Stage(MY_GAME.viewport, MY_GAME.spriteBatch) {
            @Override
            public boolean keyDown(int keyCode) {
                if (keyCode == Input.Keys.BACK) backAction();
                return super.keyDown(keyCode);
            }
        };

        // The multi-touch filter is added before the stage so it sees each event first; the
        // multiplexer is only built here and is installed later by enableInputs.
        multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(new DisableMultiTouchProcessor());
        multiplexer.addProcessor(stage);
        // Catching BACK keeps the system from handling the key itself, so the stage's keyDown
        // receives it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // Actors are drawn in the order they are added, so the center group draws over the top and
        // bottom groups.
        stage.addActor(bottomMenuGroup);
        stage.addActor(topMenuGroup);
        stage.addActor(centerGroup);
    }

    public void disableInputs() {
        System.out.println(this.getClass().getSimpleName() + " Disabling input.");
        // A null processor means no input reaches the stage or the multi-touch filter.
        Gdx.input.setInputProcessor(null);
    }

    public void disableInputsFor(float time) {
        System.out.println(this.getClass().getSimpleName() + " Disabling inputs for : " + time + " seconds.");
        // Permission is cleared first so that any enableInputs call made during the lock window is
        // refused.
        inputEnablePermitted = false;
        disableInputs();
        // After the given seconds the task restores permission and reinstalls the multiplexer;
        // overlapping calls each schedule their own task, and the first to run re-enables input.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                inputEnablePermitted = true;
                if(multiplexer != null) {
                    System.out.println(this.getClass().getSimpleName() + " Input disable time is over, enabling input.");
                    enableInputs();
                }
            }
        }, time);
    }

    public void enableInputs() {
        // Installs the multiplexer only when no timed lock is pending; otherwise it just logs.
        if(inputEnablePermitted) {
            System.out.println(this.getClass().getSimpleName() + " Enabling inputs.");
            Gdx.input.setInputProcessor(multiplexer);
        } else System.out.println(this.getClass().getSimpleName() + " Cannot enable inputs, no permission.");
    }

    public void showGDPRConsentDialog() {
        // The dialog is created once, centered on the stage and reused on later calls.
        if (gdprConsentDialog == null) {
            gdprConsentDialog = new GDPRConsentDialog(MY_GAME, stage);
            gdprConsentDialog.setPosition( (stage.getWidth() - gdprConsentDialog.getWidth()) / 2 , (stage.getHeight() - gdprConsentDialog.getHeight()) / 2);
            stage.addActor(gdprConsentDialog);
        }
        gdprConsentDialog.display();
    }

    public void updateAchievements() {
        // Parses the stored level-state string into a map that all the counts below read.
        ArrayMap<String, PlayerLevelState> playerLevelStates = Utils.playerLevelStatesFromString(MY_GAME.preferences.getPlayerLevelStates());

        int total_completed_level_count = Utils.getTotalLevelCompleteCount(playerLevelStates);
        int pack1_completed_level_count = Utils.getPackLevelCompleteCount(playerLevelStates, 1);
        int pack2_completed_level_count = Utils.getPackLevelCompleteCount(playerLevelStates, 2);
        int pack1_perfect_level_count = Utils.getPackLevelCompletePerfectlyCount(playerLevelStates, 1);
        int pack2_perfect_level_count = Utils.getPackLevelCompletePerfectlyCount(playerLevelStates, 2);

        // Each achievement receives a raw step count; INTRODUCTION and APPRENTICE both use the
        // total completed count.
        ArrayMap<PlatformServices.AchievementName, Integer> achievements = new ArrayMap<PlatformServices.AchievementName, Integer>();
        achievements.put(PlatformServices.AchievementName.INTRODUCTION, total_completed_level_count);
        achievements.put(PlatformServices.AchievementName.APPRENTICE, total_completed_level_count);
        achievements.put(PlatformServices.AchievementName.PACK_1, pack1_completed_level_count);
        achievements.put(PlatformServices.AchievementName.PACK_2, pack2_completed_level_count);
        achievements.put(PlatformServices.AchievementName.PACK_1_MASTERY, pack1_perfect_level_count);
        achievements.put(PlatformServices.AchievementName.PACK_2_MASTERY, pack2_perfect_level_count);

        MY_GAME.platformServices.setStepsAchievements(achievements);
        MY_GAME.didCheckAchievementDuringSession = true;
    }

    public void refreshLayout(boolean includeBannerAdOffset) {
        // Returns without work when the requested state already matches the current layout.
        if(layoutIncludesBannerAdOffset != includeBannerAdOffset) {
            float vp_extra = MathUtils.round( (Gdx.graphics.getHeight() - 1620 * MyGame.SCALE) / MyGame.SCALE );
            if(!(vp_extra >= 0)) vp_extra = 0;

            float bannerAdOffset = getBannerAdOffset();
            // A requested offset counts only if the banner has height; for example, a request of
            // true while no-ads is active gives an offset of 0, so the state stays false and the
            // method returns.
            boolean finalIncludeBannerAdOffset = (bannerAdOffset != 0 && includeBannerAdOffset);

            if(finalIncludeBannerAdOffset == layoutIncludesBannerAdOffset) return;

            Gdx.app.log(TAG, "Refreshing Layout.");
            layoutIncludesBannerAdOffset = finalIncludeBannerAdOffset;

            // Using the requested flag here gives the same result as the effective one, because
            // whenever the two differ the offset is 0.
            float top_extra_y = sp.TOP_GROUP_EXTRA_HEIGHT_RATIO * vp_extra
                    - sp.TOP_GROUP_BANNER_AD_OFFSET_RATIO * (includeBannerAdOffset ? bannerAdOffset : 0);
            float center_extra_y = sp.CENTER_GROUP_EXTRA_HEIGHT_RATIO * vp_extra
                    -  sp.CENTER_GROUP_BANNER_AD_OFFSET_RATIO * (includeBannerAdOffset ? bannerAdOffset : 0);
            float bottom_extra_y = sp.BOTTOM_GROUP_EXTRA_HEIGHT_RATIO * vp_extra
                    - sp.BOTTOM_GROUP_BANNER_AD_OFFSET_RATIO * (includeBannerAdOffset ? bannerAdOffset : 0);

            TOP_GROUP_WORLD_HEIGHT = 1620 * sp.TOP_GROUP_RATIO + top_extra_y;
            CENTER_GROUP_WORLD_HEIGHT = 1620 * sp.CENTER_GROUP_RATIO + center_extra_y;
            BOTTOM_GROUP_WORLD_HEIGHT = 1620 * sp.BOTTOM_GROUP_RATIO + bottom_extra_y;

            // Uses the same stacking as initGroups; children keep their local positions, so
            // subclasses adjust them in onRefreshLayout.
            bottomMenuGroup.setBounds(0, 0, GROUPS_WORLD_WIDTH, BOTTOM_GROUP_WORLD_HEIGHT);
            centerGroup.setBounds(0, BOTTOM_GROUP_WORLD_HEIGHT, GROUPS_WORLD_WIDTH, CENTER_GROUP_WORLD_HEIGHT);
            topMenuGroup.setBounds(0, BOTTOM_GROUP_WORLD_HEIGHT + CENTER_GROUP_WORLD_HEIGHT, GROUPS_WORLD_WIDTH, TOP_GROUP_WORLD_HEIGHT);

            onRefreshLayout();
        }
    }

    /**
     * Returns the banner height in world units, which is pixels divided by SCALE; for example, 150
     * px at SCALE 1.25 gives 120. It returns 0 when no-ads is active or the ad timer forbids
     * banners.
     */
    public float getBannerAdOffset() {
        if(!MY_GAME.preferences.isNoAdsActivated() && MY_GAME.adTimer.canShowBannerAds())
            return MY_GAME.googleAdsServices.getBannerAdsHeightInPixels(false) / MyGame.SCALE;
        else return 0;
    }

    public boolean isScreenAllowsBannerAds() {
        return sp.SCREEN_ALLOWS_BANNER_ADS;
    }

    public abstract void backAction();

    public void onRefreshLayout() {
    }

    @Override
    public void render(float delta) {
        // Clears to the shared background color before the stage draws.
        Gdx.gl.glClearColor(Utils.BG_COLOR.r, Utils.BG_COLOR.g, Utils.BG_COLOR.b, Utils.BG_COLOR.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // Updates; on iOS the step is capped at 1/30 s.
        stage.act(Gdx.app.getType() == Application.ApplicationType.iOS ? Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f) : delta);

        // Draw the stage.
        stage.draw();
    }

    @Override
    public void show() {
        Gdx.app.log(TAG, "Show");

        // Closes an open consent dialog if no-ads was activated while this screen was away.
        if(gdprConsentDialog != null && gdprConsentDialog.isShown() && MY_GAME.preferences.isNoAdsActivated())
            gdprConsentDialog.hide();

        // Enabling is refused while a fade lock is still pending; that lock's timer installs the
        // input later.
        enableInputs();

        // SETUP BG
        stage.addActor(MY_GAME.background);
        // The game's single background actor is moved onto this stage, stretched to it and sent
        // behind the groups.
        MY_GAME.background.setSize(stage.getWidth(), stage.getHeight());
        MY_GAME.background.setPosition(0, 0);
        MY_GAME.background.toBack();

        // Screens that allow banners request loading and showing; the offset is added later
        // through onAdLoaded.
        if(isScreenAllowsBannerAds()) {
            // Load Banner Ads.
            MY_GAME.tryToLoadBannerAds();

            // Try to Show Banner Ads.
            MY_GAME.tryToShowBannerAds();
        } else {
            // Hide Banner Ads and drop the banner offset from the layout.
            MY_GAME.tryToHideBannerAds();
            // Removes the banner offset from the layout so the groups fill the space the hidden
            // banner used.
            refreshLayout(false);
        }
    }

    @Override
    public void hide() {
        Gdx.app.log(TAG, "Hide");
    }

    @Override
    public void pause() {
        Gdx.app.log(TAG, "Pause");
        // Pausing and resuming are forwarded to the game object.
        MY_GAME.pauseGame();
    }

    @Override
    public void resume() {
        Gdx.app.log(TAG, "Resume");
        MY_GAME.resumeGame();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void dispose() {
        Gdx.app.log(TAG, "Dispose");
        // Only the stage is disposed here; the atlases belong to the asset manager.
        stage.dispose();
    }

    // Listener.
    @Override
    public void onAdLoaded() {
        // The banner offset is added only on screens that allow banners, so a late load event
        // leaves other screens unchanged.
        if(isScreenAllowsBannerAds()) refreshLayout(true);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdClosed() {

    }

    public void handleRestore(Transaction[] transactions) {
        // An empty restore result only logs; otherwise each transaction is matched by identifier,
        // and unknown identifiers are ignored.
        if(transactions.length == 0) {
            Gdx.app.log(TAG, "Nothing to restore.");
        } else {
            for(Transaction transaction : transactions) {
                Gdx.app.log(TAG, "Restoring ID: " + transaction.getIdentifier());

                if (transaction.getIdentifier().equals(StoreIdentifier.UNLOCK_NO_ADS.value)) {
                    handleNoAdsPurchase();
                } else if (transaction.getIdentifier().equals(StoreIdentifier.UNLOCK_UNLIMITED_SOLUTIONS_AND_UNDOS.value)) {
                    handleUnlimitedSolutionsAndUndosPurchase();
                } else if (transaction.getIdentifier().equals(StoreIdentifier.UNLOCK_LEVEL_PACKS.value)) {
                    handleAllLevelPacksUnlockedPurchase();
                } else if (transaction.getIdentifier().equals(StoreIdentifier.UNLOCK_PREMIUM.value)) {
                    handlePremiumPurchase();
                }
            }
        }
    }

    public void handleRestoreError(Throwable throwable) {
    }

    /**
     * Uses the same identifier-to-handler mapping as handleRestore, but for a single transaction.
     */
    public void handlePurchase(Transaction transaction) {
        if(transaction.getIdentifier().equals(StoreIdentifier.UNLOCK_NO_ADS.value)) {
            handleNoAdsPurchase();
        } else if(transaction.getIdentifier().equals(StoreIdentifier.UNLOCK_UNLIMITED_SOLUTIONS_AND_UNDOS.value)) {
            handleUnlimitedSolutionsAndUndosPurchase();
        } else if(transaction.getIdentifier().equals(StoreIdentifier.UNLOCK_LEVEL_PACKS.value)) {
            handleAllLevelPacksUnlockedPurchase();
        } else if(transaction.getIdentifier().equals(StoreIdentifier.UNLOCK_PREMIUM.value)) {
            handlePremiumPurchase();
        }
    }

    public void handlePurchaseCanceled() {
    }

    public void handlePurchaseError(Throwable throwable) {
        // On Android, an already-owned item triggers a restore request instead of being treated as
        // a failed purchase.
        if(Gdx.app.getType() == Application.ApplicationType.Android
                && throwable instanceof ItemAlreadyOwnedException) {
            MY_GAME.purchaseManager.purchaseRestore();
        }
    }

    protected void handleNoAdsPurchase() {
        // No-ads also sets the GDPR status to non-personalized and removes banners, so the show()
        // check closes any pending consent dialog.
        MY_GAME.preferences.setNoAdsActivated(true);
        MY_GAME.preferences.setGdprConsentStatus(GDPRStatus.NON_PERSONALIZED.value);
        MY_GAME.tryToRemoveBannerAds();
    }

    protected void handleUnlimitedSolutionsAndUndosPurchase() {
        MY_GAME.preferences.setUnlimitedUndosAndSolutionsActivated(true);
    }

    protected void handleAllLevelPacksUnlockedPurchase() {
        MY_GAME.preferences.setAllLevelPacksUnlockedActivated(true);
    }

    protected void handlePremiumPurchase() {
        // Premium grants all three unlocks through the same handlers as the separate purchases.
        handleUnlimitedSolutionsAndUndosPurchase();
        handleAllLevelPacksUnlockedPurchase();
        handleNoAdsPurchase();
    }
}
