package com.miriro.oculux.utils;

public class GameplaySettings {
    /**
     * The size of one grid cell in world units.
     */
    public static final float CELL_SIZE = 128f;
    /**
     * How far a moving object travels in one 60 fps frame.
     */
    public static final float VELOCITY_DELTA = 16f;
}
