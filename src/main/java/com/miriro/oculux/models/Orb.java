/*
 * Represents the player's orb as a movable grid object drawn as an inherited image plus a glow
 * child, two looping particle effects and a burst group. The movement overrides stretch or relax
 * the image as motion starts, pauses, resumes and stops, and the show-half methods swap image and
 * glow drawables together so both stay matched. The golden flag drives every color through
 * refreshColors, and kill hides the orb and fires the burst. getCurrentState and revertToState
 * snapshot and restore the alive and golden flags alongside the inherited grid position.
 */
package com.miriro.oculux.models;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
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
import com.miriro.oculux.screens.GameScreen;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.GameplaySettings;
import com.miriro.oculux.utils.Shaker;

public class Orb extends AbstractMovableObject {

    /**
     * Colors are packed RGBA8888 ints; getCurrentColor picks one of the two by the golden flag.
     */
    public static final Color COLOR_DEFAULT = new Color(0xcffdffff);
    public static final Color COLOR_GOLDEN = new Color(0xffe63bff);

    /**
     * Set false only by kill and back to true only through revertToState, which calls revive.
     */
    private boolean alive = true;
    private boolean golden = false;

    private Image glow;

    /**
     * The glow texture is cut once in the constructor, so the show-half methods only swap
     * references.
     */
    protected TextureRegionDrawable fullGlow;
    protected TextureRegionDrawable topHalfGlow;
    protected TextureRegionDrawable bottomHalfGlow;
    protected TextureRegionDrawable leftHalfGlow;
    protected TextureRegionDrawable rightHalfGlow;

    private Shaker shaker;
    private ParticlesExplosion particlesExplosion;
    private ParticleEffect peIdle;
    private ParticleEffect peMoving;
    /**
     * Stays false until popIn's delay elapses, so draw skips both particle effects before then.
     */
    private boolean isEmitterShowing = false;

    private GameScreen gameScreen;

