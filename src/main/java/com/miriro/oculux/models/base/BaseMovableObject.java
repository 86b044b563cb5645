package com.miriro.oculux.models.base;

import com.miriro.oculux.enums.Direction;

/**
 * Interface that declares what methods should movable objects of models implement.
 */
public interface BaseMovableObject {
    /**
     * AbstractMovableObject declares this interface without implementing it, so concrete
     * subclasses supply it.
     */
    boolean isKillingAsMoving(AbstractBaseObject toObject, Direction fromDirection);
}
