package com.miriro.oculux.models.base;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.oculux.components.LiveObjectsMap;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.GameplaySettings;

/**
 * Base class for all simple objects of maze models. Extends {@link Group} so that child components
 * such as the image can be added to it.
 */
public abstract class AbstractBaseObject extends Group implements BaseObject {

    /**
     * Simple name of the runtime subclass, so log lines name the concrete object type.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Stays null until setLiveObjectsMap is called. AbstractMovableObject skips all wall handling
     * while it is null.
     */
    protected LiveObjectsMap liveObjectsMap;

    /**
     * Ratio which determines the area of Object for Collision with edges of the maze.
     */
    protected final float EDGE_COLLISION_RATIO = 0.96f;

    /**
     * Ratio which determines the area of Object for Collision with other objects in the maze.
     */
    protected final float CENTER_COLLISION_RATIO = 0.96f -
            (GameplaySettings.VELOCITY_DELTA / GameplaySettings.CELL_SIZE) * 2.4f;

    // Identifier of this object.
    private final String id;

    // GridPoint2 object that represents position of this object on the grid.
    protected final GridPoint2 gridPosBounded;
    /**
     * Always the cell that holds the center. gridPosBounded starts equal to it, but
     * AbstractMovableObject may shift that one by a cell next to a wall.
     */
    protected final GridPoint2 gridPosUnbounded;

    // TextureAtlas for obtaining regions.
    protected TextureAtlas atlas;

    // Assets of the game.
    protected Assets assets;

    protected Image image;

    /**
     * Reflects current collision bounds of this object.
     */
    protected final Rectangle collisionRectangleCenter;
    /**
     * Only the centers of the two rectangles are ever moved later, so their sizes stay fixed from
     * construction on.
     */
    protected final Rectangle collisionRectangleEdge;
    /**
     * Creates a base object placed on the given grid cell, showing the given drawable
     * in an {@link Image} child of this {@link Group}.
     *
     * @param id
     * @param gridX
     * @param gridY
     * @param assets
     * @param atlas
     * @param initialImageDrawable
     */
    public AbstractBaseObject(
            String id,
            int gridX,
            int gridY,
            Assets assets,
            TextureAtlas atlas,
            TextureRegionDrawable initialImageDrawable
    ) {
        this.id = id;

        // The grid cell maps to the group's bottom-left corner. For example, with a cell size of
        // 100, cell (3, 2) sits at world (300, 200).
        this.gridPosBounded = new GridPoint2(gridX, gridY);
        this.gridPosUnbounded = new GridPoint2(gridX, gridY);

        this.atlas = atlas;

        this.assets = assets;

        /* Image child, fitted into the cell. */
        this.image = new Image(initialImageDrawable, Scaling.fit);

        /* Set bounds of the group with children included (image). */
        this.setBounds(
                gridX * GameplaySettings.CELL_SIZE, /* Convert coordinates from grid to world units. */
                gridY * GameplaySettings.CELL_SIZE, /* Convert coordinates from grid to world units. */
                GameplaySettings.CELL_SIZE,
                GameplaySettings.CELL_SIZE
        );

        /* Set origin to the center for rotations. */
        this.setOrigin(Align.center);
        /* Transform is disabled for this group. */
        this.setTransform(false);

        /* Compute new BB for collision handling. (Slightly smaller than current image BB). */
        float cbPad = 0.5f * (1f - CENTER_COLLISION_RATIO) * GameplaySettings.CELL_SIZE;
        // The center rectangle is the smaller one. For example, if VELOCITY_DELTA is 1/50 of the
        // cell, the ratio is 0.96 - 0.02 * 2.4 = 0.912, so a 100-unit cell gets a 91.2-unit
        // square.
        this.collisionRectangleCenter = new Rectangle(
                this.getX() + cbPad,
                this.getY() + cbPad,
                this.getWidth() * CENTER_COLLISION_RATIO,
                this.getHeight() * CENTER_COLLISION_RATIO
        );
        // Re-centers the rectangle on the group, so both rectangles share the object's center.
        // Later moves rely on setCenter alone.
        collisionRectangleCenter.setCenter(this.getX(Align.center), this.getY(Align.center));

        /* Padding of the edge collision rectangle, about 2% of cell size. */
        cbPad = 0.5f * (1f - EDGE_COLLISION_RATIO) * GameplaySettings.CELL_SIZE;
        /*
         * Rectangle for edge collision is slightly smaller than the cell.
         */
        this.collisionRectangleEdge = new Rectangle(
                this.getX() + cbPad,
                this.getY() + cbPad,
                this.getWidth() * EDGE_COLLISION_RATIO,
                this.getHeight() * EDGE_COLLISION_RATIO
        );
        // With a cell of 100 and the 0.96 ratio, the pad is 2 and the side is 96, centered in the
        // cell.
        collisionRectangleEdge.setCenter(this.getX(Align.center), this.getY(Align.center));

        /* Set correct size for image child. */
        this.addActor(image);
        // The image spans the whole cell. Scaling.fit keeps the drawable's aspect ratio inside it.
        this.image.setWidth(this.getWidth());
        this.image.setHeight(this.getHeight());
        /* Set origin to the center for rotations. */
        this.image.setOrigin(Align.center);
    }

