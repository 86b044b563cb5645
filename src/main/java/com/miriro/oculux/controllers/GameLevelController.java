/*
 * Runs one playable level on the game screen. It loads levels from JSON by id, decides whether a
 * level may be played, and after each full load may show an interstitial, a review request or a
 * remove-ads prompt. It also scales and centers the level actor, and plays the completion sequence
 * that saves progress and moves on. The reload, next and previous calls all go through
 * loadLevelProcess, which picks a full load, a partial load with the special-levels pop-up, or a
 * switch to the level screen. Partial and full loads overwrite levelId, which the tutorial,
 * completion and solution logic then read. While a level is loaded, act adds to timeToComplete and
 * refreshes the solution arrow.
 */
package com.miriro.oculux.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonReader;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.components.PlayerLevelState;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.enums.LevelPosition;
import com.miriro.oculux.enums.RateMeStatus;
import com.miriro.oculux.library.RemoveAdsPopUp;
import com.miriro.oculux.models.Diamond;
import com.miriro.oculux.models.Orb;
import com.miriro.oculux.models.Wall;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.screens.GameCompleteScreen;
import com.miriro.oculux.screens.GameScreen;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.GameplaySettings;
import com.miriro.oculux.utils.Utils;

public class GameLevelController extends BaseLevelController {

    // Variables
    private float timeToComplete = 0.0f;                                    //The time the current level took for the user to complete

    private JsonReader jsonReader;                                          //Used to load and parse level data from the level files

    // Objects
    GameScreen gameScreen;                                                  //Reference to the Game screen

    private ParticleEffect peLevelCompleteExplosion;                        //Particle Effect object that will be drawn when the player has completed a level
    private ShapeRenderer shapeRenderer;                                    //Shape renderer shared by the game

    /**
     * Id of the level on screen; it builds the path "levels/<id>.json" and is the key for the
     * saved player level states.
     */
    private String levelId;


    /**
     * The explosion effect is fetched with manager.get, so it must already be loaded in the asset
     * manager when this runs. The shape renderer and fonts are shared with the game, not created
     * here.
     */
    public GameLevelController(GameScreen gameScreen, String levelId) {
        // Base level
        super(gameScreen.MY_GAME.assets, gameScreen.MY_GAME.disappearingBlockNumberFont);

        jsonReader = new JsonReader();

        // Objects initialization
        this.gameScreen = gameScreen;
        this.shapeRenderer = gameScreen.MY_GAME.shapeRenderer;
        this.levelId = levelId;

        peLevelCompleteExplosion = gameScreen.MY_GAME.assets.manager.get(Assets.ORB_EXPLOSION_PARTICLE_EFFECT);
    }

    /**
     * Keeps the current id and uses INSIDE, so the level is placed centered with no slide;
     * blockUserInput is passed on only if the full-load branch is reached.
     */
    public void reloadLevel(boolean blockUserInput) {
        loadLevelProcess(levelId, LevelPosition.INSIDE, blockUserInput);
    }

    public void nextLevel(LevelPosition positionToSetAfterLoading) {
        loadLevelProcess(Utils.getNextLevel(levelId), positionToSetAfterLoading, false);
    }

    public void previousLevel() {
        loadLevelProcess(Utils.getPreviousLevel(levelId), LevelPosition.INSIDE, false);
    }

