/*
 * Abstract scene2d button base whose nested style adds the text-button font and color fields that
 * the column-layout buttons read.
 */
package com.miriro.oculux.customButtons;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public abstract class ColumnsButton extends Button {

    public static class ColumnsButtonStyle extends TextButton.TextButtonStyle {

    }
}
