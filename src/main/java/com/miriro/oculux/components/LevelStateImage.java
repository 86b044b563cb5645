/*
 * Shows a level's solved status as an icon: hidden for unsolved, a checkmark for partially solved
 * and a star for completely solved, switched with fade actions.
 */
package com.miriro.oculux.components;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class LevelStateImage extends Image {
    TextureRegionDrawable checkmark;
    TextureRegionDrawable star;
    PlayerLevelState.State currentState;

    public LevelStateImage(TextureRegionDrawable checkmarkDrawable, TextureRegionDrawable starDrawable) {
         super(checkmarkDrawable, Scaling.none);
         this.checkmark = checkmarkDrawable;
         this.star = starDrawable;
         this.currentState = PlayerLevelState.State.UNSOLVED;
         setOrigin(Align.center);
         // Starts fully transparent and ignores input, so it shows only after updateState fades it
         // in.
         getColor().a = 0f;
         setTouchable(Touchable.disabled);
    }

    public void updateState(PlayerLevelState.State newState){
        if(newState == PlayerLevelState.State.UNSOLVED){
            // A zero-duration fade hides it at once, while the solved states swap the drawable and
            // fade in over 0.1 seconds. A null state matches no branch and only updates
            // currentState.
            addAction(Actions.fadeOut(0f));
        }else if(newState == PlayerLevelState.State.PARTIALLY_SOLVED){
            setDrawable(checkmark);
            addAction(Actions.fadeIn(0.1f));
        }else if(newState == PlayerLevelState.State.COMPLETELY_SOLVED){
            setDrawable(star);
            addAction(Actions.fadeIn(0.1f));
        }
        this.currentState = newState;
    }
}
