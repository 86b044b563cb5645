package com.miriro.oculux;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's EGL, which Robolectric lacks (its EGL classes load outside the
 * sandbox): libGDX's probe of it finds OpenGL ES 2.0.
 */
@Implements(AndroidGraphics.class)
public class ShadowEgl {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
