/*
 * A grid block that starts out absent and turns solid once a set number of orbs have been taken.
 * The constructor builds a count label in a transformable container and a faint placeholder behind
 * the main image, then calls kill so only the placeholder and label show. Each notifyOrbTaken
 * lowers the count; when it reaches zero the label collapses, the image grows into view and
 * isBlocking turns true. getCurrentState and revertToState save and restore the count, and put the
 * hidden look back when a reverted state has a positive count.
 */
package com.miriro.oculux.models;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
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
import com.miriro.oculux.utils.Utils;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

public class AppearingBlock extends AbstractUnmovableObject {
    public final static Color COLOR = new Color(0x2B5A28FF);
    public final static Color PLACE_HOLDER_COLOR = new Color(COLOR.r, COLOR.g, COLOR.b, 0.3f);
    private int count;
    private Label text;
    private Container container;
    private Image placeHolder;

    public AppearingBlock(String tag, int x, int y, int count, BitmapFont font, Assets assets, TextureAtlas textureAtlas) {
        super(tag, x, y, assets, textureAtlas,
                new TextureRegionDrawable(textureAtlas.findRegion(Assets.RegionName.DISAPPEARING_BLOCK.value)));
        Label.LabelStyle textLabelStyle = new Label.LabelStyle();
        textLabelStyle.font = font;
        textLabelStyle.fontColor = Utils.WHITE_OPACITY_60;
        text = new Label("", textLabelStyle);
        container = new Container(text);
        // Transform must be on for the scaleTo in notifyOrbTaken to shrink the label; a group
        // drawn without transform ignores its own scale.
        container.setTransform(true);
        container.align(Align.center);
        container.setPosition(getWidth() / 2, getHeight() / 2);
        container.setOrigin(Align.center);
        addActor(container);
        // Must come after the label is created, since setCount writes to it.
        setCount(count);
        image.setColor(COLOR);
        placeHolder = new Image(new TextureRegionDrawable(textureAtlas.findRegion(Assets.RegionName.DISAPPEARING_BLOCK.value)), Scaling.fit);
        addActor(placeHolder);
        placeHolder.setWidth(getWidth());
        placeHolder.setHeight(getHeight());
        placeHolder.setOrigin(Align.center);
        // Same RGB as COLOR at 30% alpha, so the empty slot reads as a faded copy of the solid
        // block.
        placeHolder.setColor(PLACE_HOLDER_COLOR);
        // Placeholder goes behind and the solid image in front, so the grown image covers the
        // placeholder, which is never hidden.
        placeHolder.toBack();
        image.toFront();
        // Must run after placeHolder exists, because kill touches it; it leaves the image hidden
        // at scale 0.
        kill();
    }

    /**
     * Returns true only on the call that takes the count to exactly zero: from 2, the first call
     * gives 1 and false, the second 0 and true, and a further call gives -1 and false without
     * replaying the animation.
     */
    public boolean notifyOrbTaken() {
        setCount(count - 1);
        if (count == 0) {
            container.addAction(sequence(
                    scaleTo(0, 0)));
            // The image is set to scale 0 before it is made visible, so it pops in from nothing
            // and grows to full size over 0.25 s.
            image.addAction(sequence(scaleTo(0, 0), visible(true),
                    scaleTo(1, 1, 0.25f, Interpolation.pow2Out)));
            return true;
        }
        return false;
    }

    private void kill() {
        image.setVisible(false);
        image.setScale(0);
        container.setVisible(true);
        container.setScale(1);
        placeHolder.setVisible(true);
        placeHolder.setScale(1);
    }

    @Override
    public boolean isAlive() {
        return true;
    }

    @Override
    public CollisionType getCollisionType(AbstractBaseObject abstractBaseObject) {
        return CollisionType.EDGE;
    }

    @Override
    public boolean isBlocking(LiveObjectsMap liveObjectsMap, AbstractBaseObject abstractBaseObject, Direction direction) {
        // Solid only once the count is used up; until then other objects pass over the
        // placeholder.
        return count <= 0;
    }

    @Override
    public boolean isKillingAsStatic(AbstractBaseObject abstractBaseObject, Direction direction) {
        return false;
    }

    public void setCount(int count) {
        this.count = count;
        // Shows at least 1, so at zero or below the label reads " 1 "; by then notifyOrbTaken has
        // scaled the container to 0.
        text.setText(" " + Integer.toString(Math.max(1, this.count)) + " ");
    }

    @Override
    public AppearingBlockState getCurrentState() {
        return new AppearingBlockState(this, this.gridPosBounded, count);
    }

    @Override
    public void revertToState(AbstractBaseObjectState state) {
        super.revertToState(state);
        AppearingBlockState appearingBlockState = (AppearingBlockState)state;
        // Compares the saved count with the current one before setCount overwrites it, so only a
        // block that has appeared and is reverted to a positive count is hidden again.
        if (appearingBlockState.getCount() > 0 && count <= 0) {
            kill();
        }
        setCount(appearingBlockState.getCount());
    }

    /**
     * Snapshot that adds the count to the base state captured by the superclass.
     */
    private class AppearingBlockState extends AbstractBaseObjectState {
        private int count;
        AppearingBlockState(AppearingBlock abstractBaseObject, GridPoint2 gridPosBounded, int count) {
            super(abstractBaseObject, gridPosBounded);
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }
}
