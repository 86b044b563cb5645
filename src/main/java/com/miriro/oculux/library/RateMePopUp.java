/*
 * Modal, full-stage pop-up that asks the player to rate the game, with buttons to rate now, later
 * or never. Each button logs an analytics event, plays the click sound, stores the choice as a
 * RateMeStatus in the game's preferences and hides the pop-up. Rating now also opens the store
 * page on Android or iOS. display() fades the pop-up in and sets a game-wide flag recording that
 * it appeared this session. hasExceededPopUpCount compares a stored level count with a fixed
 * limit.
 */
package com.miriro.oculux.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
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
import com.miriro.oculux.enums.RateMeStatus;
import com.miriro.oculux.screens.BaseScreen;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.Utils;
import com.miriro.oculux.utils.services.FirebaseServices;

public class RateMePopUp extends AbstractPopUp {
    private MyGame myGame;

    /**
     * display() sets this flag, hide() clears it, and callers read it through isShown().
     */
    private boolean isShown = false;

    private Table table;
    private Label title;
    private Label message;
    private TextButton rateMe;
    private TextButton maybeLater;
    private TextButton never;

    public RateMePopUp(MyGame myGame) {
        super(myGame);
        this.myGame = myGame;

        setModal(true);
        setMovable(false);
        setResizable(false);
        // The current screen must be a BaseScreen. The pop-up covers that screen's full stage and,
        // being modal, blocks input to everything below.
        setWidth(((BaseScreen) myGame.getScreen()).stage.getWidth());
        setHeight(((BaseScreen) myGame.getScreen()).stage.getHeight());
        table = new Table();
        // The width is set before the rows below read table.getWidth(), so the title and message
        // wrap within 864.
        table.setWidth(864f);
        table.setOrigin(Align.center);
        table.align(Align.center);
        table.setBackground(new TextureRegionDrawable(new TextureRegion(myGame.assets.unitPixelTextureWhite)).tint(Utils.POP_UP_DIALOG_BACKGROUND));
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = myGame.mediumFont;
        labelStyle.fontColor = Utils.WHITE;
        // The message uses the small font, while the title uses the medium font scaled to 0.8.
        Label.LabelStyle messageLabelStyle = new Label.LabelStyle();
        messageLabelStyle.font = myGame.smallFont;
        messageLabelStyle.fontColor = Utils.WHITE;
        title = new Label(MyGame.myBundle.get(MyBundle.RATE_ME_TITLE.value), labelStyle);
        title.setTouchable(Touchable.disabled);
        title.setWrap(true);
        title.setAlignment(Align.center);
        title.setFontScale(0.8f);
        message = new Label(MyGame.myBundle.get(MyBundle.RATE_ME_MESSAGE.value), messageLabelStyle);
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        // One texture tinted two ways styles all three buttons: white when up and WHITE_OPACITY_60
        // when pressed.
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(new TextureRegion(myGame.assets.levelPackButtonTexture));
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = textureRegionDrawable.tint(Utils.WHITE);
        textButtonStyle.down = textureRegionDrawable.tint(Utils.WHITE_OPACITY_60);
        textButtonStyle.font = myGame.smallFont;
        textButtonStyle.fontColor = Utils.WHITE;
        textButtonStyle.downFontColor =  Utils.WHITE_OPACITY_60;
        rateMe = new AbstractPopUpButton (MyGame.myBundle.get(MyBundle.RATE_NOW_OPTION.value), textButtonStyle);
        maybeLater = new AbstractPopUpButton(MyGame.myBundle.get(MyBundle.RATE_LATER_OPTION.value), textButtonStyle);
        never = new AbstractPopUpButton(MyGame.myBundle.get(MyBundle.RATE_NEVER_OPTION.value), textButtonStyle);
        rateMe.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_POPUP_EVENT.value, "rate me");
                // Only Android and iOS open a store page. On any other platform the tap still
                // records RATED and closes the pop-up.
                if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
                    Gdx.net.openURI("http://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME");
                } else if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
                    Gdx.net.openURI("https://itunes.apple.com/app/idYOUR_APP_ID");
                }
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // Each button saves a different status through preferences: RATED here, LATER and
                // NEVER in the two listeners below.
                myGame.preferences.setRateMeStatus(RateMeStatus.RATED.value);
                hide();
            }
        });
        maybeLater.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_POPUP_EVENT.value, "maybe later");
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.preferences.setRateMeStatus(RateMeStatus.LATER.value);
                hide();
            }
        });
        never.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_POPUP_EVENT.value, "never");
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.preferences.setRateMeStatus(RateMeStatus.NEVER.value);
                hide();
            }
        });

        Cell titleCell = table.add(title);
        titleCell.expandX();
        // A wrapped Label reports no preferred width of its own, so the cell's prefWidth decides
        // where the text wraps.
        titleCell.prefWidth(table.getWidth());
        titleCell.pad(100f, 50f, 50f, 50f);
        table.row();
        Cell messageCell = table.add(message);
        messageCell.expandX();
        messageCell.prefWidth(table.getWidth());
        messageCell.pad(0, 50f, 50f, 50f);
        table.row();
        table.add(rateMe).padBottom(25f);
        table.row();
        table.add(maybeLater).padBottom(25f);
        table.row();
        // The 100 of bottom padding on the last button matches the 100 above the title.
        table.add(never).padBottom(100f);
        add(table);
        // The pop-up is built hidden and is neither visible nor touchable until display() is
        // called.
        hide();
    }

    public void display() {
        // This marks the game-wide session flag before the pop-up fades in.
        myGame.rateMeShownOnceDuringSession = true;
        setTouchable(Touchable.enabled);
        setVisible(true);
        // Resetting alpha to 0 makes every showing fade in from transparent over 0.2 s.
        getColor().a = 0f;
        addAction(Actions.fadeIn(0.2f));
        isShown = true;
    }

    /**
     * Hides at once, with no fade, and turns off touch so the hidden pop-up takes no input.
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
     * Returns true only when the stored count is above 75. For example, a stored 76 returns true
     * and 75 returns false.
     */
    public boolean hasExceededPopUpCount() {
        return myGame.preferences.getRateMeRequiredLevelCompleteCountToDisplay() > 75;
    }
}
