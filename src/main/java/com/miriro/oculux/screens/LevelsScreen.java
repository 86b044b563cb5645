/*
 * Runs the level-selection screen, which has two display states: a vertical list of level-pack
 * buttons and, for one chosen pack, a horizontally paged grid of level buttons. The constructor
 * reads the player's level states from preferences and builds a PacksView and a LevelsView. It
 * adds their actors to the top, center and bottom groups, then registers the stage touch
 * listeners. Moving between the two states sets currentState, currentPack and currentPage on the
 * outer screen and then calls updateViewsVisibility. Both inner views read those shared fields,
 * and LevelsView uses currentPack when it resets, so the pack must be set before the view is
 * reset.
 */
package com.miriro.oculux.screens;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.components.PlayerLevelState;
import com.miriro.oculux.customButtons.ColumnsButton;
import com.miriro.oculux.customButtons.LevelButton;
import com.miriro.oculux.customButtons.ThreeColumnsButton;
import com.miriro.oculux.customButtons.TwoColumnsButton;
import com.miriro.oculux.enums.MyBundle;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.Utils;

/**
 * topMenuGroup, centerGroup, bottomMenuGroup, stage, MY_GAME and DEFAULT_ATLAS are not declared
 * here and are not imported statically, so they come from BaseScreen or its supertypes.
 */
public class LevelsScreen extends BaseScreen {
    private final String TITLE;
    /**
     * X position of the back button inside topMenuGroup's coordinates.
     */
    private final float BUTTON_LEFT_OFFSET = 72f;
    /**
     * Also used as the cell width and height of each page indicator in the bottom group.
     */
    private final float BACK_BUTTON_SIZE = 100f;
    /**
     * Used as the padding on every level-grid cell and as the gap between the star counter and the
     * top of the grid.
     */
    private final float PADDING_TOP_BOTTOM = 20f;
    private final float PADDING_LEFT_RIGHT = 20f;
    private Label title;
    private ImageButton backButton;

    /**
     * Keyed by the level filename from Utils.toLevelFilename; it is read once, in the constructor,
     * and shared by both views.
     */
    private ArrayMap<String, PlayerLevelState> levelStates;
    private DisplayState currentState;
    /**
     * Is -1 while the packs list is shown; goToPage sets it to a page index from 0 to NUM_PAGES -
     * 1.
     */
    private int currentPage;
    /**
     * A 1-based pack index matching the loop in PacksView.init, or -1 while the packs list is
     * shown.
     */
    private int currentPack;
    private PacksView packsView;

    private LevelsView levelsView;

    /**
     * Whether the screen shows the level pack buttons or the levels of the selected pack.
     */
    private enum DisplayState {
        // Displays the level pack buttons
        PACK,
        // Displays the levels of a selected Level Pack
        LEVELS
    }

    /**
     * Opens with no fade-in and with no pack highlighted.
     */
    public LevelsScreen(MyGame myGame) {
        this(myGame, false);
    }

    public LevelsScreen(MyGame myGame, boolean fadeIn) {
        // A startPack of -1 matches no pack index, because pack indices start at 1.
        this(myGame, -1, fadeIn);
    }

    /**
     * @param startPack pack whose button is highlighted; values outside the pack range
     *                  highlight none
     */
    public LevelsScreen(MyGame myGame, int startPack) {
        this(myGame, startPack, false);
    }

    /**
     * The order matters: levelStates must be loaded before PacksView is built, because its buttons
     * show completion counts. Both views must exist before the group initializers read their
     * actors. The visibility update at the end hides the levels view, because the state starts as
     * PACK.
     */
    public LevelsScreen(MyGame myGame, int startPack, boolean fadeIn) {
        super(myGame, buildProperties(fadeIn));

        TITLE = MyGame.myBundle.get(MyBundle.LEVELS_LABEL.value);
        currentState = DisplayState.PACK;
        currentPage = -1;
        currentPack = -1;
        levelStates = Utils.playerLevelStatesFromString(MY_GAME.preferences.getPlayerLevelStates());

        packsView = new PacksView(startPack);
        levelsView = new LevelsView();

        initializeTopGroup();
        initializeMiddleGroup();
        initializeBottomGroup();

        initializeGestureListener();

        updateViewsVisibility();
    }

    /**
     * With fadeIn the fade lasts 0.5 seconds; without it the fade time is zero.
     */
    private static ScreenProperties buildProperties(boolean fadeIn) {
        ScreenProperties.Builder properties = new ScreenProperties.Builder();
        properties.setFadeInTime(fadeIn ? 0.5f : 0.f);
        return properties.build();
    }

