/*
 * Models a solid stationary block that blocks every mover from every direction, never kills, and
 * always reports itself alive. Its only per-instance difference is a tint picked at random at
 * construction from four dark shades, so neighbouring blocks can look different.
 */
package com.miriro.oculux.models;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.miriro.oculux.components.LiveObjectsMap;
import com.miriro.oculux.enums.CollisionType;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.models.base.AbstractUnmovableObject;
import com.miriro.oculux.utils.Assets;

import java.util.Random;

public class UnmovableBlock extends AbstractUnmovableObject {
    private static final Color C1 = new Color(0x1E2D44FF);
    private static final Color C2 = new Color(0x222D50FF);
    private static final Color C3 = new Color(0x1F2841FF);
    private static final Color C4 = new Color(0x21314FFF);

    /**
     * Indexed with nextInt(COLORS.length), so each of the four shades, indices 0 to 3, is equally
     * likely.
     */
    public static final Color[] COLORS = new Color[] {C1, C2, C3, C4};

    private Random random;

    public UnmovableBlock(String id, int gridX, int gridY, Assets assets, TextureAtlas atlas) {
        super(id, gridX, gridY, assets, atlas, new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.UNMOVABLE_BLOCK.value)));
        // Each block uses its own unseeded Random, so tints differ between runs. The tint is not
        // part of any saved state.
        random = new Random();
        image.setColor(COLORS[random.nextInt(COLORS.length)]);
    }

    @Override
    public CollisionType getCollisionType(AbstractBaseObject objectInAction) {
        return CollisionType.EDGE;
    }

    @Override
    public boolean isBlocking(LiveObjectsMap liveObjects, AbstractBaseObject objectInAction, Direction movingDirection) {
        // Blocks regardless of liveObjects, the mover or the direction.
        return true;
    }

    @Override
    public boolean isKillingAsStatic(AbstractBaseObject objectInAction, Direction movingDirection) {
        return false;
    }

    @Override
    public boolean isAlive() {
        return true;
    }
}
