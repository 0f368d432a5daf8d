/*
 * Opens SPL under Robolectric and, through choose(), presses Back and clicks an item by its title
 * in the menu window that appears, then checks what that item did. Intents are read back with
 * getNextStartedActivity instead of being launched. The one exception is Settings, whose intent
 * builds a real SettingsActivity so that its controls can be driven. The settings test also pauses
 * and resumes SPL to see the stored values reach the static timing fields that sending and
 * receiving use.
 */
package pl.weldevo.bestmorse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Each item of the menu that Back opens on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SPL> controller;
    private SPL spl;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(SPL.class).setup();
        spl = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first and returns the first ListView found, or null when the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null)
                    return list;
            }
        return null;
    }

    /** Presses Back and taps the item with this title in the menu that opens. */
    private void choose(String title) {
        spl.onBackPressed();
        idle();
        // The menu opens in a new window, so the last view that the window manager holds is taken
        // as the menu.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(spl.getWindowManager())).getViews();
        ListView list = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        // Fails the test when no item carries the title.
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void aboutThenInstructions() {
        choose("About");
        assertTrue(spl.apw.isShowing());
        // OK on About closes it, clears apw and shows the acw instructions. The oks button there
        // closes and clears acw in turn.
        spl.apw.getContentView().findViewById(R.id.buttonOK).performClick();
        assertNull(spl.apw);
        assertTrue(spl.acw.isShowing());
        spl.acw.getContentView().findViewById(R.id.oks).performClick();
        assertNull(spl.acw);
    }

    @Test
    public void rateOpensTheMarket() {
        choose("Rate");
        Intent intent = shadowOf(spl).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=pl.weldevo.bestmorse", intent.getDataString());
    }

    @Test
    public void settingsAreShownChangedStoredAndApplied() {
        choose("Settings");
        Intent intent = shadowOf(spl).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // By default edot is 10 and rdot is 5, with a light hold of 210. Each dash is shown as
        // four times its dot.
        assertEquals("200 800 150 600", shownTimes(settings));
        assertEquals(210, ((SeekBar) settings.findViewById(R.id.seek_hold)).getProgress());

        settings.findViewById(R.id.edot_enc).performClick();
        settings.findViewById(R.id.rdot_dec).performClick();
        ((SeekBar) settings.findViewById(R.id.seek_hold)).setProgress(100);
        // edot 10 shows 200 and 11 shows 220, so each sending step is 20 ms. rdot 5 shows 150 and
        // 4 shows 120, so each receiving step is 30 ms.
        assertEquals("220 880 120 480", shownTimes(settings));
        SharedPreferences prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        assertEquals(11, prefs.getInt("edot", 0));
        assertEquals(4, prefs.getInt("rdot", 0));
        assertEquals(100, prefs.getInt("light_hold", 0));

        // Pausing and resuming SPL makes it load the stored settings into the emitter's and
        // interpreter's static fields.
        controller.pause().resume();
        assertEquals(11, MorseFlashEmiter.emitTimer);
        assertEquals(4, MorseCrossairInterpreter.reciveTimer);
        assertEquals(100f, MorseCrossairInterpreter.THRESHOLD, 0f);

        // Reset restores both dots. light_hold is not checked after it.
        settings.findViewById(R.id.reset).performClick();
        assertEquals("200 800 150 600", shownTimes(settings));
        assertEquals(10, prefs.getInt("edot", 0));
        assertEquals(5, prefs.getInt("rdot", 0));
    }

    private static String shownTimes(SettingsActivity settings) {
        int[] ids = {R.id.edot_tv, R.id.edash_tv, R.id.rdot_tv, R.id.rdash_tv};
        StringBuilder shown = new StringBuilder();
        for (int id : ids)
            shown.append(shown.length() > 0 ? " " : "").append(((TextView) settings.findViewById(id)).getText());
        return shown.toString();
    }

    @Test
    public void facebookAndWebsiteOpenTheirLinksOrSayNoBrowser() {
        choose("Facebook");
        assertEquals(spl.getString(R.string.facebook_url), shadowOf(spl).getNextStartedActivity().getDataString());

        // From here on, startActivity throws when no activity resolves the intent, so Website
        // takes the no-browser path and shows its toast.
        shadowOf(app).checkActivities(true);
        choose("Website");
        assertEquals(spl.getString(R.string.msg_browsernotfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacySettingsStartTheAppOver() {
        choose("Privacy settings");
        Intent intent = shadowOf(spl).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TASK means SPL's task is cleared, not just covered, when the splash starts again.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(spl.isFinishing());
    }

    @Test
    public void quitFinishes() {
        choose("Quit");
        assertTrue(spl.isFinishing());
    }
}
