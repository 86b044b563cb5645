/*
 * A text button for one level that shows a small icon in its lower-right corner for the level's
 * lock or solve state. The constructor builds plain and tinted icon drawables from the atlas, adds
 * a hidden Image child, then calls setLevelState with no state. setLevelState stores the lock flag
 * and state, picks the button style and shows or hides the icon. draw then reads the same two
 * fields every frame to choose the icon drawable, pressed or not, so the icon follows the press
 * without any listener.
 */
package com.miriro.oculux.customButtons;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.oculux.components.PlayerLevelState;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.Utils;

public class LevelButton extends TextButton {

    private Image stateImage;

    private boolean isLocked;
    private PlayerLevelState.State levelState;

    TextureAtlas atlas;

    TextButton.TextButtonStyle unsolved, solved;
    Drawable checkmark, checkmarkPressed, star, starPressed, locked, lockedPressed;

    public LevelButton(String text, TextureAtlas atlas, TextButtonStyle unsolved, TextButtonStyle solved) {
        super(text, unsolved);

        this.atlas = atlas;
        this.unsolved = unsolved;
        this.solved = solved;

        checkmark = new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.CHECKMARK.value));
        // Each pressed variant is a tinted copy of the same region, and the lock icon is tinted
        // even when not pressed.
        checkmarkPressed = new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.CHECKMARK.value)).tint(Utils.OPACITY_60);
        star = new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.STAR.value));
        starPressed = new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.STAR.value)).tint(Utils.OPACITY_60);
        locked = new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.BUTTOM_LOCK_LOCKED.value)).tint(Utils.OPACITY_60);
        lockedPressed = new TextureRegionDrawable(atlas.findRegion(Assets.RegionName.BUTTOM_LOCK_LOCKED.value)).tint(Utils.OPACITY_30);

        // State Image
        stateImage = new Image(checkmark);
        stateImage.setScale(0.65f);
        stateImage.setVisible(false);
        stateImage.setOrigin(Align.bottomRight);
        // The icon sits 15 units in from the right and bottom edges, using the button's width at
        // construction. Later resizes do not move it. With the origin at bottom right, the 0.65
        // scale shrinks it toward that corner.
        stateImage.setPosition(this.getWidth()-stateImage.getWidth()-15, 15);
        this.addActor(stateImage);

        // A null state resolves to UNSOLVED and unlocked, so the button starts with the unsolved
        // style and a hidden icon. This also makes levelState non-null before draw calls equals on
        // it.
        this.setLevelState(text, null, false);
    }

    /**
     * The lock flag overrides the state: a locked level keeps the unsolved style but shows the
     * icon. PARTIALLY_SOLVED and COMPLETELY_SOLVED both use the solved style and differ only in
     * the drawable that draw picks.
     */
    public void setLevelState(String text, PlayerLevelState playerLevelState, boolean isLocked) {
        this.setText(text);
        levelState = playerLevelState == null ? PlayerLevelState.State.UNSOLVED : playerLevelState.getState();
        this.isLocked = isLocked;

        // Set style depending on state
        if (this.isLocked) {
            this.setStyle(unsolved);
            stateImage.setVisible(true);
        } else if (levelState.equals(PlayerLevelState.State.UNSOLVED)) {
            this.setStyle(unsolved);
            stateImage.setVisible(false);
        } else if (levelState.equals(PlayerLevelState.State.PARTIALLY_SOLVED)) {
            this.setStyle(solved);
            stateImage.setVisible(true);
        } else if (levelState.equals(PlayerLevelState.State.COMPLETELY_SOLVED)) {
            this.setStyle(solved);
            stateImage.setVisible(true);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // An unlocked UNSOLVED level matches no branch, so the old drawable stays, but
        // setLevelState has hidden the icon.
        if (isLocked) {
            // set to lock drawable
            this.stateImage.setDrawable(this.isPressed() ? lockedPressed : locked);
        } else if (levelState.equals(PlayerLevelState.State.PARTIALLY_SOLVED)) {
            // set to checkmark drawable
            this.stateImage.setDrawable(this.isPressed() ? checkmarkPressed : checkmark);
        } else if (levelState.equals(PlayerLevelState.State.COMPLETELY_SOLVED)) {
            // set to star drawable
            this.stateImage.setDrawable(this.isPressed() ? starPressed : star);
        }
        super.draw(batch, parentAlpha);
    }
}
