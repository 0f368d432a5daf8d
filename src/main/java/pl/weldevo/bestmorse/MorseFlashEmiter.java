package pl.weldevo.bestmorse;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;

/**
 * MorseFlashEmiter.java
 * <p/>
 * Emits Morse code signals by switching the camera flashlight on and off.
 * Text is translated with the tables defined in abstract class MorseCode
 * and the emitted characters are shown through MorseViewer.
 * <br />
 * {@link MorseCode}
 *
 * @see pl.weldevo.bestmorse.MorseCode
 */

public class MorseFlashEmiter extends MorseCode {


    /**
     * Context of application
     */
    private Context context = null;

    /**
     * Camera sorce object called to enable flashlight in 'preview' state
     */
    private Camera camera = null;

    /**
     * A reference of MorseViewer object
     */
    MorseViewer mv = null;

    /**
     * Emiter as a Thread
     */
    private Thread emiter = null;

    /**
     * Standard time of light duration in emiting morse signals.
     */
    public static int emitTimer = 10;

    /**
     * Construct MorseFlashEmiter object providing required fields
     *
     * @param context context of application
     * @param camera  camera
     * @param mv      MorseViewer object
     */
    public MorseFlashEmiter(Context context, Camera camera, MorseViewer mv) {
        this.camera = camera;
        this.context = context;
        this.mv = mv;
    }//constructor

    /**
     * Enable/disable light on camera.
     *
     * @param state state of light (true = on, false = off)
     */
    public void togleLight(boolean state) {

        context.getPackageManager();
        // When SPL.flashlightSupport is false, switching on and off both do nothing.
        if (SPL.flashlightSupport) {
            Parameters p = camera.getParameters();
            if (state) {
                p.setFlashMode(Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);
            } else {
                p.setFlashMode(Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
            }//if
        } //if

    }//metoda

    /**
     * Routine to simulate dot in morse code.
     *
     * @throws InterruptedException
     */
    public void emitDot() throws InterruptedException {
        togleLight(true);
        // A dot lasts emitTimer * 20 ms (200 ms at the default 10), and a dash four times that
        // (800 ms).
        Thread.sleep(emitTimer * 20);
        togleLight(false);
    }//metoda

    /**
     * Routine to simulate dash in morse code.
     *
     * @throws InterruptedException
     */
    public void emitDash() throws InterruptedException {
        togleLight(true);
        Thread.sleep(emitTimer * 20 * 4);
        togleLight(false);
    }//metoda

    /**
     * Routine to simulate space in morse code, where light is switched off.
     *
     * @throws InterruptedException
     */
    public void emitSpace() throws InterruptedException {
        // Only waits. The torch is already off after each dot or dash, so a gap needs an explicit
        // ' ' in the sequence.
        Thread.sleep(emitTimer * 20);
    }

    /**
     * Convert sequence of dots, dashes and spaces into sequence of lights.
     * Mobile emit light in blink periods.
     *
     * @param morse String of dots, dashes and spaces representing morse code sequence
     * @throws InterruptedException
     */
    public void emitSignal(String morse) throws InterruptedException {
        // The preview is started before the torch is changed through the camera parameters.
        camera.startPreview();
        char[] c = morse.toCharArray();
        // Characters other than ' ', '.' and '-' are skipped without delay.
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ')
                emitSpace();
            else if (c[i] == '.')
                emitDot();
            else if (c[i] == '-')
                emitDash();
        }//for
        // Reached only when the whole sequence finishes. An interrupt leaves through
        // InterruptedException and skips this call.
        mv.handleStop();
    }//metoda

    /**
     * Stops emiting for specified morse code signal and stops flash.
     */
    public void stopEmitingSignal() {

        if (emiter != null) {
            emiter.interrupt(); // zatrzymanie watku (wysyłanie przesłanego ciągu kropek/kresek)
            emiter = null;
            // The interrupt may land mid-dot or mid-dash with the torch still on, so it is
            // switched off here.
            togleLight(false);
        }//if
    }//metoda

    /***
     * Start emiting for specified morse code signal.
     *
     * @param morse morse code representing human readable characters
     */
    public void startEmitingSignal(final String morse) {
        Runnable runnable = () -> {
            try {
                emitSignal(morse);

            } catch (InterruptedException e) {
            }//catch
        };
        // The running emitter is stopped first so that two threads never drive the flash at once.
        stopEmitingSignal();
        emiter = new Thread(runnable);
        emiter.start();
    }//metoda


    /**
     * Start emiting blinking light for test purposes.
     */
    public void startEmitingTest() {
        Runnable runnable = () -> {
            if (camera != null)
                camera.startPreview();

            // Blinks 800 ms on and 800 ms off at the default timer until stopEmitingSignal
            // interrupts it.
            for (; ; ) {
                try {
                    togleLight(true);
                    Thread.sleep(emitTimer * 20 * 4);
                    togleLight(false);
                    Thread.sleep(emitTimer * 20 * 4);
                } catch (InterruptedException e) {
                    break;
                }//catch
            }//for
        };
        stopEmitingSignal();
        emiter = new Thread(runnable);
        emiter.start();
    }

    public String emitTextInMorse(String msg) {
        //usuniecie z wyrażenia niealfanumerycznych symboli
        String morse = "";
        // Lowercases the text and removes every non-word character, keeping letters, digits and
        // underscore.
        msg = msg.toLowerCase().replaceAll("\\W+", "");
        mv.prevText(msg);
        // Without camera or flashlight support, the text is still shown but "" is returned and
        // nothing is emitted.
        if (!SPL.cameraSupport || !SPL.flashlightSupport) {

        } else {
            morse = translateText(msg);
            startEmitingSignal(morse);
        } //if
        return morse;
    }//metoda
}
