/*
 * A button laid out as one table row: a wrapped left label, a middle image scaled to fit, and a
 * right label. Each cell takes a fixed fraction of the button's preferred width. The constructor
 * sets the style first, creates both labels with one shared LabelStyle, and applies the font
 * scale, which packs. It then sizes the cells and padding from the preferred width and packs the
 * button to its final size. setStyle checks the style type and copies font and color into existing
 * labels. draw recolors the labels and tints the image each frame from the style's down, disabled
 * or normal color.
 */
package com.miriro.oculux.customButtons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class ThreeColumnsButton extends ColumnsButton {

    private float leftSideWidthRatio;
    private float rightSideWidthRatio;
    private float middleWidthRatio;
    private float paddingRatio;

    private ColumnsButton.ColumnsButtonStyle style;

    private Label leftSideLabel;
    private Image middleImage;
    private Label rightSideLabel;

    public ThreeColumnsButton(String leftSide, Drawable middle, String rightSide, ColumnsButtonStyle style,
                              float scale) {
        // The three columns take 0.9 and the outer padding takes 0.05 per side, which totals 1.0.
        // For a width of 400 that is 20 + 120 + 120 + 120 + 20.
        leftSideWidthRatio = 0.3f;
        rightSideWidthRatio = 0.3f;
        middleWidthRatio = 0.3f;
        paddingRatio = 0.05f;
        // The labels are still null here, so setStyle only checks and stores the style.
        this.setStyle(style);
        this.style = style;

        // One LabelStyle object serves both labels, so setStyle and draw write into it once for
        // both.
        Label.LabelStyle leftAndRightStyle = new Label.LabelStyle();
        leftAndRightStyle.font = style.font;
        leftAndRightStyle.fontColor = style.fontColor;

        // left side
        leftSideLabel = new Label(leftSide, leftAndRightStyle);
        leftSideLabel.setWrap(true);
        leftSideLabel.setAlignment(Align.left);

        // middle side
        middleImage = new Image(middle, Scaling.fit);
        middleImage.setAlign(Align.center);
        middleImage.setTouchable(Touchable.disabled);

        // rightSide
        rightSideLabel = new Label(rightSide, leftAndRightStyle);
        rightSideLabel.setAlignment(Align.right);

        // The labels exist but are not yet cells, so this pack sizes the empty button, and that
        // size drives the widths below.
        setFontScale(scale);

        // Set cells, each a share of the width before any cell is added
        float width = this.getPrefWidth();
        float paddingSize = width*paddingRatio;
        Cell cell = this.add(leftSideLabel);
        cell.pad(paddingSize, paddingSize, paddingSize, 0);
        cell.width(width*leftSideWidthRatio);

        cell = this.add(middleImage);
        cell.pad(paddingSize, 0, paddingSize, 0);
        cell.width(width*middleWidthRatio);

        cell = this.add(rightSideLabel);
        cell.pad(paddingSize, 0, paddingSize, paddingSize);
        cell.width(width*rightSideWidthRatio);

        // The final size comes from the preferred size, which now includes the padded, fixed-width
        // cells.
        this.setSize(this.getPrefWidth(), this.getPrefHeight());
    }

    @Override
    public void setStyle(Button.ButtonStyle style) {
        // Any style other than a non-null ColumnsButtonStyle is rejected before the base class
        // sees it.
        if (style == null) throw new NullPointerException("style cannot be null");
        if (!(style instanceof ColumnsButtonStyle))
            throw new IllegalArgumentException("style must be a ColumnsButtonStyle.");
        super.setStyle(style);
        this.style = (ColumnsButtonStyle)style;
        // The label checks let the constructor call setStyle before the labels exist.
        if (leftSideLabel != null) {
            Label.LabelStyle labelStyle = leftSideLabel.getStyle();
            labelStyle.font = this.style.font;
            labelStyle.fontColor = this.style.fontColor;
            leftSideLabel.setStyle(labelStyle);
        }
        if (rightSideLabel != null) {
            Label.LabelStyle labelStyle = rightSideLabel.getStyle();
            labelStyle.font = this.style.font;
            labelStyle.fontColor = this.style.fontColor;
            rightSideLabel.setStyle(labelStyle);
        }
    }

    /**
     * The left label must already exist. pack() resizes the button to its new preferred size.
     */
    public void setFontScale(float scale) {
        leftSideLabel.setFontScale(scale);
        if (rightSideLabel != null) rightSideLabel.setFontScale(scale);
        pack();
    }

    public Image getMiddleImage() {
        return middleImage;
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        Color fontColor;
        // Pressed takes priority over disabled here. A null color skips the update, so the widgets
        // keep whatever color they last had.
        if (isPressed()) {
            fontColor = style.downFontColor;
        } else if (isDisabled()) {
            fontColor = style.disabledFontColor;
        } else {
            fontColor = style.fontColor;
        }

        if (fontColor != null) {
            if (leftSideLabel != null) leftSideLabel.getStyle().fontColor = fontColor;
            if (rightSideLabel != null) rightSideLabel.getStyle().fontColor = fontColor;
            // The image takes the text color as a tint, so it dims or changes with the labels.
            if (middleImage != null) middleImage.setColor(fontColor);
        }

        super.draw(batch, parentAlpha);
    }
}
