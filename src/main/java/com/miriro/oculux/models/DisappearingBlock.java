/*
 * A solid grid block that counts down as orbs are taken and vanishes when the count runs out. The
 * constructor builds a white count label in a transformable container and a ParticlesExplosion
 * centered on the image, then sets the count and tint. Each notifyOrbTaken lowers the count; at
 * zero the image and label shrink away, and just before they finish the block moves in front of
 * its siblings and calls explode. isAlive and isBlocking both follow count > 0, and the state
 * snapshot lets revertToState restore both the count and the visuals.
 */
package com.miriro.oculux.models;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.oculux.components.LiveObjectsMap;
import com.miriro.oculux.enums.CollisionType;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.models.base.AbstractBaseObjectState;
import com.miriro.oculux.models.base.AbstractUnmovableObject;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.Utils;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

public class DisappearingBlock extends AbstractUnmovableObject {
    public final static Color COLOR = new Color(0xD9811AFF);
    private int count;
    private Label text;
    private Container container;
    private ParticlesExplosion particlesExplosion;

    public DisappearingBlock(String tag, int x, int y, int count, BitmapFont font, Assets allAssets, TextureAtlas textureAtlas) {
        super(tag, x, y, allAssets, textureAtlas,
                new TextureRegionDrawable(textureAtlas.findRegion(Assets.RegionName.DISAPPEARING_BLOCK.value)));
        Label.LabelStyle textLabelStyle = new Label.LabelStyle();
        textLabelStyle.font = font;
        textLabelStyle.fontColor = Utils.WHITE;
        text = new Label("", textLabelStyle);
        container = new Container(text);
        // Needed so the scale actions in notifyOrbTaken actually shrink the label.
        container.setTransform(true);
        container.align(Align.center);
        container.setPosition(getWidth() / 2, getHeight() / 2);
        container.setOrigin(Align.center);
        addActor(container);
        particlesExplosion = new ParticlesExplosion(new TextureRegionDrawable(textureAtlas.findRegion(Assets.RegionName.EXPLOSION_PARTICLE.value)), COLOR);
        particlesExplosion.setOrigin(Align.center);
        // Centered on the image so the explosion appears where the block stood.
        particlesExplosion.setPosition(image.getX(Align.center), image.getY(Align.center), Align.center);
        addActor(particlesExplosion);
        // Called after the label exists, since setCount writes to it.
        setCount(count);
        image.setColor(COLOR);
    }

    /**
     * True only on the call that brings the count to exactly zero: from 2, the first call gives 1
     * and false, the second 0 and true, and later calls go negative and return false with no new
     * animation.
     */
    public boolean notifyOrbTaken() {
        setCount(count - 1);
        if (count == 0) {
            image.addAction(sequence(
                    scaleTo(0, 0, 0.25f, Interpolation.pow2In),
                    visible(false)));
            container.addAction(sequence(
                    scaleTo(0, 0, 0.25f, Interpolation.pow2In),
                    visible(false)));
            // Scheduled on the block itself, 0.025 s before the 0.25 s shrink ends, so the
            // explosion starts as the block disappears.
            addAction(sequence(
                    delay(0.225f),
                    run(() -> {
                        // An index beyond the number of siblings puts this block last in its
                        // parent's child list, so it and its explosion draw over the others.
                        setZIndex(16384); // Render in front of the other objects
                        particlesExplosion.explode();
                    })
            ));
            return true;
        }
        return false;
    }

    /**
     * Clears pending shrink and hide actions first, so an unfinished sequence cannot hide the
     * image or label again after they are restored.
     */
    private void revive() {
        image.clearActions();
        container.clearActions();
        image.setVisible(true);
        image.setScale(1);
        container.setVisible(true);
        container.setScale(1);
    }

    @Override
    public boolean isAlive() {
        // Alive only while the count is positive, so a block at zero or below lets everything
        // pass.
        return count > 0;
    }

    @Override
    public CollisionType getCollisionType(AbstractBaseObject abstractBaseObject) {
        return CollisionType.EDGE;
    }

    @Override
    public boolean isBlocking(LiveObjectsMap liveObjectsMap, AbstractBaseObject abstractBaseObject, Direction direction) {
        return isAlive();
    }

    @Override
    public boolean isKillingAsStatic(AbstractBaseObject abstractBaseObject, Direction direction) {
        return false;
    }

    public void setCount(int count) {
        this.count = count;
        // Clamped at 0, so a negative count still reads " 0 "; the spaces pad the label text.
        text.setText(" " + Integer.toString(Math.max(0, this.count)) + " ");
    }

    @Override
    public DisappearingBlockState getCurrentState() {
        return new DisappearingBlockState(this, this.gridPosBounded, count);
    }

    @Override
    public void revertToState(AbstractBaseObjectState state) {
        super.revertToState(state);
        DisappearingBlockState disappearingBlockState = (DisappearingBlockState)state;
        // Checks the saved count against the current one before setCount overwrites it, so only a
        // vanished block reverted to a positive count is revived.
        if (disappearingBlockState.getCount() > 0 && count <= 0) {
            revive();
        }
        setCount(disappearingBlockState.getCount());
    }

    /**
     * Snapshot that adds the count to the base state captured by the superclass.
     */
    private class DisappearingBlockState extends AbstractBaseObjectState {
        private int count;
        DisappearingBlockState(DisappearingBlock abstractBaseObject, GridPoint2 gridPosBounded, int count) {
            super(abstractBaseObject, gridPosBounded);
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }
}
