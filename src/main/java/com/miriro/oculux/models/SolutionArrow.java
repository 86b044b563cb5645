/*
 * An Image that points out of a focused object's edge in a given direction and bobs back and forth
 * along it while shown. show() rebuilds position, rotation and the loop only when the arrow
 * becomes visible or changes direction, so repeated calls with the same direction keep the running
 * animation. hide() fades it out, and the arrow starts fully transparent.
 */
package com.miriro.oculux.models;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.utils.Assets;

public class SolutionArrow extends Image {

    private TextureAtlas atlas;
    private AbstractBaseObject focusedObject;
    private boolean isShown = false;
    private Direction currentDirection = Direction.NONE;

    public SolutionArrow(AbstractBaseObject object, TextureAtlas atlas) {
        super(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SOLUTION_ARROW.value)), Scaling.fill);
        this.atlas = atlas;

        setFocusedObject(object);

        setTouchable(Touchable.disabled);
        // Left-middle origin makes the arrow rotate about its tail, which setPosition places on
        // the object's edge.
        setOrigin(Align.left);

        // Transparent until the first show() fades it in.
        addAction(Actions.alpha(0f));
    }

    public void setFocusedObject(AbstractBaseObject object) {
        this.focusedObject = object;
    }

    public void show(Direction direction) {
        if (direction.equals(Direction.NONE)) {
            // NONE leaves the current state alone, so a visible arrow stays visible.
            return;
        }
        if (!isShown || !direction.equals(currentDirection)) {
            isShown = true;
            currentDirection = direction;
            // Removes the previous endless loop and any fade; otherwise two loops would stack
            // their offsets.
            clearActions();
            addAction(Actions.fadeIn(.2f));
            float startX = 0, startY = 0, endX = 0, endY = 0;

            if (direction.equals(Direction.RIGHT)) {
                startX = 30;
            } else if (direction.equals(Direction.LEFT)) {
                startX = -30;
            } else if (direction.equals(Direction.UP)) {
                startY = 30;
            } else if (direction.equals(Direction.DOWN)) {
                startY = -30;
            }

            // The return move negates the outward one, so each cycle ends where it began: UP moves
            // +30 in y, then -30.
            endX = -startX;
            endY = -startY;

            if (direction.equals(Direction.RIGHT)) {
                setRotation(0f);
                // With Align.left, the tail sits at the middle of the object's right edge and
                // rotation 0 points it right.
                setPosition(
                        focusedObject.getX(Align.right), focusedObject.getY(Align.center), Align.left);
            } else if (direction.equals(Direction.UP)) {
                setRotation(90f);
                setPosition(
                        focusedObject.getX(Align.center), focusedObject.getY(Align.top), Align.left);
            } else if (direction.equals(Direction.LEFT)) {
                setRotation(180f);
                setPosition(
                        focusedObject.getX(Align.left), focusedObject.getY(Align.center), Align.left);
            } else if (direction.equals(Direction.DOWN)) {
                setRotation(270f);
                setPosition(
                        focusedObject.getX(Align.center), focusedObject.getY(Align.bottom), Align.left);
            }

            // Loops with no end, one second per cycle, until clearActions() in show() or hide().
            addAction(
                    Actions.forever(
                            Actions.sequence(
                                    Actions.moveBy(startX, startY, 0.5f, Interpolation.smoother),
                                    Actions.moveBy(endX, endY, 0.5f, Interpolation.smoother))));
        }
    }

    public void hide() {
        if (isShown) {
            isShown = false;
            // Stops the bob where it is; with isShown false, the next show() rebuilds even for the
            // same direction.
            clearActions();
            addAction(Actions.fadeOut(.2f));
        }
    }
}
