/*
 * A rotatable button that stacks a level label above a localized continue label, inside a
 * container centered on the button. setRotation turns the container the other way so the text
 * stays upright. draw picks a font color from the button's state and writes it into both labels'
 * styles before drawing.
 */
package com.miriro.oculux.customButtons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.enums.MyBundle;

public class QuickPlayButton extends Button {

    TextButton.TextButtonStyle style;
    private Label levelLabel;
    private Label continueLabel;
    private Container container;

    public QuickPlayButton(String level, TextButton.TextButtonStyle style, Label.LabelStyle levelStyle,
                           Label.LabelStyle continueStyle) {
        super(style);
        this.style = style;

        levelLabel = new Label(level, levelStyle);
        // The second line's text comes from MyGame.myBundle under the MyBundle.CONTINUE key.
        continueLabel = new Label(MyGame.myBundle.get(MyBundle.CONTINUE.value), continueStyle);

        VerticalGroup verticalGroup = new VerticalGroup();
        verticalGroup.addActor(levelLabel);
        verticalGroup.addActor(continueLabel);

        container = new Container();
        container.setActor(verticalGroup);
        container.setTransform(true);
        // The container ignores touches, so presses on the text reach the button.
        container.setTouchable(Touchable.disabled);

        addActor(container);
        container.setPosition(getX(Align.center), getY(Align.center), Align.center);
        // Transform must be on for this group, and for the container above, or scene2d does not
        // apply their rotation when drawing.
        this.setTransform(true);
    }

    @Override
    public void setRotation(float degrees) {
        super.setRotation(degrees);
        // This counter-rotation cancels the button's turn for the text. For example, a button at
        // 30 degrees gives the container -30, so the labels render at 0.
        container.setRotation(-degrees);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color fontColor;
        // The order matches TextButton: disabled, then pressed, then checked (checkedOver when
        // hovered), then over, then the plain font color. A null color at any level falls through
        // to the next.
        if(isDisabled() && style.disabledFontColor != null) {
            fontColor = style.disabledFontColor;
        } else if(isPressed() && style.downFontColor != null) {
            fontColor = style.downFontColor;
        } else if(isChecked() && style.checkedFontColor != null) {
            fontColor = (isOver() && style.checkedOverFontColor != null) ? style.checkedOverFontColor : style.checkedFontColor;
        } else if(isOver() && style.overFontColor != null) {
            fontColor = style.overFontColor;
        } else {
            fontColor = style.fontColor;
        }

        if (fontColor != null) {
            // This mutates the LabelStyle objects passed in, so any other label sharing those
            // styles changes color too.
            levelLabel.getStyle().fontColor = fontColor;
            continueLabel.getStyle().fontColor = fontColor;
        }

        super.draw(batch, parentAlpha);
    }

}