    /**
     * The target is saved as last played before any check, so even a level that needs a purchase
     * is remembered. From there it either sends the player to that level's pack screen, partially
     * loads a locked level behind the special-levels pop-up, or continues the unlock checks below.
     */
    private void loadLevelProcess(String levelToLoad, LevelPosition positionToSetAfterLoading, boolean blockUserInput) {
        gameScreen.MY_GAME.preferences.setLastPlayedLevel(levelToLoad);

        if (Utils.isLevelRequirePurchase(levelToLoad, gameScreen.MY_GAME.preferences)) {
            gameScreen.transitionToLevelScreen(Utils.getPackFromLevelFileName(levelToLoad));
        } else if (!Utils.isLevelUnlocked(levelToLoad, gameScreen.MY_GAME.preferences)) {
            partiallyLoadLevel(levelToLoad, positionToSetAfterLoading);
            gameScreen.getSpecialLevelsPopUp().display(levelToLoad, false);
        } else {
            // At this point levelId still holds the level being left, so the pack tested is the
            // current one, not necessarily the pack of levelToLoad.
            int packToLoad = Utils.getPackFromLevelFileName(this.levelId);
            ArrayMap<String, Boolean> specialLevelsUnlockedMessageShown = Utils.specialLevelsMessageFromString(gameScreen.MY_GAME.preferences.getSpecialLevelsUnlockedMessageShown());

            // The pop-up shows once per pack: the perfect-completion count must reach the
            // threshold, and the pack key must be absent or false in the shown-message map (get
            // defaults to false). The key is then set to true and saved, so later loads take the
            // full-load branch.
            if (Utils.getPackLevelCompletePerfectlyCount(Utils.playerLevelStatesFromString(gameScreen.MY_GAME.preferences.getPlayerLevelStates()), packToLoad) >= MyGame.NUMBER_OF_STARS_TO_UNLOCK_SPECIAL_LEVELS &&
                    specialLevelsUnlockedMessageShown.get(String.valueOf(packToLoad), false).equals(false)) {
                partiallyLoadLevel(levelToLoad, positionToSetAfterLoading);
                specialLevelsUnlockedMessageShown.put(String.valueOf(packToLoad), true);
                gameScreen.MY_GAME.preferences.setSpecialLevelsUnlockedMessageShown(Utils.specialLevelsMessageToString(specialLevelsUnlockedMessageShown));
                gameScreen.getSpecialLevelsPopUp().display(levelToLoad, true);
            } else {
                loadLevel(levelToLoad, positionToSetAfterLoading, blockUserInput);
            }
        }
    }

    /**
     * Sets the id and builds the level through the base overload, without the tutorial, orb setup
     * or ad and review prompts that loadLevel adds.
     */
    public void partiallyLoadLevel(String levelToLoad, LevelPosition levelPosition) {
        this.levelId = levelToLoad;

        partiallyLoadLevel(jsonReader.parse(Gdx.files.internal("levels/" + levelToLoad + ".json")), levelPosition);

        // Refresh the banner ad
        gameScreen.refreshBannerAdDisplay();

        // Moving the level to the center
        if (levelPosition.equals(LevelPosition.OUTSIDE)) {
            // Slides the level to the center of the parent over 0.3 s. For example, a parent 1080
            // wide and a level 800 wide give x = 140.
            addAction(Actions.moveTo((getParent().getWidth() - getWidth()) / 2, getY(), 0.3f, Interpolation.pow3Out));
        }
    }

