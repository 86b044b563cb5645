/*
 * A pushable spiked block whose spike sides, given as Direction names, pick one of the atlas spike
 * drawables and decide when it kills an Orb. An Orb that strikes a spiked side, or that a spike
 * moving toward it hits, is killed. Any other contact treats the spike like a pushed block,
 * blocked only when the chain of objects ahead of it blocks. It never kills anything other than an
 * Orb.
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
import com.miriro.oculux.models.base.AbstractBaseObjectState;
import com.miriro.oculux.models.base.AbstractMovableObject;
import com.miriro.oculux.utils.Assets;

public class MovableSpike extends AbstractMovableObject {
    public static final Color COLOR = new Color(0x00FFF8FF);
    private Array<Direction> spikeDirections;
    public MovableSpike(String name, int x, int y, Assets assets, TextureAtlas atlas, String... dirs) {
        super(name, x, y, assets, atlas, new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_1_UP.value)));
        setSpikeDirections(dirs);
        updateFullDrawable();
        // The full and half regions are cut from whatever drawable is set now, so they must come
        // after the spike drawable has replaced the SPIKE_1_UP placeholder.
        full = getFullFrom((TextureRegionDrawable)image.getDrawable());
        topHalf = getTopHalfFrom((TextureRegionDrawable)image.getDrawable());
        bottomHalf = getBottomHalfFrom((TextureRegionDrawable)image.getDrawable());
        leftHalf = getLeftHalfFrom((TextureRegionDrawable)image.getDrawable());
        rightHalf = getRightHalfFrom((TextureRegionDrawable)image.getDrawable());
        image.setColor(MovableSpike.COLOR);
    }

    @Override
    public boolean isAlive() {
        return true;
    }

    @Override
    public void stopMoving() {
        super.stopMoving();
    }

    @Override
    public CollisionType getCollisionType(AbstractBaseObject other) {
        return CollisionType.EDGE;
    }

    @Override
    public boolean isBlocking(LiveObjectsMap objectsMap, AbstractBaseObject other, Direction dir) {
        // A mover the spike would kill is let in rather than blocked, so the Orb enters the spiked
        // side and dies; otherwise blocking follows the chain ahead, as for a pushed block.
        if(isKillingAsStatic(other, dir)) {
            return false;
        }
        for(AbstractBaseObject object : objectsMap.getObjectsAdjacentTo(this, dir)) {
            if(object.isBlocking(objectsMap, this, dir)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isKillingAsMoving(AbstractBaseObject other, Direction dir) {
        // When the spike moves in dir its leading face is dir, so an Orb ahead dies only if a
        // spike points that way.
        return other instanceof Orb && spikeDirections.contains(dir, false);
    }

    @Override
    public boolean isKillingAsStatic(AbstractBaseObject other, Direction dir) {
        // A mover travelling in dir strikes the face pointing back at it: an Orb moving LEFT hits
        // the RIGHT face and dies only if RIGHT is listed.
        return other instanceof Orb && spikeDirections.contains(dir.getOpposite(), false);
    }

    public void setSpikeDirections(Direction... dirs) {
        // A fresh list is built on each call, so earlier directions are dropped before the redraw.
        spikeDirections = new Array<>();
        for(Direction spikeDir : dirs) {
            spikeDirections.add(spikeDir);
        }
        updateFullDrawable();
    }

    private void setSpikeDirections(String ...dirs) {
        Direction[] directions = new Direction[dirs.length];
        for(int i = 0; i < dirs.length; i++) {
            // Direction.valueOf is case-sensitive and throws IllegalArgumentException for a name
            // matching no constant, such as "up" instead of "UP".
            directions[i] = Direction.valueOf(dirs[i]);
        }
        setSpikeDirections(directions);
    }

    private void updateFullDrawable() {
        // Sizes other than 1 to 4, or a set matching no branch (such as a repeated direction),
        // leave the current drawable unchanged.
        switch (spikeDirections.size) {
            case 1:
                if (spikeDirections.contains(Direction.LEFT, false)) {
                    image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_1_LEFT.value)));
                } else if (spikeDirections.contains(Direction.RIGHT, false)) {
                    image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_1_RIGHT.value)));
                } else if (spikeDirections.contains(Direction.UP, false)) {
                    image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_1_UP.value)));
                } else if (spikeDirections.contains(Direction.DOWN, false)) {
                    image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_1_DOWN.value)));
                }
                break;
            case 2:
                // Opposite spikes are detected by comparing the first and last entries; such a
                // pair containing UP is UP and DOWN, otherwise LEFT and RIGHT.
                if (spikeDirections.first().getOpposite().equals(spikeDirections.peek())) {
                    if (spikeDirections.contains(Direction.UP, false)) {
                        image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_2_VERTICAL.value)));
                    } else {
                        image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_2_HORIZONTAL.value)));
                    }
                } else if (spikeDirections.contains(Direction.UP, false) && spikeDirections.contains(Direction.LEFT, false)) {
                    image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_2_UP_LEFT.value)));
                } else if (spikeDirections.contains(Direction.LEFT, false) && spikeDirections.contains(Direction.DOWN, false)) {
                    image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_2_DOWN_LEFT.value)));
                } else if (spikeDirections.contains(Direction.DOWN, false) && spikeDirections.contains(Direction.RIGHT, false)) {
                    image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_2_DOWN_RIGHT.value)));
                } else if (spikeDirections.contains(Direction.RIGHT, false) && spikeDirections.contains(Direction.UP, false)) {
                    image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_2_UP_RIGHT.value)));
                }
                break;
            case 3:
                // With three spikes the missing side picks the drawable: {UP, DOWN, RIGHT} lacks
                // LEFT and gets SPIKE_3_RIGHT.
                if(!spikeDirections.contains(Direction.LEFT, false)) {
                    image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_3_RIGHT.value)));
                } else if(!spikeDirections.contains(Direction.RIGHT, false)) {
                    image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_3_LEFT.value)));
                } else if(!spikeDirections.contains(Direction.UP, false)) {
                    image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_3_DOWN.value)));
                } else if(!spikeDirections.contains(Direction.DOWN, false)) {
                    image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_3_UP.value)));
                }
                break;
            case 4:
                image.setDrawable(new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.SPIKE_4.value)));
                break;
        }
    }

    @Override
    public void revertToState(AbstractBaseObjectState state) {
        super.revertToState(state);
        // Redraws after the base restore so the image matches the restored state.
        updateDrawable();
    }
}
