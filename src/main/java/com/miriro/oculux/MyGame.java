/*
 * Game entry point that builds the shared rendering objects, fonts, music, localisation bundle,
 * store and ads, and then hands control to the splash screen. Screens receive this object and read
 * its public fields, for example spriteBatch, the fonts, assets and preferences, so create() must
 * finish before any screen uses them. Platform sign-in callbacks and store purchase callbacks
 * arrive here and are forwarded only to the screen type that handles them. Each frame, render()
 * draws the current screen and then advances the ad timer and the cloud-save timer, unless the iOS
 * pause flag is set.
 */
package com.miriro.oculux;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.miriro.oculux.enums.GDPRStatus;
import com.miriro.oculux.enums.MyBundle;
import com.miriro.oculux.enums.StoreIdentifier;
import com.miriro.oculux.models.Background;
import com.miriro.oculux.screens.AnimatedSplashScreen;
import com.miriro.oculux.screens.BaseScreen;
import com.miriro.oculux.screens.MainMenuScreen;
import com.miriro.oculux.screens.StoreScreen;
import com.miriro.oculux.utils.AdTimer;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.GamePreferences;
import com.miriro.oculux.utils.Shaker;
import com.miriro.oculux.utils.Utils;
import com.miriro.oculux.utils.listeners.FirebaseEventsListener;
import com.miriro.oculux.utils.listeners.PlatformEventsListener;
import com.miriro.oculux.utils.services.FirebaseServices;
import com.miriro.oculux.utils.services.GoogleAdsServices;
import com.miriro.oculux.utils.services.PlatformServices;

/**
 * Registered as the platform events listener in the constructor, so sign-in callbacks can arrive
 * before create() has run.
 */
public class MyGame extends Game implements PlatformEventsListener, FirebaseEventsListener {

	private final String TAG = MyGame.class.getSimpleName();

	//Game Constants
	public static float MAX_WAIT_TIME_CLOUD_SAVE_LOAD_IN_SECONDS = 6f;
	/**
	 * Session-only flags: they are plain fields that start false on every launch and are never
	 * written to preferences here.
	 */
	public boolean rateMeShownOnceDuringSession = false;
	public boolean atLeastOneLevelCompletedDuringSession = false;
	public boolean didCheckAchievementDuringSession = false;

	/**
	 * Set once in create() from the screen size and then read as globals; they hold zero until
	 * create() has run.
	 */
	public static float SCALE, X_OFFSET, TARGET_RATIO;
    public static float SOUND_VOLUME, MUSIC_VOLUME;

	public static int NUMBER_OF_NORMAL_LEVELS_PER_PACK = 96, NUMBER_OF_SPECIAL_LEVELS_PER_PACK = 4;
	/**
	 * With 96 normal and 4 special levels this gives 100 levels per pack, and
	 * TOTAL_NUMBER_OF_LEVELS below is 100 × 2 = 200.
	 */
	public static int NUMBER_OF_LEVELS_PER_PACK = NUMBER_OF_NORMAL_LEVELS_PER_PACK + NUMBER_OF_SPECIAL_LEVELS_PER_PACK;
	public static int NUMBER_OF_STARS_TO_UNLOCK_SPECIAL_LEVELS = 96;
	public static int NUMBER_OF_LEVEL_PACKS = 2;

	public static int NUMBER_OF_UNDOS_DEFAULT = 5;

	/**
	 * Static initialisers run in textual order, so this sum uses the values assigned above; moving
	 * it above them would read zeros.
	 */
	public static int TOTAL_NUMBER_OF_LEVELS = NUMBER_OF_LEVELS_PER_PACK * NUMBER_OF_LEVEL_PACKS;

	/**
	 * Static, so code without a game reference can look up strings, but it stays null until
	 * create() fetches it from the asset manager.
	 */
	public static I18NBundle myBundle;

	public Music music;

	/**
	 * Only set by the iOS pause/resume pair; while true, render() skips drawing and both timers.
	 */
	private boolean paused = false;

	public AdTimer adTimer;
	public Shaker shaker;
	public OrthographicCamera camera;
	public Viewport viewport;

