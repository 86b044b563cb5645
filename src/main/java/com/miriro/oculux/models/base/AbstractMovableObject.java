/*
 * Adds per-frame movement to a grid object. act() scales the velocity set by startMoving() to the
 * frame time, and updatePosition() applies it or skips frames. The overridden setPosition() and
 * updateDrawable() then look in the LiveObjectsMap for a Wall in the current cell: gridPosBounded
 * becomes the center cell moved by one when that Wall has a side across the movement axis, while
 * gridPosUnbounded stays the raw center cell. updateDrawable() switches the image between five
 * regions cut from the initial drawable in the constructor. Stop, temporary stop and resume share
 * the velocity, the direction and a flag, so resumeMoving() only acts after
 * stopMovingTemporarily().
 */
package com.miriro.oculux.models.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.oculux.components.LiveObjectsMap;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.models.Wall;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.GameplaySettings;

/**
 * Base class for all types of simple movable objects. Encapsulates & initializes movement logic.
 */
public abstract class AbstractMovableObject extends AbstractBaseObject implements BaseMovableObject {
    /**
     * Counts act() calls since the last resetFrameCounter(), whether or not the object is moving.
     */
    private int frameCounter = 0;

    /**
     * A positive value pauses that many updatePosition() calls. Zero or a negative value makes
     * each call move |framesToSkip| + 1 steps, so -2 gives three steps per frame.
     */
    private int framesToSkip = 0;

    /* Velocity that describes movement of this object in both axes */
    private Vector2 velocity = new Vector2(0, 0);

    /**
     * Kept through stopMovingTemporarily() so resumeMoving() can restart in it. It also picks
     * which wall sides setPosition() and updateDrawable() check.
     */
    private Direction currentMovementDirection = Direction.NONE;

    /* Indicates whether object has stopped moving temporarily */
    private boolean isStoppedMovingTemporarily;

    /**
     * Creates a simple movable object placed on the given grid cell, showing the given drawable.
     *
     * @param id
     * @param gridX
     * @param gridY
     * @param assets
     * @param atlas
     * @param initialImageDrawable
     */
    public AbstractMovableObject(
            String id,
            int gridX,
            int gridY,
            Assets assets,
            TextureAtlas atlas,
            TextureRegionDrawable initialImageDrawable
    ) {
        super(id, gridX, gridY, assets, atlas, initialImageDrawable);
        /* Set proper transform flag to use transformations (rotated sub-images). */
        this.setTransform(true);

        // full is the very instance the image already shows, so the first showFull() call returns
        // early without touching the image.
        this.full = getFullFrom(initialImageDrawable);
        this.topHalf = getTopHalfFrom(full);
        this.bottomHalf = getBottomHalfFrom(full);
        this.leftHalf = getLeftHalfFrom(full);
        this.rightHalf = getRightHalfFrom(full);
    }

    /**
     * Moves this object by the given delta, or skips the move while frames to skip remain.
     *
     * @param deltaX
     * @param deltaY
     */
    public void updatePosition(float deltaX, float deltaY) {
        // A positive count is used up one call at a time with no movement: after
        // setFramesToSkip(2), the first two calls leave the object still and the third moves it.
        if (framesToSkip > 0) {
            /* Create inaction */
            framesToSkip--;
        } else {
            // framesToSkip is not changed in this branch, so a negative value multiplies the step
            // on every frame until it is set again; at zero the loop runs once.
            for (int frameNumber = 0; frameNumber <= Math.abs(framesToSkip); frameNumber++) {
                /*
                 * This operation also updates (x,y) position in the world units. It affects
                 * all the children, so that when a child is moved with new parent's (0,0) coordinate - moved
                 * on-screen as well.
                 */
                this.setPosition(this.getX() + deltaX, this.getY() + deltaY);
            }
        }
    }

