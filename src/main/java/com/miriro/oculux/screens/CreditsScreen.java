/*
 * Shows the game's credits: a centered title with a back arrow in the top group, and a scaled
 * table of localized credit lines plus two link buttons in the center group. All actors are built
 * once in the constructor, placed relative to the sizes of the groups the base screen provides, so
 * the super call with its layout ratios has to come before the initializers. The back arrow plays
 * a click sound and calls backAction, which switches to a fresh main menu and disposes this
 * screen.
 */
package com.miriro.oculux.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.enums.MyBundle;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.Utils;

public class CreditsScreen extends BaseScreen {
    /**
     * Read from the localized bundle when the screen is constructed, so a language change shows up
     * only on a newly built screen.
     */
    public final String TITLE = MyGame.myBundle.get(MyBundle.CREDITS_LABEL.value);

    /**
     * X position of the back arrow inside the top group; the next constant is the width and height
     * it is forced to.
     */
    public final float BUTTON_LEFT_OFFSET = 72f;
    public final float BACK_BUTTON_SIZE = 100f;

    ImageButton backButton;
    Label title;

    public CreditsScreen(final MyGame game) {
        // The bottom group gets zero ratios, and initializeBottomGroup adds nothing to it.
        super(game,
                new ScreenProperties.Builder()
                        .setCenterGroupRatio(0.85f)
                        .setBottomGroupRatio(0f)
                        .setCenterGroupExtraHeightRatio(0.85f)
                        .setBottomGroupExtraHeightRatio(0f)
                        .build());

        initializeTopGroup();
        initializeMiddleGroup();
        initializeBottomGroup();
    }

