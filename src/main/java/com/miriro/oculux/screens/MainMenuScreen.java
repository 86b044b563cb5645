/*
 * Builds the main menu in three stacked groups: a top group with the title and logo, a center
 * group with the quick-play diamond and the levels, store and achievements buttons, and a bottom
 * group with a credits button and a sliding settings tray. The constructor builds the top group
 * first, and that step calls continueInitialization to build the other two, either at once or,
 * after a splash screen, only once the logo has finished sliding in. Click listeners either swap
 * in another screen and dispose this one, or flip a saved preference. The show, hide and dispose
 * overrides attach and detach the game as the listener for platform login events, and the
 * onFailedToLogIn, onSucceededToLogIn and onLoggedOut callbacks keep the controller toggle in step
 * with those events.
 */
package com.miriro.oculux.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.customButtons.QuickPlayButton;
import com.miriro.oculux.enums.MyBundle;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.Utils;

public class MainMenuScreen extends BaseScreen {

    private ImageButton     achievementsButton;
    private Image           logo;
    private ImageButton     storeButton;
    private ImageButton     levelsButton;
    private QuickPlayButton quickPlayButton;
    private ImageButton     controllerButton;
    private ImageButton     musicButton;
    private ImageButton     soundButton;
    private Image           settingsBackground;
    private ImageButton     gdprButton;
    private Label           title;
    private ImageButton     smallCreditsButton;

    /**
     * Chosen by the constructor; when true, the top group animates the logo in, and building the
     * center and bottom groups waits until that animation ends.
     */
    private boolean comingFromSplashScreen;
    private ImageButton settingsWheel;

    final String TAG = MainMenuScreen.class.getSimpleName();

    /**
     * Plain entry point: the logo is placed directly, with no slide-in.
     */
    public MainMenuScreen(MyGame myGame) {
        this(myGame, false);
    }

    public MainMenuScreen(MyGame myGame, boolean comingFromSplashScreen) {
        // Top, center and bottom ratios of 0.3, 0.4 and 0.3 add up to 1, and banner ads are turned
        // off for this screen.
        super(myGame, new ScreenProperties.Builder()
            .setTopGroupRatio(0.3f)
            .setCenterGroupRatio(0.4f)
            .setBottomGroupRatio(0.3f)
            .setTopGroupExtraHeightRatio(0.3f)
            .setCenterGroupExtraHeightRatio(0.4f)
            .setBottomGroupExtraHeightRatio(0.3f)
            .setScreenAllowsBannerAds(false)
            .build());
        this.comingFromSplashScreen = comingFromSplashScreen;


        // Runs after the flag is stored, because initializeTopGroup reads it to choose between the
        // animated and the direct layout.
        initializeTopGroup();
    }

    public void initializeTopGroup() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = MY_GAME.largeFont;
        labelStyle.fontColor = Utils.WHITE;

        title = new Label(MyGame.myBundle.get(MyBundle.GAME_TITLE.value), labelStyle);