    public void loadLevel(String levelToLoad, LevelPosition levelPosition, boolean blockUserInput) {
        // This compares references, not text. reloadLevel passes the same levelId object, so a
        // reload keeps the time already counted, while next and previous reset it.
        if (this.levelId != levelToLoad) {
            timeToComplete = 0f;
        }

        this.levelId = levelToLoad;

        // The tutorial label is set before the base load, and the hand after it, because the hand
        // reads the positions of the orb and the first diamond.
        this.updateTutorialLabel();

        loadLevel(jsonReader.parse(Gdx.files.internal("levels/" + levelToLoad + ".json")), levelPosition, blockUserInput);

        this.updateTutorialHand();

        // Initialize objects
        orb.setShaker(gameScreen.MY_GAME.shaker);
        orb.setGameScreen(gameScreen);

        boolean didShowAd = false;

        // An interstitial is tried only when no-ads is off, interstitials are enabled and the ad
        // timer is due. The timer is reset only if the ad really showed.
        if (!gameScreen.MY_GAME.preferences.isNoAdsActivated() && gameScreen.MY_GAME.isInterstitialEnabled() && gameScreen.MY_GAME.adTimer.isTimeToShowInterstitialAd()) {
            if (gameScreen.MY_GAME.googleAdsServices.tryToShowInterstitialAd()) {
                gameScreen.MY_GAME.adTimer.reset();

                // The remove-ads pop-up follows an ad at most once, and only after the total
                // completion count passes the threshold. The saved shown-once flag blocks it from
                // then on.
                if (
                    !gameScreen.MY_GAME.preferences.isNoAdsActivated() &&
                    !gameScreen.MY_GAME.preferences.isRemoveAdsPopUpShownOnce() &&
                    Utils.getTotalLevelCompleteCount(gameScreen.MY_GAME.preferences.getPlayerLevelStates()) > RemoveAdsPopUp.TOTAL_LEVEL_COMPLETE_COUNT_THRESHOLD_TO_SHOW
                ) {
                    gameScreen.getRemoveAdsPopUp().display();
                    gameScreen.MY_GAME.preferences.setRemoveAdsPopUpShownOnce(true);
                }

                didShowAd = true;
            }
        }

        // The rating prompt never follows an ad on the same load. It is also limited to players
        // whose rate-me status is NONE or LATER.
        if (
            !didShowAd &&
            (RateMeStatus.NONE.value.equals(gameScreen.MY_GAME.preferences.getRateMeStatus()) || RateMeStatus.LATER.value.equals(gameScreen.MY_GAME.preferences.getRateMeStatus()))
        ) {
            if (
                !gameScreen.MY_GAME.rateMeShownOnceDuringSession &&
                gameScreen.MY_GAME.atLeastOneLevelCompletedDuringSession &&
                gameScreen.MY_GAME.preferences.getRateMeRequiredLevelCompleteCountToDisplay() <= Utils.getTotalLevelCompleteCount(gameScreen.MY_GAME.preferences.getPlayerLevelStates()) &&
                !gameScreen.getRateMePopUp().hasExceededPopUpCount()
            ) {
                // The platform review request is tried first, and the game's own pop-up is the
                // fallback. In both cases the required completion count rises by 25, so a
                // threshold of 10 becomes 35.
                if (!gameScreen.MY_GAME.platformServices.tryToRequestReview()) {
                    gameScreen.getRateMePopUp().display();
                }

                int rateMeRequiredLevelCompleteCountToDisplay = gameScreen.MY_GAME.preferences.getRateMeRequiredLevelCompleteCountToDisplay();
                gameScreen.MY_GAME.preferences.setRateMeRequiredLevelCompleteCountToDisplay(rateMeRequiredLevelCompleteCountToDisplay + 25);
            }
        }

        gameScreen.refreshBannerAdDisplay();

        // Moving the level to the center
        if (levelPosition.equals(LevelPosition.OUTSIDE)) {
            addAction(Actions.moveTo((getParent().getWidth() - getWidth()) / 2, getY(), 0.3f, Interpolation.pow3Out));
        }
    }

    @Override
    public void updateScaleAndPosition(final LevelPosition currentPosition) {
        // Fits the level inside the parent, leaving 40 on each side and the band taken by the
        // tutorial. The scale is capped at 1 and rounded down to a tenth: wScale 0.87 and hScale
        // 0.93 give 0.87, then 8.7, then 8, then 0.8.
        final float MARGIN = 40 * 2;
        float tutorialHeight = 0;
        if (gameScreen.getTutorial().isShown()) {
            // The band height runs from the top of the parent down to the label's y minus half its
            // preferred height.
            tutorialHeight = getParent().getHeight() - (gameScreen.getTutorial().getLabel().getY() - gameScreen.getTutorial().getLabel().getPrefHeight() / 2);
        }

        // Current values (before scale change)
        float currentWidth = getWidth();

        // Scale the level
        float wScale = (getParent().getWidth() - MARGIN) / getWidthIgnoreScaling();
        float hScale = (getParent().getHeight() - tutorialHeight - MARGIN) / getHeightIgnoreScaling();

        float smallestScale = Math.min(wScale, hScale);

        smallestScale = Math.min(smallestScale, 1);

        // This code is to round the scale down to the nearest tenth
        smallestScale = smallestScale * 10;
        smallestScale = (float) Math.floor(smallestScale);
        smallestScale = smallestScale / 10;

        this.setScale(smallestScale);

        // Move the level
        this.setY((getParent().getHeight() - this.getHeight()) / 2);
        // Keeps the old horizontal center after the width changes; the switch below then overrides
        // x for both positions.
        this.setX(this.getX() + (currentWidth - this.getWidth()) / 2);

        switch (currentPosition) {
            case INSIDE:
                setX((getParent().getWidth() - this.getWidth()) / 2);
                break;
            case OUTSIDE:
                // OUTSIDE places the level centered but one parent width to the right, off screen,
                // so the later moveTo slides it in.
                float newX = (getParent().getWidth() - this.getWidth()) / 2 + getParent().getWidth();
                setX(newX);
                break;
        }

        // Move the level up to make sure nothing is off the screen
        float levelTopScreenCollision = getY() + getHeight() - (getParent().getHeight() - tutorialHeight);
        // Only a positive overlap moves the level down. With a parent height of 1920, a band of
        // 300 and a top edge at 1700, the overlap is 80 and y drops by 80.
        setY(getY() - Math.max(levelTopScreenCollision, 0));
    }

