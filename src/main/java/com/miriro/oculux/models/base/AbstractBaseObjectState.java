package com.miriro.oculux.models.base;

import com.badlogic.gdx.math.GridPoint2;

/**
 * Object that keeps dynamic information about object and may be used from undo-redo functionality
 * of levels and maze.
 */
public abstract class AbstractBaseObjectState implements BaseObjectState {
    /**
     * Object whose state is kept.
     */
    private AbstractBaseObject abstractBaseObject;

    /**
     * Keeps current object's coordinates. Need for undo-redo operation.
     */
    private GridPoint2 gridPos;

    /**
     * Keeps a reference to the object itself, not a copy.
     */
    public AbstractBaseObjectState(AbstractBaseObject abstractBaseObject, GridPoint2 gridPosBounded) {
        this.abstractBaseObject = abstractBaseObject;
        // Copied, so the state does not follow the object's later moves.
        gridPos = new GridPoint2(gridPosBounded.x, gridPosBounded.y);
    }

    /**
     * Obtains object for which current state was saved.
     * @return associated object whose state this class represents.
     */
    public AbstractBaseObject getObject() {
        return abstractBaseObject;
    }

    /**
     * Obtains current position of object
     * @return current position of object
     */
    public GridPoint2 getGridPos() {
        // Returns the stored instance; changing it alters this saved state.
        return gridPos;
    }
}