    public Orb(String id, int gridX, int gridY, Assets assets, TextureAtlas atlas) {
        // The burst is centered on the image, so the image must already exist from the super
        // constructor.
        super(id, gridX, gridY, assets, atlas, new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.ORB2.value)));

        particlesExplosion = new ParticlesExplosion(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.EXPLOSION_PARTICLE.value)), getCurrentColor());
        particlesExplosion.setOrigin(Align.center);
        particlesExplosion.setPosition(image.getX(Align.center), image.getY(Align.center), Align.center);
        addActor(particlesExplosion);

        glow = new Image(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.ORB_GLOW.value)), Scaling.fit);
        glow.setOrigin(Align.center);
        glow.setTouchable(Touchable.disabled);
        glow.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(glow);

        fullGlow = getFullFrom((TextureRegionDrawable) glow.getDrawable());
        topHalfGlow = getTopHalfFrom((TextureRegionDrawable) glow.getDrawable());
        bottomHalfGlow = getBottomHalfFrom((TextureRegionDrawable) glow.getDrawable());
        leftHalfGlow = getLeftHalfFrom((TextureRegionDrawable) glow.getDrawable());
        rightHalfGlow = getRightHalfFrom((TextureRegionDrawable) glow.getDrawable());

        // The effect instances come from the asset manager, and refreshColors tints these
        // instances in place.
        peIdle = assets.manager.get(Assets.ORB_IDLE_PARTICLE_EFFECT);
        peMoving = assets.manager.get(Assets.ORB_MOVING_PARTICLE_EFFECT);

        // Runs last because refreshColors dereferences the glow, burst and both particle effects,
        // which would be null any earlier.
        refreshColors(true);
    }

    @Override
    public void startMoving(Direction direction) {
        super.startMoving(direction);
        updateImageStretch(direction);
    }

    @Override
    public void stopMoving() {
        super.stopMoving();
        // Non-color actions are removed so a running golden fade survives, then the image springs
        // back to full scale over one second.
        clearNonColorActions();
        image.addAction(Actions.scaleTo(1f, 1f, 1f, Interpolation.elasticOut));
    }

    @Override
    public void stopMovingTemporarily() {
        super.stopMovingTemporarily();
        // A temporary pause snaps the scale back at once instead of springing.
        clearNonColorActions();
        image.setScale(1f);
    }

    @Override
    public void resumeMoving() {
        super.resumeMoving();
        updateImageStretch(getCurrentMovementDirection());
    }

    /**
     * Scale and position are reset, then the orb stretches along its direction with the origin on
     * the leading edge, so that edge stays fixed. NONE leaves it at rest.
     */
    private void updateImageStretch(Direction direction) {
        resetImageScaleAndPosition();

        switch (direction) {
            case UP:
                image.setOrigin(Align.top);
                image.addAction(Actions.scaleTo(0.95f, 1.05f, 0.1f));
                break;
            case RIGHT:
                image.setOrigin(Align.right);
                image.addAction(Actions.scaleTo(1.05f, 0.95f, 0.1f));
                break;
            case DOWN:
                image.setOrigin(Align.bottom);
                image.addAction(Actions.scaleTo(0.95f, 1.05f, 0.1f));
                break;
            case LEFT:
                image.setOrigin(Align.left);
                image.addAction(Actions.scaleTo(1.05f, 0.95f, 0.1f));
                break;
        }
    }

    @Override
    public void showTopHalf() {
        // The identity check skips the swap when that half already shows, so repeated calls leave
        // alignment untouched.
        if (image.getDrawable() != topHalf) {
            image.setDrawable(topHalf);
            image.setAlign(Align.top);
            glow.setDrawable(topHalfGlow);
            glow.setAlign(Align.top);
        }
    }

    @Override
    public void showBottomHalf() {
        if (image.getDrawable() != bottomHalf) {
            image.setDrawable(bottomHalf);
            image.setAlign(Align.bottom);
            glow.setDrawable(bottomHalfGlow);
            glow.setAlign(Align.bottom);
        }
    }

    @Override
    public void showRightHalf() {
        if (image.getDrawable() != rightHalf) {
            image.setDrawable(rightHalf);
            image.setAlign(Align.right);
            glow.setDrawable(rightHalfGlow);
            glow.setAlign(Align.right);
        }
    }

    @Override
    public void showLeftHalf() {
        if (image.getDrawable() != leftHalf) {
            image.setDrawable(leftHalf);
            image.setAlign(Align.left);
            glow.setDrawable(leftHalfGlow);
            glow.setAlign(Align.left);
        }
    }

    @Override
    public void showFull() {
        if (image.getDrawable() != full) {
            image.setDrawable(full);
            image.setAlign(Align.center);
            glow.setDrawable(fullGlow);
            glow.setAlign(Align.center);
        }
    }

    @Override
    public void popIn(float delay) {
        // The effects are reset when the delay ends, so they restart from their beginning instead
        // of continuing an earlier run.
        super.popIn(delay);
        addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.run(() -> {
                    isEmitterShowing = true;
                    peIdle.reset();
                    peMoving.reset();
                })
        ));
    }

    public void setShaker(Shaker shaker) {
        this.shaker = shaker;
    }

    public void setGameScreen(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
    }

    public void executeLevelCompleteAnimation() {
        // With the image hidden, drawPeIdle and drawPeMoving move both emitters off screen.
        image.setVisible(false);
        glow.setVisible(false);
    }

    public void setGolden(boolean golden) {
        // Refreshing only on a real change keeps the 0.3-second fade from restarting on every
        // call.
        if (this.golden != golden) {
            this.golden = golden;
            refreshColors(false);
        }
    }

    public boolean isGolden() {
        return golden;
    }

    private void refreshColors(boolean instant) {
        // Colors change through ColorActions, which clearNonColorActions deliberately keeps. Both
        // ternaries give 0 when instant and 0.3 seconds otherwise.
        image.addAction(Actions.color(getCurrentColor(), instant ? 0f : 0.3f));
        glow.addAction(Actions.color(getCurrentColor(), !instant ? 0.3f : 0f));
        particlesExplosion.setColor(getCurrentColor());
        // A three-value array sets a single RGB color on the tint, and only the first emitter of
        // each effect is tinted.
        peIdle.getEmitters().first().getTint().setColors(new float[]{getCurrentColor().r, getCurrentColor().g, getCurrentColor().b});
        peMoving.getEmitters().first().getTint().setColors(new float[]{getCurrentColor().r, getCurrentColor().g, getCurrentColor().b});
    }

    public Color getCurrentColor() {
        return golden ? COLOR_GOLDEN : COLOR_DEFAULT;
    }

    public void kill() {
        // The menu arrow is highlighted on every call, even when the orb is already dead.
        if (gameScreen != null) {
            gameScreen.highlightBottomMenuArrow();
        }

        if (alive) {
            alive = false;
            image.setVisible(false);
            glow.setVisible(false);
            // Moving the orb to the end of its parent's children draws it above its siblings, so
            // the burst isn't covered.
            setZIndex(16384);
            // A 300-unit reach, above the burst's default of 200, sends particles toward the last
            // movement direction.
            particlesExplosion.setExplosionDistance(300f);
            particlesExplosion.setExplosionDirection(getCurrentMovementDirection());
            particlesExplosion.explode();
            assets.playSound(Assets.SOUND_ORB_DEATH);
            if (shaker != null) shaker.shake(0.2f);
            // stopMoving also queues the elastic scale-back on the now-hidden image.
            stopMoving();
        }
    }

    private void revive() {
        alive = true;
        image.setVisible(true);
        glow.setVisible(true);
        // Colors are set directly rather than faded, so a revived orb appears at its final color
        // at once.
        image.setColor(getCurrentColor());
        glow.setColor(getCurrentColor());
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    public void actDeniedInput(Direction direction) {
        // NONE gives no nudge. Otherwise the image and glow shift by a fifteenth of a cell and
        // return, 0.2 seconds each way. For example, a 60-unit cell gives a 4-unit nudge.
        if (direction.equals(Direction.NONE)) return;

        float x = 0f;
        float y = 0f;
        float stretchSize = GameplaySettings.CELL_SIZE / 15f;
        if (direction.equals(Direction.RIGHT)) x = stretchSize;
        else if (direction.equals(Direction.LEFT)) x = -stretchSize;
        if (direction.equals(Direction.UP)) y = stretchSize;
        else if (direction.equals(Direction.DOWN)) y = -stretchSize;

        // Clearing any stretch first makes the nudge start from the centered rest position.
        resetImageScaleAndPosition();
        image.addAction(
                Actions.sequence(
                        Actions.moveBy(x, y, 0.2f, Interpolation.smoother),
                        Actions.moveBy(-x, -y, 0.2f, Interpolation.smoother)
                )
        );
        glow.addAction(
                Actions.sequence(
                        Actions.moveBy(x, y, 0.2f, Interpolation.smoother),
                        Actions.moveBy(-x, -y, 0.2f, Interpolation.smoother)
                )
        );
    }

    private void clearNonColorActions() {
        // Walks backwards because removeAction shrinks the array, and a forward index would skip
        // the action after each removal.
        for (int i = image.getActions().size - 1; i >= 0; i--) {
            Action action = image.getActions().get(i);
            if (!(action instanceof ColorAction)) {
                image.removeAction(action);
            }
        }
    }

    /**
     * This clears every action, ColorAction included, so a pending golden fade jumps to its end
     * color.
     */
    private void resetImageScaleAndPosition() {
        // Clearing every action stops any running fade. Color is then reapplied directly so the
        // orb doesn't keep a half-faded color.
        image.clearActions();
        image.setColor(getCurrentColor());
        image.setOrigin(Align.center);
        image.setScale(1);
        image.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        glow.clearActions();
        glow.setColor(getCurrentColor());
        glow.setOrigin(Align.center);
        glow.setScale(1);
        glow.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The effects are drawn before super.draw so they sit behind the orb.
        if (isEmitterShowing) {
            drawPeIdle(batch, parentAlpha);
            drawPeMoving(batch, parentAlpha);
        }
        super.draw(batch, parentAlpha);
    }

    private void drawPeIdle(Batch batch, float parentAlpha) {
        if (image.isVisible()) {
            // While the image is hidden, the emitter is parked off screen rather than stopped, so
            // it keeps updating with the frame delta.
            peIdle.getEmitters().first().setPosition(getX(Align.center), getY(Align.center));
        } else {
            peIdle.getEmitters().first().setPosition(-1 * Gdx.graphics.getWidth(), -1 * Gdx.graphics.getHeight());
        }
        peIdle.update(Gdx.graphics.getDeltaTime());
        peIdle.draw(batch);
    }

    private void drawPeMoving(Batch batch, float parentAlpha) {
        // The trail follows the orb only while it has velocity and is visible; otherwise it is
        // parked off screen.
        if (getVelocity().isZero() || !image.isVisible()) {
            peMoving.getEmitters().first().setPosition(-1 * Gdx.graphics.getWidth(), -1 * Gdx.graphics.getHeight());
        } else {
            peMoving.getEmitters().first().setPosition(getX(Align.center), getY(Align.center));
        }
        peMoving.update(Gdx.graphics.getDeltaTime());
        peMoving.draw(batch);
    }

    @Override
    public CollisionType getCollisionType(AbstractBaseObject other) {
        return CollisionType.EDGE;
    }

    @Override
    public boolean isBlocking(LiveObjectsMap liveObjectsMap, AbstractBaseObject other, Direction movingThisDirection) {
        // A MovableSpike that would kill this orb by moving in that direction is not blocked.
        // Anything else is blocked only while the orb is alive and is not the orb itself, so a
        // dead orb blocks nothing.
        if (!(other instanceof MovableSpike) || !((MovableSpike) other).isKillingAsMoving(this, movingThisDirection)) {
            return alive && !other.equals(this);
        }

        return false;
    }

    @Override
    public boolean isKillingAsStatic(AbstractBaseObject other, Direction movingOtherDirection) {
        // The orb never kills anything, whether static or moving.
        return false;
    }

    @Override
    public boolean isKillingAsMoving(AbstractBaseObject other, Direction movingThisDirection) {
        return false;
    }

    @Override
    public OrbState getCurrentState() {
        // The snapshot holds the bounded grid position and both flags.
        return new OrbState(this, gridPosBounded, alive, golden);
    }

    @Override
    public void revertToState(AbstractBaseObjectState state) {
        // Actions are cleared first so no leftover stretch or nudge plays on top of the restored
        // position.
        resetImageScaleAndPosition();
        super.revertToState(state);

        Orb.OrbState orbState = (Orb.OrbState) state;
        updateDrawable();
        // setGolden fades over 0.3 seconds only when the stored flag differs.
        setGolden(orbState.isGolden());

        // Only a dead-to-alive change is handled here, through revive.
        if (orbState.isAlive() && !alive) {
            revive();
        }
    }

    /**
     * An inner class, so each snapshot also holds a reference to its Orb.
     */
    private class OrbState extends AbstractBaseObjectState {

        private boolean alive;
        private boolean golden;

        OrbState(Orb orb, GridPoint2 gridPos, boolean alive, boolean golden) {
            super(orb, gridPos);
            this.alive = alive;
            this.golden = golden;
        }

        public boolean isAlive() {
            return alive;
        }

        public boolean isGolden() { return golden; }
    }
}
