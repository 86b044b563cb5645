/*
 * Records a contact between one moving object and another object, keeping the mover's direction
 * from the moment the contact was created and a processing state that other code advances.
 */
package com.miriro.oculux.components;

import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.models.base.AbstractMovableObject;

public class Collision {
    private AbstractMovableObject movableObject;
    private AbstractBaseObject staticObject;
    private State state;
    /**
     * Read from the mover once in the constructor, so later direction changes on the mover do not
     * alter it.
     */
    private Direction movingObjectDirection;

    public enum State {
        TO_IGNORE, TO_PROCESS, PROCESSING, IGNORING
    }

    public Collision(AbstractMovableObject movableObject, AbstractBaseObject staticObject, State state){
        this.movableObject = movableObject;
        this.staticObject = staticObject;
        this.state = state;
        this.movingObjectDirection = movableObject.getCurrentMovementDirection();
    }

    public Direction getMovingObjectDirection() {
        return movingObjectDirection;
    }

    public AbstractMovableObject getMovableObject() {
        return movableObject;
    }

    public AbstractBaseObject getStaticObject() {
        return staticObject;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * True when the two collision edge rectangles no longer overlap or either object is not alive,
     * so a dead object ends the contact even while still overlapping.
     */
    public boolean isNotCollidingOverlap(){
        return (!getMovableObject().getCollisionRectangleEdge().
                overlaps(getStaticObject().getCollisionRectangleEdge())
                || !getMovableObject().isAlive() || !getStaticObject().isAlive());
    }
}