	public SpriteBatch spriteBatch;
    public ShapeRenderer shapeRenderer;

	public BitmapFont disappearingBlockNumberFont;
	public BitmapFont smallFont, smallFontBoldGdpr;
	public BitmapFont mediumFont;
	public BitmapFont largeFont;

	public Assets assets;

	public GoogleAdsServices googleAdsServices;
	public PlatformServices platformServices;
	public FirebaseServices firebaseServices;
	public GamePreferences preferences;

	public PurchaseManager purchaseManager;


	public Background background;
	
	public MyGame(GoogleAdsServices googleAdsServices, PlatformServices platformServices, FirebaseServices firebaseServices, PurchaseManager purchaseManager){
		this.googleAdsServices = googleAdsServices;
		this.platformServices = platformServices;
		this.firebaseServices = firebaseServices;
		this.purchaseManager = purchaseManager;

		// Hands this object to the platform layer before create() runs, which is why the login
		// callbacks null-check preferences.
		platformServices.setPlatformEventsListener(this);
	}

	public FPSLogger fpsLogger;

	@Override
	public void create() {
		spriteBatch = new SpriteBatch();
		preferences = new GamePreferences(platformServices);
		fpsLogger= new FPSLogger();

        shapeRenderer = new ShapeRenderer();

        // Height-to-width ratio decides the fit: above 1.5 the 1080-wide layout fills the width,
        // otherwise the height of 1620 is matched and the content is centred. On a 1080×2340
        // screen the ratio is about 2.17, so SCALE = 1 and X_OFFSET = 0. On 1536×2048 the ratio is
        // about 1.33, so SCALE = 2048/1620 ≈ 1.264 and X_OFFSET = (1536 − 1365.3)/(2 × 1.264) ≈
        // 67.5, which is half the spare width in unscaled units.
        TARGET_RATIO = (float)Gdx.graphics.getHeight()/(float)Gdx.graphics.getWidth();
        SCALE = (TARGET_RATIO > 1.5f) ? (Gdx.graphics.getWidth()/1080f) : (Gdx.graphics.getHeight()/1620f);
        X_OFFSET = (TARGET_RATIO > 1.5f) ? 0f : ((Gdx.graphics.getWidth()-(SCALE*1080))/(SCALE*2f));

		assets = new Assets(this);
		assets.load();
		// Blocks until every queued asset is loaded, because music, the bundle and the atlas are
		// fetched synchronously below; calling get() before this finishes would throw.
		assets.manager.finishLoading();

        camera = new OrthographicCamera();
        // Virtual world of 1080×1620 that extends along one axis to fill the screen; resize() is
        // what applies real dimensions.
        viewport = new ExtendViewport(1080, 1620, camera);

		shaker = new Shaker(camera);

        // Platform base volume, scaled by the stored music setting when applied below.
        MUSIC_VOLUME = (Gdx.app.getType() == Application.ApplicationType.iOS) ? 0.5f : 0.6f;
        SOUND_VOLUME = 0.7f;

        music = assets.manager.get(Assets.MUSIC);
		music.play();
		music.setLooping(true);
        music.setVolume(preferences.getMusicOn()*MUSIC_VOLUME);

        myBundle = assets.manager.get(Assets.i18bundle);

        FreeTypeFontGenerator.FreeTypeFontParameter largeFontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Each font is generated only for the glyphs it needs, taken from localised strings, so
        // any text drawn with a font must use characters from its own list or the glyphs will be
        // missing.
        String largeCharacters = myBundle.get(MyBundle.GAME_TITLE.value);
        largeFontParameter.size = 150;
        largeFontParameter.characters = Utils.removeDuplicatesFromString(largeCharacters);
        largeFontParameter.color = Utils.WHITE;
        largeFontParameter.minFilter = largeFontParameter.magFilter = Texture.TextureFilter.Linear;

        FreeTypeFontGenerator.FreeTypeFontParameter mediumFontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Latin capitals and digits plus every localised heading shown at medium size; duplicates
        // are removed before the list is passed to the generator.
        String mediumCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890-" +
                myBundle.get(MyBundle.GAME_TITLE.value) +
                myBundle.get(MyBundle.LEVELS_LABEL.value) +
                myBundle.get(MyBundle.STORE_LABEL.value) +
                myBundle.get(MyBundle.CREDITS_LABEL.value) +
                myBundle.get(MyBundle.LEVEL_EDITOR_LABEL.value) +
                myBundle.get(MyBundle.COMING_SOON.value) +
                myBundle.get(MyBundle.COMPANY_NAME_LABEL.value) +
				myBundle.get(MyBundle.SOUND_TRACK_NAME.value) +
                myBundle.get(MyBundle.TUTORIAL_CATEGORY.value) +
                myBundle.get(MyBundle.EASY_CATEGORY.value) +
                myBundle.get(MyBundle.MEDIUM_CATEGORY.value) +
                myBundle.get(MyBundle.HARD_CATEGORY.value) +
                myBundle.get(MyBundle.INSANE_CATEGORY.value) +
                myBundle.get(MyBundle.RATE_ME_TITLE.value) +
                myBundle.get(MyBundle.GDPR_TITLE.value) +
                myBundle.get(MyBundle.LEVEL_SOLUTION_POP_UP_TITLE.value) +
                myBundle.get(MyBundle.UNDO_POP_UP_TITLE.value) +
                myBundle.get(MyBundle.REMOVE_ADS_POP_UP_TITLE.value) +
                myBundle.get(MyBundle.CONGRATULATIONS.value) +
                myBundle.get(MyBundle.YOU_HAVE.value) +
                myBundle.get(MyBundle.YOU_HAVE_COMPLETED.value) +
                myBundle.get(MyBundle.PLAY.value) +
                myBundle.get(MyBundle.STAY_TUNED.value);
        mediumFontParameter.size = 90;
        mediumFontParameter.characters = Utils.removeDuplicatesFromString(mediumCharacters);
        mediumFontParameter.color = Utils.WHITE;
        mediumFontParameter.minFilter = mediumFontParameter.magFilter = Texture.TextureFilter.Linear;


        FreeTypeFontGenerator.FreeTypeFontParameter smallFontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        StringBuilder smallCharacters = new StringBuilder("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890()!?&:,.x/-#∞+*•");
        // The small font covers the text of every bundle key, so any new MyBundle entry
        // automatically adds its characters to this font.
        for(MyBundle e: MyBundle.values()){
            smallCharacters.append(myBundle.get(e.value));
        }
        smallFontParameter.size = 40;
        smallFontParameter.characters = Utils.removeDuplicatesFromString(smallCharacters.toString());
        smallFontParameter.borderWidth = 0.5f;
        smallFontParameter.borderColor = smallFontParameter.color = Utils.WHITE;
        smallFontParameter.minFilter = smallFontParameter.magFilter = Texture.TextureFilter.Linear;

        FreeTypeFontGenerator.FreeTypeFontParameter smallFontBoldGdprParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Only the characters of one GDPR message are used, and without duplicate removal; the
        // thicker border (1.5 versus 0.5) gives the bold look at the same size as smallFont.
        String gdprCharacters = myBundle.get(MyBundle.GDPR_INTRO_MESSAGE_B.value);
        smallFontBoldGdprParameter.size = smallFontParameter.size;
        smallFontBoldGdprParameter.characters = gdprCharacters;
        smallFontBoldGdprParameter.borderWidth = 1.5f;
        smallFontBoldGdprParameter.borderColor = smallFontBoldGdprParameter.color = Utils.WHITE;
        smallFontBoldGdprParameter.minFilter = smallFontBoldGdprParameter.magFilter = Texture.TextureFilter.Linear;

        FreeTypeFontGenerator.FreeTypeFontParameter numberFontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        numberFontParameter.size = 55;
        numberFontParameter.characters = myBundle.get(MyBundle.NUMBERS_FONT_CHARACTERS.value);
        numberFontParameter.borderColor = numberFontParameter.color = Utils.WHITE;
        numberFontParameter.borderWidth = 0.5f;
        numberFontParameter.minFilter = numberFontParameter.magFilter = Texture.TextureFilter.Linear;


        // The font file name comes from the bundle, so each locale can choose its own font file.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/" + myBundle.get(MyBundle.FONT.value)));
        disappearingBlockNumberFont = generator.generateFont(numberFontParameter);
        smallFont = generator.generateFont(smallFontParameter);
        smallFontBoldGdpr = generator.generateFont(smallFontBoldGdprParameter);
        mediumFont = generator.generateFont(mediumFontParameter);
        largeFont = generator.generateFont(largeFontParameter);
        // Disposed only after all five fonts are generated; the BitmapFonts it produced stay valid
        // and are disposed separately in dispose().
        generator.dispose();

		// Markup lets strings carry colour tags such as the named colour registered in
		// updateColors().
		smallFont.getData().markupEnabled = true;

		// Installed before the ads are set up, so purchase and restore callbacks can reach the
		// store screen from early in the session.
		tryToInstallPurchaseManager();

        adTimer = new AdTimer(this);

        // Personalisation must be set before any ad loads below. Ads are personalised when the
        // platform handles consent itself, or when the in-game dialog stored the PERSONALIZED
        // answer.
        googleAdsServices.setPersonalizedStatus(!isGDPRDialogEnabled() || preferences.getGdprConsentStatus().equals(GDPRStatus.PERSONALIZED.value));

		tryToLoadInterstitialAds();
		tryToLoadBannerAds();
		tryToLoadRewardedAds();

		updateColors();
        background = new Background(assets.manager.get(Assets.DEFAULT_ATLAS));

		// The splash screen is shown before the silent sign-in starts, so a login callback finds a
		// non-menu screen and only updates the sign-out flag.
		setScreen(new AnimatedSplashScreen(this));

        // A user who signed out on purpose is not signed back in silently on the next launch.
        if(!preferences.isUserSignedOutExplicitly()){platformServices.loginSilently();}
	}

