/*
 * Returning true marks an event handled, so in an input chain only pointer 0's touches reach later
 * processors; key and scroll events keep the adapter's unhandled default.
 */
package com.miriro.oculux.utils;

import com.badlogic.gdx.InputAdapter;

/**
 * Swallows the touch events of every pointer but the first; keys pass through.
 */
public class DisableMultiTouchProcessor extends InputAdapter {
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Pointer 0 is the first finger down, and false lets it through.
        return pointer > 0;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return pointer > 0;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return pointer > 0;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return pointer > 0;
    }
}
