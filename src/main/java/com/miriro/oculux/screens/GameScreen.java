/*
 * Runs the in-game screen of a level-based game. It builds a top bar with the level name, move
 * count, solved-state icon and arrows to step between levels. The center area holds the
 * GameLevelController and a tutorial overlay. A slide-up bottom menu offers menu, undo, restart,
 * hint and lock buttons. Button clicks and fling gestures go to the controller, and the screen
 * then re-reads the level id and move counts from it to refresh the top bar. A shared inactivity
 * timer is counted down in render and reset or zeroed by the listeners; it decides when the bottom
 * menu slides shut, unless the player has locked the menu open.
 */
package com.miriro.oculux.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.components.LevelStateImage;
import com.miriro.oculux.components.PlayerLevelState;
import com.miriro.oculux.controllers.GameLevelController;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.enums.LevelPosition;
import com.miriro.oculux.library.LevelSolutionPopUp;
import com.miriro.oculux.library.RateMePopUp;
import com.miriro.oculux.library.RemoveAdsPopUp;
import com.miriro.oculux.library.SpecialLevelsPopUp;
import com.miriro.oculux.library.Tutorial;
import com.miriro.oculux.library.UndoPopUp;
import com.miriro.oculux.models.ParticlesShower;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.Utils;

public class GameScreen extends BaseScreen {

    /**
     * Particle actor created once in initParticlesShower and handed out through
     * getParticlesShower; this class only places it on the stage.
     */
    private ParticlesShower particlesShower;
    /**
     * These buttons are recreated each time initializeTopGroup or initializeBottomGroup runs, so
     * the references are replaced on every layout refresh.
     */
    private ImageButton undoButton, restartButton, hintButton, bottomMenuLockButton, leftArrow, rightArrow;
    private ImageButton menuButton, bottomMenuArrow;
    /**
     * haloImage is placed on the stage at scale 0 and is not animated in this class;
     * bottomMenuArrowHalo is the ring spawned by the bottom-arrow pulse.
     */
    private Image haloImage, bottomMenuArrowHalo;

    private Label moveCounter, levelLabel, undoLabel;
    private LevelStateImage levelStateImage;
    private SpecialLevelsPopUp specialLevelsPopUp;
    private RemoveAdsPopUp removeAdsPopUp;
    private RateMePopUp rateMePopUp;
    private UndoPopUp undoPopUp;
    private LevelSolutionPopUp levelSolutionPopUp;
    private Tutorial tutorial;
    private GameLevelController gameLevelController;

    private final int INACTIVITY_TIMER_RESET_VALUE = 4; //how much time to wait until close bottom menu
    /**
     * One-element array holding the seconds left before the bottom menu closes. Render subtracts
     * each frame's delta, and the listeners either set it back to the reset value, keeping the
     * menu open another 4 s, or to 0, so it closes on the next frame.
     */
    private final float[] INACTIVITY_TIMER_CURRENT_VALUE = new float[] {INACTIVITY_TIMER_RESET_VALUE};

    /**
     * RunnableAction runs its runnable only on the first act call after a restart, so render can
     * call act every frame while the timer is negative without replaying the close animation. It
     * is never attached to an actor; render drives it directly.
     */
    private RunnableAction bottomMenuCloseAction = new RunnableAction();

    /**
     * Slides between y = -prefHeight, hidden below the bottom group, and y = 0, shown.
     */
    private Table menuButtonsTable;

    /**
     * Popups and overlays go on the stage first. The level controller must exist before the three
     * groups are built, because each group reads the controller's level, moves or tutorial state.
     * The gesture listener is added last.
     */
    public GameScreen(final MyGame MY_GAME, String levelId) {
        // The banner-ads flag set here is what refreshBannerAdDisplay later passes to
        // refreshLayout.
        super(MY_GAME, new ScreenProperties.Builder().setScreenAllowsBannerAds(true).build());
        initHaloImage();
        initParticlesShower();
        initRateMe();
        initSolutionPopUp();
        initUndoPopUp();
        initRemoveAdsPopUp();
        initSpecialLevelsPopUp();
        gameLevelController = new GameLevelController(this, levelId);
        initializeMiddleGroup();
        initializeTopGroup();
        initializeBottomGroup();
        initializeGestureListener();
    }