    public void initializeTopGroup() {
        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.font = MY_GAME.mediumFont;
        titleStyle.fontColor = Utils.WHITE;

        title = new Label(TITLE, titleStyle);
        // A label built with text already has its preferred size, so this centers the title in
        // both directions inside the top group.
        title.setPosition((topMenuGroup.getWidth() - title.getWidth()) / 2, (topMenuGroup.getHeight() - title.getHeight()) / 2);

        TextureRegionDrawable backButtonTextureRegionDrawable = new TextureRegionDrawable(DEFAULT_ATLAS.findRegion(Assets.RegionName.BUTTON_LEFT_ARROW.value));
        // The pressed state is a tinted copy of the same arrow, while the up state keeps the
        // untinted drawable.
        backButton = new ImageButton(backButtonTextureRegionDrawable, backButtonTextureRegionDrawable.tint(Utils.OPACITY_60));
        backButton.setSize(BACK_BUTTON_SIZE, BACK_BUTTON_SIZE);
        // Centers the arrow vertically on the title: with the title at y 40 and height 60, y is 40
        // + (60 - 100) / 2 = 20, so both centers sit at 70.
        backButton.setPosition(BUTTON_LEFT_OFFSET, title.getY() + (title.getHeight() - backButton.getHeight()) / 2);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The sound is played before backAction, because backAction disposes this screen.
                MY_GAME.assets.playSound(Assets.SOUND_CLICK);
                backAction();
            }
        });

        topMenuGroup.addActor(title);
        topMenuGroup.addActor(backButton);
    }

    public void initializeBottomGroup() {}

    private void initializeMiddleGroup() {
        // This one logo drawable is the background of both link buttons, untinted when up and
        // tinted when pressed.
        TextureRegionDrawable companyLogoTextureRegionDrawable = new TextureRegionDrawable(new TextureRegion(MY_GAME.assets.creditsButtonTexture));

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = MY_GAME.smallFont;
        textButtonStyle.fontColor = Utils.WHITE;
        textButtonStyle.up = companyLogoTextureRegionDrawable;

        textButtonStyle.down = companyLogoTextureRegionDrawable.tint(Utils.OPACITY_60);
        textButtonStyle.downFontColor = Utils.OPACITY_60;

        Label.LabelStyle gameTitleLabelStyle = new Label.LabelStyle();
        gameTitleLabelStyle.font = MY_GAME.mediumFont;
        gameTitleLabelStyle.fontColor = Utils.WHITE;

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = MY_GAME.smallFont;
        labelStyle.fontColor = Utils.WHITE;

        Label gameTitleLabel = new Label(MyGame.myBundle.get(MyBundle.GAME_TITLE.value), gameTitleLabelStyle);
        Label designedByLabel = new Label(MyGame.myBundle.get(MyBundle.DESIGNED_BY_LABEL.value), labelStyle);
        Label companyNameLabel = new Label(MyGame.myBundle.get(MyBundle.COMPANY_NAME_LABEL.value), gameTitleLabelStyle);
        Label soundTrackLabel = new Label(MyGame.myBundle.get(MyBundle.SOUND_TRACK_LABEL.value), labelStyle);
        Label soundTrackNameLabel = new Label(MyGame.myBundle.get(MyBundle.SOUND_TRACK_NAME.value), gameTitleLabelStyle);

        // The two bundle strings are joined with no separator, so any space has to be part of the
        // preposition text.
        String author = MyGame.myBundle.get(MyBundle.SOUND_TRACK_AUTHOR_PREPOSITION.value) + MyGame.myBundle.get(MyBundle.SOUND_TRACK_AUTHOR.value);
        Label soundTrackAuthorLabel = new Label(author, labelStyle);

        TextButton moreGamesButton = new TextButton(MyGame.myBundle.get(MyBundle.MORE_GAMES.value), textButtonStyle);

        TextButton subscribeButton = new TextButton(MyGame.myBundle.get(MyBundle.SUBSCRIBE_MAILING_LIST.value), textButtonStyle);
        // Inner padding of 50 on every side keeps the text off the edges of the logo background.
        subscribeButton.pad(50f);

        // Lets a long subscribe text break onto several lines inside the button.
        subscribeButton.getLabel().setWrap(true);

        // Font scale is set per label, so these two lines shrink to 70% while the game title,
        // which shares their style, stays full size.
        companyNameLabel.setFontScale(0.7f);

        soundTrackNameLabel.setFontScale(0.7f);

        // Rows are stacked top to bottom; the larger bottom gaps (80 and 150) split title, design
        // credit, soundtrack credit and buttons into blocks.
        Table table = new Table();
        table.add(gameTitleLabel).padBottom(80f);
        table.row();
        table.add(designedByLabel).padBottom(20f);
        table.row();
        table.add(companyNameLabel).padBottom(80f);
        table.row();
        table.add(soundTrackLabel).padBottom(20f);
        table.row();
        table.add(soundTrackNameLabel).padBottom(20f);
        table.row();
        table.add(soundTrackAuthorLabel).padBottom(150f);
        table.row();
        table.add(moreGamesButton).padBottom(20f);
        table.row();
        table.add(subscribeButton);
        // Scale is only applied when drawing if transform is enabled on the table.
        table.setTransform(true);

        table.setScale(0.9f);

        moreGamesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only Android and iOS open a store page; on any other application type the click
                // does nothing.
                if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
                    Gdx.net.openURI("https://play.google.com/store/apps/dev?id=0000000000000000000");
                } else if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
                    Gdx.net.openURI("https://apps.apple.com/us/developer/example-studio/id000000000");
                }
            }
        });

        subscribeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://mailing-list.example/subscribe");
            }
        });

        // Puts the table's origin at the center of the center group.
        table.setPosition(centerGroup.getWidth() / 2, centerGroup.getHeight() / 2);
        centerGroup.addActor(table);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    /**
     * Size changes are not handled here; the layout stays as it was built in the constructor.
     */
    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void backAction() {
        // Input is disabled first so no further clicks reach this screen while it switches;
        // dispose comes last, after the main menu has been created and set.
        disableInputs();
        MY_GAME.setScreen(new MainMenuScreen(MY_GAME));
        dispose();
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
