/*
 * An unmovable board object linked to a partner Portal: its teleport target is the partner's
 * position, and whether it blocks depends on what lies next to the partner. Its channel picks the
 * tint from CHANNEL_COLORS. frameCounter keeps the largest value set since the last reset. It is
 * always alive, never kills and collides at its centre.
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

public class Portal extends AbstractUnmovableObject {

    private static final Color RED = new Color(0xAB4040FF);
    private static final Color BLUE = new Color(0x4CA9ADFF);
    private static final Color PURPLE = new Color(0x7A388FFF);
    private static final Color GREEN = new Color(0x528F3EFF);
    private static final Color YELLOW = new Color(0xC4A500FF);
    /**
     * setChannel indexes this array, so valid channels are 0 to 4.
     */
    public static final Color[] CHANNEL_COLORS = {BLUE, YELLOW, RED, GREEN, PURPLE};

    private int channel;
    private Portal partner;

    /**
     * -1 means no frame has been recorded since the last reset.
     */
    private int frameCounter = -1;

    public Portal(String id, int xFactor, int yFactor, int channel,
                  Assets assets, TextureAtlas atlas) {
        super(id, xFactor, yFactor, assets, atlas, new TextureRegionDrawable(
                atlas.findRegion(Assets.RegionName.PORTAL.value)));
        setChannel(channel);
    }

    public int getFrameCounter() {
        return frameCounter;
    }

    public void setFrameCounter(int frameCounter) {
        // The counter only grows: setting 5 then 3 leaves 5, and resetFrameCounter is the only way
        // back down.
        this.frameCounter = Math.max(frameCounter, this.frameCounter);
    }

    public void resetFrameCounter() {
        frameCounter = -1;
    }

    public void setPartner(Portal partner) {
        this.partner = partner;
    }

    public Portal getPartner() {
        return partner;
    }

    public float getTeleportX() {
        // setPartner must be called before this, since the partner is read directly.
        return partner.getX();
    }

    public float getTeleportY() {
        return partner.getY();
    }

    @Override
    public boolean isAlive() {
        return true;
    }

    @Override
    public CollisionType getCollisionType(AbstractBaseObject acting) {
        return CollisionType.CENTER;
    }

    @Override
    public boolean isBlocking(LiveObjectsMap liveMap, AbstractBaseObject acting,
                              Direction direction) {
        // Entering is blocked when anything next to the partner on the exit side blocks in the
        // same direction; no neighbours means not blocking.
        for (AbstractBaseObject obj : liveMap.getObjectsAdjacentTo(getPartner(),
                direction)) {
            if (obj.isBlocking(liveMap, acting, direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isKillingAsStatic(AbstractBaseObject acting, Direction direction) {
        return false;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
        image.setColor(CHANNEL_COLORS[channel]);
    }
}