    public void updateTutorialLabel() {
        gameScreen.getTutorial().setLevel(levelId);
    }

    public void updateTutorialHand() {
        // Only the first level animates the hand. It goes from the orb's center to the first
        // diamond's center, 2.5 cells below the orb, with the level's x and y added for parent
        // coordinates. first() needs at least one diamond in the level.
        if (Utils.isFirstLevel(levelId)) {
            gameScreen.getTutorial().setHandMovementAction(
                getX() + orb.getX(Align.center),
                getY() + orb.getY(Align.center) - GameplaySettings.CELL_SIZE * 2.5f,
                getX() + getObjects(Diamond.class).first().getX(Align.center),
                getY() + orb.getY(Align.center) - GameplaySettings.CELL_SIZE * 2.5f
            );
        }
    }

    @Override
    public boolean undoMove() {
        boolean ableToUndo = super.undoMove();

        // An undo is charged only when the base class did undo a move and unlimited undos are not
        // active.
        if (ableToUndo && !gameScreen.MY_GAME.preferences.isUnlimitedUndosAndSolutionsActivated()) {
            int numberOfUndos = gameScreen.MY_GAME.preferences.getNumberOfUndos();
            numberOfUndos -= 1;
            gameScreen.MY_GAME.preferences.setNumberOfUndos(numberOfUndos);
        }

        return ableToUndo;
    }

    public String getLevelId() {
        return levelId;
    }

    @Override
    protected boolean processInput(Direction direction) {
        boolean result = super.processInput(direction);

        // The top menu is refreshed only for moves the base class accepted.
        if (result) {
            gameScreen.refreshTopMenu();
        }

        return result;
    }