        // Centers the title horizontally at the bottom edge of the top group, so the logo can then
        // be stacked on the title's top edge.
        title.setPosition((topMenuGroup.getWidth() - title.getPrefWidth()) / 2, 0);

        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.APP_LOGO.value));
        logo = new Image(textureRegionDrawable, Scaling.none);

        topMenuGroup.addActor(logo);

        topMenuGroup.addActor(title);
        // The groups are made transparent before their children exist, so the buttons added later
        // by continueInitialization start hidden too and fade in with their group.
        if (comingFromSplashScreen) {
            title.getColor().a = 0;
            centerGroup.getColor().a = 0;
            bottomMenuGroup.getColor().a = 0;

            // Start the logo where the splash screen left it, then slide it into place
            Vector2 position = new Vector2(stage.getWidth()/2, stage.getHeight()/2 + AnimatedSplashScreen.LOGO_Y_PADDING_FROM_STAGE_CENTER);
            // Converts the stage point in place into the top group's own coordinates before it is
            // used to place the logo.
            topMenuGroup.stageToLocalCoordinates(position);
            logo.setPosition(position.x, position.y, Align.bottom);

            // Slides the logo's bottom-center over 1.25 s to the horizontal middle of the group,
            // resting on the title's top edge, and runs the block below only when the move ends.
            logo.addAction(Actions.sequence(Actions.moveToAligned(topMenuGroup.getWidth() / 2, title.getY(Align.top), Align.bottom, 1.25f, Interpolation.pow3Out),
                Actions.run(() -> {
                    // Ignores touches for the first 0.5 s of the 2 s fade-in.
                    disableInputsFor(0.5f);
                    title.addAction(Actions.fadeIn(2f));
                    centerGroup.addAction(Actions.fadeIn(2f));
                    bottomMenuGroup.addAction(Actions.fadeIn(2f));

                    // Deferred until the slide ends, so the center and bottom buttons, including
                    // controllerButton, stay null for about 1.25 s after construction.
                    continueInitialization();
                })));
        } else {
            // Direct layout: the logo's left edge is set so it is centered by its preferred width,
            // with its bottom on the title's top edge.
            logo.setPosition((topMenuGroup.getWidth() - logo.getPrefWidth()) / 2, title.getY(Align.top));

            continueInitialization();
        }
    }

    private void continueInitialization() {
        initializeMiddleGroup();
        initializeBottomGroup();

        // Achievements are refreshed at most once per session while that game-wide flag stays
        // false.
        if (!MY_GAME.didCheckAchievementDuringSession) {
            updateAchievements();
        }
    }

    private void initializeMiddleGroup() {
        // The level saved as last played drives both the quick-play label and which screen a click
        // opens.
        String level = getLastPlayedLevel();

        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(new TextureRegion(MY_GAME.assets.quickPlayButtonTexture));
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = MY_GAME.mediumFont;
        textButtonStyle.fontColor = Utils.WHITE;
        textButtonStyle.up = textureRegionDrawable;
        // tint returns a separate drawable, so the pressed look is a 60% tinted copy and the up
        // image is left unchanged.
        textButtonStyle.down = textureRegionDrawable.tint(Utils.OPACITY_60);
        textButtonStyle.downFontColor = Utils.OPACITY_60;

        Label.LabelStyle mediumLabelStyle = new Label.LabelStyle();
        mediumLabelStyle.fontColor = textButtonStyle.fontColor;
        mediumLabelStyle.font = MY_GAME.mediumFont;

        Label.LabelStyle smallLabelStyle = new Label.LabelStyle();
        smallLabelStyle.fontColor = textButtonStyle.fontColor;
        smallLabelStyle.font = MY_GAME.smallFont;

        quickPlayButton = new QuickPlayButton(Utils.getFormattedLevelNameDisplay(level), textButtonStyle, mediumLabelStyle, smallLabelStyle);
        quickPlayButton.setPosition((centerGroup.getWidth() - quickPlayButton.getWidth()) / 2, (centerGroup.getHeight() - quickPlayButton.getHeight()) / 2);
        quickPlayButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                disableInputs();
                // When the saved level still needs a purchase, the player is sent to the levels
                // screen for that level's pack rather than into the game.
                if (Utils.isLevelRequirePurchase(level, MY_GAME.preferences)) { // Try to play locked level
                    MY_GAME.setScreen(new LevelsScreen(MY_GAME, Utils.getPackFromLevelFileName(level)));
                } else {
                    MY_GAME.setScreen(new GameScreen(MY_GAME, level));
                }
                // The screen disposes itself right after handing control to the next one;
                // disposing also detaches the login listener.
                dispose();
            }
        });
        quickPlayButton.setOrigin(Align.center);
        quickPlayButton.setRotation(45);
        centerGroup.addActor(quickPlayButton);


        textureRegionDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_LEVELS_DIAMOND.value));
        TextureRegionDrawable storeDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_STORE_DIAMOND.value));
        TextureRegionDrawable achievementsDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_ACHIEVEMENTS_DIAMOND.value));

        levelsButton = new ImageButton(textureRegionDrawable, textureRegionDrawable.tint(Utils.OPACITY_60));
        storeButton = new ImageButton(storeDrawable, storeDrawable.tint(Utils.OPACITY_60));
        achievementsButton = new ImageButton(achievementsDrawable, achievementsDrawable.tint(Utils.OPACITY_60));

        // ImageButton is a group, and it only draws its rotation when transform is on; the origin
        // is then set to the center so each diamond turns in place.
        levelsButton.setTransform(true);
        levelsButton.setOrigin(Align.center);
        levelsButton.setX(quickPlayButton.getX(Align.center), Align.center);
        // Places the levels diamond centered under quick play, with its top edge 250 units below
        // quick play's bottom edge.
        levelsButton.setY(quickPlayButton.getY(Align.bottom) - 250, Align.top);
        levelsButton.rotateBy(45);
        centerGroup.addActor(levelsButton);

        storeButton.setTransform(true);
        storeButton.setOrigin(Align.center);
        // Puts the store diamond's bottom-right corner 20 units right of and 20 below the levels
        // button's top-left corner, so the two overlap slightly at the corner.
        storeButton.setX(levelsButton.getX(Align.topLeft) + 20, Align.bottomRight);
        storeButton.setY(levelsButton.getY(Align.topLeft) - 20, Align.bottomRight);
        storeButton.rotateBy(45);
        centerGroup.addActor(storeButton);

        achievementsButton.setTransform(true);
        achievementsButton.setOrigin(Align.center);
        // Mirror of the store placement on the levels button's top-right corner.
        achievementsButton.setX(levelsButton.getX(Align.topRight) - 20, Align.bottomLeft);
        achievementsButton.setY(levelsButton.getY(Align.topRight) - 20, Align.bottomLeft);
        achievementsButton.rotateBy(45);
        centerGroup.addActor(achievementsButton);


        levelsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                disableInputs();
                MY_GAME.setScreen(new LevelsScreen(MY_GAME));
                dispose();
            }
        });

        storeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                transitionToStore();
            }
        });

        achievementsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only opens the platform's achievements view; this screen stays shown and is not
                // disposed.
                MY_GAME.platformServices.showAchievementsView();
            }
        });
    }

    public void initializeBottomGroup() {
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_SMALL_CREDITS.value));
        smallCreditsButton = new ImageButton(textureRegionDrawable, textureRegionDrawable.tint(Utils.OPACITY_60));

        // Credits sits 40 units in from the left edge and 40 units above the safe-zone offset.
        smallCreditsButton.setPosition(40, sp.SAFE_ZONE_OFFSET + 40);
        smallCreditsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                disableInputs();
                MY_GAME.setScreen(new CreditsScreen(MY_GAME));
                dispose();
            }
        });


        textureRegionDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_SETTINGS_WHEEL.value));
        TextureRegionDrawable controllerOnDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_CONTROLLER_ON.value));
        TextureRegionDrawable controllerOffDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_CONTROLLER_OFF.value));
        TextureRegionDrawable musicOnDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_MUSIC_ON.value));
        TextureRegionDrawable musicOffDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_MUSIC_OFF.value));
        TextureRegionDrawable soundOnDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_SOUND_ON.value));
        TextureRegionDrawable soundOffDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_SOUND_OFF.value));
        TextureRegionDrawable gdprDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_GDPR.value));

        settingsWheel = new ImageButton(textureRegionDrawable, textureRegionDrawable.tint(Utils.OPACITY_60));
        // The constructor arguments here are up, down and checked images; the checked image shows
        // the off state, and the down image is left null.
        controllerButton = new ImageButton(controllerOnDrawable, null, controllerOffDrawable);
        musicButton = new ImageButton(musicOnDrawable, null, musicOffDrawable);
        soundButton = new ImageButton(soundOnDrawable, null, soundOffDrawable);
        gdprButton = new ImageButton(gdprDrawable, gdprDrawable.tint(Utils.OPACITY_60));

        TextureRegionDrawable settingsBackgroundDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.SETTINGS_BACKGROUND.value));
        settingsBackground = new Image(settingsBackgroundDrawable, Scaling.none);

        // A checked toggle shows its "off" state
        if (!MY_GAME.platformServices.isLoggedIn()) {
            controllerButton.setChecked(true);
        }
        if (MY_GAME.preferences.getMusicOn() == 0) {
            musicButton.setChecked(true);
        }
        if (MY_GAME.preferences.getSoundOn() == 0) {
            soundButton.setChecked(true);
        }

        Group settings = new Group();
        settings.addActor(settingsBackground);
        settings.addActor(settingsWheel);

        settingsBackground.setPosition(0, 0);
        settingsWheel.setPosition(40, (settingsBackground.getHeight() - settingsWheel.getHeight())/2f);
        // Only the wheel is in view at first: the group starts one wheel width plus 80 units left
        // of the bottom group's right edge.
        settings.setPosition(bottomMenuGroup.getWidth() - settingsWheel.getWidth() - 80, sp.SAFE_ZONE_OFFSET + 40);

        Array<ImageButton> settingsButtons = new Array<>();
        // Sign-in through the controller toggle is left out on iOS, so that tray holds one button
        // fewer.
        if (Gdx.app.getType() != Application.ApplicationType.iOS) {
            settingsButtons.add(controllerButton);
        }
        settingsButtons.add(soundButton, musicButton);
        // GDPR consent is offered only when the dialog is enabled and at least one of the two
        // purchases is still inactive.
        if (MY_GAME.isGDPRDialogEnabled() && (!MY_GAME.preferences.isNoAdsActivated() || !MY_GAME.preferences.isUnlimitedUndosAndSolutionsActivated())) {
            settingsButtons.add(gdprButton);
        }

        // This works out to the wheel's width plus 160, in the tray group's own coordinates; with
        // a 100-unit wheel the first button starts at x = 260, off-screen to the right of the
        // wheel.
        float prevX = bottomMenuGroup.getWidth() - settings.getX() + 80;

        for (ImageButton button : settingsButtons) {
            button.setOrigin(Align.center);
            // Every button is centered vertically against the background using the music button's
            // height, and each next x moves on by the button's width plus a 40-unit gap.
            button.setPosition(prevX, (settingsBackground.getHeight() - musicButton.getHeight())/2f);

            prevX += button.getWidth() + 40;
            settings.addActor(button);
        }

        // Slide distance for opening the tray. For example, with a 100-unit wheel and three
        // 120-unit buttons, prevX ends at 740, so moveBy = 740 − 180 − 40 + 60 = 580.
        final float moveBy = prevX - (bottomMenuGroup.getWidth() - settings.getX()) - 40 + 60;

        settingsWheel.addListener(new ClickListener() {
            // Each click flips this flag, and the tray slides left or right by the same moveBy, so
            // repeated clicks leave it in one of only two positions.
            boolean expanded = false;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);

                if (!expanded) {
                    expanded = true;
                    // Sliding left by moveBy brings the buttons into view, and they are made
                    // touchable only while the tray is open.
                    settings.addAction(Actions.moveBy(-1 * moveBy, 0, 0.4f, Interpolation.exp10Out));
                    controllerButton.setTouchable(Touchable.enabled);
                    musicButton.setTouchable(Touchable.enabled);
                    soundButton.setTouchable(Touchable.enabled);
                    gdprButton.setTouchable(Touchable.enabled);
                } else {
                    expanded = false;
                    settings.addAction(Actions.moveBy(moveBy, 0, 0.4f, Interpolation.exp10Out));
                    controllerButton.setTouchable(Touchable.disabled);
                    musicButton.setTouchable(Touchable.disabled);
                    soundButton.setTouchable(Touchable.disabled);
                    gdprButton.setTouchable(Touchable.disabled);
                }
            }
        });

        controllerButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Button's own click listener, added in its constructor, runs before this one, so
                // isChecked already holds the new state: checked means the user just switched
                // sign-in off.
                if (controllerButton.isChecked()) {
                    MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                    MY_GAME.platformServices.logout();
                    MY_GAME.preferences.setIsUserSignedOutExplicitly(true);
                } else {
                    MY_GAME.platformServices.login();
                    MY_GAME.preferences.setIsUserSignedOutExplicitly(false);
                }

            }
        });

        soundButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                int currentSoundPreference = MY_GAME.preferences.getSoundOn();
                // (value + 1) % 2 flips 0 and 1, so a saved 1 becomes 0 and a saved 0 becomes 1.
                int newSoundPreference = (currentSoundPreference + 1) % 2;
                MY_GAME.preferences.setSoundOn(newSoundPreference);
            }
        });

        musicButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                int currentMusicPreference = MY_GAME.preferences.getMusicOn();
                int newMusicPreference = (currentMusicPreference + 1) % 2;
                // Multiplying by the new 0 or 1 mutes the music or brings it back to full game
                // volume right away, before the preference is saved.
                MY_GAME.music.setVolume(newMusicPreference * MyGame.MUSIC_VOLUME);
                MY_GAME.preferences.setMusicOn(newMusicPreference);
            }
        });

        gdprButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                showGDPRConsentDialog();
            }
        });

        bottomMenuGroup.addActor(smallCreditsButton);
        bottomMenuGroup.addActor(settings);
    }

    /**
     * Public, so code outside this screen can also open the store; it opens the store with no
     * extra argument and then disposes this screen like the other screen changes.
     */
    public void transitionToStore() {
        MY_GAME.assets.playSound(Assets.SOUND_CLICK);
        disableInputs();
        MY_GAME.setScreen(new StoreScreen(MY_GAME, null));
        dispose();
    }

    private String getLastPlayedLevel() {
        return MY_GAME.preferences.getLastPlayedLevel();
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * The null check covers login results that arrive before initializeBottomGroup has built the
     * toggle, for example during the logo slide after the splash screen.
     */
    public void onFailedToLogIn(int errorCode, String message) {
        if (controllerButton != null) {
            controllerButton.setChecked(true);
        }
    }

    public void onSucceededToLogIn() {
        if (controllerButton != null) {
            controllerButton.setChecked(false);
        }
    }

    public void onLoggedOut() {
        if (controllerButton != null) {
            controllerButton.setChecked(true);
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    @Override
    public void backAction() {
        // Back on the main menu quits the application instead of going to another screen.
        Gdx.app.exit();
    }

    @Override
    public void show() {
        super.show();
        // Reattached on each show, since hide and dispose detach the game's login callbacks.
        MY_GAME.platformServices.setPlatformEventsListener(MY_GAME);
    }

    @Override
    public void hide() {
        super.hide();
        // Detached while hidden, so login callbacks stop reaching the game until show runs again.
        MY_GAME.platformServices.setPlatformEventsListener(null);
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
        MY_GAME.platformServices.setPlatformEventsListener(null);
    }

}
