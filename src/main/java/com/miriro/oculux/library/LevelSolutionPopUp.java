/*
 * Modal, full-stage pop-up that offers the player a level's solution in exchange for watching a
 * rewarded video ad, or sends them to the store to unlock it. The constructor builds a centred
 * table holding a title, a message, three buttons and a hidden status label, then hides itself.
 * display() fades the pop-up in and registers it as the ad service's video listener, so the
 * callbacks below are delivered here. A reward hides the pop-up and tells the game screen's level
 * controller to show the solution. If an ad is requested while its video is still loading, the
 * status label fades in for about five seconds.
 */
package com.miriro.oculux.library;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.enums.MyBundle;
import com.miriro.oculux.screens.BaseScreen;
import com.miriro.oculux.screens.GameScreen;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.Utils;
import com.miriro.oculux.utils.listeners.VideoEventListener;
import com.miriro.oculux.utils.services.FirebaseServices;
import com.miriro.oculux.utils.services.GoogleAdsServices;

public class LevelSolutionPopUp extends AbstractPopUp implements VideoEventListener {
    private MyGame myGame;

    /**
     * setColor copies these values into the status label's own colour, so zeroing the label's
     * alpha later leaves this field unchanged.
     */
    Color errorColor = new Color(0xffce00ff);

    /**
     * display() sets this flag, hide() clears it, and callers read it through isShown().
     */
    private boolean isShown = false;

    private Table table;
    private Label title;
    private Label message;
    private Label error;
    private TextButton watchAd;
    private TextButton unlock;
    private TextButton close;

    public LevelSolutionPopUp(MyGame myGame) {
        super(myGame);
        this.myGame = myGame;

        setModal(true);
        setMovable(false);
        setResizable(false);
        // Sizes the pop-up to the whole stage of the current screen, which must be a BaseScreen or
        // the cast throws. Because the pop-up is also modal, it blocks input to everything beneath
        // it.
        setWidth(((BaseScreen) myGame.getScreen()).stage.getWidth());
        setHeight(((BaseScreen) myGame.getScreen()).stage.getHeight());
        table = new Table();
        // The width is set before the cells below read it through table.getWidth(), so each
        // wrapped row gets a preferred width of 864.
        table.setWidth(864f);
        table.setOrigin(Align.center);
        table.align(Align.center);
        table.setBackground(new TextureRegionDrawable(new TextureRegion(myGame.assets.unitPixelTextureWhite)).tint(Utils.POP_UP_DIALOG_BACKGROUND));
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = myGame.mediumFont;
        labelStyle.fontColor = Utils.WHITE;
        Label.LabelStyle smallLabelStyle = new Label.LabelStyle();
        smallLabelStyle.font = myGame.smallFont;
        smallLabelStyle.fontColor = Utils.WHITE;
        title = new Label(MyGame.myBundle.get(MyBundle.LEVEL_SOLUTION_POP_UP_TITLE.value), labelStyle);
        title.setTouchable(Touchable.disabled);
        title.setWrap(true);
        title.setAlignment(Align.center);
        title.setFontScale(0.8f);
        message = new Label(MyGame.myBundle.get(MyBundle.LEVEL_SOLUTION_POP_UP_MESSAGE.value), smallLabelStyle);
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);
        error = new Label(MyGame.myBundle.get(MyBundle.VIDEO_IS_LOADING.value), smallLabelStyle);
        error.setColor(errorColor);
        error.setTouchable(Touchable.disabled);
        error.setWrap(true);
        error.setAlignment(Align.center);
        // The label starts fully transparent, and only onTriedToShowAdButVideoIsLoading makes it
        // visible; its row keeps its space in the layout either way.
        error.getColor().a = 0;

