/*
 * A pushable block that never kills: it blocks a mover only when something beyond it in the push
 * direction blocks it in turn, and it redraws itself after an undo.
 */
package com.miriro.oculux.models;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.miriro.oculux.components.LiveObjectsMap;
import com.miriro.oculux.enums.CollisionType;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.models.base.AbstractBaseObjectState;
import com.miriro.oculux.models.base.AbstractMovableObject;
import com.miriro.oculux.utils.Assets;

public class MovableBlock extends AbstractMovableObject {
    public static final Color COLOR = new Color(0x7EEDEDFF);
    public MovableBlock(String name,
                        int x, int y,
                        Assets assets,
                        TextureAtlas atlas
    ) {
        super(name, x, y, assets, atlas, new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.MOVABLE_BLOCK.value)));
        image.setColor(COLOR);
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
        // Recurses along the chain of adjacent objects: for block, block, wall pushed RIGHT, the
        // wall blocks the second block, so the first blocks too; with nothing adjacent the result
        // is false and the push goes through.
        for(AbstractBaseObject object : objectsMap.getObjectsAdjacentTo(this, dir)) {
            if(object.isBlocking(objectsMap, this, dir)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isKillingAsMoving(AbstractBaseObject other, Direction dir) {
        return false;
    }

    @Override
    public boolean isKillingAsStatic(AbstractBaseObject other, Direction dir) {
        return false;
    }

    @Override
    public void revertToState(AbstractBaseObjectState state) {
        super.revertToState(state);
        // The drawable is refreshed after the base restore so the image matches the restored
        // state.
        updateDrawable();
    }
}
