/*
 * Stand-in for Play Games services' AchievementsClient: keeps each achievement's steps in the app's
 * preferences; the achievements intent carries them, and fails while no account is signed in.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.Task;

import java.util.Map;

public class AchievementsClient {
    private final Context context;
    private final SharedPreferences steps;

    AchievementsClient(Context context) {
        this.context = context;
        steps = context.getSharedPreferences("achievements", Context.MODE_PRIVATE);
    }

    public void setSteps(String id, int steps) {
        this.steps.edit().putInt(id, steps).apply();
    }

    public Task<Intent> getAchievementsIntent() {
        if (GoogleSignIn.getLastSignedInAccount(context) == null) {
            return new Task<>(null, new IllegalStateException("The user must be signed in to make this call."));
        }
        Intent intent = new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        for (Map.Entry<String, ?> entry : steps.getAll().entrySet()) {
            intent.putExtra(entry.getKey(), (Integer) entry.getValue());
        }
        return new Task<>(intent, null);
    }
}
