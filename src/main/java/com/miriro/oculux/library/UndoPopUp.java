/*
 * Shows a modal dialog offering more undos: watch a rewarded video ad, go to the store, or close.
 * Each button first logs an analytics event carrying its own label. display fades the dialog in
 * and registers it as the ad service's video event listener. The reward callback then adds five
 * undos to preferences and refreshes the game screen's undo label. A hidden notice fades in for
 * five seconds when a show request finds the video still loading.
 */
package com.miriro.oculux.library;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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

public class UndoPopUp extends AbstractPopUp implements VideoEventListener {
	/**
	 * A color built from a packed RGBA8888 int, used only for the loading notice below.
	 */
	Color errorColor = new Color(0xFFCE00FF);

    private Table table;
    private Label title;
    private Label message;
    private Label error;
    private TextButton watchAd;
    private TextButton unlock;
    private TextButton close;

    private boolean isShown = false;

    private MyGame myGame;

    public UndoPopUp(MyGame myGame) {

        super(myGame);

        this.myGame = myGame;

        setModal(true);
        setMovable(false);
        setResizable(false);
        setWidth(((BaseScreen) myGame.getScreen()).stage.getWidth());
        setHeight(((BaseScreen) myGame.getScreen()).stage.getHeight());

        table = new Table();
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

        title = new Label(MyGame.myBundle.get(MyBundle.UNDO_POP_UP_TITLE.value), labelStyle);
        title.setTouchable(Touchable.disabled);
        title.setWrap(true);
        title.setAlignment(Align.center);
        title.setFontScale(0.8f);

        message = new Label(MyGame.myBundle.get(MyBundle.UNDO_POP_UP_MESSAGE.value), smallLabelStyle);
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        // Holds the "video is loading" text. It stays in the layout at alpha 0, so showing it
        // never shifts the rows above.
        error = new Label(MyGame.myBundle.get(MyBundle.VIDEO_IS_LOADING.value), smallLabelStyle);
        error.setColor(errorColor);
        error.setTouchable(Touchable.disabled);
        error.setWrap(true);
        error.setAlignment(Align.center);
        // Alpha is zeroed after setColor, so the text stays invisible until
        // onTriedToShowAdButVideoIsLoading fades it in.
        error.getColor().a = 0f;

        TextureRegionDrawable d = new TextureRegionDrawable(new TextureRegion(myGame.assets.levelPackButtonTexture));
        TextButton.TextButtonStyle ts = new TextButton.TextButtonStyle();
        ts.up = d.tint(Utils.WHITE);
        ts.down = d.tint(Utils.WHITE_OPACITY_60);
        ts.font = myGame.smallFont;
        ts.fontColor = Utils.WHITE;
        ts.downFontColor = Utils.WHITE_OPACITY_60;

        watchAd = new AbstractPopUpButton(MyGame.myBundle.get(MyBundle.WATCH_AD.value), ts);
        unlock = new AbstractPopUpButton(MyGame.myBundle.get(MyBundle.UNDO_POP_UP_UNLIMITED_BUTTON.value), ts);
        close = new AbstractPopUpButton(MyGame.myBundle.get(MyBundle.CLOSE.value), ts);

        watchAd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.UNDO_POPUP_EVENT.value, "watchAd");
                // The dialog stays open here; it closes only when the reward callback arrives or
                // the player taps another button.
                myGame.googleAdsServices.tryToShowRewardedVideoAd(GoogleAdsServices.RewardType.UNDO);
            }
        });

        unlock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.UNDO_POPUP_EVENT.value, "unlock");
                ((GameScreen) myGame.getScreen()).transitionToStore();
                hide();
            }
        });

        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.UNDO_POPUP_EVENT.value, "close");
                myGame.assets.playSound(Assets.SOUND_CLICK);
                hide();
            }
        });

        table.add(title).expandX().prefWidth(table.getWidth()).pad(100f, 50f, 50f, 50f);
        table.row();
        table.add(message).expandX().prefWidth(table.getWidth()).pad(0f, 50f, 50f, 50f);
        table.row();
        table.add(watchAd).padBottom(25f);
        table.row();
        table.add(unlock).padBottom(25f);
        table.row();
        table.add(close).padBottom(50f);
        table.row();
        // The notice row sits last, and its bottom padding closes the panel.
        table.add(error).expandX().prefWidth(table.getWidth()).pad(0f, 50f, 100f, 50f);

        add(table);
        hide();

    }

    public void display() {

        setTouchable(Touchable.enabled);
        setVisible(true);
        getColor().a = 0f;
        addAction(Actions.fadeIn(0.2f));
        isShown = true;

        // Registration happens on every display call, so ad events reach this dialog only after it
        // has been shown at least once.
        myGame.googleAdsServices.setVideoEventListener(this);
    }

    public void hide() {
        setTouchable(Touchable.disabled);
        setVisible(false);
        isShown = false;
    }

    @Override
    public void onUserDidEarnReward(String type, int amount) {
        System.out.println("Ad rewarded");
        // Hides first, then adds five to the stored undo count (2 becomes 7) and refreshes the
        // screen's undo label.
        hide();

        // Assumes the game screen is still the current screen when the reward arrives, or the cast
        // throws.
        GameScreen gameScreen = ((GameScreen) myGame.getScreen());
        int currentUndos = gameScreen.MY_GAME.preferences.getNumberOfUndos();
        gameScreen.MY_GAME.preferences.setNumberOfUndos(currentUndos + 5);
        gameScreen.refreshUndoLabel();
    }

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

    @Override
    public void onTriedToShowAdButVideoIsLoading() {
    	// Clearing first cancels an earlier five-second timer, so repeated taps restart it. The
    	// two added actions run side by side: the fadeIn takes 0.2 seconds while the delay counts
    	// down, and then the fadeOut runs.
    	error.clearActions();
    	error.addAction(Actions.fadeIn(0.2f));
    	error.addAction(Actions.sequence(Actions.delay(5.0f), Actions.fadeOut(0.2f)));
    }

}