    public void initializeTopGroup() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = MY_GAME.mediumFont;
        labelStyle.fontColor = Utils.WHITE;
        title = new Label(TITLE, labelStyle);
        // Centers the title in topMenuGroup, using the label size computed from its text when it
        // was built.
        title.setPosition((topMenuGroup.getWidth() - title.getWidth()) / 2f,
                (topMenuGroup.getHeight() - title.getHeight()) / 2f);

        TextureRegionDrawable buttonLeftArrow =
                new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_LEFT_ARROW.value));
        // The pressed state is a tinted copy of the same arrow drawable.
        backButton = new ImageButton(buttonLeftArrow, buttonLeftArrow.tint(Utils.OPACITY_60));
        backButton.setSize(BACK_BUTTON_SIZE, BACK_BUTTON_SIZE);
        // Lines up the button's vertical center with the title's. For example, a title 60 high at
        // y 70 gives 70 + (60 - 100) / 2 = 50.
        backButton.setPosition(BUTTON_LEFT_OFFSET,
                title.getY() + (title.getHeight() - backButton.getHeight()) / 2f);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                // Either returns to the packs list or leaves the screen, depending on the current
                // state.
                backAction();
            }
        });
        topMenuGroup.addActor(title);
        topMenuGroup.addActor(backButton);
    }

    private void initializeMiddleGroup() {
        // Both views always stay in the center group; only their visibility decides which one is
        // seen.
        centerGroup.addActor(packsView.getCenterContent());
        centerGroup.addActor(levelsView.getCenterContent());
    }

    public void initializeBottomGroup() {
        // Only the levels view has bottom content, which is the row of page indicators.
        bottomMenuGroup.addActor(levelsView.getBottomContent());
    }

    /**
     * Changes DisplayState and shows the levels of the given pack
     */
    private void transitionFromPackToLevels(int packId) {
        currentState = DisplayState.LEVELS;
        currentPack = packId;

        levelsView.resetView();

        updateViewsVisibility();
    }

    /**
     * Only the markers are cleared; the level tables keep their positions until the next
     * resetView.
     */
    private void transitionFromLevelsToPacks() {
        currentState = LevelsScreen.DisplayState.PACK;
        currentPack = -1;
        currentPage = -1;

        updateViewsVisibility();
    }

    /**
     * The two branches cover both enum values, so exactly one view is visible afterwards.
     */
    private void updateViewsVisibility() {
        if (currentState.equals(LevelsScreen.DisplayState.PACK)) {
            packsView.setVisible(true);
            levelsView.setVisible(false);
        } else if (currentState.equals(LevelsScreen.DisplayState.LEVELS)) {
            packsView.setVisible(false);
            levelsView.setVisible(true);
        }
    }

    private void initializeGestureListener() {
        // A one-element array lets both anonymous listeners share a flag they can change. fling
        // sets it, and the InputListener's touchUp reads and clears it, so a fling is not also
        // handled as a drag release.
        final boolean[] flingActivated = {false};

        /* Only horizontal movement is used */
        stage.addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                if (currentState.equals(LevelsScreen.DisplayState.LEVELS)) {
                    System.out.println("VELOCITY: " + velocityX);
                    // A positive velocityX (finger moving right) goes to the previous page. Slower
                    // movements within ±1000 are left to the drag-release handling in touchUp.
                    if (velocityX > 1000f) {
                        flingActivated[0] = true;
                        swipeRight();
                    } else if (velocityX < -1000f) {
                        flingActivated[0] = true;
                        swipeLeft();
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (currentState.equals(LevelsScreen.DisplayState.LEVELS)) {
                    System.out.format("TOUCH UP GESTURE LISTENER: x, y: %s, %s\n", x, y);
                }
            }
        });

        /* Only horizontal movement is used */
        stage.addListener(new InputListener() {
            // The touch-down point in stage coordinates, which is the origin for dragVector.
            final Vector2 initialTouch = new Vector2();
            // dragVector uses initialTouch as origin (0,0)
            final Vector2 dragVector = new Vector2();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (currentState.equals(LevelsScreen.DisplayState.LEVELS)) {
                    System.out.format("TOUCH DOWN INPUT LISTENER: x, y: %s, %s\n", x, y);
                    initialTouch.set(x, y);
                    dragVector.setZero();
                }
                // Returns true in every state, because an InputListener gets touchDragged and
                // touchUp for a touch only if touchDown returned true.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (currentState.equals(LevelsScreen.DisplayState.LEVELS)) {
                    // AKA screen scrolled by hand
                    System.out.format("TOUCH DRAGGED: x, y: %s, %s\n", x, y);
                    // Offset from the touch-down point; for example, a start at x 300 and a
                    // current x of 420 give 120.
                    dragVector.set(x - initialTouch.x, y - initialTouch.y);
                    levelsView.touchDragged(dragVector);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (currentState.equals(LevelsScreen.DisplayState.LEVELS)) {
                    System.out.format("TOUCH UP INPUT LISTENER: x, y: %s, %s\n", x, y);
                    // A release snaps pages using the drag distance only when the same gesture was
                    // not already handled as a fling.
                    if (!flingActivated[0]) {
                        levelsView.touchUp(dragVector);
                    }
                    // Cleared on every release in the levels state, so a fling affects only its
                    // own gesture.
                    flingActivated[0] = false;
                }
            }
        });
    }

    /**
     * Named after the finger's direction: a rightward swipe shows the previous page, clamped at
     * page 0.
     */
    private void swipeRight() {
        if (currentState.equals(LevelsScreen.DisplayState.LEVELS)) {
            levelsView.swipeRight();
        }
    }

    /**
     * A leftward swipe shows the next page, clamped at the last page.
     */
    private void swipeLeft() {
        if (currentState.equals(LevelsScreen.DisplayState.LEVELS)) {
            levelsView.swipeLeft();
        }
    }

    @Override
    public void backAction() {

        if (currentState.equals(LevelsScreen.DisplayState.LEVELS)) {
            transitionFromLevelsToPacks();
        } else {
            disableInputs();
            MY_GAME.setScreen(new MainMenuScreen(MY_GAME));
            dispose();
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
        if (MY_GAME.preferences.isAllLevelPackUnlockedActivated()) {
            packsView.updateView();
        }

        super.show();
    }

    @Override
    public void hide() {
        super.hide();
        packsView.clearPackFocus();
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

    /**
     * Builds one button per pack in a top-aligned vertical table, followed by a disabled "coming
     * soon" entry.
     */
    class PacksView {
        private TextureRegionDrawable storeCartDrawable;
        private TextureRegionDrawable levelPackDrawable;

        private ColumnsButton.ColumnsButtonStyle buttonStyle;

        private Table packsTable;
        private Array<ColumnsButton> levelPackButtons;
        private TextButton comingSoonPack;

        PacksView(int startPack) {
            this.packsTable = new Table();
            this.levelPackButtons = new Array<>();

            init(startPack);
        }

        public void init(int startPack) {
            // All pack buttons share one style built from these two drawables.
            levelPackDrawable = new TextureRegionDrawable(new TextureRegion(MY_GAME.assets.levelPackButtonTexture));
            storeCartDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.STORE_CART.value));

            buttonStyle = new ColumnsButton.ColumnsButtonStyle();
            buttonStyle.font = MY_GAME.smallFont;
            buttonStyle.fontColor = Utils.WHITE;
            buttonStyle.up = levelPackDrawable;
            buttonStyle.down = levelPackDrawable.tint(Utils.OPACITY_60);
            buttonStyle.downFontColor = Utils.OPACITY_60;

            // Pack indices run from 1 to NUMBER_OF_LEVEL_PACKS inclusive, the same numbering used
            // by currentPack and startPack.
            for (int packIndex = 1; packIndex <= MyGame.NUMBER_OF_LEVEL_PACKS; packIndex++) {
                String packLabel = MyGame.myBundle.get(MyBundle.LEVEL_PACK_LABEL.value) + packIndex;
                // Completed levels over levels per pack; for example, "7 / 20" for a pack of 20
                // with 7 levels done.
                String packCount = Utils.getPackLevelCompleteCount(levelStates, packIndex) +
                        " / " + MyGame.NUMBER_OF_LEVELS_PER_PACK;

                // Unlocked packs get a two-column button; locked ones get three columns, with the
                // store cart image in the middle.
                if (Utils.isLevelPackUnlocked(packIndex, MY_GAME.preferences.isAllLevelPackUnlockedActivated())) {
                    levelPackButtons.add(new TwoColumnsButton(packLabel, packCount, buttonStyle, 0.9f));
                } else {
                    levelPackButtons.add(new ThreeColumnsButton(packLabel, storeCartDrawable, packCount,
                            buttonStyle, 0.9f));
                }
                // Highlights the starting pack. Transform is enabled so scaling renders, and the
                // origin is centered so the button grows around its middle. Each cycle scales up
                // by 5% over 0.3s, back over 0.3s, then waits 0.5s, for 1.1s per loop.
                if (startPack == packIndex) {
                    levelPackButtons.peek().setTransform(true);
                    levelPackButtons.peek().setOrigin(Align.center);
                    levelPackButtons.peek().addAction(Actions.forever(Actions.sequence(
                            Actions.scaleTo(1.05f, 1.05f, 0.3f, Interpolation.pow2Out),
                            Actions.scaleTo(1f, 1f, 0.3f, Interpolation.pow2Out),
                            Actions.delay(0.5f))));
                }
                // A final copy of the loop index for the click listener.
                final int packId = packIndex;
                levelPackButtons.peek().addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                        // The unlock is checked again at click time, so a pack unlocked after
                        // construction opens its levels even though its button is still the
                        // three-column kind.
                        if (Utils.isLevelPackUnlocked(packId, MY_GAME.preferences.isAllLevelPackUnlockedActivated())) {
                            transitionFromPackToLevels(packId);
                        } else {
                            // The store screen is given this screen, and this screen is not
                            // disposed here.
                            MY_GAME.setScreen(new StoreScreen(MY_GAME, LevelsScreen.this));
                        }
                    }
                });
            }

            comingSoonPack = new TextButton(MyGame.myBundle.get(MyBundle.COMING_SOON.value), buttonStyle);
            // Shown for display only; it receives no touches.
            comingSoonPack.setTouchable(Touchable.disabled);

            updateView();
        }

        /**
         * Clears the table and adds every button back as its own row, so it can be called again
         * from show without duplicating rows. It only removes the cart drawable from locked-style
         * buttons; their button type stays the same.
         */
        void updateView() {
            packsTable.clear();
            for (ColumnsButton button : levelPackButtons) {
                if (button instanceof ThreeColumnsButton) {
                    if (MY_GAME.preferences.isAllLevelPackUnlockedActivated()) {
                        ((ThreeColumnsButton) button).getMiddleImage().setDrawable(null);
                    }
                }
                packsTable.add(button).padBottom(20f).padTop(20f);
                packsTable.row();
            }
            packsTable.add(comingSoonPack).padBottom(20f).padTop(20f);
            packsTable.align(Align.top);
            packsTable.setPosition(centerGroup.getWidth() / 2f, centerGroup.getHeight() * 0.9f);
        }

        /**
         * Stops the actions of every pack button, which ends the forever-repeating pulse, and
         * resets each scale to 1.
         */
        void clearPackFocus() {
            for (ColumnsButton packButton : levelPackButtons) {
                packButton.clearActions();
                packButton.setScale(1f);
            }
        }

        Table getCenterContent() {
            return packsTable;
        }

        void setVisible(boolean visible) {
            packsTable.setVisible(visible);
        }
    }

    /**
     * Lays out the level buttons of one pack as pages of fixed-size grids placed side by side.
     * Page i sits i times centerGroup's width to the right of the visible slot. Dragging and
     * goToPage slide every page together.
     */
    class LevelsView {

        private final int NUM_ROWS = 4;
        private final int NUM_COLUMNS = 4;
        /**
         * Pages needed for 4x4 grids; for example, 20 levels per pack gives ceil(20 / 16) = 2
         * pages, and 16 gives 1.
         */
        private final int NUM_PAGES = (int) Math.ceil((float) MyGame.NUMBER_OF_LEVELS_PER_PACK / (NUM_ROWS * NUM_COLUMNS));
        // Part of the middle group
        private Group centerContent;
        private Array<Table> levelTablesArray;
        private Label levelPackLabel;
        Table starCountGroup;
        private Label levelPackCompletelySolvedCountLabel;
        private Label unlockSpecialLevelsMessageLabel;
        Image star;
        private Label.LabelStyle labelStyle;
        // Part of the bottom group
        private Table pageIndicatorsTable;

        private ImageButton[] pageIndicators;
        private LevelButton[] levelButtonsArray;
        private TextureRegionDrawable levelDrawable;
        private TextButton.TextButtonStyle textButtonStyleSolved, textButtonStyleUnsolved;
        Drawable deselected, selected;
        private final float PAGE_INDICATORS_PADDING = 14f;

        LevelsView() {
            this.centerContent = new Group();
            this.levelTablesArray = new Array<>();
            this.pageIndicatorsTable = new Table();

            // One button per level in the pack, indexed from 0 in level order.
            this.levelButtonsArray = new LevelButton[MyGame.NUMBER_OF_LEVELS_PER_PACK];
            this.pageIndicators = new ImageButton[NUM_PAGES];

            initLevels();
            initPageIndicators();
        }

        void initLevels() {
            levelDrawable = new TextureRegionDrawable(new TextureRegion(MY_GAME.assets.levelButtonTexture));

            // Solved levels use full white; unsolved ones use the 60% tint, and the 30% tint when
            // pressed. Both styles are passed to every LevelButton.
            textButtonStyleSolved = new TextButton.TextButtonStyle();
            textButtonStyleSolved.font = MY_GAME.smallFont;
            textButtonStyleSolved.fontColor = Utils.WHITE;
            textButtonStyleSolved.up = levelDrawable;
            textButtonStyleSolved.down = levelDrawable.tint(Utils.OPACITY_60);
            textButtonStyleSolved.downFontColor = Utils.OPACITY_60;

            textButtonStyleUnsolved = new TextButton.TextButtonStyle();
            textButtonStyleUnsolved.font = MY_GAME.smallFont;
            textButtonStyleUnsolved.fontColor = Utils.OPACITY_60;
            textButtonStyleUnsolved.up = levelDrawable.tint(Utils.OPACITY_60);
            textButtonStyleUnsolved.down = levelDrawable.tint(Utils.OPACITY_30);
            textButtonStyleUnsolved.downFontColor = Utils.OPACITY_30;

            labelStyle = new Label.LabelStyle();
            labelStyle.font = MY_GAME.smallFont;
            labelStyle.fontColor = Utils.WHITE;

            TextureRegionDrawable starDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.STAR.value));
            star = new Image(starDrawable, Scaling.fill);
            levelPackLabel = new Label("", labelStyle);
            levelPackCompletelySolvedCountLabel = new Label("", labelStyle);
            unlockSpecialLevelsMessageLabel = new Label(MyGame.myBundle
                    .get(MyBundle.SPECIAL_LEVEL_CONDITION_MESSAGE.value), labelStyle);
            // Wrapping lets the long condition message fit the width set on its cell below.
            unlockSpecialLevelsMessageLabel.setWrap(true);
            unlockSpecialLevelsMessageLabel.setAlignment(Align.top, Align.center);

            starCountGroup = new Table();
            starCountGroup.add(levelPackCompletelySolvedCountLabel);
            starCountGroup.add(star).padLeft(30f).padBottom(10f);

            for (int pageIndex = 0; pageIndex < NUM_PAGES; pageIndex++) {
                Table table = new Table();
                table.setTransform(false);
                table.defaults().pad(PADDING_TOP_BOTTOM, PADDING_LEFT_RIGHT, PADDING_TOP_BOTTOM, PADDING_LEFT_RIGHT);
                for (int row = 0; row < NUM_ROWS; row++) {
                    for (int column = 0; column < NUM_COLUMNS; column++) {
                        // Since NUM_ROWS equals NUM_COLUMNS, this is the row-major position across
                        // pages; for example, page 1, row 2, column 3 gives 16 + 8 + 3 = 27.
                        int levelButtonIndex = pageIndex*NUM_ROWS*NUM_COLUMNS + row*NUM_ROWS + column;
                        // On a partly filled last page the missing cells are skipped, but each row
                        // is still closed.
                        if (levelButtonIndex < MyGame.NUMBER_OF_LEVELS_PER_PACK) {
                            // The click handler uses the button's text at click time as the level
                            // name, both for the unlock check and for GameScreen.
                            levelButtonsArray[levelButtonIndex] = new LevelButton("1-1", DEFAULT_ATLAS, textButtonStyleUnsolved, textButtonStyleSolved);
                            levelButtonsArray[levelButtonIndex].addListener(new ChangeListener() {
                                @Override
                                public void changed(ChangeEvent event, Actor actor) {
                                    String levelName = ((TextButton) event.getListenerActor()).getText().toString();
                                    MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                                    // A locked level only plays the click sound and stays on this
                                    // screen.
                                    if (Utils.isLevelUnlocked(levelName, MY_GAME.preferences)) {
                                        MY_GAME.setScreen(new GameScreen(MY_GAME, levelName));
                                        // LevelsView declares no dispose, so this call resolves to
                                        // the enclosing LevelsScreen.dispose.
                                        dispose();
                                    }
                                }
                            });
                            table.add(levelButtonsArray[levelButtonIndex]);
                        }
                    }
                    table.row();
                }
                // The special-levels message goes only under the last page, spanning all columns
                // with 40 of top padding.
                if (pageIndex == NUM_PAGES - 1) {
                    Cell cell = table.add(unlockSpecialLevelsMessageLabel);
                    cell.colspan(NUM_COLUMNS).pad(40f, 0f, 0f, 0f).expandX().prefWidth(table.getPrefWidth());
                }
                // Sizes the table to its preferred size, so later top- and center-aligned
                // positioning uses real dimensions.
                table.pack();
                // Tables start without touch; goToPage enables it when a pack is opened.
                table.setTouchable(Touchable.disabled);
                levelTablesArray.add(table);
            }

            centerContent.addActor(levelPackLabel);
            centerContent.addActor(starCountGroup);
            for (Table table : levelTablesArray) {
                centerContent.addActor(table);
            }

            // Sized from the first page: two star heights plus the grid height plus 80. For
            // example, a star 50 high and a grid 700 high give 880.
            float center_content_height = star.getHeight() * 2f + levelTablesArray.first().getPrefHeight() + 80f;
            float center_content_width = levelTablesArray.first().getPrefWidth();

            centerContent.setHeight(center_content_height);
            centerContent.setWidth(center_content_width);
            centerContent.setPosition(centerGroup.getWidth() / 2f, centerGroup.getHeight() / 2f, Align.center);

            centerContent.setTransform(false);

            // DEFINE CULLING AREA
            Rectangle cullingArea = new Rectangle();
            cullingArea.setWidth(centerGroup.getWidth());
            cullingArea.setHeight(centerGroup.getHeight());
            cullingArea.setCenter(centerContent.getWidth() / 2f, centerContent.getHeight() / 2f);
            centerContent.setCullingArea(cullingArea);
        }

        void initPageIndicators() {
            selected = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.PAGE_DOT.value));
            // Unselected dots are the same dot image at 50% opacity.
            deselected = ((TextureRegionDrawable) selected).tint(Utils.OPACITY_50);
            for (int i = 0; i < NUM_PAGES; i++) {
                // The checked drawable marks the current page; goToPage sets that checked state.
                pageIndicators[i] = new ImageButton(deselected, null, selected);
                if (i == 0) {
                    pageIndicators[i].setChecked(true);
                }
                // Disabling stops the button from toggling its own checked state on click, so only
                // goToPage changes which dot is marked.
                pageIndicators[i].setDisabled(true);
                // Copy of i for the listener below
                final int pageIndex = i;
                pageIndicators[i].addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Clicking the dot of the page already shown does nothing.
                        if (currentPage != pageIndex) {
                            goToPage(pageIndex, true);
                        }
                    }
                });
            }
        }

        /**
         * Labels and table positions are set first, then the indicators are rebuilt, and finally
         * page 0 is shown with no animation.
         */
        void resetView() {
            resetLevelsView();
            resetPageIndicatorsView();
            goToPage(0, false);
        }

        private void resetLevelsView() {
            // Restore labels, level states and positions for a new level pack
            levelPackLabel.setText(MyGame.myBundle.get(MyBundle.LEVEL_PACK_LABEL.value) + currentPack);
            // Counts perfectly completed levels, not just completed ones, over the pack size.
            levelPackCompletelySolvedCountLabel.setText(Utils.getPackLevelCompletePerfectlyCount
                            (levelStates, currentPack) + " / "+ MyGame.NUMBER_OF_LEVELS_PER_PACK);
            // Packing gives both actors real sizes before the aligned positioning below.
            levelPackLabel.pack();
            starCountGroup.pack();
            boolean unlock_special = Utils.isSpecialLevelsUnlockedForPack(currentPack, MY_GAME.preferences);
            for (int levelButtonIndex = 0; levelButtonIndex < levelButtonsArray.length; levelButtonIndex++) {
                int levelNumber = levelButtonIndex + 1;
                String filename = Utils.toLevelFilename(currentPack, levelNumber);
                LevelButton levelButton = levelButtonsArray[levelButtonIndex];
                PlayerLevelState levelState = levelStates.get(filename);
                // The last argument is true only for levels at or past
                // NUMBER_OF_NORMAL_LEVELS_PER_PACK, and only while the pack's special levels are
                // not unlocked.
                levelButton.setLevelState(filename, levelState, !(levelButtonIndex < MyGame.NUMBER_OF_NORMAL_LEVELS_PER_PACK || unlock_special));
            }
            // The count becomes zero or negative once the pack has enough perfectly completed
            // levels, and then the message is hidden.
            String levelCountDifference = String.valueOf(MyGame.NUMBER_OF_STARS_TO_UNLOCK_SPECIAL_LEVELS
                    - Utils.getPackLevelCompletePerfectlyCount(levelStates, currentPack));
            // Puts the remaining count into the "{}" placeholder of the bundle message; the label
            // stays hidden once special levels are unlocked.
            unlockSpecialLevelsMessageLabel.setText(MyGame.myBundle.get(MyBundle.SPECIAL_LEVEL_CONDITION_MESSAGE.value).replace("{}", levelCountDifference));
            unlockSpecialLevelsMessageLabel.setVisible(!unlock_special);
            // The star counter sits in the top-right corner of centerContent, and the pack label
            // is left-aligned on the counter's vertical center.
            starCountGroup.setPosition(centerContent.getWidth() - PADDING_LEFT_RIGHT, centerContent.getHeight(), Align.topRight);
            levelPackLabel.setPosition(PADDING_LEFT_RIGHT, starCountGroup.getY(Align.center), Align.left);

            for (int tableIndex = 0; tableIndex < levelTablesArray.size; tableIndex++) {
                // Page i is centered i times the group width to the right of the middle, with its
                // top 20 below the star counter. For example, with a width of 1080, page 1 is
                // centered at W/2 + 1080.
                levelTablesArray.get(tableIndex).setPosition(centerContent.getWidth() / 2f + tableIndex * centerGroup.getWidth(),
                        starCountGroup.getY(Align.bottom) - PADDING_TOP_BOTTOM, Align.top);
            }
        }

        private void resetPageIndicatorsView() {
            // Clearing first stops repeated pack openings from adding the indicators again.
            pageIndicatorsTable.clear();
            for (int pageIndex = 0; pageIndex < NUM_PAGES; pageIndex++) {
                pageIndicatorsTable.add(pageIndicators[pageIndex]).pad(PAGE_INDICATORS_PADDING).width(BACK_BUTTON_SIZE).height(BACK_BUTTON_SIZE);
            }
            pageIndicatorsTable.setPosition(bottomMenuGroup.getWidth() / 2f, bottomMenuGroup.getHeight() / 2f);
        }

        /**
         * Drags of 20 or less horizontally are ignored. Past that, the pages follow the finger,
         * except when dragging beyond the first or last page. There they only stretch by at most
         * MAX_BOUNCE_UP.
         */
        public void touchDragged(Vector2 dragVector) {
            final float THRESHOLD = 20f;
            if (Math.abs(dragVector.x) > THRESHOLD) {
                // At the end of the levels, the page will bounce up to this amount
                final float MAX_BOUNCE_UP = 50f;
                // exp5Out of the drag's share of the content width rises quickly and then
                // flattens, and it is capped at 1. Carrying the drag's sign, it keeps the edge
                // offset between -50 and 50.
                float bounce = Utils.min(1f, Interpolation.exp5Out.apply
                        (Math.abs(dragVector.x) / centerContent.getWidth()))
                        * (dragVector.x > 0f ? 1f : -1f);
                for (int tableIndex = 0; tableIndex < levelTablesArray.size; tableIndex++) {
                    // Stop actions. We don't want it moving against its will
                    levelTablesArray.get(tableIndex).clearActions();
                    // No input to the table while it is dragged
                    levelTablesArray.get(tableIndex).setTouchable(Touchable.disabled);

                    // Cancelling every level button's click listener keeps the release that ends
                    // the drag from also opening a level.
                    for (LevelButton button : levelButtonsArray) {
                        button.getClickListener().cancel();
                    }
                    // Positions are center-aligned
                    if (currentPage == 0 && dragVector.x > 0f) {
                        levelTablesArray.get(tableIndex).setX((centerContent.getWidth() / 2f +
                                        ((tableIndex - currentPage) * centerGroup.getWidth())) +
                                        (MAX_BOUNCE_UP * bounce),
                                Align.center);
                    } else if (currentPage == NUM_PAGES - 1 && dragVector.x < 0f) {
                        levelTablesArray.get(tableIndex).setX((centerContent.getWidth() / 2f +
                                        ((tableIndex - currentPage) * centerGroup.getWidth())) +
                                        (MAX_BOUNCE_UP * bounce),
                                Align.center);
                    } else {
                        // Inside the page range the offset is the raw drag distance, so the pages
                        // move one-to-one with the finger.
                        levelTablesArray.get(tableIndex).setX((centerContent.getWidth() / 2f +
                                        ((tableIndex - currentPage) * centerGroup.getWidth())) +
                                        dragVector.x,
                                Align.center);
                    }
                }
            }
        }

        /**
         * Drags beyond ±200 change the page by one, clamped at the ends; for example, +250 on page
         * 2 goes to page 1. Anything shorter snaps back, with animation, to the current page.
         */
        public void touchUp(Vector2 dragVector) {
            if (dragVector.x > 200f) {
                goToPage(Math.max(0, currentPage - 1), true);
            } else if (dragVector.x < -200f) {
                goToPage(Math.min(NUM_PAGES - 1, currentPage + 1), true);
            } else {
                goToPage(currentPage, true);
            }
        }

        Group getCenterContent() {
            return centerContent;
        }
        Table getBottomContent() { return pageIndicatorsTable; }

        void setVisible(boolean isVisible) {
            centerContent.setVisible(isVisible);
            pageIndicatorsTable.setVisible(isVisible);
        }

        void swipeRight() {
            goToPage(Math.max(currentPage - 1, 0), true);
        }

        void swipeLeft() {
            goToPage(Math.min(currentPage + 1, NUM_PAGES - 1), true);
        }

        /**
         * Marks only the target dot as checked, stores the page, then moves the tables. There is
         * no range check, so callers must pass a value from 0 to NUM_PAGES - 1.
         */
        private void goToPage(int pageIndex, boolean animate) {
            for (int indicatorIndex = 0; indicatorIndex < pageIndicators.length; indicatorIndex++) {
                if (indicatorIndex == pageIndex) {
                    pageIndicators[indicatorIndex].setChecked(true);
                } else {
                    pageIndicators[indicatorIndex].setChecked(false);
                }
            }
            currentPage = pageIndex;
            updateLevelButtons(animate);
        }

        private void updateLevelButtons(boolean enableAnimations) {
            if (enableAnimations) {
                // How far the first table is from its target center x. For example, with a content
                // width of 900 and a group width of 1080, page 1's target for table 0 is 450 -
                // 1080 = -630; a table resting at 450 gives a diff of 1080.
                float diff = Utils.abs(levelTablesArray.first().getX(Align.center) - (centerContent.getWidth() / 2f
                        + ((0 - currentPage) * centerGroup.getWidth())));
                for (int tableIndex = 0; tableIndex < levelTablesArray.size; tableIndex++) {
                    // stop any running action of the table
                    levelTablesArray.get(tableIndex).clearActions();
                    // mark them clickable just in case they had been stopped
                    levelTablesArray.get(tableIndex).setTouchable(Touchable.enabled);
                    // Its steps run in order: an optional touch disable, a 0.3s slide, then touch
                    // enabled again.
                    SequenceAction sequenceAction = new SequenceAction();

                    // Tables are made untouchable during the slide only when they move more than
                    // 10, so a small snap-back leaves them clickable.
                    if (diff > 10f) sequenceAction.addAction(Actions.touchable(Touchable.disabled));
                    // Slides only horizontally over 0.3s, keeping each table's current vertical
                    // center.
                    sequenceAction.addAction(Actions.moveToAligned(centerContent.getWidth() / 2f +
                            (tableIndex - currentPage) * centerGroup.getWidth(), levelTablesArray.get(tableIndex).getY
                            (Align.center), Align.center, 0.3f, Interpolation.fastSlow));
                    sequenceAction.addAction(Actions.touchable(Touchable.enabled));
                    levelTablesArray.get(tableIndex).addAction(sequenceAction);
                }
            } else {
                // Without animation each table is placed directly at its page slot, with the same
                // top alignment as in resetLevelsView, and touch is enabled.
                for (int tableIndex = 0; tableIndex < levelTablesArray.size; tableIndex++) {
                    levelTablesArray.get(tableIndex).setPosition(centerContent.getWidth() / 2f +
                                    (tableIndex - currentPage) * centerGroup.getWidth(),
                            starCountGroup.getY(Align.bottom) - PADDING_TOP_BOTTOM, Align.top);
                    levelTablesArray.get(tableIndex).setTouchable(Touchable.enabled);
                }
            }
        }
    }
}