    /**
     * Called when the actor's position has been changed.
     *
     * @param posX
     * @param posY
     */
    @Override
    public void setPosition(float posX, float posY) {
        // The base call recomputes both grid points from the center and recenters the collision
        // rectangles before the wall check below.
        super.setPosition(posX, posY);

        // This is a scratch copy so that only gridPosBounded receives the adjustment;
        // gridPosUnbounded keeps the raw center cell.
        GridPoint2 boundedGridPoint = new GridPoint2(
                this.gridPosBounded.x, this.gridPosBounded.y);

        // Without a map, gridPosBounded stays the raw center cell set by the base method.
        if (liveObjectsMap != null) {
            for (final AbstractBaseObject abstractBaseObject : liveObjectsMap.getObjectsAt(
                    boundedGridPoint.x,
                    boundedGridPoint.y
            )) {

                // Because of the break below, only the first Wall in the cell is examined. A Wall
                // with no side matching the current axis leaves the point unchanged.
                if (abstractBaseObject instanceof Wall) {
                    final Wall wall = (Wall) abstractBaseObject;

                    if (getCurrentMovementDirection().equals(Direction.LEFT) ||
                            getCurrentMovementDirection().equals(Direction.RIGHT)) {
                        // For horizontal movement, a RIGHT side shifts the bounded cell one to the
                        // left; otherwise a LEFT side shifts it one to the right. RIGHT wins if
                        // both are present. With direction NONE, neither axis branch runs.
                        if (wall.getType().getIncludedTypes().contains(Wall.Type.RIGHT, false)) {
                            boundedGridPoint.add(-1, 0);
                        } else if (wall.getType().getIncludedTypes().contains(Wall.Type.LEFT, false)) {
                            boundedGridPoint.add(1, 0);
                        }
                    } else if (getCurrentMovementDirection().equals(Direction.UP) ||
                            getCurrentMovementDirection().equals(Direction.DOWN)) {
                        // The vertical counterpart: a TOP side gives y - 1; otherwise a BOTTOM
                        // side gives y + 1.
                        if (wall.getType().getIncludedTypes().contains(Wall.Type.TOP, false)) {
                            boundedGridPoint.add(0, -1);
                        } else if (wall.getType().getIncludedTypes().contains(Wall.Type.BOTTOM, false)) {
                            boundedGridPoint.add(0, 1);
                        }
                    }
                    break;
                }
            }
            this.gridPosBounded.set(boundedGridPoint.x, boundedGridPoint.y);
        }
    }

    public Vector2 getVelocity() {
        return velocity;
    }

    /**
     * Starts moving this object in a specified {@link Direction}. This is only designed for objects
     * that hit only one cell. Otherwise, functional should be overridden from another class.
     *
     * @param direction
     */
    public void startMoving(Direction direction) {
        Gdx.app.log(TAG, "Started moving [" + direction + "]");
        isStoppedMovingTemporarily = false;
        currentMovementDirection = direction;
        // Velocity becomes a fixed per-frame step of VELOCITY_DELTA along one axis. NONE or any
        // unlisted direction records the direction but leaves velocity at its previous value.
        switch (direction) {
            case LEFT:
                velocity.x = -1f * GameplaySettings.VELOCITY_DELTA;
                velocity.y = 0f;
                break;
            case UP:
                velocity.x = 0f;
                velocity.y = +GameplaySettings.VELOCITY_DELTA;
                break;
            case RIGHT:
                velocity.x = +GameplaySettings.VELOCITY_DELTA;
                velocity.y = 0f;
                break;
            case DOWN:
                velocity.x = 0f;
                velocity.y = -1f * GameplaySettings.VELOCITY_DELTA;
                break;
            default:
                break;
        }
    }

    /**
     * A full stop clears both the temporary flag and the direction, so a later resumeMoving() only
     * logs.
     */
    public void stopMoving() {
        Gdx.app.log(TAG, "Stopped moving.");
        isStoppedMovingTemporarily = false;

        /* Stop moving */
        velocity.setZero();
        /* Reset current movement direction */
        currentMovementDirection = Direction.NONE;

        /* Adjust its position to the grid object is on */
        this.snapToGrid();
    }

    /**
     * The direction is kept and the flag is set, so isMoveOngoing() stays true. act() then keeps
     * calling updatePosition() with zero steps, which still counts down framesToSkip.
     */
    public void stopMovingTemporarily() {
        Gdx.app.log(TAG, "Stopped moving temporarily.");
        isStoppedMovingTemporarily = true;

        /* Stop moving */
        velocity.setZero();

        /* Adjust its position to the grid object is on */
        this.snapToGrid();
    }

