/*
 * Bridges the game to Google Play Games sign-in, achievements and a single cloud save slot,
 * implementing PlatformServices for an Android activity. setup must run first, because it builds
 * the sign-in client that loginSilently, login and the achievements flow use. Each successful
 * sign-in, silent or interactive, goes through onConnected, which stores the account, refreshes
 * the snapshots client and starts triggerLoad. The loaded bytes stay in saveData for
 * getLoadedData, and the finishedFirstLoad and failedFirstLoad flags report how that load went.
 * The hosting activity has to pass its onActivityResult calls here, since interactive sign-in
 * results only arrive there.
 */
package com.miriro.oculux;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.wrappers.InstantApps;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.miriro.oculux.utils.listeners.PlatformEventsListener;
import com.miriro.oculux.utils.services.PlatformServices;

import java.io.IOException;

public class PlatformManager implements PlatformServices {

    private AndroidApplicationLogger LOGGER = new AndroidApplicationLogger();

    /**
     * Null until a sign-in succeeds; isLoggedIn treats a null account as logged out.
     */
    private GoogleSignInAccount mSignedInAccount = null;
    private GoogleSignInClient mGoogleSignInClient = null;
    /**
     * Set by onAccountChanged and cleared by onDisconnected, so isLoggedIn also uses it as the
     * connected flag.
     */
    private SnapshotsClient mSnapshotsClient = null;

    private PlatformEventsListener platformEventsListener;

    /**
     * Bytes read by the last successful triggerLoad; null until one succeeds.
     */
    private byte[] saveData;
    /**
     * The one snapshot name that both save and triggerLoad open; nothing in this class changes it.
     */
    private String currentSaveName = "saveGame";

    private Activity activity;

    private ReviewManager reviewManager;

    /**
     * Set only after snapshot bytes are read; nothing here sets it back to false.
     */
    private boolean finishedFirstLoad = false;
    private boolean failedFirstLoad = false;

    /**
     * Set when an interactive sign-in fails, so failedFirstLoad reports true even though no load
     * was attempted.
     */
    private boolean failedInitialLogin = false;

    /**
     * Given to the games client for popups after an interactive sign-in; silent sign-in uses the
     * activity content view instead.
     */
    private View gameView;

    public PlatformManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Handles results of the two sign-in requests started here: 9001 from login and 9002 from
     * loginAndShowAchievements. Any other request code, including 9003 from the achievements
     * screen, is only logged.
     */
    public void onActivityResult(int request, int response, Intent data) {

        LOGGER.log("GPGS", (String.format("On activity result (requestCode, resultCode, intent): (%s, %s, %s)\n", request, response, data)));
        if (request == 9001 || request == 9002) {

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // A null result is treated like a failure, so the failure branch below has to cope
            // with result being null.
            if (result != null && result.isSuccess()) {
                onConnected(result.getSignInAccount());
                // onConnected has just stored the account, so this games client is built for the
                // newly signed-in user.
                Games.getGamesClient(activity, mSignedInAccount).setViewForPopups(gameView);
                Games.getGamesClient(activity, mSignedInAccount).setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                if(platformEventsListener != null)
                    platformEventsListener.onSucceededToLogIn();

                // Request 9002 came from showAchievementsView, so the achievements screen opens
                // once sign-in succeeds.
                if (request == 9002)
                    showAchievements();
            } else {
                // Fall back to a generic message when the status carries none.
                int statusCode = result == null ? -1 : result.getStatus().getStatusCode();
                String message = result == null ? null : result.getStatus().getStatusMessage();

                if (message == null || message.isEmpty()) {
                    message = activity.getString(R.string.signin_other_error);
                }
                // A status code of -1 tells the listener that no sign-in result could be read from
                // the intent.
                if(platformEventsListener != null)
                    platformEventsListener.onFailedToLogIn(statusCode, message);

                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();

                // The failure is recorded before the snapshots client is dropped, so
                // failedFirstLoad turns true and isLoggedIn turns false.
                failedInitialLogin = true;
                onDisconnected();
            }
        }
    }

