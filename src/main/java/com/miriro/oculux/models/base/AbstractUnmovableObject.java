package com.miriro.oculux.models.base;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.miriro.oculux.utils.Assets;

/**
 * Base of all objects that can not move. Used to distinguish movable and unmovable objects.
 */
public abstract class AbstractUnmovableObject extends AbstractBaseObject {

    /**
     * Creates a simple unmovable object placed on the given grid cell, showing the given drawable.
     *
     * @param id
     * @param gridX
     * @param gridY
     * @param assets
     * @param atlas
     * @param initialImageDrawable
     */
    public AbstractUnmovableObject(
            String id,
            int gridX,
            int gridY,
            Assets assets,
            TextureAtlas atlas,
            TextureRegionDrawable initialImageDrawable
    ) {
        // Adds nothing beyond the base. The distinct type tells unmovable objects apart and keeps
        // the base setting of no group transform.
        super(id, gridX, gridY, assets, atlas, initialImageDrawable);
    }
}
