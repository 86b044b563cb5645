/*
 * Stand-in for the phone: runs the game in a portrait desktop window, with the stand-ins for the
 * ad, analytics, billing and Play Games services.
 */
package com.miriro.oculux.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.standins.StandInAdsServices;
import com.miriro.oculux.standins.StandInFirebaseServices;
import com.miriro.oculux.standins.StandInPlatformServices;
import com.miriro.oculux.standins.StandInPurchaseManager;

import java.io.File;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Oculux");
        config.setWindowedMode(540, 960);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new MyGame(new StandInAdsServices(),
                new StandInPlatformServices(new File(System.getProperty("user.home"), ".oculux-cloud-save")),
                new StandInFirebaseServices(), new StandInPurchaseManager()), config);
    }
}
