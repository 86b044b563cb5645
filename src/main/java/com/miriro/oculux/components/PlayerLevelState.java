/*
 * Holds a player's progress on one level: best move count, best completion time, whether the
 * solution and undo are unlocked, and the solved state. Instances are built only through the
 * nested Builder and have no setters. To change a value, copy an existing instance into a new
 * Builder, override fields and build again.
 */
package com.miriro.oculux.components;

/**
 * Contains information about the player's progress on a level.
 */
public class PlayerLevelState {
    public enum State {
        UNSOLVED, PARTIALLY_SOLVED, COMPLETELY_SOLVED
    }

    private String levelFilename;
    private int personalBestMoveCount;
    private long personalBestTimeToComplete;
    private boolean solutionUnlocked;
    private boolean undoUnlocked;
    private State state;

    /**
     * Only the level filename is required. Every other field starts at a default: zero count and
     * time, both unlocks off, and state UNSOLVED.
     */
    public static class Builder {
        // Required
        private final String levelFilename;

        // Optional - initialized to default values
        private int personalBestMoveCount;
        private long personalBestTimeToComplete;
        private boolean solutionUnlocked;
        private boolean undoUnlocked;
        private State state;

        public Builder(String levelFilename){
            this.levelFilename = levelFilename;
            this.personalBestMoveCount = 0;
            this.personalBestTimeToComplete = 0;
            this.solutionUnlocked = false;
            this.undoUnlocked = false;
            this.state = State.UNSOLVED;
        }

        /**
         * Copies every field of an existing instance so a caller can change just a few values,
         * e.g. new Builder(old).state(State.COMPLETELY_SOLVED).build() keeps the old bests and
         * unlocks.
         */
        public Builder(PlayerLevelState playerLevelState){
            this.levelFilename = playerLevelState.levelFilename;
            this.personalBestMoveCount = playerLevelState.personalBestMoveCount;
            this.personalBestTimeToComplete = playerLevelState.personalBestTimeToComplete;
            this.solutionUnlocked = playerLevelState.solutionUnlocked;
            this.undoUnlocked = playerLevelState.undoUnlocked;
            this.state = playerLevelState.state;
        }

        /**
         * Each setter stores its value unchecked and returns the same builder for chaining; no
         * range rule is enforced, so a negative count or time is kept as given.
         */
        public Builder personalBestMoveCount(int moveCount) {
            personalBestMoveCount = moveCount;
            return this;
        }

        public Builder personalBestTimeToComplete(long timeInMs) {
            personalBestTimeToComplete = timeInMs;
            return this;
        }

        public Builder solutionUnlocked(boolean solutionUnlocked) {
            this.solutionUnlocked = solutionUnlocked;
            return this;
        }

        public Builder undoUnlocked(boolean undoUnlocked) {
            this.undoUnlocked = undoUnlocked;
            return this;
        }

        public Builder state(State state) {
            this.state = state;
            return this;
        }

        public PlayerLevelState build() {
            return new PlayerLevelState(this);
        }
    }

    /**
     * Leaves every field at its Java default: null filename and state, zero numbers and false
     * flags.
     */
    private PlayerLevelState(){
    }

    private PlayerLevelState(Builder builder){
        this.levelFilename = builder.levelFilename;
        this.personalBestMoveCount = builder.personalBestMoveCount;
        this.personalBestTimeToComplete = builder.personalBestTimeToComplete;
        this.solutionUnlocked = builder.solutionUnlocked;
        this.undoUnlocked = builder.undoUnlocked;
        this.state = builder.state;
    }

    public String getLevelFilename() {
        return levelFilename;
    }

    public int getPersonalBestMoveCount() {
        return personalBestMoveCount;
    }

    public long getPersonalBestTimeToComplete() {
        return personalBestTimeToComplete;
    }

    public boolean isSolutionUnlocked() {
        return solutionUnlocked;
    }

    public boolean isUndoUnlocked() {
        return undoUnlocked;
    }

    public State getState() {
        return state;
    }
}