    public void setLiveObjectsMap(LiveObjectsMap liveObjectsMap) {
        this.liveObjectsMap = liveObjectsMap;
    }

    public GridPoint2 getGridPosBounded() {
        return gridPosBounded;
    }

    /**
     * Called when the actor's position has been changed.
     *
     * @param posX
     * @param posY
     */
    @Override
    public void setPosition(float posX, float posY) {
        super.setPosition(posX, posY);
        /* Keep updating current grid position of this object. */
        int newCellGridX = MathUtils.floor(this.getX(Align.center) / GameplaySettings.CELL_SIZE);
        // MathUtils.floor rounds toward negative infinity, so a center at x = -10 falls in cell
        // -1, not cell 0.
        int newCellGridY = MathUtils.floor(this.getY(Align.center) / GameplaySettings.CELL_SIZE);
        // Both grid points are set to the center cell here. Subclasses may adjust gridPosBounded
        // after this call.
        this.gridPosBounded.set(newCellGridX, newCellGridY);
        this.gridPosUnbounded.set(newCellGridX, newCellGridY);

        /*
         * Set updated center of object's collision rectangles. We should do this to have correct
         * updated collision areas for center and edge collision.
         */
        this.collisionRectangleCenter.setCenter(this.getX(Align.center), this.getY(Align.center));
        this.collisionRectangleEdge.setCenter(this.getX(Align.center), this.getY(Align.center));
    }

    /**
     * Sets position of this object on current grid cell.
     *
     * @param gridX
     * @param gridY
     */
    public void setGridPos(int gridX, int gridY) {
        // Puts the bottom-left corner on the cell corner. The center then lies half a cell inside,
        // so the snap keeps the same cell.
        this.setPosition(
                gridX * GameplaySettings.CELL_SIZE,
                gridY * GameplaySettings.CELL_SIZE
        );

        /* Check that object stays completely on a cell which index was specified. */
        this.snapToGrid();
    }

    /**
     * Moves this object to the bottom-left corner of a cell it is currently in.
     *
     * Note: Index of the current cell this object is in is evaluated by its center point.
     *
     */
    public void snapToGrid() {
        snapToGrid(null);
    }

    /**
     * Moves this object to the bottom-left corner of the cell containing the center of the given
     * object, or of its own center if the given object is null.
     */
    public void snapToGrid(AbstractBaseObject obj) {
        int gridX, gridY;

        // Null means snap to the cell under this object's own center.
        if (obj == null) {
            gridX = MathUtils.floor(this.getX(Align.center) / GameplaySettings.CELL_SIZE);
            gridY = MathUtils.floor(this.getY(Align.center) / GameplaySettings.CELL_SIZE);
        } else {
            gridX = MathUtils.floor(obj.getX(Align.center) / GameplaySettings.CELL_SIZE);
            gridY = MathUtils.floor(obj.getY(Align.center) / GameplaySettings.CELL_SIZE);
        }

        /* Update position of this object to the left-bottom corner of that cell. */
        this.setPosition(
                gridX * GameplaySettings.CELL_SIZE,
                gridY * GameplaySettings.CELL_SIZE
        );

        /*
         Update center of object's collision rectangles. We should do this to have correct
         updated collision areas for center and edge collision.
         */
        this.collisionRectangleCenter.setCenter(this.getX(Align.center), this.getY(Align.center));
        this.collisionRectangleEdge.setCenter(this.getX(Align.center), this.getY(Align.center));
    }

