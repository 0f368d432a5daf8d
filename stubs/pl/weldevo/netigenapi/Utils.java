/*
 * Stand-in for the maker's ad and consent library: the two helpers that the app calls.
 */
package pl.weldevo.netigenapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class Utils {

    public static void checkAndAskAndroidPermission(Activity activity, String permission) {
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            activity.requestPermissions(new String[]{permission}, 0);
    }

    public static void openMarketLink(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
