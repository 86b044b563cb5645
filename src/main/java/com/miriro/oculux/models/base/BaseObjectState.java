package com.miriro.oculux.models.base;

/**
 * Interface that declares what all classes which handle object's states (for undo-redo functionality)
 * have to implement.
 */
public interface BaseObjectState {
}