    private void updateColors(){
		// Registers a named colour in libGDX's global colour table so font markup can refer to it
		// by name; the int is read as RGBA8888.
		Colors.put("HIGHLIGHT_BLUE", new Color(0x46c9ffff));
    }

    public void tryToInstallPurchaseManager(){
        // Installing only when not already installed prevents the observer and offers from being
        // registered twice on repeated calls.
        if(!purchaseManager.installed()){
            PurchaseManagerConfig config = new PurchaseManagerConfig();

            // Each of the four products is a one-time entitlement, keyed by its StoreIdentifier
            // value, which must match the identifier configured in the store.
            Offer unlockNoAds = new Offer();
            unlockNoAds.setType(OfferType.ENTITLEMENT);
            unlockNoAds.setIdentifier(StoreIdentifier.UNLOCK_NO_ADS.value);
            config.addOffer(unlockNoAds);

            Offer unlockLevelPacks = new Offer();
            unlockLevelPacks.setType(OfferType.ENTITLEMENT);
            unlockLevelPacks.setIdentifier(StoreIdentifier.UNLOCK_LEVEL_PACKS.value);
            config.addOffer(unlockLevelPacks);

            Offer unlockUnlimitedSolutionsAndUndos = new Offer();
            unlockUnlimitedSolutionsAndUndos.setType(OfferType.ENTITLEMENT);
            unlockUnlimitedSolutionsAndUndos.setIdentifier(StoreIdentifier.UNLOCK_UNLIMITED_SOLUTIONS_AND_UNDOS.value);
            config.addOffer(unlockUnlimitedSolutionsAndUndos);

			Offer unlockPremium = new Offer();
			unlockPremium.setType(OfferType.ENTITLEMENT);
			unlockPremium.setIdentifier(StoreIdentifier.UNLOCK_PREMIUM.value);
			config.addOffer(unlockPremium);

            config.addStoreParam("GooglePlay","YOUR_GOOGLE_PLAY_LICENSE_KEY");
            config.addStoreParam("AppleiOS", "canBeAnything");

            // The third argument asks gdx-pay to fetch offer information automatically after
            // install. Every callback only logs unless a StoreScreen is current, so purchase
            // results that arrive while another screen is showing are not forwarded.
            purchaseManager.install(new PurchaseObserver(){

                @Override
                public void handleInstall() {
                    Gdx.app.log(TAG, "PURCHASE OBSERVER: Store install succeeded");
                }

                @Override
                public void handleInstallError(Throwable e) {
                    Gdx.app.log(TAG, "PURCHASE OBSERVER: Store install error");
                }

                @Override
                public void handleRestore(Transaction transactions[]) {
                    Gdx.app.log(TAG, "PURCHASE OBSERVER: Store restore succeeded");

                    if(getScreen() instanceof StoreScreen){
                        ((BaseScreen)getScreen()).handleRestore(transactions);
                    }
                }

                @Override
                public void handleRestoreError(Throwable e) {
                    Gdx.app.log(TAG, "PURCHASE OBSERVER: Store restore failed");

                    if(getScreen() instanceof StoreScreen){
                        ((BaseScreen)getScreen()).handleRestoreError(e);
                    }
                }

                @Override
                public void handlePurchase(Transaction transaction) {
                    Gdx.app.log(TAG, "PURCHASE OBSERVER: Store purchase succeeded");

                    if(getScreen() instanceof StoreScreen){
                        ((BaseScreen)getScreen()).handlePurchase(transaction);
                    }
                }

                @Override
                public void handlePurchaseError(Throwable e) {
                    Gdx.app.log(TAG, "PURCHASE OBSERVER: Store purchase failed");

                    if(getScreen() instanceof StoreScreen){
                        ((BaseScreen)getScreen()).handlePurchaseError(e);
                    }
                }

                @Override
                public void handlePurchaseCanceled() {
                    Gdx.app.log(TAG, "PURCHASE OBSERVER: Store purchase cancelled");

                    if(getScreen() instanceof StoreScreen){
                        ((BaseScreen)getScreen()).handlePurchaseCanceled();
                    }
                }

            }, config, true);
        }
    }

