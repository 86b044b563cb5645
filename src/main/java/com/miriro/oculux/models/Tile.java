/*
 * A background image that stretches to exactly the given bounds and ignores touch input, so input
 * reaches whatever lies beneath it.
 */
package com.miriro.oculux.models;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class Tile extends Image {
    /**
     * Not applied by the constructor, so the caller must set it as a tint.
     */
    public static final Color COLOR = new Color(0.33f, 0.33f, 0.33f, 0.6f);

    public Tile(float x, float y, float width, float height, Drawable background) {
        super(background, Scaling.stretch);
        setTouchable(Touchable.disabled);
        // The origin is set before setBounds, yet it is aligned to centre.
        setOrigin(Align.center);
        setBounds(x, y, width, height);
    }
}
