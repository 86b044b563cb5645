/*
 * Builds a full-stage modal dialog for a special level. If the level was completed, it
 * congratulates the player and makes its close button reload that level. Otherwise it shows how
 * many more perfectly completed levels of the pack are needed. The constructor lays out a centered
 * panel with a title, a message and a close button, and hides the dialog at once. display fills in
 * the message, rewires the close button for the chosen case, centers the dialog and fades it in.
 * hide turns off both touch and visibility, so the hidden modal dialog stops taking input.
 */
package com.miriro.oculux.library;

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
import com.badlogic.gdx.utils.ArrayMap;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.components.PlayerLevelState;
import com.miriro.oculux.enums.LevelPosition;
import com.miriro.oculux.enums.MyBundle;
import com.miriro.oculux.screens.BaseScreen;
import com.miriro.oculux.screens.GameScreen;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.Utils;

public class SpecialLevelsPopUp extends AbstractPopUp {

    private Table table;
    private Label title;
    private Label message;
    private TextButton close;

    private boolean isShown = false;

    private MyGame myGame;

    public SpecialLevelsPopUp(MyGame  myGame) {

        super(myGame);

        this.myGame = myGame;

        setModal(true);
        setMovable(false);
        setResizable(false);
        // The dialog covers the whole stage of the current screen, so that screen must be a
        // BaseScreen when the pop-up is built, or the cast throws.
        setWidth(((BaseScreen) myGame.getScreen()).stage.getWidth());
        setHeight(((BaseScreen) myGame.getScreen()).stage.getHeight());

        table = new Table();
        // Fixed panel width; the title and message cells take it as their preferred width, so the
        // wrapping labels break inside the panel.
        table.setWidth(864f);
        table.setOrigin(Align.center);
        table.align(Align.center);

        // A one-pixel white texture, tinted to the dialog background color and stretched over the
        // whole panel.
        table.setBackground(new TextureRegionDrawable(new TextureRegion(myGame.assets.unitPixelTextureWhite)).tint(Utils.POP_UP_DIALOG_BACKGROUND));

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = myGame.mediumFont;
        labelStyle.fontColor = Utils.WHITE;

        Label.LabelStyle smallLabelStyle = new Label.LabelStyle();
        smallLabelStyle.font = myGame.smallFont;
        smallLabelStyle.fontColor = Utils.WHITE;

        title = new Label(MyGame.myBundle.get(MyBundle.SPECIAL_LEVEL_POP_UP_TITLE.value), labelStyle);
        title.setTouchable(Touchable.disabled);
        title.setWrap(true);
        title.setAlignment(Align.center);
        title.setFontScale(0.8f);

        // Empty here because the text depends on the level's state, so display sets it on every
        // call.
        message = new Label("", smallLabelStyle);
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        TextureRegionDrawable d = new TextureRegionDrawable(new TextureRegion(myGame.assets.levelPackButtonTexture));
        TextButton.TextButtonStyle ts = new TextButton.TextButtonStyle();
        // The same drawable is tinted twice, giving a full-white up state and a 60%-opacity
        // pressed state.
        ts.up = d.tint(Utils.WHITE);
        ts.down = d.tint(Utils.WHITE_OPACITY_60);
        ts.font = myGame.smallFont;
        ts.fontColor = Utils.WHITE;
        ts.downFontColor = Utils.WHITE_OPACITY_60;

        close = new AbstractPopUpButton(MyGame.myBundle.get(MyBundle.CLOSE.value), ts);

        table.add(title).expandX().prefWidth(table.getWidth()).pad(100f, 50f, 50f, 50f);
        table.row();
        table.add(message).expandX().prefWidth(table.getWidth()).pad(0f, 50f, 50f, 50f);
        table.row();
        table.add(close).padBottom(100f);


        add(table);
        // Starts hidden and untouchable; nothing appears until display is called.
        hide();

    }

    public void display(String levelLocator, boolean levelWasCompleted) {

        // The pack parsed from the locator is used only in the not-completed branch, to count that
        // pack's perfect levels.
        int pack = Utils.getPackFromLevelFileName(levelLocator);

        // Each display call adds a fresh listener, so older ones are removed first. Otherwise a
        // click would both reload the level and run the plain close from an earlier call. The
        // button's own listener, which shows it pressed, is put back.
        close.clearListeners();
        close.addListener(close.getClickListener());

        if(levelWasCompleted) {
            // message for congratulating the player on his triumph
            message.setText(MyGame.myBundle.get(MyBundle.SPECIAL_LEVEL_CONGRATULATIONS_MESSAGE.value));

            // the close button reloads the special level
            close.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    myGame.assets.playSound(Assets.SOUND_CLICK);
                    ((GameScreen) myGame.getScreen()).getGameLevelController().loadLevel(levelLocator, LevelPosition.INSIDE, false);
                    hide();
                }
            });

        } else {
            // message telling the player to be patient

            // Array map of the player's level states, used to count the pack's perfectly completed levels.
            ArrayMap<String, PlayerLevelState> playerLevelStatesMap = Utils.playerLevelStatesFromString(myGame.preferences.getPlayerLevelStates());
            // Stars left is the unlock threshold minus the pack's perfect-level count; for
            // example, if the threshold were 10 and 7 levels were perfect, the text would carry
            // "3".
            String numberOfStarsLeft = String.valueOf( MyGame.NUMBER_OF_STARS_TO_UNLOCK_SPECIAL_LEVELS - Utils.getPackLevelCompletePerfectlyCount(playerLevelStatesMap, pack) );
            // Every "{}" in the localized template is replaced by that count.
            message.setText(MyGame.myBundle.get(MyBundle.SPECIAL_LEVEL_CONDITION_MESSAGE.value).replace("{}", numberOfStarsLeft));

            close.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    myGame.assets.playSound(Assets.SOUND_CLICK);
                    hide();
                }
            });
        }

        // to show it in the center of the screen
        setPosition((getStage().getWidth() - getWidth()) / 2f, (getStage().getHeight() - getHeight()) / 2f);

        setTouchable(Touchable.enabled);
        setVisible(true);
        // Alpha is reset to 0 so the 0.2-second fadeIn always starts from fully transparent.
        getColor().a = 0f;
        addAction(Actions.fadeIn(0.2f));
        isShown = true;

    }

    /**
     * Hides at once, with no fade; disabling touch as well as visibility keeps the invisible modal
     * dialog from catching input.
     */
    public void hide() {
        setTouchable(Touchable.disabled);
        setVisible(false);
        isShown = false;
    }

}
