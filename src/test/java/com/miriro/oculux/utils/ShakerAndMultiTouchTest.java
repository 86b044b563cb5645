/*
 * Checks two utilities without a running game. Shaker moves an orthographic camera while a shake
 * lasts and puts it back afterwards. DisableMultiTouchProcessor consumes pointer 1's touches and
 * lets pointer 0 and key events through.
 */
package com.miriro.oculux.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Test;

public class ShakerAndMultiTouchTest {
    static {
        // Loads the libGDX natives once, before any test makes a camera.
        GdxNativesLoader.load();
    }

    @Test
    public void shakeMovesTheCameraThenPutsItBack() {
        OrthographicCamera camera = new OrthographicCamera();
        camera.position.set(540, 810, 0);
        Shaker shaker = new Shaker(camera);
        // With no shake started, update leaves the position exactly as set.
        shaker.update(0.1f);
        assertEquals(new Vector3(540, 810, 0), camera.position);

        shaker.shake(0.2f);
        boolean moved = false;
        for (int i = 0; i < 6; i++) {
            shaker.update(1 / 60f);
            moved |= !camera.position.equals(new Vector3(540, 810, 0));
        }
        assertTrue(moved);
        shaker.shake(0.2f);
        // 30 frames of 1/60 s make half a second, well past the 0.2 s shake, so the camera must be
        // back at (540, 810, 0).
        for (int i = 0; i < 30; i++) shaker.update(1 / 60f);
        assertEquals(new Vector3(540, 810, 0), camera.position);
    }

    @Test
    public void secondPointerIsSwallowedAndKeysPass() {
        DisableMultiTouchProcessor processor = new DisableMultiTouchProcessor();
        // False passes pointer 0 on; true for pointer 1 marks the event as handled.
        assertFalse(processor.touchDown(10, 10, 0, 0));
        assertFalse(processor.touchDragged(10, 10, 0));
        assertTrue(processor.touchDown(10, 10, 1, 0));
        assertTrue(processor.touchDragged(10, 10, 1));
        assertTrue(processor.touchUp(10, 10, 1, 0));
        assertFalse(processor.keyDown(Input.Keys.BACK));
    }
}