    public void resumeMoving() {
        if (isStoppedMovingTemporarily) {
            Gdx.app.log(TAG, "Resuming Moving.");
            startMoving(currentMovementDirection);
        } else {
            Gdx.app.log(TAG, "Resume moving called without calling stopMovingTemporarily prior to it. Do nothing.");
        }
    }

    /**
     * Returns true if this object is moving or has stopped moving temporarily
     *
     * @return
     */
    public boolean isMoveOngoing() {
        // This is true during a temporary stop, even though velocity is zero.
        return (!velocity.isZero() || isStoppedMovingTemporarily);
    }

    /**
     * Returns current direction of moving for this object. Designed for objects that hit only one cell
     *
     * @return
     */
    public Direction getCurrentMovementDirection() {
        return currentMovementDirection;
    }

    protected TextureRegionDrawable topHalf;

    protected TextureRegionDrawable bottomHalf;

    protected TextureRegionDrawable leftHalf;

    protected TextureRegionDrawable rightHalf;

    protected TextureRegionDrawable full;

    /**
     * The identity check avoids resetting the drawable on every frame. The alignment pushes the
     * half-size drawable, fitted by Scaling.fit, to the matching side of the cell-sized image.
     */
    public void showTopHalf() {
        if (image.getDrawable() == topHalf) {
            return;
        }

        image.setDrawable(topHalf);
        image.setAlign(Align.top);
    }

    public void showBottomHalf() {
        if (image.getDrawable() == bottomHalf) {
            return;
        }

        image.setDrawable(bottomHalf);
        image.setAlign(Align.bottom);
    }

    public void showRightHalf() {
        if (image.getDrawable() == rightHalf) {
            return;
        }

        image.setDrawable(rightHalf);
        image.setAlign(Align.right);
    }

    public void showLeftHalf() {
        if (image.getDrawable() == leftHalf) {
            return;
        }

        image.setDrawable(leftHalf);
        image.setAlign(Align.left);
    }

    public void showFull() {
        if (image.getDrawable() == full) {
            return;
        }

        image.setDrawable(full);
        image.setAlign(Align.center);
    }

    public static TextureRegionDrawable getFullFrom(TextureRegionDrawable texture) {
        return texture;
    }

    /**
     * TextureRegion pixel y counts down from the top of the texture, so rows regionY to regionY +
     * h/2 form the upper half. Integer division drops a row for odd heights: a height of 65 gives
     * two 32-row halves, the bottom one starting at regionY + 32, and the last row falls in
     * neither.
     */
    public static TextureRegionDrawable getTopHalfFrom(TextureRegionDrawable texture) {
        int regionX = texture.getRegion().getRegionX();
        int regionY = texture.getRegion().getRegionY();
        int regionWidth = texture.getRegion().getRegionWidth();
        int regionHeight = texture.getRegion().getRegionHeight();

        TextureRegion textureRegion = new TextureRegion(texture.getRegion());
        textureRegion.setRegion(regionX, regionY, regionWidth, regionHeight / 2);

        return new TextureRegionDrawable(textureRegion);
    }

    public static TextureRegionDrawable getBottomHalfFrom(TextureRegionDrawable texture) {
        int regionX = texture.getRegion().getRegionX();
        int regionY = texture.getRegion().getRegionY();
        int regionWidth = texture.getRegion().getRegionWidth();
        int regionHeight = texture.getRegion().getRegionHeight();

        TextureRegion textureRegion = new TextureRegion(texture.getRegion());
        textureRegion.setRegion(regionX, regionY + regionHeight / 2, regionWidth, regionHeight / 2);

        return new TextureRegionDrawable(textureRegion);
    }

