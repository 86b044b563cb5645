/* Stand-in for Google Drive's API entry point: the app-folder scope that the sign-in requests. */
package com.google.android.gms.drive;

public final class Drive {
    public static final String SCOPE_APPFOLDER = "drive.appfolder";
}
