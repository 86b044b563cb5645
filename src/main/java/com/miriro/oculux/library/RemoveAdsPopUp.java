/*
 * Modal, full-stage pop-up that offers two buttons: one that opens the store and one that closes
 * the pop-up. The constructor builds a centred table of title, message and both buttons, then
 * leaves the pop-up hidden. display() fades it in, and hide() removes it at once. The store button
 * logs an analytics event, asks the current GameScreen to move to the store, and then hides the
 * pop-up.
 */
package com.miriro.oculux.library;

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
import com.miriro.oculux.utils.services.FirebaseServices;

public class RemoveAdsPopUp extends AbstractPopUp {
    private MyGame myGame;

    /**
     * A completed-level count of 20, public and static so it can be read without an instance;
     * because it is not final, it can be reassigned.
     */
    public static int TOTAL_LEVEL_COMPLETE_COUNT_THRESHOLD_TO_SHOW = 20;

    /**
     * display() sets this flag and hide() clears it.
     */
    private boolean isShown = false;

    private Table table;
    private Label title;
    private Label message;
    private TextButton store;
    private TextButton close;

    public RemoveAdsPopUp(MyGame myGame) {
        super(myGame);
        this.myGame = myGame;

        setModal(true);
        setMovable(false);
        setResizable(false);
        // The pop-up covers the whole stage of the current screen, which must be a BaseScreen or
        // the cast fails.
        setWidth(((BaseScreen) myGame.getScreen()).stage.getWidth());
        setHeight(((BaseScreen) myGame.getScreen()).stage.getHeight());
        table = new Table();
        // The width is set before the cells read table.getWidth(), which gives the wrapped title
        // and message a preferred width of 864.
        table.setWidth(864f);
        table.setOrigin(Align.center);
        table.align(Align.center);
        table.setBackground(new TextureRegionDrawable(new TextureRegion(myGame.assets.unitPixelTextureWhite)).tint(Utils.POP_UP_DIALOG_BACKGROUND));
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = myGame.mediumFont;
        labelStyle.fontColor = Utils.WHITE;
        Label.LabelStyle messageLabelStyle = new Label.LabelStyle();
        messageLabelStyle.font = myGame.smallFont;
        messageLabelStyle.fontColor = Utils.WHITE;
        title = new Label(MyGame.myBundle.get(MyBundle.REMOVE_ADS_POP_UP_TITLE.value), labelStyle);
        title.setTouchable(Touchable.disabled);
        title.setWrap(true);
        title.setAlignment(Align.center);
        title.setFontScale(0.8f);
        message = new Label(MyGame.myBundle.get(MyBundle.REMOVE_ADS_POP_UP_MESSAGE.value), messageLabelStyle);
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        // One texture serves both buttons: tinted white when up and WHITE_OPACITY_60 when pressed.
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(new TextureRegion(myGame.assets.levelPackButtonTexture));
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = textureRegionDrawable.tint(Utils.WHITE);
        textButtonStyle.down = textureRegionDrawable.tint(Utils.WHITE_OPACITY_60);
        textButtonStyle.font = myGame.smallFont;
        textButtonStyle.fontColor = Utils.WHITE;
        textButtonStyle.downFontColor =  Utils.WHITE_OPACITY_60;
        store = new AbstractPopUpButton(MyGame.myBundle.get(MyBundle.STORE_LABEL.value), textButtonStyle);
        close = new AbstractPopUpButton(MyGame.myBundle.get(MyBundle.CLOSE.value), textButtonStyle);
        store.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // After logging the choice, the current screen must be a GameScreen for the store
                // transition, which starts before the pop-up hides.
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.REMOVE_ADS_POPUP_EVENT.value, "remove");
                ((GameScreen)myGame.getScreen()).transitionToStore();
                hide();
            }
        });
        close.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.REMOVE_ADS_POPUP_EVENT.value, "close");
                // The close button plays the click sound; the store button does not.
                myGame.assets.playSound(Assets.SOUND_CLICK);
                hide();
            }
        });

        Cell titleCell = table.add(title);
        titleCell.expandX();
        titleCell.prefWidth(table.getWidth());
        // The 100 of padding at the top here and below the close button frames the content inside
        // the background.
        titleCell.pad(100f, 50f, 50f, 50f);
        table.row();
        Cell messageCell = table.add(message);
        messageCell.expandX();
        messageCell.prefWidth(table.getWidth());
        messageCell.pad(0, 50f, 50f, 50f);
        table.row();
        // The two button rows share a 25 gap between them.
        table.add(store).padBottom(25f);
        table.row();
        table.add(close).padBottom(100f);
        add(table);
        // The pop-up starts hidden and untouchable until display() is called.
        hide();
    }

    public void display() {
        setTouchable(Touchable.enabled);
        setVisible(true);
        // Alpha is set to 0 first so each showing fades in from transparent over 0.2 s.
        getColor().a = 0f;
        addAction(Actions.fadeIn(0.2f));
        isShown = true;
    }

    /**
     * Hides immediately with no fade. Disabling touch keeps the hidden modal from catching input.
     */
    public void hide() {
        setTouchable(Touchable.disabled);
        setVisible(false);
        isShown = false;
    }
}