    public boolean isGDPRDialogEnabled(){
	    // The in-game GDPR dialog is used only when the ads service reports no platform consent
	    // support.
	    return !googleAdsServices.isPlatformConsentSupported();
    }

	public boolean isConsentAnswerRequired(){
		// With the in-game dialog, an answer is still needed while the stored status is UNKNOWN;
		// otherwise the ads service decides. Every ad loader below skips loading while this is
		// true.
		return isGDPRDialogEnabled() ? preferences.getGdprConsentStatus().equals(GDPRStatus.UNKNOWN.value) : googleAdsServices.isConsentAnswerRequiredOnPlatformLevel();
	}

    /**
     * Both branches return true, so cloud saving is enabled on every platform.
     */
    public static boolean isCloudSavingEnabled(){
        if(Gdx.app.getType() == Application.ApplicationType.iOS){
            return true;
        }else{
            return true;
        }
    }

    public boolean isInterstitialEnabled(){
        // On iOS interstitials are always allowed; elsewhere only outside an instant app, the
        // opposite of the banner rule below.
        return Gdx.app.getType() == Application.ApplicationType.iOS || !platformServices.isInstant();
    }

    private boolean isBannerAdsEnabled(){
	    // Banners never run on iOS and otherwise only in an instant app, so on Android a session
	    // gets either banners or interstitials, never both.
	    return Gdx.app.getType() == Application.ApplicationType.iOS ? false : platformServices.isInstant();
    }

