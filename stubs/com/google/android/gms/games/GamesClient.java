/* Stand-in for Play Games services' GamesClient: the stand-in shows no pop-ups, so where and how they would show is not kept. */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    public void setViewForPopups(View view) {
    }

    public void setGravityForPopups(int gravity) {
    }
}
