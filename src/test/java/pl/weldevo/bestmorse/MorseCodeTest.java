/*
 * Checks MorseCode's two translations, then drives MorseCrossairInterpreter one brightness sample
 * at a time through interpret and reads its code and msg fields, and finally checks MorseViewer's
 * output. With reciveTimer at 5, the tests fix how long a light or a pause may last to count as
 * each part of the signal.
 */
package pl.weldevo.bestmorse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Morse tables, the rules by which the receiver turns brightness samples into code, and the
 * viewer that shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class MorseCodeTest {

    /**
     * MorseCode is abstract but declares no abstract methods, so an empty anonymous subclass is
     * enough.
     */
    private final MorseCode code = new MorseCode() {
    };

    @Test
    public void translationRoundTripsEveryLetterAndDigit() {
        assertEquals(". . .    - - -", code.translateText("so"));
        String text = "abcdefghijklmnopqrstuvwxyz0123456789";
        assertEquals(text, code.translateCode(code.translateText(text)));
    }

    @Test
    public void charactersAndGroupsWithNoCodeAreLeftOut() {
        assertEquals(code.translateText("so"), code.translateText("s_o"));
        // The leading and trailing separators give empty groups, and eight dots match no code, so
        // only s and o remain.
        assertEquals("so", code.translateCode("    . . .        . . . . . . . .    - - -    "));
    }

    private MorseCrossairInterpreter interpreter() {
        // These fields are static and shared across tests, so each new interpreter sets them
        // again. Against 210, a sample of 255 is light and one of 0 is dark.
        MorseCrossairInterpreter.reciveTimer = 5;
        MorseCrossairInterpreter.THRESHOLD = 210;
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        MorseViewer mv = new MorseViewer(new Handler(Looper.getMainLooper()), tv);
        return new MorseCrossairInterpreter(mv, new ScrollView(RuntimeEnvironment.getApplication()));
    }

    private static void feed(MorseCrossairInterpreter interpreter, float light, int samples) {
        for (int i = 0; i < samples; i++)
            interpreter.interpret(light);
    }

    @Test
    public void lightLengthMakesDotDashOrNothing() {
        // 1 to 5 light samples make a dot, 6 to 20 make a dash, and 21 or more make nothing. The
        // one dark sample ends the light.
        int[] lengths = {1, 5, 6, 20, 21};
        String[] added = {".", ".", "-", "-", ""};
        for (int i = 0; i < lengths.length; i++) {
            MorseCrossairInterpreter in = interpreter();
            feed(in, 255, lengths[i]);
            feed(in, 0, 1);
            assertEquals("light of " + lengths[i], added[i], in.code);
        }
    }

    @Test
    public void pauseLengthSeparatesSymbolsAndCharacters() {
        int[] lengths = {1, 5, 6, 20};
        // A pause of up to 5 samples adds the symbol gap. A longer one adds the character gap and
        // translates the pending '.' into e.
        String[] added = {" ", " ", "    ", "    "};
        for (int i = 0; i < lengths.length; i++) {
            MorseCrossairInterpreter in = interpreter();
            in.code = ".";
            feed(in, 0, lengths[i]);
            feed(in, 255, 1);
            assertEquals("pause of " + lengths[i], "." + added[i], in.code);
            assertEquals(lengths[i] > 5 ? "e" : "", in.msg);
        }
    }

    @Test
    public void longSilenceTranslatesOnce() {
        MorseCrossairInterpreter in = interpreter();
        feed(in, 255, 1);
        // 25 dark samples translate the pending dot with no light after it, and further silence
        // adds no second e.
        feed(in, 0, 25);
        assertEquals("e", in.msg);
        in.msg = "";
        feed(in, 0, 10);
        assertEquals("", in.msg);
    }

    @Test
    public void appendedCharacterIsShownFormatted() {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        new MorseViewer(new Handler(Looper.getMainLooper()), tv).prevChar("e");
        shadowOf(Looper.getMainLooper()).idle();
        // e is shown followed by its code.
        assertEquals("e .", tv.getText().toString().replaceAll("[\\s\u00a0]+", " ").trim());
    }
}