	public void tryToLoadRewardedAds(){
		// Buying unlimited undos and solutions stops both reward types from loading, independent
		// of the no-ads purchase.
		if(!preferences.isUnlimitedUndosAndSolutionsActivated() && !isConsentAnswerRequired()) {
			googleAdsServices.loadRewardedVideoAd(GoogleAdsServices.RewardType.SOLUTION);
			googleAdsServices.loadRewardedVideoAd(GoogleAdsServices.RewardType.UNDO);
		}
	}

	public void tryToLoadInterstitialAds(){
		if(isInterstitialEnabled() && !preferences.isNoAdsActivated() && !isConsentAnswerRequired()) {
			googleAdsServices.loadInterstitialAd();
		}
	}

	public void tryToLoadBannerAds(){
	    if(isBannerAdsEnabled() && !preferences.isNoAdsActivated() && !isConsentAnswerRequired()){
	        googleAdsServices.loadBannerAds();
        }
	}

    public void tryToShowBannerAds(){
        // The current screen must be a BaseScreen or the cast throws; the ad timer also has to
        // allow a banner at this moment.
        if(isBannerAdsEnabled() && ((BaseScreen)getScreen()).isScreenAllowsBannerAds() && !preferences.isNoAdsActivated() && adTimer.canShowBannerAds()){
            googleAdsServices.showBannerAds();
        }
    }