        // One drawable tinted two ways gives all three buttons the same texture: tinted white when
        // up and WHITE_OPACITY_60 when pressed.
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(new TextureRegion(myGame.assets.levelPackButtonTexture));
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = textureRegionDrawable.tint(Utils.WHITE);
        textButtonStyle.down = textureRegionDrawable.tint(Utils.WHITE_OPACITY_60);
        textButtonStyle.font = myGame.smallFont;
        textButtonStyle.fontColor = Utils.WHITE;
        textButtonStyle.downFontColor =  Utils.WHITE_OPACITY_60;
        watchAd = new AbstractPopUpButton(MyGame.myBundle.get(MyBundle.WATCH_AD.value), textButtonStyle);
        unlock = new AbstractPopUpButton(MyGame.myBundle.get(MyBundle.LEVEL_SOLUTION_POP_UP_UNLIMITED_BUTTON.value), textButtonStyle);
        close = new AbstractPopUpButton(MyGame.myBundle.get(MyBundle.CLOSE.value), textButtonStyle);
        watchAd.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each button first logs the same analytics event, with a string naming that
                // button, and only then acts.
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.SOLUTION_POPUP_EVENT.value, "watchAd");
                // This only requests the ad and leaves the pop-up open; the result comes back
                // through the VideoEventListener methods registered in display().
                myGame.googleAdsServices.tryToShowRewardedVideoAd(GoogleAdsServices.RewardType.SOLUTION);
            }
        });
        unlock.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The current screen must be a GameScreen. The store transition starts before the
                // pop-up hides.
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.SOLUTION_POPUP_EVENT.value, "unlock");
                ((GameScreen) myGame.getScreen()).transitionToStore();
                hide();
            }
        });
        close.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.SOLUTION_POPUP_EVENT.value, "close");
                // Closing plays the click sound and hides the pop-up without any other change.
                myGame.assets.playSound(Assets.SOUND_CLICK);
                hide();
            }
        });

        Cell titleCell = table.add(title);
        titleCell.expandX();
        // A wrapped Label reports no preferred width of its own, so the cell's prefWidth sets the
        // width at which the text wraps.
        titleCell.prefWidth(table.getWidth());
        // The 100 of padding above the title and below the status row frames the content inside
        // the tinted background.
        titleCell.pad(100f, 50f, 50f, 50f);
        table.row();
        Cell messageCell = table.add(message);
        messageCell.expandX();
        messageCell.prefWidth(table.getWidth());
        messageCell.pad(0, 50f, 50f, 50f);
        table.row();
        table.add(watchAd).padBottom(25f);
        table.row();
        table.add(unlock).padBottom(25f);
        table.row();
        table.add(close).padBottom(50f);
        table.row();
        // The status row sits last, below the buttons; fading it only changes its alpha, so the
        // table layout does not shift.
        Cell errorCell = table.add(error);
        errorCell.expandX();
        errorCell.prefWidth(table.getWidth());
        errorCell.pad(0, 50f, 100f, 50f);

        add(table);
        // The pop-up starts hidden and untouchable until display() is called.
        hide();
    }

    /**
     * Resetting alpha to 0 before the 0.2 s fade makes every showing fade in from transparent.
     * Registering as the video listener on each call points the ad service's callbacks at this
     * pop-up whenever it opens.
     */
    public void display() {
        setTouchable(Touchable.enabled);
        setVisible(true);
        getColor().a = 0f;
        addAction(Actions.fadeIn(0.2f));
        isShown = true;
        myGame.googleAdsServices.setVideoEventListener(this);
    }

    /**
     * Hides at once, with no fade. Disabling touch keeps the invisible modal from catching input.
     */
    public void hide() {
        setTouchable(Touchable.disabled);
        setVisible(false);
        isShown = false;
    }

    public boolean isShown() {
        return isShown;
    }

    /**
     * The reward type and amount are ignored, so any reward closes the pop-up, reveals the current
     * level's solution and refreshes the top menu. The current screen must be a GameScreen for the
     * casts to succeed.
     */
    @Override
    public void onUserDidEarnReward(String rewardType, int rewardAmount) {
        System.out.println("Ad rewarded");
        hide();
        ((GameScreen) myGame.getScreen()).getGameLevelController().displaySolution();
        ((GameScreen) myGame.getScreen()).refreshTopMenu();
    }

    /**
     * This callback and the ones after it, up to the loading case, only print a line to standard
     * output.
     */
    @Override
    public void onRewardedAdClosed() {
        System.out.println("Rewarded Video Ad closed");
    }

    @Override
    public void onRewardedAdOpened() {
        System.out.println("Rewarded Video Ad opened");
    }

    @Override
    public void onRewardedAdFailedToShow() {
        System.out.println("Rewarded Video Ad failed to show");
    }

    @Override
    public void onRewardedVideoAdLoadedEvent() {
        System.out.println("Ad loaded");
    }

    @Override
    public void onRewardedVideoAdFailedToLoadEvent() {
        System.out.println("Rewarded Video Ad failed to load");
    }

    /**
     * clearActions cancels any fade still running, so a repeated tap restarts the timer. The
     * fade-in and the delayed fade-out run in parallel: the label is fully shown after 0.2 s,
     * starts fading at 5 s, and is gone by 5.2 s.
     */
    @Override
    public void onTriedToShowAdButVideoIsLoading() {
        error.clearActions();
        error.addAction(Actions.fadeIn(0.2f));
        error.addAction(Actions.sequence((Actions.delay(5f)), (Actions.fadeOut(0.2f))));
    }
}
