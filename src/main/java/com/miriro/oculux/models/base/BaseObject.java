/*
 * Declares the queries a maze object answers about another object: whether it blocks or kills one
 * arriving from a direction, the collision type with it, and whether it is alive.
 */
package com.miriro.oculux.models.base;

import com.miriro.oculux.components.LiveObjectsMap;
import com.miriro.oculux.enums.CollisionType;
import com.miriro.oculux.enums.Direction;

/**
 * Interface that declares what methods should objects of models implement.
 */
public interface BaseObject {
    boolean isBlocking(LiveObjectsMap liveObjectsMap, AbstractBaseObject toObject, Direction fromDirection);

    boolean isKillingAsStatic(AbstractBaseObject toObject, Direction fromDirection);

    CollisionType getCollisionType(AbstractBaseObject withObject);

    boolean isAlive();
}
