/*
 * Stand-in for the maker's ad and consent library: there is no consent to reset, so the app
 * starts over from the given splash activity, as it does after a consent reset.
 */
package pl.weldevo.rodo;

import android.app.Activity;
import android.content.Intent;

public class ConstRodo {

    public static void resetRodoSetings(Activity activity, Class<?> splashClass) {
        Intent intent = new Intent(activity, splashClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