    /**
     * Clears the group's actions and children first, so this can be called again on every layout
     * refresh without stacking duplicate actors or listeners.
     */
    public void initializeTopGroup() {
        topMenuGroup.clearActions();
        topMenuGroup.clearChildren();

        Label.LabelStyle mediumLabelStyle = new Label.LabelStyle();
        mediumLabelStyle.font = MY_GAME.mediumFont;
        mediumLabelStyle.fontColor = Utils.WHITE;
        levelLabel = new Label("", mediumLabelStyle);

        Label.LabelStyle smallLabelStyle = new Label.LabelStyle();
        smallLabelStyle.font = MY_GAME.smallFont;
        smallLabelStyle.fontColor = Utils.WHITE;
        moveCounter = new Label("", smallLabelStyle);

        levelStateImage = new LevelStateImage(
                new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.CHECKMARK.value)),
                new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.STAR.value))
        );


        TextureRegionDrawable leftArrowDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_LEFT_ARROW.value));
        // The pressed state of each arrow uses a tinted copy of the same drawable as feedback.
        leftArrow = new ImageButton(leftArrowDrawable, leftArrowDrawable.tint(Utils.OPACITY_60));
        leftArrow.setSize(100, 100);
        leftArrow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                removeBottomMenuArrowHighlight();
                // After the level changes, the whole top bar is re-read so the label, counts,
                // state icon and arrow visibility match the new level.
                gameLevelController.previousLevel();
                refreshTopMenu();

            }
        });

        TextureRegionDrawable rightArrowDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_RIGHT_ARROW.value));
        rightArrow = new ImageButton(rightArrowDrawable, rightArrowDrawable.tint(Utils.OPACITY_60));
        rightArrow.setSize(100, 100);
        rightArrow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                removeBottomMenuArrowHighlight();
                gameLevelController.nextLevel(LevelPosition.INSIDE);
                refreshTopMenu();

            }
        });

        topMenuGroup.addActor(moveCounter);
        topMenuGroup.addActor(levelLabel);
        topMenuGroup.addActor(leftArrow);
        topMenuGroup.addActor(rightArrow);
        topMenuGroup.addActor(levelStateImage);
        // Positioning reads topMenuGroup's size, so it happens after the actors are added.
        refreshTopMenu();

    }

    /**
     * Puts the tutorial and the level controller into centerGroup and makes any touch there count
     * as activity for the bottom-menu timer.
     */
    private void initializeMiddleGroup() {
        Label.LabelStyle tutorialLabelStyle = new Label.LabelStyle();
        tutorialLabelStyle.font = MY_GAME.smallFont;
        tutorialLabelStyle.fontColor = Utils.WHITE;
        tutorial = new Tutorial(tutorialLabelStyle, DEFAULT_ATLAS);

        centerGroup.addActor(tutorial);
        centerGroup.addActor(gameLevelController);
        // Loads the controller's level right away, so the top bar built afterwards can read its id
        // and move counts.
        gameLevelController.reloadLevel(false);

        // setZIndex clamps an index past the child count to the last slot, so the tutorial moves
        // to the top of centerGroup's draw order, above the controller.
        tutorial.setZIndex(16384);

        centerGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Zeroing the timer means render drives it negative on the next frame, so tapping
                // the level closes an open bottom menu unless it is locked.
                INACTIVITY_TIMER_CURRENT_VALUE[0] = 0;
                return true;
            }
        });

    }

    /**
     * The controller is rescaled first. Both bars are then rebuilt from scratch, because their
     * sizes and paddings are computed from the current group dimensions.
     */
    @Override
    public void onRefreshLayout() {
        gameLevelController.updateTutorialLabel();
        gameLevelController.updateScaleAndPosition(LevelPosition.NONE);
        gameLevelController.updateTutorialHand();

        initializeBottomGroup();
        initializeTopGroup();
    }

    public void refreshBannerAdDisplay() {
        MY_GAME.tryToLoadBannerAds();
        MY_GAME.tryToShowBannerAds();
        // Re-lays out the screen with the banner allowance after the banner has been loaded and
        // shown.
        refreshLayout(isScreenAllowsBannerAds());
    }

    /**
     * Rebuilds the bottom menu on each call. It starts hidden, and it is reopened instantly at the
     * end if the lock preference is on.
     */
    public void initializeBottomGroup() {
        bottomMenuGroup.clearActions();
        bottomMenuGroup.clearChildren();

        Label.LabelStyle smallLabelStyle = new Label.LabelStyle();
        smallLabelStyle.font = MY_GAME.smallFont;
        smallLabelStyle.fontColor = Utils.WHITE_OPACITY_70;

        TextureRegionDrawable bar = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_UP_ARROW.value));
        TextureRegionDrawable menuDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_MENU.value));
        TextureRegionDrawable hintDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_HINT.value));
        TextureRegionDrawable undoDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTOM_UNDO.value));
        TextureRegionDrawable restartDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_RESTART.value));
        TextureRegionDrawable lockDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTOM_LOCK_LOCKED.value));
        TextureRegionDrawable haloDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.SMALL_HALO.value));

        // Each button's up state is a tinted copy and its down state is the full drawable.
        bottomMenuArrow = new ImageButton(bar.tint(Utils.OPACITY_70), bar);
        this.menuButton = new ImageButton(menuDrawable.tint(Utils.OPACITY_70), menuDrawable);
        this.hintButton = new ImageButton(hintDrawable.tint(Utils.OPACITY_70), hintDrawable);
        this.undoButton = new ImageButton(undoDrawable.tint(Utils.OPACITY_70), undoDrawable);
        this.restartButton = new ImageButton(restartDrawable.tint(Utils.OPACITY_70), restartDrawable);
        // With no down drawable, the lock shows the full drawable only while checked, and the
        // checked state mirrors the saved lock preference.
        bottomMenuLockButton = new ImageButton(lockDrawable.tint(Utils.OPACITY_30), null, lockDrawable);
        bottomMenuLockButton.setChecked(MY_GAME.preferences.isGameScreenBottomMenuLocked());


        // Scaling.none keeps the halo at its texture size. Its centered origin makes the pulse
        // grow from the middle, and disabling touch stops it from blocking taps on the arrow.
        bottomMenuArrowHalo = new Image(haloDrawable.tint(Utils.OPACITY_60), Scaling.none);
        bottomMenuArrowHalo.setTouchable(Touchable.disabled);
        bottomMenuArrowHalo.setVisible(false);
        bottomMenuArrowHalo.setOrigin(Align.center);
        bottomMenuGroup.addActor(bottomMenuArrowHalo);


        undoLabel = new Label("", smallLabelStyle);
        undoLabel.setAlignment(Align.center);
        refreshUndoLabel();

        // Keeps the undo button and its remaining-count label together in one table cell.
        HorizontalGroup undoButtonWithLabel = new HorizontalGroup();
        undoButtonWithLabel.addActor(this.undoButton);
        undoButtonWithLabel.addActor(undoLabel);
        undoButtonWithLabel.space(15f);
        undoButtonWithLabel.align(Align.center);

        float buttonWidth = this.menuButton.getWidth() + 60;
        float buttonHeight = this.hintButton.getHeight();
        // Centers the buttons vertically in the group: for example, a group height of 200 and a
        // button height of 120 give 40 above and 40 below.
        float buttonPadding = (bottomMenuGroup.getHeight() - buttonHeight) / 2;

        menuButtonsTable = new Table();
        menuButtonsTable.add(this.bottomMenuLockButton).align(Align.topLeft).size(100);
        menuButtonsTable.add(this.menuButton).pad(buttonPadding, 0, buttonPadding, 35).size(buttonWidth, buttonHeight);
        menuButtonsTable.add(undoButtonWithLabel).pad(buttonPadding, 35, buttonPadding, 35).size(buttonWidth, buttonHeight);
        menuButtonsTable.add(this.restartButton).pad(buttonPadding, 35, buttonPadding, 35).size(buttonWidth, buttonHeight);
        menuButtonsTable.add(this.hintButton).pad(buttonPadding, 35, buttonPadding, 0).size(buttonWidth, buttonHeight);
        menuButtonsTable.setTouchable(Touchable.disabled);
        menuButtonsTable.pack();
        // After the first pack, half the leftover width is added to the outer cells, so the table
        // spans the whole group. For example, a group width of 1080 and a table width of 800 give
        // padding 140: the menu cell gets padLeft 90 and the hint cell gets padRight 190, the
        // width becomes 1080, and the buttons sit 50 px left of center.
        float padding = (bottomMenuGroup.getWidth() - menuButtonsTable.getWidth()) / 2;
        menuButtonsTable.getCell(this.menuButton).padLeft(padding - 50);
        menuButtonsTable.getCell(this.hintButton).padRight(padding + 50);
        menuButtonsTable.invalidateHierarchy();
        menuButtonsTable.pack();
        menuButtonsTable.setHeight(menuButtonsTable.getPrefHeight());
        menuButtonsTable.setBackground(
                new TextureRegionDrawable(new TextureRegion(MY_GAME.assets.unitPixelTextureWhite))
                        .tint(new Color(0, 0, 0, 0.25f)));
        // Starts fully below the group, hidden until the arrow is tapped.
        menuButtonsTable.setPosition(0, 0 - menuButtonsTable.getPrefHeight());


        // barTable stays at y = 0 and is added after menuButtonsTable, so it draws on top. Opening
        // the menu fades the arrow and turns off its touch, so the buttons underneath get the
        // taps.
        Table barTable = new Table();
        barTable.add(bottomMenuArrow).pad(buttonPadding, 35, buttonPadding, 35).size(buttonWidth, buttonHeight);
        barTable.setWidth(bottomMenuGroup.getWidth());
        barTable.setHeight(barTable.getPrefHeight());
        barTable.setPosition(0, 0);


        bottomMenuGroup.addActor(menuButtonsTable);
        bottomMenuGroup.addActor(barTable);


        bottomMenuCloseAction.setRunnable( () -> {
            // Clearing first stops a still-running open slide from fighting the close slide. The
            // table loses touch as soon as closing starts, while the arrow regains touch only
            // after the 0.2 s slide ends.
            menuButtonsTable.clearActions();
            bottomMenuArrow.clearActions();
            menuButtonsTable.addAction(Actions.sequence(
                    Actions.touchable(Touchable.disabled),
                    Actions.moveTo(0, 0 - menuButtonsTable.getPrefHeight(), 0.2f, Interpolation.exp10In)
            ));

            bottomMenuArrow.addAction(Actions.sequence(
                    Actions.delay(0.2f),
                    Actions.touchable(Touchable.enabled),
                    Actions.fadeIn(0.4f, Interpolation.exp10Out)
            ));
        });


        ClickListener barClickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A null event marks the call made at the end of initializeBottomGroup for a
                // locked menu, which opens instantly and silently; real taps slide it open over
                // 0.4 s with a click sound.
                if(event == null) {
                    switchToMenu(0);
                }else{
                    MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                    removeBottomMenuArrowHighlight();
                    switchToMenu(0.4f);
                }
            }

            void switchToMenu(float time) {
                // Gives the player 4 s before the automatic close, and re-arms the close action,
                // which would otherwise stay spent after its last run.
                INACTIVITY_TIMER_CURRENT_VALUE[0] = INACTIVITY_TIMER_RESET_VALUE;
                bottomMenuCloseAction.restart();

                menuButtonsTable.clearActions();
                bottomMenuArrow.clearActions();

                menuButtonsTable.addAction(Actions.moveTo(0, 0, time, Interpolation.exp10Out));
                bottomMenuArrow.addAction(Actions.fadeOut(time, Interpolation.exp10Out));
                // Touch is switched at once, unlike the close, so the buttons respond even while
                // the table is still sliding up.
                bottomMenuArrow.setTouchable(Touchable.disabled);
                menuButtonsTable.setTouchable(Touchable.enabled);
            }
        };

        ClickListener menuClickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                removeBottomMenuArrowHighlight();
                // backAction either hides one open popup or leaves for the main menu.
                backAction();
            }
        };
        ClickListener hintClickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                removeBottomMenuArrowHighlight();
                // Acts only once a level is loaded: with unlimited undos and solutions the
                // solution is shown at once, otherwise the solution popup opens.
                if(gameLevelController.isLevelLoaded()) {
                    if (MY_GAME.preferences.isUnlimitedUndosAndSolutionsActivated()) {
                        gameLevelController.displaySolution();
                        refreshTopMenu();
                    } else {
                        levelSolutionPopUp.display();
                    }
                }
                // Every hint tap, even one that does nothing, keeps the menu open another 4 s.
                INACTIVITY_TIMER_CURRENT_VALUE[0] = INACTIVITY_TIMER_RESET_VALUE;
            }
        };
        ClickListener undoClickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                removeBottomMenuArrowHighlight();
                // Branches on the undo count read before undoing. With unlimited undos or more
                // than one left, it just undoes. With exactly one left, it undoes, refreshes the
                // label and schedules the undo popup 0.5 s later. With none left, it only opens
                // the popup.
                if(gameLevelController.isLevelLoaded()) {
                    if (MY_GAME.preferences.isUnlimitedUndosAndSolutionsActivated()) {
                        gameLevelController.undoMove();
                        refreshTopMenu();
                        refreshUndoLabel();
                    } else if (MY_GAME.preferences.getNumberOfUndos() > 1) {
                        gameLevelController.undoMove();
                        refreshTopMenu();
                        refreshUndoLabel();
                    } else if (MY_GAME.preferences.getNumberOfUndos() == 1) {
                        gameLevelController.undoMove();
                        refreshTopMenu();
                        refreshUndoLabel();
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() { if(undoPopUp != null) undoPopUp.display(); }
                        }, 0.5f);
                    } else {
                        undoPopUp.display();
                    }
                }
                INACTIVITY_TIMER_CURRENT_VALUE[0] = INACTIVITY_TIMER_RESET_VALUE;
            }
        };
        ClickListener restartClickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                removeBottomMenuArrowHighlight();
                // Restart reloads the level and zeros the timer, so the menu closes on the next
                // frame unless it is locked.
                gameLevelController.reloadLevel(false);
                refreshTopMenu();
                INACTIVITY_TIMER_CURRENT_VALUE[0] = 0;
            }
        };
        ClickListener lockClickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                // The button's own click handling, registered when it was created, toggles it
                // before this listener runs, so isChecked already holds the new state.
                MY_GAME.preferences.setGameScreenBottomMenuLocked(bottomMenuLockButton.isChecked());
                INACTIVITY_TIMER_CURRENT_VALUE[0] = INACTIVITY_TIMER_RESET_VALUE;
            }
        };

        bottomMenuArrow.addListener(barClickListener);
        this.menuButton.addListener(menuClickListener);
        this.hintButton.addListener(hintClickListener);
        this.undoButton.addListener(undoClickListener);
        // Tapping the count label acts exactly like tapping the undo button.
        undoLabel.addListener(undoClickListener);
        this.restartButton.addListener(restartClickListener);
        bottomMenuLockButton.addListener(lockClickListener);
        // Restores a locked menu to its open state whenever the bottom group is rebuilt.
        if(MY_GAME.preferences.isGameScreenBottomMenuLocked()) {
            barClickListener.clicked(null, 0, 0);
        }
    }

    /**
     * Re-reads the undo count from preferences.
     */
    public void refreshUndoLabel() {
        refreshUndoLabel(MY_GAME.preferences.getNumberOfUndos());
    }

    private void refreshUndoLabel(int numberOfUndos) {
        if (MY_GAME.preferences.isUnlimitedUndosAndSolutionsActivated()) {
            // The infinity sign replaces the count while unlimited undos are active.
            undoLabel.setText("(\u221e)");
        } else {
            undoLabel.setText("(" + numberOfUndos + ")");
        }
    }

    private void initHaloImage() {
        haloImage = new Image(new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.HALO.value)));
        haloImage.setTouchable(Touchable.disabled);
        haloImage.setColor(Utils.WHITE_OPACITY_80);
        // Starts invisible at scale 0, with a centered origin so any scaling grows from the
        // middle.
        haloImage.setScale(0);
        haloImage.setOrigin(Align.center);
        stage.addActor(haloImage);
    }

    private void initParticlesShower() {
        particlesShower = new ParticlesShower(new TextureRegion(DEFAULT_ATLAS.findRegion(Assets.RegionName.PARTICLE_SHOWER.value)));
        stage.addActor(particlesShower);
    }

    public ParticlesShower getParticlesShower() {
        return particlesShower;
    }

    public GameLevelController getGameLevelController() {
        return gameLevelController;
    }

    public RateMePopUp getRateMePopUp() {
        return rateMePopUp;
    }

    public RemoveAdsPopUp getRemoveAdsPopUp() {
        return removeAdsPopUp;
    }

    public SpecialLevelsPopUp getSpecialLevelsPopUp() {
        return specialLevelsPopUp;
    }

    public Tutorial getTutorial() {
        return tutorial;
    }

    /**
     * The label must be placed before the move counter, which sits under the label's y. The state
     * icon comes after the counter, which it is positioned beside.
     */
    public void refreshTopMenu() {
        refreshLevelArrows();
        refreshLevelLabel();
        refreshLevelArrows();
        refreshMoveCounter();
        refreshLevelStateImage();
    }

    public void refreshLevelArrows() {
        float gap = 300f;
        // Both arrows sit 300 px either side of the horizontal center and are centered vertically.
        // For example, a width of 1080 with 100 px arrows gives left x = 190 and right x = 790.
        leftArrow.setPosition((topMenuGroup.getWidth() - leftArrow.getWidth()) / 2 - gap, (topMenuGroup.getHeight() - leftArrow.getHeight()) / 2);
        rightArrow.setPosition((topMenuGroup.getWidth() - leftArrow.getWidth()) / 2 + gap, (topMenuGroup.getHeight() - leftArrow.getHeight()) / 2);

        // At the first or last level, an arrow is hidden with a zero-opacity color and made
        // untouchable rather than removed, so it keeps its place.
        if (Utils.isFirstLevel(gameLevelController.getLevelId())) {
            leftArrow.setColor(Utils.OPACITY_0);
            leftArrow.setTouchable(Touchable.disabled);
        } else {
            leftArrow.setColor(Utils.CLEAR_EFFECT);
            leftArrow.setTouchable(Touchable.enabled);
        }

        if (Utils.isLastLevel(gameLevelController.getLevelId())) {
            rightArrow.setColor(Utils.OPACITY_0);
            rightArrow.setTouchable(Touchable.disabled);
        } else {
            rightArrow.setColor(Utils.CLEAR_EFFECT);
            rightArrow.setTouchable(Touchable.enabled);
        }
    }

    private void refreshLevelLabel() {
        levelLabel.setText(Utils.getFormattedLevelNameDisplay(gameLevelController.getLevelId()));
        // Centers the label in the top group at its preferred size.
        levelLabel.setBounds((topMenuGroup.getWidth() - levelLabel.getPrefWidth()) / 2, (topMenuGroup.getHeight() - levelLabel.getPrefHeight()) / 2, levelLabel.getPrefWidth(), levelLabel.getPrefHeight());
    }

    private void refreshMoveCounter() {
        moveCounter.setText(Utils.getFormattedMoveCountDisplay(gameLevelController.getMoveCount(), gameLevelController.getBestMoveCount()));
        // Centered horizontally, with its top edge on the level label's bottom edge.
        moveCounter.setBounds((topMenuGroup.getWidth() - moveCounter.getPrefWidth()) / 2, levelLabel.getY() - moveCounter.getPrefHeight(), moveCounter.getPrefWidth(), moveCounter.getPrefHeight());
    }

    public void refreshLevelStateImage() {
        PlayerLevelState playerLevelState = Utils.getPlayerLevelState(gameLevelController.getLevelId(), MY_GAME.preferences.getPlayerLevelStates());
        // A level with no saved state is shown as unsolved.
        levelStateImage.updateState((playerLevelState == null) ? PlayerLevelState.State.UNSOLVED :  playerLevelState.getState());
        // Left-anchored 20 px right of the counter's right edge and 2 px above its vertical
        // center, drawn at 80% scale.
        levelStateImage.setPosition(moveCounter.getX(Align.right) + 20, moveCounter.getY(Align.center) + 2, Align.left);
        levelStateImage.setScale(0.8f);
    }

    private void initSpecialLevelsPopUp() {
        specialLevelsPopUp = new SpecialLevelsPopUp(MY_GAME);
        // Each popup is centered on the stage's size at the time it is created.
        specialLevelsPopUp.setPosition((stage.getWidth() - specialLevelsPopUp.getWidth()) / 2, (stage.getHeight() - specialLevelsPopUp.getHeight()) / 2);
        stage.addActor(specialLevelsPopUp);
    }

    private void initRemoveAdsPopUp() {
        removeAdsPopUp = new RemoveAdsPopUp(MY_GAME);
        removeAdsPopUp.setPosition((stage.getWidth() - removeAdsPopUp.getWidth()) / 2, (stage.getHeight() - removeAdsPopUp.getHeight()) / 2);
        stage.addActor(removeAdsPopUp);
    }

    private void initRateMe() {
        rateMePopUp = new RateMePopUp(MY_GAME);
        rateMePopUp.setPosition((stage.getWidth() - rateMePopUp.getWidth()) / 2, (stage.getHeight() - rateMePopUp.getHeight()) / 2);
        stage.addActor(rateMePopUp);
    }

    private void initSolutionPopUp() {
        levelSolutionPopUp = new LevelSolutionPopUp(MY_GAME);
        levelSolutionPopUp.setPosition((stage.getWidth() - levelSolutionPopUp.getWidth()) / 2, (stage.getHeight() - levelSolutionPopUp.getHeight()) / 2);
        stage.addActor(levelSolutionPopUp);
    }

    private void initUndoPopUp() {
        undoPopUp = new UndoPopUp(MY_GAME);
        undoPopUp.setPosition((stage.getWidth() - undoPopUp.getWidth()) / 2, (stage.getHeight() - undoPopUp.getHeight()) / 2);
        stage.addActor(undoPopUp);
    }

    public void highlightBottomMenuArrow() {
        // Pulses only while the arrow is touchable, that is, while the menu is closed.
        if(bottomMenuArrow.isTouchable()) {
            // A scene2d Group ignores its scale when drawing unless transform is enabled.
            bottomMenuArrow.setTransform(true);
            bottomMenuArrow.setOrigin(Align.center);
            // Each 1.2 s cycle waits 0.6 s, spawns a halo at the arrow's center that grows to 3x
            // over 1 s while fading over 0.8 s, then scales the arrow to 1.25 and back over 0.6 s.
            bottomMenuArrow.addAction(Actions.forever(Actions.sequence(
                    Actions.delay(0.6f),
                    Actions.run(() -> {
                        bottomMenuArrowHalo.setPosition(bottomMenuArrow.getX(Align.center), bottomMenuArrow.getY(Align.center), Align.center);
                        bottomMenuArrowHalo.setVisible(true);
                        bottomMenuArrowHalo.setScale(0);
                        bottomMenuArrowHalo.getColor().a = 1;
                        bottomMenuArrowHalo.addAction(Actions.fadeOut(0.8f));
                        bottomMenuArrowHalo.addAction(Actions.scaleTo(3, 3, 1f, Interpolation.pow4Out));
                    }),
                    Actions.scaleTo(1.25f, 1.25f, 0.3f, Interpolation.pow2Out),
                    Actions.scaleTo(1f, 1f, 0.3f, Interpolation.pow2Out)
            )));
        }
    }

    public void removeBottomMenuArrowHighlight() {
        // Only the pulse stops; a close's sequence that makes the arrow touchable again runs on.
        for (Action action : bottomMenuArrow.getActions().toArray(Action.class)) {
            if (action instanceof RepeatAction) bottomMenuArrow.removeAction(action);
        }
        // Resets the scale, since the pulse may stop partway through a scale step.
        bottomMenuArrow.setScale(1);
        bottomMenuArrowHalo.setVisible(false);
    }

    /**
     * Turns flings on the stage into move directions for the level controller.
     */
    private void initializeGestureListener() {
        final ActorGestureListener actorGestureListener = new ActorGestureListener() {
            boolean validTouchDown;
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                System.out.format("TOUCH DOWN AT: (%s, %s)\n", x, y);
                // Only touch-downs between 4% and 96% of the stage height count: on a 1920-high
                // stage, that is y from 76.8 to 1843.2.
                validTouchDown = stage.getHeight() * 0.04f < y && y < stage.getHeight() * 0.96f;
            }


            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                // This is the squared speed, so the 800000 threshold means about 894 px/s.
                float velocity = (float)Math.pow(velocityX, 2) + (float)Math.pow(velocityY, 2);
                float angle = MathUtils.atan2(velocityY, velocityX) * MathUtils.radiansToDegrees;
                // Maps atan2's -180..180 range onto 0..360.
                if(angle < 0) angle += 360;
                if(velocity >= 800000 && validTouchDown) {
                    // Each direction covers 60 degrees around an axis, and flings in the 30-degree
                    // gaps between are ignored. For example, velocity (1000, 200) is fast enough
                    // at about 11 degrees and moves RIGHT, while (700, 700) at 45 degrees does
                    // nothing.
                    if ((angle >= 330 && angle <= 360) || (angle >= 0 && angle <= 30)) {
                        gameLevelController.notifyDrag(Direction.RIGHT);
                    } else if (angle >= 60 && angle <= 120) {
                        gameLevelController.notifyDrag(Direction.UP);
                    } else if (angle >= 150 && angle <= 210) {
                        gameLevelController.notifyDrag(Direction.LEFT);
                    } else if (angle >= 240 && angle <= 300) {
                        gameLevelController.notifyDrag(Direction.DOWN);
                    }
                }
            }

        };
        InputListener inputListener = new InputListener() {

            Vector2 touchDown = new Vector2();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchDown.set(x, y);
                System.out.format("Touch Down at: (%s, %s)\n", x, y);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                System.out.format("Touch dragged at: (%s, %s)\n", x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }
        };
        // Only the gesture listener is attached to the stage.
        stage.addListener(actorGestureListener);
    }

    @Override
    public void show() {
        super.show();
        // The undo count is re-read each time the screen is shown.
        refreshUndoLabel();
        // Asks for ad consent only when the no-ads purchase is inactive and an answer is still
        // needed, using either the in-game GDPR dialog or the platform's own dialog.
        if (!MY_GAME.preferences.isNoAdsActivated() && MY_GAME.isConsentAnswerRequired()) {
            if(MY_GAME.isGDPRDialogEnabled()) {
                showGDPRConsentDialog();
            } else {
                MY_GAME.googleAdsServices.showPlatformConsentDialog();
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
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
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        //manage when to close bottom menu if no input
        INACTIVITY_TIMER_CURRENT_VALUE[0] -= delta;
        if(INACTIVITY_TIMER_CURRENT_VALUE[0] < 0 && !MY_GAME.preferences.isGameScreenBottomMenuLocked()) {
            bottomMenuCloseAction.act(delta);
        }
        // The shared shaker advances once per frame here.
        MY_GAME.shaker.update(delta);
    }

    @Override
    public void backAction() {
        // Closes the rate-me popup first, then the solution popup; only when neither is shown does
        // it leave for the main menu.
        if (rateMePopUp.isShown()) {
            rateMePopUp.hide();
        } else if (levelSolutionPopUp.isShown()) {
            levelSolutionPopUp.hide();
        } else {
            disableInputs();
            MY_GAME.setScreen(new MainMenuScreen(MY_GAME));
            // This screen is disposed after the main menu becomes the active screen.
            dispose();
        }
    }

    /** Opens the store, passing the current screen as the screen to return to. */
    public void transitionToStore() {
        MY_GAME.assets.playSound(Assets.SOUND_CLICK);
        disableInputs();
        // This screen is not disposed here, so it stays intact for the store to return to.
        MY_GAME.setScreen(new StoreScreen(MY_GAME, (GameScreen)MY_GAME.getScreen()));
    }


    public void transitionToLevelScreen(int levelId) {
        disableInputs();
        MY_GAME.setScreen(new LevelsScreen(MY_GAME, levelId, true));
        // This screen is disposed after the levels screen becomes the active screen.
        dispose();
    }

}
