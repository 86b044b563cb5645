/*
 * A button laid out as one table row: a wrapped left label, an empty spacer cell, and a right side
 * that is either an image scaled to fit or a label. Both constructors set the style first, share
 * one LabelStyle between the labels and apply the font scale, which packs. They then size the
 * cells from the preferred width and size the button to its preferred size. setRightSide can later
 * swap a label right side for an image in the same cell. The null checks in setStyle,
 * setFontScale, setRightSide and draw cover whichever right-side widget is absent.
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

public class TwoColumnsButton extends ColumnsButton {

    private float leftSideWidthRatio;
    private float rightSideWidthRatio;
    private float paddingRatio;

    private ColumnsButton.ColumnsButtonStyle style;

    private Label leftSideLabel;
    private Image rightSideImage;
    private Label rightSideLabel;

    public TwoColumnsButton(String leftSide, Drawable rightImage, ColumnsButtonStyle style,
                            float scale) {
        // The left column takes 0.65, the right 0.2 and each outer pad 0.04, leaving 0.07 for the
        // spacer. For a width of 500 that is 20 + 325 + 35 + 100 + 20.
        leftSideWidthRatio = 0.65f;
        rightSideWidthRatio = 0.2f;
        paddingRatio = 0.04f;
        // The labels are still null here, so setStyle only checks the style and stores it in the
        // style field.
        this.setStyle(style);

        Label.LabelStyle leftAndRightStyle = new Label.LabelStyle();
        leftAndRightStyle.font = style.font;
        leftAndRightStyle.fontColor = style.fontColor;

        // left side
        leftSideLabel = new Label(leftSide, leftAndRightStyle);
        leftSideLabel.setWrap(true);
        leftSideLabel.setAlignment(Align.left);

        // right side
        rightSideImage = new Image(rightImage, Scaling.fit);
        rightSideImage.setAlign(Align.right);
        rightSideImage.setTouchable(Touchable.disabled);

        setFontScale(scale);

        // Set cells
        float paddingSize = this.getPrefWidth()*paddingRatio;
        Cell cell = this.add(leftSideLabel);
        cell.pad(paddingSize, paddingSize, paddingSize, 0);
        cell.width(this.getPrefWidth()*leftSideWidthRatio);

        // This empty cell takes the leftover width so the right side is pushed against the right
        // padding.
        this.add().width(this.getPrefWidth()*(1-(leftSideWidthRatio+rightSideWidthRatio+paddingRatio*2)));

        cell = this.add(rightSideImage);
        cell.pad(paddingSize, 0, paddingSize, paddingSize);
        cell.width(this.getPrefWidth()*rightSideWidthRatio);

        this.setSize(this.getPrefWidth(), this.getPrefHeight());
    }

    /**
     * Same layout as the image constructor, but the right side is a right-aligned wrapped label,
     * so setRightSide may later replace it.
     */
    public TwoColumnsButton(String leftSide, String rightSide, ColumnsButtonStyle style,
                            float scale) {
        leftSideWidthRatio = 0.65f;
        rightSideWidthRatio = 0.2f;
        paddingRatio = 0.04f;
        this.setStyle(style);

        Label.LabelStyle leftAndRightStyle = new Label.LabelStyle();
        leftAndRightStyle.font = style.font;
        leftAndRightStyle.fontColor = style.fontColor;

        // left side
        leftSideLabel = new Label(leftSide, leftAndRightStyle);
        leftSideLabel.setAlignment(Align.left);
        leftSideLabel.setWrap(true);

        // right side
        rightSideLabel = new Label(rightSide, leftAndRightStyle);
        rightSideLabel.setAlignment(Align.right);
        rightSideLabel.setWrap(true);

        setFontScale(scale);

        // Set cells
        float paddingSize = this.getPrefWidth()*paddingRatio;
        Cell cell = this.add(leftSideLabel);
        cell.pad(paddingSize, paddingSize, paddingSize, 0);
        cell.width(this.getPrefWidth()*leftSideWidthRatio);

        this.add().width(this.getPrefWidth()*(1-(leftSideWidthRatio+rightSideWidthRatio+paddingRatio*2)));

        cell = this.add(rightSideLabel);
        cell.pad(paddingSize, 0, paddingSize, paddingSize);
        cell.width(this.getPrefWidth()*rightSideWidthRatio);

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

    public void setFontScale(float scale) {
        // The left label must exist. The right label is null when the right side is an image.
        // pack() resizes the button to its new preferred size.
        leftSideLabel.setFontScale(scale);
        if (rightSideLabel != null) rightSideLabel.setFontScale(scale);
        pack();
    }

    /**
     * When an image already exists, only its drawable changes. Otherwise the label's cell gets a
     * new image, which keeps that cell's padding and width. The label field is then cleared so
     * later setStyle, setFontScale and draw calls skip it, and later calls to this method take the
     * first branch.
     */
    public void setRightSide(Drawable drawable) {
        if (rightSideImage != null) {
            rightSideImage.setDrawable(drawable);
        } else {
            // replace the right label with an image in the same cell
            rightSideImage = new Image(drawable, Scaling.fit);
            rightSideImage.setAlign(Align.right);
            rightSideImage.setTouchable(Touchable.disabled);
            getCell(rightSideLabel).setActor(rightSideImage);

            rightSideLabel.remove();
            rightSideLabel = null;
        }
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        Color fontColor;
        // Pressed takes priority over disabled. A null color skips the update, so the widgets keep
        // whatever color they last had.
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
            // An image right side takes the text color as a tint, so it changes with the left
            // label.
            if (rightSideImage != null) rightSideImage.setColor(fontColor);
        }

        super.draw(batch, parentAlpha);
    }
}
