/*
 * Drives PlatformManager against a plain Robolectric activity. Sign-in results are fed straight to
 * onActivityResult, and the main looper is idled so queued task callbacks run. The tests cover
 * sign-in with its first load, a save read back by a later manager's silent sign-in, the fallback
 * to the sign-in screen, failure dialogs and reported codes, achievements opened after sign-in
 * with their steps, and logout. The request codes show which path was taken: 9001 for sign-in,
 * 9002 for sign-in begun from achievements, and 9003 for the achievements view.
 */
package com.miriro.oculux;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.utils.ArrayMap;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.miriro.oculux.utils.listeners.PlatformEventsListener;
import com.miriro.oculux.utils.services.PlatformServices.AchievementName;

import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformManagerTest {
    /**
     * Listener calls are recorded in order as "in", "out" or "code message", and the tests compare
     * the whole list.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /** The game's listener, recording what it is told. */
    private final PlatformEventsListener listener = new PlatformEventsListener() {
        @Override public void onSucceededToLogIn() { events.add("in"); }
        @Override public void onLoggedOut() { events.add("out"); }
        @Override public void onFailedToLogIn(int statusCode, String message) { events.add(statusCode + " " + message); }
    };

    @Before
    public void start() {
        // Clears any account left signed in, so each test starts signed out.
        GoogleSignIn.getClient(null, null).signOut();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Two managers built in one test stand for two starts of the app.
     */
    private PlatformManager platformManager() {
        PlatformManager platformManager = new PlatformManager(activity);
        platformManager.setup();
        platformManager.setPlatformEventsListener(listener);
        return platformManager;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int nextRequestCode() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // -1 means no activity was started for a result since the last check, and each call
        // consumes one started intent.
        return started == null ? -1 : started.requestCode;
    }

    private static Intent signedIn() {
        // A result carrying an account extra, used for successful sign-ins. The failure test
        // passes statusCode and statusMessage instead.
        return new Intent().putExtra("account", "player");
    }

    @Test
    public void signInLoadsAndSavedBytesComeBackOnTheNextStartsSilentSignIn() {
        PlatformManager first = platformManager();
        // The sign-in result is fed directly, as if the sign-in screen had returned.
        first.onActivityResult(9001, Activity.RESULT_OK, signedIn());
        idle();
        assertTrue(first.isLoggedIn());
        // Sign-in also runs the first load, which has finished once the looper is idle.
        assertTrue(first.finishedFirstLoad());
        assertEquals(List.of("in"), events);
        // These bytes must come back unchanged to the second manager.
        first.save(new byte[]{1, 2, 3});
        idle();

        PlatformManager next = platformManager();
        // A new manager has nothing loaded until it signs in.
        assertNull(next.getLoadedData());
        next.loginSilently();
        idle();
        assertTrue(next.isLoggedIn());
        assertArrayEquals(new byte[]{1, 2, 3}, next.getLoadedData());
        assertFalse(next.failedFirstLoad());
        // The silent sign-in succeeded, so no sign-in screen was requested.
        assertEquals(-1, nextRequestCode());
    }

    @Test
    public void silentSignInFailureFallsBackToSignIn() {
        PlatformManager platformManager = platformManager();
        platformManager.loginSilently();
        idle();
        // With no account, the silent sign-in falls back to requesting the sign-in screen, and no
        // first load completes.
        assertEquals(9001, nextRequestCode());
        assertFalse(platformManager.isLoggedIn());
        assertFalse(platformManager.finishedFirstLoad());
    }

    @Test
    public void failedSignInShowsTheStatusMessageOrTheGenericOneAndReportsTheCode() {
        PlatformManager platformManager = platformManager();
        platformManager.onActivityResult(9001, Activity.RESULT_CANCELED,
                new Intent().putExtra("statusCode", 7).putExtra("statusMessage", "No network"));
        // A status message in the result becomes the dialog text.
        assertEquals("No network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A result with no extras gets the generic error text and the code 12501, as the events
        // below show.
        platformManager.onActivityResult(9002, Activity.RESULT_CANCELED, new Intent());
        String generic = activity.getString(R.string.signin_other_error);
        assertEquals(generic, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(List.of("7 No network", "12501 " + generic), events);
        // A failed sign-in leaves the first load marked failed rather than pending.
        assertTrue(platformManager.failedFirstLoad());
        assertFalse(platformManager.isLoggedIn());
        // A failure shows a dialog and does not start sign-in again.
        assertEquals(-1, nextRequestCode());
    }

    @Test
    public void achievementsSignedOutSignInFirstThenOpenWithTheSteps() {
        PlatformManager platformManager = platformManager();
        platformManager.showAchievementsView();
        // While signed out, asking for achievements first starts sign-in under 9002.
        assertEquals(9002, nextRequestCode());
        platformManager.onActivityResult(9002, Activity.RESULT_OK, signedIn());
        idle();
        // A successful sign-in begun that way goes straight on to open the achievements view.
        assertEquals(9003, nextRequestCode());

        ArrayMap<AchievementName, Integer> steps = new ArrayMap<>();
        steps.put(AchievementName.APPRENTICE, 4);
        // Steps set while signed in are carried into the next achievements intent, keyed by the
        // achievement's identifier.
        platformManager.setStepsAchievements(steps);
        platformManager.showAchievementsView();
        idle();
        Intent achievements = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The default of 0 makes a missing extra fail the check.
        assertEquals(4, achievements.getIntExtra(Properties.achievementIdentifierResolver(AchievementName.APPRENTICE), 0));
    }

    @Test
    public void logoutReportsLoggedOut() {
        PlatformManager platformManager = platformManager();
        platformManager.onActivityResult(9001, Activity.RESULT_OK, signedIn());
        idle();
        platformManager.logout();
        // Idling lets the sign-out complete before isLoggedIn and the listener's "out" are
        // checked.
        idle();
        assertFalse(platformManager.isLoggedIn());
        assertEquals(List.of("in", "out"), events);
    }
}