    /**
     * This is the same split across the width: a width of 65 gives a left half at x..x+31 and a
     * right half starting at x + 32.
     */
    public static TextureRegionDrawable getLeftHalfFrom(TextureRegionDrawable texture) {
        int regionX = texture.getRegion().getRegionX();
        int regionY = texture.getRegion().getRegionY();
        int regionWidth = texture.getRegion().getRegionWidth();
        int regionHeight = texture.getRegion().getRegionHeight();

        TextureRegion textureRegion = new TextureRegion(texture.getRegion());
        textureRegion.setRegion(regionX, regionY, regionWidth / 2, regionHeight);

        return new TextureRegionDrawable(textureRegion);
    }

    public static TextureRegionDrawable getRightHalfFrom(TextureRegionDrawable texture) {
        int regionX = texture.getRegion().getRegionX();
        int regionY = texture.getRegion().getRegionY();
        int regionWidth = texture.getRegion().getRegionWidth();
        int regionHeight = texture.getRegion().getRegionHeight();

        TextureRegion textureRegion = new TextureRegion(texture.getRegion());
        textureRegion.setRegion(regionX + regionWidth / 2, regionY, regionWidth / 2, regionHeight);

        return new TextureRegionDrawable(textureRegion);
    }

    /**
     * Unlike setPosition(), this looks at the unadjusted center cell. The first Wall there
     * decides: for horizontal movement a RIGHT side shows the left half and a LEFT side the right
     * half; for vertical movement TOP shows the bottom half and BOTTOM the top half. Any other
     * case falls through to showFull(). Without a map, the drawable is left as it is.
     */
    public void updateDrawable() {
        if (liveObjectsMap != null) {
            for (final AbstractBaseObject abstractBaseObject : liveObjectsMap.getObjectsAt(
                    this.gridPosUnbounded.x,
                    this.gridPosUnbounded.y
            )) {

                if (abstractBaseObject instanceof Wall) {
                    final Wall wall = (Wall) abstractBaseObject;

                    if (getCurrentMovementDirection().equals(Direction.LEFT) ||
                            getCurrentMovementDirection().equals(Direction.RIGHT)) {
                        if (wall.getType().getIncludedTypes().contains(Wall.Type.RIGHT, false)) {
                            this.showLeftHalf();
                            return;
                        } else if (wall.getType().getIncludedTypes().contains(Wall.Type.LEFT, false)) {
                            this.showRightHalf();
                            return;
                        }
                    } else if (getCurrentMovementDirection().equals(Direction.UP) ||
                            getCurrentMovementDirection().equals(Direction.DOWN)) {
                        if (wall.getType().getIncludedTypes().contains(Wall.Type.TOP, false)) {
                            this.showBottomHalf();
                            return;
                        } else if (wall.getType().getIncludedTypes().contains(Wall.Type.BOTTOM, false)) {
                            this.showTopHalf();
                            return;
                        }
                    }
                    break;
                }
            }
            this.showFull();
        }
    }

    @Override
    public void act(float delta) {
        // Queued scene2d actions, such as pop-in scaling, run before the movement step.
        super.act(delta);

        /* Iterate frame counter. */
        frameCounter++;

        // At 120 FPS, delta is 1/120 and the multiplier is 0.5, so half-size steps keep the
        // per-second speed. At 30 FPS the multiplier is 2 but is capped at 1, so a step never
        // exceeds velocity and the object covers less distance per second.
        if (isMoveOngoing()) {
            /* Used for correct velocity when FPS differs from 60 (default). */
            float fpsMultiplier = delta / (1f / 60f);

            /*
             * Limit maximum velocity even for the lowest FPS.
             */
            float velX = velocity.x * Math.min(1f, fpsMultiplier);
            float velY = velocity.y * Math.min(1f, fpsMultiplier);

            this.updatePosition(velX, velY);

            // This runs after the move so that the shown half matches the cell the center has just
            // entered.
            updateDrawable();
        }
    }

    public void resetFrameCounter() {
        frameCounter = 0;
    }

    public int getFrameCountSinceReset() {
        return frameCounter;
    }

    /**
     * Takes effect on the next updatePosition() call; a positive value pauses movement and a
     * negative one multiplies the steps.
     */
    public void setFramesToSkip(int framesToSkip) {
        this.framesToSkip = framesToSkip;
    }
}
