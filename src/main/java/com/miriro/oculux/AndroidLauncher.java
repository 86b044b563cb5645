package com.miriro.oculux;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.miriro.oculux.standins.StandInAdsServices;
import com.miriro.oculux.standins.StandInFirebaseServices;
import com.miriro.oculux.standins.StandInPurchaseManager;
import com.zenbevio.le.ExitHelper;

/**
 * The activity Android starts: runs MyGame with Play Games through PlatformManager and the
 * stand-ins for the ad, analytics and billing services.
 */
public class AndroidLauncher extends AndroidApplication {

    private PlatformManager platformManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitHelper.start(this);

        platformManager = new PlatformManager(this);
        platformManager.setup();

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        initialize(new MyGame(new StandInAdsServices(), platformManager, new StandInFirebaseServices(), new StandInPurchaseManager()), config);
        // Interactive sign-in shows the Play Games pop-ups over the game's view.
        platformManager.setGameView(graphics.getView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platformManager.onActivityResult(requestCode, resultCode, data);
    }
}
