/*
 * Drives SPL, the main activity, under Robolectric through sending, stopping, receiving, both
 * calibrations, zoom and the no-camera alerts. Each test opens SPL with open(), which sets the
 * camera and flash features before the activity is built. RecordingCamera logs each torch and off
 * switch with its time, and played() and assertTorchStaysOff read that log while emitter threads
 * may still be writing to it. waitFor and shown drain the main looper, so work posted from those
 * threads reaches the views before the asserts run. setUp clears the static log and stores short
 * timings so that emissions finish quickly.
 */
package pl.weldevo.bestmorse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs of the main screen, run as the app joins them, with the camera and flash features on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTest.RecordingCamera.class)
public class MainScreenTest {

    /** Records every flash mode the app sets, with the time it was set. */
    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        /**
         * The emitter's thread appends to these lists while the test thread reads them, so the
         * synchronized wrappers make each single add and get atomic. They are static and outlive
         * each test.
         */
        static final List<String> modes = Collections.synchronizedList(new ArrayList<>());
        static final List<Long> times = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void setParameters(Camera.Parameters params) {
            // Only torch and off are logged. Other parameter changes, such as the zoom, pass
            // through without a record.
            String mode = params.getFlashMode();
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode) || Camera.Parameters.FLASH_MODE_OFF.equals(mode)) {
                // The time is added before the mode, so any index below modes.size() is already
                // valid in times when played() reads it.
                times.add(System.nanoTime());
                modes.add(mode);
            }
            // The shadow must still store the parameters, so that later getParameters calls, as in
            // the zoom test, return what was set.
            super.setParameters(params);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SPL> controller;
    private SPL spl;

    @Before
    public void setUp() {
        // A log left over from an earlier test would shift played() and lastMode().
        RecordingCamera.modes.clear();
        RecordingCamera.times.clear();
        // Dot of 3 units (60 ms) for sending, 1 sample for receiving.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("init_opts", false).putInt("edot", 3).putInt("rdot", 1).putInt("light_hold", 210).commit();
    }

    private void open(boolean camera) {
        // The features must be set before buildActivity, because setup() runs the activity's
        // creation. With false, the no-camera test sees its alerts right after open.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, camera);
        controller = Robolectric.buildActivity(SPL.class).setup();
        spl = controller.get();
    }

    @After
    public void tearDown() {
        // onPause stops any emission, so no thread outlives its test.
        controller.pause();
    }

    /**
     * Polls every 5 ms for up to 15 s and fails the test on timeout. Idling the main looper on
     * each round runs what background threads posted, such as the start icon's change.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** tv_out's lines, with white space folded: "s ... o ---". */
    private static String shown(SPL spl) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) spl.findViewById(R.id.tv_out)).getText().toString().replaceAll("[\\s\u00a0]+", " ").trim();
    }

    private void tap(int id) {
        spl.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean startShows(Drawable d) {
        // Compares by identity with the activity's own drawable fields.
        return ((ImageView) spl.findViewById(R.id.start)).getDrawable() == d;
    }

    /** The torch's on-times as '.' (short) and '-' (long), in the order played. */
    private static String played() {
        StringBuilder symbols = new StringBuilder();
        // Holding the list's own lock keeps the emitter from adding to modes while the list is
        // walked.
        synchronized (RecordingCamera.modes) {
            // Each torch entry is timed up to the entry after it, so the bound i + 1 < size skips
            // a last torch that has nothing after it. Example: torch at 0 ms and off at 60 ms
            // gives '.', since 60 < 150.
            for (int i = 0; i + 1 < RecordingCamera.modes.size(); i++)
                if (RecordingCamera.modes.get(i).equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    long ms = (RecordingCamera.times.get(i + 1) - RecordingCamera.times.get(i)) / 1000000;
                    symbols.append(ms < 150 ? '.' : '-');
                }
        }
        return symbols.toString();
    }

    private static String lastMode() {
        return RecordingCamera.modes.get(RecordingCamera.modes.size() - 1);
    }

    /** The torch ends off and no thread switches it again. */
    private static void assertTorchStaysOff() {
        // The first pause lets a stopping thread make its last switch. The second shows that no
        // further switch follows.
        sleep(300);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, lastMode());
        int count = RecordingCamera.modes.size();
        sleep(300);
        assertEquals(count, RecordingCamera.modes.size());
    }

    @Test
    public void sendPlaysTheCodeAndStopsWhenDone() {
        open(true);
        ((TextView) spl.findViewById(R.id.msg_in)).setText("SOS 1");
        tap(R.id.start);
        // The characters are shown in lower case though SOS was typed in capitals, and the space
        // between the words adds no entry.
        assertEquals("s ... o --- s ... 1 .----", shown(spl));
        assertTrue(startShows(spl.start_on));

        waitFor(() -> startShows(spl.start_off));
        // The codes of s, o, s and 1 run together: ... --- ... .----.
        assertEquals("...---....----", played());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, lastMode());
    }

    @Test
    public void stopEndsSendingWithTheTorchOff() {
        open(true);
        ((TextView) spl.findViewById(R.id.msg_in)).setText("ooo");
        tap(R.id.start);
        // Three switches mean the torch has gone on and off, so sending is under way before Stop
        // is tapped.
        waitFor(() -> RecordingCamera.modes.size() >= 3);
        tap(R.id.stop);
        assertTrue(startShows(spl.start_off));
        assertTorchStaysOff();
    }

    @Test
    public void emptyTextSendsNothing() {
        open(true);
        tap(R.id.start);
        // With nothing to send, start still returns to its off icon, and the torch is never turned
        // on.
        waitFor(() -> startShows(spl.start_off));
        assertEquals("", shown(spl));
        assertFalse(RecordingCamera.modes.contains(Camera.Parameters.FLASH_MODE_TORCH));
    }

    /** Hands the camera preview frames 60 ms apart, each followed at once by an opposite one. */
    private void feed(String samples) {
        for (char c : samples.toCharArray()) {
            // 'B' gives a bright frame of 240, and any other character a dark one of 40.
            byte[] sample = frame(c == 'B' ? 240 : 40);
            byte[] opposite = frame(c == 'B' ? 40 : 240);
            sleep(60);
            // spl.camera must exist, so feed only works after open(true).
            shadowOf(spl.camera).invokePreviewCallback(sample);
            shadowOf(spl.camera).invokePreviewCallback(opposite);
        }
    }

    /** An NV21 frame at the preview's default 640x480, of one brightness. */
    private static byte[] frame(int brightness) {
        // An NV21 frame holds 640*480 luma bytes plus half as many chroma bytes, 460800 in all.
        // Filling every byte gives each sampled point the same brightness.
        byte[] data = new byte[640 * 480 * 3 / 2];
        Arrays.fill(data, (byte) brightness);
        return data;
    }

    @Test
    public void receiveDecodesTheLightAtTheCrosshair() {
        open(true);
        // reciver switches to receive mode, which makes celownik visible.
        tap(R.id.reciver);
        assertEquals(View.VISIBLE, spl.findViewById(R.id.celownik).getVisibility());
        tap(R.id.start);
        // At a dot of one sample: s, a character gap, o, a gap, s, then a long silence.
        feed("BDBDB" + "DD" + "BBDBBDBB" + "DD" + "BDBDB" + "DDDDDDDDDD");
        // With rdot at 1, one light sample is a dot, two are a dash, and two dark samples end a
        // character. The ten trailing dark samples let the last s be translated with no light
        // after it.
        assertEquals("s ... o --- s ...", shown(spl));
    }

    @Test
    public void emitterCalibrationBlinksUntilTappedAgain() {
        open(true);
        // The first tap only shows the acw dialog. Blinking starts on the tap after that dialog is
        // dismissed.
        tap(R.id.calib2);
        assertTrue(spl.acw.isShowing());
        spl.acw.dismiss();
        tap(R.id.calib2);
        waitFor(() -> RecordingCamera.modes.size() >= 4);
        assertEquals(Arrays.asList("torch", "off", "torch", "off"), RecordingCamera.modes.subList(0, 4));
        // A third tap stops the blinking.
        tap(R.id.calib2);
        assertTorchStaysOff();
    }

    @Test
    public void receiverCalibrationSetsTheThresholdBetweenDarkAndLight() {
        open(true);
        tap(R.id.reciver);
        // As with the emitter, the first tap shows acw, and the second tap starts calibrating.
        tap(R.id.calib);
        assertTrue(spl.acw.isShowing());
        spl.acw.dismiss();
        tap(R.id.calib);
        // One dark frame, then one bright frame. The expected 140 lies midway between 40 and 240.
        feed("DB");
        assertEquals(140f, MorseCrossairInterpreter.THRESHOLD, 0f);
        // The threshold must be both set in the static field and stored as light_hold.
        assertEquals(140, app.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("light_hold", 0));
    }

    @Test
    public void zoomGoesToTheMaximumAndBack() {
        open(true);
        Camera.Parameters params = spl.camera.getParameters();
        // max-zoom is raised to 5 through the parameters, so st_up has a range to cover.
        params.set("max-zoom", 5);
        spl.camera.setParameters(params);
        ImageView up = spl.findViewById(R.id.st_up);
        ImageView down = spl.findViewById(R.id.st_down);

        // One tap goes straight to the maximum rather than one step, and the icons swap to show
        // which way is still open.
        tap(R.id.st_up);
        assertEquals(5, spl.camera.getParameters().getZoom());
        assertSame(spl.lupaP_on, up.getDrawable());
        assertSame(spl.lupaM_off, down.getDrawable());

        tap(R.id.st_down);
        assertEquals(0, spl.camera.getParameters().getZoom());
        assertSame(spl.lupaP_off, up.getDrawable());
        assertSame(spl.lupaM_on, down.getDrawable());
    }

    @Test
    public void withoutCameraTheAlertsShowAndTextIsStillShown() {
        open(false);
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            titles.add(shadowOf((AlertDialog) dialog).getTitle().toString());
        // Without either feature, one alert is shown for each, camera first.
        assertEquals(Arrays.asList("No Camera", "No Camera Flash"), titles);

        ((TextView) spl.findViewById(R.id.msg_in)).setText("SOS");
        tap(R.id.start);
        // Sending still translates and shows the text without a flash.
        assertEquals("s ... o --- s ...", shown(spl));
    }
}
