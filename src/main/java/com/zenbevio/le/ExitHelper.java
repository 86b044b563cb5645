/*
 * Exposes a static start method that takes an Android Context and has an empty body.
 */
package com.zenbevio.le;

import android.content.Context;

public class ExitHelper {
    public static void start(Context context) {
    }
}