    public void tryToHideBannerAds(){
        if(isBannerAdsEnabled()){
            googleAdsServices.hideBannerAds();
        }
    }

    public void tryToRemoveBannerAds(){
        if(isBannerAdsEnabled()){
            googleAdsServices.removeBannerAds();
        }
    }

	//Lifecycle methods on iOS
	public void pauseGame(){
        // Only iOS sets the flag, so on other platforms these calls do nothing and rendering
        // continues.
        if(Gdx.app.getType() == Application.ApplicationType.iOS){
            System.out.println("Game paused.");
            paused = true;
            music.pause();
        }
	}

	public void resumeGame(){
        if(Gdx.app.getType() == Application.ApplicationType.iOS){
            System.out.println("Game resumed.");
            paused = false;
            music.play();
        }
	}

	@Override
	public void render () {
		// While paused, delta time is not passed to either timer, so ad spacing and cloud-save
		// intervals stop instead of running on in the background.
		if(!paused) {
			super.render();
			adTimer.updateTimer(Gdx.graphics.getDeltaTime());
			preferences.updateCloudSaveTimer(Gdx.graphics.getDeltaTime());
		}
	}

	@Override
	public void resize(int width, int height) {
		// Passing true centres the camera in the new virtual size, keeping the 1080×1620 layout
		// centred after every size change.
		viewport.update(width,height,true);
		viewport.apply(true);
	}

	@Override
	public void dispose () {
		// Game.dispose() hides the current screen first; the fonts are not managed by the asset
		// manager, so each one must be disposed here.
		super.dispose();
		spriteBatch.dispose();
		shapeRenderer.dispose();

        smallFont.dispose();
        smallFontBoldGdpr.dispose();
		mediumFont.dispose();
        largeFont.dispose();
		disappearingBlockNumberFont.dispose();

        assets.dispose();
	}

	@Override
	public void onFailedToLogIn(int errorCode, String extra) {
		// Only the main menu receives the failure; on any other screen only the sign-out flag
		// below is updated.
		if (getScreen() instanceof MainMenuScreen) {
			((MainMenuScreen) getScreen()).onFailedToLogIn(errorCode, extra);
		}

		// Check if the failure was explicitly triggered by the user signing out
		if (errorCode == 12501 && Gdx.app.getType().equals(Application.ApplicationType.Android)) {

				// if preferences made, set to true
			if(preferences != null){
				// Preferences are created in create(), but this listener is registered in the
				// constructor, so an early callback could find them null.
				preferences.setIsUserSignedOutExplicitly(true);
			}

		}
	}


	@Override
	public void onSucceededToLogIn() {
		if (getScreen() instanceof MainMenuScreen) {
			((MainMenuScreen) getScreen()).onSucceededToLogIn();
		}

		// A successful sign-in clears the flag so the next launch signs in silently again.
		if (preferences != null) {
			preferences.setIsUserSignedOutExplicitly(false);
		}

	}

	@Override
	public void onLoggedOut() {
		if (getScreen() instanceof MainMenuScreen) {
			((MainMenuScreen)getScreen()).onLoggedOut();
		}
	}

	/**
	 * Both remaining callbacks are required by the listener interfaces and do nothing here.
	 */
	@Override
	public void onMyAdvertisePopupForceShow() {

    }

    @Override
    public void onRemoteConfigFetchedAndActivated() {

    }
}
