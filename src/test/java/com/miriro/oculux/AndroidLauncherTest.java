/*
 * Starts AndroidLauncher under Robolectric. It checks that the running MyGame holds the launcher's
 * PlatformManager and that the manager received the game's view. It then checks that a surface
 * change brings the game up on its splash screen, and that the sign-in begun at startup falls back
 * to the interactive sign-in request.
 */
package com.miriro.oculux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.miriro.oculux.screens.AnimatedSplashScreen;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEgl.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
    @Test
    public void launcherRunsTheGameWithPlatformManagerWhichSignsInOnCreate() {
        // Signing out first ensures no account is signed in, so the silent sign-in must fail.
        GoogleSignIn.getClient(null, null).signOut();
        // Every media data source gets empty info, so the media players the game opens have info
        // to use.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
        MyGame game = (MyGame) launcher.getApplicationListener();
        PlatformManager platformManager = (PlatformManager) game.platformServices;
        // This asserts the same view object, not merely an equal one.
        assertSame(graphics.getView(), ReflectionHelpers.getField(platformManager, "gameView"));

        // The device's GL thread: a surface of 1080x1920 with a GL stand-in; MyGame is created.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class}, (proxy, method, args) -> null);
        // GL20 must be in place before onSurfaceChanged, where the game is created.
        graphics.setGL20(GameHarness.gl());
        graphics.onSurfaceChanged(gl, 1080, 1920);
        assertSame(AnimatedSplashScreen.class, game.getScreen().getClass());

        // No account has signed in yet: the silent sign-in from create() falls back to the sign-in screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper runs the pending sign-in callbacks. 9001 is the request code for
        // the sign-in screen, as PlatformManagerTest also checks.
        assertEquals(9001, shadowOf(launcher).getNextStartedActivityForResult().requestCode);
    }
}
