/*
 * shake records the camera's resting position and a duration. update, called each frame, moves the
 * camera back to that position and adds a random offset whose bound shrinks linearly to zero. On
 * the frame where time runs out, it leaves the camera exactly at the origin.
 */
package com.miriro.oculux.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

/**
 * Shakes the camera by a small random offset that fades, then puts it back where the shake found it.
 */
public class Shaker {
    private static final float MAX_OFFSET = 12f;

    private final OrthographicCamera camera;
    private final Vector3 origin = new Vector3();
    private float duration;
    private float timeLeft;

    public Shaker(OrthographicCamera camera) {
        this.camera = camera;
    }

    public void shake(float seconds) {
        // Only a shake that starts from rest captures the origin, so restarting mid-shake keeps
        // the true resting spot rather than a shaken one.
        if (timeLeft <= 0) origin.set(camera.position);
        duration = timeLeft = seconds;
    }

    public void update(float delta) {
        if (timeLeft <= 0) return;
        timeLeft -= delta;
        camera.position.set(origin);
        if (timeLeft > 0) {
            // Halfway through a shake, the bound is 12 * 0.5 = 6 units each way.
            float power = MAX_OFFSET * timeLeft / duration;
            camera.position.add(MathUtils.random(-power, power), MathUtils.random(-power, power), 0);
        }
        camera.update();
    }
}
