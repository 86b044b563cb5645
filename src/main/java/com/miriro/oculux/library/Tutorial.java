/*
 * Lays a tutorial text and an animated hand over its parent for levels "1-1" to "1-6"; any other
 * locator fades the overlay out. setLevel places the label relative to the parent's size and picks
 * the localized text. setHandMovementAction loops the hand between two points until it is hidden,
 * and the hide methods fade elements out over 0.7 seconds. The group must already have a parent
 * before setLevel, because it reads that parent's size.
 */
package com.miriro.oculux.library;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.enums.MyBundle;
import com.miriro.oculux.utils.Assets;

public class Tutorial extends Group {

    private Label label;
    private Image hand;

    private boolean isShown = false;

    public Tutorial(Label.LabelStyle ls, TextureAtlas ta) {

        // The whole group ignores touches, so the overlay never blocks play underneath it.
        setTouchable(Touchable.disabled);

        label = new Label("", ls);
        label.setWrap(true);
        label.setAlignment(Align.center);

        hand = new Image(new TextureRegionDrawable(ta.findRegion(Assets.RegionName.TUTORIAL_HAND.value)));

        addActor(label);
        addActor(hand);

        // The hand starts fully transparent and only becomes visible through the fadeIn inside the
        // movement loop.
        hand.setColor(hand.getColor().r, hand.getColor().g, hand.getColor().b, 0f);

    }

    public void setHandMovementAction(float startX, float startY, float endX, float endY) {

        // Clears any earlier loop so only one movement animation runs at a time.
        hand.clearActions();
        hand.addAction(
                Actions.repeat(
                        RepeatAction.FOREVER,
                        Actions.sequence(
                                Actions.moveTo(startX - hand.getWidth() / 3, startY - hand.getHeight()),
                                Actions.delay(0.5f),
                                Actions.fadeIn(0.2f),
                                Actions.moveTo(endX - hand.getWidth() / 3, endY - hand.getHeight(), 0.5f, Interpolation.pow3Out),
                                Actions.delay(0.5f),
                                Actions.fadeOut(0.2f)
                        )
                )
        );

    }

    /**
     * Stops the hand loop and fades out both the label and the hand; isShown is cleared at once
     * rather than when the fade ends.
     */
    public void hide() {
        isShown = false;
        label.addAction(Actions.fadeOut(0.7f));
        hand.clearActions();
        hand.addAction(Actions.fadeOut(0.7f));
    }

    /**
     * Stops the hand loop and fades only the hand, leaving the label as it is.
     */
    public void hideHand() {
        hand.clearActions();
        hand.addAction(Actions.fadeOut(0.7f));
    }

    public Label getLabel() {
        return label;
    }

    public boolean isShown() {
        return isShown;
    }

    /**
     * isShown becomes true at once, not when the 0.7-second fade finishes.
     */
    private void showLabel() {
        label.addAction(Actions.fadeIn(0.7f));
        isShown = true;
    }

    public void setLevel(String levelLocator) {

        // The label is 90% of the parent's width, centered horizontally, with its bottom at 85% of
        // the parent's height; a 1000×2000 parent gives width 900 at (50, 1700).
        label.setWidth(getParent().getWidth() * 0.9f);
        label.setPosition((getParent().getWidth() - label.getWidth()) / 2f, getParent().getHeight() * 0.85f);

        // Only "1-1" leaves the hand untouched; "1-2" through "1-6" fade it out, so a loop started
        // for the first level stops on the next one.
        switch (levelLocator) {
            case "1-1":
                label.setText(MyGame.myBundle.get(MyBundle.TUTORIAL_1.value));
                showLabel();
                break;
            case "1-2":
                label.setText(MyGame.myBundle.get(MyBundle.TUTORIAL_2.value));
                showLabel();
                hideHand();
                break;
            case "1-3":
                label.setText(MyGame.myBundle.get(MyBundle.TUTORIAL_3.value));
                showLabel();
                hideHand();
                break;
            case "1-4":
                label.setText(MyGame.myBundle.get(MyBundle.TUTORIAL_4.value));
                showLabel();
                hideHand();
                break;
            case "1-5":
                label.setText(MyGame.myBundle.get(MyBundle.TUTORIAL_5.value));
                showLabel();
                hideHand();
                break;
            case "1-6":
                label.setText(MyGame.myBundle.get(MyBundle.TUTORIAL_6.value));
                showLabel();
                hideHand();
                break;
            default:
                hide();
                break;
        }
    }

}
