/*
 * Models a stationary block that lets movers pass until trigger is called, after which isBlocking
 * reports it as blocking. Triggering only records the flag and the mover that caused it. The
 * reveal animation is a separate step: triggerAnimation grows a second image over the button image
 * and plays a sound. The hasAnimated flag lets callers tell whether that step has already run.
 * getCurrentState snapshots both flags and the mover, and revertToState uses a snapshot to move
 * the block back to an earlier state.
 */
package com.miriro.oculux.models;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.oculux.components.LiveObjectsMap;
import com.miriro.oculux.enums.CollisionType;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.models.base.AbstractBaseObjectState;
import com.miriro.oculux.models.base.AbstractMovableObject;
import com.miriro.oculux.models.base.AbstractUnmovableObject;
import com.miriro.oculux.utils.Assets;

public class TriggerBlock extends AbstractUnmovableObject {
    public static final Color COLOR = new Color(0x6D4596FF);

    /**
     * triggered alone decides isBlocking. hasAnimated becomes true when triggerAnimation runs and
     * false again after unAnimate.
     */
    private boolean triggered, hasAnimated;
    /**
     * A child actor laid over the block. It stays hidden until triggerAnimation runs and scales
     * from its centre.
     */
    private Image triggeredImage;

    private AbstractMovableObject objectThatCausedTheTrigger;

    public TriggerBlock(String id, int gridX, int gridY, Assets assets, TextureAtlas atlas) {
        super(id, gridX, gridY, assets, atlas, new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.TRIGGER_BLOCK_BUTTON.value)));
        triggeredImage = new Image(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.TRIGGER_BLOCK.value)), Scaling.fill);
        triggeredImage.setWidth(getWidth());
        triggeredImage.setHeight(getHeight());
        // The centre origin is computed from the actor's current size, so this call must come
        // after the width and height are set. Otherwise the grow animation would pivot on a
        // corner.
        triggeredImage.setOrigin(Align.center);
        triggeredImage.setVisible(false);
        addActor(triggeredImage);
        image.setColor(COLOR);
        triggeredImage.setColor(COLOR);
    }

    public void trigger(AbstractMovableObject objectThatCausedTheTrigger) {
        // The block starts blocking at once, with no visible change until triggerAnimation is
        // called.
        triggered = true;
        this.objectThatCausedTheTrigger = objectThatCausedTheTrigger;
    }

    public void untrigger() {
        // objectThatCausedTheTrigger is left as it was, and the animation is not undone.
        triggered = false;
    }

    public void unAnimate() {
        // The running scale action is cleared first, so a half-finished grow cannot carry on after
        // the image is hidden.
        triggeredImage.clearActions();
        triggeredImage.setScale(0f);
        triggeredImage.setVisible(false);
        hasAnimated = false;
    }

    public void triggerAnimation() {
        hasAnimated = true;
        // Scale is reset to 0 and then tweened to full size over 0.3 seconds with a pow3Out ease.
        // The sound plays on every call.
        triggeredImage.setScale(0f);
        triggeredImage.setVisible(true);
        triggeredImage.addAction(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.pow3Out));
        assets.playSound(Assets.SOUND_TRIGGER_BLOCK);
    }

    public boolean isTriggered() {
        return triggered;
    }

    public boolean hasAnimated() {
        return hasAnimated;
    }

    public AbstractMovableObject getObjectThatCausedTheTrigger() {
        return objectThatCausedTheTrigger;
    }

    @Override
    public CollisionType getCollisionType(AbstractBaseObject objectInAction) {
        return CollisionType.EDGE;
    }

    @Override
    public boolean isBlocking(LiveObjectsMap liveObjects, AbstractBaseObject objectInAction, Direction movingDirection) {
        // The block lets movers through until triggered, and then blocks them from every
        // direction.
        return triggered;
    }

    @Override
    public boolean isKillingAsStatic(AbstractBaseObject objectInAction, Direction movingDirection) {
        return false;
    }

    @Override
    public boolean isAlive() {
        return true;
    }

    @Override
    public void revertToState(AbstractBaseObjectState state) {
        super.revertToState(state);
        // The state must come from a TriggerBlock's getCurrentState, or this cast throws
        // ClassCastException.
        TriggerBlockState triggerBlockState = (TriggerBlockState) state;
        this.objectThatCausedTheTrigger = triggerBlockState.getObjectThatCausedTheTrigger();
        // Reverting only goes backward. A snapshot taken before the trigger clears the flag and
        // hides the overlay, but a triggered snapshot never re-triggers an untriggered block. For
        // example, snapshot (false, false) with current (true, true) runs untrigger and unAnimate,
        // while snapshot (true, true) with current (false, false) changes only the stored mover.
        if (!triggerBlockState.isTriggered() && isTriggered())
            untrigger();
        if (!triggerBlockState.hasAnimated() && hasAnimated())
            unAnimate();
    }

    @Override
    public TriggerBlockState getCurrentState() {
        return new TriggerBlockState(this, gridPosBounded, triggered, hasAnimated, objectThatCausedTheTrigger);
    }

    /**
     * An inner class holding the flags and mover captured at the time of getCurrentState, for
     * revertToState to read back.
     */
    private class TriggerBlockState extends AbstractBaseObjectState {
        private boolean triggered;
        private boolean hasAnimated;

        private AbstractMovableObject objectThatCausedTheTrigger;

        TriggerBlockState(TriggerBlock triggerBlock, GridPoint2 gridPos, boolean triggered, boolean hasAnimated, AbstractMovableObject objectThatCausedTheTrigger) {
            super(triggerBlock, gridPos);
            this.triggered = triggered;
            this.hasAnimated = hasAnimated;
            this.objectThatCausedTheTrigger = objectThatCausedTheTrigger;
        }

        public boolean isTriggered() {
            return triggered;
        }

        public boolean hasAnimated() {
            return hasAnimated;
        }

        public AbstractMovableObject getObjectThatCausedTheTrigger() {
            return objectThatCausedTheTrigger;
        }
    }
}
