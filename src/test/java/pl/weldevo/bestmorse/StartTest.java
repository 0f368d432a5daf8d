/*
 * Builds the launch intent for the app and runs SplashActivity with it. It then checks that the
 * splash asks for the camera permission, finishes and starts SPL. SPL is built from that same
 * intent and must open in send mode, with msg_in and msg_emit visible and celownik invisible.
 */
package pl.weldevo.bestmorse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the phone's launcher would and follows the splash to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreenInSendMode() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("pl.weldevo.bestmorse");
        // setup() runs the splash's creation, in which it asks for the permission, starts the next
        // activity and finishes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        assertEquals(Manifest.permission.CAMERA, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SPL.class.getName(), next.getComponent().getClassName());

        SPL spl = Robolectric.buildActivity(SPL.class, next).setup().get();
        assertEquals(View.VISIBLE, spl.findViewById(R.id.msg_in).getVisibility());
        assertEquals(View.VISIBLE, spl.findViewById(R.id.msg_emit).getVisibility());
        assertEquals(View.INVISIBLE, spl.findViewById(R.id.celownik).getVisibility());
    }
}