    /**
     * Must run before loginSilently, login or showAchievementsView, because each of them
     * dereferences mGoogleSignInClient. The Drive app-folder scope is requested on top of the
     * default games sign-in for the snapshot calls.
     */
    public void setup() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, signInOptions);

        reviewManager = ReviewManagerFactory.create(activity);
    }

    @Override
    public void loginSilently() {
        // Signs in without UI. On failure it clears the snapshots client and falls back to login,
        // so the user sees the interactive flow only when silent sign-in fails.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(activity,
                task -> {
                    if (task.isSuccessful()) {
                        onConnected(task.getResult());

                        GamesClient gamesClient = Games.getGamesClient(activity, mSignedInAccount);

                        // Silent sign-in anchors popups to the activity's root content view, not
                        // to gameView.
                        View view = activity.findViewById(android.R.id.content);
                        gamesClient.setViewForPopups(view);
                        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    } else {
                        onDisconnected();
                        login();
                    }
                });

    }

    @Override
    public void login() {
        // The result comes back through onActivityResult under request code 9001.
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), 9001);
    }

    @Override
    public boolean isLoggedIn() {
        // All three checks must hold: a snapshots client from onAccountChanged, a stored account,
        // and an account still known to the sign-in library. A sign-out elsewhere fails the last
        // check even while both fields are set.
        return mSnapshotsClient != null && mSignedInAccount != null && GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    @Override
    public boolean failedFirstLoad() {
        // True if either the interactive sign-in failed or a load attempt failed.
        return failedInitialLogin || failedFirstLoad;
    }

    @Override
    public void logout() {
        if (mGoogleSignInClient != null) {
            // onDisconnected and the listener run whether or not sign-out succeeded, so afterwards
            // the game treats the user as logged out either way.
            mGoogleSignInClient.signOut().addOnCompleteListener(activity, task -> {
                if (task.isSuccessful()) {
                    LOGGER.log("GPGS", "Logging out successful.");
                } else {
                    LOGGER.log("GPGS", "Logging out failed.");
                }
                onDisconnected();

                if(platformEventsListener != null)
                    platformEventsListener.onLoggedOut();
            });
        }
    }

    /**
     * Accounts are compared by reference, so a new account object for the same user still rebuilds
     * the snapshots client. A load starts on every connection, including repeated ones for the
     * same account.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        LOGGER.log("GPGS", "Connected to Google APIs.");
        if (mSignedInAccount != googleSignInAccount) {

            mSignedInAccount = googleSignInAccount;

            // update the clients
            onAccountChanged(mSignedInAccount);
        }

        triggerLoad();
    }

    private void onAccountChanged(GoogleSignInAccount googleSignInAccount) {
        LOGGER.log("GPGS", "Sign in successful, account changed.");
        mSnapshotsClient = Games.getSnapshotsClient(activity, googleSignInAccount);
    }

    /**
     * Clearing only the snapshots client is enough for isLoggedIn to report false;
     * mSignedInAccount is kept.
     */
    private void onDisconnected() {
        LOGGER.log("GPGS", "Disconnected from google APIs.");
        mSnapshotsClient = null;
    }

    @Override
    public void setPlatformEventsListener(PlatformEventsListener platformEventsListener) {
        LOGGER.log("GPGS", "Set platform events listener to: " + platformEventsListener);
        this.platformEventsListener = platformEventsListener;
    }

    /**
     * When logged out it does nothing but log. Otherwise the enum name is turned into an
     * identifier by Properties.achievementIdentifierResolver and the step count is sent as given.
     */
    public void setStepsAchievement(PlatformServices.AchievementName achievementName, int steps) {
        if (isLoggedIn()) {
            LOGGER.log("GPGS", String.format("Reporting achievement [%s] with steps [%s]", achievementName, steps));
            Games.getAchievementsClient(activity, mSignedInAccount).setSteps(Properties.achievementIdentifierResolver(achievementName), steps);
        } else {
            LOGGER.log("GPGS", "Cannot report achievement, user is not logged in.");
        }
    }

    @Override
    public void setStepsAchievements(ArrayMap<PlatformServices.AchievementName, Integer> map) {
        // Entries are reported one by one, and each one checks isLoggedIn again.
        for(ObjectMap.Entry<PlatformServices.AchievementName, Integer> entry : map.entries()) {
            setStepsAchievement(entry.key, entry.value);
        }
    }

    @Override
    public void showAchievementsView() {
        // When logged out, sign-in runs first under request code 9002, and onActivityResult opens
        // the achievements screen afterwards.
        if (!isLoggedIn()) {
            loginAndShowAchievements();
        } else {
            showAchievements();
        }
    }

    private void loginAndShowAchievements() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();

        activity.startActivityForResult(signInIntent, 9002);
    }

    /**
     * Expects mSignedInAccount to be set. The screen is started with request code 9003, which
     * onActivityResult does not act on.
     */
    private void showAchievements() {
        Task<Intent> intentTask = Games.getAchievementsClient(activity, mSignedInAccount).getAchievementsIntent();

        intentTask.addOnSuccessListener(
                intent -> activity.startActivityForResult(intent, 9003));

        intentTask.addOnFailureListener(e -> {
            // Only a not-signed-in failure resets the session and restarts the sign-in-then-show
            // flow; any other failure is dropped.
            if (e.getMessage() != null && e.getMessage().contains("The user must be signed in")) {
                logout();
                loginAndShowAchievements();
            }
        });

    }

    /**
     * Opens the named snapshot, creating it if absent (the true argument), and writes data into it
     * asynchronously. The caller gets no result, only log lines.
     */
    @Override
    public void save(byte[] data) {
        if (isLoggedIn()) {
            LOGGER.log("GPGS", "Starting cloud saving process.");

            SnapshotsClient snapshotsClient = Games.getSnapshotsClient(activity, mSignedInAccount);
            LOGGER.log("GPGS", String.format("Looking for snapshot [%s]\n", currentSaveName));

            // Open the saved game using its name.
            snapshotsClient.open(currentSaveName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();

                    try {
                        if (result == null) {
                            LOGGER.log("GPGS", "Snapshot opening task result is empty. Cannot proceed.");
                            return;
                        }

                        // On a conflict, the conflicting snapshot is the one written to.
                        Snapshot snapshot = result.isConflict() ? result.getConflict().getConflictingSnapshot() : result.getData();

                        if (snapshot == null) {
                            LOGGER.log(("GPGS"), "Retrieved snapshot is null");
                            return;
                        }

                        LOGGER.log("GPGS", "Snapshot found, writing to it.");
                        // commitAndClose inside writeSnapshot also closes the snapshot, so this
                        // path does not discard it.
                        writeSnapshot(snapshot, data, "gameSave").addOnCompleteListener(commitTask -> {
                            if (commitTask.isSuccessful()) {
                                LOGGER.log("GPGS", "Snapshot written successfully to cloud.");
                            } else {
                                LOGGER.log("GPGS", "Error writing snapshot to cloud. " + commitTask.getException());
                            }
                        });

                    } catch (NullPointerException e) {
                        LOGGER.log("GPGS", "Error while reading snapshot content: " + e.getMessage());
                    }
                } else {
                    LOGGER.log("GPGS", "Opening task during save is unsuccessful: " + task.getException());
                }
            });
        } else {
            LOGGER.log("GPGS", "User is not logged in, cannot save to cloud.");
        }
    }

    /**
     * Replaces the snapshot contents with data, sets only the description in the metadata, then
     * commits. The returned task completes when the commit does.
     */
    private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot, byte[] data, String description) {
        // Set the data payload for the snapshot.
        snapshot.getSnapshotContents().writeBytes(data);

        // Create the change operation
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription(description)
                .build();

        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(activity, mSignedInAccount);
        // Commit the operation
        return snapshotsClient.commitAndClose(snapshot, metadataChange);
    }

    @Override
    public byte[] getLoadedData() {
        return saveData;
    }

    /**
     * Reads the named snapshot into saveData, then discards it because nothing was changed. Each
     * failure path sets failedFirstLoad and success sets finishedFirstLoad. While logged out it
     * does nothing, so neither flag changes.
     */
    public void triggerLoad() {
        if (isLoggedIn()) {
            LOGGER.log("GPGS", "Starting cloud loading process.");

            SnapshotsClient snapshotsClient = Games.getSnapshotsClient(activity, mSignedInAccount);
            LOGGER.log("GPGS", String.format("Looking for snapshot [%s]\n", currentSaveName));

            // Open the saved game using its name.
            snapshotsClient.open(currentSaveName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                    // Declared outside the try so the catch can still close a snapshot that opened
                    // but could not be read.
                    Snapshot snapshot = null;

                    try {
                        if (result == null) {
                            LOGGER.log("GPGS", "Snapshot opening task result is empty. Cannot proceed.");
                            failedFirstLoad = true;
                            return;
                        }

                        snapshot = result.isConflict() ? result.getConflict().getConflictingSnapshot() : result.getData();

                        if (snapshot == null) {
                            LOGGER.log(("GPGS"), "Retrieved snapshot is null");
                            failedFirstLoad = true;
                            return;
                        }

                        LOGGER.log("GPGS", "Snapshot found, loading from it.");
                        // readFully can throw IOException, which the catch below handles.
                        saveData = snapshot.getSnapshotContents().readFully();

                        finishedFirstLoad = true;

                        LOGGER.log("GPGS", "Data loaded.");

                        LOGGER.log("GPGS", "Discarding snapshot and closing.");
                        // Discarding closes the snapshot without committing anything.
                        SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, snapshot).addOnFailureListener(e -> LOGGER.log("GPGS", "There was a problem discarding the snapshot!"));
                    } catch (IOException | NullPointerException e) {
                        LOGGER.log("GPGS", "Error while reading snapshot content: " + e.getMessage());
                        failedFirstLoad = true;
                        // A snapshot opened but not read is still closed, through the client that
                        // opened it.
                        if (snapshot != null) SnapshotCoordinator.getInstance().discardAndClose(snapshotsClient, snapshot);
                    }
                } else {
                    LOGGER.log("GPGS", "Opening task during load is unsuccessful: " + task.getException());
                    failedFirstLoad = true;
                }
            });
        }
    }

    @Override
    public boolean finishedFirstLoad() {
        return finishedFirstLoad;
    }

    @Override
    public boolean isInstant() {
        return InstantApps.isInstantApp(activity);
    }

    /**
     * Read only when an interactive sign-in succeeds in onActivityResult.
     */
    public void setGameView(View gameView) {
        this.gameView = gameView;
    }

    @Override
    public boolean tryToRequestReview() {
        return false;
    }
}
