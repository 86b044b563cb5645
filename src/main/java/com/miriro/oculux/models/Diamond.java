package com.miriro.oculux.models;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.oculux.components.LiveObjectsMap;
import com.miriro.oculux.enums.CollisionType;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.models.base.AbstractBaseObjectState;
import com.miriro.oculux.models.base.AbstractUnmovableObject;
import com.miriro.oculux.utils.Assets;

import java.util.Random;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

/**
 * Collectible that orbs pass through and hit at their centre. While alive it blocks every other
 * object.
 */
public class Diamond extends AbstractUnmovableObject {
    public enum DiamondType {DEFAULT, GOLDEN}
    private class DiamondState extends AbstractBaseObjectState {
        private boolean isAlive;
        DiamondState(Diamond abstractBaseObject, GridPoint2 gridPosBounded, boolean isAlive) {
            super(abstractBaseObject, gridPosBounded);
            this.isAlive = isAlive;
        }

        public boolean isAlive() {
            return isAlive;
        }
    }

    /*****************
     * Fields
     ****************/

    // Colors
    public final static Color COLOR_DEFAULT = new Color(0xE3FFFFFF);
    public final static Color DEATH_AURA_COLOR_DEFAULT = new Color(0xE3FFFFFF);
    public final static Color COLOR_GOLDEN = new Color(0xFFEB62FF);
    public final static Color DEATH_AURA_COLOR_GOLDEN = new Color(0xFFEB62FF);

    // Death aura effect
    private Image deathAura;

    // Diamond properties
    private Random random = new Random();
    private DiamondType type;
    /**
     * Default colours until setType picks the ones for the type.
     */
    private Color currentColor = COLOR_DEFAULT;
    private Color currentDeathAuraColor = DEATH_AURA_COLOR_DEFAULT;
    private boolean isAlive = true;

    /*****************
     * Methods
     ****************/

    /**
     * Constructs new diamond
     *
     * @param tag diamond tag
     * @param gridPosX diamond x-axis position (horizontal position)
     * @param gridPosY diamond y-axis position (vertical position)
     * @param type diamond type
     */
    public Diamond(String tag, int gridPosX, int gridPosY, DiamondType type, Assets allAssets, TextureAtlas textureAtlas) {
        super(tag, gridPosX, gridPosY, allAssets, textureAtlas,
                new TextureRegionDrawable(textureAtlas.findRegion(Assets.RegionName.DIAMOND_WITH_GLOW.value)));

        // Setup death aura
        deathAura = new Image(new TextureRegionDrawable(textureAtlas.findRegion(Assets.RegionName.DIAMOND_AURA.value)), Scaling.none);
        deathAura.setWidth(getWidth());
        deathAura.setHeight(getHeight());
        deathAura.setOrigin(Align.center);
        deathAura.setVisible(false);
        addActor(deathAura);

        // Idle action
        float randScLength = 3 + random.nextFloat() * 5;
        image.addAction(forever(sequence(
                delay(randScLength),
                scaleTo(1.1f, 1.1f, 0.2f),
                scaleTo(1.f, 1.f, 0.2f))));

        // setType only stores the colours; refreshColors below applies them to the images.
        setType(type);
        refreshColors(); // Colors need to be refreshed here in order to sync with diamond type
    }

    /**
     * Kills diamond: hides it, plays a sound and the death aura effect
     *
     * @param index index of the taken diamond, picks the sound pitch
     * @param allDiamondsTaken whether this was the last diamond
     */
    public void kill(int index, boolean allDiamondsTaken) {
        // A second call on a dead diamond does nothing, so the sound and aura play once per death.
        if (isAlive) {
            isAlive = false;

            // Hide diamond straightaway but play death aura effect
            image.setVisible(false);

            // Sounds
            if (allDiamondsTaken) {
                assets.playSound(Assets.SOUND_LAST_DIAMOND_KILL);
            } else {
                // Pitch depends on how many diamonds were taken before this one, stepping up the
                // scale.
                assets.playSound(Assets.SOUND_DIAMOND_KILL_C, cMajorScale(index));
            }

            // Animations
            deathAura.addAction(sequence(
                    scaleTo(0, 0),
                    visible(true),
                    scaleTo(2.5f, 2.5f, 0.5f, Interpolation.pow4Out)
            ));
            deathAura.addAction(sequence(
                    fadeIn(0),
                    fadeOut(0.5f, Interpolation.pow2Out)
            ));
        }
    }

    /**
     * Set diamond type to given type and pick its colors
     *
     * @param type diamond type
     */
    public void setType(DiamondType type) {
        this.type = type;
        // Any non-GOLDEN type gets the default colours. A null type throws here.
        if (type.equals(DiamondType.GOLDEN)) {
            this.currentColor = COLOR_GOLDEN;
            this.currentDeathAuraColor = DEATH_AURA_COLOR_GOLDEN;
        } else {
            this.currentColor = COLOR_DEFAULT;
            this.currentDeathAuraColor = DEATH_AURA_COLOR_DEFAULT;
        }
    }

    /**
     * Refresh diamond colors to make sure they match their type
     */
    public void refreshColors() {
        deathAura.setColor(currentDeathAuraColor);
        image.setColor(currentColor);
    }

    /**
     * Returns diamond type
     */
    public DiamondType getType() {
        return type;
    }

    /**
     * Revives a killed diamond
     */
    private void revive() {
        image.setVisible(true);
        isAlive = true;
    }

    // Override
    @Override
    public boolean isAlive() {
        return isAlive;
    }

    @Override
    public CollisionType getCollisionType(AbstractBaseObject abstractBaseObject) {
        if (abstractBaseObject instanceof Orb) {
            return CollisionType.CENTER;
        } else {
            return CollisionType.EDGE;
        }
    }

    /**
     * Alive diamond blocks everything except orbs
     */
    @Override
    public boolean isBlocking(LiveObjectsMap liveObjectsMap, AbstractBaseObject abstractBaseObject, Direction direction) {
        return isAlive && !(abstractBaseObject instanceof Orb);
    }

    /**
     * Diamond never kills
     *
     * @return false
     */
    @Override
    public boolean isKillingAsStatic(AbstractBaseObject abstractBaseObject, Direction direction) {
        return false;
    }

    @Override
    public DiamondState getCurrentState() {
        return new DiamondState(this, gridPosBounded, isAlive);
    }

    @Override
    public void revertToState(AbstractBaseObjectState state) {
        super.revertToState(state);
        // Only a dead-to-alive revert changes anything. A saved state that is not alive leaves a
        // live diamond as it is.
        if (((DiamondState)state).isAlive() && !isAlive) {
            revive();
        }
    }

    /**
     * Pitch ratios of a just-intoned major scale from the base note. Index 0 gives 1, index 2
     * gives 1.25 (5/4), and index 6 or higher, or a negative index, gives 15/8.
     */
    private float cMajorScale(int i) {
        switch (i) {
            case 0: return 1f;
            case 1: return 9f / 8;
            case 2: return 5f / 4;
            case 3: return 4f / 3;
            case 4: return 3f / 2;
            case 5: return 5f / 3;
            default: return 15f / 8;
        }
    }
}
