package com.miriro.oculux.models;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.miriro.oculux.utils.Utils;

import java.util.Random;

/**
 * Confetti falls from just above the stage. A second image batch lets a new shower start while the
 * first is still falling.
 */
public class ParticlesShower extends Group {

    // PRIVATE CONSTANTS
    private final int PARTICLE_COUNT = 80;

    // PRIVATE MEMBERS
    private int MIN_X_START,
            MAX_X_START,
            MIN_Y_START,
            MAX_Y_START;
    private float MIN_SCALE,
            MAX_SCALE,
            MIN_ROTATION,
            MAX_ROTATION,
            MIN_DIRECTION,
            MAX_DIRECTION,
            DISTANCE,
            MIN_TIME,
            MAX_TIME;
    private Random rand = new Random();
    private Image[] particlesBatch1 = new Image[PARTICLE_COUNT];
    private Image[] particlesBatch2 = new Image[PARTICLE_COUNT];

    // PRIVATE MEMBERS
    private Color particlesColor = new Color();
    /**
     * This is true only while the batch 2 images are children of this group. They are added on
     * demand in startShower.
     */
    private boolean addedBatch2ToActors = false;

    // CONSTRUCTOR
    public ParticlesShower(TextureRegion region) {
        setTouchable(Touchable.disabled);
        setTransform(false);
        // The default tint applies until setParticlesColor is called.
        setParticlesColor(Utils.ROSE_GOLD);

        // Move particles far off screen
        for (int i = 0; i < particlesBatch1.length; i++) {
            particlesBatch1[i] = new Image(region);
            particlesBatch1[i].setTouchable(Touchable.disabled);
            // Idle particles wait off screen, so nothing shows before the first shower.
            particlesBatch1[i].setPosition(-200, -200);
            addActor(particlesBatch1[i]);
        }
        for (int i = 0; i < particlesBatch2.length; i++) {
            particlesBatch2[i] = new Image(region);
            particlesBatch2[i].setTouchable(Touchable.disabled);
            // Batch 2 is not added as children here, so it costs nothing until a second shower is
            // needed.
            particlesBatch2[i].setPosition(-200, -200);
        }
    }

    // PRIVATE METHODS
    private void initConstants() {
        // SET POSITIONS
        MIN_X_START = (int) (getStage().getWidth() * 0.05f);
        // Stage size is read here, so this group must be on a stage before startShower. Start X
        // spans the middle 90% of the width, for example 54 to 1026 on a 1080-wide stage.
        MAX_X_START = (int) (getStage().getWidth() * 0.95f);
        // Start Y sits 10 to 100 units above the top edge, so particles enter from off screen.
        MIN_Y_START = (int) (getStage().getHeight() + 10);
        MAX_Y_START = (int) (getStage().getHeight() + 100);

        // SET SCALES
        MIN_SCALE = 0.3f;
        MAX_SCALE = 1.3f;

        // SET ROTATIONS
        MIN_ROTATION = 0;
        MAX_ROTATION = 360;

        // SET DIRECTIONS
        // Each particle moves in a random direction between these angles (downwards)
        MIN_DIRECTION = 225;
        // Every angle from 225 to 315 degrees has a negative sine, so motion is always downward.
        // 270 is straight down.
        MAX_DIRECTION = 315;

        // SET DISTANCE
        DISTANCE = getStage().getHeight() + getStage().getWidth();

        // SET BASE SPEEDS
        MIN_TIME = 5;
        // Each particle travels stage height plus width, for example 3000 units on 1080x1920, over
        // 5 to 9 seconds.
        MAX_TIME = 9;
    }

    // PUBLIC METHODS
    public void setParticlesColor(Color particlesColor) {
        // The values are copied, so later changes to the passed Color do not alter the shower.
        this.particlesColor.set(particlesColor);
    }
    public void startShower(Boolean deactivate) {
        initConstants();

        // Move random particles with random speeds and different scales
        // If particle shower is currently not in progress
        if (particlesBatch1[0].getActions().size == 0) {
            // Clear any second particle batches remaining from consecutive clicks, once they have
            // landed
            if (addedBatch2ToActors && particlesBatch2[0].getActions().size == 0) {
                for (int i = 0; i < particlesBatch2.length; i++) {
                    removeActor(particlesBatch2[i]);
                }
                // Batch 2 leaves the child list once batch 1 is idle, so it is no longer drawn or
                // updated.
                addedBatch2ToActors = false;
            }
            // Use first particle batch
            showerUsingBatch(particlesBatch1, deactivate);
            // If particle shower is in progress by one batch already and a second batch is not running
        } else if (particlesBatch1[0].getActions().size == 1) {
            // Only batch 1's first particle is checked. Its single moveBy is dropped when it
            // finishes, so a size of 1 means batch 1 is still falling.
            addedBatch2ToActors = true;
            // Prepare second batch of particles
            for (int i = 0; i < particlesBatch2.length; i++) {
                addActor(particlesBatch2[i]);
            }
            // Use second particle batch
            showerUsingBatch(particlesBatch2, deactivate);
            // If two independent particle showers are in progress, or first batch is done
        } else {
            // Clear unused batches from actor list
            if (addedBatch2ToActors) {
                for (int i = 0; i < particlesBatch2.length; i++) {
                    removeActor(particlesBatch2[i]);
                }
                addedBatch2ToActors = false;
            }
            // Use first particle batch again
            showerUsingBatch(particlesBatch1, deactivate);
        }
    }

    // PRIVATE METHODS
    private void showerUsingBatch(Image[] batch, boolean deactivate) {
        for (int i = 0; i < particlesBatch1.length; i++) {
            batch[i].clearActions();
            // After up to 20% blending toward white, the RGB is scaled by 0.6 to 1. For example,
            // red 0.8 with whiteFactor 0.1 becomes 0.82, and times 0.6 becomes 0.492.
            float brightness = getRandom(0.6f, 1);
            float whiteFactor = getRandom(0, 0.2f);
            batch[i].setColor(
                    (particlesColor.r + (1 - particlesColor.r) * whiteFactor) * brightness,
                    (particlesColor.g + (1 - particlesColor.g) * whiteFactor) * brightness,
                    (particlesColor.b + (1 - particlesColor.b) * whiteFactor) * brightness,
                    1);

            // Set particle position directly above the edge
            batch[i].setPosition(getRandom(MIN_X_START, MAX_X_START), getRandom(MIN_Y_START, MAX_Y_START));

            // Set random rotation and random size
            batch[i].setRotation(getRandom(MIN_ROTATION, MAX_ROTATION));
            // X and Y scales are drawn separately, so particles are stretched unevenly.
            batch[i].setScale(getRandom(MIN_SCALE, MAX_SCALE), getRandom(MIN_SCALE, MAX_SCALE));

            // Move particle downwards in a random direction with random duration
            float direction = getRandom(MIN_DIRECTION, MAX_DIRECTION);
            batch[i].addAction(
                    Actions.moveBy(
                            DISTANCE * MathUtils.cosDeg(direction),
                            DISTANCE * MathUtils.sinDeg(direction),
                            getRandom(MIN_TIME, MAX_TIME)));
        }
    }

    /**
     * The result lies in [min, max).
     */
    private float getRandom(float min, float max) {
        return min + rand.nextFloat() * (max - min);
    }
}
