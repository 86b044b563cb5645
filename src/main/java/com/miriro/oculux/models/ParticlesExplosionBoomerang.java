/*
 * A scene2d group of ten tinted images forms a short burst: each explode() call shows the group
 * for 0.4 seconds while every image shoots outward from a random start point inside a 20x20 box
 * and then returns. The start point is drawn inside the triangle between the box centre (10,10)
 * and the box edge facing the configured direction, or anywhere in the box for NONE. Each particle
 * is rotated to face away from the centre and moved along that heading. The group stays hidden
 * until explode() is called, and draw() uses the group's own alpha.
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

public class ParticlesExplosionBoomerang extends Group {

    // PRIVATE MEMBERS
    private Image[] particles = new Image[10];
    /**
     * Upper bound of travel; each particle goes 30% to 100% of it, so 45 to 150 units out and
     * back.
     */
    private float explosionDistance = 150;
    private Random rand = new Random();
    private Color color;
    private Direction direction;

    // CONSTRUCTORS
    public ParticlesExplosionBoomerang(Drawable drawable, Color color, Direction direction) {
        this.color = color;
        this.direction = direction;
        setTouchable(Touchable.disabled);
        // Hidden until explode() shows it, so the parked particles never appear on their own.
        setVisible(false);
        setTransform(false);

        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Image(drawable);
            particles[i].setTouchable(Touchable.disabled);
            // Rotation and scale pivot on the left-middle point, so a particle grows and turns
            // from its start point outward along its heading.
            particles[i].setOrigin(Align.left);
            particles[i].setColor(color);
            addActor(particles[i]);
        }

        // Particles explosion is emitted from the center and has dimension 20x20
        setWidth(20);
        setHeight(20);
    }
    public ParticlesExplosionBoomerang(Drawable drawable, Color color) {
        // NONE spreads start points over the whole box, so particles can fly in any direction.
        this(drawable, color, Direction.NONE);
    }

    // PUBLIC METHODS
    public void explode() {
        Vector2 pointInTriangle = new Vector2();
        Vector2 origin = new Vector2();
        Vector2 a = new Vector2();
        Vector2 c = new Vector2();

        // Show the particle explosion immediately and hide it again after a short delay
        clearActions();
        // fadeIn(0f) restores full alpha at once, so an earlier fade cannot leave the burst
        // transparent; 0.4 seconds covers the two 0.2 second particle phases.
        addAction(Actions.sequence(Actions.fadeIn(0f), Actions.visible(true), Actions.delay(.4f), Actions.visible(false)));

        // Move and reset every individual particle
        for (Actor particle : particles) {
            // Clearing first makes a repeated explode() restart the motion instead of stacking
            // moveBy actions, whose offsets would add up.
            particle.clearActions();
            origin.set(10, 10);

            switch (direction) {
                // RIGHT uses the wedge (10,10),(20,20),(20,0), so headings fall within 45 degrees
                // either side of straight right; the other cases rotate this wedge.
                case RIGHT:
                    a.set(20, 20);
                    c.set(20, 0);

                    randomPointInTriangle(origin, a, c, pointInTriangle);
                    break;
                case LEFT:
                    a.set(0, 20);
                    c.set(0, 0);

                    randomPointInTriangle(origin, a, c, pointInTriangle);
                    break;
                case UP:
                    a.set(0, 20);
                    c.set(20, 20);

                    randomPointInTriangle(origin, a, c, pointInTriangle);
                    break;
                case DOWN:
                    a.set(0, 0);
                    c.set(20, 0);

                    randomPointInTriangle(origin, a, c, pointInTriangle);
                    break;
                case NONE:
                    pointInTriangle.set(getRandomFloat(0, 20), getRandomFloat(0, 20));
                    break;
            }

            particle.setPosition(pointInTriangle.x, pointInTriangle.y);

            // Rotate each particle in the opposite direction of origin
            float rotation = (MathUtils.radiansToDegrees * computeAngle(10, 10, particle.getX(), particle.getY()));
            particle.setRotation(rotation);

            particle.setScale(getRandomFloat(0.3f, 1));
            // The out and back moves below use the same vector, so each particle ends where it
            // started, shrinking to x-scale 0.3 while it returns.
            float distance = explosionDistance * getRandomFloat(0.3f, 1);

            // Move each particle out and back by a random distance
            particle.addAction(
                    Actions.sequence(
                            Actions.moveBy(distance * MathUtils.cosDeg(particle.getRotation()), distance * MathUtils.sinDeg(particle.getRotation()), 0.2f, Interpolation.pow2Out),
                            Actions.parallel(
                                    Actions.moveBy(-distance * MathUtils.cosDeg(particle.getRotation()), -distance * MathUtils.sinDeg(particle.getRotation()), 0.2f, Interpolation.pow2In),
                                    // Scale down quickly starting with origin position and high scale
                                    Actions.scaleTo(0.3f, 1, 0.2f, Interpolation.pow3In)
                            )
                    )
            );
        }
    }

    // PUBLIC OVERRIDDEN METHODS
    @Override
    public void draw(Batch batch, float parentAlpha) {
        float alpha = getColor().a;
        // The group's colour alpha is passed instead of parentAlpha, so the fade set in explode()
        // controls opacity and a parent's alpha is not multiplied in.
        drawChildren(batch, alpha);
    }

    // PRIVATE METHODS
    private void randomPointInTriangle(Vector2 a, Vector2 b, Vector2 c, Vector2 store) {
        // Weights 1-√u, √u(1-v) and √u·v are non-negative and sum to 1, giving a point spread
        // evenly over the triangle; the caller passes the centre as a.
        float u = rand.nextFloat();
        float v = rand.nextFloat();
        float su0 = (float)Math.sqrt(u);
        float su1 = su0 * v;
        u = 1.0f - su0;
        v = 1.0f - u - su1;

        store.x = ((u * a.x) + (v * b.x) + (su1 * c.x));
        store.y = ((u * a.y) + (v * b.y) + (su1 * c.y));
    }
    private float getRandomFloat(float min, float max) {
        // Result lies in [min, max) because nextFloat() is in [0, 1).
        return min + rand.nextFloat() * (max - min);
    }
    private static float computeAngle(float sourceX, float sourceY, float targetX, float targetY) {
        float angleInRadians = (float) Math.atan2(targetY - sourceY, targetX - sourceX);
        // Negative atan2 results are shifted up by a full turn, so -π/2 becomes 3π/2.
        return angleInRadians < 0 ? angleInRadians + (2 * MathUtils.PI) : angleInRadians;
    }
}
