/*
 * A golden block stays on the grid, never kills, and blocks everything except an Orb whose
 * isGolden() is true. kill() shrinks it with a particle burst and a sound, then marks a rebirth as
 * pending. The block grows back only while canTriggerBirth is also true, so a caller that clears
 * that flag must later set it and call tryToTriggerBirth() again. getCurrentState() and
 * revertToState() save and restore both flags and snap the image scale to match.
 */
package com.miriro.oculux.models;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.oculux.components.LiveObjectsMap;
import com.miriro.oculux.enums.CollisionType;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.models.base.AbstractBaseObjectState;
import com.miriro.oculux.models.base.AbstractUnmovableObject;
import com.miriro.oculux.utils.Assets;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class GoldenBlock extends AbstractUnmovableObject {
    public static final Color ALIVE_COLOR = new Color(0xe5b700ff);
    public static final Color DEAD_COLOR = new Color(ALIVE_COLOR.r, ALIVE_COLOR.g, ALIVE_COLOR.b, .3f);
    private boolean canTriggerBirth = true;
    private boolean birthPending = false;
    private ParticlesExplosionBoomerang particlesExplosion;

    public GoldenBlock(String name, int x, int y, Assets assets, TextureAtlas atlas) {
        super(name, x, y, assets, atlas, new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.DISAPPEARING_BLOCK.value)));
        particlesExplosion = new ParticlesExplosionBoomerang(
                new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.EXPLOSION_PARTICLE.value)),
                ALIVE_COLOR
        );
        particlesExplosion.setOrigin(Align.center);
        particlesExplosion.setPosition(
                image.getX(Align.center),
                image.getY(Align.center),
                Align.center
        );

        addActor(particlesExplosion);

        // The particles were added after the image, so without this they would draw over the
        // block.
        image.toFront();
        image.setColor(ALIVE_COLOR);
    }

    public void kill() {
        // Drops any shrink, grow or delayed rebirth still queued on the image from an earlier
        // kill, so a repeated kill restarts that cycle instead of stacking onto it.
        image.clearActions();
        image.addAction(scaleTo(0, 0, .1f, Interpolation.pow2In));

        // The burst fires at about 0.09 s, just before the 0.1 s shrink ends, and runs on the
        // group rather than the image; the huge z-index moves the group after its siblings so the
        // explosion draws above neighbouring objects.
        addAction(
                sequence(
                        delay(.089999996f),
                        run(() -> {
                            setZIndex(16384);
                            particlesExplosion.explode();
                            assets.playSound(Assets.SOUND_GOLDEN_BLOCK);
                        })
                )
        );

        // At 0.49 s the rebirth only becomes pending; tryToTriggerBirth decides whether it runs
        // now or waits.
        image.addAction(
                sequence(
                        delay(.49f),
                        run(() -> {
                            birthPending = true;
                            tryToTriggerBirth();
                        })
                )
        );
    }

    public void tryToTriggerBirth() {
        // A pending rebirth with canTriggerBirth false waits for a later call; clearing
        // birthPending stops a second call from replaying the grow.
        if(canTriggerBirth && birthPending) {
            //birth
            image.addAction(scaleTo(1, 1, .25f, Interpolation.pow2Out));
            birthPending = false;
        }
    }

    public void setCanTriggerBirth(boolean canTriggerBirth) {
        this.canTriggerBirth = canTriggerBirth;
    }

    public void revert() {
        // Snaps the scale with no animation: 0 while a rebirth is pending, otherwise 1.
        if(birthPending) {
            image.setScale(0);
        } else {
            image.setScale(1);
        }
    }

    @Override
    public CollisionType getCollisionType(AbstractBaseObject other) {
        return CollisionType.EDGE;
    }

    @Override
    public boolean isBlocking(LiveObjectsMap objectsMap, AbstractBaseObject other, Direction dir) {
        if(other instanceof Orb) {
            return isAlive() && !((Orb)other).isGolden();
        } else {
            return isAlive();
        }
    }

    @Override
    public boolean isAlive() {
        return true;
    }

    @Override
    public boolean isKillingAsStatic(AbstractBaseObject other, Direction dir) {
        return false;
    }

    @Override
    public GoldenBlockState getCurrentState() {
        return new GoldenBlockState(this, gridPosBounded, canTriggerBirth, birthPending);
    }

    @Override
    public void revertToState(AbstractBaseObjectState state) {
        // The base restores first, and revert() comes last because it reads the restored
        // birthPending.
        super.revertToState(state);
        GoldenBlockState goldenBlockState = (GoldenBlockState)state;
        canTriggerBirth = goldenBlockState.isCanTriggerBirth();
        birthPending = goldenBlockState.isBirthPending();
        revert();
    }

    private class GoldenBlockState extends AbstractBaseObjectState {
        private boolean canTriggerBirth;
        private boolean birthPending;

        GoldenBlockState(GoldenBlock object, GridPoint2 gridPos, boolean canTriggerBirth, boolean birthPending) {
            super(object, gridPos);
            this.canTriggerBirth = canTriggerBirth;
            this.birthPending = birthPending;
        }

        public boolean isCanTriggerBirth() {
            return canTriggerBirth;
        }

        public boolean isBirthPending() {
            return birthPending;
        }
    }
}