    @Override
    protected void levelFinishedLoading() {
        // The start event is sent 2 s after loading, as an action on this actor. It reads levelId
        // when it runs, so a new load within those 2 s logs the newer id.
        this.addAction(
            Actions.sequence(
                Actions.delay(2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        gameScreen.MY_GAME.firebaseServices.logLevelStart(levelId);
                    }
                })
            )
        );
    }

    @Override
    protected void executeLevelCompleteSequence() {
        Gdx.app.log(TAG, "Executing level complete sequence.");

        // Inputs stay off until the last step loads the next level. When a purchase is needed or
        // the game ends, they are not turned back on here.
        gameScreen.MY_GAME.adTimer.decrementLevelCounter();

        gameScreen.disableInputs();
        gameScreen.MY_GAME.atLeastOneLevelCompletedDuringSession = true;

        orb.stopMoving();

        if (!Utils.isLastLevel(levelId)) {
            gameScreen.MY_GAME.preferences.setLastPlayedLevel(Utils.getNextLevel(levelId));
        }

        PlayerLevelState.State levelCompleteType;
        // Matching or beating the best count is a complete solve. For example, 12 moves against a
        // best of 12 gives COMPLETELY_SOLVED.
        if (moveCount <= bestMoveCount) {
            levelCompleteType = PlayerLevelState.State.COMPLETELY_SOLVED;
        } else {
            levelCompleteType = PlayerLevelState.State.PARTIALLY_SOLVED;
        }

        ArrayMap<String, PlayerLevelState> playerLevelStates = Utils.playerLevelStatesFromString(gameScreen.MY_GAME.preferences.getPlayerLevelStates());

        // The first completion saves the raw results. Later ones keep the lower move count and
        // time, and the state with the higher enum order. The time is cut to whole seconds, so
        // 12.9 s is saved as 12.
        if (playerLevelStates.get(levelId) == null) {
            playerLevelStates.put(levelId, new PlayerLevelState.Builder(levelId)
                    .personalBestMoveCount(moveCount)
                    .personalBestTimeToComplete((long) timeToComplete)
                    .state(levelCompleteType)
                    .solutionUnlocked(false)
                    .build()
            );
        } else {
            PlayerLevelState oldPlayerLevelCompleteData = playerLevelStates.get(levelId);

            PlayerLevelState playerLevelState = new PlayerLevelState.Builder(oldPlayerLevelCompleteData)
                .personalBestMoveCount(Math.min(oldPlayerLevelCompleteData.getPersonalBestMoveCount(), moveCount))
                .personalBestTimeToComplete((long) Math.min(oldPlayerLevelCompleteData.getPersonalBestTimeToComplete(), timeToComplete))
                .state(levelCompleteType.compareTo(oldPlayerLevelCompleteData.getState()) < 0 ? oldPlayerLevelCompleteData.getState() : levelCompleteType)
                .build();

            playerLevelStates.put(levelId, playerLevelState);
        }

        // Progress is saved before the animation starts, so it is kept even if the sequence never
        // ends.
        gameScreen.MY_GAME.preferences.setPlayerLevelStates(Utils.playerLevelStatesToString(playerLevelStates), true);

        StringBuilder playedMoves = new StringBuilder();

        // Builds the moves as a string of short codes for the analytics event.
        for (Direction currentMove : currentMoves) {
            playedMoves.append(currentMove.getShortString());
        }

        // The flag here is true only for strictly fewer moves than the best, unlike the
        // equal-or-fewer test used for the state.
        gameScreen.MY_GAME.firebaseServices.logLevelComplete(playerLevelStates.get(levelId), moveCount < bestMoveCount, playedMoves.toString());
        gameScreen.updateAchievements();

        SequenceAction sequence = new SequenceAction();

        // Level successfully completed!
        sequence.addAction(Actions.run(() -> {
            gameScreen.getTutorial().hide();

            gameScreen.refreshLevelStateImage();

            orb.executeLevelCompleteAnimation();

            // Update levelUnlocked explosion particle effects
            Vector2 exitPosition = new Vector2();
            orb.localToStageCoordinates(exitPosition);

            peLevelCompleteExplosion.getEmitters().first().getTint().setColors(new float[]{orb.getCurrentColor().r, orb.getCurrentColor().g, orb.getCurrentColor().b});
            peLevelCompleteExplosion.getEmitters().first().setPosition(orb.getX(Align.center) * this.getScaleX() + this.getX(), orb.getY(Align.center) * this.getScaleY() + this.getY());
            peLevelCompleteExplosion.reset();

            gameScreen.getParticlesShower().startShower(moveCount <= bestMoveCount);
        }));
        sequence.addAction(Actions.delay(0.75f));

        // Wait until the animation has passed
        sequence.addAction(Actions.run(() -> {
            // Spreads the pop-outs over about one second. Thirty objects with ten walls give 1/20
            // = 0.05 s between them; the orb and diamond count in the divisor but never pop.
            float launchingDelay = 1f / (allObjects.size - getWalls().size);

            // The shuffle gives the pop-outs a random order on each completion.
            allObjects.shuffle();
            float delay = 0;

            for (AbstractBaseObject currentObject : allObjects) {
                if (!(currentObject instanceof Wall) && !(currentObject instanceof Orb) && !(currentObject instanceof Diamond)) {
                    currentObject.popOut(delay);
                    delay += launchingDelay;
                }
            }
        }));

        sequence.addAction(Actions.delay(1f));

        // Move level to the left
        if (!Utils.isLastLevel(levelId)) {
            // The slide distance is one parent width, computed when the sequence is built; it is
            // skipped on the last level, which fades instead.
            sequence.addAction(Actions.moveBy((getParent().getWidth()) * -1, 0, 0.3f, Interpolation.pow3In));
        }

        sequence.addAction(Actions.run(() -> {
            // On the last level the three menu groups fade over 3 s. A stage action then sets the
            // completion screen and disposes this screen; it returns true, so it runs only once.
            if (Utils.isLastLevel(levelId)) {
                // The game is complete

                Action finishGameAction = new Action() {
                    @Override
                    public boolean act(float delta) {
                        gameScreen.MY_GAME.setScreen(new GameCompleteScreen(gameScreen.MY_GAME));
                        gameScreen.dispose();
                        return true;
                    }
                };

                gameScreen.centerGroup.addAction(Actions.fadeOut(3));
                gameScreen.topMenuGroup.addAction(Actions.fadeOut(3));
                gameScreen.bottomMenuGroup.addAction(Actions.fadeOut(3));
                gameScreen.stage.addAction(Actions.delay(3, finishGameAction));
            } else {
                // Loading next level

                if (!Utils.isLevelRequirePurchase(Utils.getNextLevel(levelId), gameScreen.MY_GAME.preferences)) {
                    // Next level will be loaded normally
                    nextLevel(LevelPosition.OUTSIDE);

                    gameScreen.enableInputs();
                    gameScreen.refreshTopMenu();
                } else {
                    // Next level is a not owned package
                    gameScreen.transitionToLevelScreen(Utils.getPackFromLevelFileName(Utils.getNextLevel(levelId)));
                }
            }
        }));

        this.addAction(sequence);
    }

    /**
     * Asking for the solution always marks it unlocked and saves that. A default state is built
     * when the level has no saved record yet.
     */
    public void displaySolution() {
        Gdx.app.log(TAG, "Displaying solution.");

        ArrayMap<String, PlayerLevelState> playerLevelStates = Utils.playerLevelStatesFromString(gameScreen.MY_GAME.preferences.getPlayerLevelStates());
        PlayerLevelState playerLevelData = playerLevelStates.get(levelId, new PlayerLevelState.Builder(levelId).build());

        if (!playerLevelData.isSolutionUnlocked()) {
            playerLevelData = new PlayerLevelState.Builder(playerLevelData)
                    .solutionUnlocked(true)
                    .build();
            playerLevelStates.put(levelId, playerLevelData);
            gameScreen.MY_GAME.preferences.setPlayerLevelStates(Utils.playerLevelStatesToString(playerLevelStates), false);
        }

        if (isShowingSolution) {
            return;
        }

        // If the moves played so far follow the solution, arrows start from here. If not, the
        // level is reloaded with input blocked, and isShowingSolution is left unchanged.
        if (isCurrentMoveSameAsSolution()) {
            isShowingSolution = true;
        } else {
            reloadLevel(true);
        }
    }

    /**
     * Compares each played move with the solution move at the same index. With no moves played it
     * returns true.
     */
    private boolean isCurrentMoveSameAsSolution() {
        for (int i = 0; i < currentMoves.size; i++) {
            if (currentMoves.get(i) != solution.getMove(i)) {
                return false;
            }
        }

        return true;
    }

    private void updateSolutionDisplay() {
        // The arrow hides when no solution is showing, the level is complete, or the orb is
        // moving. A move off the solution turns showing off until displaySolution is called again.
        // Otherwise the arrow shows the solution move at index moveCount.
        if (!isShowingSolution || isLevelComplete()) {
            solutionArrow.hide();
        } else if (!isCurrentMoveSameAsSolution()) {
            isShowingSolution = false;
            solutionArrow.hide();
        } else if (orb.isMoveOngoing()) {
            solutionArrow.hide();
        } else {
            solutionArrow.show(solution.getMove(moveCount));
        }
    }

    /**
     * Draws the Particle Effect that will be launched when the player has completed the level
     *
     * @param batch batch to be used for drawing
     */
    private void drawPeExplosion(Batch batch, float alpha) {
        // The effect advances by the frame time taken from Gdx.graphics, not the act delta, so it
        // runs in step with drawing.
        peLevelCompleteExplosion.update(Gdx.graphics.getDeltaTime());
        peLevelCompleteExplosion.draw(batch);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Time counts only while a level is loaded. It is in seconds, as the act delta is, and the
        // arrow state is checked every frame.
        if (isLevelLoaded) {
            updateSolutionDisplay();
            timeToComplete += delta;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Drawn after super.draw, so the effect is on top of the level, in the parent's
        // coordinates that its emitter position uses.
        drawPeExplosion(batch, parentAlpha);
    }
}
