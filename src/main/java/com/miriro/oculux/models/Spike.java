/*
 * Models a fixed grid cell with spikes pointing in a set of directions. It blocks every mover,
 * except that an Orb moving onto a pointed side is reported as killed instead of blocked.
 * Direction names given to the constructor are parsed into the spikeDirections list. Each time
 * that list is replaced, the image switches to the atlas region drawn for that count and layout of
 * spikes. Both the collision checks and the drawing read this one list.
 */
package com.miriro.oculux.models;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.miriro.oculux.components.LiveObjectsMap;
import com.miriro.oculux.enums.CollisionType;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.models.base.AbstractUnmovableObject;
import com.miriro.oculux.utils.Assets;

public class Spike extends AbstractUnmovableObject {
    /**
     * Tint applied to the image after the drawable is chosen, so it colours whichever spike region
     * ends up shown.
     */
    public static final Color COLOR = new Color(0xFF1027FF);

    /**
     * Replaced as a whole by setSpikeDirections and never edited in place. Its order matters,
     * because the two-spike case in updateDrawable compares the first and last entries.
     */
    private Array<Direction> spikeDirections;

    public Spike(String id, int gridX, int gridY, Assets assets, TextureAtlas atlas, String... spikeStrings) {
        // The super constructor needs a drawable before spikeDirections exists, so it starts with
        // the single up-spike region. updateDrawable replaces it right after.
        super(id, gridX, gridY, assets, atlas, new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_1_UP.value)));
        setSpikeDirections(spikeStrings);
        updateDrawable();
        image.setColor(COLOR);
    }

    @Override
    public CollisionType getCollisionType(AbstractBaseObject objectInAction) {
        return CollisionType.EDGE;
    }

    @Override
    public boolean isBlocking(LiveObjectsMap liveObjects, AbstractBaseObject objectInAction, Direction movingDirection) {
        // A killing move returns false so the mover is not stopped and the kill can apply. Every
        // other mover and direction is blocked.
        if (isKillingAsStatic(objectInAction, movingDirection))
            return false;

        return true;
    }

    @Override
    public boolean isKillingAsStatic(AbstractBaseObject objectInAction, Direction movingDirection) {
        // Only an Orb is killed, and only when the spike list contains the opposite of its moving
        // direction, meaning a spike faces the Orb's approach. contains with false compares by
        // equals, not identity.
        return objectInAction instanceof Orb && spikeDirections.contains(movingDirection.getOpposite(), false);
    }

    @Override
    public boolean isAlive() {
        return true;
    }

    public void setSpikeDirections(Direction... directions) {
        // A fresh list is built on every call, so earlier directions are dropped. Duplicates are
        // kept as given and count toward the size that updateDrawable switches on.
        spikeDirections = new Array<>();
        for (Direction direction : directions) {
            spikeDirections.add(direction);
        }
        updateDrawable();
    }

    private void setSpikeDirections(String... spikeStrings) {
        Direction[] directions = new Direction[spikeStrings.length];
        for (int i=0; i<spikeStrings.length; i++) {
            // Strings are parsed in the order given, and that order becomes the list order used by
            // the two-spike check.
            directions[i] = Direction.valueOf(spikeStrings[i]);
        }
        setSpikeDirections(directions);
    }

    private void updateDrawable() {
        // The region is chosen by how many directions are stored. With zero entries, or more than
        // four, no branch matches and the current drawable stays.
        if (spikeDirections.size == 4) {
            image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_4.value)));
        } else if (spikeDirections.size == 3) {
            // Three spikes are identified by the side that lacks one, and the region is named for
            // the opposite side. For example, UP, RIGHT, DOWN has no LEFT, so it gets
            // SPIKE_3_RIGHT.
            if (!spikeDirections.contains(Direction.LEFT, false))
                image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_3_RIGHT.value)));
            else if (!spikeDirections.contains(Direction.RIGHT, false))
                image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_3_LEFT.value)));
            else if (!spikeDirections.contains(Direction.UP, false))
                image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_3_DOWN.value)));
            else if (!spikeDirections.contains(Direction.DOWN, false))
                image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_3_UP.value)));
        } else if (spikeDirections.size == 2) {
            // If the last entry is the opposite of the first, the pair is straight. It is vertical
            // when UP is one of them and horizontal otherwise. Any other pair is matched against
            // the four corner regions. A pair that fits none of them, such as UP, UP, leaves the
            // drawable unchanged.
            if (spikeDirections.first().getOpposite().equals(spikeDirections.peek())) {
                if (spikeDirections.contains(Direction.UP, false))
                    image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_2_VERTICAL.value)));
                else
                    image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_2_HORIZONTAL.value)));
            } else if (spikeDirections.contains(Direction.UP, false) && spikeDirections.contains(Direction.LEFT, false))
                image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_2_UP_LEFT.value)));
            else if (spikeDirections.contains(Direction.LEFT, false) && spikeDirections.contains(Direction.DOWN, false))
                image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_2_DOWN_LEFT.value)));
            else if (spikeDirections.contains(Direction.DOWN, false) && spikeDirections.contains(Direction.RIGHT, false))
                image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_2_DOWN_RIGHT.value)));
            else if (spikeDirections.contains(Direction.RIGHT, false) && spikeDirections.contains(Direction.UP, false))
                image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_2_UP_RIGHT.value)));
        } else if (spikeDirections.size == 1) {
            // A single spike uses the region named after its own direction.
            if (spikeDirections.contains(Direction.LEFT, false))
                image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_1_LEFT.value)));
            else if (spikeDirections.contains(Direction.RIGHT, false))
                image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_1_RIGHT.value)));
            else if (spikeDirections.contains(Direction.UP, false))
                image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_1_UP.value)));
            else if (spikeDirections.contains(Direction.DOWN, false))
                image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_1_DOWN.value)));
        }
    }
}
