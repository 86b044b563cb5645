/*
 * Shows the end-of-game message: localized congratulation lines in a scaled center table and a
 * single menu button in the bottom group. The constructor disables input, builds every group, then
 * fades all three groups in from fully transparent over two seconds. The menu button plays a click
 * sound and calls backAction, which opens a fresh main menu and disposes this screen.
 */
package com.miriro.oculux.screens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.enums.MyBundle;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.Utils;

public class GameCompleteScreen extends BaseScreen {

    ImageButton menuButton;

    public GameCompleteScreen(MyGame game) {
        super(game);
        // Input is turned off before the groups are built and start fading in.
        disableInputs();

        initializeTopGroup();
        initializeMiddleGroup();
        initializeBottomGroup();

        // alpha(0) first makes each group start invisible whatever its current alpha; pow3Out then
        // raises it quickly at first and slowly toward the end.
        centerGroup.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(2f, Interpolation.pow3Out)));
        topMenuGroup.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(2f, Interpolation.pow3Out)));
        bottomMenuGroup.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(2f, Interpolation.pow3Out)));
    }

    public void initializeTopGroup() {

    }

    public void initializeBottomGroup() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = MY_GAME.smallFont;
        labelStyle.fontColor = Utils.WHITE;

        TextureRegionDrawable menuButtonTextureRegionDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_MENU.value));
        menuButton = new ImageButton(menuButtonTextureRegionDrawable, menuButtonTextureRegionDrawable.tint(Utils.OPACITY_60));

        ClickListener menuClickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                backAction();
            }
        };

        menuButton.addListener(menuClickListener);

        Table buttonTable = new Table();

        // The cell is larger than the button's natural size: a 100 by 100 button gets a 175 by 115
        // cell.
        float buttonWidth = menuButton.getWidth() + 75f;
        float buttonHeight = menuButton.getHeight() + 15f;
        // Padding of 60 on the left and right only, none above or below.
        buttonTable.add(menuButton).pad(0f, 60f, 0f, 60f).size(buttonWidth, buttonHeight);

        // Puts the button table's origin at the center of the bottom group.
        buttonTable.setPosition(bottomMenuGroup.getWidth() / 2, bottomMenuGroup.getHeight() / 2);

        bottomMenuGroup.addActor(buttonTable);
    }

    private void initializeMiddleGroup() {

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = MY_GAME.mediumFont;
        style.fontColor = Utils.WHITE;

        Label.LabelStyle gameTitleStyle = new Label.LabelStyle();
        gameTitleStyle.font = MY_GAME.largeFont;
        gameTitleStyle.fontColor = Utils.WHITE;

        Label congratulationsLabel = new Label(MY_GAME.myBundle.get(MyBundle.CONGRATULATIONS.value), style);
        Label youHaveCompletedLabel = new Label(MY_GAME.myBundle.get(MyBundle.YOU_HAVE_COMPLETED.value), style);
        Label gameTitleLabel = new Label(MY_GAME.myBundle.get(MyBundle.GAME_TITLE.value), gameTitleStyle);
        Label stayTunedLabel = new Label(MY_GAME.myBundle.get(MyBundle.STAY_TUNED.value), style);

        congratulationsLabel.setAlignment(Align.center);
        youHaveCompletedLabel.setAlignment(Align.center);
        gameTitleLabel.setAlignment(Align.center);
        stayTunedLabel.setAlignment(Align.center);

        // Wrapping only breaks lines once the label has a width, which each cell below supplies;
        // the game title is left unwrapped.
        congratulationsLabel.setWrap(true);
        youHaveCompletedLabel.setWrap(true);
        stayTunedLabel.setWrap(true);

        // Cells get the full group width, but the table scale of 0.65 draws them at 65% of it.
        float labelWidth = centerGroup.getWidth();


        Table table = new Table();
        // A newly created table still has zero width and height here, so this places its origin at
        // the center of the group.
        table.setPosition((centerGroup.getWidth() - table.getWidth()) / 2, (centerGroup.getHeight() - table.getHeight()) / 2);
        table.setTransform(true);
        table.setScale(0.65f);
        table.add(congratulationsLabel).pad(0f,0f,50f,0f).width(labelWidth);
        table.row();
        table.add(youHaveCompletedLabel).pad(50f,0f,50f,0f).width(labelWidth);
        table.row();
        table.add(gameTitleLabel).pad(75f,0f,75f,0f).width(labelWidth);
        table.row();
        table.add(stayTunedLabel).pad(50f,0f,100f,0f).width(labelWidth);
        table.row();
        centerGroup.addActor(table);
    }


    @Override
    public void backAction() {
        // Input is disabled before the switch so the button cannot fire twice; dispose runs only
        // after the main menu is set.
        disableInputs();
        MY_GAME.setScreen(new MainMenuScreen(MY_GAME));
        dispose();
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
        super.show();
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
}
