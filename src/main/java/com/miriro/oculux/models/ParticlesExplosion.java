/*
 * Drives a one-shot burst of ten reused image particles inside a 20-unit square group. explode
 * places each particle in the square, or in the triangle facing the set direction, and turns it to
 * point away from the center. It then moves the particle outward a random share of the explosion
 * distance while shrinking it, as the group fades and hides itself. Color and direction can change
 * between bursts, and draw applies the group's own fading alpha to every particle.
 */
package com.miriro.oculux.models;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.oculux.enums.Direction;

import java.util.Random;

public class ParticlesExplosion extends Group {

    private Random rand;

    private final float RANDOM_SPAWN_SQUARE_LENGTH = 20f;
    private final float EXPLOSION_DURATION = 1f;
    private final float DEFAULT_EXPLOSION_DISTANCE = 200f;

    /**
     * The same ten images are repositioned on each burst rather than recreated.
     */
    private Image[] particles = new Image[10];

    private Color color;
    private float explosionDistance = DEFAULT_EXPLOSION_DISTANCE;
    private Direction direction;

    public ParticlesExplosion(Drawable drawable, Color color) {
        this(drawable, color, Direction.NONE);
    }

    public ParticlesExplosion(Drawable drawable, Color color, Direction direction) {
        rand = new Random();
        // The stored color is used only to tint particles in this constructor; setColor later
        // tints the particles directly.
        this.color = color;
        this.direction = direction;

        setTouchable(Touchable.disabled);
        // The group starts hidden and is shown only by the action sequence in explode.
        setVisible(false);
        // Without transform, children are drawn with the batch's current transform rather than the
        // group's rotation and scale.
        setTransform(false);

        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Image(drawable);
            particles[i].setTouchable(Touchable.disabled);
            // A left origin makes rotation pivot on the particle's tail and lets the x-scale
            // shrink toward it.
            particles[i].setOrigin(Align.left);
            particles[i].setColor(color);
            addActor(particles[i]);
        }

        // Matching the group size to the spawn square lets Orb center the square on the image.
        setWidth(RANDOM_SPAWN_SQUARE_LENGTH);
        setHeight(RANDOM_SPAWN_SQUARE_LENGTH);
    }

    @Override
    public void setColor(Color color) {
        for (int i = 0; i < particles.length; i++) {
            particles[i].setColor(color);
        }
    }

    public void setExplosionDirection(Direction direction) {
        this.direction = direction;
    }

    public void setExplosionDistance(float distance) {
        explosionDistance = distance;
    }

    public void explode() {
        Vector2 rs = new Vector2();
        Vector2 A = new Vector2();
        Vector2 B = new Vector2();
        Vector2 C = new Vector2();

        // Alpha snaps to full, then exp10In keeps it bright for most of the second before
        // dropping. The group is hidden once the fade ends. A burst still running is cut off.
        clearActions();
        addAction(Actions.sequence(
                Actions.fadeIn(0),
                Actions.visible(true),
                Actions.fadeOut(EXPLOSION_DURATION, Interpolation.exp10In),
                Actions.visible(false))
        );

        for(Actor p : particles) {
            p.clearActions();
            // spawn points lie in the triangle between the center and the edge facing the direction
            A.set(RANDOM_SPAWN_SQUARE_LENGTH / 2, RANDOM_SPAWN_SQUARE_LENGTH / 2);
            switch (direction) {
                case UP:
                    B.set(0, RANDOM_SPAWN_SQUARE_LENGTH);
                    C.set(RANDOM_SPAWN_SQUARE_LENGTH, RANDOM_SPAWN_SQUARE_LENGTH);
                    randomPointInTriangle(A, B, C, rs);
                    break;
                case RIGHT:
                    B.set(RANDOM_SPAWN_SQUARE_LENGTH, RANDOM_SPAWN_SQUARE_LENGTH);
                    C.set(RANDOM_SPAWN_SQUARE_LENGTH, 0);
                    randomPointInTriangle(A, B, C, rs);
                    break;
                case DOWN:
                    B.set(0, 0);
                    C.set(RANDOM_SPAWN_SQUARE_LENGTH, 0);
                    randomPointInTriangle(A, B, C, rs);
                    break;
                case LEFT:
                    B.set(0, RANDOM_SPAWN_SQUARE_LENGTH);
                    C.set(0, 0);
                    randomPointInTriangle(A, B, C, rs);
                    break;
                case NONE:
                    rs.set(
                        getRandomFloat(0, RANDOM_SPAWN_SQUARE_LENGTH),
                        getRandomFloat(0, RANDOM_SPAWN_SQUARE_LENGTH)
                    );
                    break;
            }
            p.setPosition(rs.x, rs.y);

            // Angles are measured from the square's center (10, 10). A particle at (15, 10) gets 0
            // degrees and flies along +x, and one at (10, 5) gets 270 degrees and flies down.
            p.setRotation(computeAngle(RANDOM_SPAWN_SQUARE_LENGTH / 2, RANDOM_SPAWN_SQUARE_LENGTH / 2, p.getX(), p.getY()) * MathUtils.radiansToDegrees);
            p.setScale(getRandomFloat(0.3f, 1f));
            // The distance is 30 to 100 percent of the reach, so a 300 reach gives 90 to 300
            // units.
            float adjustedDistance = explosionDistance * getRandomFloat(0.3f, 1f);

            p.addAction(Actions.moveBy(
                    MathUtils.cosDeg(p.getRotation()) * adjustedDistance,
                    MathUtils.sinDeg(p.getRotation()) * adjustedDistance,
                    EXPLOSION_DURATION,
                    Interpolation.exp10Out));

            // Width collapses to zero while height only drops to 0.7, turning each particle into a
            // thinning streak.
            p.addAction(Actions.scaleTo(0, 0.7f, EXPLOSION_DURATION, Interpolation.pow3Out));
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The group's alpha replaces parentAlpha, so the fadeOut in explode controls particle
        // transparency.
        drawChildren(batch, getColor().a);
    }

    /**
     * Taking the square root of r1 spreads points evenly over the triangle's area. For example, r1
     * = 0 yields a, while r1 = 1 with r2 = 0 yields b.
     */
    private void randomPointInTriangle(Vector2 a, Vector2 b, Vector2 c, Vector2 rs) {
        float r1 = rand.nextFloat();
        float r2 = rand.nextFloat();
        float sqr1 = (float) Math.sqrt(r1);
        rs.x = ((1 - sqr1) * a.x) + ((1 - r2) * sqr1 * b.x) + (r2 * sqr1 * c.x);
        rs.y = ((1 - sqr1) * a.y) + ((1 - r2) * sqr1 * b.y) + (r2 * sqr1 * c.y);
    }

    private float getRandomFloat(float min, float max) {
        return min + rand.nextFloat() * (max - min);
    }

    private static float computeAngle(float originX, float originY, float targetX, float targetY) {
        // atan2 returns a value in [-π, π], and negatives are shifted into [0, 2π). For example,
        // -π/2 becomes 3π/2.
        float a = (float) Math.atan2(targetY - originY, targetX - originX);
        if(a<0) {
            a = MathUtils.PI * 2 + a;
        }
        return a;
    }
}
