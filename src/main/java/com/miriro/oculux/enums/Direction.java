package com.miriro.oculux.enums;

/**
 * A swipe, and the way a moving object travels.
 */
public enum Direction {
    UP("U"), DOWN("D"), LEFT("L"), RIGHT("R"), NONE("N");

    private final String shortString;

    Direction(String shortString) {
        this.shortString = shortString;
    }

    public Direction getOpposite() {
        switch (this) {
            case UP: return DOWN;
            case DOWN: return UP;
            case LEFT: return RIGHT;
            case RIGHT: return LEFT;
            default: return NONE;
        }
    }

    /**
     * One letter a move, joined into the solution string that is logged.
     */
    public String getShortString() {
        return shortString;
    }
}