    /**
     * Gets identifier of this object.
     *
     * @return
     */
    public String getId() {
        return id;
    }

    public Rectangle getCollisionRectangleCenter() {
        return collisionRectangleCenter;
    }

    public Rectangle getCollisionRectangleEdge() {
        return collisionRectangleEdge;
    }

    /**
     * This method adds required actions to provide a pop-in effect for an {@link Actor}.
     *
     * @param delay - float parameter that provides delay before applying action.
     */
    public void popIn(final float delay) {
        // Labels fade while every other child scales. The effect lands on the children, not on
        // this group.
        SequenceAction action;
        /* Iterate over children and apply action to them. */
        for (Actor child : this.getChildren()) {
            if (child instanceof Label) {
                action = getPopInActionLabel(delay);
            } else {
                action = getPopInActionImage(delay);
            }
            child.addAction(action);
        }
    }

    /**
     * This method adds required actions to provide a pop-out effect for an {@link Actor}.
     *
     * @param delay - float parameter that provides delay before applying action.
     */
    public void popOut(final float delay) {
        SequenceAction action;
        /* Iterate over children and apply action to them. */
        for (Actor child : this.getChildren()) {
            if (child instanceof Label) {
                action = getPopOutActionLabel(delay);
            } else {
                action = getPopOutActionImage(delay);
            }
            child.addAction(action);
        }
    }

    /**
     * Scale is set to 0 at once, so the child stays hidden during the delay, then grows over 0.3 s
     * about its center origin.
     */
    protected SequenceAction getPopInActionImage(final float delay) {
        SequenceAction tmpAction = new SequenceAction();
        tmpAction.addAction(Actions.scaleTo(0.0f, 0.0f));
        tmpAction.addAction(Actions.delay(delay));
        tmpAction.addAction(Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.swingOut));

        return tmpAction;
    }

    /**
     * The child is left at scale 0 afterwards.
     */
    protected SequenceAction getPopOutActionImage(final float delay) {
        SequenceAction tmpAction = new SequenceAction();
        tmpAction.addAction(Actions.delay(delay));
        tmpAction.addAction(Actions.scaleTo(0.0f, 0.0f, 0.3f, Interpolation.swingIn));

        return tmpAction;
    }

    /**
     * Alpha is set to 0 at once, so the label stays invisible during the delay.
     */
    protected SequenceAction getPopInActionLabel(final float delay) {
        SequenceAction tmpAction = new SequenceAction();
        tmpAction.addAction(Actions.alpha(0.0f));
        tmpAction.addAction(Actions.delay(delay));
        tmpAction.addAction(Actions.fadeIn(0.3f, Interpolation.pow3Out));

        return tmpAction;
    }

    /**
     * The label is left fully transparent afterwards.
     */
    protected SequenceAction getPopOutActionLabel(final float delay) {
        SequenceAction tmpAction = new SequenceAction();
        tmpAction.addAction(Actions.delay(delay));
        tmpAction.addAction(Actions.fadeOut(0.3f, Interpolation.pow3Out));

        return tmpAction;
    }

    /**
     * Obtains current state of object.
     * @return current state of object
     */
    public AbstractBaseObjectState getCurrentState() {
        // The state copies the bounded grid position, so later moves do not change the saved cell.
        return new DefaultObjectState(this, gridPosBounded);
    }

    /**
     * Reverts current object to a specified state.
     * @param objectState - values that should be set to a current object
     */
    public void revertToState(AbstractBaseObjectState objectState) {
        /* Set appropriate position */
        this.setGridPos(objectState.getGridPos().x, objectState.getGridPos().y);
        /* Remove all ongoing animations of this object immediately */
        this.clearActions();
        /* Set normal scale of an object */
        this.setScale(1f);

        /* Depending on object type stop its moving. */
        if (this instanceof AbstractMovableObject) {
            ((AbstractMovableObject) this).stopMoving();
        }
    }

    /**
     * A snapshot that holds only the object and its bounded cell.
     */
    public class DefaultObjectState extends AbstractBaseObjectState {
        public DefaultObjectState(AbstractBaseObject currentObject, GridPoint2 gridPosBounded) {
            super(currentObject, gridPosBounded);
        }
    }
}
