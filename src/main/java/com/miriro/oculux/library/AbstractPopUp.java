package com.miriro.oculux.library;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.utils.Utils;

/**
 * A common ancestor class for our pop up classes, enabling us to position a basic dialog with a title
 * and contents, including user options.
 */
public class AbstractPopUp extends Window {

	public AbstractPopUp(MyGame myGame){

		// The title is empty. The background is a white pixel tinted to 50% black, which dims
		// whatever lies behind the pop-up. myGame's mediumFont and assets must already be loaded.
		super("", new WindowStyle(myGame.mediumFont, Utils.WHITE, new TextureRegionDrawable(new TextureRegion(myGame.assets.unitPixelTextureWhite))
				.tint(new Color(0, 0, 0, 0.50f))));
		// With transform off, scale and rotation set on the window are not applied to its
		// children.
		this.setTransform(false);

	}

	class AbstractPopUpButton extends TextButton {

		public AbstractPopUpButton(String text, TextButtonStyle style) {
			super(text, style);
			// Wrap plus 50-pixel side padding keeps long option texts inside the button. pack()
			// then sizes the button to fit.
			this.getLabel().setWrap(true);
			this.getLabelCell().pad(0, 50, 0, 50);

			this.pack();

		}
	}


}
