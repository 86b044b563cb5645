/*
 * Models a wall segment whose Type picks its atlas region, the basic sides it counts as, and the
 * signs that offset a small teleport collision rectangle from the cell centre toward the wall's
 * side. Walls are linked to partner walls per direction through addPartner. isBlocking does not
 * decide by itself: it asks the objects next to the partner on the far side whether they would
 * block the same move. Partners therefore have to be linked before any collision check reaches a
 * wall.
 */
package com.miriro.oculux.models;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.miriro.oculux.components.LiveObjectsMap;
import com.miriro.oculux.enums.CollisionType;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.models.base.AbstractUnmovableObject;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.GameplaySettings;

public class Wall extends AbstractUnmovableObject {
    /**
     * Half a cell. The rectangle offsets are half of this again, so they are CELL_SIZE / 4 times
     * the sign.
     */
    public static final float WALL_THICKNESS = GameplaySettings.CELL_SIZE / 2f;
    public static final Color COLOR = new Color(0xB3B3B3FF);

    /**
     * For each wall shape, holds the atlas region, the list of shapes it counts as, and the x and
     * y signs for the teleport rectangle offset.
     */
    public enum Type {
        LEFT(Assets.RegionName.LEFT_WALL, -1f, 0f),
        TOP(Assets.RegionName.TOP_WALL, 0f, 1f),
        RIGHT(Assets.RegionName.RIGHT_WALL, 1f, 0f),
        BOTTOM(Assets.RegionName.BOTTOM_WALL, 0f, -1f),

        /**
         * Outer corners have zero offsets, as does NONE, so their teleport rectangle stays at the
         * cell centre.
         */
        TOP_LEFT_OUTER(Assets.RegionName.TOP_LEFT_OUTER_WALL, 0f,0f),
        TOP_RIGHT_OUTER(Assets.RegionName.TOP_RIGHT_OUTER_WALL, 0f, 0f),
        BOTTOM_RIGHT_OUTER(Assets.RegionName.BOTTOM_RIGHT_OUTER_WALL, 0f, 0f),
        BOTTOM_LEFT_OUTER(Assets.RegionName.BOTTOM_LEFT_OUTER_WALL, 0f, 0f),

        /**
         * Inner corners count as their two straight sides plus themselves. For example,
         * TOP_LEFT_INNER includes TOP, LEFT and TOP_LEFT_INNER, and its signs (-1, 1) shift the
         * rectangle up and to the left. The constants named in the array are declared earlier in
         * the enum, so they already exist here.
         */
        TOP_LEFT_INNER(Assets.RegionName.TOP_LEFT_INNER_WALL, new Type[] {Type.TOP, Type.LEFT}, -1f, 1f),
        TOP_RIGHT_INNER(Assets.RegionName.TOP_RIGHT_INNER_WALL, new Type[] {Type.TOP, Type.RIGHT}, 1f, 1f),
        BOTTOM_RIGHT_INNER(Assets.RegionName.BOTTOM_RIGHT_INNER_WALL, new Type[] {Type.BOTTOM, Type.RIGHT}, 1f, -1f),
        BOTTOM_LEFT_INNER(Assets.RegionName.BOTTOM_LEFT_INNER_WALL, new Type[] {Type.BOTTOM, Type.LEFT}, -1f, -1f),

        NONE(Assets.RegionName.NONE_WALL, 0f, 0f);

        private Assets.RegionName regionName;
        private Array<Type> includesTypes;
        private float xOffsetSign, yOffsetSign;

        Type(Assets.RegionName regionName, Type[] includedTypes, float xOffsetSign, float yOffsetSign) {
            this.regionName = regionName;
            includesTypes = new Array<>(includedTypes);
            // Every type lists itself, so getIncludedTypes() of any type contains that type.
            includesTypes.add(this);
            this.xOffsetSign = xOffsetSign;
            this.yOffsetSign = yOffsetSign;
        }

        Type(Assets.RegionName regionName, float xOffsetSign, float yOffsetSign) {
            this.regionName = regionName;
            includesTypes = new Array<>();
            includesTypes.add(this);
            this.xOffsetSign = xOffsetSign;
            this.yOffsetSign = yOffsetSign;
        }

        public float getXOffset() {
            // For example, LEFT gives -1 * WALL_THICKNESS / 2, which is -CELL_SIZE / 4.
            return xOffsetSign * WALL_THICKNESS / 2f;
        }

        public float getYOffset() {
            return yOffsetSign * WALL_THICKNESS / 2f;
        }

        public Assets.RegionName getRegionName() {
            return regionName;
        }

        /**
         * Returns the enum constant's own Array, not a copy, and that Array is shared by every
         * wall of this type.
         */
        public Array<Type> getIncludedTypes() {
            return includesTypes;
        }
    }

    private Type type;
    /**
     * Holds one partner per Direction. Calling addPartner again with the same direction replaces
     * the earlier partner.
     */
    private ArrayMap<Direction, Wall> partners;

    private Rectangle teleportCollisionRectangle;

    public Wall(String id, int gridX, int gridY, Type wallType, Assets assets, TextureAtlas atlas) {
        super(id, gridX, gridY, assets, atlas, new TextureRegionDrawable(atlas.findRegion(wallType.getRegionName().value)));
        this.type = wallType;
        partners = new ArrayMap<>();
        updateDrawable();
        image.setColor(COLOR);
        // The image is drawn 1% larger than its bounds.
        image.setScale(1.01f);

        teleportCollisionRectangle = new Rectangle();

        // A 1x1 rectangle is centred on the wall's centre plus the type's offset. Its position is
        // fixed at construction, which matches a wall that never moves.
        teleportCollisionRectangle = new Rectangle(getX(), getY(), 1f, 1f);
        teleportCollisionRectangle.setCenter(getX(Align.center) + wallType.getXOffset(), getY(Align.center) + wallType.getYOffset());
    }

    @Override
    public CollisionType getCollisionType(AbstractBaseObject objectInAction) {
        return CollisionType.EDGE;
    }

    @Override
    public boolean isBlocking(LiveObjectsMap liveObjects, AbstractBaseObject objectInAction, Direction movingDirection) {
        // Finds the partner stored under the opposite of the moving direction, then asks each
        // object next to that partner in the moving direction whether it blocks the same move. The
        // first object that blocks ends the check. If there are no such objects, the wall does not
        // block.
        for (AbstractBaseObject testObj : liveObjects.getObjectsAdjacentTo(getPartner(movingDirection.getOpposite()), movingDirection)) {
            if (testObj.isBlocking(liveObjects, objectInAction, movingDirection))
                return true;
        }

        return false;
    }

    @Override
    public boolean isKillingAsStatic(AbstractBaseObject objectInAction, Direction movingDirection) {
        return false;
    }

    public void addPartner(Direction direction, Wall partnerWall) {
        partners.put(direction, partnerWall);
    }

    public Wall getPartner(Direction direction) {
        return partners.get(direction);
    }

    private void updateDrawable() {
        // Uses the same region the super constructor was given, so the drawable always reflects
        // the stored type.
        image.setDrawable(new TextureRegionDrawable(atlas.findRegion(type.getRegionName().value)));
    }

    public Type getType() {
        return type;
    }

    public Rectangle getTeleportCollisionRectangle() {
        return teleportCollisionRectangle;
    }

    @Override
    public boolean isAlive() {
        return true;
    }
}
