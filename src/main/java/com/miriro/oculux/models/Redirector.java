/*
 * An unmovable board object with its own direction, always alive and never killing. Whether it
 * blocks is judged by the objects next to it along its own direction, not the mover's.
 * setDirection rotates the image to show that direction, and animate() plays a sound with a short
 * scale pulse.
 */
package com.miriro.oculux.models;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.miriro.oculux.components.LiveObjectsMap;
import com.miriro.oculux.enums.CollisionType;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.models.base.AbstractUnmovableObject;
import com.miriro.oculux.utils.Assets;

public class Redirector extends AbstractUnmovableObject {

    private Direction direction;

    public Redirector(
            String id, int xFactor, int yFactor, Direction direction,
            Assets assets, TextureAtlas atlas) {

        super(id, xFactor, yFactor, assets, atlas, new TextureRegionDrawable(
                atlas.findRegion(Assets.RegionName.REDIRECTOR.value)));
        setDirection(direction);
    }

    public void animate() {
        // Proceeds only while the image holds at most one action; the pulse is a single 0.3 second
        // sequence growing to 1.1 and back to 1.
        if (image.getActions().size <= 1) {
            assets.playSound(Assets.SOUND_REDIRECTOR);
            image.addAction(
                    Actions.sequence(
                            Actions.scaleTo(1.1f, 1.1f, .15f),
                            Actions.scaleTo(1f, 1f, .15f)));
        }
    }

    @Override
    public boolean isAlive() {
        return true;
    }

    @Override
    public boolean isKillingAsStatic(AbstractBaseObject acting, Direction direction) {
        return false;
    }

    @Override
    public CollisionType getCollisionType(AbstractBaseObject acting) {
        return CollisionType.CENTER;
    }

    @Override
    public boolean isBlocking(LiveObjectsMap liveMap, AbstractBaseObject acting,
                              Direction direction) {
        // The stored direction is used instead of the parameter, so a mover's incoming direction
        // does not affect the check.
        for (AbstractBaseObject obj : liveMap.getObjectsAdjacentTo(this, this.direction)) {
            if (obj.isBlocking(liveMap, acting, this.direction)) {
                return true;
            }
        }
        return false;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        updateDrawable();
    }

    private void updateDrawable() {
        // Rotations are counterclockwise with RIGHT at 0 degrees; NONE matches no branch and
        // leaves the rotation unchanged.
        if (this.direction.equals(Direction.UP)) {
            image.setRotation(90f);
        } else if (this.direction.equals(Direction.LEFT)) {
            image.setRotation(180f);
        } else if (this.direction.equals(Direction.DOWN)) {
            image.setRotation(270f);
        } else if (this.direction.equals(Direction.RIGHT)) {
            image.setRotation(0f);
        }
    }
}
